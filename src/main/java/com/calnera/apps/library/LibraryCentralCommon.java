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
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIForm;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.ClientTask;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This is the common central object JPO	for	Librarian
 **/
public abstract class LibraryCentralCommon extends DomainObject implements Subscribable, LibraryCentralConstants {
	
	   public static final String LIBRARY_CENTRAL_COMMON_JPO		   = "emxLibraryCentralCommon";
	/**
	 * Constructor - Creates an instance of the LibraryCentralCommon JPO.
	 * @throws Exception 
	 */
	public LibraryCentralCommon() throws Exception {}

	/**
	 * Constructor - Creates an instance of the LibraryCentralCommon JPO and sets the object Id
	 * @param busObject a BusinessObject.
	 * @throws Exception
	 */
	public LibraryCentralCommon(BusinessObject busObject) throws Exception
	{
		super(busObject);

	}
	/**
	 * Constructor - Creates an instance of the LibraryCentralCommon JPO and sets the object Id
	 * @param id a string representing an OID.
	 * @throws Exception
	 */
	public LibraryCentralCommon(String id) throws Exception
	{
		super(id);
	}
	/**
	 * Constructor - Creates an instance of the LibraryCentralCommon JPO and sets the object Id
	 * @param decoratedID a DecoratedOid object.
	 * @throws Exception
	 */
	public LibraryCentralCommon(DecoratedOid decoratedID) throws Exception
	{
		super(decoratedID.getOID());
	}

	/**
	 * Subclasses override this to route create, modify, promote and demote to another JPO.
	 * removeObjects, deleteObjects, addSubclass and the static helpers name the JPO directly and
	 * are not rerouted.
	 */
	public String getJpoClassName() {
		return LIBRARY_CENTRAL_COMMON_JPO;
	}


	/**
	 * This method instantiates a SubscriptionManager object for this instance.
	 * Used to get a list of available events and/or manage event subscriptions.
	 * @return SubscriptionManager a SubscriptionManager object.
	 */

	public SubscriptionManager getSubscriptionManager(){

		return new SubscriptionManager(this);
	}

	/**
	 * This method returns a list of events available for subscription
	 * on a Library Central base object (or its sub-types).
	 * @return StringList containing standard events where subscriptions can be made.
	 */

	public StringList getSubscribableEvents() {
		// No events are offered, so a SubscriptionManager on these objects has nothing to
		// subscribe to.
		return new StringList();
	}

	public StringList getSubscribableEvents(Context context) throws FrameworkException {
		return new StringList();
	}

	public String getInterfaceName(Context context) throws FrameworkException 
	{
		return getAttributeValue(context, LibraryCentralConstants.ATTRIBUTE_MXSYS_INTERFACE);
	}

	/**
	 * This method is used to Create Library Central Run-Time Objects
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param type - Defines Type of Object to Create
	 * @param id - The name of the object to be created
	 * @param revision - Revision to be assigned to the Object to be Created
	 * @param policy - type of policy assigned to the Object to be created
	 * @param vault - Vault where the object needs to be created
	 * @param attributes - specified list of attributes on Object
	 * @param specs - web page title, table, column and help properties 
	 * are placed in specs as name-value pairs
	 *  
	 * @return id - The id of the created object
	 * @throws FrameworkException
	 **/

	public String create(Context context,String type,String id,String revision,String policy,String vault,Map attributes,Map specs)throws FrameworkException ,MatrixException
	{
		//for LC Product
		ComponentsUtil.checkLicenseReserved(context, LibraryCentralConstants.LC_PRODUCT_TRIGRAM);
		// The license is checked before anything else, so an unlicensed user fails before any
		// arguments are built.
		String sNewOID = "";
		try {
			// The caller's specs map is changed: ContainingRelationship is always set to the
			// subclass relationship.
			specs.put("ContainingRelationship", LibraryCentralConstants.RELATIONSHIP_SUBCLASS);
			HashMap<String, Object> argsMap = new HashMap<String, Object>();
			// Read from the attributes and also passed on its own; it is null when absent.
			String classificationUsage = (String)attributes.get("classificationUsage");
			argsMap.put("Type", type);
			argsMap.put("Name", id);
			argsMap.put("Revision", revision);
			argsMap.put("Policy", policy);
			argsMap.put("Vault", vault);
			argsMap.put("AttributeMap", attributes);
			argsMap.put("SpecificationMap", specs);
			argsMap.put("classificationUsage", classificationUsage);


			String emxLibraryCentralCommonProgram = getJpoClassName();
			String methodName = "createObject";
			String[] args = JPO.packArgs(argsMap);	

			// A one-element empty argument serves as the object id, because createObject is not
			// run on an existing object.
			String[] methodargs = {""};
			sNewOID = (String) JPO.invoke(context, emxLibraryCentralCommonProgram, methodargs, methodName, args, String.class);

		}
		catch(Exception ex) {
			throw new FrameworkException(ex);
		} 
		return sNewOID;
	}

	/**
	 * This method is used to modify Library Central Run-Time Objects
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param type - Defines Type of Object to Create
	 * @param id - The name of the object
	 * @param revision - Revision to be assigned to the Object to be Created
	 * @param policy - type of policy assigned to the Object to be created
	 * @param vault - Vault where the object needs to be created
	 * @param attributes - specified list of attributes on Object
	 *  
	 * @return boolean true if modify was successful
	 * @throws FrameworkException
	 **/
	public boolean modify(Context context,String type,String id,String revision,String policy,String vault,Map attributes)throws FrameworkException 
	{
		int status=0;
		
		try 
		{
			HashMap<String, Object> argsMap = new HashMap<String, Object>();
			argsMap.put("Type", type);
			argsMap.put("Name", id);
			argsMap.put("Revision", revision);
			argsMap.put("Policy", policy);
			argsMap.put("Vault", vault);
			argsMap.put("AttributeMap", attributes);
			
			String args[] = JPO.packArgs(argsMap);
			// The JPO is built on this object's id, so modifyObject acts on this instance.
			String IDoc[] = new String[] {getId()}; //prepare Object Id for invocation
 
			JPO.invoke(context, getJpoClassName(), IDoc, "modifyObject", args, String.class);

		}
		catch(Exception ex) 
		{
			throw new FrameworkException(ex);
		} 
		// Always true on return; any failure comes as a FrameworkException instead.
		return true;
	} 

	/**
	 * This method is used to Promote Library Central Run-Time Objects
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param programMap - notification details (NotifyUsers, NotifyMsg)
	 *  
	 * @return void
	 * @throws FrameworkException
	 **/
	public void promote(Context context, HashMap programMap) throws FrameworkException
	{
		try {
			// Get the object id.
			String strObjectId = this.getInfo(context, "id");
			String strObjects [] = new String[] {strObjectId};
			// The caller's map is changed: objectId, notifyList and message are added. notifyList
			// and message are null when NotifyUsers or NotifyMsg is absent.
			programMap.put("objectId",strObjectId);
			programMap.put("notifyList",programMap.get("NotifyUsers"));
			programMap.put("message",programMap.get("NotifyMsg"));
			String packedProgramMap[] = JPO.packArgs(programMap);
			JPO.invoke(context, getJpoClassName(), strObjects, "promote", packedProgramMap); 
		}catch(Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * This method is used to Demote Library Central Run-Time Objects
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param programMap - notification details (NotifyUsers, NotifyMsg)
	 * 
	 * @return void
	 * @throws FrameworkException
	 **/
	public void demote(Context context, HashMap programMap) throws FrameworkException
	{
		try {
			String strObjectId = this.getInfo(context, "id");
			String strObjects [] = new String[] {strObjectId};
			// The caller's map is changed the same way as in promote.
			programMap.put("objectId",strObjectId);
			programMap.put("notifyList",programMap.get("NotifyUsers"));
			programMap.put("message",programMap.get("NotifyMsg"));
			String packedProgramMap[] = JPO.packArgs(programMap);
			JPO.invoke(context, getJpoClassName(), strObjects, "demote", packedProgramMap); 
		}catch(Exception e) {
			throw new FrameworkException(e);
		}

	}

	/**
	 * This method is used to disconnect Library Central Run-Time Objects that are
	 * Classified with some sublass in LC
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param objectIds - The object ids of the classified items
	 * @param classId - The object id of the class
	 *  
	 * @return map indicating the status of classified items removal, it contains
	 * failedCount, failedIds and blError
	 * @throws Exception, FrameworkException
	 **/
	public Map removeClassifiedItems(Context context, String[] objectIds, String classId) throws Exception
	{
		HashMap requiredMap = new HashMap();
		List failedIds = new ArrayList();
		int failedCount = 0;
		StringBuilder bLMsg = new StringBuilder();
		try{
			DomainObject classObject = new DomainObject(classId);
			String usage = classObject.getAttributeValue(context,LibraryCentralConstants.ATTRIBUTE_ClassUsage) ;
			// The relationship to remove depends on the class's usage attribute, so the same call
			// works for every classification usage.
			RelationshipType relType = new RelationshipType(ClassificationUtils.getRelationshipFromUsage(usage));

			DomainObject objectIdObj;
			String objectId;
			StringBuilder bLError = new StringBuilder();
			for(String str : objectIds)
			{

				try {
					objectId = str;
					objectIdObj = new DomainObject(objectId);
					// Cleared for each object so one object's rule error does not carry into the
					// next.
					bLError.setLength(0);
					if(!Classification.validateObjectMaturityBR(context, objectId, 0, classId, bLError))
					{
						failedCount++;
						failedIds.add(objectId);
						// keep only the first business rule error message
						if(bLMsg.toString().equalsIgnoreCase(""))
						{
							bLMsg.append(bLError);
						}
					}
					else
					{
						classObject.disconnect(context,relType, true, objectIdObj);
					}
					
				}
				catch (MatrixException me)
				{
					failedCount++;
					failedIds.add(str);
				}
			}
		}catch (Exception e) {
			throw new FrameworkException(e);
		}
		// failedCount is 0, failedIds is empty and blError is "" when every object was
		// disconnected.
		requiredMap.put("failedCount", failedCount);
		requiredMap.put("failedIds", failedIds);
		requiredMap.put("blError", bLMsg.toString());


		return requiredMap;



	}    

	/**
	 * This method is used to remove the sub classes/ classified items associated with a parent class
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param objectIds - the object ids of the objects to be disconnected
	 * @param strRelName - The relationship name of the sub class/classified item with the parent class
	 * @param objectId - The ID of the parent class
	 * @param strColumnName - passed as searchType
	 *  
	 * @return String sLink, the result of the removeObjects program
	 * @throws Exception
	 **/

	public String removeObjects(Context context, String[] objectIds,String strRelName, String objectId,String strColumnName) throws Exception 
	{
		String sLink="";
		int index=0;
		HashMap<String, Object> objMap = new HashMap<String, Object>();
		HashMap<String, Object> argsMap =  new HashMap<String, Object>();

		try
		{
			int arrLength=objectIds.length;
			for (int i=0;i<arrLength;i++)
			{
				// Keys are indexed by position, for example "childIds[0]", "childIds[1]", for two
				// ids.
				objMap.put("childIds" + "[" +i+"]" , objectIds[i]);  
			}

			argsMap.put("childIds", objMap);
			argsMap.put("relationship", strRelName);
			argsMap.put("parentId", objectId);
			argsMap.put("searchType", strColumnName);

			String methodargs[] = JPO.packArgs(argsMap);
			String CCDocument	= LibraryCentralCommon.LIBRARY_CENTRAL_COMMON_JPO;
			String [] methodargs2= {""};
			sLink = (String) JPO.invoke(context, CCDocument, methodargs2, "removeObjects", methodargs, String.class);
		}

		catch(Exception ex) 
		{
			// report a business rule error message from the client tasks, if any
			ClientTaskList taskList = (ClientTaskList)context.getClientTasks();
			Iterator itr = taskList.iterator();
			ClientTask task;
			String taskData = null;
			String strMessage = null;
			while (itr.hasNext()) 
			{
				task = (ClientTask)itr.next();
				taskData = task.getTaskData();
				if(UIUtil.isNotNullAndNotEmpty(taskData)){
					String taskData1[] = taskData.split("#FSMP#");
					JSONObject statusJson = new JSONObject(taskData1[1]);
					JSONObject dataJson = statusJson.getJSONObject("data");
					// Prefixed with "BL_ERROR :" so callers can tell a business-rule message from
					// other failures.
					strMessage = "BL_ERROR"+" :"+ dataJson.getString("message"); 
				}
			}
			if(UIUtil.isNotNullAndNotEmpty(strMessage)){
				throw new Exception(strMessage);
			}else{
				throw new Exception(ex);
			}
		} 
		return sLink;
	}
	/**
	 * This method is used to add sub class to the Parent class of same Policy
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param objects - the object ids of the classes to be connected to the parent class
	 *  
	 * @return void
	 * @throws FrameworkException
	 **/
	public void addSubclass(Context context, String[] objects) throws FrameworkException 
	{

		try {
			String strParentId = this.getInfo(context, "id");
			String strRelationship = LibraryCentralConstants.RELATIONSHIP_SUBCLASS;
			Map paramMap = new HashMap();

			paramMap.put("objectId", strParentId);
			paramMap.put("relationship", strRelationship);
			paramMap.put("childIds", objects);
			String[] methodargs1 = JPO.packArgs(paramMap);
			// The null element means addChildren is invoked without an object id; the parent
			// travels in objectId.
			JPO.invoke(context, "emxLibraryCentralCommon", new String[]{null}, "addChildren", methodargs1);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}		
	}

	/**
	 * This method is used to delete this Library Central object
	 * 
	 * @param context - Context object which contains user defined login information
	 *  
	 * @return String the result of the deleteLCObjects program
	 * @throws Exception
	 **/

	public String deleteObjects(Context context)throws Exception 
	{
		String objectId = this.getObjectId();

		String sLink="";
		HashMap<String, Object> argsMap = new HashMap<String, Object>();

		try 
		{
			argsMap.put("id", objectId);
			String [] methodargs = JPO.packArgs(argsMap);
			String LCOBJJPO	= LibraryCentralCommon.LIBRARY_CENTRAL_COMMON_JPO;
			String [] methodargs2= {""};
			sLink = (String) JPO.invoke(context, LCOBJJPO, methodargs2, "deleteLCObjects", methodargs, String.class);

		}
		catch(Exception ex) 
		{
			throw ex;
		}
		return sLink;

	}


	/**
	 * This method is used Get the name Name (type name revision) of the selected object
	 * 
	 * @param context - Context object which contains user defined login information
	 *  
	 * @return String objname
	 * @throws Exception
	 **/

	public String getObjectTNR(Context context) throws Exception
	{
		StringBuffer objname = new StringBuffer();    	
		StringList slReturn = new StringList();
		slReturn.add("type");
		slReturn.add("name");
		slReturn.add("revision");
		try
		{
			Map mpReturn=this.getInfo(context,slReturn);	
			String strName = (String)mpReturn.get("name");
			String strType = (String)mpReturn.get("type");
			String strRev = (String)mpReturn.get("revision");
			// Format "TYPE  NAME/REV", with two spaces between type and name.
			objname.append(strType);
			objname.append("  "+strName);
			objname.append("/"+strRev);
			
		}
		catch(Exception ex)
		{
			throw ex;
		}
		return objname.toString();
	}

	/**
	 * This method is used get the classified item for a class/library
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param paramMap
	 *  
	 * @return MapList objList
	 * @throws FrameworkException
	 **/

	public static MapList getClassifiedItems(Context context,Map paramMap) throws FrameworkException
	{
		MapList objList = new MapList();
		{
			try {
				HashMap<String, Object> argsMap = new HashMap<String, Object>();
				argsMap.put("paramMap",paramMap);
				String args[] = JPO.packArgs(argsMap);
				String [] arg2 = {null};
				objList = (MapList) JPO.invoke(context, LibraryCentralCommon.LIBRARY_CENTRAL_COMMON_JPO, arg2 , "getClassifiedItems", args, MapList.class);

			}catch(Exception e) {
				throw new FrameworkException(e);
			}
		}

		return objList;
	}

	/**
	 * This method is used get the combined list of all the policy states for a type.
	 * Used in the edit page of a class
	 *
	 * @param context - Context object which contains user defined login information
	 * @param strPolicyName - the type name
	 *
	 * @return Hashtable allStatesHash
	 * @throws FrameworkException
	 **/


	public static Hashtable getAllPolicyStatesForType(Context context, String strPolicyName) throws Exception
	{
		HashMap<String, Object> argsMap = new HashMap<String, Object>();
		Hashtable allStatesHash = new Hashtable();
		try
		{
			String[] methodargs2= {""};
			argsMap.put("type", strPolicyName);
			allStatesHash = (Hashtable) JPO.invoke(context,"emxLibraryCentralCommon",methodargs2,"getAllPolicyStatesForType",JPO.packArgs(argsMap), Hashtable.class);

		}catch (Exception e) 
		{
			throw new FrameworkException(e);
		} 

		return allStatesHash;

	}

	/**
	 * This method is used get the Parent Type of a Document Type
	 * 
	 * @param context - Context object which contains user defined login information
	 * @param strType - the document type whose parent type needs to be got 
	 * @param vault - the name of the vault
	 *  
	 * @return parentTypeName
	 * @throws FrameworkException
	 **/
	public static String getParentType(Context context, String strType, Vault vault) throws Exception {
		String parentTypeName   = strType;
		String typeName         = strType;
		boolean isTypeAbstract  = false;

		if (typeName != null && typeName.length() > 0) {
			// Climbs the parent chain and stops when the next parent is abstract or there is none.
			// Example: A, parent B, parent C abstract, returns B. A null or empty type is returned
			// unchanged.
			while (!"".equals(typeName) && !isTypeAbstract) {
				parentTypeName  = typeName;
				BusinessType businessType = new BusinessType(typeName, vault);
				businessType.open(context);
				typeName = businessType.getParent(context);
				if (typeName.length() > 0) {
					BusinessType parentBusinessType = new BusinessType(typeName, vault);
					isTypeAbstract = parentBusinessType.isAbstract(context);
				}
				businessType.close(context);
			}
		}
		return parentTypeName;
	}

	/**
	 * utility method to convert collection of strings into a single string
	 * where each string element is separated by a given delimeter
	 *
	 * @param col Collection of strings
	 * @param delimeter Character used to seperate the elements in string
	 * @return Single string containing elements of collection separated by given delimeter
	 */
	private static String convertToString(Collection col, char delimeter) {
		// Sized at about 8 characters per element. Example: ["a","b"] with ',' gives "a,b"; an
		// empty collection gives "".
		StringBuffer sb = new StringBuffer(col.size() * 8);
		for (Object object : col) {
			sb.append(object).append(delimeter);
		}
		int sbSize = sb.length();
		if (sbSize > 0) {
			sb.deleteCharAt(sbSize -1);
		}
		return sb.toString();
	}

	/**
	 * returns symbolic name of a given type
	 * @param context Context
	 * @param typeName Actual name of the Type whose symbolic name is sought
	 * @return symbolic name of a given type
	 * @throws Exception Standard Exception                           
	 */
	private static String getSymbolicName(Context context, String typeName) throws Exception {
		// Tries the alias lookup with true first, then with false if that gives nothing. The
		// result may still be null or empty.
		String symbName = FrameworkUtil.getAliasForAdmin(context, "type", typeName, true);
		if (symbName == null || "".equals(symbName)) {
			symbName = FrameworkUtil.getAliasForAdmin(context, "type", typeName, false);
		}
		if (symbName != null && "".equals(symbName)) {
		}
		return symbName;
	}

	/**
	 * get all derivative types for a given type
	 * @param context Context
	 * @param typeName Actual name of the Type whose derivative types are sought
	 * @param includeParentType whether the given type itself is added to the set
	 * @return set of symbolic names of the derivative types
	 * @throws Exception Standard Exception
	 */
	public static Set getDerivativesSymbolicNames(Context context, String typeName, boolean includeParentType) throws Exception {
		try {
			Set derivativeTypeSet = new HashSet(); // Set of derivative types for all the immediate children
			if (!typeName.isEmpty() && typeName != null) {
				StringList derivativeTypeList =
					FrameworkUtil.split(MqlUtil.mqlCommand(context, "print type $1 select derivative dump $2", new String[] {typeName, ","}), ",");
	
				if (includeParentType) {
					String parentTypeSymbName = getSymbolicName(context, typeName);
					if (parentTypeSymbName != null && !"".equals(parentTypeSymbName)) {
						derivativeTypeSet.add(parentTypeSymbName);
					}
				}
	
				for (Iterator it = derivativeTypeList.iterator(); it.hasNext();) {
					String key = (String) it.next();
					String symbName = getSymbolicName(context, key);
					if (symbName != null && !"".equals(symbName)) {
						derivativeTypeSet.add(symbName);
					}
				}
			}
			return derivativeTypeSet;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * returns actual types for the relationship, by using business type object
	 * @param context Context
	 * @param relSymbName Name of the relationship
	 * @param fromSide If true from side types, else to side types are returned
	 * @return map contains symbolic names as keys and corresponding type objects as values
	 * @throws Exception Standard Exception
	 */
	public static Map getTypesFromRelation(Context context, String relSymbName, boolean fromSide) throws Exception {
		Map symbTypesMap = new HashMap();
		RelationshipType rel = new RelationshipType(relSymbName);
		rel.open(context);
		for (Iterator it = (fromSide ? rel.getFromTypes(context, false) : rel.getToTypes(context, false)).iterator(); it.hasNext();) {
			BusinessType bt = (BusinessType)it.next();
			// Abstract types are dropped, except on the to side of a relationship named
			// "Classified Item". Keys are symbolic names; a type without an alias is left out.
			if ((!fromSide && relSymbName.equals("Classified Item"))
				|| !bt.isAbstract(context)) {
				String symbName = getSymbolicName(context, bt.getName());
				if (symbName != null && !"".equals(symbName)) {
					symbTypesMap.put(symbName, bt);
				}
			}
		}
		return symbTypesMap;
	}

	/**
	 * filters out derivative types from type set and returns set of parent types
	 * @param context Context
	 * @param parentTypeSet 
	 * @return comma ',' seperated symbolic names of top most parent types
	 * @throws Exception Standard Exception
	 */
	private static String filterToParentTypes(Context context, Set parentTypeSet) throws Exception {
		String parentTypes = "";
		if (!parentTypeSet.isEmpty()) {
			// Works on a copy so removing entries does not disturb the iteration. Every type that
			// derives from another type in the set is removed, leaving the top-most ones. Example:
			// {type_A, type_B} where B derives from A gives "type_A". A type does not remove
			// itself, because includeParentType is false.
			Set set = new HashSet(parentTypeSet);
			for (Iterator it = parentTypeSet.iterator(); it.hasNext();) {
				String symbName = (String)it.next();
				set.removeAll(getDerivativesSymbolicNames(context, PropertyUtil.getSchemaProperty(context, symbName), false));
			}

			ArrayList list = new ArrayList(set);
			Collections.sort(list);
			parentTypes = convertToString(list, ',');
		}
		return parentTypes;
	}

	/**
	 * returns raw allowed types from relationship using the property files
	 * @param context Context
	 * @param relSymbName Name of the relationship whose allowed types to be returned
	 * @param parentTypesMap Map contains type symbolic names as keys and comma separated symbolic names of its allowed parents as values
	 * @return map contains type symbolic names as keys and comma separated symbolic names of its allowed types as values
	 * @throws Exception Standard Exception
	 */
	private static HashMap<String, String> getAllowedItems(Context context, String relSymbName, Map parentTypesMap) throws Exception {
		HashMap<String, String> allowedItemsMap = new HashMap<String, String>();
		Map fromTypesMap = getTypesFromRelation(context, relSymbName, true);
		Map toTypesMap = getTypesFromRelation(context, relSymbName, false);
		Set typeSet = fromTypesMap.keySet();
//		Allowed types are read from the emxLibraryCentral resource bundle.
//      Key formats - emxLibraryCentral.AllowedClasses.<type>, emxLibraryCentral.AllowedEndItems.<type>
		String resourceBundle = "emxLibraryCentral";
		for (Iterator it1 = typeSet.iterator(); it1.hasNext();) {
			int flag = 1;
			StringList tempAllowedTypeList = new StringList();
			StringList allowedItemsList = new StringList();
			String verifyParentsFor = (String)it1.next();             //load parents to verify for their allowed types
			String parentType = verifyParentsFor;
			// Each pass either settles the allowed types for verifyParentsFor and leaves the loop,
			// or moves parentType one level up. The property key is always built from
			// verifyParentsFor, which stays fixed. The climb ends once the first parent of
			// parentType is Classification or Libraries.
			while (flag == 1) {
				try {
					// get allowed types from file, include it and end this loop
					if (LibraryCentralConstants.RELATIONSHIP_SUBCLASS.equals (relSymbName)
					 && toTypesMap.containsKey(verifyParentsFor)) {
						// Extending Library/Class Can Only Contain Sub Classes of the same type as itself.
						// I.e Content Class has only Content Class as valid sub class.
						flag++;
						tempAllowedTypeList.add(verifyParentsFor);
						StringList tempParentTypeList = new StringList();
						tempParentTypeList.add(verifyParentsFor); // add self as allowed type which implicitly means that type has the same type subclass
						BusinessType bt = (BusinessType) toTypesMap.get(verifyParentsFor);
						for (Iterator iter = bt.getParents(context).iterator(); iter.hasNext();) {
							String t = (String) iter.next();
							//Avoid type Classification
							if (!t.equals("Classification")) {
								tempParentTypeList.add(getSymbolicName(context, t));
							}
						}
						if (parentTypesMap.containsKey(verifyParentsFor)) {
							// Merges with the parents already recorded for this type; duplicates
							// are not removed here.
							StringList temp = new StringList(((String)parentTypesMap.get(verifyParentsFor)).split(","));
							temp.addAll(tempParentTypeList);
							parentTypesMap.put(verifyParentsFor, convertToString(temp, ','));
						} else {
							parentTypesMap.put(verifyParentsFor, convertToString(tempParentTypeList, ','));
						}
					} else { // get allowed types from properties file
					
						String className = LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM.equals(relSymbName) ? 
							"emxLibraryCentral.AllowedEndItems." + verifyParentsFor : "emxLibraryCentral.AllowedClasses." + verifyParentsFor;
						String allowedTypes = EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), className);
						// A null or empty value counts as no entry, and so does any value that
						// contains the bundle name. In that case the type hierarchy decides the
						// allowed types.
						if (null == allowedTypes || allowedTypes.isEmpty() || allowedTypes.contains(resourceBundle)) {
							BusinessType bt1 = (BusinessType) fromTypesMap.get(parentType);
							if (((String)bt1.getParents(context).get(0)).equals(LibraryCentralConstants.TYPE_CLASSIFICATION)
									 ||((String)bt1.getParents(context).get(0)).equals(LibraryCentralConstants.TYPE_LIBRARIES)) {
								// no key defined up to the top level type: all to-side types are allowed
								flag++;
								Iterator sitr = toTypesMap.keySet().iterator();
								while (sitr.hasNext()) {
									String toTypesMapText = (String) sitr.next();
									tempAllowedTypeList.add(toTypesMapText);
									if (parentTypesMap.containsKey(toTypesMapText)) {
										StringList temp = new StringList(((String)parentTypesMap.get(toTypesMapText)).split(","));
										if (!temp.contains(verifyParentsFor)) {
											temp.add(verifyParentsFor);
											parentTypesMap.put(toTypesMapText, convertToString(temp, ','));
										} // else parent types already contains verifyParentsFor
									} else {
										parentTypesMap.put(toTypesMapText, verifyParentsFor);
									}
								}
								break;
							} else {
								//get parent and run again
								parentType = UICache.getSymbolicName(context, (String)bt1.getParents(context).get(0), "type");
							}
						} else { // found allowed types
							flag++;
							StringTokenizer ttokens = new StringTokenizer(allowedTypes, ",");
							while(ttokens.hasMoreTokens()) {
								String tType = ttokens.nextToken();
								// check wether the parsed type is available as a relationship-to type & parsed type doesn't exist in allowed type list
								if (toTypesMap.containsKey(tType)
								 && !tempAllowedTypeList.contains(tType)) {
									tempAllowedTypeList.add(tType);

									// keep track of all parents of the allowed-to-type
									Set derivativeTypes = getDerivativesSymbolicNames(context , PropertyUtil.getSchemaProperty(context, tType), true);
									for (Iterator it = derivativeTypes.iterator(); it.hasNext();) {
										String dSymName = (String)it.next();
										if (parentTypesMap.containsKey(dSymName)) {
											StringList temp = new StringList(((String)parentTypesMap.get(dSymName)).split(","));
											if (!temp.contains(verifyParentsFor)) {
												temp.add(verifyParentsFor);
												parentTypesMap.put(dSymName, convertToString(temp, ','));
											}
										} else {
											parentTypesMap.put(dSymName, verifyParentsFor);
										}
									}
								}
							}
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			} // end of while
			// Keeps only the top-most types, so each entry is a short sorted list that stands for
			// its derivatives too.
			allowedItemsMap.put(verifyParentsFor, filterToParentTypes(context, new HashSet(tempAllowedTypeList)));
		}// end of for
		return allowedItemsMap;
	}

	/**
	 * loads and caches allowed type relationships (i.e. sub class & end items)
	 * @param context Context
	 * @throws Exception Standard Exception
	 */
	public static synchronized void loadAllowedTypes(Context context)throws Exception {
		// Synchronized, and the loaded check is repeated inside, so concurrent first callers build
		// the cache only once. A build that yields an empty classes map leaves allowedTypesLoaded
		// false, so every later getter rebuilds.
		if (!allowedTypesLoaded(context)) {
			try {
				// The schema reads run under the pushed context. popContext in finally restores
				// the caller's context whether the build succeeds or fails.
				ContextUtil.pushContext(context);
				HashMap allowedClassesMap;
				HashMap allowedEndItemsMap;
				HashMap allowedParentsMap;
				allowedClassesMap = new HashMap();
				allowedEndItemsMap = new HashMap();
				allowedParentsMap = new HashMap();

				Map allowedClassesTemp = getAllowedItems(context, LibraryCentralConstants.RELATIONSHIP_SUBCLASS, allowedParentsMap);
				Map allowedEndItemsTemp = getAllowedItems(context, LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM, allowedParentsMap);
				Map allowedSubclassesTemp = new HashMap();
				allowedSubclassesTemp.putAll(allowedEndItemsTemp);
				// for each parent get its allowed types
				for (Iterator it = allowedClassesTemp.keySet().iterator(); it.hasNext();) {
					String pt = (String)it.next();
					String tempChildTypes = (String)allowedClassesTemp.get(pt);
					Set childTypes = new HashSet();
					// for each allowed child type get its allowed types & add all of them
					for (Iterator it1 = FrameworkUtil.split(tempChildTypes, ",").iterator(); it1.hasNext();) {
						String stype = (String)it1.next();
						String sct = (String)allowedEndItemsTemp.get(stype);
						childTypes.addAll(FrameworkUtil.split(sct, ","));
					}
					ArrayList temp = new ArrayList (childTypes);
					Collections.sort(temp);
					allowedSubclassesTemp.put(pt, convertToString(temp, ','));
				}
				// Copies are cached, so the working maps are not shared with the cache.
				CacheUtil.setCacheMap(context, "LBC_allowedClassesMap", new HashMap(allowedClassesTemp));
				CacheUtil.setCacheMap(context, "LBC_allowedEndItemsMap", new HashMap(allowedEndItemsTemp));
				CacheUtil.setCacheMap(context, "LBC_allowedParentsMap", new HashMap(allowedParentsMap));
				CacheUtil.setCacheMap(context, "LBC_allEndItems", new HashMap(allowedSubclassesTemp));
				// clean up
				allowedClassesMap = null;
				allowedClassesTemp = null;
				allowedEndItemsMap = null;
				allowedEndItemsTemp = null;
				allowedParentsMap = null;
				allowedSubclassesTemp = null;
			}
			catch (Exception e) {
				// The localized message is looked up by language only. The cause's message is
				// appended after a newline; the cause itself is not attached.
				StringBuffer sb = new StringBuffer(EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource",
						new Locale(context.getLocale().getLanguage()), "emxLibraryCentral.LoadAllowedTypes.Error"));
				sb.append("\n").append(e.getMessage());
				throw new Exception(sb.toString());
			}
			finally {
				ContextUtil.popContext(context);
			}
		}
	}

	/**
	 * returns all policies for a given type
	 * @param context Context
	 * @param typeName Type for which policies are required
	 * @return map contains the lists of policy display names and policy names, sorted by display name,
	 * and the default policy name for the given type; null if the type has no policies
	 * @throws Exception Standard exception
	 */
	public static Map getPolicies(Context context, String typeName) throws Exception {
		Map defPol = mxType.getDefaultPolicy(context, typeName, false);
		String defaultPolicy = (String) defPol.get("name");
		MapList policyList = mxType.getPolicies(context, typeName, true);
		// A type with no policies returns null, not an empty map.
		if (policyList.size() == 0) {
			return null;
		}
		String fPolicy = (String) ((Map) policyList.get(0)).get("name");
		String language = context.getLocale().getLanguage();
		MapList sortedList = new MapList();
//		populate the display name the admin objects
		Map tempMap = null;
		for (Iterator tItr = policyList.iterator(); tItr.hasNext();) {
			tempMap = (Map) tItr.next();
			tempMap.put("displayName", UINavigatorUtil.getAdminI18NString("Policy", (String) tempMap.get("name"), language));
			sortedList.add(tempMap);
		}
		// Sorted case-insensitively by display name; "names" and "values" stay index-aligned.
		Collections.sort (sortedList, new Comparator() {
			public int compare(Object o1, Object o2) {
				String propertyName1 = (String) ((Map)o1).get("displayName");
				String propertyName2 = (String) ((Map)o2).get("displayName");
				return propertyName1.compareToIgnoreCase(propertyName2);
			}
		});
		Map policyMap = new LinkedHashMap();
		StringList displayList = new StringList(policyMap.size());
		StringList rangeValueList = new StringList(policyMap.size());
		for (Iterator tItr1 = sortedList.iterator(); tItr1.hasNext();) {
			tempMap = (Map) tItr1.next();
			displayList.add((String) tempMap.get("displayName"));
			rangeValueList.add((String) tempMap.get("name"));
		}
		policyMap.put("names", displayList);
		policyMap.put("values", rangeValueList);
		// defaultPolicy is a policy name, but it is checked against display names. It is kept only
		// when a display name equals it; otherwise the first policy as returned by mxType is the
		// default.
		if (displayList.contains(defaultPolicy)) {
			policyMap.put("default", defaultPolicy);
		} else {
			policyMap.put("default", fPolicy);
		}
		return policyMap;
	}

	/**
	 * checks whether the given type is of type Classification
	 * @param context Context
	 * @param type Actual name of type to be composed
	 * @return true if the given type is of type Classification, false otherwise
	 * @throws Exception Standard exception
	 */
	public static boolean isClassificationType(Context context, String type) throws Exception {
		return mxType.isOfParentType(context, type, LibraryCentralConstants.TYPE_CLASSIFICATION);
	}

	/**
	 * checks whether the given type is of type Document Classification
	 * @param context	the ENOVIA <code>Context</code> object
	 * @param type	String contains the type name
	 * @return boolean
	 * @throws Exception If the operation fails
	 */
	private static boolean isDocumentClassificationType(Context context, String type) throws Exception {
		return mxType.isOfParentType(context, type, PropertyUtil.getSchemaProperty(context, "type_DOCUMENTCLASSIFICATION"));
	}

	/**
	 * checks whether the approver name need to display or not
	 * @param context Context
	 * @param type Actual name of type to be composed
	 * @return true if the given type is not a Classification type, false otherwise
	 * @throws Exception Standard exception
	 */
	public static boolean showApprover(Context context, String type) throws Exception {
		return !isClassificationType(context, type);
	}

	/**
	 * gets the 'search and connect classified items' details for the given
	 * type, includes allowed type NLS value and label for the adaptive navigation page
	 * @param context Context
	 * @param actualTypeName Type whose search with required details to be returned
	 * @return map containing childTypeName & end item types NLS titles separated by comma
	 * @throws Exception Standard exception
	 */
	public static Map getSearchWithInDetails(Context context, String actualTypeName) throws Exception {
		Map dataMap = new HashMap();
		if (!allowedTypesLoaded(context)) {
			loadAllowedTypes(context);
		}
		Map allowedEndItemsMap = CacheUtil.getCacheMap(context, "LBC_allEndItems");
		String endItems = (String)allowedEndItemsMap.get(actualTypeName);
		// Types with no allowed end items return null.
		if (endItems == null || "".equals(endItems)) {
			// there are no allowed end items for the given type
			return null;
		}
		String language = context.getLocale().getLanguage();
		StringList allowedEnditems = FrameworkUtil.split(endItems, ",");
		String presentationType = "type";
		// childTypeName is the actual name of the first allowed end item type.
		dataMap.put("childTypeName", PropertyUtil.getSchemaProperty(context, (String)allowedEnditems.get(0)));

		// The general library and class types use a fixed heading rather than a list of type
		// names.
		if(actualTypeName.equals("type_GeneralLibrary") ||
				   actualTypeName.equals("type_GeneralClass")){
			dataMap.put("title", EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource",
					new Locale (language), "emxMultipleClassification.Common.ClassifiedItemsPageHeading"));
		} else {
			StringBuffer title = new StringBuffer();
			for (Iterator it = allowedEnditems.iterator(); it.hasNext();) {
				String t = (String)it.next();
				title.append(UINavigatorUtil.getAdminI18NString(presentationType, PropertyUtil.getSchemaProperty(context, t), language)).append(", ");
			}
			int len = title.length();
			// remove last occurrence of comma in title
			if (len > 0) {
				// Removes the comma of the final ", " separator. Example: "A, B, " becomes "A, B
				// ".
				title.delete(len-2, len-1);
			}
			dataMap.put("title", title.toString());
		}
		return dataMap;
	}

	/**
	 * gets the allowed classes and types map
	 * @param context Context
	 * @return the Allowed classes & types map
	 * @throws Exception Standard Exception
	 */
	public static Map getAllowedClassesMap(Context context) throws Exception {
		if (!allowedTypesLoaded(context)) {
			loadAllowedTypes(context);
		}
		return CacheUtil.getCacheMap(context, "LBC_allowedClassesMap");
	}

	/**
	 * gets the end item types allowed for a given type
	 * @param context Context
	 * @return the classificationMap for end items
	 * @throws Exception Standard Exception
	 */
	public static Map getAllowedEndItemsMap(Context context) throws Exception {
		if (!allowedTypesLoaded(context)) {
			loadAllowedTypes(context);
		}
		return CacheUtil.getCacheMap(context, "LBC_allowedEndItemsMap");
	}

	/**
	 * gets the allowed 'Parent Type' map
	 *
	 * @param context Context
	 * @return the Allowed parent type map
	 * @throws Exception Standard Exception
	 */
	public static Map getAllowedParentsMap(Context context) throws Exception {
		if (!allowedTypesLoaded(context)) {
			loadAllowedTypes(context);
		}
		return CacheUtil.getCacheMap(context, "LBC_allowedParentsMap");
	}

	/**
	 * gets the allowed classes for a given object
	 * @param context Context
	 * @param objectID Object id whose allowed classes are needed
	 * @return allowed classes and types for a given object
	 * @throws Exception Standard Exception
	 */
	public static String getAllowedClassesForObject(Context context, String objectID) throws Exception {
		if (!allowedTypesLoaded(context)) {
			loadAllowedTypes(context);
		}
		String result = "";
		// The literal string "null" is treated like a missing id.
		if (null != objectID && !"null".equals(objectID)) {
			DomainObject domObj = new DomainObject(objectID);
			StringList selectList = new StringList(1);
			selectList.add("type");
			String type = (String) domObj.getInfo(context, selectList).get("type");
			String objectSymbName = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
			Map map = CacheUtil.getCacheMap(context, "LBC_allowedClassesMap");
			// Looked up by the symbolic name of the object's type.
			result = ((String)map.get(objectSymbName)).trim();
			int index = result.lastIndexOf(",");
			// chop last comma
			if (index == result.length()) {
				result = result.substring(0, result.length() -1);
			}
		}
		return result;
	}

	/**
	 * gets all allowed classes Types
	 * @param context Context
	 * @return all Allowed Classification Types
	 * @throws Exception Standard Exception
	 */
	public static StringList getAllAllowedClasificationTypes(Context context) throws Exception
	{
		return (StringList)JPO.invoke(context,"emxLibraryCentralCommon",null,"getAllowedClasificationTypes",null,StringList.class);
	}

	/**
	 * Creates a Library Central object through UIForm, after checking the license
	 * and setting the revision for the new object.
	 *
	 * @param context -  Context object which contains user defined login information
	 * @param programMap
	 * @return String - the object id of the instance.
	 * @throws FrameworkException , Exception
	 */
	public String createLBCObject(Context context, HashMap programMap)
			throws FrameworkException, Exception {
		String policy="";
		String typeActual = (String) programMap.get("TypeActual");
		String strTypeDocumentSheet = PropertyUtil.getSchemaProperty(context,"type_DocumentSheet");
		// Document types need no license. A workspace vault needs the LIB_LBC product and every
		// other type the LC product.
		if(UIUtil.isNotNullAndNotEmpty(typeActual)){
			//no license check for document types
			if(isKindof(context,typeActual,LibraryCentralConstants.TYPE_GENERIC_DOCUMENT)||isKindof(context,typeActual,strTypeDocumentSheet)){
			}else if(isKindof(context,typeActual,LibraryCentralConstants.TYPE_WORKSPACE_VAULT)){
				ComponentsUtil.checkLicenseReserved(context, LibraryCentralConstants.LIB_LBC_PRODUCT_TRIGRAM);
			}else{
				ComponentsUtil.checkLicenseReserved(context, LibraryCentralConstants.LC_PRODUCT_TRIGRAM);
			}
		}
		String crrOID = (String) programMap.get("Create InOID");
		String newObject = "";
		UIForm form = new UIForm();
		if(!(UIUtil.isNullOrEmpty(typeActual)) && (!UIUtil.isNullOrEmpty(crrOID)))
		{
			// Classification objects take the physical id of the "Create InOID" object as their
			// revision.
			if(isKindof(context,typeActual,LibraryCentralConstants.TYPE_CLASSIFICATION)){
				String strphysicalid = getPhysicalIdforObject(context, crrOID);
				programMap.put("Revision", strphysicalid);
			}
		}
		String revision = (String)programMap.get("Revision");
		// Folder creation replaces Policy with the schema name resolved from the lowercase
		// "policy" value.
		if(typeActual.equalsIgnoreCase(TYPE_FOLDER))
		{
			programMap.put("Policy", PropertyUtil.getSchemaProperty(context, (String)programMap.get("policy")));
		}
		// Revision lookup order: "Revision", then "revision", then the default revision of Policy.
		// If Policy is also empty, the type's default policy is used.
		if(UIUtil.isNullOrEmpty(revision)){
			revision = (String)programMap.get("revision");
		}

		if(UIUtil.isNullOrEmpty(revision)){
			policy =(String) programMap.get("Policy");
			if(UIUtil.isNullOrEmpty(policy)){
				policy = (String)mxType.getDefaultPolicy(context,typeActual,false).get("name");
				revision = getDefaultRevision(context,policy);
			} else {
				revision = getDefaultRevision(context,policy);
			}
		}
		programMap.put("Revision", revision);
		newObject = form.createObject(context, programMap);
		return newObject;
	}

	/**
	 * Clone a Library Central object
	 *
	 * @param context - Context object which contains user defined login information
	 * @param programMap - contain data for clone (such as Type, Name, Revision, Policy, Vault, etc)
	 *
	 * @return newObjectSubClass    new Object Id
	 * @throws FrameworkException
	 **/
	public String cloneLBCObject(Context context, HashMap programMap)
			throws FrameworkException,Exception {

		HashMap requestMap = (HashMap)programMap.get("RequestValuesMap");
		String newObjectSubClass = "";
		// Request values are String arrays; only the first element is used.
		String typeActual = ((String[])requestMap.get("TypeActual"))[0];
		String strTypeDocumentSheet = PropertyUtil.getSchemaProperty(context,"type_DocumentSheet");

		if (!UIUtil.isNullOrEmpty(typeActual) && !isKindof(context,typeActual,LibraryCentralConstants.TYPE_GENERIC_DOCUMENT)
				&& !typeActual.equals(strTypeDocumentSheet))
		{
			ComponentsUtil.checkLicenseReserved(context, LibraryCentralConstants.LC_PRODUCT_TRIGRAM);
		}
		String objectId = (String)programMap.get("objectId");
		String vault = (String)programMap.get("Vault");
		String name = ((String[])requestMap.get("Name"))[0];
		String policyActual = ((String[])requestMap.get("Policy"))[0];

		DomainObject object = new DomainObject(objectId);
		Policy policy = new Policy(policyActual);
		policy.open(context);
		// The clone starts in the first state of the chosen policy.
		String state = policy.getFirstInSequence();
		policy.close(context);

		boolean clone = object.isKindOf(context, CommonDocument.TYPE_DOCUMENTS);
		// Files are listed on the source before cloning. Source objects that have files then get
		// them copied to the new object by emxDocumentCentralObject.
		FileList flist = object.getFiles(context);

		BusinessObject busObjectSubClass = object.cloneObject(context, name, state, vault, clone, false);
		newObjectSubClass = busObjectSubClass.getObjectId(context);

		if(flist.size() != 0){
			Map paramMap = new HashMap();
			String objectIdArray[] = {objectId};
			paramMap.put("newObject", busObjectSubClass);

			String[] methodargs = JPO.packArgs(paramMap);

			JPO.invoke(context, "emxDocumentCentralObject", objectIdArray, "copyDocumentFiles", methodargs);
		}
		return newObjectSubClass;
	}

	/**
	 * Revise Library Central object
	 *
	 * @param context - Context object which contains user defined login information
	 * @param programMap - map contain data for revise (Name, Revision, Policy, Vault, Title)
	 *
	 * @return newObject    new Object Id
	 * @throws FrameworkException
	 **/

	public  String reviseLBCObject(Context context, HashMap programMap)
			throws FrameworkException, Exception
{
		HashMap requestMap = (HashMap)programMap.get("RequestValuesMap");
		String typeActual = ((String[])requestMap.get("TypeActual"))[0];
		String strTypeDocumentSheet = PropertyUtil.getSchemaProperty(context,"type_DocumentSheet");

		if (!UIUtil.isNullOrEmpty(typeActual) && !isKindof(context,typeActual,LibraryCentralConstants.TYPE_GENERIC_DOCUMENT)
				&& !typeActual.equals(strTypeDocumentSheet))
		{
			ComponentsUtil.checkLicenseReserved(context, LibraryCentralConstants.LC_PRODUCT_TRIGRAM);
		}


		String newObject = "";
		String objectId = (String)programMap.get("objectId");
		String mode = (String)programMap.get("mode");
		String reviseWithFiles = (String)programMap.get("reviseWithFiles");
		String vault = (String)programMap.get("Vault");
		String name = ((String[])requestMap.get("Name"))[0];

		DomainObject object = new DomainObject(objectId);
		BusinessObject busObjectSubClass = null;

		if (object.isKindOf(context, CommonDocument.TYPE_DOCUMENTS)) {
			boolean copyFiles=false;
			// Files are copied only when reviseWithFiles is "true", in any case.
			if(!UIUtil.isNullOrEmpty(reviseWithFiles) && "true".equalsIgnoreCase(reviseWithFiles)){
				copyFiles=true;
			}
			CommonDocument commonDocument = (CommonDocument) DomainObject.newInstance(context,objectId);
			CommonDocument newDocmentObj = commonDocument.revise(context,copyFiles);
			newObject = newDocmentObj.getId();
		}
		else {
				// Non-document objects are revised with a null revision argument.
				busObjectSubClass = object.reviseObject(context, null, false);
				newObject = busObjectSubClass.getObjectId();
		}

		return newObject;
	}
	/**
	 *
	 * @param context
	 * @param id
	 * @return physicalid
	 * @throws FrameworkException
	 */
	public static String getPhysicalIdforObject(Context context,String id) throws FrameworkException {

		DomainObject classificationObj = DomainObject.newInstance(context,id);
		String codeSystHelper = classificationObj.getInfo(context,"physicalid");
		return codeSystHelper;
	}

	/**
	 * This method is used to find whether the given type is kind of parent Type or not.
	 * if yes then return true else false
	 * @param context the ENOVIA <code>Context</code> object
	 * @param sType - the type name to check for
	 * @param sParentType - the parent type with which to check
	 * @return <code>boolean</true> - if it is kind of parent Type or
	 * <code>boolean</false> - if it is not kind of parent Type
	 * @throws FrameworkException
	 *
	 */
	public boolean isKindof(Context context, String sType, String sParentType) throws FrameworkException {
			String command = "TRUE";
			boolean isKindOf = false;
			// A null or empty type or parent type gives false without running a query.
			if( sType==null || sType.isEmpty() ||  sParentType==null || sParentType.isEmpty()){
				return isKindOf;
			}
			StringBuffer sbfCommand = new StringBuffer();
			sbfCommand.append("print type ");
			sbfCommand.append("$1");
			sbfCommand.append(" select ");
			sbfCommand.append("$2");
			sbfCommand.append(" dump");
			// The dump output of the kindof select is compared with "TRUE", ignoring case.
			String result = MqlUtil.mqlCommand(context, sbfCommand.toString(),new String[] { sType, "kindof[" + sParentType + "]"});
			isKindOf = command.equalsIgnoreCase(result);
			return isKindOf;
	}

	/**
	 * checks whether allowed types are initialized or not
	 * returns true if initialized, false otherwise
	 * @param context Context
	 * @return true/false
	 * @throws FrameworkException
	 */
	private static boolean allowedTypesLoaded(Context context) throws FrameworkException {
		// The classes map alone decides whether all four allowed-type maps are present.
		Map map = CacheUtil.getCacheMap(context, "LBC_allowedClassesMap");
		return (map != null && map.size() > 0);
	}

	/**
	 * loads and caches data required for importing objects
	 * @param context Context
	 * @throws FrameworkException
	 */
	public synchronized static void loadImportSettings(Context context) throws FrameworkException {
		if (!checkImportSettingsLoaded(context)) {
			String vaultName = EnoviaResourceBundle.getProperty(context, "eServiceLibraryCentral.Import.Vault");
			String userName = EnoviaResourceBundle.getProperty(context, "eServiceLibraryCentral.Import.Owner");
			String approverName = EnoviaResourceBundle.getProperty(context, "eServiceLibraryCentral.Import.Approver");
			HashMap resultMap = new HashMap();
			// Each setting starts as false and is set to true, with its name, only when the MQL
			// list finds the vault or user. The map always holds three entries, so it counts as
			// loaded even if none were found, and it is not read again while cached.
			resultMap.put("vault", false);
			resultMap.put("owner", false);
			resultMap.put(LibraryCentralConstants.ATTRIBUTE_APPROVER, false);
			String result = null;
			if (!UIUtil.isNullOrEmpty(vaultName)) {
				result = MqlUtil.mqlCommand(context, "list vault $1", new String[] {vaultName});
				if (!UIUtil.isNullOrEmpty(result)) {
					resultMap.put("vault", true);
					resultMap.put("VaultName", vaultName);
				}
			}

			if (!UIUtil.isNullOrEmpty(userName)) {
				result = MqlUtil.mqlCommand(context, "list user $1", new String[] {userName});
				if (!UIUtil.isNullOrEmpty(result)) {
					resultMap.put("owner", true);
					resultMap.put("OwnerName", userName);
				}
			}
			if (!UIUtil.isNullOrEmpty(approverName)) {
				result = MqlUtil.mqlCommand(context, "list user $1", new String[] {approverName});
				if (!UIUtil.isNullOrEmpty(result)) {
					resultMap.put(LibraryCentralConstants.ATTRIBUTE_APPROVER, true);
					resultMap.put(LibraryCentralConstants.ATTRIBUTE_APPROVER + "Name", approverName);
				}
			}
			CacheUtil.setCacheMap(context, "LBC_importSettingsMap", resultMap);
		}
	}

	/**
	 * checks whether import settings are initialized or not
	 * returns true if initialized, false otherwise
	 *
	 * @param context Context
	 * @return true/false
	 * @throws FrameworkException
	 */
	private static boolean checkImportSettingsLoaded(Context context) throws FrameworkException {
		// Loaded means the cache map exists and is not empty.
		Map result = CacheUtil.getCacheMap(context, "LBC_importSettingsMap");
		return (result != null && result.size() > 0);
	}

	/**
	 * This method gets the import settings, loading them first if needed
	 *
	 * @param context Context
	 * @return Map contains the import setting data
	 * @throws FrameworkException
	 */
	public static Map getImportSettings(Context context) throws FrameworkException {
		if (!checkImportSettingsLoaded(context)) {
			loadImportSettings(context);
		}
		return CacheUtil.getCacheMap(context, "LBC_importSettingsMap");
	}

	/**
	 * This method returns an array of Vaults
	 *
	 * @param context Context
	 * @param Vaultargs
	 * @return String array of Vault names
	 * @throws FrameworkException
	 */
	public static String[] getVaults(Context context, String Vaultargs) throws FrameworkException {

		try {
			// A single String is packed as the argument.
			String[] args = JPO.packArgs(Vaultargs);
			String[] arg2 = { null };
			String Vaults[] = new String[0];
			Vaults = (String[]) JPO.invoke(context, "emxLibraryCentralCommon", arg2, "getVaults", args, String[].class);
			return Vaults;
		} catch (Exception e) {

			throw new FrameworkException(e);
		}
	}

	/**
	 * This Method checks if the current user has a 'Revise' access to the object.
	 * @param context - Context object which contains user defined login information
	 * @param objectId -  object id of the object.
	 * @return boolean value.
	 * @throws Exception .
	 *
	 */
	public static boolean hasReviseAccess(Context context, String objectId)throws Exception
	{
		DomainObject domainObj =  DomainObject.newInstance(context, objectId);
		String strChangeStatus =  domainObj.getInfo(context, "locked");
		int checkStatus = 0;
		if(strChangeStatus.equalsIgnoreCase("true"))
			checkStatus=0;
		
		boolean isRevisionable = FrameworkUtil.getCurrentState(context,domainObj).isRevisionable();
		
		// Requires revise access on the object and a current state that allows revisions.
		return domainObj.getAccessMask(context).hasReviseAccess() && checkStatus == 0 && isRevisionable;
	}
	
	/**
	 * gets the 'Search with inclusion list' Types 
	 * @param context Context
	 * @param type Type whose search with required details to be returned
	 * @return CSV type names
	 * @throws Exception Standard Exception
	 */	

	public static String getSearchWithInInclusionList(Context context, String type)throws Exception{
 	    
		HashMap allowedClassesMap = (HashMap)getAllowedClassesMap(context);
	    HashMap allowedEndItemsMap = (HashMap)getAllowedEndItemsMap(context);
		String allowedTypes  = "";
		String objType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
		StringBuffer sb = new StringBuffer();
		Vector arrlist = new Vector();
		String result = "";
		String stringTemp = "";
	    String allowedEndItemsType = "";
		// A type with its own end items uses them directly. Otherwise the end items of each
		// allowed class type are collected, without duplicates, in first-seen order.
		if(allowedEndItemsMap.containsKey(objType))
			result= ((String)allowedEndItemsMap.get(objType)).trim();
		else
		{
			allowedTypes = ((String)allowedClassesMap.get(objType)).trim();
			 if(allowedTypes != null && allowedTypes.indexOf(",")== -1)
		     {
				// With a single allowed class type, that type's end items are taken as they are.
				result= ((String)allowedEndItemsMap.get(allowedTypes)).trim();

		     }
			 else
			 {
				 StringTokenizer  tokens = new  StringTokenizer(allowedTypes,",");
				 while(tokens.hasMoreTokens())
				 {
					allowedEndItemsType = ((String)allowedEndItemsMap.get(tokens.nextToken().trim())).trim();
					if(allowedEndItemsType != null && allowedEndItemsType.indexOf(",") == -1) {
						if(!arrlist.contains(allowedEndItemsType))
						{
							sb.append((allowedEndItemsType));
							sb.append(",");
							arrlist.addElement(allowedEndItemsType);
						}
					}
					else
					{
						StringTokenizer endItemTokens = new  StringTokenizer(allowedEndItemsType,",");
						while(endItemTokens.hasMoreTokens())
						{
							stringTemp = endItemTokens.nextToken().trim();
							if(!arrlist.contains(stringTemp))
							{
								sb.append(stringTemp);
								sb.append(",");
								arrlist.addElement(stringTemp);
							}
						}
							
					}
						
				 }
				   // Built lists end with a comma. Example: classes "Y,Z", Y has "a,b", Z has
				   // "b,c", giving "a,b,c,".
				   result =  sb.toString();
			 }
		}
			int index = result.lastIndexOf(",");
			if(index == result.length())
			result  = result.substring(0,result.length()-1);
			
			return result;
	}
	
	/**
	 * connects the given classes as sub classes of the given parent, after checking
	 * that their types are allowed for the parent
	 * @param context
	 * @param args packed map with parentId and classIds
	 * @throws Exception on any failure.
	 */	
	public void addClassification(Context context,String[] args) throws Exception
	{
		try {
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			String parentId = (String) programMap.get("parentId");
			String[] classObjectToConnect = (String[])programMap.get("classIds");
			// The parent id and at least one class id are required.
			if ((parentId == null) || (classObjectToConnect == null) || parentId.isEmpty() || classObjectToConnect.length <= 0) {
				throw new FrameworkException("Either of the specified Library or Class Id(s) is Null/Empty");
			}
			String parentActType = "";
			if(!UIUtil.isNullOrEmpty(parentId))
				parentActType = FrameworkUtil.getAliasForAdmin(context, "type", (new DomainObject(parentId)).getInfo(context, "type"), true);
			HashMap allowedTypes = (HashMap) getAllowedClassesMap(context);
			String allowedTypesForParent = (String)allowedTypes.get(parentActType); 
			for (String classToConnect:classObjectToConnect) {
				DomainObject obj = new DomainObject(classToConnect);
				// A substring check on the comma-separated allowed list of the parent's type.
				if (!allowedTypesForParent.contains(FrameworkUtil.getAliasForAdmin(context, "type", obj.getInfo(context, "type"), true))) {
					throw new FrameworkException("Given Class " + obj.getObjectId() + "is not among the Allowed Types for the specified Library/Class");
				}
			}
			addSubclass(context, classObjectToConnect);
		} catch (Exception e) {
			// Rewrapped with toString, so the message starts with the cause's class name.
			throw new Exception(e.toString());
		}
	}
}
