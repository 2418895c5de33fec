/*
 * Sets a JavaBean property on a wrapped object by name through its introspected setter, turning a
 * missing setter, a setter without exactly one parameter, or a failed invocation into a
 * FrameworkException.
 */
package com.calnera.apps.app.core.util;

import com.calnera.apps.app.core.FrameworkException;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertySetter extends PropertySupport {
	
	public PropertySetter(Object obj) {
		super(obj);
	}
	
	public void setProperty(String fieldName, Object value) {
		// Decapitalizing lets "Name" and "name" find the same descriptor; Introspector leaves
		// names such as "URL" unchanged.
		fieldName = Introspector.decapitalize(fieldName);
		PropertyDescriptor descriptor = getPropertyDescriptor(fieldName);
		setProperty(descriptor, fieldName, value);
	}    
	
	private void setProperty(PropertyDescriptor descriptor, String fieldName, Object value) {
		Method writeMethod = descriptor.getWriteMethod();
		if(null == writeMethod) {
			throw new FrameworkException("No setter for property ["+fieldName+"].");
		}
		// Only single-argument setters are accepted, since the value is passed as the sole element
		// of the argument array.
		if(writeMethod.getParameterTypes().length != 1) {
			throw new FrameworkException("#params for setter != 1");
		}
		Object[] args = {value};
		try {
			writeMethod.invoke(obj, args);
		} catch (IllegalAccessException iae) {
			throw new FrameworkException("Failed to access property ["+fieldName+"]. ", iae);
		} catch (InvocationTargetException ite) {
			throw new FrameworkException("Failed to get property ["+fieldName+"]. ", ite);
		}
	}    
}
