package com.calnera.apps.configuration;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * This class contains methods required for fetching common group and common value data
 */
public class CommonValues extends DomainObject
{
  //An open brace
  private static final char OPEN_BRACE = '(';
  
  //A closed brace
  private static final char CLOSE_BRACE = ')';
  
  //String Open Expression
  private static final String EXPRESSION_OPEN = "[";
  
  //String Closed Expression
  private static final String EXPRESSION_CLOSE = "]";
  
  //Or Symbol
  private static final char OR_SYMBOL = '|';
  
  //Substitute for Config option.
  private static final char OBJ_SUBSTITUTE = 'X';

  //Select Physical Id
  public static final String SELECT_PHYSICALID = "physicalid";
   
	
 /**
  * Constructor
  */
  public CommonValues()
  {
    super();
  }

  /**
      * Gets the Varies By connection ID between the given feature and sub feature
      *
      * @param context
      * @param featureOId
      * @param subFeatureOId
      * @return Varies By connection ID, empty if not found
      * @exception Exception
      */
     public String getVariesByID(Context context, String featureOId, String subFeatureOId) throws Exception
     {
           String sVariesRelId = "";
           try
           {
            // A null input returns "" without querying. Any exception is printed and swallowed, so
            // the value found so far, or "", is returned instead of an error.
            if( featureOId == null || subFeatureOId == null)
             return "";
            
            // Expands from the feature over Varies By and keeps only connections whose to end is
            // the sub feature. The connection ids are dumped separated by "|".
            String mqlcommand = "expand bus $1 from relationship $2 select $3 $4 where $5 dump $6 ";
            String stringRes = MqlUtil.mqlCommand(context,mqlcommand, true, new String[] {featureOId,ConfigurationConstants.RELATIONSHIP_VARIES_BY,"rel","id","to.id == "+ subFeatureOId, "|"});
            
            StringTokenizer lineToken = new StringTokenizer(stringRes,"|");
            
            
             while (lineToken.hasMoreTokens())
         
             {
                 // Only the last "|"-separated token survives the loop. The split below then keeps
                 // its first line, so with several matches a single id is returned.
                 sVariesRelId = lineToken.nextToken();                            
                 
             }
             if(sVariesRelId == null )
   				 sVariesRelId = "";
   			 String[] sVarySplit = sVariesRelId.split("\n");
   			 sVariesRelId = sVarySplit[0];
           

           }catch (Exception e)
             {
                 e.printStackTrace();
             }
           return sVariesRelId;
        }

 /**
  * Gets the value of Global Common Group Attribute on Varies by relationship
  * i.e., Connected b/w CF & SF (used for connecting Common Group object
  * b/w CF & SF)
  *
  * @param context - The real time context object
  * @param sFeatureToVariedBy_connectionID - Connection ID of CF & SF
  * @return String (values are Yes/No)
  * @throws Exception
  */
 public String getGlobalCommonGroupValue(Context context , String sFeatureToVariedBy_connectionID) throws Exception
 {
     String sGlobalCommonGroupValue = "";
     try
     {
         // Returns "" for a null id or a null attribute value. Exceptions are printed and
         // swallowed, leaving "". getGlobalCommonGroupAttributeValue, by contrast, lets them
         // propagate.
         if(sFeatureToVariedBy_connectionID == null )
             return "";
        
         sGlobalCommonGroupValue = DomainRelationship.getAttributeValue(context,sFeatureToVariedBy_connectionID,ConfigurationConstants.ATTRIBUTE_GLOBAL_COMMON_GROUP);
         if(sGlobalCommonGroupValue == null )
             sGlobalCommonGroupValue = "";
     }catch (Exception e)
     {
         e.printStackTrace();
     }
     return sGlobalCommonGroupValue;
 }
       
 /**
  * The method expands Relationship exists between CF & SF
  * Get details on Common Group object connected to Option relationship
  * connected to the matching CG
  *
  * @param context
  * @param sFeatureID - CF object ID
  * @param sSFeatureID - SF object ID
  * @return MapList consist of details on all Common Group connected to CF/SF
  * @throws Exception
  */
 public MapList getCommonGroupList(Context context , String sFeatureID , String sSFeatureID) throws Exception
 {
     MapList commonGroupList = new MapList();
     HashMap commonGroupDataMap = new HashMap();
     try
     {
         /* Getting the connection ID of Varies By relationship between the specified CF and SF */
         String sVariesByCon_ID = getVariesByID(context,sFeatureID,sSFeatureID);
         String sGlobalValue = getGlobalCommonGroupValue(context,sVariesByCon_ID);
         boolean isGlobal = false;
         String sCommonGroupID = "";
         String sOptionID = "";
         String sCOName = "";
         String sOIds ="";
         String sConnectionId = "";
         String sCContextName ="";
         if (sGlobalValue.equalsIgnoreCase("No"))
         {
             isGlobal = true;
         }
         /* Query for getting the Common Group data depending upon from the Varies By relationship connected b/w specified F & SF */
         String strCommand_commongroup = "print connection $1 select $2 dump $3";
         // Prints the Common Group connection ids hanging off the Varies By connection, separated
         // by "|".
         String strResult_commongroup = MqlUtil.mqlCommand(context,strCommand_commongroup, true,new String[] {sVariesByCon_ID,"frommid[" + ConfigurationConstants.RELATIONSHIP_COMMON_GROUP+ "].id", "|"});
         // The first line that does not contain "Context" is used; if every line contains it, the
         // last line is kept. split drops trailing empty strings, so only output made of newlines
         // gives an empty array.
         String[] sCommonGrp_Array = strResult_commongroup.split("\n");
         
         if (sCommonGrp_Array.length == 0) {
        	 strResult_commongroup = "";
         }else
         {
             for(int m=0; m<sCommonGrp_Array.length; m++){
                 
                 strResult_commongroup = sCommonGrp_Array[m];
                 if (!strResult_commongroup.contains("Context")){
              		break;
              	}
                 
             }
         }
         
         StringTokenizer st_StrResult_cg = new StringTokenizer(strResult_commongroup,"|");
         sOptionID = "";
         sConnectionId = "";
         sCContextName = "";
         sCOName = "";
         StringList sContextCOForContextSF = new StringList();
         String sCContextObj = "";
         while (st_StrResult_cg.hasMoreTokens() )
         {
             commonGroupDataMap = new HashMap();
             sContextCOForContextSF = new StringList();
             sOptionID = st_StrResult_cg.nextToken();
             if(sOptionID == null)
                 sOptionID = "";
             
             String strCommand_commongroup_value;
             String strResult_commongroup_value;
             
             // With isGlobal set (the attribute read "No"), three values are selected: the Context
             // Common Group's from id, the Common Group Name and the to ids of its Common Values.
             // Otherwise the name and the torel ids of its Common Values are selected. The token
             // reads below follow this select order.
             if (isGlobal){
                 strCommand_commongroup_value = "print connection $1 select  $2 $3 $4  dump $5";
                 strResult_commongroup_value = MqlUtil.mqlCommand(context,strCommand_commongroup_value, true, new String[] {sOptionID,"tomid[" + ConfigurationConstants.RELATIONSHIP_CONTEXT_COMMON_GROUP + "].from.id", ConfigurationConstants.SELECT_ATTRIBUTE_COMMON_GROUP_NAME,"frommid[" + ConfigurationConstants.RELATIONSHIP_COMMON_VALUES + "].to.id", "|"});     // for query        
             }
             else{
                 strCommand_commongroup_value = "print connection $1 select  $2  $3  dump $4";
                 strResult_commongroup_value = MqlUtil.mqlCommand(context,strCommand_commongroup_value, true, new String[] {sOptionID,ConfigurationConstants.SELECT_ATTRIBUTE_COMMON_GROUP_NAME,"frommid[" + ConfigurationConstants.RELATIONSHIP_COMMON_VALUES + "].torel.id", "|"});     // for query        
             }
             
             StringTokenizer lineToken1 = new StringTokenizer(strResult_commongroup_value,"|");
             // nextToken throws NoSuchElementException when the output holds fewer tokens than
             // selected; the catch below rethrows it.
             if(isGlobal)
                 sCContextName =  lineToken1.nextToken();  // gets the context object
             sCOName = lineToken1.nextToken();
             if(sCOName == null)
                 sCOName = "";
             // Every remaining token is one Common Values entry, so the list can be empty.
             while (lineToken1.hasMoreTokens() )
             { 
                 sContextCOForContextSF.addElement(lineToken1.nextToken());  //gets all common values
             }
             // getAssignedCommonValues reads "Common Values" from this map. "Context" is put only
             // when isGlobal is set.
             commonGroupDataMap.put("Common Group Name",sCOName);
             commonGroupDataMap.put("Common Group Id",sOptionID);
             commonGroupDataMap.put("Common Values",sContextCOForContextSF);
             if(isGlobal)
             {
                 if(sCContextName == null)
                	 sCContextName = "";	
                 commonGroupDataMap.put("Context",sCContextName);
                 commonGroupDataMap.put("Context Prod Id",sCContextName);
             }
             commonGroupList.add(commonGroupDataMap);
         }
     }
     catch (Exception e)
     {
         // Exceptions are rethrown unchanged, whereas the two lookups above swallow theirs.
         throw e;
     }
     return commonGroupList;
 }       
 
 /**
  * Collects the Common Values of all Common Groups between the context feature and the design
  * variant into one flat Vector, keeping duplicates across groups. When the Varies By connection's
  * Global Common Group is "No", only groups passing getContextSpecificCommonGroupList for sProdID
  * are used.
  */
 public Vector getAssignedCommonValues(Context context, String sContextFeatureID, String sSelDesignVariantID, String sProdID) throws Exception
 {
     Vector assignedCommonValues = new Vector();
     MapList commonGroupList= getCommonGroupList(context,sContextFeatureID,sSelDesignVariantID);
     String sVariesByCon_ID = getVariesByID(context,sContextFeatureID,sSelDesignVariantID);
     String sGlobalValue = getGlobalCommonGroupValue(context,sVariesByCon_ID);
     
     if(sGlobalValue != null && !"".equals(sGlobalValue) && sGlobalValue.equalsIgnoreCase("No"))
     {
         commonGroupList = getContextSpecificCommonGroupList(context,commonGroupList,sProdID);
     }
     
     if (commonGroupList.size() != 0)
     {
         for(int j=0;j<commonGroupList.size();j++)
         {
             HashMap commonGroupMap = (HashMap)commonGroupList.get(j);
             // Every map must carry a "Common Values" StringList; a null value makes addAll throw.
             assignedCommonValues.addAll((StringList) commonGroupMap.get("Common Values"));
        }       
     }
     
     return assignedCommonValues;
 }
                
 /**
  * Splits the selected Option values into those assigned to a Common Group and those not assigned
  * @param context
  * @param formBean
  * @return HashMap with the "Assigned" and "NotAssigned" lists
  * @throws Exception
  */
 public HashMap checkCommonValueAssigned(Context context,FormBean formBean) throws Exception
 {
     // Reads the form elements ContextFeatureID, selDesignVariantID, productId and the
     // "|"-separated OptionValues. A null OptionValues makes the StringTokenizer throw.
     Vector assignedCommonValues = getAssignedCommonValues(context, (String)formBean.getElementValue("ContextFeatureID"),(String)formBean.getElementValue("selDesignVariantID"),(String) formBean.getElementValue("productId"));
     StringList  assigned = new  StringList();
     StringList  notAssigned = new  StringList();
     HashMap assignedAndNotAssignedConfigOptions = new HashMap();
     String SigOptionIdsValues = (String)formBean.getElementValue("OptionValues");
     StringTokenizer lineTokenSigoptionIds = new StringTokenizer(SigOptionIdsValues,"|");     
     String SigOptionId = "";
     while (lineTokenSigoptionIds.hasMoreTokens())
     {
         SigOptionId = lineTokenSigoptionIds.nextToken();                        
         if(SigOptionId != null && !SigOptionId.equals("") )
         {
             // Membership is exact String equality against the collected Common Values. Input
             // order and duplicates are kept in each list.
             if(assignedCommonValues.contains(SigOptionId))
             {
                 assigned.addElement(SigOptionId);
             }
             else
             {
                 notAssigned.addElement(SigOptionId);
             }   
         }
     }
     assignedAndNotAssignedConfigOptions.put("Assigned",assigned);
     assignedAndNotAssignedConfigOptions.put("NotAssigned",notAssigned);
     
     return  assignedAndNotAssignedConfigOptions;
 }


    /***
     * This method will return the context specific Common Group List
     * @param context
     * @param commonGroupList
     * @param sProdID
     * @return
     */
    public MapList getContextSpecificCommonGroupList(Context context, MapList commonGroupList, String sProdID)throws Exception
    {
        // Returns a new list with the entries whose "Context Prod Id" equals sProdID ignoring
        // case, in input order. Entries with a missing or empty id, and entries that are neither
        // HashMap nor Hashtable, are dropped. The input list is not changed.
        MapList newCommonGroupList = new MapList();
        String sContextProdId;
        for(int i=0;i<commonGroupList.size();i++)
        {
            if(commonGroupList.get(i) instanceof HashMap)
            {
                HashMap tempMap=(HashMap)commonGroupList.get(i);
                sContextProdId = (String)tempMap.get("Context Prod Id");
                
                if(sContextProdId != null && !"".equals(sContextProdId))
                {
                    if(sContextProdId.equalsIgnoreCase(sProdID))
                        newCommonGroupList.add(tempMap);
                }
            }
            else if(commonGroupList.get(i) instanceof Hashtable)
            {
                Hashtable tempMap=(Hashtable)commonGroupList.get(i);
                sContextProdId = (String)tempMap.get("Context Prod Id");
                
                if(sContextProdId != null && !"".equals(sContextProdId))
                {
                    if(sContextProdId.equalsIgnoreCase(sProdID))
                        newCommonGroupList.add(tempMap);
                }
            }
        }
    
        return newCommonGroupList;
    }
 			

	/**
	 * Creates a common group relationship based on the from, to and Product ID and common group Name and Values
	 *
	 * @param context
	 * @param sCommonGroupName - Common Group Name
	 * @param iProdID - Product Object ID
	 * @param sFromCFOid - From Object
	 * @param sToSFOid - To Object
	 * @param sCommonValues - Array of Common Values
	 * @return String Common Group Object ID
	 * @throws FrameworkException
	 */
	public String createCommonGroupRel(Context context,  String sCommonGroupName,String iProdID,String sFromCFOid,String sToSFOid,String[] sCommonValues) throws FrameworkException
	{
		String sCommonGroupObjID = "";
	  try{
		  boolean bGlobal = false;
		  MapList objMapReturnedByRelated = new MapList();
		  StringList objList = new StringList(2);
		  objList.add("to.id");
			
		  String sVariesByConn_ID = getVariesByRelId(context,sFromCFOid,sToSFOid);
		  String sIsGlobal = getGlobalCommonGroupAttributeValue(context,sVariesByConn_ID);
		  // The group is global only when the Global Common Group attribute reads "Yes" in any
		  // case. An empty or missing attribute makes it context-specific, and it is then linked
		  // to iProdID.
		  if(sIsGlobal != null && !"".equals(sIsGlobal)&& sIsGlobal.equalsIgnoreCase("Yes"))
			  bGlobal = true;
			
		   sCommonGroupObjID = createCommonGroupRelStep2(context,sVariesByConn_ID,sCommonGroupName,iProdID,sCommonValues,bGlobal);
		  
	  }catch(Exception ex){
                // On failure an open transaction is aborted, and only the message is carried into
                // the FrameworkException.
                if(ContextUtil.isTransactionActive(context)){
                    ContextUtil.abortTransaction(context);
                }
                throw new FrameworkException(ex.getMessage());
            }
		return sCommonGroupObjID;
	}


	/**
	 * Creates a common group relationship based on the from, to and Product ID and common group Name and Values
	 *
	 * @param context
	 * @param sVariesByConn_ID - Varies By Connection ID
	 * @param sCommonGroupName - Common Group Name
	 * @param iProdID - Product Object ID
	 * @param sCommonValues - Array of Common Values
	 * @param bGlobal - if the Boolean value -TRUE, then the Common Group created is Global else 
	 *                  if the Boolean value -FALSE, then the Common Group created is Context Specific
	 * @return String Common Group Object ID
	 * @throws FrameworkException
	 */
	public String createCommonGroupRelStep2(Context context,String sVariesByConn_ID,String sCommonGroupName,String iProdID,String[] sCommonValues,boolean bGlobal) throws FrameworkException
	{
	    String sCommonGroupObjID = "";
	    try{
	        // Everything up to the commit runs in one transaction. The Common Group connection,
	        // its attributes, the product link and the Common Values connections commit or abort
	        // together.
	        ContextUtil.startTransaction(context,true);
	        RelationshipType rel=new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMON_GROUP);
	        ProductLineCommon cObj = new ProductLineCommon(sVariesByConn_ID);
	        // The returned id is used as the Common Group connection in every step below.
	        sCommonGroupObjID = cObj.connectRelationship(context,rel,sVariesByConn_ID,true); /*sCommonGroupObjID represents common group object*/
	        if(sCommonGroupObjID == null)
	            sCommonGroupObjID = "";     
	        // the common group name value is known, hence setting it
	        HashMap sAttributeMap = new HashMap(1);
	        int iSize = sCommonValues.length; /* Calculating number of Common value */
	        sAttributeMap.put(ConfigurationConstants.ATTRIBUTE_COMMON_GROUP_NAME, sCommonGroupName);
	        // Count holds the number of Common Values given, e.g. three values store "3".
	        // disconnectCommonValuesInConfigOptionListPage lowers it and removes the group at 0. A
	        // null array throws here.
	        sAttributeMap.put(ConfigurationConstants.ATTRIBUTE_COUNT,Integer.toString(iSize));
	        // Attributes are written as the User Agent person; popContext must follow every
	        // pushContext.
	        ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
	        DomainRelationship.setAttributeValues(context, sCommonGroupObjID, sAttributeMap);
	        ContextUtil.popContext(context);
	        // associating the Product Object with the Common Group
	        if(!bGlobal)
            {
                // Only a context-specific group gets a Context Common Group connection to the
                // product. getCommonGroups reads that connection to tell global and
                // context-specific groups apart.
                ProductLineCommon cPObj = new ProductLineCommon(sCommonGroupObjID);
                RelationshipType rel1=new RelationshipType(ConfigurationConstants.RELATIONSHIP_CONTEXT_COMMON_GROUP);
                cPObj.connectObject(context,rel1,iProdID,true);
            }
	        
	        Boolean bAddCommonValues = addCommonValuesToCG(context,sCommonGroupObjID,sCommonValues);
	        // The commit happens only after the Common Values have been connected.
	        if(bAddCommonValues)
	            ContextUtil.commitTransaction(context);
	        else
	            ContextUtil.abortTransaction(context);
	    }
	    catch(Exception ex){
            if(ContextUtil.isTransactionActive(context)){
                ContextUtil.abortTransaction(context);
        //Throwing the exception
        throw new FrameworkException(ex.getMessage());
     }
	    }
	    
		return sCommonGroupObjID;
	}

	/**
	 * Adds the Common Group Values to the selected Common Group.
	 *
	 * @param context
	 * @param sCommonGroupObjID - Common Group Object ID
	 * @param sCommonValues - Array of Common Values
	 * @return Boolean
	 * @throws FrameworkException
	 */
	public Boolean addCommonValuesToCG(Context context, String sCommonGroupObjID, String[] sCommonValues) throws FrameworkException
	{
	    String sOption_rel = "";
	    String sOff_rel = "";
	    String sOffice = "";
	  //Try Begins Here
	    try{
	        // Connects each id in sCommonValues to the Common Group connection by Common Values.
	        // Returns true or throws FrameworkException; it never returns false.
	        RelationshipType relOptionOffice=new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMON_VALUES);
	        ProductLineCommon cObjOptionOffice = new ProductLineCommon(sCommonGroupObjID);
	        cObjOptionOffice.connectRelationships(context,relOptionOffice, sCommonValues,true);
	          return true;
	    }catch(Exception ex){
	        //Throwing the exception
	        throw new FrameworkException(ex.getMessage());
	     }
	}
      
 /**
  * This method will return the assigned and not assigned Config Options RelIds
  * @param context
  * @param sContextFeatureID
  * @param sSelDesignVariantID
  * @param sConfigOptionIds
  * @param sProdID
  * @return assignedAndNotAssignedConfigOptions : HashMap
  * @throws FrameworkException
  */
 public HashMap checkCommonValueAssigned(Context context,String sContextFeatureID, String sSelDesignVariantID,String[] sConfigOptionIds,String sProdID) throws FrameworkException
 {    
     HashMap assignedAndNotAssignedConfigOptions = new HashMap();
     try
     {
         // The comparison below is against Common Values connection ids, not option ids.
         Vector assignedCommonValuesRelIds = getAssignedCommonValuesRelIds(context,sContextFeatureID,sSelDesignVariantID,sProdID);
         StringList  assigned = new  StringList();
         StringList  notAssigned = new  StringList();
         StringList notAssignedRelIds = new StringList();
         StringBuffer buffer = new StringBuffer();
         
         //Setting the attribute Selects
         StringList objSelects = new StringList(2);
         // Selects the Common Values connections pointing at each selected Config Option
         // connection, plus its to object and its own id.
         objSelects.add("tomid[Common Values].id");
         objSelects.add("to.id");
         objSelects.add("id");
         
         //Getting all the relationship details
         MapList valuesData = DomainRelationship.getInfo(context,sConfigOptionIds,objSelects);
         StringList objConfigOptionsIDsList = new StringList();
       
         //Initializing the local variables
         Map tableData=null;
         HashMap arrayValueMap = null;
         String sCOId="";
         String rel_ConfigOptionId = "";
         
         
         //Looping
         for(int i=0;i<valuesData.size();i++)
         {
             //Initializing the local variables
             arrayValueMap  = new HashMap();
             
             //TableData
             tableData = (Map)valuesData.get(i);
             // "Assigned" and "NotAssigned" hold the option object ids (to.id). "SelectedCORelIds"
             // holds the selected connection ids that went to "NotAssigned".
             sCOId = (String)tableData.get("to.id");
             rel_ConfigOptionId = (String)tableData.get("id");
             
             //Initializing String List for objSC Value Connection
             StringList objStringList = new StringList();
             
             /*
              * checking whether any common values are already assigned on selected CF and SF
              */
             
             if(!assignedCommonValuesRelIds.isEmpty())
             {
                 /*
                  * a single Common Values connection is returned as a String and
                  * several connections are returned as a java.util.List.
                  * Hence checking the type of this value 
                  */
                 if(tableData.get("tomid[Common Values].id") != null)
                 {
                     //SC Value Connection
                     Object scValueConnection = tableData.get("tomid[Common Values].id");
                     
                     if(scValueConnection instanceof String)
                         objStringList.add((String)scValueConnection);
                     else if(scValueConnection instanceof List)
                         objStringList = (StringList)scValueConnection;
                 }
                 else
                     {
                      notAssigned.addElement(sCOId); 
                      notAssignedRelIds.addElement(rel_ConfigOptionId);
                     }
                 
                 // One entry is added per Common Values connection, so an option in several groups
                 // can appear several times, and in both lists.
                 for(int k=0;k<objStringList.size();k++)
                 {
                      /*
                       * Checking whether the Common Values connection belongs
                       * to the Common Values already assigned
                       */
                      
                     if(assignedCommonValuesRelIds.contains((String)objStringList.get(k)))
                     {

                        assigned.addElement(sCOId);
                     }
                     else
                     {
                        notAssigned.addElement(sCOId);
                        
                        notAssignedRelIds.addElement(rel_ConfigOptionId);
                     }
                 }
             }
             else
             {
                // When no values are assigned at all, every selected option counts as not
                // assigned.
                notAssigned.addElement(sCOId);
                notAssignedRelIds.addElement(rel_ConfigOptionId);
             }
         }
         // Joins the not-assigned connection ids with commas, e.g. ["r1","r2"] gives "r1,r2". The
         // StringBuffer itself is stored, and it is empty when there are none.
         for(int i=0; i<notAssignedRelIds.size(); i++)
         {
             buffer.append(notAssignedRelIds.get(i));
             if( i != (notAssignedRelIds.size()-1 ))
             {
                  buffer.append(",");
             }
            
        }
         assignedAndNotAssignedConfigOptions.put("Assigned",assigned);
         assignedAndNotAssignedConfigOptions.put("NotAssigned",notAssigned);
         assignedAndNotAssignedConfigOptions.put("SelectedCORelIds",buffer);
     
     }
     catch(Exception ex)
     {
         throw new FrameworkException(ex.getMessage());
     }
     
     
     return  assignedAndNotAssignedConfigOptions;
 }
 /**
  * Gets all the Common Values assigned to the Selected Context feature and Sub Feature
  * @param context
  * @param sContextFeatureID
  * @param sSelDesignVariantID
  * @param sProdID
  * @return assignedCommonValues : Vector
  * @throws FrameworkException
  */
 public Vector getAssignedCommonValuesRelIds(Context context, String sContextFeatureID, String sSelDesignVariantID, String sProdID) throws FrameworkException
 {
     Vector assignedCommonValues = new Vector();
     try
     {
         // Returns Common Values connection ids, taken from "Common Values" in getCommonGroups.
         // When the Global Common Group is "No", only groups whose Context Prod Id equals sProdID
         // ignoring case count. Global groups carry an empty Context Prod Id and are therefore
         // left out.
         MapList commonGroupList= getCommonGroups(context,sContextFeatureID,sSelDesignVariantID);
         String sVariesByRelId = getVariesByRelId(context,sContextFeatureID,sSelDesignVariantID);
         String sGlobalValue = getGlobalCommonGroupAttributeValue(context,sVariesByRelId);
         
         if(sGlobalValue != null && !"".equals(sGlobalValue) && sGlobalValue.equalsIgnoreCase("No"))
         {
             commonGroupList = getContextSpecificCommonGroupValues(context,commonGroupList,sProdID);
         }
         
         if (commonGroupList.size() != 0)
         {
             for(int j=0;j<commonGroupList.size();j++)
             {
                 HashMap commonGroupMap = (HashMap)commonGroupList.get(j);
                 assignedCommonValues.addAll((StringList) commonGroupMap.get("Common Values"));
                 }       
         }    
     }
     catch(Exception ex)
     {
         throw new FrameworkException(ex.getMessage());
     
     }
    
     return assignedCommonValues;
 }
 

 
 /**
  * This method will get the Common Group List
  * @param context
  * @param sFromCFOid : CF ID
  * @param sToSFOid	: SF ID
  * @return commonGroup : MapList
  */
 public MapList getCommonGroups(Context context, String sFromCFOid, String sToSFOid)  throws FrameworkException
 {
     MapList commonGroup = new MapList();
     try
     {
         /* Getting the connection ID of Varies By relationship between the specified CF and SF */
         String sVariesByCon_ID = getVariesByRelId(context,sFromCFOid,sToSFOid);
         
         // A null or empty Varies By id returns an empty list.
         if(sVariesByCon_ID != null && !sVariesByCon_ID.equals(""))
         {
          	DomainRelationship domRel = new DomainRelationship(sVariesByCon_ID); /* Taking CF's connection id as Rel_ID */
		 
      		/* Query for getting the Common Group object if connected to Rel_ID provided */
		    StringList slGetRel = new StringList("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_GROUP+"].id");
		    Hashtable relDataHash = domRel.getRelationshipData(context, slGetRel);
		 
      	    StringList sRelResult = new StringList(); 
      	    
      	    if(!((StringList)relDataHash.get("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_GROUP+"].id")).isEmpty())
      	    {
      		    Object objRelType = relDataHash.get("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_GROUP+"].id");
      		   
      		    if(objRelType instanceof String){
      			    sRelResult.add((String)objRelType);
      		    }
                 else if(objRelType instanceof List){
                     sRelResult = (StringList)objRelType;
                 }
      	    }
      	    	
          	String sOName="";
    		String sOptionID = "";
    		String sContextCOForContextSF = "";
    		boolean bGlobal = false;
    		StringList sConValList = new StringList();
    		StringList sAddCVList = new StringList();
    		String sCContextID ="";
	 
    		//Common Group list from Common group relationships is looped
    		if(!sRelResult.isEmpty())
    		{
    			for(int i=0;i<sRelResult.size();i++)
    			{
    				sOName="";
    				sOptionID = "";
    				sContextCOForContextSF = "";
    				bGlobal = false;
    				
    				sOptionID = (String)sRelResult.get(i);
    				
    				DomainRelationship domCoRelId = new DomainRelationship(sOptionID); /* Getting Common Group Object ID */
    				
    				/* Query for getting the Common Value connected and if the Subclass object is connected to option relationship connected to the matching SC*/
    				StringList slGetCO = new StringList(ConfigurationConstants.SELECT_ATTRIBUTE_COMMON_GROUP_NAME);
    				slGetCO.addElement("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].id");
    				slGetCO.addElement("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel.id");
    				//context object of the common group
                    slGetCO.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_CONTEXT_COMMON_GROUP+"].from.id");
    				Hashtable commonData = domCoRelId.getRelationshipData(context, slGetCO);
    				
  	                /*getting common group name*/
          			 sOName = (String)((StringList) commonData.get(ConfigurationConstants.SELECT_ATTRIBUTE_COMMON_GROUP_NAME)).get(0); 
  				 
          	         /*getting common group values*/
    				sConValList = (StringList) commonData.get("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].id");
    				//rel ids of the common values
    				sAddCVList = (StringList) commonData.get("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel.id");
          			
          			HashMap commonGroupDataMap = new HashMap();
    				
          			// A group with a Context Common Group connection is context-specific ("No"),
          			// and its first from id becomes "Context Prod Id". Otherwise the group is
          			// global ("Yes") with an empty "Context Prod Id", which the product filters
          			// drop.
          			if(!((StringList) commonData.get("tomid["+ConfigurationConstants.RELATIONSHIP_CONTEXT_COMMON_GROUP+"].from.id")).isEmpty())
    				{
    					bGlobal = false;
    					sCContextID = (String)((StringList) commonData.get("tomid["+ConfigurationConstants.RELATIONSHIP_CONTEXT_COMMON_GROUP+"].from.id")).get(0);
    					/* pushes the values into hashmap */
    					commonGroupDataMap.put("Global Common Group","No");
    				}
    				else{
    					bGlobal = true;
    					sCContextID = "";
    					/* pushes the values into hashmap */
    					commonGroupDataMap.put("Global Common Group","Yes");
    				}
          			
    				commonGroupDataMap.put("Common Group Name",sOName);
   				    commonGroupDataMap.put("Common Group Id",sOptionID);
   				    // "Common Values" holds the Common Values connection ids and "Config Options
   				    // RelIds" holds the connections they point to. Both come from the same frommid
   				    // select.
   				    commonGroupDataMap.put("Common Values",sConValList);
   				    //rel ids of the common values
   				    commonGroupDataMap.put("Config Options RelIds",sAddCVList);
   				    commonGroupDataMap.put("Context Prod Id",sCContextID);
   				    // "id" and "id[connection]" both carry the Common Group connection id.
   				    commonGroupDataMap.put("id",sOptionID);
    				commonGroupDataMap.put("id[connection]",sOptionID);
   				    commonGroup.add(commonGroupDataMap);
    	    	}//end of for
    		}// end of if
         } //  end of if
     }//end of try
     catch(Exception ex)
     {
         throw new FrameworkException(ex.getMessage());
     }
        return commonGroup;
    }
    
/**
 * This method Gets the Vary By Relationship ID which is to be used as rel id
 * @param context
 * @param sFromCFOid
 * @param sToSFOid
 * @return sVariesRelId : String
 * @throws FrameworkException
 */
public String getVariesByRelId(Context context, String sFromCFOid,String sToSFOid)  throws FrameworkException
{
    //Setting  the variables
    String sVariesRelId = "";
    // A null input returns "" without querying.
    try
    {
        //Checking the input parameters
        if( sFromCFOid == null || sToSFOid == null)
        {
              return "";
        }      
       //Setting the relationship select list for the Varies By connection
       StringList selectStmts = new StringList("id[connection]");
       
         selectStmts.addElement("name");
         selectStmts.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT);
         StringList objSList = new StringList();
         objSList.addElement("id");
         StringList sStrLastList = new StringList();
         sStrLastList.addElement("to.id"+"=="+sToSFOid);
         
         MapList memberList = new MapList();
         StringBuffer strLastPart = new StringBuffer();
         strLastPart.append("to.id");
         strLastPart.append("==");
         strLastPart.append(sToSFOid);

         // Both Varies By and Inactive Varies By connections count.
         String strRel = ConfigurationConstants.RELATIONSHIP_VARIES_BY + "," + ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY;
         String objwxpr = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;
         
         // Expands from the feature object towards Configuration Features over connections whose
         // to end is the sub feature. The connection id is read from "id[connection]".
         memberList=DomainObject.newInstance(context,sFromCFOid).getRelatedObjects(context,
                 strRel,
                 objwxpr,
                 objSList ,
                 selectStmts,
                 false,
                 true,
                 (short)0,
                 "",strLastPart.toString(),0);
         
       Map memberMap=null;
       // With several matches the last one wins; no match leaves "".
       for (int k=0; k < memberList.size(); k++)
       {    
           memberMap = (Map)memberList.get(k);
           sVariesRelId  = (String)memberMap.get("id[connection]");
       }
    
    }//end of try
    catch(Exception ex)
    {
        //Throwing the exception
        throw new FrameworkException(ex.getMessage());
    }
    return sVariesRelId;
    
    }
    
    
    
    /**
     * This method gets the Global Common Group Attribute Value
     * @param context
     * @param sFeatureToVariedBy_connectionID
     * @return sGlobalCommonGroupValue : String
     * @throws FrameworkException
     */
    public String getGlobalCommonGroupAttributeValue(Context context , String sFeatureToVariedBy_connectionID) throws FrameworkException
    {
        String sGlobalCommonGroupValue = "";
        // A null id returns "". Unlike getGlobalCommonGroupValue, read errors propagate to the
        // caller.
        if(sFeatureToVariedBy_connectionID == null)
        {
         return "";
        }
        sGlobalCommonGroupValue = DomainRelationship.getAttributeValue(context,sFeatureToVariedBy_connectionID,ConfigurationConstants.ATTRIBUTE_GLOBAL_COMMON_GROUP);
        if(sGlobalCommonGroupValue == null )
        {
         sGlobalCommonGroupValue = "";
        }
     return sGlobalCommonGroupValue;
    }
    
    
    /**
     * This method will return the context specific Common Group List
     * @param iContext
     * @param commonGroupList
     * @param sProdId
     * @return commonGroupListNew : MapList
     * @throws FrameworkException
     */
    public MapList getContextSpecificCommonGroupValues(Context iContext, MapList commonGroupList,String  sProdId)throws FrameworkException
    {
        // Applies the same filtering as getContextSpecificCommonGroupList.
        MapList commonGroupListNew = new MapList();
        String sContextProdId="";
        for(int i=0;i<commonGroupList.size();i++)
        {
            Object objMap = commonGroupList.get(i);
            if(objMap instanceof HashMap)
            {
                HashMap tempMap=(HashMap)commonGroupList.get(i);
                sContextProdId = (String)tempMap.get("Context Prod Id");
                
                if(sContextProdId != null && !"".equals(sContextProdId))
                {
                    if(sContextProdId.equalsIgnoreCase(sProdId))
                        commonGroupListNew.add(tempMap);
                }
               
            }
            else if(objMap instanceof Hashtable)
            {
                Hashtable tempMap=(Hashtable)commonGroupList.get(i);
                sContextProdId = (String)tempMap.get("Context Prod Id");
                
                if(sContextProdId != null && !"".equals(sContextProdId))
                {
                    if(sContextProdId.equalsIgnoreCase(sProdId))
                        commonGroupListNew.add(tempMap);
                }
            }
        }//end of for        
        return commonGroupListNew;
    }
    
    /**
     * This method disconnects the Common Values selected from the DE List page(Configuration Options Page) 
     * Note :-The Common Values(Config Options) if present in one Common Group Only  can be disconnected only at a time.
     * @param context
     * @param sConfigOptionIds  -RelIds
     * @param sContextFeatureId
     * @param sSubFeatureId
     * @param sVaryByRelId
     * @param sProductId
     * @return Boolean
     * @throws FrameworkException
     */
    
    public Boolean disconnectCommonValuesInConfigOptionListPage(Context context,String[] sConfigOptionIds,String sContextFeatureId,String sSubFeatureId,String sVaryByRelId,String sProductId) throws FrameworkException
    {
        try
        {
            //initializing the  local variables
            Vector countZeroCommonGroup = new Vector();
            //Getting the common group object
            CommonValues objCG = new CommonValues();
            MapList commonGroupList = objCG.getCommonGroups(context,sContextFeatureId,sSubFeatureId);
            Vector commonGroupIdsList = new Vector(commonGroupList.size());
            HashMap hsMap = null;
            String sCommonGroupId = "";
            HashMap commonGroupConnectionIdsMap = new HashMap(commonGroupList.size()); //store relId of all conn relationship(configOption to CommonGroup) related to configOptions
            String sGlobalStatus = objCG.getGlobalCommonGroupAttributeValue(context,sVaryByRelId);
            
            
            //Calculating commonGroupList
            if(sGlobalStatus.equalsIgnoreCase("No") )
            {              
                // When the Varies By connection's Global Common Group is "No", only groups whose
                // Context Prod Id equals sProductId take part, compared case-sensitively here.
                // Otherwise every group of the feature pair takes part. Groups outside
                // commonGroupIdsList are skipped below, so their Count and connections stay as
                // they are.
                for(int i=0;i<commonGroupList.size();i++)
                {                  
                   
                    StringList configOptionRelIds = new StringList();
                    hsMap =  (HashMap)commonGroupList.get(i);
                    
                    //Adding only prods common group
                    String Context_ProdCommonGroup = (String)hsMap.get("Context Prod Id");
                    if(!Context_ProdCommonGroup.equals(sProductId)){
                        continue;
                    }
                    
                    sCommonGroupId = (String)hsMap.get("Common Group Id");
                   
                    //adding the common group id too common groupIds vector
                    commonGroupIdsList.add(sCommonGroupId);
                    configOptionRelIds = (StringList)hsMap.get("Config Options RelIds");
                   
                    //adding the connection ids(Config Options) related to common group to Map
                    commonGroupConnectionIdsMap.put(sCommonGroupId,configOptionRelIds);                    
                  
                }
            }
            else{
                
                for(int i=0;i<commonGroupList.size();i++)
                {                  
                   
                    StringList configOptionRelIds = new StringList();
                    hsMap =  (HashMap)commonGroupList.get(i);
                      
                    sCommonGroupId = (String)hsMap.get("Common Group Id");
                    
                    //adding the common group id too common groupIds vector
                    commonGroupIdsList.add(sCommonGroupId);
                    configOptionRelIds = (StringList)hsMap.get("Config Options RelIds");
                   
                    //adding the connection ids(Config Options) related to common group to Map
                    commonGroupConnectionIdsMap.put(sCommonGroupId,configOptionRelIds);                                               
                      
                }
                
            }
          
            //Local variable declaration
            Vector relIdsToDisconnect = new Vector();
            String sOptionId = "";
            String sRelId = "";
            int iCountValuePresentInCG = 0;
            String sCommonGroupCount = null;            
            String[] sOptionRelIds = null;           
            
            // loop over the selected Config Option connections
            for(int i=0;i< sConfigOptionIds.length;i++)
            {
                String SConfigOptionId = sConfigOptionIds[i];
                
                //Local variable declaration
                Vector commonGroups = new Vector();
                Vector commonGroupRelIds = new Vector();
                Vector commonGroupIds = new Vector();
               
                String[]StringArray = new String[1]; 
                StringArray[0]=SConfigOptionId;  
                StringList toStmts = new StringList();
                toStmts.add("to.id");                 
                String sOBJId = "";
               
                //wf variable declaration
                Map objMap;
                         
                // sOBJId is the to object of the selected connection; with several rows the last
                // one is used.
                MapList commonValueMapList = DomainRelationship.getInfo(context,StringArray,toStmts);
                for(int j=0;j<commonValueMapList.size();j++)
                {      
                    objMap =  (Map)commonValueMapList.get(j);
                    sOBJId = (String)objMap.get("to.id");
                }
           
                //Config Option ID loop
                if(SConfigOptionId != null)
                {  
                    sOptionId = SConfigOptionId;
                    
                    //Local Variable declaration
                    List sCommonGroup = new StringList();
                    List sCommonValues = new StringList();
                    List sCommonValuesCount = new StringList();                  
                   
                    sCommonGroupCount = "";
                    StringList slVariesBySelect = new StringList("tomid[" + ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+ "].fromrel.id");
                    slVariesBySelect.addElement("tomid[" + ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+ "].id");
                    slVariesBySelect.addElement("tomid[" + ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+ "].fromrel.attribute["+DomainConstants.ATTRIBUTE_COUNT+"].value");
                           
                    StringList slVariesByWhere = new StringList();
                    // This finds the Configuration Structures connections from the sub feature to
                    // the selected option's object. On each one it selects the Common Values
                    // connections pointing at it, their Common Group connections and those groups'
                    // Count.
                    slVariesByWhere.addElement("to.id"+"=="+sOBJId);
                    slVariesByWhere.addElement("&&");
                    slVariesByWhere.addElement("from.id"+"=="+sSubFeatureId);
                    ProductLineCommon ObjCommonGroup= new ProductLineCommon();
                    MapList depRelationshipMapList = ObjCommonGroup.queryConnection(context,ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES, 
                                        slVariesBySelect,slVariesByWhere.toString());
                           
                          
                  
                    //Loop for master Hash map List
                    Object commonGrpObjList;
                    Map depHashMap;
                    Object sCommValuesCount;
                    for(int k=0;k<depRelationshipMapList.size();k++)
                    {
                        //dep related Map
                         depHashMap =  (Map)depRelationshipMapList.get(k);
                         commonGrpObjList = depHashMap.get("tomid[" + ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+ "].fromrel.id");
                         Object obj  = depHashMap.get("tomid[" + ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+ "].id");
                         sCommValuesCount = depHashMap.get("tomid[" + ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+ "].fromrel.attribute["+DomainConstants.ATTRIBUTE_COUNT+"].value");
                         
                                 
                        /*
                          * if only one common group is connected to the common value the
                          * value is returned as a String, if more than one common group
                          * is connected it is returned as a java.util.List
                          */
                         
                         if(commonGrpObjList instanceof java.util.List)
                         {
                             // A single match comes back as a String and several as a List. The
                             // three selects are read at the same index l, so the group id, Common
                             // Values connection id and Count at one position belong together.
                             sCommonGroup = (StringList)commonGrpObjList;
                         }
                         else if(commonGrpObjList instanceof String)
                         {
                             sCommonGroup.add((String)commonGrpObjList);
                         }
                         
                         if(commonGrpObjList instanceof java.util.List)
                         {
                             sCommonValues = (StringList)obj;
                             sCommonValuesCount = (StringList)sCommValuesCount;
                         }
                         else{
                             sCommonValues.add((String)obj);
                             sCommonValuesCount.add((String)sCommValuesCount);
                         }
                        
                      
                        //common value ID loop
                         for(int l=0;l<sCommonGroup.size();l++)
                         {
                             sCommonGroupId = (String)sCommonGroup.get(l);
                             
                             if(sCommonValuesCount != null && !"".equals(sCommonValuesCount))
                             {
                                 sCommonGroupCount=(String)sCommonValuesCount.get(l);
                                 // The Count attribute must parse as an integer; otherwise
                                 // NumberFormatException is rethrown as FrameworkException.
                                 iCountValuePresentInCG = new Integer(sCommonGroupCount).intValue();  
                             }
                                                          
                             //checking the Common Group Id with the  common group ids that exists with the selected SF-->CF
                             if ((sCommonGroupId!= null) && (!"".equals(sCommonGroupId)) && (commonGroupIdsList.contains(sCommonGroupId)))
                             {
                                //Common Values exsist in selected Common group
                                iCountValuePresentInCG = iCountValuePresentInCG-1;
                                // Count is lowered by one and written back at once under the User
                                // Agent context, e.g. 3 becomes "2". The query above runs again
                                // for every selected option, so a second option of the same group
                                // reads the already lowered value. Two options from a group with
                                // Count 2 therefore bring it to 0.
                                HashMap attrMap = new HashMap();
                                attrMap.put(DomainConstants.ATTRIBUTE_COUNT,Integer.toString(iCountValuePresentInCG));
                                ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
                                DomainRelationship.setAttributeValues(context, sCommonGroupId,attrMap);
                                ContextUtil.popContext(context);
    
                                // A group that reaches 0 is queued only once. Its inclusion rules
                                // are updated and the group is disconnected only after all
                                // collected Common Values connections have been disconnected
                                // below.
                                if( iCountValuePresentInCG==0 )
                                { 
                                    //if common value count is zero then that Common Group should be mapped to list of removable Common group
                                    //if the common group is not present in the removable common group vector then only adding common group to the vector
                                    if(!countZeroCommonGroup.contains(sCommonGroupId))
                                    {
                                        countZeroCommonGroup.add(sCommonGroupId);                                       
                                    }
                                }
                                //adding the relationship id to vector to be diconnected
                                relIdsToDisconnect.add(sCommonValues.get(l));
                            } 
                         }//end of for
               
                    }//end of for master hash map list
       
                }// end of if

            }//end of for
                  
            /*
              * if the list is not empty, Common Values connections
              * need to be disconnected
              */
            if(relIdsToDisconnect.size() != 0)
            {
                //Disconnecting the Common Values which is present in selected Common Group
                String[] sOptionConnIds = (String[])relIdsToDisconnect.toArray(new String[relIdsToDisconnect.size()]);
                // All collected Common Values connections are disconnected in one call under the
                // User Agent context, before any emptied group is removed.
                ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
                DomainRelationship.disconnect(context, sOptionConnIds);
                ContextUtil.popContext(context);
            }
            
            
            if(countZeroCommonGroup.size() != 0)
            {
                // sVaryByRelId becomes the id that getInclusionRulesConnectedToCommonGroup matches
                // against both ends of the Common Group connection.
                removeCommonGroupInConfigOptionListPage(context,countZeroCommonGroup,commonGroupConnectionIdsMap,sVaryByRelId);
            }
       
        }//end of try
        catch(Exception ex)
        {
            //Throwing the exception
            throw new FrameworkException(ex.getMessage());
        }
       // Returns true on every path that does not throw.
       return true;
    }
        
    
    /**
     * This method disconnects the given common groups, updating first the
     * inclusion rules connected to them
     * @param context
     * @param commonGroupIds
     * @param commonGroupConnectionIdsMap
     * @param sContextFeatureID
     * @return  Boolean 
     * @throws FrameworkException
     */
    public Boolean removeCommonGroupInConfigOptionListPage(Context context,Vector commonGroupIds,HashMap commonGroupConnectionIdsMap,String sContextFeatureID) throws FrameworkException 
    {
        //Setting the local variables
        String sCommonGroupId="";
        String sVariesByRelId = "";
        String sContextProdId="";
        try
        {
           //flag to indicate that the update has succeeded or not
           Boolean bFlag = false;
  
           for(int i=0;i<commonGroupIds.size();i++)
           {
               // For each group, its inclusion rules are updated before the group connection is
               // disconnected, because the update reads the group's physical id and its Right
               // Expression connections. A failed update returns false at once. Groups handled in
               // earlier iterations stay disconnected, since no transaction is started here.
               sCommonGroupId=(String)commonGroupIds.get(i);
               
               //getting the inclusion rules connected to the common group
               HashMap irConnMap = getInclusionRulesConnectedToCommonGroup(context,sCommonGroupId,sContextFeatureID);
    
               if(irConnMap.size() != 0)
               { 
                   // The map holds the Config Option connection ids of each group. A group missing
                   // from the map passes null, and the update throws.
                   bFlag = updateInclusionRuleConnectedToCG(context,irConnMap,sCommonGroupId,(StringList)commonGroupConnectionIdsMap.get(sCommonGroupId));
                   if(!bFlag)
                   {
                     return false; 
                   }        
               }
         
               /* No connection exists b/w the selected Common value and Variability Property 
                * so, disconnecting that Common Group from the selected Product
                * if present in the list of removeable Common Groups
                */
             ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
             // Disconnecting the Common Group connection is the last step for each group and runs
             // under the User Agent context.
             DomainRelationship.disconnect(context,sCommonGroupId);
             ContextUtil.popContext(context);  
            }//end of for
       
  
        }//end of try
        catch(Exception ex)
        {
            throw new FrameworkException(ex.getMessage());
        }
        
       return true;
     } 
    
     /**
      * This method goes and update the inclusion rule connected to the Common Group
      * which is getting deleted/disconnected.1. If one common value then remove the RHS of IR ,crearte new connection between CV 
      *                                       If many common values then replace the  RHS of expression present as attribute
      * @param context
      * @param irConnMap
      * @param sCommonGroupId
      * @param commonValueConIds
      * @return
      * @throws  FrameworkException
      */
     public Boolean updateInclusionRuleConnectedToCG(Context context, HashMap irConnMap, String sCommonGroupId,StringList commonValueConIds) throws FrameworkException
     {
       Boolean bFlag= false;
       try{
              //Local variable declaration
           String sInclusionRuleId="";
           String sInclusionRuleConId = "";
           String sExpression ="";
           //Physical Id of the Common Group connection
           String sCommonValuePhysicalId = "";
           DomainObject objInclusionRule = null;
           
           // count is the number of Config Option connections still listed for the Common Group. A
           // count of 1 rewires the rule straight to that connection. More than 1 replaces the
           // group token with an OR of all of them. A count of 0 leaves the rule's connection and
           // expression untouched. A null list throws here and surfaces as FrameworkException.
           int count = commonValueConIds.size();
           //Loop for all the inclusion rule which is connected to Common Group
           Iterator itr = irConnMap.keySet().iterator();
              
           while(itr.hasNext())
           {
               //inclusionRuleId
               sInclusionRuleId = (String)itr.next();
               //inclusionRule Object
               objInclusionRule =new DomainObject(sInclusionRuleId);
              
               //get the inclusion rule RelationshipId
               sInclusionRuleConId = (String) irConnMap.get(sInclusionRuleId);

               StringList slSelect = new StringList(1);              
               slSelect.addElement(SELECT_PHYSICALID);
               DomainRelationship domRel = new DomainRelationship(sCommonGroupId);
               Hashtable relDataHash = domRel.getRelationshipData(context, slSelect);
               // The Common Group connection's physical id is read here, before
               // removeCommonGroupInConfigOptionListPage disconnects that connection. Expressions
               // name it as "R" followed by this id, and both branches below rewrite exactly that
               // token.
               sCommonValuePhysicalId = (String)((StringList) relDataHash.get(SELECT_PHYSICALID)).get(0); /*Gets the key ie Physical Id of Common group object  */
              
               //checking the count value generated
               if(count==1)
               {
                  //disconnecting the inclusion rule from the common group and connecting it to the remaining common value
                  DomainRelationship objInclusionRuleConn = new DomainRelationship(sInclusionRuleConId);
                  // The old Right Expression connection is removed before the new one is created,
                  // under the User Agent context. Every pushContext must be followed by
                  // popContext.
                  ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
                  DomainRelationship.disconnect(context,sInclusionRuleConId);
                  ContextUtil.popContext(context);
                  
                  // The remaining Config Option connection becomes the from end of a new Right
                  // Expression connection to the rule, taking the place of the Common Group.
                  ProductLineCommon cRightObj = new ProductLineCommon((String)commonValueConIds.get(0));
                  RelationshipType objRel=new RelationshipType(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
                  cRightObj.connectObject(context,objRel,sInclusionRuleId,true);
                    
                  //getting the physical id of the remaining common value connection
                  StringList slSelect1 = new StringList();               
                  slSelect1.addElement(SELECT_PHYSICALID);
                  DomainRelationship domRel1 = new DomainRelationship((String)commonValueConIds.get(0));
    	          Hashtable relDataHash1 = domRel1.getRelationshipData(context, slSelect1);
    	          String sNewCVPhysicalId = (String)((StringList) relDataHash1.get(SELECT_PHYSICALID)).get(0); /*Gets the Physical Id of the common value connection */
              
                  //getting the existing inclusion Rule Expression ie dummy expression created while creating the first dep
                  String srightExpression = objInclusionRule.getAttributeValue(context,ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION);
                  
                  // Example: group physical id g1 and connection physical id v1 turn "... Rg1 ..."
                  // into "... Rv1 ...".
                  String sDeletableString = "R"+sCommonValuePhysicalId;
                  srightExpression = srightExpression.replaceAll(sDeletableString,"R"+sNewCVPhysicalId);
                  objInclusionRule.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION,srightExpression);
    
               }
               //many common values
               else if(count>1)
               {
                   //Deleting the connection between common group to inclusion rule
                   ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
                   DomainRelationship.disconnect(context,sInclusionRuleConId);
                   ContextUtil.popContext(context);
                   // The User Agent context pushed here stays in force through
                   // connectExpressionForUpdatedCV, which creates the new connections and sets the
                   // expression. It is popped once that call ends, also when it throws.
                   ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
                   try {
                   // creates new connection between each common values to inclusion rule
                               
                   

                  //formulating the dummy expression with common values
                  sExpression = formulateDummyExpressionWithCommonValuesInCG(commonValueConIds.size());

                  //updating the Right Expression Attribute
                  connectExpressionForUpdatedCV(context,sInclusionRuleId,commonValueConIds,sExpression,sCommonValuePhysicalId);    
                   } finally {
                  ContextUtil.popContext(context);
                   }
               }
               // bFlag becomes true after the first rule is processed. With an empty irConnMap it
               // stays false; removeCommonGroupInConfigOptionListPage calls this method only for a
               // non-empty map.
               bFlag =true;
           }
      }
      catch(Exception ex)
      {
        throw new FrameworkException(ex.getMessage());
      }
     
      return bFlag;
     }   
     
     
     
     /**
      * This method will connect the common values to the inclusion rule and update
      * the inclusion rule attributes  respectively
      * @param  IContext
      * @param  sInclusionRuleId
      * @param  sFinalCommonValues
      * @param  sDummyExpression
      * @param  sCommonGroupPhysicalId
      * @throws FrameworkException
      */
     private void connectExpressionForUpdatedCV(Context IContext,String sInclusionRuleId, StringList sFinalCommonValues,String sDummyExpression,String sCommonGroupPhysicalId) throws FrameworkException
     {
         /* Stores all the common values connected to Inclusion Rule */
         StringList lstCommonValues = sFinalCommonValues;
         DomainObject sdObj = DomainObject.newInstance(IContext);
         int counter = 0;
         int commonValuesCounter = 0;
         String sCommonValueObject = "";
         boolean flag = false;
         
         RelationshipType objRel=new RelationshipType(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
         try
         {
             sdObj.setId(sInclusionRuleId);
             //Opening the RelationshipType object
             objRel.open(IContext);
             
             //Object Id
             String strObjId = null;
             //Storing the ID related to Value Attribute param while connecting CF & SF
             ArrayList sDepRelationshipId = new ArrayList();            
             // Each 'X' placeholder consumes the next entry of sFinalCommonValues in order and
             // connects it to the inclusion rule by Right Expression. More 'X' than entries makes
             // get() throw, and that is rethrown as FrameworkException.
             for (int i =0;i < sDummyExpression.length() ;i++)
             {  
                 sCommonValueObject = "";
                 if(sDummyExpression.charAt(i)== OPEN_BRACE ||sDummyExpression.charAt(i)==CLOSE_BRACE  )
                 {
                        //Getting StringValue of Operator at ith position                        
                        sCommonValueObject = String.valueOf(sDummyExpression.charAt(i)); 
                 }
                 else if(sDummyExpression.charAt(i)==OR_SYMBOL)
                 {
                     //Or Symbol found as per iteration
                     sCommonValueObject="OR";
                 }
                 else if(sDummyExpression.charAt(i)==OBJ_SUBSTITUTE)
                 {
                     //Replace the X by Variable Object ID
                     flag =true;
                 }
                 
                 if(flag)
                 {
                     //Getting Common Value connection id from the list based on Index
                     sCommonValueObject="";
                     strObjId = (String)(sFinalCommonValues.get(commonValuesCounter));
                     sDepRelationshipId.add(strObjId);
                     
                     DomainObject sObjCommonValues = new DomainObject(strObjId); 
                     //connecting the Common Value to the inclusion rule
                     ProductLineCommon cRightObj = new ProductLineCommon((String)lstCommonValues.get(commonValuesCounter));
                     cRightObj.connectObject(IContext, objRel, sInclusionRuleId,true);
                     commonValuesCounter++;
                     flag=false;
                 }
  
             }
             strObjId = "";
       
             String sRightExpression = "";
             //storing the oringinal sExpression String
             String sLeftExpression = "";
             String sTempExpression = "";
             DomainObject SDObj = new DomainObject(sInclusionRuleId);
             
             //getting the updated Left Expression attribute from the existing meta object
             sLeftExpression = SDObj.getAttributeValue(IContext,ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION);
             
             //getting the existing Right Expression attribute from the existing meta object dummy expression created
             sRightExpression = SDObj.getAttributeValue(IContext,ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION);
             
             StringList slSelect = new StringList(1);
             slSelect.addElement(SELECT_PHYSICALID);
             
             for(int n=0; n<sDepRelationshipId.size(); n++)
             {
                    String sPhysicalId;
                    String sTempVariable;
                    DomainRelationship domRel = new DomainRelationship((String)sDepRelationshipId.get(n));
                    Hashtable hsPhysicalId = domRel.getRelationshipData(IContext, slSelect);
                    sPhysicalId = (String)((StringList) hsPhysicalId.get(SELECT_PHYSICALID)).get(0);
                    sTempVariable = "R"+sPhysicalId; 
                    //Checking for the last object in the list
                    // if the object is last, then add the common group object in
                    // Right Expression of inclusion  which is of format (CO OR..OR CO) 
                    if (n !=(sDepRelationshipId.size()-1))
                    {
                        // Worked example: with physical ids p1, p2 and p3 the loop builds "Rp1 OR
                        // Rp2 OR  Rp3". The last element is appended after a single space, which
                        // leaves two spaces before it.
                        sTempExpression = sTempExpression + sTempVariable+" OR ";     
                    }
                    else
                    {
                        sTempExpression = sTempExpression +" " + sTempVariable;
                    }  
             }
             
             // With the ids above the wrap gives "( Rp1 OR Rp2 OR  Rp3 )". A single id gives "(
             // Rp1 )".
             sTempExpression = "( "+sTempExpression+" )";
                            
             // replaceAll rewrites every occurrence of "R" plus the Common Group physical id, so a
             // rule naming the group twice gets the OR list in both places. The pattern is a
             // regular expression built from the id.
             sRightExpression = sRightExpression.replaceAll("R"+sCommonGroupPhysicalId,sTempExpression);
             SDObj.setAttributeValue(IContext,ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION,sRightExpression);
             
             //Closing the object
             objRel.close(IContext);
         }
         catch( Exception Ex)
         {
             throw new FrameworkException(Ex.getMessage());
         }
     }
     
     /**
      * Formulates the dummy Expression For Common Values In CommonGroup
      * @param subConfigValueCount -Total number of Common Value of the Inclusion Rule
      * @return RightExpressionAttributeValue
      * @throws  FrameworkException 
      */
     private String formulateDummyExpressionWithCommonValuesInCG(int subConfigValueCount) throws FrameworkException{
        
         // A count of 3 builds "(X|X|X)", 1 builds "(X)" and 0 builds "()". The break after the
         // last 'X' keeps a trailing '|' out. Each 'X' stands for one Config Option connection in
         // connectExpressionForUpdatedCV.
         StringBuffer inclusionRuleValueAttributeValue = new StringBuffer(400).append(OPEN_BRACE); 
         for (int i=0; i<subConfigValueCount; i++) {
             //Appending the value at the index position
             inclusionRuleValueAttributeValue = inclusionRuleValueAttributeValue.append(OBJ_SUBSTITUTE);
             //Checking if the count to last
            if (i == subConfigValueCount-1)
                break;
            //Appending the OR symbol at i'th index
            inclusionRuleValueAttributeValue = inclusionRuleValueAttributeValue.append(OR_SYMBOL);
         
        }//end of for
       
         inclusionRuleValueAttributeValue = inclusionRuleValueAttributeValue.append(CLOSE_BRACE); 
         return  inclusionRuleValueAttributeValue.toString();
     }//end of formulateDummyExpressionWithCommonValuesInCG
     
                
     /**
      * This method  gets the inclusion rule connected to the Common Group
      * @param context
      * @param sCommonGroupId
      * @param sContextFeatureID
      * @return irConMap : Hasmap
      * @throws FrameworkException
      */
     public HashMap getInclusionRulesConnectedToCommonGroup(Context context, String sCommonGroupId,String sContextFeatureID) throws FrameworkException
     {
     // Returns an empty map when no connection matches.
     HashMap irConMap = new HashMap();
     try
     {      
          /*Select variable used for following */
         StringList slSelect = new StringList("tomid["+ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].id");
         slSelect.addElement("id");
         slSelect.add("tomid["+ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].from.id");
         
         StringList slWhere = new StringList();
         // The where clause matches Common Group connections whose from connection and to
         // connection are both the given id. When called from
         // disconnectCommonValuesInConfigOptionListPage, this id is the Varies By connection id.
         slWhere.addElement("torel.id"+"=="+sContextFeatureID);
         slWhere.addElement("&&");
         slWhere.addElement("fromrel.id"+"=="+sContextFeatureID);
       
         // Store the related inclusion Rule to Common Group sent 
         ProductLineCommon obj1 = new ProductLineCommon();
         MapList irConnList = obj1.queryConnection(context,ConfigurationConstants.RELATIONSHIP_COMMON_GROUP, 
                                    slSelect,slWhere.toString());
           
         String strInclRuleId ="";
         String sInclusionRuleConnId = "";
         String strCommonGroupName = "";
         //Initializing stringlist object for inclusion rule
         StringList objIRList = new StringList();
           
         /*
          * If the irConnList is not empty
          * loops for each inclusion rule connected to ir connection 
          * and stores the inclusion rule vs its connection id
          */
         Map irConMap1;
         if(!irConnList.isEmpty())
         {
             for (int i = 0; i < irConnList.size(); i++)
             {
                 String sRelationshipCommonGroup = "";
                 //Gets the Common Group Relationship ID                                
                 irConMap1 = (Map) irConnList.get(i);        
                 sRelationshipCommonGroup = (String) irConMap1.get("id");
                   
                 // gets the Right Expression connections of the Common Group
                 objIRList = ConfigurationUtil.convertObjToStringList(context,irConMap1.get("tomid["+ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].id"));
   
                 for(int k=0;k<objIRList.size();k++)
                 {
                 
                     strInclRuleId =(String) objIRList.get(k);
                     DomainRelationship objDomRel = new DomainRelationship(strInclRuleId);
                     
                     /*
                      * Gets the from object of the Right Expression connection
                      * ie., the Inclusion Rule
                      */
                     StringList slWhereSelect = new StringList("from.id");
                                  
                     Hashtable commonData = objDomRel.getRelationshipData(context, slWhereSelect);
                     // The from end of the Right Expression connection is the inclusion rule
                     // object; only the first element is used.
                     StringList irConnIds = ConfigurationUtil.convertObjToStringList(context,commonData.get("from.id"));
        			   
                     String objID ="";
                     
                    // Only Right Expression connections of the Common Group connection equal to
                    // sCommonGroupId are kept. The key is the inclusion rule object id and the
                    // value is the Right Expression connection id, so a rule reached twice keeps
                    // the last connection id.
                    if(strCommonGroupName != null && strInclRuleId != null)
                    {
                        //if inclusion rule is connected to given/ same objectId
                        if(sCommonGroupId.equals(sRelationshipCommonGroup))
                        {
                            //buildning  the list of relation between subclassobject & connection between sc & common group ie.,inclusion rule
                            irConMap.put(irConnIds.get(0),strInclRuleId); 
                         }//end of if
                      }//end of if
                 }//end of k for
             }//end of i for
         }//end of if
       }//end Try
       catch(Exception ex)
       {
          throw new FrameworkException(ex.getMessage());
       }
       
       return irConMap;
     }
     
    /**
     * This method sets the Common Group Name attribute on the given connection
     * @param context
     * @param sVaryByRelId
     * @param newName
     * @return Boolean
     * @throws FrameworkException
     */
     
    public Boolean renameCommonGroupAttributeValue(Context context, String sVaryByRelId,String newName) throws FrameworkException
    {
        // A null id or name becomes "". The Common Group Name attribute is set on whatever
        // connection id is given, as the User Agent person. Returns true or throws.
        if(sVaryByRelId == null)
            sVaryByRelId = "";
        if(newName == null)
            newName = "";
       
        DomainRelationship objDomRel = new DomainRelationship(sVaryByRelId);
        try
        {
            ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
            objDomRel.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_COMMON_GROUP_NAME,newName);
            ContextUtil.popContext(context);
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex.getMessage());
        }
        
     return true;
    }
    
    /**
     * This method removes the common group in View Common Group List Page -->
     *  if no "common values" in Common Group
     * @param context
     * @param sCommonGroupIds
     * @param sContextFeatureID
     * @return Boolean
     * @throws FrameworkException
     */
    public Boolean removeCommonGroupInViewCGListPage(Context context, String[] sCommonGroupIds,String sContextFeatureID) throws FrameworkException
    
    {
        Boolean bFlag = false;
  
        try
        {

          HashMap tableData = new HashMap(4);
  
          //size of the sRelIds
          int nSize = sCommonGroupIds.length;
          //stores Common Group and their respective Config Options Relationship Id of selected rows
          HashMap commonGroupConnectionIdsMap = new HashMap(nSize);
          Vector commonGroupIdsList = new Vector(nSize);
          StringList configOptionRelIds = null;
          String sCommonGroupId="";
          //iterating the selected rows
  
          for(int i=0; i<sCommonGroupIds.length; i++)
          {           
            configOptionRelIds = new StringList();
                       
            Vector vDExists = new Vector();
        
            sCommonGroupId = sCommonGroupIds[i];  
            
                      
            commonGroupIdsList.add(sCommonGroupId);
            //get all the relatioship of selected common group
            Vector vValueData = getCommonValuesDataForCG(context,sCommonGroupId);
            // getCommonValuesDataForCG returns a single map, so configOptionRelIds ends up set
            // from it.
            for(int j=0;j<vValueData.size();j++)
            {
                  tableData = (HashMap) vValueData.get(j);
                  configOptionRelIds = (StringList)tableData.get("Config Options RelIds");
                  
            }
            commonGroupConnectionIdsMap.put(sCommonGroupId,configOptionRelIds);
          }
          
  
          CommonValues objCGO = new CommonValues();
          // Returns the result of removeCommonGroupInConfigOptionListPage, so false means an
          // inclusion rule update failed.
          bFlag = objCGO.removeCommonGroupInConfigOptionListPage(context,commonGroupIdsList,commonGroupConnectionIdsMap,sContextFeatureID);
           
         }//end of try
 
        catch(Exception ex)
        {
            //Catches the exception
              throw new FrameworkException(ex.getMessage());
        }
    
     return bFlag;
    }
    
    
    /**This method returns the Common Values connection Ids data and Common Values object data
     * for selected common groups
     *
     * @param context
     * @param commonGroupConnectionId
     * @return vCommonValuesData
     * @throws FrameworkException
     */
    public Vector getCommonValuesDataForCG(Context context,String commonGroupConnectionId) throws FrameworkException
     {
         // Always returns a one-element Vector. Its map holds the group id and three lists from
         // the same frommid select: Config Option connection ids, their to object ids and their
         // names, matched by position.
         Vector vCommonValuesData = new Vector();
         MapList getmapValue = new MapList();
         Hashtable relDataHash=null;          
         
         try
         {
            // For getting the common group details                          
             DomainRelationship domRel = new DomainRelationship(commonGroupConnectionId); 
             
             /* Query for getting the Common Value connection attached to the matching CG */
             StringList slGetCO = new StringList("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel."+"id"+"");
             slGetCO.addElement("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel.to."+"id"+"");
             slGetCO.addElement("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel.to."+"name"+"");
             relDataHash = domRel.getRelationshipData(context, slGetCO); 
             /** Get the Result form the above open relData */
             StringList commongroupConnectionIds = (StringList) relDataHash.get("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel."+"id"+""); 
             StringList commongroupconfigoptionids  = (StringList) relDataHash.get("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel.to."+"id"+""); 
             StringList commongroupconfigoptionnames = (StringList) relDataHash.get("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel.to."+"name"+""); 
      

             //returning the data as hashMap in the vector
             HashMap hsMap = new HashMap();
             hsMap.put("Common Group Id",commonGroupConnectionId);
             hsMap.put("Config Options RelIds",commongroupConnectionIds);
             hsMap.put("Config Options Ids",commongroupconfigoptionids);
             hsMap.put("Config Options Names",commongroupconfigoptionnames);
             vCommonValuesData.add(hsMap);
         }
         catch(Exception ex)
         {
             //Catching the exception
             throw new FrameworkException(ex.getMessage());
         }
         return vCommonValuesData;

     }

    public Boolean disconnectCommonValuesInViewCGListPage(Context context,String[] strConIDArrList,String strCFId)throws FrameworkException
    {
        
            HashMap commonGroupAssignedValues=new HashMap();   // stores the connected Common Group  ie., common group connection Ids as values
            
            
            //local declaration
            String sCommonGroupId="";
            String sCommonValue="";
            String sStringToken="";
            String sCommonGroupName = "";
            Vector vConnectionIds=new Vector(); 
            //flag to decide the removal of common groups
            boolean bFlag =false;
            
            try
            {
                for(int i=0;i<strConIDArrList.length;i++)
                {
                  
                    Vector vLocalData= new Vector();
                    // Each entry has the form "<Config Option connection id>|<Common Group
                    // id>&...", and only the text before '&' is used as the group id. An entry
                    // without '|' makes nextToken throw.
                    StringTokenizer stRelationshipValue = new StringTokenizer(strConIDArrList[i],"|");
                    
                    //Gets the commonValueConnectionID 
                    sCommonValue = stRelationshipValue.nextToken();
                    //Getting the commonGroupConnectionId and commonGroupName
                    sStringToken =  stRelationshipValue.nextToken();
                    StringTokenizer stCommonGroupConnectionId = new StringTokenizer(sStringToken,"&");
             
                    //Gets the commonGroupID value
                    sCommonGroupId  = stCommonGroupConnectionId.nextToken();
                    
                    // Selected values are grouped per Common Group, keeping selection order.
                    if(!(commonGroupAssignedValues.isEmpty()) && commonGroupAssignedValues.containsKey(sCommonGroupId) )
                        vLocalData =(Vector)commonGroupAssignedValues.get(sCommonGroupId) ; //the Common Value connection ids already collected for this Common Group
                    
                    //add the  Common Value connection ID to  local vector vLocalData 
                    vLocalData.add(sCommonValue);
                    //add the vLocalData AND relationship ID  to common values  Map
                    commonGroupAssignedValues.put(sCommonGroupId,vLocalData);
                    
                }
                
          
                Iterator itr = commonGroupAssignedValues.keySet().iterator();
                //stores list of common groups which should be deleted
                Vector commonGroupIds = new Vector();
                HashMap commonGroupConnectionIdsMap = new HashMap();
                Vector vRecords = new Vector();
                Boolean bisAlreadyDeleted = false;
                int nCount=0;
                while(itr.hasNext())
                {
                    StringList configOptionRellIds = new StringList(); // stores the Objects for each Id present in the vector  
                    Vector vDecideDeletion = new Vector(); // stores the objects present in the vector
                    StringList configOptionIds = new StringList(); // stores the Objects for each Id present in the vector
                    StringList configOptionNames = new StringList();                   
                    //common Group Id
                    sCommonGroupId = (String)itr.next();
                    
                    vDecideDeletion = (Vector)commonGroupAssignedValues.get(sCommonGroupId);
                    //getting all the common values that exsit for that connected common group
                    Vector vValueData = new CommonValues().getCommonValuesDataForCG(context,sCommonGroupId);
                    for(int k=0;k<vValueData.size();k++)
                    {
                          
                          HashMap tableData =(HashMap) vValueData.get(k);
                          configOptionRellIds = (StringList) tableData.get("Config Options RelIds");
                         
                    } 
                    // if the selected values contain all the common group data
                    if(vDecideDeletion.containsAll(configOptionRellIds))                  
                    {
                    	bFlag = true;
                        commonGroupIds.addElement(sCommonGroupId);
                            commonGroupConnectionIdsMap.put(sCommonGroupId,configOptionRellIds);
                    }  
                    else
                    {

                        //getting the common values connections that need to be removed
                        Vector vRelIdsToDisconnect = getCommonValuesRelIdsToDisconnect(context,sCommonGroupId,vDecideDeletion);
                        // Holds the Common Values connection ids matched from the selected Config
                        // Option connection ids.
                        int nSize = configOptionRellIds.size() - vRelIdsToDisconnect.size();           
             
                        HashMap commonGroupAttributeValueMap = new HashMap(); 
                        commonGroupAttributeValueMap.put(DomainConstants.ATTRIBUTE_COUNT,Integer.toString(nSize));
                        
                        ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
                            DomainRelationship.setAttributeValues(context, sCommonGroupId,commonGroupAttributeValueMap);
                        ContextUtil.popContext(context);
                        
                         // Each connection is disconnected separately under the User Agent
                         // context.
                         for(int p=0;p<vRelIdsToDisconnect.size();p++)
                         {
                               ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
                               DomainRelationship.disconnect(context,(String)vRelIdsToDisconnect.get(p));
                               ContextUtil.popContext(context);
                        }
                   }

                    // The group is read again after the removals. A group left with no Common
                    // Values connections is disconnected here directly.
                    StringList slConStmts = new StringList();
                    slConStmts.addElement("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].id");
                                                   
                    Hashtable cvDataHash = new DomainRelationship(sCommonGroupId).getRelationshipData(context, slConStmts);
                    StringList slList = (StringList) cvDataHash.get("frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].id");
                    
                    //need to delete common group if all the common values are removed 
                    if(slList == null || slList.size() == 0)
                    {
                    	ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
                    	DomainRelationship.disconnect(context,sCommonGroupId);
                    	ContextUtil.popContext(context);
                    }
                }//end of while(itr.hasNext()
                
                // Groups marked in the loop are passed on with their Config Option connection ids,
                // so their inclusion rules are updated before removal.
                if(bFlag)
                {    
                    removeCommonGroupInConfigOptionListPage(context,commonGroupIds,commonGroupConnectionIdsMap,strCFId);
                }
            } //end of try
            catch(Exception ex)
            {              
                //Catches the exception
                throw new FrameworkException(ex.getMessage());
            }
           
            return true;
    }
     
    /**
     * Maps selected Config Option connection ids to the Common Values connection ids that point at
     * them, by position in the two selects. Example: ids [c1,c2,c3], torel ids [o1,o2,o3] and
     * selection [o2] give [c2]. The loop stops at the shorter list, and a null select gives an
     * empty result.
     */
    private Vector getCommonValuesRelIdsToDisconnect(Context context,String sCommonGroupId,Vector vDecideDeletion)throws FrameworkException
    {
        Vector vCommonValueRelIds = new Vector();
        
        try
        {
            String sSelectIds = "frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].id";
            String sSelectToRelIds = "frommid["+ConfigurationConstants.RELATIONSHIP_COMMON_VALUES+"].torel.id";
            StringList slSelectStmts = new StringList(sSelectIds);
            slSelectStmts.addElement(sSelectToRelIds);
            
            DomainRelationship domRel = new DomainRelationship(sCommonGroupId);
            Hashtable relDataHash = domRel.getRelationshipData(context, slSelectStmts);
            StringList slIds = (StringList) relDataHash.get(sSelectIds);
            StringList slToRelIds = (StringList) relDataHash.get(sSelectToRelIds);
            
            if(slIds != null && slToRelIds != null)
            {
                for (int i = 0; i < slIds.size() && i < slToRelIds.size(); i++)
                {
                   if(vDecideDeletion.contains(slToRelIds.get(i)))
                   {
                      vCommonValueRelIds.add(slIds.get(i));
                   }
                }//end of for
            }
            return vCommonValueRelIds;
        }
        catch(Exception ex)
        {
           
            //Catches the exception
           throw new FrameworkException(ex.getMessage());
        }
    }
    
}
