package com.calnera.apps.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.calnera.apps.exceptions.ConfigObjectNeedsPhysicalOperation;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * Evolves one connection directly rather than through a filterable list.
 * ConfigObjectNeedsPhysicalOperation is declared apart from the general Exception, so callers can
 * catch that case on its own.
 */
public interface IConnectionConfiguredOperationsServices
{
	/**
     * Entry point to evolve the Connection.
     * 
     * @param ctx  Current context
     * @param connection the connection to evolve
     */
	@Deprecated
	INavBusConnection EvolveInstance(Context ctx, INavBusConnection connection, Hashtable<String, Object> parameters)
			throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception;
	
}
