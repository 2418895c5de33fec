package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class MBOMGenerationUtil {

    protected static final String SELECT_ATTRIBUTE_PLANNING_REQUIRED = "attribute["
            + MBOMConstants.ATTRIBUTE_PLANNING_REQUIRED + "]";
    protected static final String SELECT_ATTRIBUTE_END_ITEM = "attribute[" + MBOMConstants.ATTRIBUTE_END_ITEM + "]";

    /**
     * Checks whether the object is connected to an MCO through MBOM Change or MBOM Change History,
     * restricted to the given plant when one is given.
     */
    public boolean isMBOMGeneratedForPlant(Context context, String objectId, String plantId) throws Exception {

        boolean result = false;
        try {
            DomainObject object = DomainObject.newInstance(context, objectId);

            Pattern rel = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
            rel.addPattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY);

            StringList objectSelects = new StringList();
            objectSelects.add("id");
            objectSelects.add("name");

            StringList relSelects = new StringList();
            relSelects.add("id[connection]");
            relSelects.add(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_ADD);
            relSelects.add(MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION);
            relSelects.add(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_RELEASE);

            String strRelationWhere = "";
            // An empty or null plantId leaves the where clause empty, so any plant counts.
            if (UIUtil.isNotNullAndNotEmpty(plantId)) {
                strRelationWhere = MBOMConstants.SELECT_PLANT_ID + "=='" + plantId + "'";
            }

            // A limit of 1 is enough, because only the existence of an MCO is tested.
            MapList mcoList = object.getRelatedObjects(context, rel.getPattern(), MBOMConstants.TYPE_MCO, objectSelects, relSelects, true, false, (short) 1,
                    strRelationWhere, "", 1);

            if (mcoList.size() > 0) {
                result = true;

            }

        } catch (Exception e) {
            // Only the message is carried over; the original exception type and stack are not
            // kept.
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }
    
    /**
     * Fetches the MBOM parents of the given object in the given plant.
     */
    public MapList getRelatedMBOMParents(Context context, DomainObject object, String plantID) throws Exception {
        MapList returnMapList = new MapList();
        MapList mlMBOMs = new MapList();
        StringList uniqueIds = new StringList();
        try{
            MBOMUtil mbomHelper = new MBOMUtil();
            if (null != object) {

                
                Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
                relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
                relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
                relPattern.addPattern(MBOMConstants.RELATIONSHIP_EBOM);

                StringList busSelectList = new StringList();
                busSelectList.addElement("id");
                busSelectList.addElement(MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);

                StringList relSelectList = new StringList();
                relSelectList.addElement("id[connection]");
                relSelectList.addElement("type[connection]");
                relSelectList.addElement("id[connection]");
                relSelectList.addElement(MBOMConstants.SELECT_MCO_IN);
                relSelectList.addElement(MBOMConstants.SELECT_MCO_OUT);

                // MBOM relationships must match the plant, while EBOM connections pass whatever
                // the plant.
                String relWhereClause = MBOMConstants.SELECT_PLANT_ID + "=='" + plantID + "' || " + "type" + "=='" + MBOMConstants.RELATIONSHIP_EBOM + "'";
                mlMBOMs = object.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART, busSelectList, relSelectList, true, false, (short) 1, "", relWhereClause, 0);

                if (null != mlMBOMs) {
                    if (mlMBOMs.size() > 0) {
                        // Rows are grouped by relationship type before the loop. uniqueIds keeps
                        // only the first accepted row per parent id, so this order decides which
                        // relationship a parent connected several ways is reported through.
                        mlMBOMs.sort("type[connection]", "descending", "string");
                    }
                }

                // This is the id of the object whose parents are fetched, compared below with each
                // EBOM usage's child id.
                String mcoId = object.getObjectId();

                String mbomChanges = "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE;
                String mbomChangesHistory = "tomid["+ MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY;
                String bomOperationPattern = "].attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "].value";
                
                StringList tomidMbomSelectStmt = new StringList();
                tomidMbomSelectStmt.addElement(mbomChanges + bomOperationPattern);               
                tomidMbomSelectStmt.addElement(mbomChangesHistory + bomOperationPattern);
               
                // true when the connection carries an MBOM change with BOM operation "Remove"
                StringBuilder macro = new StringBuilder();
				macro.append("tomid[");
				macro.append(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
				macro.append(",");
				macro.append(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY);
				macro.append("|"+MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION+" == 'Remove']");
				String bomRemoveOperation = macro.toString();

                for (int i = 0; i < mlMBOMs.size(); i++) {
                    Map mapMBOMs = (Map) mlMBOMs.get(i);
                    String mbomId =  (String)mapMBOMs.get("id");
                    String relationType = (String) mapMBOMs.get("type[connection]");

                    if (UIUtil.isNotNullAndNotEmpty(mbomId)) {
                        if (!uniqueIds.contains(mbomId)) {
                            // This is a substring test: any relationship type whose name contains
                            // RELATIONSHIP_MBOM takes this branch, and all other rows, such as
                            // EBOM, take the else branch.
                            if (relationType.contains(MBOMConstants.RELATIONSHIP_MBOM)) { //For MBOM

                                    boolean pushUnchangedMBOM = true;

                                    String isPlannedRequired = (String) mapMBOMs.get(MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);
                                    // The comparison is case-sensitive, so only "Yes" triggers the
                                    // Remove check.
                                    if(UIUtil.isNotNullAndNotEmpty(isPlannedRequired) && isPlannedRequired.equals("Yes")){

                                        String relationShipId = (String)mapMBOMs.get("id[connection]");
                                        String expressionQuery = "print connection $1 select $2 dump $3";

                                        // The select evaluates the macro on the connection and
                                        // prints True only when a linked MBOM Change or MBOM
                                        // Change History carries BOM operation Remove.
                                        String str =  MqlUtil.mqlCommand(context, expressionQuery, new String[]{relationShipId, bomRemoveOperation,","});

                                        if (UIUtil.isNotNullAndNotEmpty(str)  && str.equals("True")) {
                                        	pushUnchangedMBOM = false;
                                        }    

                                    }
                                    // A skipped parent is not added to uniqueIds, so a later row
                                    // for the same parent can still be accepted.
                                    if(pushUnchangedMBOM){
                                        uniqueIds.add(mbomId);
                                        returnMapList.add(mapMBOMs);
                                    }
                            } else {
                                
                                // EBOM parents count only where the plant is inactive for them. In
                                // that case the previous revision's MBOM connection with the same
                                // find number and reference designator stands in for them.
                                if (mbomHelper.isPlantInactive(context, new DomainObject(mbomId), plantID)) {

                                    List<BOMUsage> listEBOMs = (List<BOMUsage>) (List) new BOMSync(mbomId,
                                            MBOMConstants.RELATIONSHIP_EBOM).getBOMSyncData(context,
                                                    MBOMConstants.RELATIONSHIP_EBOM, plantID, false);
                                    for (BOMUsage ebomUsage : listEBOMs) {
                                        String childId = ebomUsage.getUsageChildId();
                                        if (null != childId && mcoId.equals(childId)) {

                                            Map previousMBOMInfo = getPrevRevMBOMrel(context, plantID, mbomId, ebomUsage.getBOMUsageUniqueness());
                                            if (null != previousMBOMInfo && previousMBOMInfo.size() > 0) {
                                                uniqueIds.add(mbomId);
                                                // This map holds only "id" and "id[connection]",
                                                // unlike the MBOM rows, which also carry the other
                                                // selects.
                                                returnMapList.add(previousMBOMInfo);
                                                // Only the first EBOM usage pointing at this object
                                                // that yields a previous-revision match is used.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return returnMapList;
        }
        catch(Exception e){
        	throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Finds the MBOM connection of the previous revision matching the plant, find number and
     * reference designator of the given usage.
     * @return map with the previous revision id and its connection id, empty if none found
     */
    private Map getPrevRevMBOMrel(Context context, String plantID, String parentPartID, Map childUsage) throws Exception, FrameworkException{
    	try{
    		Map prevRevChildRelIdMap = new HashMap();
    		// An empty previous revision id yields an empty map, which the caller treats as no
    		// match.
    		String prevRevContextObjectId = checkMBOMForPrevRev(context, plantID, parentPartID);
    		if (UIUtil.isNotNullAndNotEmpty(prevRevContextObjectId)) {

    			DomainObject prevRevContextObject = new DomainObject(prevRevContextObjectId);
    			Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
    			relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
    			
    			String findNumberSelectStmt = (String) childUsage.get(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
    			String refDesignatorSelectStmt = (String) childUsage.get(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);

    			// Values are inserted as literal text. A missing find number or reference
    			// designator becomes the text 'null', which matches only connections holding that
    			// text.
    			String strWhereClause = MBOMConstants.SELECT_PLANT_ID + " == '" + plantID + "'" 
    					+ " && " + MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER + " == '" + findNumberSelectStmt + "'" 
    					+ " && " + MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR + " == '" + refDesignatorSelectStmt + "'";

    			StringList objSelect = new StringList();
    			objSelect.add("id[connection]");
    			StringList busSelect = new StringList();
    			busSelect.add("id");
    			
    			// Here the previous revision's children are fetched, in the from direction and one
    			// level deep, and only the first match is used.
    			MapList mlPrevRevMBOM =  prevRevContextObject.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART, busSelect, objSelect, false, true, (short) 1, "", strWhereClause, 0);
    			if (mlPrevRevMBOM.size() > 0) {
    				Map prevRevChildObj = (Map) mlPrevRevMBOM.get(0);
    				String prevRevChildRelId = (String) prevRevChildObj.get("id[connection]");

    				prevRevChildRelIdMap.put("id", prevRevContextObjectId);
    				prevRevChildRelIdMap.put("id[connection]", prevRevChildRelId);
    				
    			}
    		}
    		return prevRevChildRelIdMap;
    	}
    	catch(Exception e){
    		throw new FrameworkException(e.getMessage());
    	}
    }

    /**
     * Gets the object ID of the plant with the given plant ID.
     * 
     * @param context
     *            The ematrix context object.
     * @param plantID
     *            plantID
     * @return plant object ID, or null if none found
     * @throws Exception if the operation fails.
     */
    public String getLocationID(Context context, String plantID) throws Exception {
        String locationID = null;
        // Every other criterion is a wildcard, so only the plant id filters the result. If several
        // plants share the id, the first row returned wins.
        MapList mlresult = DomainObject.findObjects(context, MBOMConstants.TYPE_PLANT, "*", "*", "*", "*", MBOMConstants.SELECT_PLANT_ID + " == '" + plantID + "'",false, new StringList("id"));
        if (mlresult != null && mlresult.size() > 0 ) {
            locationID = (String) ((Map) mlresult.get(0)).get("id");
        }
        return locationID;
      
    }

	public void setPreviousMRHistory(Context context, String partID, String plantID) throws Exception {
		DomainObject partObj = new DomainObject(partID);
		
		StringList objSelect = new StringList();
		String relId = null;
		objSelect.add("id[connection]");

		// The plant is taken from the from side of Manufacturing Responsibility and filtered by
		// its plant id.
		MapList mlPlant = partObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, null,
		    objSelect, true, false, (short) 1, MBOMConstants.SELECT_PLANT_ID + " == '" + plantID + "'", null);
		for (int i = 0; i < mlPlant.size(); i++) {
			Map<?, ?> map = (Map<?, ?>) mlPlant.get(i);
			relId = (String) map.get("id[connection]");
			DomainRelationship relation = new DomainRelationship(relId);
			String status = relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS);
			// Only connections in Current state move to History, and the comparison ignores case.
			// Connections in any other state are left unchanged.
			if (UIUtil.isNotNullAndNotEmpty(status) && "Current".equalsIgnoreCase(status)) {
				setMRStatus(context, relId, "History");
			}
		}
		
	}

	/**
	 * Cuts the existing MBOM relationship of the previous revision matching the usage's
	 * find number and reference designator in the given plant.
	 * @param context
	 * @param objectId
	 * @param parentId
	 * @param plantId
	 * @param bomUsage
	 * @return attributes of the cut relationship, empty if nothing was cut
	 * @throws Exception 
	 */
	Map effectoutPrimary(Context context, String objectId, String parentId, String plantId, BOMUsage bomUsage) throws Exception {
	     Map mbomRelMap = bomUsage.getBOMUsageUniqueness();
	       String findNumber = (String)mbomRelMap.get(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
	       String refDesignator = (String)mbomRelMap.get(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
	       String relWhere = MBOMConstants.SELECT_PLANT_ID + " == '" + plantId + "'" + " && " + MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER +
	          		" == '" + findNumber + "'" + " && " + MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR + " == '" + refDesignator + "'";
	       // An empty busWhere places no filter on the child objects.
	       return effectoutPrimary(context, objectId, parentId, plantId, bomUsage, "", relWhere);
	}
	
	/**
	 * This walks the children of objectId that match relWhere and cuts at most one connection from
	 * parentId. The attribute map of that connection is returned, or an empty map when none
	 * qualifies.
	 */
	Map effectoutPrimary(Context context, String objectId, String parentId, String plantId, BOMUsage bomUsage, String busWhere, String relWhere) throws Exception {

		Map newRel = new HashMap();
		DomainObject partObj = new DomainObject(objectId);

		Map mbomRelMap = bomUsage.getBOMUsageUniqueness();

		StringList busSelect = new StringList("id");

		String tomidMbomSelectStmt = "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "].value";

		String tomidHistoryMbomSelectStmt = "tomid[" +MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY+ "].attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "].value";

		busSelect.add("name");

		StringList relSelect = new StringList("id[connection]");
		relSelect.add("name[connection]");
		relSelect.add(MBOMConstants.SELECT_FIND_NUMBER);
		relSelect.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
		relSelect.add(tomidMbomSelectStmt);
		relSelect.add(tomidHistoryMbomSelectStmt);

		Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
		relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);

		MapList mlChildPart = partObj.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART, busSelect, relSelect, false, true,
		    (short) 1, busWhere, relWhere, 0);
		if (mlChildPart.size() > 0) {

			Map previousRevChild = null;
			for (int j = 0; j < mlChildPart.size(); j++) {
				previousRevChild = (Map) mlChildPart.get(j);
				StringList mbomChangeList = new StringList();
				try {
					mbomChangeList = MBOMUtil.getStringList(previousRevChild.get(tomidMbomSelectStmt));
					// Values from MBOM Change History are used when the MBOM Change select is
					// missing, empty or holds a blank entry, and also when reading it throws.
					if(mbomChangeList == null || mbomChangeList.size()==0 || mbomChangeList.contains("")){
						mbomChangeList = MBOMUtil.getStringList(previousRevChild.get(tomidHistoryMbomSelectStmt));
					}

				}
				catch (Exception e) {
					mbomChangeList = MBOMUtil.getStringList(previousRevChild.get(tomidHistoryMbomSelectStmt));

				}
				// Connections already marked Remove are left alone. Only the first connection not
				// marked Remove is cut, because of the break below.
				if (!mbomChangeList.contains("Remove")) {

					String previousRevChildRelId = (String) previousRevChild.get("id[connection]");
					//Method to cut existing relationship
					doCut(context, parentId, previousRevChildRelId);


					// Attributes are read from the connection after doCut, so this relies on doCut
					// leaving the connection readable.
					newRel = DomainRelationship.getAttributeMap(context, previousRevChildRelId);
					//MethodToSetMBOMChangeInNewRel
					addPrerequisite(context, previousRevChildRelId, parentId, MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
					EffectivityFramework effectivityFramework = new EffectivityFramework();
					// The proposed effectivity expression of the cut connection is updated against
					// parentId with operation "cut".
					effectivityFramework.updateRelProposedExpression(context, previousRevChildRelId, parentId,"cut");
					break;
				}
			}

		}
		return newRel;
	}
    	
	/**
	 * @param context
	 * @param plantId
	 * @param inActivePartSelectables
	 * @param mrRelSelectable
	 * @param partObj
	 * @throws FrameworkException
	 */
	private void releaseInActiveItems(Context context, String plantId, StringList inActivePartSelectables,
			StringList mrRelSelectable, DomainObject partObj) throws FrameworkException, Exception {
		try{

		    // Only MR change connections whose DOC IN target has status Pending and a sequence
		    // other than 1 are released.
		    String relwhereClause = new StringBuilder()
						.append("frommid[")
						.append(MBOMConstants.RELATIONSHIP_DOC_IN)
						.append("].torel.")
						.append(MBOMConstants.SELECT_STATUS)
						.append("==")
						.append("Pending")
						.append(" && ")						
						.append("frommid[")					
						.append(MBOMConstants.RELATIONSHIP_DOC_IN)
						.append("].torel.")
						.append(MBOMConstants.SELECT_SEQUENCE)
						.append("!= 1")
						.toString();
		    
				    
		    
			// End items are excluded from release.
			String endItemWhereClause =SELECT_ATTRIBUTE_END_ITEM + "== No";
			String strBUWhereClause = endItemWhereClause;
			MapList mlMRs = partObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
					MBOMConstants.TYPE_PART, inActivePartSelectables,mrRelSelectable, false, true,
					(short) 1, strBUWhereClause , relwhereClause,0);

			StringList part = new StringList(mlMRs.size());
			String partId = null;
			Map mrRelPropertiesforPart = null;
			for (@SuppressWarnings("rawtypes")
			java.util.Iterator mrIterator = mlMRs.listIterator(); mrIterator.hasNext();) {
				mrRelPropertiesforPart = (Map) mrIterator.next();		
				partId = (String) mrRelPropertiesforPart.get("id");
				
				// A part reached through several MR change connections is released only once.
				if (!part.contains(partId)) {
					// The existing PLBOM is checked only for parts whose Planning Required is
					// exactly "Yes".
					if ("Yes".equals((String) mrRelPropertiesforPart.get(SELECT_ATTRIBUTE_PLANNING_REQUIRED))) {
						checkCurrentPLBOMExists(context, plantId, mrRelPropertiesforPart.get("id").toString());
					}
					releaseMR(context, plantId, mrRelPropertiesforPart);
					part.addElement(partId);

					//Reset the all-level MBOM generated flag
					mxBus.setAttributeValue(context, partId, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED, "FALSE");
				}
			}
		}
		catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * For each child of the given plant whose relationship carries a relationship of the given
	 * type with BOM Operation "Remove", adds the child again and disconnects the old relationship.
	 * @param context
	 * @param parentPartIdString
	 * @param changeActionID
	 * @param plant
	 * @param bomRelRelPattern
	 * @param bomRelType
	 * @param bom_remove
	 * @param bom_operation
	 * @throws Exception 
	 */
	public void updateBOMOperationForUnchangedChildren(Context context,
			String parentPartIdString, String changeActionID,
			String plant,String bomRelRelPattern, String bomRelType, String bom_remove, String bom_operation) throws Exception {
		
		try{
			RelToRelUtil cxRelToRelUtil = new RelToRelUtil();
	
		    StringList parentSelects = new StringList(4);
		    parentSelects.addElement("id");
	
		    StringList parentRelSelects = new StringList(4);
		    parentRelSelects.addElement("type[connection]");
		    parentRelSelects.addElement("id[connection]");
		    parentRelSelects.addElement("id[connection]");
		    MapList mlBomRelrel = new MapList();
	
		    DomainObject parentId = new DomainObject(parentPartIdString);
	
	           // The plant filter applies to the relationship, so only that plant's children are
	           // visited.
	           mlBomRelrel = parentId.getRelatedObjects(context,
	        		   bomRelRelPattern, MBOMConstants.TYPE_PART, parentSelects,
					parentRelSelects,false, true,(short) 1, "", MBOMConstants.SELECT_PLANT_ID + "=='" + plant + "'", 0);
	
		    for (Iterator iterator = mlBomRelrel.iterator(); iterator.hasNext();) {
		      Map element = (Map) iterator.next();
		      String relId = (String) element.get("id[connection]");
		      new DomainRelationship(relId).getAttributeMap(context);
		      String childId = (String) element.get("id");
		      StringList relids = cxRelToRelUtil.getTomids(context, relId);
		      cxRelToRelUtil.setName(relId);
		      boolean newAdded = false;
		      for (int pp = 0; relids.size() > pp; pp++) {
		    	  String rel = (String) relids.get(pp);
		    	  DomainRelationship domrel = new DomainRelationship(rel);
		    	  domrel.getAttributeMap(context);
	    		  Map innerRelmp = (Map) DomainRelationship.getInfo(context, new String[]{rel}, parentRelSelects).get(0);
		    	  String type = (String) innerRelmp.get("type[connection]");
		    	  // This is a substring match on the type name, not equality.
		    	  if (type.contains(bomRelType)) {
		    		  String bomoperationValue = (String) domrel.getAttributeMap(context).get(MBOMConstants.ATTRIBUTE_BOM_OPERATION);
		    		  if (UIUtil.isNotNullAndNotEmpty(bomoperationValue) && "Remove".equalsIgnoreCase(bomoperationValue)) {
		    			  // doAdd runs under the pushed context; popContext restores the caller's
		    			  // context afterwards.
		    			  ContextUtil.pushContext(context);
		    			  doAdd(context, parentPartIdString, childId, relId, changeActionID, plant, bom_remove, bom_operation);
		    			  newAdded = true;
		    			  ContextUtil.popContext(context);
		    		  } 
		    	  }
		      }
		
		      // The old connection is disconnected only after all its tomids have been read, and
		      // only if at least one Remove entry was re-added. Otherwise it stays.
		      if (newAdded) {
		    	  DomainRelationship.disconnect(context, relId);
		      }
		    }
		    return;
		}
		catch(FrameworkException e){
			throw e;
		}
		}
}
