/*
 * Finds, links and labels organization objects such as companies, agents, production offices,
 * facilities and locations for search dialogs, table columns, form ranges and triggers. Each
 * search method reads a positional String[] through the INDEX_ constants. It merges the where
 * expression, the filter expression and an optional capability name into one where clause, then
 * either expands one level from a given organization or runs a global findObjects capped by the
 * query limit. Capability shortcuts such as MPOA or FGSupplier are translated through three cached
 * process maps that initializeOrganizationHelper builds, so every method that reads a map calls it
 * first. Trigger and form methods unpack JPO-packed arguments and run their connections inside a
 * transaction that is aborted on failure. getCreateSampleOrderSettingStr caches a flag that
 * getAttributeRangeForPOA later reads.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Department;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Helper methods for searching, connecting and checking organizations.
 * 
 */
public final class OrganizationHelper
{

   /**
    * Positions in the String[] that the search methods read. The methods index the array directly,
    * so it must be long enough for the highest index a method reads; for most of them that is
    * INDEX_QUERY_LIMIT, 8.
    */
   public static final int INDEX_OBJECT_ID = 0;

   public static final int INDEX_TYPE      = 1;

   public static final int INDEX_NAME      = 2;

   /**
    * Passed unchanged as the vault pattern to findObjects; the branches that expand from an
    * organization never read it.
    */
   public static final int INDEX_VAULT     = 3;

   public static final int INDEX_WHERE     = 4;

   /**
    * ANDed onto the where expression inside parentheses, so an OR inside the filter cannot bind
    * with the other conditions.
    */
   public static final int INDEX_FILTER_EXPRESSION     = 5;

   /**
    * Capability name, or a key of a cached process map that is translated to one, matched against
    * the name of an object reached through the Capability relationship.
    */
   public static final int INDEX_SEARCH_PARAM     = 6;

   /**
    * Either an object id or a name; when it is non-empty, most search methods expand from that
    * organization instead of running a global query.
    */
   public static final int INDEX_ADDITIONAL_SEARCH_PARAM     = 7;

   /**
    * Parsed with Short.parseShort, so it must be a numeric string between -32768 and 32767. Any
    * other value throws NumberFormatException, but only in the branches that run a global
    * findObjects.
    */
   public static final int INDEX_QUERY_LIMIT     = 8;

   public static final int INDEX_REL_ID     = 9;


   // Keys of the agent process mapping
   public static final String MPOA = "MPOA";
  
   /**
    * Like MPOA, this key maps to a capability name read from a resource property, so callers may
    * pass either the key or the literal capability name.
    */
   public static final String FGPOA = "FGPOA";
  
   public static final String QCPOA = "QCPOA";
  
   public static final String ALLOCATIONPOA = "AllocationPOA";

   // Keys of the supplier process mapping
   public static final String MTSUPPLIER = "MTSupplier";

   /**
    * Supplier-map key; searchSuppliers and searchSuppliersByCapability translate it through the
    * cached supplier map before building the capability clause.
    */
   public static final String GARMENTTESTING = "GarmentTesting";

   public static final String FGSUPPLIER = "FGSupplier";

   // Key of the factory process mapping
   public static final String FGFACTORY = "FGFactory";

  /*
   * This method caches the agent, supplier and factory process mappings.
   */
  public static void initializeOrganizationHelper(Context context){
     // The maps are rebuilt only when one of the three is missing or empty, and then all three are
     // rebuilt together. A partly filled cache is therefore fully refreshed rather than patched.
     try {
      // These cache keys must match the keys that the search methods read after calling this
      // initializer; a rename on one side leaves the other side reading an empty or null entry.
      Map mapAgentProcessMapping = CacheUtil.getCacheMap(context, "OrganizationHelper_mapAgentProcessMapping");
      Map mapSupplierProcessMapping = CacheUtil.getCacheMap(context, "OrganizationHelper_mapSupplierProcessMapping");
      Map mapFactoryProcessMapping = CacheUtil.getCacheMap(context, "OrganizationHelper_mapFactoryProcessMapping");
      if(null == mapAgentProcessMapping || null == mapSupplierProcessMapping || null == mapFactoryProcessMapping || mapFactoryProcessMapping.isEmpty() || mapAgentProcessMapping.isEmpty() || mapSupplierProcessMapping.isEmpty()){
	 // Each map value is the resource property of a configured capability name, stored under the
	 // short key defined above. For example, MPOA maps to the value of
	 // emxSourcingAccelerator.AgentProcess.MPOA.
	 Map mapAgent = new HashMap();
	 mapAgent.put(OrganizationHelper.MPOA, EnoviaResourceBundle.getProperty(context,
		  "emxSourcingAccelerator.AgentProcess.MPOA"));
	 mapAgent.put(OrganizationHelper.FGPOA, EnoviaResourceBundle.getProperty(context,
		  "emxSourcingAccelerator.AgentProcess.FGPOA"));
	 mapAgent.put(OrganizationHelper.QCPOA, EnoviaResourceBundle.getProperty(context,
		  "emxSourcingAccelerator.AgentProcess.QCPOA"));
	 mapAgent.put(OrganizationHelper.ALLOCATIONPOA, EnoviaResourceBundle.getProperty(context,
		  "emxSourcingAccelerator.AgentProcess.AllocationPOA"));
	 // Wrapped as unmodifiable so that no caller can change the shared cached map through the
	 // reference it gets back from the cache.
	 Map unModifableMapAgent = Collections.unmodifiableMap(mapAgent);
	 Map mapSupplier = new HashMap();
	 mapSupplier.put(OrganizationHelper.MTSUPPLIER, EnoviaResourceBundle.getProperty(context,
		  "emxSourcingAccelerator.SupplierProcess.MaterialTesting"));
	 mapSupplier.put(OrganizationHelper.GARMENTTESTING, EnoviaResourceBundle.getProperty(context,
		  "emxSourcingAccelerator.SupplierProcess.GarmentTesting"));
	 mapSupplier.put(OrganizationHelper.FGSUPPLIER, EnoviaResourceBundle.getProperty(context,
		  "emxSourcingAccelerator.SupplierProcess.FGSupplier"));
	 Map unModifableMapSupplier = Collections.unmodifiableMap(mapSupplier);
	 Map mapFactory = new HashMap();
	 mapFactory.put(OrganizationHelper.FGFACTORY, EnoviaResourceBundle.getProperty(context,
		  "emxSourcingAccelerator.FactoryProcess.FGFactory"));
	 Map unModifableMapFactory = Collections.unmodifiableMap(mapFactory);
	 // All three maps are written one after another; the empty-or-missing check above covers a
	 // failure that leaves only some of them stored.
	 CacheUtil.setCacheMap(context, "OrganizationHelper_mapAgentProcessMapping", unModifableMapAgent);
	 CacheUtil.setCacheMap(context, "OrganizationHelper_mapSupplierProcessMapping", unModifableMapSupplier);
	 CacheUtil.setCacheMap(context, "OrganizationHelper_mapFactoryProcessMapping", unModifableMapFactory);
      }
      
     } catch (FrameworkException e) {
      // A FrameworkException from a property or cache call is only printed and not rethrown, so
      // callers go on to read whatever the cache currently holds.
      e.printStackTrace();
     }
  }

   /**
    * This method will be called after a Company Department relationship has been created.
    * It connects the department with a Parent Company relationship to the from organization,
    * or, if that is a business unit, to the top of its Division hierarchy.
    * @param context
    * @param args [0] - organization
    *             [1] - relationship ID of the created relationship
    *             [2] - relationship name
    * @throws Exception
    */
	public static void connectDepartmentToCompany(Context context, String[] args) throws Exception
    {
        // Trigger arguments arrive in a fixed order: the organization to attach, the id of the
        // relationship that was just created, and that relationship's name.
        String strOrg = args[0];
        String sRelationshipID = args[1];
        String sRelationshipName = args[2];
        try
        {
            // The relationship is opened only to read the type and id of its from-end, and is
            // closed again before any connection is made.
            DomainRelationship domRelationship = new DomainRelationship(sRelationshipID);
            domRelationship.openRelationship(context);
            BusinessObject boFromObject = domRelationship.getFrom();
            String sFromType = boFromObject.getTypeName();
            String sFromId = boFromObject.getObjectId();
            domRelationship.closeRelationship(context,true);
            // Only a Company Department relationship is acted on. Any other relationship name
            // falls through, and the method returns without connecting anything.
            if (sRelationshipName.equals(PropertyUtil.getSchemaProperty(context,"relationship_CompanyDepartment")))
            {
               // For a business unit, the parent company is found by walking the Division
               // hierarchy rather than taking the from-end directly.
               if(sFromType.equals(PropertyUtil.getSchemaProperty(context,"type_BusinessUnit")))
               {
                   //if the from is a business unit then find the parent using the Division relationship
                   ContextUtil.startTransaction(context, true);
                   // The $1..$3 placeholders are filled from the array below: the business unit
                   // id, the Division relationship name and the '|' dump separator. The expansion
                   // follows Division toward parents through all levels and prints terse rows
                   // separated by '|'.
                   String sCommand = "expand bus $1 to relationship $2 recurse to all preventduplicates terse dump $3";
                   String result = MqlUtil.mqlCommand(context, sCommand, new String[]{sFromId, PropertyUtil.getSchemaProperty(context,"relationship_Division"), "|"});
                   // the last field of the output is taken as the parent id
                   if(null != result && result.length() > 0)
                   {
                       // Keeps only the text after the final '|' of the whole output. When several
                       // rows come back, the last field of the last row is taken as the parent id.
                       result = result.substring(result.lastIndexOf("|") + 1);
                       Department doChild = new Department(strOrg);
                       Department doParent = new Department(result);
                       // The parent found by the expansion becomes the from-end and the
                       // organization from args[0] the to-end of ParentCompany.
                       ConnectionHelper.connect(context, "relationship_ParentCompany", doParent, doChild, null);
                   }
                   // Committed inside the business unit branch, which is the only branch that
                   // starts a transaction.
                   ContextUtil.commitTransaction(context);
               }
               else if(sFromType.equals(PropertyUtil.getSchemaProperty(context,"type_Company")) ||
                       sFromType.equals(PropertyUtil.getSchemaProperty(context,"type_Agent")))
                {
                    // For a Company or Agent from-end, that object becomes the ParentCompany
                    // parent directly. From-ends of any other type get no connection.
                    Department doChild = new Department(strOrg);
                    Department doParent = new Department(sFromId);
                    ConnectionHelper.connect(context, "relationship_ParentCompany", doParent, doChild, null);
                }
            }
        }
        catch(Exception ex)
        {
            // The exception is logged and any open transaction is aborted, then the exception is
            // rethrown wrapped with the original as cause, so the trigger caller sees the failure.
            LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            throw new Exception(ex.getMessage(),ex);
        }
    }

  /**
   * This method checks the active relationship between a production office and a supplier.
   * 
   * @param context
   *            User context.
   * @param objProductionOfficeId
   *            Agent id string.
   * @param objSupplierId
   *            Supplier id used for where expression.
   * @return the commission rate of the active relationship, "" if the supplier id is empty or the rate is not set,
   *         null if the production office id is empty or no active relationship is found.
   * @throws Exception
   */
  public static String checkSupplierFactroyRelationshipStatus(Context context, String objProductionOfficeId,
      String objSupplierId) throws Exception
  {
    // Resolved before the argument checks, so the schema lookup runs even for the early returns.
    String attr_CommissionRate = PropertyUtil.getSchemaProperty(context, "attribute_CommissionRate");
    String status_id = "";
    // The supplier id is checked first. An empty supplier returns "" even when the production
    // office id is also empty, and null is returned only when a supplier is given without an
    // office.
    if(null == objSupplierId || objSupplierId.length() == 0){
	return "";
    }
    if(null == objProductionOfficeId || objProductionOfficeId.length() == 0){
	return null;
    }
    // The object where clause matches only the one supplier id, so at most the connections to that
    // supplier are returned.
    String whereExpression = "id == " + objSupplierId;
    // The relationship filter keeps only connections whose Supplier Factory Relationship Status
    // attribute equals "Active"; inactive links count as no relationship.
    String filterExpression = "\"Active\" == attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_SupplierFactoryRelationshipStatus")
        + "]";
    DomainObject objectFactory = DomainObject.newInstance(context, objProductionOfficeId);
    //relationship selectables
    StringList relSelectStringList = new StringList("attribute[" + attr_CommissionRate + "]");    
    // Expands one level in the from direction along Subsidiary or Subcontractor to Company
    // objects, selecting the Commission Rate attribute from the relationship.
    MapList relRelationship = objectFactory.getRelatedObjects(context, PropertyUtil.getSchemaProperty(context, "relationship_Subsidiary")
        + "," + PropertyUtil.getSchemaProperty(context, "relationship_Subcontractor"), DomainObject.TYPE_COMPANY,
        SelectsStringListHelper.getOIDObjectSelectList(), relSelectStringList, false, true, (short) 1, whereExpression,
        filterExpression, 0);
    if(relRelationship != null && relRelationship.size() > 0){
	// Only the first active connection is read; when several exist, the order that
	// getRelatedObjects returns decides which rate wins.
	Map mapObj = (Map) relRelationship.get(0);
	status_id = (String) mapObj.get("attribute[" + attr_CommissionRate + "]");
	// A connection that is active but has no rate returns "" instead of null. Callers can
	// therefore tell "active, no rate" apart from "no active connection", which returns null
	// below.
	if(null == status_id){
	   status_id = "";
	}
	return status_id;
    }
    return null;
  }
  
  /**
   * This method searches for agents.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_TYPE (Type to search)
   *            INDEX_NAME (Name to search)
   *            INDEX_VAULT (Vault to search)
   *            INDEX_WHERE (Where expression to search for the objects)
   *            INDEX_FILTER_EXPRESSION (Additional where expression)
   *            INDEX_SEARCH_PARAM (Capability to search)
   *            INDEX_ADDITIONAL_SEARCH_PARAM (Organization to expand from)
   *            INDEX_QUERY_LIMIT (Query limit)
   *            
   * @return the Map list of id for the organization names of the search
   */

  public static MapList searchAgents(Context context, String[] args)
      throws Exception
  {
    // Defaults the object selects to the id only before delegating to the three-argument overload.
    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);

    return searchAgents(context, args, selectable);
  }

  /**
   * When INDEX_ADDITIONAL_SEARCH_PARAM is set, searches the agents linked to one organization;
   * otherwise it runs a global search. The caller chooses the object selects.
   */
  public static MapList searchAgents(Context context, String[] args, StringList objectSelectable)
      throws Exception
  {
    String objectType = args[INDEX_TYPE];
    String objectName = args[INDEX_NAME];
    String objectVault = args[INDEX_VAULT];
    String objectWhereClause = args[INDEX_WHERE];
    String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
    String objectSearchParam = args[INDEX_SEARCH_PARAM];
    String objectAdditionalSearchParam = args[INDEX_ADDITIONAL_SEARCH_PARAM];
    // Parsed only in the global findObjects branch, so it may hold anything when an organization
    // to expand from is given.
    String objectQueryLimit = args[INDEX_QUERY_LIMIT];
    
    // "*" is replaced with a comma list of the Agent and Production Office types. That list is
    // used both as the findObjects type pattern and as the object pattern of the expansion.
    if("*".equals(objectType))
    {
	objectType = PropertyUtil.getSchemaProperty(context,"type_Agent") + "," + PropertyUtil.getSchemaProperty(context,"type_ProductionOffice");
    }
    
    MapList relBusObjPageList = new MapList();
    // Where and filter are ANDed with the filter in parentheses. For example, where "a == b" and
    // filter "c == d" become "a == b && (c == d)", and a filter alone becomes the whole clause.
    if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	 if(null != objectWhereClause && objectWhereClause.length() > 0){
	     objectWhereClause += (" && (" + objectFilterExpression + ")");
	 }else{
	     objectWhereClause = objectFilterExpression;
	 }
    }

    // A null selects list is replaced with an id-only list, so direct callers of this overload may
    // pass null.
    if(null == objectSelectable){
	objectSelectable = new StringList();
	objectSelectable.addElement(DomainConstants.SELECT_ID);
    }
    // Must run before the cache read below, because the agent map may not be in the cache yet.
    initializeOrganizationHelper(context);
    Map mapAgentProcessMapping = CacheUtil.getCacheMap(context, "OrganizationHelper_mapAgentProcessMapping");
    if(null != objectSearchParam && objectSearchParam.length() > 0){
	// A known key such as FGPOA is replaced with its configured capability name. Any other value
	// is used as a literal capability name.
	if(mapAgentProcessMapping.containsKey(objectSearchParam)){
	    objectSearchParam = mapAgentProcessMapping.get(objectSearchParam).toString();
	}
        String capabilityRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
        if(null != objectWhereClause && objectWhereClause.length() > 0){
   	   // Requires at least one connected Capability object whose name equals the search parameter.
   	   // The value is placed between double quotes in the clause.
   	   objectWhereClause += " && from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
        }else{
	   objectWhereClause = "from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
        }
    }
    // A non-empty organization parameter switches the search to a one-level expansion from that
    // organization. In this branch objectName, objectVault and the query limit are not used.
    if(null != objectAdditionalSearchParam && objectAdditionalSearchParam.length() > 0){
       String strProductionOffice = objectAdditionalSearchParam;
       // A value that is not an object id is treated as a name and resolved through the admin
       // alias of objectType.
       if(!ObjectHelper.isValidOID(objectAdditionalSearchParam)){
	   String objectTypeAlias = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
	   DomainObject dobProductionOffice = ObjectHelper.getDomainObject(context, objectTypeAlias, objectAdditionalSearchParam);
	   strProductionOffice = dobProductionOffice.getObjectId();
       }
       
       DomainObject dobject = DomainObject.newInstance(context, strProductionOffice);
       // Walks the Company Agent relationship in the from direction, one level deep, applying the
       // merged where clause to the related objects.
       relBusObjPageList = dobject.getRelatedObjects(context,
	       ApparelSourcingDomainConstants.REL_COMPANY_AGENT, // relationship pattern
	       objectType, // object pattern
	       objectSelectable, // object selects
	       SelectsStringListHelper.getEmptySelectList(), // relationship selects
	       false, // to direction
	       true, // from direction
	       (short) 1, // recursion level
	       objectWhereClause, // object where clause
	       "", 0);
   
    }else{
	// Global search: the revision and owner patterns are "*", the boolean argument includes
	// subtypes, and the result count is capped by the parsed query limit.
	relBusObjPageList = DomainObject.findObjects(context, objectType, objectName, "*", "*", objectVault, objectWhereClause, "", true, objectSelectable, Short.parseShort(objectQueryLimit));
    }

    return relBusObjPageList;
  }
   
  /**
   * This method searches for facilities.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_TYPE (Type to search)
   *            INDEX_NAME (Name to search)
   *            INDEX_VAULT (Vault to search)
   *            INDEX_WHERE (Where expression to search for the objects)
   *            INDEX_FILTER_EXPRESSION (Additional where expression)
   *            INDEX_SEARCH_PARAM (Capability to search)
   *            INDEX_ADDITIONAL_SEARCH_PARAM (Supplier to expand from)
   *            INDEX_QUERY_LIMIT (Query limit)
   *            
   * @return the Map list of id for the organization names of the search
   */

  public static MapList searchFacilities(Context context, String[] args)
      throws Exception
  {
    String objectType = args[INDEX_TYPE];
    String objectName = args[INDEX_NAME];
    String objectVault = args[INDEX_VAULT];
    String objectWhereClause = args[INDEX_WHERE];
    String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
    String objectSearchParam = args[INDEX_SEARCH_PARAM];
    String objectAdditionalSearchParam = args[INDEX_ADDITIONAL_SEARCH_PARAM];
    String objectQueryLimit = args[INDEX_QUERY_LIMIT];
    // A "*" type is narrowed to Company, because facilities are searched as companies.
    if("*".equals(objectType))
    {
	objectType = DomainObject.TYPE_COMPANY;
    }
    String capabilityRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
    String isFacilityProcessAttr = PropertyUtil.getSchemaProperty(context, "attribute_IsFacilityProcess");
    
    MapList relBusObjPageList = new MapList();
    // Always requires a connected capability whose Is Facility Process attribute matches *TRUE*.
    // After this step the where clause is never empty.
    if(null != objectWhereClause && objectWhereClause.length() > 0){
        objectWhereClause += " && (from[" + capabilityRelationship + "].to.Attribute[" + isFacilityProcessAttr + "] ~~ \"*TRUE*\")";
    }else{
        objectWhereClause = "from[" + capabilityRelationship + "].to.Attribute[" + isFacilityProcessAttr + "] ~~ \"*TRUE*\"";
    }
    
    // Because the where clause is already non-empty here, the filter is always appended with &&
    // and never becomes the whole clause.
    if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	 objectWhereClause += (" && (" + objectFilterExpression + ")");
    }
    
    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);

    // Unlike searchAgents, the search parameter is used as a literal capability name here, with no
    // translation through a process map.
    if(null != objectSearchParam && objectSearchParam.length() > 0){
       if (null != objectWhereClause && objectWhereClause.length() > 0)
       {
           objectWhereClause += " && from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
       } else {
           objectWhereClause = "from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
       }
    }

    if(null != objectAdditionalSearchParam && objectAdditionalSearchParam.length() > 0){
       String strSupplier = objectAdditionalSearchParam;
       if(!ObjectHelper.isValidOID(objectAdditionalSearchParam)){
	   // A supplier name is resolved through the alias of objectType, which after the "*"
	   // replacement is Company.
	   String objectTypeAlias = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
	   DomainObject dobSupplier = ObjectHelper.getDomainObject(context, objectTypeAlias, objectAdditionalSearchParam);
	   strSupplier = dobSupplier.getObjectId();
       }
       
       // Relationship filter that keeps only connections whose Supplier Factory Relationship
       // Status is "Active".
       String objectFilterSearch = "attribute[" + ApparelSourcingDomainConstants.ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS + "] == \"Active\"";
       
       // objectName must be non-null here, because its length is read. "*" or an empty name adds
       // no name condition, and any other value is matched with the ~~ operator.
       if(objectName.length() > 0 && !objectName.equals("*")){
	   objectWhereClause += " && name ~~ \"" + objectName + "\"";
       }
       
       DomainObject dobject = DomainObject.newInstance(context, strSupplier);
       
       // A supplier id that does not exist returns the empty list instead of failing inside the
       // expansion.
       if(!dobject.exists(context)){
	   return relBusObjPageList;
       }
       
       // Walks Subsidiary and Subcontractor one level in the from direction. The result holds only
       // id selects, with no relationship data.
       relBusObjPageList = dobject.getRelatedObjects(context,
	       "Subsidiary,Subcontractor", // relationship pattern
	       objectType, // object pattern
	       selectable, // object selects
	       SelectsStringListHelper.getEmptySelectList(), // relationship selects
	       false, // to direction
	       true, // from direction
	       (short) 1, // recursion level
	       objectWhereClause, // object where clause
	       objectFilterSearch, 0);
   
    }else{
	 // Global search over the merged where clause, including subtypes, capped by the parsed query
	 // limit; the Active status filter is not applied here.
	 relBusObjPageList = DomainObject.findObjects(context, objectType, objectName, "*", "*", objectVault, objectWhereClause, "", true, selectable, Short.parseShort(objectQueryLimit));
    }

    return relBusObjPageList;
  }

  /**
   * This method expands the facilities of a supplier, taking the supplier from the FG Supplier
   * relationship of the given object if none is passed.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_OBJECT_ID (Object connected to the supplier)
   *            INDEX_TYPE (Type to search)
   *            INDEX_NAME (Name to search)
   *            INDEX_WHERE (Where expression to search for the objects)
   *            INDEX_FILTER_EXPRESSION (Additional where expression)
   *            INDEX_SEARCH_PARAM (Capability to search)
   *            INDEX_ADDITIONAL_SEARCH_PARAM (Supplier to expand from)
   *
   * @return the Map list of id and name for the organizations of the search
   */

  public static MapList searchFacilitiesWithSupplier(Context context, String[] args)
    throws Exception
  {
    // The object read here is only used when no supplier is passed, to find one through its FG
    // Supplier relationship.
    String sProductionId = args[INDEX_OBJECT_ID];
    String objectType = args[INDEX_TYPE];
    String objectName = args[INDEX_NAME];
    String objectWhereClause = args[INDEX_WHERE];
    String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
    String objectSearchParam = args[INDEX_SEARCH_PARAM];
    String objectAdditionalSearchParam = args[INDEX_ADDITIONAL_SEARCH_PARAM];
    // Like searchFacilities, but it reads neither vault nor query limit and returns names as well
    // as ids.
    if("*".equals(objectType))
    {
      objectType = DomainObject.TYPE_COMPANY;
    }
    String capabilityRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
    String isFacilityProcessAttr = PropertyUtil.getSchemaProperty(context, "attribute_IsFacilityProcess");

    MapList relBusObjPageList = new MapList();
    if(null != objectWhereClause && objectWhereClause.length() > 0){
      objectWhereClause += " && (from[" + capabilityRelationship + "].to.Attribute[" + isFacilityProcessAttr + "] ~~ \"*TRUE*\")";
    }else{
      objectWhereClause = "from[" + capabilityRelationship + "].to.Attribute[" + isFacilityProcessAttr + "] ~~ \"*TRUE*\"";
    }

    if(null != objectFilterExpression && objectFilterExpression.length() > 0){
      objectWhereClause += (" && (" + objectFilterExpression + ")");
    }

    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);
    // Adds the name select, so each returned map holds both id and name, unlike the id-only
    // facility search.
    selectable.addElement(DomainConstants.SELECT_NAME);

    if(null != objectSearchParam && objectSearchParam.length() > 0){
      if (null != objectWhereClause && objectWhereClause.length() > 0)
      {
        objectWhereClause += " && from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
      } else {
        objectWhereClause = "from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
      }
    }


    // Without an explicit supplier, the supplier is taken from the to-end of the object's FG
    // Supplier relationship, read as a single value with getInfo.
    if(UIUtil.isNullOrEmpty(objectAdditionalSearchParam))
    {
      //Find by from[].to.id
      DomainObject doObject = new DomainObject(sProductionId);
      String relationshipName = PropertyUtil.getSchemaProperty(context, "relationship_FGSupplier");
      String relationshipToFrom = "from[" + relationshipName + "].to.id";
      objectAdditionalSearchParam = doObject.getInfo(context, relationshipToFrom);
    }


    // If neither the argument nor the FG Supplier relationship gives a supplier, the empty list
    // from above is returned; this method has no global-search fallback.
    if(null != objectAdditionalSearchParam && objectAdditionalSearchParam.length() > 0){
      String strSupplier = objectAdditionalSearchParam;
      if (!ObjectHelper.isValidOID(objectAdditionalSearchParam)) {
        String objectTypeAlias = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
        DomainObject dobSupplier = ObjectHelper.getDomainObject(context, objectTypeAlias, objectAdditionalSearchParam);
        strSupplier = dobSupplier.getObjectId();
      }

      String objectFilterSearch = "attribute[" + ApparelSourcingDomainConstants.ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS + "] == \"Active\"";

      // objectName must be non-null, because its length is read. Any name other than empty or "*"
      // is ANDed in as a ~~ match.
      if(objectName.length() > 0 && !objectName.equals("*")) {
        objectWhereClause += " && name ~~ \"" + objectName + "\"";
      }

      DomainObject dobject = DomainObject.newInstance(context, strSupplier);

      // A supplier id that does not exist returns the empty list instead of failing inside the
      // expansion.
      if(!dobject.exists(context)){
        return relBusObjPageList;
      }

      // Same one-level Subsidiary/Subcontractor expansion as searchFacilities, filtered to Active
      // relationships.
      relBusObjPageList = dobject.getRelatedObjects(context,
              "Subsidiary,Subcontractor", // relationship pattern
              objectType, // object pattern
              selectable, // object selects
              SelectsStringListHelper.getEmptySelectList(), // relationship selects
              false, // to direction
              true, // from direction
              (short) 1, // recursion level
              objectWhereClause, // object where clause
              objectFilterSearch, 0);

    }

    return relBusObjPageList;

  }
   
  /**
   * This method searches for company addresses.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_TYPE (Type to search)
   *            INDEX_NAME (Name to search)
   *            INDEX_VAULT (Vault to search)
   *            INDEX_WHERE (Where expression to search for the objects)
   *            INDEX_FILTER_EXPRESSION (Additional where expression)
   *            INDEX_ADDITIONAL_SEARCH_PARAM (Organization to expand from)
   *            INDEX_QUERY_LIMIT (Query limit)
   *            
   * @return the Map list of id for the addresses of the search
   */

  public static MapList searchCompanyAddress(Context context, String[] args)
      throws Exception
  {
    String objectType = args[INDEX_TYPE];
    String objectName = args[INDEX_NAME];
    String objectVault = args[INDEX_VAULT];
    String objectWhereClause = args[INDEX_WHERE];
    String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
    String objectAdditionalSearchParam = args[INDEX_ADDITIONAL_SEARCH_PARAM];
    String objectQueryLimit = args[INDEX_QUERY_LIMIT];
    // "*" is narrowed to the Location type, since addresses are stored as Location objects.
    if("*".equals(objectType))
    {
	objectType = DomainObject.TYPE_LOCATION;
    }
    
    MapList relBusObjPageList = new MapList();
    // Where and filter are merged; the filter alone becomes the whole clause when no where is
    // given.
    if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	 if(null != objectWhereClause && objectWhereClause.length() > 0){
	     objectWhereClause += (" && (" + objectFilterExpression + ")");
	 }else{
	     objectWhereClause = objectFilterExpression;
	 }
    }
    
    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);

    if(null != objectAdditionalSearchParam && objectAdditionalSearchParam.length() > 0){
       String strOrganization = objectAdditionalSearchParam;
       // A name is always resolved as a Company, whatever type is being searched, because the
       // organization parameter names the owner of the addresses.
       if(!ObjectHelper.isValidOID(objectAdditionalSearchParam)){
	   String objectTypeAlias = FrameworkUtil.getAliasForAdmin(context, "type", DomainObject.TYPE_COMPANY, true);
	   DomainObject dobProductionOffice = ObjectHelper.getDomainObject(context, objectTypeAlias, objectAdditionalSearchParam);
	   strOrganization = dobProductionOffice.getObjectId();
       }
       // Expanding to addresses uses no relationship filter.
       String objectFilterSearch = "";

       // The name is added to the where clause only in this expansion branch. The global branch
       // passes objectName to findObjects as the name pattern instead.
       if(objectName.length() > 0 && !objectName.equals("*")){
	   if(null != objectWhereClause && objectWhereClause.length() > 0){
	       objectWhereClause += " && name ~~ \"" + objectName + "\"";
	   }else{
	       objectWhereClause = "name ~~ \"" + objectName + "\"";
	   }
       }

       DomainObject dobject = DomainObject.newInstance(context, strOrganization);
       // Walks Organization Location one level from the organization to its Location objects.
       relBusObjPageList = dobject.getRelatedObjects(context,
	       DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION, // relationship pattern
	       objectType, // object pattern
	       selectable, // object selects
	       SelectsStringListHelper.getEmptySelectList(), // relationship selects
	       false, // to direction
	       true, // from direction
	       (short) 1, // recursion level
	       objectWhereClause, // object where clause
	       objectFilterSearch, 0);
   
    }else{
	// Global search over addresses, including subtypes, capped by the parsed query limit.
	relBusObjPageList = DomainObject.findObjects(context, objectType, objectName, "*", "*", objectVault, objectWhereClause, "", true, selectable, Short.parseShort(objectQueryLimit));
    }

    return relBusObjPageList;
  }

  /**
   * This method searches for suppliers.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_TYPE (Type to search)
   *            INDEX_NAME (Name to search)
   *            INDEX_VAULT (Vault to search)
   *            INDEX_WHERE (Where expression to search for the objects)
   *            INDEX_FILTER_EXPRESSION (Additional where expression)
   *            INDEX_SEARCH_PARAM (Capability to search)
   *            INDEX_QUERY_LIMIT (Query limit)
   *            
   * @return the MapList of found objects
   */

  public static MapList searchSuppliers(Context context, String[] args)
      throws Exception
  {
    String objectType = args[INDEX_TYPE];
    String objectName = args[INDEX_NAME];
    String objectVault = args[INDEX_VAULT];
    String objectWhereClause = args[INDEX_WHERE];
    String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
    String objectSearchParam = args[INDEX_SEARCH_PARAM];
    String objectQueryLimit = args[INDEX_QUERY_LIMIT];
    
    MapList relBusObjPageList = new MapList();
    String capabilityRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
    String isSupplierProcessAttr = PropertyUtil.getSchemaProperty(context, "attribute_IsSupplierProcess");
    
    // Always requires a connected capability whose Is Supplier Process attribute matches *TRUE*,
    // so only supplier-type capabilities qualify.
    if(null != objectWhereClause && objectWhereClause.length() > 0){
        objectWhereClause += " && (from[" + capabilityRelationship + "].to.Attribute[" + isSupplierProcessAttr + "] ~~ \"*TRUE*\")";
    }else{
        objectWhereClause = "from[" + capabilityRelationship + "].to.Attribute[" + isSupplierProcessAttr + "] ~~ \"*TRUE*\"";
    }
    
    if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	 objectWhereClause += (" && (" + objectFilterExpression + ")");
    }
    
    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);
    // Must run before the supplier map is read from the cache below.
    initializeOrganizationHelper(context);
    Map mapSupplierProcessMapping = CacheUtil.getCacheMap(context, "OrganizationHelper_mapSupplierProcessMapping");
    if(null != objectSearchParam && objectSearchParam.length() > 0){
	// A supplier-map key such as MTSupplier or FGSupplier becomes its configured capability name;
	// any other value is used as a literal name.
	if(mapSupplierProcessMapping.containsKey(objectSearchParam)){
	    objectSearchParam = mapSupplierProcessMapping.get(objectSearchParam).toString();
	}
	if(null != objectWhereClause && objectWhereClause.length() > 0){
   	   objectWhereClause += " && from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
        }else{
	   objectWhereClause = "from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
        }
    }
    
    // Always a global search; this method has no organization-expansion branch.
    relBusObjPageList = DomainObject.findObjects(context, objectType, objectName, "*", "*", objectVault, objectWhereClause, "", true, selectable, Short.parseShort(objectQueryLimit));

    return relBusObjPageList;
  }
  
  /**
   * This method searches for suppliers by capability.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_TYPE (Type to search)
   *            INDEX_NAME (Name to search)
   *            INDEX_VAULT (Vault to search)
   *            INDEX_WHERE (Where expression to search for the objects)
   *            INDEX_FILTER_EXPRESSION (Additional where expression)
   *            INDEX_SEARCH_PARAM (Capability to search)
   *            INDEX_QUERY_LIMIT (Query limit)
   * @return the MapList of found objects
   */

  public static MapList searchSuppliersByCapability(Context context, String[] args)
      throws Exception
  {
    // Same as searchSuppliers, except that it adds no Is Supplier Process condition, so any
    // organization holding the capability can match.
    String objectType = args[INDEX_TYPE];
    String objectName = args[INDEX_NAME];
    String objectVault = args[INDEX_VAULT];
    String objectWhereClause = args[INDEX_WHERE];
    String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
    String objectSearchParam = args[INDEX_SEARCH_PARAM];
    String objectQueryLimit = args[INDEX_QUERY_LIMIT];
    
    MapList relBusObjPageList = new MapList();
    String capabilityRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
    
    // Where and filter are merged; the clause stays null or empty when both are absent, and
    // findObjects then applies no where condition.
    if(null != objectWhereClause && objectWhereClause.length() > 0){
	if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	   objectWhereClause += (" && (" + objectFilterExpression + ")");
        }
    }else{
	if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	   objectWhereClause = objectFilterExpression;
        }
    }
    
    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);
    initializeOrganizationHelper(context);
    Map mapSupplierProcessMapping = CacheUtil.getCacheMap(context, "OrganizationHelper_mapSupplierProcessMapping");
    // The capability condition is added only when a search parameter is given, after translation
    // through the supplier map.
    if(null != objectSearchParam && objectSearchParam.length() > 0){
	if(mapSupplierProcessMapping.containsKey(objectSearchParam)){
	    objectSearchParam = mapSupplierProcessMapping.get(objectSearchParam).toString();
	}
	if(null != objectWhereClause && objectWhereClause.length() > 0){
   	   objectWhereClause += " && from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
        }else{
	   objectWhereClause = "from[" + capabilityRelationship + "].to.name == \"" + objectSearchParam + "\"";
        }
    }
    
    // Global search including subtypes, capped by the parsed query limit.
    relBusObjPageList = DomainObject.findObjects(context, objectType, objectName, "*", "*", objectVault, objectWhereClause, "", true, selectable, Short.parseShort(objectQueryLimit));

    return relBusObjPageList;
  }

  /**
   * This method returns the subsidiaries of the host company and the objects connected to them by Division.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_TYPE (Type of the division objects)
   *            INDEX_WHERE (Where expression for the division objects)
   *            
   * @return the MapList of found objects
   */

  public static MapList searchMerchDepartments(Context context, String[] args)
      throws Exception
  {
    // Only the type and where entries are read; the other positions of args are not used.
    String objectType = args[INDEX_TYPE];
    String objectWhereClause = args[INDEX_WHERE];
    MapList resultMapList = new MapList();
    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);

    String strHostCompany = Company.getHostCompany(context);
    Company hostCompany = new Company(strHostCompany);
    // The host company's subsidiaries are added first, unfiltered, so they are always in the
    // result whatever objectType and where say.
    MapList mpCompanies = hostCompany.getSubsidiaries(context, selectable);
    resultMapList.addAll(mpCompanies);
    int cSize = mpCompanies.size();
    // For each subsidiary, its one-level Division children that match objectType and the where
    // clause are appended. With two subsidiaries having three and one matching children, the
    // result holds 2 + 3 + 1 = 6 maps, grouped in subsidiary order.
    for(int i=0 ; i < cSize; i++)
    {
      Map mpCompnay = (Map)mpCompanies.get(i);
      String strCurCompanyId = (String)mpCompnay.get(DomainConstants.SELECT_ID);
      Company company = new Company(strCurCompanyId);

      MapList  mpDepartments = company.getRelatedObjects(context, PropertyUtil.getSchemaProperty(context, "relationship_Division"), objectType, selectable, null, false, true, (short)1, objectWhereClause, "", 0);
      resultMapList.addAll(mpDepartments);
    }

    return resultMapList;
  }

  /**
   * This method returns the host company and its subsidiaries that match the given expressions.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_WHERE (Where expression to evaluate on the objects)
   *            INDEX_FILTER_EXPRESSION (Additional where expression)
   *            
   * @return the MapList of found objects
   */

  public static MapList searchBrands(Context context, String[] args)
      throws Exception
  {
    String objectWhereClause = args[INDEX_WHERE];
    String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
    // Where and filter are merged; with both absent, no expression is evaluated and the host and
    // all subsidiaries are returned.
    if(null != objectWhereClause && objectWhereClause.length() > 0){
	if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	   objectWhereClause += (" && (" + objectFilterExpression + ")");
        }
    }else{
	if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	   objectWhereClause = objectFilterExpression;
        }
    }
    
    String strEval = "";
    
    if(null != objectWhereClause && objectWhereClause.length() > 0){
	// $1 receives the merged expression and $2 the object id in each call below.
	strEval = "eval expr $1 on bus $2";
    }
    MapList resultMapList = new MapList();
    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);

    String strHostCompany = Company.getHostCompany(context);
    Company hostCompany = new Company(strHostCompany);

    
    // The host company is checked first and is added only when the evaluation prints "true" in any
    // letter case. Boolean.parseBoolean turns any other output into false.
    if(strEval == null || strEval.length() == 0 || Boolean.parseBoolean(MqlUtil.mqlCommand(context, strEval, new String[]{objectWhereClause, strHostCompany})))
    {
        Map mpHostCompany = new HashMap();
        // The host entry is built by hand and holds only the id key, whereas subsidiary entries
        // carry whatever getSubsidiaries returned.
        mpHostCompany.put(DomainConstants.SELECT_ID, strHostCompany);
        resultMapList.add(mpHostCompany);
    }
    
    MapList mpCompanies = hostCompany.getSubsidiaries(context, selectable);
    Iterator companyItr = mpCompanies.iterator();
    while (companyItr.hasNext()) {
	Map mpCompnay = (Map)companyItr.next();
	String strCurCompanyId = SelectsStringListHelper.getOID(mpCompnay);

	// Each subsidiary is evaluated with its own MQL call, so the number of calls grows with the
	// number of subsidiaries.
	if(strEval == null || strEval.length() == 0 || Boolean.parseBoolean(MqlUtil.mqlCommand(context, strEval, new String[]{objectWhereClause, strCurCompanyId})))
	{
	    resultMapList.add(mpCompnay);
	}
    }
    
    return resultMapList;
  }
   
  /**
   * This method is used for updation of a relationship on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @param relatioshipName
   *            symbolic name of the relationship
   * @param isSort
   *            boolean
   * @return a Relationship object
   * 
   * @throws Exception
   *             if the operation fails
   */
  private static Relationship updateRelationship(Context context, String[] args, String relatioshipName, boolean isSort) throws Exception
  {
      // The packed arguments must contain a paramMap holding "objectId" and "New Value". The
      // connection is updated from the object to the new value through
      // ConnectionHelper.updateConnection.
      HashMap programMap = (HashMap) JPO.unpackArgs(args);
      HashMap paramMap = (HashMap)programMap.get("paramMap");
      String objectId = (String)paramMap.get("objectId");
      String newValueKey = "New Value";
      String newValue = (String) paramMap.get(newValueKey);
      return ConnectionHelper.updateConnection(context, objectId, relatioshipName, newValue, isSort);
  }

  /**
   * This method is used for updation of a company agent relationship on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @return a int object
   * 
   * @throws Exception
   *             if the operation fails
   */
  public static int updateCompanyAgent(Context context, String[] args) throws Exception
  {
      // Passes isSort true, as do updateSupplierAgent and updateMaterialAgent; the other update
      // methods pass false. Success always returns 0, and failures surface only as exceptions.
      updateRelationship(context, args, "relationship_CompanyAgent", true);
      return 0;
  }

  /**
   * This method is used for updation of a Fit Office on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @return a int object
   * 
   * @throws Exception
   *             if the operation fails
   */
  public static int updateFitOffice(Context context, String[] args) throws Exception
  {
      // Same ChangeValue pattern as updateCompanyAgent, updating the Fit Office relationship
      // without sorting.
      updateRelationship(context, args, "relationship_FitOffice", false);
      return 0;
  }
   
  /**
   * This method is used for updation of a Allocation Office on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @return a int object
   * 
   * @throws Exception
   *             if the operation fails
   */
  public static int updateAllocationOffice(Context context, String[] args) throws Exception
  {
      updateRelationship(context, args, "relationship_AllocatingAgent", false);
      return 0;
  }

  /**
   * This method is used for updation of a FG Agent on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @return a int object
   * 
   * @throws Exception
   *             if the operation fails
   */
  public static int updateFGAgent(Context context, String[] args) throws Exception
  {
      updateRelationship(context, args, "relationship_FGAgent", false);
      return 0;
  }

  /**
   * This method is used for updation of a QC Agent on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @return a int object
   * 
   * @throws Exception
   *             if the operation fails
   */
  public static int updateQCAgent(Context context, String[] args) throws Exception
  {
      updateRelationship(context, args, "relationship_QCAgent", false);
      return 0;
  }

  /**
   * This method is used for updation of a Supplier Agent on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @return a int object
   * 
   * @throws Exception
   *             if the operation fails
   */
  public static int updateSupplierAgent(Context context, String[] args) throws Exception
  {
      updateRelationship(context, args, "relationship_SupplierAgent", true);
      return 0;
  }

  /**
   * This method is used for updation of a Supplier Group on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @return a int object
   * 
   * @throws Exception
   *             if the operation fails
   */
  public static int updateSupplierGroup(Context context, String[] args) throws Exception
  {
      updateRelationship(context, args, "relationship_SupplierGroup", false);
      return 0;
  }

  /**
   * This method is used for updation of a AP Supplier on ChangeValue Event.
   * 
   * @param context
   *            A Context object
   * @param args
   *            String[] object that contains additional parameters passed by the user.
   * @return a int object
   * 
   * @throws Exception
   *             if the operation fails
   */
  public static int updateSupplierAPSupplier(Context context, String[] args) throws Exception
  {
      updateRelationship(context, args, "relationship_APSupplier", false);
      return 0;
  }

  /**
   * Returns true only when the packed "objectId" equals the host company id; a missing objectId
   * gives false, because the host id is the receiver of equals.
   */
  public static boolean isHostCompany(Context context, String[] args) throws Exception
  {
     HashMap programMap = (HashMap) JPO.unpackArgs(args);
     String objectId = (String)programMap.get("objectId");
     String strHostCompanyId = Company.getHostCompany(context);
     return (strHostCompanyId.equals(objectId));
  }

  /**
   * Returns true when the packed "objectId" is one of the host company's subsidiaries, compared by
   * id. objectId must be present, because it is the receiver of equals.
   */
  public static boolean isBrand(Context context, String[] args) throws Exception
  {
     HashMap programMap = (HashMap) JPO.unpackArgs(args);
     String objectId = (String)programMap.get("objectId");
     String strHostCompanyId = Company.getHostCompany(context);
     Company hostCompany = new Company(strHostCompanyId);
     MapList mpCompanies = hostCompany.getSubsidiaries(context, new StringList(DomainConstants.SELECT_ID));
     if(null != mpCompanies)
     {
         for(int i = 0, cSize = mpCompanies.size(); i < cSize; i++)
         {
             if(objectId.equals(((Map)mpCompanies.get(i)).get(DomainConstants.SELECT_ID)))
             {
                 return true;
             }
         }
     }
     return false;
  }

  /**
   * Same ChangeValue pattern as updateCompanyAgent, updating Material Production Office with
   * sorting.
   */
  public static int updateMaterialAgent(Context context, String[] args)throws Exception
  {
      updateRelationship(context, args, "relationship_MaterialProductionOffice", true);
      return 0;
  }

  /**
   * Connects the newly created object as the from-end and the parentOID object as the to-end of
   * Supplier Other System, inside its own transaction.
   */
  public static void createSupplierOtherSystem(Context context, String[] args) throws Exception
  {
	
	try
	{
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String newObjectId = ArgsExtractHelper.getObjectId(programMap);
		String objectId    = ArgsExtractHelper.getRequestValue(programMap, "parentOID");
		DomainObject newObject   = DomainObject.newInstance(context, newObjectId);
		DomainObject masterObject = DomainObject.newInstance(context, objectId);
		ContextUtil.startTransaction(context, true);
		ConnectionHelper.connect(context, "relationship_SupplierOtherSystem", newObject, masterObject, null);
		ContextUtil.commitTransaction(context);   
		return;
	}
    catch(Exception ex)
    {
    	// The transaction is aborted and the error logged, then a new exception is thrown with a
    	// "Could not create Supplier Other System" prefix and the original as cause.
    	ContextUtil.abortTransaction(context);
      	LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
      	throw new Exception( " Could not create Supplier Other System: " + ex.getMessage() , ex);
    }
  }
  
  /**
   * Lists the direct Subsidiary children of the packed "objectId" that are Company or Facility
   * objects, with id, web site and phone number selected.
   */
  public static MapList getSubsidiariesForSupplier(Context context, String[] args)
  throws Exception {
	  	HashMap programMap = (HashMap) JPO.unpackArgs(args);
	  	String objectId = (String) programMap.get("objectId"); 
	  	StringList busSelects = new StringList();
	  	busSelects.addElement(DomainConstants.SELECT_ID);
	  	busSelects.addElement(Organization.SELECT_WEB_SITE);
	  	busSelects.addElement(Organization.SELECT_ORGANIZATION_PHONE_NUMBER);
	  
	  	
	  	DomainObject companyObject = DomainObject.newInstance(context, objectId);
	  	String typePattern = DomainConstants.TYPE_COMPANY + "," + PropertyUtil.getSchemaProperty(context,"type_Facility");  
	  	return companyObject.getRelatedObjects(
	  			context,
	  			DomainConstants.RELATIONSHIP_SUBSIDIARY,  // relationship pattern
	  			typePattern,  // object pattern
	  			busSelects,  // object selects
	  			null,   // relationship selects
	  			false,  // to direction
	  			true,  // from direction
	  			(short)1,  // recursion level
	  			null,  // object where clause
	  			null,  // relationship where clause
	  			0); 
  }
  
  /**
   * Finds the context person's company and returns its direct Subsidiary children of type Company,
   * with id and name selected.
   */
  public static MapList getSubsidiaries(Context context) throws Exception
    {
      Person person       = Person.getPerson(context);
      Company company     = person.getCompany(context);
      String objectType   = DomainConstants.TYPE_COMPANY;

      final StringList busSelects = new StringList();
      busSelects.addElement(DomainConstants.SELECT_ID);
      busSelects.add(DomainConstants.SELECT_NAME);
      busSelects.add(DomainConstants.SELECT_ID);

      final StringList relSelects = null;
      // Used as the recursion level, so only immediate subsidiaries are returned.
      int objLimit                = 1;
       // object level: Immediate Subsidiary
      final String objWhere       = null;
      final String relWhere       = null;

      return company.getRelatedObjects(context,
												 DomainConstants.RELATIONSHIP_SUBSIDIARY,  // relationship pattern
												 objectType,  // business Object type Pattern
												 busSelects,  // object selects
												 relSelects,    // relationship selects
												 false,      // to direction
												 true,       // from direction
												 (short)objLimit,      // object level
												 objWhere,   // object where clause
												 relWhere,    // relationship where clause
												 0);
    }
    
  /**
   * Returns the company's business units down to three levels, each map holding name, id and the
   * "level" at which it was reached.
   */
  public static MapList getDivision(Context context, Company company) 
  throws Exception {
        StringList busSelects  = new StringList();
        busSelects.add(DomainConstants.SELECT_NAME);
        busSelects.add(DomainConstants.SELECT_ID);
        busSelects.add("level");
        
        //Get the Business Units of the company, up to three levels.
        int level=3;
        boolean getTo=false;
        MapList busUnitList = 	company.getBusinessUnits(context, level, busSelects,   getTo);
        
		return busUnitList;
  }
    
   /**
    * Builds choices for a production office or agent field as a map of parallel lists: ids under
    * field_choices and names under field_display_choices, each starting with a blank entry. Only
    * latest revisions are listed.
    */
   public static HashMap getAttributeRangeForPOA(Context context,
											String companyId,
											String hostCompanyId)
		throws Exception
	{
		final String TOKEN3 = "|";
		final String TOKEN2 = "\n";
		String VALUE_CHOICE_NAME = "field_choices";
		String VALUE_CHOICE_DISPLAY_NAME = "field_display_choices";


		// The state filter applies only when both ids are non-empty; otherwise only the
		// latest-revision condition is used.
		boolean isCreateSO = (null != companyId && companyId.length() > 0) &&   (null != hostCompanyId && hostCompanyId.length() > 0);

		// The state name is looked up from the two arguments and placed unquoted after "current
		// ==" in the where clause.
		String strStateName = isCreateSO ? FrameworkUtil.lookupStateName(context,companyId,hostCompanyId) : "";

		//Latest revisions, restricted to the looked up state if given
        String whereClauseForObject = isCreateSO ? "revision == last and current == " + strStateName : "revision == last";
	    
		// Reads the flag cached by getCreateSampleOrderSettingStr. A missing entry gives
		// parseBoolean(null), which is false, so no capability condition is added.
		boolean setRelationshipQueryWhereClause =  Boolean.parseBoolean((String)CacheUtil.getCacheObject(context, "OrganizationHelper_isCreateSO"));
		if(setRelationshipQueryWhereClause) {
		    String capabilityRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
		    // When the flag is true, only organizations holding the "Finish Goods Production
		    // Office/Agent" capability are listed.
		    String finishGoodsProdOfficeAgentQuery = new StringBuilder(whereClauseForObject).append(" and from[").append(capabilityRelationship).append("].to.name == \"").append("Finish Goods Production Office/Agent").append("\"").toString();
		    whereClauseForObject = finishGoodsProdOfficeAgentQuery;
		}

		String selectableFields = "name id";

		// The query covers both Production Office and Agent types.
		String objectWhereClauseTypePattern = PropertyUtil.getSchemaProperty(context,"type_ProductionOffice") + ","+PropertyUtil.getSchemaProperty(context,"type_Agent");
		StringList lstRangeNames = null;
		StringList lstRangeIds = null;
		try {
			MQLCommand command = new MQLCommand();

			// Each output row holds the type, name and revision followed by the selected name and
			// id, all separated by '|'.
			command.executeCommand(context, "temp query bus \"$1\" $2 $3 where $4 select $5 $6 dump $7", 
				new String[] {objectWhereClauseTypePattern,"*","*",whereClauseForObject,"name","id",TOKEN3});

			// Rows are split on newlines. An empty result yields one empty string, whose parsing
			// throws below and leaves the lists holding only the blank entry.
			String busObjs[] = command.getResult().split(TOKEN2);
			lstRangeNames = new StringList(busObjs.length+1) ;
			lstRangeIds = new StringList(busObjs.length+1) ;
			// A blank first entry is added to both lists, so the field can stay unset and the id
			// and name lists stay aligned by index.
			lstRangeNames.add("");
			lstRangeIds.add("");
			for(int i = 0; i < busObjs.length;i++)
			{
				String currentBuisObjData = busObjs[i];
				// each line ends with name|id
				int seperatorIndex = currentBuisObjData.lastIndexOf(TOKEN3);
				int firstSeperatorIndex = currentBuisObjData.lastIndexOf(TOKEN3,seperatorIndex - 1);
				String busObjectId = currentBuisObjData.substring(seperatorIndex + 1);
				String nameStr = currentBuisObjData.substring((firstSeperatorIndex + 1), seperatorIndex);
				lstRangeNames.add(nameStr);
				lstRangeIds.add(busObjectId);  
			}

		}catch (Exception e) {
    			// Query and parsing errors are only logged. The method still returns the lists
    			// built so far, and these stay the same length because both adds follow the
    			// parsing.
    			LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
    		}

		HashMap results = new HashMap();
		results.put(VALUE_CHOICE_NAME, lstRangeIds);
		results.put(VALUE_CHOICE_DISPLAY_NAME, lstRangeNames);

		return results;
  }
    
    /**
     * This method returns the names of the Location objects connected to the host company
     * as range values.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args an array of String arguments for this method
     * 
     * @throws Exception if the operation fails
     */

    public static HashMap getHostCompanyAddressRangeList(Context context, String[] args)throws Exception {
	
	    // Lists the names of the host company's Location objects, reached one level through
	    // Organization Location.
	    DomainObject objHostCompany = DomainObject.newInstance(context, Company.getHostCompany(context));
	    StringList sl = new StringList("name");

	    MapList mlLocation = objHostCompany.getRelatedObjects(context,
	    DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION, // relationship pattern
	    DomainObject.TYPE_LOCATION, // object pattern
	    sl, // object selects
	    null, // relationship selects
	    false, // to direction
	    true, // from direction
	    (short) 1, // recursion level
	    "", // object where clause
	    "", 0);
	    
	    StringList strList = new StringList();
	    
	    Iterator itrLoc = mlLocation.iterator();
	    
	    for(;itrLoc.hasNext();){
		Map mapLoc = (Map) itrLoc.next(); 
		strList.add((String) mapLoc.get("name"));
	    }
	    
	    HashMap hm = new HashMap();
	    // The same list serves as both the stored values and the displayed choices, so the stored
	    // value is the location name.
	    hm  .put("field_choices",strList);
	    hm  .put("field_display_choices",strList);
	    
	    return hm;
    }
    
    /**
     * This method connects the parent object to the new object with the Assigned To Buyers Desk relationship.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args a String array from the application context
     * 
     */
    public static void createPurchaseClass(Context context, String[] args) throws Exception 
    {
	// The variable named newObject holds the parentOID object and masterObject holds the new
	// object. The parent therefore becomes the from-end and the new object the to-end of Assigned
	// To Buyers Desk.
	try
	{
	    HashMap programMap = (HashMap) JPO.unpackArgs(args);
	    String newObjectId = ArgsExtractHelper.getObjectId(programMap);
	    String objectId = ArgsExtractHelper.getRequestValue(programMap, "parentOID");
	    DomainObject newObject = DomainObject.newInstance(context, objectId);
	    DomainObject masterObject = DomainObject.newInstance(context, newObjectId);
	    ContextUtil.startTransaction(context, true);
	    ConnectionHelper.connect(context, "relationship_AssignedToBuyersDesk", newObject, masterObject, null);
	    ContextUtil.commitTransaction(context);       
	}
	catch(Exception ex)
	{
	    // The transaction is aborted, the error logged and the original exception rethrown
	    // unwrapped.
	    ContextUtil.abortTransaction(context);
	    LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
	    throw ex;
	}
    }
    
    /**
     * This method connects the new object to the parent object with the Buys For relationship.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args a String array from the application context
     * 
     */
    public static void createBuyerDesk(Context context, String[] args) throws Exception 
    {
	// Here the new object is the from-end and the parentOID object the to-end of Buys For, the
	// reverse of createPurchaseClass.
	try
	{
	    HashMap programMap = (HashMap) JPO.unpackArgs(args);
	    String newObjectId = ArgsExtractHelper.getObjectId(programMap);
	    String objectId = ArgsExtractHelper.getRequestValue(programMap, "parentOID");
	    DomainObject newObject = DomainObject.newInstance(context, newObjectId);
	    DomainObject masterObject = DomainObject.newInstance(context, objectId);
	    ContextUtil.startTransaction(context, true);
	    ConnectionHelper.connect(context, "relationship_BuysFor", newObject, masterObject, null);
	    ContextUtil.commitTransaction(context);       
	}
	catch(Exception ex)
	{
	    // The transaction is aborted, the error logged and the original exception rethrown
	    // unwrapped.
	    ContextUtil.abortTransaction(context);
	    LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
	    throw ex;
	}
    }
    
    /**
     * This method connects the parent object to the new object with the Purchase Subclass relationship.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param args a String array from the application context
     * 
     */
    public static void createPurchaseSubclass(Context context, String[] args) throws Exception 
    {
	// As in createPurchaseClass, the parentOID object is the from-end and the new object the
	// to-end of Purchase Subclass, despite the variable names.
	try
	{
	    HashMap programMap = (HashMap) JPO.unpackArgs(args);
	    String newObjectId = ArgsExtractHelper.getObjectId(programMap);
	    String objectId = ArgsExtractHelper.getRequestValue(programMap, "parentOID");
	    DomainObject newObject = DomainObject.newInstance(context, objectId);
	    DomainObject masterObject = DomainObject.newInstance(context, newObjectId);
	    ContextUtil.startTransaction(context, true);
	    ConnectionHelper.connect(context, "relationship_PurchaseSubclass", newObject, masterObject, null);
	    ContextUtil.commitTransaction(context);       
	}
	catch(Exception ex)
	{
	    // The transaction is aborted, the error logged and the original exception rethrown
	    // unwrapped.
	    ContextUtil.abortTransaction(context);
	    LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
	    throw ex;
	}
    }
    
    /*
     * This method returns the agent rate of a product for a buyer or brand and season.
     * 
     * @param context
     *            User context.
     * @param productId
     *            Product id
     * @param brandId
     *            Brand id
     * @param buyerId
     *            Buyer id, checked before the brand
     * @param season
     *            Season
     * @return Agent rate percentage, -1 if none is found.
     * @throws Exception
     */
    public static float getPOARate(Context context,
        String  productId,
        String  brandId,
        String  buyerId,
        String 	season) throws Exception
    {
        String strRel = PropertyUtil.getSchemaProperty(context,"relationship_AgentRate");
        String strSeasonAttr = PropertyUtil.getSchemaProperty(context,"attribute_Season");
        // Object where clauses that pick the one related buyer or brand by id.
        String strBrandWhereClause = "(id == \"" + brandId + "\")";
        String strBuyerWhereClause = "(id == \"" + buyerId + "\")";
        // The relationship where clause accepts rates for the requested season or rates with a
        // blank season, so a blank season acts as the default rate.
        String strWhere = "(attribute[" + strSeasonAttr + "] == \"" + season + "\" || attribute[" + strSeasonAttr + "] == \"\")";
        String strSeasonResult = "attribute[" + strSeasonAttr + "]";
        String strResult = "attribute[" + PropertyUtil.getSchemaProperty(context,"attribute_Rate") + "]";

        StringList strResultList = new StringList();
        strResultList.add(strSeasonResult);
        strResultList.add(strResult);
	
	 DomainObject product = DomainObject.newInstance(context, productId);

	 // A buyer-specific rate is looked for first; the brand is consulted only when no buyer is
	 // given or no buyer rate is found.
	 if(buyerId != null && buyerId.length() > 0)
	 {
	    MapList rates = product.getRelatedObjects(context, strRel, "*",
		SelectsStringListHelper.getOIDObjectSelectList(), strResultList, false, true, (short)1, strBuyerWhereClause ,strWhere, 0);
	    if(rates.size() > 0)
	    {
	       // A descending string sort puts a non-empty season before a blank one. With rows for
	       // season "S1" and "", the "S1" rate is returned.
	       rates.sort(strSeasonResult, "descending", "String");
	       Map rate1 = (Map) rates.get(0);
	       // The rate attribute must hold a number, because an empty or non-numeric value makes
	       // Float.parseFloat throw.
	       return Float.parseFloat((String) rate1.get(strResult));
	    }
	 }

	 MapList rates = product.getRelatedObjects(context, strRel, "*",
	    SelectsStringListHelper.getOIDObjectSelectList(), strResultList, false, true, (short)1, strBrandWhereClause, strWhere, 0);
        if(rates.size() > 0)
        {
           rates.sort(strSeasonResult, "descending", "String");
           Map rate = (Map) rates.get(0);
           return Float.parseFloat((String) rate.get(strResult));
        }
        // -1 means no rate was found for the buyer or the brand.
        return -1;
    }

   /*
     * This method returns organization expenses
     *
     * @param context
     *            User context.
     * @param companyId
     *            The company id, used when propId is not set
     * @param propId
     *            The id of the connected organization
     * @param season
     *            Season
     * @return the expenses for the season, followed by the expenses without season of other cost types.
     * @throws Exception
     */
    public static MapList getOrganizationExpenses(Context context,
        String companyId,
        String  propId,
        String 	season) throws Exception
    {
	    String strSeasonAttr = PropertyUtil.getSchemaProperty(context,"attribute_Season");
	    String strRel = PropertyUtil.getSchemaProperty(context,"relationship_OrganizationExpense");
        String strBasisAttr = PropertyUtil.getSchemaProperty(context,"attribute_OrganizationCostType");
	    
        String strBrandWhereClause;
	    // propId counts as absent when it is null, empty or the literal text "null" in any case;
	    // companyId is used then.
	    if(propId != null && propId.length() > 0 && !propId.equalsIgnoreCase("null"))
	    {
		    strBrandWhereClause = "(id == \"" + propId + "\")";
	    }
	    else
	    {
		    strBrandWhereClause = "(id == \"" + companyId + "\")";
	    }
	    
    
        String strWhere = "(attribute[" + strSeasonAttr + "] == \"" + season + "\")";
        String strNoSeessonWhere = "(attribute[" + strSeasonAttr + "] == \"\")";
        String strSeasonResult = "attribute[" + strSeasonAttr + "]";

        StringList strResultList = new StringList();
        strResultList.add(strSeasonResult);

        strResultList.add("attribute[" + strBasisAttr + "]");
        strResultList.add("attribute[" + PropertyUtil.getSchemaProperty(context,"attribute_OrganizationCostAmount") + "]");
        strResultList.add("attribute[" + PropertyUtil.getSchemaProperty(context,"attribute_OrganizationCostBy") + "]");
        strResultList.add("attribute[" + PropertyUtil.getSchemaProperty(context,"attribute_OrganizationCostRate") + "]");
	
	// The expansion always starts from the host company. The chosen id only selects which related
	// organization's expense connections are returned.
	DomainObject parentCompany = DomainObject.newInstance(context, Company.getHostCompany(context));

	MapList expenses = null;
	    
	MapList list = new MapList();
	Set basisSet = new HashSet();

	// First pass: every expense of the requested season is added, and its cost type is recorded in
	// basisSet.
	if(season != null && season.length() > 0)
	{
    
            expenses = parentCompany.getRelatedObjects(context, strRel, "*",
            SelectsStringListHelper.getOIDObjectSelectList(), strResultList, false, true, (short)1, strBrandWhereClause ,strWhere, 0);
            int count = expenses.size();
            if(count > 0)
            {
                expenses.sort(strSeasonResult, "descending", "String");
                for(int i = 0; i < count; i++)
                {
                    Map expense = (Map) expenses.get(i);
                    list.add(expense);
                    String basis = (String) expense.get("attribute[" + strBasisAttr + "]");
                    if(!basisSet.contains(basis))
                        basisSet.add(basis);
                }
            }
	}

	// Second pass: blank-season expenses are added only for cost types that the first pass did not
	// record. With season rows of types A and B and blank rows of B and C, the result is A and B
	// from the season and C from the blank rows.
	expenses = parentCompany.getRelatedObjects(context, strRel, "*",
	     SelectsStringListHelper.getOIDObjectSelectList(), strResultList, false, true, (short)1, strBrandWhereClause ,strNoSeessonWhere, 0);
	int count = expenses.size();
	if(count > 0)
	{
	    expenses.sort(strSeasonResult, "descending", "String");
	    for(int i = 0; i < count; i++)
	    {
		Map expense = (Map) expenses.get(i);
		String basis = (String) expense.get("attribute[" + strBasisAttr + "]");
		// basisSet is not updated in this loop, so several blank-season rows of one new cost type
		// are all kept.
		if(!basisSet.contains(basis))
		    list.add(expense);
	    }
	}
	
	return list;
    }
    
    /*
     * This method Creates new organization expenses
     * 
     * @param context
     *            User context.
     * @param args
     *            String array
     * @return 0.
     * @throws Exception
     */
    public static int createOrganizationalExpense(Context context, String[] args) throws Exception
    {
        HashMap programMap = (HashMap)JPO.unpackArgs(args);
        // The transaction starts before the try block, so an error from the schema lookup below
        // escapes without an abort.
        ContextUtil.startTransaction(context, true);
       String strRel = PropertyUtil.getSchemaProperty(context,"relationship_OrganizationExpense");
	try 
	{
            DomainObject parentCompany = DomainObject.newInstance(context, ArgsExtractHelper.getObjectId(programMap));
            StringList attrList = new StringList();
            attrList.add(PropertyUtil.getSchemaProperty(context,"attribute_Season"));
            attrList.add(PropertyUtil.getSchemaProperty(context,"attribute_OrganizationCostType"));
            attrList.add(PropertyUtil.getSchemaProperty(context,"attribute_OrganizationCostBy"));
            attrList.add(PropertyUtil.getSchemaProperty(context,"attribute_OrganizationCostAmount"));
            attrList.add(PropertyUtil.getSchemaProperty(context,"attribute_OrganizationCostRate"));
            // Attribute values are read from the request under the attribute names, and the same
            // map is applied to every created connection.
            Map attrMap = ArgsExtractHelper.getRequestValues(programMap, attrList);
	    Map requestMap = (Map) programMap.get("requestMap");
	    // divisionOption must be present in the request. "select" in any case reads the Division
	    // value; anything else reads the Brand value.
	    String OrganizationCostRange = (String) requestMap.get("divisionOption");
	    String OrganizationCostVal = null;
	    if(OrganizationCostRange.equalsIgnoreCase("select")){
		OrganizationCostVal = (String)requestMap.get(ApparelDomainConstants.ATTRIBUTE_DIVISION);
	    }else{
		OrganizationCostVal = (String)requestMap.get(ApparelDomainConstants.ATTRIBUTE_BRAND);
	    }
	    // A comma-separated value creates one Organization Expense connection per id. For example,
	    // "id1,id2" gives two connections with identical attributes.
	    if(OrganizationCostVal != null && OrganizationCostVal.indexOf(",") > -1){
		String[] orgArray = OrganizationCostVal.split(",");
		for (int i = 0; i < orgArray.length; i++) {
		    parentCompany.addToObject(context, new RelationshipType(strRel),orgArray[i]).setAttributeValues(context, attrMap);
		}
	    }else{
		// An empty Division value falls back to the Brand request value before the single
		// connection is made.
		if(OrganizationCostVal == null || OrganizationCostVal.trim().length() < 1)
		    OrganizationCostVal = (String)requestMap.get(ApparelDomainConstants.ATTRIBUTE_BRAND);
		parentCompany.addToObject(context, new RelationshipType(strRel),
			OrganizationCostVal).setAttributeValues(context, attrMap);
	    }
	    ContextUtil.commitTransaction(context); 
	    
	} catch (Exception e) 
	{
	    ContextUtil.abortTransaction(context);
            LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
	}
	return 0;
    }

  /**
   * This method searches for the addresses of a supplier.
   *
   * @param context
   *            A Context object
   * @param args
   *            String array with the following index values
   *            INDEX_TYPE (Type to search)
   *            INDEX_NAME (Name to search)
   *            INDEX_WHERE (Where expression to search for the objects)
   *            INDEX_FILTER_EXPRESSION (Additional where expression)
   *            INDEX_ADDITIONAL_SEARCH_PARAM (Organization to expand from)
   *
   * @return the Map list of id for the addresses of the search
   */

  public static MapList searchSupplierAddress(Context context, String[] args)
      throws Exception
  {
    // Like searchCompanyAddress, but it reads neither vault nor query limit and has no global
    // search: without an organization it returns an empty list.
    String objectType = args[INDEX_TYPE];
    String objectName = args[INDEX_NAME];
    String objectWhereClause = args[INDEX_WHERE];
    String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
    String objectAdditionalSearchParam = args[INDEX_ADDITIONAL_SEARCH_PARAM];
    if("*".equals(objectType))
    {
	objectType = DomainObject.TYPE_LOCATION;
    }
    
    MapList relBusObjPageList = new MapList();
    if(null != objectFilterExpression && objectFilterExpression.length() > 0){
	 if(null != objectWhereClause && objectWhereClause.length() > 0){
	     objectWhereClause += (" && (" + objectFilterExpression + ")");
	 }else{
	     objectWhereClause = objectFilterExpression;
	 }
    }
    
    StringList selectable = new StringList();
    selectable.addElement(DomainConstants.SELECT_ID);

    if(null != objectAdditionalSearchParam && objectAdditionalSearchParam.length() > 0){
       String strOrganization = objectAdditionalSearchParam;
       // A name is resolved as a Company, whatever type is being searched.
       if(!ObjectHelper.isValidOID(objectAdditionalSearchParam)){
       String objectTypeAlias = FrameworkUtil.getAliasForAdmin(context, "type", DomainObject.TYPE_COMPANY, true);
       DomainObject dobProductionOffice = ObjectHelper.getDomainObject(context, objectTypeAlias, objectAdditionalSearchParam);
       strOrganization = dobProductionOffice.getObjectId();
       }
       String objectFilterSearch = "";

       // A name other than empty or "*" is added as a ~~ match; objectName must be non-null,
       // because its length is read.
       if(objectName.length() > 0 && !objectName.equals("*")){
       if(null != objectWhereClause && objectWhereClause.length() > 0){
       objectWhereClause += " && name ~~ \"" + objectName + "\"";
       }else{
       objectWhereClause = "name ~~ \"" + objectName + "\"";
       }
       }

       DomainObject dobject = DomainObject.newInstance(context, strOrganization);
       relBusObjPageList = dobject.getRelatedObjects(context, DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION, // relationship pattern
     	       objectType, // object pattern
     	       selectable, // object selects
     	       SelectsStringListHelper.getEmptySelectList(), // relationship selects
     	       false, // to direction
     	       true, // from direction
     	       (short) 1, // recursion level
     	       objectWhereClause, // object where clause
     	       objectFilterSearch, 0);

    }

    return relBusObjPageList;
  }

   /**
    * This method searches for agents by one or more comma separated capabilities.
    * 
    * @param context
    *            A Context object
    * @param args
    *            String array with the following index values
    *            INDEX_TYPE (Type to search)
    *            INDEX_NAME (Name to search)
    *            INDEX_VAULT (Vault to search)
    *            INDEX_WHERE (Where expression to search for the objects)
    *            INDEX_FILTER_EXPRESSION (Additional where expression)
    *            INDEX_SEARCH_PARAM (Capabilities to search)
    *            INDEX_ADDITIONAL_SEARCH_PARAM (Organization to expand from)
    *            INDEX_QUERY_LIMIT (Query limit)
    *            
    * @return the Map list of id for the organization names of the search
    */
   public static MapList searchVendorAgents(Context context, String[] args)
       throws Exception
   {
     String objectType = args[INDEX_TYPE];
     String objectName = args[INDEX_NAME];
     String objectVault = args[INDEX_VAULT];
     String objectWhereClause = args[INDEX_WHERE];
     String objectFilterExpression = args[INDEX_FILTER_EXPRESSION];
     String objectSearchParam = args[INDEX_SEARCH_PARAM];
     String objectAdditionalSearchParam = args[INDEX_ADDITIONAL_SEARCH_PARAM];
     String objectQueryLimit = args[INDEX_QUERY_LIMIT];
     
     // Unlike searchAgents, "*" expands to Company and Production Office, not Agent.
     if("*".equals(objectType))
     {
 	objectType = DomainObject.TYPE_COMPANY + "," + PropertyUtil.getSchemaProperty(context,"type_ProductionOffice");
     }
     
     MapList relBusObjPageList = new MapList();
     if(null != objectFilterExpression && objectFilterExpression.length() > 0){
 	if(null != objectWhereClause && objectWhereClause.length() > 0){
 	   objectWhereClause += (" && (" + objectFilterExpression + ")");
 	}else{
 	   objectWhereClause = objectFilterExpression;
 	}
     }

     StringList selectable = new StringList();
     selectable.addElement(DomainConstants.SELECT_ID);

     if(null != objectSearchParam && objectSearchParam.length() > 0){
     	String[] capabilityArrays;
     	// The parameter is split only when a comma appears after the first character. "MPOA,QCPOA"
     	// gives two capabilities, while a value that begins with a comma is kept as one name.
     	if (objectSearchParam.indexOf(",") > 0) {
     	    capabilityArrays = objectSearchParam.split(",");
     	} else {
     	    capabilityArrays = new String[1];
     	    capabilityArrays[0] = objectSearchParam;
     	}     
         
     	String capabilityRelationship = PropertyUtil.getSchemaProperty(context, "relationship_Capability");
     	String strCapabilityQuerySyntax = "";
     	String strFacProcessQuerySyntax = "";
         int iLength = capabilityArrays.length;
         initializeOrganizationHelper(context);
         Map mapAgentProcessMapping = CacheUtil.getCacheMap(context, "OrganizationHelper_mapAgentProcessMapping");
         for (int i = 0; i < iLength; i++) {   
                 String _capability = capabilityArrays[i];
                 // Each capability is translated through the agent map on its own, so keys and
                 // literal names can be mixed in one list.
                 if (mapAgentProcessMapping.containsKey(_capability)) {
                     _capability = mapAgentProcessMapping.get(_capability).toString();
                 }
                 // Capabilities are joined with ||, in single quotes. Two names X and Y give
                 // "from[rel].to.name == 'X' || from[rel].to.name == 'Y'", where rel is the
                 // Capability relationship name.
                 if (strCapabilityQuerySyntax != null && !strCapabilityQuerySyntax.equals("")) {
                     strCapabilityQuerySyntax += String.format(" || from[%s].to.name == '%s'", new Object[] {
                            capabilityRelationship, _capability});
                 } else {
                     strCapabilityQuerySyntax = String.format("from[%s].to.name == '%s'", new Object[] {capabilityRelationship, _capability});
                 }     
 
         }
         if (objectWhereClause != null && objectWhereClause.length() > 0) {
             // The OR list is wrapped in parentheses, so it is ANDed with the existing clause as a
             // single condition.
             objectWhereClause += " && (" + strCapabilityQuerySyntax + ")";
         } else {
             objectWhereClause = strCapabilityQuerySyntax;
         }
     }
 
 
     // A non-empty organization parameter switches to a one-level Company Agent expansion from
     // that organization; otherwise a global search runs, capped by the query limit.
     if(null != objectAdditionalSearchParam && objectAdditionalSearchParam.length() > 0){
        String strProductionOffice = objectAdditionalSearchParam;
        if(!ObjectHelper.isValidOID(objectAdditionalSearchParam)){
        String objectTypeAlias = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
        DomainObject dobProductionOffice = ObjectHelper.getDomainObject(context, objectTypeAlias, objectAdditionalSearchParam);
        strProductionOffice = dobProductionOffice.getObjectId();
        }
        DomainObject dobject = DomainObject.newInstance(context, strProductionOffice);
        relBusObjPageList = dobject.getRelatedObjects(context,
     	       ApparelSourcingDomainConstants.REL_COMPANY_AGENT, // relationship pattern
     	       objectType, // object pattern
     	       selectable, // object selects
     	       SelectsStringListHelper.getEmptySelectList(), // relationship selects
     	       false, // to direction
     	       true, // from direction
     	       (short) 1, // recursion level
     	       objectWhereClause, // object where clause
     	       "", 0);
 
     }else{
     	relBusObjPageList = DomainObject.findObjects(context, objectType, objectName, "*", "*", objectVault, objectWhereClause, "", true, selectable, Short.parseShort(objectQueryLimit));
     }
 
     return relBusObjPageList;
   }

   /**
    * This method checks whether the context person has access to the company nodes of an object.
    * 
    * @param context
    *            The Context object.
    * @param args
    *            packed arguments containing the objectId.
    * @return whether the context person has access.
    * @throws Exception
    */
    public static Boolean hasAccessForCompanyNodes(Context context, String[] args)
        throws Exception
    {
        // Host company representatives are granted access before any role or hierarchy check.
        boolean isHostRep = Company.isHostRep(context, Person.getPerson(context));
        String agentTypeStr = PropertyUtil.getSchemaProperty(context,"type_Agent");
        if(isHostRep){
           return new Boolean(true);
        }

        // Holding either the Buyer Administrator or the Buyer role grants access outright.
        String viewRoles = "role_BuyerAdministrator,role_Buyer";

        Person personObj = Person.getPerson(context);
        String companyID="";
        String companydept="";
                //Match person with context person data
            StringList viewRoleList=FrameworkUtil.split(viewRoles,",");
            for(Iterator iterator = viewRoleList.iterator();iterator.hasNext();){
              String role = (String)iterator.next();
              if(personObj.hasRole(context,PropertyUtil.getSchemaProperty(context,role))){
                 return new Boolean(true);//set permission
              }
            }
            //Access is granted if context person has connection to the object
            String objectId =null;
            // The person's organization is the from-end of Company Representative. A person with
            // none is denied at the final else.
            String personCompID =personObj.getInfo(context,"to["+DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE+"].from.id");
            if(personCompID!=null && !"".equals(personCompID)){
                String personCompType =personObj.getInfo(context,"to["+DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE+"].from.type");
                String personConnectionType ="";
                String personConnectionRelID="";
                String orgType              ="";
                String orgID                ="";

                // Picks the organization type to climb to, and the relationship used to climb from
                // a Person object. Agent and Company map to Company via Employee, and Business
                // Unit maps via Business Unit Employee.
                if(agentTypeStr.equals(personCompType) || DomainConstants.TYPE_COMPANY.equals(personCompType)){
                  personConnectionType = DomainConstants.TYPE_COMPANY;
                  personConnectionRelID = DomainConstants.RELATIONSHIP_EMPLOYEE;
                }else if(DomainConstants.TYPE_BUSINESS_UNIT.equals(personCompType)){
                  personConnectionType = DomainConstants.TYPE_BUSINESS_UNIT;
                  personConnectionRelID = DomainConstants.RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE;
                }

                HashMap programMap = (HashMap) JPO.unpackArgs(args);
                objectId = (String) programMap.get("objectId");
                // Without a packed objectId, the check runs against the person's own company.
                if(objectId == null || "".equals(objectId))
                    objectId = personObj.getCompanyId(context); //to find the company Id of the logged in person
                orgID = objectId;
                DomainObject doObjectId = DomainObject.newInstance(context,orgID);
                orgType = doObjectId.getInfo(context,"type");
                // Climbs from the object through Division, Company Department, the chosen employee
                // relationship or Organization Region until it reaches the target type. Any other
                // type clears orgType and stops the loop. For example, a Department under a
                // Company climbs one step and stops at the Company.
                while(!personConnectionType.equals(orgType) && !"".equals(orgType)){
                  if(DomainConstants.TYPE_BUSINESS_UNIT.equals(orgType)){
                    orgType = doObjectId.getInfo(context,"to["+DomainConstants.RELATIONSHIP_DIVISION+"].from.type");
                    orgID = doObjectId.getInfo(context,"to["+DomainConstants.RELATIONSHIP_DIVISION+"].from.id");
                    doObjectId = DomainObject.newInstance(context,orgID);
                  }else if(DomainConstants.TYPE_DEPARTMENT.equals(orgType)){
                    orgType = doObjectId.getInfo(context, "to["+DomainConstants.RELATIONSHIP_COMPANY_DEPARTMENT+"].from.type");
                    orgID       = doObjectId.getInfo(context, "to["+DomainConstants.RELATIONSHIP_COMPANY_DEPARTMENT+"].from.id");
                    doObjectId = DomainObject.newInstance(context,orgID);
                  }else if(DomainConstants.TYPE_PERSON.equals(orgType)){
                    orgType = doObjectId.getInfo(context, "to["+personConnectionRelID+"].from.type");
                    orgID       = doObjectId.getInfo(context, "to["+personConnectionRelID+"].from.id");
                    doObjectId = DomainObject.newInstance(context,orgID);
                  }else if(DomainConstants.TYPE_REGION.equals(orgType)){
                    orgType = doObjectId.getInfo(context, "to["+DomainConstants.RELATIONSHIP_ORGANIZATION_REGION+"].from.type");
                    orgID       = doObjectId.getInfo(context, "to["+DomainConstants.RELATIONSHIP_ORGANIZATION_REGION+"].from.id");
                    doObjectId = DomainObject.newInstance(context,orgID);
                  }else{
                    orgType="";
                  }
                }

                // Access is granted when the organization reached is the one the person
                // represents.
                if(personCompID.equals(orgID)){// if access allowed for the original context object Id
                  return new Boolean(true);
                }else {
                    if(agentTypeStr.equals(personConnectionType) || DomainConstants.TYPE_COMPANY.equals(personConnectionType)){
                    // Otherwise it keeps climbing Subsidiary parents while the current type is
                    // Agent or Company. Access is granted if a parent is the person's organization
                    // and denied when a parent is missing.
                    while(agentTypeStr.equals(orgType) || DomainConstants.TYPE_COMPANY.equals(orgType)){//Traverse through subsidiary to find company rep
                      orgType = doObjectId.getInfo(context, "to["+DomainConstants.RELATIONSHIP_SUBSIDIARY+"].from.type");
                      String objId = doObjectId.getInfo(context, "to["+DomainConstants.RELATIONSHIP_SUBSIDIARY+"].from.id");
                      if(personCompID.equals(objId)){
                        return new Boolean(true);
                      }else if(objId==null || objId.length()==0) {
                        return Boolean.FALSE;
                      }
                      doObjectId = DomainObject.newInstance(context,objId);
                    }
                  }
                    else if(DomainConstants.TYPE_BUSINESS_UNIT.equals(personConnectionType)){
                      // For business-unit representatives it climbs Division parents while the
                      // type is Business Unit, with the same grant-or-deny rule.
                      while(DomainConstants.TYPE_BUSINESS_UNIT.equals(orgType)){//Traverse through BusinessUnits to find employee
                        orgType = doObjectId.getInfo(context, "to["+DomainConstants.RELATIONSHIP_DIVISION+"].from.type");
                        String objId = doObjectId.getInfo(context, "to["+DomainConstants.RELATIONSHIP_DIVISION+"].from.id");
                        if(personCompID.equals(objId)){
                          return new Boolean(true);
                        }else if(objId==null || objId.length()==0) {
                          return Boolean.FALSE;
                        }
                        doObjectId = DomainObject.newInstance(context,objId);
                      }
                    }
                // Reached when the climb ended on a type that neither loop follows.
                return new Boolean(false);
                } // End Else
            }else{
                return new Boolean(false);
            } // End Else
    } // method
    
    /**
     * The private constructor keeps this class from being instantiated; all members are static.
     */
    private OrganizationHelper()
    {};
    
   /**
    * This method returns the Location objects connected to the host company.
    * 
    * @param context
    *            A Context object
    * @param args
    *            String array of arguments
    *            
    * @return the Map list of id, name and relationship id of the host company's addresses
    */

   public static MapList getHostCompanyAddressList(Context context, String[] args)
       throws Exception
   {
     DomainObject dobject = DomainObject.newInstance(context, Company.getHostCompany(context));
     StringList selectables = new StringList();
     selectables.add(DomainConstants.SELECT_ID);
     selectables.add(DomainConstants.SELECT_NAME);
     // The relationship id is selected too, so callers can act on the Organization Location
     // connection itself and not only on the address object.
     SelectList selectLocation = new SelectList(1);
     selectLocation.add(DomainConstants.SELECT_RELATIONSHIP_ID);
     MapList locationObjectList = dobject.getRelatedObjects(context,
              DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION, // relationship pattern
              DomainObject.TYPE_LOCATION, // object pattern
              selectables, // object selects
              selectLocation, // relationship selects
              false, // to direction
              true, // from direction
              (short) 1, // recursion level
              "", // object where clause
              "", 0);

     return locationObjectList;
   }

    //Returns a host, supplier, customer, agent or factory label for each listed company.
    public static Vector getCompanyType(Context context, String[] args) throws Exception {
    	// Stays null when objectList is null or empty, so callers then get null rather than an
    	// empty Vector.
    	Vector showIcons = null;
    	HashMap programMap = (HashMap)JPO.unpackArgs(args);
    	HashMap paramList = (HashMap)programMap.get("paramList");
    	String langStr    = (String)paramList.get("languageStr");
    	MapList objectList = (MapList)programMap.get("objectList");
    	int objSize = 0;
    	if(objectList != null && (objSize = objectList.size()) > 0)
    	{	
    		showIcons = new Vector(objSize);
    		String isCustomerStr = null;
    		String isCompany     = "";
    		String relPattern = PropertyUtil.getSchemaProperty(context,"relationship_Customer");
    		for(int i = 0; i < objSize; i++)
    		{
    			String isSupplierStr = "";
    			Map object = (Map)objectList.get(i);
    			String objectId = (String)object.get(DomainConstants.SELECT_ID);
    			Company objCompany = new Company(objectId);   
    			// The host company id is looked up again for every row.
    			String hostCompantId = Company.getHostCompany(context);
    			Company hostCompany = new Company(hostCompantId);
    			// The host company gets only the Host label and skips the other checks.
    			if(hostCompantId.equals(objectId))
    				showIcons.add(EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",
    			     		context.getLocale(), "emxComponents.Label.Host"));
    			else{
    				String typeName = DomainObject.TYPE_COMPANY;
    				String earlyType = objCompany.getInfo(context, DomainConstants.SELECT_TYPE);	
    				StringList relList = objCompany.getInfoList(context, "to[" + DomainObject.RELATIONSHIP_SUPPLIER + "].from.id");
    				isCompany = "false";
    				// The Supplier label needs an incoming Supplier relationship and an exact
    				// Company type, so subtypes of Company never get it.
    				if(relList.size() > 0 && typeName.equals(earlyType))
    				 {
    					isCompany  = "true";
    					isSupplierStr = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",
        			     		context.getLocale(), "emxComponents.Command.Supplier");
    					showIcons.add(isSupplierStr);
    				 }
    				
    		    	relList = objCompany.getInfoList(context, "to[" + relPattern + "].from.id");
    		    	if (relList.size() > 0) {
    		    		isCustomerStr = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",
        			     		context.getLocale(), "emxComponents.Command.Customer");
    		    		// A row that already received the Supplier label has it replaced by the
    		    		// combined "Supplier Customer" text. set(i) works because every earlier
    		    		// row added exactly one entry, keeping the Vector index equal to the row
    		    		// index.
    		    		if(isSupplierStr != null && isSupplierStr.length() > 0)
    		    			showIcons.set(i, isSupplierStr + " " + isCustomerStr);
    		    		else
    		    			showIcons.add(isCustomerStr);
    				}
    		    	else if(isCompany.equals("false"))
    		    	{
    		    		if(PropertyUtil.getSchemaProperty(context,"type_Agent").equals(objCompany.getInfo(context, DomainConstants.SELECT_TYPE)))
    		    		{
    		    			showIcons.add(EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",
            			     		context.getLocale(), "emxComponents.Command.Agent"));
    		    		}
    		    		else
    		    		{
    		    			// A non-agent organization gets the Factory label when it has at least
    		    			// one Capability process with Is Facility Process TRUE; otherwise an
    		    			// empty label keeps the rows aligned.
    		    			MapList processList = objCompany.getRelatedObjects(context
        							, "Capability"
        							, "Process"
        							, SelectsStringListHelper.getOIDObjectSelectList()
        							, null
        							, false
        							, true
        							, (short)1
        							, "attribute[" + ApparelSourcingDomainConstants.ATTR_IS_FACILITY_PROCESS +"] == TRUE", ""
        							);
    		    			if(processList.size() > 0)
    		    			{
    		    				showIcons.add(EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",
                			     		context.getLocale(), "emxComponents.Command.Factory"));
    		    			} 
    		    			else
    		    			{
        					showIcons.add("");
    		    			}
    		    		}
    		    	}
    			}
    		}
    	}
    	
    	return showIcons;
    }

    //Caches the isCreateSO column setting, "false" if it is not set.
    public static void getCreateSampleOrderSettingStr(Context context, String[] args) throws Exception {
        // Reads the isCreateSO setting from columnMap.settings in the packed arguments; a missing
        // or empty setting is stored as "false".
        String isCreateSO = (String)((HashMap)((HashMap)((HashMap)JPO.unpackArgs(args)).get("columnMap")).get("settings")).get("isCreateSO");
        if(isCreateSO == null || isCreateSO.length() == 0)
            isCreateSO = "false";
        // Stored under the cache key that getAttributeRangeForPOA reads, where it stays until a
        // later call overwrites it.
        CacheUtil.setCacheObject(context, "OrganizationHelper_isCreateSO", isCreateSO);
    }
}
