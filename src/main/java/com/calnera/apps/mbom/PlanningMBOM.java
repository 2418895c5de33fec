package com.calnera.apps.mbom;

import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.Part;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Generates and updates the Planning MBOM (PLBOM) structure from EBOM changes.
 */
public class PlanningMBOM  implements MBOMConstants
{
    public static final String SELECT_PLANT_ID = "frommid[" + RELATIONSHIP_DOC_IN + "].torel[" +RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";
    public static final String SELECT_ATTRIBUTE_PLANT_ID = "frommid[" + RELATIONSHIP_DOC_IN + "].torel[" +RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.attribute[" + ATTRIBUTE_PLANT_ID + "]";
    public static final String SELECT_MR_REL_ID = "frommid[" + RELATIONSHIP_DOC_IN + "].torel[" +RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";
    public static final String selectEBOMTo = "to[" + RELATIONSHIP_EBOM + "]";
    private Map<String, DomainObject> coObjectForPlantMap =new HashMap<String, DomainObject>();
    private String sRME =null;  //RME
    private DomainObject domObjECO = null;
    private DomainObject domCOObj=null;
	private HashMap<String, StringList> effectivityMap = new HashMap<String, StringList>();

	public static final String 	RELATIONSHIP_BOM_LINK						=  PropertyUtil.getSchemaProperty("relationship_BOMLink");
	public static final String 	RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS = PropertyUtil.getSchemaProperty("relationship_PlannedFor");

	PathUtil pathUtil = new PathUtil();
    //MBOMUtil object holds the instances of utility methods that are used when planning PLBOM
    private MBOMUtil mbomUtil = new MBOMUtil();
    private String addingNewMPLatestMECOId = null;
	private boolean isRootEndItemRevise = false;
   // Model Object -  PLBOMRelDataObjectsMap.
	private PLBOMRelData             _oPLBOMRelDataObjectsMap = new PLBOMRelData();


	/**
	 * This method is used to Generate the Planning MBOM
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param ecoId
	 *          - String id of ECO.
	 * @param ebomObjectList
	 *          - MapList of EBOM Objects.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void  generatePlanningMBOM(Context context,String ecoId, MapList ebomObjectList) throws Exception {
        try{
            ContextUtil.startTransaction(context, true);
            domObjECO = DomainObject.newInstance(context, ecoId);

            // RME
            sRME=domObjECO.getInfo(context, "attribute[Responsible Manufacturing Engineer]");
            if(UIUtil.isNullOrEmpty(sRME))
            	sRME=domObjECO.getInfo(context, "attribute[Originator]");
            ListIterator ebomObjectItr = ebomObjectList.listIterator();

            String ebomID = null;
            StringList plantIDList = new StringList();
            StringList plantIDList1 = new StringList();
           DomainObject  eBomObj=null;

            StringList ebomInfoList = new StringList();//dummy ebomInfoList

            while(ebomObjectItr.hasNext())
            {
            	Map ebomObjectMap = (Map)ebomObjectItr.next();
            	ebomID = (String)ebomObjectMap.get("id");
            	eBomObj=new DomainObject(ebomID);

            	// by default all the contexts which are associated as manufacturing plans will be set to current.
            	// all the connection details for particular parts will get marked as current
            	updateAllMfgPlansStatus(context,ebomID, "Current");

            	String nextPartRevId = MBOMUtil.getNextPartRevisionId(context, ebomID);
                if(UIUtil.isNotNullAndNotEmpty(nextPartRevId)){
                	updateAllMfgPlansStatus(context,nextPartRevId, "Current");
                }
            	generatePlanningMBOMForEBOM(context, ebomID, ebomInfoList, ebomInfoList, ecoId);
            }
            // apply the collected manufacturing plan effectivity to the generated PLBOM
            PLBOMEffectivity mEffectivity = new PLBOMEffectivity();
            mEffectivity.setMfgPlanEffectivity(context, effectivityMap);
            ContextUtil.commitTransaction(context);

        }catch(Exception exception){
        	ContextUtil.abortTransaction(context);
        	exception.printStackTrace();
        	String msg = exception.getMessage();
        	throw exception;
        }
    }

	/**
	 * This method is used to update the status of all manufacturing plans related to the particular EBOM Revision
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param ebomID
	 *          - String id of EBOm Revision.
	 * @param status
	 *          - String of status to be set.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void updateAllMfgPlansStatus( Context context, String ebomID, String status) throws Exception
	{
		DomainObject ebomRevisionObj = DomainObject.newInstance(context);
		ebomRevisionObj.setId(ebomID);
		String objectWhere = "";
		String relationshipWhere = "";
		short recursionLevel = 1;
		StringList busSelect = new StringList(2);
		StringList relSelect = new StringList(2);
		boolean getTo = true;
		boolean getFrom = true;
		busSelect.add("id");
		relSelect.add(SELECT_STATUS);
		relSelect.add("id[connection]");
		MapList manufacturingPlanList = ebomRevisionObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_PLANNED_FOR, MBOMConstants.TYPE_MANFUCATURING_PLAN, busSelect, relSelect, getTo, getFrom, recursionLevel, objectWhere, relationshipWhere, 0, (Pattern)null, (Pattern)null, (Map)null);
		Iterator manufacturingPlanListItrs = manufacturingPlanList.listIterator();
		while(manufacturingPlanListItrs.hasNext())
		{
			Map manufacturingPlanMap = (Map) manufacturingPlanListItrs.next();
			String relID=(String)manufacturingPlanMap.get("id[connection]");
			DomainRelationship realtionObj=new DomainRelationship(relID);
			ContextUtil.pushContext(context);
			realtionObj.setAttributeValue(context, ATTRIBUTE_STATUS, status);
			ContextUtil.popContext(context);
		}
	}


    /**
     * This method is used to generate plbom for particular ebom revision
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param ebomID
     *          - String id of EBOm Revision.
     * @param pproductlItemsList
     *          - StringList of products .
     * @param complexList
     *          - StringList of complex EBOM parts.
     * @param ecoId
     *          - String id of ECO.
     * @throws Exception
     *             if the operation fails.
     */
    private void generatePlanningMBOMForEBOM(Context context,String ebomID,StringList pproductlItemsList,StringList complexList, String ecoId)throws Exception
    {
        String plantId=null;
        DomainObject  eBomObj=null;
        StringList affectedPlantsList = new StringList();
        HashMap affectedItemObjIDMap = new HashMap();
        domCOObj = createCO(context,plantId,"type_MECO","policy_MECO",ecoId);
        recursePlanningMBOMCreation(context,ebomID, new StringList(),affectedPlantsList,false,new StringList(),_oPLBOMRelDataObjectsMap.getPLBOMParentRelDataObjectsList());
        connectPartAndMECO(context,ebomID, domCOObj, "For Update");
        effectivityMap.put(ebomID, affectedPlantsList);
    }


    public void  updatePlanningMBOMForEBOM(Context context, String ebomID, StringList plantIDList)throws Exception
    {
    	StringList affectedPlantsList = new StringList();
    	recursePlanningMBOMCreation(context,ebomID, new StringList(),affectedPlantsList,true,plantIDList,_oPLBOMRelDataObjectsMap.getPLBOMParentRelDataObjectsList());
    	effectivityMap.put(ebomID, affectedPlantsList);
    }

    /**
     * Returns true when the given object has no PLBOM, PLBOM Pending or PLBOM Consumed relationship yet.
     * @param context
     * @param domObject
     * @return boolean
     * @throws Exception
     */
    public boolean isInitialPLBOMUseCase(Context context, DomainObject domObject) throws Exception
    {
    	boolean isInitial = true;
    	if(null != domObject && !"".equals(domObject)){
    		StringList busSelects = new StringList();
    		busSelects.addElement(SELECT_RELATIONSHIP_PLBOM_PENDING);
    		busSelects.addElement(SELECT_RELATIONSHIP_PLBOM);
    		busSelects.addElement(SELECT_RELATIONSHIP_PLBOM_CONSUMED);
    		Map infoMap = domObject.getInfo(context, busSelects);
    		String hasPLBOMPending = (String) infoMap.get(SELECT_RELATIONSHIP_PLBOM_PENDING);
    		String hasPLBOM = (String) infoMap.get(SELECT_RELATIONSHIP_PLBOM);
    		String hasPLBOMConsumed = (String) infoMap.get(SELECT_RELATIONSHIP_PLBOM_CONSUMED);
    		if("True".equalsIgnoreCase(hasPLBOMPending) || "True".equalsIgnoreCase(hasPLBOM) || "True".equalsIgnoreCase(hasPLBOMConsumed)){
    			isInitial = false;
    		}
    		return isInitial;
    	}
    	return isInitial;
    }

    private void recursePlanningMBOMCreation(Context context,String ebomID,StringList processedItemList,StringList affectedPlantsList,boolean isUpdate, StringList plantIDList,HashMap oPLBOMRelDataObjectsList)throws Exception
    {
    	BOMUsage bomUsage = null;
        List bomSyncDataList = null;
        DomainObject domObjEBOM = null;
        Map attributesMap = new HashMap();
        int firstTime = 0;

        DomainObject domObjEBOMParent   = DomainObject.newInstance(context, ebomID);
        DomainObject domObjPLBOMParent = null;
        StringList objectSelects = new StringList(4);
        objectSelects.addElement("id");
        objectSelects.addElement("policy");
        StringList relSelects = new StringList(4);
        relSelects.addElement("from");
        relSelects.addElement("id[connection]");
        relSelects.addElement("attribute[" + ATTRIBUTE_REQUESTED_CHANGE + "]");
        relSelects.addElement("type[connection]");

        DomainObject previousEBOMParentObject = new DomainObject(domObjEBOMParent.getPreviousRevision(context));
        String previousEBOMParentId = previousEBOMParentObject.getObjectId();
        if(!previousEBOMParentId.isEmpty()){
        	domObjPLBOMParent = DomainObject.newInstance(context, previousEBOMParentId);
        }
		boolean createObjects = false;
		if(!isUpdate){
			createObjects = true;
		}
		 bomSyncDataList = (List) new BOMSync(ebomID, RELATIONSHIP_EBOM).getBOMSyncData(context, RELATIONSHIP_EBOM, "", !isUpdate, createObjects);
		try{
            ContextUtil.pushContext(context);

            Iterator bomSyncDataListItr = (bomSyncDataList.iterator());
            while(bomSyncDataListItr.hasNext())
            {
            	bomUsage = (BOMUsage)bomSyncDataListItr.next();
                String childObjectIdString = bomUsage.getUsageChildId();

                if(!mbomUtil.isNullOrEmpty(childObjectIdString))
                {
                	 domObjEBOM = DomainObject.newInstance(context, childObjectIdString);
                }
                String usageRelId = bomUsage.getUsageRelId();
                if(null!=usageRelId && !"".equals(usageRelId)){
                	 attributesMap = new DomainRelationship(usageRelId).getAttributeMap(context);
                }
                if(isUpdate && firstTime ==0){
        			addPrerequisiteMECO(context,_oPLBOMRelDataObjectsMap.getPLBOMParentRelDataObjectsList(),domCOObj);
        			firstTime = 1;
        		}
                if("ADD".equalsIgnoreCase(bomUsage.getAction()))
				{
					if(!isUpdate){
	                    String connectionId = null;
	                    DomainObject objectFrom = DomainObject.newInstance(context,ebomID);
	                    DomainObject objectTo = new DomainObject(childObjectIdString);
	                    DomainRelationship domRelationshipObj = DomainRelationship.connect(context,objectFrom,RELATIONSHIP_PLBOM_PENDING,objectTo);

	                    // creating connection between plbom and ebom
	                    StringBuffer connectCommand = new StringBuffer();
	                    connectCommand.append("add connection $1 fromrel $2 torel $3");
	                    String[] inputParameters = new String[]{RELATIONSHIP_BOM_LINK,usageRelId,domRelationshipObj.toString()};
	                    MqlUtil.mqlCommand(context,connectCommand.toString(), inputParameters);
	                    // copy the EBOM attributes to the new connection
						if(domRelationshipObj.getName() != null) {
							domRelationshipObj.setAttributeValues(context, attributesMap);
						}
						String quantity = getRoundedQuantityValue(context, attributesMap);
						if(!mbomUtil.isNullOrEmpty(quantity)){
							domRelationshipObj.setAttributeValue(context, ATTRIBUTE_QUANTITY, quantity);
						}
						connectionId = domRelationshipObj.getName();
                    	connectMecoToPlanningMBOMPending(context, connectionId, domCOObj, "Add");
                    	affectedPlantsList.addElement(connectionId);
						String endItem = domObjEBOM.getInfo(context, SELECT_END_ITEM);
						if((("Yes").equalsIgnoreCase(endItem))||(processedItemList.contains(childObjectIdString)))
                        {
                            continue;
                        }
                        processedItemList.addElement(childObjectIdString);
						recursePlanningMBOMCreation(context,childObjectIdString,processedItemList,affectedPlantsList,false,plantIDList,_oPLBOMRelDataObjectsMap.getPLBOMParentRelDataObjectsList());
					}else{
						plbomUpdateAddCase(context, domObjEBOMParent, childObjectIdString, usageRelId, bomUsage, attributesMap, oPLBOMRelDataObjectsList, affectedPlantsList, plantIDList);
					}
                }else if("MOD".equalsIgnoreCase(bomUsage.getAction())){
                	//get uniqueness Criteria
                	String relationshipWhereClause = getWhereExpressionBasedOnUniquenessCriteria(context, bomUsage ,attributesMap ,"MOD");
					DomainObject domObjEBOMChild = DomainObject.newInstance(context, childObjectIdString);
					String previousEBOMRev = domObjEBOMChild.getInfo(context, "previous.id");
					String whereExpression = "id == "+childObjectIdString+"||"+"id"+" == "+previousEBOMRev;

                    MapList plbomChildList = domObjEBOMParent.getRelatedObjects(context, CONSUMPTION_VIEW_RELS, TYPE_PART, objectSelects, relSelects, false, true, (short) 1, whereExpression, relationshipWhereClause);
                    if(plbomChildList.size()>0){
						plbomUpdateModCase(context, domObjEBOMParent, childObjectIdString, usageRelId, previousEBOMParentId, attributesMap,plbomChildList);
                    }else{
                    	// no matching PLBOM child exists: handle the modification as an EBOM replace
                    	plbomUpdateReplaceCase(context, domObjEBOMParent, childObjectIdString, relationshipWhereClause, usageRelId, previousEBOMParentId, attributesMap, affectedPlantsList, plantIDList, isUpdate);
                    }
				}else if("CUT".equalsIgnoreCase(bomUsage.getAction())){
					plbomUpdateCutCase(context, domObjEBOMParent, previousEBOMParentId, bomUsage, attributesMap,plantIDList);
				}
            }
            ContextUtil.popContext(context);
		}catch(Exception ex){
            ContextUtil.popContext(context);
			ex.getMessage();
			ex.printStackTrace();
			throw ex;
        }
    }

	/**
	 * This method is used to get the physicalid of connection
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param connectionId
	 *          - String id of connection id.
	 * @return String
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private String getPhysicalIdFromConnection(Context context,String connectionId) throws FrameworkException
	{
		String physicalId="";
		if(!mbomUtil.isNullOrEmpty(connectionId))
		{
			StringBuffer connectCommand = new StringBuffer();
			connectCommand.append("print connection $1 select $2 dump");
			String[] inputParameters = new String[]{connectionId,"physicalid"};
			physicalId=MqlUtil.mqlCommand(context,connectCommand.toString(), inputParameters);
		}
		return physicalId;
	}


	/**
	 * This method is used to Connect the new Revision to the PLBOM parents of the old revision
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param ebomNewRevID
	 *          - String id of new EBOM Revision.
	 * @param ebomOldRevID
	 *          - String id of old EBOM Revision.
	 * @return boolean true if the old revision has no PLBOM parents
	 * @throws Exception
	 *             if the operation fails.
	 */

	private boolean connectNewRevToParentsAndAddMECO(Context context,String ebomNewRevID, String ebomOldRevID) throws Exception
	{
		try{
			boolean isEndItem = false;
			ContextUtil.pushContext(context);
			HashMap moveLeftData = new HashMap();
			MapList busecChildObjectListNew = new MapList();
			DomainObject domOBJEBOMLastRev = DomainObject.newInstance(context, ebomOldRevID);
			DomainObject domOBJEBOMNewRev = DomainObject.newInstance(context, ebomNewRevID);
			PLBOMEffectivity mPLBOMEffectivity = new PLBOMEffectivity();
			MapList moveLeftDataList = new MapList();
			String relationId  = "";
			StringList objectSelect = new StringList();
			objectSelect.addElement("id");
			objectSelect.addElement("policy");
			StringList relSelect = new StringList(4);
			relSelect.addElement("id[connection]");
			relSelect.addElement("id[connection]");
			relSelect.addElement("attribute[" + ATTRIBUTE_REQUESTED_CHANGE + "]");
			relSelect.addElement("type[connection]");
			
			relSelect.addElement("tomid.id");
			relSelect.addElement("tomid.type");
			
			relSelect.addElement("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].from.id");
			relSelect.addElement("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].attribute["+ATTRIBUTE_BOM_OPERATION+"].value");
			StringList plbomtoMidsRelsName = new StringList();
			
			RelToRelUtil relToRelUtil = new RelToRelUtil();
			
			busecChildObjectListNew = domOBJEBOMLastRev.getRelatedObjects(context, CONSUMPTION_VIEW_RELS, "*", objectSelect, relSelect, true, false, (short) 1,"","");	

			Iterator busecChildObjectListNewitr = busecChildObjectListNew.iterator();
			while(busecChildObjectListNewitr.hasNext()){
				Map busecChildObjectListNewmap = (Map)busecChildObjectListNewitr.next();
				
				String dummyChildId = (String) busecChildObjectListNewmap.get("id");
				String dummyPlbomRelId = (String) busecChildObjectListNewmap.get("id[connection]");
				String sRel = (String) busecChildObjectListNewmap.get("type[connection]");
				Map attributesMap = new DomainRelationship(dummyPlbomRelId).getAttributeMap(context);
				String effectivity =  mPLBOMEffectivity.getEffectivityExpression(context,dummyPlbomRelId);
				DomainObject  dummyChildObject = DomainObject.newInstance(context, dummyChildId);

				DomainRelationship domRelationshipObj = DomainRelationship.connect(context,dummyChildObject,sRel,domOBJEBOMNewRev);

				String connectionId = domRelationshipObj.getName();

				HashMap mecosAndBomOperationMap = getMECOsConnectedToRel(busecChildObjectListNewmap.get("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].from.id"), busecChildObjectListNewmap.get("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].attribute["+ATTRIBUTE_BOM_OPERATION+"].value"));
				
				// Add effectivity
				mPLBOMEffectivity.setEffectivity(context, connectionId, effectivity);
				
				// copying consumption data if already exists
				if(isConsumptionDataApplied(context, dummyPlbomRelId)){
					applyConsumptionData(context, connectionId);
				}
				
				// Add attributes
				domRelationshipObj.setAttributeValues(context, attributesMap);
				
				connectMecoToPlanningMBOMPending(context, connectionId, mecosAndBomOperationMap,(POLICY_MANUFACTURING_PART.equals((String) busecChildObjectListNewmap.get("policy")) && ((String)busecChildObjectListNewmap.get("type[connection]")).equals(RELATIONSHIP_PLBOM)));
				
				//Move the existing PLBOM Relationship to history
				DomainRelationship.setType(context, dummyPlbomRelId,RELATIONSHIP_PLBOM_HISTORY);
				
				//Move the existing PLBOM Change relationships to history
				HashMap toMidsAndRelTypeMap = getToMidsAndRelTypeMap(busecChildObjectListNewmap);
				if(toMidsAndRelTypeMap.get(RELATIONSHIP_PLBOM_CHANGE)!=null && !((StringList)toMidsAndRelTypeMap.get(RELATIONSHIP_PLBOM_CHANGE)).isEmpty()){
					StringList deleteConnectionIdList = (StringList)toMidsAndRelTypeMap.get(RELATIONSHIP_PLBOM_CHANGE);
					for(int j=0;j<deleteConnectionIdList.size();j++)
					{
						DomainRelationship.setType(context, (String) deleteConnectionIdList.get(j),RELATIONSHIP_PLBOM_CHANGE_HISTORY);
					}
				}
				
				//Recreate the BOM Link for the new connection
				if(toMidsAndRelTypeMap.get(RELATIONSHIP_BOM_LINK)!=null)
				{
					addBOMLink(context, domOBJEBOMNewRev, dummyChildId, attributesMap, connectionId,true,(String)toMidsAndRelTypeMap.get(RELATIONSHIP_BOM_LINK));
				}
				
				//Add new PLBOM Connection to Parent Obj
				_oPLBOMRelDataObjectsMap.addPLBOMParentRelDataObject(context, connectionId, sRel, dummyChildId, (String) busecChildObjectListNewmap.get("policy"), effectivity, dummyPlbomRelId, mecosAndBomOperationMap, attributesMap);
				Map parentMap = new HashMap();
				String childPolicy = dummyChildObject.getInfo(context, "policy");
				if(!childPolicy.equals(MBOMConstants.POLICY_MANUFACTURING_PART)){
						parentMap.put("dmlastRev",domOBJEBOMLastRev);
						parentMap.put("dmNewRev", domOBJEBOMNewRev);
						parentMap.put("sPlbomRelId", dummyPlbomRelId);
						parentMap.put("sNewPLBOMConn", connectionId);
						moveLeftDataList.add(parentMap);
				}
			}
			if(busecChildObjectListNew.size() == 0){
				isEndItem =  true;
			}
			
			if(busecChildObjectListNew.size() == 0 || isEndItemPlanningRequired(context, domOBJEBOMNewRev)){
				_oPLBOMRelDataObjectsMap.clear();
				//get Effectivity and add
				addPLBOMRelDataObjectForEndItem(context,ebomNewRevID,ebomOldRevID);	
			}
			for (int j=0;j<moveLeftDataList.size();j++){
				Map parentMap = (Map)moveLeftDataList.get(j);
				PathUtil pathUtil = new PathUtil();
				pathUtil.updatePathSchema(context, (DomainObject)parentMap.get("dmlastRev"), (DomainObject)parentMap.get("dmNewRev"), (String)parentMap.get("sPlbomRelId"), (String)parentMap.get("sNewPLBOMConn"), "addParent",isEndItem);
			}
			ContextUtil.popContext(context);
			return isEndItem;
		}catch(Exception ex){
			ContextUtil.popContext(context);
			throw ex;
		}
	}
/**
 * This method add details to _oPLBOMRelDataObjectsMap when the there is no PLBOM's for given ebom object hierarchy
 *  
 * @param context
 * @param newRev
 * @param lastRev
 * @throws Exception
 */

	public void addPLBOMRelDataObjectForEndItem(Context context,String newRev,String lastRev) throws Exception
	{
		String lastRevPLBOMStatus = "";
		String connectionId = "";
		String lastRevState = "";
		DomainObject newRevObj = DomainObject.newInstance(context, newRev);
		DomainObject lastRevObj = DomainObject.newInstance(context, lastRev);
		String effectivity = getEffectivityExpFromEndItem(context,newRevObj);
		StringList relBusSelects = new StringList();
		relBusSelects.addElement("current");
		relBusSelects.addElement("id");
		StringList relationshipSelects = new StringList();
		relationshipSelects.addElement("id[connection]");
		String relPattern = DomainConstants.RELATIONSHIP_AFFECTED_ITEM;
		String typePattern = TYPE_MECO;
		String relationshipWhere = SELECT_ATTRIBUTE_REQUESTED_CHANGE + "==" + "\"" + "For Update" + "\"";
		MapList mecoList = lastRevObj.getRelatedObjects(context, relPattern, typePattern, relBusSelects, relationshipSelects, true, false, (short)1,"", relationshipWhere, 0);
		if(mecoList.size() >0){
			Map mecoObj = (Map)mecoList.get(0);
			connectionId = (String)mecoObj.get("id");
			lastRevState = (String)mecoObj.get("current");
		}
		HashMap mecosAndBomOperationMap = new HashMap();
		StringList mecoIds = new StringList(connectionId);
		mecosAndBomOperationMap.put("Add", mecoIds);
		
		if(lastRevState.equals(MBOMConstants.STATE_MECO_RELEASE)){
			lastRevPLBOMStatus = RELATIONSHIP_PLBOM;
		}else{
			lastRevPLBOMStatus = RELATIONSHIP_PLBOM_PENDING;
		}
		_oPLBOMRelDataObjectsMap.addPLBOMParentRelDataObject(context, newRev, lastRevPLBOMStatus, newRev, newRevObj.getInfo(context, "current"), effectivity, lastRev, mecosAndBomOperationMap, null);
		PLBOMRelData.PLBOMRelDataObject data = _oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(newRev);
		data.setTopEndItem(true);
	}


	private String setEffectivityFromParent(Context context,String oldConnectionId,String toConnId) throws Exception
	{
		PLBOMEffectivity mPLBOMEffectivity = new PLBOMEffectivity();
		String effectivity =  mPLBOMEffectivity.getEffectivityExpression(context,oldConnectionId);
		mPLBOMEffectivity.setEffectivity(context, toConnId, effectivity);
		return effectivity;
	}

	private void getTopEndItemRev(Context context,String lastRev,String newRev,String partial)throws Exception
    {
		String newRevID ="";
		DomainObject domObjPLBOMParentOld = new DomainObject(lastRev);
		String typePattern1 = "to["+RELATIONSHIP_PLBOM_PENDING+"].from.id";
		MapList mapList = null;
		MapList childList = new MapList();

		Pattern relationshipPattern = new Pattern(RELATIONSHIP_PLBOM_PENDING);
        relationshipPattern.addPattern(RELATIONSHIP_PLBOM);
        String relationshipPatternString = relationshipPattern.getPattern();
        StringList objSelects = new StringList(2);
        objSelects.addElement("id");
        objSelects.addElement(SELECT_END_ITEM);
        StringList relSelects = new StringList(4);
        short recurselevel = 1;
        String objectWhere ="revision == last.revision";
        String relWhere = "";
        boolean getTo = true;
        boolean getFrom = false;
        mapList = domObjPLBOMParentOld.getRelatedObjects(context, relationshipPatternString, "*", objSelects, relSelects, getTo, getFrom, recurselevel,objectWhere, relWhere);
        Iterator typchildItr = mapList.iterator();
        while (typchildItr.hasNext())
        {
            Map relBusObjPageList = (Map)typchildItr.next();
            String objectId = (String)relBusObjPageList.get("id");
            String endItem = (String)relBusObjPageList.get(SELECT_END_ITEM);
			if(endItem.equalsIgnoreCase("Yes")){
				newRevID=connectPendingRel(context,objectId,partial,newRev);
			}
			else{
				getTopEndItemRev(context,objectId,newRev,partial);
			}

        }


    }

	/**
	 * This method connects the parent to the end item revision with a PLBOM Pending relationship
	 * @param context
	 * @param parentObject
	 * @param enditemrev
	 * @param partial_connection
	 * @return the new connection id
	 * @throws Exception
	 */

	private  String connectPendingRel (Context context,String parentObject,String enditemrev,String partial_connection)throws Exception{

		 String relName = "";
		 DomainRelationship plbomRelationObject = new DomainRelationship(partial_connection);
		 Map attributesOfPartial = plbomRelationObject.getAttributeMap(context);

		 DomainObject objectTo = DomainObject.newInstance(context, enditemrev);
		 DomainObject objectFrom = DomainObject.newInstance(context, parentObject);
		 DomainRelationship domRelationshipObj = DomainRelationship.connect(context,objectFrom,RELATIONSHIP_PLBOM_PENDING,objectTo);
		 relName = domRelationshipObj.getName();

		connectMecoToPlanningMBOMPending(context, relName, domCOObj, "Add");
		domRelationshipObj.setAttributeValues(context, attributesOfPartial);

		 return relName;

	 }


	private void connectCOToPlanningMBOMPending (Context context,String domObjId, DomainObject domCoObj)throws Exception
	{
	    DomainObject domPlbomParentObj = DomainObject.newInstance(context, domObjId);
	    StringList relSelects = new StringList(1);
	    String ifcCOObjId=domCoObj.getInfo(context, "id");
	    relSelects.add("id[connection]");
	    MapList plbomPendingList = domPlbomParentObj.getRelatedObjects(context, RELATIONSHIP_PLBOM_PENDING, DomainConstants.TYPE_PART, null, relSelects, false, true, (short)0, null, null, 0);
	    Iterator plbomPendingListItrs = plbomPendingList.iterator();
	    HashMap objectRelationNameMap = new HashMap();
		while (plbomPendingListItrs.hasNext())
		{
			Map plbomPendingListMap = (Map) plbomPendingListItrs.next();
			String relationshipId = (String)plbomPendingListMap.get("id[connection]");
			StringBuffer connectCommand = new StringBuffer();
			connectCommand.append("add connection $1 from $2 torel $3");
			String[] inputParameters = new String[]{RELATIONSHIP_PLBOM_CHANGE,ifcCOObjId,relationshipId};
			MqlUtil.mqlCommand(context,connectCommand.toString(), inputParameters);
		}
    }

	/**
	 * Function to add CO to plbompending relation
	 * @param context
	 * @param relId
	 * @param domCoObj
	 * @param operation
	 * @throws Exception
	 */
	private void connectMecoToPlanningMBOMPending (Context context,String relId, DomainObject domCoObj, String operation)throws Exception
	{
		if(domCoObj != null){
			StringBuffer connectCommand = new StringBuffer();
			StringList relSelects = new StringList(1);
			String ifcCOObjId=domCoObj.getInfo(context, "id");
			relSelects.add("id[connection]");

			connectCommand.append("add connection $1 from $2 torel $3 select $4");
			String[] inputParameters = new String[]{RELATIONSHIP_PLBOM_CHANGE,ifcCOObjId,relId,"id"};
			String relPLBOMChange = MqlUtil.mqlCommand(context,connectCommand.toString(), inputParameters);
			relPLBOMChange = relPLBOMChange.split("= ")[1];
			DomainRelationship.setAttributeValue(context, relPLBOMChange, ATTRIBUTE_BOM_OPERATION, operation);
		}
	}

	/**
	 * Function to add connect parts to MECO for change
	 * @param context
	 * @param domObjId
	 * @param domCoObj
	 * @param value
	 * @throws Exception
	 */
	private void connectPartAndMECO (Context context,String domObjId, DomainObject domCoObj, String value)throws Exception
    {
		DomainObject domPartObj = DomainObject.newInstance(context, domObjId);
		DomainRelationship rel = DomainRelationship.connect(context,domCoObj,DomainConstants.RELATIONSHIP_AFFECTED_ITEM,domPartObj);
		rel.setAttributeValue(context, DomainConstants.ATTRIBUTE_REQUESTED_CHANGE, value);
	}


	/**
	 * Function to add connect parts to MECO for change
	 * @param context
	 * @param partId
	 * @param domCoObj
	 * @param value
	 * @throws Exception
	 */
	public void connectPartAndMECO (Context context,StringList partId, DomainObject domCoObj, String value)throws Exception
	{
		String partIdValue = null;
		Iterator partIdItr = partId.listIterator();
		DomainObject domPartObj = null;
		while(partIdItr.hasNext()){
			partIdValue = (String) partIdItr.next();
			domPartObj = DomainObject.newInstance(context, partIdValue);
			DomainRelationship rel = DomainRelationship.connect(context,domCoObj,DomainConstants.RELATIONSHIP_AFFECTED_ITEM,domPartObj);
			rel.setAttributeValue(context, DomainConstants.ATTRIBUTE_REQUESTED_CHANGE, value);
		}
	}


	/**
	 * Function to add prerequisite to connect partial MECO to Partial MECO
	 * @param context
	 * @param partialConnectionID
	 * @param newMECOId
	 * @param toRelID
	 * @throws Exception
	 */
	public void addPrerequisite(Context context,String partialConnectionID, String newMECOId, String toRelID)throws Exception
	{
	    String MECOId = null;
	    try{
	    	if(partialConnectionID!=null && !"".equals(partialConnectionID) && !"null".equals(partialConnectionID)){
		    	StringBuffer injectprereqMECOCommand = new StringBuffer();
				injectprereqMECOCommand.append("print connection $1 select $2 dump");
				String[] injectprerequisiteMECO = new String[]{partialConnectionID,"tomid["+toRelID+"|attribute["+ATTRIBUTE_BOM_OPERATION+"] == Add].from.id"};
				MECOId=MqlUtil.mqlCommand(context,true,injectprereqMECOCommand.toString(),true,injectprerequisiteMECO);
				if(!"".equals(MECOId)){
					DomainObject domPreReqMECOObject = DomainObject.newInstance(context,MECOId);
					String MECOState = domPreReqMECOObject.getInfo(context,"current");
					if(!MECOId.equals(newMECOId) &&(!STATE_MECO_RELEASE.equalsIgnoreCase(MECOState)))
					 {
						StringList MECOIds = domPreReqMECOObject.getInfoList(context, "to["+RELATIONSHIP_PREREQUISITE+"].from.id");
						if(MECOIds.isEmpty() || !MECOIds.contains(newMECOId))
						{
							DomainObject domNewMECOObject = DomainObject.newInstance(context,newMECOId);
							ContextUtil.pushContext(context);
							DomainRelationship.connect(context,domNewMECOObject,RELATIONSHIP_PREREQUISITE,domPreReqMECOObject);
							ContextUtil.popContext(context);
						}
					  }
					}
				}
	    }catch (Exception ex) {
            throw ex;
          }
	}

	private String[] getUnReleasedMECOs(Context context, MapList mecoInput , StringList excludedMECOId)throws Exception
	{
		String MECOId;
		String MECOState;
		Iterator mecoInputItr = mecoInput.iterator();
		Map mecoHashMap = null;
	    StringList mecoIdList = new StringList();
	    while(mecoInputItr.hasNext())
	    {
	    	mecoHashMap = (Map)mecoInputItr.next();
	    	MECOId = (String)mecoHashMap.get("id");
	    	MECOState = (String)mecoHashMap.get("current");
    		if (null != MECOState && !STATE_MECO_RELEASE.equals(MECOState) && !excludedMECOId.contains(MECOId))
       	 	{
				mecoIdList.addElement(MECOId);
			}
	    }
	  if(mecoIdList.size() == 0){
		  return null;
	  }
	  String[] mecoIds = (String[])(String[])mecoIdList.toArray(new String[mecoIdList.size()]);
	  return mecoIds;
	}

	/**
	 * adding the MECOs of the given PLBOM data as prerequisites if they are not released.
	 * @param context
	 * @param oPLBOMRelDataObjectsList
	 * @param domCOObj
	 * @throws Exception
	 */

	public void addPrerequisiteMECO(Context context,HashMap oPLBOMRelDataObjectsList,DomainObject domCOObj) throws Exception
	{
		Iterator itrr = oPLBOMRelDataObjectsList.keySet().iterator();
		StringList ecoId = new StringList();
		while(itrr.hasNext()){
			String ID = (String) itrr.next();
			PLBOMRelData.PLBOMRelDataObject oPLBOMRelDataObject = (PLBOMRelData.PLBOMRelDataObject) oPLBOMRelDataObjectsList.get(ID);
			String MECOId = oPLBOMRelDataObject.getAddMECOId();
			if(!ecoId.contains(MECOId)){
				ecoId.addElement(MECOId);
			}
		}
		String[] mecoIds = (String[])(String[])ecoId.toArray(new String[ecoId.size()]);
		if(null == mecoIds)
	    {
	    	return;
	    }
		StringList busSelect = new StringList(2);
        busSelect.addElement("id");
        busSelect.addElement("current");
        MapList mecoInput = DomainObject.getInfo(context,mecoIds,busSelect);
	    StringList excludeObjectIds = domCOObj.getInfoList(context, "from["+RELATIONSHIP_PREREQUISITE+"].to.id");
	    String[] newMECOIds = getUnReleasedMECOs(context,mecoInput,excludeObjectIds);
		if(null == newMECOIds)
	    {
	    	return;
	    }
	    ContextUtil.pushContext(context);
	    DomainRelationship.connect(context,domCOObj, RELATIONSHIP_PREREQUISITE, true, newMECOIds);
	    ContextUtil.popContext(context);
	}
	/**
	 * This method is used to create the CO
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param plantIDList
	 *          - StringList of Plant ID.
	 * @param objectType
	 *          - String type of an Object.
	 * @param objectPolicy
	 *          - String policy of an Object.
	 * @return DomainObject
	 * @throws Exception
	 *             if the operation fails.
	 */
	private DomainObject createCO(Context context,StringList plantIDList,String objectType, String objectPolicy )throws Exception
	    {
			DomainObject domCOObj;
			String effDate;
			domCOObj= DomainObject.newInstance(context);
	        String objectId=null;
	        Map moplMap=new HashMap();
		    try {
		    	ContextUtil.startTransaction(context,true);
					    	for(int i=0;i<plantIDList.size();i++)
					    	{
					    		objectId=FrameworkUtil.autoName(context, objectType, objectPolicy);
					    		domCOObj.setId(objectId);
							    domCOObj.setVault(context, context.getVault().getName());
							    domCOObj.setDescription(context, "");
					            // attribute start date
					    		effDate = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
								domCOObj.setAttributeValue(context, ATTRIBUTE_START_DATE, effDate);
							    domCOObj.setAttributeValue(context, ATTRIBUTE_PLANT_ID, (String)plantIDList.get(i));
							    moplMap.put((String)plantIDList.get(i), objectId);
				}
		    	ContextUtil.commitTransaction(context);
			}catch (FrameworkException Ex)
		        {
		        		Ex.printStackTrace();
		        }
			return domCOObj;

	}



	/**
	 * This method is used to create the CO for a plant
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param mapKey
	 *          - key under which the CO is stored.
	 * @param plant
	 *          - String plant id.
	 * @param objectType
	 *          - String type of the CO.
	 * @param objectPolicy
	 *          - String policy of the CO.
	 * @param ecoId
	 *          - String id of ECO.
	 * @throws Exception
	 *             if the operation fails.
	 */
	private void createCO(Context context, String mapKey, String plant, String objectType, String objectPolicy, String ecoId)throws Exception
	{
			DomainObject domCOObj;
	        String plantName;
	        domCOObj= DomainObject.newInstance(context);
		    try {
			    	ContextUtil.pushContext(context);
			    	ContextUtil.startTransaction(context,true);
		    		domCOObj.setId(FrameworkUtil.autoName(context, objectType, objectPolicy));
		    		domCOObj.setVault(context, context.getVault().getName());
		    		plantName=plant;
				    domCOObj.setDescription(context, "Change Order for Plant: "+ plantName);
				    domCOObj.setAttributeValue(context, ATTRIBUTE_PLANT_ID, plant);
				    domCOObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, sRME);
				    DomainRelationship.connect(context, domObjECO, RELATED_PLANNING_CHANGE, domCOObj);
				    ContextUtil.commitTransaction(context);
				    ContextUtil.popContext(context);

			}catch (FrameworkException Ex)
		        {
		    		ContextUtil.popContext(context);
		        		Ex.printStackTrace();
		        }

    		coObjectForPlantMap.put(mapKey, domCOObj);

		}



	private DomainObject createCO(Context context, String plant, String objectType, String objectPolicy, String ecoId)throws Exception
	{
			DomainObject domCOObj;
	        domCOObj= DomainObject.newInstance(context);
	        DomainObject ecoObj = new DomainObject(ecoId);
		    try {
			    	ContextUtil.pushContext(context);
			    	ContextUtil.startTransaction(context,true);
		    		domCOObj.setId(FrameworkUtil.autoName(context, objectType, objectPolicy));
		    		domCOObj.setVault(context, context.getVault().getName());
				    domCOObj.setDescription(context, ecoObj.getDescription(context));
				    DomainRelationship.connect(context, ecoObj, RELATED_PLANNING_CHANGE, domCOObj);
				    	String responsibleManufacturingEngineer=ecoObj.getInfo(context, SELECT_RESPONSIBLE_MANUFACTURING_ENGINEER);
				    	if(responsibleManufacturingEngineer!=null && !"".equals(responsibleManufacturingEngineer)){
				    		domCOObj.setOwner(context, responsibleManufacturingEngineer);
				    		domCOObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, responsibleManufacturingEngineer);
				    	}else{
				    		domCOObj.setOwner(context, sRME);
				    		domCOObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, sRME);
				    	}
				    	ContextUtil.commitTransaction(context);
				    	ContextUtil.popContext(context);

			}catch (FrameworkException Ex)
		        {
		    		ContextUtil.abortTransaction(context);
		    		ContextUtil.popContext(context);
		        		Ex.printStackTrace();
		        		throw Ex;
		        }

			return domCOObj;
		}


	/**
	 * This method is used to create the meco
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param objectType
	 *          - String type of the MECO.
	 * @param policy
	 *          - String policy of the MECO.
	 * @param ecoId
	 *          - String id of ECO.
	 * @return DomainObject
	 * @throws Exception
	 *             if the operation fails.
	 */
	private DomainObject createMECO(Context context,String objectType, String policy, String ecoId)throws Exception
    {
		DomainObject ecoObj;
		ecoObj= DomainObject.newInstance(context);
        DomainObject ecoPartObj = new DomainObject(ecoId);

        String objectId=null;
	    try {
		    	ContextUtil.startTransaction(context,true);
	    		objectId=FrameworkUtil.autoName(context, objectType, policy);
	    		ecoObj.setId(objectId);
	    		ecoObj.setVault(context, context.getVault().getName());
			    ecoObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, sRME);
			    DomainRelationship.connect(context, ecoPartObj, RELATED_PLANNING_CHANGE, ecoObj);
		    	ContextUtil.commitTransaction(context);

		}
	    catch (FrameworkException Ex)
        {
        		Ex.printStackTrace();
        }
		return ecoObj;
	}



	/**
	 * This method is used to create the Mfg Part for EC Part
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param ecPartId
	 *          - String ID of EC Part.
	 * @return String id of the equivalent Mfg Part
	 * @throws Exception
	 *             if the operation fails.
	 */
    public static String createMfgPartForECPart(Context context,String ecPartId)throws Exception
    {
        //Create MFG synthetic part with Create Part code
    	//Connect the new MFg Part to ECParent using M-Equivalent relationship.
    	DomainObject domEPartObj = new DomainObject();
    	 try {
    		 Part	part  = (Part) (Object) DomainObject.newInstance(context, DomainConstants.TYPE_PART,"Engineering");
    		 String objectType=PropertyUtil.getSchemaProperty(context,"type_ManufacturingSyntheticPart");
    		 String plantType=PropertyUtil.getSchemaProperty(context,"type_Plant");
    		 String sPolicy=PropertyUtil.getSchemaProperty(context,"policy_ManufacturingPart");
    		 DomainObject baseobject = DomainObject.newInstance(context,ecPartId);
    		 String equivalrel=baseobject.getInfo(context,"from[Manufacturing Equivalent].to.id");
    		 String ecPartName=baseobject.getInfo(context, "name");
             if(equivalrel!=null && !equivalrel.equals("") && !equivalrel.equals("null") && !equivalrel.equals(null)){
            	 domEPartObj= DomainObject.newInstance(context,equivalrel);
             }else{
            	 	equivalrel=part.createPart(context,objectType, null, "1", sPolicy, null, context.getUser(), "true", null, "M Size");
            	 	domEPartObj= DomainObject.newInstance(context,equivalrel);
            	 	domEPartObj.setName(context, ecPartName+"-"+domEPartObj.getInfo(context, "name"));
            	 	domEPartObj.setAttributeValue(context, ATTRIBUTE_END_ITEM, "Yes");
             }
             //Get Plants connected to EC Part and connect them with the Synthetic Mfg Part
             StringList busSelects = new StringList(1);
             busSelects.add("name");
             busSelects.add("id");
             StringList relSelects = new StringList(1);
             relSelects.add("id[connection]");
             MapList plantList = baseobject.getRelatedObjects(context, DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, plantType, busSelects, relSelects, true, false, (short)1, null, null, 0);
             addConnection(context, baseobject, RELATIONSHIP_MANUFACTURING_EQUIVALENT, domEPartObj);
           if(plantList.size() !=0){
                  propogatePlantsToMfgPart(context,plantList,domEPartObj);
             }
    	 	return equivalrel;
    	 }catch (Exception ex) {
                 ex.printStackTrace();
                  throw new FrameworkException(ex);

             }
    }

/**
 * This method checks whether part is already having Equivalent mfg part..
 * @param context
 * @param ecPartId
 * @return
 * @throws Exception
 */
    public boolean isMFGPartConnected(Context context, String ecPartId)throws Exception
    {
    	 DomainObject baseobject = DomainObject.newInstance(context,ecPartId);
		 String equivalrel=baseobject.getInfo(context,"from[Manufacturing Equivalent].to.id");
		 if(null != equivalrel && !"".equals(equivalrel)){
			 return true;
		 }else{
			 return false;
		 }
    }


 /**
  * This method is used to add connection.
  *
  * @param context
  *            the eMatrix <code>Context</code> object.
  * @param domFromObj
  *          - DomainObject to be connected to.
  * @param prepType
  *          - Type of relationship.
  * @param domToObj
  *          - DomainObject to be connected.
  * @throws Exception
  *             if the operation fails.
  */

    public static void addConnection(Context context,DomainObject domFromObj, String prepType, DomainObject domToObj)throws Exception
    {

    	DomainRelationship.connect(context,domFromObj,prepType,domToObj);
    }

/**
 * This method is used to propagate the plants to the mfg part
 *
 * @param context
 *            the eMatrix <code>Context</code> object.
 * @param plantObjList
 *          - MapList of Plants.
 * @param mfgSynPartObj
 *          - DomainObject of mfg part
 * @throws Exception
 *             if the operation fails.
 */
    public static void propogatePlantsToMfgPart(Context context, MapList plantObjList, DomainObject mfgSynPartObj) throws Exception
    {
 		Iterator itr = plantObjList.iterator();
 		while(itr.hasNext()){
 			Map plantRelattr = (Map)itr.next();
 			String plantId =(String) plantRelattr.get("id");
 			String plantRelId = (String) plantRelattr.get("id[connection]");
 			DomainRelationship relobj = new DomainRelationship(plantRelId);
 			Map attMap = relobj.getAttributeMap(context);
 			DomainRelationship.connect(context, new DomainObject(plantId), RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, mfgSynPartObj).setAttributeValues(context, attMap);
 		}
    }


	/**
     * This method is used to Convert the given String to StringList
     * @param sObj
     * @param mObj
     * @return StringList
     */
    private static StringList getStringOrStringList(String sObj, Map mObj){
    	StringList strListRetval = new StringList();
		if (mObj.get(sObj) instanceof String){
			strListRetval.add(mObj.get(sObj));
	    }else{
	    	strListRetval =(StringList)mObj.get(sObj);
	    }
		return strListRetval;
    }

    /**
     * This method is used to Get the Connected MRC Objects
     * @param context
     * @param domRefDoc
     * @param ebomToRelWhereExp object where clause
     * @return mapList
     */
	public MapList getConnectedMRCInfo(Context context,DomainObject domRefDoc, String ebomToRelWhereExp)throws Exception
	{
		MapList mapList = new MapList();
		StringList busSelect = new StringList();
		busSelect.addElement("id");
		busSelect.addElement(SELECT_END_ITEM);

		//EBOM Child where.
		busSelect.addElement(selectEBOMTo);
		busSelect.addElement("attribute[Planning Required]");

		StringList relSelect = new StringList();
		relSelect.addElement("id[connection]");
		relSelect.addElement(SELECT_PLANT_ID);
		relSelect.addElement(SELECT_ATTRIBUTE_PLANT_ID);
		relSelect.addElement(SELECT_MR_REL_ID);

		String rel = RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE;
		String relWhere = "";
		mapList = domRefDoc.getRelatedObjects(context, rel, TYPE_PART, busSelect, relSelect, false, true,(short) 1,ebomToRelWhereExp,relWhere,0);
		return mapList;
	}

	/**
	 * This method is used to get the Affected related Objects
	 * @param context
	 * @param domChangeObject
	 * @return mapList
	 */
	public MapList getAffectedEndItemPartInfo(Context context,DomainObject domChangeObject)throws Exception {
		MapList mapList = new MapList();
		MapList newMapList = new MapList();
		StringList objSelects = new StringList();
		objSelects.addElement("id");      //Part Object ID
		objSelects.addElement("name");      //Part Object name
		objSelects.addElement("previous");
		objSelects.addElement("previous.id");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_PENDING+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_HISTORY+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_CONSUMED+"]");
		objSelects.addElement("to["+RELATIONSHIP_EBOM+"].from.id");
        objSelects.addElement("attribute["+ATTRIBUTE_END_ITEM+"]");
        objSelects.addElement(SELECT_ATTRIBUTE_PLANNING_REQUIRED);

		StringList relSelects = new StringList();
		relSelects.addElement("id[connection]");
	
		String relWhereClause= MBOMConstants.SELECT_ATTRIBUTE_REQUESTED_CHANGE + " == '"+"For Release"+"'";

		Pattern relationShipPattern = new Pattern(DomainConstants.RELATIONSHIP_AFFECTED_ITEM);

		if(domChangeObject.getInfo(context, "type").equalsIgnoreCase(ChangeConstants.TYPE_CHANGE_ACTION)){
			relationShipPattern = new Pattern(ChangeConstants.RELATIONSHIP_IMPLEMENTED_ITEM);
		}

		String relationshipPattern = relationShipPattern.getPattern();

		mapList  = domChangeObject.getRelatedObjects(context, relationshipPattern, TYPE_PART, objSelects, relSelects, false, true, (short) 1,"",relWhereClause,0);
		if(domChangeObject.getType(context).equalsIgnoreCase(MBOMConstants.TYPE_MECO)){
			// when MECO need to show Parts in For update State.
			newMapList = getAffectedEndItemPartInfoForUpdate(context,domChangeObject);
		}
		mapList.addAll(newMapList);
		return mapList;
	}

	/**
	 * This method is used to get the Affected Items for Update
	 * @param context
	 * @param domChangeObject
	 * @return mapList
	 */
	public MapList getAffectedEndItemPartInfoForUpdate(Context context,DomainObject domChangeObject)throws Exception {
		StringList objSelects = new StringList();
		objSelects.addElement("id");      //Part Object ID
		objSelects.addElement("name");      //Part Object name
		objSelects.addElement("previous");
		objSelects.addElement("previous.id");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_PENDING+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_HISTORY+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_CONSUMED+"]");
		objSelects.addElement("attribute["+ATTRIBUTE_END_ITEM+"]");
		objSelects.addElement(SELECT_ATTRIBUTE_PLANNING_REQUIRED);

		StringList relSelects = new StringList();
		relSelects.addElement("id[connection]");
		Pattern relationShipPattern = new Pattern(DomainConstants.RELATIONSHIP_AFFECTED_ITEM);

		if(domChangeObject.getInfo(context, "type").equalsIgnoreCase(ChangeConstants.TYPE_CHANGE_ACTION)){
			relationShipPattern = new Pattern(ChangeConstants.RELATIONSHIP_CHANGE_AFFECTED_ITEM);
		}
		String objWhere ="from["+RELATIONSHIP_PLBOM_CONSUMED+"]"+" != "+"True"+" && "+"from["+RELATIONSHIP_PLBOM_PENDING+"]"+" != "+"True"+" && "+"from["+RELATIONSHIP_PLBOM+"]"+" != "+"True";

		String relWhere= MBOMConstants.SELECT_ATTRIBUTE_REQUESTED_CHANGE+ " == '"+"For Update"+"'";
		MapList  mapList = domChangeObject.getRelatedObjects(context, relationShipPattern.getPattern(), TYPE_PART, objSelects, relSelects, false, true, (short) 1,objWhere,relWhere,0);
		return mapList;
	}


	/**
     * This method is used to Convert the StringList to commaSeparatedString
     * @param strings
     * @return String
     */
	private String getCommaSeparatedPlantIDs(StringList strings)
	{
	    StringBuilder builder = new StringBuilder();

	    Iterator iterator = strings.iterator();
	    while (iterator.hasNext())
	    {
	        if(builder.length() == 0){

	            builder.append(iterator.next());
	        }else{
	        	builder.append(",");
	            builder.append(iterator.next());
	        }
	    }
	    return builder.toString();

	}

	/**
	 * This method returns the Size of the given list
	 * @param list
	 * @return
	 */
	 private int size(List list) {
	        return (null != list) ? list.size(): 0;
	    }

	 /**
	  * This method returns the Equivalant MFG part
	  * @param context
	  * @param ecPartId
	  * @return
	  * @throws Exception
	  */
	 public static String getEqualantMFGSyntheticPart(Context context,String ecPartId)throws Exception
	 	{
			DomainObject baseobject = DomainObject.newInstance(context,ecPartId);
			String equivalrel=baseobject.getInfo(context,"from[Manufacturing Equivalent].to.id");

			 if(null == equivalrel || "".equals(equivalrel))
    		 {
				 return createMfgPartForECPart(context,ecPartId);
    		 }
			 else{
				 return equivalrel;
			 }

	 	}

		/**
		 * This method is used to add data to consumption.
		 * @param context
		 * @param consumptionMap
		 * @throws Exception
		 */
		public void addToConsumption(Context context, Map consumptionMap) throws Exception
		{
			try{
				ContextUtil.startTransaction(context, true);
				StringList objectIds = (StringList)consumptionMap.get("ObjId");
				StringList relationshipIds = (StringList)consumptionMap.get("RelId");
				ContextUtil.pushContext(context,"User Agent",null,null);
				validateWhetherSelectedPartsAreEligibleForMoveLeft(context, objectIds);
				Map connVsAttrs = new HashMap();
				connVsAttrs.put(ATTRIBUTE_CONSUMPTION, "consumed");
				connVsAttrs.put(ATTRIBUTE_CONSUMPTION_STATUS, "Not Consumed");
				for(int i=0;i<relationshipIds.size();i++){
					applyConsumptionData(context, new StringList((String) relationshipIds.get(i)), connVsAttrs );
					// calling appyConsumptionDataForAllChildsWhenMoveLeft() to update consumption data for all the childs of selected parts.
					String relCompiledBinary = pathUtil.getRelCompiledBinary(context, (String) relationshipIds.get(i));
					appyConsumptionDataForAllChildsWhenMoveLeft(context, (String) objectIds.get(i), connVsAttrs, relCompiledBinary );
				}
				ContextUtil.popContext(context);
				ContextUtil.commitTransaction(context);
			}catch(Exception e){
				System.out.println("Exception occurred in addToConsumption");
				e.printStackTrace();
				ContextUtil.popContext(context);
				ContextUtil.abortTransaction(context);
				throw e;
			}			
		}
		/**
		 * This method is used to undo move left
		 * @param context
		 * @param undoMoveLeftMap
		 * @throws Exception
		 */
		public String undoMoveLeftData(Context context, Map undoMoveLeftMap) throws Exception
		{
			boolean transactionStarted = false;
			try{
				StringList rowIds = (StringList)undoMoveLeftMap.get("RowId");
				StringList relationshipIds = (StringList)undoMoveLeftMap.get("RelId");
				String newContextPartId = (String)undoMoveLeftMap.get("RootId");
				String errMsg = null;
				ContextUtil.pushContext(context,"User Agent",null,null);
				String language = getLanguage(context);
				String emxPlanningMBOMDefErrMsg = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
					new Locale(language), "emxPlanningMBOM.Error.UndoMoveLeft");
				String emxPlanningMBOMDefErrMsg2 = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",
						new Locale(language), "emxPlanningMBOM.Error.UndoMoveLeft.FNErr");
				for(int i=0;i<rowIds.size();i++){
					String rowId =(String)rowIds.get(i);
					if(rowId.length()==1 || rowId.lastIndexOf(",")>1){
						ContextUtil.popContext(context);
						return emxPlanningMBOMDefErrMsg;
					}
				}
				StringList busSelect = new StringList();
				busSelect.addElement("id");
				busSelect.addElement("to.id");
				busSelect.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
				busSelect.addElement(SELECT_ATTRIBUTE_FIND_NUMBER);
				MapList list = DomainRelationship.getInfo(context, (String[])(String[])relationshipIds.toArray(new String[relationshipIds.size()]), busSelect);
				boolean error = false;
				DomainObject newContextPartObj = DomainObject.newInstance(context,newContextPartId);
				MapList busecObj = newContextPartObj.getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING, TYPE_PART, null, busSelect, false, true, (short) 1,null,null,0);
				for(int i=0;i<busecObj.size();i++){
					Map busObjMap = (Map)busecObj.get(i);
					if("".equals(busObjMap.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS))){
						for(int j=0;j<list.size();j++){
							Map listMap = (Map)list.get(j);
							String findNumSelected =(String)listMap.get(SELECT_ATTRIBUTE_FIND_NUMBER);
							String listObjFindNumber = (String)busObjMap.get(SELECT_ATTRIBUTE_FIND_NUMBER);
							if(findNumSelected.equals(listObjFindNumber)){
								error = true;
								break;
							}
						}
					}
					if(error){
						ContextUtil.popContext(context);
						return emxPlanningMBOMDefErrMsg2;
					}
				}
				ContextUtil.startTransaction(context, true);
				transactionStarted = true;
				StringList busSelect2 = new StringList(1);
				busSelect2.addElement("id[connection]");
				busSelect2.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
				for(int i=0;i<list.size();i++){
					Map map = (Map)list.get(i);
					if(!"Not Consumed".equalsIgnoreCase((String)map.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS))){
						ContextUtil.abortTransaction(context);
						ContextUtil.popContext(context);
						return emxPlanningMBOMDefErrMsg;
					}
					String relCompiledBinary = pathUtil.getRelCompiledBinary(context, (String) map.get("id"));					
					if(!mbomUtil.isNullOrEmpty((String)map.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS))){
					   removeConsumptionData(context,(String)map.get("id"));
					}
					DomainObject dObj = DomainObject.newInstance(context,(String)map.get("to.id"));
					MapList busecList = dObj.getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING, TYPE_PART, null, busSelect2, false, true, (short) 0,null,"interface["+MBOMConstants.INTERFACE_PLBOM_CONSUMPTION_DATA+"]==TRUE",(short) 0, false, false, (short) 0, null, null, null, null, relCompiledBinary, (short) 0);
					for(int j=0;j<busecList.size();j++){
						Map busecMap = (Map)busecList.get(j);
						String relationId = (String) busecMap.get("id[connection]");
						if(!mbomUtil.isNullOrEmpty(relationId) && !mbomUtil.isNullOrEmpty((String)map.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS))){
							String consumptionData = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[]{relationId,"interface[PLBOM Consumption Data]","|"});
							if("TRUE".equals(consumptionData) ){
								removeConsumptionData(context,relationId);
							}
						}
					}
				}
				ContextUtil.commitTransaction(context);
				transactionStarted = false;
				ContextUtil.popContext(context);
				return "success";
			}catch(Exception e){
				System.out.println("Exception occurred in addToConsumption");
				e.printStackTrace();
				if(transactionStarted){
					ContextUtil.abortTransaction(context);
				}
				ContextUtil.popContext(context);
				throw e;
			}
			
		}
		private String getLanguage(Context context){
			String language = context.getSession().getLanguage();

			// language with country not currently supported here, strip it
			if (language.indexOf(",") > -1) {
				language = language.substring(0, language.indexOf(","));
			}
			return language;
		}
       
		/**
	     * This method is used to add consumption data to all the relationships of child's from current node for move left 
	     * @param context
	     * @param partId
	     * @param connVsAttrs
	     * @param relCompiledBinary 
	     * @throws Exception 
	     */
		 private void appyConsumptionDataForAllChildsWhenMoveLeft(Context context, String partId, Map connVsAttrs, String relCompiledBinary) throws Exception{
			StringList relSelects = new StringList(1);			
			relSelects.addElement("id[connection]");
			DomainObject dObject = DomainObject.newInstance(context, partId);
			MapList childs = dObject.getRelatedObjects(context, RELATIONSHIP_PLBOM_AND_PENDING, TYPE_PART, null, relSelects, false, true, (short) 0,null,"interface["+MBOMConstants.INTERFACE_PLBOM_CONSUMPTION_DATA+"]!=TRUE",(short) 0, false, false, (short) 0, null, null, null, null, relCompiledBinary, (short) 0);
			StringList childIds = mbomUtil.getStringListFromMapList(childs, "id[connection]");
			applyConsumptionData(context, childIds, connVsAttrs);
		}
		 /*
		  * Method for validation condition for move left command
		  */
			private void validateWhetherSelectedPartsAreEligibleForMoveLeft(Context context,StringList objectIds) throws FrameworkException{
				if(null!=objectIds && !objectIds.isEmpty()){
					StringList busSelect = new StringList("policy");
					MapList mapList = DomainObject.getInfo(context , (String[])(String[])objectIds.toArray(new String[objectIds.size()]), busSelect);
					for (Iterator itr = mapList.iterator(); itr.hasNext();) {
						Map map = (Map) itr.next();
						String policy = (String) map.get("policy");
						if(policy.equalsIgnoreCase(POLICY_MANUFACTURING_PART)){
							throw new FrameworkException("Manufacturing Parts cannot be used for Consumption");
						}
					}
				}			
			}

		public void applyConsumptionData(Context context, String objectId) throws Exception{
			StringBuffer addInterfaceCommand = new StringBuffer();
			addInterfaceCommand.append("mod connection $1 add interface $2");
			String[] inputParameters = new String[]{objectId,INTERFACE_PLBOM_CONSUMPTION_DATA};
			MqlUtil.mqlCommand(context,addInterfaceCommand.toString(),inputParameters);
		}
		public void removeConsumptionData(Context context, String objectId) throws Exception{
			StringBuffer removeInterfaceCommand = new StringBuffer();
			removeInterfaceCommand.append("mod connection $1 remove interface $2");
			String[] inputParmeters = new String[]{objectId,INTERFACE_PLBOM_CONSUMPTION_DATA};
			MqlUtil.mqlCommand(context,removeInterfaceCommand.toString(),inputParmeters);
		}
		

	    public void applyConsumptionData(Context context, StringList relIds, Map connVsAttrs) throws Exception {
	        Iterator itr = relIds.iterator();
	        String relId = null;
	        while(itr.hasNext()){
	        	relId = (String) itr.next();
	        	String consumptionData = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[]{relId,"interface[PLBOM Consumption Data]","|"});
	        	if(!"TRUE".equals(consumptionData)){
	        		applyConsumptionData(context, relId);
	        		if(connVsAttrs != null){
	        			DomainRelationship.setAttributeValues(context, relId, connVsAttrs);
	        		}
	        	}
	        }
	    }

		/**
		 * Copies the consumption data of the old PLBOM connection to the new one, adjusting it for a quantity change.
		 * @param context
		 * @param mOldPLBOMConnAttrs
		 * @param mNewPLBOMConnAttrs
		 * @param sOldPLBOMConn
		 * @param sNewPLBOMConn
		 * @param isReplace
		 * @return the consumption data applied to the new connection
		 */
		private Map setConsumptionStatusOnQuantityUpdate(Context context, Map mOldPLBOMConnAttrs, Map mNewPLBOMConnAttrs, String sOldPLBOMConn ,String sNewPLBOMConn, boolean isReplace) throws Exception {
			ContextUtil.pushContext(context);
			double dOldEBOMQuantity =  Double.parseDouble((String)mOldPLBOMConnAttrs.get(ATTRIBUTE_QUANTITY));
			double dNewEBOMQuantity = Double.parseDouble((String)mNewPLBOMConnAttrs.get(ATTRIBUTE_QUANTITY));
			double dRoundedOldEBOMQuantity = getRoundedQuantityValue(context, dOldEBOMQuantity);
			double dRoundedNewEBOMQuantity = getRoundedQuantityValue(context, dNewEBOMQuantity);
			Map consumptionData = null;
			StringList ridStrListToAddConsumedData =null;
			Object pathOwner = null;
			if(isConsumptionDataApplied(context, sOldPLBOMConn)){
				String sConsumptionStatus = (String) mOldPLBOMConnAttrs.get(ATTRIBUTE_CONSUMPTION_STATUS);
				String sConsumption = (String) mOldPLBOMConnAttrs.get(ATTRIBUTE_CONSUMPTION);
				if(dRoundedNewEBOMQuantity!=dRoundedOldEBOMQuantity){
					if(sConsumptionStatus.equals("Full Consumed")){
						consumptionData = getConsumptionDataForRel("Partial Consumed", sConsumption );
						applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
						updateRelsOnPLBOMUpdateInModCase(context, sOldPLBOMConn, sNewPLBOMConn, sConsumptionStatus, dRoundedNewEBOMQuantity, dRoundedOldEBOMQuantity);
					}else if(sConsumptionStatus.equals("Partial Consumed") && dRoundedNewEBOMQuantity<dRoundedOldEBOMQuantity){
						consumptionData = getConsumptionDataForRel(sConsumptionStatus, sConsumption );
						applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
						updateRelsOnPLBOMUpdateInModCase(context, sOldPLBOMConn, sNewPLBOMConn, sConsumptionStatus, dRoundedNewEBOMQuantity, dRoundedOldEBOMQuantity);
					}
					else if(sConsumptionStatus.equals("Not Manufactured")){
						consumptionData = getConsumptionDataForRel(sConsumptionStatus, sConsumption );
						applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
						updateRelsOnPLBOMUpdateInModCase(context, sOldPLBOMConn, sNewPLBOMConn, sConsumptionStatus, dRoundedNewEBOMQuantity, dRoundedOldEBOMQuantity);
					}
					else if(!isReplace){
						consumptionData = getConsumptionDataForRel(sConsumptionStatus, sConsumption );
						applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);			
					}
				}
				else{
					consumptionData = getConsumptionDataForRel(sConsumptionStatus, sConsumption );
					applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
				}
			}
			ContextUtil.popContext(context);
			return consumptionData;

		}

		/**
		 * @param context
		 * @param mOldPLBOMConnAttrs
		 * @return the rounded quantity of the given attributes, or "" if no attributes are given
		 * @throws Exception
		 */
	    public String  getRoundedQuantityValue(Context context,Map mOldPLBOMConnAttrs) throws Exception{
	    	if(mOldPLBOMConnAttrs ==null){
	    		return "";
	    	}
	    	int decimalAccuracy = Integer.parseInt(EnoviaResourceBundle.getProperty(context,"emxPLBOM.Quantity.DecimalValueSupport"));
	        double quantity =  Double.parseDouble((String)mOldPLBOMConnAttrs.get(ATTRIBUTE_QUANTITY));
	        String roundedQuantity = mbomUtil.plbomRoundOffValue(decimalAccuracy,quantity);
	        return Double.toString(Double.parseDouble(roundedQuantity));
	    }
	    /**
		 * @param context
		 * @param quantity
		 * @return the rounded quantity
		 * @throws Exception
		 */
	    public double getRoundedQuantityValue(Context context,double quantity) throws Exception{
	    	int decimalAccuracy = Integer.parseInt(EnoviaResourceBundle.getProperty(context,"emxPLBOM.Quantity.DecimalValueSupport"));
	        String roundedQuantity = mbomUtil.plbomRoundOffValue(decimalAccuracy,quantity);
	        return Double.parseDouble(roundedQuantity);

	    }



		public String updateRelsOnPLBOMUpdateInModCase(Context context, String sOldPLBOMConn,
				String sNewPLBOMConn, String consumptionStatus, double dNewEBOMQuantity, double dOldEBOMQuantity) throws Exception {
			PLBOMRelData.PLBOMRelDataObject	plbomRelDataObject = _oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(sOldPLBOMConn);
			if(null==plbomRelDataObject){
				return "";
			}
			String addMECOState = plbomRelDataObject.getAddMECOState();
			String relType = null;
			if(addMECOState.equals(STATE_MECO_RELEASE)){
				relType = RELATIONSHIP_PLBOM;
			}else{
				relType = RELATIONSHIP_PLBOM_PENDING;
			}
			//set rel type of newConnId 
			DomainRelationship.setType(context, sNewPLBOMConn,relType);

			String effectivity = plbomRelDataObject.getRelEffectivity();
			PLBOMEffectivity plbomEffecObj = new PLBOMEffectivity();
			String binaryNumberOfCurrentMancPlan = plbomEffecObj.getMfgPlanCompiledBinaryCode(context, effectivity);
			StringList usageList = new StringList();
			StringList objectSelect = new StringList(1);
			objectSelect.addElement("id");

			StringList relSelect = new StringList();
			relSelect.addElement("id[connection]");
			relSelect.addElement("from.id");
			relSelect.addElement("to.id");
			relSelect.addElement("type[connection]");
			relSelect.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);

			String physicalId = null;

			if(consumptionStatus.equals("Full Consumed") || consumptionStatus.equals("Partial Consumed")){

				physicalId = (null==sNewPLBOMConn)?"":mbomUtil.getPhysicalIdFromConnection(context,sNewPLBOMConn) ;
				usageList = pathUtil.getPathOwner(context, "PLBOMUsage", "containing", "eService Production", new StringList(physicalId));
			}

			else if(consumptionStatus.equals("Not Manufactured")){
				physicalId = (null==sNewPLBOMConn)?"":mbomUtil.getPhysicalIdFromConnection(context,sNewPLBOMConn);
				usageList = pathUtil.getPathOwner(context, "PLBOMParentUsage", "containing", "eService Production", new StringList(physicalId));
			}

			for(int i=0;i<usageList.size();i++){
				String pathId = (String)usageList.get(i);
				if(!"".equals(pathId)){
					Map pathMap = pathUtil.getPathData(context, pathId);
					Vector usageVector = (Vector) pathMap.get("plbom parent usage data");
					StringList primaryPathPhysicalIds = pathUtil.getPhysicalIdListFromElems(usageVector);
					String[] relId = pathUtil.getStringArray(primaryPathPhysicalIds);

					if(consumptionStatus.equals("Full Consumed")){
						changeRelsToPlbomOrPlbomPending(context,relId,relSelect,relType);
						DomainRelationship.setAttributeValue(context, sNewPLBOMConn, ATTRIBUTE_CONSUMPTION_STATUS, "Partial Consumed");
					}
					else if(consumptionStatus.equals("Partial Consumed")){
						changeRelsToPlbomConsumed(context, pathMap, relId, relSelect, sOldPLBOMConn, binaryNumberOfCurrentMancPlan,relType);
					}
					else if(consumptionStatus.equals("Not Manufactured")){
						changeRelsToPlbomConsumed(context, pathMap, relId, relSelect, sOldPLBOMConn, binaryNumberOfCurrentMancPlan,relType);
					}
				}
			}
			return relType;
		}
		public String updateRelsOnPLBOMUpdateInReplaceCase(Context context,
				Map mOldPLBOMConnAttrs, Map mNewPLBOMConnAttrs, String sOldPLBOMConn,
				String sNewPLBOMConn) throws Exception {
			/*
			 * Adjusts the relationship types and consumption status along the consumption path of the replaced connection:
			 * Full Consumed -> Partial Consumed: consumed relationships go back to PLBOM/PLBOM Pending.
			 * Not Manufactured -> Not Consumed: relationships and consumption status are reset.
			 * Partial Consumed: relationships become consumed if nothing remains available.
			 */
			if(!isConsumptionDataApplied(context, sOldPLBOMConn)){
				return "";
			}
			double oldEBOMQuantity =  Double.parseDouble((String)mOldPLBOMConnAttrs.get(ATTRIBUTE_QUANTITY));
			double newEBOMQuantity = Double.parseDouble((String)mNewPLBOMConnAttrs.get(ATTRIBUTE_QUANTITY));
			String oldConsumptionStatus = (String) mOldPLBOMConnAttrs.get(ATTRIBUTE_CONSUMPTION_STATUS);
			String newConsumptionStatus = (String) mNewPLBOMConnAttrs.get(ATTRIBUTE_CONSUMPTION_STATUS);
			PLBOMRelData.PLBOMRelDataObject	plbomRelDataObject = _oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(sOldPLBOMConn);
			if(null==plbomRelDataObject){
				return "";
			}
			String addMECOState = plbomRelDataObject.getAddMECOState();
			String relType = null;
			if(addMECOState.equals(STATE_MECO_RELEASE)){
				relType = RELATIONSHIP_PLBOM;
			}else{
				relType = RELATIONSHIP_PLBOM_PENDING;
			}
			//set rel type of sNewPLBOMConn 
			DomainRelationship.setType(context, sNewPLBOMConn,relType);
			String effectivity = plbomRelDataObject.getRelEffectivity();
			PLBOMEffectivity plbomEffecObj = new PLBOMEffectivity();
			String binaryNumberOfCurrentMancPlan = plbomEffecObj.getMfgPlanCompiledBinaryCode(context, effectivity);
			StringList usageList = new StringList();
			StringList objectSelect = new StringList(1);
			objectSelect.addElement("id");
			StringList relSelect = new StringList();
			relSelect.addElement("id[connection]");
			relSelect.addElement("from.id");
			relSelect.addElement("to.id");
			relSelect.addElement("type[connection]");
			relSelect.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
			String physicalId = null;
			if(oldConsumptionStatus.equals("Full Consumed") || oldConsumptionStatus.equals("Partial Consumed")){
				physicalId = (null==sNewPLBOMConn)?"":mbomUtil.getPhysicalIdFromConnection(context,sNewPLBOMConn);
				usageList = pathUtil.getPathOwner(context, "PLBOMUsage", "containing", "eService Production", new StringList(physicalId));
			}else if(oldConsumptionStatus.equals("Not Manufactured")){
				physicalId = (null==sNewPLBOMConn)?"":mbomUtil.getPhysicalIdFromConnection(context,sNewPLBOMConn);
				usageList = pathUtil.getPathOwner(context, "PLBOMParentUsage", "containing", "eService Production", new StringList(physicalId));
			}
			for(int i=0;i<usageList.size();i++){
				String pathId = (String)usageList.get(i);
				if(!"".equals(pathId)){
					Map pathMap = pathUtil.getPathData(context, pathId);
					Vector usageVector = (Vector) pathMap.get("plbom parent usage data");
					StringList primaryPathPhysicalIds = pathUtil.getPhysicalIdListFromElems(usageVector);
					String[] relId = pathUtil.getStringArray(primaryPathPhysicalIds);
					if(oldConsumptionStatus.equals("Full Consumed")  && newConsumptionStatus.equals("Partial Consumed") ){
						changeRelsToPlbomOrPlbomPending(context, relId, relSelect,relType);
					}else if(oldConsumptionStatus.equals("Not Manufactured")  && newConsumptionStatus.equals("Not Consumed") ){
						changeRelsToPlbomOrPendingAndConsumptionStatus(context, relId, relSelect,sOldPLBOMConn,relType,oldConsumptionStatus,binaryNumberOfCurrentMancPlan);
					}
					else if(oldConsumptionStatus.equals("Partial Consumed")){
						changeRelsToPlbomConsumed(context, pathMap, relId, relSelect, sOldPLBOMConn, binaryNumberOfCurrentMancPlan,relType);
					}
				}
			}
			return relType;
		}


		/**
		 * @param context
		 * @param pathMap
		 * @param relId
		 * @param relSelect
		 * @param sOldPLBOMConn
		 * @param binaryNumberOfCurrentMancPlan
		 * @param relType
		 * @throws Exception
		 */
		public void changeRelsToPlbomConsumed(Context context, Map pathMap,
				String[] relId, StringList relSelect, String sOldPLBOMConn,String binaryNumberOfCurrentMancPlan,String relType )
						throws Exception {
			/* If the resultant available quantity becomes 0 the resultant relationship and all parents whose
			   first level children are fully consumed become PLBOM Consumed; otherwise a fully consumed
			   resultant relationship goes back to partially consumed. */

			Vector usageVector = (Vector) pathMap.get("plbom usage data");
			StringList probPathPhysicalIds = pathUtil.getPhysicalIdListFromElems(usageVector);
			if(!probPathPhysicalIds.isEmpty()){
				String parentRelForResultantPart = (String) probPathPhysicalIds.get(0);
				String availableQty = pathUtil.getResultantAvailableQty(context, parentRelForResultantPart);
				if(Double.parseDouble(availableQty)==0.0){
					DomainRelationship.setAttributeValue(context, parentRelForResultantPart, ATTRIBUTE_CONSUMPTION_STATUS, "Full Consumed");
					DomainRelationship.setType(context, parentRelForResultantPart, RELATIONSHIP_PLBOM_CONSUMED);
					MapList childRelList = DomainRelationship.getInfo(context, relId, relSelect);
					for(int i=0;i<childRelList.size();i++){
						Map tempMap = (Map) childRelList.get(i);
						String relationshipID = (String) tempMap.get("id[connection]");
						String relationshipType = (String) tempMap.get("type[connection]");
						String childId = (String) tempMap.get("to.id");
						boolean allChildsAreMadeForFullConbsumedStatus = pathUtil.checkAllFirstLevelChildsAreFullyConsumedExceptThisPart(context,childId,sOldPLBOMConn,binaryNumberOfCurrentMancPlan);
						if(allChildsAreMadeForFullConbsumedStatus){
							DomainRelationship.setType(context, relationshipID,RELATIONSHIP_PLBOM_CONSUMED);
							if(_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID)!=null){
								_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID).setRelType(RELATIONSHIP_PLBOM_CONSUMED);
							}
						}
					}

				}else{
					String consumptionStatus = DomainRelationship.getAttributeValue(context, parentRelForResultantPart, ATTRIBUTE_CONSUMPTION_STATUS);
					if(consumptionStatus.equals("Full Consumed")){
						DomainRelationship.setAttributeValue(context, parentRelForResultantPart, ATTRIBUTE_CONSUMPTION_STATUS, "Partial Consumed");
						DomainRelationship.setType(context, parentRelForResultantPart, relType);
						if(_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(parentRelForResultantPart)!=null){
							PLBOMRelData.PLBOMRelDataObject plbomRelObject = _oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(parentRelForResultantPart);
							plbomRelObject.setRelType(relType);
							plbomRelObject.updateConsumptionStatus("Partial Consumed");
						}
						changeRelsToPlbomOrPlbomPending(context, relId, relSelect,relType);
					}
				}
			}
		}

		public void changeRelsToPlbomOrPlbomPending(Context context, String[] relId, StringList relSelect,String relType)throws Exception{
			MapList childRelList = DomainRelationship.getInfo(context, relId, relSelect);
			for(int i=0;i<childRelList.size();i++){
				Map tempMap = (Map) childRelList.get(i);
				String relationshipID = (String) tempMap.get("id[connection]");
				String relationshipType = (String) tempMap.get("type[connection]");
				if(relationshipType.equals(RELATIONSHIP_PLBOM_CONSUMED)){
					pathUtil.setType(context, relationshipID,relType);
					if(_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID)!=null){
						_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID).setRelType(relType);
					}
				}
			}
		}
		public void changeRelsToPlbomOrPendingAndConsumptionStatus(Context context, String[] relId, StringList relSelect,String sOldPLBOMConn,String relType,String oldConsumptionStatus,String binaryNumberOfCurrentMancPlan)throws Exception{
			MapList childRelList = DomainRelationship.getInfo(context, relId, relSelect);
			for(int i=0;i<childRelList.size();i++){
				Map tempMap = (Map) childRelList.get(i);
				String relationshipID = (String) tempMap.get("id[connection]");
				String relationshipType = (String) tempMap.get("type[connection]");
				String consumptionStatus = (String) tempMap.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
				String childId = (String) tempMap.get("to.id");
				if(relationshipType.equals(RELATIONSHIP_PLBOM_CONSUMED)){
					pathUtil.setType(context, relationshipID,relType);
					if(_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID)!=null){
						_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID).setRelType(relType);
					}
				}
				if(oldConsumptionStatus.equals("Not Manufactured") && pathUtil.checkWhetherAllChildsAreNotConsumedExceptThisPart(context,childId,sOldPLBOMConn,binaryNumberOfCurrentMancPlan)){
					DomainRelationship.setAttributeValue(context, relationshipID, ATTRIBUTE_CONSUMPTION_STATUS, "Not Consumed");
					if(_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID)!=null){
						_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID).updateConsumptionStatus("Not Consumed");
					}
				}

			}
		}


		/**
		 * Returns the consumption paths of the first sibling connection that belongs to one.
		 * @param context
		 * @param parentObject
		 * @param binaryNumberOfCurrentMancPlan
		 * @return
		 * @throws Exception
		 */
		public StringList getPathOwnerOfSiblingsIfAny(Context context,DomainObject parentObject,String binaryNumberOfCurrentMancPlan)throws Exception{
			String physicalId =null;
			StringList usageList = new StringList();
			StringList objectSelect = new StringList(1);
			objectSelect.addElement("id");
			StringList relSelect = new StringList(2);
			relSelect.addElement("id[connection]");
			//get sibling rel if any
			if(parentObject!=null){
				MapList childRelList = parentObject.getRelatedObjects(context, CONSUMPTION_VIEW_RELS, TYPE_PART,
						objectSelect, relSelect, false, true, (short) 1, null, null, (short) 0, false, false, (short) 0, null, null, null, null, binaryNumberOfCurrentMancPlan, (short) 0);
				for(int i=0;i<childRelList.size();i++){
					String relnshpId = (String) ((Map)childRelList.get(i)).get("id[connection]");
					physicalId = (null==relnshpId)?"":mbomUtil.getPhysicalIdFromConnection(context,relnshpId);
					usageList = new PathUtil().getPathOwner(context, "PLBOMUsage", "containing", "eService Production", new StringList(physicalId));
					if(!usageList.isEmpty()){
						return usageList;
					}
					// check for Parents
					usageList = new PathUtil().getPathOwner(context, "PLBOMParentUsage", "containing", "eService Production", new StringList(physicalId));
					if(!usageList.isEmpty()){
						return usageList;
					}
				}
			}
			return usageList;
		}


		public Map setConsumptionStatusInCaseOfReplace(Context context,
				Map mOldPLBOMConnAttrs, Map mNewPLBOMConnAttrs, String sOldPLBOMConn,
				String sNewPLBOMConn)throws Exception {

		    Map consumptionData = null;
			double dOldEBOMQuantity =  Double.parseDouble((String)mOldPLBOMConnAttrs.get(ATTRIBUTE_QUANTITY));
			double dNewEBOMQuantity = Double.parseDouble((String)mNewPLBOMConnAttrs.get(ATTRIBUTE_QUANTITY));
			double dRoundedOldEBOMQuantity = getRoundedQuantityValue(context, dOldEBOMQuantity);
			double dRoundedNewEBOMQuantity = getRoundedQuantityValue(context, dNewEBOMQuantity);
			Object pathOwner = null;
			if(isConsumptionDataApplied(context, sOldPLBOMConn)){
				String sConsumptionStatus = (String) mOldPLBOMConnAttrs.get(ATTRIBUTE_CONSUMPTION_STATUS);
				String sConsumption = (String) mOldPLBOMConnAttrs.get(ATTRIBUTE_CONSUMPTION);
				if(dRoundedNewEBOMQuantity!=dRoundedOldEBOMQuantity){
					if(sConsumptionStatus.equals("Full Consumed")){
						consumptionData = getConsumptionDataForRel("Partial Consumed", sConsumption );
						applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
					}else if(sConsumptionStatus.equals("Not Manufactured")){
						pathOwner = pathUtil.getPathOwner(context, "PLBOMParentUsage", "containing", "eService Production", mbomUtil.getPhysicalIdFromConnection(context,sOldPLBOMConn));
						if(!((StringList)pathOwner).isEmpty()){
							consumptionData = getConsumptionDataForRel("Not Consumed", sConsumption );
							applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
						}else{
							consumptionData = getConsumptionDataForRel("Not Manufactured", sConsumption );
							applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
						}
					}else{
						consumptionData = getConsumptionDataForRel(sConsumptionStatus, sConsumption );
						applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
					}
				}
				else{
					if(sConsumptionStatus.equals("Not Manufactured")){
						pathOwner = pathUtil.getPathOwner(context, "PLBOMParentUsage", "containing", "eService Production", mbomUtil.getPhysicalIdFromConnection(context,sOldPLBOMConn));
						if(!((StringList)pathOwner).isEmpty()){
							consumptionData = getConsumptionDataForRel("Not Consumed", sConsumption );
							applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
						}else{
							consumptionData = getConsumptionDataForRel("Not Manufactured", sConsumption);
							applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);
						}
					}else{
						consumptionData = getConsumptionDataForRel(sConsumptionStatus, sConsumption );
						applyConsumptionData(context, new StringList(sNewPLBOMConn),consumptionData);

					}
				}
			}
			return consumptionData;
		}


		/*
		 * Recomputes the consumption status and relationship type of the parent relationships of the given path.
		 */
		public boolean updateParentRelsOnPLBOMUpdate(Context context, String pathId,String connectionId,String physicalIdOfBothConnection) throws Exception {
			StringList objectSelect = new StringList(1);
			objectSelect.addElement("id");
			StringList relSelect = new StringList();
			relSelect.addElement("id[connection]");
			relSelect.addElement("from.id");
			relSelect.addElement("to.id");
			relSelect.addElement("type[connection]");
			relSelect.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
			if(!"".equals(pathId)){
				String binaryNumberOfCurrentMancPlan = pathUtil.getRelCompiledBinary(context, connectionId);
				//get Path
				Map pathMap = pathUtil.getPathData(context, pathId);
				Vector usageVector = (Vector) pathMap.get("plbom parent usage data");
				Vector contextVector = (Vector) pathMap.get("context plan data");
				StringList primaryPathPhysicalIds = pathUtil.getPhysicalIdListFromElems(usageVector);
				String[] primaryPathPhysicalId = pathUtil.getStringArray(primaryPathPhysicalIds);
				MapList childRelList = DomainRelationship.getInfo(context, primaryPathPhysicalId, relSelect);
				for(int i=0;i<childRelList.size();i++){
					Map map = (Map)childRelList.get(i);
					String relId = (String) map.get("id[connection]");
					String toId = (String)  map.get("to.id");
					String consumptionStatus = (String) map.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
					String connType = (String) map.get("type[connection]");
					String updateConnection = null;

					boolean isPartfullyConsumed = pathUtil.checkAnyOfFirstLevelChildsArePartialOrFullConsumedExceptThisPart(context,toId,connectionId,binaryNumberOfCurrentMancPlan);
					String statusTobeSet = "";
					updateConnection = connType;
					if(isPartfullyConsumed){

						statusTobeSet = "Not Manufactured";

						//check All childs are fully consumed then set type to PlBOM Consumed
						boolean allChildsAreMadeForFullConbsumedStatus = pathUtil.checkAllFirstLevelChildsAreFullyConsumedExceptThisPart(context,toId,connectionId,binaryNumberOfCurrentMancPlan);
						if(allChildsAreMadeForFullConbsumedStatus && connType.equals(RELATIONSHIP_PLBOM_PENDING)){
							updateConnection = RELATIONSHIP_PLBOM_CONSUMED;
							}
					}else{
						boolean allChildsAreMadeForNotConbsumedStatus = pathUtil.checkWhetherAllChildsAreNotConsumedExceptThisPart(context,toId,connectionId,binaryNumberOfCurrentMancPlan);
						if(allChildsAreMadeForNotConbsumedStatus){
							statusTobeSet = "Not Consumed";
						}else{
							statusTobeSet = "Not Manufactured";
							//check All childs are fully consumed then set type to PlBOM Consumed
							boolean allChildsAreMadeForFullConbsumedStatus = pathUtil.checkAllFirstLevelChildsAreFullyConsumedExceptThisPart(context,toId,connectionId,binaryNumberOfCurrentMancPlan);
							if(allChildsAreMadeForFullConbsumedStatus && connType.equals(RELATIONSHIP_PLBOM_PENDING)){
								updateConnection = RELATIONSHIP_PLBOM_CONSUMED;
								}
						}
					}
					if(!consumptionStatus.equals(statusTobeSet)){
						DomainRelationship.setAttributeValue(context, relId, ATTRIBUTE_CONSUMPTION_STATUS, statusTobeSet);
					}
					if(!connType.equals(updateConnection)){
						pathUtil.setType(context, relId, updateConnection);
					}
				}
			}
			return true;
		}
		/**
		 * Creates the MECO used for the PLBOM update.
		 * @param context
		 * @param ecoId
		 * @param partId
		 */
		public void createMECOForPLBOMUpdate(Context context,String ecoId,String partId) {
			try {
				domCOObj = createCO(context, partId,"type_MECO","policy_MECO",ecoId);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		public StringList getWhereUsedForConsumption(Context context,Map parentMap)
		{
			StringList connIds = new StringList();
			StringList primaryPathIdList = new StringList();
			StringList secondaryPathIdList = new StringList();
			String msgId = "";
			try{
				String parentPhysicalID = (parentMap==null)? "" : mbomUtil.getPhysicalIdFromConnection(context,(String) parentMap.get("id[connection]"));
				primaryPathIdList = pathUtil.getPathOwner(context, "EndItemPath", "containing", "eService Production", parentPhysicalID);
				for(int i=0;i<primaryPathIdList.size();i++){
					String pathId = (String)primaryPathIdList.get(i);
					if(!"".equals(pathId)){
						Vector usageVector = pathUtil.getPLBOMPathData(context, pathId);
						StringList primaryPathPhysicalIds = pathUtil.getPhysicalIdListFromElems(usageVector);
						for(int j=0;j<primaryPathPhysicalIds.size();j++){
							String relnId = (String)primaryPathPhysicalIds.get(j);
							if(!connIds.contains(relnId)){
								connIds.addElement(relnId);
							}
						}
					}
				}			
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		return connIds;
		}
		/**
		 * @param context
		 * @param objectTo
		 * @param newChildObjectId
		 * @param busecChildObjectListItr
		 * @param affectedPlantsList
		 * @return the new connection id
		 * @throws Exception
		 */
		public String createAndConnectNewRelationShipForPLBOMUpdate(Context context,
				String objectTo,String newChildObjectId, Map busecChildObjectListItr, StringList affectedPlantsList) throws Exception {
			String oldReid = (String) busecChildObjectListItr.get("id");
			String oldRelType = (String) busecChildObjectListItr.get("type[connection]");
			DomainObject fromObject= DomainObject.newInstance(context, objectTo);
			DomainObject toObject= DomainObject.newInstance(context, newChildObjectId);
			String pendingRelReId = null;
			DomainRelationship domRelationObj = DomainRelationship.connect(context,fromObject,RELATIONSHIP_PLBOM_PENDING,toObject);
			pendingRelReId = domRelationObj.getName();
			DomainRelationship oldPlbomRel = new DomainRelationship(oldReid);
			Map mapPlbomConnAttrs = oldPlbomRel.getAttributeMap(context);
			domRelationObj.setAttributeValues(context, mapPlbomConnAttrs);
			String newEBOMQuantity = getRoundedQuantityValue(context, mapPlbomConnAttrs);  
			if(!mbomUtil.isNullOrEmpty(newEBOMQuantity)){
				domRelationObj.setAttributeValue(context, ATTRIBUTE_QUANTITY, newEBOMQuantity);
			}
			PLBOMEffectivity effectivityObject = new PLBOMEffectivity();
			String newEffexpression = effectivityObject.getEffectivityExpression(context,oldReid);
			effectivityObject.setEffectivity(context, pendingRelReId, newEffexpression);
			// Add the new connection to MECO.
			if(oldRelType.equals(RELATIONSHIP_PLBOM)){
				connectMecoToPlanningMBOMPending(context, pendingRelReId, domCOObj,"Add");
				//For remove new connection with oldCOObj(Old CO for new parent revision) . If oldCOObj dont exists add old connection to current CO
				DomainObject oldCOObj = getMECOAlreadyConnectedToPreviousRevision(context,oldReid,RELATIONSHIP_PLBOM_CHANGE, "Remove");
				if(oldCOObj!=null){
					connectMecoToPlanningMBOMPending(context, pendingRelReId, oldCOObj,"Remove");
				}else{
					connectMecoToPlanningMBOMPending(context, oldReid, domCOObj,"Remove");
				}
			}else{
				//check COObj exists or not.
				DomainObject oldCOObj = getMECOAlreadyConnectedToPreviousRevision(context,oldReid, RELATIONSHIP_PLBOM_CHANGE, "Add");
				if(oldCOObj!=null){
					connectMecoToPlanningMBOMPending(context, pendingRelReId, oldCOObj,"Add");
				}
			
				//if old rel type is pending then move its PLBOM Change rel to history and collect the old rid.
				DomainRelationship.setType(context, (String) busecChildObjectListItr.get("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].id"), RELATIONSHIP_PLBOM_CHANGE_HISTORY);
				affectedPlantsList.addElement(oldReid);
			}
			return pendingRelReId;
		}
		
		/**
		 * @param context
		 * @param objectFrom
		 * @param childId
		 * @param connAttrs
		 * @param plbomRelDataObject
		 * @param action
		 * @param removeMECOId
		 * @return the new connection id
		 * @throws Exception
		 */
		public String createAndConnectNewRelationShipForPLBOMUpdate(Context context,
				DomainObject objectFrom,String childId, Map connAttrs, PLBOMRelData.PLBOMRelDataObject plbomRelDataObject, String action, boolean removeMECOId) throws Exception {
	
			String relConnection = null;
		
		    DomainObject toObject= DomainObject.newInstance(context, childId);
		    DomainRelationship rel = DomainRelationship.connect(context,objectFrom,plbomRelDataObject.getRelType(),toObject);
		    relConnection = rel.getName();
		    	if(connAttrs!=null){
		    		rel.setAttributeValues(context, connAttrs);
		    	}
			    String newEBOMQuantity = getRoundedQuantityValue(context, connAttrs);
				if(!mbomUtil.isNullOrEmpty(newEBOMQuantity)){
					rel.setAttributeValue(context, ATTRIBUTE_QUANTITY, newEBOMQuantity);
				}
		    	if(!mbomUtil.isNullOrEmpty(plbomRelDataObject.getRelEffectivity())){
			    	PLBOMEffectivity effectivityObject = new PLBOMEffectivity();
					effectivityObject.setEffectivity(context, relConnection, plbomRelDataObject.getRelEffectivity());
		    	}
		    	if(!mbomUtil.isNullOrEmpty(plbomRelDataObject.getAddMECOId())){
		    		// Add the new connection to MECO.
		    		if(plbomRelDataObject.getRelType().equals(RELATIONSHIP_PLBOM) && removeMECOId){
		    			connectMecoToPlanningMBOMPending(context, relConnection, domCOObj,"Add");
		    			HashMap mecosAndBomOperationMap = plbomRelDataObject.getMECOsAndBomOperationMap();
		    			if(mecosAndBomOperationMap.get("Remove") != null){
		    				StringList stringList = (StringList)mecosAndBomOperationMap.get("Remove");
		    				if(stringList.size() > 0){
		    					for(int i=0;i<stringList.size(); i++){
		    						connectMecoToPlanningMBOMPending(context, relConnection, new DomainObject((String)stringList.get(i)),"Remove");
		    					}
		    				}else{
		    					connectMecoToPlanningMBOMPending(context, plbomRelDataObject.getRelId(), domCOObj,"Remove");
		    				}
		    			}
		    		}else{
		    			connectMecoToPlanningMBOMPending(context, relConnection, plbomRelDataObject.getMECOsAndBomOperationMap(), false);
		    		}
		    	}
		    	
		return relConnection;
	}

		
		/**
		 * @param context
		 * @param relId
		 * @return true if the consumption data interface is applied on the connection
		 */
		public boolean isConsumptionDataApplied(Context context, String relId) {
			try {
				StringBuffer selectInterfaceCommand = new StringBuffer();
				selectInterfaceCommand.append("print connection $1 select $2 dump");
				String[] inputParameters = new String[]{relId,"interface"};
				String interfaceName=MqlUtil.mqlCommand(context,selectInterfaceCommand.toString(), inputParameters);
				if(interfaceName.contains(INTERFACE_PLBOM_CONSUMPTION_DATA)){
					return true;
				}else{
					return false;
				}

			} catch (FrameworkException e) {

				e.printStackTrace();
			}
			return false;
		}


		/**
		 * @param consumptionStatus
		 * @param consumption
		 * @return
		 */
		public Map getConsumptionDataForRel(String consumptionStatus , String consumption) {
			Map consumptionData = new HashMap();
			if(!mbomUtil.isNullOrEmpty(consumptionStatus) || !mbomUtil.isNullOrEmpty(consumption)){
				consumptionData.put(ATTRIBUTE_CONSUMPTION, consumption);
				consumptionData.put(ATTRIBUTE_CONSUMPTION_STATUS, consumptionStatus);
			}

			return consumptionData;
		}


		/**
		 * @param context
		 * @param sNewPLBOMConn
		 * @param objectTo
		 * @param plbomRelDataObject
		 * @return the consumption data applied to the new connection
		 * @throws Exception
		 */
		public Map setConsumptionDataOnNewRelationshipInAddCase(Context context,
				String sNewPLBOMConn, String objectTo,PLBOMRelData.PLBOMRelDataObject plbomRelDataObject)
						throws Exception {
			StringList objTo = new StringList();
			
			objTo.add(sNewPLBOMConn);
			/*
				   If the parent connection is Full Consumed or Partial Consumed -> child becomes Not Manufactured
				   If the parent connection is Not Consumed -> child becomes Not Consumed
				   If the parent connection is Not Manufactured -> child becomes Not Consumed when the parent
				   connection is part of a parent consumption path, otherwise Not Manufactured
			*/
			Map consumptionData = new HashMap();
			if(plbomRelDataObject.getConsumptionData() !=null){
				String parentConsumptionStatus = (String)plbomRelDataObject.getConsumptionData().get(ATTRIBUTE_CONSUMPTION_STATUS);
				String parentConsumedRequired = (String)plbomRelDataObject.getConsumptionData().get(ATTRIBUTE_CONSUMPTION);
				if(null!=parentConsumptionStatus && null!=parentConsumedRequired){
					
					if(parentConsumptionStatus.equals("Full Consumed") || parentConsumptionStatus.equals("Partial Consumed")){
						consumptionData = getConsumptionDataForRel("Not Manufactured","both");
						applyConsumptionData(context, objTo, consumptionData);
					}else if(parentConsumptionStatus.equals("Not Consumed")){
						consumptionData = getConsumptionDataForRel("Not Consumed","consumed");
						applyConsumptionData(context, objTo, consumptionData);
					}else if(parentConsumptionStatus.equals("Not Manufactured")){
						if(isAnyChildPartialOrFullConsumedForThisPart(context,objectTo)){
							consumptionData = getConsumptionDataForRel("Not Consumed","consumed");
							applyConsumptionData(context, objTo, consumptionData);
						}else{
							consumptionData = getConsumptionDataForRel("Not Manufactured","both");
							applyConsumptionData(context, objTo, consumptionData);
						}
					}
				}
			}
			return consumptionData;
		}


		/**
		 * @param context
		 * @param relId
		 * @return true if the connection is part of a parent consumption path
		 * @throws Exception
		 */
		public boolean isAnyChildPartialOrFullConsumedForThisPart(Context context,String relId) throws Exception {
			StringList usageList = pathUtil.getPathOwner(context,
					"PLBOMParentUsage", "containing",
					"eService Production", mbomUtil.getPhysicalIdFromConnection(context, relId));
			if(!usageList.isEmpty()){
				return true;
			}
			return false;
		}

		/**
		 * Returns true if the parent plbom has been replaced.
		 * @param context
		 * @param partID the partid under consideration
		 * @param repID the partid that was before the replace operation
		 */

		public boolean isParentPartReplaced(Context context,String partID, String repID){
			boolean isRepParent=false;
			try{
				DomainObject domPart = DomainObject.newInstance(context,partID);
				StringList objSelList = new StringList();  //define an object selectable list
				objSelList.addElement("id");//first element
				StringList relSelList = new StringList();
				relSelList.addElement("id[connection]"); //first element
				Pattern relationshipPattern = new Pattern(RELATIONSHIP_PLBOM_PENDING);
                    relationshipPattern.addPattern(RELATIONSHIP_PLBOM);
                    relationshipPattern.addPattern(RELATIONSHIP_PLBOM_CONSUMED);
                    String relationshipPatternString = relationshipPattern.getPattern();
				HashMap resultMap = new HashMap();
				String strReID="";
				String objWhereClause=""; //object level where clause
				String relWhereClause = "";
				MapList mlBOLAssyList = domPart.getRelatedObjects(context,
				relationshipPatternString, DomainConstants.TYPE_PART,
				objSelList,
				relSelList,
				false,  //To relationship
				true,   //from relationship
				(short)0,       //recurse to all levels
				objWhereClause, //object Where clause
				relWhereClause); //No Relationship Where clause
				for (int k = 0; k < mlBOLAssyList.size(); k++)
				{
					Map resMapObj=(Map)mlBOLAssyList.get(k);
					if(((String)resMapObj.get("id")).equals(repID))
						return true;
				}
				return isRepParent;
			}catch(FrameworkException e)
			{
				e.printStackTrace();
			}
			return isRepParent;
		}





		/**
		 * @param context
		 * @param plbomRelId
		 * @param relationshipName
		 * @param operation
		 * @return the MECO connected to the relationship with the given BOM operation, or null
		 */
		public DomainObject getMECOAlreadyConnectedToPreviousRevision(Context context,
				String plbomRelId,String relationshipName, String operation) {
			DomainObject portAddedMECO = null;
	        try{
	              if(plbomRelId==null || "".equals(plbomRelId) || "null".equals(plbomRelId)){
	              	return null;
	              }

	             StringBuffer portMECOCommand = new StringBuffer();
	             portMECOCommand.append("print connection $1 select $2 dump");
	             String[] portMECOpeterList = new String[]{plbomRelId,"tomid["+relationshipName+"|attribute["+ATTRIBUTE_BOM_OPERATION+"] == "+operation+"].from.id"};
	             String portMECOID = MqlUtil.mqlCommand(context,true,portMECOCommand.toString(),true,portMECOpeterList);
	             if(!"".equals(portMECOID)){
	                     portAddedMECO = DomainObject.newInstance(context,portMECOID);
	             }
	}catch(Exception e){
		e.printStackTrace();
		return null;
	}
    return portAddedMECO;
		}
		/**
		 * @param context
		 * @param connectionIdOfChild
		 * @param child
		 * @param domObjEBOMParent
		 * @param binaryNumberOfPreviousChildPartMP
		 * @param oPLBOMRelDataObjectsList
		 * @return the relationship type for the connected node
		 * @throws Exception
		 */
		public String updateRelsOnPLBOMUpdateInAddCase(Context context, String connectionIdOfChild, String child,
				DomainObject domObjEBOMParent, String binaryNumberOfPreviousChildPartMP,HashMap oPLBOMRelDataObjectsList)
						throws Exception {

			if(oPLBOMRelDataObjectsList.get(child)==null){
				return "";
			}
			PLBOMRelData.PLBOMRelDataObject plbomRelDataObject = (PLBOMRelData.PLBOMRelDataObject) oPLBOMRelDataObjectsList.get(child);
			if(plbomRelDataObject.isEndItemWithPRYes()){
				return "";
			}
			String addMECOState = plbomRelDataObject.getAddMECOState();
			String relType =null;
			if(addMECOState.equals(STATE_MECO_RELEASE)){
				relType = RELATIONSHIP_PLBOM;
			}else{
				relType = RELATIONSHIP_PLBOM_PENDING;
			}
			if(plbomRelDataObject.getRelType().equals(RELATIONSHIP_PLBOM_CONSUMED)){
				DomainRelationship.setType(context, connectionIdOfChild, relType);
			}
				String consumptionBinaryNumberOfParentMP = new PLBOMEffectivity().getMfgPlanCompiledBinaryCode(context,binaryNumberOfPreviousChildPartMP);
				StringList objectSelect = new StringList(1);
				objectSelect.addElement("id");
				StringList relSelect = new StringList();
				relSelect.addElement("id[connection]");
				relSelect.addElement("from.id");
				relSelect.addElement("to.id");
				relSelect.addElement("type[connection]");
				relSelect.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
				StringList resultStringList = getPathOwnerOfSiblingsIfAny(context,domObjEBOMParent,consumptionBinaryNumberOfParentMP);
				if(resultStringList.isEmpty()){
					return relType;
				}
				else{
					for(int i=0;i<resultStringList.size();i++){
						String pathId = (String)resultStringList.get(i);
						if(!"".equals(pathId)){
							Map pathMap = pathUtil.getPathData(context, pathId);
							Vector usageVector = (Vector) pathMap.get("plbom parent usage data");
							Vector contextVector = (Vector) pathMap.get("context plan data");
							MapList childRelList = DomainRelationship.getInfo(context, pathUtil.getStringArray(pathUtil.getPhysicalIdListFromElems(usageVector)), relSelect);
							for(int j=0;j<childRelList.size();j++){
								Map tempMap = (Map) childRelList.get(j);
								String relationshipID = (String) tempMap.get("id[connection]");
								String relationshipType = (String) tempMap.get("type[connection]");
								if(!relationshipType.equals(relType)){
									pathUtil.setType(context, relationshipID, relType);
									if(_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID)!=null){
										_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID).setRelType(relType);
									}	
								}
							}
						}
					}
				}
			return relType;
		}	




		/**
		 * @param context
		 * @param objectFrom
		 * @param oldRelID
		 * @param binaryNumberOfPreviousChildPartMP
		 * @param physicalIdOfOldRel
		 * @param pathIdList
		 * @throws Exception
		 */
		public void updateRelsOnPLBOMUpdateInRemoveCase(Context context,DomainObject objectFrom, String oldRelID, String binaryNumberOfPreviousChildPartMP,String physicalIdOfOldRel, StringList pathIdList) throws Exception {
		/*
		 * After a cut the parent relationships of the consumption path are recomputed:
		 * a parent whose first level children are all fully consumed becomes Not Manufactured and PLBOM Consumed,
		 * otherwise it becomes Not Consumed or Not Manufactured depending on its children.
		 */

			PLBOMRelData.PLBOMRelDataObject	plbomRelDataObject = _oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(oldRelID);
			if(null==plbomRelDataObject){
				return;
			}
			String addMECOState = plbomRelDataObject.getAddMECOState();
			String relType =null;
			if(addMECOState.equals(STATE_MECO_RELEASE)){
				relType = RELATIONSHIP_PLBOM;
			}else{
				relType = RELATIONSHIP_PLBOM_PENDING;
			}
			String binaryNumberOfCurrentMancPlan = new PLBOMEffectivity().getMfgPlanCompiledBinaryCode(context, binaryNumberOfPreviousChildPartMP);
			if(pathIdList == null || pathIdList.isEmpty()){
				pathIdList = getPathOwnerOfSiblingsIfAny(context, objectFrom, binaryNumberOfCurrentMancPlan);
				if(pathIdList.isEmpty()){
					return;
				}
			}
				StringList objectSelect = new StringList(1);
				objectSelect.addElement("id");
				StringList relSelect = new StringList();
				relSelect.addElement("id[connection]");
				relSelect.addElement("from.id");
				relSelect.addElement("to.id");
				relSelect.addElement("type[connection]");
				relSelect.addElement(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
				if(!pathIdList.isEmpty()){
				//ALl the pathIDs are same. so get first one
				String pathId = (String)pathIdList.get(0);
				String binaryOfCurrentPart = binaryNumberOfCurrentMancPlan;
				if(!"".equals(pathId)){
					Map pathMap = pathUtil.getPathData(context, pathId);
					Vector usageVector = (Vector) pathMap.get("plbom parent usage data");
					StringList eVolPrimPathPhysicalId = pathUtil.getPhysicalIdListFromElems(usageVector);
					String[] newXREL = pathUtil.getStringArray(eVolPrimPathPhysicalId);
					MapList childRelList = DomainRelationship.getInfo(context, newXREL, relSelect);
					String pathRelType = relType;
					for(int i=0;i<childRelList.size();i++){
						relType = pathRelType;
						Map tempMap = (Map) childRelList.get(i);
						String relationshipID = (String) tempMap.get("id[connection]");
						String toId = (String)  tempMap.get("to.id");
						String consumptionStatus = (String) tempMap.get(SELECT_ATTRIBUTE_CONSUMPTION_STATUS);
						String connType = (String) tempMap.get("type[connection]");
						if(mbomUtil.isNullOrEmpty(toId)){
							continue;
						}
						String statusTobeSet = "";
						boolean allChildsAreMadeForFullConbsumedStatus = pathUtil.checkAllFirstLevelChildsAreFullyConsumedForThisPart(context,toId,binaryOfCurrentPart);
						boolean hasToChilds =false;
						hasToChilds = hasChildren(context, toId, binaryNumberOfCurrentMancPlan);
						if(allChildsAreMadeForFullConbsumedStatus && hasToChilds){
							//set it to PLBOM Consumed
							statusTobeSet = "Not Manufactured";
							relType = RELATIONSHIP_PLBOM_CONSUMED;
						}else{
							if(!mbomUtil.isNullOrEmpty(physicalIdOfOldRel)){
								pathUtil.updatePathSchemaInCaseOfCut(context, physicalIdOfOldRel);
							}
							StringList ParentPathOwnerList = pathUtil.getPathOwner(context, "PLBOMParentUsage", "containing", "eService Production", mbomUtil.getPhysicalIdFromConnection(context,relationshipID));
							if(ParentPathOwnerList.isEmpty()){
								boolean allChildsAreNotConsumed = pathUtil.checkWhetherAllChildsAreNotConsumed(context,toId,binaryOfCurrentPart);
								if(allChildsAreNotConsumed || !hasToChilds){
									statusTobeSet = "Not Consumed";
								}else{
									//than set to NotManufactured
									statusTobeSet = "Not Manufactured";
								}
							}else{
								if(!hasToChilds){
									statusTobeSet = "Not Consumed";
								}else{
									//than set to NotManufactured
									statusTobeSet = "Not Manufactured";
								}
							}
						}
						// if statuse set and statuse before is different then set it.
						if(!consumptionStatus.equals(statusTobeSet)){
							DomainRelationship.setAttributeValue(context, relationshipID, ATTRIBUTE_CONSUMPTION_STATUS, statusTobeSet);
							if(_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID)!=null){
								_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID).updateConsumptionStatus(statusTobeSet);
							}
						}
						//if conn type differs change it to the expected type
						if(!connType.equals(relType)){
							pathUtil.setType(context, relationshipID, relType);
							if(_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID)!=null){
								_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relationshipID).setRelType(relType);
							}		
						}
					}
				}}
		}

		public boolean hasChildren(Context context, String id,String binaryNumberOfCurrentMancPlan)throws Exception
		{
			StringList busSelects = new StringList(1);
		    busSelects.add("id");
		    StringList relSelects = new StringList(2);
		    relSelects.add("id[connection]");
		    String ID =    id;
		    DomainObject part = null;
		    if(mbomUtil.isNullOrEmpty(ID)){
		    	return true;
		    }else{
		    	part = new DomainObject(ID);
		    }
		    MapList toEBOMIds = part.getRelatedObjects(context, CONSUMPTION_VIEW_RELS, // relationship pattern
		    		TYPE_PART, // object pattern
		            busSelects, // object selects
		            relSelects, // relationship selects
		            false,       // to direction
		            true,        // from direction
		            (short) 1,  // recursion level
		            null, // object where clause
		            null, // relationship where clause
		            (short) 0,false,false, (short) 0, null, null, null, null, binaryNumberOfCurrentMancPlan, (short) 0);
		    if(toEBOMIds.size()==0){
		    	return false;
		    }else{
		    return true;
		    }
		}


		/**
		 * This function is used to get value as string from HashMap
		 * @param key
		 * @param hashMap
		 * @return
		 */

		private String getValueFromMap(String key,Map hashMap){
			String sValue="";
			if(hashMap!=null&& hashMap.get(key)!=null){
				if(hashMap.get(key) instanceof String){
					sValue=(String)hashMap.get(key);
				}else if(hashMap.get(key) instanceof Boolean){
					sValue=String.valueOf(hashMap.get(key));
				}
			}
			return sValue;
		}

		public String getWhereExpressionBasedOnUniquenessCriteria(Context context,BOMUsage bomUsage, Map attributesMap,String action)throws Exception {
			String relationshipWhereClause = "";
			new StringList();
			Map bomUsageUniqueness =bomUsage.getBOMUsageUniqueness();
			String findNumberUniquenessValue = "";
			String uniqueAttributeValue = "";
			String uniqueEBOMAttributes = FrameworkProperties.getProperty(context,"emxEngineeringCentral.EBOMUniqueness");
			if(uniqueEBOMAttributes!= null && uniqueEBOMAttributes.length() != 0){
				StringTokenizer tokenizer       = new StringTokenizer(uniqueEBOMAttributes, "|");
				while(tokenizer.hasMoreTokens()){
					String uniqueAttribute = tokenizer.nextToken();
					String schemaPropertyName = PropertyUtil.getSchemaProperty(context, uniqueAttribute);
						if(null!=schemaPropertyName && !"".equals(schemaPropertyName)){

							if(action.equalsIgnoreCase("MOD")){
								uniqueAttributeValue = (String) attributesMap.get(schemaPropertyName);
								if(!uniqueAttributeValue.isEmpty()){
									uniqueAttributeValue = "\""+uniqueAttributeValue+"\"";
								}
								schemaPropertyName = "attribute["+schemaPropertyName+"]";
						}else if(action.equalsIgnoreCase("CUT")){
							schemaPropertyName = "attribute["+schemaPropertyName+"]";
							if(bomUsageUniqueness.get(schemaPropertyName)!=null){
								uniqueAttributeValue = (String)bomUsageUniqueness.get(schemaPropertyName);
								if(!uniqueAttributeValue.isEmpty()){
									uniqueAttributeValue = "\""+uniqueAttributeValue+"\"";
								}
							}
						} 				
						if(!uniqueAttributeValue.isEmpty()){
							if(relationshipWhereClause.equals("")){
								relationshipWhereClause=schemaPropertyName+" == "+uniqueAttributeValue;
							}else{
								relationshipWhereClause+=" && "+schemaPropertyName+" == "+uniqueAttributeValue;
							}
						}
					}
				}
			}else{
				// if property is not set.
				String findNumber=null;
			String refDesValue=null;
			if(action.equalsIgnoreCase("MOD")){
				findNumber = (String)attributesMap.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
				refDesValue = (String)attributesMap.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
			}
			else if(action.equalsIgnoreCase("CUT")){
				findNumber = (String)bomUsageUniqueness.get(ATTRIBUTE_FIND_NUMBER);
				refDesValue = (String)bomUsageUniqueness.get(ATTRIBUTE_REFERENCE_DESIGNATOR);
			}
				if(!findNumber.isEmpty()){
					relationshipWhereClause=MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER+" == "+findNumber;
				}
				if(!refDesValue.isEmpty()){
					relationshipWhereClause+=" && "+MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR+" == "+"\""+refDesValue+"\"";
				}
			}
			return relationshipWhereClause;
		}

		/*
		 * Method to add prerequsite to affected item
		 * @param context
		 * @param mfgPlanObj
		 * @param changeAffectedObj
		 */
		public void addPrerequisite(Context context,DomainObject mfgPlanObj, DomainObject changeAffectedObj)throws Exception
		{
			if(mfgPlanObj==null || changeAffectedObj==null){
				return;
			}
		    String[] mfgPlanIds = new String[1];
	        mfgPlanIds[0] = mfgPlanObj.getId(context);
	        StringList busSelect = new StringList(2);
	        busSelect.addElement("id");
	        busSelect.addElement("current");
	        MapList mecoInput = DomainObject.getInfo(context,mfgPlanIds,busSelect);
		    StringList excludeObjectIds = changeAffectedObj.getInfoList(context, "from["+RELATIONSHIP_PREREQUISITE+"].to.id");
		    String[] newMECOIds = getUnReleasedMECOs(context,mecoInput,excludeObjectIds);
			if(null == newMECOIds)
		    {
		    	return;
		    }
		    ContextUtil.pushContext(context);
		    DomainRelationship.connect(context,changeAffectedObj, RELATIONSHIP_PREREQUISITE, true, newMECOIds);
		    ContextUtil.popContext(context);
		}



		/**
		 * This method creates the Sorted list according to the EBOM
		 * Tree structure order
		 * @param affectedChildRelList
		 * @return
		 */
		public MapList getAffectedItemsInSortedOrder(MapList affectedChildRelList){
			ListIterator listItr =  affectedChildRelList.listIterator();
			HashMap allItemsAsMapValues = getAffectedItemsWithMapValues(affectedChildRelList);
			MapList refList = new MapList(affectedChildRelList.size());

			StringList ebomIds = mbomUtil.getStringListFromMapList(affectedChildRelList, "id");
			StringList toConnectionIds =null;
			StringList indexResultList = new StringList();

			while(listItr.hasNext()){
				Map affectedItem = (Map) listItr.next();
				toConnectionIds = mbomUtil.getListValue(affectedItem,"to["+RELATIONSHIP_EBOM+"].from.id");
				String objectId = (String)affectedItem.get("id");
				int currentItemIndexvalue = affectedChildRelList.indexOf(affectedItem);
				int itemToBeInsertedIndex = -1;

				indexResultList.clear();
				indexResultList.addAll(ebomIds);
				indexResultList.retainAll(toConnectionIds);

				itemToBeInsertedIndex = getLowestIndex(refList, indexResultList,allItemsAsMapValues);

				if(itemToBeInsertedIndex == -1){
					refList.add(affectedItem);
				}else{
					refList.add(itemToBeInsertedIndex,affectedItem);
				}

			}
			return refList;
		}

		/**
		 * This Method gives the Smallest index value.
		 * @param refList
		 * @param toConnectionIds
		 * @param allItemsAsMapValues
		 * @return
		 */
		public int getLowestIndex(MapList refList, StringList toConnectionIds, HashMap allItemsAsMapValues){
			int i =  -1;
			int smallestIndex =  -1;

			for(i=0;i<toConnectionIds.size();i++){

				int changeItemIndex = refList.indexOf((Map) allItemsAsMapValues.get((String) toConnectionIds.get(i)));
				if(smallestIndex ==-1){
					smallestIndex = changeItemIndex;
				}
				if(changeItemIndex <smallestIndex){
					smallestIndex  = changeItemIndex;
				}

			}
			return smallestIndex;
		}

		/**
		 * This method returns the index from which we need to start inserting the items
		 * @param refList
		 * @param ebomIds
		 * @param allItemsAsMapValues
		 * @return
		 */

		public int getIndexForParentAfterAddingChildren(MapList refList, StringList ebomIds, HashMap allItemsAsMapValues){
			int i =   -1;
			int insertItemIndex = -1;
			for(i=0;i<ebomIds.size();i++){

				Map child = (Map) allItemsAsMapValues.get((String) ebomIds.get(i));
				if(child !=null){
				int changeItemIndex = refList.indexOf(child);
				if(changeItemIndex == -1){
					refList.add(child);
					insertItemIndex = refList.size()-1;
				}else{
					if(changeItemIndex >insertItemIndex){
						insertItemIndex  = changeItemIndex;
					}
				}
				}
			}
			return insertItemIndex;
		}

		/**
		 * This method creates the HashMap from provided MapList of objets.
		 * @param affectedChildRelList
		 * @return
		 */
		public HashMap getAffectedItemsWithMapValues(MapList affectedChildRelList){
			HashMap allItemsAsMapValues = new HashMap();
			if(affectedChildRelList!=null){
				for (int i = 0; i< affectedChildRelList.size();i++){
					Map changeItem= (Map)affectedChildRelList.get(i);
					String changeItemId = (String)changeItem.get("id");
					if(allItemsAsMapValues.get(changeItemId)==null){
						allItemsAsMapValues.put(changeItemId, changeItem);
					}
				}
			}
			return allItemsAsMapValues;
		}



		/**
		 * This method disconnects the existing PLBOM children whose effectivity is in the given list.
		 * @param context
		 * @param ebomObject
		 * @param toObjectId
		 * @param toRelAttrsMap
		 * @param bomUsage
		 * @param plbomRelEffectivityList
		 * @throws Exception
		 */
		public void disconnectExistingChildren(Context context,DomainObject ebomObject, String toObjectId, Map toRelAttrsMap,BOMUsage bomUsage,StringList plbomRelEffectivityList)throws Exception
		{
			String ridRelWhereClause = getWhereExpressionBasedOnUniquenessCriteria(context,bomUsage,toRelAttrsMap,"MOD");

            StringList objSelects = new StringList();
	        objSelects.addElement("id");
	        StringList relSelects = new StringList();
	        relSelects.addElement("id[connection]");   
	        relSelects.addElement("attribute[Effectivity Expression]");
	        
			String objectWhere = "id == " + toObjectId;

            MapList busSelects_CurrentSbRevision = ebomObject.getRelatedObjects(context,
            		CONSUMPTION_VIEW_RELS, // relationship pattern
            		TYPE_PART, // object pattern
		            objSelects, // object selects
		            relSelects, // relationship selects
		            false,       // to direction
		            true,        // from direction
		            (short) 1,  // recursion level
		            objectWhere, // object where clause
		            ridRelWhereClause); // relationship where clause

            for(int i=0;i<busSelects_CurrentSbRevision.size();i++){
            	Map relatedObjMap = (Map) busSelects_CurrentSbRevision.get(i);
            	String relId = (String) relatedObjMap.get("id[connection]");
            	 if(plbomRelEffectivityList.contains((String) relatedObjMap.get("attribute[Effectivity Expression]"))){
            		 DomainRelationship.disconnect(context, relId);
            	 }
            }
        }

		public String addBOMLink(Context context,DomainObject domObjEBOMParent, String childId, Map oldAttributeValueMap, String partialConnFrmNewConnnectionPath,boolean isLatestEBOM,String oldBBOMLinkId)throws Exception
		{
			String newRelId ="";
			String midRelId = "";
			MapList midRelIds = new MapList();

			String findNumber = (String)oldAttributeValueMap.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
			String refDes = (String)oldAttributeValueMap.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
			String objectWhere	   = MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER+" == "+findNumber+" && "+MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR+" == "+"\""+refDes+"\"";
			if(isLatestEBOM){
				midRelIds = domObjEBOMParent.getRelatedObjects(context, RELATIONSHIP_EBOM, TYPE_PART, new StringList("id"), new StringList("id[connection]"), true, false, (short) 1,"id == "+childId,objectWhere);
			}else{
				midRelIds = domObjEBOMParent.getRelatedObjects(context, RELATIONSHIP_EBOM, TYPE_PART, new StringList("id"), new StringList("id[connection]"), false, true, (short) 1,"id == "+childId,objectWhere);
			}
			if(midRelIds.size()>0){
				midRelId = (String)((Map)midRelIds.get(0)).get("id[connection]");
	   	        newRelId  = MqlUtil.mqlCommand(context,
	                    "add connection $1 fromrel $2 torel $3 select $4",
	                    new String[]{MBOMConstants.RELATIONSHIP_BOM_LINK,midRelId,partialConnFrmNewConnnectionPath,"id"});
	   	        if(!mbomUtil.isNullOrEmpty(oldBBOMLinkId))
	   	        {
	   	        	Map oldBOMLinkAttributeValueMap = (new DomainRelationship(oldBBOMLinkId)).getAttributeMap(context);
	   	        	DomainRelationship.setAttributeValues(context, newRelId, oldBOMLinkAttributeValueMap);
	   	        }
			}
			return newRelId;
		}
		
		/**
		 *This method is used to get the effectivityexpression of the connection to end item.
		 * @param context
		 * @param domObject - DomainObject
		 * @return
		 * @throws Exception
		 */
		public String getEffectivityExpFromEndItem(Context context,DomainObject domObject)throws Exception{
			
			String effectivityExpression = "";
			HashMap effectivityMap = null;
			
			if(domObject != null){
				StringList manufacturingPlanIds = domObject.getInfoList(context, "from["+RELATIONSHIP_PLANNED_FOR+"]"+"."+"to"+"."+"id");
				int manufacturingPlanIdsSize = manufacturingPlanIds.size();
				String[] arrArg2 = new String[manufacturingPlanIdsSize];
				for(int i=0;i<manufacturingPlanIdsSize;i++){
					arrArg2[i] = "|"+manufacturingPlanIds.get(i);
				}
				effectivityMap = (HashMap) JPO.invoke(context, "PLBOMEffectivity", null, "getMfgPlanEffDispAndActulValueToFilter", arrArg2, HashMap.class);
				effectivityExpression = (String) effectivityMap.get("actualValue");
			}
			
			return effectivityExpression;
		}
	    /**
	     * This method is used to check whether end item planning is required or not
	     * @param domObject
	     * @return
	     * @throws Exception
	     */
	    public boolean isEndItemPlanningRequired(Context context,DomainObject domObject)throws Exception
	    {
	    	boolean flag = false;
	    	if(domObject != null){
		    	StringList busSels = new StringList();
		    	busSels.addElement(SELECT_END_ITEM);
		    	busSels.addElement(SELECT_PLANNING_REQUIRED);
		    	Map busSelMap = domObject.getInfo(context, busSels);
		    	if(busSelMap != null){
		    	String endItem = (String) busSelMap.get(SELECT_END_ITEM);
		    	String planningReq = (String) busSelMap.get(SELECT_PLANNING_REQUIRED);
				if(endItem.equalsIgnoreCase("Yes") && planningReq.equalsIgnoreCase("Yes") ){
					flag = true;
				}
		    	}
	    	}
	    	return flag;
	    }
	    
	    public StringList getPLBOMRelsEffectivityList(HashMap relDataObjectList){
	    	StringList effList = new StringList();
	    	if(relDataObjectList!=null){
		    	Set<String> keys = relDataObjectList.keySet();
		    	Iterator ritr = keys.iterator();
		    	while(ritr.hasNext()){
		    		String childId = (String) ritr.next();
		    		PLBOMRelData.PLBOMRelDataObject data = (PLBOMRelData.PLBOMRelDataObject) relDataObjectList.get(childId);
		    		effList.addElement(data.getRelEffectivity());
		    	}
	    	}
    	return effList;
	    	
	    }
	    
	    /**
	     * 
	     * @param context
	     * @param domObjEBOMParent
	     * @param childObjectId
	     * @param usageRelId
	     * @param bomUsage
	     * @param attributesMap
	     * @param oPLBOMRelDataObjectsList
	     * @param processedItemList
	     * @param affectedPlantsList
	     * @throws Exception
	     */
	    
	    public void plbomUpdateAddCase(Context context, DomainObject domObjEBOMParent, String childObjectId,String usageRelId, BOMUsage bomUsage, Map attributesMap, HashMap oPLBOMRelDataObjectsList, StringList processedItemList, StringList affectedPlantsList) throws Exception
	    {
	    	PLBOMRelData.PLBOMRelDataObject plbomRelDataObject = null;
	    	HashMap oldPLBOMRelDataObjectsList = _oPLBOMRelDataObjectsMap.getPLBOMParentRelDataObjectsList();
	    	if(oPLBOMRelDataObjectsList != null){
	    		oldPLBOMRelDataObjectsList = oPLBOMRelDataObjectsList;
	    	}
	    	Iterator iterator = oldPLBOMRelDataObjectsList.keySet().iterator();
	    	StringList addedConnDetailsInEffList = new StringList();
	    	String effVal = "";
	    	disconnectExistingChildren(context,domObjEBOMParent, childObjectId, attributesMap, bomUsage,getPLBOMRelsEffectivityList(oldPLBOMRelDataObjectsList));

			while(iterator.hasNext())
	    	{
				String childId = (String) iterator.next();
				plbomRelDataObject = (PLBOMRelData.PLBOMRelDataObject) oldPLBOMRelDataObjectsList.get(childId);
			    effVal = plbomRelDataObject.getRelEffectivity();
			    if(!mbomUtil.isNullOrEmpty(effVal) && ! plbomRelDataObject.getFromObjectPolicy().equals(POLICY_MANUFACTURING_PART) && !addedConnDetailsInEffList.contains(effVal)){
			    	String  newRelashionShipId = createAndConnectNewRelationShipForPLBOMUpdate(context, domObjEBOMParent, childObjectId,attributesMap,plbomRelDataObject, "ADD",false);	
			    	
			    	// adding newly created plbom in path
			    	DomainRelationship ridRel = new DomainRelationship(newRelashionShipId);
					StringBuffer connectBLCommand = new StringBuffer();
					connectBLCommand.append("add connection $1 fromrel $2 torel $3 select $4");
					String[] inputParametersConn = new String[]{MBOMConstants.RELATIONSHIP_BOM_LINK,usageRelId,ridRel.toString(),"id"};
					MqlUtil.mqlCommand(context,connectBLCommand.toString(),inputParametersConn);
					
					//set<ConsumptionData>ConsumptionStatus
					Map consumptionData = setConsumptionDataOnNewRelationshipInAddCase(context, newRelashionShipId, childId, plbomRelDataObject);
					
					//Change types of from relationships
					String relForConnnectedNode = updateRelsOnPLBOMUpdateInAddCase(context, newRelashionShipId, childId, domObjEBOMParent, effVal,oldPLBOMRelDataObjectsList);
					if(mbomUtil.isNullOrEmpty(relForConnnectedNode)){
						relForConnnectedNode = plbomRelDataObject.getRelType();
					}
					DomainObject childObj = new DomainObject(childObjectId);
					String endItem = childObj.getInfo(context, SELECT_END_ITEM);
		            if(("Yes").equalsIgnoreCase(endItem))
		            {
		               continue;
		               }
		            PLBOMRelData plbomRelDetails = new PLBOMRelData();
		            plbomRelDetails.getPLBOMRelDataObject(context, newRelashionShipId, relForConnnectedNode, childObjectId, plbomRelDataObject.getFromObjectPolicy(), effVal, "", plbomRelDataObject.getMECOsAndBomOperationMap(),consumptionData,attributesMap);
					recursePlanningMBOMCreation(context, childObjectId, new StringList(),processedItemList,true,affectedPlantsList,plbomRelDetails.getPLBOMParentRelDataObjectsList());
		            addedConnDetailsInEffList.addElement(effVal);
			    }
	    	}
	    	addMFGParts(affectedPlantsList);
	    }
	    
	    /**
	     * 
	     * @param context
	     * @param domEBOMObject
	     * @param childObjectId
	     * @param bomUsage
	     * @param attributesMap
	     * @param affectedPlantsList
	     * @throws Exception
	     */
	    public void plbomUpdateCutCase(Context context, DomainObject domEBOMObject, String childObjectId, BOMUsage bomUsage, Map attributesMap,StringList affectedPlantsList) throws Exception
	    {
			StringList busSelect = new StringList(4);
	        busSelect.addElement("id");
	        busSelect.addElement("policy");
	        StringList relSelect = new StringList(4);
	        relSelect.addElement("from");
	        relSelect.addElement("id[connection]");
	        relSelect.addElement("attribute[" + ATTRIBUTE_REQUESTED_CHANGE + "]");
	        relSelect.addElement("type[connection]");
			String relationshipWhereClause = getWhereExpressionBasedOnUniquenessCriteria(context,bomUsage,attributesMap,"CUT");
			HashMap info = new HashMap();
			MapList fromRelsEBOM = new MapList();
			String typeWhereCondition = "";
			String objectWhereClause = "policy == \""	+ POLICY_EC_PART + "\"";
			if(childObjectId!=null){
				DomainObject currentEBOMObject = new DomainObject(childObjectId);
			    fromRelsEBOM = currentEBOMObject.getRelatedObjects(context,
						RELATIONSHIP_EBOM, // relationship pattern
						TYPE_PART,
			            busSelect, // object selects
			            relSelect, // relationship selects
			            false,       // to direction
			            true,        // from direction
			            (short) 1,  // recursion level
			            "", // object where clause
			            relationshipWhereClause, // relationship where clause
			            0);
				
			}
			Map fromEBOMDetail = null;
			if(fromRelsEBOM.size()!=0){
				fromEBOMDetail = (Map)fromRelsEBOM.get(0);
			}
			StringList partialConnectionPath = getWhereUsedForConsumption(context, fromEBOMDetail);
			String partialConnPathNode = "";
			String oldConnid = "";
			String physicalIdOfOldRel = "";
			// effectivity -> usage path list of the old connection
			HashMap roolEffVsConnIdMap = new HashMap();
			// effectivity -> physical id of the old connection
			HashMap roolPhysicalIdVsEffectivity = new HashMap();
			PLBOMEffectivity plbomEffObject = new PLBOMEffectivity();
			for(int i=0;i<partialConnectionPath.size();i++){
				String connId = (String) partialConnectionPath.get(i);
				DomainRelationship domRelationship = new DomainRelationship(connId);
				StringList connSelect = new StringList(1);
				connSelect.addElement("from.id");
				connSelect.addElement("type[connection]");
				connSelect.addElement("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].id");
			    MapList list = DomainRelationship.getInfo(context,new String[]{connId},connSelect);
			    Map plbomRelDetails = (Map) list.get(0);
			    partialConnPathNode =(String)plbomRelDetails.get("from.id");
			    if(partialConnPathNode==null || "".equals(partialConnPathNode)){
			    	continue;
			    }
				String policyName = DomainObject.newInstance(context, partialConnPathNode).getInfo(context, "policy");
				if(!(partialConnPathNode).equals(childObjectId) && !policyName.equals(DomainConstants.POLICY_EC_PART)){
						String effStr = plbomEffObject.getEffectivityExpression(context, connId);
						physicalIdOfOldRel = mbomUtil.getPhysicalIdFromConnection(context,connId);
						roolEffVsConnIdMap.put(effStr, getPLBOMUsagePath(context, physicalIdOfOldRel));
						roolPhysicalIdVsEffectivity.put(effStr, physicalIdOfOldRel);
						if(plbomRelDetails.get("type[connection]").equals(RELATIONSHIP_PLBOM_PENDING)){
							String plbom_Change=(String)plbomRelDetails.get("tomid[" + RELATIONSHIP_PLBOM_CHANGE + "].id");
							DomainRelationship.setType(context,connId,RELATIONSHIP_PLBOM_HISTORY);
							DomainRelationship.setType(context,plbom_Change,RELATIONSHIP_PLBOM_CHANGE_HISTORY);
						}else{
							StringList plbomChangeIds = new StringList();
							RelToRelUtil relToRelUtil = new RelToRelUtil();
							relToRelUtil.setName(connId);
							plbomChangeIds = relToRelUtil.getTomids(context, connId);
							for(int j=0;plbomChangeIds.size()>j;j++){
								String plbomChangeRelId = (String) plbomChangeIds.get(j);
								DomainRelationship plbomChangeRel = new DomainRelationship(plbomChangeRelId);
								String attribute = plbomChangeRel.getAttributeValue(context, ATTRIBUTE_BOM_OPERATION);
								if("Add".equalsIgnoreCase(attribute)){
									addPrerequisite(context, connId, domCOObj.getId(context), RELATIONSHIP_PLBOM_CHANGE);
								}
							}
							connectMecoToPlanningMBOMPending(context, connId, domCOObj, "Remove");
							if(affectedPlantsList != null && !affectedPlantsList.contains(partialConnPathNode)){
								affectedPlantsList.addElement(partialConnPathNode);
							}
						}	
				}
			}
			MapList relsEBOM = domEBOMObject.getRelatedObjects(context,CONSUMPTION_VIEW_RELS, DomainConstants.TYPE_PART, busSelect, relSelect, false, true, (short) 1,objectWhereClause, relationshipWhereClause, 0);
			StringList relationshipIdToBeDeleted = new StringList();
			for(int i=0;i<relsEBOM.size();i++){
				String plbomRelId = (String) ((Map)relsEBOM.get(i)).get("id[connection]");
				String effExpression =_oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(plbomRelId).getRelEffectivity();
				String physicalIdOfOldConn = (String) roolPhysicalIdVsEffectivity.get(effExpression);
				StringList pathValues = (StringList) roolEffVsConnIdMap.get(effExpression);
				DomainRelationship.disconnect(context, plbomRelId);
				updateRelsOnPLBOMUpdateInRemoveCase(context, domEBOMObject, plbomRelId, effExpression, physicalIdOfOldConn, pathValues);
			}
	    }

	    public void plbomUpdateModCase(Context context, DomainObject domObjEBOMParent, String childObjectId,String usageRelId, String ebomID, Map attributesMap, MapList ebomToRelsList) throws Exception
	    {
	    	/*
			 * In case of PLBOM update for Modify operation each matching PLBOM connection is replaced by a new one,
			 * the consumption path is updated and the consumption status is adjusted to the quantity change
			 * by setConsumptionStatusOnQuantityUpdate.
			 */
	    	String connectionIdOfChild;
            Map oldAttributesMap = new HashMap();
            Map rel ;

            PLBOMRelData.PLBOMRelDataObject oPLBOMRelDataObjectForthisRel;
	    	for(int i=0;i<ebomToRelsList.size();i++){
	    		rel = (Map)ebomToRelsList.get(i);
	    		connectionIdOfChild=(String) rel.get("id[connection]");
	    		//get object of connectionId from _oPLBOMRelDataObjectsMap;
	    		oPLBOMRelDataObjectForthisRel = _oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(connectionIdOfChild);
	    		String  newRelashionShipId = createAndConnectNewRelationShipForPLBOMUpdate(context, domObjEBOMParent, childObjectId,attributesMap,oPLBOMRelDataObjectForthisRel, "MOD",false);
		    	DomainRelationship ridRel = new DomainRelationship(newRelashionShipId);
	        	// adding newly created ridRel in path
				StringBuffer connectBLCommand = new StringBuffer();
				connectBLCommand.append("add connection $1 fromrel $2 torel $3 select $4");
				String[] inputParametersConn = new String[]{MBOMConstants.RELATIONSHIP_BOM_LINK,usageRelId,ridRel.toString(),"id"};
				MqlUtil.mqlCommand(context,connectBLCommand.toString(),inputParametersConn);
	        	if(isConsumptionDataApplied(context, connectionIdOfChild)) {
	           		new PathUtil().updatePathSchema(context, new DomainObject(ebomID), domObjEBOMParent, connectionIdOfChild, newRelashionShipId, "addChild",isRootEndItemRevise);
	        	}
             // Changes for consumption Status Update for Quantity Update
	        	setConsumptionStatusOnQuantityUpdate(context, oPLBOMRelDataObjectForthisRel.getAttributesMap(),attributesMap,connectionIdOfChild,newRelashionShipId,false);
	    		DomainRelationship.disconnect(context, connectionIdOfChild);

	    	}
	    }

	    public void plbomUpdateReplaceCase(Context context,DomainObject domObjEBOMParent, String childObjectId, String relationshipWhereClause, String usageRelId, String ebomID,Map attributesMap, StringList processedItemList, StringList affectedPlantsList, boolean isUpdate)throws Exception
	    {
	    	DomainObject domObjEBOMPrevRev = new DomainObject(ebomID);
	    	StringList busSelect = new StringList(4); 
	    	busSelect.addElement("id");
	    	busSelect.addElement("policy");
	    	StringList relSelect = new StringList(4);
	    	 relSelect.addElement("from");
	    	 relSelect.addElement("id[connection]");
	    	 relSelect.addElement("attribute[" + ATTRIBUTE_REQUESTED_CHANGE + "]");
	    	 relSelect.addElement("type[connection]");
	    	 MapList relAddedDetailsList = new MapList();
	    	 String relId = "";
	    	 String replacedChildId = "";
	    	 String objectWhereClause = "policy == \""	+ POLICY_EC_PART + "\"";
	        MapList busecChildObjectList = domObjEBOMParent.getRelatedObjects(context,
					CONSUMPTION_VIEW_RELS, // relationship pattern
					DomainConstants.TYPE_PART,	//	object pattern
	                busSelect, // object selects
	                relSelect, // relationship selects
		            false,       // to direction
		            true,        // from direction
		            (short) 1,  // recursion level
		            objectWhereClause, // object where clause
		            relationshipWhereClause); // relationship where clause

	        for(int j = 0;j<busecChildObjectList.size();j++){
	        	Map busecChildObjectListItr = (Map) busecChildObjectList.get(j);
	        	relId  = (String) busecChildObjectListItr.get("id[connection]");
	        	replacedChildId  = (String) busecChildObjectListItr.get("id");
	        	PLBOMRelData.PLBOMRelDataObject plbomRelDataObject = _oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(relId);
        		String plbomid  = createAndConnectNewRelationShipForPLBOMUpdate(context, domObjEBOMParent, childObjectId,attributesMap,plbomRelDataObject, "MOD",false);
        		DomainRelationship ridRel = new DomainRelationship(plbomid);
        		Map consumptionData =  setConsumptionStatusInCaseOfReplace(context, plbomRelDataObject.getAttributesMap(), attributesMap, relId, plbomid);
				// adding newly created ridRel in path
			    StringBuffer connectBLCommand = new StringBuffer();
				connectBLCommand.append("add connection $1 fromrel $2 torel $3 select $4");
				String[] inputParameterusageConn = new String[]{MBOMConstants.RELATIONSHIP_BOM_LINK,usageRelId,ridRel.toString(),"id"};
				MqlUtil.mqlCommand(context,connectBLCommand.toString(),inputParameterusageConn);
				Map relAddedDetails = new HashMap();
				relAddedDetails.put("sOldPLBOMConn", relId);
				relAddedDetails.put("sNewPLBOMConn", plbomid);
				relAddedDetails.put("mOldPLBOMConnAttrs", plbomRelDataObject.getAttributesMap());
				relAddedDetails.put("mNewPLBOMConnAttrs", ridRel.getAttributeMap(context));
				relAddedDetailsList.add(relAddedDetails);
				String endItem = new DomainObject(childObjectId).getInfo(context, SELECT_END_ITEM);
	            if(!("Yes").equalsIgnoreCase(endItem))
	            {
	            	PLBOMRelData plbomRelDetails  = new PLBOMRelData();
	            	plbomRelDetails.getPLBOMRelDataObject(context, plbomid, plbomRelDataObject.getRelType(), childObjectId, plbomRelDataObject.getFromObjectPolicy(),plbomRelDataObject.getRelEffectivity(), "", plbomRelDataObject.getMECOsAndBomOperationMap(),consumptionData,attributesMap);
	            	recursePlanningMBOMCreation(context, childObjectId,new StringList(),processedItemList,isUpdate,affectedPlantsList,plbomRelDetails.getPLBOMParentRelDataObjectsList());
	            }
	        }

	       	MapList fromRelsEBOM = new DomainObject(ebomID).getRelatedObjects(context,
					RELATIONSHIP_EBOM, // relationship pattern
					DomainConstants.TYPE_PART,
					busSelect, // object selects
		            relSelect, // relationship selects
		            false,       // to direction
		            true,        // from direction
		            (short) 1,  // recursion level
		            "", // object where clause
		            relationshipWhereClause); // relationship where clause

	       	Map fromEBOMDetail = null;
	       	if(fromRelsEBOM.size()!=0){
	       		fromEBOMDetail = (Map)fromRelsEBOM.get(0);
	       	}
	       	StringList partialConnectionPath = getWhereUsedForConsumption(context, fromEBOMDetail);
	        StringList delConnInfoAndItsChildSibling = new StringList();
	       	String partialConnPathNode = "";
			for(int i=0;i<partialConnectionPath.size();i++){
				String partial_connection = (String) partialConnectionPath.get(i);
				DomainRelationship newConn = new DomainRelationship(partial_connection);
			    StringList relSelects = new StringList(1);
				relSelects.addElement("id");
				relSelects.addElement("from.id");
				relSelects.addElement("to.id");
				relSelects.addElement("type[connection]");
				relSelects.addElement("tomid[" + RELATIONSHIP_PLBOM_CHANGE + "].id");
			    Map delConnInfo = (Map) DomainRelationship.getInfo(context,new String[]{partial_connection},relSelects).get(0);
			    partialConnPathNode =(String) delConnInfo.get("from.id");
			    if(partialConnPathNode==null || "".equals(partialConnPathNode)){
			    	continue;
			    }
				String policyName = DomainObject.newInstance(context, partialConnPathNode).getInfo(context, "policy");
				if(!partialConnPathNode.equals(ebomID) && !policyName.equals(DomainConstants.POLICY_EC_PART)){
					if(isParentPartReplaced(context,replacedChildId,(String) delConnInfo.get("to.id"))){
						if(((String) delConnInfo.get("type[connection]")).equals(RELATIONSHIP_PLBOM)){
							connectMecoToPlanningMBOMPending(context, partial_connection, domCOObj,"Remove");
						}else if(((String) delConnInfo.get("type[connection]")).equals(RELATIONSHIP_PLBOM_PENDING)){
							delConnInfoAndItsChildSibling.addElement(partial_connection);
							DomainRelationship.setType(context, (String) delConnInfo.get("tomid[" + RELATIONSHIP_PLBOM_CHANGE + "].id"), RELATIONSHIP_PLBOM_CHANGE_HISTORY);
						}
								
					}else{	
						createAndConnectNewRelationShipForPLBOMUpdate(context, partialConnPathNode, childObjectId, delConnInfo, delConnInfoAndItsChildSibling);
					}
					if(affectedPlantsList != null && !affectedPlantsList.contains(partialConnPathNode)){
						affectedPlantsList.addElement(partialConnPathNode);
					}
				}
			}
			for(int re=0;re<relAddedDetailsList.size();re++){
				Map relDetails  = (Map) relAddedDetailsList.get(re);
				 new PathUtil().updatePathSchema(context, domObjEBOMPrevRev, domObjEBOMParent, (String) relDetails.get("sOldPLBOMConn"), (String) relDetails.get("sNewPLBOMConn"), "addReplace",isRootEndItemRevise);
				 updateRelsOnPLBOMUpdateInReplaceCase(context, (Map) relDetails.get("mOldPLBOMConnAttrs"), (Map) relDetails.get("mNewPLBOMConnAttrs"), (String)relDetails.get("sOldPLBOMConn"), (String)relDetails.get("sNewPLBOMConn"));
				 DomainRelationship.disconnect(context, (String)relDetails.get("sOldPLBOMConn"));
			}
			for(int ew=0; ew < delConnInfoAndItsChildSibling.size(); ew++){
				DomainRelationship.setType(context, (String) delConnInfoAndItsChildSibling.get(ew),RELATIONSHIP_PLBOM_HISTORY);
			}
	    }
	   
		public StringList getPLBOMUsagePath(Context context, String physicalId) throws Exception {
			StringList usageList = new StringList();
			if(!mbomUtil.isNullOrEmpty(physicalId)){
				PathUtil pathUtil = new PathUtil();
				usageList = pathUtil.getPathOwner(context, "PLBOMUsage", "containing", "eService Production",new StringList(physicalId));
			}
			return usageList;
		}
	    
	    public void addMFGParts(StringList affectedPlantsList){
	    	HashMap oPLBOMRelDataObjectsList = _oPLBOMRelDataObjectsMap.getPLBOMParentRelDataObjectsList();
	    	Set<String> keyitr = oPLBOMRelDataObjectsList.keySet();
	    	Iterator ritr = keyitr.iterator();
	    	while(ritr.hasNext()){
	    		String id = (String) ritr.next();
	    		PLBOMRelData.PLBOMRelDataObject object = (PLBOMRelData.PLBOMRelDataObject) oPLBOMRelDataObjectsList.get(id);
	    		if(object.getFromObjectPolicy().equals(POLICY_MANUFACTURING_PART)){
	    			String fromObjectId = object.getFromObjectId();
	    			if(affectedPlantsList != null && !affectedPlantsList.contains(fromObjectId)){
	    				affectedPlantsList.addElement(fromObjectId);
	    			}
	    		}
	    	}
	    }
	    
		public HashMap getMECOsConnectedToRel(Object fromObject, Object attrObject){
	    	
			HashMap objectMap = new HashMap();
	    	if(fromObject != null && attrObject != null){
	    		if(fromObject instanceof String){
	    			String plbomChange =(String) fromObject; 
	    			objectMap.put((String)attrObject, new StringList(plbomChange));
	    		}else if(fromObject instanceof StringList){
	    		StringList fromPlbomChangeList = (StringList) fromObject;
	    			StringList bomAttrList = (StringList) attrObject;
	    			StringList tomids = null;
	    	    	StringList toAttrValues = null;
	    	    	StringList plbomAddMECOIdList = new StringList();
	    	    	StringList plbomRemoveMECOIdList = new StringList();
	    	    	for(int i=0;i<fromPlbomChangeList.size();i++){
	    	    		String plbomChange = (String) fromPlbomChangeList.get(i);
	    	    		String bomAttr = (String) bomAttrList.get(i);
	    	    		if(bomAttr.equals("Add") && !plbomAddMECOIdList.contains(plbomChange)){
	    	    			plbomAddMECOIdList.addElement(plbomChange);
	    	    		}else if(bomAttr.equals("Remove") && !plbomRemoveMECOIdList.contains(plbomChange)){
	    	    			plbomRemoveMECOIdList.addElement(plbomChange);
	    	    		}
	    	    	}
	    	    	objectMap.put("Add", plbomAddMECOIdList);
	    			objectMap.put("Remove", plbomRemoveMECOIdList);

	    		}
	    	}
	    	return objectMap;
	    }
		
		public HashMap getToMidsAndRelTypeMap(Map map){
			HashMap objectMap = new HashMap();
			if(map==null){
				return objectMap;
			}
			String bomLinkId =(String) map.get("tomid["+RELATIONSHIP_BOM_LINK+"].id");
			if(bomLinkId!=null){
				objectMap.put(RELATIONSHIP_BOM_LINK, bomLinkId);
			}
			Object tomids = map.get("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].id");
	    	if(tomids instanceof String){
	    		String tomid = (String) tomids;
	    		objectMap.put(RELATIONSHIP_PLBOM_CHANGE, new StringList(tomid)); 
	    	}else if(tomids instanceof StringList){
	    		objectMap.put(RELATIONSHIP_PLBOM_CHANGE, (StringList)tomids); 
	    	}
			return objectMap;
		}
	    
	    public void connectMecoToPlanningMBOMPending (Context context,String mfgPlanConnId, HashMap mecosAndBomOperationMap, boolean isOldRemoveView)throws Exception
		{
	    	if(mecosAndBomOperationMap != null && !mbomUtil.isNullOrEmpty(mfgPlanConnId)){
	    		String mecoId = "";
	    		if(mecosAndBomOperationMap.get("Add") != null && !((StringList)mecosAndBomOperationMap.get("Add")).isEmpty()){
	    			StringList stringList = (StringList)mecosAndBomOperationMap.get("Add");
	    			for(int i=0;i<stringList.size();i++){
	    				mecoId = (String) stringList.get(i);
	    				StringBuffer connectCommand = new StringBuffer();
						connectCommand.append("add connection $1 from $2 torel $3 select $4");
						String[] inputParameters = new String[]{RELATIONSHIP_PLBOM_CHANGE,mecoId,mfgPlanConnId,"id"};
						String relPLBOMChange = MqlUtil.mqlCommand(context,connectCommand.toString(), inputParameters);
						relPLBOMChange = relPLBOMChange.split("= ")[1];
						DomainRelationship.setAttributeValue(context, relPLBOMChange, ATTRIBUTE_BOM_OPERATION, "Add");
	    			}
	    		}
				if(isOldRemoveView){
		    		if(mecosAndBomOperationMap.get("Remove") != null && !((StringList)mecosAndBomOperationMap.get("Remove")).isEmpty()){
		    			StringList stringList = (StringList)mecosAndBomOperationMap.get("Remove");
		    			for(int j=0;j<stringList.size();j++){
		    				mecoId = (String) stringList.get(j);
		    				StringBuffer connectCommand = new StringBuffer();
							connectCommand.append("add connection $1 from $2 torel $3 select $4");
							String[] inputParameters = new String[]{RELATIONSHIP_PLBOM_CHANGE,mecoId,mfgPlanConnId,"id"};
							String relPLBOMChange = MqlUtil.mqlCommand(context,connectCommand.toString(), inputParameters);
							relPLBOMChange = relPLBOMChange.split("= ")[1];
							DomainRelationship.setAttributeValue(context, relPLBOMChange, ATTRIBUTE_BOM_OPERATION, "Remove");
		    			}
		    		}
				}
	    	}
		}
	    
	    
	    private static StringList getValueInStrList(Map map, String key) {
			Object value = map.get(key);
			if (value == null) {
				return new StringList(0);
			} else if (value instanceof String) {
				return FrameworkUtil.split((String) value, "\u0007");
			}
			return (StringList) value;
		}
	    
	    private void updateEffectivityRecursively(Context context,String mpPartId,String effExpression) throws Exception {
	   		String STRING_TOMID_MID_BOM_LINK = "frommid[" + DomainConstants.RELATIONSHIP_BOM_LINK + "].torel.id";
	  		String STRING_TO_ID_PLBOM_PENDING = "to[" + PLBOMConstants.REL_PLBOM_PENDING + "].from.id";
			String STRING_ATTRIBUTE_PLANNINGREQUIRED = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_PlanningRequired") + "]";
			StringList bussSelectList = new StringList(3);
			bussSelectList.addElement("id");
			bussSelectList.addElement(STRING_ATTRIBUTE_PLANNINGREQUIRED);
			bussSelectList.addElement(STRING_TO_ID_PLBOM_PENDING);
			StringList relSelectList = new StringList(2);
			relSelectList.addElement("id[connection]");
			relSelectList.addElement(STRING_TOMID_MID_BOM_LINK);
			DomainObject mp = DomainObject.newInstance(context, mpPartId);
			MapList ebomChildList = mp.getRelatedObjects(context,DomainConstants.RELATIONSHIP_EBOM, DomainConstants.TYPE_PART, bussSelectList, relSelectList, false, true, (short) 1, null, null, null, null, null);
			for(Iterator eit = ebomChildList.iterator();eit.hasNext();){
				Map ebomRel = (Map) eit.next();
				String planningRequired = (String) ebomRel.get(STRING_ATTRIBUTE_PLANNINGREQUIRED);
				if(!"Yes".equals(planningRequired)){
					String ebomChildId = (String) ebomRel.get("id");
					updateEffectivityRecursively(context,ebomChildId,effExpression);
				}
				setEffectivityForPLBOM(context,mpPartId,ebomRel,effExpression);
			}
		}
	    
	   	private void setEffectivityForPLBOM(Context context,String mpPartId, Map ebomChildRel, String effExpression) throws Exception {
	   		String plbompendingId = null;
	   		String ebomChildId = (String) ebomChildRel.get("id[connection]");
	   		String ebomChildPartId = (String) ebomChildRel.get("id");
	   		String STRING_TOMID_MID_BOM_LINK = "frommid[" + DomainConstants.RELATIONSHIP_BOM_LINK + "].torel.id";
			String STRING_TOMID_ID_PLBOM_CHANGE = "tomid["+ MBOMConstants.RELATIONSHIP_PLBOM_CHANGE + "].id";
			String STRING_ATTRIBUTE_CONSUMPTION_STATUS = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_ConsumptionStatus") + "]";
			StringList relSelectList1 = getValueInStrList(ebomChildRel, STRING_TOMID_MID_BOM_LINK);
			StringList objSelectList = new StringList(3);
			objSelectList.addElement("name[connection]");
			objSelectList.addElement(STRING_ATTRIBUTE_CONSUMPTION_STATUS);
			objSelectList.addElement(STRING_TOMID_ID_PLBOM_CHANGE);
			MapList mplbomlist = DomainRelationship.getInfo(context,
					(String[]) (String[]) relSelectList1.toArray(new String[0]),
					objSelectList);
			boolean alreadyExistsRel = false;
			for (int pl = 0; pl < mplbomlist.size(); pl++) {
					Map mplbom = (Map) mplbomlist.get(pl);
					if (getValueInStrList(mplbom, STRING_TOMID_ID_PLBOM_CHANGE).size()<2) {
					//will be 0 or 1
						String plbomId = (String) relSelectList1.get(pl);
						String plbomName = (String) mplbom.get("name[connection]");
						String consumptionStatus = (String) mplbom.get(STRING_ATTRIBUTE_CONSUMPTION_STATUS);
						if("".equals(consumptionStatus)){
							alreadyExistsRel = true;
							PLBOMEffectivity ior = new PLBOMEffectivity();
							StringList effToBeSet = new StringList(effExpression);
							ior.updateMfgPlanEffectivity(context, plbomId, effToBeSet,true); 
							break;
						}
					}
			}	
			if(!alreadyExistsRel) {
				DomainObject toObject = DomainObject.newInstance(context, ebomChildPartId);
				plbompendingId = DomainRelationship.connect(context, DomainObject.newInstance(context, mpPartId), PLBOMConstants.REL_PLBOM_PENDING, toObject).toString();
       			new DomainRelationship(plbompendingId).setAttributeValues(context, new DomainRelationship(ebomChildId).getAttributeMap(context));
       			MqlUtil.mqlCommand(context,"add connection $1 fromrel $2 torel $3",new String[]{PLBOMConstants.REL_BOM_LINK, ebomChildId, plbompendingId}); 
       			/*setting manufacturing plan to PlBOM-PlBOM pending and effectivity*/
				if(addingNewMPLatestMECOId==null){
					addingNewMPLatestMECOId = FrameworkUtil.autoName(context, "type_MECO","policy_MECO");
					if(MBOMUtil.isNotEmptyString(sRME)){
						DomainObject moplObj = DomainObject.newInstance(context, addingNewMPLatestMECOId);
						moplObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, sRME); 
						moplObj.setOwner(context, sRME);
					}
				}
				connectMecoToPlanningMBOMPending (context, plbompendingId, DomainObject.newInstance(context, addingNewMPLatestMECOId),"Add");
		    	PLBOMEffectivity ior = new PLBOMEffectivity();
				StringList effToBeSet = new StringList(effExpression);
				ior.updateMfgPlanEffectivity(context, plbompendingId, effToBeSet,false);
			}	
		}
	   	public void updateEffectivityOnAddingNewMP(Context context, String mPlanId, String effExpression) throws Exception {
	   		String STRING_TOMID_ID_PLBOM_CHANGE = "tomid["+ MBOMConstants.RELATIONSHIP_PLBOM_CHANGE + "].from.id";
	   		String STRING_TOMID_BOM_OPERATION = "tomid["+ MBOMConstants.RELATIONSHIP_PLBOM_CHANGE + "].attribute["+ATTRIBUTE_BOM_OPERATION+"].value";
	   		StringList objSelectList = new StringList(1);
			objSelectList.addElement(STRING_TOMID_ID_PLBOM_CHANGE);
			objSelectList.addElement(STRING_TOMID_BOM_OPERATION);
			MapList masterPLBOMList = DomainObject.newInstance(context,mPlanId).getRelatedObjects(context, MBOMConstants.RELATIONSHIP_PLBOM_PENDING, 
					                                              DomainConstants.TYPE_PART,
					                                              null,
					                                              objSelectList,
					                                              false, true, (short) 0, null, null, null, null,
					                                              null);
	        for (int i = 0, n = masterPLBOMList.size(); i < n; i++) {
	            Map mgb = (Map) masterPLBOMList.get(i);
	            StringList melist = getValueInStrList(mgb, STRING_TOMID_ID_PLBOM_CHANGE);
	            StringList bomOperationList = getValueInStrList(mgb, STRING_TOMID_BOM_OPERATION);
	            if(melist.size()==1){
	            	addingNewMPLatestMECOId=(String)melist.get(0);
	            }else if(melist.size()>1){
	            	if("Remove".equals(bomOperationList.get(0))){
	            		addingNewMPLatestMECOId=(String)melist.get(0);
		            }else{
		            	addingNewMPLatestMECOId=(String)melist.get(1);
		          }
	            	break;
	            }
	       	}
	   		String STRING_TO_ATTR_RMECO ="to["+ DomainConstants.RELATIONSHIP_AFFECTED_ITEM +"].from.attribute[" + ATTRIBUTE_RESPONSIBLE_MANUFACTURING_ENGINEER + "]"; 
	   		StringList newParentsRMEList = DomainObject.newInstance(context,mPlanId).getInfoList(context, STRING_TO_ATTR_RMECO);
	   		if(newParentsRMEList!=null && newParentsRMEList.size()>0){
	   			sRME = (String) newParentsRMEList.get(0);
	   		}
	   		updateEffectivityRecursively(context,mPlanId,effExpression);
	   		addingNewMPLatestMECOId=null;
	    }
	    
	    public boolean isSyntheticPart(Context context, String partId) throws Exception{
	    	DomainObject part = DomainObject.newInstance(context, partId);
	    	String type = part.getInfo(context, "type");
	    	if(MBOMConstants.TYPE_SYNTHETIC_PART.equalsIgnoreCase(type)){
	    		return true;
	    	}else{
	    	return false;
	    	}
	    }

	    /**
	     * This method updates the PLBOM of the new revisions of the affected items.
	     * @param context
	     * @param ecoId - changeObjId
	     * @param mapList - Affected Items
	     * @return int
	     * @throws Exception
	     */
public int updatePLBOMonEBOMRevisions(Context context, String ecoId, MapList mapList) throws Exception{
	try{
		// sort the affected items according to the EBOM tree structure
		MapList affectedItemsItemsList = getAffectedItemsInSortedOrder(mapList);
		Iterator listItr =  affectedItemsItemsList.listIterator();
		String newChildObjectId = null;
	    String oldChildObjectId = null;
	    String endItem = null;
	    String isPlanningReq = null;
		Map childObjectListItr = null;

		   createMECOForPLBOMUpdate(context,ecoId,"");
           StringList pathIdList = new StringList();
           HashMap autherPlantConnec = new HashMap();

           while(listItr.hasNext())
		   {
        	    childObjectListItr = (Map) listItr.next();
        		newChildObjectId =   (String) childObjectListItr.get("id");
        		oldChildObjectId =   (String) childObjectListItr.get("previous.id");
        		endItem = (String) childObjectListItr.get("attribute["+MBOMConstants.ATTRIBUTE_END_ITEM+"]");
        		isPlanningReq = (String) childObjectListItr.get(MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);	
        		// clear the map.
        		_oPLBOMRelDataObjectsMap.clear();
        		
        		//connect new rev to its parents including new rev to plbom/plbom pending relationships for its children
        		isRootEndItemRevise = connectNewRevToParentsAndAddMECO(context,newChildObjectId, oldChildObjectId);
        		
        		if(!endItem.equalsIgnoreCase("Yes") || !isPlanningReq.equalsIgnoreCase("No")){
        			//replicate PLBOm relationships
        			replicatePLBOMRelsToNewRevision(context,newChildObjectId,oldChildObjectId);

        			// update plbomrel
        			updatePlanningMBOMForEBOM(context, newChildObjectId,pathIdList);
        		}
        		if(endItem.equalsIgnoreCase("Yes") && isPlanningReq.equalsIgnoreCase("Yes")){
        			autherPlantConnec.put(newChildObjectId, _oPLBOMRelDataObjectsMap.getPLBOMRelDataObjectForThisRel(newChildObjectId));
        		}
        		String nextPartRevId = MBOMUtil.getNextPartRevisionId(context, newChildObjectId);
                if(UIUtil.isNotNullAndNotEmpty(nextPartRevId)){
                	updateAllMfgPlansStatus(context,nextPartRevId, "Current");
                }
		   }
            	Iterator autherPlantItr =   autherPlantConnec.keySet().iterator();
            	while(autherPlantItr.hasNext()){
             		String oldChild =   (String) autherPlantItr.next();
             		PLBOMRelData.PLBOMRelDataObject plbomRelDataObject=(PLBOMRelData.PLBOMRelDataObject) autherPlantConnec.get(oldChild);
             		connectPartAndMECO(context,oldChild,new DomainObject(plbomRelDataObject.getAddMECOId()), "For Update");
            	}

           StringList childsConnetedToMeco = domCOObj.getInfoList(context,"from["+MBOMConstants.RELATIONSHIP_PLBOM_CHANGE+"].id");
           if(childsConnetedToMeco.size() !=0){

        	// if MECO Connected to any childs connect CO to Parts.
            	StringList addedConIds = mbomUtil.getStringListFromMapList(affectedItemsItemsList, "id");
               	for(int i=0;i<pathIdList.size();i++){
            		String affectedChild = (String)pathIdList.get(i);
            		if(!addedConIds.contains(affectedChild)){
            			addedConIds.addElement(affectedChild);
            		}
            	}
               	connectPartAndMECO(context,addedConIds, domCOObj, "For Update");

	    }else{
	    	// if MECO is not connected to any PLBOM's then delete MECO.
	    	domCOObj.deleteObject(context);
	    }
	    return 0;
	}catch(FrameworkException Ex){
		throw Ex;
	}
}

public void replicatePLBOMRelsToNewRevision(Context context,String ebomNewRevID, String ebomOldRevID) throws Exception
{
	try{
		ContextUtil.pushContext(context);
		StringList busSelect = new StringList(1);
		busSelect.addElement("id");
		//Added policy for effectivity added to connection..
		busSelect.addElement("policy");

		StringList relationshipSelect = new StringList(4);
		relationshipSelect.addElement("id[connection]");
		relationshipSelect.addElement("id[connection]");
		relationshipSelect.addElement("type[connection]");
		relationshipSelect.addElement("frommid["+MBOMConstants.RELATIONSHIP_BOM_LINK+"]");

		relationshipSelect.addElement("tomid.id");
		relationshipSelect.addElement("tomid.type");
		
		relationshipSelect.addElement("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].from.id");
		relationshipSelect.addElement("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].from.current");
		relationshipSelect.addElement("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].attribute["+ATTRIBUTE_BOM_OPERATION+"].value");
		MapList relationshipList=new MapList();
		DomainObject domOBJEBOMLastRev = DomainObject.newInstance(context, ebomOldRevID);
		DomainObject domOBJEBOMNewRev = DomainObject.newInstance(context, ebomNewRevID);
		Map attributesMap = null;
		DomainObject childPartObject = null;
		DomainRelationship domRelObject = null;
		RelToRelUtil relToObj = new RelToRelUtil();
		boolean isConsumptionDataApplied = false;
		//get the PLBOM children of the old revision
			 relationshipList = domOBJEBOMLastRev.getRelatedObjects(context, 
                     CONSUMPTION_VIEW_RELS,                 //relationship
                     "*",               //object type
                     busSelect,                      //object select
                     relationshipSelect,                     //relationship select
                     false,                     //to direction
                     true,                    //from direction
                     (short) 1,                        //object level
                     "", //object where clause
                     "");
		
		Iterator itr = (relationshipList.iterator());
		while(itr.hasNext())
		{
			Map tempMap = (Map) itr.next();
			
			String newRevisionChildObjectId = (String) tempMap.get("id");
			String newRevisionChildRelId = (String) tempMap.get("id[connection]");
			String newRevisionChildRelType = (String) tempMap.get("type[connection]");

			childPartObject  = new DomainObject(newRevisionChildObjectId);
			attributesMap = new DomainRelationship(newRevisionChildRelId).getAttributeMap(context);
			
			domRelObject = DomainRelationship.connect(context,domOBJEBOMNewRev,newRevisionChildRelType,childPartObject);
			String newConnectionId = domRelObject.getName();
			isConsumptionDataApplied = isConsumptionDataApplied(context, newRevisionChildRelId);
			if(isConsumptionDataApplied){
				applyConsumptionData(context, newConnectionId);
			}
			//getting effectivity from the old connection
			String effectiExpression = setEffectivityFromParent(context,newRevisionChildRelId,newConnectionId);
			domRelObject.setAttributeValues(context, attributesMap);
			HashMap mecosAndBomOperationMap = getMECOsConnectedToRel(tempMap.get("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].from.id"), tempMap.get("tomid["+RELATIONSHIP_PLBOM_CHANGE+"].attribute["+ATTRIBUTE_BOM_OPERATION+"].value"));

			connectMecoToPlanningMBOMPending(context, newConnectionId, mecosAndBomOperationMap,true);
			HashMap toMidsAndRelTypeMap = getToMidsAndRelTypeMap(tempMap);
			if(toMidsAndRelTypeMap.get(RELATIONSHIP_BOM_LINK)!=null)
			{
				if(toMidsAndRelTypeMap.get(RELATIONSHIP_BOM_LINK)!=null)
				{
					addBOMLink(context, domOBJEBOMNewRev, newRevisionChildObjectId, attributesMap, newConnectionId,false,(String) toMidsAndRelTypeMap.get(RELATIONSHIP_BOM_LINK));
				}else{
					addBOMLink(context, domOBJEBOMNewRev, newRevisionChildObjectId, attributesMap, newConnectionId,false,null);
				}
			}
			_oPLBOMRelDataObjectsMap.addPLBOMChildRelDataObject(context, newConnectionId, newRevisionChildRelType, newRevisionChildObjectId, (String) tempMap.get("policy"), effectiExpression, newRevisionChildRelId, mecosAndBomOperationMap, attributesMap);
			// check for consumption data
			if(isConsumptionDataApplied){
				new PathUtil().updatePathSchema(context, domOBJEBOMLastRev, domOBJEBOMNewRev, newRevisionChildRelId, newConnectionId, "addChild",isRootEndItemRevise);
			}
		}
		ContextUtil.popContext(context);
	}catch(FrameworkException Ex){
		ContextUtil.popContext(context);
		throw Ex;
	}
}
public static int checkLicenseForPLBOMGeneration(Context context, String changeObjectId) throws Exception {

	String selWhereEndItem = MBOMConstants.SELECT_END_ITEM+" == Yes && "+MBOMConstants.SELECT_PLANNING_REQUIRED+" == Yes";
	DomainObject changeObjectEQV;
	changeObjectEQV=new DomainObject(changeObjectId);
	StringList objectSelects = new StringList();
	objectSelects.add ("id");
    StringList relSelects = new StringList();
    relSelects.add ("id[connection]");
	Pattern relFromTypePattern = new Pattern(MBOMConstants.RELATIONSHIP_AFFECTED_ITEM);
	if((changeObjectEQV.getInfo(context, "type").equalsIgnoreCase(ChangeConstants.TYPE_CHANGE_ACTION))){
		relFromTypePattern = new Pattern(ChangeConstants.RELATIONSHIP_CHANGE_AFFECTED_ITEM);
		}
		MapList mlRelObjList = changeObjectEQV.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_AFFECTED_ITEM, TYPE_PART, objectSelects, relSelects, 
		false, true, Short.parseShort("0"), selWhereEndItem, null,0);

    if((mlRelObjList.size() >0 )){

      try{

	      ComponentsUtil.checkLicenseReserved(context, "ENO_MFG_TP");

	    }catch(Exception e){
	    	   throw new FrameworkException(e.getMessage());
	    }
    }
        return (0);
}

	public MapList getAffectedEndItemPartInfoForRevise(Context context,DomainObject domChangeObject)throws Exception {
		MapList mapList = new MapList();
		MapList newMapList = new MapList();
		StringList objSelects = new StringList();
		objSelects.addElement("id");      //Part Object ID
		objSelects.addElement("name");      //Part Object name
		objSelects.addElement("type");
		objSelects.addElement("revision");
		objSelects.addElement("previous");
		objSelects.addElement("previous.id");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_PENDING+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_HISTORY+"]");
		objSelects.addElement("previous.relationship["+RELATIONSHIP_PLBOM_CONSUMED+"]");
		objSelects.addElement("previous.to["+RELATIONSHIP_EBOM+"].from.id");
        objSelects.addElement("previous.to["+RELATIONSHIP_EBOM+"].from.attribute["+ATTRIBUTE_END_ITEM+"]");
        objSelects.addElement("previous.to["+RELATIONSHIP_EBOM+"].from.attribute["+ATTRIBUTE_PLANNING_REQUIRED+"]");
		objSelects.addElement("attribute["+ATTRIBUTE_END_ITEM+"]");
        objSelects.addElement(SELECT_ATTRIBUTE_PLANNING_REQUIRED);
        
		StringList relSelects = new StringList();
		relSelects.addElement("id[connection]");
		
		String relWhereClause= MBOMConstants.SELECT_ATTRIBUTE_REQUESTED_CHANGE + " == '"+"For Release"+"'";
		String relationshipPattern = DomainConstants.RELATIONSHIP_AFFECTED_ITEM;
		if((ChangeConstants.TYPE_CHANGE_ACTION).equalsIgnoreCase(domChangeObject.getInfo(context, "type"))){
			relationshipPattern = ChangeConstants.RELATIONSHIP_IMPLEMENTED_ITEM;
		}
		mapList  = domChangeObject.getRelatedObjects(context, relationshipPattern, TYPE_PART, objSelects, relSelects, false, true, (short) 1,"",relWhereClause,0);
		if(mapList.size() ==0){//if End item is not available then get it from parts.
			if((ChangeConstants.TYPE_CHANGE_ACTION).equalsIgnoreCase(domChangeObject.getInfo(context, "type"))){
				relationshipPattern = ChangeConstants.RELATIONSHIP_CHANGE_AFFECTED_ITEM;
			}
			mapList  = domChangeObject.getRelatedObjects(context, relationshipPattern, TYPE_PART, objSelects, relSelects, false, true, (short) 1,"",relWhereClause,0);
		}
		if(domChangeObject.getType(context).equalsIgnoreCase(MBOMConstants.TYPE_MECO)){
			// when MECO need to show Parts in For update State.
			newMapList = getAffectedEndItemPartInfoForUpdate(context,domChangeObject);
		}
		mapList.addAll(newMapList);
		return mapList;
	}

public boolean isPLBOMUpdateRequired(Map EBOMObj){
	boolean isUpdateRequired = false;
	String prevEBOM = "";
	String oldEBOMRevisionIsInPLBOMState = "";
	String oldEBOMRevisionIsInPLBOMPendingState = "";
	String oldEBOMRevisionIsInPLBOMHistoryState = "";
	String oldEBOMRevisionIsInPLBOMConsumedState = "";
	
	if (UIUtil.isNotNullAndNotEmpty((String) EBOMObj.get("previous"))){
		oldEBOMRevisionIsInPLBOMPendingState = (String) EBOMObj.get("previous.relationship["+MBOMConstants.RELATIONSHIP_PLBOM_PENDING+"]");
		oldEBOMRevisionIsInPLBOMState = (String) EBOMObj.get("previous.relationship["+MBOMConstants.RELATIONSHIP_PLBOM+"]");
		oldEBOMRevisionIsInPLBOMHistoryState = (String) EBOMObj.get("previous.relationship["+MBOMConstants.RELATIONSHIP_PLBOM_HISTORY+"]");
		oldEBOMRevisionIsInPLBOMConsumedState = (String) EBOMObj.get("previous.relationship["+MBOMConstants.RELATIONSHIP_PLBOM_CONSUMED+"]");
		if(oldEBOMRevisionIsInPLBOMPendingState.equalsIgnoreCase("True") || oldEBOMRevisionIsInPLBOMState.equalsIgnoreCase("True") || oldEBOMRevisionIsInPLBOMHistoryState.equalsIgnoreCase("True") || oldEBOMRevisionIsInPLBOMConsumedState.equalsIgnoreCase("True") ){
			isUpdateRequired = true;
		}
	}
	return isUpdateRequired;
	
}

/**
 * Checks the license for GMB
 */
public void checkGMBLicenseReserved( Context context)throws Exception
    {
    	String strErrorMBO  	=   "";
    	String strErrorGMB 		= 	"";
    	String strError 		=	"";
    	try
    	{
    		ComponentsUtil.checkLicenseReserved(context, "MBO");
    	}
    	catch (Exception e)
    	{
    		strErrorMBO = e.getMessage();
    	}
    	try
    	{
    		ComponentsUtil.checkLicenseReserved(context, "GMB");
    	}
    	catch (Exception e)
    	{
    		strErrorGMB = e.getMessage();
    	}

    	if( UIUtil.isNullOrEmpty(strErrorMBO) &&  UIUtil.isNotNullAndNotEmpty(strErrorGMB))
    	{
    		strError = strErrorGMB;
    	}
    	else if(  UIUtil.isNotNullAndNotEmpty(strErrorMBO))
    	{
    		strError = strErrorMBO;
    	}
    	else if( UIUtil.isNotNullAndNotEmpty(strErrorMBO)  &&  UIUtil.isNotNullAndNotEmpty(strErrorGMB)  )
    	{
    		strError = strErrorGMB;
    	}
    	
    	if( UIUtil.isNotNullAndNotEmpty(strError) )
    	{
    		throw new FrameworkException(strError) ;
    	}
    }
}
