package com.calnera.apps.mbom;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster
{

    public static final String TYPE_PLANT =
       PropertyUtil.getSchemaProperty("type_Plant");
    public static final String RELATIONSHIP_ORGANIZATION_PLANT =
        PropertyUtil.getSchemaProperty("relationship_OrganizationPlant");


    /**
     * Expires the given relationship: sets its MCO Out to the name of the
     * given MCO and its end date from the start date of that MCO. Without an
     * MCO both attributes are cleared. Nothing is done if MCO Out is already
     * set.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relId
     *            id of the relationship to expire
     * @param mcoId
     *            id of the MCO
     * @throws Exception
     *             if operation fails
     */

    public void effectOutExistingRelationship(Context context,
            String relId,
            String mcoId) throws Exception
    {

		DomainObject connMCO = null;

        try
        {
            String strMCOOut = DomainRelationship.getAttributeValue(context,
                    relId,
                    MBOMConstants.ATTRIBUTE_MCO_OUT);

            // mcoOut field should be populated only one time for a relationship
            if (strMCOOut == null || strMCOOut.length() == 0)
            {
                // populating mcoOut field only if an MCO is given, else the
                // fields will be populated with empty values.
                if ((mcoId != null && mcoId.length() != 0))
                {
                    connMCO = DomainObject.newInstance(context);
                    connMCO.setId(mcoId);
                    strMCOOut = connMCO.getInfo(context, DomainConstants.SELECT_NAME);

                    String strStartDate = connMCO.getAttributeValue(context,
                            MBOMConstants.ATTRIBUTE_START_DATE);

                    DomainRelationship.setAttributeValue(context,
                            relId,
                            MBOMConstants.ATTRIBUTE_MCO_OUT,
                            strMCOOut);

                    // end date of the relationship from the MCO start date
                    setEndDate(context,
                            relId,
                            strStartDate);
                }
                else
                {
                    // Initialize to empty String
                    String strMCOId       = "";
					String strEndDate     = "";

                    DomainRelationship.setAttributeValue(context,
                            relId,
                            MBOMConstants.ATTRIBUTE_MCO_OUT,
                            strMCOId);

                    DomainRelationship.setAttributeValue(context,
                            relId,
                            MBOMConstants.ATTRIBUTE_END_DATE,
                            strEndDate);
                }
            }
        }
        catch (FrameworkException e)
        {
            e.printStackTrace();

            throw e;
        }
        catch (Exception e)
        {
        	e.printStackTrace();

        	throw e;
        }
    }


    /**
     * Expires the given relationship for a phantom: sets its MCO Out and end
     * date from the given MCO and connects the MCO to the relationship with
     * BOM Operation "Remove". Without an MCO both attributes are cleared.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relId
     *            id of the relationship to expire
     * @param ecoId
     *            id of the MCO
     * @throws Exception
     *             if operation fails
     */

    private void effectOutExistingRelationshipForPhantom(Context context,
            String relId,
            String ecoId) throws Exception
    {
        DomainObject ecObj = null;

        try
        {
            // populating mcoOut field only if an MCO is given, else the
            // fields will be populated with empty values.
            if ((ecoId != null && ecoId.length() != 0))
            {
                ecObj = DomainObject.newInstance(context);
                ecObj.setId(ecoId);

                // get name of the MCO
                String strECOId = ecObj.getInfo(context,DomainConstants.SELECT_NAME);

                // retrieve start date of the MCO
                String strStartDate = ecObj.getAttributeValue(context,
                        MBOMConstants.ATTRIBUTE_START_DATE);

                // set mcoOut attribute of the relationship
                DomainRelationship.setAttributeValue(context,
                        relId,
                        MBOMConstants.ATTRIBUTE_MCO_OUT,
                        strECOId);

                // Phantom handling: connect the MCO to the MBOM relationship
                // with BOMOperation = "Remove"
                RelToRelUtil rtr_Utility = new RelToRelUtil();

                String strRelId = "";

                strRelId = rtr_Utility.connect(context,
                        MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
                        ecoId,
                        relId,
                        true,
                        false);

                if (UIUtil.isNotNullAndNotEmpty(strRelId))
                {

                    DomainRelationship dombReldom_rel = new DomainRelationship(
                            strRelId);

                    dombReldom_rel.setAttributeValue(context,
                            MBOMConstants.ATTRIBUTE_BOM_OPERATION,
                            "Remove");

                }

                // end date of the relationship from the MCO start date
                setEndDate(context,
                        relId,
                        strStartDate);
            }
            else
            {
                String strMCOId = "";
                String strEndDate = "";

                DomainRelationship.setAttributeValue(context,
                        relId,
                        MBOMConstants.ATTRIBUTE_MCO_OUT,
                        strMCOId);

                DomainRelationship.setAttributeValue(context,
                        relId,
                        MBOMConstants.ATTRIBUTE_END_DATE,
                        strEndDate);
            }

        }
        catch (FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Get MBOM where used for MCO and PRs based on plant context
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            - ID of the object on which Where Used is being run
     * @param plantId
     *            - Plant Id to filter where used results
     * @param status
     *            - Object State to filter Results
     * @param relFilterExpression
     *            - Expression to filter relationship result
     * @param whereClause
     *            - Where Clause to filter results
     * @throws Exception
     *             if operation fails
     */
    public MapList getWhereUsed(Context context, String objectId, String plantId, String status, String relFilterExpression, String whereClause)
            throws Exception
    {
        StringList busSelects = new StringList();
        StringList busRelSelects = new StringList();

        try
        {
            busSelects.add(DomainConstants.SELECT_ID);
            busSelects.add(DomainConstants.SELECT_DESCRIPTION);
            busSelects.add(DomainConstants.SELECT_TYPE);
            busSelects.add(DomainConstants.SELECT_POLICY);
            busSelects.add(DomainConstants.SELECT_NAME);
            busSelects.add(MBOMConstants.SELECT_PART_NOUN);
            busRelSelects.add("id[connection]");
            busRelSelects.add("type[connection]");
            busRelSelects.add(MBOMConstants.SELECT_WIDTH);
            busRelSelects.add(MBOMConstants.SELECT_LENGTH);
            busRelSelects.add(DomainObject.SELECT_FIND_NUMBER);
            busRelSelects.add(MBOMConstants.SELECT_SEQUENCE);
            busRelSelects.add(MBOMConstants.SELECT_START_DATE);
            busRelSelects.add(MBOMConstants.SELECT_END_DATE);
            busRelSelects.add(MBOMConstants.SELECT_QUANTITY);
            busRelSelects.add(MBOMConstants.SELECT_MANUFACTURING_USAGE_CODE);
            busRelSelects.add(MBOMConstants.SELECT_MCO_IN);
            busRelSelects.add(MBOMConstants.SELECT_MCO_OUT);
            busRelSelects.add(MBOMConstants.SELECT_PLANT_ID);
            busRelSelects.add(MBOMConstants.SELECT_MBOM_STATUS);

            DomainObject obj = DomainObject.newInstance(context);
            obj.setId(objectId);

            String objType = FrameworkUtil.getBaseType(context, obj.getInfo(context,
                    DomainConstants.SELECT_TYPE),
                    context.getVault());

            DomainObject cxoPartMasterObj = DomainObject.newInstance(context);

            if (objType.equals(MBOMConstants.TYPE_PART))
            {
                cxoPartMasterObj.setId(getPartMaster(context,
                        objectId));
            }
            else if (true == obj.isKindOf(context,
                    MBOMConstants.TYPE_PART_MASTER))
            {
                cxoPartMasterObj.setId(objectId);
            }

            if (whereClause.length() != 0)
            {
                whereClause = whereClause + " && ";
            }

            whereClause = whereClause + " ( " + MBOMConstants.SELECT_PLANT_ID
                                                                                                + " == '"
                    + plantId + "') ";

            String busWhere = whereClause;

            MapList mlFinalList = cxoPartMasterObj.getRelatedObjects(context,
                    MBOMConstants.RELATIONSHIP_MBOM,
                    MBOMConstants.TYPE_PART_MASTER,
                    busSelects,
                    busRelSelects,
                    true,
                    false,
                    (short) 1,
                    relFilterExpression,
                    busWhere,
                    null,
                    null,
                    null);

            if (mlFinalList != null)
            {

                mlFinalList = getObjListOnStatus(context,
                        mlFinalList,
                        status);
            }

            return mlFinalList;
        }
        catch (FrameworkException fe)
        {
            throw fe;
        }
        catch (Exception e)
        {
            throw e;
        }
    }


    /**
     * Returns the part revision with sequence 1 in the given plant.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            objectId
     * @param PlantId
     *            plant id
     * @return Map
     */

    public Map getFirstSeqPartRev(Context context, String objectId, String PlantId)
    throws Exception
    {
        StringList objectSelects = new StringList();
        StringList relationshipSelects = new StringList();
        Map partMap = null;
		MapList mapList = null;

		// set up the variable for query expansion
		String objWhere = "";
		String relWhere = "";

        int nSequence = 1;
        String plantWhere = MBOMConstants.SELECT_SEQUENCE + " == " + nSequence
        + " && " + MBOMConstants.SELECT_PLANT_ID + " ==  '" + PlantId + "'";
        relWhere = plantWhere;

        try
        {
            DomainObject cxoMBOMInstance =
                DomainObject.newInstance(context);

            cxoMBOMInstance.setId(objectId);

            String cxoPartMasterID = getPartMaster(context,objectId);

            // create domain object instance
            DomainObject cxoPartMasterInstance =
                DomainObject.newInstance(context);
            cxoPartMasterInstance.setId(cxoPartMasterID);

            String cxoPartRevRel =
                MBOMConstants.RELATIONSHIP_PART_REVISION;

            objectSelects.add(DomainObject.SELECT_ID);
            relationshipSelects.add(MBOMConstants.SELECT_ERP_STATUS);
            relationshipSelects.add(MBOMConstants.SELECT_MAKE_BUY);
            relationshipSelects.add(MBOMConstants.SELECT_SEQUENCE);
            relationshipSelects.add(MBOMConstants.SELECT_MCO_OUT);
            relationshipSelects.add(MBOMConstants.SELECT_MCO_IN);
            relationshipSelects.add(MBOMConstants.SELECT_START_DATE);
            relationshipSelects.add(MBOMConstants.SELECT_END_DATE);
            relationshipSelects.add(MBOMConstants.SELECT_PLANT_ID);

            // expand the part master object
            mapList = cxoPartMasterInstance.getRelatedObjects(context,
                    cxoPartRevRel,
                    MBOMConstants.TYPE_PART,
                    objectSelects,
                    relationshipSelects,
                    false,
                    true,
                    (short) 1,
                    objWhere,
                    relWhere);

            if(mapList.size() >0){
            	partMap = (Map)mapList.get(0);
            }

        }
        catch (FrameworkException e)
        {
            e.printStackTrace();
        }
        return partMap;
    }


    /**
     * Returns the part revision with the highest sequence under the
     * manufacturing responsibility of the given plant.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            objectId
     * @param PlantId
     *            plant id
     * @return Map
     */

    public Map getHighestSeqPartRev(Context context,
            String objectId,
            String PlantId) throws Exception
    {
        StringList objectSelects = new StringList();
        StringList relationshipSelects = new StringList();
        Map partMap = null;
		String identString = "";
		String objWhere = "";
        identString = objectId;
        String plantWhere = "id" + " ==  '" + identString + "'";
        objWhere = plantWhere;

        try
        {
            DomainObject cxoMBOMInstance = DomainObject.newInstance(context,
                    getLocation(context,PlantId));

            String manifacturingRespRel =
                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY;

            objectSelects.add(DomainObject.SELECT_ID);

            relationshipSelects.add("id[connection]");
            relationshipSelects.add(MBOMConstants.SELECT_ERP_STATUS);
            relationshipSelects.add(MBOMConstants.SELECT_MAKE_BUY);
            relationshipSelects.add(MBOMConstants.SELECT_SEQUENCE);

            // expand the plant location object
            MapList mlobjectList = cxoMBOMInstance.getRelatedObjects(context,
                    manifacturingRespRel,
                    MBOMConstants.TYPE_PART,
                    objectSelects,
                    relationshipSelects,
                    false,
                    true,
                    (short) 1,
                    objWhere,
                    "",
                    0);

            int nlist = mlobjectList.size();
            if(nlist > 0){
            if(nlist==1){
            	partMap = (Map)mlobjectList.get(0);
            }else{
            	mlobjectList.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
            	partMap = (Map)mlobjectList.get(0);
            }
            }
        }
        catch (FrameworkException e)
        {
            e.printStackTrace();
        }
        return partMap;
    }


    /**
     * Connects the part revision to the MCO with MBOM change add and release
     * set to FALSE.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param partRevisionObj
     *            partRevision object
     * @param objectInfo
     *            MCO object
     * @param addAttr
     *            addAttr
     * @param releaseAttr
     *            releaseAttr
     * @return HashMap with make/buy, sequence and object id of the part
     */

    public HashMap createPartRevisionRel(Context context,
            DomainObject partRevisionObj,
            DomainObject objectInfo,
            String addAttr,
            String releaseAttr) throws Exception
    {
        HashMap returnMap = new HashMap();
        returnMap.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD,
                "FALSE");
        returnMap.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_RELEASE,
                "FALSE");
        return createMBOMChangeRel(context,
                partRevisionObj,
                objectInfo,
                addAttr,
                releaseAttr,
                returnMap);

    }

    public HashMap createMBOMChangeRel(Context context,
            DomainObject partRevisionObj,
            DomainObject objectInfo,
            String addAttr,
            String releaseAttr,
            HashMap returnMap) throws Exception
    {
        MapList partMapList = new MapList();
		MCO mco = new MCO();

        try
        {
            String strPartRevPartId = partRevisionObj.getObjectId(context);

            String strContextPlantId = objectInfo.getInfo(context,
                    MBOMConstants.SELECT_PLANT_ID);

            // Get part highest MR sequence
            Map seqPartMap = MBOMUtil.getPartWithHighestMRSeq(context,
                    strPartRevPartId,
                    strContextPlantId);

		    // Get make buy code of the highest sequence part revision object
		    String strMakeBuy = "";
		    String strSeq = "1";

            HashMap pMap = new HashMap();

            if (seqPartMap != null)
            {
                int sequence = Integer.parseInt((String) seqPartMap.get(
                        MBOMConstants.SELECT_SEQUENCE)) + 1;
                strSeq = String.valueOf(sequence);
                Map maxMRMap = MBOMUtil.getCurrentMRSequence(context,
                        strPartRevPartId, strContextPlantId);

                if(maxMRMap != null && maxMRMap.size() > 0)
                {
                    strMakeBuy = (String)seqPartMap.get(
                            MBOMConstants.SELECT_MAKE_BUY);
                }

                if (strMakeBuy.equals("Unassigned"))
                {
                    strMakeBuy = MBOMUtil.getMakeBuyCodeForPart(context,strPartRevPartId);
                }
            }
            else
            {
                strMakeBuy = MBOMUtil.getMakeBuyCodeForPart(context,strPartRevPartId);
            }

            pMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY,strMakeBuy);
            pMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, strSeq);
            pMap.put("objectId",strPartRevPartId);
            partMapList.add(pMap);

            mco.connectManuPartsToMCO(context, objectInfo.getInfo(context,DomainConstants.SELECT_ID),partMapList);

            return pMap;
		}
		catch (FrameworkException fe)
		{
			throw fe;
		}
		catch(Exception e)
		{
			throw e;
		}
    }


    /**
     * Adds a new sequence of the part revision for the plant of the MCO. The
     * previous highest sequence, if any, gets MCO Out and end date set.
     * Returns a HashMap with "Part Previous Revison Relationship Object",
     * "Part Previous Revison Number" (previous sequence) and "PM OBJECT ID"
     * (id of the PartMaster of the part).
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param partRevisionObj
     *            partRevisionObj
     * @param objectInfo
     *            MCO object
     * @param endDate
     *            endDate
     * @param makeBuy
     *            makeBuy
     * @param ID
     *            ID
     * @return HashMap
     */
    public HashMap createPartRevisionRel(Context context,
            DomainObject partRevisionObj,
            DomainObject objectInfo,
            String endDate,
            String makeBuy,
            String ID) throws Exception
    {

        HashMap retMap = null;
        int objSeq = 1;

        try
        {
            int maxCXOSequence = MBOMUtil.getSequenceAttrDefValue(context);
            String str_mcoIn = objectInfo.getInfo(context, DomainConstants.SELECT_NAME);
            String strContextPlantId = objectInfo.getInfo(context,
                    MBOMConstants.SELECT_PLANT_ID);

            String str_startDate = objectInfo.getAttributeValue(context,
                    MBOMConstants.ATTRIBUTE_START_DATE);

            retMap = new HashMap();

            // Get PartMaster ID
            String strPMId = createPartMaster(context, partRevisionObj.getObjectId(context));

            Map seqPartMap = getHighestSeqPartRev(context, strPMId,strContextPlantId);

            HashMap infoMap = new HashMap();
            infoMap.put(MBOMConstants.ATTRIBUTE_MCO_IN ,str_mcoIn);
            infoMap.put(MBOMConstants.ATTRIBUTE_START_DATE,str_startDate);
            infoMap.put(MBOMConstants.ATTRIBUTE_END_DATE ,endDate);
            infoMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY ,makeBuy);
            infoMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID ,strContextPlantId);
            String sEndItemValue =  partRevisionObj.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM);
            infoMap.put(MBOMConstants.ATTRIBUTE_END_ITEM ,sEndItemValue);
            infoMap.put(MBOMConstants.ATTRIBUTE_IS_WIPMBOM ,"Yes");

            if(seqPartMap != null){
            objSeq = Integer.parseInt((String)seqPartMap.get(MBOMConstants.SELECT_SEQUENCE));

            String strErpStatus = (String)seqPartMap.get(MBOMConstants.SELECT_ERP_STATUS);
            String strEndItemVal = (String)seqPartMap.get(MBOMConstants.SELECT_END_ITEM);

            String sMakeBuy = (String)seqPartMap.get(MBOMConstants.SELECT_MAKE_BUY);
            infoMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + (objSeq+1));
            infoMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS ,strErpStatus);
            infoMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY ,sMakeBuy);

			// Set mco out and end date attributes
			String relId = (String)seqPartMap.get("id[connection]");
			DomainRelationship.setAttributeValue(context,relId,MBOMConstants.ATTRIBUTE_MCO_OUT,str_mcoIn);
			setEndDate(context,relId,str_startDate);

            }else{

			// Set sequence
			infoMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + maxCXOSequence);
			}

			addNewSeqPartRev(context,partRevisionObj.getObjectId(context),infoMap,objectInfo.getInfo(context,DomainConstants.SELECT_ID));

            retMap.put("Part Previous Revison Relationship Object", null);
			retMap.put("Part Previous Revison Number",""+objSeq);
            retMap.put("PM OBJECT ID", strPMId);

        }
        catch (FrameworkException fe)
        {
            throw fe;
        }
        catch (Exception e)
        {
            throw e;
        }

        return retMap;
    }


    /**
     * @return EndDateOffset as a long value
     */
    public long getEndDateOffset() throws Exception
    {
        long endDateOffSetMillis = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        try
        {

            // offset as hours:minutes:seconds
            String endDateOffset = "0:1:0";

            // If the offset is missing, throw exception.
            if (endDateOffset == null)
            {
                throw new FrameworkException();
            }

            // Parse the variable and get only hours,minutes and seconds.
            StringList endDateOffsetList = FrameworkUtil.split(endDateOffset,":");
            if(endDateOffsetList != null && endDateOffsetList.size() > 0 )
            {
                hours = Long.parseLong(endDateOffsetList.get(0) + "");
                minutes = Long.parseLong(endDateOffsetList.get(1) + "");
                seconds = Long.parseLong(endDateOffsetList.get(2) + "");
            }


            return endDateOffSetMillis = hours * 60 * 60 * 1000 + minutes * 60
                    * 1000 + seconds * 1000;
        }catch (Exception e){
            e.printStackTrace();
            return endDateOffSetMillis = 0;
        }
    }

    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param ecoName id of the MCO to look for
     * @param partId partId
     * @return boolean
     */
    public boolean isMCOConnectedPart(Context context,
            String ecoName,
            String partId) throws Exception
    {
        boolean ecoConnected = false;
        String ecoId = "";
        try
        {
            DomainObject partMaster = new DomainObject();
            partMaster.setId(partId);

            // object selectables.
            StringList objList = new StringList();
            objList.add(DomainConstants.SELECT_ID);

            MapList affectedMCO = partMaster.getRelatedObjects(context,
                    MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
                    MBOMConstants.TYPE_MCO,
                    objList,
                    null,
                    true, // get to relationship
                    false, // do not get from relationship
                    (short) 1, // expand only from 1 level
                    "",
                    "",
                    null,
                    null,
                    null);

			// Read affected MCO objects
			int nAffECCount = 0;

			if (affectedMCO != null && affectedMCO.size() > 0)
				nAffECCount = affectedMCO.size();

            for (int i = 0; i < nAffECCount; i++)
            {
                Map map = (Map) affectedMCO.get(i);
                ecoId = (String) map.get(DomainConstants.SELECT_ID);
                if (ecoId != null && !ecoId.equals("") && ecoId.equals(ecoName))
                {
                    ecoConnected = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        return ecoConnected;
    }
    
    /**
     * This method return StringList of plant ids of the active plants of the
     * user's company
     *
     * @param context - Context : User's Context.
     * @return - StringList, null on error
     * @throws Exception if operation fails
     */
    public StringList getManufacturingSites(Context context)throws Exception
    {
        StringList slMFGSites = new StringList();
        Pattern pattern = null;

        try {
           Person person = Person.getPerson(context);
           Company company = person.getCompany(context);
           StringList busSelect = new StringList();
           StringList relSelect = new StringList();
           busSelect.add(DomainConstants.SELECT_ID);
           busSelect.add(DomainConstants.SELECT_NAME);
           busSelect.add(MBOMConstants.SELECT_PLANT_ID);
           relSelect.add("id[connection]");
           short recurse = (short) 0;
           StringBuffer busWhere = new StringBuffer();
           busWhere.append("current =='" + DomainConstants.STATE_PERSON_ACTIVE + "'");
           MapList objList = company.getRelatedObjects(context, PartMaster.RELATIONSHIP_ORGANIZATION_PLANT, PartMaster.TYPE_PLANT, busSelect, relSelect, false, true, recurse, busWhere.toString(), "", null, pattern, null);
           if (objList != null && objList.size() > 0)
           {
               int objListSize = objList.size();
               for (int i = 0; i < objListSize; i++)
               {
                   Map objMap = (Map) objList.get(i);
                   String strPlantID = (String) objMap.get(MBOMConstants.SELECT_PLANT_ID);
                    slMFGSites.add(strPlantID);
               }
           }
        } catch (Exception e) {
           slMFGSites = null;
        }

       return slMFGSites;
    }


    /**
     * This method return Map of plant id to plant name of the active plants
     * of the user's company that are manufacturing sites
     *
     * @param context - Context : User's Context.
     * @return - HashMap, null on error
     * @throws Exception if operation fails
     */
    public HashMap getManufacturingSites(Context context, String partObjectID)throws Exception
    {
        HashMap returnMap = new HashMap();
        Pattern pattern = null;
        try {
           Person person = Person.getPerson(context);
           Company company = person.getCompany(context);
           StringList busSelect = new StringList();
           StringList relSelect = new StringList();
           busSelect.add(DomainConstants.SELECT_ID);
           busSelect.add(DomainConstants.SELECT_NAME);
           busSelect.add(MBOMConstants.SELECT_PLANT_ID);
           relSelect.add("id[connection]");
           short recurse = (short) 0;
           StringBuffer busWhere = new StringBuffer();
           busWhere.append("current =='" + DomainConstants.STATE_PERSON_ACTIVE + "'");
           MapList objList = company.getRelatedObjects(context, PartMaster.RELATIONSHIP_ORGANIZATION_PLANT, PartMaster.TYPE_PLANT, busSelect, relSelect, false, true, recurse, busWhere.toString(), "", null, pattern, null);
           if (objList != null && objList.size() > 0)
           {
               int objListSize = objList.size();
               for (int i = 0; i < objListSize; i++)
               {
                   Map objMap = (Map) objList.get(i);
                   String strLeadingInd = (String) objMap.get(MBOMConstants.SELECT_MANUFACTURING_SITE);
                   if(strLeadingInd != null && !"".equals(strLeadingInd))
                   {
                       if("Yes".equalsIgnoreCase(strLeadingInd))
                     {
                          String strPlantID = (String) objMap.get(MBOMConstants.SELECT_PLANT_ID);
                           String strPlantName = (String) objMap.get(DomainConstants.SELECT_NAME);
                          returnMap.put(strPlantID,strPlantName);
                     }
                   }
               }
           }
        } catch (Exception e) {
           returnMap = null;
        }
       return returnMap;
    }


    /**
     * This method returns false if another plant object with the given plant
     * ID is already marked as manufacturing site, true otherwise.
     *
     * @param context - Context : User's Context.
     * @param strOnlyId - id of the current plant object, excluded from the check
     * @param strPlantId - plant ID
     * @return - boolean
     * @throws Exception if operation fails
     */
    public boolean getCheckManufacturingSiteExists(Context context, String strOnlyId, String strPlantId) throws Exception
    {
        Pattern pattern = null;
        try
        {
            Person person = Person.getPerson(context);
            Company company = person.getCompany(context);
            StringList busSelect = new StringList();
            StringList relSelect = new StringList();
            busSelect.add(DomainConstants.SELECT_ID);
            busSelect.add(DomainConstants.SELECT_NAME);
            busSelect.add(MBOMConstants.SELECT_PLANT_ID);
            relSelect.add("id[connection]");
            short recurse = (short) 0;
            MapList objList = company.getRelatedObjects(context, PartMaster.RELATIONSHIP_ORGANIZATION_PLANT, PartMaster.TYPE_PLANT, busSelect, relSelect, false, true, recurse, "", "", null, pattern, null);
            if (objList != null && objList.size() > 0)
            {
                int count = objList.size();
                for (int i = 0; i < count; i++)
                {
                    Map objMap = (Map) objList.get(i);
                    String strObjectId = (String) objMap.get(DomainConstants.SELECT_ID);
                    String strLeadingInd = (String) objMap.get(MBOMConstants.SELECT_MANUFACTURING_SITE);
                    if(strLeadingInd != null && !"".equals(strLeadingInd) && "Yes".equalsIgnoreCase(strLeadingInd) && (((String) objMap.get(MBOMConstants.SELECT_PLANT_ID)).equalsIgnoreCase(strPlantId)) && !(strObjectId).equalsIgnoreCase(strOnlyId) )
                    {
                        return false;
                    }
                }
            }
        }
        catch(Exception e)
        {
             throw e;
        }

        return true;
    }

    /**
     * This method return StringList of plant IDs in which the part master of
     * the given object exists
     *
     * @param context - Context : User's Context.
     * @param objectId - object id of the part
     * @return - StringList, null on error
     * @throws Exception if operation fails
     */
    public StringList getPartExistingPlantLocations(Context context,String objectId)throws Exception
    {
        StringList slAllPlant  = null;
        StringList slExistPlant = new StringList();
        boolean blExistPartInPlant = false;
        try
        {
            // Get all plants for the user
            slAllPlant = getManufacturingSites(context);

            if(slAllPlant!=null && slAllPlant.size()>0)
            {
                int iPlant = slAllPlant.size();
                // Check if part master exists in Plant
                for(int i=0;i<iPlant;i++)
                {
                    String strPlantId = (String)slAllPlant.get(i);
                    blExistPartInPlant = false;
                    String strPartMaster = getPartMaster(context,objectId);
                    if(strPartMaster != null && strPartMaster.length() > 0)
                    {
                        blExistPartInPlant = isPartExistInPlant(context,strPlantId,strPartMaster);
                    }
                    if(blExistPartInPlant)
                    {
                        slExistPlant.add(strPlantId);
                    }
                }
            }// ALL Plant size
        }
        catch(Exception e)
        {
             slExistPlant = null;
        }
        return slExistPlant;
    }

} // class
