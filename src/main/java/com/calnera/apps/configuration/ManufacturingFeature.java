/*
 * Wraps a manufacturing feature business object and provides static helpers to expand, delete,
 * clone and copy its structure. Expansion goes through ConfigurationUtil.getObjectStructure, one
 * level out along the given relationships. The copy and clone helpers read the resulting rows,
 * which are Hashtables keyed by select strings such as "id[connection]" and "to.id", and recreate
 * links with DomainRelationship.connect. getCloneWithSelectedRelationships clones an object, may
 * copy its GBOM links through copyGBOM, and then recurses into each child. getXMLForSBCreate
 * builds the XML row for a newly added child, escaping values with escapeXml and encodeParam; most
 * failures are rethrown as FrameworkException.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.common.HierarchicalChangeSupport;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Instance methods act on the object id given to a constructor or to setId; most other helpers
 * here are static and take object ids as arguments.
 */
public class ManufacturingFeature extends ComponentFeature implements Component , HierarchicalChangeSupport
{
    /**
     * Separator for multi-value type and relationship patterns passed to expansions, for example
     * "TypeA,TypeB,TypeC".
     */
    private static final String COMMA = ",";

    /**
     * Select key that returns a physical id; copyManufacturingFeatureStructure also uses it as the
     * key when reading result rows and relationship data.
     */
    public static final String SELECT_PHYSICALID = "physicalid";

    public ManufacturingFeature() throws Exception {
		super();
    }
    
    /**
     * Description: constructor
     * @param busId - business object to wrap
     * @throws FrameworkException if operation fails
     */
    public ManufacturingFeature(BusinessObject busId) throws FrameworkException {
		super (busId);
    }
      
    /**
     * Description: constructor
     * @param oid - decorated oid of the business object
     * @throws Exception if operation fails
     */
    public ManufacturingFeature(DecoratedOid oid) throws Exception {
		super (oid);
    }
    
    /**
     * Description: constructor
     * @param id - oid of the business object
     * @throws Exception if operation fails
     */
    public ManufacturingFeature(String id) throws Exception {
		super (id);
    }
    
    
    /**
     * Builds a new one-element array on every call, so a caller that changes it does not affect
     * later calls.
     */
    public String[] getLicenseReservedAPPS()
    {
    	String[] mfgftrReservedPrg = {"ENO_FTR_TP"};
    	
        return mfgftrReservedPrg;
    }


	/**
	 * Description: This method was created for expand table for Manufacturing Feature
	 * @param context
	 * @param type
	 * @param relationship
	 * @param objectSelects
	 * @param relationshipSelects
	 * @param getTo
	 * @param getFrom
	 * @param recurseToLevel
	 * @param expandLevel
	 * @param objectWhere
	 * @param relationshipWhere
	 * @param expandType
	 * @param filterKey
	 * @return
	 * @throws FrameworkException
	 */
	public MapList getManufacturingFeatureStructure(Context context, String type, String relationship, StringList objectSelects, StringList relationshipSelects, boolean getTo, boolean getFrom, int recurseToLevel, int expandLevel, String objectWhere, String relationshipWhere, short expandType, String filterKey) throws FrameworkException
	{
		MapList expansionList = null;
		try{
			// The wrapped object's id is the root of the expansion, so an id must be set before
			// this is called.
			String manufacturingFeatureID = this.getId(context);
			
			// A null or empty type falls back to logical feature, products and manufacturing
			// feature joined by commas; any non-empty value from the caller is passed through
			// unchanged.
			if(null == type || type.equals("")){
				type = ConfigurationConstants.TYPE_LOGICAL_FEATURE + COMMA  + ConfigurationConstants.TYPE_PRODUCTS  + COMMA  + ConfigurationConstants.TYPE_MANUFACTURING_FEATURE;
			}
			if(null == relationship || relationship.equals("")){
				relationship = ConfigurationConstants.RELATIONSHIP_MANUFACTURING_FEATURES;
			}

			// Every argument except the defaulted type and relationship is forwarded to
			// getObjectStructure exactly as received.
			ConfigurationUtil configUtilInstanceForLogicalFeature = new ConfigurationUtil(manufacturingFeatureID);
	 		expansionList = configUtilInstanceForLogicalFeature.getObjectStructure(context, type, relationship, objectSelects, relationshipSelects, 
	 									getTo, getFrom, recurseToLevel, expandLevel, objectWhere, relationshipWhere, expandType, filterKey);
			
		}catch(Exception ex){
			// Only the message is carried over; the original exception's type and stack trace are
			// not attached as a cause.
			throw new FrameworkException(ex.getMessage());
		}
		 return expansionList;
	}
	
	
   /**
     * This method deleteObject is used to delete the given object
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strOID
     *            String value of an object to be deleted
     * @return boolean value depending upon successful deletion of an object.
     * @throws FrameworkException
     *             if operation fails
     */
    public static boolean deleteObject(Context context, String strOID) throws FrameworkException {
        // Wraps the single id in a one-element list so both overloads share one deletion path.
        StringList strList = new StringList(strOID);
        
        return deleteObject(context, strList);
    }

   /**
     * This method deleteObject is used to delete the given objects
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strList
     *            String value of objects to be deleted
     * @return boolean value depending upon successful deletion of objects.
     * @throws FrameworkException
     *             if operation fails
     */
    public static boolean deleteObject(Context context, StringList strList) throws FrameworkException {
        try {
            String arrStr[] = new String[strList.size()];

            // deleteObjects takes an array, so the list is copied into a String[] sized to the
            // list.
            arrStr = (String[]) strList.toArray(arrStr);
            DomainObject.deleteObjects(context, arrStr);
            // Returns true whenever deleteObjects returns normally; a failure is rethrown as
            // FrameworkException, so false is never returned.
            return true;
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }
  
    /**
     * Reads objectId (the parent feature), newObjectId (the added child), PartFamilyDisplay and
     * parentOID from programMap, and returns a single pending "add" item wrapped in mxRoot with
     * fixed default column values.
     */
    public static String getXMLForSBCreate(Context context, Map programMap, String sRelationship) throws Exception
    {       
         String strFeatureOID = (String)programMap.get("objectId");
         String childId = (String)programMap.get("newObjectId");
         String partFamilyDisplay = (String)programMap.get("PartFamilyDisplay");
         String parentOID = (String)programMap.get("parentOID");
         String ruleTypeActual = "Standard";
         String languageStr = context.getSession().getLanguage();
         // A null part family becomes empty, so the PartFamily column is blank rather than holding
         // escapeXml's text "null".
         if(partFamilyDisplay == null){ 
        	 partFamilyDisplay = "";
         }
         if (strFeatureOID == null)
         {  
             // The assert only runs when assertions are enabled in the JVM; otherwise a null
             // objectId carries on, and the pid attribute is written as the text null.
             assert false;           
         }        
 
         String tempRuleTypeActual = "Inclusion";
         String tempRuleTypeDisplay = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Range.Rule_Type.Inclusion",languageStr);
         StringBuffer xmlString = new StringBuffer();
         xmlString.append("<mxRoot>");
         xmlString.append("<action>add</action>");
         xmlString.append("<data status='pending'>");
         // relId is left empty because the connection does not exist yet. Prefixing "" turns a
         // null sRelationship into "null" before escaping.
         xmlString.append("<item oid='").append(escapeXml(childId)).append("' relId='").append("' relType='").append(escapeXml("" + sRelationship));
         xmlString.append("' pid='").append(escapeXml(strFeatureOID));
         xmlString.append("' direction=''>");
         // The defaults are Design Usage 1.0, FindNumber 1 and Quantity 1.0, with reference
         // designator and component location left blank.
         xmlString.append("<column name='").append("Design Usage").append("'>");  
         xmlString.append("1.0");  
         xmlString.append("</column>");
         xmlString.append("<column name='").append("FindNumber").append("'>");  
         xmlString.append("1");  
         xmlString.append("</column>");
         xmlString.append("<column name='").append("Quantity").append("'>");  
         xmlString.append("1.0");  
         xmlString.append("</column>");
         xmlString.append("<column name='").append("ReferenceDesignator").append("'>"); 
         xmlString.append("");  
         xmlString.append("</column>");
         xmlString.append("<column name='").append("ComponentLocation").append("'>");  
         xmlString.append("");  
         xmlString.append("</column>");
         // The Usage cell keeps "Standard" as its actual value and shows the default usage text,
         // localized from the Framework bundle.
         xmlString.append("<column name='").append("Usage").append("'").append(" actual='"+ruleTypeActual+"'>");
         String ruleTypeOptional = EnoviaResourceBundle.getProperty(context,"Framework","emxFramework.Default.Usage",languageStr);
         xmlString.append(ruleTypeOptional);  
         xmlString.append("</column>");
         // Marked isHTML so the anchor below renders as a link that opens the inclusion rule
         // dialog in a popup for this child under this parent feature.
         xmlString.append("<column name='").append("Rule Type").append("'").append(" actual='"+tempRuleTypeActual+"' isHTML='true'>");
         // The parameter values are URL-encoded, so they carry no quote, ampersand or angle
         // bracket into this attribute. The literal separators are already written as &amp;
         // because the link sits inside XML.
         xmlString.append("<a href=\"JavaScript:emxTableColumnLinkClick('../configuration/CreateRuleDialog.jsp?modetype=create&amp;commandName=FTRInclusionRuleSettings&amp;ruleType=InclusionRule&amp;hyperLinkCheck=yes&amp;parentOID="+encodeParam(parentOID)+"&amp;objectId="+encodeParam(childId)+"&amp;parentFeatureId="+encodeParam(strFeatureOID)+"&amp;SuiteDirectory=configuration&amp;submitURL=../configuration/InclusionRuleEditPostProcess.jsp?mode=create?mode=create|parentFeatureId="+encodeParam(strFeatureOID)+"','800', '700', 'true', 'popup', '','','false','Large')\">");
		// The link text is the localized Inclusion label read earlier from the Configuration
		// bundle.
		xmlString.append(tempRuleTypeDisplay);
		xmlString.append("</a>");
		xmlString.append("</column>");
		xmlString.append("<column name='").append("PartFamily").append("'>"); 
		xmlString.append(escapeXml(partFamilyDisplay));
		xmlString.append("</column>"); 
         xmlString.append("</item>");
         xmlString.append("</data>");
         xmlString.append("</mxRoot>");

         return xmlString.toString();
        
    }

    /**
     * URL-encodes a query value in UTF-8; for example "a b&c" becomes "a+b%26c". A null value
     * gives the literal "null", the same as escapeXml does.
     */
    private static String encodeParam(String value) throws Exception
    {
        return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Escapes the five XML special characters for use inside quoted attributes and text. For
     * example, a<b&'c' becomes a&lt;b&amp;&#39;c&#39;. A null value yields the text "null", not an
     * empty string.
     */
    private static String escapeXml(String value)
    {
        if (value == null) {
            return "null";
        }
        // The buffer starts at the input length and grows when an entity makes the output longer.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
        
    /**
     * Changes the to-end of the connection whose id is strObjectId to the object whose id is
     * payload. e.toString() keeps the exception class name in the rethrown message.
     */
    public void replaceFeature(Context context,String objectId, 
    		String payload, String relId, String strObjectId, String strVersion) throws FrameworkException
    {
   		try {
   			DomainRelationship.setToObject(context, strObjectId, new DomainObject(payload));
   		}catch(Exception e){
   			throw new FrameworkException(e.toString());
   		}
    }
    
    /**
     * Description: This method will copy GBOM object from object to duplicate object
     * @param context - Matrix context object
     * @param strObjectId - Id of the Object which will be cloned.
     * @param strDupObjectId  - Id of the duplicate Object the GBOM is connected to.	
     * @throws FrameworkException if operation fails
     */
    public static void copyGBOM(Context context, String strObjectId, String strDupObjectId) throws FrameworkException
    {
        try
        {
            // The id handed to ConfigurationUtil is read back from the database through getInfo,
            // not taken directly from strObjectId.
            DomainObject doObj = new DomainObject(strObjectId);
			
			StringBuffer sbBuff = new StringBuffer();
			// Only Part, Part Family and Products objects at the far end are matched.
			sbBuff.append(ConfigurationConstants.TYPE_PART);
			sbBuff.append(COMMA);
			sbBuff.append(ConfigurationConstants.TYPE_PARTFAMILY);
			sbBuff.append(COMMA);
			sbBuff.append(ConfigurationConstants.TYPE_PRODUCTS);
		
			StringBuffer sbBuff1 = new StringBuffer();
			sbBuff1.append(ConfigurationConstants.RELATIONSHIP_GBOM);
            
			String strVarType = sbBuff.toString();
			String strVarRelationship = sbBuff1.toString();
			StringList strlBusSelect = new StringList();
			strlBusSelect.add("id");
			strlBusSelect.add("type");
			
			StringList strlRelSelect = new StringList();
			strlRelSelect.add("id[connection]");
			strlRelSelect.add("type[connection]");
			strlRelSelect.add("to.id");

			ConfigurationUtil configUtill = new ConfigurationUtil(doObj.getInfo(context,"id"));

			// Expands from the source object one level down from-side connections, giving one row
			// per GBOM connection with its id, type and far-end id.
			MapList mlResult  = configUtill.getObjectStructure(context,
											strVarType,
											strVarRelationship,
											strlBusSelect,
											strlRelSelect,
											false ,
											true,
											1,
											0,
											"",
											"",
											(short)2,
											"");
			int iSize = mlResult.size();
			
			if(iSize  >0)
			{
				for(int i=0;i < iSize; i++)
					{
						// Rows are cast to Hashtable; a row of another Map type would raise
						// ClassCastException, which is rethrown as FrameworkException below.
						Hashtable htChild = (Hashtable)mlResult.get(i);
						
						String strToId  = (String)htChild.get("to.id");
						String strRelType = (String)htChild.get("type[connection]");

						ProductVariant productVariantObj = new ProductVariant() ;
						// id[connection] can come back as a single value or a list; converting it
						// to a StringList lets the loop handle both.
						StringList strlRelId  = productVariantObj.stringtoStringList (context, htChild.get("id[connection]"));
						for (int index =0; index < strlRelId.size();index ++)
						{
							// Makes one new connection of the same type, from the duplicate to the
							// same far-end object, for each relationship id in the row, so a row
							// holding two ids gives two connections. Attributes of the original
							// connection are not copied.
							DomainRelationship.connect(context, strDupObjectId,strRelType, strToId,false);
						}

					}
			}
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    } 
   
	/**
	 * Returns 0 for every operation name, so all operations share the same order.
	 */
	public int getOrderForOperation(String operation) throws MatrixException {
		return 0;
	}
	
	/**
	 * Finds objects of any type one level up that point to this object through
	 * manufacturing-structure relationships, returning each one's id.
	 */
	public MapList getHierarchicalParent(Context context) throws FrameworkException
    {
        String relPattern = null;
        boolean isTo         = true;
        boolean isFrom       = false;
        try {
            relPattern = ConfigurationConstants.RELATIONSHIP_MANUFACTURING_STRUCTURES;
            StringList objectSelects = new StringList();
            objectSelects.addElement("id");          

            return getRelatedObjects(context, relPattern, "*"  ,objectSelects, null  ,
            		 				 isTo, isFrom, (short)1, null, null, 0);
        
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }
	
    
    /**
     * Copies the first-level manufacturing-feature children of fromObjectId onto toObjectId,
     * skipping children the destination already has. Returns a map from each source connection id
     * to the text "sourcePhysicalId|newPhysicalId|newRelationship".
     */
    public static Map copyManufacturingFeatureStructure(Context context,String fromObjectId, String toObjectId) throws FrameworkException {
    	  
    	Map mMap = new HashMap();
    	int level = 1;
    	int expandLevel = 0;
    	String objectWhere = "";
    	String relationshipWhere = "";
    	ManufacturingFeature todoObj = null;
    	ManufacturingFeature fromdoObj = null;
    	
    	String type = ConfigurationConstants.TYPE_LOGICAL_STRUCTURES + COMMA + ConfigurationConstants.TYPE_PRODUCTS ;    	
        String relPattern = ConfigurationConstants.RELATIONSHIP_MANUFACTURING_FEATURES;
        
  	  	StringList objectSelect = new StringList();
	  	objectSelect.addElement("id");
	  	StringList relSelect    = new StringList();
	  	relSelect.addElement("id[connection]");
	  	relSelect.addElement(SELECT_PHYSICALID);
	  	relSelect.addElement("type[connection]");
	  	
    	try {
    		
            todoObj = new ManufacturingFeature();
            fromdoObj = new ManufacturingFeature();
            todoObj.setId(fromObjectId);
            fromdoObj.setId(toObjectId);
            // Both expansions use the same one-level, from-side pattern, so their rows can be
            // compared by child id.
            MapList resultMapList  =  todoObj.getManufacturingFeatureStructure(context,type,relPattern,objectSelect,relSelect,false ,true,level,expandLevel,objectWhere,relationshipWhere,(short)2,"");
            MapList resultMapList1 =  fromdoObj.getManufacturingFeatureStructure(context,type,relPattern,objectSelect,relSelect,false ,true,level,expandLevel,objectWhere,relationshipWhere,(short)2,"");
         
            Map CompMap = new HashMap();
            //Checking if there are any child objects existing at destination Map.
            for (int i = 0; i < resultMapList1.size(); i++) 
            {
               // Only the keys, which are destination child ids, are used below through
               // containsKey.
               CompMap.put((String)((Map)resultMapList1.get(i)).get("id"),(String)((Map)resultMapList1.get(i)).get("name[connection]"));
            }
			//for each item  
        	for (int i = 0; i < resultMapList.size(); i++) 
            {
            	Hashtable ht = (Hashtable)resultMapList.get(i);	
                String sChildID = (String)ht.get("id");
                //if item not in destination portfolio
                if(!CompMap.containsKey(sChildID))
                {
                    DomainObject fromObject = null;
                    Map attrVale = null;
                 
                    String strId = (String)ht.get("id[connection]");
                    String strPhyId = (String)ht.get(SELECT_PHYSICALID);
                    String strConnType = (String)ht.get("type[connection]");
                    // The source connection's attributes are read first so the new connection can
                    // be given the same values.
                    attrVale = DomainRelationship.getAttributeMap(context, strId);
	       			fromObject = new DomainObject(sChildID);
	       			String partId = toObjectId;
	       			// Connects toObjectId on the from side to the child, using the source
	       			// connection's relationship type.
	       			DomainRelationship dr = DomainRelationship.connect(context, new  DomainObject (partId),
							strConnType,fromObject);
	       			dr.setAttributeValues(context, attrVale);
	       			// For source physical id P1 and new physical id P2, the value is "P1|P2|"
	       			// followed by dr.toString(). getRelationshipData returns a StringList for each
	       			// select, so get(0) takes its single entry.
	       			mMap.put(strId , strPhyId + '|' + (String)((StringList) dr.getRelationshipData(context,  new StringList(SELECT_PHYSICALID)).get(SELECT_PHYSICALID)).get(0) + '|'+ dr.toString());
                }
            }
            return mMap;
     } catch(Exception exp) {
        // The original exception is kept as the cause.
        throw new FrameworkException(exp);
     }
    
  }
    /**
     * getCloneWithSelectedRelationships - clones object and attach relationships specified in include data and then connects GBOM rel if include data contains GBOM
     * @param context -  matrix context
     * @param objectId - Id of the Object which will be cloned.
     * @param includeDataMap  - Map containing data for which relationships should be connected  
     * @return cloned DomainObject
     * @throws FrameworkException if operation fails
     */
    public static DomainObject getCloneWithSelectedRelationships(Context context, String objectId, Map includeDataMap  ) throws FrameworkException
    {
        DomainObject cloneObject = null;
        
        
        // Each flag counts only when it equals "on" in any case, such as "ON". An empty value, any
        // other value or a missing key counts as off.
        String strCopyAll = (String)includeDataMap.get("All");
        String strGBflag  = (String)includeDataMap.get("GBOM");

        try
		{
			// Check the users choice for selected relationships.	
			ArrayList includeRelList =  new ConfigurationUtil().getIncludeData(context, "Manufacturing Feature");
			
			// Cloning and the replication of relationships named in includeRelList are done by
			// ConfigurationUtil. GBOM links and cloned children are attached to the returned
			// clone.
			cloneObject = ConfigurationUtil.getCloneWithReplicateRelationships(context, objectId, includeDataMap, includeRelList);

			// GBOM links are copied only when All or GBOM is on and the include list also names
			// "GBOM"; both conditions must hold.
			if( ((strCopyAll!= null && (!strCopyAll.equalsIgnoreCase("")) && (strCopyAll.equalsIgnoreCase("on"))) || 
				 (strGBflag!= null && (!strGBflag.equalsIgnoreCase("")) && (strGBflag.equalsIgnoreCase("on")))) && includeRelList.contains("GBOM") )
            {
				copyGBOM(context, objectId, cloneObject.getInfo(context,"id"));
            }

			StringList strlBusSelect = new StringList();			

			strlBusSelect.add("id");
			strlBusSelect.add("type");

			StringList strlRelSelect = new StringList();
			strlRelSelect.add("id[connection]");
			strlRelSelect.add("type[connection]");
			strlRelSelect.add("to.id");

			String strDefaultSelectedType = "";
	        String strDefaultSelectedRelationship = "";

			// Children are found over the manufacturing-features relationship and limited to
			// manufacturing-feature objects one level below the original.
			strDefaultSelectedRelationship = ConfigurationConstants.RELATIONSHIP_MANUFACTURING_FEATURES;                
			strDefaultSelectedType = ConfigurationConstants.TYPE_MANUFACTURING_FEATURE;
            
			ConfigurationUtil configUtill = new ConfigurationUtil(objectId);

            if((!strDefaultSelectedType.equals("")) 
               || (!strDefaultSelectedRelationship.equals(""))) {     
				MapList mlResult = configUtill.getObjectStructure(context,
												strDefaultSelectedType,
												strDefaultSelectedRelationship,
												strlBusSelect,
												strlRelSelect,
												false ,
												true,
												1,
												0,
												"",
												"",
												(short)2,
												"");
					
			    int iSize = mlResult.size();
				if(iSize  >0)
				{
					for(int i=0;i < iSize; i++)
					{
						Hashtable htChild = (Hashtable)mlResult.get(i);

						String strRelType = (String)htChild.get("type[connection]");
						Object temp = htChild.get("to.id");
						// to.id may hold one id or several, so it is normalized to a StringList
						// before looping.
						StringList strToId =  ConfigurationUtil.convertObjToStringList(context,temp);
						
						for (int index =0; index < strToId.size();index ++)
						{
							// Each child is cloned by a recursive call with the same
							// includeDataMap, so the whole tree below objectId is copied depth
							// first. The structure must be acyclic for the recursion to end, and a
							// child reached through two parents is cloned once for each parent.
							DomainObject childToObject = getCloneWithSelectedRelationships(context, (String)strToId.get(index), includeDataMap);
							// Links the parent's clone to the child's clone with the original
							// relationship type; attributes of the original connection are not
							// carried over here.
							DomainRelationship.connect(context, cloneObject.getInfo(context,"id"),strRelType, childToObject.getInfo(context,"id"), false);
						}

					}
				}
			}
			
        } catch (Exception e) {
            // The original exception is kept as the cause, including failures from deeper
            // recursive calls.
            throw new FrameworkException(e);
        }
        
        return cloneObject;
    }
	
}
