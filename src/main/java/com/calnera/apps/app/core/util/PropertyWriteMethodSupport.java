/*
 * Maps each property of the wrapped object that has a setter to that setter; properties without
 * one are left out.
 */
package com.calnera.apps.app.core.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class PropertyWriteMethodSupport extends PropertyMethodSupport {
	
		public PropertyWriteMethodSupport (Object obj) {
			super(obj);        
		}
	
		@Override
		public Method preparePropertyMethod(PropertyDescriptor descriptor) {
			return descriptor.getWriteMethod();
		}
	}
