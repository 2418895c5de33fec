/*
 * Loads the configuration expression analysis services by class name and returns a new instance on
 * each call. The class must implement IConfigurationExpressionAnalysisServices; otherwise the cast
 * throws ClassCastException, which is unchecked and so does not appear in the throws clause.
 */
package com.calnera.apps.factory;

import com.calnera.apps.interfaces.IConfigurationExpressionAnalysisServices;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConfigurationExpressionAnalysisServicesFactory {
	
	public static IConfigurationExpressionAnalysisServices getConfigurationExpressionAnalysisServices() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
	    final Class<?> klass = Class.forName("com.calnera.apps.effectivity.ConfigurationExpressionAnalysisServices");
	    Constructor<?> constructor = klass.getDeclaredConstructor();
        return (IConfigurationExpressionAnalysisServices) constructor.newInstance();
	}
}
