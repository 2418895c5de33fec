/*
 * Splits configured instances by evolving them under a work-under operand: the operand is cut from
 * the selected instances, the instances that end up configured are duplicated, and the operand is
 * then added to the duplicates. The public entry point wraps the work in a split transaction
 * parameter. It checks the licence, the operand and every parent reference, and routes instances
 * that cannot take a logical operation to a physical-operation status. The per-instance results
 * map, keyed by instance physical id, is filled stage by stage. Connection data read during
 * validation is reused later for duplication events and change-log events, so validation must run
 * before cut, duplication, add, save and logging.
 */
package com.calnera.apps.effectivity.operations;

import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdEventLogServices;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.exception.CfgPartIsNotConfiguredException;
import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.exception.EnumCfgException;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.services.cfg_license.CfgLicenseNotGrantedException;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.calnera.apps.effectivity.ConfiguredOperationsTools;
import com.calnera.apps.effectivity.ModelerImplProviderForCfgOperations;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationGlobalResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationResult;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationStatus;
import com.calnera.apps.interfaces.IConfiguredOperationsServices.CFG_OPERATION_CALLER;
import com.calnera.apps.interfaces.IDuplicationServiceForConfiguredOperations;
import com.calnera.apps.interfaces.IModelerImplAccessForConfig;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Runs one evolve operation over the list and parameters given at construction. The context,
 * operationsTools, configNavFilterableServices and typeERValidatedForCriteria it uses are
 * inherited, since this class does not declare them.
 */
@SuppressWarnings("ucd")
public class EvolveInstanceImplementer extends AbstractCfgOperationImplementer {

	/**
	 * Trace category for every ConfigTrace call here; each method pairs TraceIn with a TraceOut on
	 * every return and throw path it handles.
	 */
	private static final String LOGGER = "ConfigExpressionModeler";
	/**
	 * Cast to IConfigPrivateNavListOfFilterables in internalExecute and
	 * hasToBeConsideredByRunMerge, so a non-empty list must implement that interface or the cast
	 * throws ClassCastException.
	 */
	private final IConfigNavListOfFilterables filterablesToSplit;
	/**
	 * May be null. It is read for the caller kind and the run-merge flag, and when non-null it is
	 * also the table that duplicateInstancesAndLog temporarily writes CFGOP_DONOTLOGEVENT into.
	 */
	private final Hashtable<String, Object> params;
	/**
	 * Set to true in the table passed to the duplication service so that it skips its own event
	 * logging; this class logs the create and update events itself right afterwards.
	 */
	private final String CFGOP_DONOTLOGEVENT = "CFGOP_DONOTLOGEVENT";

	/**
	 * Only stores the references; a null or empty list is detected later in internalExecute, which
	 * then returns an empty result.
	 */
	public EvolveInstanceImplementer(final Context ctx, final IConfigNavListOfFilterables filterablesToSplit, final Hashtable<String, Object> params) {
		super(ctx);
		this.filterablesToSplit = filterablesToSplit;
		this.params = params;
	}

	/**
	 * Check the configuration licence for the current operand kind
	 *
	 * @throws CfgLicenseNotGrantedException
	 * @throws Exception
	 */
	private void checkCfgLicence() throws CfgLicenseNotGrantedException, Exception {
		if (operationsTools.isOperandCA()) {
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_EVOLVE_INSTANCE);
		} else {
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_EVOLVE_INSTANCE);
		}
	}

	@Override
	public ConfiguredOperationGlobalResult execute() throws Exception {
		try {
			CfgOperationTransactionParamServices.setSplitTransactionParam(context);
			return internalExecute();
		} finally {
			CfgOperationTransactionParamServices.unsetSplitTransactionParam(context);
		}
	}	
	
	
	/**
	 * Runs the whole operation in order: licence, operand, per-parent validation, operand
	 * validity, cut, duplication, expression copy, add, save of both lists, and logging. It
	 * returns the per-instance results wrapped under the name EvolveInstance.
	 */
	private ConfiguredOperationGlobalResult internalExecute() throws Exception {
		ConfigTrace.TraceIn(LOGGER, "execute");
		Map<String, ConfiguredOperationResult> results = new HashMap<>();
		try {
			// The licence is checked before the empty-list test, so even a request with nothing to
			// split fails without the licence; both catch branches only close the trace and
			// rethrow.
			checkCfgLicence();
		} catch (CfgLicenseNotGrantedException e) {
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		} catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}
		// A null or empty list returns a result with no entries, before any operand lookup or
		// cast.
		if (null == filterablesToSplit || filterablesToSplit.isEmpty()) {
			ConfigTrace.Trace(LOGGER, "Empty list of filterables to split. Nothing to do");
			ConfigTrace.TraceOut(LOGGER);
			return new ConfiguredOperationGlobalResult("EvolveInstance");
		}

		// We get the operand CA or PCS
		IConfigOperand operand = null;
		try {
			// A null return is a valid outcome handled below; only ConfigInvalidOperationException
			// is caught here to close the trace.
			operand = operationsTools.getWorkUnderOperand(context);
		} catch (ConfigInvalidOperationException e1) {
			e1.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e1;
		}

		IConfigPrivateNavListOfFilterables filterablesToProcess = (IConfigPrivateNavListOfFilterables) filterablesToSplit;

		// If the operand is empty, then we do not perform the logical operation.
		// We only need to perform the physical operation.
		if (null == operand) {
			ConfigTrace.Trace(LOGGER, "The operand is empty. Only a physical operation is needed");
			ConfiguredOperationGlobalResult result = new ConfiguredOperationGlobalResult("EvolveInstance", getStatusForAllInstances(filterablesToSplit,
					ConfiguredOperationStatus.NEED_PHYSICAL_OP, Optional.of("The operand is empty")));
			ConfigTrace.TraceOut(LOGGER);
			return result;
		}

		// We check that the operand expression does not reference criteria
		// which are frozen.
		try {
			checkNoFrozenCriteriaInOperandExpr(operand);
		} catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		// Instances are grouped by the id of their parent reference, so every check below runs
		// once per parent and applies to all its instances.
		Map<String, List<IConfigNavFilterable>> filterablesByParentReference = filterablesToProcess.getFilterablesByParentReference();
		// We will store the connection relationships to process in this map
		Map<String, RelationshipWithSelect> mapOfConnRelationshipsToProcess = new HashMap<>();
		// Check if there are some configurable parents + getting only the ones
		// that need to be processed
		for (Map.Entry<String, List<IConfigNavFilterable>> entry : filterablesByParentReference.entrySet()) {
			String parentRefId = entry.getKey();
			// Stays true only when every entry is non-null and not flagged for processing. A null
			// entry counts as a reason to process the group. For example, with [A not to process,
			// B to process], the flag turns false at B and the loop breaks.
			boolean allInstancesToExclude = true;
			for (IConfigNavFilterable filterable : entry.getValue()) {
				if (null == filterable || filterablesToProcess.isInstanceToProcess(filterable.getId())) {
					allInstancesToExclude = false;
					break;
				}
			}

			if (!allInstancesToExclude) {
				@SuppressWarnings("unchecked")
				final IConfiguredEntity pce = (IConfiguredEntity) filterablesToProcess.getParentsReferences(context).get(parentRefId);
				if (null == pce) {
					// We do not handle by default the case of non-configurable
					// parents
					ConfigTrace.Trace(LOGGER, "The parent reference PID + " + parentRefId + " is not configurable");
					String msg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource", "Expression.Error.ParentPartIsNotConfigured",
							"The parent reference of the given instance does not have a Configuration Context.");
					ConfigTrace.TraceOut(LOGGER);
					throw new CfgPartIsNotConfiguredException(msg);
				} else {
					// Check that a configured operation is allowed on the parent
					try {
						operationsTools.checkConfiguredOperationAllowedOnObjectForChange(context, parentRefId);
					} catch (Exception e) {
						e.printStackTrace();
						ConfigTrace.TraceOut(LOGGER);
						throw e;
					}
					// Check that the parent has attached models
					List attachedModels = pce.getAttachedModels(context);
					if (null != attachedModels && !attachedModels.isEmpty()) {
						try {
							if (operationsTools.isOperandCA()) {
								// Under a CA operand, only this physical-operation test runs here.
								// The model and criteria checks of the other branch are not
								// applied.
								if (shouldPerformPhysicalOperationUnderChange(pce)) {
									// If the caller is the WebService for Split,
									// then we should stop
									CFG_OPERATION_CALLER caller = (CFG_OPERATION_CALLER) params.get(CFG_OPERATION_CALLER.key);
									// Any caller other than WS_SPLIT, including a missing caller
									// entry, continues to the physical-operation fallback below.
									if (null != caller && caller == CFG_OPERATION_CALLER.WS_SPLIT) {
										ConfigTrace.Trace(LOGGER,
												"We cannot perform any operation under Change on a variant-only structure if the caller is the WebService for Split");
										ConfigTrace.TraceOut(LOGGER);
										throw new CfgException(EnumCfgException.ErrorOperationNotAllowed, ConfigErrorMessageService.getNLSErrorMessage(context,
												"ExpressionStringResource", "Expression.Error.SplitUnderCACannotBeDoneOnVarOnlyStructure",
												"The split operation under Change Action cannot be executed on a variant-only structure"));
									}

									// The parent reference only has the Variant
									// criterion enabled: a physical operation is
									// needed instead of a logical one.
									updateInstanceMapToProcess(filterablesToProcess, entry.getValue(), false);
									// The group's instances are unflagged for processing and
									// marked NEED_PHYSICAL_OP. The continue skips the criteria
									// test and the connection lookup, so these instances never
									// reach the cut or the duplication.
									results.putAll(getStatusForInstanceList(entry.getValue(), ConfiguredOperationStatus.NEED_PHYSICAL_OP,
											Optional.of("The parent reference " + pce.getPhysicalID()
											+ " only has the Variant criterion enabled. We need to perform a physical operation even though we are working under Change Action")));
									continue;
								}
							} else {
								// Outside the CA case, an attached model version makes the
								// operation invalid. Otherwise the operand must use only models
								// attached to the parent and criteria enabled on it, or the checks
								// throw.
								final List contextModels = pce.getAttachedModelVersions(context);
								if ((null!= contextModels) && (contextModels.size() > 0 )){
									ConfigTrace.Trace(LOGGER, "A Model Version is attached on the parent reference, Authoring Context is defined, this is not allowed");
									String msg = ConfigErrorMessageService.getNLSErrorMessage(context, 
											"ExpressionStringResource", 
											"AuthContext.Error.ModelVersionIsAttached",
											"It is not possible to use an Authoring Context on a structure with a Model Version attached");
									throw new ConfigInvalidOperationException(msg);
								}
								checkAllNeededModelsAreAttached(operand, attachedModels);
								checkForEnabledCriteria(configNavFilterableServices, pce, parentRefId, operand,
										operationsTools.isOperandCA(), typeERValidatedForCriteria);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ConfigTrace.TraceOut(LOGGER);
							throw e;
						}

						// Reached for both operand kinds. With no criterion enabled on the parent,
						// the group falls back to a physical operation with the
						// unsupported-criteria message and gets no connection data.
						if (!pce.isAnyCriteriaEnabled(context)) {
							// If no criteria enabled, then we have to also
							// perform a physical operation.
							updateInstanceMapToProcess(filterablesToProcess, entry.getValue(), false);
							String msg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource", "Criteria.Error.UnsupportedCriteriaType",
									"The criteria type is unsupported. Please specify a supported criteria type.");
							results.putAll(getStatusForInstanceList(entry.getValue(), ConfiguredOperationStatus.NEED_PHYSICAL_OP, Optional.of(msg)));
						} else {
							// We get the needed properties of the connections
							// and store them by instance id for the next steps.
							RelationshipWithSelectList connectionRelationships = getAdditionalAttributes(context, entry.getValue());

							// Matches each instance to its relationship row by physical id; an
							// instance whose id matches no row gets no entry in the connection
							// map.
							for (IConfigNavFilterable inst : entry.getValue()) {
								for (Iterator<?> iterator = connectionRelationships.iterator(); iterator.hasNext();) {
									RelationshipWithSelect con = (RelationshipWithSelect) iterator.next();
									if (inst.getId().equals(con.getSelectData("physicalid"))) {
										mapOfConnRelationshipsToProcess.put(inst.getId(), con);
									}
								}
							}
						}
					} else {
						ConfigTrace.Trace(LOGGER, "The list of models on the parent reference " + pce.getPhysicalID() + " is null or empty");
						String msg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource", "Expression.Error.ParentPartIsNotConfigured",
								"The parent reference of the given relationship does not have a Configuration Context.");
						ConfigTrace.TraceOut(LOGGER);
						throw new CfgPartIsNotConfiguredException(msg);
					}
				}
			} else {
				ConfigTrace.Trace(LOGGER, "No instances of the ref PID = " + parentRefId
						+ " has to be processed... We ignore all its instances for the EvolveInstance operation");
			}
		}

		// If there are no instances to be processed in the given list of
		// filterables to split, we have to stop here.
		if (!filterablesToProcess.hasInstancesToProcess(context)) {
			ConfigTrace.Trace(LOGGER, "There is no valid instance to perform an EvolveInstance on");
			ConfigTrace.TraceOut(LOGGER);
			return new ConfiguredOperationGlobalResult("EvolveInstance", results);
		}
		// Perform the remaining operand checking
		try {
			// Validates the operand against the instances that are still flagged for processing.
			operationsTools.checkOperationValidityPCS(context, operand, filterablesToProcess);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}
		// Save the existing expressions from the instances that are being split
		Map<String, ExpressionCfgData> oldExpressionsByNewId = getOriginalExpressionsMap(filterablesToProcess);

		// Perform the CUT
		Map<String, ExpressionCfgData> instanceNavBusToNewInstanceNavBus = new HashMap<>();
		try {
			// The cut sets each instance's result status, and only CONFIGURED instances are
			// duplicated next. It also fills the map that is later saved for the original list.
			results.putAll(CfgOperationMicroManager.cutOperation(context, operand, filterablesToSplit, instanceNavBusToNewInstanceNavBus));
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}
		// Perform the duplication and logging
		Map<String, String> instanceIdsWithNewId = duplicateInstancesAndLog(filterablesToProcess, results, mapOfConnRelationshipsToProcess);
		// With no duplicates, the method returns the cut results at this point, before the add,
		// the saves and the change-log recording.
		if (instanceIdsWithNewId.isEmpty()) {
			ConfigTrace.Trace(LOGGER, "instanceNavBusToNewInstanceNavBus is empty");
			ConfigTrace.TraceOut(LOGGER);
			return new ConfiguredOperationGlobalResult("EvolveInstance", results);
		}
		
		ConfigTrace.Trace(LOGGER, "Creating list of filterables from the new instance list");
		// Builds a new list of filterables from the duplicate ids, so the add operation works only
		// on the new instances.
		IConfigNavListOfFilterables newFilterables = (IConfigNavListOfFilterables) ConfigFilterablesFactory.getConfigFilterablesFactory(context)
				.createInternalListOfFilterablesForCfgRev(context, new ArrayList<>(instanceIdsWithNewId.values()));

		// Copies the expressions captured before the cut onto the duplicates, matched through the
		// original-to-duplicate id map, before the operand is added to them.
		performExpressionCopyInNewFilterablesData(operand, filterablesToProcess, newFilterables, instanceIdsWithNewId, oldExpressionsByNewId);
		Map<String, ConfiguredOperationResult> addOutput = null;
		Map cfgRelationships = new HashMap<>();
		try {
			// Adds the operand to the duplicates and collects the relationships to save; addOutput
			// is keyed by duplicate id.
			addOutput = CfgOperationMicroManager.addOperation(context, operand, newFilterables, cfgRelationships);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

        /* Save the results of the cut */
        save(context, filterablesToProcess, instanceNavBusToNewInstanceNavBus);

        /* Save the results of the add on the new instances */
		save(context, (IConfigPrivateNavListOfFilterables)newFilterables, cfgRelationships);

		// Runs after both saves, so the effectivity ids read for the new instances come from the
		// saved state.
		performLogRecordings(newFilterables, filterablesToProcess, instanceIdsWithNewId, mapOfConnRelationshipsToProcess, results);


		// Attaches each duplicate's add result to its original's entry. For example, "P1" mapped
		// to "N1" stores addOutput.get("N1") on results.get("P1"). Optional.of throws
		// NullPointerException if addOutput has no entry for a duplicate id.
		for (Entry<String, String> pidToNewPid : instanceIdsWithNewId.entrySet()) {
			String pid = pidToNewPid.getKey();
			String generatedPid = pidToNewPid.getValue();
			ConfigTrace.Trace(LOGGER, "Instance PID = " + pid + " is getting its result updated with its duplicated instance PID = " + generatedPid);
			results.get(pid).newInstanceCreatedResult = Optional.of(addOutput.get(generatedPid));
		}

		printResults("EvolveInstance", results);
		ConfigTrace.TraceOut(LOGGER);
		return new ConfiguredOperationGlobalResult("EvolveInstance", results);
	}

	/**
	 * Decides whether events are logged as the IRPC case (true) or the ER case (false). With null
	 * params, the instance kind decides, and get() throws NoSuchElementException if the kind is
	 * unknown. With params, a missing flag means true, a Boolean is used as is, and a String is
	 * parsed with Boolean.parseBoolean. So "TRUE" gives true and "yes" gives false, and any other
	 * type throws.
	 */
	private boolean hasToBeConsideredByRunMerge(String id) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "hasToBeConsideredByRunMerge");
		boolean returnValue = true;
		if(null == this.params) {
			if((Boolean) ((IConfigPrivateNavListOfFilterables)this.filterablesToSplit).isIRPCInstance(id).get()) {
				ConfigTrace.Trace(LOGGER, "IRPC kind of instance, logging events as IRPC");
			} else {
				ConfigTrace.Trace(LOGGER, "ER kind of instance, logging events as ER");
				returnValue = false;
			}
		} else {
			Object obj = this.params.get(ConfiguredOperationsTools.PARAM_TOBECONSIDEREDFORRUNMERGE);
			if(null == obj) {
				ConfigTrace.Trace(LOGGER, "The input params is not null but empty, so defaulting on IRPC case for logging events");
			} else {
				if(obj instanceof Boolean) {
					returnValue = ((Boolean)obj).booleanValue();
				} else if(obj instanceof String) {
					returnValue = Boolean.parseBoolean((String) obj);
				} else {
					ConfigTrace.TraceOut(LOGGER);
					throw new Exception("The input parameter : " + ConfiguredOperationsTools.PARAM_TOBECONSIDEREDFORRUNMERGE + " is neither a boolean or a string ... ");
				}
				ConfigTrace.Trace(LOGGER, "The input params gives us the flag as : " + returnValue);
			}
		}
		ConfigTrace.TraceOut(LOGGER);
		return returnValue;
	}

	/*
	 * Duplicates the instances that were successfully configured and logs the corresponding create and update
	 * events. Returns the map of original instance PIDs to duplicated instance PIDs.
	 */
	private Map<String, String> duplicateInstancesAndLog(IConfigPrivateNavListOfFilterables filterablesToProcess, Map<String, ConfiguredOperationResult> results, Map<String, RelationshipWithSelect> mapOfConnRelationshipsToProcess) throws Exception {
		// Makes two passes over the same instance map with the same filter: the first collects the
		// edges to duplicate, and the second, after duplication, records the new ids and logs per
		// instance. Both passes require a results entry for every instance flagged for processing.
		ConfigTrace.TraceIn(LOGGER, "duplicateInstancesAndLog");

		Set<INavBusConnection> setOfEdges = new HashSet<>();
		Map<String, INavBusConnection> mapOfInstanceNavBus = filterablesToProcess.getMapOfINavBusConnection();

		for (Entry<String, INavBusConnection> keyValue : mapOfInstanceNavBus.entrySet()) {
			if (filterablesToProcess.isInstanceToProcess(keyValue.getKey())
					&& results.get(keyValue.getKey()).instanceStatus == ConfiguredOperationStatus.CONFIGURED
					) {
				setOfEdges.add(keyValue.getValue());
				ConfigTrace.Trace(LOGGER, "The instance PID = " + keyValue.getKey() + " will be duplicated and the action will be logged");
			} else {
				ConfigTrace.Trace(LOGGER, "Instance PID = " + keyValue.getKey() + " is not to process or has encountered a failure stored in the result map");
			}
		}

		// Duplicate those instances
		if (setOfEdges.isEmpty()) {
			ConfigTrace.TraceOut(LOGGER);
			return new HashMap<>();
		}

		// Update the parameters to avoid performing the logging from inside the duplicate function. We will log on our
		// own outside of the duplication function below
		Hashtable<String, Object> opParams = (null != params) ? params : new Hashtable<>();
		opParams.put(CFGOP_DONOTLOGEVENT, true);
		// The returned map is keyed by the original connection objects, which is why the lookups
		// below use keyValue.getValue().
		Map<INavBusConnection, INavBusConnection> res = localDuplicateInstances(context, setOfEdges, opParams);
		opParams.remove(CFGOP_DONOTLOGEVENT);
		Map<String, String> instanceIdsWithNewId = new HashMap<>();
		for (Entry<String, INavBusConnection> keyValue : mapOfInstanceNavBus.entrySet()) {
			if (filterablesToProcess.isInstanceToProcess(keyValue.getKey())
					&& results.get(keyValue.getKey()).instanceStatus == ConfiguredOperationStatus.CONFIGURED) {
				String pid = keyValue.getKey();
				// Decide whether the events are logged as IRPC or as ER
				boolean hasToBeConsideredByRunMerge = hasToBeConsideredByRunMerge(pid);
				
				ConfigTrace.Trace(LOGGER, "Duplication instance and log split for instance PID : " + pid);
				// Each instance's events are wrapped in their own userfact, split or split-ER
				// depending on the run-merge decision, and it is closed after the update event.
				if (hasToBeConsideredByRunMerge) {
					ConfigTrace.Trace(LOGGER, "IRPC Product case");
					// Start UserFact
					LWCServices.beginUserfact(context, ConfiguredOperationsTools.UF_SPLIT, null);
				} else {
					ConfigTrace.Trace(LOGGER, "ER EBOM case");
					// Start UserFact ER
					LWCServices.beginUserfact(context, ConfiguredOperationsTools.UF_SPLITER, null);
				}
				
				// Retrieve the duplicated edge keyed by the original to get its physical id
				INavBusConnection navbusresconnection = res.get(keyValue.getValue());
				// The duplicate's physical id comes from the Oxid of the duplicated connection.
				String newUid = ((IOxIdentifiable) navbusresconnection).getOxid().getPhysicalid();
				instanceIdsWithNewId.put(keyValue.getKey(), newUid);
				
				
				// Log the creation of the duplicated instance
				if (null == opParams.get("fakeID")) {
					MdEventLogServices.logCreateEvent(context, "A Duplicate related operation has been performed.",
							res.get(keyValue.getValue()), res.get(keyValue.getValue()).getFrom(),
							res.get(keyValue.getValue()).getTo(), (INavBus) keyValue.getValue(), true, opParams);
				} else {
					String businessType = ((IOxIdentifiable) keyValue.getValue()).getOxid().getType();
					String spanId = (String) opParams.get("fakeID");
					LWCEvent event = new LWCEvent(spanId,spanId,spanId,businessType, true, ConfiguredOperationsTools.EVENT_CREATE, "");
					RelationshipWithSelect lConnection = mapOfConnRelationshipsToProcess.get(keyValue.getKey());

					event.setOwnerId(lConnection.getSelectData("from.physicalid"));
					event.setInstanceOf(lConnection.getSelectData("to.physicalid"));
					event.setDerivedFromId(lConnection.getSelectData("physicalid"));
					List<LWCEvent> eventsToLog = new ArrayList<>();
					eventsToLog.add(event);
					LWCServices.logEvents(context, eventsToLog);
					opParams.put("fakeID",spanId);	

				}
				// The update event on the original connection is logged in both branches, after
				// the create event for its duplicate.
				MdEventLogServices.logUpdateEvent(context, "A Duplicate related operation has been performed.",
						(INavBus) keyValue.getValue(), keyValue.getValue().getFrom(),
						keyValue.getValue().getTo(), true, opParams);
				

				// End UserFact
				LWCServices.endUserfact(context);
			} else {
				ConfigTrace.Trace(LOGGER, "Instance PID = " + keyValue.getKey() + " is not to process or has encountered a fail stored in the result map");
			}
		}
		ConfigTrace.TraceOut(LOGGER);
		return instanceIdsWithNewId;
	}

	/**
	 * Records change-log events only for instances flagged for processing, CONFIGURED, known to be
	 * IRPC and with a non-null effectivity id. ER instances and instances of unknown kind log
	 * nothing.
	 */
	private void performLogRecordings(IConfigNavListOfFilterables newFilterables,
									  IConfigPrivateNavListOfFilterables filterablesToProcess,
									  Map<String, String> instanceIdsWithNewId,
									  Map<String, RelationshipWithSelect> mapOfConnRelationshipsToProcess,
									  Map<String, ConfiguredOperationResult> results) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "performLogRecordings");
		// Getting the effectivity PIDs on the new instances
		Map<String, String> parentEffectivityPIDsOld = getInstancePIDsAndEffectivityPIDs((IConfigPrivateNavListOfFilterables) newFilterables);
		Map<String, String> instanceIdsWithEffectivityIds = getInstancePIDsAndEffectivityPIDs(filterablesToProcess);
		for (Entry<String, String> pidToEffectivityPid : instanceIdsWithEffectivityIds.entrySet()) {
			final String oldPid = pidToEffectivityPid.getKey();
			final String effectivityPid = pidToEffectivityPid.getValue();

			if (filterablesToProcess.isInstanceToProcess(oldPid)
					&& results.get(oldPid).instanceStatus == ConfiguredOperationStatus.CONFIGURED) {
				final String generatedPid = instanceIdsWithNewId.get(oldPid);
				final String parentEffoldPID = effectivityPid;
				ConfigTrace.Trace(LOGGER, "effectivity ID: " + parentEffoldPID);

				// We want to log the instance for the configured event only if
				// the effectivityPid is defined.
				Optional<Boolean> isIRPCInstanceOpt = filterablesToProcess.isIRPCInstance(oldPid);
				if (isIRPCInstanceOpt.isPresent()) {
					ConfigTrace.Trace(LOGGER, "Instance PID = " + oldPid + " is " + (isIRPCInstanceOpt.get() ? "an IRPC" : "an ER") + " instance");
				}
				if (null != parentEffoldPID && isIRPCInstanceOpt.isPresent() && isIRPCInstanceOpt.get()) {
					// Connection data gathered earlier for this instance
					RelationshipWithSelect relWithSelectNeeded = mapOfConnRelationshipsToProcess.get(oldPid);

					ConfigTrace.Trace(LOGGER, "Filling the log with Product data");
					final String parentEffactPID = effectivityPid;
					final String parentEffnewPID = parentEffectivityPIDsOld.get(generatedPid);

					// The parent physical id of the original connection, captured before the cut;
					// it becomes the owner of both change-log events.
					final String spanId = relWithSelectNeeded.getSelectData("from.physicalid");

					final String isNavBusConfn = relWithSelectNeeded.getSelectData("attribute[PLMInstance.V_hasConfigEffectivity]"); // FALSE |TRUE

					String eventType = null;
					ConfigTrace.Trace(LOGGER, "hadEff = " + isNavBusConfn);
					// A "FALSE" value, in any case, means the original connection had no
					// effectivity before the operation, so the event on the old effectivity is a
					// create. Any other value, including null, gives an update.
					if ("FALSE".equalsIgnoreCase(isNavBusConfn)) {
						eventType = ConfiguredOperationsTools.EVENT_CREATE;
					} else {
						eventType = ConfiguredOperationsTools.EVENT_UPDATE;
					}
					ConfigTrace.Trace(LOGGER, "CreateOrModify = " + eventType);

					// Log the effectivity PIDs of the old and new instances
					fillChangeLogInfo(parentEffactPID, parentEffnewPID, spanId, eventType);
				} else if (isIRPCInstanceOpt.isPresent() && !isIRPCInstanceOpt.get()) {
					ConfigTrace.Trace(LOGGER, "Not filling anything into the log for ER");
				}
			} else {
				ConfigTrace.Trace(LOGGER, "Instance PID = " + oldPid + " do not have to be logged");
			}
		}
		ConfigTrace.TraceOut(LOGGER);
	}

	/**
	 * Finds the modeler access for the whole edge set, then takes the duplication service from
	 * whichever edge the set's iterator returns first and applies it to all edges. The caller
	 * guarantees the set is non-empty, so next() does not throw. A missing access or service
	 * raises a plain Exception.
	 */
	private Map<INavBusConnection, INavBusConnection> localDuplicateInstances(Context context, Set<INavBusConnection> setOfEdges, Hashtable<String, Object> newparams) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "localDuplicateInstances");
		IModelerImplAccessForConfig modelerIMPLForConfig = ModelerImplProviderForCfgOperations.getIModelerImplAccessForConfig(context, setOfEdges);
		IDuplicationServiceForConfiguredOperations serviceDuplicate = null;
		if (modelerIMPLForConfig == null) {
			ConfigTrace.Trace(LOGGER, "No modelerImplAccessForConfig implementation found for the given navbuses");
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception("No modelerImplAccessForConfig implementation found for the given navbuses");
		}

		serviceDuplicate = modelerIMPLForConfig.getModelerImplementation(context,
				(INavBus) setOfEdges.iterator().next(), IDuplicationServiceForConfiguredOperations.class);

		if (serviceDuplicate == null) {
			ConfigTrace.Trace(LOGGER, "No duplication service found for this modeler");
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception("No duplication service found for this modeler");
		}
		Map<INavBusConnection, INavBusConnection> res = serviceDuplicate.duplicateInstanceList(context, setOfEdges, newparams);
		ConfigTrace.TraceOut(LOGGER);
		return res;
	}

	/**
	 * Reads four selects for the relationships whose ids are the instance ids. The match in
	 * internalExecute compares physicalid, from.physicalid becomes the owner and span id,
	 * to.physicalid is used as instance-of, and the configuration-effectivity attribute chooses
	 * between create and update.
	 */
	private RelationshipWithSelectList getAdditionalAttributes(Context context, List<IConfigNavFilterable> instlist) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getAdditionalAttributes");
		StringList busIds = new StringList();
		for (int i = 0; i < instlist.size(); i++) {
			busIds.add(instlist.get(i).getId());
		}
		StringList busSelects = new StringList();
		busSelects.add("physicalid");
		busSelects.add("attribute[PLMInstance.V_hasConfigEffectivity]");
		busSelects.add("from.physicalid");
		busSelects.add("to.physicalid");
		RelationshipWithSelectList resultSet = Relationship.getSelectRelationshipData(context, busIds, busSelects);
		ConfigTrace.TraceOut(LOGGER);
		return resultSet;
	}

	/**
	 * Logs the creation of the new effectivity and the given event on the old effectivity.
	 *
	 */
	private void fillChangeLogInfo(final String effectivityPID, String newParentEffectivityPid, final String spanId, String eventType) throws MatrixException {
		ConfigTrace.TraceIn(LOGGER, "fillChangeLogInfo");

		List<LWCEvent> eventsNewLocalConfNode = new ArrayList<LWCEvent>();
		LWCEvent newEvtNewLocalConfNode = new LWCEvent(newParentEffectivityPid, false, ConfiguredOperationsTools.EVENT_CREATE, "");
		operationsTools.logCurrentCAInEvent(newEvtNewLocalConfNode);
		newEvtNewLocalConfNode.setOwnerId(spanId);

		eventsNewLocalConfNode.add(newEvtNewLocalConfNode);

		// Creation event for the new effectivity
		operationsTools.logEvents(context, ConfiguredOperationsTools.UF_MODIFY, eventsNewLocalConfNode, null);

		List<LWCEvent> events = new ArrayList<LWCEvent>();
		LWCEvent evtParentInstance = new LWCEvent(effectivityPID, false, eventType,"");
		operationsTools.logCurrentCAInEvent(evtParentInstance);
		evtParentInstance.setOwnerId(spanId);

		
		events.add(evtParentInstance);

		// Event for the old effectivity
		operationsTools.logEvents(context, ConfiguredOperationsTools.UF_MODIFY, events, null);

		ConfigTrace.TraceOut(LOGGER);
	}

}
