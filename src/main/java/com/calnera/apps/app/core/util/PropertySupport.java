/*
 * Holds a target object and its JavaBean property descriptors, introspected on the first lookup
 * and kept in props for later calls; subclasses find a property through getPropertyDescriptor by
 * exact name.
 */
package com.calnera.apps.app.core.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class PropertySupport {
	
	protected static final Object[] NULL_ARG = new Object[0];
	
	protected Object obj;
	
	protected PropertyDescriptor[] props;
	
	public PropertySupport(Object obj) {
		this.obj = obj;
	}
	
	protected void introspect() {
		try {
			props = Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			// A failed introspection leaves an empty array, so later lookups report no property
			// rather than retrying.
			props = new PropertyDescriptor[0];
		}
	}
	
	public Class getPropertyType(String fieldName) {
		fieldName = Introspector.decapitalize(fieldName);
		PropertyDescriptor descriptor = getPropertyDescriptor(fieldName);
		return descriptor.getPropertyType();
	}
	
	protected PropertyDescriptor getPropertyDescriptor(String fieldName) {
		if(props == null) introspect();
		for(int i=0;i<props.length;i++) {
			if(fieldName.equals(props[i].getName())) {
				return props[i];
			}
		}
		return null;
	}
	
	/**
	 * No decapitalization happens here, so the name must match the descriptor name exactly.
	 */
	public boolean hasProperty(String fieldName) {
		return getPropertyDescriptor(fieldName) != null;
	}
}
