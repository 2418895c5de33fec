/*
 * Checks whether the effectivity of each instance is consistent with the options it uses, by
 * intersecting instance-side compiled forms with option compiled forms and reporting the empty
 * intersections. The public entry point stores the context, splits the instances into standard and
 * variant-only groups through a filterables list, runs one analysis per non-empty group and merges
 * the results. Both analyses group instances by model, ask the engine which options each instance
 * uses, load those options' compiled forms in one query and pass everything to a shared
 * intersection step that fills the analysis object. Relationship, path and business object data
 * are read through batched select queries.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfInstanceData;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.ConfiguredReferenceServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices.CfgGetCriteriasFromInstancesData;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices.optionsSelected;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigFilterUnitManager;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.interfaces.IConfigEffectivityAnalysisServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * An instance keeps the context of its latest call in a field, and every helper of a call reads
 * the context set at that call's start.
 */
public class ConfigEffectivityAnalysisServicesImpl implements IConfigEffectivityAnalysisServices {
	/**
	 * Trace channel name; every method opens with TraceIn on it and calls TraceOut before each of
	 * its returns, keeping the trace nesting balanced.
	 */
	private static String LOGGER = "CFG_NAVSERVICES_TRACES";
	/**
	 * Set by performEffConsistencyAnalysis before any helper runs; the database queries and engine
	 * service lookups below read it instead of taking a parameter.
	 */
	private Context context;

	/**
	 * Returns an empty analysis for an empty map; otherwise splits the instances by structure kind
	 * and analyzes each non-empty group. Two results are merged, a single result is returned as
	 * is, and when neither group ran the empty analysis is returned.
	 */
	public
	EffectivityConsistencyAnalysis performEffConsistencyAnalysis(Context context, Map< /* instancePIDs */ String, /* feff */ String> instances,
			boolean fetchFeffCompiledForm, boolean evaluateAllInstances, CfgExpressionView view) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "performEffectivityAnalysis");

		// Stored first because the helpers called below read this field rather than the parameter.
		this.context = context;
		ConfigTrace.Trace(LOGGER, "Analyzing " + instances.size() + " instances...");

		if (instances.isEmpty()) {
			ConfigTrace.Trace(LOGGER, "Empty map of instances. Nothing to analyze");
			ConfigTrace.TraceOut(LOGGER);
			return new EffectivityConsistencyAnalysis();
		}

		Map< /* instancePIDs */ String, /* feff */ String> standardInstances = new HashMap<>();
		Map< /* instancePIDs */ String, /* feff */ String> variantInstances = new HashMap<>();
		EffectivityConsistencyAnalysis standardAnalysis = null;
		EffectivityConsistencyAnalysis variantAnalysis = null;

		try {
			// Builds the filterables list once for all instance PIDs; it is reused for
			// classification and for fetching compiled forms in both analyses.
			IConfigPrivateNavListOfFilterables filterables = (IConfigPrivateNavListOfFilterables) ConfigFilterablesFactory
					.getConfigFilterablesFactory(context).createInternalListOfFilterablesForCfgRev(context, new ArrayList<>(instances.keySet()));
			determineInstanceListForEachAnalysisType(filterables, instances, standardInstances, variantInstances);

			if ( ! standardInstances.isEmpty()) {
				ConfigTrace.Trace(LOGGER, "Starting a standard analysis on " + standardInstances.size() + " instances");
				standardAnalysis = performStandardEffectivityAnalysis(filterables, standardInstances, fetchFeffCompiledForm, evaluateAllInstances, view);
			}

			if ( ! variantInstances.isEmpty()) {
				ConfigTrace.Trace(LOGGER, "Starting an analysis on variant-only structures on " + variantInstances.size() + " instances");
				variantAnalysis = performEffectivityAnalysisOnVariantOnlyStructures(filterables, variantInstances, fetchFeffCompiledForm,
						evaluateAllInstances);
			}

		} catch (Exception e) {
			// Closes the trace opened above before rethrowing the exception unchanged.
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		EffectivityConsistencyAnalysis analysis = new EffectivityConsistencyAnalysis();
		if (standardAnalysis != null && variantAnalysis != null) {
			analysis = EffectivityConsistencyAnalysis.merge(standardAnalysis, variantAnalysis);

		} else if (standardAnalysis != null || variantAnalysis != null) {
			analysis = standardAnalysis != null ? standardAnalysis : variantAnalysis;
		}

		if (analysis.hasInconsistency) {
			if ( ! evaluateAllInstances) {
				// With evaluateAllInstances false the run stopped at the first inconsistency, so
				// both lists would be partial; after clearing, only hasInconsistency carries the
				// result.
				analysis.consistentInstances.clear();
				analysis.inconsistentInstances.clear();
				ConfigTrace.Trace(LOGGER, "Inconsistent instance(s) detected");
			} else {
				ConfigTrace.Trace(LOGGER, "Inconsistent instances detected: " + analysis.inconsistentInstances.size());
			}
		} else {
			ConfigTrace.Trace(LOGGER, "No inconsistency detected");
		}

		ConfigTrace.TraceOut(LOGGER);
		return analysis;
	}

	/**
	 * <p>
	 * Separate the instance between those using standard structures and those using variant-only ones
	 * </p>
	 * 
	 * @param filterables           filerabes of the instances given as argument
	 * @param instances             an input map of the instances
	 * @param standardInstances     will output map of the instances using standard structures
	 * @param variantOnlyInstances  will output map of the instances using variant-only structures
	 */
	private void 
	determineInstanceListForEachAnalysisType(IConfigPrivateNavListOfFilterables filterables,
			Map< /* instancePIDs */ String, /* feff */ String> instances, Map< /* instancePIDs */ String, /* feff */ String> standardInstances,
			Map< /* instancePIDs */ String, /* feff */ String> variantOnlyInstances) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "determineInstanceListForEachAnalysisType");

		// IRPC instances go to the standard analysis; each feff value is copied from the input map
		// by PID.
		if (filterables.getListOfIRPCInstances() != null) {
			for (Entry< /* instancePID */ String, ConfigNavListOfInstanceData> entry : filterables.getListOfIRPCInstances().entrySet()) {
				standardInstances.put(entry.getKey(), instances.get(entry.getKey()));
			}
		}

		if (filterables.getListOfERInstances() != null) {
			for (Entry< /* instancePID */ String, ConfigNavListOfERInstanceData> entry : filterables.getListOfERInstances().entrySet()) {
				StringList variantModels = entry.getValue().instanceConfigContextModelVersions;
				// ER instances with no configuration-context model versions are treated as
				// standard, while any listed model version makes the instance variant-only. An
				// instance found in neither list is put in neither output map and is never
				// analyzed.
				if (variantModels == null || variantModels.isEmpty()) {
					standardInstances.put(entry.getKey(), instances.get(entry.getKey()));
				} else {
					variantOnlyInstances.put(entry.getKey(), instances.get(entry.getKey()));
				}
			}
		}

		ConfigTrace.TraceOut(LOGGER);
	}

	/**
	 * Instances with an empty effectivity are consistent outright; the rest are grouped under
	 * every model their expression valuates, so one instance can be checked once per model. Each
	 * model group is checked with the config-change-evolution domain intersection, and with
	 * evaluateAllInstances false the loop stops at the first group that reports an inconsistency.
	 */
	private EffectivityConsistencyAnalysis
	performStandardEffectivityAnalysis(IConfigPrivateNavListOfFilterables filterables, Map<String, String> instances,
			boolean fetchFeffCompiledForm, boolean evaluateAllInstances, CfgExpressionView view) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "performStandardEffectivityAnalysis");

		EffectivityConsistencyAnalysis analysis = new EffectivityConsistencyAnalysis();
		// May overwrite the values of the instances map with compiled forms from the filterables,
		// so the emptiness test and model lookup below see those values.
		fetchIfNecessaryInstanceCompiledForms(filterables, fetchFeffCompiledForm, instances);

		String schemaPath = ConfigExpressionXMLServices.getXSDPath(context);
		IConfigExpressionAnalysisServices cfgEngineService = ConfigServicesToolbox.getExpressionAnalysisServices(context,
				schemaPath, true);
		Map< /* modelPID */ String, /* instancePIDs */ List<String>> instancesForUsedModel = new HashMap<>();

		for (Entry<String, String> instanceInfo : instances.entrySet()) {
			if (UIUtil.isNullOrEmpty(instanceInfo.getValue())) {
				ConfigTrace.Trace(LOGGER, "Instance PID: " + instanceInfo.getKey()
						+ " does not have any effectivity and hence is considered as consistent");
				analysis.consistentInstances.add(instanceInfo.getKey());
				continue;
			}

			// The analysis engine returns the model PIDs the expression valuates in the given
			// view; an instance I1 whose expression uses models M1 and M2 ends up as {M1:[I1],
			// M2:[I1]}.
			String[] listOfModelUsed = cfgEngineService.getModelPIDsValuatedInExpression(instanceInfo.getValue(), view);

			for (String modelUsed : listOfModelUsed) {
				List<String> instanceList = instancesForUsedModel.computeIfAbsent(modelUsed, k -> new ArrayList<>());
				instanceList.add(instanceInfo.getKey());
			}
		}

		IConfigExpressionsEngineServices configEngineServices = new ConfigurationNavFactory().getIConfigExpressionsEngineServices();
		for (Entry< /* modelPID */ String, /* instancePIDs */ List<String>> entry : instancesForUsedModel.entrySet()) {
			// Sub-map of only this model's instances with their effectivity values, as passed to
			// the engine and the intersection step.
			Map< /* instancePIDs */ String, /* feff */ String> instancesList = new HashMap<>();
			for (String instancePID : entry.getValue()) {
				instancesList.put(instancePID, instances.get(instancePID));
			}

			Set< /* optionPID */ String> optionUsedList = new HashSet<>();
			// Fills optionUsedList with the distinct option PIDs of this group so their compiled
			// forms can be fetched in one query.
			Map< /* instancePIDs */ String, Set</* optionPID */String>> listOfUsedOptionByFeff = getUsedOptions(instancesList, entry.getKey(),
					optionUsedList, configEngineServices);

			Map< /* optionPID */ String, /* feff*/ String> optionCompiledForm = fetchOptionsCompiledForm(optionUsedList);

			boolean hasInconsistency = intersectAndReportIfInconsistencies(analysis, entry.getKey(), instancesList,
					listOfUsedOptionByFeff, optionCompiledForm, evaluateAllInstances, cfgEngineService, view, false);

			// The OR keeps the flag set once any earlier model group reported an inconsistency.
			analysis.hasInconsistency |= hasInconsistency;
			if ( ! evaluateAllInstances && hasInconsistency)
				break;
		}

		ConfigTrace.TraceOut(LOGGER);
		return analysis;
	}

	/**
	 * Keeps only instances whose from-side object type has configured references activated and
	 * carries a Configuration Context path, and resolves each to its model and model version. The
	 * effectivity value is still used to find the options an instance uses, but what gets
	 * intersected with each option is a single-criterion filter for the instance's model version,
	 * through the plain isIntersect call in the current view.
	 */
	private EffectivityConsistencyAnalysis
	performEffectivityAnalysisOnVariantOnlyStructures(IConfigPrivateNavListOfFilterables filterables, Map<String, String> instances,
			boolean fetchFeffCompiledForm, boolean evaluateAllInstances) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "performEffectivityAnalysisOnVariantOnlyStructures");

		EffectivityConsistencyAnalysis analysis = new EffectivityConsistencyAnalysis();

		ConfigTrace.Trace(LOGGER, "Analyzing " + instances.size() + " instances...");

		if (instances.isEmpty()) {
			ConfigTrace.Trace(LOGGER, "Empty map of instances. Nothing to analyze");
			ConfigTrace.TraceOut(LOGGER);
			return analysis;
		}

		Map< /* instancePID */ String, InstanceVariantOrigin> variantOrigin;
		Map< /* instancePID */ String, /* feff */ String> supportedInstances;
		try {
			// Also marks supported instances without a context path as consistent in this
			// analysis; instances of unsupported types come back in neither place.
			variantOrigin = fetchVariantOriginForSupportedInstances(instances.keySet(), analysis);
			// Only instances with a resolved origin are carried forward, keeping their feff values
			// from the input map.
			supportedInstances = new HashMap<>(variantOrigin.size());
			for (String instancePID : variantOrigin.keySet()) {
				supportedInstances.put(instancePID, instances.get(instancePID));
			}
		} catch (Exception e) {
			ConfigTrace.Trace(LOGGER, e);
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		fetchIfNecessaryInstanceCompiledForms(filterables, fetchFeffCompiledForm, supportedInstances);

		Map< /* Model Version ID */ String, /* Filter Binary */ String> filtersByModelVersion = new HashMap<>();
		Map< /* Model ID */ String, List<InstanceVariantOrigin>> variantOriginByModel = new HashMap<>();

		for (InstanceVariantOrigin instance : variantOrigin.values()) {
			if (UIUtil.isNullOrEmpty(supportedInstances.get(instance.instancePID))) {
				ConfigTrace.Trace(LOGGER, "Instance PID: " + instance.instancePID
						+ " does not have any effectivity and hence is considered as consistent");
				analysis.consistentInstances.add(instance.instancePID);
				continue;
			}

			// One filter per model version PID: instances sharing a model version reuse the same
			// binary instead of regenerating it.
			if ( ! filtersByModelVersion.containsKey(instance.modelVersionPID)) {
				filtersByModelVersion.put(instance.modelVersionPID,
						generateSingleCriterionFilter(instance.modelPID, instance.modelName, instance.modelVersionName, instance.modelVersionRev));
			}

			ConfigTrace.Trace(LOGGER, "Model used: " + instance.modelPID + " by the instance PID: " + instance.instancePID + " with CF: "
					+ supportedInstances.get(instance.instancePID));
			// Grouped by model PID, so instances on different versions of one model share a group
			// and a single option lookup.
			List<InstanceVariantOrigin> instanceList = variantOriginByModel.computeIfAbsent(instance.modelPID, k -> new ArrayList<>());
			instanceList.add(instance);
		}

		IConfigExpressionsEngineServices configEngineServices = new ConfigurationNavFactory().getIConfigExpressionsEngineServices();
		String schemaPath = ConfigExpressionXMLServices.getXSDPath(context);
		IConfigExpressionAnalysisServices cfgEngineService = ConfigServicesToolbox.getExpressionAnalysisServices(context,
				schemaPath, true);

		for (Entry<String, List<InstanceVariantOrigin>> modelEntry : variantOriginByModel.entrySet()) {
			Map< /* instancePIDs */ String, /* feff */ String> instancesList = new HashMap<>();
			// Parallel map that swaps each instance's effectivity for its model version filter
			// binary; this map, not the effectivity, is what gets intersected with the options.
			Map< /* instancePIDs */ String, /* Filter Binary */ String> instancesWithFilters = new HashMap<>();
			for (InstanceVariantOrigin instance : modelEntry.getValue()) {
				instancesList.put(instance.instancePID, supportedInstances.get(instance.instancePID));
				instancesWithFilters.put(instance.instancePID, filtersByModelVersion.get(instance.modelVersionPID));
			}

			Set< /* optionPID */ String> optionUsedList = new HashSet<>();
			Map< /* instancePIDs */ String, Set</* optionPID */String>> listOfUsedOptionByFeff = getUsedOptions(instancesList, modelEntry.getKey(),
					optionUsedList, configEngineServices);

			Map< /* optionPID */ String, /* feff*/ String> optionCompiledForm = fetchOptionsCompiledForm(optionUsedList);

			// isVariantEvaluation true selects the isIntersect call, and the view is fixed to
			// current, as is the SelectionView written into each filter.
			boolean hasInconsistency = intersectAndReportIfInconsistencies(analysis, modelEntry.getKey(), instancesWithFilters,
					listOfUsedOptionByFeff, optionCompiledForm, evaluateAllInstances, cfgEngineService, CfgExpressionView.CFG_EXPRVIEW_CURRENT, true);

			analysis.hasInconsistency |= hasInconsistency;
			if ( ! evaluateAllInstances && hasInconsistency)
				break;
		}

		ConfigTrace.TraceOut(LOGGER);
		return analysis;
	}

	/**
	 * Returns without change when fetchFeffCompiledForm is true, keeping the values the caller
	 * supplied. Otherwise replaces each value with the compiled form held by the filterables:
	 * instanceCompiledForm for IRPC instances, instanceEffCompiledForm from the ER list for all
	 * others. Only values of existing keys are replaced, which is not a structural change to a
	 * HashMap, so putting while iterating its key set is allowed.
	 */
	private void
	fetchIfNecessaryInstanceCompiledForms(IConfigPrivateNavListOfFilterables filterables, boolean fetchFeffCompiledForm,
			Map<String, String> instances) {
		ConfigTrace.TraceIn(LOGGER, "fetchIfNecessaryInstanceCompiledForms");

		if (fetchFeffCompiledForm) {
			ConfigTrace.TraceOut(LOGGER);
			return;
		}

		ConfigTrace.Trace(LOGGER, "Fetching the compiled forms...");
		for (String instancePID : instances.keySet()) {
			if (filterables.isIRPCInstance(instancePID).get()) {
				instances.put(instancePID, filterables.getListOfIRPCInstances().get(instancePID).instanceCompiledForm);
			} else {
				instances.put(instancePID, filterables.getListOfERInstances().get(instancePID).instanceEffCompiledForm);
			}
		}
		ConfigTrace.TraceOut(LOGGER);
	}

	/**
	 * Records where an instance takes its variant from, filled in three steps: the PID at
	 * construction, the model and model version PIDs from the context path, then the names and
	 * revision from the business objects.
	 */
	class InstanceVariantOrigin {
		public String instancePID;
		public String modelPID;
		public String modelName;
		public String modelVersionPID;
		public String modelVersionName;
		public String modelVersionRev;

		public InstanceVariantOrigin(String instancePID) {
			this.instancePID = instancePID;
		}
	}

	/**
	 * <p>Fetch the {@link InstanceVariantOrigin} for the instances given as argument, supported by the analysis</p>
	 * 
	 * @param instancePIDs
	 * @throws MatrixException
	 */

	private Map< /* instance PID */ String, InstanceVariantOrigin>
	fetchVariantOriginForSupportedInstances(Set<String> instancePIDs, EffectivityConsistencyAnalysis analysis) throws MatrixException {
		ConfigTrace.TraceIn(LOGGER, "fetchVariantOriginForSupportedInstances");

		Map< /* instance PID */ String, InstanceVariantOrigin> originByInstance = new HashMap<>();
		// Creates an origin for each supported instance that has a context path, grouped by path
		// ID so each path is read once.
		Map< /* path id */ String, /* instance pid */ List<String>> instancesByPathID = fetchPathIDsFromSupportedReferences(instancePIDs, originByInstance, analysis);

		Map< /* model pid */ String, List<String>> modelData = new HashMap<>();
		Map< /* model version pid */ String, List<String>> modelVersionData = new HashMap<>();
		// Afterwards modelData maps PID to [name] and modelVersionData maps PID to [name,
		// revision], which is why the lookups below read indexes 0 and 1.
		fetchModelAndModelVersionData(originByInstance, instancesByPathID, modelData, modelVersionData);

		for (InstanceVariantOrigin origin : originByInstance.values()) {
			// Requires each model and model version PID of a path to have been returned by the
			// business object query; otherwise its list is empty and get(0) throws.
			String modelName = modelData.get(origin.modelPID).get(0);
			String modelVersionName = modelVersionData.get(origin.modelVersionPID).get(0);
			String modelVersionRev = modelVersionData.get(origin.modelVersionPID).get(1);

			origin.modelName = modelName;
			origin.modelVersionName = modelVersionName;
			origin.modelVersionRev = modelVersionRev;

			ConfigTrace.Trace(LOGGER, "The instance PID: " + origin.instancePID + " is taking its variant from Model PID: " + origin.modelPID
					+ " and the Model Version PID: " + origin.modelVersionPID);
		}

		ConfigTrace.TraceOut(LOGGER);
		return originByInstance;
	}

	/**
	 * Reads, for each instance relationship, the object on its from side and that object's
	 * Configuration Context path. Support is decided by whether configured references are
	 * activated for the from-side type and cached by that object's PID, so a parent shared by many
	 * instances is checked once. Supported instances with a path get an origin grouped by path ID,
	 * supported ones without are marked consistent, and unsupported ones are only traced.
	 */
	private Map< /* path id */ String, /* instance pid */ List<String>>
	fetchPathIDsFromSupportedReferences(Set<String> instancePIDs, Map<String, InstanceVariantOrigin> originByInstance, EffectivityConsistencyAnalysis analysis)
			throws MatrixException {
		ConfigTrace.TraceIn(LOGGER, "fetchPathIDsFromSupportedReferences");

		StringList relSelect = new StringList("physicalid");
		relSelect.add("from.physicalid");
		relSelect.add("from.type");
		relSelect.add("from.paths[Configuration Context]");
		relSelect.add("from.paths[Configuration Context].path.id");

		Map< /* path id */ String, /* instance pid */ List<String>> instancesByPathID = new HashMap<>();
		RelationshipWithSelectList rels = Relationship.getSelectRelationshipData(context, StringList.create(instancePIDs), relSelect);

		Map< /* connection PID */ String, Boolean> alreadyComputedConnectionPIDs = new HashMap<>();
		for (Iterator<RelationshipWithSelect> relItr = rels.iterator(); relItr.hasNext();) {
			RelationshipWithSelect relWithSelect = relItr.next();
			String instancePID = relWithSelect.getSelectData("physicalid");
			String connectionPID = relWithSelect.getSelectData("from.physicalid");
			String connectionType = relWithSelect.getSelectData("from.type");
			// Boolean.valueOf gives true only for the text true in any letter case; null or any
			// other value reads as false.
			boolean hasContextPath = Boolean.valueOf( relWithSelect.getSelectData("from.paths[Configuration Context]") );
			String pathID = relWithSelect.getSelectData("from.paths[Configuration Context].path.id");

			int index = 0;

			boolean isConnectionSupported;
			if (alreadyComputedConnectionPIDs.containsKey(connectionPID)) {
				isConnectionSupported = alreadyComputedConnectionPIDs.get(connectionPID);
			} else {
				isConnectionSupported = ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(context, connectionType);
				alreadyComputedConnectionPIDs.put(connectionPID, isConnectionSupported);
			}


			if (isConnectionSupported) {

				// Both the flag and a non-empty path ID are required before the path is used to
				// reach a model and model version.
				if (hasContextPath && UIUtil.isNotNullAndNotEmpty(pathID)) {

					originByInstance.put(instancePID, new InstanceVariantOrigin(instancePID));

					List<String> pids = instancesByPathID.computeIfAbsent(pathID, k -> new ArrayList<>());
					pids.add(instancePID);
					continue;

				}
				ConfigTrace.Trace(LOGGER, "The instance PID: " + instancePID + " does not have the " + "Configuration Context"
						+ " path type pointing both a Model and a Model Version. Ignoring this instance for the analysis");
				analysis.consistentInstances.add(instancePID);
				continue;

			}
			ConfigTrace.Trace(LOGGER, "The instance PID: " + instancePID + " is not supported in this analysis yet. Ignoring this instance for the analysis");
		}
		ConfigTrace.TraceOut(LOGGER);
		return instancesByPathID;
	}

	/**
	 * Makes two batched reads. The paths give element 0 as the model PID and element 1 as the
	 * model version PID, copied onto every instance sharing the path and registered as keys with
	 * empty lists; the union of those keys is then loaded as business objects, appending the name
	 * to a model entry and the name then revision to a model version entry.
	 */
	private void
	fetchModelAndModelVersionData(Map<String, InstanceVariantOrigin> originByInstance, Map<String, List<String>> instancesByPathID,
			Map<String, List<String>> modelData, Map<String, List<String>> modelVersionData) throws MatrixException {
		ConfigTrace.TraceIn(LOGGER, "fetchModelAndModelVersionData");

		StringList pathSelect = new StringList("id");
		pathSelect.add("element[0].physicalid");
		pathSelect.add("element[1].physicalid");

		for (Iterator<PathWithSelect> pathItr = 
				Path.getSelectPathData(context, instancesByPathID.keySet().toArray(new String[0]), pathSelect).iterator(); pathItr.hasNext();) {
			PathWithSelect path = pathItr.next();
			String pathID = path.getSelectData("id");
			String modelFetchedPID = path.getSelectData("element[0].physicalid");
			String modelVersionFetchedPID = path.getSelectData("element[1].physicalid");

			ConfigTrace.Trace(LOGGER, "Model fetched PID: " + modelFetchedPID + ", Model Version fetched PID: " + modelVersionFetchedPID
					+ " from path ID: " + pathID);

			for (String instancePID : instancesByPathID.get(pathID)) {
				ConfigTrace.Trace(LOGGER, "   Saving those PIDs for the instance PID: " + instancePID);

				InstanceVariantOrigin origin = originByInstance.get(instancePID);
				origin.modelPID = modelFetchedPID;
				origin.modelVersionPID = modelVersionFetchedPID;

				modelData.computeIfAbsent(modelFetchedPID, k -> new ArrayList<>());
				modelVersionData.computeIfAbsent(modelVersionFetchedPID, k -> new ArrayList<>());
			}
		}

		// A set holds each PID once, even when many instances share the same model or version.
		Set<String> allBusinessObjectPIDs = Stream.concat(modelData.keySet().stream(), modelVersionData.keySet().stream()).collect(Collectors.toSet());
		StringList bosSelect = new StringList("physicalid");
		bosSelect.add("name");
		bosSelect.add("revision");

		for (Iterator<BusinessObjectWithSelect> bosItr = 
				BusinessObject.getSelectBusinessObjectData(context, StringList.create(allBusinessObjectPIDs), bosSelect, false).iterator(); bosItr.hasNext();) {
			BusinessObjectWithSelect bos = bosItr.next();
			String objPID = bos.getSelectData("physicalid");
			String objName = bos.getSelectData("name");
			String objRev = bos.getSelectData("revision");

			ConfigTrace.Trace(LOGGER, "Element fecthed:");
			ConfigTrace.Trace(LOGGER, "   PID: " + objPID);
			ConfigTrace.Trace(LOGGER, "   Name: " + objName);
			ConfigTrace.Trace(LOGGER, "   Rev: " + objRev);

			// computeIfPresent appends only to PIDs registered above; a PID present in both maps
			// is appended to in both.
			modelData.computeIfPresent(objPID, (k, v) -> {
				ConfigTrace.Trace(LOGGER, "Model name fetched: " + objName);
				v.add(objName);
				return v;
			});
			modelVersionData.computeIfPresent(objPID, (k, v) -> {
				ConfigTrace.Trace(LOGGER, "Model Version name fetched: " + objName + " and version: " + objRev);
				// Name before revision fixes the [name, revision] order that the caller reads.
				v.add(objName);
				v.add(objRev);
				return v;

			});
		}

		ConfigTrace.TraceOut(LOGGER);
	}

	/**
	 * Builds a filter expression XML that selects exactly one model version (one ProductState
	 * TreeSeries with that name and revision) in 150% mode and the current view, under a Model
	 * context named after the model. It is then converted to binary by a filter unit manager bound
	 * to the model PID. Only the model name goes through addEscapeSequence; the version name and
	 * revision are inserted as given.
	 */
	private String generateSingleCriterionFilter(String modelPID, String modelName, String modelVersionName, String modelVersionRev)
			throws Exception {
		ConfigTrace.TraceIn(LOGGER, "generateSingleCriterionFilter");

		String modelNameWithEscapeCode = ConfigServicesToolbox.addEscapeSequence(modelName);
		String treeSeries = "";

		treeSeries += "<TreeSeries Type=\"ProductState\" " + "Name=\"" + modelNameWithEscapeCode + "\">" + "<Single " + "Name=\"" + modelVersionName
				+ "\" " + "Revision=\"" + modelVersionRev + "\"" + "/>" + "</TreeSeries>";

		StringBuilder strBuf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		strBuf.append("<CfgFilterExpression xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns=\"urn:com:lanvebex:config\" " + "xs:schemaLocation=\"urn:com:lanvebex:config CfgFilterExpression.xsd\">");
		strBuf.append("<FilterSelection SelectionMode=\"150%\" SelectionView=\"Current\">");
		strBuf.append("<Context  HolderType=\"Model\" " + "HolderName=\"" + modelNameWithEscapeCode + "\">");
		strBuf.append(treeSeries);
		strBuf.append("</Context></FilterSelection></CfgFilterExpression>");

		String filterBinary = new ConfigFilterUnitManager(context, strBuf.toString(), modelPID).getBinaryForStrippedXML(strBuf.toString());

		ConfigTrace.Trace(LOGGER, "Filter Binary generated for Model Version name: " + modelVersionName + ": " + filterBinary);
		ConfigTrace.TraceOut(LOGGER);
		return filterBinary;
	}

	// Intersect each instance compiled form with each of its options, and report if any of those intersection are null
	// Report as output argument analysis the pairs <A,B> whose intersection is null, A is the instance PID, and B the used option PID
	// Return true if inconsistencies are found, false otherwise
	private boolean
	intersectAndReportIfInconsistencies(EffectivityConsistencyAnalysis analysis, String modelPID, Map<String, String> instanceCompiledForms,
			Map<String/*instance PID*/, Set<String>/*option PIDs*/> listOfUsedOptionByInstance, Map<String, String> optionCompiledForms,
			boolean evaluateAllInstances, IConfigExpressionAnalysisServices cfgEngineServices, CfgExpressionView view, boolean isVariantEvaluation) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "intersectAndReportIfInconsistencies");

		boolean hasInconsistency = false;
		for (Entry<String, String> instances : instanceCompiledForms.entrySet()) {
			String instanceCompiledForm = instances.getValue();
			// An instance with no entry gets an empty option set, skips the inner loop and counts
			// as consistent unless a previous model group already flagged it.
			Set<String> optionsPID = listOfUsedOptionByInstance.getOrDefault(instances.getKey(), new HashSet<>());
			boolean isConsistent = true;
			ConfigTrace.Trace(LOGGER, "Instance compiled form: " + instanceCompiledForm);

			for (String optionPID : optionsPID) {
				String optionCompiledForm = optionCompiledForms.get(optionPID);
				ConfigTrace.Trace(LOGGER, "Option compiled form: " + optionCompiledForm);

				boolean isIntersect = false;
				int fversionToUse = 0;
				// The variant path uses the plain intersection, while the standard path restricts
				// it to the config change evolution domain; the same view is passed for both
				// operands.
				if (isVariantEvaluation) {
					ConfigTrace.Trace(LOGGER, "   Using the isIntersect API");
					isIntersect = cfgEngineServices.isIntersect(instanceCompiledForm, optionCompiledForm, view, view);
				} else {
					ConfigTrace.Trace(LOGGER, "   Using the isIntersectOnDomain API");
					isIntersect = cfgEngineServices.isIntersectOnDomain(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION, instanceCompiledForm, optionCompiledForm, view, view);			
				}
				if ( ! isIntersect) {
					ConfigTrace.Trace(LOGGER, "   Found one inconsistency for instance PID = " + instances.getKey() + " with Option PID = " + optionPID);

					isConsistent = false;
					hasInconsistency = true;
					Inconsistency inconsistency = analysis.inconsistentInstances.computeIfAbsent(instances.getKey(), k -> { 
						Inconsistency incon = new Inconsistency();
						incon.instancePID = k; 
						return incon; });
					Set<String> options = inconsistency.modelPIDsToInconsistentOptions.computeIfAbsent(modelPID, k -> new HashSet<>());		
					options.add(optionPID);
					// Without full evaluation the first failure ends the method with partial
					// lists; the entry point clears them afterwards.
					if ( ! evaluateAllInstances) {
						ConfigTrace.Trace(LOGGER, "   Inconsistency detected");
						ConfigTrace.TraceOut(LOGGER);
						return hasInconsistency;
					}

					// Removes an entry added when this instance passed for an earlier model group,
					// since one instance can be checked under several models.
					analysis.consistentInstances.remove(instances.getKey());
				}

			}
			ConfigTrace.Trace(LOGGER, "");
			// because no option was found inconsistent with this instance
			if (!analysis.inconsistentInstances.containsKey(instances.getKey()) && isConsistent) {
				// The containsKey test keeps an instance flagged under an earlier model out of the
				// consistent list even when it passes here.
				analysis.consistentInstances.add(instances.getKey());
			}
		}

		ConfigTrace.Trace(LOGGER, hasInconsistency ? analysis.inconsistentInstances.size() + " inconsistencies detected" : "The instances are consistent");
		ConfigTrace.TraceOut(LOGGER);
		return hasInconsistency;
	}

	// Return the list of used options, for a given set of instance PIDs and their compiled forms according to the context of a given model
	private Map<String,Set<String> /* list of used option */>
	getUsedOptions(Map<String, String> instances,
			String modelPID,
			Set<String> optionUsedList, IConfigExpressionsEngineServices configEngineServices) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getUsedOptions");

		// One engine call covers the whole group: the request carries the model PID and each
		// instance's effectivity, and the reply maps each instance using the model to a
		// two-dimensional array of selected options.
		CfgGetCriteriasFromInstancesData data = new CfgGetCriteriasFromInstancesData(modelPID, instances);
		CfgGetCriteriasFromInstancesData listOfUsedOptions = configEngineServices.getCriteriasAndExpressionInfoFromInstances(context, false, data);

		Map<String,Set<String> /* list of used option */> listOfUsedOptionByInstance = new HashMap<>();

		Map<String, optionsSelected[][]> instanceExpressionsForModel = listOfUsedOptions.getExpressionsForModel();
		if (instanceExpressionsForModel != null && ! instanceExpressionsForModel.isEmpty()) {
			for(Entry<String,optionsSelected[][]> instance : instanceExpressionsForModel.entrySet()) {
				ConfigTrace.Trace(LOGGER, "Extracting options on model PID = " + modelPID + " for Instance PID = " + instance.getKey());
				String instancePID = instance.getKey();
				optionsSelected[][] optionsSelected = instance.getValue();

				for(int i =0; i< optionsSelected.length; i++) {
					for (int j= 0;j < optionsSelected[i].length; j++){
						ConfigTrace.Trace(LOGGER, "option used found => isNot ? " + optionsSelected[i][j]._isNot + " " + optionsSelected[i][j].toString());
						// Negated options are not collected, but the instance still gets an entry,
						// possibly empty, so it is recorded as using the model.
						if(optionsSelected[i][j]._isNot) {
							ConfigTrace.Trace(LOGGER, "\"Is Not\" attribute detected, the option found is not considered as an used options");
							listOfUsedOptionByInstance.computeIfAbsent(instancePID, k -> new HashSet<>());
						} else {
							Set<String> listOfUsedOption = listOfUsedOptionByInstance.computeIfAbsent(instancePID, k -> new HashSet<>());
							listOfUsedOption.add(optionsSelected[i][j]._optionPID);
							// optionUsedList is the caller's accumulator of distinct option PIDs
							// across every instance of the group.
							optionUsedList.add(optionsSelected[i][j]._optionPID);
						}
					}
				}
			}

			ConfigTrace.TraceOut(LOGGER);
			return listOfUsedOptionByInstance;

		}
		// A null or empty reply returns an empty map, so each instance of the group later counts
		// as consistent unless an earlier model flagged it.
		ConfigTrace.Trace(LOGGER, "None of the instances given in argument is using the model PID = " + modelPID);
		ConfigTrace.TraceOut(LOGGER);
		return listOfUsedOptionByInstance;
	}

	// Return the list of compiled form for a given set of option PIDs
	private Map<String, String> fetchOptionsCompiledForm(Set<String> optionUsedList) throws MatrixException {
		ConfigTrace.TraceIn(LOGGER, "fetchOptionsCompiledForm");

		Map<String, String> optionsCompiledForm = new HashMap<>();
		StringList busSelect = new StringList("physicalid");
		// An option's compiled form is read from the Effectivity Compiled Form attribute on its
		// incoming Configuration Options relationship, and the result is keyed by physical ID for
		// lookup in the intersection step.
		busSelect.add("to[Configuration Options].attribute[Effectivity Compiled Form]");

		for (Iterator<BusinessObjectWithSelect> bosItr = BusinessObject.getSelectBusinessObjectData(context, StringList.create(optionUsedList), busSelect, false).iterator(); bosItr.hasNext();) {
			BusinessObjectWithSelect bos = bosItr.next();

			ConfigTrace.Trace(LOGGER, "Fetched Option PID: " + bos.getSelectData("physicalid") + " with Compiled Form = "
					+ bos.getSelectData("to[Configuration Options].attribute[Effectivity Compiled Form]"));
			optionsCompiledForm.put(bos.getSelectData("physicalid"),
					bos.getSelectData("to[Configuration Options].attribute[Effectivity Compiled Form]"));
		}

		ConfigTrace.TraceOut(LOGGER);
		return optionsCompiledForm;
	}
}
