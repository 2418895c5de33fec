/*
 * Picks the first IModelerImplAccessForConfig found by ServiceLoader that reports it supports the
 * given instances, in discovery order, or null when none does or none is declared.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.interfaces.IModelerImplAccessForConfig;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import java.util.HashSet;
import java.util.ServiceLoader;
import java.util.Set;

import matrix.db.Context;

/**
 * Finds the modeler whose configured-operation services handle a set of instances: the first
 * modeler declared as an IModelerImplAccessForConfig service that supports them.
 */
public class ModelerImplProviderForCfgOperations {

	public static IModelerImplAccessForConfig getIModelerImplAccessForConfig(Context context, Set<INavBusConnection> instances) throws Exception {
		// isSupporting takes a Set of INavBus, so the connections are copied into a set of that
		// wider type.
		Set<INavBus> objects = new HashSet<>(instances);
		for (IModelerImplAccessForConfig modeler : ServiceLoader.load(IModelerImplAccessForConfig.class)) {
			if (modeler.isSupporting(context, objects)) {
				return modeler;
			}
		}
		return null;
	}
}
