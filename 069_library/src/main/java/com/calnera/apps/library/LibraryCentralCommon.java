/*
 * Gives library-central business objects their shared behaviour. Most instance operations (create,
 * modify, promote, demote, removeObjects, addSubclass, deleteObjects) put their inputs into a
 * HashMap, pack it with JPO.packArgs and run a named method on the emxLibraryCentralCommon JPO;
 * the object id, when there is one, goes in the method-argument array. The static part reads the
 * Subclass and Classified Item relationship definitions and turns them into four maps keyed by
 * type symbolic names. loadAllowedTypes stores these maps in CacheUtil under "LBC_" keys, and each
 * accessor loads them on first use. Import settings follow the same load-once-then-cache pattern,
 * and further helpers cover policies, the type hierarchy, and creating, cloning and revising
 * objects.
 */
package com.calnera.apps.library;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.Subscribable;
import com.calnera.apps.common.SubscriptionManager;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIForm;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Being abstract, this class is only used through concrete subclasses. It meets the Subscribable
 * contract with a subscription manager bound to the instance and an empty event list.
 */
public abstract class LibraryCentralCommon extends DomainObject implements Subscribable, LibraryCentralConstants{

	/**
	 * JPO program that the delegating methods call. create, modify, promote and demote reach it
	 * through getJpoClassName, which a subclass can override to send those calls elsewhere.
	 * removeObjects, addSubclass, deleteObjects and every static helper name this constant
	 * directly, so an override does not reach them.
	 */
	public static final String LIBRARY_CENTRAL_COMMON_JPO = "emxLibraryCentralCommon";

	/** Library Central Common Constructor. */
    public LibraryCentralCommon()
        throws Exception
    {

    }

    /**
     * Library Common Constructor.
     * 
     * @param boIn
     *            BusinessObject for the current business object.
     * @exception throws
     *                Exception.
     */
    public LibraryCentralCommon(BusinessObject boIn) throws Exception
    {
        super(boIn);
    }

    /**
     * Constructs a new LibraryCentralCommon object with object id.
     * 
     * @param objectIdIn
     *            The object id.
     * @exception throws
     *                Exception.
     */
    public LibraryCentralCommon(String objectIdIn) throws Exception
    {
        super(objectIdIn);
    }

    /**
     * Constructs a new LibraryCentralCommon object with object id.
     * 
     * @param objectIdIn
     *            The object id with extra info.
     * @exception throws
     *                Exception.
     */    
    public LibraryCentralCommon(DecoratedOid objectIdIn) throws Exception
    {
        // Only the plain OID taken from the decorated id reaches the parent constructor; the extra
        // information it carries is not kept on this object.
        super(objectIdIn.getOID());
    }

    /**
     * Returns the JPO class name.
     * 
     * @return String - the JPO Class name.
     */
    public String getJpoClassName()
    {
        return LIBRARY_CENTRAL_COMMON_JPO;
    }

    public SubscriptionManager getSubscriptionManager()
    {
        // A new manager is built on every call and bound to this instance; none is cached, so
        // state held in one manager is not seen through a later call.
        return new SubscriptionManager(this);
    }

    public StringList getSubscribableEvents()
    {
        StringList subscribableEvents = new StringList();
        // This class offers no subscribable events. Both overloads return a new empty list that
        // the caller may modify freely.
        return subscribableEvents;
    }

    public StringList getSubscribableEvents(Context context)
                    throws FrameworkException
    {
        return new StringList();
    }

    public String getInterfaceName(Context context)
                    throws FrameworkException
    {
        // Reads this object's mxsys interface attribute through the inherited attribute lookup;
        // the value is returned exactly as stored.
        return getAttributeValue(context, ATTRIBUTE_MXSYS_INTERFACE);
    }

    public String create(Context context, String type, String name, 
        String revision, String policy, String vault, Map attributeMap, Map specificationMap) throws FrameworkException, MatrixException
    {
        // The license check runs before the try block, so its failure reaches the caller as thrown
        // instead of being wrapped into a FrameworkException like the JPO failures below.
        ComponentsUtil.checkLicenseReserved(context, LC_PRODUCT_TRIGRAM);
        String objectId = "";

        try {
            // This writes into the caller's specificationMap, so the caller sees the Subclass
            // containing-relationship entry afterwards. A null map fails here, and the catch block
            // turns that failure into a FrameworkException.
            specificationMap.put("ContainingRelationship", LibraryCentralConstants.RELATIONSHIP_SUBCLASS);
            HashMap programMap = new HashMap();
            programMap.put("Type", type);
            programMap.put("Name", name);
            programMap.put("Revision", revision);
            programMap.put("Policy", policy);
            programMap.put("Vault", vault);
            programMap.put("AttributeMap", attributeMap);
            programMap.put("SpecificationMap", specificationMap);

            // pack programMap so the data can be accessed by the jpo method
            String[] args = JPO.packArgs(programMap);
            String jpoClass = getJpoClassName();
            // No object exists yet, so the method-argument array holds a single empty string where
            // the other calls pass an object id.
            String[] methodArgs = new String[]
            { "" };
            // The createObject JPO method returns the id of the new object. That string becomes
            // the result, and it stays empty only if the JPO returns an empty string.
            objectId = (String) JPO.invoke(context, jpoClass, methodArgs, "createObject", args, String.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
        return objectId;
    }

    public boolean modify(Context context, String type, String name, 
        String revision, String policy, String vault, Map attributeMap) throws FrameworkException
    {
        boolean success = false;

        try {
            HashMap programMap = new HashMap();
            programMap.put("Type", type);
            programMap.put("Name", name);
            programMap.put("Revision", revision);
            programMap.put("Policy", policy);
            programMap.put("Vault", vault);
            programMap.put("AttributeMap", attributeMap);

            // pack programMap so the data can be accessed by the jpo method
            String[] args = JPO.packArgs(programMap);
            String jpoClass = getJpoClassName();
            // The target object is identified by this instance's id, passed as the method
            // argument, while the new values travel in the packed map.
            String objectId = getId();
            String[] methodArgs = new String[]
            { objectId };
            JPO.invoke(context, jpoClass, methodArgs, "modifyObject", args, String.class);
            // success becomes true only after invoke returns. Any failure is rethrown from the
            // catch block, so this method returns true or throws and never returns false.
            success = true;
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
        return success;
    }

    public void promote(Context context, HashMap args) throws FrameworkException
    {
        try {
            // The id is read from the database with the "id" select instead of taken from the
            // instance, and it goes into both the method argument and the map.
            String objectId = getInfo(context, "id");
            String[] methodArgs = new String[]
            { objectId };

            // Adds entries to the caller's map: notifyList and message copy the values under
            // NotifyUsers and NotifyMsg, and the original keys stay in place. A key missing from
            // the map makes the copied value null.
            args.put("objectId", objectId);
            args.put("notifyList", args.get("NotifyUsers"));
            args.put("message", args.get("NotifyMsg"));

            String[] packedArgs = JPO.packArgs(args);
            JPO.invoke(context, getJpoClassName(), methodArgs, "promote", packedArgs);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    public void demote(Context context, HashMap args) throws FrameworkException
    {
        try {
            // Works like promote: the same three entries are added to the caller's map, and only
            // the JPO method name is different.
            String objectId = getInfo(context, "id");
            String[] methodArgs = new String[]
            { objectId };

            args.put("objectId", objectId);
            args.put("notifyList", args.get("NotifyUsers"));
            args.put("message", args.get("NotifyMsg"));

            String[] packedArgs = JPO.packArgs(args);
            JPO.invoke(context, getJpoClassName(), methodArgs, "demote", packedArgs);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    public String removeObjects(Context context, String[] childIds, String relationship, String parentId, String searchType) throws Exception 
    {
        String objectId  = "";
    	String retString = "";
    	int i = 0;
        HashMap objectList = new HashMap();
        HashMap tempMap = new HashMap();
        
        try 
        {
        	// Each child id goes into its own map entry with an indexed key. For example {"a","b"}
        	// becomes childIds[0]=a and childIds[1]=b, nested under "childIds". A null array fails
        	// at .length, and the catch block rethrows that failure unchanged.
        	int SIZE = childIds.length;
            for (i =0; i < SIZE; i++) 
            {
                objectList.put("childIds["+i+"]", childIds[i]);
            }
            tempMap.put("childIds", objectList);
            tempMap.put("relationship", relationship);
            tempMap.put("parentId", parentId);
            tempMap.put("searchType", searchType);
            
            String[] args = JPO.packArgs(tempMap);
            String jpoClass = LIBRARY_CENTRAL_COMMON_JPO;
            String[] methodArgs = new String[] { ""};
            // The JPO returns a status string that is handed back as is; this method does not
            // interpret it.
            retString = (String) JPO.invoke(context, jpoClass, methodArgs, "removeObjects", args, String.class);

              return retString ;
        }
        catch (Exception e) 
        {
            // Rethrown as the original exception, not wrapped, so callers of removeObjects and
            // deleteObjects see whatever exception type the JPO or packing raised.
            throw e;
        }
    }

    public void addSubclass(Context context, String[] newChildIds) throws FrameworkException
    {
        try {
            String objectId = getInfo(context, "id");
            // Unlike removeObjects, the child-id array itself is placed in the map without being
            // flattened, and the method argument is null instead of an empty string.
            String relationship = LibraryCentralConstants.RELATIONSHIP_SUBCLASS;
            Map map = new HashMap();
            map.put("objectId", objectId);
            map.put("relationship", relationship);
            map.put("childIds", newChildIds);

            String[] args = JPO.packArgs(map);
            JPO.invoke(context, LIBRARY_CENTRAL_COMMON_JPO, new String[]
            { null }, "addChildren", args);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    
    public String deleteObjects(Context context) throws Exception 
    {
        // The id comes from the instance (getObjectId) and is sent under the key "id" to
        // deleteLCObjects. The returned string comes straight from that JPO method.
        String objectId = getObjectId();
        String retString = "";
        HashMap tempMap = new HashMap();
        
        try {
            tempMap.put("id", objectId);            
            String[] args = JPO.packArgs(tempMap);
            retString = (String) JPO.invoke(context, LIBRARY_CENTRAL_COMMON_JPO, new String[] {""}, "deleteLCObjects", args, String.class);

              return retString ;
        }
        catch (Exception e) 
        {
            throw e;
        }
    }

    
    public String getObjectTNR(Context context) throws Exception 
	{
		String  name               = "";
		String  type               = "";
        StringBuffer resultBuff    = new StringBuffer();
        String  revision           = "";
        StringList        bSelect  = new	StringList();

        bSelect.add("type");
        bSelect.add("name");
        bSelect.add("revision");
        try 
        {
            // All three selects are read in one getInfo call. The result has type, two spaces,
            // name, a slash and revision: type "Part", name "P-1", revision "A" gives "Part
            // P-1/A". A missing value is appended as the text "null".
            Map resultMap = getInfo(context, bSelect);
            name          = (String) resultMap.get("name");
            type          = (String) resultMap.get("type");
            revision      = (String) resultMap.get("revision");
            resultBuff.append(type);
            resultBuff.append("  " + name);
            resultBuff.append("/" + revision);            
         }
        catch (Exception e) 
        {
            throw e;
        }
        return resultBuff.toString();
    }
    
    /**
     * This method is a wrapper routine that calls the getClassifiedItems JPO method
     * with the given parameter map.
     * 
     * @param context - Context object for the database
     * @param paramMap - parameters passed to the JPO method
     * @return  MapList containing the information about the Classified Items
     * @throws FrameworkException
     */
    public static MapList getClassifiedItems(Context context, Map paramMap) throws FrameworkException 
    {
        MapList mlClassifiedItems = new MapList();
        try
        {       
                    HashMap programMap = new HashMap();
                    // The caller's whole paramMap is nested under one key, "paramMap". The method
                    // is static, so no object id exists and the method-argument array holds a
                    // single null.
                    programMap.put("paramMap", paramMap);
                    
                    // pack programMap so the data can be accessed by the jpo method
                    String[] args = JPO.packArgs(programMap);
                    String jpoClass = LIBRARY_CENTRAL_COMMON_JPO;
                    String[] methodArgs = new String[] {null};
                    mlClassifiedItems = (MapList) JPO.invoke(context, jpoClass, methodArgs, "getClassifiedItems", args, MapList.class);             
                }
        catch(Exception e)
        {
        throw new FrameworkException(e);
        }
                return mlClassifiedItems;
    }
    
    /**
     * This method builds the hashtable of all policies/states based on type passed in
     * 
     * @param context - Context object for the database
     * @param type    - Type for which the states/policies have to be retrieved
     * @throws Exception
     */
    public static Hashtable getAllPolicyStatesForType(Context context, String type) throws Exception 
    {
        HashMap tempMap 	= new HashMap();
        Hashtable stateHash = new Hashtable();
        
        try 
        {
            String[] methodArgs = new String[] { ""};
            // The type name goes in under "type", and the Hashtable built by the JPO is returned
            // as is after the cast, with no further checks.
            tempMap.put("type", type);
            stateHash = (Hashtable) JPO.invoke(context, LIBRARY_CENTRAL_COMMON_JPO, methodArgs, "getAllPolicyStatesForType", JPO.packArgs(tempMap), Hashtable.class);
        }
        catch (Exception e) 
        {
            throw new FrameworkException(e);
        }
        return stateHash;
    }
    
    /**
     * This method is used to collect all the sub types of the given type, recursively
     * 
     * @param context - Context object for the database
     * @param object  - type for which all the sub types have to be retrieved
     * @param childrenArrayList - information is stored here
     * @throws Exception
     */   
    public static ArrayList getAllSubTypes(Context context, String object, ArrayList childrenArrayList) throws Exception 
    {
    	// Null, empty, or the literal text "null" in any letter case leaves the list untouched and
    	// returns it as given. Types are looked up in the context's vault.
    	if (object != null && !object.equalsIgnoreCase("null") && !object.equals("")) 
    	{
    		BusinessType btName = new BusinessType(object, context.getVault());
    		BusinessTypeList btListChildren = new BusinessTypeList();
    		btListChildren = btName.getChildren(context);
    		BusinessTypeItr btItrChild = new BusinessTypeItr(btListChildren);
    		BusinessType btChildName;
    		String childName;
    		while (btItrChild.next()) 
    		{
    			btChildName = btItrChild.obj();
    			childName = btChildName.getName();
    			// Children are added depth-first into the caller's list, which is changed in place
    			// and also returned. For example, if A has children B and C and B has child D, the
    			// list becomes [B, D, C]. Duplicates are not removed.
    			childrenArrayList.add(childName);

    			// The method recurses only into children that UINavigatorUtil.isParent reports as
    			// having children of their own, so leaf types add one entry and stop.
    			if (UINavigatorUtil.isParent(childName))
    			{
    				childrenArrayList = getAllSubTypes(context, childName, childrenArrayList);
    			}
    		}
    	}
        return childrenArrayList;
    }
    
    /**
     * This method is used to get the parent type for the given type
     * 
     * @param context - Context object for the database
     * @param classType  - type for which the parent have to be retrieved
     * @param vault - Vault info for the current context
     * @throws Exception
     */   
    public static String getParentType(Context context, String classType, Vault vault) throws Exception
    {
        
    	String   strParent     = classType;
    	boolean  strIsAbstract = false;

        // A null or empty type comes back unchanged without any database access.
        if (classType == null || classType.length() <= 0) 
        { 
        	return classType;	    	
        }
        // Climbs the parent chain and stops when a type has no parent or its parent is abstract,
        // returning the last type visited. For example, with X under Y under abstract Z: strParent
        // becomes X, then Y; Z is abstract, so Y is returned. A type without a parent returns
        // itself.
        while (!"".equals(classType) && !strIsAbstract ) 
        {
        	strParent  = classType;
        	BusinessType bgtype = new BusinessType(classType, vault);
        	bgtype.open(context);
        	// getParent gives an empty string at the top of the hierarchy. That empty value ends
        	// the loop, and strParent keeps the previous type.
        	classType  = bgtype.getParent(context);
        	if (classType.length() > 0 ) 
        	{
        		BusinessType parentType = new BusinessType(classType, vault);
        		strIsAbstract =  parentType.isAbstract(context);
        	}
        	bgtype.close(context);
        }
        return strParent;
    }

    private static String convertToString(Collection lst, char sep)
    {
        // Joins the elements with sep and then drops the final separator: [a, b] with ',' gives
        // "a,b", and an empty collection gives "". The capacity of size*8 is only a starting size.
        // Null elements are written as "null".
        StringBuffer out = new StringBuffer(lst.size()*8);
        for (Iterator iter = lst.iterator(); iter.hasNext(); )
        {
            Object str = iter.next();
            out.append(str).append(sep);
        }
        int len = out.length();
        if (len > 0) out.deleteCharAt(len-1);
        return out.toString();
    }

    private static String filterToParentTypes(Context context, Map btMap) throws Exception
    {
        if (!btMap.isEmpty())
        {
            Set typeSet = btMap.keySet();
            // Works on a copy so that removals do not disturb the iteration over the key set.
            Set parentsSet = new HashSet(typeSet);
            for (Iterator iter = typeSet.iterator(); iter.hasNext(); )
            {
                String aliasVal = (String)iter.next();  // alias name of an allowed sub-type
                BusinessType bgtype = (BusinessType)btMap.get(aliasVal);
                // Each key removes all of its own derived types from the copy. Because byreference
                // is false, a key never removes itself. If the keys are type_Part and
                // type_Hardware and Hardware derives from Part, only "type_Part" remains, so the
                // result lists just the topmost allowed types, sorted and comma-joined.
                parentsSet.removeAll(getDerivativesSymbolicNames(context, bgtype.getName(), false));
            }
            ArrayList parentsList = new ArrayList(parentsSet);
            Collections.sort(parentsList);
            return convertToString(parentsList, ',');
        }
        return "";
    }
    
    private static String getSymbolicName(Context context, String name) throws Exception
    {   
        // If the first alias lookup yields null or empty, a second lookup with the flag set to
        // false follows. The result can still be null or empty, and callers check for that.
        String symName = FrameworkUtil.getAliasForAdmin(context, "type", name, true);
        if (symName == null || "".equals(symName))
        	symName = FrameworkUtil.getAliasForAdmin(context, "type", name, false);
        return symName;
    }
    
    public static Set getDerivativesSymbolicNames(Context context, String type, boolean byreference) 
    	throws Exception 
	{
		try 
		{
			Set derivativesList = new HashSet();

			// $1 and $2 are bound from the argument array. $2 is the dump separator, so the output
			// is one comma-separated line of derived type names, which the split then takes apart.
			String command = "print type $1 select derivative dump $2";
			String str = MqlUtil.mqlCommand(context, command, new String[] {
					type, "," });
			StringList nameList = FrameworkUtil.split(str, ",");

			// include the symbolic name of the type itself
			if (byreference) 
			{
				// With byreference true, the set also holds the type's own symbolic name.
				// filterToParentTypes passes false so that a type does not filter itself out.
				String symName = getSymbolicName(context, type);
				if (symName != null && !"".equals(symName))
					derivativesList.add(symName);
			}
			Iterator iter = nameList.iterator();
			while (iter.hasNext()) 
			{
				String name = (String) iter.next();
				String symName = getSymbolicName(context, name);
				// Derived types without a symbolic name are left out. The set is a HashSet, so
				// duplicates collapse and order is not kept.
				if (symName != null && !"".equals(symName))
					derivativesList.add(symName);
			}
			return derivativesList;
		}
		catch (Exception ex) 
		{
			throw ex;
		}
	}
	

    public static Map getTypesFromRelation(Context context, String relSymName, boolean fromNav) 
    	throws Exception 
	{
		Map typesMap = new HashMap();
		RelationshipType relType = new RelationshipType(relSymName);
		relType.open(context);
		// fromNav picks the from-side types of the relationship, otherwise the to-side types. The
		// set is opened by its symbolic name as passed in.
		BusinessTypeList btList = fromNav ? relType.getFromTypes(context,false) :
				relType.getToTypes(context, false);

		for (Iterator iter = btList.iterator(); iter.hasNext();)
		{
			BusinessType bgtype = (BusinessType) iter.next();
			// Abstract types are skipped and so never appear as allowed classes or end items.
			// Types without a symbolic name are dropped as well, because the map is keyed by
			// alias.
			if (bgtype.isAbstract(context)) 
			{
				continue;
			}
			String name = bgtype.getName();
			String aliasName = getSymbolicName(context, name);
			if (aliasName != null && !"".equals(aliasName)) 
			{
				typesMap.put(aliasName, bgtype);
			}
			}
			return typesMap;
    }
    
    private static Map getConditionalItems(Context context, String methodName) throws Exception {

        // Get the subclass types, the items that can be classified by the type and the symbolicnames too.
        Map itemsMap = (Map) JPO.invoke(context, LIBRARY_CENTRAL_COMMON_JPO, null, methodName, null, Map.class);
        return itemsMap;
    }

    // types in the output list contain symbolic names
    private static Map getConditionalAllowedClassesInSubclassRelation(Context context)
    throws Exception {
	return getConditionalItems(context, "getConditionalAllowedClassesInSubclassRelation");
	}

    // types in the output list contain symbolic names
    private static Map getConditionalAllowedEndItemsInClassifiedItemRelation(Context context)
    throws Exception {
	    return getConditionalItems(context, "getConditionalAllowedEndItemsInClassifiedItemRelation");
    }
    
    private static void getAllowedItems(Context context, Map allowedChildrenMap, Map allowedParentsMap,
	    String relSymbolicName, Map conditionalAllowedItemsMap)
    throws Exception {
		// Map<AllowedFromClass, BusinessType>
		Map fromTypesMap = getTypesFromRelation(context, relSymbolicName, true);
		// Map<AllowedToClass, BusinessType>
		Map toTypesMap = getTypesFromRelation(context, relSymbolicName, false);
		
		Set toSymbolicNames = toTypesMap.keySet();
		Set fromSymbolicNames = fromTypesMap.keySet();
		
		// For every from-side type, this fills two caller maps in place: allowedChildrenMap maps
		// the from alias to {to alias → BusinessType}, and allowedParentsMap maps the to alias to
		// {from alias → BusinessType}, the reverse view of the same pairs.
		for (Iterator fromSZIter = fromSymbolicNames.iterator(); fromSZIter.hasNext(); ) 			
		{
			String aliasFrom = (String) fromSZIter.next();  // alias name of an allowed parent.
			BusinessType bgtypeFrom = (BusinessType)fromTypesMap.get(aliasFrom);
		    // Map<AllowedSubType, BusinessType>
		    Map allowedToMap = (allowedChildrenMap.containsKey(aliasFrom)) ? 
		        ((Map)allowedChildrenMap.get(aliasFrom)) : new HashMap();
		    // Get the iterator for the allowed sub-type set.
		    Set allowedTypeSet = toSymbolicNames;

		    // if the "from-end" of relationship, aliasFrom, is conditional.
		    if (conditionalAllowedItemsMap != null && conditionalAllowedItemsMap.containsKey(aliasFrom)) 
		    	allowedTypeSet = (Set)conditionalAllowedItemsMap.get(aliasFrom);
			for (Iterator toSZIter = allowedTypeSet.iterator(); toSZIter.hasNext(); ) 
			{
			    String aliasTo = (String) toSZIter.next();    // alias of a valid child
			    BusinessType bgtypeTo  = (BusinessType)toTypesMap.get(aliasTo);
			    // Names from the conditional set that are not in toTypesMap, because they are
			    // abstract or have no alias, are skipped, so only relationship-valid types are
			    // recorded.
			    if (bgtypeTo == null) {
			    	// there is a chance the allowed types list may return a type which is not 
			    	// defined in the toTypesMap. In this scenario, continue the loop.			    
			    	continue;
			    }
			    Map allowedFromMap = (allowedParentsMap.containsKey(aliasTo)) ? 
			        ((Map)allowedParentsMap.get(aliasTo)) : new HashMap();
			    //   add the entry if it is not present
			    if (!allowedToMap.containsKey(aliasTo)) 
			         allowedToMap.put(aliasTo, bgtypeTo);
			    //   add the entry to the parent list if it is not present
			    if (!allowedFromMap.containsKey(aliasFrom)) 
			         allowedFromMap.put(aliasFrom, bgtypeFrom);
			    allowedParentsMap.put(aliasTo, allowedFromMap);
				}
			// Stored after the inner loop, so a from-type with no valid children still gets an
			// entry, holding an empty map.
			allowedChildrenMap.put(aliasFrom, allowedToMap);
		}
    }
    
	private static Map getAllowedTypesSymbolicMap(Context context, Map allowedItems)
	throws Exception {
		Map resultMap = new HashMap();
		Set sz = allowedItems.keySet();

		for (Iterator iter = sz.iterator(); iter.hasNext(); )
		{
	    String name = (String)iter.next();   // alias name for a type
	    Map allowedTypesMap = (Map)allowedItems.get(name);
	    // Each inner map is reduced to a comma string of its topmost types. For example,
	    // {"type_A": {type_Part, type_Hardware}} becomes {"type_A": "type_Part"} when Hardware
	    // derives from Part.
	    resultMap.put(name, filterToParentTypes(context, allowedTypesMap));
		}
		return resultMap;
	}
	
    public static synchronized void loadAllowedTypes(Context context)
    	throws Exception 
	{
		// The method is synchronized, so concurrent first callers wait here and then return early
		// once the classes cache is filled. An empty or missing classes map means a full rebuild.
		if (allowedTypesLoaded(context)) 
		{
			return;
		}
		try 
		{
			// The pushed context is popped in the finally block, so the caller's context is
			// restored whether loading succeeds or throws.
			ContextUtil.pushContext(context);
			HashMap allowedChildTypes = new HashMap();
			// Map<ClassType, <EndItemType, BusinessType>>
			HashMap allowedParentTypes = new HashMap();
			// Map <childtype-symname, parent-type-symname>
			HashMap allowedParentsFilteredMap = new HashMap();

			Map conditionalAllowedClassesMap = getConditionalAllowedClassesInSubclassRelation(context);
			// The Subclass relationship fills class → allowed subclasses and adds to the shared
			// child → parent-classes map.
			getAllowedItems(context, allowedChildTypes, allowedParentsFilteredMap, 
					LibraryCentralConstants.RELATIONSHIP_SUBCLASS, conditionalAllowedClassesMap);

			Map conditionalAllowedItemsMap = getConditionalAllowedEndItemsInClassifiedItemRelation(context);
			// The Classified Item relationship fills class → allowed end items, and its parents go
			// into the same shared map. That map therefore lists, for both subclasses and end
			// items, the classes that may contain them.
			getAllowedItems(context, allowedParentTypes, allowedParentsFilteredMap, 
					LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM, conditionalAllowedItemsMap);

			// Map<ParentType, ChildTypes>
			Map allowedTypesSymbolicMap = getAllowedTypesSymbolicMap(context, allowedChildTypes);
			Map allowedParentsFilteredSymbolicMap = getAllowedTypesSymbolicMap(context, allowedParentTypes);
			Map allowedParentsForAllowedTypes = getAllowedTypesSymbolicMap(context, allowedParentsFilteredMap);
			Map allEndItemsMap = new HashMap();
			allEndItemsMap.putAll(allowedParentsFilteredSymbolicMap);
			Set allChildTypesSet = allowedTypesSymbolicMap.keySet();
			// allEndItemsMap starts as each class's own end items. A class that has allowed
			// subclasses then gets instead the sorted union of its direct subclasses' end items.
			// For example, if type_GeneralLibrary allows "type_GeneralClass" and that class allows
			// "type_Part", the entry for type_GeneralLibrary becomes "type_Part".
			for (Iterator iter = allChildTypesSet.iterator(); iter.hasNext();) 
			{
				String top = (String) iter.next();
				String str = (String) allowedTypesSymbolicMap.get(top);
				Set filteredChildTypes = new HashSet();      
				StringList childTypes = FrameworkUtil.split(str, ",");
				//key-classed-part-type, value-its end items
				for (Iterator citer = childTypes.iterator(); citer.hasNext();) 
				{
					String ct = (String) citer.next();
					String endItems = (String) allowedParentsFilteredSymbolicMap.get(ct);
					StringList endItemTypes = FrameworkUtil.split(endItems, ",");
					filteredChildTypes.addAll(endItemTypes);
				}
				ArrayList lst = new ArrayList(filteredChildTypes);
				Collections.sort(lst);
				allEndItemsMap.put(top, convertToString(lst, ','));
			}
			// Copies are cached under four keys. allowedTypesLoaded checks only
			// LBC_allowedClassesMap, so if no class allows subclasses, that map stays empty and
			// every accessor call rebuilds all four maps.
			CacheUtil.setCacheMap(context, "LBC_allowedClassesMap", new HashMap(
					allowedTypesSymbolicMap));
			CacheUtil.setCacheMap(context, "LBC_allowedEndItemsMap",
					new HashMap(allowedParentsFilteredSymbolicMap));
			CacheUtil.setCacheMap(context, "LBC_allowedParentsMap", new HashMap(
					allowedParentsForAllowedTypes));
			CacheUtil.setCacheMap(context, "LBC_allEndItems", new HashMap(
					allEndItemsMap));

			// Clearing these locals does not affect the cache, which holds its own copies made
			// above.
			allowedTypesSymbolicMap = null;
			allowedParentsFilteredSymbolicMap = null;
			allowedParentsForAllowedTypes  = null;
			allEndItemsMap                 = null;
		} 
		catch (Exception ex) 
		{
			// Any failure is replaced by a plain Exception holding the localized load error text,
			// a line break and the original message. Only the message is carried over, not the
			// original exception object.
			String msg = EnoviaResourceBundle.getProperty(context,
                    "emxLibraryCentralStringResource", new Locale(context.getLocale().getLanguage()),
                    "emxLibraryCentral.LoadAllowedTypes.Error");
			msg += "\n" + ex.getMessage();
			throw new Exception(msg);
		} 
		finally 
		{
			ContextUtil.popContext(context);
		}
	}
    
    /**
     * This method get the policy names for the given type
     * 
     * @param context - Context object for the database
     * @param type    - Type for which the states/policies have to be retrieved
     * @return        - policy Map containing the name and values of the policies for the given Type
     * @throws Exception
     */
    public static Map getPolicies(Context context, String type) throws Exception
    {
        // get default policy for the current type
        Map map = mxType.getDefaultPolicy(context, type, false);
        // The default policy's name is read before the policy list is checked, and it is used only
        // if it appears in the sorted list.
        String defaultPolicyName = (String) map.get("name");

        // get all the policies for the current type
        MapList policyList = mxType.getPolicies(context, type, true);

        // if no policies available, return null
        if (policyList.size() == 0) {
            // With no policies for the type, the method returns null instead of a map, and callers
            // must check for that.
            return null;
        }

        // get the first policyname. Used if the default policy is not in the list.
        String firstPolicy = (String) ((Map) policyList.get(0)).get("name");

        // get the current user locale
        String language = context.getLocale().getLanguage();

        // Loop through the policies adding a display name based on the
        // locale. Also, add it to the list of sortable policies.
        MapList sortablePolicies = new MapList();
        for (Iterator iter = policyList.iterator(); iter.hasNext(); ) {
            Map policy = (Map) iter.next();
            // The display name goes into the policy maps returned by mxType, translated into the
            // user's language.
            policy.put("displayName", UINavigatorUtil.getAdminI18NString("Policy", (String) policy.get("name"), language));
            sortablePolicies.add(policy);
        }

        // sort the policies based on their display name
        Collections.sort(sortablePolicies, new Comparator() {

            public int compare(Object obj1, Object obj2) {
                Map map1 = (Map) obj1;
                Map map2 = (Map) obj2;
                String displayName1 = (String) map1.get("displayName");
                String displayName2 = (String) map2.get("displayName");
                // The comparison ignores letter case, so policies appear in alphabetical order of
                // their translated names.
                return displayName1.compareToIgnoreCase(displayName2);
            }
        });

        // create the map of display names and actual names
        Map fieldRangeMap = new LinkedHashMap();
        StringList displayList = new StringList(fieldRangeMap.size());
        StringList actualList = new StringList(fieldRangeMap.size());
        // iterate through the policies and seperate the display names and
        // actual names
        for (Iterator iter = sortablePolicies.iterator(); iter.hasNext(); ) {
            Map templateMap = (Map) iter.next();
            displayList.add(templateMap.get("displayName"));
            actualList.add(templateMap.get("name"));
        }

        fieldRangeMap.put("names", displayList);
        fieldRangeMap.put("values", actualList);

        // add the default policy
        if (actualList.contains(defaultPolicyName)) {
            fieldRangeMap.put("default", defaultPolicyName);
        }
        else {
            fieldRangeMap.put("default", firstPolicy);
        }
        return fieldRangeMap;
    }
    
	public static boolean isClassificationType(Context context, String type)
		throws Exception 
	{
        // True for the classification type itself and for any type mxType.isOfParentType places
        // under it.
        return mxType.isOfParentType(context, type, LibraryCentralConstants.TYPE_CLASSIFICATION);
    }
    
	private static boolean isDocumentClassificationType(Context context, String type) 
		throws Exception 
	{   
        // The symbolic name type_DOCUMENTCLASSIFICATION is first resolved to the real type name,
        // and then the same parent check as for classification types is applied.
        return mxType.isOfParentType(context, type, PropertyUtil.getSchemaProperty(context,
                "type_DOCUMENTCLASSIFICATION"));
    }
    
    /**
     * This method is to see if the approver has to be shown for the given type
     * 
     * @param context - Context object for the database
     * @param type    - Type to be checked
     * @throws Exception
     */
	public static boolean showApprover(Context context, String type)
		throws Exception 
	{
        // The approver is shown for every type except those isClassificationType accepts.
        return !isClassificationType(context, type);
    }
	
    public static Map getSearchWithInDetails(Context context, String objectType)
    	throws Exception 
	{
    	Map resultMap = new HashMap();
        if (!allowedTypesLoaded(context)) 
        {
            loadAllowedTypes(context);
        }
        // The lookup key is a symbolic name such as "type_GeneralClass", not a real type name. A
        // missing or empty entry makes the method return null.
        String str = (String) CacheUtil.getCacheMap(context, "LBC_allEndItems").get(objectType); 
        if (str == null || "".equals(str)) 
        {
        	return null;
		}
		String language = context.getLocale().getLanguage();

		StringList endItemTypes = FrameworkUtil.split(str, ",");
		String type = (String) endItemTypes.get(0);
		// childTypeName is the real type name of the first end item in the cached list, which is
		// sorted alphabetically by symbolic name.
		resultMap.put("childTypeName", PropertyUtil.getSchemaProperty(context, type));
		// for general library and general class types the title is ClassifiedItems,
		// else it is the list of end item types
		if (objectType.equals("type_GeneralLibrary")
				|| objectType.equals("type_GeneralClass")) 
		{
			str = EnoviaResourceBundle.getProperty(context,
					"emxLibraryCentralStringResource", new Locale(language),
					"emxMultipleClassification.Common.ClassifiedItemsPageHeading");
			resultMap.put("title", str);
		} 
		else 
		{
			StringBuffer resBuff = new StringBuffer();
			for (Iterator iter = endItemTypes.iterator(); iter.hasNext(); ) 
			{
				String sz = (String) iter.next();
				sz = PropertyUtil.getSchemaProperty(context, sz);
				sz = UINavigatorUtil.getAdminI18NString("type", sz, language);
				resBuff.append(sz).append(", ");
			}
			int len = resBuff.length();
			if (len > 0) resBuff.delete(len-2, len-1);
			resultMap.put("title", resBuff.toString());
		}
		return resultMap;
    }
    
    public static Map getAllowedClassesMap(Context context) throws Exception
    {
        if (!allowedTypesLoaded(context)) 
        {
            loadAllowedTypes(context);
        }
        // Maps each class symbolic name to a comma-separated, sorted list of the topmost subclass
        // types it may contain.
        return CacheUtil.getCacheMap(context, "LBC_allowedClassesMap");
	}
    
    public static Map getAllowedEndItemsMap(Context context) throws Exception
    {
        if (!allowedTypesLoaded(context)) 
        {
            loadAllowedTypes(context);
        }
        // Maps each class symbolic name to a comma-separated, sorted list of the topmost end-item
        // types it may classify.
        return CacheUtil.getCacheMap(context, "LBC_allowedEndItemsMap");
	}
    
    public static Map getAllowedParentsMap(Context context)
    	throws Exception 
	{
        if (!allowedTypesLoaded(context)) 
        {
            loadAllowedTypes(context);
        }
        // Maps a subclass or end-item symbolic name to the topmost classes that may contain it,
        // through either relationship.
        return CacheUtil.getCacheMap(context, "LBC_allowedParentsMap");
	}
    
    public static String getAllowedClassesForObject(Context context, String objectId) throws Exception 
    {
        if (!allowedTypesLoaded(context)) 
        {
            loadAllowedTypes(context);
        }
	    String allowed = "";
	    // A null id, or the text "null", gives an empty string without any database read.
	    if (objectId != null && !"null".equals(objectId)) 
	    {
	    	DomainObject domObj = new DomainObject(objectId);
	    	StringList slCriteria = new StringList(1);
	    	slCriteria.add("type");
	    	
	    	Map typeMap = domObj.getInfo(context, slCriteria);
	    	String objectType = (String)typeMap.get("type");
	    	// The object's real type is turned into its symbolic name, because the cached maps are
	    	// keyed that way.
	    	objectType = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
	    
	    	Map allowedChildrenMap = CacheUtil.getCacheMap(context, "LBC_allowedClassesMap");
	    	allowed = ((String)allowedChildrenMap.get(objectType)).trim();
	    	// List is converted to String with "," as delimiter.  Hence checking for a trailing "," and removing it
			if (allowed.lastIndexOf(",") == allowed.length())
			{
				allowed = allowed.substring(0, allowed.length()-1);
			}
    	}
     return allowed;
    }
    
    /**
     * Retrieves all classification types available in the system through the JPO
     * 
     * @param context - Context object for the database
     * @throws Exception
     */
    public static StringList getAllAllowedClasificationTypes(Context context) 
    	throws Exception
    {
    	StringList classificationList = new StringList();
    	// The JPO runs with no method or packed arguments. Its StringList replaces the empty list
    	// created above.
    	classificationList = (StringList)JPO.invoke(context,
                LIBRARY_CENTRAL_COMMON_JPO, null, "getAllowedClasificationTypes", null,
                StringList.class);
    	return classificationList; 
    }

    /**
     * Wrapper to handle Create InOID and SuperOID on create
     * @param context : Context context for the database
     * @param RequestValuesMap : Arguments that are present on the create pages.	
     * @return String : Newly created object id is returned.
     * @throws FrameworkException, Exception
     */
    public String createLBCObject (Context context, HashMap RequestValuesMap) 
    throws FrameworkException, Exception {
    	String strType = (String) RequestValuesMap.get("TypeActual");
		
    	String strSymMaturity = PropertyUtil.getSchemaProperty(context, "type_DocumentSheet");
    	// The license check is skipped for an empty type, for anything of kind generic document,
    	// and for the real type behind type_DocumentSheet. Every other type must pass it before
    	// anything is created.
    	if ((!UIUtil.isNullOrEmpty(strType)) && (!isKindof(context, strType, LibraryCentralConstants.TYPE_GENERIC_DOCUMENT)) &&
    		(!strType.equals(strSymMaturity))) {
    				ComponentsUtil.checkLicenseReserved(context, LC_PRODUCT_TRIGRAM);
    	}
    	String strSuperOid = (String) RequestValuesMap.get("Create InOID");
        UIForm uiForm = new UIForm();
        String strPhysicalId="";
        if(!UIUtil.isNullOrEmpty(strType) && !UIUtil.isNullOrEmpty(strSuperOid)){
        	// A classification created inside a parent object ("Create InOID") gets the parent's
        	// physical id as its revision, overriding any revision given by the caller.
        	if(isKindof(context, strType, LibraryCentralConstants.TYPE_CLASSIFICATION)){
        		strPhysicalId =  getPhysicalIdforObject(context,strSuperOid);
        		RequestValuesMap.put("Revision",strPhysicalId);
        	}
        }
        // The revision is taken from "Revision", then from lowercase "revision", and failing both
        // from the default revision of the chosen policy, or of the type's default policy when
        // none was chosen.
        String strRevision = (String) RequestValuesMap.get("Revision");
        if(UIUtil.isNullOrEmpty(strRevision)){
        	strRevision = (String) RequestValuesMap.get("revision");
        }
        if(UIUtil.isNullOrEmpty(strRevision)){
        	String selectedPolicy = (String) RequestValuesMap.get("Policy");
        	if(UIUtil.isNullOrEmpty(selectedPolicy)){
        		selectedPolicy = (String) mxType.getDefaultPolicy(context, strType, false).get("name");
        		strRevision = getDefaultRevision(context, selectedPolicy);
        	} else {
        		strRevision = getDefaultRevision(context, selectedPolicy);
        	}
        }
        // Folders are given the project-vault policy whatever was selected. strType must be
        // non-null by this point.
        if (strType.equalsIgnoreCase(TYPE_FOLDER)) {
        	RequestValuesMap.put("Policy", POLICY_PROJECT_VAULT);
        }
        RequestValuesMap.put("Revision",strRevision);
        // The caller's map, now holding the final revision and policy, is passed to UIForm to
        // create the object, and the new id is returned.
        String strNewObjectId = uiForm.createObject(context, RequestValuesMap);
        return strNewObjectId;
    }
    
    public String cloneLBCObject(Context context, HashMap mapProgram) throws FrameworkException, Exception {
  	  HashMap requestValuesMap = (HashMap) mapProgram.get("RequestValuesMap");
  	  // Request values come as String arrays, and only the first element of each is used.
  	  String strType =  ((String[])(String[])requestValuesMap.get("TypeActual"))[0];
  	  String strSymMaturity = PropertyUtil.getSchemaProperty(context, "type_DocumentSheet");
  	  // Only the exact generic document type and the document-sheet type skip the license check
  	  // here, while createLBCObject tests kind-of for generic documents.
  	  if ((!UIUtil.isNullOrEmpty(strType)) && (!strType.equals(LibraryCentralConstants.TYPE_GENERIC_DOCUMENT)) &&
  		(!strType.equals(strSymMaturity))) {
  			ComponentsUtil.checkLicenseReserved(context, LC_PRODUCT_TRIGRAM);
  		}
  	  String sObjectId = (String) mapProgram.get("objectId");
  	  String sVault = (String) mapProgram.get("Vault");
  	  String name = ((String[])(String[])requestValuesMap.get("Name"))[0];
  	  String policy = ((String[])(String[])requestValuesMap.get("Policy"))[0];
  	  DomainObject dObj = new DomainObject(sObjectId);

  	  Policy polObj = new Policy(policy);
  	  polObj.open(context);
  	  // The clone starts in the first state of the requested policy, not in the source object's
  	  // current state.
  	  String initialState =  polObj.getFirstInSequence();
  	  polObj.close(context);
  	  boolean checkInFile = dObj.isKindOf(context,CommonDocument.TYPE_DOCUMENTS);
  	  FileList fileList =  null;
  	  // The file list is read from the source before cloning. The source id goes as the method
  	  // argument and the clone inside the packed map, and copyDocumentFiles runs only if the
  	  // source had files.
  	  fileList =  dObj.getFiles(context);
  	  BusinessObject boClonedObject = dObj.cloneObject(context, name, initialState, sVault, checkInFile, false);
	  String sClonedObjectId = boClonedObject.getObjectId(context);
  	  if(fileList.size() != 0){
  		  Map programMap = new HashMap();
  		  String arg [] = {sObjectId};
  		  programMap.put("newObject", boClonedObject);
  		  JPO.invoke(context, "emxDocumentCentralObject", arg, "copyDocumentFiles", JPO.packArgs(programMap));
  	  }
  	  
  	  return sClonedObjectId;
    }
    
    public String reviseLBCObject(Context context, HashMap mapProgram) throws FrameworkException, Exception {
  	  HashMap requestValuesMap = (HashMap) mapProgram.get("RequestValuesMap");
  	  String strType =  ((String[])(String[])requestValuesMap.get("TypeActual"))[0];
  	  String strSymMaturity = PropertyUtil.getSchemaProperty(context, "type_DocumentSheet");
  	  if ((!UIUtil.isNullOrEmpty(strType)) && (!strType.equals(LibraryCentralConstants.TYPE_GENERIC_DOCUMENT)) &&
  		(!strType.equals(strSymMaturity))) {
  			ComponentsUtil.checkLicenseReserved(context, LC_PRODUCT_TRIGRAM);
  		}
  	  String sObjectId = (String) mapProgram.get("objectId");
  	  String mode = (String) mapProgram.get("mode");
  	  String reviseWithFiles = (String) mapProgram.get("reviseWithFiles");
  	  String sVault = (String) mapProgram.get("Vault");
  	  String name = ((String[])(String[])requestValuesMap.get("Name"))[0];
  	  String revObjId ="";
  	  DomainObject dObj = new DomainObject(sObjectId);
  	  Map reviseMap =   null;
  	  // Objects that are kinds of documents are revised through CommonDocument, which can carry
  	  // their files along. Any other object is revised by reviseObject with a null map.
  	  boolean checkInFile  = dObj.isKindOf(context,CommonDocument.TYPE_DOCUMENTS);
	  if(checkInFile){
  		  // Only the text "true", in any letter case, keeps file revision on. For example, "TRUE"
  		  // becomes true, while "yes" or an empty value becomes "false".
  		  reviseWithFiles = (!UIUtil.isNullOrEmpty(reviseWithFiles)) && "true".equalsIgnoreCase(reviseWithFiles) ? reviseWithFiles : "false";
  		  CommonDocument obj = (CommonDocument) DomainObject.newInstance(context,sObjectId);
  		  DomainObject revObj = obj.revise(context,Boolean.parseBoolean(reviseWithFiles));
  		  revObjId = revObj.getId();
  	  } else{
  		  DomainObject revObj = dObj.reviseObject(context, reviseMap, false);
  		  revObjId = revObj.getObjectId();
  	  }
  	  return revObjId;
    }
    /**
  	 * This used to get Physical ID of Library Central Class objects.
  	 * @param context Context context
  	 * @param strSuperOid String object id
  	 * @return String
  	 * @throws FrameworkException
  	 */
    public static String getPhysicalIdforObject(Context context, String strSuperOid) throws FrameworkException { 
    	String strPhysicalId = "";
    	DomainObject domObject = DomainObject.newInstance(context,strSuperOid);
    	// Reads the "physicalid" select of the given object. createLBCObject uses it as the
    	// revision of a new classification.
    	strPhysicalId = domObject.getInfo(context, "physicalid");
    	return strPhysicalId;
    }    
    
    /**
     * This method is used to check if the given type is of kindof givent type or not 
     * @param context
     * @param type
     * @param parentType
     * @return true if the type is kind of the parent type
     */
	public boolean isKindof(Context context, String type, String parentType) 
	throws FrameworkException {
		// A null type or parent type returns false without a query. Otherwise MQL selects
		// kindof[parent] for the type, and only the output "TRUE" in any letter case counts as a
		// match.
		if (type != null && parentType != null) {		
		    StringBuffer command = new StringBuffer("print type ");
		    command.append("$1");
		    command.append(" select ");
		    command.append("$2");
		    command.append(" dump");
		    return "TRUE".equalsIgnoreCase(MqlUtil.mqlCommand(context, command.toString(), 
		                    new String[] {type, "kindof[" + parentType +"]"}));
		}
		return false;
	}


    
	
	private static boolean allowedTypesLoaded(Context context) throws
    FrameworkException
	{
	    // Loaded means the classes cache exists and has at least one entry. The other three cached
	    // maps are not checked.
	    Map tempMap = CacheUtil.getCacheMap(context, "LBC_allowedClassesMap");
	    if (tempMap != null && tempMap.size() > 0) 
	    {
	            return true;
	    }
	    return false;
	}
    
    public static synchronized void loadImportSettings(Context context) throws
    FrameworkException
    {
        // The method is synchronized, and it returns early once the settings map is cached. That
        // map always holds three flag entries, so it counts as loaded after the first run even
        // when every flag is false.
        if (checkImportSettingsLoaded(context)) 
        {
            return;
        }
        String vaultName = EnoviaResourceBundle.getProperty(context, "eServiceLibraryCentral.Import.Vault");
        String ownerName = EnoviaResourceBundle.getProperty(context, "eServiceLibraryCentral.Import.Owner");
        String approverName = EnoviaResourceBundle.getProperty(context, "eServiceLibraryCentral.Import.Approver");

        Map importSettingsMap = new HashMap();
        importSettingsMap.put("vault", false);
        importSettingsMap.put("owner", false);
        importSettingsMap.put(ATTRIBUTE_APPROVER, false);
        String str = null;
        // Each setting starts as false. It becomes true only when its property is non-empty and
        // the MQL list command returns output for that name, and the name is then stored under
        // VaultName, OwnerName or the approver attribute name plus "Name".
        if (!UIUtil.isNullOrEmpty(vaultName)) 
        {
        	str = MqlUtil.mqlCommand(context, "list vault $1", 
                                        new String[] {vaultName});
            if (!UIUtil.isNullOrEmpty(str)) 
            {
                importSettingsMap.put("vault", true);
                importSettingsMap.put("VaultName", vaultName);
            }
        }
        if (!UIUtil.isNullOrEmpty(ownerName)) {
            str = MqlUtil.mqlCommand(context, "list user $1", 
                                            new String[] {ownerName});
            if (!UIUtil.isNullOrEmpty(str)) {
                importSettingsMap.put("owner", true);
                importSettingsMap.put("OwnerName", ownerName);
            }
        }
        if (!UIUtil.isNullOrEmpty(approverName)) {
        	str = MqlUtil.mqlCommand(context, "list user $1", 
                                            new String[] {approverName});
            if (!UIUtil.isNullOrEmpty(str)) {
                importSettingsMap.put(ATTRIBUTE_APPROVER, true);
            	importSettingsMap.put(ATTRIBUTE_APPROVER + "Name", approverName);
            }
        }
        CacheUtil.setCacheMap(context, "LBC_importSettingsMap", importSettingsMap);
    }
    
    private static boolean checkImportSettingsLoaded(Context context) 
    	throws FrameworkException
    {
        Map tempMap = CacheUtil.getCacheMap(context, "LBC_importSettingsMap");
        if (tempMap != null && tempMap.size() > 0) {
            return true;
        }
        return false;
    }
    
    public static Map getImportSettings(Context context) throws FrameworkException
    {
        // The settings load on first use and come from the cache after that.
        if (!checkImportSettingsLoaded(context)) {
            loadImportSettings(context);
        }
        return CacheUtil.getCacheMap(context, "LBC_importSettingsMap");
    }    
    
    public static String [] getVaults(Context context,String type) throws FrameworkException 
    {
        String [] strVault = new String [0];
        try 
        {
        	// The type string itself is packed, not a map, and the JPO's String array is returned.
        	// Any failure is wrapped into a FrameworkException.
        	String[] strVaultArgs = JPO.packArgs(type);
        	strVault =  (String[])JPO.invoke(context, LIBRARY_CENTRAL_COMMON_JPO, new String[]{null}, "getVaults", strVaultArgs, String[].class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    	return strVault;
    }
    
    public static boolean hasReviseAccess(Context context, String objectId) throws Exception
    {
        DomainObject domainObject = DomainObject.newInstance(context,objectId);
        String locked = domainObject.getInfo(context,"locked");
        int flags = 0;
        if(locked.equalsIgnoreCase("true")) 
        {
            flags = 0;
        }
        // The result requires both revise access in the object's access mask and a current state
        // that FrameworkUtil.getCurrentState reports as revisionable.
        boolean stateRevisionable = FrameworkUtil.getCurrentState(context, domainObject).isRevisionable();
        return (domainObject.getAccessMask(context).hasReviseAccess() && flags == 0 && stateRevisionable);
    }

	public static String getSearchWithInInclusionList(Context context, String objectType) throws Exception {

    	HashMap allowedClassesMap  = (HashMap)getAllowedClassesMap(context);
    	HashMap allowedEndItemsMap = (HashMap)getAllowedEndItemsMap(context);
    	// The real type name passed in is turned into its symbolic name for the lookups. Getting
    	// the two maps also loads the cache if it is empty.
    	String objectTypeSymName = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
    	String inclusionListStr = "";
    	String classId = "";
	
    	StringBuffer endItems = new StringBuffer();
    	Vector sorted = new Vector();
        	String classStr = "";      
    	// A class type with its own end-item entry returns that list directly. Other types go
    	// through their allowed classes below.
    	if (allowedEndItemsMap.containsKey(objectTypeSymName)) 
    	{
    		inclusionListStr = (String)allowedEndItemsMap.get(objectTypeSymName);
    		inclusionListStr = inclusionListStr.trim();
    	}
    	else 
    	{
    		classStr = (String)allowedClassesMap.get(objectTypeSymName);
    		classStr = classStr.trim();
    	
    		// A single allowed class, with no comma in its list, gives that class's end-item list
    		// as is.
    		if (classStr != null && classStr.indexOf(",") == -1) 
    		{
    			classId = classStr;
    			inclusionListStr = (String)allowedEndItemsMap.get(classId);
    			inclusionListStr = inclusionListStr.trim();
    		}
    		else 
    		{
    			// With several classes, their end items are merged in the order first seen, with
    			// no repeats. For example, classes "type_A,type_B" with end items "type_P,type_Q"
    			// and "type_Q" give "type_P,type_Q,", and the trailing comma is stripped below.
    			StringTokenizer st = new StringTokenizer(classStr, ",");
    			while (st.hasMoreTokens()) 
    			{
    				classId = ((String)st.nextToken()).trim();
    				String classIdEndItems  = (String)allowedEndItemsMap.get(classId);
    				classIdEndItems = classIdEndItems.trim();
    				if (classIdEndItems != null && classIdEndItems.indexOf(",") == -1) 
    				{
    					if (!sorted.contains(classIdEndItems)) 
    					{
    						endItems.append(classIdEndItems);
    						endItems.append(",");
    						sorted.addElement(classIdEndItems);
    					}
    				}
    				else 
    					{
    						StringTokenizer stable = new StringTokenizer(classIdEndItems, ",");
    						while (stable.hasMoreTokens()) 
    						{
    							String temp = ((String)stable.nextToken()).trim();
    							if (!sorted.contains(temp)) 
    							{
    								endItems.append(temp);
    								endItems.append(",");
    								sorted.addElement(temp);
    							}
    						}
    					}
    			}
    			inclusionListStr = endItems.toString();
    		}
    	}   
    	// remove the trailing delimiter
    	if (inclusionListStr.endsWith(","))
		{
    		// Removes the one trailing comma left by the merge loop, so the result is a plain
    		// comma-separated list of symbolic names.
    		inclusionListStr = inclusionListStr.substring(0, inclusionListStr.length()-1);
		}
		return inclusionListStr;

	}
    
}
