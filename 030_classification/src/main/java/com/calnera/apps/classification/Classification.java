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
 * The <code>Classification</code> class represents the JPO
 * emxMultipleClassificationClassification on the server.
 *
 */
public class Classification extends com.calnera.apps.library.Classification
        implements ClassificationConstants {
    /**
     * Constructs a new Classification object.
     */
    public Classification() throws Exception {
        super();
    }

    /**
     * Constructs a new Classification object with the specified BusinessObject.
     *
     * @param bus The BusinessObject to use for the Classification
     *
     * @exception Exception if the operation fails
     */
    public Classification(BusinessObject bus) throws Exception {
        super(bus);
    }

    /**
     * Constructs a new Classification object with the specified Id.
     *
     * @param id The Id to use for the Classification
     *
     * @exception Exception if the operation fails
     */
    public Classification(String id) throws Exception {
        super(id);
    }

    /**
     * Constructs a new Classification object with the specified DecoratedOid.
     *
     * @param oid The DecoratedOid to use for the Classification
     *
     * @exception Exception if the operation fails
     */
    public Classification(DecoratedOid oid) throws Exception {
        // Only the object id inside the DecoratedOid is used.
        super(oid.getOID());
    }

    /**
     * Gets the interfaces applied to the Classification.
     *
     * @param context The ematrix context of the request.
     * @param derivedOrIsA boolean passed to the JPO as the allAncestors
     *                     flag.
     * @return a StringList of interface names.
     * @exception FrameworkException if the operation fails.
     */
    public StringList getInterfaces(Context context, boolean derivedOrIsA)
            throws FrameworkException {

        Map programMap = new HashMap();
        // The derivedOrIsA flag travels under the key allAncestors. The id goes both into the
        // packed map and into the objectIds array passed as initargs.
        programMap.put("allAncestors", new Boolean(derivedOrIsA));
        programMap.put("objectId", getId());

        try {
            StringList returnValue =
                    (StringList) JPO.invoke(context,
                            "emxMultipleClassificationClassification",
                            new String[] {getId()},
                            "getInterfaces",
                            JPO.packArgs(programMap),
                            StringList.class);
            return returnValue;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets the attribute groups related to the Classification.  If allAncestors
     * is true, then attribute groups that are inherited through the ISA
     * relationship are also returned.
     *
     * @param context The ematrix context of the request.
     * @param allAncestors boolean indicating whether or not to get attribute
     *        groups inherited through the ISA relationship.
     * @return a StringList of attribute group names.
     * @exception FrameworkException if the operation fails.
     */
    public StringList getAttributeGroups (Context context, boolean allAncestors)
        throws FrameworkException {
        try {
            // force the ISA relationship to be included, ignore impl flag
            boolean includeISA = true;
            boolean includeImpl = false;
            // The flags map onto the four-argument overload in order: includeISA as derivedOrIsA,
            // then allAncestors, then includeImpl as allDerivatives.
            return getAttributeGroups (context,
                                       includeISA,
                                       allAncestors,
                                       includeImpl);
        } catch (Exception e){
            throw new FrameworkException (e);
        }
    }

    /**
     * Gets the attribute groups related to this classification.  Options exist
     * to include ISA and/or Implements relationships.  If allAncestors is true,
     * then attribute groups that are inherited through the ISA relationship are
     * also returned.
     *
     * @param context The ematrix context of the request.
     * @param derivedOrIsA boolean indicating whether or not to get the
     *                     attribute groups via the derivative or the isa
     *                     relationship.
     * @param allAncestors boolean indicating whether or not to get attribute
     *        groups inherited through the ISA relationship.
     * @param allDerivatives boolean indicating whether or not to get the
     *        attribute groups via the sub generic classification derivative
     *        relationship.
     * @return a StringList of attribute group names.
     * @exception FrameworkException if the operation fails.
     */
    public StringList getAttributeGroups(Context context,
                                         boolean derivedOrIsA,
                                         boolean allAncestors,
                                         boolean allDerivatives)
        throws FrameworkException {

        // create a map to contain all the arguments
        HashMap args = new HashMap(4);
        // The id goes both into the packed map and into the objectIds array passed as initargs.
        args.put("objectId", getId() );                 
		args.put("derivedOrDerivative", new Boolean(derivedOrIsA));
        args.put("allDerivatives", new Boolean(allDerivatives));
        args.put("allAncestors", new Boolean(allAncestors));

        String[] objectIds= new String[1];
        objectIds[0] = getId();

        // call the JPO
        StringList returnValue;
        try {
			 returnValue = (StringList) JPO.invoke(context, 
                                                "emxMultipleClassificationClassification",
                                                objectIds, 
                                                "getAttributeGroups",
                                                JPO.packArgs(args),
                                                StringList.class);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return returnValue;
    }

	/**
     * Gets the attribute groups related to this classification. The include ancestor and
     * derived classes can be specified.
     *
     * @param context The ematrix context of the request.
	 * @param derivedOrIsA boolean indicating whether or not to get the
	 *						attribute groups that were derived
     * @param allAncestors boolean indicating whether or not to get all
	 *						attribute groups for ancestor classifications
	 *						excluding inherited properly which is always included
     * @return a StringList of attribute group names.
     * @exception FrameworkException if the operation fails.
     */
	public StringList getAttributeGroups (Context context, 
											boolean derivedOrIsA,
											boolean allAncestors) throws FrameworkException
	{
		// A new, empty list is returned without calling the JPO, so callers may change it freely.
		if ((allAncestors == false) && (derivedOrIsA == false))
		{
			// if we are only interested in inherited attribute groups then
			// simply return an empty StringList

			return new StringList();
		}

		// With allAncestors set, derivedOrIsA is passed on as the allAncestors flag of the
		// two-argument overload, which always includes the ISA relationship.
		if (allAncestors)
		{
			// The user has requested all assigned attribute groups regardless
			// of inheritance, simply call the exiting method.

            return getAttributeGroups(context, derivedOrIsA);
		}

		// get all the attribute groups
		StringList attrGroups = getAttributeGroups (context, true);
		// remove the attribute groups inherited to only get the direct ones
		StringList directGroups = getAttributeGroups (context, false);
		// The result keeps only the groups that appear when ancestors are included but not when
		// they are left out, so for {A,B,C} with ancestors and {A} without, it returns {B,C}.
		attrGroups.removeAll(directGroups);
		return attrGroups;
	}

    /**
     * Gets the attributes from attribute groups related to the Classification.
     * This includes attribute groups inherited through the ISA relationship.
     *
     * @param context The ematrix context of the request.
     * @param allDerivatives boolean indicating whether or not to get the
     *        attribute groups via the sub generic classification derivative
     *        relationship.
     * @return a StringList of attribute names.
     * @exception FrameworkException if the operation fails.
     */
    public StringList getClassificationAttributes(Context context, boolean allDerivatives)
        throws FrameworkException {
		// allDerivatives goes in as derivedOrIsA and allAncestors is always true here.
		return getClassificationAttributes (context, allDerivatives, true);
    }

    /**
     * Gets the attributes from attribute groups related to the Classification.
     * This includes derived attribute groups.
     *
     * @param context The ematrix context of the request.
     * @param derivedOrIsA boolean indicating whether or not to get the
     *                     attribute groups via the derivative or the isa
     *                     relationship.
     * @param allAncestors boolean indicating whether or not to get attribute
     *        groups inherited through the ISA relationship.
     * @return a StringList of attribute names.
     * @exception FrameworkException if the operation fails.
     */
	public StringList getClassificationAttributes(Context context, 
													boolean derivedOrIsA,
													boolean allAncestors)
            throws FrameworkException
	{
		// When both flags are false, an empty list is returned without a JPO call or a group
		// lookup.
		if ((allAncestors == false) && (derivedOrIsA == false))
			return new StringList();


		// The three-argument overload decides whether these are inherited-only groups or all
		// groups; the attribute list follows that choice.
		StringList aGrps = getAttributeGroups(context, derivedOrIsA, allAncestors);
		StringList attrs = new StringList();


		for (Iterator itrAttrGrp = aGrps.iterator(); itrAttrGrp.hasNext();)
		{
			AttributeGroup aGrp =
				AttributeGroup.getInstance(context, (String) itrAttrGrp.next());
			StringList at = aGrp.getAttributes();
			// Groups whose attribute list is null add nothing; the loop goes on with the next
			// group.
			if(at != null){
				attrs.addAll(at);
			}
		}
		// remove duplicate attribute names
		HashSet classificationattrHash = new HashSet();
		// Duplicates arise when two groups share an attribute: groups {a,b} and {b,c} give
		// {a,b,c}. Going through a HashSet keeps each name once but drops the order in which
		// groups listed them.
		classificationattrHash.addAll(attrs);
		attrs = new StringList();
		attrs.addAll(classificationattrHash);
		return attrs;
	}

    /**
     * Sets the attribute group as a related to this Classification.
     *
     * @param context The ematrix context of the request.
     * @param name    The unique name of the attribute to add.
     * @exception FrameworkException if the operation fails.
     * @see #addAttributeGroups(Context context, StringList names)
     * @see #removeAttributeGroup(Context context, String name)
     * @see #removeAttributeGroups(Context context, StringList names)
     */
        public void addAttributeGroup(Context context, String name)
                throws FrameworkException {
        String[] objectIds= new String[1];
        objectIds[0] = getId();

        // create a map to contain all the arguments
        Map args = new HashMap();
        args.put("grpName", name );

        // call the JPO
        try {
            JPO.invoke(context,
                    "emxMultipleClassificationClassification",
                    objectIds,
                    "addAttributeGroup",
                    JPO.packArgs(args));
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Removes the given attribute group from this component.
     *
     * @param context The ematrix context of the request.
     * @param name    The unique name of the attributeGroup to remove.
     * @exception FrameworkException if the operation fails.
     * @see #addAttributeGroup(Context context, String name)
     * @see #addAttributeGroups(Context context, StringList names)
     * @see #removeAttributeGroups(Context context, StringList names)
     */

    public void removeAttributeGroup(Context context, String name)
            throws FrameworkException {

        Map args = new HashMap();
        args.put("grpName", name );

        try {
            // call the JPO
            JPO.invoke(context,
                    "emxMultipleClassificationClassification",
                    new String[] {getId()},
                    "removeAttributeGroup",
                    JPO.packArgs(args));
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Adds the attribute groups as related to this Classification.
     *
     * @param context The ematrix context of the request.
     * @param names    StringList of the names of attribute groups to add.
     * @exception FrameworkException if the operation fails.
     * @see #addAttributeGroup(Context context, String name)
     * @see #removeAttributeGroup(Context context, String name)
     * @see #removeAttributeGroups(Context context, StringList name)
     */
    public void addAttributeGroups(Context context, StringList names)
        throws FrameworkException {

        String[] objectIds= new String[1];
        objectIds[0] = getId();

        // create a map to contain all the arguments
        Map args = new HashMap();
        args.put("grpNames", names);

        // call the JPO
        try {
            JPO.invoke(context, 
                       "emxMultipleClassificationClassification",
                       objectIds, 
                       "addAttributeGroups", 
                       JPO.packArgs(args));
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Removes the given attributeGroups from this Classification.
     *
     * @param context The ematrix context of the request.
     * @param names    StringList of the names of attributeGroups to remove.
     * @exception FrameworkException if the operation fails.
     * @see #addAttributeGroup(Context context, String name)
     * @see #removeAttributeGroup(Context context, String name)
     * @see #addAttributeGroups(Context context, StringList names)
     */

    public void removeAttributeGroups(Context context, StringList names)
            throws FrameworkException {

        Map args = new HashMap();
        args.put("grpNames", names);

        String[] objectIds= new String[1];
        objectIds[0] = getId();

        try {
            // call the JPO
            JPO.invoke(context,
                    "emxMultipleClassificationClassification",
                    objectIds,
                    "removeAttributeGroups",
                    JPO.packArgs(args));
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Attempts to change the parent classification of given object to the new
     * parent.
     *
     * @param context The ematrix context of the request.
     * @param objectId    Id of the object to be reparented.
     * @param oldParent Id of the old parent of the object
     * @param newParent Id of the new parent of the object
     * @param carryOverInheritedAttributeGroups true if old inherited
	 *			attribute groups to be kept around as directly assigned
	 *			attribute groups.
     * @exception FrameworkException if the operation fails.
     */
    public HashMap reparent( Context context, String objectId,
						String oldParent, String newParent,
						boolean carryOverInheritedAttributeGroups)
                    throws FrameworkException {

        Map args = new HashMap();
        args.put("objectId", objectId);
        args.put("oldParent", oldParent);
        args.put("newParent", newParent);
        args.put("carryOverInheritedAttributeGroups", new Boolean(carryOverInheritedAttributeGroups));

        String[] objectIds = new String[1];
        // Unlike the other instance methods, this one takes the id through getId(context).
        objectIds[0] = getId(context);

        HashMap returnValue;
        try {
            returnValue = (HashMap)JPO.invoke(context,
                        "emxMultipleClassificationClassification",
                        objectIds,
                        "reparent",
                        JPO.packArgs(args),
                        HashMap.class);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return returnValue;
    }

    /**
     * Gets the end items count of classification for given classification id
     * @param context The ematrix context of the request.
     * @return int as count of end items
     * @throws FrameworkException
     */
    public int getRecursiveEndItemCount(Context context)
        throws FrameworkException {

        int intCount = 0;
        String[] strArgs = new String[0];
        String []objectIds = new String[1];
        objectIds[0] = getId();

        try {

             // This JPO.invoke overload returns an int directly, so no result class is given and
             // strArgs is an empty argument array.
             intCount = JPO.invoke(context,
                     "emxMultipleClassificationClassification", objectIds,"getRecursiveEndItemCount", strArgs);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return intCount;
    }
    /**
     * Reclassifies child objects of a classification from one parent to another.
     * @param context The ematrix context of the request.
     * @param args The ids of the child objects.
     * @param currentParent Id of the current parent
     * @param newParent Id of the new parent
     * @return the HashMap returned by the JPO
     * @throws FrameworkException
     */
    public static HashMap reclassify(Context context, String[] args, String currentParent, String newParent)
            throws FrameworkException {

        Map reclassifyMap = new HashMap();
        // The child id array is packed as is under childIds; currentParent and newParent are sent
        // as given.
        reclassifyMap.put("childIds", args);
        reclassifyMap.put("currentParent", currentParent);
        reclassifyMap.put("newParent", newParent);
        // The relationship is always Classified Item; callers cannot choose another one.
        reclassifyMap.put("relationship", LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM);
        try {
            HashMap redirectMap = (HashMap) JPO.invoke(context,
                    "emxMultipleClassificationClassification", null, "reclassify", JPO
                            .packArgs(reclassifyMap), HashMap.class);
            return redirectMap;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method find all the Attributes of the Relationship "Classified Item"
     * @param context The ematrix context of the request.
     * @param strParentObjectId The Parent Object Id's
     * @return Vector unique attributes
     * @throws FrameworkException
     */

    public static Vector findAttributes(Context context, String strParentObjectId)
            throws FrameworkException {
        Map programMap = new HashMap();
        programMap.put("strParentObjectId", strParentObjectId);
        try {
            Vector vecUniqueAttributes = (Vector) JPO.invoke(context,
                    "emxMultipleClassificationClassification", null, "findAttributes", JPO.packArgs(programMap), Vector.class);
            return vecUniqueAttributes;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This Method is called on the Objects(child objects) connected across
     * "Classified Item" relationship for each of the Parent objects when Cut or
     * Copy Action performed on them by Context user. This function determines
     * if any attributes of the parent object would be "lost" by removing the
     * relationship for this child object or not.
     * @param context The ematrix context of the request
     * @param strParentObjectId The Parent Object Id
     * @param vecCurrentAttributes The unique attributes
     * @param strChildId The ChildId
     * @param isSearchAllSubLevels Is Search performed if there are any subLevels
     * @return boolean
     * @throws Exception
     */
    public static boolean checkIfItLosesAttributeOnRemoval(Context context, String strParentObjectId,
            Vector vecCurrentAttributes, String strChildId, boolean isSearchAllSubLevels) throws Exception {
        Map programMap = new HashMap();
        programMap.put("strParentObjectId", strParentObjectId);
        // The attributes are copied into a new Vector before packing. A null vecCurrentAttributes
        // throws NullPointerException here, before the try, so it is not wrapped in
        // FrameworkException.
        programMap.put("vecCurrentAttributes", new Vector(vecCurrentAttributes));
        programMap.put("strChildId", strChildId);
        // The key is spelled isSearchAllSublevels, unlike the parameter name; keep the key as it
        // is when renaming the parameter.
        programMap.put("isSearchAllSublevels", new Boolean(isSearchAllSubLevels));

        Boolean blnIsAttributeDeleted = new Boolean(false);
        try {
             // If the JPO returns null, unboxing throws inside the try and the caller gets a
             // FrameworkException.
             blnIsAttributeDeleted = ((Boolean) JPO.invoke(context,
                            "emxMultipleClassificationClassification", null, "checkIfItLosesAttributeOnRemoval", JPO.packArgs(programMap),
                            Boolean.class)).booleanValue();
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return blnIsAttributeDeleted.booleanValue();
    }

    /**
     * It is called when a user pastes the selected object (iconMailURL:
     * "iconSmallClassify.gif") Paste Action. The function finds the complete
     * Parent classification Path of the Parent under which it needs to be
     * reclassified for given Childdid.
     * @param context The ematrix context of the request.
     * @param strChildId The ChildId
     * @return Vector the ParentClassificationPath
     * @throws FrameworkException
     */
    public static Vector findAllParentClassifications(Context context, String strChildId)
            throws FrameworkException {
        Map programMap = new HashMap();
        programMap.put("strChildId", strChildId);
        try {
            Vector vecParentClassificationPath = (Vector) JPO
                    .invoke(context, "emxMultipleClassificationClassification", null, "findAllParentClassifications", JPO
                            .packArgs(programMap), Vector.class);
            return vecParentClassificationPath;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * It is called when a user pastes the selected object (iconMailURL:
     * "iconSmallClassify.gif") Paste Action. The function takes parentid and
     * classification id as parameter and finds the complete Parent
     * classification Path of the Parent under which it needs to be reclassified
     * for given childId.
     * @param context The ematrix context of the request.
     * @param strParentId The Source Classification Object Id
     * @param strChildId The ChildId
     * @return Vector the ParentClassificationPath
     * @throws FrameworkException
     */
    public static Vector findAllParentClassificationsInCurrentTaxonomy(Context context, String strParentId,
            String strChildId) throws FrameworkException {
        Map programMap = new HashMap();
        programMap.put("strParentId", strParentId);
        programMap.put("strChildId", strChildId);
        try {
            Vector vecParentClassificationPath = (Vector) JPO.invoke(context, "emxMultipleClassificationClassification", null,
                            "findAllParentClassificationsInCurrentTaxonomy", JPO.packArgs(programMap), Vector.class);
            return vecParentClassificationPath;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * checks if the given attribute/s of a parent object may be lost on removal
     * of one of more its parent objects.
     * @param context The ematrix context of the request.
     * @param strSelectedClassificationIds The Selected Classification id's
     * @param strChildId The ChildId
     * @return boolean
     * @throws FrameworkException
     */

    public static boolean checkIfItLosesAttributeOnRemovalOfClassification(Context context,
            String strSelectedClassificationIds, String strChildId) throws Exception {
        Map programMap = new HashMap();
        programMap.put("selectedClassificationIds", strSelectedClassificationIds);
        programMap.put("objectId", strChildId);
        // Same pattern as checkIfItLosesAttributeOnRemoval: the default false is overwritten by
        // the JPO result, and a null result ends up as a FrameworkException.
        Boolean blnIsAttributeDeleted = new Boolean(false);
        try {
             blnIsAttributeDeleted = ((Boolean) JPO.invoke(context,
                            "emxMultipleClassificationClassification", null, "checkIfItLosesAttributeOnRemovalOfClassification", JPO
                                    .packArgs(programMap), Boolean.class)).booleanValue();
        
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return blnIsAttributeDeleted.booleanValue();
    }
 /**
     * Creates an attribute group with the given name, description and attributes
     *
     * @param context The ematrix context of the request.
     * @param name The name of the attribute group
     * @param strDescription The description of the attribute group
     * @param strAttrs "|" separated attribute names
     */
    public void createAttributeGroup(Context context, String name, String strDescription, String strAttrs)
            throws Exception {
        // The license check runs before the try, so a failed check reaches the caller unwrapped,
        // and nothing is created.
        ComponentsUtil.checkLicenseReserved(context,LC_PRODUCT_TRIGRAM);
        try {
            AttributeGroup attrGroup = new AttributeGroup();

            attrGroup.setName(name);
            attrGroup.setDescription(strDescription);

            // add any custom attributes
            if(null != strAttrs && strAttrs.length() != 0)
            {
                StringList slAttrs = FrameworkUtil.split(strAttrs, "|");
                attrGroup.setAttributes(slAttrs);
            }
              attrGroup.create(context);
        } catch (Exception e) {
            // Only the exception text is carried into the FrameworkException, not the original
            // exception object.
            throw new FrameworkException(e.toString());
        }
    }
     /**
      * Modify the attribute group
      * @param context
      * @param name
      * @param strDescription
      * @param strAttrs
      * @throws Exception
      */
      public void modifyAttributeGroup(Context context, String name, String strDescription, String strAttrs)
          throws Exception {
              // As in createAttributeGroup, the license check comes first and stays outside the
              // try.
              ComponentsUtil.checkLicenseReserved(context,LC_PRODUCT_TRIGRAM);
            try {
                     // The group is looked up by name; strDescription and strAttrs go to modify
                     // unchanged.
                     AttributeGroup attrGroup = AttributeGroup.getInstance(context, name);
                     attrGroup.modify(context, strDescription, strAttrs);
            } catch (Exception e) {
              throw new FrameworkException(e.toString());
            }
      }
        /**
         * Create the clone of attribute group
         * @param context
         * @param name
         * @param strCloneName
         * @param strNewTitle
         * @throws Exception
         */
        public void cloneAttributeGroup(Context context, String name, String strCloneName, String strNewTitle)
            throws Exception {
        					 // The license check runs before the lookup, outside the try.
        					 ComponentsUtil.checkLicenseReserved(context,LC_PRODUCT_TRIGRAM);
            try {
                     AttributeGroup attrGroup = AttributeGroup.getInstance(context, name);
                     // The source name is passed again along with the clone name and the new
                     // title.
                     attrGroup.clone(context, name, strCloneName, strNewTitle);
            } catch (Exception e) {
              throw new FrameworkException(e.toString());
            }
        }
     /**
      * Builds one element for the taxonomy root. Any failure after the root element is created is
      * printed and rethrown, so callers never get a partly filled element.
      */
     public Element createTaxonomyXML(Context context, String strRootTaxonomyId, String taxonomyType, String strLanguage) throws FrameworkException{
            GenerateXML generateXML = new GenerateXML(taxonomyType);
         try{
         	Classification classification = new Classification(strRootTaxonomyId);


         	StringList selectStmts = new StringList();
         	selectStmts.add(SELECT_TYPE);
         	selectStmts.add(SELECT_NAME);
         	selectStmts.add(SELECT_DESCRIPTION);
         	selectStmts.add(SELECT_VAULT);
         	selectStmts.add(SELECT_OWNER);
				selectStmts.add(SELECT_CURRENT);
				selectStmts.add("attribute["+ATTRIBUTE_TITLE+"].value");

				Map infoMap = classification.getInfo(context, selectStmts);
				generateXML.setAttribute("Name",(String)infoMap.get(SELECT_NAME));
				generateXML.setAttribute(SELECT_TYPE,(String)infoMap.get(SELECT_TYPE));
				generateXML.setAttribute(SELECT_DESCRIPTION,(String)infoMap.get(SELECT_DESCRIPTION));
				generateXML.setAttribute("Title",(String)infoMap.get("attribute["+ATTRIBUTE_TITLE+"].value"));

				generateXML.setAttribute("Vault",(String)infoMap.get(SELECT_VAULT));
				generateXML.setAttribute("Owner",(String)infoMap.get(SELECT_OWNER));
				generateXML.setAttribute("state",(String)infoMap.get(SELECT_CURRENT));
				// The approver attribute is read only for these two taxonomy types; other types
				// never get it.
				if(taxonomyType.equals("DocumentLibrary") || taxonomyType.equals("DocumentFamily"))
					generateXML.setAttribute(ATTRIBUTE_APPROVER,classification.getAttributeValue(context,ATTRIBUTE_APPROVER));

				Context cxt = context;
				// Only classification types get attribute group children. With derivedOrDerivative
				// false and allAncestors true, the three-argument overload calls
				// getAttributeGroups(cxt, false), which asks the JPO for ISA groups with no
				// ancestors and no derivatives.
				if (classification.isKindOf(cxt,TYPE_CLASSIFICATION)) {
				    boolean allAncestors = true;
				    boolean derivedOrDerivative = false;
				    StringList attrGrps = classification.getAttributeGroups(cxt, derivedOrDerivative, allAncestors);

				    for (ListIterator itrAttrGroups = attrGrps.listIterator();itrAttrGroups.hasNext();) {
							String agName = (String)itrAttrGroups.next();


							Map programMap = new HashMap();
							programMap.put("objectName",agName);
							// The JPO gets a one-element id array holding null; the group is named
							// only through objectName in the packed map.
							MapList relatedAttributes =  (MapList)JPO.invoke(context,"emxMultipleClassificationAttributeGroupBase",new String[]{null},"getRelatedAttributes",JPO.packArgs(programMap),MapList.class);

							AttributeGroup aGrp = AttributeGroup.getInstance(context, agName);
							String description = aGrp.getDescription();
							GenerateXML attributeGroupXML = new GenerateXML("AttributeGroup");
				    		// Each attribute group becomes one child element holding one Attribute
				    		// child per related attribute.
				    		generateXML.addContent(attributeGroupXML.addContents(context,agName,description,relatedAttributes));
						}

                }
         } catch(Exception e){
         	e.printStackTrace();
         	throw new FrameworkException(e);
         }
     	return generateXML;
   }
}
