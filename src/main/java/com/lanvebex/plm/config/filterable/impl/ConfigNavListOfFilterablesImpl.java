package com.lanvebex.plm.config.filterable.impl;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.plm.config.baseentity.impl.HolderBusExpression;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.exception.EnumCfgException;
import com.lanvebex.plm.config.expression.impl.ApplicabilityExpression;
import com.lanvebex.plm.config.expression.impl.DataBundleForEvolAnalysis;
import com.lanvebex.plm.config.expression.itf.ConfigExpressionCriteria;
import com.lanvebex.plm.config.expression.itf.ConfigListOfExpressionCriteria;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateExpression;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.plm.config.expression.services.EvolutionEffectivityAnalyzer;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfEffectivityData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfInstanceData;
import com.lanvebex.plm.config.filterable.list.ConfigNavSaveListOfFilterables;
import com.lanvebex.plm.configrevision.factory.ConfigurationRevisionFactory;
import com.lanvebex.vplm.config.appservices.interfaces.CfgEngineException;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDecouplingActivation;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigPartialDictionaryLoader;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.modelData;
import com.lanvebex.vplm.config.services.modelItemData;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.modeler_integration.ConfigNavEffExtractForConfigurationRevision;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;
import com.calnera.apps.modeler_services.TypeServices;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class ConfigNavListOfFilterablesImpl
extends com.lanvebex.plm.config.filterable.impl.ConfigNavListOfFilterablesConfOp {

	/**
	 * Key passed to each ConfigTrace call in this class, so all of its trace output is grouped
	 * under one trace name.
	 */
	private static final String strTraceKey = "ConfigExpressionModeler";
	/**
	 * Maps each physical id to the bus connection it came from, in input order. In the code shown
	 * it is filled only by the constructor, returned as is by getMapOfINavBusConnection and read
	 * by getInstanceNavBusesFromParentReference.
	 */
	private Map<String, INavBusConnection> listOfINavBusConnection = null;

	/**
	 * Public Constructor
	 */
	public ConfigNavListOfFilterablesImpl(matrix.db.Context context, java.util.List<INavBusConnection> listOfBusInstances) throws Exception {
		super(context);

		ConfigTrace.TraceIn(strTraceKey, "ConfigNavListOfFilterablesImpl");

		// Every collection below is presized to the input count. A duplicate physical id collapses
		// to one map entry, while inputListOfPhysicalID keeps both occurrences.
		int size = listOfBusInstances.size();

		ConfigTrace.Trace(strTraceKey, "Number of instances : "+size);

		// inputListOfPhysicalID keeps one slot per input position, nulls included.
		// listOfConfigNavFilterable is a LinkedHashMap, so its key order follows the first
		// occurrence of each id, and copyExpressions and copyExpressionsPCS pair expressions with
		// filterables by that order.
		inputListOfPhysicalID = new java.util.ArrayList<String> (size);
		listOfConfigNavFilterable = new java.util.LinkedHashMap<> (size);
		listOfINavBusConnection= new java.util.LinkedHashMap<String, INavBusConnection> (size);

		// These two lists are local. They only feed the two build calls at the end of the
		// constructor, in input order.
		java.util.ArrayList<String> listOfIRPCInstances = new java.util.ArrayList<String> (size);
		java.util.ArrayList<String> listOfERInstances = new java.util.ArrayList<String> (size);

		// Allocated empty here. getFalseStatusForTargetCA leaves out of its result any id that has
		// an entry in this map.
		listOfForbiddenInstances = new java.util.HashMap<> (size);
		listOfInstancesToProcess = new java.util.HashMap<String, Boolean> (size);
		listOfReferences = new java.util.HashMap<String, IConfiguredEntity> (size);
		listOfRefWithContext = new java.util.HashMap<String, List<String>> (size);
		listOfInstancesWithEffPerReference = new java.util.LinkedHashMap<> (size);
		listOfInstancesPerReference = new java.util.LinkedHashMap<String, List<String>> (size);
		listOfNonFilterableInstances = new java.util.HashSet<> (size);

		for (int i =0;i<size;i++){

			INavBusConnection currentBusInstance = listOfBusInstances.get(i);

			if (currentBusInstance != null) {

				// Each bus connection must also implement IOxIdentifiable, otherwise this cast
				// throws ClassCastException. The physical id becomes the key of every per-instance
				// map.
				String strPhysicalID = ((IOxIdentifiable) currentBusInstance).getOxid().getPhysicalid();
				String strInstanceType = ((IOxIdentifiable) currentBusInstance).getOxid().getType();

				ConfigTrace.Trace(strTraceKey, "[index " + (i+1) + "] instanceType : " + strInstanceType);
				ConfigTrace.Trace(strTraceKey, "[index " + (i+1) + "] instancePID  : " + strPhysicalID);

				inputListOfPhysicalID.add(strPhysicalID);
				// The null placeholder reserves the key in input order before any filterable
				// object exists for it.
				listOfConfigNavFilterable.put(strPhysicalID, null);
				// If the same physical id appears again, its connection overwrites the earlier one
				// here, so the last occurrence wins.
				listOfINavBusConnection.put(strPhysicalID, currentBusInstance);

				// By default : we have to process all instances
				listOfInstancesToProcess.put(strPhysicalID, true);

				// is it an ER instance ?
				if (TypeServices.isInstanceTypeERFilterable(context, strInstanceType)) {
					// The ER test runs before the IRPC test, so a type that passes both is handled
					// only as ER.
					ConfigTrace.Trace(strTraceKey, "  this instance is ER");

					// we treat the ER instances
					listOfERInstances.add(strPhysicalID);
				}
				// else is it an IRPC instance
				else if (TypeServices.isInstanceTypeIRPCFilterable(context, strInstanceType)) {
					ConfigTrace.Trace(strTraceKey, "  this instance is IRPC");

					// we treat the IRPC instances
					listOfIRPCInstances.add(strPhysicalID);

				}
				else {
					// if the object is not either an IRPC or an ER -> we don't have to process the object
					ConfigTrace.Trace(strTraceKey, "  this instance not filterable");
					// Non-filterable instances stay as keys of listOfConfigNavFilterable, but they
					// are flagged false, so isInstanceToProcess and extractInstancesToProcess skip
					// them.
					listOfInstancesToProcess.put(strPhysicalID, false);
					listOfNonFilterableInstances.add(strPhysicalID);
				}
			}
			else {
				// In case the instance is null, we add a null entry in the input list, but we should never be in this case
				ConfigTrace.Trace(strTraceKey, "null instance at index "+(i+1));
				// The null keeps inputListOfPhysicalID aligned with the input positions. Loops
				// over that list therefore have to skip null ids, as getValuatedDomains and
				// getCfgRevEffectivityData do.
				inputListOfPhysicalID.add(null);
			}

		} // close for

		// we process the expressions for all IRPC and ER
		buildIRPCConfigNavFilterables(context, listOfIRPCInstances);
		// fillCfgExprData is called once, after both id lists have been handed to their build
		// methods.
		buildERConfigNavFilterables(context, listOfERInstances);
		// We can now retrieve the eff of the IRPC/ER
		fillCfgExprData(context);

		ConfigTrace.TraceOut(strTraceKey);
	}


	/**
	 * Counts the keys of listOfConfigNavFilterable, which the constructor seeds with each distinct
	 * non-null input id, filterable or not. For inputs A, null, A, B the constructor leaves 2
	 * keys, while inputListOfPhysicalID holds 4 entries.
	 */
	@Override
	public int size() {
		try { 
			if (unitaryCfgNavFilterableComputed == false) {
				// fill the filterables on first access
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}
		return listOfConfigNavFilterable.size();
	}

	/**
	 * Uses the same lazy fill as size. The answer is whether listOfConfigNavFilterable has any key
	 * after the fill.
	 */
	@Override
	public boolean isEmpty() {
		try {
			if (unitaryCfgNavFilterableComputed == false) {
				// fill the filterables on first access
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}
		return listOfConfigNavFilterable.size()==0;
	}

	/**
	 * A null connection gives null. Otherwise the lookup goes through the connection's physical id
	 * to the String overload, so two connections with the same physical id resolve to the same
	 * filterable.
	 */
	public IConfigNavFilterable getFilterable(INavBusConnection iNavBusConnection) {
		if(iNavBusConnection == null) return null;
		return getFilterable(((IOxIdentifiable) iNavBusConnection).getOxid().getPhysicalid());
	}

	/**
	 * Gives a three-valued answer: false when the id is in the ER data, true when it is only in
	 * the IRPC data, and empty when it is in neither or both maps are null. The ER data is checked
	 * first, so an id present in both is reported as not IRPC.
	 */
	@Override
	public java.util.Optional<java.lang.Boolean> isIRPCInstance(java.lang.String physicalid) {
		java.util.Optional<Boolean> isIRPC = java.util.Optional.empty();

		if (getListOfERInstances()!= null && getListOfERInstances().containsKey(physicalid)) {
			isIRPC = java.util.Optional.of(false);
		} else if (getListOfIRPCInstances()!= null && getListOfIRPCInstances().containsKey(physicalid)) {
			isIRPC = java.util.Optional.of(true);
		}

		return isIRPC;
	}

	/**
	 * The IRPC data is checked first here, the reverse of isIRPCInstance. For IRPC, the answer is
	 * whether listOfIRPCInstWithEffectivity holds a non-empty effectivity id for the instance. For
	 * ER, the instanceHasConfigEffectivity text is parsed with Boolean.valueOf, so true in any
	 * letter case gives true, and null or any other text gives false. An id found in neither map
	 * gives empty.
	 */
	@Override
	public java.util.Optional<java.lang.Boolean> doesInstanceHaveEffectivity(java.lang.String physicalid) {

		if (getListOfIRPCInstances()!= null && getListOfIRPCInstances().containsKey(physicalid)) {

			if (UIUtil.isNullOrEmpty(getListOfIRPCInstWithEffectivity().get(physicalid))) {
				ConfigTrace.Trace(strTraceKey, "The IRPC instance PID : " + physicalid + " does not have an effectivity");
				return java.util.Optional.of(false);
			} else {
				ConfigTrace.Trace(strTraceKey, "The IRPC instance PID : " + physicalid + " has an effectivity");
				return java.util.Optional.of(true);
			}

		}else if (getListOfERInstances()!= null && getListOfERInstances().containsKey(physicalid)) {

			String strHasEff = getListOfERInstances().get(physicalid).instanceHasConfigEffectivity;

			if (UIUtil.isNullOrEmpty(strHasEff) || !java.lang.Boolean.valueOf(strHasEff)) {
				ConfigTrace.Trace(strTraceKey, "The ER instance PID : " + physicalid + " does not have an effectivity");
				return java.util.Optional.of(false);
			} else if (java.lang.Boolean.valueOf(strHasEff)) {
				ConfigTrace.Trace(strTraceKey, "The ER instance PID : " + physicalid + " has an effectivity");
				return java.util.Optional.of(true);
			}
		}
		return java.util.Optional.empty();
	}
	
	/**
	 * Returns, for each non-null id of inputListOfPhysicalID, either a marker or the domains the
	 * engine reads from the instance's compiled form. UnsupportedType goes to IRPC instances whose
	 * reference usage is 3DPart or whose referenceXCAD is TRUE, and to ids in neither the IRPC nor
	 * the ER data. An effectivity flag of FALSE gives NoEff. For example, an IRPC instance with
	 * flag false maps to a list holding only NoEff, and the engine is not called for it.
	 */
	public Map<String, List<String>> getValuatedDomains(matrix.db.Context context)
			throws Exception{
		final String METHOD_NAME = "getValuatedDomains";
		
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		try {
			// The GET_VALUATED_DOMAINS license check runs before any instance is read, and its
			// exception reaches the caller as is.
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.GET_VALUATED_DOMAINS);
		} catch (Exception e1) {
			throw e1;
		}
		
		Map<String, List<String>> resultMap = new HashMap<>();
		java.util.List<String> listOfDomains ;
		String binaryCurrentInstance = null;
		try {
			int size = inputListOfPhysicalID.size();
			for (int i = 0; i < size; i++) {
				String physicalID = inputListOfPhysicalID.get(i);
				
				ConfigTrace.Trace(strTraceKey, "ConfigNavListOfFilterablesImpl : "+METHOD_NAME +" - Going to process for "+physicalID+" instances");
				if (physicalID != null) {
					listOfDomains = new ArrayList<>();
					// The binary is reset on each pass, so a NoEff or UnsupportedType instance
					// never calls the engine with the compiled form of the previous instance.
					binaryCurrentInstance = null;

					ConfigNavListOfInstanceData irpDataOfCurrInst = null;
					if (listOfIRPCInstances != null)
						irpDataOfCurrInst = listOfIRPCInstances.get(physicalID);

					// IRPC instance
					if (irpDataOfCurrInst != null) {
						// 3DPart and XCAD references are not supported
						if (!"3DPart".equals(irpDataOfCurrInst.referenceV_Usage)
								&& !"TRUE".equalsIgnoreCase(irpDataOfCurrInst.referenceXCAD)) {
							// equalsIgnoreCase means that only the text false, in any letter case,
							// marks an instance without effectivity. Any other value sends the
							// compiled form to the engine.
							if (irpDataOfCurrInst.instanceHasConfigEffectivity.equalsIgnoreCase("FALSE")) {
								ConfigTrace.Trace(strTraceKey,
										"ConfigNavListOfFilterablesImpl : "+METHOD_NAME +" - instance "+ physicalID+" is IRPC instance and does not have an effectivity");
								listOfDomains.add("NoEff");
							} else {
								binaryCurrentInstance = irpDataOfCurrInst.instanceCompiledForm;
							}
						} else {
							listOfDomains.add("UnsupportedType");
						}

					} else {
						ConfigNavListOfERInstanceData erDataOfCurrInst = null;
						if (listOfERInstances != null)
							erDataOfCurrInst = listOfERInstances.get(physicalID);

						// ER instance
						if (erDataOfCurrInst != null) {
							if (erDataOfCurrInst.instanceHasConfigEffectivity.equalsIgnoreCase("FALSE")) {
								ConfigTrace.Trace(strTraceKey,
										"ConfigNavListOfFilterablesImpl : "+METHOD_NAME +" - instance "+ physicalID+" is ER instance and does not have an effectivity");
								listOfDomains.add("NoEff");
							} else {
								binaryCurrentInstance = erDataOfCurrInst.instanceEffCompiledForm;
							}
						} else {
							ConfigTrace.Trace(strTraceKey, "ConfigNavListOfFilterablesImpl : "+METHOD_NAME +" ERROR - instance "+ physicalID+" not filterable");
							// current instance is not expected to be processed
							// adding a placeholder domain
							listOfDomains.add("UnsupportedType");
						}
					}

					if (binaryCurrentInstance != null) {
						ConfigTrace.Trace(strTraceKey, "ConfigNavListOfFilterablesImpl : "+METHOD_NAME +" - instance "+ physicalID+", Binary : "+binaryCurrentInstance);
						// Each CfgDomain from the engine is stored by its toString form. A list
						// holds either a marker or domains, never both, because the binary stays
						// null whenever a marker is added.
						IConfigExpressionServices.CfgDomain[] cfgDomains = engineExprServices
								.getValuatedDomainsFromBinary(binaryCurrentInstance);
						for (int iterator = 0; iterator < cfgDomains.length; iterator++) {
							listOfDomains.add(cfgDomains[iterator].toString());
						}
					}	
					// A repeated input id is computed again and overwrites its own entry with the
					// same content.
					resultMap.put(physicalID, listOfDomains);
					ConfigTrace.Trace(strTraceKey, "ConfigNavListOfFilterablesImpl : "+METHOD_NAME +" - instance "+ physicalID+" Holding domains : "+listOfDomains);
				}	
			}
		} catch (Exception e) {
			
			// On any failure the error is traced, the trace is closed, and the same exception is
			// rethrown, so no partial map reaches the caller.
			ConfigTrace.Trace(strTraceKey, "ConfigNavListOfFilterablesImpl : "+METHOD_NAME +" - Error : "+e.getMessage());
			e.printStackTrace();
			ConfigTrace.TraceOut(strTraceKey);
			throw e;
		}	
		
		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}
	
	
	/**
	 * Returns a new list of the map values in key order, so changing the returned list does not
	 * change this object. Each entry is whatever the fill left under its key.
	 */
	@Override
	public java.util.List<IConfigNavFilterable> getFilterables() {

		try {
			if (unitaryCfgNavFilterableComputed == false) {
				// fill the filterables on first access
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}
		return new java.util.ArrayList<> (listOfConfigNavFilterable.values());

	}



	/**
	 * Regroups the filterables by parent reference, keeping the order of
	 * listOfInstancesPerReference for both the references and their children. Each child id is
	 * looked up in listOfConfigNavFilterable, and an id with no entry there yields a null element
	 * instead of being dropped.
	 */
	@Override
	public java.util.Map<java.lang.String,java.util.List<IConfigNavFilterable>>
	getFilterablesByParentReference() {
		
		try {
			if (unitaryCfgNavFilterableComputed == false) {
				// fill the filterables on first access
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}

		java.util.Map<String, java.util.List<IConfigNavFilterable>> resultMap =
				new java.util.LinkedHashMap<> (listOfInstancesPerReference.size());
		for (String parentrefpid : listOfInstancesPerReference.keySet()) {
			java.util.List<IConfigNavFilterable> values = listOfInstancesPerReference.get(parentrefpid).stream()
					.map(r -> listOfConfigNavFilterable.get(r)).collect(java.util.stream.Collectors.toList());
			
			resultMap.put(parentrefpid, values);
		}
		
		return resultMap;

	}

	/**
	 * The parent reference must be a key of listOfInstancesPerReference, because its list is
	 * streamed without a null check. Child ids are mapped to the connections the constructor kept,
	 * and an id missing there gives a null element. This method does not run the lazy fill.
	 */
	@Override
	public java.util.List<INavBusConnection>
	getInstanceNavBusesFromParentReference(String parentrefpid) {

		java.util.List<INavBusConnection> values = listOfInstancesPerReference.get(parentrefpid).stream()
				.map(r -> listOfINavBusConnection.get(r)).collect(java.util.stream.Collectors.toList());
		return values;

	}

	/**
	 * Returns the internal map itself, not a copy. A caller that changes it also changes what
	 * getInstanceNavBusesFromParentReference returns.
	 */
	@Override
	public java.util.Map<String, INavBusConnection> getMapOfINavBusConnection(){
		return listOfINavBusConnection;
	}

	/**
	 * Pairs expressions with filterables by position: the i-th expression goes to the i-th key of
	 * listOfConfigNavFilterable. The list must hold at least one element per key, or get throws
	 * IndexOutOfBoundsException. A null element skips its key, and a key paired with a non-null
	 * expression must hold a filterable that implements IConfigPrivateNavFilterable. For keys A, B
	 * and expressions e1, null, only A receives e1.
	 */
	@Override
	public void copyExpressions(matrix.db.Context context,
			java.util.List<IFilterableExpression> listOfExpressions) throws Exception{
		final String METHOD_NAME = "copyExpressions";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		
		try {
			if (unitaryCfgNavFilterableComputed == false) {
				// fill the filterables on first access
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}

		int index = 0;
		IFilterableExpression filterableExpression;
		for (String physicalID : listOfConfigNavFilterable.keySet()){

			filterableExpression = listOfExpressions.get(index);
			if(filterableExpression!=null) {
				IConfigPrivateNavFilterable internalObj = (IConfigPrivateNavFilterable)listOfConfigNavFilterable.get(physicalID);
				internalObj.copyExpression(context, listOfExpressions.get(index));
			}

			index++;
		}
		ConfigTrace.TraceOut(strTraceKey);

	}

	/**
	 * Uses the same positional pairing and preconditions as copyExpressions, but each filterable
	 * receives its expression through copyExpressionPCS.
	 */
	@Override
	public void copyExpressionsPCS(matrix.db.Context context,
			java.util.List<IFilterableExpression> listOfExpressions) throws Exception{

		final String METHOD_NAME = "copyExpressionsPCS";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		
		try {
			if (unitaryCfgNavFilterableComputed == false) {
				// fill the filterables on first access
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}

		int index = 0;
		IFilterableExpression filterableExpression;
		for (String physicalID : listOfConfigNavFilterable.keySet()){

			filterableExpression = listOfExpressions.get(index);
			if(filterableExpression!=null) {
				IConfigPrivateNavFilterable internalObj = (IConfigPrivateNavFilterable)listOfConfigNavFilterable.get(physicalID);
				internalObj.copyExpressionPCS(context, listOfExpressions.get(index));
			}

			index++;
		}
		ConfigTrace.TraceOut(strTraceKey);

	}
	/**
	 * Asks each filterable for its connection instead of reading listOfINavBusConnection. Keys
	 * whose slot is still null after the fill are skipped, so this list can be shorter than
	 * getPhysicalidList. The context argument goes to each filterable, while the lazy fill uses
	 * internalContext.
	 */
	@Override
	public java.util.List<INavBusConnection> getNavBusConnections(matrix.db.Context context) throws Exception{
		try {
			if (unitaryCfgNavFilterableComputed == false) {
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}

		java.util.List<INavBusConnection> keys = new java.util.ArrayList<INavBusConnection>();

		for (String physicalID : listOfConfigNavFilterable.keySet()) {
			if (listOfConfigNavFilterable.get(physicalID) != null) {
				INavBusConnection connection1 = listOfConfigNavFilterable.get(physicalID).getNavBusConnection(context);
				keys.add(connection1);
			}
		}

		return keys;

	}


	/**
	 * Returns a snapshot copy of the keys in insertion order. hasInstancesToProcess and
	 * extractInstancesToProcess iterate over it, so only these keys can be reported as to be
	 * processed.
	 */
	@Override
	public java.util.List<String> getPhysicalidList(matrix.db.Context context) throws Exception{
		try {
			if (unitaryCfgNavFilterableComputed == false) {
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}

		java.util.List<String> keys = new java.util.ArrayList<String>(listOfConfigNavFilterable.keySet());
		return keys;

	}

	/**
	 * Runs the lazy fill and then returns the listOfReferences field itself.
	 * rejectGivenChangeAction and the frozen-criteria methods pass this map on to other services.
	 */
	@Override
	public java.util.Map<String,IConfiguredEntity> getParentsReferences(matrix.db.Context context) throws Exception{
		try {
			if (unitaryCfgNavFilterableComputed == false) {
				// fill the filterables on first access
				fillListOfConfigNavFilterable(internalContext);
			}
		}catch(Exception e) {
		}
		return listOfReferences;
	}

	@Override
	public String getXSDPath() {
		return XSDPath;
	}

	@Override
	public boolean isDecouplingOn() {
		return decoupling;
	}


	/**
	 * Calls computeUnifiedPartialContext only while unifiedExprCtxt is null and then returns that
	 * field. Later calls return the same object even if instance data has changed since, and
	 * rejectGivenChangeAction adds change data to it.
	 */
	@Override
	public IConfigExpressionServices.ExpressionContext getUnifiedPartialContext(
			matrix.db.Context context) throws Exception{
		if (unifiedExprCtxt == null) {
			computeUnifiedPartialContext(context, null, null, false, null);
		}
		return unifiedExprCtxt;
	}

	@Override
	public java.util.Map<java.lang.String,java.util.List<java.lang.String>>
	getListOfRefWithContext(){
		return listOfRefWithContext;
	}

	@Override
	public Map<String, ConfigNavListOfInstanceData>
	getListOfIRPCInstances(){
		return listOfIRPCInstances;
	}

	@Override
	public Map<String, ConfigNavListOfERInstanceData>
	getListOfERInstances(){
		return listOfERInstances;
	}

	@Override
	public java.util.Map<java.lang.String,java.lang.String>
	getListOfIRPCInstWithEffectivity(){
		return listOfIRPCInstWithEffectivity;
	}

	@Override
	public Map<String, ConfigNavListOfEffectivityData>
	getListOfIRPCEffectivities(){
		return listOfIRPCEffectivities;
	}

	@Override
	public java.util.Map<java.lang.String,java.util.List<java.lang.String>>
	getListOfInstancesPerReference(){
		return listOfInstancesPerReference;
	}


	/**
	 * Overrides the default the constructor stored for an id, and also accepts ids the constructor
	 * never saw. The flag is read by isInstanceToProcess and passed as is to
	 * DataBundleForEvolAnalysis.build in the frozen-criteria methods.
	 */
	@Override
	public void
	setInstanceToProcess(java.lang.String physicalid,
			boolean toProcess) {
		listOfInstancesToProcess.put(physicalid, toProcess);
	}

	/**
	 * Returns, for each instance with an effectivity, the criteria its expression uses that the
	 * partial dictionary loader also reports for the attached models, split into dictionary,
	 * variant and evolution criteria. When no reference in listOfInstancesPerReference has an
	 * attached model, the result is an empty map, whereas getUsedCriteriaTypes returns null in
	 * that case. Instances whose expression data cannot be found are left out.
	 */
	public java.util.Map<java.lang.String, ConfigListOfExpressionCriteria>
	getUsedCriteria(matrix.db.Context context) throws Exception{

		final String METHOD_NAME = "getUsedCriteria";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		
		try {
			// The license is checked before any data is gathered. On failure the trace is closed
			// and the exception is rethrown as is.
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.GET_USED_CRITERIA);
		} catch (Exception e1) {
			ConfigTrace.TraceOut(strTraceKey);
			throw e1;
		}

		IConfigExpressionServices.ExpressionCfgData[] binariesInput;

		StringList myEffectivityInstances = new StringList();

		// Used as a set: the value is always Y and only the distinct model ids matter. A model
		// attached to several references is therefore sent to the loader once.
		HashMap<String, String> myModelsMap = new HashMap<String, String>();
		for (String parentref : listOfInstancesPerReference.keySet()) {
			ConfigTrace.Trace(strTraceKey, "Pre-treating reference for attached model : "+parentref);
			List<String> listOfModels = listOfRefWithContext.get(parentref);
			if ((listOfModels != null) && (listOfModels.size() > 0)){
				int sizeModels = listOfModels.size();
				ConfigTrace.Trace(strTraceKey, "There are "+sizeModels+" Models attached to that reference");
				for (int iModels =0; iModels<sizeModels; iModels++){
					// treat each model
					String modelPid = listOfModels.get(iModels);
					myModelsMap.put(modelPid, "Y");
					ConfigTrace.Trace(strTraceKey, "  attached model : "+modelPid);
				}
			}
		}

		HashMap<String, ConfigListOfExpressionCriteria> resultMap = new HashMap<String, ConfigListOfExpressionCriteria>();
		if (myModelsMap.size() > 0) {
			for (String parentref : listOfInstancesWithEffPerReference.keySet()){
				ConfigTrace.Trace(strTraceKey, "Pre-treating reference for instances with effectivity : "+parentref);
				// Values of listOfInstancesWithEffPerReference must be StringList instances for
				// this cast to work. An instance listed under two references is added twice to
				// myEffectivityInstances.
				StringList listOfCurrentInstances = (StringList) listOfInstancesWithEffPerReference.get(parentref);
				ConfigTrace.Trace(strTraceKey, "There are "+listOfCurrentInstances.size()+" configured instances under that reference");
				int size = listOfCurrentInstances.size();
				for (int i =0; i<size; i++){
					myEffectivityInstances.add(listOfCurrentInstances.get(i));
					ConfigTrace.Trace(strTraceKey, "child instance with effectivity : "+listOfCurrentInstances.get(i));
				}
			} // end for

			binariesInput = null;
			int numberOfInstances = myEffectivityInstances.size();
			ConfigTrace.Trace(strTraceKey, "number of instances with effectivity : "+numberOfInstances);
			if (numberOfInstances>0) {
				// binariesInput is index-aligned with myEffectivityInstances. A slot stays null
				// when the instance has neither IRPC effectivity data nor ER data, and when no
				// instance has an effectivity the array itself stays null.
				binariesInput = new IConfigExpressionServices.ExpressionCfgData[numberOfInstances];
				for (int i =0; i<numberOfInstances; i++){
					String currId = (String) myEffectivityInstances.get(i);
					String effId = null;
					if ( listOfIRPCInstWithEffectivity!=null){
						effId = listOfIRPCInstWithEffectivity.get(currId);
					}

					// A non-empty effectivity id in listOfIRPCInstWithEffectivity selects the IRPC
					// path, which reads shared data from listOfIRPCEffectivities. Otherwise the
					// instance is looked up in the ER data, which generates its ExpressionCfgData
					// on each call.
					if ((effId != null) && !effId.isEmpty()){
						// IRPC case
						ConfigNavListOfEffectivityData effData = listOfIRPCEffectivities.get(effId);
						if (effData != null) {
							binariesInput[i] = effData.expressionData;
						} 
					} else {
						// ER case
						ConfigNavListOfERInstanceData erData = null;
						if (listOfERInstances !=null){
							erData = listOfERInstances.get(currId);
						}
						if (erData!=null) {
							binariesInput[i] = erData.generateExpressionCfgData(context);
						} 
					}
					ConfigTrace.Trace(strTraceKey, "instance : "+currId+" allBinaries[i] : "+binariesInput[i]);
				} // end for
			}

			java.util.List<String> attachedModels = new java.util.ArrayList<String>();
			for (String modelPid : myModelsMap.keySet()){
				attachedModels.add(modelPid);
			}

			HashMap<String, modelData> listOfmodelData = null;
			ConfigPartialDictionaryLoader cfgPartialDictionary =
					new ConfigPartialDictionaryLoader(false);
			// The loader receives the collected binaries and the distinct attached model ids. Only
			// the content of each returned modelData is used below, not the keys of the map.
			listOfmodelData = cfgPartialDictionary.getListOfCriteria(
					context,
					binariesInput,
					attachedModels);


			HashMap<String, ConfigExpressionCriteria> listOfCriterias = new HashMap<String, ConfigExpressionCriteria>();

			for (String currCriteria : listOfmodelData.keySet()) {
				modelData currModelData = listOfmodelData.get(currCriteria);
				ConfigExpressionCriteria criteria =
						new ConfigExpressionCriteria(
								currModelData.modelType, 
								currModelData.modelName,
								"",
								currModelData.modelPID);

				// listOfCriterias is keyed the way expression data refers to criteria: models and
				// most item kinds by physical id, and configuration features by logical id, since
				// they are passed with withRevision false. A later put with an equal key replaces
				// the earlier entry, also across models.
				listOfCriterias.put(currModelData.modelPID, criteria);
				// add product states
				processListOfCriteria(currModelData.listOfProductStates, listOfCriterias, true);
				// add configuration features
				processListOfCriteria(currModelData.listOfConfigFeatures, listOfCriterias, false);
				// add configuration options
				processListOfCriteria(currModelData.listOfConfigOptions, listOfCriterias, true);
				// add milestone tracks
				processListOfCriteria(currModelData.listOfMilestoneTracks, listOfCriterias, true);
				// add milestones
				processListOfCriteria(currModelData.listOfMilestones, listOfCriterias, true);
				// add manufacturing plans
				processListOfCriteria(currModelData.listOfManufacturingPlans, listOfCriterias, true);
				// add units
				processListOfCriteria(currModelData.listOfBuilds, listOfCriterias, true);
			}



			// now we can build the output Map with only used criterias (attached at the same time to models and to one or several
			// effectivity expressions)

			for (int i=0;i<numberOfInstances; i++){
				// This second pass looks up each instance's expression data the same way as the
				// first, so ER data is generated a second time.
				String currId = (String) myEffectivityInstances.get(i);
				IConfigExpressionServices.ExpressionCfgData expressionData = null;
				String effId = null;

				if ( listOfIRPCInstWithEffectivity!=null){
					effId = listOfIRPCInstWithEffectivity.get(currId);
				}

				if ((effId != null) && !effId.isEmpty()){
					// IRPC case
					ConfigNavListOfEffectivityData effData = listOfIRPCEffectivities.get(effId);
					if (effData != null) {
						expressionData = effData.expressionData;
					} 
				} else {
					ConfigNavListOfERInstanceData erData = null;
					if (listOfERInstances !=null){
						erData = listOfERInstances.get(currId);
					}
					if (erData!=null) {
						expressionData = erData.generateExpressionCfgData(context);
					} 
				}

				if (expressionData != null) {
					ConfigListOfExpressionCriteria
					filterableEffectivity = new ConfigListOfExpressionCriteria();

					// we treat Model Data and pure dictionary criterias
					if (expressionData.listOfOrderedCriteriaDictionaries != null) {
						// Dictionary ids with no entry in listOfCriterias are dropped. Only
						// criteria that are both used by the expression and known from the loaded
						// models are kept, in the expression's order.
						int numberOfMyDictionaryCriterias = expressionData.listOfOrderedCriteriaDictionaries.size();
						for (int iCriteria = 0; iCriteria < numberOfMyDictionaryCriterias; iCriteria++) {
							String currCriteriaID = (String)expressionData.listOfOrderedCriteriaDictionaries.get(iCriteria);
							ConfigExpressionCriteria criteria = listOfCriterias.get(currCriteriaID);
							if (criteria != null) {
								filterableEffectivity.addDictionaryCriteria(criteria);
							}
						}
					} // close if

					// we treat features, options and evolution criteria
					if (expressionData.listOfOrderedCriteriaUUID != null) {
						int numberOfOrderedCriterias = expressionData.listOfOrderedCriteriaUUID.size();
						for (int iCriteria = 0; iCriteria < numberOfOrderedCriterias; iCriteria++) {

							String currCriteriaID = (String)expressionData.listOfOrderedCriteriaUUID.get(iCriteria);
							ConfigExpressionCriteria criteria = listOfCriterias.get(currCriteriaID);
							if (criteria != null) {
								// Criteria of type Configuration Feature or Configuration Option
								// become variant criteria, and every other known type becomes
								// evolution criteria. For ordered ids f1, s1, where f1 is a
								// Configuration Feature and s1 has any other type, f1 lands in the
								// variant list and s1 in the evolution list.
								if ((criteria.getType().equals("Configuration Feature")) ||
										(criteria.getType().equals("Configuration Option"))){
									filterableEffectivity.addVariantCriteria(criteria);
								} else {
									filterableEffectivity.addEvolutionCriteria(criteria);
								}
							}
						}
					} // close if

					// The result is keyed by instance id, so an instance listed twice is stored
					// twice with the same content and appears once.
					resultMap.put(currId, filterableEffectivity);
				}

			} // end for for current instances

		} // end if at least one model attached to the context

		ConfigTrace.TraceOut(strTraceKey);

		return resultMap;
	}

	/**
	 * Adds one ConfigExpressionCriteria per item, carrying its type, name, revision and physical
	 * id. It is keyed by physical id when withRevision is true and by logical id otherwise. The
	 * size test only skips empty maps, so the map passed in must not be null.
	 */
	private void processListOfCriteria(
			HashMap<String,modelItemData> listOfProductStates,
			HashMap<String, ConfigExpressionCriteria> listOfCriterias,
			boolean withRevision){
		if (listOfProductStates.size()>0) {
			for (String currCriteria : listOfProductStates.keySet()) {
				modelItemData currStateData = listOfProductStates.get(currCriteria);
				ConfigExpressionCriteria currState =
						new ConfigExpressionCriteria(
								currStateData.itemType, 
								currStateData.itemName,
								currStateData.itemRevision,
								currStateData.itemPID);
				if (withRevision)
					listOfCriterias.put(currStateData.itemPID, currState);
				else listOfCriterias.put(currStateData.itemLogicalID, currState);
			}
		}
	}


	/**
	 * Collects the attached models and the instances with effectivity the same way as
	 * getUsedCriteria. It then sends a map of instance id to compiled form to the engine's
	 * getEnabledCriteriaFromCompiledForm and returns the engine's answer as is. The result is null
	 * when no reference has an attached model, and instances without IRPC effectivity data or ER
	 * data are not in the map that is sent.
	 */
	public java.util.Map<java.lang.String,java.util.List<ConfigurationConstants.Criteria>>
	getUsedCriteriaTypes(matrix.db.Context context) throws Exception{
		final String METHOD_NAME = "getUsedCriteriaTypes";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		
		try {
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.GET_USED_CRITERIA);
		} catch (Exception e1) {
			ConfigTrace.TraceOut(strTraceKey);
			throw e1;
		}

		java.util.Map<java.lang.String,java.util.List<ConfigurationConstants.Criteria>> resultMap = null;

		StringList myEffectivityInstances = new StringList();

		// maps used to send input to engine
		java.util.Map<java.lang.String,java.lang.String> effectivitiesMap = new java.util.HashMap<java.lang.String,java.lang.String>();

		HashMap<String, String> myModelsMap = new HashMap<String, String>();
		for (String parentref : listOfInstancesPerReference.keySet()) {
			ConfigTrace.Trace(strTraceKey, "Pre-treating reference for attached model : "+parentref);
			List<String> listOfModels = listOfRefWithContext.get(parentref);
			if ((listOfModels != null) && (listOfModels.size() > 0)){
				int sizeModels = listOfModels.size();
				ConfigTrace.Trace(strTraceKey, "There are "+sizeModels+" Models attached to that reference");
				for (int iModels =0; iModels<sizeModels; iModels++){
					// treat each model
					String modelPid = listOfModels.get(iModels);
					myModelsMap.put(modelPid, "Y");
					ConfigTrace.Trace(strTraceKey, "  attached model : "+modelPid);
				}
			}
		}

		if (myModelsMap.size() > 0) {
			for (String parentref : listOfInstancesWithEffPerReference.keySet()){
				ConfigTrace.Trace(strTraceKey, "Pre-treating reference for instances with effectivity : "+parentref);
				StringList listOfCurrentInstances = (StringList) listOfInstancesWithEffPerReference.get(parentref);
				ConfigTrace.Trace(strTraceKey, "There are "+listOfCurrentInstances.size()+" configured instances under that reference");
				int size = listOfCurrentInstances.size();
				for (int i =0; i<size; i++){
					myEffectivityInstances.add(listOfCurrentInstances.get(i));
					ConfigTrace.Trace(strTraceKey, "child instance with effectivity : "+listOfCurrentInstances.get(i));
				}
			} // end for

			int numberOfInstances = myEffectivityInstances.size();
			ConfigTrace.Trace(strTraceKey, "number of instances with effectivity : "+numberOfInstances);
			if (numberOfInstances>0) {
				for (int i =0; i<numberOfInstances; i++){
					String currId = (String) myEffectivityInstances.get(i);
					String effId = null;
					if ( listOfIRPCInstWithEffectivity!=null){
						effId = listOfIRPCInstWithEffectivity.get(currId);
					}

					if ((effId != null) && !effId.isEmpty()){
						// IRPC case
						ConfigNavListOfEffectivityData effData = listOfIRPCEffectivities.get(effId);
						if (effData != null) {
							// The IRPC path reads exprCompiledForm straight from the shared
							// effectivity data, while the ER path generates fresh expression data
							// for each instance.
							effectivitiesMap.put(currId, effData.expressionData.exprCompiledForm);
						} 
					} else {
						// ER case
						ConfigNavListOfERInstanceData erData = null;
						if (listOfERInstances !=null){
							erData = listOfERInstances.get(currId);
						}
						if (erData!=null) {
							effectivitiesMap.put(currId, erData.generateExpressionCfgData(context).exprCompiledForm);
						} 
					}
				} // end for
			}
			// A new factory is created on each call to reach the engine services. The engine is
			// called even when effectivitiesMap is empty, as long as at least one model is
			// attached.
			ConfigurationNavFactory navFactory = new ConfigurationNavFactory(); 
			resultMap =
					navFactory.getIConfigExpressionsEngineServices().getEnabledCriteriaFromCompiledForm(
							context,
							effectivitiesMap);
		} // end if at least one model attached to the context
		ConfigTrace.TraceOut(strTraceKey);

		return resultMap;
	}

	/**
	 * Returns one extract for each non-null input id. Instances for which the engine computed a
	 * partial effectivity from the given change actions get its compiled form, evolution XML,
	 * variant XML and decouplability. Every other id gets an extract with empty strings. The
	 * unified context is recomputed with the flag true on every call, before the engine is asked.
	 */
	public java.util.Map<java.lang.String, ConfigNavEffExtractForConfigurationRevision>
	getCfgRevEffectivityData(matrix.db.Context context,
			java.util.List<java.lang.String> changeActionPids) throws Exception{

		final String METHOD_NAME = "getCfgRevEffectivityData";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		
		computeUnifiedPartialContext(context, null, null, true, null);

		ConfigTrace.Trace(strTraceKey, "List of CAs : "+changeActionPids);
		// toArray with a zero-length array yields a String array sized to the list.
		// changeActionPids must not be null.
		String[] listOfCAs = changeActionPids.toArray(new String[0]);

		IConfigExpressionServices.CfgPartialEffectivityFromCAs[] listOfPartialEffs = null;
		String[] listOfPhysicalIds = null;

		// filled with the instances having an incoherent effectivity regarding the given CAs
		Map<java.lang.String, IConfigExpressionServices.EffStatusForConfigRev> incoherentCAOnInstances = new HashMap<java.lang.String, IConfigExpressionServices.EffStatusForConfigRev>();
		Object errorNLSHolder = null;

		// The engine is called only when listOfInstPIDWithOldBinaries holds binaries. Otherwise
		// the zero-length array means the loop below never reads listOfPhysicalIds, which stays
		// null.
		if (listOfInstPIDWithOldBinaries != null && listOfInstPIDWithOldBinaries.size() > 0) {
			java.util.Map<java.lang.String, IConfigExpressionServices.CfgPartialEffectivityFromCAs> mapOfGEBs= 

					engineExprServices.computePartialEffectivitiesFromCAList(
							unifiedExprCtxt,
							listOfInstPIDWithOldBinaries,
							listOfCAs,
							IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED,incoherentCAOnInstances);
			// The engine map is flattened into two arrays filled in the same iteration, so
			// listOfPhysicalIds[i] is the instance of listOfPartialEffs[i].
			listOfPartialEffs = new IConfigExpressionServices.CfgPartialEffectivityFromCAs[mapOfGEBs.size()];
			listOfPhysicalIds = new String[mapOfGEBs.size()];
			int mapIndex=0;
			for (String physicalid : mapOfGEBs.keySet()){
				listOfPhysicalIds[mapIndex]= physicalid;
				listOfPartialEffs[mapIndex] = mapOfGEBs.get(physicalid);
				mapIndex=mapIndex+1;
			}
		} else {
			listOfPartialEffs = new IConfigExpressionServices.CfgPartialEffectivityFromCAs[0];
		}

		// trace incoherent instances
		for (String instwithIncoherency : incoherentCAOnInstances.keySet()){
			IConfigExpressionServices.EffStatusForConfigRev effStatus = incoherentCAOnInstances.get(instwithIncoherency);

			ConfigTrace.Trace(strTraceKey, "**** Incoherent instance "+ instwithIncoherency+" : "+effStatus);
		}

		String currInstPID;
		IConfigExpressionServices.CfgPartialEffectivityFromCAs currPartialEff;

		java.util.Map<java.lang.String, ConfigNavEffExtractForConfigurationRevision> result = new java.util.HashMap<java.lang.String, ConfigNavEffExtractForConfigurationRevision>();

		int sizeResult = listOfPartialEffs.length;
		for (int i =0; i<sizeResult;i++){
			currInstPID = listOfPhysicalIds[i];

			currPartialEff = listOfPartialEffs[i];
			// A null partial effectivity is skipped here, so that instance receives the empty
			// extract in the next loop.
			if (currPartialEff != null) {
				String evolutionXML = currPartialEff.evolutionXML;
				String variantXML = currPartialEff.variantXML;
				String effCompiledForm = currPartialEff.effCompiledForm;
				boolean effectivityIsDecoupable = currPartialEff.isDecouplable;
				ConfigTrace.Trace(strTraceKey, "   current instance PID : "+currInstPID);
				ConfigTrace.Trace(strTraceKey, "        eff decouplable : "+effectivityIsDecoupable);
				ConfigTrace.Trace(strTraceKey, "          compiled form : "+effCompiledForm);
				ConfigTrace.Trace(strTraceKey, "          evolution XML : "+evolutionXML);
				ConfigTrace.Trace(strTraceKey, "          variant XML   : "+variantXML);

				ConfigNavEffExtractForConfigurationRevision configNavEffExtractForConfigurationRevision = new  ConfigNavEffExtractForConfigurationRevision();
				configNavEffExtractForConfigurationRevision.compiledForm = effCompiledForm;
				configNavEffExtractForConfigurationRevision.evolutionExpression = evolutionXML;
				configNavEffExtractForConfigurationRevision.variantExpression = variantXML;
				configNavEffExtractForConfigurationRevision.isDecouplable = effectivityIsDecoupable;

				result.put(currInstPID, configNavEffExtractForConfigurationRevision);
			}
		}	

		// instances without a partial effectivity get an empty photo
		for (int i = 0; i < inputListOfPhysicalID.size(); i++) {
			// Ids without an extract so far, including ids the engine never returned, get empty
			// strings. isDecouplable is not assigned for them.
			String currPartialEffInstPID = inputListOfPhysicalID.get(i);
			if (currPartialEffInstPID != null && result.get(currPartialEffInstPID) == null) {
				ConfigTrace.Trace(strTraceKey, "   current instance PID : " + currPartialEffInstPID
						+ " doesnt have an effectivity, store an empty photo");
				ConfigNavEffExtractForConfigurationRevision configNavEffExtractForConfigurationRevision = new ConfigNavEffExtractForConfigurationRevision();
				configNavEffExtractForConfigurationRevision.compiledForm = "";
				configNavEffExtractForConfigurationRevision.evolutionExpression = "";
				configNavEffExtractForConfigurationRevision.variantExpression = "";

				result.put(currPartialEffInstPID, configNavEffExtractForConfigurationRevision);
			}

		} 

		ConfigTrace.TraceOut(strTraceKey);
		return result;

	}

	/**
	 * Returns the field as is, without computing it. Callers such as the frozen-criteria methods
	 * call computeUnifiedPartialContext first.
	 */
	public
	java.util.Map<java.lang.String, IConfigExpressionServices.ExpressionCfgData>
	getMapOfBinaries() throws Exception{
		return listOfInstPIDWithOldBinaries;
	}


	/**
	 * Returns the stacks by instances
	 * @param context the context
	 * @return (Map\<String, List\<List\<CfgOperation\>\>\>
	 * @throws CfgException 
	 */
	@Override
	public java.util.Map<java.lang.String,java.util.List<java.util.List<IConfigPrivateExpression.CfgOperation>>>
	getOperationsStack(matrix.db.Context context) throws CfgException{
		final String METHOD_NAME = "getOperationsStack";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		Map<String, List<List<IConfigPrivateExpression.CfgOperation>>> result = new HashMap<>();
		
		Object errorNLSHolder = null;
		
		List<List<IConfigExpressionOperationServices.ChangeOperationStack>> listOfSetsOfChangeOperStacks = null;

		try {
			// The context is built only if it does not exist yet. Only in that case is an empty
			// unifiedBinaries array turned into an empty result; otherwise the engine is called
			// with the existing binaries.
			if (unifiedExprCtxt == null) {
				getUnifiedPartialContext(context);
				
				if (unifiedBinaries.length == 0) {
					ConfigTrace.Trace(strTraceKey, "Unified binaries list is empty. It might be due to the fact that there is no instance to process (instanceToProcess map empty)");
					ConfigTrace.TraceOut(strTraceKey);
					return result;
				}
			} 
	
			// Any failure in this block, including one while building the context, is wrapped in a
			// CfgException with ErrorConfigEngineOutput.
			listOfSetsOfChangeOperStacks = engineOpServices.getOrderedStackOfChanges2D(
					unifiedExprCtxt,
					unifiedBinaries,
					IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT);
		}catch(Exception e) {
			ConfigTrace.TraceOut(strTraceKey);
			throw new CfgException(e, EnumCfgException.ErrorConfigEngineOutput, "Error in getOrderedStackOfChanges2D");
		}

		// The engine returns one list of stacks per entry, and entry i is stored under element i
		// of unifiedListOfInstancePIDs, so the two must be index-aligned. A null or empty engine
		// answer does not produce an empty result; the method throws a CfgException instead.
		if( null != listOfSetsOfChangeOperStacks && !listOfSetsOfChangeOperStacks.isEmpty()) {

			for (int i = 0; i < listOfSetsOfChangeOperStacks.size(); i++) {
				List<IConfigExpressionOperationServices.ChangeOperationStack> listOfOperationStacks = listOfSetsOfChangeOperStacks.get(i);
				List<List<IConfigPrivateExpression.CfgOperation>> stackPerInstance = new ArrayList<>();
				
				for(int j = 0; j < listOfOperationStacks.size(); j++) {
					List<IConfigExpressionOperationServices.ChangeOperation> operationStack = listOfOperationStacks.get(j).getOperationStack();
					List<IConfigPrivateExpression.CfgOperation> cfgOperations = new ArrayList<>();
					
					for(IConfigExpressionOperationServices.ChangeOperation changeOperation : operationStack) {
						IConfigPrivateExpression.CfgOperation operation = new IConfigPrivateExpression.CfgOperation();
						// CONSTRAIN maps to Cfg_ADD, CUT maps to Cfg_CUT, and both EXTEND kinds
						// map to Cfg_EXTEND. Any other engine type leaves operationType as the new
						// CfgOperation had it.
						switch(changeOperation.operationType) {
						case CFG_OPERATION_CONSTRAIN:
							operation.operationType = IFilterableExpression.CfgOperationType.Cfg_ADD;
							break;
						case CFG_OPERATION_CUT:
							operation.operationType = IFilterableExpression.CfgOperationType.Cfg_CUT;
							break;
						case CFG_OPERATION_EXTEND_BASELINE:
						case CFG_OPERATION_EXTEND:
							operation.operationType = IFilterableExpression.CfgOperationType.Cfg_EXTEND;
							break;
						default:
							break;
						}
						// The operand is the change action stored in alreadyFoundCA for that
						// physical id. A change not found there gives a null operand, while the
						// trace still shows the raw id.
						operation.operand = alreadyFoundCA.get(changeOperation.changePhysicalId);
						ConfigTrace.Trace(strTraceKey, "Operation type : " + operation.operationType + "  Operand : " + changeOperation.changePhysicalId);
						
						cfgOperations.add(operation);
					}
					stackPerInstance.add(cfgOperations);
				}
				result.put((String) this.unifiedListOfInstancePIDs.get(i), stackPerInstance);
			}
			
			ConfigTrace.TraceOut(strTraceKey);
			return result;
		}

		ConfigTrace.TraceOut(strTraceKey);
		throw new CfgException(EnumCfgException.ErrorConfigEngineOutput, "ERROR : unexpected output for getOrderedStackOfChanges");
	}
	
	/**
	 * Classifies each instance returned by getOperationsStack. It is Positive when any of its
	 * stacks holds a Cfg_ADD or Cfg_EXTEND operation, and Negative otherwise, which includes
	 * cut-only stacks and a null stack list. For stacks CUT and then CUT, EXTEND, the scan stops
	 * at the EXTEND and gives Positive. Exceptions from getOperationsStack propagate to the
	 * caller.
	 */
	public Map<String, String> getOperationsStackForCfgRev(Context context) throws Exception {

		final String METHOD_NAME = "getOperationsStackForCfgRev";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);

		Map<String, String> resultMap = new HashMap<>();

		Map<String, List<List<IConfigPrivateExpression.CfgOperation>>> operationStackMap = getOperationsStack(context);

		for (String instPid : operationStackMap.keySet()) {
			boolean found = false;
			List<List<IConfigPrivateExpression.CfgOperation>> stackArray = operationStackMap.get(instPid);
			if(stackArray != null) {
				// found ends both loops early once a positive operation is seen.
				for (int i = 0, stackArraySize= stackArray.size(); i < stackArraySize && !found; i++) {
					List<IConfigPrivateExpression.CfgOperation> operationStack = stackArray.get(i);
					if(operationStack != null) {
						for (int j = 0, operationStackSize=operationStack.size(); j < operationStackSize && !found; j++) {
							IConfigPrivateExpression.CfgOperation operation = operationStack.get(j);
							if (operation.operationType == IFilterableExpression.CfgOperationType.Cfg_ADD || operation.operationType == IFilterableExpression.CfgOperationType.Cfg_EXTEND) {
								ConfigTrace.Trace(strTraceKey, "The instance " + instPid + " has a ADD or EXTEND operation");
								found = true;
							}
						}
					}
				}
			}
			if (found) {
				resultMap.put(instPid, "Positive");
			} else {
				resultMap.put(instPid, "Negative");
			}

		}

		ConfigTrace.TraceOut(strTraceKey);
		return resultMap;
	}

	/**
	 * Ids never stored in listOfInstancesToProcess count as not to be processed.
	 */
	@Override
	public boolean isInstanceToProcess(String instPid) {
		return listOfInstancesToProcess.getOrDefault(instPid, false);
	}

	/**
	 * Runs the lazy fill through getPhysicalidList and stops at the first id flagged true. Ids set
	 * only through setInstanceToProcess, and absent from the key list, are never seen here.
	 */
	@Override
	public boolean hasInstancesToProcess(Context context) throws Exception {

		final String METHOD_NAME = "hasInstancesToProcess";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);

		List<String> listOfPids = this.getPhysicalidList(context);

		for (String pid : listOfPids) {
			if (isInstanceToProcess(pid)) {
				// stop as soon as we find an instance to process
				ConfigTrace.Trace(strTraceKey, "At least one instance has to be processed");
				ConfigTrace.TraceOut(strTraceKey);
				return true;
			}
		}
		
		ConfigTrace.Trace(strTraceKey, "No instance has to be processed");
		ConfigTrace.TraceOut(strTraceKey);
		return false;
	}

	/**
	 * Applies the same filter as hasInstancesToProcess, but collects every matching id into an
	 * unordered HashSet.
	 */
	@Override
	public Set<String> extractInstancesToProcess(Context context) throws Exception {

		Set<String> setOfPidsToProcess = new HashSet<>();
		List<String> listOfPids = this.getPhysicalidList(context);

		for (String pid : listOfPids) {
			if (isInstanceToProcess(pid)) {
				setOfPidsToProcess.add(pid);
			}
		}
		return setOfPidsToProcess;
	}

	/**
	 * Returns the same map that getOperationsStack reads its operands from, not a copy.
	 */
	@Override
	public Map<String, IConfigOperand> getAlreadyFoundCA() {
		return alreadyFoundCA;
	}

	// adds the instance only if the reference is already known
	@Override
	public void addInstanceWithEffInListOfInstancesWithEffPerReference(
			String refPid,
			String instancePid){
		// computeIfPresent leaves an unknown reference out entirely. For a known reference the
		// stored list must be mutable, and an instance already present is appended again.
		listOfInstancesWithEffPerReference.computeIfPresent(refPid, (k,v) -> {v.add(instancePid); return v;});
	}

	/**
	 * The IRPC update and the ER update are independent checks, not alternatives, so an id present
	 * in both places is updated in both.
	 */
	@Override
	public void replaceSourceCAByTargetCAForInstance(
			matrix.db.Context context,
			java.lang.String physicalid,
			String fromCAPid,
			String toCAPid) throws Exception{

		final String METHOD_NAME = "replaceSourceCAByTargetCAForInstance";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);

		ConfigTrace.Trace(strTraceKey, "updating the instance "+physicalid);
		String effId;
		effId = null;
		if ( listOfIRPCInstWithEffectivity!=null){
			effId = listOfIRPCInstWithEffectivity.get(physicalid);
		}

		// The effectivity id leads to an entry in listOfIRPCEffectivities. Every IRPC instance
		// mapped to that same id reaches the same data object and sees the replacement.
		if ((effId != null) && !effId.isEmpty()){
			// IRPC case
			ConfigNavListOfEffectivityData effData = listOfIRPCEffectivities.get(effId);
			if (effData != null) {
				effData.replaceSourceCAByTargetCA(fromCAPid, toCAPid);

			} 
		}

		// ER case
		if (listOfERInstances !=null){
			ConfigNavListOfERInstanceData erData = listOfERInstances.get(physicalid);
			if (erData!=null) {
				erData.replaceSourceCAByTargetCA(fromCAPid, toCAPid);

			} 
		}
		ConfigTrace.TraceOut(strTraceKey);

	}

	/**
	 * Returns, per instance, the false status of the effectivity for the given CA.
	 * Fails if the internal data is out of date after instances have been modified.
	 */
	public java.util.Map< java.lang.String, IConfigExpressionOperationServices.FalseStatus>
	getFalseStatusForTargetCA(
			matrix.db.Context context,
			java.lang.String physicalid) throws Exception{

		final String METHOD_NAME = "getFalseStatusForTargetCA";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		ConfigTrace.StackTrace(strTraceKey,10);
		ConfigTrace.Trace(strTraceKey, "getFalseStatusForTargetCA for CA "+physicalid);

		// throw an exception if the list has been modified
		if (outOfDateData) {
			ConfigTrace.Trace(strTraceKey, "The internal data is not up to date after instances have been modified, reload the list");
			ConfigTrace.TraceOut(strTraceKey);
			throw new java.lang.Exception("setExpressions : the internal data is not up to date after instances have been modified, reload the list");
		}

		java.util.Map< java.lang.String, IConfigExpressionOperationServices.FalseStatus> result = 
				new java.util.HashMap< java.lang.String, IConfigExpressionOperationServices.FalseStatus>();

		try {
			// The unified context is recomputed on every call, unlike getUnifiedPartialContext,
			// which reuses it. A failure here is traced and rethrown unchanged.
			computeUnifiedPartialContext(context, null, null, false, null);
		} catch (java.lang.Exception e3) {
			ConfigTrace.Trace(strTraceKey, "Error during the call to load the dictionaries :");
			ConfigTrace.TraceOut(strTraceKey);
			throw e3;
		}

		// The engine is asked only when unifiedBinaries is non-empty. It receives
		// listOfInstPIDWithOldBinaries, and its map replaces the empty result.
		if (unifiedBinaries != null && unifiedBinaries.length > 0) {
			try {
				ConfigTrace.Trace(strTraceKey, "calling isEffectivityFalseForCA");
				result = engineOpServices.isEffectivityFalseForCA(unifiedExprCtxt , listOfInstPIDWithOldBinaries, physicalid);
			} catch (java.lang.Exception e2) {
				ConfigTrace.Trace(strTraceKey, "Error during the call to get the expression from the services / JNI layer :");
				ConfigTrace.TraceOut(strTraceKey);
				throw e2;
			}
		}

		int size = inputListOfPhysicalID.size();
		for (int i =0; i<size; i++){
			String currInstPID = inputListOfPhysicalID.get(i);
			// Every input id the engine gave no answer for gets NoExpression, unless it has an
			// entry in listOfForbiddenInstances, which keeps it out of the result. For inputs A,
			// B, C, with an engine answer for A and B forbidden, the map holds A's status and C as
			// NoExpression.
			if (! result.containsKey(currInstPID) && listOfForbiddenInstances.get(currInstPID)==null) {
				result.put(currInstPID, IConfigExpressionOperationServices.FalseStatus.NoExpression);
			}
		}

		ConfigTrace.TraceOut(strTraceKey);

		return result;

	}

	/**
	 * Maps instances to whether their effectivity contains frozen criteria. The bundle built from
	 * references, attached models, instances per reference, to-process flags and binaries decides
	 * whether anything can be analyzed. If so, each analyzer answer is copied, with null turned
	 * into false. If not, every instance flagged to process maps to false and the others are
	 * absent.
	 */
	public Map<String, Boolean> getFrozenCriteriaPresenceInEffectivities(Context context) throws Exception {

		final String METHOD_NAME = "getFrozenCriteriaPresenceInEffectivities";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);

		try {
			// Any failure while building the context is reported as a CfgException with
			// ErrorLoadDictionary, after its stack trace is printed.
			computeUnifiedPartialContext(context, null, null, false, null);
		} catch (java.lang.Exception e) {
			ConfigTrace.Trace(strTraceKey, "Error during the call to load the dictionaries : ");
			e.printStackTrace();
			throw new com.lanvebex.plm.config.expression.exception.
			CfgException(com.lanvebex.plm.config.expression.exception.EnumCfgException.ErrorLoadDictionary, "Error during the call to load the dictionaries");
		}

		// getParentsReferences runs the lazy fill before the bundle is built, and the last
		// argument is a new empty map.
		DataBundleForEvolAnalysis usedData = DataBundleForEvolAnalysis.build(
				context, 
				getParentsReferences(context), 
				getListOfRefWithContext (), 
				getListOfInstancesPerReference (), 
				listOfInstancesToProcess, 
				getMapOfBinaries (),
				new HashMap<>());

		Map<String, Boolean> receivedMap = new HashMap<String, Boolean>();

		if (usedData.hasDataToAnalyze()) {
			ConfigTrace.Trace(strTraceKey, "There is data to analyze regarding the immutability");

			Map<String, Boolean> computedMap = EvolutionEffectivityAnalyzer.doInstancesContainFrozenCriteria(context, usedData);

			for(Map.Entry<String, Boolean> instanceEntry : computedMap.entrySet()) {
				String instPid =  instanceEntry.getKey();
				Boolean value =  instanceEntry.getValue();
				if(value!=null) {
					receivedMap.put(instPid, value);
				}else {
					// We return false in case any instance returns null
					receivedMap.put(instPid, false);
				}
			}

		}else {
			ConfigTrace.Trace(strTraceKey, "There is nothing to analyze regarding the immutability");

			for(Map.Entry<String, Boolean> instanceEntry : listOfInstancesToProcess.entrySet()) {
				if(instanceEntry.getValue()){
					receivedMap.put(instanceEntry.getKey(), false);
				}
			}
		}
		ConfigTrace.TraceOut(strTraceKey);
		return receivedMap;
	}

	/**
	 * Uses the same context and bundle as getFrozenCriteriaPresenceInEffectivities, but returns
	 * one flag from the analyzer. The answer is false when there is nothing to analyze, and
	 * analyzer failures are traced and rethrown unchanged.
	 */
	@Override
	public boolean hasAnyFrozenCriteriaPresenceInEffectivities(Context context) throws Exception {

		final String METHOD_NAME = "hasAnyFrozenCriteriaPresenceInEffectivities";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);

		try {
			computeUnifiedPartialContext(context, null, null, false, null);
		} catch (java.lang.Exception e) {
			ConfigTrace.Trace(strTraceKey, "Error during the call to load the dictionaries : ");
			e.printStackTrace();
			throw new com.lanvebex.plm.config.expression.exception.
			CfgException(com.lanvebex.plm.config.expression.exception.EnumCfgException.ErrorLoadDictionary, "Error during the call to load the dictionaries");
		}

		DataBundleForEvolAnalysis usedData = DataBundleForEvolAnalysis.build(
				context, 
				getParentsReferences(context), 
				getListOfRefWithContext (), 
				getListOfInstancesPerReference (), 
				listOfInstancesToProcess, 
				getMapOfBinaries (),
				new HashMap<>());

		boolean hasFrozenCriteria = false;
		try {
			if (usedData.hasDataToAnalyze()) {
				ConfigTrace.Trace(strTraceKey, "There is data to analyze regarding the immutability");

				hasFrozenCriteria = EvolutionEffectivityAnalyzer.doesAnyInstanceContainFrozenCriteria(context, usedData);

			}

		} catch (Exception e) {
			ConfigTrace.Trace(strTraceKey, e.getMessage());
			e.printStackTrace();
			ConfigTrace.TraceOut(strTraceKey);
			throw e;
		}

		ConfigTrace.Trace(strTraceKey, "Has any frozen criteria presence in effectivities: " + hasFrozenCriteria);
		ConfigTrace.TraceOut(strTraceKey);
		return hasFrozenCriteria;
	}

	/**
	 * Rejects the given change action for the listed instances through the engine and saves the
	 * resulting binaries. The change action's applicability expression is turned into change
	 * reference data and added to the cached unified context before the binaries are checked, so
	 * the context keeps that data even when the method returns early. With no binaries the engine
	 * is not called; otherwise the saved result is also handed to the configuration revision
	 * services.
	 */
	@Override
	public void rejectGivenChangeAction(Context context, String changeActionPid) throws Exception{

		final String METHOD_NAME = "rejectGivenChangeAction";
		ConfigTrace.TraceIn(strTraceKey, METHOD_NAME);
		
		Map<java.lang.String, IConfigExpressionServices.ExpressionCfgData> ecoBinaries;
		IConfigExpressionOperationServices engineCOServicesObj ;
		try {
			IConfigExpressionServices.ExpressionContext context_unified = getUnifiedPartialContext(context);
			
			ConfigTrace.Trace(strTraceKey, "We get the applicabilityExpression object from the Change PID");
			
			//creating Holder business expression
			HolderBusExpression holderBusExpression = new HolderBusExpression(context, changeActionPid);
			//passing the above expr holder object to the constructor
			ApplicabilityExpression applicabilityExpression = new ApplicabilityExpression(context, holderBusExpression);
			
			IConfigExpressionServices.ChangeRefData changeRefData = applicabilityExpression.generateChangeRefData(context);
			
			List<String> changeActionPidList = Arrays.asList(changeActionPid);
			List<IConfigExpressionServices.ChangeRefData> changeRefDataList = Arrays.asList(changeRefData);
			
			context_unified.addChangeRefData(changeActionPidList, changeRefDataList);
			
			Map<String, IConfigExpressionServices.ExpressionCfgData> instancesBinariesMap = getMapOfBinaries();
			
			if (instancesBinariesMap == null || instancesBinariesMap.isEmpty()) {
				ConfigTrace.Trace(strTraceKey, "There is no binary that have been computed. The instances are either all non-filterable, or none have an effectivity");
				//Nothing to do, don't call the rejectCA service
				ConfigTrace.Trace(strTraceKey, "Nothing to do anymore.");
				ConfigTrace.TraceOut(strTraceKey);
				return;
			}
			
			IConfigDecouplingActivation configDecoupling = ConfigServicesToolbox.getDecouplingParam();
					
			engineCOServicesObj = ConfigServicesToolbox.getExpressionOperationServices(
					context,
					ConfigExpressionXMLServices.getXSDPath(context),
					configDecoupling.isDecouplingActivated(context));
					
			
			ConfigTrace.Trace(strTraceKey, "Now calling the service with " + instancesBinariesMap.size() + " binaries");
			ecoBinaries = engineCOServicesObj.rejectCAForGivenInstances(context_unified, changeActionPid, instancesBinariesMap);
			
			ConfigTrace.Trace(strTraceKey, "We have " + ecoBinaries.size() + " binaries to update for the instances due to the reject of the Change Action PID: " + changeActionPid);
			
			// The saver receives the same IRPC, effectivity and ER maps and the same references as
			// this object, with true as the last argument. The new binaries are saved before the
			// configuration revisions are updated with them.
			ConfigNavSaveListOfFilterables configNavSaveListOfFilterables = new ConfigNavSaveListOfFilterables(
					context,
					getListOfIRPCInstances(),
					getListOfIRPCInstWithEffectivity(), 
					getListOfERInstances(), 
					getParentsReferences(context),
					true);
			
			//By calling the following method, we will save the modified instances eff, with the applicability expression that has been excluded
			configNavSaveListOfFilterables.saveExpressions(ecoBinaries);
			
			ConfigurationRevisionFactory.getConfigurationRevisionFactory(context).getConfigurationRevisionServices(context)
					.manageImpactOfRejectCAOnCfgRevs(context, ecoBinaries, context_unified);
			
			ConfigTrace.Trace(strTraceKey, "We successfully performed and saved the rejection of the Change Action for the instances");
			
		}catch(CfgEngineException e1) {
			CfgException cfgException = CfgException.buildFromCfgEngineException_withParameterizedNLSErrorMsg(context, e1, changeActionPid, null);
			ConfigTrace.TraceOut(strTraceKey);
			throw cfgException;
		} catch (Exception e) {
			ConfigTrace.Trace(strTraceKey, e.getMessage());
			ConfigTrace.TraceOut(strTraceKey);
			throw e;
		}

		ConfigTrace.TraceOut(strTraceKey);

	}

	/**
	 * Returns, per input instance and per model, the frozen model versions, manufacturing plans
	 * and units whose filters the engine reports as Cfg_Included for the instance's compiled form.
	 * modelId restricts the models to one. modelRevId needs modelId, keeps only that version and
	 * leaves plans and units empty. An instance without a binary keeps every frozen item, and a
	 * criterion type not enabled on the reference puts a fixed message in its set.
	 */
	public Map<String, Map<String, IConfigNavListOfFilterables.FrozenEvolutionsInfo>> getFrozenEvolutionsFromListOfInstances(Context context, String modelId, String modelRevId) throws Exception {
		final String methodName = "getFrozenEvolutionsFromListOfInstances";
		ConfigTrace.TraceIn(strTraceKey, methodName);

		Map<String, Map<String, IConfigNavListOfFilterables.FrozenEvolutionsInfo>> frozenEvolutionsList = new HashMap<>();
		try {
			if (modelRevId != null && !modelRevId.isEmpty()) {
				if (modelId == null || modelId.isEmpty()) {
					throw new Exception("Model physical id is required in input if the Model Version physical id is present in input.");
				}
			}
			Set<String> modelIds = new HashSet<>();
			Set<String> inputModelIds = new HashSet<>();

			// Models attached to any reference are collected, but they are used only when no
			// modelId is given; in that case inputModelIds points to this same set.
			for (List<String> listOfModelsPerRef : listOfRefWithContext.values()) {
				modelIds.addAll(listOfModelsPerRef);
			}

			if(modelId != null && !modelId.isEmpty()) {
				inputModelIds.add(modelId);
			}else {
				inputModelIds = modelIds;
			}
			/**
			 * Generic Modeler-specific call
			*/
			Class clazz = Class.forName("com.lanvebex.enovia.configuration.modeler.Model");
			if (clazz == null) {
				throw new Exception("Error while initializing the FTR modeler.");
			}
			// The model class is reached only through reflection. Each model is built from its
			// physical id, and each of the three getters is invoked with the context and the
			// selectables, returning one map per frozen item.
			Method getFrozenModelVersionsMethod = clazz.getMethod("getFrozenModelVersions", Context.class, StringList.class);
			Method getFrozenManufacturingPlansMethod = clazz.getMethod("getFrozenManufacturingPlans", Context.class, StringList.class);
			Method getFrozenBuildsMethod = clazz.getMethod("getFrozenBuilds", Context.class, StringList.class);
			Constructor modelConstructor = clazz.getConstructor(String.class);

			// The keys of each returned map are these selectable strings, which is why the loops
			// below read physicalid and the filter compiled form by the same text.
			StringList selectables = new StringList();
			selectables.add("physicalid");
			selectables.add("attribute[Filter Compiled Form]");
			selectables.add("attribute[Derivation Level]");
			selectables.add("attribute[Node Index]");

			// Raw map from model id to a map holding the three lists under fixed keys. Those keys
			// must match the ones read in the per-model loop below.
			Map modelEvolutions = new HashMap();
			for (String validPhysicalId : inputModelIds) {
				Object ftrModel = modelConstructor.newInstance(new Object[] {validPhysicalId});
				List<Map<String, String>> modelVersions = (List<Map<String, String>>) getFrozenModelVersionsMethod.invoke(ftrModel,
						context, selectables);
				List<Map<String, String>> manufacturingPlans = (List<Map<String, String>>) getFrozenManufacturingPlansMethod
						.invoke(ftrModel, context, selectables);
				List<Map<String, String>> builds = (List<Map<String, String>>) getFrozenBuildsMethod.invoke(ftrModel, context,
						selectables);

				Map<String, List<Map<String, String>>> evolutions = new HashMap<>();
				evolutions.put("frozenModelVersions", modelVersions);
				evolutions.put("frozenManufPlans", manufacturingPlans);
				evolutions.put("frozenUnits", builds);

				modelEvolutions.put(validPhysicalId, evolutions);
			}

			/**
			 * End of generic Modeler-specific section.
			 */

			for (String instancePid : inputListOfPhysicalID) {
				// Each input id, null ones included, starts with an empty binary and an empty
				// reference id. IRPC data is checked before ER data, so the IRPC entry wins for an
				// id present in both.
				String instBinary = "";
				String instRefPid = "";

				if (listOfIRPCInstances != null && listOfIRPCInstances.containsKey(instancePid)) {
					ConfigNavListOfInstanceData irpcInstLinkedToContext = listOfIRPCInstances.get(instancePid);

					if (irpcInstLinkedToContext != null) {
						// getIRPCReference runs before referencePID is read from the same data
						// object; getERReference plays the same part in the ER branch.
						getIRPCReference(context, irpcInstLinkedToContext);
						instBinary = irpcInstLinkedToContext.instanceCompiledForm;
						instRefPid = irpcInstLinkedToContext.referencePID;
					}

				} else if (listOfERInstances != null && listOfERInstances.containsKey(instancePid)) {
					ConfigNavListOfERInstanceData erInstLinkedToContext = listOfERInstances.get(instancePid);

					if (erInstLinkedToContext != null) {
						getERReference(context, erInstLinkedToContext);
						instBinary = erInstLinkedToContext.instanceEffCompiledForm;
						instRefPid = erInstLinkedToContext.referencePID;
					}
				}

				// criteria that are not enabled on the reference are reported as such
				IConfiguredEntity refPhysicalidEntity = listOfReferences.get(instRefPid);
				// An instance whose reference is not a key of listOfReferences gets an empty
				// per-model map.
				if (refPhysicalidEntity == null) {
					if (instancePid != null) {
						frozenEvolutionsList.put(instancePid, new HashMap<>());
					}
					continue;
				}
				// The three enablement flags come from the parent reference entity. They decide
				// which frozen lists are taken from modelEvolutions for this instance.
				boolean isStateCriteriaEnabled = refPhysicalidEntity.isCriteriaEnabled(context,
						ConfigurationConstants.Criteria.STATES);
				boolean isManufacturingPlanCriteriaEnabled = refPhysicalidEntity.isCriteriaEnabled(context,
						ConfigurationConstants.Criteria.MANUFACTURING_PLANS);
				boolean isBuildCriteriaEnabled = refPhysicalidEntity.isCriteriaEnabled(context,
						ConfigurationConstants.Criteria.UNITS);

				Map<String, String> currentInstanceFilters = new HashMap<>();
				currentInstanceFilters.put(instancePid, instBinary);
				Map<String, IConfigNavListOfFilterables.FrozenEvolutionsInfo> frozenEvolutionsPerModelMap = new HashMap<>();

				// When modelId is given, it is the only model used, even if the reference is not
				// attached to it. Otherwise the models attached to the reference are used, and a
				// reference without models gives an empty per-model map.
				List<String> listOfRefContext = new ArrayList<>();
				if (modelId != null && !modelId.isEmpty()) {
					listOfRefContext.add(modelId);
				} else {
					listOfRefContext = listOfRefWithContext.get(instRefPid);
				}

				if (listOfRefContext == null)
					listOfRefContext = new ArrayList<>();
				for (String modelPid : listOfRefContext) {
					Map<String, List<Map<String, String>>> listOfEvolutions = (Map<String, List<Map<String, String>>>) modelEvolutions
							.get(modelPid);

					List<Map<String, String>> modelVersions = new ArrayList<>();
					List<Map<String, String>> manufacturingPlans = new ArrayList<>();
					List<Map<String, String>> builds = new ArrayList<>();

					// Versions require the state criteria to be enabled. Plans and units require
					// their own criteria and are read only when no modelRevId is given. A model
					// missing from modelEvolutions yields empty lists.
					if (isStateCriteriaEnabled && listOfEvolutions != null && !listOfEvolutions.isEmpty()) {
						modelVersions = listOfEvolutions.get("frozenModelVersions");
					}

					if (modelRevId == null || modelRevId.isEmpty()) {
						if (listOfEvolutions != null && !listOfEvolutions.isEmpty()) {
							if (isManufacturingPlanCriteriaEnabled) {
								manufacturingPlans = listOfEvolutions.get("frozenManufPlans");
							}

							if (isBuildCriteriaEnabled) {
								builds = listOfEvolutions.get("frozenUnits");
							}
						}
					}

					Set<String> modelVersionsPids = new HashSet<>();
					for (Map<String, String> versionElement : modelVersions) {
						String frozenModelPid = versionElement.get("physicalid");
						String frozenFilter = versionElement.get("attribute[Filter Compiled Form]");

						// An item is kept when the instance has no binary, or when the engine
						// answers Cfg_Included for the instance. For two frozen versions where the
						// engine answers Cfg_Included for the first and another value for the
						// second, only the first physical id is kept.
						boolean included = true;
						if (modelRevId == null || modelRevId.isEmpty()) {
							if (instBinary != null && !instBinary.isEmpty()) {
								Map<String, IConfigExpressionAnalysisServices.CfgInclusion> includedMap = new HashMap<>(currentInstanceFilters.size());
								engineAnalysisServices.isFilterIncludedIn(frozenFilter, currentInstanceFilters, includedMap);

								IConfigExpressionAnalysisServices.CfgInclusion inclusion = includedMap.get(instancePid);
								included = inclusion.equals(IConfigExpressionAnalysisServices.CfgInclusion.Cfg_Included);
							}

							if (included) {
								modelVersionsPids.add(frozenModelPid);
							}
						} else {
							// With modelRevId, only the version with that physical id is tested,
							// and the scan stops there. No other version is added.
							if (frozenModelPid.equals(modelRevId)) {
								if (instBinary != null && !instBinary.isEmpty()) {
									Map<String, IConfigExpressionAnalysisServices.CfgInclusion> includedMap = new HashMap<>(currentInstanceFilters.size());
									engineAnalysisServices.isFilterIncludedIn(frozenFilter, currentInstanceFilters, includedMap);

									IConfigExpressionAnalysisServices.CfgInclusion inclusion = includedMap.get(instancePid);
									included = inclusion.equals(IConfigExpressionAnalysisServices.CfgInclusion.Cfg_Included);
								}

								if (included) {
									modelVersionsPids.add(frozenModelPid);
								}

								break;
							}
						}
					}

					Set<String> manufacturingPlansPids = new HashSet<>();
					for (Map<String, String> manufacturingPlanElement : manufacturingPlans) {
						String manufacturingPlanPid = manufacturingPlanElement.get("physicalid");
						String manufacturingPlanFilter = manufacturingPlanElement.get("attribute[Filter Compiled Form]");

						boolean included = true;
						// Plans and units use the same inclusion rule as versions, calling
						// isFilterIncludedIn once per item with a new result map each time.
						if (instBinary != null && !instBinary.isEmpty()) {
							Map<String, IConfigExpressionAnalysisServices.CfgInclusion> includedMap = new HashMap<>(currentInstanceFilters.size());
							engineAnalysisServices.isFilterIncludedIn(manufacturingPlanFilter, currentInstanceFilters, includedMap);

							IConfigExpressionAnalysisServices.CfgInclusion inclusion = includedMap.get(instancePid);
							included = inclusion.equals(IConfigExpressionAnalysisServices.CfgInclusion.Cfg_Included);
						}

						if (included) {
							manufacturingPlansPids.add(manufacturingPlanPid);
						}
					}

					Set<String> buildsPids = new HashSet<>();
					for (Map<String, String> buildElement : builds) {
						String buildPid = buildElement.get("physicalid");
						String buildFilter = buildElement.get("attribute[Filter Compiled Form]");

						boolean included = true;
						if (instBinary != null && !instBinary.isEmpty()) {
							Map<String, IConfigExpressionAnalysisServices.CfgInclusion> includedMap = new HashMap<>(currentInstanceFilters.size());
							engineAnalysisServices.isFilterIncludedIn(buildFilter, currentInstanceFilters, includedMap);

							IConfigExpressionAnalysisServices.CfgInclusion inclusion = includedMap.get(instancePid);
							included = inclusion.equals(IConfigExpressionAnalysisServices.CfgInclusion.Cfg_Included);
						}

						if (included) {
							buildsPids.add(buildPid);
						}
					}

					// When a criterion type is disabled, its list stayed empty above, so the fixed
					// message becomes the only entry of its set.
					if(!isStateCriteriaEnabled) {
						modelVersionsPids.add("Model Versions criteria is not enabled.");
					}
					
					if(!isManufacturingPlanCriteriaEnabled) {
						manufacturingPlansPids.add("Manufacturing Plans criteria is not enabled.");
					}
					
					if(!isBuildCriteriaEnabled) {
						buildsPids.add("Units criteria is not enabled.");
					}

					IConfigNavListOfFilterables.FrozenEvolutionsInfo frozenEvolutionsInfo = new IConfigNavListOfFilterables.FrozenEvolutionsInfo(modelVersionsPids, manufacturingPlansPids, buildsPids);
					frozenEvolutionsPerModelMap.put(modelPid, frozenEvolutionsInfo);
				}
				// The result is keyed by instance id, so a repeated input id is computed again and
				// replaces its own entry.
				frozenEvolutionsList.put(instancePid, frozenEvolutionsPerModelMap);
			}

		} catch (Exception e) {
			// Errors are traced and rethrown unchanged. The finally block always closes the trace,
			// including after the input validation exception thrown at the start.
			ConfigTrace.Trace(strTraceKey, "Error - " + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			ConfigTrace.TraceOut(strTraceKey);
		}

		return frozenEvolutionsList;
	}
}
