/*
 * Loads the navigation filterable services by class name and returns a fresh instance on each
 * call; every reflective failure is reported as a plain Exception.
 */
package com.calnera.apps.factory;

import com.calnera.apps.interfaces.IConfigNavFilterableServices;

import java.lang.reflect.Constructor;

public class ConfigNavFilterableServicesFactory {
	
	public static IConfigNavFilterableServices getFilterableServices() throws Exception {
		final Class<?> klass = Class.forName("com.lanvebex.plm.config.expression.services.ConfigNavFilterableServices");
	    Constructor<?> constructor = klass.getDeclaredConstructor();
        return (IConfigNavFilterableServices) constructor.newInstance();
	}
}
