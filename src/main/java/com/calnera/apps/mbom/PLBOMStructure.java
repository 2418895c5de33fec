package com.calnera.apps.mbom;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.EngineeringConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The PLBOMStructure class allows you to perform simple as well as
 * complex operations and ways of representing a part link structure.
 * This class represents a parent-child relationship representing the Part
 * Link of a given Part and other Part Link related information
 */

public class PLBOMStructure {
    
    /** Relationship select list. */
    private static final StringList SL_REL_SELECT = new StringList();

    /** Business object select list. */
    private static final StringList SL_BUS_SELECT = new StringList();

    /** Part Link Attribute select list. */
    private static final StringList SL_PLBOM_ATTRIBUTES = new StringList();

    /** The assembly part's object id. */
    private final String assemblyObjectId;

    /** The plant id. */
    private final String plantUniqueValue;

    /** The assembly part */
    private final DomainObject doAssyPart;

	/** Manufacturing Equivalent relationship name */
	public static final String RELATIONSHIP_MANUFACTURING_EQUIVALENT = PropertyUtil.getSchemaProperty("relationship_ManufacturingEquivalent");
	    
    /** Fills the shared select lists once **/
	private static void setSelects() {
		// Each list is filled only while it is empty, so building more structures does not append
		// duplicates. SL_PLBOM_ATTRIBUTES and the first seven entries of SL_REL_SELECT must stay
		// in the same order, because getPLBOMAttributeValueMap pairs them by index. Plant id must
		// stay last in both lists.
		if (SL_PLBOM_ATTRIBUTES.isEmpty()) {
			SL_PLBOM_ATTRIBUTES.add(DomainConstants.ATTRIBUTE_FIND_NUMBER);
			SL_PLBOM_ATTRIBUTES.add(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
			SL_PLBOM_ATTRIBUTES.add(DomainConstants.ATTRIBUTE_COMPONENT_LOCATION);
			SL_PLBOM_ATTRIBUTES.add(DomainConstants.ATTRIBUTE_QUANTITY);
			SL_PLBOM_ATTRIBUTES.add(DomainConstants.ATTRIBUTE_USAGE);
			SL_PLBOM_ATTRIBUTES.add(PLBOMConstants.ATTRIBUTE_NOTES);
			SL_PLBOM_ATTRIBUTES.add(EngineeringConstants.ATTRIBUTE_PLANT_ID);
		}
		if (SL_REL_SELECT.isEmpty()) {
			SL_REL_SELECT.add(DomainConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
			SL_REL_SELECT.add(DomainConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
			SL_REL_SELECT.add(DomainConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION);
			SL_REL_SELECT.add(DomainConstants.SELECT_ATTRIBUTE_QUANTITY);
			SL_REL_SELECT.add(DomainConstants.SELECT_ATTRIBUTE_USAGE);
			SL_REL_SELECT.add(PLBOMConstants.SELECT_ATTRIBUTE_NOTES);
			SL_REL_SELECT.add(EngineeringConstants.SELECT_PLANT_ID);
			// These two id selects come after the paired attribute selects, so they fall outside
			// the index pairing.
			SL_REL_SELECT.add("id[connection]");
			SL_REL_SELECT.add("to.id[connection]");
		}
		if (SL_BUS_SELECT.isEmpty()) {
			SL_BUS_SELECT.add("id");
			SL_BUS_SELECT.add(PLBOMConstants.SELECT_ATTRIBUTE_END_ITEM);
		}
	}
   
	/**
     * Constructor.
     *
     * @param assemblyObjectId the assembly part's object id
     * @param plantUniqueValue the plant name
     * @throws Exception if operation fails
     */
	public PLBOMStructure(String assemblyObjectId, String plantUniqueValue) throws Exception {
		// The static select lists must be filled before any query in this instance uses them.
		setSelects();
        this.assemblyObjectId = assemblyObjectId;
        this.plantUniqueValue = plantUniqueValue;
        this.doAssyPart = new DomainObject(assemblyObjectId);
    }

    /**
     * This method returns the id of the assembly part
     */
    public String getAssemblyPartId() {
        return assemblyObjectId;
    }

    /**
     * This method returns the plant id for the part link
     */
    public String getPlantUniqueValue() {
        return plantUniqueValue;
    }

    /**
     * This method adds a child part to the structure.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param ebomRelId the ID of the EBOM relationship
     * @param isPartConvert whether the structure below the child is generated as well
     * @throws Exception if operation fails
     */
	public DomainRelationship addChild(Context context, String ebomRelId, boolean isPartConvert) throws Exception {
		// Exactly one relationship id is queried, so the single row is taken. The child id comes
		// from the relationship's to side.
		Map map = (Map) DomainRelationship.getInfo(context,new String[] { ebomRelId }, SL_REL_SELECT).get(0);
		
		return addChild(context, ebomRelId, (String) map.get("to.id[connection]"), getPLBOMAttributeValueMap(map), isPartConvert);
	}

    /**
     * This method adds a child part to the structure.
     * @param context the eMatrix <code>Context</code> object
     * @param objectId Child part's object id
     * @param plmBOMAttributes PlmBOM attribute map
     * @param isPartConvert whether the structure below the child is generated as well
     * @throws Exception if operation fails
     */
	public DomainRelationship addChild(Context context, String objectId, Map plmBOMAttributes, boolean isPartConvert) throws Exception{

		// A find number that is null or not an integer, for example "10a", stops the call before
		// any lookup or connect. A value such as "10" passes.
		String findNumber 	 = (String)plmBOMAttributes.get(DomainConstants.ATTRIBUTE_FIND_NUMBER);
		try {
			Integer.parseInt(findNumber);
		} catch (Exception nfe) {
			throw new Exception("Valid "+DomainConstants.ATTRIBUTE_FIND_NUMBER+" attribute value is required to create PLBOM relationship");
		}

		// Looks up the EBOM relationship from this assembly to the child that has the same find
		// number and reference designator. Its id is then used for the BOM link in the private
		// addChild.
		final String ebomRelId = MqlUtil.mqlCommand(context,
				"print bus $1 select $2 dump", objectId, getEBOMParentSelect(objectId, plmBOMAttributes));
		return addChild(context, ebomRelId, objectId, plmBOMAttributes, isPartConvert);
	}

    	
    
          /**
          * This method adds a child part to the structure.
          *
          * @param context the eMatrix <code>Context</code> object
          * @param ebomRelId the ID of the EBOM relationship
          * @param childObjectId Child part's object id
          * @param plmBOMAttributes PlmBOM attribute map
          * @param isPartConvert whether the structure below the child is generated as well
          * @throws Exception if operation fails
          */
          private DomainRelationship addChild(Context context, String ebomRelId, String childObjectId, Map plmBOMAttributes, boolean isPartConvert) throws Exception {
		final DomainObject doComp = new DomainObject(childObjectId);
		// The part link is connected before the BOM link, because the link needs the new
		// relationship as its target.
		final DomainRelationship drPLBOM = DomainRelationship.connect(context, doAssyPart, PLBOMConstants.REL_PLBOM, doComp);
		
		// Link the EBOM relationship to the new part link when there is one
		if (null != ebomRelId && !ebomRelId.isEmpty() && !ebomRelId.equals("null")) {
			MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", PLBOMConstants.REL_BOM_LINK,
					ebomRelId, drPLBOM.toString());
		}

		// Plant id is always forced to this structure's plant, overwriting any value from the
		// caller and mutating the caller's map.
		plmBOMAttributes.put(EngineeringConstants.ATTRIBUTE_PLANT_ID, plantUniqueValue);
		drPLBOM.setAttributeValues(context, plmBOMAttributes);

		if(isPartConvert)	{
			// Descends into the child's own EBOM, so the part link is built down the whole
			// indenture.
			generatePLBOM(context, childObjectId, isPartConvert);
		}

		return drPLBOM;
	}
        
          /*
        	 * This method generates hierarchical part link structure
        	 */
        	private void generatePLBOM(final Context context,final String partId,boolean isPartConvert) throws Exception{
        		final DomainObject doPart = new DomainObject(partId);
        		// Reads one EBOM level at a time; deeper levels come from the recursive addChild
        		// calls.
        		final MapList mplIndetureHierarchy = doPart.getRelatedObjects(context,
        				DomainObject.RELATIONSHIP_EBOM,	// relationship pattern
        				DomainConstants.TYPE_PART,		// object pattern
        				SL_BUS_SELECT,			// object selects
        				SL_REL_SELECT,			// relationship selects
        				false,					// to direction
        				true,					// from direction
        				(short) 1,				// recursion level
        				"", 					// object where clause
        				"",						// relationship where clause
        				0); 
        		for(Object indentureHierarchy : mplIndetureHierarchy){
        			Map orphanMap = (Map)indentureHierarchy;
        			String endItemWithPRYes = (String)orphanMap.get(PLBOMConstants.SELECT_ATTRIBUTE_END_ITEM);
        			// End items marked "Yes" are not linked, and nothing below them is visited.
        			// Every other child is linked under a structure whose assembly is the current
        			// part, in the same plant. A child with a non-integer find number makes
        			// addChild throw, and that aborts the whole generation.
        			if(!endItemWithPRYes.equals("Yes")){
        				PLBOMStructure plbomStr = new PLBOMStructure(partId,plantUniqueValue);
        				plbomStr.addChild(context, (String)orphanMap.get("id"), getPLBOMAttributeValueMap(orphanMap), isPartConvert);
        			}
        		}
        	}
    
    /*
	 * This method create part link attribute value map
	 */
	public Map<String,String> getPLBOMAttributeValueMap(Context context, String plBOMRelId)
				throws FrameworkException {
		final Map<String,String> partLinkAttributes = (Map<String,String>)DomainRelationship.getInfo(context, 
				new String[] { plBOMRelId }, SL_REL_SELECT).get(0);
		
		return getPLBOMAttributeValueMap(partLinkAttributes);
	}

	// This method create part link attribute value map     
	private Map<String,String> getPLBOMAttributeValueMap(Map<String,String> partLinkAttributes){
		Map<String,String> plBOMMap = new HashMap<String,String>();
		// The loop stops before the last entry, which is plant id, so plant id is set once from
		// this structure. Index i pairs the attribute name with the select at the same position:
		// entry 0 maps the find number attribute to the value read by the find number select. A
		// select missing from the row gives a null value.
		for(int i=0;i < SL_PLBOM_ATTRIBUTES.size()-1;i++)
		{
			plBOMMap.put((String) SL_PLBOM_ATTRIBUTES.get(i), partLinkAttributes.get((String) SL_REL_SELECT.get(i)));
		}
		
		plBOMMap.put(EngineeringConstants.ATTRIBUTE_PLANT_ID, plantUniqueValue);
		return plBOMMap;
	}
	
     /**
     * This method removes a child part from the structure.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objectId Child part's object id to be removed
     * @param recursive flag indicating if cloned instances should be removed
     * @throws Exception if operation fails
     */
    public void removeChild(Context context, String objectId, boolean recursive) throws Exception {
    	 
       	StringBuilder strINXBuff = new StringBuilder(256);
    	strINXBuff.append("print bus $1 select $2 dump");

    	// Finds the part link from this assembly to the child in this plant, then removes it.
    	String relId = MqlUtil.mqlCommand(context,strINXBuff.toString(),assemblyObjectId,getPLBOMRelSelect(objectId));  	
    	removePLBOMRelationship(context, relId, objectId, recursive);
    }
    
    /**
     * This method removes a Part link
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId object id of the Part Link to be deleted
     * @param recursive parameter determining whether the operation must be performed to all levels
     * @throws Exception if the operation fails
     */   
    public void removePLBOMRelationship(Context context, String relId, boolean recursive) throws Exception {
    	String childObjectId = "";
    	// The child id is needed only for recursive removal. The non-recursive path returns right
    	// after disconnecting.
    	if (recursive) {
    		Map partLinkInfo = (Map) DomainRelationship.getInfo(context,
    				new String[] { relId }, new StringList("to.id[connection]")).get(0);
    		childObjectId = (String)partLinkInfo.get("to.id[connection]");
    	}
        removePLBOMRelationship(context, relId, childObjectId, recursive);
    }

    /**
     * This method removes a Part link
     * @param context the eMatrix <code>Context</code> object
     * @param relId object id of the Part Link to be deleted
     * @param childObjectId Child part's object id
     * @param recursive parameter determining whether the operation must be performed to all levels
     * @throws Exception if the operation fails
     */
	private void removePLBOMRelationship(Context context, String relId, String childObjectId, boolean recursive)
			throws Exception {

		// Disconnect comes first, so the check for other parents below no longer counts this link.
		DomainRelationship.disconnect(context, relId);
		if (!recursive) {
			return;
		}

		/*
		 * check if child part is still under another parent part. We cannot
		 * remove the items under this parent until all parents of child has
		 * beens removed
		 */
		StringBuilder strINXBuff = new StringBuilder(256);
		strINXBuff.append("to[");
		strINXBuff.append(PLBOMConstants.REL_PLBOM);
		strINXBuff.append("|");
		strINXBuff.append(EngineeringConstants.SELECT_PLANT_ID);
		strINXBuff.append("==");
		strINXBuff.append(plantUniqueValue);
		strINXBuff.append("]");

		String strOtherParent = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", childObjectId,
				strINXBuff.toString());

		// Descent happens only when the select prints False (in any case), meaning the child has no
		// part link parent left in this plant. Its own children remain while another parent still
		// uses it.
		if (strOtherParent.equalsIgnoreCase("False")) {
			final String sPLBOMRel = PLBOMConstants.REL_PLBOM;
			final String sTypePattern = DomainConstants.TYPE_PART;
			final StringList relSelects = new StringList("id[connection]");
			final StringList objSelects = new StringList("id");

			// Only non end items are removed below, so end items and their structure are kept.
			final String objWhere = PLBOMConstants.SELECT_ATTRIBUTE_END_ITEM + "==" + "No";
			final String relWhere = EngineeringConstants.SELECT_PLANT_ID + "=='" + plantUniqueValue + "'";

			final MapList mlRemoveComponentIDs = new DomainObject(childObjectId).getRelatedObjects(context, sPLBOMRel, sTypePattern,
					objSelects, relSelects, false, // to direction
					true, // from direction
					(short) 1, // recursion level
					objWhere, // object where clause
					relWhere, // relationship where clause
					0);

			if (mlRemoveComponentIDs.size() > 0) {
				for (Iterator itrComp = mlRemoveComponentIDs.iterator(); itrComp.hasNext();) {
					final Map map = (Map) itrComp.next();
					// Each child goes through the same check, so removal stops at any part still
					// used by another parent in this plant.
					removePLBOMRelationship(context, (String) map.get("id[connection]"),
							(String) map.get("id"), recursive);
				}
			}
		}
	}
    
	/**
     * This method returns the related part link of the relationship
     * @param objectId Child part's object id
     * @return select expression for the part link id
     */
    private String getPLBOMRelSelect(String objectId){
      	// Builds from[PLBOM|plant==P AND to.id == C].id for plant P and child C. The lookup is
      	// limited to this assembly's part link in this plant.
      	StringBuilder strINXBuff = new StringBuilder(256);
		strINXBuff.append("from[");
		strINXBuff.append(PLBOMConstants.REL_PLBOM);
		strINXBuff.append("|");
		strINXBuff.append(EngineeringConstants.SELECT_PLANT_ID);
		strINXBuff.append("==");
		strINXBuff.append(plantUniqueValue);
		strINXBuff.append(" AND to.id == ");
		strINXBuff.append(objectId);
		strINXBuff.append("].id");
		return strINXBuff.toString();
    }

    /**
     * This method returns the related EBOM relationship from the Map
     * @param objectId Child part's object id
     * @param plmBOMAttributes PlmBOM attribute map
     * @return select expression for the id of the EBOM relationship between parent and component
     */
    private String getEBOMParentSelect(String objectId, Map plmBOMAttributes){
      	// For assembly A, find number 10 and reference designator R1, this matches the EBOM
      	// relationship coming from A with find number '10' and reference designator 'R1'.
      	StringBuilder strINXBuff = new StringBuilder(256);
		strINXBuff.append("to[");
		strINXBuff.append(DomainConstants.RELATIONSHIP_EBOM);
		strINXBuff.append("|");
		strINXBuff.append("from.id == '");
		strINXBuff.append(assemblyObjectId);
		strINXBuff.append("' AND ");
		strINXBuff.append(DomainConstants.SELECT_FIND_NUMBER);
		strINXBuff.append(" == '");
		strINXBuff.append(plmBOMAttributes.get(DomainConstants.ATTRIBUTE_FIND_NUMBER));
		strINXBuff.append("' AND ");
		strINXBuff.append(DomainConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
		strINXBuff.append(" == '");
		strINXBuff.append(plmBOMAttributes.get(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR));
		strINXBuff.append("'].id");
		return strINXBuff.toString();
    }


    /**
     * This method retrieves the Part Link representation
     * @param context the eMatrix <code>Context</code> object
     * @param level recursion level determining the number of levels to be expanded
     * @return MapList containing details of the Part Link along with specific Plant 
     * @throws FrameworkException if operation fails
     */
    public MapList getPLBOM(Context context, int level) throws FrameworkException {
    	// Expands part links downward from the assembly, keeping only links of this plant.
    	final StringList objSelects = new StringList("id");
		final String busPattern = DomainConstants.TYPE_PART;
		final String plBOMRel = PLBOMConstants.REL_PLBOM;    

		final String relWhere = EngineeringConstants.SELECT_PLANT_ID + "=='" + plantUniqueValue + "'";

		return doAssyPart.getRelatedObjects(context, plBOMRel, busPattern, objSelects, SL_REL_SELECT,
				false, // to direction
				true, // from direction
				(short) level, // recursion level
				"", // object where clause
				relWhere, // relationship where clause
				0);
    }
    
    /**
     * This method retrieves the parents using this part through part links of the given plant
     * @param context the eMatrix <code>Context</code> object
     * @param level recursion level determining the number of levels to be expanded
     * @return MapList containing details of the Part Link along with specific Plant 
     * @throws FrameworkException if operation fails
     */
    public MapList getWhereUsed(Context context, int level) throws FrameworkException {
		// Same plant filter as getPLBOM, but expands upward to the parents that use this part.
		final StringList objSelects = new StringList("id");
		final String busPattern = DomainConstants.TYPE_PART;
		final String plBOMRel = PLBOMConstants.REL_PLBOM;

		final String relWhere = EngineeringConstants.SELECT_PLANT_ID + "=='" + plantUniqueValue + "'";

		return doAssyPart.getRelatedObjects(context, plBOMRel, busPattern, objSelects, SL_REL_SELECT,
				true, // to direction
				false, // from direction
				(short) level, // recursion level
				"", // object where clause
				relWhere, // relationship where clause
				0);
	}
    
	/**
	 * This method connects the input part to the specified object via the
	 * Manufacturing Equivalent Relationship
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjectId Object id of the Manufacturing Equivalent part
	 * @throws FrameworkException if operation fails 
	 * @throws Exception if operation fails
	 */
	public DomainRelationship addManufacturingEquivalent(final Context context, final String strObjectId)
			throws FrameworkException, Exception {

		// Connects from this structure's assembly part to the given object.
		return DomainRelationship.connect(context, doAssyPart, RELATIONSHIP_MANUFACTURING_EQUIVALENT,
				new DomainObject(strObjectId));
	}
	
	/**
	 * This method creates an alternate part relationship between the two parts specified
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param objId1 Object id of the first part
	 * @param objId2 object id of the second part
	 * @throws FrameworkException if operation fails 
	 * @throws Exception if operation fails
	 */
	public static DomainRelationship addManufacturingAlternate(final Context context, final String objId1, final String objId2)
			throws FrameworkException, Exception {

		// Static: it does not use this structure's assembly or plant.
		return DomainRelationship.connect(context, new DomainObject(objId1),
				DomainConstants.RELATIONSHIP_ALTERNATE, new DomainObject(objId2));
    }
    
}
