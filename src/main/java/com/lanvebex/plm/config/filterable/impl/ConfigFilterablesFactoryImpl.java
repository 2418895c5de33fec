/*
 * Builds filterable wrappers for instance relationships, given a PID, a nav bus connection or a
 * legacy relationship handle. Single-object creation opens the relationship through
 * readRelationship and hands it to genericCreateFilterable. That method picks the ER
 * implementation or the IRPC implementation from the type, and it turns any result without a
 * parent reference into null. List creation wraps connections in ConfigNavListOfFilterablesImpl or
 * CVIndexListOfFilterablesImpl; the PID-list variant first turns PIDs into connections. The
 * factory has no fields, so nothing carries over between calls.
 */
package com.lanvebex.plm.config.filterable.impl;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.plm.config.filterable.index.CVIndexListOfFilterablesImpl;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.services.ConfigConfigurationsServices;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.interfaces.IConfigFilterablesFactory;
import com.calnera.apps.modeler_integration.ICVIndexListOfFilterables;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavGetAvailableVariantValues;
import com.calnera.apps.modeler_integration.IConfigNavIntListOfFilterablesForSynchro;
import com.calnera.apps.modeler_integration.IConfigNavInternalFilterableForConfigurationRevision;
import com.calnera.apps.modeler_integration.IConfigNavInternalFilterableForSynchros;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;
import com.calnera.apps.modeler_services.TypeServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

public class ConfigFilterablesFactoryImpl implements IConfigFilterablesFactory, IConfigPrivateFilterablesFactory {

	// Deprecated signature
	public IConfigNavFilterable createFilterable(Context inContext, RelationshipWithSelect inRelationship) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","<<DEPRECATED>> createFilterable");
        // Fetches the physicalid through the relationship's name and takes the first select
        // result, then uses the PID overload, which opens the relationship again by that
        // physicalid.
        RelationshipWithSelect latestRevision = (RelationshipWithSelect) Relationship.getSelectRelationshipData(inContext, new String[] {inRelationship.getName()}, new StringList("physicalid")).getElement(0);
        String pid = (String) latestRevision.getSelectData("physicalid");
        IConfigNavFilterable filterable = createFilterable(inContext, pid);

        // Applies the same rule as genericCreateFilterable: an instance with no parent reference
        // yields null.
        if (filterable != null && filterable.getParentReference(inContext)==null)
        {
            filterable = null;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
		return filterable;
	}

	/**
	 * Specific creation method, for context of synchro or create of configuration.
	 */
	@Override
	public IConfigNavInternalFilterableForSynchros createInternalFilterableForSynchro(Context inContext, String inPID) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","createInternalFilterableForSynchro");
		IConfigNavInternalFilterableForSynchros filterableForSynchro = null;

		// Wraps the single PID in a list because the existence check works on lists.
		ArrayList<String> list = new ArrayList<String>();
		list.add(inPID);
		ConfigConfigurationsServices configurationServices = new ConfigConfigurationsServices();
		List<String> returnedList = configurationServices.confirmExistenceOfRelationships(inContext, list);

		// If the relationship exists we try to create
		if (returnedList.size() == 1) {

			IConfigNavFilterable filterable = createFilterable(inContext, returnedList.get(0));
			if (filterable != null) {
				// Casting null succeeds, so an instance without a parent reference returns null
				// here rather than throwing.
				if (filterable.getParentReference(inContext) == null) {
					filterable = null;
				}
				// The filterable must implement IConfigNavInternalFilterableForSynchros, or this
				// cast throws ClassCastException.
				filterableForSynchro = (IConfigNavInternalFilterableForSynchros) filterable;
			}
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return filterableForSynchro;
	}

	/**
	 * Create a new filterable which is navPLM oriented
	 * @param inContext
	 * @param inNavBusConnection
	 * @return the new filterable or null if this instance is not filterable
	 */
	@Override
	public IConfigNavFilterable createFilterable(Context inContext, INavBusConnection inNavBusConnection) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","createFilterable");
		if (inNavBusConnection == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new NullPointerException("Input parameter INavBusConnection is null");
		}

		// Skip the creation when the context asks for it
		String lContextKey=(String) inContext.getCustomData("odt_structure_instance");
		final String DEFAULT_MODEL="skip_filterable";
		 if (DEFAULT_MODEL.equals(lContextKey))
	     {
			 ConfigTrace.Trace("ConfigExpressionModeler","Skipping filterable creation...");
		     ConfigTrace.TraceOut("ConfigExpressionModeler");
		     return null;	
	     }
		// The connection must implement IOxIdentifiable, or these casts throw ClassCastException.
		// Here the type comes from the oxid. The PID overload takes it from the opened
		// relationship instead.
		String pid = ((IOxIdentifiable)inNavBusConnection).getOxid().getPhysicalid();
		String type = ((IOxIdentifiable)inNavBusConnection).getOxid().getType();
		ConfigTrace.Trace("ConfigExpressionModeler", "instanceType    : "+type);
		ConfigTrace.Trace("ConfigExpressionModeler", "instancePID     : "+pid);
		Relationship relationship = null;
		// readRelationship closes its own trace before rethrowing, and this catch closes the outer
		// one, so a failed open leaves both trace levels balanced.
		try	{
			relationship = readRelationship(inContext, pid);
		}
		catch(Exception e){
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		
		IConfigNavFilterable filterable = genericCreateFilterable(inContext, pid, type, relationship);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return filterable;
	}

	/**
	 * Opens the relationship by PID in the given context. Open failures propagate to the caller
	 * after the trace is closed.
	 */
	private Relationship readRelationship(Context inContext, String pid) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "readRelationship");
		Relationship relationship = null;
		try	{
			// The relationship is named by PID and then opened in the caller's context, so
			// genericCreateFilterable receives an opened instance.
			relationship = new Relationship(pid);
			relationship.open(inContext);
		}
		catch(Exception e){
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return relationship;
	}

	/**
	 * Create a filterable
	 * @param inContext
	 * @param pid PID of the instance relationship
	 * @return the new filterable or null if this instance is not filterable
	 */
	@Override
	public IConfigNavFilterable createFilterable(Context inContext, String pid) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","createFilterable");
		// A null PID fails fast with the trace closed, before any database access.
		if (pid == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new NullPointerException("Input parameter instancePID is null");
		}
		ConfigTrace.Trace("ConfigExpressionModeler", "instancePID : "+pid);
		Relationship relationship = null;
		try	{
			relationship = readRelationship(inContext, pid);
		}
		catch(Exception e){
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		// The type is read from the opened relationship, so it always matches the stored instance.
		IConfigNavFilterable filterable = genericCreateFilterable(inContext, pid, relationship.getTypeName(), relationship);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return filterable;
	}

	@Override
	public IConfigNavListOfFilterables createListOfFilterables(Context inContext, List<INavBusConnection> inNavBusConnections) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","createListOfFilterables");
		IConfigNavListOfFilterables configNavListOfFilterablesImpl = null;
		// The connections are passed on as given; there is no null or empty check here.
		configNavListOfFilterablesImpl = new ConfigNavListOfFilterablesImpl(inContext, inNavBusConnections);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return configNavListOfFilterablesImpl;
	}

	public ICVIndexListOfFilterables createCVListOfFilterables(
			Context inContext, List<INavBusConnection> inNavBusConnections)
			throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "createCVListOfFilterables");

		// Same wrapping as createListOfFilterables, but it builds the CV index implementation, and
		// it is not part of either factory interface's overridden set.
		ICVIndexListOfFilterables 		lFltrbles 	= new CVIndexListOfFilterablesImpl(inContext, inNavBusConnections);

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return lFltrbles;
	}

	@Override
	public IConfigNavInternalFilterableForConfigurationRevision createInternalListOfFilterablesForCfgRev(Context inContext, List<String> inRelationship) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","createInternalListOfFilterablesForCfgRev");
		IConfigNavInternalFilterableForConfigurationRevision configNavListOfFilterablesImpl = null;
		try {
			// Resolves the relationship ids to connections first. If either step fails, the trace
			// is closed and the exception is rethrown, so no partial list is returned.
			ConfigConfigurationsServices configurationServices = new ConfigConfigurationsServices();
			List<INavBusConnection> listOfNavBusConnections = configurationServices.getListOfNavBusConnections(inContext, inRelationship);
			configNavListOfFilterablesImpl = new ConfigNavListOfFilterablesImpl(inContext, listOfNavBusConnections);
		}
		catch(Exception e)	{
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return configNavListOfFilterablesImpl;
	}

	// =================================================================================

	private IConfigNavFilterable genericCreateFilterable(Context inContext, String pid, String type, Relationship currentInstance) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","genericCreateFilterable");
		IConfigNavFilterable newNavFilterable = null;
		// Only the PID and connection overloads call this method, and both pass the relationship
		// from readRelationship; the null check guards any other caller.
		if (currentInstance == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new NullPointerException("Input parameter currentInstance is null");
		}
		ConfigTrace.Trace("ConfigExpressionModeler", "instancePID  : "+pid);
		ConfigTrace.Trace("ConfigExpressionModeler", "instanceType : "+type);

		// The ER test runs first, so a type that satisfies both checks gets
		// ConfigFilterableCBPImpl. A type that matches neither leaves newNavFilterable null, and
		// it is returned without the parent check.
		if (TypeServices.isInstanceTypeERFilterable(inContext, type)) {
			ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection is a kind of EBOM - ER data");
			newNavFilterable = new ConfigFilterableCBPImpl(inContext, pid, type, currentInstance);
		}
		else if (TypeServices.isInstanceTypeIRPCFilterable(inContext, type)) {
			ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection is a kind of VPMInstance - IRPC data");
			newNavFilterable = new ConfigNavFilterableImpl(inContext, pid, type, currentInstance);
		}
		if (newNavFilterable != null) {
			// A wrapper is built before filterability is known. For example, an IRPC-type
			// relationship whose getParentReference returns null is built as
			// ConfigNavFilterableImpl and then discarded.
			if (newNavFilterable.getParentReference(inContext) == null) {
				newNavFilterable = null;
				ConfigTrace.Trace("ConfigExpressionModeler", "This instance is not filterable, returning null");
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return newNavFilterable;
	}

	@Deprecated
	public INavBusConnection getNavBusConnectionFromNavFilterable(Context inContext, IConfigNavFilterable inFilterable) throws Exception {
		// There is no trace here, and a null inFilterable throws NullPointerException on this
		// call.
		return inFilterable.getNavBusConnection(inContext);
	}

	/**
     * @param inContext
     * @param inPIDs
     * @return A list of filterables
     * @throws Exception 
     */
	@Override
	public IConfigNavListOfFilterables createListOfFilterablesFromPIDs(Context inContext,List<String> inPIDs) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "createListOfFilterablesFromPIDs");
        // Selects physicalid and type for every PID in one bulk query, so each row carries the
        // data createNavBusConnection needs.
        final StringList typeNameReviscol =new StringList();
        typeNameReviscol.add("physicalid");
        typeNameReviscol.add("type");
        INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
        List<INavBusConnection> list= new java.util.ArrayList<INavBusConnection>();
        // Uses a raw Iterator, so each row needs the cast to RelationshipWithSelect.
        for (Iterator itrResultMaps = Relationship.getSelectRelationshipData(inContext, new StringList(inPIDs),typeNameReviscol).iterator(); itrResultMaps.hasNext();){
        	RelationshipWithSelect resultMap = (RelationshipWithSelect) itrResultMaps.next();
            String pid = (String) resultMap.getSelectData("physicalid");
            // Rows with a null or empty physicalid are skipped, so the result can be shorter than
            // inPIDs. For example, three PIDs with one empty physicalid give two connections, in
            // the order the select returns them.
            if (UIUtil.isNotNullAndNotEmpty(pid))
            {
                INavBusConnection lNavBusConnection = navBusProvider.createNavBusConnection(inContext, resultMap);
                list.add(lNavBusConnection);
            }
            
        }
		// Delegates to createListOfFilterables, which opens a second trace level nested inside
		// this one.
		IConfigNavListOfFilterables navListOfFilterables = createListOfFilterables(inContext, list);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return navListOfFilterables;
	}

	/**
	 * This factory builds no list of filterables for synchronization: nothing asks it for one.
	 */
	@Override
	public IConfigNavIntListOfFilterablesForSynchro createIntListOfFilterablesForSynchro(Context inContext, List<String> inPIDs) throws Exception {
		// Throws on every call, before any argument is used.
		throw new UnsupportedOperationException("createIntListOfFilterablesForSynchro is not provided by this factory");
	}

	/**
	 * This factory builds no variant manager: nothing asks it for one.
	 */
	@Override
	public IConfigNavGetAvailableVariantValues createVariantManager() throws Exception {
		// Throws on every call; there is no argument to check.
		throw new UnsupportedOperationException("createVariantManager is not provided by this factory");
	}
}
