/*
 * Reads a JavaBean property of a wrapped object by name through its introspected getter, logging a
 * failed invocation and returning null instead of throwing.
 */
package com.calnera.apps.app.core.util;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertyGetter extends PropertySupport {
  
	public static final String PACKAGE_NAME = PropertyGetter.class.getPackage().getName();
	
	public PropertyGetter(Object obj) {
		super(obj);
	}
	
	public Object getProperty(String fieldName) {
		// Decapitalizing first lets "FirstName" and "firstName" resolve to the same descriptor.
		fieldName = Introspector.decapitalize(fieldName);
		PropertyDescriptor descriptor = getPropertyDescriptor(fieldName);
		Method readMethod = descriptor.getReadMethod();
		try {
			// NULL_ARG supplies the empty argument array a no-argument getter needs.
			return readMethod.invoke(obj, NULL_ARG);
		} catch (IllegalAccessException iae) {
			LogUtil.info(PACKAGE_NAME, "Failed to access property [" + fieldName + "]. ",  iae);
		} catch (InvocationTargetException ite) {
			LogUtil.info(PACKAGE_NAME, "Failed to get property [" + fieldName + "]. ",  ite);
		}
		return null;
	}
}
