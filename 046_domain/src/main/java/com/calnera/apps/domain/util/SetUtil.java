/*
 * Manages named sets of business objects through MQL: each change builds an "add set", "modify
 * set", "list set" or "delete set" command, with the set name in quotes and the member strings
 * appended as given. Commands run through MQLCommand, and any error text it reports is turned into
 * an exception. Reads go through Set selects, and FrameworkUtil turns the SetList into a MapList.
 * rename, delete and getTypeOfMembers are built from getMembers and delete. Every failure leaves
 * as a MatrixException carrying the cause's toString.
 */
package com.calnera.apps.domain.util;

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
 * The <code>SetUtil</code> class contains utility API's for Sets
 */


public class SetUtil {
	
	/**
	 * Each member string is appended after "member businessobject" exactly as given, so it must be
	 * a form MQL accepts, such as an object id. Example: name "Parts" with members {"id1", "id2"}
	 * builds: add set "Parts" member businessobject id1 member businessobject id2. The returned
	 * Set is built from the name only after the command succeeds.
	 */
	public static Set create(Context context, String name, String[] members) throws Exception{
		Set set = null;
		if ((name == null) || (name == ""))
			throw (new MatrixException(
					"Error: No name specified for new Collection"));
		if (members.length == 0)
			throw (new MatrixException(
					"Error: No members specified for new Collection"));
		StringBuffer sb = new StringBuffer();
		sb.append("add set ");
		sb.append("\"");
		sb.append(name);
		sb.append("\"");
		String mString = "";
		for (int i = 0; i < members.length; i++) {
			mString = members[i];
			sb.append(" member businessobject ");
			sb.append(mString);
		}

		MQLCommand cmd = new MQLCommand();
		try {
			cmd.open(context);
			cmd.executeCommand(context, sb.toString());

			// Command failures come back as error text rather than as exceptions, so non-empty
			// text is turned into one; the catch below wraps it again, so the final message is the
			// inner exception's toString.
			String errMsg = cmd.getError().trim();

			if (errMsg.length() > 0)
				throw (new Exception(errMsg));
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		set = new Set(name);
		return set;
	}
	
	/**
	 * Builds the same command as the array form, taking the members from the StringList in order.
	 */
	public static Set create(Context context, String name, StringList members) throws Exception{
		Set set = null;
		if ((name == null) || (name == ""))
			throw (new MatrixException(
					"Error: No name specified for new Collection"));
		if (members.size() == 0)
			throw (new MatrixException(
					"Error: No members specified for new Collection"));
		StringBuffer sb = new StringBuffer();
		sb.append("add set ");
		sb.append("\"");
		sb.append(name);
		sb.append("\"");
		StringItr itr = new StringItr(members);
		String mString = "";
		while (itr.next()) {
			mString = itr.obj();
			sb.append(" member businessobject ");
			sb.append(mString);
		}
		MQLCommand cmd = new MQLCommand();
		try {
			cmd.open(context);
			cmd.executeCommand(context, sb.toString());

			String errMsg = cmd.getError().trim();

			if (errMsg.length() > 0)
				throw (new Exception(errMsg));
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		set = new Set(name);
		return set;
	}
	
	/**
	 * Produces one map per set, holding "name" and, under "count", the member count as a decimal
	 * string.
	 */
	public static MapList getCollections(Context context) throws Exception{
		MapList ml = new MapList();
		try {
			SetList sl = Set.getSets(context);
			SetItr setItr = new SetItr(sl);
			while (setItr.next()) {
				HashMap map = new HashMap();
				Set cSet = setItr.obj();
				map.put("name", cSet.getName());
				map.put("count", String.valueOf(cSet.count(context)));
				ml.add(map);
			}
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		return ml;
	}
	
	public static void delete(Context context, String name, boolean deleteObjects) throws Exception{
		if ((name == null) || (name == ""))
			throw (new MatrixException(
					"Error: No name specified for Collection to delete."));
		Set set = new Set(name);
		try {
			// Member ids are read before the set is removed, because they come from the set;
			// objects the user has no delete access to are skipped without error, and then the set
			// itself is removed.
			if (deleteObjects) {
				StringList oids = new StringList(1);
				oids.addElement("id");
				MapList ml = SetUtil.getMembers(context, name, oids);
				for (Iterator iter = ml.iterator(); iter.hasNext();) {
					HashMap map = (HashMap) iter.next();
					String id = (String) map.get("id");
					BusinessObject busObj = new BusinessObject(id);
					if (busObj.getAccessMask(context).hasDeleteAccess())
						busObj.remove(context);
				}
			}
			set.remove(context);
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
	}
	
	/**
	 * Each selectable in selectString becomes a key in every member's map.
	 */
	public static MapList getMembers(Context context, String name, StringList selectString) throws Exception{
		Set set = null;
		MapList ml = null;
		try {
			set = new Set(name);
			SetList sl = set.select(context, selectString);
			ml = FrameworkUtil.toMapList(sl);
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		return ml;
	}
	
	public static Set append(Context context, String name, StringList members) throws Exception{
		Set set = null;
		if ((name == null) || (name == ""))
			throw (new MatrixException(
					"Error: No name specified for Collection"));
		if (members.size() == 0)
			throw (new MatrixException(
					"Error: No members specified for new Collection"));
		StringBuffer sb = new StringBuffer();
		// Adds members to an existing set with "modify set ... add businessobject", members
		// appended as given.
		sb.append("modify set ");
		sb.append("\"");
		sb.append(name);
		sb.append("\"");
		StringItr itr = new StringItr(members);
		String mString = "";
		while (itr.next()) {
			mString = itr.obj();
			sb.append(" add businessobject ");
			sb.append(mString);
		}
		MQLCommand cmd = new MQLCommand();
		try {
			cmd.open(context);
			cmd.executeCommand(context, sb.toString());

			String errMsg = cmd.getError().trim();

			if (errMsg.length() > 0)
				throw (new Exception(errMsg));
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		set = new Set(name);
		return set;
	}
	
	public static boolean exists(Context context, String name) throws Exception{
		boolean exists = false;
		if ((name == null) || (name == ""))
			throw (new MatrixException(
					"Error: No name specified for new Collection"));
		StringBuffer sb = new StringBuffer();
		sb.append("list set ");
		sb.append("\"");
		sb.append(name);
		sb.append("\"");
		MQLCommand cmd = new MQLCommand();
		try {
			cmd.open(context);
			cmd.executeCommand(context, sb.toString());
			// Existence is judged only by non-empty result text from "list set"; error text is not
			// read here.
			String rc = cmd.getResult().trim();
			if (rc.length() > 0) {
				exists = true;
			}
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		return exists;
	}
	
	public static void removeMembers(Context context, String name, StringList members, boolean delete) throws Exception{
		if ((name == null) || (name == ""))
			throw (new MatrixException(
					"Error: No name specified for Collection"));
		if (members.size() == 0)
			throw (new MatrixException(
					"Error: No members specified for new Collection"));
		StringBuffer sb = new StringBuffer("");
		// When delete is true the whole set is deleted, and the members list is only checked for
		// being non-empty.
		if (delete) {
			sb.append("delete set ");
			sb.append("\"");
			sb.append(name);
			sb.append("\"");
		} else {
			sb.append("modify set ");
			sb.append("\"");
			sb.append(name);
			sb.append("\"");
			StringItr itr = new StringItr(members);
			String mString = "";
			while (itr.next()) {
				mString = itr.obj();
				sb.append(" remove businessobject ");
				sb.append(mString);
			}
		}
		MQLCommand cmd = new MQLCommand();
		try {
			cmd.open(context);
			cmd.executeCommand(context, sb.toString());
			String errMsg = cmd.getError().trim();
			if (errMsg.length() > 0)
				throw (new Exception(errMsg));
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
	}
	
	public static long getCount(Context context, String name) throws Exception{
		long count = 0;
		Set set = null;
		try {
			set = new Set(name);
			// The set is opened before count is called.
			set.open(context);
			count = set.count(context);
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		return count;
	}
	
	public static Set rename(Context context, String name, String newName) throws Exception{
		Set set = null;
		HashMap map = null;
		if ((name == null) || (name == ""))
			throw (new MatrixException(
					"Error: No name specified for Collection renaming."));
		if ((newName == null) || (newName == ""))
			throw (new MatrixException(
					"Error: No new name specified for Collection renaming."));
		StringList oids = new StringList(1);
		oids.addElement("id");
		// Renaming to the same name returns at once without running any command.
		if (name.equals(newName))
			return new Set(newName);
		// The new set is created with the old set's member ids before the old set is deleted (its
		// objects kept), so if that delete fails both sets exist.
		MapList ml = SetUtil.getMembers(context, name, oids);
		StringBuffer sb = new StringBuffer();
		sb.append("add set ");
		sb.append("\"");
		sb.append(newName);
		sb.append("\"");
		for (Iterator iter = ml.iterator(); iter.hasNext();) {
			map = (HashMap) iter.next();
			String id = (String) map.get("id");
			sb.append(" member businessobject ");
			sb.append(id);
		}
		MQLCommand cmd = new MQLCommand();
		try {
			cmd.open(context);
			cmd.executeCommand(context, sb.toString());

			String errMsg = cmd.getError().trim();

			if (errMsg.length() > 0)
				throw (new Exception(errMsg));
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		SetUtil.delete(context, name, false);
		set = new Set(newName);
		return set;
	}
	
	/**
	 * A temporary query on the given type, resolved through its admin alias and schema property
	 * with subtypes included by setExpandType, is evaluated over the named set into a temporary
	 * set. Each map selected from the original set is then marked under the key type with "true"
	 * or "false", according to whether an equal map appears in the temporary result. Maps are
	 * compared whole, so oids should select a unique value such as "id".
	 */
	public static MapList getTypeOfMembers(Context context, String name, StringList oids, String type) throws Exception{
		MapList ml = null;
		MapList set_ml = null;
		String queryName = ".tmpCollectionEBOM";
		String setName = ".tmpCollectionSet";
		try {
			String head = FrameworkUtil.getAliasForAdmin(context, "type",
					type, false);
			String typeSymbolicName = PropertyUtil.getSchemaProperty(context,
					head);
			Query query = new Query(queryName);
			query.setBusinessObjectType(typeSymbolicName);
			query.setBusinessObjectName("*");
			query.setBusinessObjectRevision("*");
			query.setExpandType(true);
			query.update(context);
			StringBuffer sb = new StringBuffer();
			sb.append("evaluate query ");
			sb.append(queryName);
			sb.append(" over set ");
			sb.append("\"");
			sb.append(name);
			sb.append("\"");
			sb.append(" into set ");
			sb.append(setName);

			MQLCommand cmd = new MQLCommand();
			cmd.open(context);

			cmd.executeCommand(context, sb.toString());
			// The query is removed right after evaluation, and the temporary set is deleted once
			// it has been read.
			query.remove(context);

			Set set = new Set(setName);
			SetList sl = set.select(context, oids);
			set_ml = FrameworkUtil.toMapList(sl);
			delete(context, setName, false);
			set = new Set(name);
			sl = set.select(context, oids);
			ml = FrameworkUtil.toMapList(sl);
			for (Iterator iter = ml.iterator(); iter.hasNext();) {
				HashMap map = (HashMap) iter.next();
				if (set_ml.contains(map)) {
					map.put(type, "true");
				} else {
					map.put(type, "false");
				}
			}
		} catch (Exception e) {
			throw (new MatrixException(e.toString()));
		}
		return ml;
	}
}
