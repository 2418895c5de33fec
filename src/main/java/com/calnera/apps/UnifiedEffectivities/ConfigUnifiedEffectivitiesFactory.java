/*
 * Builds the unified-effectivities factory by loading its implementation class by name at run
 * time, so this module compiles without that class on its class path; each call returns a new
 * instance.
 */
package com.calnera.apps.UnifiedEffectivities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import matrix.db.Context;

public class ConfigUnifiedEffectivitiesFactory {
	
	public static IConfigUnifiedEffectivitiesFactory getConfigUnifiedEffectivitiesFactory(Context context) throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
	    final Class<?> klass = Class.forName("com.lanvebex.plm.config.filterable.UnifiedEffectivities.ConfigUnifiedEffectivitiesFactoryImpl");
	    Constructor<?> constructor = klass.getDeclaredConstructor();
        return (IConfigUnifiedEffectivitiesFactory) constructor.newInstance();
	}

}
