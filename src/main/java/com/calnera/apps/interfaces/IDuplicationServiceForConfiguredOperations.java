/*
 * Declares one duplication service: it takes a set of navigation connections and an option table,
 * and returns a connection-to-connection map.
 */
package com.calnera.apps.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

public interface IDuplicationServiceForConfiguredOperations
{

	public Map<INavBusConnection, INavBusConnection> duplicateInstanceList(Context ctx, Set<INavBusConnection> models,
			Hashtable<String, Object> params) throws Exception;

}
