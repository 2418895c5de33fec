package com.calnera.apps.factory;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.calnera.apps.interfaces.IConfigFilterablesFactory;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;

import matrix.db.Context;

@Deprecated
public class ConfigNavFilterablesFactory {

	/**
	 *  Creates the Effectivity occurrence corresponding to the expansion row
	 *
	 * @param context the Matrix Context
	 * @param navRel the connection to create the context for
	 * @return an Effectivity occurrence object corresponding to the given rel
	 * @throws Exception
	 */
	@Deprecated
	public static IConfigNavFilterable createFilterable(Context context, INavBusConnection navRel) throws Exception {
		// Resolving the class by name keeps this package free of a compile-time link to the
		// implementation. A new factory is built for each call and does the actual creation.
		IConfigFilterablesFactory filterablesFactory  = (IConfigFilterablesFactory) Class.forName("com.lanvebex.plm.config.filterable.impl.ConfigFilterablesFactoryImpl").getDeclaredConstructor().newInstance();
		return filterablesFactory.createFilterable(context, navRel);
	}
}
