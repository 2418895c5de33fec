/*
 * Returns a new evolution filterable-services instance on each call by loading its implementation
 * class by name and invoking its no-argument constructor reflectively; if that constructor is not
 * accessible, IllegalAccessException is thrown.
 */
package com.calnera.apps.factory;

import com.calnera.apps.interfaces.IConfigFilterableServicesOnEvolution;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConfigFilterableServicesFactory {
	
	public static IConfigFilterableServicesOnEvolution getConfigFilterableServicesOnEvolutionFactory() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		final Class<?> klass = Class.forName("com.calnera.apps.effectivity.ConfigFilterableServicesOnEvolutionImpl");
	    Constructor<?> constructor = klass.getDeclaredConstructor();
        return (IConfigFilterableServicesOnEvolution) constructor.newInstance();

	}
}
