/*
 * Reads and links product-structure objects around one business object, and answers questions
 * about revisions, frozen lifecycle states and display strings. getLogicalFeatureStructure fills
 * in default patterns and hands off to getObjectStructure, which adds the basic selectables and
 * expands from the id this instance currently holds. makePFLConnections first repoints this
 * instance at sub_objId with setId, then expands it and links each connection found to objId, so
 * the instance's id is shared state that later calls see. getAllRevisions numbers each revision
 * under the "index" key, and getRevisions compares those numbers. Both isFrozenState overloads
 * resolve a base type to a property of comma-separated policy.state pairs and compare them with a
 * policy and state.
 */
package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * ManufacturingPlanUtil class contains utility methods used by the
 * manufacturing plan operations.
 */
public class ManufacturingPlanUtil extends com.calnera.apps.productline.ProductLineCommon
{


	private static final long serialVersionUID = 1L;

	/**
	 * Key that getAllRevisions adds to each revision map and that getRevisions reads to order
	 * revisions by position.
	 */
	private static final String STR_INDEX                    = "index";

	/**
	 * Key in each map that getRevisions returns, holding the "type::name::revision" text built
	 * with FEATURE_TNR_DELIMITER.
	 */
	private static final String STR_TNR                      = "ProductTNR";

	private static final String FEATURE_TNR_DELIMITER  = "::";
	
	/**
	 * Serves three roles: the joiner in convertStringListToString, the separator in the default
	 * type pattern of getLogicalFeatureStructure, and the token separator of the frozen-state
	 * property.
	 */
	private static final String COMMA = ",";

	/**
	 * Constructor
	 */
	public ManufacturingPlanUtil() throws Exception
	{
		super();
	}

	/**
	 * Constructs a new ManufacturingPlanUtil object from the given Business
	 * Object.
	 */
	public ManufacturingPlanUtil(matrix.db.BusinessObject busObject)
	{
		super(busObject);
	}

	public ManufacturingPlanUtil(com.calnera.apps.domain.util.DecoratedOid oid) throws Exception
	{
		super(oid);
	}

	public ManufacturingPlanUtil(String objectID) throws Exception
	{
		super(objectID);
	}

	public static StringList getBasicObjectSelects(matrix.db.Context context)
	{
		// A new list is built on each call, so getObjectStructure can append it to a caller's list
		// without later calls seeing the change; it always holds type, name, revision, id and
		// physicalid.
		StringList objectSelects = new StringList(DomainConstants.SELECT_TYPE);

		objectSelects.add(DomainConstants.SELECT_NAME);
        objectSelects.add(DomainConstants.SELECT_REVISION);
        objectSelects.add(DomainConstants.SELECT_ID);
        objectSelects.add("physicalid");

		return (objectSelects);
	}

	public static StringList getBasicRelSelects(matrix.db.Context context)
	{
		// "id[connection]" is the key makePFLConnections reads from each expanded row to find the
		// connection to link.
		StringList relSelects = new StringList("name[connection]");

		relSelects.add("id[connection]");

		return (relSelects);
	}

	/**
	 *returns the objects & relationships connected to the object.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param typePattern The type pattern of the objects; "*" when empty.
	 * @param relPattern The relationship type pattern; "*" when empty.
	 * @param objectSelects The object selectables; the basic selects are always added.
	 * @param relSelects The relationship selectables; the basic selects are always added.
	 * @param getTo Specifies whether to expand in the To direction.
	 * @param getFrom Specifies whether to expand in the From direction.
	 * @param recurseLevel The recursion level.
	 * @param expandLevel Passed on to the expansion; -1 is treated as 0.
	 * @param objectWhere An optional condition on the objects.
	 * @param relWhere An optional condition on the relationships.
	 * @param limit  Passed as the last argument of the expansion.
	 * @param includeFilter  Include Filter.
	 *
	 * @return MapList The array of maps containing the object & relationship data for tree objects.
	 * @exception FrameworkException If an error occurs.
	 */
	public MapList getObjectStructure(matrix.db.Context context,
			String typePattern,
			String relPattern,
			StringList objectSelects,
			StringList relSelects,
			boolean getTo,
			boolean getFrom,
			int recurseLevel,
			int expandLevel,
            String objectWhere,
            String relWhere,
			short  limit,
			String includeFilter) throws com.calnera.apps.domain.util.FrameworkException
			{
		MapList objectDataList = null;
		try
		{	

			// The expansion starts from the id this instance holds now, which makePFLConnections
			// changes through setId before calling in.
			String id = getId();

			// A pattern that fails isNotNull becomes the wildcard, so a null or empty pattern
			// matches every type or relationship.
			if (!isNotNull(typePattern))
			{	
				typePattern = "*";
			}

			if (!isNotNull(relPattern))
			{
				relPattern =  "*";
			}

			// A non-empty caller list is extended in place, not copied, so the caller's own list
			// object gains the basic selectables; a null or empty list is swapped for the basic
			// set alone.
			if (objectSelects != null && objectSelects.size() != 0)
			{
				objectSelects.addAll(getBasicObjectSelects(context));
			}
			else
			{
				objectSelects = getBasicObjectSelects(context);
			}

			if (relSelects != null && relSelects.size() != 0)
			{
				relSelects.addAll(getBasicRelSelects(context));
			}
			else
			{
				relSelects = getBasicRelSelects(context);
			}

            // Only -1 is changed, to 0; 0 stays 0 and every other value passes through as given,
            // e.g. 2 is sent as 2.
            if(expandLevel == -1)
            {
              expandLevel = 0;
            }
            else if(expandLevel == 0)
            {
               expandLevel = 0;
            }


			// recurseLevel and expandLevel are narrowed to short, so values above 32767 wrap; the
			// patterns, selects, where clauses, includeFilter and limit are passed as received or
			// defaulted above, alongside fixed values.
			objectDataList = new DomainObject(id).getRelatedObjects(context,
					relPattern,
					typePattern,
					objectSelects,
					relSelects,
					getTo,
					getFrom,
					(short)recurseLevel,
					objectWhere,
					relWhere,
					(short)expandLevel,
					true,
					false,
					(short)1000,
					null,
					null,
					null,
					"",
					includeFilter,
					limit);
		}
		catch (Exception ex)
		{
			// Every exception, including a FrameworkException from the expansion, is rethrown as a
			// new FrameworkException carrying only the message, so the original type and stack
			// trace are not kept.
			throw new com.calnera.apps.domain.util.FrameworkException(ex.getMessage());
		}
		return objectDataList;
			}

	/* This method is used to retrieve the revisions which are newer (isNew true) or older (isNew false)
     * than the revision of the passed id, as maps of "type::name::revision" and id.
      <String objId>, <List revisionList>, <boolean isNew>
     */
    public java.util.List getRevisions(matrix.db.Context context,String objId,java.util.List revisionList,boolean isNew) throws Exception
    {
        // Stays empty if objId matches no entry; then the first parseInt below throws
        // NumberFormatException, while an empty revisionList simply returns an empty list.
        String currentIndex = "";
        String currentPart = "";
        
        // The first entry whose id equals objId supplies the reference position; toString lets the
        // Integer stored by getAllRevisions be read here.
        for(int i=0; i<revisionList.size();i++){
            if(objId.equals((String)((Map)revisionList.get(i)).get(DomainConstants.SELECT_ID))){
                currentIndex = ((Map)revisionList.get(i)).get(STR_INDEX).toString();
                break;
            }
        }
        // One buffer is cleared and refilled for each selected revision instead of building a new
        // one each time.
        StringBuffer sbdf = new StringBuffer();
        StringList objSel = new StringList();
        objSel.add(DomainConstants.SELECT_REVISION);
        objSel.add(DomainConstants.SELECT_NAME);
        objSel.add(DomainConstants.SELECT_TYPE);
        Map objMap = null;
        
         String id = "";
         java.util.List selectedRevisionList = new com.calnera.apps.domain.util.MapList();
        Map map = new HashMap();
        // Example with indexes 0, 1, 2 and objId at index 1: isNew true returns only the entry at
        // 2, isNew false only the entry at 0; the entry for objId itself is never returned, and
        // output follows revisionList order.
        for(int i=0;i<revisionList.size();i++){
            String index = ((Map)revisionList.get(i)).get(STR_INDEX).toString();
            if(isNew){
                if(Integer.parseInt(currentIndex) < Integer.parseInt(index)){
                    id = (String)((Map)revisionList.get(i)).get(DomainConstants.SELECT_ID);
                    // Each selected revision costs one database read for its type, name and
                    // revision.
                    objMap = newInstance(context, id).getInfo(context, objSel);
                    sbdf.delete(0,sbdf.length());
                    sbdf = sbdf.append((String) objMap.get(DomainConstants.SELECT_TYPE)).append(FEATURE_TNR_DELIMITER)
                        .append((String)objMap.get(DomainConstants.SELECT_NAME)).append(FEATURE_TNR_DELIMITER)
                        .append((String)objMap.get(DomainConstants.SELECT_REVISION));
                    // A fresh map per entry keeps the returned entries from sharing one map
                    // object.
                    map = new HashMap();
                    map.put(STR_TNR,sbdf.toString());
                    map.put(DomainConstants.SELECT_ID,id);
                    selectedRevisionList.add(map);
                }
            }
            else{
                if(Integer.parseInt(currentIndex) > Integer.parseInt(index)){
                    id = (String)((Map)revisionList.get(i)).get(DomainConstants.SELECT_ID);
                    objMap = newInstance(context, id).getInfo(context, objSel);
                    sbdf.delete(0,sbdf.length());
                    sbdf = sbdf.append((String) objMap.get(DomainConstants.SELECT_TYPE)).append(FEATURE_TNR_DELIMITER)
                        .append((String)objMap.get(DomainConstants.SELECT_NAME)).append(FEATURE_TNR_DELIMITER)
                        .append((String)objMap.get(DomainConstants.SELECT_REVISION));
                    map = new HashMap();
                    map.put(STR_TNR,sbdf.toString());
                    map.put(DomainConstants.SELECT_ID,id);
                    selectedRevisionList.add(map);
                }
            }
        }
        return selectedRevisionList;
    }

    public java.util.List getAllRevisions (matrix.db.Context context, String objectId) throws Exception{
        
        java.util.List revisionList = new com.calnera.apps.domain.util.MapList();
        Map revisionMap;
        
        // Only id and physicalid are selected per revision; no relationship data is asked for.
        DomainObject dom = DomainObject.newInstance(context,objectId);
        StringList busSelects = new StringList(DomainConstants.SELECT_ID);
        busSelects.add("physicalid");
        StringList relSelects = new StringList();
        java.util.List relBusObjList = dom.getRevisionsInfo(context,busSelects,relSelects);

        // Each map from getRevisionsInfo is changed in place by adding its position under "index",
        // e.g. the third map gets 2; getRevisions relies on these positions to decide which
        // revisions count as newer or older.
        for(int i = 0;i < relBusObjList.size(); i++){
            revisionMap = (Map)relBusObjList.get(i);
            revisionMap.put(STR_INDEX,new Integer(i));
            revisionList.add(revisionMap);
        }
        return revisionList;
    }
   
    /* This method is used to convert a StringList into a comma separated String
      <matrix.db.Context context>, <StringList sl>
     */
    public static String convertStringListToString(matrix.db.Context context,StringList sl) throws FrameworkException
    {

        // An empty list returns "", e.g. ["a","b","c"] gives "a,b,c"; values that already contain
        // a comma are joined as-is, so the result cannot be split back reliably.
        String sPartIds = "";
        try
        {

            // A null list or a non-String element raises an exception inside the try and leaves as
            // a FrameworkException.
            for(int i=0;i<sl.size();i++){
                if(i==0){
                    sPartIds = (String)sl.get(i);
                }else{
                    sPartIds = sPartIds + COMMA + (String)sl.get(i);
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
        return sPartIds;
    }
    /* This method is used to retrieve the Logical Feature structure of this object.
     * Empty type and relationship patterns default to Logical Feature/Products and Logical Features.
     */
    public MapList getLogicalFeatureStructure(matrix.db.Context context, String typePattern, String relPattern, StringList objectSelects,
            StringList relSelects, boolean getTo, boolean getFrom,
            int recurseLevel, int expandLevel, String objectWhere, String relWhere, short limit, String includeFilter) throws FrameworkException {                                    
        MapList objectDataList = null;
        try {
            // Reads this instance's current id; the id is not passed on, because
            // getObjectStructure reads it again itself.
            String id = getId(context);

            // The default type pattern names both the Logical Feature and Products types, joined
            // with a comma.
            if (typePattern == null || typePattern.equals("")){
                typePattern = ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE+COMMA+ManufacturingPlanConstants.TYPE_PRODUCTS;
            }
        
            // The default relationship pattern is the Logical Features relationship only.
            if (relPattern == null || relPattern.equals("")){
                relPattern = ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES;
            }
                       
            return getObjectStructure(context,typePattern,relPattern,objectSelects,relSelects,getTo,getFrom,recurseLevel,expandLevel,objectWhere,relWhere,limit,includeFilter);           
        }catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }
    
    /* This method connects each Logical Feature connection below sub_objId to objId
     * with the Product Feature List relationship.
      <matrix.db.Context context>, <String objId>,<String sub_objId>
     */
    public void makePFLConnections(matrix.db.Context context, String objId,String sub_objId) throws FrameworkException
    {
        int i=0;
        Map pfl = null;
        try {
            StringList objSelects = new StringList();
            objSelects.addElement("physicalid");
            // This changes the id of this instance for good, so after the call it refers to
            // sub_objId, not to whatever it held before.
            this.setId(sub_objId);
            // Expands in the From direction only, with no type or relationship filter beyond the
            // defaults, and an object condition that drops anything that is a kind of Products;
            // only physicalid is added to the basic object selects.
            MapList pfsl = getLogicalFeatureStructure(context, null, null, objSelects, null, false, true,
                    0, 0, "type.kindof!="+ManufacturingPlanConstants.TYPE_PRODUCTS, "", (short)2, "");
            // The relationship type is built once and reused for every connection in the loop.
            RelationshipType relType = new RelationshipType(ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
            for(i=0;i<pfsl.size();i++)
            {
                pfl = (Map)pfsl.get(i);
                // Each row is keyed by the connection id, not the object id, so the new
                // relationship starts from the connection itself.
                String productFL_ConnectedId = (String)pfl.get("id[connection]");
                ProductLineCommon cl = new ProductLineCommon(productFL_ConnectedId);
                // Links run one at a time; there is no rollback here, so a failure partway leaves
                // the earlier links in place.
                cl.connectObject(context,relType,objId,true);
            }
        }catch(Exception e){
            // Any exception ends the loop and is passed on to the caller. Connections made
            // before the failure remain.
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
    }  
    /***
     * Checks whether the object is in one of the frozen states configured for its type.
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param objId
     * @return
     * @throws FrameworkException
     */
    public static boolean isFrozenState(matrix.db.Context context, String objId) throws com.calnera.apps.domain.util.FrameworkException
    {
        boolean isFrozenState = false;
        String type = "";
        String alias = "";


        try
        {

            com.calnera.apps.domain.DomainObject ldomain = new DomainObject(objId);
            StringList busSelects = new StringList();
            busSelects.addElement(DomainConstants.SELECT_POLICY);
            busSelects.addElement(DomainConstants.SELECT_CURRENT);
            busSelects.addElement(DomainConstants.SELECT_TYPE);

            // The returned map is cast to Hashtable; any other map type raises ClassCastException,
            // which is rethrown as FrameworkException.
            java.util.Hashtable busInfoList = (java.util.Hashtable) ldomain.getInfo(context, busSelects);
            String policyName = (String) busInfoList.get(DomainConstants.SELECT_POLICY);
            String stateName = (String) busInfoList.get(DomainConstants.SELECT_CURRENT);

            // When the type was read, it is tested against each base type's family of subtypes in
            // this order and the first match wins; Rule, Rule Extension and Fixed Resource all
            // fall into the Rule entry, so they share one frozen-state setting.
            if(busInfoList.get(DomainConstants.SELECT_TYPE) != null){
                String busType = (String)busInfoList.get(DomainConstants.SELECT_TYPE);
                if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_PRODUCT_LINE).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_PRODUCT_LINE;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_PRODUCTS;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_MODEL).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_MODEL;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_CONFIGURATION_FEATURE).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_CONFIGURATION_FEATURE;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_CONFIGURATION_OPTION).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_CONFIGURATION_OPTION;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_MANUFACTURING_FEATURE).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_MANUFACTURING_FEATURE;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_PART).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_PART;
                }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_RULE).contains(busType) || com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_RULE_EXTENSION).contains(busType) || com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_FIXED_RESOURCE).contains(busType)){
                    type = ManufacturingPlanConstants.TYPE_RULE;
                }


            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_PRODUCT_LINE)){
                type = ManufacturingPlanConstants.TYPE_PRODUCT_LINE;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT)){
                type = ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_CONFIGURATION_FEATURE)){
                type = ManufacturingPlanConstants.TYPE_CONFIGURATION_FEATURE;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_CONFIGURATION_OPTION)){
                type = ManufacturingPlanConstants.TYPE_CONFIGURATION_OPTION;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE)){
                type = ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_MANUFACTURING_FEATURE)){
                type = ManufacturingPlanConstants.TYPE_MANUFACTURING_FEATURE;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_PRODUCTS)){
                type = ManufacturingPlanConstants.TYPE_PRODUCTS;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_MODEL)){
                type = ManufacturingPlanConstants.TYPE_MODEL;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_PART)){
                type = ManufacturingPlanConstants.TYPE_PART;
            }else if(ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_RULE) || ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_RULE_EXTENSION) || ldomain.isKindOf(context,ManufacturingPlanConstants.TYPE_FIXED_RESOURCE)){
                type = ManufacturingPlanConstants.TYPE_RULE;
            }



            // A type matching none of the listed families leaves type empty, so no property is
            // read and the result is false.
            if(!type.equals("")){
                alias = FrameworkUtil.getAliasForAdmin(context,"type",type,true);
                // The property key is built from the admin alias of the base type, so each base
                // type has its own list of frozen states.
                String contextStateList = EnoviaResourceBundle.getProperty(context,"Configuration.FrozenState."+alias);
                // Each comma-separated token must look like policySymbol.stateSymbol, e.g.
                // "policyA.stateB"; a token without a dot fails at configState[1] and is rethrown
                // as FrameworkException.
                StringTokenizer stateTokens = new StringTokenizer(contextStateList,COMMA);     
                while (stateTokens.hasMoreTokens())
                {

                    String policyAndState = stateTokens.nextToken();
                    String[] configState = policyAndState.split("\\.");
                    String currentPolicySymb = configState[0];
                    String currentStateSymb = configState[1];

                    // Symbolic names are resolved to real policy and state names before the
                    // comparison, since the object's info holds real names.
                    String policyNameInCompare = PropertyUtil.getSchemaProperty(context, currentPolicySymb);
                    String stateNameInCompare = FrameworkUtil.lookupStateName(context, policyNameInCompare, currentStateSymb);

                    // Both the policy and the state must match the same token; the loop does not
                    // stop on a match, and once set, the result cannot go back to false.
                    if (stateNameInCompare != null && policyNameInCompare != null && stateNameInCompare.equals(stateName) && policyNameInCompare.equals(policyName))
                    {
                        isFrozenState = true;
                    }                
                }
            }


            return isFrozenState;
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }

    }
    
    
    /***
     * Overloaded method to handle state given as string
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param state
     * @param policyName
     * @param typeName
     * @return
     * @throws FrameworkException
     */
    public static boolean isFrozenState(matrix.db.Context context, String state, String policyName, String typeName) throws com.calnera.apps.domain.util.FrameworkException
    {
        // Does the same check as the overload above but takes the type, policy and state directly,
        // so no object is read from the database.
        boolean isFrozenState = false;
        String type = "";
        String alias = "";


        try
        {

            // Only the subtype-family test is used here, with Product Variant checked before
            // Products; a typeName that matches no family returns false.
            if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_PRODUCT_LINE).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_PRODUCT_LINE;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_PRODUCTS;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_MODEL).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_MODEL;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_CONFIGURATION_FEATURE).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_CONFIGURATION_FEATURE;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_CONFIGURATION_OPTION).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_CONFIGURATION_OPTION;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_MANUFACTURING_FEATURE).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_MANUFACTURING_FEATURE;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_PART).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_PART;
            }else if(com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_RULE).contains(typeName) || com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_RULE_EXTENSION).contains(typeName) || com.calnera.apps.productline.ProductLineUtil.getChildTypesIncludingSelf(context,ManufacturingPlanConstants.TYPE_FIXED_RESOURCE).contains(typeName)){
                type = ManufacturingPlanConstants.TYPE_RULE;
            }



            if(!type.equals("")){
                alias = FrameworkUtil.getAliasForAdmin(context,"type",type,true);
                // The same per-type property as the overload above, read through the alias of the
                // matched base type.
                String contextStateList = EnoviaResourceBundle.getProperty(context,"Configuration.FrozenState."+alias);
                StringTokenizer stateTokens = new StringTokenizer(contextStateList,COMMA);     
                while (stateTokens.hasMoreTokens())
                {

                    String policyAndState = stateTokens.nextToken();
                    String[] configState = policyAndState.split("\\.");
                    String currentPolicySymb = configState[0];
                    String currentStateSymb = configState[1];

                    String policyNameInCompare = PropertyUtil.getSchemaProperty(context, currentPolicySymb);
                    String stateNameInCompare = FrameworkUtil.lookupStateName(context, policyNameInCompare, currentStateSymb);

                    // Compares against the passed state and policy names, which must be real
                    // names, not symbolic ones.
                    if (stateNameInCompare != null && policyNameInCompare != null && stateNameInCompare.equals(state) && policyNameInCompare.equals(policyName))
                    {
                        isFrozenState = true;
                    }                
                }
            }


            return isFrozenState;
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }

    }

    /*Get the translated string*/   
    public static String geti18FrameworkString(matrix.db.Context context, String str) throws com.calnera.apps.domain.util.FrameworkException
    {
        // Translations use the language of the current session.
        String language = context.getSession().getLanguage();
        String translatedStr = "";
        // Spaces become underscores to form the key suffix, e.g. "Logical Feature" looks up
        // "emxFramework.Type.Logical_Feature" and then
        // "emxFramework.Relationship.Logical_Feature".
        String refStr=str.replace(' ', '_');
        translatedStr = EnoviaResourceBundle.getProperty(context, "Framework","emxFramework.Type."+refStr,
                language);
        if(translatedStr.trim().isEmpty())
            translatedStr=EnoviaResourceBundle.getProperty(context, "Framework","emxFramework.Relationship."+refStr,
                    language);      
        // The fallback is the underscored form, so "Logical Feature" with no translation comes
        // back as "Logical_Feature", not as passed.
        if(translatedStr.trim().isEmpty())//if all fails, return back the same passed string
            translatedStr=refStr;
        return translatedStr;       
    }

    /*convert object to stringlist*/   
    public static StringList convertObjToStringList(matrix.db.Context context, Object object) throws com.calnera.apps.domain.util.FrameworkException
    {
        StringList list = new StringList();
        try{
            // A StringList is returned as the same object, not a copy; a String is wrapped in a
            // new one-element list; null or any other type gives an empty list.
            if(object!=null){
                if(object instanceof StringList)
                    list = (StringList)object;                      
                else if(object instanceof String)
                    list.add((String)object);                           
            } 
        }catch(Exception e){                
            throw new FrameworkException(e.getMessage());
        }            
        return list;        
    }
      
    public static boolean isCFPUser(Context context) {
    	boolean isCFPUser = false;
        try {
        	// The user counts as such only when the reservation check returns normally; any
        	// exception, whatever its cause, turns into false instead of propagating.
        	FrameworkLicenseUtil.checkLicenseReserved(context, new String[]{"ENO_CFP_TP"});
           	isCFPUser = true;
        } 
        catch (Exception e) {
        	isCFPUser = false;
        }
        return isCFPUser;
    }

}
