/*
 * Wraps a classification business object and hands most work to the JPO program
 * "emxMultipleClassificationClassification" through JPO.invoke. Each call packs its inputs into a
 * map, and instance methods also pass this object's id as args[0]. Any failure comes back wrapped
 * in FrameworkException. The attribute readers call one another in a chain:
 * getClassificationAttributes calls the three-flag getAttributeGroups, which calls the two-flag
 * form, which calls the four-flag form that does the JPO call. The create, modify and clone
 * methods for attribute groups check the license first and then delegate to AttributeGroup.
 * createTaxonomyXML reads selectables from a taxonomy object and builds a GenerateXML element,
 * adding attribute-group children unless the basic view is asked for.
 */
package com.calnera.apps.classification;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.jdom.Element;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>Classification</code> class represents the Classification type
 * in MX.
 */
public class Classification extends com.calnera.apps.library.Classification implements ClassificationConstants {
    /**
     * Passes no object id to the superclass, so the getId()-based calls below depend on whatever
     * the superclass does when no id is bound.
     */
    public Classification() throws Exception {
        // No implementation
    }

    public Classification(BusinessObject pBO) throws Exception {
        super(pBO);
    }

	public Classification(String pId) throws Exception {
		super(pId);
	}

	/**
	 * Unwraps the DecoratedOid with getOID() and hands the plain id string to the superclass
	 * String constructor.
	 */
	public Classification(DecoratedOid pId) throws Exception {
		super(pId.getOID());
	}

  /**
   * Sends includeAncestors under the key "allAncestors" and this object's id as args[0], and
   * returns the JPO's StringList unchanged. The cast sits inside the try, so an unexpected return
   * type is also wrapped in FrameworkException.
   */
  public StringList getInterfaces(Context pContext, boolean includeAncestors) throws FrameworkException {
    Map programMap = new HashMap();
    programMap.put("allAncestors", new Boolean(includeAncestors));
    String[] args = new String[1];
    args[0] = getId();
    try {
      StringList list =
        (StringList) JPO.invoke(pContext,
                                "emxMultipleClassificationClassification",
                                args,
                                "getInterfaces",
                                JPO.packArgs(programMap),
                                StringList.class);
        return list;
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }
  
  /**
   * Fixes derivedOrDerivative to true and allDerivatives to false, and forwards
   * getDerivativeAttribute as the allAncestors flag. As a result, this flag only changes the
   * "allAncestors" entry sent to the JPO.
   */
  public StringList getAttributeGroups(Context pContext,boolean getDerivativeAttribute ) throws FrameworkException{
      try {
          return getAttributeGroups(pContext, true, getDerivativeAttribute, false);
      } catch (Exception e) {
          throw new FrameworkException(e);
         }
  }

  /**
   * Every getAttributeGroups overload ends here. The id goes both into the map under "objectId"
   * and into args[0], together with the three flags under their own keys.
   */
  public StringList getAttributeGroups(Context pContext, boolean derivedOrDerivative,boolean allAncestors,boolean allDerivatives) throws FrameworkException{
	HashMap programMap = new HashMap(4);
    programMap.put("objectId", getId());
    programMap.put("derivedOrDerivative", new Boolean(derivedOrDerivative));
    programMap.put("allDerivatives", new Boolean(allDerivatives));
    programMap.put("allAncestors", new Boolean(allAncestors));
	String[] args = new String[1];
    args[0] = getId();
    StringList groupList;
    try {
      groupList =
        (StringList) JPO.invoke(pContext, "emxMultipleClassificationClassification", args,
                                "getAttributeGroups", JPO.packArgs(programMap),
								StringList.class);
          return groupList;
      } catch (Exception e) {
          throw new FrameworkException(e);
         }
}  

  /**
   * Chooses among three cases. If both flags are false, it returns an empty list without calling
   * the JPO. If flag is true, it uses the two-flag form with getDerivativeAttribute. Otherwise it
   * returns the difference of two results: for example, [A,B,C] with ancestors minus [C] without
   * gives [A,B].
   */
  public StringList getAttributeGroups(Context pContext,boolean getDerivativeAttribute ,boolean flag) throws FrameworkException{
    if(!flag && !getDerivativeAttribute)
    {
        return new StringList();
  } else{
    if(flag){
      return getAttributeGroups(pContext, getDerivativeAttribute);
    } else{
      // The two lists come from separate JPO calls. removeAll drops every element of first that
      // also appears in second, including repeated entries.
      StringList first = getAttributeGroups(pContext, true);
      StringList second = getAttributeGroups(pContext, false);  
      first.removeAll(second);
      return first;
      }    
  }
  }
  /**
   * Uses flag true, so the groups come from the two-flag getAttributeGroups with
   * getDerivativeAttribute sent as "allAncestors".
   */
  public StringList getClassificationAttributes(Context context, boolean getDerivativeAttribute) throws FrameworkException{
    return getClassificationAttributes(context, getDerivativeAttribute,true);
  }
	
  /**
   * Returns early when both flags are false, which matches the empty-list case of
   * getAttributeGroups, so no JPO call or AttributeGroup lookup is made.
   */
  public StringList getClassificationAttributes(Context context,boolean getDerivativeAttribute ,boolean flag) throws FrameworkException{
	if(!getDerivativeAttribute && !flag)
      return new StringList();
    StringList attributeGroups= getAttributeGroups(context ,getDerivativeAttribute,flag);
    StringList attributeNames = new StringList();    

    Iterator i = attributeGroups.iterator();
    while (i.hasNext()) {
       String id = (String) i.next();
       // Each string in the group list is passed to AttributeGroup.getInstance. Groups that return
       // a null attribute list add nothing.
       AttributeGroup attributeGroup = AttributeGroup.getInstance(context, id);
       StringList list = attributeGroup.getAttributes();
       if(list!=null){
       attributeNames.addAll(list);
       }           
      }

    /*filter duplicate values*/
    HashSet set = new HashSet();
    // Passing the names through a HashSet merges attributes shared by several groups. The order of
    // the result then follows the set's iteration order, not the order of the groups.
    set.addAll(attributeNames);
    StringList uniqueAttributes = new StringList();
    uniqueAttributes.addAll(set);

    return uniqueAttributes;
	}
	

  /**
   * Sends the single group name under "grpName" along with this object's id. Any return value from
   * the JPO is ignored.
   */
  public void addAttributeGroup(Context context, String groupName) 
  throws FrameworkException {
      String[] args = new String[1]; 
      args[0] = getId();
      Map programMap = new HashMap();
      programMap.put("grpName", groupName);
    try {
      JPO.invoke(context, "emxMultipleClassificationClassification", args,
                 "addAttributeGroup", JPO.packArgs(programMap));
       }catch (Exception e) {
        throw new FrameworkException(e);
       }     
  }

  /**
   * Uses the same "grpName" key and id argument as addAttributeGroup, but calls the JPO's
   * "removeAttributeGroup" method.
   */
  public void removeAttributeGroup(Context context, 
                                   String groupName) 
  throws FrameworkException {
      Map programMap = new HashMap();
      programMap.put("grpName", groupName);
      String[] args = new String[1];
      args[0] = getId();
    try {
      JPO.invoke(context, "emxMultipleClassificationClassification",
                 args, "removeAttributeGroup",
                 JPO.packArgs(programMap));
       } catch (Exception e) {
         throw new FrameworkException(e);
       } 
  }

  /**
   * The whole StringList goes into the map under "grpNames" in one JPO call, rather than one call
   * per group.
   */
  public void addAttributeGroups(Context context,
                                 StringList groupNames) 
  throws FrameworkException {
    String[] args = new String[1];
    args[0] = getId();    
    Map programMap = new HashMap();
    programMap.put("grpNames", groupNames);
    try {
        JPO.invoke(context, "emxMultipleClassificationClassification", args,
                   "addAttributeGroups", JPO.packArgs(programMap));
      } catch (Exception e) {
        throw new FrameworkException(e);
      }  
  }  
 
 /**
  * Uses the same "grpNames" map key as addAttributeGroups, with the JPO's "removeAttributeGroups"
  * method.
  */
 public void removeAttributeGroups(Context context,
                                   StringList groupNames) 
 throws FrameworkException {
   Map programMap = new HashMap();
   programMap.put("grpNames", groupNames);
   String[] args = new String[1];
   args[0] = getId();
   try {
        JPO.invoke(context, "emxMultipleClassificationClassification", args,
                   "removeAttributeGroups", JPO.packArgs(programMap));
     } catch (Exception e) {
       throw new FrameworkException(e);
    } 
}  
/**
 * args[0] comes from getId(context), while the object being moved is sent separately as
 * "objectId", so the two ids are not required to match. The HashMap the JPO builds is returned as
 * is.
 */
public HashMap reparent(Context context, 
                          String objectId,
                          String oldParentId,
                          String newParentId,
                          boolean carryOverInheritedAttrbutes)
  throws FrameworkException
{
    Map programMap = new HashMap();
    programMap.put("objectId", objectId);
    programMap.put("oldParent", oldParentId);
    programMap.put("newParent", newParentId);
    // The map key is spelled "carryOverInheritedAttributeGroups", which is the name the JPO side
    // reads, whatever the parameter is called here.
    programMap.put("carryOverInheritedAttributeGroups", new Boolean(carryOverInheritedAttrbutes));
        
    String[] args = new String[1];
    args[0] = getId(context);
    
    HashMap setInfo;
    try 
    {
     setInfo = 
      (HashMap) JPO.invoke(context, "emxMultipleClassificationClassification",
                           args, "reparent", JPO.packArgs(programMap),
                             HashMap.class);
  } catch (Exception e) { 
      throw new FrameworkException(e);
    }
    return setInfo;    
}

/**
 * Sends the same objectId, oldParent and newParent keys as reparent but no carry-over flag, and
 * calls the JPO's "reparentInWidget" method.
 */
public HashMap reparentInWidget(Context context, 
                                String objectId,
                                String oldParentId,
                                String newParentId)
throws FrameworkException{
  Map programMap = new HashMap();
  programMap.put("objectId", objectId);
  programMap.put("oldParent", oldParentId);
  programMap.put("newParent", newParentId);

  String[] args = new String[1];
  args[0] = getId(context);
  
  HashMap setInfo;
  try {
  setInfo = 
  (HashMap) JPO.invoke(context, "emxMultipleClassificationClassification",
                       args, "reparentInWidget", JPO.packArgs(programMap),
                       HashMap.class);
  } catch (Exception e) { 
    // The message and stack trace are printed before the exception is wrapped, so the caller still
    // receives a FrameworkException.
    System.out.println("Error thrown from here");
    e.printStackTrace();
    throw new FrameworkException(e);
  }
  return setInfo; 
}
/**
 * The JPO returns the count as a String, which Integer.parseInt converts: "42" gives 42. A null or
 * non-numeric result throws inside the try and is wrapped in FrameworkException.
 */
public int getRecursiveEndItemCount(Context context) 
  throws FrameworkException{
  String[] args = new String[1];
  args[0] = getId();
  try{
    String count = (String) JPO.invoke(context, "emxMultipleClassificationClassification",
                                       args, "getRecursiveEndItemCount", new String[0], 
                                       String.class);
    return Integer.parseInt(count);
  } catch (Exception e) {
      throw new FrameworkException(e);
    }   
}

/**
 * A static method with null args, because no single instance id applies. The child ids go as an
 * array under "childIds", and the relationship is always RELATIONSHIP_CLASSIFIED_ITEM.
 */
public static HashMap reclassify(Context context, 
                                 String[] objIds, 
                                 String oldParent, 
                                 String newParent)
  throws FrameworkException {
      Map programMap = new HashMap();
      programMap.put("childIds", objIds);
      programMap.put("currentParent", oldParent);
      programMap.put("newParent", newParent);
      programMap.put("relationship", LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM);
      HashMap setInfo;
    try {
      setInfo =
        (HashMap) JPO.invoke(context, "emxMultipleClassificationClassification",
                             null, "reclassify", JPO.packArgs(programMap),
                             HashMap.class);
    } catch (Exception e) {
      throw new FrameworkException(e);        
      }
    return setInfo;
}
/**
 * Static lookup that sends the given id as "strParentObjectId" and returns the JPO's Vector.
 */
public static Vector findAttributes(Context context, String objectId)
  throws FrameworkException {

    Map programMap = new HashMap();
    programMap.put("strParentObjectId", objectId);
    Vector attributes;
    try 
    {
      attributes =
        (Vector) JPO.invoke(context, "emxMultipleClassificationClassification",
                            null, "findAttributes", JPO.packArgs(programMap),
                            Vector.class);
      } catch (Exception e) {
        throw new FrameworkException(e);
      }
return attributes; 
}

/**
 * vecCurrentAttributes is copied into a new Vector before packing, so the map holds its own
 * instance. The copy is made before the try, so a null argument fails without being wrapped.
 */
public static boolean checkIfItLosesAttributeOnRemoval(Context context, 
                                                       String strParentObjectId, 
                                                       Vector vecCurrentAttributes, 
                                                       String strChildId,
                                                       boolean boolAll)
  throws Exception{
  Map programMap = new HashMap();
  programMap.put("strParentObjectId", strParentObjectId);
  programMap.put("vecCurrentAttributes", new Vector(vecCurrentAttributes));
  programMap.put("strChildId", strChildId);
  programMap.put("isSearchAllSublevels", new Boolean(boolAll));
      
  // The false default is replaced by whatever Boolean the JPO returns.
  Boolean b = new Boolean(false);

  try{
    b = (Boolean) JPO.invoke(context, "emxMultipleClassificationClassification",
                             null, "checkIfItLosesAttributeOnRemoval",
                             JPO.packArgs(programMap), Boolean.class);
  } catch(Exception e){
    throw new FrameworkException(e);
    }
  return b.booleanValue();    
 }

  /**
   * Sends only the child id, under "strChildId", and returns the JPO's Vector of parents.
   */
  public static Vector findAllParentClassifications(Context pContext,String strChildId) throws FrameworkException {
      Map programMap = new HashMap();
      programMap.put("strChildId", strChildId);
      Vector vResult;
    try 
    {
      vResult =
        (Vector) JPO.invoke(pContext, "emxMultipleClassificationClassification",
                            null, "findAllParentClassifications",
                            JPO.packArgs(programMap), Vector.class);
    }catch(Exception e){
      throw new FrameworkException(e);
      }
    return vResult;
}

/**
 * The taxonomy id is sent under "strParentId", which narrows the parent search compared with
 * findAllParentClassifications.
 */
public static Vector findAllParentClassificationsInCurrentTaxonomy(Context pContext, String strCurrentTaxonomyId,
                                                                   String strChildId)
throws FrameworkException {

Map programMap = new HashMap();
  programMap.put("strParentId", strCurrentTaxonomyId);
  programMap.put("strChildId", strChildId);

  Vector vResult;

  try {
    vResult =
      (Vector) JPO.invoke(pContext, "emxMultipleClassificationClassification",
                          null, "findAllParentClassificationsInCurrentTaxonomy",
                          JPO.packArgs(programMap), Vector.class);

   } catch (Exception e) {
    throw new FrameworkException(e);
   }
return vResult;

}
/**
 * The selected ids arrive as a single String and are passed on unchanged under
 * "selectedClassificationIds".
 */
public static boolean checkIfItLosesAttributeOnRemovalOfClassification(Context context, 
                                                                       String strClassificationIds, 
                                                                       String strObjectId)
throws Exception{

      Map programMap = new HashMap();
      programMap.put("selectedClassificationIds", strClassificationIds);
      programMap.put("objectId", strObjectId);

  Boolean retVal = new Boolean(false);
      try{
        retVal = (Boolean) JPO.invoke(context, "emxMultipleClassificationClassification", null,
                                      "checkIfItLosesAttributeOnRemovalOfClassification",
                                      JPO.packArgs(programMap), Boolean.class);
       }catch(Exception e){
        throw new FrameworkException(e);
        }

return retVal.booleanValue();
}
	
/**
 * This method will create Attribute Group object. 
 *
 * @param context the eMatrix <code>Context</code> object
 * @param name attribute group name
 * @param description attribute group description
 * @param attributes attribute group's attributes
 * @throws Exception if the operation fails
 */
public void createAttributeGroup(Context context, String name, String description, String attributes) throws Exception {
	// The license check runs before the AttributeGroup is built, so an unlicensed context fails
	// without creating anything.
	ComponentsUtil.checkLicenseReserved(context, LC_PRODUCT_TRIGRAM);
	
	try {
    	AttributeGroup object = new AttributeGroup();
   
    	object.setName(name);
    	object.setDescription(description);
    
    	// attributes is a "|"-separated list: "Weight|Color" becomes [Weight, Color]. When it is
    	// null or empty, setAttributes is skipped and the group is created without setting
    	// attributes.
    	if(attributes != null && attributes.length() != 0){
        	StringList attrList = FrameworkUtil.split(attributes, "|");
        	object.setAttributes(attrList);
    	}
    
    	object.create(context);
    } catch ( Exception ex ) {
        // Only the message text of the caught exception goes into the FrameworkException.
        throw new FrameworkException(ex.toString());
    }
}

/**
 * This method will modify Attribute Group object.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param oldName old name of attribute group
 * @param name attribute group name
 * @param description attribute group description
 * @throws Exception if the operation fails
 */
public void modifyAttributeGroup(Context context, String oldName, String name, String description) throws Exception {
	ComponentsUtil.checkLicenseReserved(context, LC_PRODUCT_TRIGRAM);
	
	try {
    	// The group is found by its old name, and modify receives the new name and description.
    	AttributeGroup.getInstance(context, oldName).modify(context, name, description);
    } catch ( Exception ex ) {
        throw new FrameworkException(ex.toString());
    }
}

/**
 * This method will clone Attribute Group object. 
 *
 * @param context the eMatrix <code>Context</code> object
 * @param oldName old name of attribute group
 * @param name attribute group name
 * @param description attribute group description
 * @throws Exception if the operation fails
 */
public void cloneAttributeGroup(Context context, String oldName, String name, String description) throws Exception {
	ComponentsUtil.checkLicenseReserved(context, LC_PRODUCT_TRIGRAM);
	
	try {
        AttributeGroup group = AttributeGroup.getInstance(context, oldName);
        // clone is called on the source group and also receives oldName, plus the name and
        // description for the copy.
        group.clone(context, oldName, name, description);
    } catch ( Exception ex ) {
        throw new FrameworkException(ex.toString());
    }
}

//Export to XML
/**
 * The method will export the taxonomy hierarchy to XML file from the root
 * taxonomy. Taxonomy details and its level wise children along with
 * the class properties will be exported.
 *
 * @param context the context object
 * @param strId object id of taxonomy
 * @param strType type of taxonomy
 * @param isFlatLists true if flat list is to be displayed else false
 * @param isBasicView true if basic view is to be displayed else false
 * @return GenerateXML taxonomy details in XML format
 * @throws FrameworkException if operation fails
 */

public Element createTaxonomyXML(Context context, String strId,
		String strType,
		boolean isFlatLists,
		boolean isBasicView) throws FrameworkException {
	Map parseData = null;
	// Created before the try; a failure while reading the object is rethrown.
	GenerateXML gXmlElement = new GenerateXML(strType);
	try {
		// A new Classification is built for strId rather than using this instance, so the output
		// depends on strId and strType.
		Classification classification = new Classification(strId);
		StringList slSelectStmt = new StringList();
		slSelectStmt.add("type");
		slSelectStmt.add("name");
		slSelectStmt.add("description");
		slSelectStmt.add("vault");
		slSelectStmt.add("owner");
		slSelectStmt.add("current");
		slSelectStmt.add("attribute[" + LibraryCentralConstants.ATTRIBUTE_ClassificationUsage
				+ "].value");
		slSelectStmt.add("attribute[" + ATTRIBUTE_TITLE + "].value");
		slSelectStmt.add("attribute[" + LibraryCentralConstants.ATTRIBUTE_LibraryUsage + "]");
		slSelectStmt.add("attribute[" + LibraryCentralConstants.ATTRIBUTE_ClassUsage + "]");
		slSelectStmt.add("organization");
		slSelectStmt.add("project");
		// The five PartFamily pattern selectables are added only under this strType check. The
		// same check at the later branch means their keys are present whenever they are read.
		if (strType.equals("PartFamily"))
		{
			slSelectStmt.add("attribute["+ATTRIBUTE_PartFamilySequencePattern+"].value");
			slSelectStmt.add("attribute["+ATTRIBUTE_PartFamilyPrefixPattern+"].value");
			slSelectStmt.add("attribute["+ATTRIBUTE_PartFamilyBaseNumber+"].value");
			slSelectStmt.add("attribute["+ATTRIBUTE_PartFamilySuffixPattern+"].value");
			slSelectStmt.add("attribute["+ATTRIBUTE_PartFamilyPatternSeparator+"].value");
		}
		// getInfo returns a map keyed by the exact selectable strings, so each lookup below must
		// rebuild the same text, including or leaving out ".value" exactly as it was selected.
		parseData = classification.getInfo(context, slSelectStmt);

		gXmlElement.setAttribute("Name", (String) parseData
				.get("name"));
		gXmlElement.setAttribute("type", (String) parseData
				.get("type"));
		gXmlElement.setAttribute("description",
				(String) parseData.get("description"));
		gXmlElement.setAttribute("Title", (String)parseData.get("attribute["+ATTRIBUTE_TITLE+"].value"));
		gXmlElement.setAttribute("Vault", (String)parseData.get("vault"));
		gXmlElement.setAttribute("Owner", (String)parseData.get("owner"));
		gXmlElement.setAttribute("state", (String)parseData.get("current"));
		String strClassificationType = (String)parseData.get("type");

		// classificationUsage comes from LibraryUsage for a general library and from ClassUsage
		// for a general class, both looked up without ".value" as they were selected. Any other
		// type gets no classificationUsage attribute.
		if(TYPE_GENERAL_LIBRARY.equals(strClassificationType)){
			gXmlElement.setAttribute("classificationUsage", (String) parseData.get("attribute["+LibraryCentralConstants.ATTRIBUTE_LibraryUsage+"]"));
		}
		else if(TYPE_GENERAL_CLASS.equals(strClassificationType)){
			gXmlElement.setAttribute("classificationUsage", (String) parseData.get("attribute["+LibraryCentralConstants.ATTRIBUTE_ClassUsage+"]"));
		}
		String sClassificationUsage = (String) parseData.get("attribute[" + LibraryCentralConstants.ATTRIBUTE_ClassificationUsage + "].value");
		// Separately, a non-empty ClassificationUsage on a general library is written under the
		// attribute's own name. The type here is compared ignoring case.
		if (sClassificationUsage != null && !sClassificationUsage.isEmpty() && strClassificationType.equalsIgnoreCase(LibraryCentralConstants.TYPE_GENERAL_LIBRARY))
		{
			gXmlElement.setAttribute(LibraryCentralConstants.ATTRIBUTE_ClassificationUsage, sClassificationUsage);

		}
		gXmlElement.setAttribute("Project",
				(String)parseData.get("project"));
		gXmlElement.setAttribute("Organization",
				(String)parseData.get("organization"));
		// Approver is not in the select list, so it is read with a separate getAttributeValue call
		// for document libraries and families only.
		if(strType.equals("DocumentLibrary") || strType.equals("DocumentFamily")) {
			String strApprover = classification.getAttributeValue(context,ATTRIBUTE_APPROVER);
			gXmlElement.setAttribute(ATTRIBUTE_APPROVER,strApprover);
		}
		if (strType.equals("PartFamily"))
		{
			gXmlElement.setAttribute("PartFamilySequencePattern",(String)parseData.get("attribute["+ATTRIBUTE_PartFamilySequencePattern+"].value"));
			// An empty prefix, base number or suffix is written as "-". For example, an empty
			// prefix gives PartFamilyPrefixPattern="-". The sequence pattern and separator are
			// written as read, with no substitution.
			if(!((String)parseData.get("attribute["+ATTRIBUTE_PartFamilyPrefixPattern+"].value")).equals(""))
			{
				gXmlElement.setAttribute("PartFamilyPrefixPattern",(String)parseData.get("attribute["+ATTRIBUTE_PartFamilyPrefixPattern+"].value"));
			}
			else
			{
				gXmlElement.setAttribute("PartFamilyPrefixPattern","-");
			}
			if(!((String)parseData.get("attribute["+ATTRIBUTE_PartFamilyBaseNumber+"].value")).equals(""))
			{
				gXmlElement.setAttribute("PartFamilyBaseNumber",(String)parseData.get("attribute["+ATTRIBUTE_PartFamilyBaseNumber+"].value"));
			}
			else
			{
				gXmlElement.setAttribute("PartFamilyBaseNumber","-");
			}
			if(!((String)parseData.get("attribute["+ATTRIBUTE_PartFamilySuffixPattern+"].value")).equals(""))
			{
				gXmlElement.setAttribute("PartFamilySuffixPattern",(String)parseData.get("attribute["+ATTRIBUTE_PartFamilySuffixPattern+"].value"));
			}
			else
			{
				gXmlElement.setAttribute("PartFamilySuffixPattern","-");
			}
			gXmlElement.setAttribute("PartFamilyPatternSeparator",(String)parseData.get("attribute["+ATTRIBUTE_PartFamilyPatternSeparator+"].value"));
		}
		/*
		 * Append Attribute Group only if it is a Classification
		 */
		if (classification.isKindOf(context, TYPE_CLASSIFICATION)) {
			/*
			 * Do not export Attribute Group if 'Basic' option is selected
			 */
			if (!isBasicView) {

				// Get only the inherited attribute groups of the object
				StringList strList = classification.getAttributeGroups(context, false, true);
				// For each inherited group name, the attributes are fetched from
				// "emxMultipleClassificationAttributeGroupBase" through "getRelatedAttributes",
				// with the name passed as "objectName".
				ListIterator iterator = strList.listIterator();

				// Created once before the loop, so the same list is passed to addContents for
				// every group in flat-list mode.
				StringList inheritedAttributes = new StringList();

				while (iterator.hasNext()) {
					String strName = (String) iterator.next();
					
					 Map programMap = new HashMap();
					 programMap.put("objectName", strName);
					 String[] initArgs = {null};
					 MapList mlAttributes = (MapList) JPO.invoke(context, "emxMultipleClassificationAttributeGroupBase", 
							 			initArgs, "getRelatedAttributes", JPO.packArgs(programMap), MapList.class);
					/*
					 * Write ATTRIBUTEGROUP XML contents only if Flat List is
					 * not selected
					 */
					if(isFlatLists){
						/*
						 * For Flat lists, need to export all the attributes in
						 * a single 'ATTRIBUTEGROUP'. Hence the
						 * 'inheritedAttributes' parameter is passed to the
						 * method
						 */
						gXmlElement.addContents(context,mlAttributes, inheritedAttributes);
						// In flat-list mode the attributes are added straight to the taxonomy
						// element, and the per-group child element below is skipped.
						continue;
					}
					
					// Outside flat-list mode, each group becomes its own "AttributeGroup" child,
					// carrying its name, its description from AttributeGroup and its attributes.
					String strDesc = AttributeGroup.getInstance(context, strName).getDescription();
					/*
					 * Export only the attributes in 'ATTRIBUTE' section. Add
					 * children in 'ATTRIBUTEGROUP' section
					 */
					GenerateXML xmlAttributeGroup = new GenerateXML(
							"AttributeGroup");
					xmlAttributeGroup.addContents(context,strName, strDesc,mlAttributes);
					gXmlElement.addContent(xmlAttributeGroup);
				}
			}
		}
	} catch (Exception exception) {
		// Any failure is printed and rethrown, so the caller never gets a partly filled element.
		exception.printStackTrace();
		// Wrapping the exception keeps the caller's handling the same as for the JPO wrappers
		// above.
		throw new FrameworkException(exception);
	}
	// Returns the element built from a single object's attributes and attribute groups. Child
	// taxonomies are not walked in this method.
	return gXmlElement;
}


}
