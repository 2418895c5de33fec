/*
 * Contract for changing data in place; massage returns nothing, so implementations act by mutating
 * the argument.
 */
package com.calnera.apps.app.core.util;

public interface DataMassagist<T> {

	public void massage(final T data);
	
}
