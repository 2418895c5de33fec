/*
 * Builds, on first use, a map from property name to one accessor method per property, with the
 * subclass choosing which accessor through preparePropertyMethod; getMethodNames and getMethod
 * both read that lazily built map.
 */
package com.calnera.apps.app.core.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PropertyMethodSupport extends PropertySupport {    
  
		private Map<String,Method> propMap;  
		
		public PropertyMethodSupport(Object obj) {
			super(obj);
		}  
		
		private Map<String,Method> getPropertyMethodRepos() {
			if(null == propMap) {
				propMap = new HashMap<String,Method>();
				// Introspection runs only if no earlier call has filled props.
				if(props == null) introspect();
				for(int i=0;i<props.length;i++) {
					PropertyDescriptor descriptor = props[i];
					Method method = preparePropertyMethod(descriptor);
					// Properties whose chosen accessor is absent, such as read-only properties for
					// a setter lookup, are left out of the map.
					if(null != method) {
						final String propName = descriptor.getName();
						propMap.put(propName, method);
					}
				}
			}
			return propMap; 
		}  
		
		public abstract Method preparePropertyMethod(PropertyDescriptor descriptor);
		
		public Set<String> getMethodNames() {
			return getPropertyMethodRepos().keySet();
		}
		
		public Method getMethod(String property) {
			Method method = getPropertyMethodRepos().get(property);
			return method;
		}
	}
