/*
 * Loads four configuration service implementations by fully qualified class name and returns each
 * behind its interface. Every call builds a new instance through the no-argument constructor;
 * nothing is cached or shared between calls. A missing class surfaces as ClassNotFoundException,
 * and a class that does not implement the target interface fails at the cast with an unchecked
 * ClassCastException.
 */
package com.calnera.apps.factory;

import com.calnera.apps.interfaces.IConfigEffectivityAnalysisServices;
import com.calnera.apps.interfaces.IConfigFilterableCopyServices;
import com.calnera.apps.interfaces.IConfigFilterableOccurencesServices;
import com.calnera.apps.interfaces.IUpdateChangeOperandExpressionServices;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConfigExpressionModelerServicesFactory {
	
	public static IConfigFilterableOccurencesServices getConfigFilterableOccurencesServices() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
	    final Class<?> klass = Class.forName("com.calnera.apps.effectivity.ConfigFilterableOccurencesServicesImpl");
	    Constructor<?> constructor = klass.getDeclaredConstructor();
        return (IConfigFilterableOccurencesServices) constructor.newInstance();
	}
	
	public static IUpdateChangeOperandExpressionServices getUpdateChangeOperandExpressionServices() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
	    final Class<?> klass = Class.forName("com.calnera.apps.effectivity.UpdateChangeOperandExpressionServicesImpl");
	    Constructor<?> constructor = klass.getDeclaredConstructor();
        return (IUpdateChangeOperandExpressionServices) constructor.newInstance();
	}

	public static IConfigFilterableCopyServices getCopyServices() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		// Unlike the other three, this class name sits under a com.lanvebex package rather than
		// com.calnera.apps.effectivity, so that implementation must be on the run-time class path
		// as well.
		final Class<?> klass = Class.forName("com.lanvebex.plm.config.filterable.copy.ConfigFilterableCopyServicesImpl");
		Constructor<?> constructor = klass.getDeclaredConstructor();
		return (IConfigFilterableCopyServices) constructor.newInstance();
	}

	/**
	 * This method is not static, unlike the others, so a caller needs a
	 * ConfigExpressionModelerServicesFactory instance from the implicit no-argument constructor;
	 * it declares only Exception.
	 */
	public IConfigEffectivityAnalysisServices getIConfigEffectivityAnalysisServices() throws Exception {
		final Class<?> klass = Class.forName("com.calnera.apps.effectivity.ConfigEffectivityAnalysisServicesImpl");
		Constructor<?> constructor = klass.getDeclaredConstructor();
		return (IConfigEffectivityAnalysisServices) constructor.newInstance();
	}
}
