package com.calnera.apps.mbom;

import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.engineering.EngineeringConstants;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Generates plant-specific MBOMs (or PLBOMs) for the end items of a released change. An instance
 * keeps state across calls: CHANGE_ID, the MCO and EBOM caches, and the per-plant plan fields.
 * Reusing one instance for a second change would reuse the MCOs already cached for the first.
 */
public class MBOMGenerationUtil {


	/**
	 * These Doc In selects reach the Manufacturing Responsibility relationship through the mid of
	 * the Doc In connection. They are read only when the end item came in through the
	 * Manufacturing Responsibility Change relationship.
	 */
	protected static final String SELECT_DOCIN_MR_PLANT_ID = "frommid["+MBOMConstants.RELATIONSHIP_DOC_IN+"].torel["+
															  MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from."+DomainConstants.SELECT_ID;

	protected static final String SELECT_DOCIN_MR_ID = "frommid["+MBOMConstants.RELATIONSHIP_DOC_IN+"].torel["+
			  											MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].id";

	/**
	 * These selects read the part's own Manufacturing Responsibility connections. They are used
	 * for affected, implemented and change-affected items.
	 */
	protected static final String SELECT_MR_PLANT_ID  = "to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from."+
														 DomainConstants.SELECT_ID;

	protected static final String SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID  = "to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.attribute["+
					 													 MBOMConstants.ATTRIBUTE_PLANT_ID+"]";

	protected static final String SELECT_MR_REL_ID 	= "to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].id";

	protected static final String SELECT_ATTRIBUTE_PLANNING_REQUIRED	= "attribute["+MBOMConstants.ATTRIBUTE_PLANNING_REQUIRED+"]";

	protected static final String SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED	= "attribute["+MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED+"]";

	/**
	 * Maps plant ID to MCO id. There is one MCO per plant for the whole change, shared by every
	 * end item.
	 */
	Map<String,String> cache_MCO = new HashMap<>();

	/**
	 * Maps part id to its EBOM sync list. An entry is stored only when no previous-revision
	 * comparison was applied.
	 */
	Map<String,List<BOMUsage>> cache_EBOM = new HashMap<>();

	protected String CHANGE_ID = "";

	private String RELATIONSHIP_SOURCE_BOM = null;
	private String COMPILED_BINARY = null;
	private String PLANT_SPECIFIC_MP = null;




	/**
	 * This method will generate MBOM or PLBOM on change release.
	 *
	 * @return true once the end items of the change have been processed
	 */
	public boolean generateMBOMOnChangeRelease(Context context,String changeId) throws Exception{
		//Checking License
		ComponentsUtil.checkLicenseReserved(context, "ENO_MFG_TP");
		// Stored on the instance because later steps read it: the Doc In name, floatOnRevise, and
		// the sync data for update mode.
		CHANGE_ID = changeId;
		StringList plantObjectIds = null;
		StringList plantIds = null;
		StringList mrRelIds = null;
		String requestedChange = null;
		String changeMode;
		String endItemId;
		String endItemType;
		String endItem;
		String planningRequired;
		String allLevelGenerated;
		String connectionName = DomainConstants.EMPTY_STRING;

		String generateInCorporatePlant = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.GenerateMBOMInCorporatePlant");
		String corporatePlantName = FrameworkProperties.getProperty(context, "emxMBOM.CorporatePlant.Name");

		Map selectedMap = null;
		Map attributesForMR = new HashMap();
		MapList connectedEndItems = getEndItemsListForPLAndMBOMGeneration(context,changeId);
		ListIterator itr = connectedEndItems.listIterator();
		try
		{
			DomainObject endItemObject = DomainObject.newInstance(context);
			while(itr.hasNext())
			{
				selectedMap = (Map)itr.next();

				requestedChange = (String)selectedMap.get(MBOMConstants.SELECT_ATTRIBUTE_REQUESTED_CHANGE);
				changeMode = requestedChange == null ? DomainConstants.EMPTY_STRING : requestedChange;

				endItemId = (String)selectedMap.get(DomainConstants.SELECT_ID);
				endItemType = (String)selectedMap.get(DomainConstants.SELECT_TYPE);
				planningRequired = (String)selectedMap.get(SELECT_ATTRIBUTE_PLANNING_REQUIRED);
				allLevelGenerated = (String)selectedMap.get(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);

				// Items with Planning Required "Yes" and Manufacturing Part subtypes go through
				// setPreReqRelData(false). All other items use true.
				if("Yes".equals(planningRequired) || mxType.isOfParentType(context, endItemType, MBOMConstants.TYPE_MANUFACTURING_PART))
				{
					setPreReqRelData(false);
				}
				else
				{
					setPreReqRelData(true);
				}

				connectionName = (String)selectedMap.get("name[connection]");
				endItemObject.setId(endItemId);

				MBOMConstants.RELATIONSHIP_AFFECTED_ITEM.equals(connectionName);
				if(MBOMConstants.RELATIONSHIP_AFFECTED_ITEM.equals(connectionName) ||
						ChangeConstants.RELATIONSHIP_IMPLEMENTED_ITEM.equals(connectionName) ||
						ChangeConstants.RELATIONSHIP_CHANGE_AFFECTED_ITEM.equals(connectionName))
				{
					plantObjectIds = MBOMUtil.getStringList(selectedMap.get(SELECT_MR_PLANT_ID));

					plantIds = MBOMUtil.getStringList(selectedMap.get(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID));

					mrRelIds  = MBOMUtil.getStringList(selectedMap.get(SELECT_MR_REL_ID));

				}
				else if(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE.equals(connectionName))
				{
					 plantObjectIds = MBOMUtil.getStringList(selectedMap.get(SELECT_DOCIN_MR_PLANT_ID));

					 plantIds = MBOMUtil.getStringList(selectedMap.get(SELECT_DOCIN_MR_PLANT_ATTRIBUTE_PLANT_ID));

					 mrRelIds  = MBOMUtil.getStringList(selectedMap.get(SELECT_DOCIN_MR_ID));
				}

				//skip the plants listed as bypass plants on the change
				String attributeValue = DomainObject.newInstance(context,changeId).getAttributeValue(context,MBOMConstants.ATTRIBUTE_BYPASSPLANTS);
				StringList bypassPlants = new StringList();
				if(attributeValue != null && attributeValue.trim().length() > 0)
				{
					bypassPlants = FrameworkUtil.split(attributeValue, ";");
				}
				String plantId ="";
				for (int i = 0; i < bypassPlants.size(); i++) {
					plantId = getPlantID(context, (String)bypassPlants.get(i));
					if(UIUtil.isNotNullAndNotEmpty(plantId)) {
						// plantIds, plantObjectIds and mrRelIds are parallel lists. The same index
						// must be removed from all three, because generateMBOMForEndItem reads
						// them with one shared index. Only the first match is removed for each
						// bypass entry.
						int index = plantIds.indexOf(plantId);
						if(index >= 0) {
							plantIds.remove(index);
							plantObjectIds.remove(index);
							mrRelIds.remove(index);
						}
					}
				}

				/**
				 * add the corporate plant for end items when MBOM generation in the corporate plant is enabled
				 */
				endItem = endItemObject.getInfo(context, MBOMConstants.SELECT_END_ITEM);

				// The corporate plant is added only when the property is "true" (any case) and the
				// end item attribute is "Yes".
				if("true".equalsIgnoreCase(generateInCorporatePlant) && "Yes".equalsIgnoreCase(endItem)){

					StringList objectSelects = new StringList();
					StringList relSelects = new StringList();
					objectSelects.add(DomainConstants.SELECT_ID);
					objectSelects.add(MBOMConstants.SELECT_PLANT_ID);

					relSelects.add("id[connection]");

					PartMaster partMaster = new PartMaster();

					String sWhere = MBOMConstants.SELECT_PLANT_ID +" == '"+ corporatePlantName +"'";

					MapList plantObjects = endItemObject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, objectSelects, relSelects, true, false, (short) 1, sWhere, "", 0);
					String mrPlantObjectId = "";
					String mrPlantId = "";
					String mrRelId = "";

					if(plantObjects!= null && plantObjects.size() > 0)
					{
						for (int i=0; i<plantObjects.size();i++) {
							Map selectedSAVObjectMap = (Map) plantObjects.get(0);

							mrPlantObjectId = (String)selectedSAVObjectMap.get(DomainConstants.SELECT_ID);
							mrPlantId = (String)selectedSAVObjectMap.get(MBOMConstants.SELECT_PLANT_ID);
							mrRelId = (String)selectedSAVObjectMap.get("id[connection]");

							plantObjectIds.add(mrPlantObjectId);
							plantIds.add(mrPlantId);
							mrRelIds.add(mrRelId);
						}
					}else{
						// No Manufacturing Responsibility exists yet to the corporate plant, so
						// one is created here with fixed attribute values.
						DomainObject corporatePlant = MBOMUtil.getCorporatePlantObject(context);
						mrPlantId = corporatePlant.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
						mrPlantObjectId = corporatePlant.getInfo(context, DomainConstants.SELECT_ID);

						attributesForMR.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
						attributesForMR.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT,"FALSE");
						attributesForMR.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, MBOMUtil.getMakeBuyCodeForPart(context, endItemId));
						attributesForMR.put(MBOMConstants.ATTRIBUTE_STATUS,"Current");

						DomainRelationship	domRel	= partMaster.addMR(context, mrPlantObjectId, endItemId, changeId, attributesForMR);
						// If linking the part's plan to the new relationship fails, the error is
						// printed and ignored. The relationship is still used below.
						try {
							String partMPId = new MBOMUtil().getPartConnectedMP(context, endItemObject);
							String cmdAddMPToBOM = "add connection $1 from $2 torel $3";
							MqlUtil.mqlCommand(context, cmdAddMPToBOM,new String[] {EngineeringConstants.RELATIONSHIP_ASSOCIATED_PLANTS, partMPId, domRel.toString()});
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Appended to all three lists together to keep them index-aligned.
						mrRelIds.add(domRel.toString());
						plantIds.add(mrPlantId);
						plantObjectIds.add(mrPlantObjectId);

					}
				}

				generateMBOMForEndItem(context, endItemId,plantObjectIds, plantIds, mrRelIds,changeMode,allLevelGenerated);
			}

			// Every MCO created in this run is gathered for linking to the change. The order
			// follows HashMap iteration, not creation order.
			String mcoArray[] = new String[cache_MCO.size()];
			Iterator itrMCO = cache_MCO.keySet().iterator();
			Object key ;
			int count=0;
			while(itrMCO.hasNext() ){
				key = itrMCO.next();
				mcoArray[count] = (String)cache_MCO.get(key);
				count++;
			}

			connectECOToMCOAsChangeAuthority(context,changeId,mcoArray);
		}
		catch(FrameworkException e)
		{
			// Errors are printed and rethrown. Nothing done so far is undone here.
			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return true;

	}

	private void generateMBOMForEndItem(Context context, String endItemId, StringList plantObjectIds, StringList plantIds, StringList mrRelIds, String changeMode, String isAllLevelGenerated ) throws Exception
	{
		String plantObjectId = null;
		String plantId = null;
		String mcoId = null;
		String mrRelId = null;

		MCO mco = new MCO();
		String _wipPlantID = new PartMaster().getWIPPlantId();
		// An end item already flagged as all-level generated is skipped for every plant. The flag
		// comes from the data read at the start of the run.
		if("TRUE".equalsIgnoreCase(isAllLevelGenerated)){
			return;
		}

		for(int count = 0; count < plantIds.size(); count ++)
		{

			plantObjectId = (String)plantObjectIds.get(count);
			plantId = (String)plantIds.get(count);

			// The WIP plant never gets an MCO or an MBOM.
			if(_wipPlantID.equalsIgnoreCase(plantId))
				continue;

			if(cache_MCO.containsKey(plantId))
				mcoId = (String)cache_MCO.get(plantId);
			else {
				mcoId = createPlantSpecificMCO(context,plantId);
				cache_MCO.put(plantId, mcoId);
			}

			// These fields must be set before generatePlantSpecificMBOM runs, because it reads
			// COMPILED_BINARY when the source is not EBOM.
			PLANT_SPECIFIC_MP = MBOMUtil.getPlantSpecificManufacturingPlan(context, plantObjectId, endItemId);
			COMPILED_BINARY = MBOMUtil.getPlantSpecificManufacturingPlanBinary(context, PLANT_SPECIFIC_MP);

			generatePlantSpecificMBOM(context,plantObjectId,plantId, endItemId,changeMode);

			if(mrRelIds!= null && mrRelIds.size()>0) {
				// When mrRelIds is not empty, it must be at least as long as plantIds.
				mrRelId = (String)mrRelIds.get(count);

				DomainRelationship domRel1 = new DomainRelationship(mrRelId);
				DomainObject implementedObject = new DomainObject(CHANGE_ID);
				domRel1.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, implementedObject.getInfo(context,DomainConstants.SELECT_NAME));

				// The MCO-In link and the prerequisite are added only when this Manufacturing
				// Responsibility has no MCO-In yet. This keeps reruns from adding them twice.
				if(UIUtil.isNullOrEmpty(mco.getMCOInRelFromMR(context, mrRelId))){
					connectMCOToMRAsMCOIN(context, mcoId, mrRelId, plantId);
					addPreReq(context, endItemId, plantId, mcoId);
				}
			}
			connectMCOToPlantAsMR(context, mcoId, plantObjectId);
		}
	}

	private void addPreReq(Context context, String endItemId, String plantId, String currentMCOId) throws Exception {

		DomainObject endItemObject = new DomainObject(endItemId);

		StringList selectStmts = new StringList();
		selectStmts.add("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id");
		selectStmts.add(MBOMConstants.SELECT_ATTRIBUTE_SEQUENCE);

		String strWhere = MBOMConstants.SELECT_PLANT_ID +" == '"+ plantId +"'";


		// Several Manufacturing Responsibility connections can lead to the same plant ID. A
		// prerequisite is needed only when there are at least two.
		MapList plants = endItemObject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, null, selectStmts, true, false, (short) 1, strWhere, null);

		if(plants.size() > 1){

			// After the descending sort, index 0 holds the highest sequence and is skipped. For
			// example, with sequences 3, 2 and 1, the loop looks at 2 and then 1. The first one
			// carrying an MCO-In becomes the prerequisite.
			plants.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");

			String previousMCOId="";
			// only the latest previous MCO becomes a prerequisite
			boolean found = false;
			for(int i=1; i<plants.size(); i++){

				Map selectedMap = (Map)plants.get(i);

				previousMCOId = (String)selectedMap.get("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id");

				// Ends the loop on the pass after the first MCO is found.
				if(found)
					break;
				if(UIUtil.isNotNullAndNotEmpty(previousMCOId)) {
					found = true;
					DomainObject mco = new DomainObject(previousMCOId);
					StringList prereqObjects = mco.getInfoList(context, "to["+MBOMConstants.RELATIONSHIP_PREREQUISITE+"].from.id");
					// The connection runs from the current MCO to the previous one. The previous
					// MCO's incoming Prerequisite sources are checked so the link is not
					// duplicated.
					if(prereqObjects.isEmpty() || !prereqObjects.contains(currentMCOId)) {
						// The connection is made under a pushed context, which is popped right
						// after.
						ContextUtil.pushContext(context);
						DomainRelationship.connect(context, new DomainObject(currentMCOId), MBOMConstants.RELATIONSHIP_PREREQUISITE, new DomainObject(previousMCOId));
						ContextUtil.popContext(context);
					}
				}
			}
		}
	}


	/**
	 * Builds or updates the MBOM of one part in one plant. previousRevision stays "0" unless the
	 * structure is replicated from a previous revision.
	 */
	private void generatePlantSpecificMBOM(Context context,String plantObjectId,String plantId, String partId,String changeMode) throws Exception
	{
		boolean buildFromSource = true;
		String previousRevision = "0";

		try
		{
			DomainObject partObject = new DomainObject(partId);
			partObject.getInfo(context,DomainConstants.SELECT_REVISION);
			boolean endItem = isEndItem(partObject.getInfo(context, MBOMConstants.SELECT_END_ITEM));

			MBOMUtil mbomUtil = new MBOMUtil();

			PartMaster partMaster = new PartMaster();
			BOMSync bomSync = new BOMSync(partId,RELATIONSHIP_SOURCE_BOM);
			String mcoId = (String)cache_MCO.get(plantId);


			// Any WIP MBOM for this plant is removed before anything is rebuilt.
			partMaster.deleteExistingWIPMBOM(context, partId, plantId);

			String previousId = partObject.getInfo(context, "previous.id");
			String previousPolicy = "";
			if(UIUtil.isNotNullAndNotEmpty(previousId))
				previousPolicy = new DomainObject(previousId).getInfo(context,DomainConstants.SELECT_POLICY);

			Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
			relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
			relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);


			boolean plantInactiveForPart = mbomUtil.isPlantInactiveForPart(context, partObject, plantId);

			String previousActiveId = "";
			if(UIUtil.isNotNullAndNotEmpty(previousId)){

				previousActiveId = getPreviousActiveRevision(context, previousId, plantId);

				// Falls back to the immediate previous revision when no earlier revision is active
				// in this plant.
				if(!UIUtil.isNotNullAndNotEmpty(previousActiveId))
					previousActiveId = previousId;
			}

			// When the plant is inactive for the part, the MBOM is only passivated and floated. No
			// MBOM is built.
			if(plantInactiveForPart)
			{
				if(UIUtil.isNotNullAndNotEmpty(previousActiveId))
				{
					passivateMBOMForDirectAssembly(context, previousActiveId, plantId,mcoId);
					floatOnRevise(context,partId,previousActiveId,mcoId,plantObjectId,plantId,CHANGE_ID);
				}
				else
				{
					passivateMBOMForDirectAssembly(context,partId,plantId,mcoId);
				}
				return;
			}

			// The previous structure is copied only in "For Release" mode, and only when that
			// revision exists and is not under the development part policy. After the copy, sync
			// data is computed against it rather than from source.
			if(UIUtil.isNotNullAndNotEmpty(previousActiveId) && !MBOMConstants.POLICY_DEVELOPMENT_PART.equalsIgnoreCase(previousPolicy) && changeMode.equals("For Release")){

				buildFromSource = false;
				DomainObject previousObj = new DomainObject(previousActiveId);
				previousRevision = previousObj.getInfo(context, DomainConstants.SELECT_REVISION);

				replicateBOMStructure(context, partId, previousActiveId, plantId, relPattern.getPattern(), EngineeringConstants.RELATIONSHIP_MBOM_CHANGE);
				floatOnRevise(context,partId,previousActiveId,mcoId,plantObjectId,plantId,CHANGE_ID);
			}

			if(!isMBOMChangeWithMCOExists(context,partId,mcoId))
			{
				connectMCOToPartAsMBOMChange(context,mcoId,partId);
			}

			// Set before the sync data is computed. An exception later in this method still leaves
			// the flag TRUE.
			partObject.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED,"TRUE");



			//- - - - - - - - - - - - - - - - - - -
			//-	Merely do the getBOM Data here...
			//-
			List<BOMUsage> syncList = new LinkedList<>();
			List<BOMUsage> modeForUpdateList = new LinkedList<>();
			List<BOMUsage> updateEBOMEqualantPLBOMConsumptionList = new LinkedList<>();

			String partMasterPreviousRevision = partObject.getInfo(context, "previous.revision");

			if(RELATIONSHIP_SOURCE_BOM.equals(MBOMConstants.RELATIONSHIP_EBOM)) {

				bomSync.setCompiledBinaryCode("");

				// The cache is used only when the part's previous revision equals
				// previousRevision. Without replication, previousRevision is "0", so only a
				// previous revision named "0" matches.
				if(cache_EBOM.containsKey(partId) && UIUtil.isNotNullAndNotEmpty(partMasterPreviousRevision) && partMasterPreviousRevision.equalsIgnoreCase(previousRevision)) {
					syncList = cache_EBOM.get(partId);
				}else {
					if(changeMode.equals("For Update")) {
						modeForUpdateList = (List<BOMUsage>)bomSync.getBOMSyncDataForMBOMUpdate(context,CHANGE_ID,partId,plantObjectId);
						syncList = modeForUpdateList;
					}else {
						boolean hasChanged = false;
						// When the previous revision differs, the result depends on
						// previousActiveId, so it is not cached.
						if(UIUtil.isNotNullAndNotEmpty(partMasterPreviousRevision) && !partMasterPreviousRevision.equalsIgnoreCase(previousRevision)) {
							bomSync.setPreviousRevisionPartId(previousActiveId);
							hasChanged = true;
						}
						syncList = (List<BOMUsage>)bomSync.getBOMSyncData(context,RELATIONSHIP_SOURCE_BOM,plantObjectId,buildFromSource);
						if(!hasChanged)
							cache_EBOM.put(partId, syncList);
					}
				}
			} else {
				bomSync.setCompiledBinaryCode(COMPILED_BINARY);
				if(changeMode.equals("For Update")) {

					if(partObject.isKindOf(context,MBOMConstants.TYPE_MANUFACTURING_PART)) {
						// For parts that are not Manufacturing Parts, syncList stays the empty
						// list created above. Update data for end items is then added to it.
						syncList = (List<BOMUsage>)bomSync.getPLBOMSyncDataForMBOMUpdate(context,CHANGE_ID);
					}

					if(endItem) {
						updateEBOMEqualantPLBOMConsumptionList = (List<BOMUsage>)bomSync.getBOMSyncDataForMBOMUpdate(context,CHANGE_ID,partId,plantObjectId);
						if(updateEBOMEqualantPLBOMConsumptionList != null && !updateEBOMEqualantPLBOMConsumptionList.isEmpty()) {
							updateEBOMEqualantPLBOMConsumptionList = updateEBOMEqualantPLBOMConsumptionData(context,updateEBOMEqualantPLBOMConsumptionList);
							if(updateEBOMEqualantPLBOMConsumptionList.size()>0)
								syncList.addAll(updateEBOMEqualantPLBOMConsumptionList);
						}
					}

				}else {

					if(partObject.isKindOf(context,MBOMConstants.TYPE_MANUFACTURING_PART)) {
						addSyntheticPartToParentAsMBOM(context,partId,plantObjectId,plantId,mcoId,CHANGE_ID);
					}
					syncList = (List<BOMUsage>)bomSync.getBOMSyncData(context,RELATIONSHIP_SOURCE_BOM,plantObjectId,buildFromSource);
				}
			}

			// updateMBOM is skipped when there is nothing to synchronize.
			if(!syncList.isEmpty())
				updateMBOM(context,plantObjectId,plantId,partId,changeMode,buildFromSource,mcoId,previousId,relPattern,previousActiveId,syncList);
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Turns each EBOM usage into PLBOM usages. Each one carries the usage's action, the PLBOM
	 * connection's find number and reference designator, and the connection's from object as its
	 * parent. Usages with no PLBOM connection yield nothing.
	 */
	private List<BOMUsage> updateEBOMEqualantPLBOMConsumptionData(Context context, List<BOMUsage> bomList) throws Exception {

		BOMUsage bomUsage = null;
		Iterator itrBom = bomList.iterator();
		String usageRelId = null;
		String action     = null;
		String findNumber = null;
		String referenceDesignator = null;
		StringList plbomRelIds = null;
		DomainRelationship plbomRel;
		String plbomToRelId = null;
		Map mapRelAttributes = null;
		Map selectRelAttributes = null;
		List<BOMUsage> eBOMPartNeedToUpdate = new LinkedList<>();
		BOMUsage eBOMSyncStructure = null;

		while(itrBom.hasNext()) {
			mapRelAttributes = new HashMap();
			bomUsage = (BOMUsage)itrBom.next();
			usageRelId = bomUsage.getUsageRelId();
			action = bomUsage.getAction();
			plbomRelIds = getPLBOMRelsFromEBOM(context,usageRelId);

			if(plbomRelIds.size()>0) {

				for (int i = 0; i < plbomRelIds.size(); i++) {
					plbomToRelId = (String) plbomRelIds.get(i);

					plbomRel = new DomainRelationship(plbomToRelId);

					String cmdFromId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",new String[] {plbomToRelId,"from.id"});

					selectRelAttributes = plbomRel.getAttributeMap(context);
					findNumber = (String)selectRelAttributes.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
					referenceDesignator = (String)selectRelAttributes.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);


					mapRelAttributes.put("id[connection]", plbomRelIds.get(i));
					mapRelAttributes.put(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER,findNumber);
					mapRelAttributes.put(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, referenceDesignator);

					eBOMSyncStructure = new BOMUsage(mapRelAttributes,action);
					eBOMSyncStructure.setRestructuredParentId(cmdFromId);
					eBOMPartNeedToUpdate.add(eBOMSyncStructure);


				}

			}
		}
		return eBOMPartNeedToUpdate;

	}

	/**
	 * Adds the part to its PLBOM parent as MBOM for this plant, unless that parent is a Synthetic
	 * Part.
	 */
	private void addSyntheticPartToParentAsMBOM(Context context, String partId, String plantObjectId, String plantId, String mcoId, String changeId) throws Exception {

		try {
			String selectFromPartId = "to[PLBOM].from.id";
			String selectFromRelId = "to[PLBOM].id";

			StringList objectSelects = new StringList();
			objectSelects.addElement(selectFromPartId);
			objectSelects.addElement(selectFromRelId);

			DomainObject syntheticPartObj = new DomainObject(partId);
			Map syntheticPartInfo = syntheticPartObj.getInfo(context, objectSelects);

			String parentPartId = (String)syntheticPartInfo.get(selectFromPartId);
			DomainObject parentPart = new DomainObject(parentPartId);

			if(!parentPart.isKindOf(context, MBOMConstants.TYPE_SYNTHETIC_PART)) {

			String itemfromRelId = (String)syntheticPartInfo.get(selectFromRelId);

			String cmdConnectionExists = "print bus $1 select $2 dump";
			String strItemFromRelExists = "to["+MBOMConstants.RELATIONSHIP_MBOM_PENDING+","+MBOMConstants.RELATIONSHIP_MBOM+"|"+MBOMConstants.SELECT_ATTRIBUTE_PLANT_ID+"=="+plantId+"]";

			// The MQL print returns "false" when the part has no incoming MBOM Pending or MBOM
			// connection for this plant ID. Only then is the connection added.
			if("false".equalsIgnoreCase(MqlUtil.mqlCommand(context,cmdConnectionExists, new String[] {partId, strItemFromRelExists}))){
				doAdd(context, parentPartId, partId, itemfromRelId, plantObjectId,plantId,mcoId,changeId);
			}

			}
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


}
