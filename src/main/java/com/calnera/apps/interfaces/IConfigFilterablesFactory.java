/*
 * Declares the factory for filterable objects: single filterables built from a relationship, a
 * navigation connection or a PID; lists built from connections or PIDs; specialised kinds for
 * synchronisation, configuration revision and CV index work; and a variant-value manager.
 */
package com.calnera.apps.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.calnera.apps.modeler_integration.ICVIndexListOfFilterables;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavGetAvailableVariantValues;
import com.calnera.apps.modeler_integration.IConfigNavIntListOfFilterablesForSynchro;
import com.calnera.apps.modeler_integration.IConfigNavInternalFilterableForConfigurationRevision;
import com.calnera.apps.modeler_integration.IConfigNavInternalFilterableForSynchros;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import java.util.List;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;

public interface IConfigFilterablesFactory {
	
	/**
	 * Deprecated overload that works from a raw relationship with selects; the next two overloads
	 * take a navigation connection or a PID and return the same IConfigNavFilterable type.
	 */
	@Deprecated
	public IConfigNavFilterable createFilterable(Context context, RelationshipWithSelect relationShip) throws Exception;
	public IConfigNavFilterable createFilterable(Context aContext, INavBusConnection connection) throws Exception;
	public IConfigNavFilterable createFilterable(Context context, String pid) throws Exception;
	
	public IConfigNavListOfFilterables createListOfFilterables( Context context, List<INavBusConnection> connectionsList ) throws Exception;
	
	public ICVIndexListOfFilterables createCVListOfFilterables(Context context, List<INavBusConnection> connectionsList) throws Exception;
	
	public IConfigNavInternalFilterableForSynchros createInternalFilterableForSynchro(Context context, String pid) throws Exception;
	
	public IConfigNavInternalFilterableForConfigurationRevision createInternalListOfFilterablesForCfgRev(Context context, List<String> listOfPIDs) throws Exception;
	
	/**
	 * Returns the same list type as createListOfFilterables, but builds it from instance PIDs
	 * instead of navigation connections.
	 */
	public IConfigNavListOfFilterables createListOfFilterablesFromPIDs( Context aContext, List<String> aPidList ) throws Exception;
	public IConfigNavIntListOfFilterablesForSynchro createIntListOfFilterablesForSynchro( Context aContext, List<String> aPidList ) throws Exception;
	
	/**
	 * Unlike the other creators, this one takes no Context.
	 */
	public IConfigNavGetAvailableVariantValues createVariantManager( ) throws Exception;
	
	/**
	 * Deprecated reverse direction: recovers the navigation connection behind a filterable.
	 */
	@Deprecated
	public INavBusConnection getNavBusConnectionFromNavFilterable( Context aContext, IConfigNavFilterable filterable ) throws Exception;
}
