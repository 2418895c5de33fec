/*
 * Copies a sourcing plan onto a new plan built from a destination sourcing calendar template, then
 * carries the source plan's allocation values across to it. createPlanInstance runs its checks in
 * a fixed order: planned-from not after planned-to, matching seasons, active categories or product
 * types, shared brands, season groups and qualified agents. It adds an error message and returns
 * at the first failure, and otherwise asks a JPO program to build the new structure. Each check
 * fills fields that later steps read, so createPlanInstance must run before
 * copyAttributeNodesAndConnectToPeriods. That method gathers both plans' attribute-node trees into
 * maps keyed by '#'-joined ids, translates source season and season-group ids into destination
 * ids, copies relationship attributes between matching keys, and recomputes summed units and mix
 * percentages.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.CopyPlanPostProcess;
import com.calnera.apps.app.plan.calendar.SPCTConstants;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.vc.VCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Sourcing-plan variant of the plan copy post-process. It reads inherited state such as context,
 * planFrom, planTo, calendarTemplate, originalSourcingPlanMaster, isSourcingCategory and errors,
 * and switches off the base attribute, period and relationship copies in favour of its own
 * attribute-node copy.
 */
public class CopySRCPlanPostProcess extends CopyPlanPostProcess {
	
	/**
	 * Filled by getProductionOfficeforSourcingPlanPOAAlocation; its "poaIdList" entry supplies the
	 * agent ids that frameWhereCondition filters on.
	 */
	private HashMap poaInfoMap;
	/**
	 * Destination calendar data from getSourcingCalendarInformation: the brand list plus the
	 * season-group-to-season and season-to-group-name maps.
	 */
	private Map<String , Object> calendarInfoMap;
	/**
	 * Source plan's active sourcing category ids, or its product type values; createPlanInstance
	 * stops when this is empty.
	 */
	private StringList sourcingCategoriesOrProductTypeList;
	/**
	 * Source plan data from getActiveSourcingCategoriesOrProductTypeList: brands, categories or
	 * product types, and both season/season-group maps.
	 */
	private Map sourceSPCalendarAndSCocPTInfoMap ;
	/**
	 * Result of matchSourcSeasonToDestinationSeason: the common season and group id lists and one
	 * map translating both source season ids and source group ids into destination ids.
	 */
	private Map sourceSeasonDestSeasobObjectInfo;
	/**
	 * Caches getKeyValuePairMap results under "source" or "Dest", so each tree is queried once per
	 * instance and later calls ignore their where clause.
	 */
	private Map<String, Object> sourceOrDestinationPlanInfoMap = new HashMap<String, Object>();
	/**
	 * Selectable for the attribute-node kind (Brand, Sourcing Category, Product Type, Agent); it
	 * is also the key under which each returned node map holds that kind.
	 */
	private String SOURCING_PLAN_ATTRIBUTE_TYPE = "attribute[" + PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE + "]";
	private String SOURCING_PLAN_ATTRIBUTE_VALUE = "attribute[" + PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_VALUE + "]";
	/**
	 * This selectable and the two below are read as parallel lists, index by index: the allocated
	 * period node id, the allocation relationship id and the period node's type.
	 */
	private String NODE_PERIOD_ALLOCATION_ID="from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].to.id";
    private String NODE_PERIOD_ALLOCATION_RELID="from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].id";
    private String NODE_PERIOD_ALLOCATION_TYPE="from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].to.type";
    /**
     * Id of the object an attribute node references, such as a brand, category or agent.
     */
    private String NODE_REFERENCE="from[" + PlanConsts.REL_ATTR_NODE_REFERENCE + "].to.id";
    /**
     * Maps a source-plan season id to the calendar season it is mapped to; built by
     * checkForMatchingSeason and read by matchSourcSeasonToDestinationSeason.
     */
    private Map<String , String> sourceSeasonDestSeasonMap;
    
	/**
	 * Validates the copy and builds the destination plan. Each failed check adds one error message
	 * and returns, leaving businessObject unset. Any exception thrown along the way is only
	 * printed, so it adds no error message.
	 */
	@Override
	protected void createPlanInstance () {
		
		try{
			SourcingPlanCalendarTemplate calendarTemplateInstance = new SourcingPlanCalendarTemplate(calendarTemplate);
			String seasonAttributeStr = PropertyUtil.getSchemaProperty(context,"attribute_Season");
			String seasonIdFrom = new DomainObject(this.planFrom).getAttributeValue(context,seasonAttributeStr);
			String seasonIdTo = new DomainObject(this.planTo).getAttributeValue(context,seasonAttributeStr);
			
			// Runs before any season lookup; if planned-from starts after planned-to, the copy
			// stops here.
			boolean isPlanSeasonDatesMatch = this.validatePlannedFromNotLaterThanPlannedTo(context, this.planFrom, this.planTo);
			if(!isPlanSeasonDatesMatch) {
				Message errMessage =  new Message("CopySRCPlan.PlannedFromNotLaterThanPlannedTo", Message.MessageType.ERROR);;
				this.errors.add(errMessage);
				return; 
			}
			
			// Season instances of the calendar template that lie between the two season attribute
			// values; their ids are the destination seasons to check.
			List <SourcingPlanSeason> listSeasons = calendarTemplateInstance.getSeasonInstanceForPlanByMonthFromCalendarTemplate(seasonIdFrom, seasonIdTo); 

			StringList seasonsToCheckList = new StringList();
			
			for(SourcingPlanSeason season:listSeasons)
				seasonsToCheckList.add(season.getObjectId());
			
			// Keyed by source-plan season, valued by calendar season. An empty map means none of
			// the calendar seasons is mapped back to a source season.
			sourceSeasonDestSeasonMap = checkForMatchingSeason(seasonsToCheckList);
			
			if (sourceSeasonDestSeasonMap == null || sourceSeasonDestSeasonMap.isEmpty()) {
				Message errMessage =  new Message("CopySRCPlan.SeasonNotMatching", Message.MessageType.ERROR);;
				this.errors.add(errMessage);
				return;
			}
			

			// Must run before getSourcingCalendarInformation and
			// matchSourcSeasonToDestinationSeason, which read the maps stored here.
			sourceSPCalendarAndSCocPTInfoMap =  getActiveSourcingCategoriesOrProductTypeList();
			this.sourcingCategoriesOrProductTypeList =  (StringList)sourceSPCalendarAndSCocPTInfoMap.get("activeSourcingCategoriesOrProductTypeList");
			if(this.sourcingCategoriesOrProductTypeList == null || this.sourcingCategoriesOrProductTypeList.isEmpty()) {
				Message errMessage =  new Message("CopySRCPlan.NoActiveSourcingPlan", Message.MessageType.ERROR);
				this.errors.add(errMessage);
				return;
			}
			
			String [] seasonsToCheckArray = new String[seasonsToCheckList.size()];
			seasonsToCheckList.toArray(seasonsToCheckArray);
			// Restricts the calendar lookup to the seasons found above, so brands and season
			// groups come only from those seasons.
			this.calendarInfoMap = getSourcingCalendarInformation(context, calendarTemplate, seasonsToCheckArray);
			StringList destSPCalendarBrandList = (StringList)this.calendarInfoMap.get("brandList");
			StringList sourcePlanBrandList =  (StringList)sourceSPCalendarAndSCocPTInfoMap.get("brandList");
			
			// Passes as soon as one source brand also appears on the destination calendar. For
			// example, source [B1,B2] against destination [B2,B3] matches on B2.
			boolean brandMatching = false;
			for(Object str:sourcePlanBrandList){
				if(destSPCalendarBrandList.contains(str)){
					 brandMatching = true;
					 break;
				}
			}
			if(!brandMatching){
				Message errMessage =  new Message("CopySRCPlan.BrandNotMatching", Message.MessageType.ERROR);
				this.errors.add(errMessage);
				return;	
			}
			// Must follow the category check, because qualified agents are looked up only for the
			// categories or product types in this list.
			this.poaInfoMap = getProductionOfficeforSourcingPlanPOAAlocation(context, this.sourcingCategoriesOrProductTypeList);
			sourceSeasonDestSeasobObjectInfo = this.matchSourcSeasonToDestinationSeason();
			StringList commonSeasonGroupIdList =  (StringList)sourceSeasonDestSeasobObjectInfo.get("commonSeasonGroupIdList");
			// No shared season group only blocks the copy when season groups are in use; under the
			// "SB" hierarchy the copy goes on without them.
			if( commonSeasonGroupIdList == null || commonSeasonGroupIdList.isEmpty()){
				String hierarchy = getSeasonSeasonGroupBrandHierarchy();
				if(!hierarchy.equals("SB")){
					Message errMessage =  new Message("CopySRCPlan.SeasonGroupNotMatching", Message.MessageType.ERROR);
					this.errors.add(errMessage);
					return;	
				}
				
			}
			
			// The where clause reads the season, group, brand, category and agent lists built
			// above, so it can only be framed after all of them.
			String whereClause = this.frameWhereCondition();
			// The result is cached under "source", and copyAttributeNodesAndConnectToPeriods gets
			// this same map later.
			Map poaMapSource = (Map)this.getKeyValuePairMap(originalSourcingPlanMaster, whereClause, "source");
			List poaMapSourceList     = (List)poaMapSource.get("attributeNodeList");
			if( poaMapSourceList == null || poaMapSourceList.isEmpty()){
				Message errMessage =  new Message("CopySRCPlan.POAForSeasonSeasonGroupBrandNotExist", Message.MessageType.ERROR);
				this.errors.add(errMessage);
				return;
			}
			// The check passes once any returned node map holds the attribute-type selectable at
			// all; the value under that key is not compared here.
			boolean agentPresent = false;
			Iterator keyValuePairIterator = poaMapSourceList.iterator();
			while(keyValuePairIterator.hasNext()){
				Map  mapObj = (Map)keyValuePairIterator.next();
				if(mapObj.containsKey(SOURCING_PLAN_ATTRIBUTE_TYPE)){
					agentPresent = true;
					break;
				}
			}
			if(!agentPresent){
				Message errMessage =  new Message("CopySRCPlan.POAForSeasonSeasonGroupBrandNotExist", Message.MessageType.ERROR);
				this.errors.add(errMessage);
				return;
			}

			// Joins destination brand ids with "|", e.g. [B1,B2] gives "B1|B2".
			StringList brandList =   (StringList)this.calendarInfoMap.get("brandList");
			StringBuffer brandListSb = new StringBuffer();
			for(int i=0;i<brandList.size();i++){
				String brandId = (String)brandList.get(i);
				brandListSb.append(brandId);
				if(i != brandList.size()-1)
				   brandListSb.append("|");
			}
			// Categories are joined with "|" and product types with ",", e.g. [P1,P2] gives
			// "P1,P2" in product type mode.
			String scSeparator = "|";
			if(!this.isSourcingCategory)
                scSeparator = ",";
			
			StringBuffer sourcingCategoryListSb = new StringBuffer();
			for(int i=0;i<this.sourcingCategoriesOrProductTypeList.size();i++){
				String sourcingCategory = (String)this.sourcingCategoriesOrProductTypeList.get(i);
				sourcingCategoryListSb.append(sourcingCategory);
				if(i != this.sourcingCategoriesOrProductTypeList.size()-1)
					sourcingCategoryListSb.append(scSeparator);
			}
			// requestMap and paramMap are packed together as the single argument of the JPO call;
			// the new plan id goes in both as objectId and newObjectId.
			Map request = new HashMap();
			Map paramMap = new HashMap();
			Map finalParamsMap = new HashMap();

			paramMap.put("objectId", this.getObjectId());
			paramMap.put("newObjectId", this.getObjectId());
			request.put("PlannedTo",this.planTo);
			request.put("PlannedFrom", this.planFrom);
			request.put("CalendarTemplateOID", this.calendarTemplate);
			request.put("CalendarTemplate", this.calendarTemplate);
			request.put("Year", this.year);
			request.put("Description", this.description);
			request.put("newObjectId", this.getObjectId());
			request.put("Brand", brandListSb.toString());

			if(this.isSourcingCategory)
			   request.put("SourcingCategoryOID",sourcingCategoryListSb.toString());
			else
			   request.put("ProductType",sourcingCategoryListSb.toString());
			  
			request.put("SourcingCategory", sourcingCategoryListSb.toString());

			finalParamsMap.put("requestMap", request);
			finalParamsMap.put("paramMap", paramMap);
			
			String programName = "zymSPProcessOperations";
			
			// createSRCPlanPostProcess builds the new structure; the returned map's "Action" value
			// decides whether the copy goes on.
			HashMap resultMapObj = ( HashMap)JPO.invoke(context,programName,null,"createSRCPlanPostProcess",JPO.packArgs(finalParamsMap),HashMap.class);
			
			// "Stop" in any letter case aborts. If the map or its "Action" entry is missing, the
			// resulting exception is caught below and only printed.
			if("Stop".equalsIgnoreCase(resultMapObj.get("Action").toString())){
				Message errMessage =  new Message("CopySRCPlan.ErrorDuringCreatingNewStructure", Message.MessageType.ERROR);
				this.errors.add(errMessage);
				return;
				
			}
			// Set only after every check and the JPO call succeed.
			// copyAttributeNodesAndConnectToPeriods reads this destination plan.
			this.businessObject = new DomainObject(this.getObjectId());
		}
		catch(Exception exp){
			exp.printStackTrace();
		}
	}

	/**
	 * Left empty because the JPO call in createPlanInstance builds the destination plan.
	 */
	@Override
	protected void copyAttributes() throws Exception {
		return;
	}

	@Override
	protected void copyPeriods() throws Exception {
		return;
	}

	/**
	 * Builds key maps for the source plan, filtered by the framed clause, and for the destination
	 * plan, unfiltered. It then copies values first at category level and then at agent level; the
	 * agent step also recomputes planned units and mix, using values the copy has just set.
	 */
	@Override
	protected void copyAttributeNodesAndConnectToPeriods(DomainObject destinationObject , DomainObject sourceObject)
			throws Exception {
		String whereClause = this.frameWhereCondition();
		Map sourcePOAMapSourcingCategoryPT = (Map)this.getKeyValuePairMap(originalSourcingPlanMaster, whereClause, "source");	
		Map destinationPOAMapSourcingCategoryPT = (Map)this.getKeyValuePairMap(this.businessObject, "", "Dest");
		
		Map sourceMapSc = (Map)sourcePOAMapSourcingCategoryPT.get("sourcingCategoryLevelData");
		Map destinationMapSc = (Map)destinationPOAMapSourcingCategoryPT.get("sourcingCategoryLevelData");
		updateValuesAtSourcingCategoryLevel(sourceMapSc, destinationMapSc);
		
		Map sourceMapPOA = (Map)sourcePOAMapSourcingCategoryPT.get("poaLevelData");
		Map destMapPOA = (Map)destinationPOAMapSourcingCategoryPT.get("poaLevelData");
		updateValuesAtPOALevel(sourceMapPOA, destMapPOA);
	}
	
	/**
	 * Copies all attributes of each source category-level allocation relationship onto the
	 * destination relationship whose key matches after season translation.
	 */
	private void updateValuesAtSourcingCategoryLevel(Map srcMapSc , Map destMapSc) throws FrameworkException {
		
		// One map translates both season and season-group ids; here it is looked up with season
		// ids only.
		Map sourceDestinationSeasonAndSeasonGroupMap = (Map)sourceSeasonDestSeasobObjectInfo.get("sourceSeasonIdTargetSeasonIdMap");
		Map srcDestTempMapSc = new HashMap();
		Iterator srcKeySetItr = (srcMapSc.keySet()).iterator();
		while(srcKeySetItr.hasNext()) {
			String key = (String)srcKeySetItr.next();
			// Keys look like brand#category#periodNode, so index 2 is the source season id.
			String [] keyArray = key.split("#");
			String seasonIdSrc = keyArray[2];
			String seasonIdDest = null;
			if(sourceDestinationSeasonAndSeasonGroupMap.containsKey(seasonIdSrc)) {
				seasonIdDest = (String)sourceDestinationSeasonAndSeasonGroupMap.get(seasonIdSrc);
			}
			// An unmapped season is not skipped: seasonIdDest stays null and the text "null" goes
			// into the rebuilt key.
			srcDestTempMapSc.put(keyArray[0] + "#" + keyArray[1] +  "#"  + seasonIdDest, srcMapSc.get(key));
		}
		// Only destination keys are walked, so source entries with no destination counterpart are
		// dropped.
		Iterator destKeySetItr = (destMapSc.keySet()).iterator();
		Set srcDestTempMapScKeySet = srcDestTempMapSc.keySet();
		while(destKeySetItr.hasNext()) {
			String key = (String)destKeySetItr.next();
			if(srcDestTempMapScKeySet.contains(key)) {
				String relIdFromSrc = (String)srcDestTempMapSc.get(key);
				String relIdFromDest = (String)destMapSc.get(key);
				DomainRelationship srcRel = new DomainRelationship(relIdFromSrc);
				DomainRelationship destRel = new DomainRelationship(relIdFromDest);
				// The whole attribute map is copied, so every attribute the source relationship
				// carries overwrites the destination's.
				Map attrMapFromRel = srcRel.getAttributeMap(this.context);
				destRel.setAttributeValues(this.context, attrMapFromRel);
			}
		}
	}
	
	
	/**
	 * Copies agent-level allocation attributes from source to destination. It then adds each
	 * season-group allocation's planned units and article number into its season-level allocation,
	 * and sets each group allocation's mix as its share of the season's group units.
	 */
	private void updateValuesAtPOALevel(Map srcMapPOA , Map destMapPOA) throws Exception{
		
		Map sourceDestinationSeasonAndSeasonGroupMap = (Map)sourceSeasonDestSeasobObjectInfo.get("sourceSeasonIdTargetSeasonIdMap");
		String articleNumAtrr = PropertyUtil.getSchemaProperty(context, "attribute_ArticleNumber");
		Map srcDestTempMap = new HashMap();
		Iterator srcKeySetItr = (srcMapPOA.keySet()).iterator();
		while(srcKeySetItr.hasNext()) {
			String key = (String)srcKeySetItr.next();
			String [] keyArray = key.split("#");
			String seasonIdSrc = null;
			// brand#sc#poa#season => for season
			if(keyArray.length ==4){
				seasonIdSrc = keyArray[3];
				// Unlike the category level, a season with no destination mapping drops the entry.
				if(sourceDestinationSeasonAndSeasonGroupMap.containsKey(seasonIdSrc)) {
					String seasonIdDest = (String)sourceDestinationSeasonAndSeasonGroupMap.get(seasonIdSrc);
					srcDestTempMap.put(keyArray[0] + "#" + keyArray[1] +  "#"  + keyArray[2] + "#" + seasonIdDest, srcMapPOA.get(key));
				}
			}
			// brand#sc#poa#season#sg => for season group
			else{
				// Both the season and the season group must have a destination mapping; the
				// rebuilt key swaps in both destination ids.
				seasonIdSrc = keyArray[3];
				String sgId =  keyArray[4];
				if(sourceDestinationSeasonAndSeasonGroupMap.containsKey(sgId) && sourceDestinationSeasonAndSeasonGroupMap.containsKey(seasonIdSrc)){
					sgId = (String)sourceDestinationSeasonAndSeasonGroupMap.get(sgId);
					seasonIdSrc = (String)sourceDestinationSeasonAndSeasonGroupMap.get(seasonIdSrc);
					srcDestTempMap.put(keyArray[0] + "#" + keyArray[1] +  "#"  + keyArray[2] + "#"  + seasonIdSrc + "#" + sgId, srcMapPOA.get(key));
				}
			}
		}
		String SBHierarchy =  getSeasonSeasonGroupBrandHierarchy();
		Iterator destKeySetItr = (destMapPOA.keySet()).iterator();
		Set srcDestTempMapSet = srcDestTempMap.keySet();
		while(destKeySetItr.hasNext()) {
			String key = (String)destKeySetItr.next();
			String [] keyArray = key.split("#");
			// Outside the "SB" hierarchy only season-group keys (five parts) are copied; four-part
			// season keys are copied only under "SB".
			if(keyArray.length != 5 && !SBHierarchy.equals("SB")){
				continue; 
			}
			if(srcDestTempMapSet.contains(key)) {
				String relIdFromSrc = (String)srcDestTempMap.get(key);
				String relIdFromDest = (String)destMapPOA.get(key);
				DomainRelationship srcRel = new DomainRelationship(relIdFromSrc);
				DomainRelationship destRel = new DomainRelationship(relIdFromDest);
				Map attrMapFromRel = srcRel.getAttributeMap(this.context);
				destRel.setAttributeValues(this.context, attrMapFromRel);
			}
		}
		Map tempMap = new HashMap();
		
		/*
		 * Calculate mix
		 */
		Iterator destPOAMapKeysItr = destMapPOA.keySet().iterator();
		while(destPOAMapKeysItr.hasNext()) {
			String tempKey = (String)destPOAMapKeysItr.next();
			// A five-part key is a season-group allocation, and stripping its last part gives the
			// four-part key of the season-level allocation for the same brand, category and agent.
			if(tempKey.split("#").length == 5) {
				String tempRelId = tempKey.substring(0, tempKey.lastIndexOf("#"));
				if(destMapPOA.containsKey(tempRelId) && destMapPOA.containsKey(tempKey)) {
					String keyFRPOARel = (String)destMapPOA.get(tempKey);
					String keyFRAgentRel = (String)destMapPOA.get(tempRelId);
					DomainRelationship rel1 = new DomainRelationship(keyFRPOARel);
					DomainRelationship rel2 = new DomainRelationship(keyFRAgentRel);
					// rel2 is the season-level allocation and rel1 the season-group allocation.
					String plannedUnitsStr2 = rel2.getAttributeValue(context, PlanConsts.ATTR_PLANNED_UNITS);
					String plannedUnitsStr1 = rel1.getAttributeValue(context, PlanConsts.ATTR_PLANNED_UNITS);
					String articleNumberStr2 = rel2.getAttributeValue(context,articleNumAtrr);
					String articleNumberStr1 = rel1.getAttributeValue(context, articleNumAtrr);
					int plannedUnits2 = 0;
					int articleNumber2 = 0;
					int plannedUnits1 = 0;
					int articleNumber1 = 0;
					// When the group has units, the season is set to season plus group. For
					// example, season 100 and group 30 give 130. Because the season value is read
					// again for each group key, several groups under one season add up in turn.
					if(!UIUtil.isNullOrEmpty(plannedUnitsStr1)) {
						plannedUnits2 = Integer.parseInt(plannedUnitsStr1);
						if(!UIUtil.isNullOrEmpty(plannedUnitsStr2)) {
							plannedUnits1 = Integer.parseInt(plannedUnitsStr2);
						}
						rel2.setAttributeValue(context, PlanConsts.ATTR_PLANNED_UNITS, String.valueOf(plannedUnits1+plannedUnits2));
					}
					// Records the group's units under its season key for the mix step; a group
					// with no units is recorded as 0.
					if(tempMap.containsKey(tempRelId)) {
						Map tempMapforAgentRel = (Map)tempMap.get(tempRelId);
						tempMapforAgentRel.put(keyFRPOARel, plannedUnits2);
					}
					else {
						Map tempMapforAgentRel = new HashMap();
						tempMapforAgentRel.put(keyFRPOARel, plannedUnits2); 
						tempMap.put(tempRelId, tempMapforAgentRel);
					}
					// Article numbers are summed onto the season the same way but play no part in
					// the mix.
					if(!UIUtil.isNullOrEmpty(articleNumberStr1)) {
						articleNumber1 = Integer.parseInt(articleNumberStr1);
						if(!UIUtil.isNullOrEmpty(articleNumberStr2)) {
							articleNumber2 = Integer.parseInt(articleNumberStr2);
						}
						rel2.setAttributeValue(context, articleNumAtrr, String.valueOf(articleNumber1+articleNumber2));
					}
				}
			}
		}
		// Each entry of tempMap is one season-level allocation with the units of its group
		// allocations.
		Iterator keyItr = tempMap.keySet().iterator();
		while(keyItr.hasNext()) {
			String rel = (String) keyItr.next();
			Map tempMapFromRel = (Map) tempMap.get(rel);
			String[] tempKeys = new String[tempMapFromRel.size()];
			int[] tempUnits = new int[tempMapFromRel.size()];
			int k=0;
			Iterator tempKeysItr = tempMapFromRel.keySet().iterator();
			while(tempKeysItr.hasNext()) {
				String tempkey =  (String)tempKeysItr.next();
				tempKeys[k] = tempkey;
				// Unboxes the Integer stored above; keys and units stay aligned by index k.
				tempUnits[k] = (Integer)tempMapFromRel.get(tempkey);
				k++;
			}
			float mix = 0;
			int totalPlannedUnits = 0;
			for(int unit: tempUnits) {
				totalPlannedUnits = totalPlannedUnits + unit;
			}
			for(int i=0;i<tempUnits.length;i++) {
				int unit = tempUnits[i];
				// A zero total or zero unit gives 0. Otherwise mix is the percentage share: group
				// units 30 and 90 (total 120) give 25.0 and 75.0, written as float text.
				if(totalPlannedUnits==0)
					mix = 0;
				else if(unit==0)
					mix = 0;
				else
					mix = ((float)unit/totalPlannedUnits)*100;
				DomainRelationship relToSetValue = new DomainRelationship(tempKeys[i]);
				relToSetValue.setAttributeValue(context, PlanConstants.ATTR_MIX, String.valueOf(mix));
			}
		}
	}

	
	/**
	 * Expands up to three levels of attribute sub-nodes under the plan and returns a map holding
	 * the raw node list plus two key maps. The category-level keys are brand#category#periodNode
	 * and the agent-level keys are brand#category#agent#season or
	 * brand#category#agent#season#group; every key maps to an allocation relationship id.
	 */
	private Object getKeyValuePairMap(DomainObject planObject, String whereClause ,String src) throws Exception {
		
		Map seasonGroupInfoMap  = null;
		// The source tree resolves season groups through the source plan's group-to-season map;
		// the destination tree uses the calendar's.
		if(src.equals("source"))
			seasonGroupInfoMap  = (Map)sourceSPCalendarAndSCocPTInfoMap.get("seasonGroupSeasonMap");
		else
			seasonGroupInfoMap =  (Map)calendarInfoMap.get("seasonGroupId_seasonIdListMap");
		
	    // A cached result for the same src wins, whatever where clause is passed.
	    if(sourceOrDestinationPlanInfoMap.containsKey(src)) 
	    	return sourceOrDestinationPlanInfoMap.get(src);
	    
		StringList objectSelectables = new StringList();
		objectSelectables.add(DomainObject.SELECT_ID);
		objectSelectables.add(NODE_REFERENCE);
		objectSelectables.add(SOURCING_PLAN_ATTRIBUTE_TYPE);
		objectSelectables.add(NODE_PERIOD_ALLOCATION_ID);
		objectSelectables.add(NODE_PERIOD_ALLOCATION_RELID);
		objectSelectables.add(NODE_PERIOD_ALLOCATION_TYPE);
		objectSelectables.add(SOURCING_PLAN_ATTRIBUTE_VALUE);
		
		StringList relSelectable = new StringList();
		relSelectable.add("from.id");
		
		short numberOfLevels = 3;
		List listAttributeNodes = planObject.getRelatedObjects(context, PlanConsts.REL_ATTR_SUB_NODE, PlanConstants.TYPE_ATTRIBUTE_NODE, false, true,numberOfLevels, objectSelectables, relSelectable, whereClause, "", 0, "","", null);
		
	    // An empty tree adds an error naming the module and period but does not stop; the returned
	    // maps are then empty.
	    if ( listAttributeNodes.isEmpty() == true ) {			
			Message errMessage =  new Message("E0777", Message.MessageType.ERROR);
			Message moduleNameMsg = this.getModuleNameMessage();
			Message periodMessage =  new Message("emxSourcingAccelerator.SP.SelectedTimePeriod");
			ArrayList arr = new ArrayList();
			arr.add(moduleNameMsg);
			arr.add(periodMessage);
			errMessage.setParameters(arr);
			errors.add(errMessage);
		}
		 
		// The kind label for category nodes follows the plan-by mode, so only nodes of the active
		// kind are collected.
		String sourcingCategoryParm = "Sourcing Category";
		if(!this.isSourcingCategory)
			sourcingCategoryParm = "Product Type";
		
		Map map = new HashMap();
		Map sourcingCategoryLevelMap = new HashMap();
		Map destAgentAndPOAAttributeMap = new HashMap();
		Map destSourcingCatgoryMap = new HashMap();
		Iterator attributeNodeItr = listAttributeNodes.iterator();
		Map attrNodeBrandAalueMap = new HashMap();
		Map nodeIdCatAndScIds = new HashMap();
		// First pass records each brand node's brand id, each category node's reference, and each
		// category node's parent node through "from.id".
		while(attributeNodeItr.hasNext()) {
			Map attributeNodeData = (Map)attributeNodeItr.next();
			if("Brand".equals(attributeNodeData.get(SOURCING_PLAN_ATTRIBUTE_TYPE))){
				String nodeId = attributeNodeData.get(DomainObject.SELECT_ID).toString();
				String brandId = attributeNodeData.get(NODE_REFERENCE).toString();
				attrNodeBrandAalueMap.put(nodeId, brandId);
			}
			else if(sourcingCategoryParm.equals(attributeNodeData.get(SOURCING_PLAN_ATTRIBUTE_TYPE))) {
				String nodeId = attributeNodeData.get(DomainObject.SELECT_ID).toString();
				String reference = null;
				// Category nodes point to their object through the reference relationship when it
				// exists, and otherwise carry the value in the attribute.
				if(attributeNodeData.containsKey(NODE_REFERENCE))
				   reference = attributeNodeData.get(NODE_REFERENCE).toString();
				else
				   reference = attributeNodeData.get(SOURCING_PLAN_ATTRIBUTE_VALUE).toString();
				String brandNodeId = attributeNodeData.get("from.id").toString();
				destSourcingCatgoryMap.put(nodeId, reference);
				nodeIdCatAndScIds.put(nodeId, brandNodeId);
			}
		}
		// Second pass builds category-level keys from the brand found through the parent node.
		attributeNodeItr = listAttributeNodes.iterator();
		while(attributeNodeItr.hasNext()) {
			Map attributeNodeData = (Map)attributeNodeItr.next();
			
			if(sourcingCategoryParm.equals(attributeNodeData.get(SOURCING_PLAN_ATTRIBUTE_TYPE))) {
				String brandNodeId = attributeNodeData.get("from.id").toString();
				String brandValue = (String)attrNodeBrandAalueMap.get(brandNodeId);
				String reference = null;
				if(attributeNodeData.containsKey(NODE_REFERENCE)){
				   reference = attributeNodeData.get("from["+PlanConsts.REL_ATTR_NODE_REFERENCE+"].to.id").toString();
				}
				else{
				   reference = attributeNodeData.get(SOURCING_PLAN_ATTRIBUTE_VALUE).toString();
				}
				
				StringList UnitNodeIdList = UtilHelper.getStringAsStringList(attributeNodeData.get(NODE_PERIOD_ALLOCATION_ID));
				StringList unitNodeIdRelList = UtilHelper.getStringAsStringList(attributeNodeData.get(NODE_PERIOD_ALLOCATION_RELID));
				
				// Each allocated period node of a category node gives one key, e.g. B1#C1#S1
				// mapped to its allocation relationship id.
				for(int i=0;i<UnitNodeIdList.size() ;i++)
				   sourcingCategoryLevelMap.put(brandValue+ "#" + reference + "#"+ UnitNodeIdList.get(i) ,unitNodeIdRelList.get(i));
				  
			}
		}
		// Third pass handles agent nodes, whose parent is a category node and whose grandparent is
		// a brand node.
		Iterator attributeNodeItr1 = listAttributeNodes.iterator();
		while(attributeNodeItr1.hasNext()) {
			Map attributeNodeData = (Map)attributeNodeItr1.next();
			if("Agent".equals(attributeNodeData.get(SOURCING_PLAN_ATTRIBUTE_TYPE))){
				String sctOrptNodeId = attributeNodeData.get("from.id").toString();
				String reference = (String)destSourcingCatgoryMap.get(sctOrptNodeId);
				String brandNodeId = (String)nodeIdCatAndScIds.get(sctOrptNodeId);
				String brandValue = (String)attrNodeBrandAalueMap.get(brandNodeId);
				String agentReference = attributeNodeData.get(NODE_REFERENCE).toString();
				
				
				StringList UnitNodeIdList = UtilHelper.getStringAsStringList(attributeNodeData.get(NODE_PERIOD_ALLOCATION_ID));
				StringList unitNodeIdRelList = UtilHelper.getStringAsStringList(attributeNodeData.get(NODE_PERIOD_ALLOCATION_RELID));
				StringList UnitnodeTypeList = UtilHelper.getStringAsStringList(attributeNodeData.get(NODE_PERIOD_ALLOCATION_TYPE));
					
				for(int i=0;i<UnitNodeIdList.size() ;i++) {
					String type = (String) UnitnodeTypeList.get(i);
					// A season-typed period node gives a four-part key. Any other node is treated
					// as a season group, and its season is looked up to form the five-part key
					// B1#C1#A1#S1#G1.
					if(PlanConsts.TYPE_SOURCING_PLAN_SEASON.equals(type)) {
						destAgentAndPOAAttributeMap.put(brandValue+ "#" + reference + "#"  + agentReference + "#"+ UnitNodeIdList.get(i) ,unitNodeIdRelList.get(i));
					} else {
						// A group not in the map yields the text "null" in the season position.
						String seasonId = (String)seasonGroupInfoMap.get(UnitNodeIdList.get(i));
						destAgentAndPOAAttributeMap.put(brandValue+ "#" + reference + "#"  + agentReference + "#" + seasonId + "#"+ UnitNodeIdList.get(i) ,unitNodeIdRelList.get(i));
					}
				}
				
			}
		}
		map.put("sourcingCategoryLevelData", sourcingCategoryLevelMap);	
		map.put("poaLevelData", destAgentAndPOAAttributeMap);
		map.put("attributeNodeList", listAttributeNodes);
		// Stored so later calls with the same src reuse this result.
		sourceOrDestinationPlanInfoMap.put(src, map);
		return map;
	}
	
	/**
	 * Frames the filter used to fetch the source tree's attribute nodes. Every node must be
	 * allocated to a common season, and it must also be a brand node referencing a destination
	 * brand, a category node for an active category, or an agent node referencing a qualified
	 * agent. Brand and agent nodes must also sit in a common season group when there is one.
	 */
	private String frameWhereCondition() throws Exception{
		
		String attributeNodeBrandIdCond = "from["+PlanConsts.REL_ATTR_NODE_REFERENCE+"].to.id == '";
		String attributeNodePeriodPlanCond = "from["+PlanConsts.REL_NODE_PERIOD_ALLOCATION+"].to.id == '";
		String attributeNodeReferenceCond = "from[" + PlanConsts.REL_ATTR_NODE_REFERENCE + "].to.id == '";
		String scOrptString = "Sourcing Category";
		
		String planByDefault = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");
		if(!planByDefault.equalsIgnoreCase("Sourcing Category")) {
		   // In product type mode category nodes are matched on the attribute value rather than on
		   // a referenced object id.
		   attributeNodeReferenceCond = "attribute["+ PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_VALUE +"] == '" ;
		   scOrptString = "Product Type";
		}
		
		StringList seasonList = (StringList)sourceSeasonDestSeasobObjectInfo.get("commonSeasonIdList");
		StringList seasonGroupList =  (StringList)sourceSeasonDestSeasobObjectInfo.get("commonSeasonGroupIdList");
		StringBuffer whereCondition = new StringBuffer();
		// With seasons S1 and S2 this opens as "(( ... == 'S1' || ... == 'S2' ) ) && (".
		whereCondition.append("(");
		for(int i=0;i<seasonList.size();i++){
			if(i==0) whereCondition.append("( ");
			whereCondition.append(attributeNodePeriodPlanCond);
			whereCondition.append(seasonList.get(i) + "'");
			if(i!=seasonList.size()-1)
			   whereCondition.append(" || ");
			else
			   whereCondition.append(" ) ");
		}
		whereCondition.append(") && (");
		
		// When a list below is empty, its "&& ( ... )" part is simply left out and that node kind
		// is not narrowed further.
		whereCondition.append("( attribute["+ PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE +"] == 'Brand'");
		StringList brandIdList = (StringList)calendarInfoMap.get("brandList");
		for(int i=0;i<brandIdList.size();i++){
			if(i==0) whereCondition.append(" && ( ");
			whereCondition.append(attributeNodeBrandIdCond);
			whereCondition.append(brandIdList.get(i) + "'");
			if(i!=brandIdList.size()-1)
				whereCondition.append(" || ");
			else whereCondition.append(" ) ");
		}
		// The season-group filter is added only when groups are shared, which matches the "SB"
		// case allowed in createPlanInstance.
		if(!seasonGroupList.isEmpty()) {
			for(int i=0;i<seasonGroupList.size();i++){
				if(i==0) whereCondition.append(" && ( ");
				whereCondition.append(attributeNodePeriodPlanCond);
				whereCondition.append(seasonGroupList.get(i) + "'");
				if(i!=seasonGroupList.size()-1)
					   whereCondition.append(" || ");
				else whereCondition.append(" ) ");
			}
		}
		whereCondition.append(") || ");
		
		whereCondition.append("( attribute["+ PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE +"] == '"+scOrptString+"'");
		for(int i=0;i<sourcingCategoriesOrProductTypeList.size();i++){
			if(i==0) whereCondition.append(" && ( ");
			whereCondition.append(attributeNodeReferenceCond);
			whereCondition.append(sourcingCategoriesOrProductTypeList.get(i) + "'");
			if(i!=sourcingCategoriesOrProductTypeList.size()-1)
				whereCondition.append(" || ");
			else
				whereCondition.append(" ) ");
		}
		whereCondition.append(" ) || ");
		
		// Agent nodes reuse the reference condition, so the agent's referenced object id must be
		// one of the qualified agent ids.
		whereCondition.append("( attribute["+ PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE +"] == 'Agent'");
		StringList poaIdList = (StringList)poaInfoMap.get("poaIdList");
		for(int i=0;i<poaIdList.size();i++){
			if(i==0) whereCondition.append(" && ( ");
			whereCondition.append(attributeNodeBrandIdCond);
			whereCondition.append(poaIdList.get(i) + "'");
			if(i!=poaIdList.size()-1)
				whereCondition.append(" || ");
			else
				whereCondition.append(" ) ");
		}
		if(!seasonGroupList.isEmpty()) {
			for(int i=0;i<seasonGroupList.size();i++){
				if(i==0) whereCondition.append(" && ( ");
				whereCondition.append(attributeNodePeriodPlanCond);
				whereCondition.append(seasonGroupList.get(i) + "'");
				if(i!=seasonGroupList.size()-1)
					   whereCondition.append(" || ");
				else whereCondition.append(" ) ");
			}
		}
		// Closes the kind alternatives and the outer group opened after the season filter.
		whereCondition.append(" ) )");
		return whereCondition.toString();
	}
	
	 
	/**
	 * Left empty because the JPO call builds the destination structure.
	 */
	@Override
	protected void copyRelationships() throws Exception {
		return;
	}
	
	/**
	 * Reads, for each given calendar season, the season connected to it through the plan-calendar
	 * season mapping relationship. It returns that related season mapped to the calendar season
	 * id. Seasons missing either value are skipped, so an empty result means none matched.
	 */
	private Map<String, String> checkForMatchingSeason(StringList seasonList) throws FrameworkException{
		
		Map seasonSpcalendarSourceSeasonMap = new HashMap();
		try{
			String src_planSeason_spcalendar_relationship_id = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarSeasonMapping");
			String sourceSeasonIdSelectable = "to[" + src_planSeason_spcalendar_relationship_id + "].from.id";
			StringList sourceSpcalSeasonSelectable = new StringList();
			String [] seasonArray = new String[seasonList.size()];
			seasonList.toArray(seasonArray);
			
			sourceSpcalSeasonSelectable.add(sourceSeasonIdSelectable);
			sourceSpcalSeasonSelectable.add("id");
					
			MapList sourceSeasonSpCalendarSeasonList = DomainObject.getInfo(context, seasonArray, sourceSpcalSeasonSelectable);
			Iterator itrsourceSpCalSeasonList = sourceSeasonSpCalendarSeasonList.iterator();
			while(itrsourceSpCalSeasonList.hasNext()){
				Map seasonMap =  (Map)itrsourceSpCalSeasonList.next();
				if(!seasonMap.containsKey("id") || !seasonMap.containsKey(sourceSeasonIdSelectable))
					continue;
				seasonSpcalendarSourceSeasonMap.put(seasonMap.get(sourceSeasonIdSelectable).toString(), seasonMap.get("id").toString())	;
			}
			return seasonSpcalendarSourceSeasonMap;
		}
		catch(FrameworkException exp){
			// Printed, then rethrown to the caller.
			exp.printStackTrace();
			throw exp;
		}
	}
	
	/**
	 * Returns "SB" when season groups are switched off. Otherwise it returns "SBS" when the
	 * hierarchy property parses as true and "SSB" in every other case, including any text other
	 * than "true".
	 */
	private String getSeasonSeasonGroupBrandHierarchy() throws Exception{
		
		String planByDefault = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup");
		String hierarchy = "";
		boolean hierodered;
		String allowSessionGroups = FrameworkProperties.getProperty(context, "emxApparelAccelerator.SeasonGroup.AllowSeasonGroups" );
		allowSessionGroups = allowSessionGroups.trim().toLowerCase();
		boolean allowSessionGroupsProperty = Boolean.valueOf(allowSessionGroups).booleanValue();
		boolean isSeasonGroupNotAvailable = !allowSessionGroupsProperty;
		if(isSeasonGroupNotAvailable)
			hierarchy =  "SB";
		else {
		    hierodered = Boolean.parseBoolean(planByDefault);
			if(hierodered)
				hierarchy = "SBS";
			else 
				hierarchy = "SSB";
		}
		return hierarchy;
	}
	
	/**
	 * Expands one level from the source plan to collect its brands, its active sourcing categories
	 * or product types, and, for each season, a map from group name to group id plus a global
	 * group-id-to-season map.
	 */
	private Map getActiveSourcingCategoriesOrProductTypeList() throws Exception {
		
		String src_planSeason_spcalendar_relationship_id = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanRelatedSeason");
		StringList activeSourcingCategoriesOrProductTypeList = new StringList();
		StringList activeBrandsList = new StringList();	
    	Map seasonSeasonGroupMap = new HashMap();
    	Map seasonGroupSeasonMap = new HashMap();
	    boolean isPlannedByCategory = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy").equalsIgnoreCase("Sourcing Category");
		// Season groups are read through the related-season relationship by default and through
		// the season sub-node relationship under "SSB".
		String selectableRelSeason =  "to[" + src_planSeason_spcalendar_relationship_id + "].from.id";
		String selectableSeasonGroup =  "to[" + src_planSeason_spcalendar_relationship_id + "].from.from[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE  + "].to.name" ;
		String hierarchy = getSeasonSeasonGroupBrandHierarchy();
		if(hierarchy.equals("SSB")){
			selectableRelSeason =  "to[" + SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE  + "].from.id";
			selectableSeasonGroup =  "to[" + SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE + "].from.from[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE  + "].to.name" ;
		}
					
		if(isPlannedByCategory) {
			
			StringList selectables = new StringList();
			selectables.add(DomainObject.SELECT_ID);
			selectables.add(DomainObject.SELECT_TYPE);
			if(!hierarchy.equals("SB")){
				selectables.add(selectableRelSeason);
				selectables.add(selectableSeasonGroup);
			}
			
			String relationshipPattern = PlanConstants.RELATIONSHIP_SRC_PLAN_SOURCING_CATEGORY + "," + PlanConstants.RELATIONSHIP_SRC_PLAN_PERIOD + "," + PlanConstants.RELATIONSHIP_SRC_PLAN_BRAND;
			String typePattern = PlanConstants.TYPE_SOURCING_CATEGORY + "," + SPCTConsts.TYPE_SOURCING_PLAN_SEASON + "," + PlanConsts.TYPE_COMPANY;
			// Keeps every brand company, only categories in the Active state, and every season.
			StringBuffer whereClause = new StringBuffer("( type =='" + PlanConsts.TYPE_COMPANY + "') || ( type =='" + PlanConstants.TYPE_SOURCING_CATEGORY + "' &&  current == 'Active' ) || ( type == '"+ SPCTConsts.TYPE_SOURCING_PLAN_SEASON + "' ) ");
						
			MapList sourcingPlanActiveSourcingCategoryOrPtMapList = originalSourcingPlanMaster.getRelatedObjects(context, relationshipPattern, typePattern, false, true,1, selectables, null, whereClause.toString(), "", 0, "", "", null);
			Iterator itrSourcingPlanActiveSourcingCategoryOrPtMapList = sourcingPlanActiveSourcingCategoryOrPtMapList.iterator();
			while(itrSourcingPlanActiveSourcingCategoryOrPtMapList.hasNext()) {
				Map tempMap = (Map)itrSourcingPlanActiveSourcingCategoryOrPtMapList.next();
				// Duplicates are dropped, so each brand and category id appears once.
				if(PlanConsts.TYPE_COMPANY.equals(tempMap.get("type"))) {
					if(!activeBrandsList.contains(tempMap.get("id")))
						activeBrandsList.add(tempMap.get("id"));
				} else if(PlanConstants.TYPE_SOURCING_CATEGORY.equals(tempMap.get("type"))) {
					   if(!activeSourcingCategoriesOrProductTypeList.contains(tempMap.get("id")))
					      activeSourcingCategoriesOrProductTypeList.add(tempMap.get("id"));
				}
				else{
					String seasonId = (String)tempMap.get("id");
					StringList seasonGroupIdList = UtilHelper.getStringAsStringList(tempMap.get(selectableRelSeason));
					StringList seasonGroupNameList = UtilHelper.getStringAsStringList(tempMap.get(selectableSeasonGroup));
					Map tempSeasonGroupMap = new HashMap();
					// Group ids and names are paired by index; the same group id seen under
					// another season is overwritten with the later season.
					for(int i=0; i< seasonGroupIdList.size();i++){
						tempSeasonGroupMap.put(seasonGroupNameList.get(i), seasonGroupIdList.get(i));
						seasonGroupSeasonMap.put(seasonGroupIdList.get(i),seasonId);
					}
					seasonSeasonGroupMap.put(seasonId, tempSeasonGroupMap);
				}
			}
		}
		else
		{
			// In product type mode the types come from a comma-separated attribute, e.g. "PT1,PT2"
			// gives [PT1, PT2], with repeats dropped.
			String productType  = originalSourcingPlanMaster.getAttributeValue(context, PlanConsts.ATTR_PLANNED_BY_PRODUCT_TYPE);
			String listProductType[] = productType.split(",");
			for(String pT:listProductType){
				if(!activeSourcingCategoriesOrProductTypeList.contains(pT))
					activeSourcingCategoriesOrProductTypeList.add(pT);
			}
			
			StringList selectables = new StringList();
			selectables.add(DomainObject.SELECT_ID);
			if(!hierarchy.equals("SB")) {
				selectables.add(selectableRelSeason);
				selectables.add(selectableSeasonGroup);
			}
			
			String relationshipPattern =  PlanConstants.RELATIONSHIP_SRC_PLAN_PERIOD + "," + PlanConstants.RELATIONSHIP_SRC_PLAN_BRAND;
            String typePattern =  SPCTConsts.TYPE_SOURCING_PLAN_SEASON+","+PlanConsts.TYPE_COMPANY;
            StringBuffer whereClause = new StringBuffer("");
            
            MapList sourcingPlanActiveSourcingCategoryOrPtMapList = originalSourcingPlanMaster.getRelatedObjects(context, relationshipPattern, typePattern, false, true,1, selectables, null, whereClause.toString(), "", 0, "", "", null);
			Iterator itrSourcingPlanActiveSourcingCategoryOrPtMapList = sourcingPlanActiveSourcingCategoryOrPtMapList.iterator();
			while(itrSourcingPlanActiveSourcingCategoryOrPtMapList.hasNext()) {
				Map tempMap = (Map)itrSourcingPlanActiveSourcingCategoryOrPtMapList.next();
				if(PlanConsts.TYPE_COMPANY.equals(tempMap.get("type"))) {
					if(!activeBrandsList.contains(tempMap.get("id")))
						 activeBrandsList.add(tempMap.get("id"));
				}else {
					String seasonId = (String)tempMap.get("id");
					StringList seasonGroupIdList =  UtilHelper.getStringAsStringList(tempMap.get(selectableRelSeason));
					StringList seasonGroupNameList = UtilHelper.getStringAsStringList(tempMap.get(selectableSeasonGroup));
					Map tempSeasonGroupMap = new HashMap();
					for(int i=0; i< seasonGroupIdList.size();i++){
						tempSeasonGroupMap.put(seasonGroupNameList.get(i), seasonGroupIdList.get(i));
						seasonGroupSeasonMap.put(seasonGroupIdList.get(i),seasonId);
					}
					seasonSeasonGroupMap.put(seasonId, tempSeasonGroupMap);
				}
			}	  
		}
		// Keys read by callers: "brandList", "activeSourcingCategoriesOrProductTypeList",
		// "seasonSeasonGroupMap" and "seasonGroupSeasonMap".
		Map sourcingPlanInfo = new HashMap();
		sourcingPlanInfo.put("seasonSeasonGroupMap", seasonSeasonGroupMap);
		sourcingPlanInfo.put("brandList", activeBrandsList);
		sourcingPlanInfo.put("seasonGroupSeasonMap",seasonGroupSeasonMap);
		sourcingPlanInfo.put("activeSourcingCategoriesOrProductTypeList", activeSourcingCategoriesOrProductTypeList);
		return sourcingPlanInfo;
	}
	
	@Override
	protected Message getModuleNameMessage(){
		return new Message("emxSourcingAccelerator.Module.SourcingPlanPOAAllocation");
	}
	
	/**
	 * Lists the seasons of the calendar template, narrowed to the given ids, and collects their
	 * brands and, outside "SB", their season groups. Any exception is printed and leaves the
	 * returned map empty, since its entries are put only at the end.
	 */
	Map<String, Object> getSourcingCalendarInformation(Context context, String calendarTemplate, String[]selectedSeasonsArray){
		
		Map<String, Object> listOfBrands = new HashMap<String, Object>();
		try {
			DomainObject calendarObject = new DomainObject(calendarTemplate);
			StringList objectSelectables = new StringList();
			StringBuffer seasonBuffer = new StringBuffer();
			String selectableRelSeason = null;
			String selectableSeasonGroup= null;

			String isSeasonGroupNotAvailable = getSeasonSeasonGroupBrandHierarchy();
			
			seasonBuffer = new StringBuffer("");
			// ["S1","S2"] gives "( id=='S1'  ||  id=='S2' )"; a null or empty array leaves the
			// season filter blank.
			if(null != selectedSeasonsArray && selectedSeasonsArray.length > 0) {
				seasonBuffer.append("(");
				for(int i=0;i<selectedSeasonsArray.length;i++){
					seasonBuffer.append(" id=='"+selectedSeasonsArray[i]+"' ");
					if(i !=selectedSeasonsArray.length-1 )
						seasonBuffer.append(" || ");
				}
				seasonBuffer.append(")");
			}
			
			String selectableBrand = "";
			String seasonAttributeStr = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanRelatedSeason");
			// Under "SB" and "SBS" the brand is the object on the from side of the season sub-node
			// relationship.
			selectableBrand = "to[" + SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE  + "].from.id";
			
			if("SBS".equals(isSeasonGroupNotAvailable)){
				selectableRelSeason = "to[" + seasonAttributeStr + "].from.id";
				selectableSeasonGroup =  "to[" + seasonAttributeStr + "].from.from[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE  + "].to.name" ;
				objectSelectables.add(selectableRelSeason);
				objectSelectables.add(selectableSeasonGroup);
			}
			
			else if("SSB".equals(isSeasonGroupNotAvailable)) {
				// Under "SSB" the brand is reached through the season-group-brand relationship off
				// the sub-node relationship, and groups sit on the sub-node relationship itself.
				selectableBrand = "to[" + SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE  + "].frommid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND  + "].to.id";
				selectableRelSeason =  "to[" + SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE  + "].from.id";
				selectableSeasonGroup =  "to[" + SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE  + "].from.from[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE  + "].to.name" ;
				objectSelectables.add(selectableRelSeason);
				objectSelectables.add(selectableSeasonGroup);
			}
			
			objectSelectables.add("id");
			objectSelectables.add(selectableBrand);
			
			MapList objectList = calendarObject.getRelatedObjects(context, SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD, SPCTConstants.TYPE_SOURCING_PLAN_SEASON, false, true, 1, objectSelectables, null, seasonBuffer.toString(), "", 0, "", "", null);
			Iterator objItr = objectList.iterator();
			StringList brandList = new StringList();
			// Linked maps keep the order in which seasons are returned.
			Map seasonGroupSeasonMap = new LinkedHashMap();
			Map seasonSeasonGroupMap = new LinkedHashMap();

			while ( objItr.hasNext() ){
				 
		        Map objectMap = (Map)objItr.next();
		        
		        if(!"SB".equals(isSeasonGroupNotAvailable)){   
					String seasonIdFromRel = objectMap.get("id").toString();
					StringList seasonGroupIdList =  UtilHelper.getStringAsStringList(objectMap.get(selectableRelSeason));
					StringList seasonGroupNameList = UtilHelper.getStringAsStringList(objectMap.get(selectableSeasonGroup));
					Map tempSeasonGroupMap = new HashMap();
					for(int i=0; i< seasonGroupIdList.size();i++){
						tempSeasonGroupMap.put(seasonGroupNameList.get(i), seasonGroupIdList.get(i));
						seasonGroupSeasonMap.put(seasonGroupIdList.get(i),seasonIdFromRel);
					}
					seasonSeasonGroupMap.put(seasonIdFromRel, tempSeasonGroupMap);
		        }
				
				// Brand ids repeated across seasons are added once.
				StringList brandListStringFromRelationship =  UtilHelper.getStringAsStringList(objectMap.get(selectableBrand));
				for(Object brandId : brandListStringFromRelationship){
					brandId = brandId.toString();
					if(!brandList.contains(brandId))
						brandList.add((String)brandId);
				}
			}
			
			listOfBrands.put("seasonGroupId_seasonIdListMap", seasonGroupSeasonMap);
			listOfBrands.put("seasonId_seasonGroupNameSeasonGroupIdMap", seasonSeasonGroupMap);
			listOfBrands.put("brandList",brandList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listOfBrands;
	}

	/**
	 * Finds active production offices and agents that have the capability named by a property. For
	 * each one, it collects the categories or product types that its related companies are
	 * qualified for. It returns the agents with any qualification under "poaIdList" and, per given
	 * category or product type, the agents qualified for it.
	 */
	public HashMap getProductionOfficeforSourcingPlanPOAAlocation(Context context, StringList sourcingCategoriesOrProductTypeList) {
		
		StringList poaList = new StringList();
		HashMap listOfBrands = new HashMap();
		HashMap scocOrPtAndpoaIDListMap = new HashMap();
		String typeProductionOffice = "type_ProductionOffice";
		String typeAgent = "type_Agent";
		String relCapability = "relationship_Capability";
		try {
			String typeProductionOfficeSymbolic = PropertyUtil.getSchemaProperty(context,typeProductionOffice);
			String typeAgentSymbolic = PropertyUtil.getSchemaProperty(context,typeAgent);
			String relCapabilitySymbolic = PropertyUtil.getSchemaProperty(context,	relCapability);
			String fgPOAname = ARPUtil.getProperty(context, "emxSourcingAccelerator.AgentProcess.FGPOA");
			String objectPattern =new StringBuffer().append(typeProductionOfficeSymbolic).append(",").append(typeAgentSymbolic).toString();	
			String vaultName = context.getVault().toString();	    
			String whereExp = "";
			String policyLocationSymbolic =PropertyUtil.getSchemaProperty(context, "policy_Location");
			String locationPolicyActiveState = FrameworkUtil.lookupStateName(context,policyLocationSymbolic,"state_Active");
			String orgPolicySymbolic =PropertyUtil.getSchemaProperty(context, "policy_Organization");
			String orgPolicyActiveState = FrameworkUtil.lookupStateName(context,orgPolicySymbolic,"state_Active");
			
			// Active means the current state is the Active state of either the location or the
			// organization policy.
			whereExp = "("+DomainObject.SELECT_CURRENT+"==\""+locationPolicyActiveState+"\"||"+DomainObject.SELECT_CURRENT+"==\""+orgPolicyActiveState+"\"" +")"+" && "+ "from[" + relCapabilitySymbolic + "].to.name == "+ "\"" + fgPOAname + "\"";
			StringList selectStmts = new StringList();
			selectStmts.add(DomainObject.SELECT_ID);
			selectStmts.add(DomainObject.SELECT_TYPE);
			// In product type mode a qualification group's value is its qualification-type
			// attribute; in category mode it is the id of its referenced object.
			String purchasedByExp = new ExpressionBuilder().attribute(
					VCConstants.ATTR_QUALIFICATION_TYPE).toString();
			
			if((ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy")).equalsIgnoreCase("Sourcing Category")){
               purchasedByExp = new ExpressionBuilder().from(PropertyUtil.getSchemaProperty(context, "relationship_QualificationReference")).to().id().toString();
			}
			
			String qualifyingStatus = new ExpressionBuilder().attribute(VCConstants.ATTR_QUALIFYING_STATUS)
					.toString();		    
			MapList poaInformation = DomainObject.findObjects(context,objectPattern, "*", "*",	"*", vaultName, whereExp, true,	selectStmts);
			HashMap limitedPoaScocOrPtMap = new HashMap();
			// With an empty category list no agent is examined, and the qualification map stays
			// empty.
			if(null != sourcingCategoriesOrProductTypeList && sourcingCategoriesOrProductTypeList.size()>0){
				
				for(int i=0;i<poaInformation.size();i++){
					Map poaMap = (Map)poaInformation.get(i);
					String	poaId = (String)poaMap.get(DomainObject.SELECT_ID);
					List purchaseBys = null;
					if(!UIUtil.isNullOrEmpty(poaId)){
						DomainObject domPOA = new DomainObject(poaId);
						purchaseBys = domPOA.getRelatedObjects(context,
								OrganizationConstants.REL_COMPANY_AGENT,
								DomainObject.TYPE_COMPANY,
								selectStmts,
								null, true, false, (short) 1, null, null,
								0);								 		 		
					}
					
					// Holds every value that a company of this agent has a qualification group for
					// in the "Qualified" status, in any letter case.
					HashSet qualifiedSet = new HashSet();
					for(Object obj : purchaseBys){
						Map purchaseObjMap = (Map)obj;
						String id = (String)purchaseObjMap.get(DomainObject.SELECT_ID);
						DomainObject companyObject = new DomainObject(id);	
						StringList busSelectable = new StringList();
						busSelectable.add("id");
						busSelectable.add(purchasedByExp);
						busSelectable.add(qualifyingStatus);
						String rel = VCConstants.REL_VENDOR_QUALIFICATION;
						String type = VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP;
						boolean getFrom = true;
						short recurseTo = 0;	
						MapList listofqualificationAttributeGroup = companyObject.getRelatedObjects(context,rel,type,false,getFrom,recurseTo, busSelectable, null,null, null, 0, null, null, null);
						Iterator itrTermAttributesMap = listofqualificationAttributeGroup.iterator();
						while(itrTermAttributesMap.hasNext()) {
							Map vendortermAttributesMap = (Map)itrTermAttributesMap.next();
							String purchasedBy = (String)vendortermAttributesMap.get(purchasedByExp);
							String qualifyingState = (String)vendortermAttributesMap.get(new ExpressionBuilder().attribute(VCConstants.ATTR_QUALIFYING_STATUS));
							if(qualifyingState.equalsIgnoreCase("Qualified"))
							  qualifiedSet.add(purchasedBy);
						}
					}
					
					// Only agents with at least one qualified value go into the id list, but every
					// agent's set is recorded below.
					if(!(qualifiedSet.isEmpty()))
				      poaList.add(poaId);
					limitedPoaScocOrPtMap.put(poaId, qualifiedSet);
				}
			}
			// Example: agent P1 qualified for {C1} and P2 for {C1,C2}, with categories [C1,C2],
			// give C1 to [P1,P2] and C2 to [P2].
			for(int i=0;i<sourcingCategoriesOrProductTypeList.size();i++){
				String sourcingCatgoeryOrPT = (String)sourcingCategoriesOrProductTypeList.get(i);
				ArrayList poaIdList = new ArrayList();
				for(Iterator iter = poaInformation.iterator();iter.hasNext();){
					  Map poaInfo = (Map)iter.next();
					  String poaId = (String)poaInfo.get(DomainObject.SELECT_ID);
					  Set scOrptSet = (Set)limitedPoaScocOrPtMap.get(poaId);
					 if( scOrptSet.contains(sourcingCatgoeryOrPT))
					    poaIdList.add(poaId); 
				}
				scocOrPtAndpoaIDListMap.put(sourcingCatgoeryOrPT, poaIdList);
			}
			
	 		listOfBrands.put("poaIdList", poaList);
			listOfBrands.put("scOrptAndpoaMap", scocOrPtAndpoaIDListMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return listOfBrands;
	}
	
	/**
	 * Pairs source seasons with destination seasons and source season groups with destination
	 * groups of the same name. It returns the common season list, the common group list and one
	 * map holding both kinds of id translation. Any exception is printed and leaves the returned
	 * map without these three entries.
	 */
	private Map matchSourcSeasonToDestinationSeason(){
		
		Map sourceDestinationSeasonMap = new HashMap();
		Map sourceSeasonTargetSeasonMap = new HashMap();
		StringList commonSeasonList = new StringList();
		StringList commonSeasonGroupList =  new StringList();
		try{
			Map spSeasonSeasonGroupMap = (Map)sourceSPCalendarAndSCocPTInfoMap.get("seasonSeasonGroupMap");
			Map spCalendarSeasonGroupNameAndIdMap = (Map)this.calendarInfoMap.get("seasonId_seasonGroupNameSeasonGroupIdMap");
			
			// Only source seasons that checkForMatchingSeason mapped are used.
			Iterator itr = spSeasonSeasonGroupMap.keySet().iterator();
			while(itr.hasNext()){
				
				String srouceSeasonId = (String)itr.next();
				if(this.sourceSeasonDestSeasonMap.containsKey(srouceSeasonId)){
					if(!commonSeasonList.contains(srouceSeasonId))
					   commonSeasonList.add(srouceSeasonId);
					String destinationSeason = this.sourceSeasonDestSeasonMap.get(srouceSeasonId);
					sourceSeasonTargetSeasonMap.put(srouceSeasonId,destinationSeason);
					// Each season holds a map of group name to group id, so groups are matched by
					// name within the paired seasons.
					Map singleSpSeasonGroup = (Map)spSeasonSeasonGroupMap.get(srouceSeasonId);
					Map singleSPCalendarSeasonGroupMap = (Map)spCalendarSeasonGroupNameAndIdMap.get(destinationSeason);
					Iterator itr_SeasonGroup = singleSpSeasonGroup.keySet().iterator();
					while(itr_SeasonGroup.hasNext()){
						String spSeasonGroupName =  (String)itr_SeasonGroup.next();
						if(singleSPCalendarSeasonGroupMap.containsKey(spSeasonGroupName)){
							String srcCalSeasonGroup = (String)singleSPCalendarSeasonGroupMap.get(spSeasonGroupName);
							String spSeasonGroup = (String)singleSpSeasonGroup.get(spSeasonGroupName);
							// Example: source season SS1 maps to calendar season CS1, and group
							// "Core" is G1 under SS1 and G9 under CS1. The map then gets SS1 to
							// CS1 and G1 to G9, and G1 joins the common group list.
							sourceSeasonTargetSeasonMap.put(spSeasonGroup, srcCalSeasonGroup);
							if(!commonSeasonGroupList.contains(spSeasonGroup))
							    commonSeasonGroupList.add(spSeasonGroup);
						}
					}
				}
				
			}
			sourceDestinationSeasonMap.put("commonSeasonIdList", commonSeasonList);
			sourceDestinationSeasonMap.put("commonSeasonGroupIdList", commonSeasonGroupList);
			sourceDestinationSeasonMap.put("sourceSeasonIdTargetSeasonIdMap", sourceSeasonTargetSeasonMap);
		}
		catch(Exception exp){
			exp.printStackTrace();
		}
		return sourceDestinationSeasonMap;
	}
	
	/**
	 * Returns true only when both ids are non-empty and the from season's start date is on or
	 * before the to season's. Equal dates pass; every failure path returns false.
	 */
	public boolean validatePlannedFromNotLaterThanPlannedTo(Context context, String plannedFromId, String plannedToId) {
		boolean validationResult = false;
		try {
			if(plannedFromId != null && plannedFromId.length()>0 && plannedToId != null && plannedToId.length() > 0) {
				String attrStartDate = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE);
				String attrSeason = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON);
				ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(new String[]{plannedFromId,plannedToId});
				// Row 0 is read as the from season and row 1 as the to season.
				List seasonAndStartDateList = objInfoRetriever.getData(new String[]{attrStartDate, attrSeason});
				Map seasonfrom = (Map) seasonAndStartDateList.get(0);
				Map seasonto = (Map) seasonAndStartDateList.get(1);
				String startDateFromStr = (String)seasonfrom.get(attrStartDate);
				String startDateToStr = (String)seasonto.get(attrStartDate);
				MatrixDateFormat sdf = new MatrixDateFormat();
				Date startDateFrom = null;
				Date startDateTo = null;
				try {
					// A parse failure is only logged. The null date then makes the comparison
					// throw, and the outer catch leaves the result false.
					startDateFrom = sdf.parse(startDateFromStr);
					startDateTo = sdf.parse(startDateToStr);
				} catch (ParseException e) {
					LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
				}
				// compareTo returns zero or less when the from date is earlier or the same.
				validationResult = (startDateFrom.compareTo(startDateTo)<=0);
			}
		} catch (Exception e) {
		  e.printStackTrace();

		}
		return validationResult;
	}

}
