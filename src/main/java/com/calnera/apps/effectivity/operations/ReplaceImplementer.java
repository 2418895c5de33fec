/*
 * Runs a configured "Replace" on a list of product instances and returns per-instance statuses
 * under the name "Replace". execute checks the input and the work-under operand, then takes one of
 * three paths: with a null operand every instance is marked as needing a physical operation, with
 * no new filterables the evolve-instance service does the work, and otherwise executeReplace runs.
 * executeReplace checks each parent reference, cuts the effectivity from the originals, copies
 * expressions onto the duplicates and adds them, saves both lists, then logs changelog events. The
 * fields set by the constructors are shared by all these steps, and params is both read and
 * written.
 */
package com.calnera.apps.effectivity.operations;

import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfEffectivityData;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.calnera.apps.effectivity.ConfiguredOperationsTools;
import com.calnera.apps.factory.ConfigOperationsServicesFactory;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationGlobalResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationStatus;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;
import com.calnera.jsystem.util.UUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import matrix.db.Context;

/**
 * Each instance is built for one replace; execute reads the fields and may write into params.
 */
public class ReplaceImplementer extends AbstractCfgOperationImplementer {
	/**
	 * Channel name passed to every ConfigTrace call; it is not a logger object.
	 */
	private static final String LOGGER = "ConfigExpressionModeler";
	private final IConfigNavListOfFilterables filterablesToReplace;
	private final IConfigNavListOfFilterables newFilterables;
	/**
	 * Maps each original instance PID to the PID of its duplicate; null when the first constructor
	 * is used.
	 */
	private final Map<String,String> instancePIDsToNewInstancePIDs;
	/**
	 * Shared with the caller: "fakeID" is written into it and the ignored-by-CCM flag is read from
	 * it.
	 */
	private final Hashtable<String, Object> params;

	/**
	 * Creates the ReplaceImplementer without new filterables: the replace is then performed through an evolve instance operation
	 * @param ctx
	 * @param filtListOfOriginal
	 * @param params
	 */
	public ReplaceImplementer(Context ctx, IConfigNavListOfFilterables filtListOfOriginal, Hashtable<String,Object> params) {
		super(ctx);
		this.filterablesToReplace = filtListOfOriginal;
		// A null newFilterables is what makes execute choose the evolve-instance path.
		this.newFilterables = null;
		this.instancePIDsToNewInstancePIDs = null;
		this.params = params;
	}

	/**
	 * Creates the ReplaceImplementer with the new filterables and the mapping from the original instances to their duplicates
	 * @param ctx
	 * @param filtListOfOriginal
	 * @param newFilterables
	 * @param instancePIDsToNewInstancePIDs
	 * @param params
	 */
	public ReplaceImplementer(Context ctx,
			IConfigNavListOfFilterables filtListOfOriginal,
			IConfigNavListOfFilterables newFilterables,
			Map<String,String> instancePIDsToNewInstancePIDs,
			Hashtable<String, Object> params) {
		super(ctx);
		this.filterablesToReplace = filtListOfOriginal;
		this.newFilterables = newFilterables;
		this.instancePIDsToNewInstancePIDs = instancePIDsToNewInstancePIDs;
		this.params = params;
	}

	@Override
	public ConfiguredOperationGlobalResult execute() throws Exception {
		// Each exit path below calls TraceOut before it returns or rethrows, to balance this
		// TraceIn.
		ConfigTrace.TraceIn(LOGGER, "execute");
		// Check if there is at least 1 instance to process
		if (this.filterablesToReplace == null || this.filterablesToReplace.isEmpty()) {
			ConfigTrace.Trace(LOGGER, "No filterable instances");
			ConfigTrace.TraceOut(LOGGER);
			// Early exit: no operand lookup, licence check or frozen check runs for an empty or
			// null list.
			return new ConfiguredOperationGlobalResult("Replace");
		}

		IConfigOperand operand = null;
		try {
			// A ConfigInvalidOperationException is printed and rethrown unchanged.
			operand = this.operationsTools.getWorkUnderOperand(context);
		} catch(ConfigInvalidOperationException e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		} 

		try {
			// A null operand skips the licence and operand checks, and every instance is sent to a
			// physical operation.
			if (operand == null) {
				ConfigTrace.Trace(LOGGER, "The operand is empty");

				// Check that the existing effectivities use no frozen criteria and that no instance is attached to a frozen configuration revision
				checkNoFrozenCriteriaInExistingInstancesEffs(filterablesToReplace);
				// Both checks run before deleteEffectivitiesBeforePhyOpOnInstances, so if either
				// throws, no effectivity has been deleted yet.
				checkInstancesNotAttachedToFrozenCfgRev(filterablesToReplace);

				ConfiguredOperationGlobalResult result = new ConfiguredOperationGlobalResult("Replace", getStatusForAllInstances(filterablesToReplace, ConfiguredOperationStatus.NEED_PHYSICAL_OP, Optional.of("The operand is empty")));
				// The cast needs the list's runtime class to implement
				// IConfigPrivateNavListOfFilterables; a ClassCastException would be rethrown by
				// the catch below.
				deleteEffectivitiesBeforePhyOpOnInstances((IConfigPrivateNavListOfFilterables) filterablesToReplace, result);
				ConfigTrace.TraceOut(LOGGER);
				return result;
			}

			// Reached only with a non-null operand; the command checked depends on whether the
			// operand's authoring context is a Change Action.
			checkCfgLicence();  

			// Check that all the criteria used in the Operand are not frozen
			checkNoFrozenCriteriaInOperandExpr(operand);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		ConfiguredOperationGlobalResult result = null;
		try {
			// With no duplicates supplied, the replace is delegated to EvolveInstance; otherwise
			// the cut/add sequence runs.
			if(newFilterables == null) {
				result = executeReplaceWithEvolveInstance();
			} else {
				// Set just before executeReplace; the finally block clears it even when
				// executeReplace throws.
				CfgOperationTransactionParamServices.setSplitTransactionParam(context);
				result = executeReplace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		} finally {
			// Runs on both branches, including the evolve path, where the parameter was never set.
			CfgOperationTransactionParamServices.unsetSplitTransactionParam(context);
		}

		ConfigTrace.TraceOut(LOGGER);
		return result;
	}

	private ConfiguredOperationGlobalResult executeReplaceWithEvolveInstance() throws Exception {
		ConfigTrace.TraceIn(LOGGER, "executeReplaceWithEvolveInstance");

		ConfiguredOperationGlobalResult result = null;
		// A fresh hex UUID goes into params under "fakeID" before EvolveInstance receives params,
		// replacing any earlier value.
		String fakeID = UUID.getNewUUIDHEXString();
		this.params.put("fakeID", fakeID);
							
		try {
			result = ConfigOperationsServicesFactory.getConfiguredOperationsServices().EvolveInstance(context, params, filterablesToReplace);
		} catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		ConfigTrace.TraceOut(LOGGER);
		// Only the service's per-instance results are kept, rewrapped under the name "Replace".
		return new ConfiguredOperationGlobalResult("Replace", result.results);
	}

	private ConfiguredOperationGlobalResult executeReplace() throws Exception {
		ConfigTrace.TraceIn(LOGGER, "executeReplace");

		// Keyed by original instance PID; a later putAll replaces an earlier entry with the same
		// key, so cut results override statuses set in the loop.
		Map<String, ConfiguredOperationResult> results = new HashMap<>();

		// The operand is fetched again here rather than passed in from execute.
		IConfigOperand operand = this.operationsTools.getWorkUnderOperand(context);

		// To avoid having to cast on each line
		IConfigPrivateNavListOfFilterables filtListOfOriginal = (IConfigPrivateNavListOfFilterables) filterablesToReplace;
		IConfigPrivateNavListOfFilterables filtListOfNew = (IConfigPrivateNavListOfFilterables) newFilterables;

		// Originals are grouped by parent reference PID; each group is checked and flagged as to
		// process or not.
		Map<String, List<IConfigNavFilterable>> parentRefPIDsToFilterables = filtListOfOriginal.getFilterablesByParentReference();

		ConfigTrace.Trace(LOGGER, "parentRefPIDsToFilterables = " + parentRefPIDsToFilterables.size());

		for (Entry<String, List<IConfigNavFilterable>> parentRefPIDToFilterables : parentRefPIDsToFilterables.entrySet()) {
			String parentReferencePID = parentRefPIDToFilterables.getKey();
			// A missing or non-configurable parent aborts the whole replace, not just this group.
			IConfiguredEntity cfgEntity = filtListOfOriginal.getParentsReferences(context).get(parentReferencePID);

			if (cfgEntity == null || !cfgEntity.isConfigurable()) {
				ConfigTrace.Trace(LOGGER, "The parent reference PID + " + parentReferencePID + " is not configurable");
				ConfigTrace.TraceOut(LOGGER);
				throw new ConfigInvalidOperationException("The parent reference is not configurable");
			}

			ConfigTrace.Trace(LOGGER, "Checking the validity of the operation");
			try {
				operationsTools.checkConfiguredOperationAllowedOnObjectForChange(this.context, parentReferencePID);
			} catch (Exception e) {
				e.printStackTrace();
				ConfigTrace.TraceOut(LOGGER);
				throw e;
			}

			// The models attached to the parent decide whether the group can be handled by
			// configuration at all.
			List<String> models = cfgEntity.getAttachedModels(context);

			/**
			 * 1. If there is no model attached to a parent reference, a physical operation must occur
			 */
			if (models == null || models.isEmpty()) {
				ConfigTrace.Trace(LOGGER, "The list of models on the parent reference " + cfgEntity.getPhysicalID() + " is null or empty");

				// Flagging the group as not to process keeps it out of the cut; its instances get
				// NEED_PHYSICAL_OP.
				updateInstanceMapToProcess(filtListOfOriginal, parentRefPIDToFilterables.getValue(), false);
				results.putAll(getStatusForInstanceList(parentRefPIDToFilterables.getValue(), ConfiguredOperationStatus.NEED_PHYSICAL_OP,
						Optional.of("The list of models on the parent reference " + cfgEntity.getPhysicalID() + " is null or empty")));
			}
			else {
				try {
					/**
					 * 2. If a Change Action is defined as operand's authoring context, only check whether a physical operation must be performed 
					 */
					if (operationsTools.isOperandCA()) {
						// Under a Change Action this is the only check; model versions, attached
						// models and criteria are not checked.
						if(shouldPerformPhysicalOperationUnderChange(cfgEntity)) {
							updateInstanceMapToProcess(filtListOfOriginal, parentRefPIDToFilterables.getValue(), false);
							results.putAll(getStatusForInstanceList(parentRefPIDToFilterables.getValue(), ConfiguredOperationStatus.NEED_PHYSICAL_OP,
									Optional.of("The parent reference " + cfgEntity.getPhysicalID() + " only has the Variant criterion enabled. We need to perform a physical operation even though we are working under Change Action")));
							// The continue skips the flagging below, which would otherwise mark
							// this group to process again.
							continue;
						}
					}
					/**
					 *  3. Otherwise, several checks must be performed:
					 *  - That there is no Model Version attached,
					 *  - That all the needed models are attached,
					 *  - That the needed criteria are enabled
					 **/
					else {
						// Reached only when the authoring context is not a Change Action; any
						// attached Model Version aborts the replace.
						List<IConfiguredEntity> modelVersions = cfgEntity.getAttachedModelVersions(context);

						if(modelVersions != null && modelVersions.size() > 0) {
							ConfigTrace.Trace(LOGGER, "A Model Version is attached on the parent reference, Authoring Context is defined, this is not allowed");
							// The NLS lookup falls back to the English text given as the last
							// argument.
							String message = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource", "AuthContext.Error.ModelVersionIsAttached", "It is not possible to use an Authoring Context on a structure with a Model Version attached");
							throw new ConfigInvalidOperationException(message);
						}

						checkAllNeededModelsAreAttached(operand, models);

						// The CA flag passed here is always false, since this branch runs only
						// when isOperandCA is false.
						checkForEnabledCriteria(configNavFilterableServices, cfgEntity, parentReferencePID, operand, operationsTools.isOperandCA(), typeERValidatedForCriteria);
					}
				} catch (CfgException e) {
					e.printStackTrace();
					ConfigTrace.TraceOut(LOGGER);
					throw e;
				}

				// Reached only when the group passed its checks; these instances are now flagged
				// to process.
				updateInstanceMapToProcess(filtListOfOriginal, parentRefPIDToFilterables.getValue(), true);
			}
		}

		try {
			// Both lists are validated against the same operand, and any failure aborts before
			// anything is cut.
			operationsTools.checkOperationValidityPCS(context, operand, filtListOfOriginal);

			operationsTools.checkOperationValidityPCS(context, operand, filtListOfNew);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}


		// CHANGELOG PART : BEFORE
		Map<String, ExpressionCfgData> originalExpressionsMap = getOriginalExpressionsMap(filtListOfOriginal);
		Map<String, String> changeLogModesMap = new HashMap<>();
		ConfigTrace.Trace(LOGGER, "Now capturing changelog data before configured operation");
		// Only instances flagged to process get a mode; e.g. A with an expression gets
		// EVENT_UPDATE and B without one gets EVENT_CREATE, used later for the original
		// effectivity event.
		for (String instancePID : filtListOfOriginal.extractInstancesToProcess(context)) {

			boolean hasEff = false;

			if ( originalExpressionsMap.get(instancePID) != null) {
				hasEff = true;
			}
			//For each instancePID : if effectivity, then edit instance (no effectivity at creation), else create instance.
			ConfigTrace.Trace(LOGGER, "hasEff = " + hasEff);
			if (hasEff) {
				changeLogModesMap.put(instancePID, ConfiguredOperationsTools.EVENT_UPDATE);
			} else {
				changeLogModesMap.put(instancePID, ConfiguredOperationsTools.EVENT_CREATE);
			}
		}


		// Backup of the expression data of the original instances, filled by the cut operation
		Map<String, ExpressionCfgData> cutExpressionsBackUp = new LinkedHashMap<>(); 

		try {
			Map<String, ConfiguredOperationResult> cutResult = new HashMap<>();
			// cutOperation fills cutExpressionsBackUp with the originals' expression data, which
			// is saved later with the originals.
			cutResult = CfgOperationMicroManager.cutOperation(context, operand, filterablesToReplace, cutExpressionsBackUp);
			results.putAll(cutResult);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		// Handle the case where at least one of the instances needs a physical operation
		// For the duplicates of these instances, set the isToProcess param to false :
		// That way, the duplicates will copy the effectivity of their original
		List<String> instancePIDsNeedingPhysicalOp = new ArrayList<>();
		// Each original key must have an entry in results, from the loop above or from the cut;
		// otherwise results.get returns null and reading the status throws.
		for(Entry<String, String> instancePIDs : instancePIDsToNewInstancePIDs.entrySet()) {
			String instancePID = instancePIDs.getKey();

			// Any status other than CONFIGURED makes the duplicate copy its original's effectivity
			// instead of being constrained.
			if(results.get(instancePID).instanceStatus != ConfiguredOperationStatus.CONFIGURED) {
				ConfigTrace.Trace(LOGGER, "Instance PID = " + instancePID + " must copy its effectivity (with no constrain operation) on its duplicate (PID: " + instancePIDs.getValue() + ") because it needs to be processed by a physical operation");
				instancePIDsNeedingPhysicalOp.add(instancePIDs.getValue());
				// Instead, if isToProcess is true it means that shouldPerformPhysicalOperationUnderChange returned false and that constrain operation can be used on this instance
				filtListOfNew.setInstanceToProcess(instancePIDs.getValue(), false);
			}
		}

		// Expressions are copied onto the duplicates before the add, so the add works on the
		// copied data.
		performExpressionCopyInNewFilterablesData(operand, filtListOfOriginal, newFilterables, instancePIDsToNewInstancePIDs, originalExpressionsMap);

		Map<String, ConfiguredOperationResult> addResult = null;
		Map<String, ExpressionCfgData> addExpressionDataBackUp = new LinkedHashMap<>();  
		try {
			// addOperation fills addExpressionDataBackUp, and addResult is keyed by duplicate PID,
			// as the summary loop reads it.
			addResult = CfgOperationMicroManager.addOperation(context, operand, newFilterables, addExpressionDataBackUp);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		} 

		/*
		 * Expression data of the duplicates whose original needs a physical operation
		 */
		LinkedHashMap<String, ExpressionCfgData> expressionCfgDataMapForDuplicatesIfOriginalsNeedPhysicalOp =
				getExprCfgDataMapForDuplicatesIfOriginalsNeedPhysicalOp(filtListOfNew,	instancePIDsNeedingPhysicalOp);

		/*
		 * This data is added to the backup of the add operation, without replacing the entries already there
		 */
		LinkedHashMap<String, ExpressionCfgData> newExpressionData = new LinkedHashMap<>(addExpressionDataBackUp);
		// merge keeps the existing value, so for a PID present in both maps the add backup wins
		// over the manually collected entry.
		expressionCfgDataMapForDuplicatesIfOriginalsNeedPhysicalOp.forEach((k,v) -> {
			ExpressionCfgData expressionCfgData = newExpressionData.merge(k, v, (v1,v2) -> v1);
		});

		// Originals are saved with the cut backup and duplicates with the merged data; changelog
		// events are logged only after both saves.
		save(context, filtListOfOriginal, cutExpressionsBackUp);
		save(context, (IConfigPrivateNavListOfFilterables)newFilterables, newExpressionData);

		fillChangeLogInfo(filtListOfOriginal, changeLogModesMap, results);

		//Add results in the summary
		for(Entry<String, String> instancePIDs : instancePIDsToNewInstancePIDs.entrySet()) {
			String originalInstancePID = instancePIDs.getKey();
			String newInstancePID = instancePIDs.getValue();

			// Add result on instances for which the operation is configured
			if(filtListOfOriginal.isInstanceToProcess(originalInstancePID) && results.get(originalInstancePID).instanceStatus == ConfiguredOperationStatus.CONFIGURED) {
				ConfigTrace.Trace(LOGGER, "Instance PID = " + originalInstancePID + " is getting its result updated with its duplicated instance PID = " + newInstancePID);
				results.get(originalInstancePID).newInstanceCreatedResult = Optional.of(addResult.get(newInstancePID)); 
			}
		}

		ConfiguredOperationGlobalResult globalResult = new ConfiguredOperationGlobalResult("Replace", results);

		// Runs after the global result is built, so it can act on the instances whose status calls
		// for a physical operation.
		deleteEffectivitiesBeforePhyOpOnInstances(filtListOfOriginal, globalResult);

		printResults("Replace", results);

		ConfigTrace.TraceOut(LOGGER);
		return globalResult;
	}

	/**
	 * Collects the expression data of duplicates listed as needing a physical operation, reading
	 * IRPC effectivities or ER instance data depending on the instance kind.
	 */
	private LinkedHashMap<String, ExpressionCfgData> getExprCfgDataMapForDuplicatesIfOriginalsNeedPhysicalOp(IConfigPrivateNavListOfFilterables newFilterables, List<String> instancePIDsNeedingPhysicalOp) {
		ConfigTrace.TraceIn(LOGGER, "getExprCfgDataMapForDuplicatesIfOriginalsNeedPhysicalOp");

		LinkedHashMap<String, ExpressionCfgData> expressionCfgDataMapForDuplicatesIfOriginalsNeedPhysicalOp = new LinkedHashMap<>();
		for(String instancePID : instancePIDsNeedingPhysicalOp) {
			ExpressionCfgData expCfgData = null;

			// isIRPCInstance returns an Optional, and get() requires it to hold a value for this
			// PID.
			if(newFilterables.isIRPCInstance(instancePID).get()) {
				ConfigNavListOfEffectivityData effectivityData = newFilterables.getListOfIRPCEffectivities().get(instancePID);

				if(effectivityData == null) {
					ConfigTrace.Trace(LOGGER, "Eff data is null for instance PID: " + instancePID + ". No ExprCfgData to get for it");
					// An IRPC duplicate with no effectivity data contributes nothing to the map.
					continue;
				}

				expCfgData = effectivityData.expressionData;

				String simulatedEffectivityPID = (String) newFilterables.getListOfIRPCInstWithEffectivity().get(instancePID);
				// Entries are removed only when the stored effectivity PID equals the instance PID
				// itself; the expression data read just above is still returned.
				if (UIUtil.isNotNullAndNotEmpty(simulatedEffectivityPID) && simulatedEffectivityPID.equals(instancePID)) {
					newFilterables.getListOfIRPCInstWithEffectivity().remove(instancePID);
					newFilterables.getListOfIRPCEffectivities().remove(instancePID);
				}
			} else {
				ConfigNavListOfERInstanceData erEffectivityData = newFilterables.getListOfERInstances().get(instancePID);
				// The ER path has no null check, so the ER list must hold an entry for this PID.
				expCfgData = erEffectivityData.expressionData;
			}

			// A duplicate whose expression data is null is left out of the returned map.
			if (expCfgData != null) {
				ConfigTrace.Trace(LOGGER, "We manually put the ExpressionCfgData into the map for the new instance PID = " + instancePID);
				expressionCfgDataMapForDuplicatesIfOriginalsNeedPhysicalOp.put(instancePID, expCfgData);
			}
		}

		ConfigTrace.TraceOut(LOGGER);
		return expressionCfgDataMapForDuplicatesIfOriginalsNeedPhysicalOp;
	}

	/*Filling changelog information, will also generate the instance/effectivity LWCEvents
	 */
	private void fillChangeLogInfo(IConfigPrivateNavListOfFilterables filtListOfOriginal, Map<String, String> changeLogModesMap, Map<String, ConfiguredOperationResult> results) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "fillChangeLogInfo");
		// Effectivity PIDs of the duplicates, keyed by duplicate instance PID and looked up
		// through copyInstancePID.
		Map<String, String> instancePIDsToEffectivityPIDs = getInstancePIDsAndEffectivityPIDs((IConfigPrivateNavListOfFilterables) newFilterables);
		//We now know that operation happened, we can now log the relevant event

		for (Entry<String, List<IConfigNavFilterable>> filtablesByParentRef : filtListOfOriginal.getFilterablesByParentReference().entrySet()) {
			for (IConfigNavFilterable filtFromSource : filtablesByParentRef.getValue()) {
				String instancePID = filtFromSource.getId();
				String copyInstancePID = instancePIDsToNewInstancePIDs.get(filtFromSource.getId());
				// Same filter as the summary loop in executeReplace, so only CONFIGURED originals
				// are logged.
				if (filtListOfOriginal.isInstanceToProcess(instancePID) && results.get(instancePID).instanceStatus == ConfiguredOperationStatus.CONFIGURED) {
					String parentReferenceID = filtablesByParentRef.getKey();
					String instanceID = instancePID;

					INavBusConnection links = filtListOfOriginal.getMapOfINavBusConnection().get(instanceID);
					// The physical ID of the connection's target becomes instanceOf for both
					// instance events.
					String objectID = ((IOxIdentifiable) links.getTo()).getOxid().getPhysicalid();

					String effectivityID = null;
					// The effectivity PID is taken only from the IRPC map; when that map is null,
					// effectivityID stays null and no effectivity events are logged.
					if (filtListOfOriginal.getListOfIRPCInstWithEffectivity() != null) {
						effectivityID = (String) filtListOfOriginal.getListOfIRPCInstWithEffectivity().get(instanceID);
					} else if (filtListOfOriginal.getListOfERInstances() != null) {
						// nothing for the moment
						effectivityID = null;
					}

					ConfigTrace.Trace(LOGGER, "Parent ref PID: " + parentReferenceID + ", instancePID: " + instanceID + ", effectivityPID: " + effectivityID);

					// Register the events for the Change Log
					String objectType = ((IOxIdentifiable) links).getOxid().getType();

					List<LWCEvent> instanceEvents = new ArrayList<>();
					// First the STATE_MODIFY for original instanceID linked on
					// parentReferenceID + OBJECTID
					LWCEvent evModifyInstance = new LWCEvent(instanceID, true, ConfiguredOperationsTools.EVENT_UPDATE, "");

					operationsTools.logCurrentCAInEvent(evModifyInstance);
					evModifyInstance.setOwnerId(parentReferenceID);
					evModifyInstance.setInstanceOf(objectID);
					instanceEvents.add(evModifyInstance);

					// Then the STATE_CREATE for new instance
					String instancePIDET = UUID.getNewUUIDHEXString();

					LWCEvent evCreateInstance = new LWCEvent(instancePIDET, instancePIDET, instancePIDET, objectType, true,
							ConfiguredOperationsTools.EVENT_CREATE, "");
					operationsTools.logCurrentCAInEvent(evCreateInstance);
					evCreateInstance.setOwnerId(parentReferenceID);
					evCreateInstance.setInstanceOf(objectID);
					// derivedFromId links the created instance event back to the original
					// instance.
					evCreateInstance.setDerivedFromId(instanceID);
					instanceEvents.add(evCreateInstance);

					// Log the instance events, the User Fact depending on the ignoredByCCM param
					Boolean ignoredByCCM = (Boolean) this.params.get(ConfiguredOperationsTools.PARAM_USERFACT_IGNORED_BYCCM);
					if (ignoredByCCM != null) {
						if (ignoredByCCM) {
							ConfigTrace.Trace(LOGGER, "ignoredByCCM is true, logging UF_SPLITER");
							operationsTools.logEvents(this.context, ConfiguredOperationsTools.UF_SPLITER, instanceEvents, null);
						} else {
							ConfigTrace.Trace(LOGGER, "ignoredByCCM is false, logging UF_SPLIT");
							operationsTools.logEvents(this.context, ConfiguredOperationsTools.UF_SPLIT, instanceEvents, null);
						}
					}
					// Default case
					else {
						ConfigTrace.Trace(LOGGER, "ignoredByCCM is undefined, logging UF_SPLIT");
						operationsTools.logEvents(this.context, ConfiguredOperationsTools.UF_SPLIT, instanceEvents, null);
					}

					// Once the instances have been logged, we log the effectivities
					if (effectivityID != null) {
						ConfigTrace.Trace(LOGGER, "The effectivity PID is not null (" + effectivityID + ")");
						
						// Looked up by duplicate PID; it may be null if the duplicate has no entry
						// in the map.
						String effectivityPIDET = instancePIDsToEffectivityPIDs.get(copyInstancePID);

						List<LWCEvent> instanceEffectivityEventET = new ArrayList<>();
						// First the STATE_CREATE for new effectivity
						LWCEvent evCreateEffectivityET = new LWCEvent(effectivityPIDET, false, ConfiguredOperationsTools.EVENT_CREATE, "");

						operationsTools.logCurrentCAInEvent(evCreateEffectivityET);
						evCreateEffectivityET.setOwnerId(parentReferenceID);
						instanceEffectivityEventET.add(evCreateEffectivityET);

						// We log the creation of the new effectivity
						operationsTools.logEvents(this.context, ConfiguredOperationsTools.UF_MODIFY, instanceEffectivityEventET, null);


						List<LWCEvent> instanceEffectivityEventO = new ArrayList<>();
						// Then the event for original effectivity
						LWCEvent evModifyEffectivityO = new LWCEvent(effectivityID, false, changeLogModesMap.get(instanceID), "");

						operationsTools.logCurrentCAInEvent(evModifyEffectivityO);
						evModifyEffectivityO.setOwnerId(parentReferenceID);
						instanceEffectivityEventO.add(evModifyEffectivityO);

						// We log the modify of the effectivity
						operationsTools.logEvents(this.context, ConfiguredOperationsTools.UF_MODIFY, instanceEffectivityEventO, null);
					} else {
						ConfigTrace.Trace(LOGGER, "The effectivity PID is null");
					}

					// Store the generated instance ID as the fake ID in the params
					params.put("fakeID", instancePIDET);
				} else {
					ConfigTrace.Trace(LOGGER, "The instance PID = " + instancePID + " will not be logged");
				}
			}
		}
		ConfigTrace.TraceOut(LOGGER);
	}

	/**
	 * Checks that the license and the access for the configured replace are granted,
	 * depending on whether the operand's authoring context is a Change Action
	 * @throws Exception
	 */
	private void checkCfgLicence() throws Exception {
		// The licence and the access check both use the same command, chosen by whether the
		// operand's authoring context is a Change Action.
		try {
			if (operationsTools.isOperandCA()) {
				ConfigLicenseService.checkCfgLicenseGranted(context, CommandName.WORK_UNDER_CHANGE_CONFIGURED_REPLACE);
				ConfigPandOService.checkCfgOperationAccessGranted(context, CommandName.WORK_UNDER_CHANGE_CONFIGURED_REPLACE);
			} else {
				ConfigLicenseService.checkCfgLicenseGranted(context, CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE);
				ConfigPandOService.checkCfgOperationAccessGranted(context, CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE);
			}
		} catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}
	}
}
