/*
 * Generic action contract: execute runs the action and returns its typed result.
 */
package com.calnera.apps.app.core.action;

public interface Action<T> {
	public T execute();
}
