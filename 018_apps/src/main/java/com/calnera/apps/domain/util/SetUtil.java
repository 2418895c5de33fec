package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.Set;
import matrix.db.SetItr;
import matrix.db.SetList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * <p/>
 * The <code>SetUtil</code> class has convenience methods for operations on Sets.
 *
 */
public class SetUtil {
    /**
     * ASCII record and unit separator control characters, passed as the dump and recordsep of list
     * set so that field values holding '|' or newlines are not split when the output is parsed.
     */
    protected static final char MQL_RECORD_SEP = '\036';
    protected static final char MQL_FIELD_SEP = '\037';

    /**
     * Create a new Set.
     *
     * @param ctx        user context object
     * @param setName    name of the set to create
     * @param members    ids of the objects to add to the new set
     * @return a Set object
     * @throws Exception if operation fails
     * @see matrix.db.Set
     */
    public static Set create(matrix.db.Context ctx, String setName, String[] members) throws Exception {
        final String language = ctx.getSession().getLanguage();

        // The name is checked before the member list. members must not be null, since its length
        // is read unguarded.
        if (setName == null || setName == "") {
            String s2 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoNameforNewCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s2);
        } else if (members.length == 0) {
            String s3 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoMembersforNewCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s3);
        } else {
            StringBuffer mql = new StringBuffer();

            // Slot 0 holds the set name for $1, and member i goes to slot i+1 and placeholder
            // $(i+2). For members {A, B} the command is "add set $1 member businessobject $2
            // member businessobject $3 ;" with args {name, A, B}.
            String args[] = new String[members.length + 1];
            mql.append("add set $1 ");
            args[0] = setName;
            for (int i = 0; i < members.length; i++) {
                mql.append("member businessobject ");
                mql.append("$").append(i + 2).append(" ");
                args[i + 1] = members[i];
              
            }
            mql.append(";");
            try {
                MqlUtil.mqlCommand(ctx, mql.toString(), false, args);
            } catch (Exception e) {
                // The rethrown exception keeps only the original exception's class name and
                // message, not its stack trace.
                throw new MatrixException(e.toString());
            }

            return new Set(setName);
        }
    }
    
    
    /**
     * Same rules as the array form: an empty name or empty list is rejected, members are bound as
     * $2 onward, and every element must be a String.
     */
    public static Set create(matrix.db.Context ctx, String setName, StringList members) throws Exception {
        final String language = ctx.getSession().getLanguage();

        if (setName == null || setName == "") {
            String s2 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoNameforNewCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s2);
        } else if (members.size() == 0) {
            String s3 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoMembersforNewCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s3);
        } else {
            StringBuffer mql = new StringBuffer();

            String args[] = new String[members.size() + 1];
            mql.append("add set $1 ");
            args[0] = setName;
            for (int i = 0; i < members.size(); i++) {
                mql.append("member businessobject ");
                mql.append("$").append(i + 2).append(" ");
                args[i + 1] = (String)members.get(i);
              
            }
            mql.append(";");
            try {
                MqlUtil.mqlCommand(ctx, mql.toString(), false, args);
            } catch (Exception e) {
                throw new MatrixException(e.toString());
            }

            return new Set(setName);
        }
    }
    

    /**
     * Create a MapList of all Sets and their counts.
     *
     * @param ctx user context object
     * @return a MapList object of Sets and their counts
     * @throws Exception if operation fails
     * @see matrix.db.Set
     */
    public static MapList getCollections(matrix.db.Context ctx) throws Exception {

        // Return a MapList comprised of name, count, id and description for each set
        MapList collections = new MapList();
        try {

            // Set info keyed by set name
            HashMap map = new HashMap();
            String recordSep = "\n";
            String dumpSep = "|";

            // Each record holds id, name and description value in that order, so field 1 keys the
            // map and field 0 gives the id.
            StringList slSetInfo = FrameworkUtil.split(MqlUtil.mqlCommand(ctx, "list set $1 select $2 $3 $4 dump $5 recordsep $6", new String[]{"*", "id", "name", "property[description].value","" + MQL_FIELD_SEP, "" + MQL_RECORD_SEP}), "" + MQL_RECORD_SEP);
            for (int i = 0; i < slSetInfo.size(); i++) {
                StringList slSingleSetInfo = FrameworkUtil.split((String) slSetInfo.get(i), "" + MQL_FIELD_SEP);
                map.put(slSingleSetInfo.get(1), slSingleSetInfo);

            }

            SetList sl = Set.getSets(ctx);
            SetItr itr = new SetItr(sl);
            while (itr.next()) {

                HashMap entry = new HashMap();
                Set set = itr.obj();
                String name = set.getName();
                entry.put("name", name);
                int count = set.count(ctx);
                entry.put("count", String.valueOf(count));
       
                // The set is matched by name against the list set output above.
                StringList slSingleSetInfo = (StringList) map.get(set.getName());
          
               
                    entry.put("id", slSingleSetInfo.get(0));
               
                // Only records with a third field carry a description; otherwise the entry has no
                // description key.
                if (slSingleSetInfo.size() > 2) {
                    entry.put("description", slSingleSetInfo.get(2));
                }

                collections.add(entry);
            }

        } catch (Exception e) {
            throw new MatrixException(e.toString());
        }
        return collections;
    }

    /**
     * Delete a set and optionally delete its members.
     *
     * @param ctx             user context object
     * @param setName         name of the set to delete
     * @param deleteObjectsToo boolean flag to delete objects or not
     * @throws Exception if operation fails
     * @see matrix.db.Set
     */
    public static void delete(matrix.db.Context ctx, String setName, boolean deleteObjectsToo) throws Exception {
        final String language = ctx.getSession().getLanguage();

        if (setName == null || setName == "") {
            String s2 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoNameforCollectionDeleting",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s2);
        } else {
            Set set = new Set(setName);
            try {
                // Members are read while the set still exists, so object removal has to come
                // before set.remove.
                if (deleteObjectsToo) {
                    StringList selects = new StringList(1);
                    selects.addElement("id");

                    MapList members = getMembers(ctx, setName, selects);

                    HashMap hmObjectInfo = null;
                    String busId = null;
                    BusinessObject bus = null;
                    for (Iterator iter = members.iterator(); iter.hasNext();) {
                        hmObjectInfo = (HashMap) iter.next();
                        busId = (String) hmObjectInfo.get("id");
                        bus = new BusinessObject(busId);
                        // Objects without delete access are skipped and left in place, and the set
                        // itself is still removed.
                        if (bus.getAccessMask(ctx).hasDeleteAccess()) {
                            bus.remove(ctx);
                        }
                    }
                }
                // If any object removal throws, this line is not reached and the set stays.
                set.remove(ctx);
            } catch (Exception e) {
                throw new MatrixException(e.toString());
            }
        }
    }

    /**
     * Create a MapList of all Members of a specified Set and their counts.
     *
     * @param ctx         user context object
     * @param setName     name of the set to open
     * @param stlSelects  list of selectables
     * @return a MapList object of Sets and their counts
     * @throws Exception if operation fails
     * @see matrix.db.Set
     */
    public static MapList getMembers(matrix.db.Context ctx, String setName, StringList stlSelects) throws Exception {
        MapList memberList = null;
        try {
            Set set = new Set(setName);
            // setName is not checked here. Each map holds the requested selects for one member.
            memberList = FrameworkUtil.toMapList(set.select(ctx, stlSelects));
        } catch (Exception e) {
            throw new MatrixException(e.toString());
        }
        return memberList;
    }

    /**
     * Append the specified objects to the set.
     *
     * @param ctx        user context object
     * @param setName    name of the set to append to
     * @param members    collection of objects
     * @return a Set object
     * @throws Exception if operation fails
     * @see matrix.db.Set
     */
    public static Set append(matrix.db.Context ctx, String setName, StringList members) throws Exception {
        final String language = ctx.getSession().getLanguage();

        // An empty name or empty member list is rejected before any command is sent.
        if (setName == null || setName == "") {
            String s2 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoNameforCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s2);
        } else if (members.size() == 0) {
            String s3 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoMembersforNewCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s3);
        } else {
            StringBuffer mql = new StringBuffer();
            String args[] = new String[members.size() + 1];
            // Each member becomes an "add businessobject $n" clause, numbered from $2, so all are
            // added in one command.
            mql.append("modify set $1 ");
            args[0] = setName;
            for (int i = 0; i < members.size(); i++) {
                mql.append("add businessobject ");
                mql.append("$").append(i + 2).append(" ");
                args[i + 1] = (String) members.get(i);

            }
            mql.append(";");
            try {
                MqlUtil.mqlCommand(ctx, mql.toString(), false, args);
            } catch (Exception e) {
                throw new MatrixException(e.toString());
            }

            return new Set(setName);
        }
    }

    /**
     * Verify whether a set exists.
     *
     * @param ctx        user context object
     * @param setName    name of the set to look for
     * @return true if the set exists, else false
     * @throws Exception if operation fails
     * @see matrix.db.Set
     */
    public static boolean exists(matrix.db.Context ctx, String setName) throws Exception {
        boolean exists = false;
        final String language = ctx.getSession().getLanguage();

        if (setName == null || setName == "") {
            String s2 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoNameforNewCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s2);
        } else {
            try {
                // Any non-empty output is taken to mean the set exists.
                String mql = MqlUtil.mqlCommand(ctx, "list set $1", new String[]{setName});
                if (mql.length() > 0) exists = true;
            } catch (Exception e) {
                throw new MatrixException(e.toString());
            }
        }
        return exists;
    }

    /**
     * Remove specified objects from the set.
     *
     * @param ctx        user context object
     * @param setName    name of the set to modify
     * @param members    collection of objects
     * @param deleteSet  true to delete the whole set instead of removing the members, else false
     * @throws Exception if operation fails
     * @see matrix.db.Set
     */
    public static void removeMembers(matrix.db.Context ctx, String setName, StringList members, boolean deleteSet) throws Exception {
        final String language = ctx.getSession().getLanguage();

        // members must be non-empty even when deleteSet is true, because this check runs before
        // the branch.
        if (setName == null || setName == "") {
            String s2 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoNameforCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s2);
        } else if (members.size() == 0) {
            String s3 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoMembersforNewCollection",
                    "emxFrameworkStringResource", language);
            throw new MatrixException(s3);
        } else {
            StringBuffer mql = new StringBuffer("");
            String args[] = null;
            // With deleteSet only the name is bound, and the member list is ignored.
            if (deleteSet) {
                args = new String[1];
                mql.append("delete set $1 ");
                args[0] = setName;
                mql.append(";");
            } else {
                args = new String[members.size() + 1];
                mql.append("modify set $1 ");
                args[0] = setName;
                for (int i = 0; i < members.size(); i++) {
                    mql.append("remove businessobject ");
                    mql.append("$").append(i + 2).append(" ");
                    args[i + 1] = (String) members.get(i);

                }
                mql.append(";");
            }
            try {
                MqlUtil.mqlCommand(ctx, mql.toString(), false, args);
            } catch (Exception e) {
                throw new MatrixException(e.toString());
            }
        }
    }

    /**
     * Return the number of objects in the set.
     *
     * @param ctx        user context object
     * @param setName    name of the set to count
     * @return long number of objects in the set
     * @throws MatrixException if operation fails
     * @see matrix.db.Set
     */
    public static long getCount(matrix.db.Context ctx, String setName) throws Exception {
        long count = 0;
        try {
            Set set = new Set(setName);
            // The set is opened before counting, and the int count is widened to long.
            set.open(ctx);
            count = set.count(ctx);
        } catch (Exception e) {
            throw new MatrixException(e.toString());
        }
        return count;
    }

    /**
     * Renames the specified set by recreating it under the new name with the same members.
     *
     * @param ctx      user context object
     * @param oldName  current name of the set
     * @param newName  new name of the set
     * @return the renamed Set object
     * @throws MatrixException if operation fails
     */
    public static Set rename(matrix.db.Context ctx, String oldName, String newName) throws Exception {
        final String language = ctx.getSession().getLanguage();

        // The same message serves for a missing old name and a missing new name.
        String s2 = UINavigatorUtil.getI18nString("emxFramework.SetUtil.Error_NoNewNameforCollectionRenaming",
                "emxFrameworkStringResource", language);
        if (oldName == null || oldName == "") {
            throw new MatrixException(s2);
        } else if (newName == null || newName == "") {
            throw new MatrixException(s2);
        } else {
			StringList selects = new StringList(1);
			selects.addElement("id");
            // Members are captured before the old set is deleted, and the new set is built only
            // from this id list. Deleting with false keeps the objects themselves.
            if (oldName.equals(newName)) {
                return new Set(newName);
            }
            MapList members = getMembers(ctx, oldName, selects);

            Iterator itr = members.iterator();
			StringList newMembers = new StringList();
			while (itr.hasNext()) {
				newMembers.addElement((String) ((HashMap) itr.next()).get("id"));
			}

            // The command is built here instead of calling create, which would reject an empty
            // member list; an empty old set yields "add set $1 ;". The old set is removed only
            // after the new one has been created.
            StringBuffer mql = new StringBuffer();
            String args[] = new String[newMembers.size() + 1];
            mql.append("add set $1 ");
            args[0] = newName;
			for (int i = 0; i < newMembers.size(); i++) {
				mql.append("member businessobject ");
                mql.append("$").append(i + 2).append(" ");
                args[i + 1] = (String)newMembers.get(i);
			}
            mql.append(";");
            try {
                MqlUtil.mqlCommand(ctx, mql.toString(), false, args);
            } catch (Exception e) {
                throw new MatrixException(e.toString());
            }
            SetUtil.delete(ctx, oldName, false);

            return new Set(newName);
        }
    }

    /**
     * Check if the objects in the set are of the specified type.
     *
     * @param ctx        user context object
     * @param setName    name of the set to check
     * @param selects    list of selectables
     * @param typeName   type name
     * @return MapList of objects and boolean flag indicating whether they are of the specified type
     * @throws MatrixException if operation fails
     * @see matrix.db.Set
     */
    public static MapList getTypeOfMembers(matrix.db.Context ctx, String setName, StringList selects, String typeName) throws Exception {
        MapList members = null;

        String ebomQueryName = ".tmpCollectionEBOM";
        String tmpSetName = ".tmpCollectionSet";

        try {
            // The type name is resolved through its admin alias to the schema name before the
            // query is built.
            String schemaType = PropertyUtil.getSchemaProperty(ctx, FrameworkUtil.getAliasForAdmin(ctx, "type", typeName, false));
            Query query = new Query(ebomQueryName);
            query.setBusinessObjectType(schemaType);
            query.setBusinessObjectName("*");
            query.setBusinessObjectRevision("*");
            // Expanding the type makes subtypes of typeName count as matches too.
            query.setExpandType(true);
            query.update(ctx);

            // The query runs only over the given set's members and its hits are saved in the
            // temporary set. The query is removed right after.
            MqlUtil.mqlCommand(ctx, "evaluate query $1 over set $2 into set $3", new String[]{ebomQueryName, setName, tmpSetName});
            query.remove(ctx);

            Set set = new Set(tmpSetName);
            MapList objList = FrameworkUtil.toMapList(set.select(ctx, selects));
            // The temporary set is deleted without deleting its objects.
            SetUtil.delete(ctx, tmpSetName, false);

            set = new Set(setName);
            members = FrameworkUtil.toMapList(set.select(ctx, selects));

            for (Iterator iter = members.iterator(); iter.hasNext();) {
                HashMap member = (HashMap) iter.next();
                // Matching uses map equality over the selected values, so selects should identify
                // an object uniquely. Members with identical select values get the same flag.
                if (objList.contains(member)) {
                    // The flag is stored under the key typeName as the string "true" or "false".
                    member.put(typeName, "true");
                } else {
                    member.put(typeName, "false");
                }
            }
        } catch (Exception e) {
            throw new MatrixException(e.toString());
        }

        return members;
    }

    /**
     * Get collection name for the specified collection id.
     * @param context the eMatrix <code>Context</code> object
     * @param id the id of collection
     * @return String contains the name of the collection for the supplied id, or null if there is none
     * @exception Exception if the operation fails
     */
    public static String getCollectionName(Context context, String id) throws Exception {
        Map map = null;
        // getCollections lists and counts every set on each call. The first set whose id equals id
        // wins, and id must not be null.
        MapList collections = getCollections(context);
        for (int i = 0; i < collections.size(); i++) {
            map = (Map) collections.get(i);
            if (id.equals(map.get("id"))) {
                return (String) map.get("name");
            }
        }
        return null;
    }
}
