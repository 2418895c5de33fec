package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 *  This class contains dataelements, common APIs, and recipes  for performing hierarchy 
 *  related tasks and navigation.
 *   
 */
          
public final class HierarchyHelper
{
    /**
     * Default constructor.
     */
    private HierarchyHelper() {} 

   /******************************
    * Static and final variables *
    ******************************/

    /**
     * All schema property names used herein.
     */
	
    private static final String TYPE_AGENT                  = "type_Agent";
    /**
     * These are symbolic schema names. Every use resolves them through
     * PropertyUtil.getSchemaProperty to the actual type or relationship name.
     */
    private static final String TYPE_BUYER_DESK             = "type_BuyerDesk";
    private static final String TYPE_PURCHASE_CLASS         = "type_PurchaseClass";
    private static final String TYPE_PRODUCTION_OFFICE      = "type_ProductionOffice";
    
    private static final String RELATINOSHIP_BUYS_FOR                            = "relationship_BuysFor"; 
    private static final String RELATIONSHIP_SOURCING_MEMBER                     = "relationship_SourcingMember";
    private static final String RELATIONSHIP_ASSIGNED_TO_BUYER_DESK              = "relationship_AssignedToBuyersDesk"; 
    private static final String RELATIONSHIP_PURCHASE_SUB_CLASS                  = "relationship_PurchaseSubclass";
    private static final String RELATIONSHIP_PRODUCTION_OFFICE                   = "relationship_ProductionOffice"; 
    private static final String RELATIONSHIP_CAPABILITY                          = "relationship_Capability";

    /**
     * Checks that the given value has the form of an object id.
     */
    private static boolean isObjectId(String objectId) {
        return objectId != null && objectId.matches(CommonPatterns.objectIdPattern());
    }

    /**
     * Returns the given value as a quoted string literal for a where clause.
     */
    private static String quote(String value) {
        // Backslashes are escaped before quotes, so the backslash put in front of a quote is not
        // doubled again. For example, a"b\c becomes "a\"b\\c".
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
    
    /**
     * Validates if the given object is of type Agent or Production Office
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    public static boolean isValidObjectID(Context context, String objectId) throws Exception{

    	// Only values matching the object id pattern reach the where clause below, because the id
    	// is inserted into it without escaping.
    	if (!isObjectId(objectId)) {
    		return false;
    	}
    	String whereClause = "id ==\"" + objectId + "\"";
    	StringList selList = new StringList();
    	selList.addElement(DomainConstants.SELECT_ID);
    	
    	// The types are given as a comma-separated list, so one query covers both Agent and
    	// Production Office.
    	MapList mapList = DomainObject.findObjects(context, //context
                PropertyUtil.getSchemaProperty(context,TYPE_AGENT) + "," + PropertyUtil.getSchemaProperty(context,TYPE_PRODUCTION_OFFICE), // types to include
                "*", // name pattern
                whereClause,// object where
                selList);
		// Any match means the id belongs to an object of one of those two types.
		if(mapList.size() > 0){
			return true;
		}
		return false;
    }
    
    /**
     * Returns the latest revisions of Agent, restricted to the given id if one is set.
     * Set contextObjectId to "" or null if you want all agents.
     * @param context
     * @param contextObjectId - id of the Agent to look for
     * @return list of Agent Map with "id", "name", "level", "type"
     * @throws Exception
     */
    public static MapList getAgent(Context context, String  contextObjectId) throws Exception{

    	String revision="";
		String whereClause= "";
		
		// Only the latest revision of each agent is returned.
		revision = "revision == last";

		// A null or empty id means no id filter. A non-empty id of the wrong form returns an empty
		// list rather than all agents.
		if (contextObjectId != null && contextObjectId.length() > 0) {
			if (!isObjectId(contextObjectId)) {
				return new MapList();
			}
			whereClause = "(" + revision + ") && (" + "id==\"" + contextObjectId
			+ "\")";
		} else{
			whereClause = revision;
		}
		
    	//Select create stringlist and add elements
    	StringList selList = new StringList();
    	selList.addElement(DomainObject.SELECT_ID);
    	selList.addElement(DomainObject.SELECT_NAME);
    	selList.addElement(DomainObject.SELECT_LEVEL);
    	selList.addElement(DomainObject.SELECT_TYPE);
    	
    	MapList mapList = DomainObject.findObjects(context, //context
                PropertyUtil.getSchemaProperty(context,TYPE_AGENT), // type to include
                "*", // name pattern
                whereClause,// object where
                selList);
		return mapList;
    }
    
    
    /**
     * Like the two-argument getAgent, but limited to Active objects. When a capability name is
     * given, it also keeps only agents with a Capability connection to an object of that name.
     */
    public static MapList getAgent(Context context, String  contextObjectId, String strCapabilityName) throws Exception{
    	
    	//Select create stringlist and add elements
		
    	String whereClause= "";
    	StringList selList = new StringList();
    	selList.addElement(DomainObject.SELECT_ID);
    	selList.addElement(DomainObject.SELECT_NAME);
    	selList.addElement(DomainObject.SELECT_LEVEL);
    	selList.addElement(DomainObject.SELECT_TYPE);
		
		whereClause = "revision == last " + "&&" + "current == Active" ;

		if (contextObjectId != null && contextObjectId.length() > 0) {
			if (!isObjectId(contextObjectId)) {
				return new MapList();
			}
			// This replaces the base clause entirely, so the revision and state conditions are
			// repeated here.
			whereClause = "id == "+ contextObjectId+ "&&" + "revision == last"+ "&&" + "current == Active" ;
		}
		 if (strCapabilityName != null && strCapabilityName.length() > 0)  {
		        // The capability name is free text, so it goes through quote(). For example, Steel
		        // "A" becomes to.name == "Steel \"A\"".
		        whereClause = whereClause + "&&" +"from["+ PropertyUtil.getSchemaProperty(context,RELATIONSHIP_CAPABILITY)+ "].to.name == "+quote(strCapabilityName);          
		    }

    	MapList mapList = DomainObject.findObjects(context, //context
                PropertyUtil.getSchemaProperty(context,TYPE_AGENT), // type to include
                "*", // name pattern
                whereClause,// object where
                selList);
		return mapList;
    }
    
    

    /**
     * Returns Production Office objects related to the host company,
     * restricted to the given id if one is set.
     * Set contextObjectId to "" or null if you want all production offices.
     * @param context
     * @param contextObjectId - id of the Production Office to look for
     * @return list of Production Office Map with "id", "name", "level", "type"
     * @throws Exception
     */
    public static MapList getProductionOffice(Context context, String  contextObjectId) throws Exception{
    	
    	// Only production offices connected directly to the host company are returned. An id of
    	// the wrong form gives this empty list rather than all offices.
    	MapList hierarchyList = new MapList();
    	
    	DomainObject hostCompany = DomainObject.newInstance(context, Company.getHostCompany(context));
    	StringList selectStmts = new StringList();
    	StringList relSelectStmts = new StringList();
    	boolean getFrom = true;
    	boolean getTo = false;
		// A level of 1 stops at offices connected directly to the company. Nothing further down is
		// followed.
		short recurseToLevel = (short)1;
		String revision="";
		String whereClause= "";
		
		revision = "revision == last";

		if (contextObjectId != null && contextObjectId.length() > 0) {
			if (!isObjectId(contextObjectId)) {
				return hierarchyList;
			}
			whereClause = "(" + revision + ") && (" + "id==\"" + contextObjectId
					+ "\")";
		} else
			whereClause = revision;
        
		String relWhere = "";
		//Select create stringlist and add elements
		selectStmts.addElement(DomainObject.SELECT_ID);
		selectStmts.addElement(DomainObject.SELECT_NAME);
		selectStmts.addElement(DomainObject.SELECT_LEVEL);
		selectStmts.addElement(DomainObject.SELECT_TYPE);
		

		// The direction flags are passed as to first, then from. Since getFrom is true, only
		// connections leading out of the company are followed.
		hierarchyList = hostCompany.getRelatedObjects(context, PropertyUtil
				.getSchemaProperty(context,RELATIONSHIP_PRODUCTION_OFFICE), // rel
				// pattern
				PropertyUtil
						.getSchemaProperty(context,TYPE_PRODUCTION_OFFICE),//object
				// pattern
				selectStmts, // object selects
				relSelectStmts, // relationship selects
				getTo, // to direction
				getFrom, // from direction
				recurseToLevel, // recursion level
				whereClause, // object where clause
				relWhere,
				0);

		return hierarchyList;
    }

    /**
     * Like the two-argument form, but it starts from the current user's company rather than the
     * host company. It keeps only Active latest revisions and can filter by capability name.
     */
    public static MapList getProductionOffice(Context context, String  contextObjectId, String strCapabilityName) throws Exception{

    	MapList hierarchyList = new MapList();

    	com.calnera.apps.common.Company currentCompany = SecurityHelper.getCurrentUserCompany(context);
    	
    	StringList selectStmts = new StringList();
    	StringList relSelectStmts = new StringList();
    	boolean getFrom = true;
    	boolean getTo = false;
		short recurseToLevel = (short)1;
		String whereClause= "";
		
		whereClause = "revision == last"+ "&&" + "current == Active" ;

		if (contextObjectId != null && contextObjectId.length() > 0) {
			if (!isObjectId(contextObjectId)) {
				return hierarchyList;
			}

			// This replaces the base clause, so the revision and state conditions are repeated.
			whereClause = "id == "+ contextObjectId+ "&&" + "revision == last" + "&&" + "current == Active" ;
		}
		
		if (strCapabilityName != null && strCapabilityName.length() > 0)  {
		        // The capability name is free text, so it is quoted and escaped by quote().
		        whereClause = whereClause + "&&" +"from["+ PropertyUtil.getSchemaProperty(context,RELATIONSHIP_CAPABILITY)+ "].to.name == "+quote(strCapabilityName);          
		    }
        
		String relWhere = "";
		//Select create stringlist and add elements
		selectStmts.addElement(DomainObject.SELECT_ID);
		selectStmts.addElement(DomainObject.SELECT_NAME);
		selectStmts.addElement(DomainObject.SELECT_LEVEL);
		selectStmts.addElement(DomainObject.SELECT_TYPE);

		hierarchyList = currentCompany.getRelatedObjects(context, PropertyUtil
				.getSchemaProperty(context,RELATIONSHIP_PRODUCTION_OFFICE), // rel
				// pattern
				PropertyUtil
						.getSchemaProperty(context,TYPE_PRODUCTION_OFFICE),//object
				// pattern
				selectStmts, // object selects
				relSelectStmts, // relationship selects
				getTo, // to direction
				getFrom, // from direction
				recurseToLevel, // recursion level
				whereClause, // object where clause
				relWhere,
				0);

		return hierarchyList;
    }

    
    /**
     * Given Agent object get related buyerdesk table
     * @param context
     * @param agentObjectId - agent object id
     * @return MapList with "id", "name", "level"
     * @throws Exception
     */
    public static MapList getBuyerDesk(Context context, String agentObjectId) throws Exception{

        // Stays null if no domain object instance is created, so callers can get null rather than
        // an empty list.
        MapList objList = null;
        StringList selectStmts = new StringList();
        StringList relSelectStmts = new StringList();
        boolean getFrom = false;
        // Only Buys For connections that end at the agent are followed, one level deep.
        boolean getTo = true;
        short recurseToLevel = (short)1;
        String whereClause = "";
        String relWhere = "";

        selectStmts.addElement(DomainObject.SELECT_ID);
        selectStmts.addElement(DomainObject.SELECT_NAME);
        selectStmts.addElement(DomainObject.SELECT_LEVEL);

        DomainObject agentObject = DomainObject.newInstance(context, agentObjectId);
        if (agentObject != null) {
            objList = agentObject.getRelatedObjects(context,
                    PropertyUtil.getSchemaProperty(context,RELATINOSHIP_BUYS_FOR), //relationship pattern
                    PropertyUtil.getSchemaProperty(context,TYPE_BUYER_DESK), // object pattern
                    selectStmts, // object selects 
                    relSelectStmts, // relationship selects
                    getTo, // to direction 
                    getFrom, // from direction
                    recurseToLevel, // recursion level
                    whereClause, // object where clause 
                    relWhere,
                    0);
        }

        return objList;
    }

    /**
     *  Given Buyer Desk object get related buyer classification 
     * @param context
     * @param buyerDeskObjectId
     * @return MapList with "id", "name", "level"
     * @throws Exception
     */
    public static MapList getPurchaseClass(Context context, String buyerDeskObjectId) throws Exception{

        // Stays null if no domain object instance is created. Otherwise it holds purchase classes
        // one level out along Assigned To Buyers Desk.
        MapList objList = null;
        StringList selectStmts = new StringList();
        StringList relSelectStmts = new StringList();
        boolean getFrom = true;
        boolean getTo = false;
        short recurseToLevel = (short)1; //get 1st level related objects
        String whereClause = "";
        String relWhere = "";
        
        selectStmts.addElement(DomainObject.SELECT_ID);
        selectStmts.addElement(DomainObject.SELECT_NAME);
        selectStmts.addElement(DomainObject.SELECT_LEVEL);

         DomainObject buyerDeskObject = DomainObject.newInstance(context, buyerDeskObjectId);
        if (buyerDeskObject != null) {
            objList = buyerDeskObject.getRelatedObjects(context,
                    PropertyUtil.getSchemaProperty(context,RELATIONSHIP_ASSIGNED_TO_BUYER_DESK), // rel pattern
                    PropertyUtil.getSchemaProperty(context,TYPE_PURCHASE_CLASS), // object pattern
                    selectStmts, // object selects 
                    relSelectStmts, // relationship selects
                    getTo, // to direction 
                    getFrom, // from direction
                    recurseToLevel, // recursion level
                    whereClause, // object where clause 
                    relWhere,
                    0);
        }
        return objList;
    }
 
    /**
     * Given Buyer classification  get all related buyer classification (all the way down the heirarchy)
     * @param context
     * @param PurchaseClassObjectId
     * @return MapList with "id", "name", "level"
     * @throws Exception
     */
    public static MapList getPurchaseSubClass(Context context, String PurchaseClassObjectId) throws Exception{

        MapList objList = null;
        StringList selectStmts = new StringList();
        StringList relSelectStmts = new StringList();
        boolean getFrom = true;
        boolean getTo = false;
        // Depth is capped at 100 levels, so sub classes nested deeper than that are not returned.
        short recurseToLevel = (short)100; // all related
        String whereClause = "";
        String relWhere = "";
        
        selectStmts.addElement(DomainObject.SELECT_ID);
        selectStmts.addElement(DomainObject.SELECT_NAME);
        selectStmts.addElement(DomainObject.SELECT_LEVEL);

         DomainObject PurchaseClassObject = DomainObject.newInstance(context, PurchaseClassObjectId);
        if (PurchaseClassObject != null) {
            objList = PurchaseClassObject.getRelatedObjects(context,
                    PropertyUtil.getSchemaProperty(context,RELATIONSHIP_PURCHASE_SUB_CLASS),// rel pattern
                    PropertyUtil.getSchemaProperty(context,TYPE_PURCHASE_CLASS) , // object pattern
                    selectStmts, // object selects 
                    relSelectStmts, // relationship selects
                    getTo, // to direction 
                    getFrom, // from direction
                    recurseToLevel, // recursion level
                    whereClause, // object where clause 
                    relWhere,
                    0);
        }

        return objList;
    }

    /*
     * Returns the first parent ("id", "name", "type") of the given object:
     * Buyer Desk -> Agent, Purchase Class -> Buyer Desk or parent Purchase Class.
     * Agent, Production Office or nothing found - null
     */
    public static Map getParentDomainObjectMap(Context context, String objectId) throws Exception {

        // The object's type decides which relationship is searched for a parent. Types not listed
        // below get null.
        DomainObject anyDomainObjectObject = DomainObject.newInstance(context, objectId);
        StringList objectSelects = new StringList();
        StringList relationshipSelects = new StringList();
        objectSelects.addElement(DomainObject.SELECT_ID);
        objectSelects.addElement(DomainObject.SELECT_NAME);
        objectSelects.addElement(DomainObject.SELECT_TYPE);
        
        if (   anyDomainObjectObject.isKindOf(context, PropertyUtil.getSchemaProperty(context,TYPE_AGENT))
                || anyDomainObjectObject.isKindOf(context, PropertyUtil.getSchemaProperty(context,TYPE_PRODUCTION_OFFICE))){
            // top of the hierarchy, no parent
            return null;

        } else if (anyDomainObjectObject.isKindOf(context, PropertyUtil.getSchemaProperty(context,TYPE_BUYER_DESK))){

            MapList relatedAgents  = ConnectionHelper.getRelatedObjects(
                    context,
                    anyDomainObjectObject, 
                    TYPE_AGENT,
                    RELATINOSHIP_BUYS_FOR, 
                    true, 
                    objectSelects, 
                    relationshipSelects);

            if (relatedAgents != null && relatedAgents.size() > 0) {
                // Only the first connected agent is returned, even if several are connected.
                return (Map)relatedAgents.get(0);
            }
        } else if (anyDomainObjectObject.isKindOf(context, PropertyUtil.getSchemaProperty(context,TYPE_PURCHASE_CLASS))){
            
            MapList relatedBuyerDesk  = ConnectionHelper.getRelatedObjects(
                    context,  
                    anyDomainObjectObject, 
                    TYPE_BUYER_DESK,
                    RELATIONSHIP_ASSIGNED_TO_BUYER_DESK, 
                    false, 
                    objectSelects, 
                    relationshipSelects);

            // A buyer desk parent takes precedence. The sub class relationship is only queried
            // when no buyer desk is connected.
            if (relatedBuyerDesk != null && relatedBuyerDesk.size() > 0) {
                return (Map)relatedBuyerDesk.get(0);
            }
            MapList relatedPurchaseClass   = ConnectionHelper.getRelatedObjects(
                    context,
                    anyDomainObjectObject, 
                    TYPE_PURCHASE_CLASS,
                    RELATIONSHIP_PURCHASE_SUB_CLASS, 
                    false, 
                    objectSelects, 
                    relationshipSelects);

            if (relatedPurchaseClass != null && relatedPurchaseClass.size() > 0) {
                return (Map)relatedPurchaseClass.get(0);
            }
        }
        return null;
    }
        
    /**
     * Returns division field display
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static String getSourcingDivisionDisplayString(Context context, String[] args) throws Exception{
        // The args must carry a paramMap with an objectId. A missing paramMap throws
        // NullPointerException here.
        Map programMap = (HashMap) JPO.unpackArgs(args);
        Map paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        return getSourcingDivisionFromCurrentOID(context, objectId);
    }

    /**
     * Division  is Buyer Desk name OR parent for hierarchy 
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    public static String getSourcingDivisionFromCurrentOID(Context context, String objectId) throws Exception{

        // The division is empty if the sourcing member is an Agent, and its name if it is a Buyer
        // Desk. Otherwise it is the name of the nearest Buyer Desk reached by walking parents, or
        // empty if none is reached.
        DomainObject buyerDeskObj = DomainObject.newInstance(context, objectId);
        StringList objectSelects = new StringList();
        StringList relationshipSelects = null ;
        objectSelects.addElement(DomainObject.SELECT_ID);
        objectSelects.addElement(DomainObject.SELECT_NAME);
        objectSelects.addElement(DomainObject.SELECT_TYPE);

        Map relatedBuyerDesk  = ConnectionHelper.getRelatedObject(
                context, 
                buyerDeskObj, 
                RELATIONSHIP_SOURCING_MEMBER, 
                false, 
                objectSelects, 
                relationshipSelects);

        String returnValue = "";
        String currentId = "";
        String currentName = "";
        String currentType = "";

        if(relatedBuyerDesk != null && relatedBuyerDesk.size() > 0){
            currentId = (String)relatedBuyerDesk.get(DomainConstants.SELECT_ID);
            currentName = (String) relatedBuyerDesk.get(DomainConstants.SELECT_NAME);
            currentType = (String) relatedBuyerDesk.get(DomainConstants.SELECT_TYPE);
            if(currentType.equalsIgnoreCase(PropertyUtil.getSchemaProperty(context,TYPE_AGENT))){
                return returnValue;
            }
            else if (currentType.equalsIgnoreCase(PropertyUtil.getSchemaProperty(context,TYPE_BUYER_DESK))){
				return currentName;
			}
            // walk up the hierarchy until a Buyer Desk is found
            while (currentId.length() > 0 ) {
                Map parentBuyerDesk = getParentDomainObjectMap(context, currentId);
                if (parentBuyerDesk != null ) {
                    currentName = (String)parentBuyerDesk.get(DomainConstants.SELECT_NAME);
                    currentType = (String)parentBuyerDesk.get(DomainConstants.SELECT_TYPE);
                    currentId = (String)parentBuyerDesk.get(DomainConstants.SELECT_ID);
                    if(currentType.equalsIgnoreCase(PropertyUtil.getSchemaProperty(context,TYPE_BUYER_DESK))){
                       return currentName;
                    }
                } else {
                    // Clearing the id ends the loop, so the empty return value stands.
                    currentId = "";
                }
            }
        }
        return returnValue;
    }

    /**
     * returns department field display
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static String getSourcingDepartmentDisplayString(Context context, String[] args) throws Exception{
        Map programMap = (HashMap) JPO.unpackArgs(args);
        Map paramMap = (HashMap) programMap.get("paramMap");
        String objectId= (String) paramMap.get("objectId");        
        return getSourcingDepartmentFromCurrentOID(context, objectId);
    }

    /**
     * Department  is NOT Buyer Desk name BUT actual department for hierarchy type
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    public static String getSourcingDepartmentFromCurrentOID(Context context, String objectId) throws Exception{
        // The department is the sourcing member's own name only when it is neither an Agent nor a
        // Buyer Desk. Otherwise it is empty.
        DomainObject buyerDeskObj = DomainObject.newInstance(context, objectId);
        StringList objectSelects = new StringList();
        StringList relationshipSelects = null ;
        objectSelects.addElement(DomainObject.SELECT_ID);
        objectSelects.addElement(DomainObject.SELECT_NAME);
        objectSelects.addElement(DomainObject.SELECT_TYPE);

        Map relatedBuyerDesk  = ConnectionHelper.getRelatedObject(
                context, 
                buyerDeskObj, 
                RELATIONSHIP_SOURCING_MEMBER, 
                false, 
                objectSelects, 
                relationshipSelects);

        String returnValue = "";
        String currentName = "";
        String currentType = "";

        if(relatedBuyerDesk != null && relatedBuyerDesk.size() > 0){
            currentType = (String) relatedBuyerDesk.get(DomainConstants.SELECT_TYPE);
            currentName = (String) relatedBuyerDesk.get(DomainConstants.SELECT_NAME);
            if (currentType.equalsIgnoreCase(PropertyUtil.getSchemaProperty(context,TYPE_AGENT))){
                return returnValue;
            }else if (currentType.equalsIgnoreCase(PropertyUtil.getSchemaProperty(context,TYPE_BUYER_DESK))){
				return returnValue;
			} else  {
                return currentName;
            }
        }
        return returnValue;
    }

    /**
     * When a form is being edited and the field is not a hierarchy node, this returns the sourcing
     * member's raw name. Otherwise it returns the combined "Division - Department" value.
     */
    public static String getSourcingDivisionAndDepartmentDisplayString(Context context, String[] args) throws Exception{
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        Map paramMap = (HashMap) programMap.get("paramMap");
        Map fieldMap = (HashMap) programMap.get("fieldMap");
        Map settings = (HashMap) fieldMap.get("settings");
        String isHierarchyNodeStr = (String) settings.get("isHierarchyNode");
        // Boolean.parseBoolean treats any value other than "true" (ignoring case) as false.
        if (null == isHierarchyNodeStr || isHierarchyNodeStr.length() == 0) isHierarchyNodeStr ="false";
        String objectId = (String) paramMap.get("objectId");
        // is it edit mode
        if(ArgsExtractHelper.getIsEditingForm(programMap) && !Boolean.parseBoolean(isHierarchyNodeStr) ) {
            // We are editing the form so show the raw value (that will go into the form for editing.
            // and do not show the Division - Department value
            String rawNameValue = "";
            if(objectId != null && objectId.length() > 0) {
                Map sourcingMember  = getSourcingMember(context, objectId);
                if(sourcingMember != null) {
                    rawNameValue = (String) sourcingMember.get("name");
                }
            }
            return rawNameValue;
        } 
        String divisionDisplay = getSourcingDivisionFromCurrentOID(context, objectId);
        String departmentDisplay = getSourcingDepartmentFromCurrentOID(context, objectId);
        String returnValue = "";
        // With both parts the result is joined, for example "Desk A - Class 1". A division alone
        // is returned as is. A department without a division gives an empty string.
        if (divisionDisplay.length() > 0 && departmentDisplay.length() > 0) {
            returnValue = divisionDisplay + " - " + departmentDisplay;
        } else if (divisionDisplay.length() > 0 && departmentDisplay.length() == 0) {
            returnValue = divisionDisplay;
        } 
        return returnValue;
    }

    /**
     * Same combination as getSourcingDivisionAndDepartmentDisplayString, but edit mode and field
     * settings are ignored.
     */
    public static String getSourcingDivisionAndDepartmentFullDisplayString(Context context, String[] args) throws Exception{
        Map programMap = (HashMap) JPO.unpackArgs(args);
        Map paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String divisionDisplay = getSourcingDivisionFromCurrentOID(context, objectId);
        String departmentDisplay = getSourcingDepartmentFromCurrentOID(context, objectId);
        String returnValue = "";
        if (divisionDisplay.length() > 0 && departmentDisplay.length() > 0) {
            returnValue = divisionDisplay + " - " + departmentDisplay;
        } else if (divisionDisplay.length() > 0 && departmentDisplay.length() == 0) {
            returnValue = divisionDisplay;
        } 
        return returnValue;
    }
    
    /**
     * Returns Map containing "id","name","type" of the sourcing member
     * related to the given object.
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    public static Map getSourcingMember(Context context, String objectId) throws Exception{
        // The result is whatever the Sourcing Member lookup returns. Callers check it for null.
        DomainObject buyerDeskObj = DomainObject.newInstance(context, objectId);
        StringList objectSelects = new StringList();
        StringList relationshipSelects = null ;
        objectSelects.addElement(DomainObject.SELECT_ID);
        objectSelects.addElement(DomainObject.SELECT_NAME);
        objectSelects.addElement(DomainObject.SELECT_TYPE);

        Map relatedBuyerDesk  = ConnectionHelper.getRelatedObject( 
                context, 
                buyerDeskObj, 
                RELATIONSHIP_SOURCING_MEMBER, 
                false, 
                objectSelects, 
                relationshipSelects);
        return relatedBuyerDesk;
    }
   
    /**
     * Returns the division display value for each object of the table's object list
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static Vector getSourcingDivisionDisplayVector(Context context, String[] args)  throws Exception { 
        // The objectList entry is required. One value is added per row, in row order, so the
        // values line up with the table. Rows that are not maps are looked up with an empty id.
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList objectList = (MapList)programMap.get("objectList");
        int size = objectList.size();
        Vector valueList = new Vector(size);
        for (int i=0; i<size; i++) {
            String objectId ="";
            if(objectList.get(i) instanceof Map){
                objectId= (String)((Map) objectList.get(i)).get("id");
            } 
            String value = getSourcingDivisionFromCurrentOID(context, objectId);
            valueList.add(value);
        }
        return valueList;
    }

    /**
     * Same per-row contract as getSourcingDivisionDisplayVector, with the department value
     * instead.
     */
    public static Vector getSourcingDepartmentDisplayVector(Context context, String[] args)  throws Exception { 
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList objectList = (MapList)programMap.get("objectList");
        int size = objectList.size();
        Vector valueList = new Vector(size);
        for (int i=0; i<size; i++) {
            String objectId ="";
            if(objectList.get(i) instanceof Map){
                objectId= (String)((Map) objectList.get(i)).get("id");
            } 
            String value = getSourcingDepartmentFromCurrentOID(context, objectId);
            valueList.add(value);
        }
        return valueList;
    }

    /**
     * Same per-row contract, joining the parts by the rules of
     * getSourcingDivisionAndDepartmentDisplayString.
     */
    public static Vector getSourcingDivisionAndDepartmentDisplayVector(Context context, String[] args)  throws Exception { 
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList objectList = (MapList)programMap.get("objectList");
        int size = objectList.size();
        Vector valueList = new Vector(size);
        for (int i=0; i<size; i++) {
            String objectId = "";
            if(objectList.get(i) instanceof Map){
                objectId= (String)((Map) objectList.get(i)).get("id");
            } 
            String divisionDisplay = getSourcingDivisionFromCurrentOID(context, objectId);
            String departmentDisplay = getSourcingDepartmentFromCurrentOID(context, objectId);
            String returnValue = "";
            if (divisionDisplay.length() > 0 && departmentDisplay.length() > 0) {
                returnValue = divisionDisplay + " - " + departmentDisplay;
            } else if (divisionDisplay.length() > 0 && departmentDisplay.length() == 0) {
                returnValue = divisionDisplay;
            }
            valueList.add(returnValue);
        }
        return valueList;
    }
}
