/*
 * Maps each property of the wrapped object that has a getter to that getter; properties without
 * one are left out.
 */
package com.calnera.apps.app.core.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class PropertyReadMethodSupport extends PropertyMethodSupport {
	
		public PropertyReadMethodSupport (Object obj) {
			super(obj);        
		}
	
		@Override
		public Method preparePropertyMethod(PropertyDescriptor descriptor) {
			return descriptor.getReadMethod();
		}
	}
