package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.MQLCommand;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Implements DomainConstants so that type, relationship and select constants can be used
 * unqualified.
 */
public class ComponentsUtil implements DomainConstants
{
   /**
	* Get the first connected object finding the connected object using the passed pattern
	*
	* @param context the eMatrix <code>Context</code> object
	* @param object Business Object
	* @param relPatternStr RelationshipType pattern
	* @param objPattern ObjectType pattern
	* @param getTo true to expand in the "to" direction
	* @param getFrom true to expand in the "from" direction
	* @return BusinessObject pointing to the first connected object
	* @throws MatrixException - if operation fails
	*/
	
   public static BusinessObject getConnectedObject(Context context, BusinessObject object,String relPatternStr,String objPattern, boolean getTo, boolean getFrom)
						   throws MatrixException
	{						   
	   // Passing null for both where clauses expands without object or relationship filtering.
	   return getConnectedObject( context,  object, relPatternStr, objPattern,  getTo,  getFrom,null,null);
	}

	/**
	* Get the first connected object finding the connected object using the passed pattern
	*
	* @param context the eMatrix <code>Context</code> object
	* @param object Business Object
	* @param relPattern RelationshipType pattern
	* @param objPattern ObjectType pattern
	* @param getTo true to expand in the "to" direction
	* @param getFrom true to expand in the "from" direction
	* @param objWheres Object where clause for filtering objects.
	* @param relWheres Relationship where clause
	* @return BusinessObject pointing to the first connected object
	* @throws MatrixException - if operation fails
	*/
	
   public static BusinessObject getConnectedObject(Context context, BusinessObject object, String relPattern, String objPattern, boolean getTo, boolean getFrom, String objWheres,String relWheres)
						   throws MatrixException
	{
	   // Stays null when nothing is connected, and also when the expansion throws, because the
	   // exception is caught and only the transaction is aborted.
	   BusinessObject connObject = null;
   
	   boolean restoreBO = false;
	   if(!object.isOpen())
	   {
		  object.open(context);
		  restoreBO = true;
	   }
   
	   SelectList objSelects = new SelectList();
	   objSelects.addId();
   
	   try
	   {
		  // The expansion runs inside its own transaction, which is committed after the iterator
		  // is closed or aborted on any exception.
		  ContextUtil.startTransaction(context, false);

		  // The expansion goes one level deep, and only the first related object is used.
		  ExpansionIterator expItr = object.getExpansionIterator(context, relPattern, objPattern, objSelects, new SelectList(), getTo, getFrom, (short)1, objWheres,
				 relWheres, (short) 1, false, false, (short) 100, false);
	   
		  try
		  {
			 if(expItr.hasNext())
			 {
				RelationshipWithSelect relWithSel = (RelationshipWithSelect)expItr.next();
				String objectId = relWithSel.getTargetSelectData("id");
				connObject = new BusinessObject(objectId);
			 }
		  }
		  finally
		  {
			 expItr.close();
		  }
		  ContextUtil.commitTransaction(context);
	   }
	   catch(Exception e)
	   {
		  // Error occured. Abort the transaction already started.
		  ContextUtil.abortTransaction(context);
	   }
   
	   // The object is closed only if this method opened it. Because the catch does not rethrow,
	   // this also runs after a failed expansion.
	   if(restoreBO)
	   {
		  object.close(context);
	   }
   
	   return connObject;
	}

	/**
	 * Fetch all attribute values into a Map and return type is java.util.HashMap
	 * This method is for Objects only.
	 *
	 * @param context The eMatrix <code>Context</code> object
	 * @param obj BusinessObject of select.
	 * @return HashMap which contains Attribute Names mapped to their Values
	 * @throws FrameworkException if the operation fails
	 */
   public static final HashMap getAttributesIntoHashMap(Context context, BusinessObject obj) throws FrameworkException
   {
	   HashMap map = new HashMap();
   
	   try
	   {
		  // Tracks whether this method opened the object, so that an object the caller already
		  // opened is left open.
		  boolean oldOpened = false;
		  if(!obj.isOpen())
		  {
			 oldOpened = true;
			 obj.open(context);
		  }
   
		  AttributeItr attrItr = new AttributeItr(obj.getAttributes(context).getAttributes());
		  while(attrItr.next())
		  {
			 Attribute attr = attrItr.obj();
			 map.put(attr.getName(), attr.getValue());
		  }
   
		  if(oldOpened)
		  {
			 obj.close(context);
		  }
   
		  return map;
	   }
	   catch(Exception ex)
	   {
		  throw new FrameworkException(ex);
	   }
   }

	/**
	 * This method will return the businessobject ID of the
	 * business object given as an argument
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param type object type
	 * @param name object name
	 * @param rev object revision
	 * @return id - business Object Id
	 * @throws FrameworkException if operation fails
	 */
   public static String getBusIdForTNR(Context context, String type,String name, String rev) throws FrameworkException
	{
	   MQLCommand mqlc = new MQLCommand();
	   String id = "";
	   // Type, name and revision are passed as $ parameters rather than placed in the command
	   // text.
	   String cmd = "print bus $1 $2 $3 select $4 ;";
   
	   try
	   {
		  mqlc.executeCommand(context, cmd,new String[]{type,name,rev,"id"});
	   }
	   catch(MatrixException me)
	   {
		  throw new FrameworkException(me);
	   }
   
	   String result = mqlc.getResult().trim();
	   // An empty result means no object matches the type, name and revision. The error then
	   // carries a localized message, which stays empty if the string lookup itself throws.
	   if(result.length() == 0)
	   {
		  String message = "";
		  try
		  {
			 message = ComponentsUIUtil.getI18NString(context,"emxComponents.Components.ObjectOfType", 
																			new String[] {type,name,rev});
		  }
		  catch(Exception e)
		  {
			 e.printStackTrace();
		  }
		  throw new FrameworkException(message);
	   }
   
	   // The result is split on the first "=" and the text after it is kept. For a result such as
	   // "business object X id = 123.45", the tokens are "business object X id " and " 123.45",
	   // and substring(1) then drops the leading space to give "123.45".
	   StringTokenizer busNodeTok = null;
	   busNodeTok = new StringTokenizer(result,"=",false);
	   busNodeTok.nextToken();
	   id =busNodeTok.nextToken();
	   id = id.substring(1);
	   return id;
   }

	/**
	 * This method will return the string with the appropriate language of the language designated
	 * in the context
	 * 
	 * @param key The string which will be converted based on language
	 * @param language The language being used
	 * @return the string with the appropriate language
	 */
	public static String i18nStringNow(String key, String language)
	{
	   i18nNow loc = new i18nNow();
	   return loc.GetString("emxComponentsStringResource",language,key);
	}

	/**
	 * This method will return TRUE if the passed attribute has
	 * ONLY Choices in the Ranges, else FALSE
	 *
	 * @param context The eMatrix <code>Context</code> object
	 * @param attrName Name of the Attribute object to check
	 * @return true if attribute has Only Choices string else false
	 * @throws FrameworkException if the operation fails
	 */
   public static boolean attributeHasChoicesOnly(Context context,String attrName) throws FrameworkException
	{
	   boolean status = false;
	   String command = "print attribute $1 select $2 dump $3";
	   String range   = "uses";
	   String equals  ="=";
	   MQLCommand mql = new MQLCommand();
   
	   try
	   {
		  mql.executeCommand(context, command,new String[]{attrName,"range","~"});
	   }
	   catch(MatrixException me)
	   {
		  throw new FrameworkException(me);
	   }
   
	   StringList relIds = new StringList();
	   // Each "~"-separated range entry is read by its first word. The attribute counts as choices
	   // only when every entry starts with "=" or "uses". For example, "= A~= B" gives true and "=
	   // A~> 5" gives false.
	   StringTokenizer st = new StringTokenizer(mql.getResult(),"~");
   
	   // Empty output, meaning no ranges at all, leaves the result false, so an attribute with no
	   // ranges is not reported as choices only.
	   status = false ;
   
	   if(st.hasMoreTokens())
	   {
		  status = true;
	   }
   
	   // The loop stops at the first entry whose leading word is neither "=" nor "uses". A blank
	   // entry has no tokens and does not change the result.
	   while(st.hasMoreTokens() && status)
	   {
		  StringTokenizer st1 = new StringTokenizer(st.nextToken()," ");
		  if(st1.hasMoreTokens())
		  {
			 String choice = st1.nextToken();
			 if((choice != null) && (!choice.equals(equals)) && !((range.equals(choice))))
			 {
				status = false;
			 }
		  }
	   }
	   return status;
	}

	/**
	 * This method will return the company ID associated with the object
	 * The first company ID found will be returned
	 * if no connected Company Id found it returns empty content
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param childObjectId ID of the object with which Company ID is to be found
	 * @return comapnyID - Company Object Id
	 */
   public static String getCompanyIdForChildObjectId(Context context, String childObjectId)
	{
	   //Returns the first Company ID found.
	   return getCompanyIdForChildObjectId(context, childObjectId, true);

	}
	
	
	

	/**
	 * This method will return the company ID associated with the object
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param childObjectId of the object with which Company ID is to be found
	 * @param breakatFirstOccurance whether a break should be performed or not
	 * @return comapnyID - Company Object Id
	 */
	public static String getCompanyIdForChildObjectId(Context context, String childObjectId, boolean breakatFirstOccurance)
	{
	   // Set the variables to null
	   DomainObject domObj = null;
	   BusinessObject busObj = null;
	   BusinessObject busObj2 = null;
	   BusinessObject busObj3 = null;
	   BusinessObject companyObject = null;
	   String companyId = "";
	   StringList objectSelect = null;
	   StringList relationshipSelect = null;
	   Map subgroupMap = null;
	   // boolean variables to use with the boolean methods
	   boolean breakatFirst = true;
	   boolean containsChildren = true;
	   // Integer used to keep track of the hierarchy level,
	   //in case we need to send it into the expand method
	   int level = 1;
	   Iterator busIterator = null;
   
	   // Populate the select list with the necessary select statements which will be used to
	   // populate the return list
	   objectSelect = new StringList();
	   objectSelect = new StringList(2);
	   objectSelect.add(SELECT_ID);
	   objectSelect.add(SELECT_TYPE);
   
	   try
	   {
		  domObj = DomainObject.newInstance(context);
		  domObj.setId(childObjectId);
		  String type = domObj.getInfo(context, DomainConstants.SELECT_TYPE);
   
		  MapList structureList = null;
		  // A Business Unit is expanded in the "to" direction through all levels of Division
		  // (level 0), so a company above nested units is reached.
		  if(TYPE_BUSINESS_UNIT.equals(type))
		  {
			 structureList = domObj.getRelatedObjects(context, RELATIONSHIP_DIVISION,
																		TYPE_COMPANY + "," + TYPE_BUSINESS_UNIT,
																		objectSelect, null,
																		true, 
																		false, 
																		(short)0, 
																		null, null);

		  }else if(TYPE_REGION.equals(type))
		  {
			 // A Region is expanded through all levels of Organization Region and Sub Region to
			 // reach its company.
			 structureList = domObj.getRelatedObjects(context, 
				   												 RELATIONSHIP_ORGANIZATION_REGION+","+RELATIONSHIP_SUB_REGION,
																 TYPE_COMPANY + "," + TYPE_REGION,
																 objectSelect, null,
																 true, 
																 false, 
																 (short)0, 
																 null, null);
		  }
		  else if(!(TYPE_COMPANY.equals(type)))
		  {
			 structureList = domObj.getRelatedObjects(context, 
												 "*",
												 TYPE_COMPANY,
												 objectSelect, null,
												 true, 
												 false, 
												 (short)1, 
												 null, null);
		  }
		  busIterator = null;
		  if(structureList != null && structureList.isEmpty() == false)
		  {
			 busIterator = structureList.iterator();
		  }

		  // If there are no results, the empty string is returned.
		  if(busIterator != null)
		  {
			 Map temp;
			 String type4;
			 while(busIterator.hasNext())
			 {
				 temp = (Map)busIterator.next();
				 type4 = (String)temp.get(SELECT_TYPE);

				 if(TYPE_COMPANY.equals(type4))
				 {
					String objectID = (String)temp.get(SELECT_ID);
					if(breakatFirstOccurance)
					{
					   companyId = objectID;
					   break;
					}
					else 
					{
					   // When collecting all companies, the result is a comma-joined string with a
					   // trailing comma, for example "1.2,3.4,". An id is skipped when it already
					   // appears anywhere in that string.
					   if(companyId.indexOf(objectID) < 0)
					   {
						  objectID += ",";
						  companyId += objectID;
					   }
					}
				 }
			 }         
		  }
	   }
	   catch (Exception e)
	   {
		  // If an exception occurs, simply return what has been collected so far.
		  return companyId;
	   }
   
	   // Return the String value of the Company ID that we found.
	   return companyId;
	}

	/**
	 * This method will return the company ID associated with the person object
	 * If the object is not a person, or no company is found, the passed in ID is returned.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param personObjectId ID of the person object with which Company ID is to be found
	 * @return comapnyID - Company Object Id
	 */
	public static String getCompanyIdFromPersonObjectId(Context context, String personObjectId)
	{
	   // Set the variables to null
	   DomainObject domObj = null;
	   BusinessObject busObj = null;
	   BusinessObject busObj2 = null;
	   BusinessObject busObj3 = null;
	   BusinessObject companyObject = null;
	   // The input id is the fallback. It is returned unchanged when the object is not a Person,
	   // when no Employee company is connected, or when a lookup throws.
	   String companyId = personObjectId;
	   StringList objectSelect = null;
	   StringList relationshipSelect = null;
	   Map subgroupMap = null;
	   // boolean variables to use with the boolean methods
	   boolean breakatFirst = true;
	   boolean containsChildren = true;
	   // Integer used to keep track of the hierarchy level,
	   //in case we need to send it into the expand method
	   int level = 1;
	   Iterator busIterator = null;
   
	   // Populate the select list with the necessary select statements which will be used to
	   // populate the return list
	   objectSelect = new StringList();
	   objectSelect.add(SELECT_ID);

	   try
	   {
		  domObj = DomainObject.newInstance(context);
		  domObj.setId(personObjectId);
		  String objectType = domObj.getInfo(context, DomainConstants.SELECT_TYPE);
   
		  MapList structureList = null;
		  if(TYPE_PERSON.equals(objectType))
		  {
			 structureList = domObj.getRelatedObjects(context, RELATIONSHIP_EMPLOYEE,
												 TYPE_COMPANY,
												 objectSelect, null,
												 true, 
												 false, 
												 (short)1, 
												 null, null);
   
			 // Only the first company related through Employee is used.
			 if (structureList != null && structureList.size() > 0)
			 {
				Map temp = (Map)structureList.get(0);
				companyId = (String)temp.get(SELECT_ID);
			 }
		  }
	   }
	   catch (Exception e)
	   {
		  // If an exception occurs, simply return the current value.
		  return companyId;
	   }

	   // Return the String value of the Company ID that we found.
	   return companyId;
	}
	
	

	/**
	 * Assigns the passed in person to the passed in array of groups
	 *
	 * @param context The eMatrix <code>Context</code> object
	 * @param 		  objectId of the Business Unit
	 * @param 		  personId of person being assigned to the group
	 * @param 		  Array of groups - these groups are assumed to be hopper groups ; meaning
	 * 				  "BusinessUnit Name _ BuGroup" is the format of group name
	 * @throws FrameworkException if the operation fails
	 */
	public static void assignPersonToGroups(Context context ,String buID, String personId,StringList groups)
				throws FrameworkException
	{
	   try
	   {
		  StringList personIds = new StringList(1);
		  personIds.add(personId);
		  StringList groupList = new StringList(groups.size());
		  DomainObject domObj = DomainObject.newInstance(context,buID);
		  String buName = domObj.getInfo(context, DomainConstants.SELECT_NAME);

		  StringItr itrGroupNames = new StringItr(groups);
		  while(itrGroupNames.next())
		  {
			 // Group names are formed as "<business unit name>_<group>". For example, unit "BU1"
			 // and group "Sales" give "BU1_Sales".
			 groupList.add(buName+"_"+itrGroupNames.obj());
		  }
		  ComponentsUtil.assignGroupsToPersons(context,groupList,personIds);
	   }
	   catch (Exception e)
	   {
		  e.printStackTrace();
		  throw new FrameworkException(e);
	   }
	}
	
	

	/**
	 * Assigns the passed in persons to the passed in group
	 *
	 * @param context The eMatrix <code>Context</code> object
	 * @param 		  objectId of the Business Unit
	 * @param 		  groupName to which the person Ids have to be assigned
	 * 				  "BusinessUnit Name _ BgGroup" is the format of group name.
	 * @param 		  array of Ids
	 * @throws FrameworkException if the operation fails
	 */
	public static void assignGroupToPersons(Context context,String buID,String groupName, StringList personIds)
				throws FrameworkException
	{
	   try
	   {
		  StringList groupList = new StringList(1);
		  DomainObject domObj = DomainObject.newInstance(context,buID);
		  String buName = domObj.getInfo(context, DomainConstants.SELECT_NAME);
		  // The same "<business unit name>_<group>" naming applies here, so callers pass only the
		  // short group name.
		  buName +="_"+groupName;
		  groupList.add(buName);
		  ComponentsUtil.assignGroupsToPersons(context, groupList, personIds);
	   }
	   catch (Exception e)
	   {
		  e.printStackTrace();
		  throw new FrameworkException(e);
	   }
	}
	
	

	/**
	 * Assigns passed array of personIds to array of passed groupNames
	 *
	 * @param context The eMatrix <code>Context</code> object
	 * @param 		  array of groupNames which can exist or which can be created new.
	 * @param 		  array of Ids
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	private static void assignGroupsToPersons(Context context,StringList groups,StringList personIds)
				throws FrameworkException
	{
	   try
	   {
		  StringItr itrGroupNames = new StringItr(groups);
		  //To call Mql commands like mod-group, add-groups, etc.
		  String personId = "";
		  String alterGroupCommand = "";
		  String listGroupCommand = "";
		  String groupName = "";
		  while(itrGroupNames.next())
		  {
			 StringList params = new StringList();
			 groupName = (String)itrGroupNames.obj();
			 listGroupCommand = MqlUtil.mqlCommand(context, "list group $1", new String[]{groupName});
			 alterGroupCommand = "";
			 params.add(groupName);
			 // k is the next $ placeholder number and must equal the position the next person id
			 // takes in params. When an existing group is modified, $1 is the group name, so
			 // persons start at $2.
			 int k = 2;
   
			 // "list group" echoes the name back only when the group exists. This comparison
			 // decides whether the group is modified or created.
			 if( groupName.equals( listGroupCommand ) )
			 {
				alterGroupCommand +="mod group $1"; 
			 }
			 else    
			 {
				// A new group gets its own name as its description ($2), which moves the first
				// person to $3. With two persons the command reads "add group $1 description $2
				// hidden  assign person $3 assign person $4".
				alterGroupCommand +="add group $1 description $2 hidden ";
				params.add(groupName);
				k = 3;
			 }
			 // With an empty person list, an existing group is sent a bare "mod group", while a
			 // missing group is still created with no members.
			 StringItr itrPersonIds = new StringItr(personIds);
			 while(itrPersonIds.next() )
			 {
				personId = (String)itrPersonIds.obj();
				params.add( personId );
				alterGroupCommand += " assign person $" + ( k++ );
			 }
			 MqlUtil.mqlCommand( context, alterGroupCommand, true, params );
		  }
	   }
	   catch (Exception e)
	   {
		  e.printStackTrace();
		  throw new FrameworkException(e);
	   }
	}
	
	

	/**
	 * This method will remove a given person from the given list of groups
	 *
	 * @param context The eMatrix <code>Context</code> object
	 * @param buID objectId of the Business Unit
	 * @param personId Person object id
	 * @param groups list of groups
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	public static void removePersonFromGroups(Context context ,String buID, String personId,StringList groups)
				throws FrameworkException
	{
	   try
	   {
		  StringList personIds = new StringList(1);
		  personIds.add(personId);
		  StringList groupList = new StringList(groups.size());
		  DomainObject domObj = DomainObject.newInstance(context,buID);
		  String buName = domObj.getInfo(context, DomainConstants.SELECT_NAME);

		  StringItr itrGroupNames = new StringItr(groups);
		  while(itrGroupNames.next())
		  {
			 groupList.add(buName+"_"+itrGroupNames.obj());
		  }
		  ComponentsUtil.removeGroupsFromPersons( context, groupList, personIds);
	   }
	   catch (Exception e)
	   {
		  e.printStackTrace();
		  throw new FrameworkException(e);
	   }
	}

	/**
	 * This method will remove a given list of persons from the group
	 *
	 * @param context The eMatrix <code>Context</code> object
	 * @param buID objectId of the Business Unit
	 * @param groupName name of the group
	 * @param personIds list of persons
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	public static void removeGroupFromPersons(Context context,
											  String buID,
											  String groupName,
											  StringList personIds)
				throws FrameworkException
	{
	   try
	   {
		  StringList groupList = new StringList(1);
		  DomainObject domObj = DomainObject.newInstance(context,buID);
		  String buName = domObj.getInfo(context, DomainConstants.SELECT_NAME);
		  buName +="_"+groupName;
		  groupList.add(buName);
		  ComponentsUtil.removeGroupsFromPersons(context, groupList, personIds);
	   }
	   catch (Exception e)
	   {
		  e.printStackTrace();
		  throw new FrameworkException(e);
	   }
	}

	/**
	 * This method will be used to remove the group from the list of persons
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param groups list of names of groups
	 * @param personIds list of persons
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	private static void removeGroupsFromPersons(Context context,StringList groups,StringList personIds)
				throws FrameworkException
	{
	   try
	   {
		  StringItr itrGroupNames = new StringItr(groups);
		  //To call Mql commands like mod-group, add-groups, etc.
		  String personId = "";
		  String alterGroupCommand = "";
		  String pListCommand = "";
		  String pGroupName = "";

		  while(itrGroupNames.next())
		  {
			 alterGroupCommand = "";
			 StringList params = new StringList();
			 pGroupName = (String)itrGroupNames.obj();
			 pListCommand = MqlUtil.mqlCommand(context, "list group $1", new String[] {pGroupName});
			 int k = 2;
			 // Groups that do not exist are skipped rather than created, so removing from an
			 // unknown group does nothing.
			 if( !pGroupName.equals( pListCommand ) )
			 {
				continue;
			 }

			 alterGroupCommand +="mod group $1";
			 params.add(pGroupName);

			 StringItr itrPersonIds = new StringItr(personIds);
			 while(itrPersonIds.next() )
			 {
				personId = (String)itrPersonIds.obj();
				params.add(personId);
				alterGroupCommand += " remove assign person $" + ( k++ ) + " ";
			 }
			 MqlUtil.mqlCommand(context, alterGroupCommand,true,params);
		  }
	   }
	   catch (Exception e)
	   {
		  e.printStackTrace();
		  throw new FrameworkException(e);
	   }
	}

	/**
	 * checks if the given license has been reserved
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param licenses License Name
	 * @throws MatrixException if the operation fails
	 */
   public static void checkLicenseReserved(Context context, String licenses) throws MatrixException
	{
	   // The single-name form passes an empty applicable key to the framework check.
	   FrameworkLicenseUtil.checkLicenseReserved(context, licenses, "");
	}

	/**
	 * checks if the given license has been reserved
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param licenseKey License Name
	 * @param licenseValue applicable key
	 * @throws MatrixException if the operation fails
	 */
	public static void checkLicenseReserved(Context context, String licenseKey, String licenseValue) throws MatrixException
	{
	   FrameworkLicenseUtil.checkLicenseReserved(context, licenseKey, licenseValue);
	}

	/**
	 * checks if the given licenses have been reserved
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param keys String[] of License Names
	 * @throws MatrixException if the operation fails
	 */
	public static void checkLicenseReserved(Context context, String[] keys) throws MatrixException
	{
	   // The array form likewise passes an empty applicable key.
	   FrameworkLicenseUtil.checkLicenseReserved(context, keys, "");
	}

	/**
	 * checks if the given licenses have been reserved
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param keys String[] of License Names
	 * @param applicableKey applicable key
	 * @throws MatrixException if the operation fails
	 */
	public static void checkLicenseReserved(Context context, String[] keys, String applicableKey) throws MatrixException
	{
	   FrameworkLicenseUtil.checkLicenseReserved(context, keys, applicableKey);
	}

	/**
	 * Given a set of person IDs, this utility method will return the set of person names in addition to the full names
	 * 
	 * @param personIDs array of person IDs
	 * @return String array whose first element is the comma separated list of person names and whose second
	 *         element is the list of full names of the persons separated by "| "
	 */
	public static String[] getPersonNameAndFullName(Context context,String[] personIDs)
		throws FrameworkException
   {
	  StringList selStlst = new StringList(1);
	  selStlst.add(SELECT_NAME);
	  MapList personMapList = DomainObject.getInfo(context,personIDs,selStlst);
   
	  String[] personNameArr  = new String[personIDs.length];
	  String[] fullNameArr    = new String[personIDs.length];
   
	  // Names are matched to ids by index, so this relies on getInfo returning one map per id in
	  // the same order as personIDs.
	  for (int i = 0; i < fullNameArr.length; i++)
	  {
		 Map personMap = (Map) personMapList.get(i);
		 personNameArr[i] = (String)personMap.get(SELECT_NAME);
		 fullNameArr[i] = PersonUtil.getFullName(context, personNameArr[i]);
	  }
   
	  // The first element joins login names with ","; the second joins full names with "| ".
	  return new String[] {ComponentsUIUtil.arrayToString(personNameArr, ","),
			ComponentsUIUtil.arrayToString(fullNameArr, "| ")};
   }

	/**
	 * this method will act as a wrapper to call a method in the Framework
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param personIds array of persons
	 * @param licenseNames array of license names
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	public static void assignLicenses(Context context,String[] personIds,String[] licenseNames)
		throws FrameworkException
	{
	   FrameworkLicenseUtil.assignLicenses(context, personIds, licenseNames);
	}

	/**
	 * this method will act as a wrapper to call a method in the Framework
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param personIds list of persons
	 * @param licenseNames list of license names
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	public static void assignCasualLicenses(Context context, String[] personIds, String[] licenseNames)
		throws FrameworkException
	{
	   FrameworkLicenseUtil.assignCasualLicenses(context, personIds, licenseNames);
	}

	/**
	 * this method will act as a wrapper to call a method in the Framework
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param personIds array of persons
	 * @param licenseName name of license
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	public static void removeLicenses(Context context, String[] personIds, String licenseName)
		throws FrameworkException
	{
	   FrameworkLicenseUtil.removeLicenses(context, personIds, licenseName);
	}  
   
   /**
	* find if a role is child of another role
	* @param context the eMatrix <code>Context</code> object
	* @param parentRole - name of the parent role
	* @param childRole - name of the child role
	* @return boolean
	* @throws FrameworkException if the operation fails
	*/
	public static boolean isChildRole(Context context, String parentRole, String childRole) throws FrameworkException
   {
	   // The child's ancestor roles are dumped with "|" between them. The parent must match one
	   // entry exactly, so a partial name does not count.
	   String output = MqlUtil.mqlCommand(context, "print role $1 select $2 dump $3", new String[] {childRole, "ancestor", "|"});
	   StringList list = StringUtil.split(output, "|");
	   if(list.contains(parentRole))
		   return true;
	   else
		   return false;
   }
}
