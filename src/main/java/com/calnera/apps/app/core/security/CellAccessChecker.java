/*
 * Base type for checks that return a verdict from variable arguments.
 */
package com.calnera.apps.app.core.security;

public abstract class CellAccessChecker {
	public abstract Boolean check(Object... args);
}
