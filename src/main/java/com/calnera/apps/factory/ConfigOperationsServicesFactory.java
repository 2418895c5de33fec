/*
 * Hands out configured-operation services by loading their implementation classes by name and
 * building a new instance through the no-argument constructor on each call. The first two methods
 * load the same class and cast it to two different interfaces, so that class must implement both.
 * A caller that asks for both views receives two separate objects.
 */
package com.calnera.apps.factory;

import com.calnera.apps.interfaces.IConfiguredOperationsServices;
import com.calnera.apps.interfaces.IConfiguredOperationsServicesOnVariant;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConfigOperationsServicesFactory {
	
	/**
	 * Returns a fresh instance every time, so state held by one returned object is not seen by
	 * objects returned from later calls.
	 */
	public static IConfiguredOperationsServices getConfiguredOperationsServices() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
	    final Class<?> klass = Class.forName("com.calnera.apps.effectivity.ConfiguredOperationsServicesImpl");
	    Constructor<?> constructor = klass.getDeclaredConstructor();
        return (IConfiguredOperationsServices) constructor.newInstance();
	}

	/**
	 * The operations on a single connection, served by the same implementation class as
	 * getConfiguredOperationsServices, loaded by name, a new instance per call.
	 */
	public static com.calnera.apps.interfaces.IConnectionConfiguredOperationsServices getCommonConfiguredOperationsServices() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

	    final Class<?> klass = Class.forName("com.calnera.apps.effectivity.ConfiguredOperationsServicesImpl");
	    Constructor<?> constructor = klass.getDeclaredConstructor();
        return (com.calnera.apps.interfaces.IConnectionConfiguredOperationsServices) constructor.newInstance();
	}

	/**
	 * The variant operations come from a separate implementation class; if that class does not
	 * implement IConfiguredOperationsServicesOnVariant, the cast throws ClassCastException.
	 */
	public static IConfiguredOperationsServicesOnVariant getVariant() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		final Class<?> klass = Class.forName("com.calnera.apps.effectivity.ConfiguredOperationsServicesOnVariantImpl");
		Constructor<?> constructor = klass.getDeclaredConstructor();
		return (IConfiguredOperationsServicesOnVariant) constructor.newInstance();
	}
}
