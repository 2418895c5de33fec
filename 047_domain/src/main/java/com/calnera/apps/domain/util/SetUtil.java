package com.calnera.apps.domain.util;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.Set;
import matrix.db.SetItr;
import matrix.db.SetList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * SetUtil is util class that provides support for the classification (derived from
 * the word 'set').
 */
public class SetUtil{

	/**
	 * Constructor
	 * 
	 */
	public SetUtil(){}

	/**
	 * Returns the value enclosed in double quotes for use as a single MQL token.
	 *
	 * @param value the name or Id to enclose
	 * @return the quoted value
	 * @throws MatrixException if the value contains a double quote
	 */
	private static String quote(String value) throws MatrixException
	{
		// String.valueOf turns null into the word "null". A double quote is rejected because the
		// value is wrapped in double quotes as a single MQL token without escaping.
		String text = String.valueOf(value);
		if (text.indexOf('"') >= 0)
		{
			throw new MatrixException("Error: Invalid name or Id: " + text);
		}
		return "\"" + text + "\"";
	}

	/**
	 * Creates the specified classification with the specified set of member Ids
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the classififcation name
	 * @param memberIds the Ids of the objects to be classified
	 * @throws Exception if the operation fails
	 */
	public static Set create(Context context, String name, String[] memberIds)
		throws Exception

	{
		if (name == null || name == "")
		{
			throw new MatrixException("Error: No name specified for new Collection");
		}
		// memberIds must not be null. An empty array is rejected before any MQL runs.
		if (memberIds.length == 0)
		{
			throw new MatrixException("Error: No members specified for new Collection");
		}

		StringBuffer cmdBuf = new StringBuffer();
		cmdBuf.append("add set ");
		cmdBuf.append(quote(name));
		
		// Builds one command, for example: add set "S" member businessobject "1.2" member
		// businessobject "3.4".
		for (int i = 0; i < memberIds.length; i++)
		{
			cmdBuf.append(" member businessobject ");
			cmdBuf.append(quote(memberIds[i]));
		}

		MQLCommand mql = new MQLCommand();
		try {
			mql.open(context);
			mql.executeCommand(context, cmdBuf.toString());
			// MQL reports failures through getError rather than by throwing. They are raised here
			// and then wrapped with all other failures using toString, so the message starts with
			// the exception class name.
			String errMsg = mql.getError().trim();
			if (errMsg.length() > 0)
			{
				throw new Exception(errMsg);
			}
		} catch (Exception e)
		{
			throw new MatrixException(e.toString());
		}

		// The returned Set is built from the name only.
		return new Set(name);
	}


	/**
	 * Creates the spec ified classification with the specified set of member Ids
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the classififcation name
	 * @param memberIds the  StringList of Ids of the objects to be classified
	 * @throws Exception if the operation fails
	 */
	public static Set create(Context context, String name, StringList memberIds)
		throws Exception

	{
		if (name == null || name == "")
		{
			throw new MatrixException("Error: No name specified for new Collection");
		}
		if (memberIds.size() == 0)
		{
			throw new MatrixException("Error: No members specified for new Collection");
		}

		StringBuffer cmdBuf = new StringBuffer();
		cmdBuf.append("add set ");
		cmdBuf.append(quote(name));
		
		StringItr itr = new StringItr(memberIds);
		while (itr.next())
		{
			cmdBuf.append(" member businessobject ");
			cmdBuf.append(quote(itr.obj()));
		}

		MQLCommand mql = new MQLCommand();
		try {
			mql.open(context);
			mql.executeCommand(context, cmdBuf.toString());
			String errMsg = mql.getError().trim();
			if (errMsg.length() > 0)
			{
				throw new Exception(errMsg);
			}
		} catch (Exception e)
		{
			throw new MatrixException(e.toString());
		}
		
		return new Set(name);
	}


	/**
	 * Gets all the collections
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @return collectionList the list of collections
	 * @throws Exception if the operation fails
	 */
	public static MapList getCollections(Context context) throws Exception{

		MapList collectionList = null;

		collectionList = new MapList();
		try{
			SetList setList = Set.getSets(context) ;
			SetItr collitr = new SetItr(setList);
			Set currentSet;
			HashMap map;
			while(collitr.next()){
				map = new HashMap();
				currentSet = (Set) collitr.obj();
				map.put("name",currentSet.getName());
				// count is fetched per set and stored as a String beside "name".
				map.put("count",String.valueOf(currentSet.count(context)));
				collectionList.add(map);
			}
		}catch(Exception e){
			throw new MatrixException(e.toString());
		}
		return(collectionList);
	}

	/**
	 * Removes the specified classification
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the classification name
	 * @param deleteMembers a flag indicating of the member objects should also be deleted
	 * @throws Exception if the operation fails
	 */
	public static void delete(Context context, String name, boolean deleteMembers)
		throws Exception{
		if (name == null || name == ""){
			throw new MatrixException("Error: No name specified for Collection to delete.");
		}
		Set collection = new Set(name);

		try{
			if (deleteMembers)
			{
				// get the member ids
				StringList members = new StringList(1);
				members.addElement("id");
				Iterator mapItr = getMembers(context, name, members).iterator();
				while (mapItr.hasNext())
				{
					HashMap map = (HashMap)mapItr.next();
					String memberId = (String)map.get("id");
					BusinessObject bo = new BusinessObject(memberId);
					// Members are deleted only where the context user has delete access. The
					// others are skipped without notice, and the set is still removed.
					if (bo.getAccessMask(context).hasDeleteAccess())
					{
						bo.remove(context);	
					}
				}
			}
			// remove the set after its members
			collection.remove(context);
		}catch(Exception e){
			throw new MatrixException(e.toString());
		}
	}

	/**
	 * Returns the list of members of the specified Classification
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the Classification name
	 * @param busSelects the list of data to extract
	 * @return MapList Returns Map of member data for the Classification
	 * @throws Exception if the operation fails
	 */
	public static MapList getMembers(Context context,
						String    name,
						StringList	busSelects)
				throws Exception
	{
		MapList memberList = null;

		try
		{
			Set relationalSet = new Set(name);
			// busSelects decide the map keys. delete and rename rely on the "id" select.
			memberList = FrameworkUtil.toMapList(relationalSet.select(context, busSelects));
		}
		catch(Exception e)
		{
			throw new MatrixException(e.toString());
		}
		return(memberList);
	}


	public static Set append(Context context, String name, StringList memberIds)
		throws Exception

	{
		if (name == null || name == "")
		{
			throw new MatrixException("Error: No name specified for Collection");
		}
		if (memberIds.size() == 0)
		{
			throw new MatrixException("Error: No members specified for new Collection");
		}

		StringBuffer cmdBuf = new StringBuffer();
		cmdBuf.append("modify set ");
		cmdBuf.append(quote(name));
		
		StringItr itr = new StringItr(memberIds);
		while (itr.next())
		{
			cmdBuf.append(" add businessobject ");
			cmdBuf.append(quote(itr.obj()));
		}

		MQLCommand mql = new MQLCommand();
		try {
			mql.open(context);
			mql.executeCommand(context, cmdBuf.toString());
			String errMsg = mql.getError().trim();
			if (errMsg.length() > 0)
			{
				throw new Exception(errMsg);
			}
		} catch (Exception e)
		{
			throw new MatrixException(e.toString());
		}
		
		return new Set(name);
	}

	public static boolean exists(Context context, String name)
		throws Exception

	{
		if (name == null || name == "")
		{
			throw new MatrixException("Error: No name specified for new Collection");
		}
		StringBuffer cmdBuf = new StringBuffer();
		cmdBuf.append("print set ");
		cmdBuf.append(quote(name));

		// Any MQL error text counts as "does not exist", not only a missing set. Thrown exceptions
		// are still wrapped and rethrown.
		boolean result = true;
		MQLCommand mql = new MQLCommand();
		try {
			mql.open(context);
			mql.executeCommand(context, cmdBuf.toString());
			String errMsg = mql.getError().trim();
			if (errMsg.length() > 0)
			{
				result = false;
			}
		} catch (Exception e)
		{
			throw new MatrixException(e.toString());
		}
		
		return result;
	}
	
	/**
	 * Removes the specified set of member Ids from a Collection
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the name of the Collection
	 * @param memberIds the list of member Ids to be remvoed
	 * @param deleteSet a flag indicating if the set should be deleted
	 * @throws Exception if the operation fails
	 */
	public static void removeMembers(Context context, String name, StringList memberIds, boolean deleteSet)
		throws Exception

	{
		if (name == null || name == "")
		{
			throw new MatrixException("Error: No name specified for Collection");
		}
		if (memberIds.size() == 0)
		{
			throw new MatrixException("Error: No members specified for new Collection");
		}

		StringBuffer cmdBuf = new StringBuffer("");
		// With deleteSet, the member list is not used, though it must still be non-empty, and the
		// whole set is deleted.
		if (!deleteSet)
		{
			cmdBuf.append("modify set ");
			cmdBuf.append(quote(name));
			
			StringItr itr = new StringItr(memberIds);
			while (itr.next())
			{
				cmdBuf.append(" remove businessobject ");
				cmdBuf.append(quote(itr.obj()));
			}	
		} else
		{
			cmdBuf.append("delete set ");
			cmdBuf.append(quote(name));
		}

		MQLCommand mql = new MQLCommand();
		try {
			mql.open(context);
			mql.executeCommand(context, cmdBuf.toString());
			String errMsg = mql.getError().trim();
			if (errMsg.length() > 0)
			{
				throw new Exception(errMsg);
			}
		} catch (Exception e)
		{
			throw new MatrixException(e.toString());
		}
		
	}

	/**
	 * Gets the cumulative count for all items with Collection name
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the collection name
	 * @return count the total number of items in the collection
	 * @throws Exception if the operation fails
	 */
	public static long getCount(Context context, String name) throws Exception{

		long count = 0;
		try
		{
		   Set collection = new Set(name);
		   collection.open(context);
		   count = collection.count(context);
		}catch(Exception e){
			throw new MatrixException(e.toString());
		}
	return(count);
	}

	/**
	 * Renames the specified classification
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param oldName the current classification name
	 * @param newName the new classfication name
	 * @throws Exception if the operation fails
	 */
	public static Set rename(Context context, String oldName, String newName) throws Exception{

		if (oldName == null || oldName == "")
		{
			throw new MatrixException("Error: No name specified for Collection renaming.");
		}
		if (newName == null || newName == "")
		{
			throw new MatrixException("Error: No new name specified for Collection renaming.");
		}
		
		if (oldName.equals(newName))
		{
			return new Set(newName);
		}

		// get the ids of members of the set to copy into the new set
		StringList members = new StringList(1);
		members.addElement("id");
		// Member Ids are read first, because deleting the set loses its membership list.
		AbstractList memberList = getMembers(context, oldName, members);
		

		Iterator mapItr = memberList.iterator();

		StringBuffer cmdBuf = new StringBuffer();
		cmdBuf.append("add set ");
		cmdBuf.append(quote(newName));
		// An empty old set produces an add set command with no members, which create would reject.
		while (mapItr.hasNext())
		{
			HashMap map = (HashMap)mapItr.next();
			String memberId = (String)map.get("id");
			cmdBuf.append(" member businessobject ");
			cmdBuf.append(quote(memberId));
		}

		MQLCommand mql = new MQLCommand();
		try {
			mql.open(context);
			mql.executeCommand(context, cmdBuf.toString());
			String errMsg = mql.getError().trim();
			if (errMsg.length() > 0)
			{
				throw new Exception(errMsg);
			}
		} catch (Exception e)
		{
			throw new MatrixException(e.toString());
		}
		delete(context, oldName, false);
		
		return new Set(newName);
	}
	
	/**
	 * Returns all member objects in a set, each flagged whether it is of a type
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param setName the name of the set to be evaluated
	 * @param busSelects the StringList of selects for all items in the set
	 * @param typeKey the type key, also used as the key of the flag added to each member
	 * @throws Exception if the operation fails
	 */
	 public static MapList getTypeOfMembers(Context context,
									String setName,
									StringList busSelects,
									String typeKey)
			throws Exception{
		
		MapList result = null;	
		
		String type = null;
		String finalType = ".tmpCollectionEBOM";
		String setTypeMembers = ".tmpCollectionSet";
		
		try {
			// evaluate query over the set
			String setupType = typeKey;
			MQLCommand mql = null;
			// typeKey is mapped through its alias to the schema type name. The original key is
			// still used as the flag name.
			type = PropertyUtil.getSchemaProperty(context, FrameworkUtil.getAliasForAdmin(context, "type", setupType, false));
									
			Query tempQuery = new Query(finalType);
			tempQuery.setBusinessObjectType(type);
			tempQuery.setBusinessObjectName("*");
			tempQuery.setBusinessObjectRevision("*");
			// Expanding the type makes subtypes count as the requested type.
			tempQuery.setExpandType(true);
			tempQuery.update(context);
			
			StringBuffer cmdBuf = new StringBuffer();
			cmdBuf.append("evaluate query ");
			cmdBuf.append(finalType);
			cmdBuf.append(" over set ");
			cmdBuf.append(quote(setName));
			cmdBuf.append(" into set ");
			// The query is evaluated over the set, and the matching objects are written into a
			// temporary set. That set is read and then deleted.
			cmdBuf.append(setTypeMembers);				
			mql = new MQLCommand();
			mql.open(context);
			mql.executeCommand(context, cmdBuf.toString());
			// remove the query
			tempQuery.remove(context);					
			
			// get the members of the requested type
			Set tmpSet = new Set(setTypeMembers);
			MapList subSet = FrameworkUtil.toMapList(tmpSet.select(context, busSelects));
			
			delete(context, setTypeMembers, false);
			
			// get info from all objects
			Set actualSet = new Set(setName);
			result = FrameworkUtil.toMapList(actualSet.select(context, busSelects));
			
			// flag each member whether it is of the requested type
			Iterator iter = result.iterator();
			HashMap map;
			while (iter.hasNext())
			{
				map = (HashMap)iter.next();
			    
				// A member is flagged by whole-map equality. This depends on both selects using
				// the same busSelects, so that the maps match exactly.
				if (subSet.contains(map))
				{
					// Stored under typeKey, which overwrites any select result with that same key.
					map.put(typeKey, "true");
				} else
				{
					map.put(typeKey, "false");
				}
			}
			
		} catch (Exception e) {
			throw new MatrixException(e.toString());
		}
	
	return result;
	}	
}
