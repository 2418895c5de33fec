/*
 * Loads, in batched database reads, the configuration data of a set of instance relationships so
 * that subclasses can build filterable objects from it. Two kinds of instance are handled:
 * buildIRPCConfigNavFilterables reads instances and their references, resolves old-schema contexts
 * with MQL queries, finds each instance's effectivity through semantic-relation paths, then reads
 * those effectivities and their relations; buildERConfigNavFilterables reads ER instances whose
 * effectivity data sits on the relationship itself. Both kinds feed shared maps keyed by physical
 * id: references, instances per reference, contexts per reference and forbidden instances.
 * fillCfgExprData must run after the build methods, because it walks inputListOfPhysicalID and
 * looks each id up in the maps they filled. Several shared maps are only declared here and must be
 * created by a subclass before any build method runs.
 */
package com.lanvebex.plm.config.filterable.impl;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfEffectivityData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfInstanceData;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.services.ConfigConfigurationsServices;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavInternalFilterableForConfigurationRevision;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class has only Read access to ConfigNavFilterable
 */
public abstract class ConfigNavListOfFilterablesRead  implements IConfigNavListOfFilterables, IConfigPrivateNavListOfFilterables, IConfigNavInternalFilterableForConfigurationRevision {

	/**
	 * Physical ids to process, in order; fillCfgExprData walks this list and needs it non-null,
	 * because it reads its size without a guard.
	 */
	protected List<String> inputListOfPhysicalID = null;
	/** references physical ids to filterable list */
	protected Map<String, IConfiguredEntity> listOfReferences = null; //any reference
	/** references physical ids to physical ids of their instances with effectivity */
	protected Map<String, List<String>> listOfInstancesWithEffPerReference = null; //reference to instances with effectivity
	/** physical ids of instances we are not allowed to read, to flag */
	protected HashMap<String, String> listOfForbiddenInstances = null;

	/**
	 * Reference physical id to the physical ids of all its readable instances, IRPC and ER alike,
	 * with effectivity or not; forbidden instances are never added.
	 */
	protected Map<String, List<String>> listOfInstancesPerReference = null;

	/** references physical ids to list of context physical ids */
	protected Map<String, List<String>> listOfRefWithContext = null; //reference with context
	/** operands already found, by physical id */
	protected Map<String, IConfigOperand> alreadyFoundCA = new HashMap<String, IConfigOperand>();
	/** instances physical ids to a flag telling whether they are to be processed */
	protected HashMap<String, Boolean> listOfInstancesToProcess = null; //instances to process
	/** physical ids of instances that are not filterable */
	protected HashSet<String> listOfNonFilterableInstances = null;
	/** IRPC or ER PLMInstance physical ids to Filterable */
	protected Map<String, IConfigNavFilterable> listOfConfigNavFilterable = null; //all results

	// List of IRPC Instances to read
	protected Map<String, ConfigNavListOfInstanceData> listOfIRPCInstances = null;
	/**
	 * IRPC instance physical id to its effectivity physical id; readIRPCInstances puts a null
	 * placeholder, queryEffectivities fills it in, and readEffectivities drops entries still null
	 * or empty.
	 */
	protected Map<String, String> listOfIRPCInstWithEffectivity = null;
	/**
	 * Effectivity physical id to its read data; fillCfgExprData reaches it through the value of
	 * listOfIRPCInstWithEffectivity.
	 */
	protected Map<String, ConfigNavListOfEffectivityData> listOfIRPCEffectivities = null;

	// List of ER Instances to read
	protected Map<String, ConfigNavListOfERInstanceData> listOfERInstances = null;

	// All constants
	final public static String XCADINTERFACE = "XCADExtension";

	/**
	 * Value compared against selected data; when a key instance or reference value equals it, the
	 * instance is recorded as forbidden and not read further.
	 */
	protected String ACCESS_DENIED = "#DENIED!";

	/**
	 * Constructor
	 */
	public ConfigNavListOfFilterablesRead() {
		// Only used as the trace label; the constructor creates no maps, so subclasses must assign
		// the shared maps themselves.
		String hMethod = "ConfigNavListOfFilterablesRead";

		ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

		ConfigTrace.TraceOut("ConfigExpressionModeler");

	}

	/**
	 * Query to get all IRPC instances of the set, then group into context, effectivity & SR read
	 * invocation
	 *
	 * @param worker Context
	 * @param physicalidList List of physical ids of instances having configuration data to load
	 * @throws Exception
	 */
	protected void buildIRPCConfigNavFilterables(final Context worker, final ArrayList<String> physicalidList) throws Exception {

		// The calls below depend on one another: readIRPCInstances fills the placeholders that
		// queryContext and queryEffectivities resolve, and readEffectivities needs both the
		// resolved effectivity ids and the map created just before it.
		final String hMethod = "buildIRPCConfigNavFilterables";
		ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

		// The list must be non-null; an empty list returns before any IRPC map is created, so
		// listOfIRPCInstances keeps its previous value, which is null unless set earlier.
		int nbPIDs = physicalidList.size();
		ConfigTrace.Trace("ConfigExpressionModeler", "Number of IRPC instances to load : " + nbPIDs);

		if (nbPIDs <= 0) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Empty set, nothing to do");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}

		// Both maps are replaced on each call, so data from an earlier call is lost; they are
		// sized to the input count, the most instances one batch can add.
		listOfIRPCInstances			= new HashMap<String, ConfigNavListOfInstanceData>(nbPIDs);
		listOfIRPCInstWithEffectivity= new HashMap<String, String>(nbPIDs);

		// Read all IRPC instances
		// This method also reads the references
		readIRPCInstances(worker, physicalidList);

		// Query context for all references read
		queryContext(worker);

		// Query effectivities for all instances flagged has effectivity
		queryEffectivities(worker);

		// Created here, after the effectivity ids are known but before readEffectivities, which
		// writes into it and would otherwise fail on a null map.
		listOfIRPCEffectivities = new HashMap<String, ConfigNavListOfEffectivityData>(nbPIDs);

		// Read all effectivities
		readEffectivities(worker);

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return;
	}

	/**
	 * Read all IRPC instances and associated data.
	 *
	 * @param worker Context
	 * @param physicalids List of physical ids of instances to read
	 * @throws Exception
	 */
	private void readIRPCInstances(final Context worker, final ArrayList<String> physicalids) throws Exception {

		// Besides listOfIRPCInstances, this method fills listOfForbiddenInstances,
		// listOfInstancesWithEffPerReference, listOfReferences, listOfInstancesPerReference and
		// listOfRefWithContext, so all of these must already be non-null.
		final String hMethod = "readIRPCInstances";
		ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

		// Copies the list into the array form that Relationship.getSelectRelationshipData takes.
		String[] relPhysicalids = new String[physicalids.size()];
		for(int i=0; i < physicalids.size(); i++){
			relPhysicalids[i] = physicalids.get(i);
		}

		// Values are read back below by these same select strings, so a select renamed here must
		// also be renamed where it is read.
		StringList busRelSelectStmts  = new StringList();
		busRelSelectStmts.add("physicalid");
		busRelSelectStmts.add("id");
		busRelSelectStmts.add("type");
		busRelSelectStmts.add("attribute[PLMInstance.V_hasConfigEffectivity]");
		busRelSelectStmts.add("attribute[PLMInstance.PLM_ExternalID]");
		busRelSelectStmts.add("attribute[PLMInstance.V_hasConfigStaticMapping]");
		busRelSelectStmts.add("attribute[PLMInstance.V_EffectivityCompiledForm]");
		busRelSelectStmts.add("from.physicalid");
		busRelSelectStmts.add("from.id");
		busRelSelectStmts.add("from.type");
		busRelSelectStmts.add("from.revision");
		busRelSelectStmts.add("from.attribute[PLMEntity.V_Name]");
		busRelSelectStmts.add("from.attribute[PLMEntity.PLM_ExternalID]");
		busRelSelectStmts.add("from.attribute[PLMReference.V_EffectivityKind]");
		busRelSelectStmts.add("from.attribute[PLMReference.V_hasConfigContext]");
		busRelSelectStmts.add("from.attribute[PLMEntity.V_usage]");
		busRelSelectStmts.add("from.interface["+XCADINTERFACE+"]");
		busRelSelectStmts.add("from.attribute[PLMCoreReference.V_ChangeHistory]");
		busRelSelectStmts.add("from.attribute[PLMReference.V_AuthorityControl]");
		// Multi-valued select, read with getSelectDataList when the reference carries the
		// ConfiguredReference interface.
		busRelSelectStmts.add("from.paths[Configuration Context].path.element[0]");
		busRelSelectStmts.add("from.interface[ConfiguredReference]");
		busRelSelectStmts.add("from.attribute[ConfiguredReference.V_RefEffectivityKind]");

		// Select key holding the instance relationship's physical id, which keys every map this
		// method fills.
		String sBusRelPhysicalIdIteration = "physicalid";

		// Read the selected data of all relationships
		RelationshipWithSelectList dataList = Relationship.getSelectRelationshipData(worker,relPhysicalids,busRelSelectStmts);
		// All instances are read in one call; each row holds the instance's own values and those
		// of the reference at its from side.
		ConfigTrace.Trace("ConfigExpressionModeler", "dataList.size : "+dataList.size());

		// Process all the elements returned by the query.
		for (int i=0; i<dataList.size(); i++ ) {

			RelationshipWithSelect relWithSel = (RelationshipWithSelect)dataList.getElement(i);
			String relPID = relWithSel.getSelectData(sBusRelPhysicalIdIteration);
			String relID = relWithSel.getSelectData("id");
			String instanceType = relWithSel.getSelectData("type");
			String irpcHasConfigEffectivity = relWithSel.getSelectData("attribute[PLMInstance.V_hasConfigEffectivity]");
			String instanceExternalID = relWithSel.getSelectData("attribute[PLMInstance.PLM_ExternalID]");
			String instanceStaticMapping = relWithSel.getSelectData("attribute[PLMInstance.V_hasConfigStaticMapping]");
			String instanceCompiledForm = relWithSel.getSelectData("attribute[PLMInstance.V_EffectivityCompiledForm]");
			String refPID = relWithSel.getSelectData("from.physicalid");
			String refID = relWithSel.getSelectData("from.id");
			String refType = relWithSel.getSelectData("from.type");
			String refRevision = relWithSel.getSelectData("from.revision");
			String refName = relWithSel.getSelectData("from.attribute[PLMEntity.V_Name]");
			String refExternalID = relWithSel.getSelectData("from.attribute[PLMEntity.PLM_ExternalID]");
			String refEffectivityKind = relWithSel.getSelectData("from.attribute[PLMReference.V_EffectivityKind]");
			String refHasConfigContext = relWithSel.getSelectData("from.attribute[PLMReference.V_hasConfigContext]");
			String refUsage = relWithSel.getSelectData("from.attribute[PLMEntity.V_usage]");

			String refXCAD = relWithSel.getSelectData("from.interface["+XCADINTERFACE+"]");

			String refChgHistory = relWithSel.getSelectData("from.attribute[PLMCoreReference.V_ChangeHistory]");
			String refAuthCtrl = relWithSel.getSelectData("from.attribute[PLMReference.V_AuthorityControl]");

			String refCfgItf = relWithSel.getSelectData("from.interface[ConfiguredReference]");
			String refCfgEffKind = relWithSel.getSelectData("from.attribute[ConfiguredReference.V_RefEffectivityKind]");
			
			// Empty trace line that separates the records of successive instances in the trace.
			ConfigTrace.Trace("ConfigExpressionModeler", "");
			//the reference has Models attached with paths (new schema), save the model ids
			boolean refUseNewSchema = false;
			// With the ConfiguredReference interface set, the effectivity kind always comes from
			// that interface, even when no context paths are found.
			if (null != refCfgItf && !refCfgItf.isEmpty() && refCfgItf.equalsIgnoreCase("TRUE")) {
				StringList refContextModelIDsLSchema = relWithSel.getSelectDataList("from.paths[Configuration Context].path.element[0]");
				if ((null != refContextModelIDsLSchema) && (refContextModelIDsLSchema.size() > 0)) {
					List<String> refContextModelIDsSchema = new ArrayList<String>();
					for (int nCtx=0; nCtx<refContextModelIDsLSchema.size(); nCtx++) {
						String pathIDs = (String)refContextModelIDsLSchema.get(nCtx);
						// Each path value is a comma-separated string, and only its third field is
						// kept, so "a,b,c" adds "c"; values with fewer than three fields are
						// skipped.
						String[] pathID = pathIDs.split(",");
						if ((null != pathID) && (pathID.length > 2)) {
							refContextModelIDsSchema.add(pathID[2]);
						}
					}
					ConfigTrace.Trace("ConfigExpressionModeler", "the reference " + refPID + " has Models attached with paths (new schema) : " + refContextModelIDsSchema);
					// Flags the reference as resolved so that the old-schema branch below does not
					// overwrite the list just stored.
					refUseNewSchema = true;
					// Forced to TRUE so the trace and instance data show a context even if the
					// stored attribute is not set.
					refHasConfigContext = "TRUE";
					// A non-null list marks the reference as resolved, so queryContext, which only
					// handles null entries, skips it; this happens before the access check, so a
					// forbidden instance can still register its reference here.
					listOfRefWithContext.put(refPID, refContextModelIDsSchema);
				}
				refEffectivityKind = refCfgEffKind;
			}

			ConfigTrace.Trace("ConfigExpressionModeler", "inst PID                : " + relPID);
			ConfigTrace.Trace("ConfigExpressionModeler", "inst ID                 : " + relID);
			ConfigTrace.Trace("ConfigExpressionModeler", "inst type               : " + instanceType);
			ConfigTrace.Trace("ConfigExpressionModeler", "inst has effectivity    : " + irpcHasConfigEffectivity);
			ConfigTrace.Trace("ConfigExpressionModeler", "inst has static mapping : " + instanceStaticMapping);
			ConfigTrace.Trace("ConfigExpressionModeler", "inst compiled form      : " + instanceCompiledForm);
			ConfigTrace.Trace("ConfigExpressionModeler", "inst external ID        : " + instanceExternalID);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref PID                 : " + refPID);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref ID                  : " + refID);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref type                : " + refType);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref revision            : " + refRevision);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref name                : " + refName);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref external ID         : " + refExternalID);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref effectivity kind    : " + refEffectivityKind);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref has config context  : " + refHasConfigContext);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref Usage               : " + refUsage);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref is XCAD             : " + refXCAD);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref Change history      : " + refChgHistory);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref authority control   : " + refAuthCtrl);
			ConfigTrace.Trace("ConfigExpressionModeler", "ref CfgRef interface    : " + refCfgItf);

			// If any of these seven values equals ACCESS_DENIED the instance is treated as
			// unreadable; other values, such as the reference type, are not checked.
			if (  (null != instanceType && instanceType.equals(ACCESS_DENIED) ) ||
				  (null != irpcHasConfigEffectivity && irpcHasConfigEffectivity.equals(ACCESS_DENIED) ) ||
				  (null != instanceStaticMapping && instanceStaticMapping.equals(ACCESS_DENIED)) ||
				  (null != refName && refName.equals(ACCESS_DENIED)) ||
				  (null != refExternalID && refExternalID.equals(ACCESS_DENIED)) ||
				  (null != refEffectivityKind && refEffectivityKind.equals(ACCESS_DENIED)) ||
				  (null != refHasConfigContext && refHasConfigContext.equals(ACCESS_DENIED)) 
				) {
				// The continue skips every map below, so a forbidden instance appears only in
				// listOfForbiddenInstances and is later given a null filterable by
				// fillCfgExprData.
				listOfForbiddenInstances.put(relPID, "Y");
				continue;
			}

			
			// Holds every value read for the instance and its reference, for later use by
			// fillCfgExprData.
			ConfigNavListOfInstanceData NavLstInstData = new ConfigNavListOfInstanceData();
			NavLstInstData.instancePID 					= relPID;
			NavLstInstData.instanceID 					= relID;
			NavLstInstData.instanceType 				= instanceType;
			NavLstInstData.instanceHasConfigEffectivity	= irpcHasConfigEffectivity;
			NavLstInstData.instanceExternalID			= instanceExternalID;
			NavLstInstData.instanceHasConfigStaticMapping = instanceStaticMapping;
			NavLstInstData.instanceCompiledForm			= instanceCompiledForm;
			NavLstInstData.referencePID 				= refPID;
			NavLstInstData.referenceID 					= refID;
			NavLstInstData.referenceType 				= refType;
			NavLstInstData.referenceRevision 			= refRevision;
			NavLstInstData.referenceName				= refName;
			NavLstInstData.referenceExternalID 			= refExternalID;
			NavLstInstData.referenceEffectivityKind		= refEffectivityKind;
			NavLstInstData.referenceHasConfigContext 	= refHasConfigContext;
			NavLstInstData.referenceV_Usage 			= refUsage;
			NavLstInstData.referenceXCAD 				= refXCAD;
			NavLstInstData.referenceChgHistory			= refChgHistory;
			NavLstInstData.referenceAuthorityControl	= refAuthCtrl;
			NavLstInstData.referenceCfgItf				= refCfgItf;
			NavLstInstData.referenceCfgEffKind			= refCfgEffKind;

			// Keyed by instance physical id; fillCfgExprData checks this map first, so an id found
			// here is never looked up as an ER instance.
			listOfIRPCInstances.put(relPID, NavLstInstData);

			// List of instances with effectivity
			if (null != irpcHasConfigEffectivity && !irpcHasConfigEffectivity.isEmpty() && irpcHasConfigEffectivity.equalsIgnoreCase("TRUE")) {
				// The null value is a placeholder that queryEffectivities replaces with the
				// effectivity physical id.
				listOfIRPCInstWithEffectivity.put(relPID, null);
				// Finds or creates the per-reference list, so instances of one reference are
				// grouped; for two rows under reference R the list becomes [i1, i2].
				List<String> listOfInstTemp = listOfInstancesWithEffPerReference.get(refPID);
				if (null == listOfInstTemp) {
					listOfInstTemp = new StringList();
					listOfInstTemp.add(relPID);
					listOfInstancesWithEffPerReference.put(refPID, listOfInstTemp);
				} else {
					listOfInstTemp.add(relPID);
				}
			}

			// List of references
			listOfReferences.put(refPID, null);

			// Same find-or-create grouping as above, but for every readable instance, whether or
			// not it has effectivity.
			List<String> listOfInstTemp = listOfInstancesPerReference.get(refPID);
			if (null == listOfInstTemp) {
				listOfInstTemp = new StringList();
				listOfInstTemp.add(relPID);
				listOfInstancesPerReference.put(refPID, listOfInstTemp);
			} else {
				listOfInstTemp.add(relPID);
			}

			// List of references with context
			if (!refUseNewSchema && null != refHasConfigContext && !refHasConfigContext.isEmpty() && refHasConfigContext.equalsIgnoreCase("TRUE")) {
				listOfRefWithContext.put(refPID, null);
			}
		}


		// After this loop, each readable instance is in listOfIRPCInstances and each unreadable
		// one is in listOfForbiddenInstances.
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return;
	}

	/**
	 * Query context of references and read the models attached.
	 *
	 * @param worker Context
	 * @throws Exception
	 */
  private void queryContext(final Context worker) throws Exception {

	// Resolves every reference whose listOfRefWithContext value is still null by two MQL queries:
	// reference to context object, then context object to attached models.
	final String hMethod = "queryContext";
	ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

	// Counts only the null entries, that is the old-schema references; references already given a
	// model list are left alone.
	int nbRefWithContext = 0;
    Iterator iterator = listOfRefWithContext.keySet().iterator();
    while (iterator.hasNext()) {

      String refPhysicalidToCheck = (String)iterator.next();
      List<String> contextModelIDs = listOfRefWithContext.get(refPhysicalidToCheck);
      if (null == contextModelIDs) {nbRefWithContext++;}
    }

	ConfigTrace.Trace("ConfigExpressionModeler", "Number of references with attached models (old schema) : " + nbRefWithContext);

	// When every reference is already resolved, or the map is empty, no query runs.
	if (nbRefWithContext <= 0) {
		ConfigTrace.Trace("ConfigExpressionModeler", "Empty set, nothing to do");
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return;
	}

    // PIDs of all references
    iterator = listOfRefWithContext.keySet().iterator();
    // The map is not changed between the two passes, so this second pass finds the same null
    // entries and fills exactly nbRefWithContext slots.
    String[] idsArray = new String[nbRefWithContext];
    int nbIDs = 0;
    while (iterator.hasNext()) {

      String refPhysicalidToCheck = (String)iterator.next();
      List<String> contextModelIDs = listOfRefWithContext.get(refPhysicalidToCheck);
      if (null == contextModelIDs) {
        idsArray[nbIDs] = refPhysicalidToCheck;
        nbIDs++;
      }
    }

    // Query context for each reference
    ConfigConfigurationsServices cfgConfigSvc = new ConfigConfigurationsServices();
	// Builds a where clause that matches any of the collected physical ids, so one query covers
	// all references.
	StringBuffer whereClause = cfgConfigSvc.buildWhereClauseForQueryWithMatchlist("physicalid", idsArray);
	// First select goes from the reference over its V_Owner connection to the VPMCfgContext
	// object's physical id; the second is the reference's own physical id and so ends each line.
	String begSelect = new String("from[VPLMrel/PLMConnection/V_Owner].to[VPMCfgContext].physicalid");
	String endSelect = new String("physicalid");
	String type = new String("PLMReference");
    String name = new String("*");
    String rev  = new String("*");
	
	ConfigTrace.Trace("ConfigExpressionModeler", "temp query bus $1 $2 $3 where $4 select $5 $6 dump $7 #"+type+"#"+name+"#"+rev+"#"+whereClause.toString()+"#"+begSelect+"#"+endSelect+"#"+"%"+"#" );
	// MQL temp query with dump prints type, name and revision, then the selected values, all
	// separated by the dump character.
	String refQueryFull = MqlUtil.mqlCommand(worker,"temp query bus $1 $2 $3 where $4 select $5 $6 dump $7", true, new String[]{type,name,rev,whereClause.toString(),begSelect,endSelect,"%"});
	ConfigTrace.Trace("ConfigExpressionModeler", "refQueryFull : " + refQueryFull);
	// Every queried reference claimed a context, so an empty result is raised as an error instead
	// of leaving the placeholders null.
	if (refQueryFull.isEmpty()) {
	    ConfigTrace.TraceOut("ConfigExpressionModeler");
		throw new Exception("ERROR: Unable to find contexts attached to the references");
	}

	/**
	 * Separate the returned table per line
	 * and then each piece holds the column value separated by the dump char '%'
	 *
	 **/
	String pathsTextFull = refQueryFull.substring(0, refQueryFull.length());
	// Map keyed by context id: a context listed on two lines keeps the reference from the last
	// one.
	List<String> context_VPMCfgContextIDs = new ArrayList<String>();
	Map<String, String> context_RefPID = new HashMap<String, String>();
	// Each output line describes one reference.
	String[] pathsTextLines = pathsTextFull.split("\n");

	for( int i=0; i < pathsTextLines.length; i++ ) {
	  String pathsText = pathsTextLines[i];
	  if ( !(null == pathsText || pathsText.isEmpty()) ) {
		String[] pathsCol = pathsText.split("%");
		// Reference is physical id of last column
		// VPMCfgContextID is physical id of before last column
		int jnkIdx = pathsCol.length;
		// The line "PLMReference%n%r%ctx1%ref1" gives ref1 from the last column and ctx1 from the
		// one before; if a reference has several contexts, only the value just before the last
		// column is taken.
		String context_RefPIDElement = pathsCol[jnkIdx - 1];
		String context_VPMCfgContextID = pathsCol[jnkIdx - 2];

		context_VPMCfgContextIDs.add(context_VPMCfgContextID);
		context_RefPID.put(context_VPMCfgContextID, context_RefPIDElement);

		ConfigTrace.Trace("ConfigExpressionModeler", "");
		ConfigTrace.Trace("ConfigExpressionModeler", "Reference physical id     : " + context_RefPIDElement);
		ConfigTrace.Trace("ConfigExpressionModeler", "VPMCfgContext physical id : " + context_VPMCfgContextID);
	  }
	}

    // Now we know ids of all context, query for each context all attached models
    whereClause = cfgConfigSvc.buildWhereClauseForQueryWithMatchlist("physicalid", context_VPMCfgContextIDs.toArray(new String[context_VPMCfgContextIDs.size()]));
	// Selects the physical ids of the path's first elements, then their types, then the context's
	// own physical id, so each line holds type, name, revision, the element ids, their types and
	// the context id.
	begSelect = new String("paths[SemanticRelation].path.element[0].physicalid");
	String begROleSelect = "paths[SemanticRelation].path.element[0].type";
	endSelect = new String("physicalid");
	type = new String("VPMCfgContext");

	ConfigTrace.Trace("ConfigExpressionModeler", "temp query bus $1 $2 $3 where $4 select $5 $6 $7 dump $8 #"+type+"#"+name+"#"+rev+"#"+whereClause.toString()+"#"+begSelect+"#"+begROleSelect+"#"+endSelect+"#"+"%"+"#" );
	// Unlike the first query, an empty result is not treated as an error: no line matches and the
	// placeholders stay null.
	String queryContextsResult = MqlUtil.mqlCommand(worker,"temp query bus $1 $2 $3 where $4 select $5 $6 $7 dump $8", new String[]{type,name,rev,whereClause.toString(),begSelect,begROleSelect,endSelect,"%"});
	ConfigTrace.Trace("ConfigExpressionModeler", "queryContextsResult : " + queryContextsResult);

	/**
	 * Separate the returned table per line
	 * and then each piece holds the column value separated by the dump char '%'
	 *
	 **/
	String[] modelContextVersionTextLines = queryContextsResult.split("\n");

	  for( int i=0; i < modelContextVersionTextLines.length; i++ ) {
		String queryContextText = modelContextVersionTextLines[i];
		if ( !(null == queryContextText || queryContextText.isEmpty()) ) {

		  String[] queryContextColumns = queryContextText.split("%");
		  int jnkIdx = queryContextColumns.length;
		  // VPMCfgContext physical id is last column
		  String contextPID = queryContextColumns[jnkIdx - 1];
		  // reference physical id
		  String refPID = context_RefPID.get(contextPID);

		  ConfigTrace.Trace("ConfigExpressionModeler", "");
		  ConfigTrace.Trace("ConfigExpressionModeler", "Reference physical id     : " + refPID);
		  ConfigTrace.Trace("ConfigExpressionModeler", "VPMCfgContext physical id : " + contextPID);

		  boolean isContextCompleted = false;
		  List<String> modelsPID = new ArrayList<String>(jnkIdx);
		  // Starts at column 3 to skip type, name and revision, and gathers ids until the first
		  // value that is a type deriving from Model, where the type columns begin;
		  // "VPMCfgContext%c%r%m1%m2%T%T%ctx1" with T a kind of Model yields [m1, m2].
		  for (int c = 3; (c < jnkIdx && !isContextCompleted); c++) {
			String elementPID = queryContextColumns[c];
			boolean isCtxTypeFound = false;

			// Stop at the first column holding a kind of Model type
			if (!isCtxTypeFound) {isCtxTypeFound = ConfigInfraDicoAccess.isKindOfType(worker, elementPID, "Model");}

			if (isCtxTypeFound) {
			  ConfigTrace.Trace("ConfigExpressionModeler", "we need to stop adding model pids because we found a type");
			  isContextCompleted = true;
			} else {
			  modelsPID.add(elementPID);
			  ConfigTrace.Trace("ConfigExpressionModeler", "  attached Model physical id : " + elementPID);
			}
		  }

		  // Replaces the reference's null placeholder with its model ids, so after this method
		  // old-schema and new-schema references both map to a list.
		  listOfRefWithContext.put(refPID, modelsPID);
		}
      }

	ConfigTrace.TraceOut("ConfigExpressionModeler");
	return;
  }

	/**
	 * Query SR between effectivities and instances
	 *
	 * @param worker Context
	 * @throws Exception
	 */
	private void queryEffectivities(final Context worker) throws Exception {

		// Finds, for each IRPC instance flagged with effectivity, the effectivity that points to
		// it through a semantic relation, and stores its physical id as the map value.
		final String hMethod = "queryEffectivities";
		ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

		// Counts instances flagged by readIRPCInstances; with none flagged, no path query runs.
		int nbEff = listOfIRPCInstWithEffectivity.size();
		ConfigTrace.Trace("ConfigExpressionModeler", "Number of effectivities to query : " + nbEff);

		if (nbEff <= 0) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Empty set, nothing to do");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}

		// Copies the keys into the list form setCriterion takes.
		ArrayList<String> listOfInstances = new ArrayList<String>(nbEff);
		for (String instPID : listOfIRPCInstWithEffectivity.keySet()) {
			listOfInstances.add(instPID);
		}

        // Queries SemanticRelation paths in every vault whose last element is any of the flagged
        // instances.
        PathQuery query = new PathQuery();
        query.setVaultPattern("*");

        query.setPathType("SemanticRelation");
        query.setCriterion(PathQuery.ENDS_WITH_ANY, listOfInstances);
        // The owner of each path is the effectivity; element[0] is read as the instance the
        // effectivity applies to.
        StringList selectables = new StringList();
        selectables.add("attribute[RoleSemantics]");
        selectables.add("owner.id");
        selectables.add("owner.physicalid");
        selectables.add("element[0].physicalid");
        selectables.add("element[0].type");

        PathQueryIterator iterOnPath = null;
        try {
            // The iterator holds database resources and is closed in the finally block on every
            // path.
            iterOnPath = query.getIterator(worker, selectables, (short) 60, null, false);

            while(iterOnPath.hasNext()){
                PathWithSelect psel = (PathWithSelect)iterOnPath.next();
                String role = psel.getSelectData("attribute[RoleSemantics]");

                // Only paths with this exact role link an effectivity to its instance; paths with
                // other roles are traced and ignored.
                if ("CFG_FilterableObjectReference7".equals(role)) {

    				String effID = psel.getSelectData("owner.id");
                    String effPID = psel.getSelectData("owner.physicalid");
                    String refPIDel = psel.getSelectData("element[0].physicalid");
					String refTypeel = psel.getSelectData("element[0].type");

					ConfigTrace.Trace("ConfigExpressionModeler", "");
					ConfigTrace.Trace("ConfigExpressionModeler", "Effectivity id          : " + effID);
                    ConfigTrace.Trace("ConfigExpressionModeler", "Effectivity PID         : " + effPID);
					ConfigTrace.Trace("ConfigExpressionModeler", "Instance PID            : " + refPIDel);
					ConfigTrace.Trace("ConfigExpressionModeler", "Instance type           : " + refTypeel);

					// When element[0] is one of the queried instances this replaces its null
					// placeholder; if several matching paths end on one instance, the last one
					// read wins.
					listOfIRPCInstWithEffectivity.put(refPIDel, effPID);
                } else {
                    ConfigTrace.Trace("ConfigExpressionModeler", "<>*** found a semantic relation with role : " + role);
                }

            }
        } catch (MatrixException e) {

        	// A MatrixException is turned into a plain Exception with a fixed message, so callers
        	// see neither its type nor its cause.
        	ConfigTrace.TraceOut("ConfigExpressionModeler");
        	throw new Exception("Exception while reading effectivities");
        } finally {
          // Closes the iterator whether the loop ended normally or threw.
          if (null != iterOnPath) {iterOnPath.close();}
        }

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return;
	}

	/**
	 * Read effectivities and their SR
	 *
	 * @param worker Context
	 * @throws Exception
	 */
	private void readEffectivities(final Context worker) throws Exception {

		// Reads each effectivity found by queryEffectivities, keeps its binary expression and
		// gathers its semantic relations for readSRs.
		final String hMethod = "readEffectivities";
		ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

		int nbEff = listOfIRPCInstWithEffectivity.size();
		ConfigTrace.Trace("ConfigExpressionModeler", "Number of effectivities to read : " + nbEff);

		if (nbEff <= 0) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Empty set, nothing to do");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}

		// Eliminate corrupted couple instance/effectivity
		int nValidEff = 0;
		ArrayList<String> wrongIRPCKeyList = new ArrayList<String>();
		for (String geqInstPID : listOfIRPCInstWithEffectivity.keySet()) {

			String geqEffPID = listOfIRPCInstWithEffectivity.get(geqInstPID);
			// An instance flagged with effectivity for which no matching path was found still
			// holds its null placeholder and is dropped here.
			if (null == geqEffPID || geqEffPID.isEmpty()) {
				wrongIRPCKeyList.add(geqInstPID);
			} else {
				nValidEff++;
			}
		}

		for (int k = 0; k < wrongIRPCKeyList.size(); k++) {
			listOfIRPCInstWithEffectivity.remove(wrongIRPCKeyList.get(k));
		}

		// If every instance was dropped, nothing is read and listOfIRPCEffectivities stays empty.
		if (nValidEff <= 0) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Empty set after corrupted instances removal, nothing to do");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}

		// Array of PID to read
		String[] relPhysicalids = new String[nValidEff];
		int nbEffPids = 0;
		for (String effInstPID : listOfIRPCInstWithEffectivity.keySet()) {
			relPhysicalids[nbEffPids] =  listOfIRPCInstWithEffectivity.get(effInstPID);
			nbEffPids++;
		}

		StringList allSRPids = new StringList(); //SR of the IRPC effectivity
		// Semantic relation id to the effectivity data owning it, so readSRs can attach each
		// path's elements to the right effectivity.
		HashMap<String, ConfigNavListOfEffectivityData> sr2effectivities = new HashMap<String, ConfigNavListOfEffectivityData>();

		StringList busRelSelectStmts  = new StringList();
		busRelSelectStmts.add("physicalid");
		busRelSelectStmts.add("id");
		busRelSelectStmts.add("attribute[VPMCfgCoreExpression.V_Expression]");
		// Multi-valued select listing the ids of all SemanticRelation paths of the effectivity.
		busRelSelectStmts.add("paths[SemanticRelation].path.id");

		//Execution of query

		BusinessObjectWithSelectList objWithSelList = BusinessObject.getSelectBusinessObjectData(worker, relPhysicalids, busRelSelectStmts);

		ConfigTrace.Trace("ConfigExpressionModeler", "dataList.size : "+objWithSelList.size());

		// Process all the elements returned by the query.
		for (int i=0; i<objWithSelList.size(); i++ ) {

			BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)objWithSelList.getElement(i);

			String id = busWithSel.getSelectData("physicalid");
			String logicalID = busWithSel.getSelectData("id");
			String effExpBin = busWithSel.getSelectData("attribute[VPMCfgCoreExpression.V_Expression]");
			StringList effSRs = busWithSel.getSelectDataList("paths[SemanticRelation].path.id");

			ConfigTrace.Trace("ConfigExpressionModeler", "");
			ConfigTrace.Trace("ConfigExpressionModeler", "effectivity PID               : " + id);
			ConfigTrace.Trace("ConfigExpressionModeler", "effectivity ID                : " + logicalID);
			ConfigTrace.Trace("ConfigExpressionModeler", "effectivity binary expression : " + effExpBin);
			ConfigTrace.Trace("ConfigExpressionModeler", "SR ids                        : " + effSRs);

			// The lists start empty and are filled by readSRs; they must not be null because
			// readSRs adds to them directly.
			ConfigNavListOfEffectivityData effData = new ConfigNavListOfEffectivityData();
			effData.effectivityPID 				= id;
			effData.effectivityID 				= logicalID;
			effData.effectivityBinaryExpression	= effExpBin;
			effData.SRPIDs = new StringList();
			effData.SRLIDs = new StringList();
			effData.SRTypes = new StringList();
			effData.SR1PIDs = new StringList();
			effData.SR1LIDs = new StringList();
			effData.SR1Types = new StringList();
			effData.SRAppIndexes = new StringList();
			effData.SRRoles = new StringList();

			// Keyed by effectivity physical id, the value fillCfgExprData reads from
			// listOfIRPCInstWithEffectivity; a duplicate effectivity id replaces the earlier
			// entry.
			listOfIRPCEffectivities.put(id, effData);

			// Each path id is recorded twice: in the list to read and in the map back to this
			// effectivity; an id seen under two effectivities keeps the last one.
			for (int sSR = 0; sSR < effSRs.size(); sSR++) {
				String sID = (String) effSRs.get(sSR);
				allSRPids.add(sID);
				sr2effectivities.put(sID, effData);
			}
		}

		// Skips the path read when no effectivity has a semantic relation.
		if (allSRPids.size() > 0) {readSRs(worker, allSRPids, sr2effectivities);}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return;
	}

	/**
	 * Read all semantic relations
	 *
	 * @param worker Context
	 * @param SRPids List of ids of semantic relations to read
	 * @param sr2EffMap Link between SR id and effectivity data
	 * @throws Exception
	 */
    private void readSRs(final Context worker, StringList SRPids, HashMap<String, ConfigNavListOfEffectivityData> sr2EffMap) throws Exception {

		// Reads all semantic-relation paths in one call and appends the ids, types, index and role
		// of each to the effectivity that owns it.
		final String hMethod = "readSRs";
		ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

        // element[0] and element[1] are the two ends of the path; their values go to the SR and
        // SR1 lists.
        StringList pathSelectStmts = new StringList();
        pathSelectStmts.add("id");
        pathSelectStmts.add("element[0].physicalid");
        pathSelectStmts.add("element[0].logicalid");
        pathSelectStmts.add("element[0].type");
        pathSelectStmts.add("element[1].physicalid");
        pathSelectStmts.add("element[1].logicalid");
        pathSelectStmts.add("element[1].type");
        pathSelectStmts.add("attribute[AppIndex]");
        pathSelectStmts.add("attribute[RoleSemantics]");

        // The StringList is turned into a String array for the batch path read.
        Iterator it1 = Path.getSelectPathData(worker, (String[]) SRPids.toArray(new String[SRPids.size()]), pathSelectStmts).iterator();

        while(it1.hasNext())
        {
            PathWithSelect psel = (PathWithSelect)it1.next();
            String id = psel.getSelectData("id");
            String id0 = psel.getSelectData("element[0].physicalid");
            String lid0 = psel.getSelectData("element[0].logicalid");
            String typ0 = psel.getSelectData("element[0].type");
            String id1 = psel.getSelectData("element[1].physicalid");
            String lid1 = psel.getSelectData("element[1].logicalid");
            String typ1 = psel.getSelectData("element[1].type");
            String ant = psel.getSelectData("attribute[AppIndex]");
            String role = psel.getSelectData("attribute[RoleSemantics]");

            ConfigTrace.Trace("ConfigExpressionModeler", "SR id : " +
            		id + " | "+
            		id0 +"," + lid0 +"," + typ0 + "," +
            		id1 +"," + lid1 +"," + typ1 + "," +
            		ant +"," + role + " |" );

            // Paths not found in the map are skipped; the map only holds ids gathered by
            // readEffectivities.
            ConfigNavListOfEffectivityData effNavLstData = sr2EffMap.get(id);
            if (null != effNavLstData) {
				// Each value is appended only when non-null, so the parallel lists stay aligned by
				// index only while every selected value is present.
				if (null != id0) {
					effNavLstData.SRPIDs.add(id0);
				}
				if (null != lid0) {
					effNavLstData.SRLIDs.add(lid0);
				}
				if (null != typ0) {
					effNavLstData.SRTypes.add(typ0);
				}
				if (null != id1) {
					effNavLstData.SR1PIDs.add(id1);
				}
				if (null != lid1) {
					effNavLstData.SR1LIDs.add(lid1);
				}
				if (null != typ1) {
					effNavLstData.SR1Types.add(typ1);
				}
				if (null != ant) {
					effNavLstData.SRAppIndexes.add(ant);
				}
				if (null != role) {
					effNavLstData.SRRoles.add(role);
				}
			}
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return;
	}

  /**
   * Query to get all ER instances of the set and read them
   *
   * @param worker Context
   * @param physicalidList List of physical ids of instances having configuration data to load
   * @throws Exception
   */
  protected void buildERConfigNavFilterables(final Context worker, final ArrayList<String> physicalidList) throws Exception {

	// Reads ER instances in one batch; unlike the IRPC build, no further queries follow, because
	// the effectivity data is selected from the instance relationship itself.
	final String hMethod = "buildERConfigNavFilterables";
	ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

	// An empty list returns before the map is created, so listOfERInstances keeps its previous
	// value, null unless set earlier.
	int nbPIDs = physicalidList.size();
	ConfigTrace.Trace("ConfigExpressionModeler", "Number of ER instances to load : " + nbPIDs);

	if (nbPIDs <= 0) {
		ConfigTrace.Trace("ConfigExpressionModeler", "Empty set, nothing to do");
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return;
	}

	// Replaced on each call, discarding ER data from any earlier call.
	listOfERInstances = new HashMap<String, ConfigNavListOfERInstanceData>(nbPIDs);

	// Read all ER instances
	// This method also reads the references
	readERInstances(worker, physicalidList);

	ConfigTrace.TraceOut("ConfigExpressionModeler");
	return;
  }

  /**
   * Read all ER instances and associated data.
   *
   * @param worker Context
   * @param physicalids List of physical ids of instances to read
   * @throws Exception
   */
  private void readERInstances(final Context worker, final ArrayList<String> physicalids) throws Exception {

      // Fills listOfERInstances and the same shared maps as readIRPCInstances, except that it
      // never uses listOfIRPCInstWithEffectivity, so the shared maps must already be non-null.
      final String hMethod = "readERInstances";
      ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

      String[] relPhysicalids = new String[physicalids.size()];
      for(int i = 0; i < physicalids.size(); i++) {
          relPhysicalids[i] = physicalids.get(i);
      }

      // Starts from the selects ConfigFilterablesFactory requires for a configurable relationship,
      // then adds those this method reads by literal key.
      StringList busRelSelectStmts = ConfigFilterablesFactory.getNecessarySelectsForRelationshipToConfigure();
      busRelSelectStmts.add("physicalid");
      busRelSelectStmts.add("id");
      busRelSelectStmts.add("type");
      busRelSelectStmts.add("attribute[PLM_ExternalID]");
      busRelSelectStmts.add("from.physicalid");
      busRelSelectStmts.add("from.id");
      busRelSelectStmts.add("from.type");
      busRelSelectStmts.add("from.revision");
      busRelSelectStmts.add("from.name");
      busRelSelectStmts.add("from.paths[Configuration Context].path.element[0].physicalid");
      busRelSelectStmts.add("from.paths[Configuration Context].path.element[1].physicalid");
	  busRelSelectStmts.add("from.interface[ConfiguredReference]");
      busRelSelectStmts.add("from.attribute[ConfiguredReference.V_RefEffectivityKind]");

      // Select key holding the instance relationship's physical id, the key of every map filled
      // below.
      String sBusRelPhysicalIdIteration = "physicalid";

      // Read the selected data of all relationships
      RelationshipWithSelectList dataList = Relationship.getSelectRelationshipData(worker,relPhysicalids,busRelSelectStmts);
      // One batched read returns the instance values and those of the reference at its from side.
      ConfigTrace.Trace("ConfigExpressionModeler", "dataList.size : "+dataList.size());

      // Process all the elements returned by the query.
      for (int i=0; i<dataList.size(); i++ ) {

          RelationshipWithSelect relWithSel = (RelationshipWithSelect)dataList.getElement(i);
          String relPID = relWithSel.getSelectData(sBusRelPhysicalIdIteration);
          String relID = relWithSel.getSelectData("id");
          String instanceType = relWithSel.getSelectData("type");
          // attribute[PLM_ExternalID]
          String instanceName = relWithSel.getSelectData("attribute[PLM_ExternalID]");
          // These values are read by ConfigFilterablesFactory select constants, which must be
          // among the selects that the factory call above returned.
          String erHasConfigEffectivity = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK);
          String erEffectivityTypes = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_TYPES);
          String erEffectivityExpression = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
          String instanceEffectivityIndexes = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
          String instanceEffectivityExpressionBinary = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
          String instanceEffectivityOrderedCriteria = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
          String instanceEffectivityImpactingCriteria = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA);
          String instanceEffectivityCriteriaDictionary = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY);
          String instanceEffectivityCompiledForm = relWithSel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
          StringList instanceConfigContexts = relWithSel.getSelectDataList(ConfigFilterablesFactory.SELECT_IDS_OF_CONFIGURATION_CONTEXT);

          // Stays null unless the reference's own paths supply Model Version ids below.
          StringList instanceConfigContexts2 = null;	// model version contexts

          StringList instanceNamedEffectivities = relWithSel.getSelectDataList(ConfigFilterablesFactory.SELECT_IDS_OF_NAMED_EFFECTIVITY);

          String refPID = relWithSel.getSelectData("from.physicalid");
          String refID = relWithSel.getSelectData("from.id");
          String refType = relWithSel.getSelectData("from.type");
          String refRevision = relWithSel.getSelectData("from.revision");
          String refName = relWithSel.getSelectData("from.name");
          // interface ConfiguredReference
          String refCfgItf = relWithSel.getSelectData("from.interface[ConfiguredReference]");
          // V_RefEffectivityKind
          String refEffKind = relWithSel.getSelectData("from.attribute[ConfiguredReference.V_RefEffectivityKind]");

          ConfigTrace.Trace("ConfigExpressionModeler", "");
		// the reference has Models or Model Versions attached with paths (new schema), save the Model IDs and/or Model Version IDs
          if (null == instanceConfigContexts || instanceConfigContexts.size() == 0) {
              StringList refContextModelIDsLSchema = relWithSel.getSelectDataList("from.paths[Configuration Context].path.element[0].physicalid");
              StringList refContextModelVersionIDsLSchema = relWithSel.getSelectDataList("from.paths[Configuration Context].path.element[1].physicalid");
              if ((null != refContextModelIDsLSchema) && (refContextModelIDsLSchema.size() > 0)) {
                  StringList refContextModelIDsSchema = new StringList();
                  for (Iterator iterctx0 = refContextModelIDsLSchema.iterator(); iterctx0.hasNext(); ) {
                      String modelPID = (String)iterctx0.next();
                      // Blank or null ids are dropped; if none remain, instanceConfigContexts
                      // keeps its earlier null or empty value.
                      if (UIUtil.isNotNullAndNotEmpty(modelPID)) { refContextModelIDsSchema.add(modelPID); }
                  }
                  if (!refContextModelIDsSchema.isEmpty()) {
                      ConfigTrace.Trace("ConfigExpressionModeler", "the reference " + refPID + " has " + refContextModelIDsSchema.size()+ " Models attached with paths (new schema)");
                      instanceConfigContexts = refContextModelIDsSchema;
                  }
              }
				// Checked even when no Model ids were found, so Model Version ids can be set on
				// their own.
				if ((null != refContextModelVersionIDsLSchema) && (refContextModelVersionIDsLSchema.size() > 0)) {
                  StringList refContextModelVersionIDsSchema = new StringList();
                  for (Iterator iterctx1 = refContextModelVersionIDsLSchema.iterator(); iterctx1.hasNext(); ) {
                      String modelVersionPID = (String)iterctx1.next();
                      if (UIUtil.isNotNullAndNotEmpty(modelVersionPID)) { refContextModelVersionIDsSchema.add(modelVersionPID); }
                  }
                  if (!refContextModelVersionIDsSchema.isEmpty()) {
                      ConfigTrace.Trace("ConfigExpressionModeler", "the reference " + refPID + " has " + refContextModelVersionIDsSchema.size()+ " Model Versions attached with paths (new schema)");
                      instanceConfigContexts2 = refContextModelVersionIDsSchema;
                  }
              }
          }
          
          // does the ER instance use "Modeled in" order?
          boolean isOrderedCriteriaInModelOrder = false;
          // An expression that starts with "Mdl" sets isOrderedCriteriaInModelOrder; a null or
          // empty expression leaves it false.
          String searchString = "Mdl";
          if (null != erEffectivityExpression && !(erEffectivityExpression.isEmpty()) && erEffectivityExpression.startsWith(searchString)) {
          	isOrderedCriteriaInModelOrder = true;
          }

          ConfigTrace.Trace("ConfigExpressionModeler", "inst PID                : " + relPID);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst ID                 : " + relID);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst type               : " + instanceType);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst name               : " + instanceName);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst has effectivity    : " + erHasConfigEffectivity);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst eff types          : " + erEffectivityTypes);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst eff expression     : " + erEffectivityExpression);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst eff indexes        : " + instanceEffectivityIndexes);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst eff expression binary                      : " + instanceEffectivityExpressionBinary);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst eff expression ordered criteria            : " + instanceEffectivityOrderedCriteria);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst eff expression ordered impacting criteria  : " + instanceEffectivityImpactingCriteria);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst eff expression ordered criteria dictionary : " + instanceEffectivityCriteriaDictionary);
          ConfigTrace.Trace("ConfigExpressionModeler", "ordered criteria dictionary are in Model order  : " + isOrderedCriteriaInModelOrder);
          ConfigTrace.Trace("ConfigExpressionModeler", "inst eff expression compiled form               : " + instanceEffectivityCompiledForm);
		// Traces the context lists, which may still be null after the fallback above.
		if (instanceConfigContexts != null) {
              ConfigTrace.Trace("ConfigExpressionModeler", "inst ids configuration context                  : " + instanceConfigContexts.toString());
          } else {
              ConfigTrace.Trace("ConfigExpressionModeler", "inst ids configuration context                  : - ");
          }
		if (instanceConfigContexts2 != null) {
              ConfigTrace.Trace("ConfigExpressionModeler", "inst ids configuration context (model versions) : " + instanceConfigContexts2.toString());
          } else {
              ConfigTrace.Trace("ConfigExpressionModeler", "inst ids configuration context (model versions) : - ");
          }
          if (instanceNamedEffectivities != null) {
              ConfigTrace.Trace("ConfigExpressionModeler", "inst ids named effectivities                    : " + instanceNamedEffectivities.toString());
          } else {
              ConfigTrace.Trace("ConfigExpressionModeler", "inst ids named effectivities                    : - ");
          }
          ConfigTrace.Trace("ConfigExpressionModeler", "ref PID                 : " + refPID);
          ConfigTrace.Trace("ConfigExpressionModeler", "ref ID                  : " + refID);
          ConfigTrace.Trace("ConfigExpressionModeler", "ref type                : " + refType);
          ConfigTrace.Trace("ConfigExpressionModeler", "ref revision            : " + refRevision);
          ConfigTrace.Trace("ConfigExpressionModeler", "ref name                : " + refName);
          ConfigTrace.Trace("ConfigExpressionModeler", "ref Cfg interface       : " + refCfgItf);
          ConfigTrace.Trace("ConfigExpressionModeler", "ref effectivity kind    : " + refEffKind);


          // If any of these seven values equals ACCESS_DENIED the instance is recorded as
          // forbidden and skipped, so it enters no other map.
          if (   (null != instanceType && instanceType.equals(ACCESS_DENIED)) ||
                 (null != erHasConfigEffectivity && erHasConfigEffectivity.equals(ACCESS_DENIED)) ||
                 (null != erEffectivityTypes && erEffectivityTypes.equals(ACCESS_DENIED)) ||
                 (null != erEffectivityExpression && erEffectivityExpression.equals(ACCESS_DENIED)) ||
                 (null != instanceEffectivityExpressionBinary && instanceEffectivityExpressionBinary.equals(ACCESS_DENIED)) ||
                 (null != instanceEffectivityCriteriaDictionary && instanceEffectivityCriteriaDictionary.equals(ACCESS_DENIED)) ||
                 (null != refName && refName.equals(ACCESS_DENIED))
                 ) {
              listOfForbiddenInstances.put(relPID, "Y");
              continue;
          }

          // Carries every selected value, including the resolved contexts, for
          // generateExpressionCfgData and retrieveChanges in fillCfgExprData.
          ConfigNavListOfERInstanceData NavLstInstData = new ConfigNavListOfERInstanceData();
          NavLstInstData.instancePID = relPID;
          NavLstInstData.instanceID = relID;
          NavLstInstData.instanceType = instanceType;
          NavLstInstData.instanceHasConfigEffectivity = erHasConfigEffectivity;
          NavLstInstData.instanceExternalID = instanceName;
          NavLstInstData.instanceEffectivityTypes = erEffectivityTypes;
          NavLstInstData.instanceEffectivityExpression = erEffectivityExpression;
          NavLstInstData.instanceEffectivityIndexes = instanceEffectivityIndexes;
          NavLstInstData.instanceEffExpressionBinary = instanceEffectivityExpressionBinary;
          NavLstInstData.instanceEffOrderedCriteria = instanceEffectivityOrderedCriteria;
          NavLstInstData.instanceEffImpactingCriteria = instanceEffectivityImpactingCriteria;
          NavLstInstData.instanceEffCriteriaDictionary = instanceEffectivityCriteriaDictionary;
          NavLstInstData.instanceEffCompiledForm = instanceEffectivityCompiledForm;
          NavLstInstData.instanceConfigContexts = instanceConfigContexts;
          NavLstInstData.instanceConfigContextModelVersions = instanceConfigContexts2;
          NavLstInstData.instanceNamedEffectivities = instanceNamedEffectivities;
          NavLstInstData.referencePID = refPID;
          NavLstInstData.referenceID = refID;
          NavLstInstData.referenceType = refType;
          NavLstInstData.referenceRevision = refRevision;
          NavLstInstData.referenceName = refName;
          NavLstInstData.referenceEffKind = refEffKind;
          NavLstInstData.referenceCfgItf = refCfgItf;
          NavLstInstData.isOrderedCriteriaInModelOrder = isOrderedCriteriaInModelOrder;

          // fillCfgExprData looks here only for ids missing from listOfIRPCInstances.
          listOfERInstances.put(relPID, NavLstInstData);

          // List of instances with effectivity
          if (null != erHasConfigEffectivity && !erHasConfigEffectivity.isEmpty() && erHasConfigEffectivity.equalsIgnoreCase("TRUE")) {

              // Groups ER instances with effectivity by reference, in the same map as IRPC
              // instances; no effectivity lookup is queued, because the expression data is already
              // on the instance.
              List<String> listOfInstTemp = listOfInstancesWithEffPerReference.get(refPID);

              if (null == listOfInstTemp) {
                  listOfInstTemp = new StringList();
                  listOfInstTemp.add(relPID);
                  listOfInstancesWithEffPerReference.put(refPID, listOfInstTemp);
              } else {
                  listOfInstTemp.add(relPID);
              }
          }

          // List of references
          listOfReferences.put(refPID, null);

          // Find-or-create grouping of every readable instance under its reference physical id.
          List<String> listOfInstTemp = listOfInstancesPerReference.get(refPID);
          if (null == listOfInstTemp) {
              listOfInstTemp = new StringList();
              listOfInstTemp.add(relPID);
              listOfInstancesPerReference.put(refPID, listOfInstTemp);
          } else {
              listOfInstTemp.add(relPID);
          }

          // List of references with context
          if (null != instanceConfigContexts) {
              listOfRefWithContext.put(refPID, instanceConfigContexts);
          }
      }

      ConfigTrace.TraceOut("ConfigExpressionModeler");

      return;
  }

  /**
   * Fills in the configuration expression data of each instance of the input list.
   *
   * @param worker Context
   * @throws Exception
   */
  protected void fillCfgExprData(final Context  worker) throws Exception {

		// Must run after the build methods, because it only reads the data they stored;
		// listOfConfigNavFilterable, listOfInstancesToProcess and listOfNonFilterableInstances
		// must be non-null.
		final String hMethod = "fillCfgExprData";
		ConfigTrace.TraceIn("ConfigExpressionModeler", hMethod);

		// inputListOfPhysicalID must be non-null; its order sets the processing order.
		int nbInst = inputListOfPhysicalID.size();
		ConfigTrace.Trace("ConfigExpressionModeler", "Number of instances to process : " + nbInst);

		if (nbInst <= 0) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Empty set, nothing to do");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}

        // Effectivity operands & expression
        for (int i = 0; i < nbInst; i++ ) {

            String instancePID = inputListOfPhysicalID.get(i);
            ConfigTrace.Trace("ConfigExpressionModeler", "Processing instance number " + (i + 1) + " with physical id : " + instancePID);

    	  	// A null id is skipped and gets no entry in any map.
    	  	if (null != instancePID) {
                ConfigNavListOfInstanceData IRPCInstance = null;
              // The null check covers the case where buildIRPCConfigNavFilterables never ran, or
              // returned early on an empty list.
              if (null != listOfIRPCInstances) {IRPCInstance = listOfIRPCInstances.get(instancePID);}
                if (null != IRPCInstance) {

    				// This element is an IRPCInstance
    				ConfigTrace.Trace("ConfigExpressionModeler", "IRPC instance");
    				// This map is not null here: an IRPC entry can only exist if
    				// buildIRPCConfigNavFilterables created both maps; instances with no found
    				// effectivity yield null and get no expression data.
    				String currentEffPID = listOfIRPCInstWithEffectivity.get(instancePID);
    				if (null != currentEffPID && !currentEffPID.isEmpty()) {

    					ConfigNavListOfEffectivityData currentEff = listOfIRPCEffectivities.get(currentEffPID);
    					if (null != currentEff) {
    						// Resolves operands first, sharing alreadyFoundCA between all
    						// instances so an operand found for one effectivity is not searched
    						// again, then builds the expression from the instance's compiled form.
    						currentEff.getConfigOperands(worker, alreadyFoundCA);
    						currentEff.generateExpressionCfgData(worker, IRPCInstance.instanceCompiledForm);
    					}

                    }

                    // Effectivity data is built before this check, so an XCAD or "3DPart" instance
                    // has still had its expression generated; the usage check is case-sensitive,
                    // the XCAD one is not.
                    if ("true".equalsIgnoreCase(IRPCInstance.referenceXCAD) || "3DPart".equals(IRPCInstance.referenceV_Usage)) {
    					ConfigTrace.Trace("ConfigExpressionModeler", "this instance is in fact not filterable because its reference is either XCAD or 3DPart");
    					// The instance is recorded three times: a null filterable, a false process
    					// flag, and membership in the set of non-filterable instances.
    					listOfConfigNavFilterable.put(instancePID, null);
    					listOfInstancesToProcess.put(instancePID, false);
    					listOfNonFilterableInstances.add(instancePID);
					}
                } else {
                    ConfigNavListOfERInstanceData ERInstance = null;
                    // Reached only when the id is not an IRPC instance; the null check covers the
                    // case where no ER build ran.
                    if (null != listOfERInstances) {ERInstance = listOfERInstances.get(instancePID);}

                    if (null != ERInstance) {
                        // this element is an ERInstance
                        ConfigTrace.Trace("ConfigExpressionModeler", "ER instance");
                        // Builds the expression data from the values stored at read time, then
                        // looks up changes using the same shared operand cache as the IRPC branch.
                        ERInstance.generateExpressionCfgData(worker);
                        ERInstance.retrieveChanges(worker, alreadyFoundCA);
                    } else {
                        ConfigTrace.Trace("ConfigExpressionModeler", "Non filterable instance or forbidden to read instance");
					  // Forbidden instances, and ids that neither build read, end here with only a
					  // null filterable; unlike the XCAD case, no process flag is set.
					  listOfConfigNavFilterable.put(instancePID, null);
					}
				}
            }
        }

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return;
	}

}
