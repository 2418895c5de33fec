/*
 * Static helpers that stand between callers and the matrix.db API. They run MQL commands and
 * server-side Tcl programs, parse the pipe-separated output, and turn query, expansion and
 * attribute results into maps, lists and delimited strings. Several lookups keep lazily built
 * static caches: the alias map, attribute, vault and user names, base types and class-name
 * bundles. Others store their tables in the servlet context or the HTTP session, and most take a
 * useCache flag that forces a rebuild when false. The join and split helpers share the "~" field
 * and ";" record defaults and are reused by the alias loader and isObjectId. Most platform
 * failures are wrapped in FrameworkException, while a few probes swallow errors and return false,
 * null or an empty string.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.servlet.Framework;
import com.calnera.servlet.IconButtonServlet;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.AttributeTypeItr;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.Group;
import matrix.db.GroupItr;
import matrix.db.GroupList;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.db.PersonItr;
import matrix.db.PersonList;
import matrix.db.Query;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.User;
import matrix.db.Vault;
import matrix.db.VaultItr;
import matrix.db.VaultList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Utility methods based on the Business Object Framework.
 *
 **/


public class FrameworkUtil implements DomainConstants {
    /**
     * The default field separator.
     **/
    private static final String FIELD_SEPARATOR = "~";
    /**
     * The default record separator.
     **/
    private static final String RECORD_SEPARATOR = ";";

    /**
     * Non hidden attributes.
     **/
    private static StringList _nonHiddenAttributeNames = null;
    /**
     * Object to lock on.
     **/
    private static Object _lock = new Object();

    /**
     * Map containing admin names to alias names.
     **/
    private static volatile Map _mapAdminToAlias = null;

    // Keep track of context
    private static Hashtable _savedContext = new Hashtable(10);

    // Keep track of BasesTypes found for Business Types
    private static Hashtable BASE_TYPES = new Hashtable();

    // Vault names
    private static StringList _vaultNames = null;
    // Person names
    private static StringList _personNames = null;
    // Group names
    private static StringList _groupNames = null;
    // Top Level Group names
    private static StringList _topLevelGroupNames = null;
    // Role names
    private static StringList _roleNames = null;
    // Top Level Role names
    private static StringList _topLevelRoleNames = null;

    /**
     * Maps a lowercased bundle name to that bundle's map from "type:<admin name>" or
     * "relationship:<admin name>" to a class name. It is volatile and assigned only once
     * completely built, so lookupClassName can test it for null without taking the lock.
     */
    private static volatile HashMap _classCache;
    private static HashMap _classNameCache;
    /**
     * Guards the one-time build of _classCache. It is separate from _lock, so loading class names
     * never waits on the name caches and the name caches never wait on it.
     */
    private static Object _classLock = new Object();
    /**
     * Bundle names read by the static block from emxFramework.BeanMapping.PreliminarySearchFiles.
     * lookupClassName loads them when it builds the cache and searches them before any application
     * bundle on every lookup.
     */
    private static StringList _beanMappingOverRide = new StringList();
    /**
     * Application names read from emxFramework.ApplicationList. Each one becomes a bundle named
     * "emx" + name + "MappingFile" when the class cache is built.
     */
    private static StringList _beanMappingApplicatons = new StringList();

    static {
        // Each property is read in its own try, so a failure on one list leaves only that list
        // empty. A null property value reaches split, which returns an empty list, so no bundles
        // of that kind are loaded.
        try {
            _beanMappingApplicatons = split(
                    FrameworkProperties
                            .getProperty("emxFramework.ApplicationList"), ",");
        } catch (Exception e) {
        }

        // The comma-separated override list is split the same way. Surrounding blanks stay in the
        // elements here and are trimmed later, where the names are used.
        try {
            _beanMappingOverRide = split(
                    FrameworkProperties
                            .getProperty("emxFramework.BeanMapping.PreliminarySearchFiles"),
                    ",");
        } catch (Exception e) {
        }
    }

    /**
     * Returns the admin alias name based on the admin type and admin name, or
     * null if not found.
     * 
     * @param context
     *            The context.
     * @param adminType
     *            The symbolic name of the admin type.
     * @param adminName
     *            The symbolic name of the admin.
     * @param useCache
     *            If true, a previously built alias cache is used.
     * @throws FrameworkException
     *             if the alias cache cannot be built.
     **/
    public static String getAliasForAdmin(Context context, String adminType,
            String adminName, boolean useCache) throws FrameworkException {
        // When this method is called for the first time, _mapAdminToAlias
        // will be null.
        // Execute the TCL procedure and populate _mapAdminToAlias.
        if (useCache == false || _mapAdminToAlias == null) {
            // Any miss calls refreshAliasForAdmin with useCache false, which rebuilds the whole
            // map from the Tcl program before looking again. A name that has no alias therefore
            // re-runs the program on every call.
            return refreshAliasForAdmin(context, adminType, adminName, false);
        }
        // The outer key is the admin type lowercased, so "Type" and "type" reach the same inner
        // map. adminName is matched case-sensitively as given.
        Map map = (Map) _mapAdminToAlias.get(adminType.toLowerCase());
        if (map == null) {
            // Unknown admin type, rebuild the cache
            return refreshAliasForAdmin(context, adminType, adminName, false);
        }
        // A type that is known but lacks this admin name is treated like an unknown type and
        // forces the same full rebuild.
        String alias = (String) map.get(adminName);
        if (alias == null) {
            return refreshAliasForAdmin(context, adminType, adminName, false);
        }
        return alias;
    }

    /**
     * Refresh the admin alias name map cache and returns the admin alias name.
     * 
     * @param context
     *            The context.
     * @param adminType
     *            The symbolic name of the admin type.
     * @param adminName
     *            The symbolic name of the admin.
     * @param useCache
     *            If false, the admin alias cache is rebuilt.
     * @return The admin alias name or null if it is not found.
     **/
    protected static String refreshAliasForAdmin(Context context,
            String adminType, String adminName, boolean useCache)
            throws FrameworkException {
        try {
            // Double-checked test. The unlocked check skips the lock when a cached map is usable.
            // The second check inside the lock means that, when useCache is true, only the first
            // of several waiting threads rebuilds.
            if (useCache == false || _mapAdminToAlias == null) {
                synchronized (_lock) {
                    if (useCache == false || _mapAdminToAlias == null) {
                        // Execute the TCL procedure; the result is a list of
                        // <symbolic_name> | <admin_name> pairs
                        String list = DomainObject
                                .mqlCommand(context, null,
                                        "execute program eServiceListSchemaNames.tcl");
                        // The program output is a flat "|"-separated sequence read two tokens at a
                        // time: a symbolic name containing '_' followed by its admin name.
                        AbstractList abstractList = split(list, "|");
                        // Map of admin type to a map of
                        // { <admin_name> = <symbolic_name> ... }
                        Map newMap = new HashMap();
                        // Create a String Iterator for the list of admin
                        // information
                        Iterator iterator = abstractList.iterator();
                        // For each admin record
                        while (iterator.hasNext()) {
                            // Move to the next element in the list
                            String adminSymbolicName = (String) iterator.next();
                            // The first value is the type_symbolic_name
                            if (adminSymbolicName.indexOf('_') == -1) {
                                // If we don't have a symbolic name then skip
                                // rest, back to top
                                if (iterator.hasNext()) {
                                    // Get to the next record
                                    iterator.next();
                                }
                                // A first token without '_' is skipped together with the token
                                // after it, which keeps the name and partner tokens aligned in
                                // pairs.
                                continue;
                            }
                            // The category key is the text before the first '_'. Example: the pair
                            // "type_Widget|Widget Part" stores newMap["type"]["Widget Part"] =
                            // "type_Widget", so getAliasForAdmin(ctx, "TYPE", "Widget Part", true)
                            // returns "type_Widget".
                            int index = adminSymbolicName.indexOf('_');
                            String type = adminSymbolicName.substring(0, index);
                            // A symbolic name left without a partner at the very end of the output
                            // is dropped without an entry.
                            if (iterator.hasNext()) {
                                // The second value is the admin name
                                String adminAliasName = (String) iterator
                                        .next();
                                // Get the map used to store all of the mappings
                                // for a type
                                Map adminMap = (Map) newMap
                                        .get(type.toLowerCase());
                                // If not found then create a new map
                                if (adminMap == null) {
                                    adminMap = new HashMap();
                                    newMap.put(type.toLowerCase(),
                                            adminMap);
                                }
                                // Store the admin name with its symbolic name
                                adminMap.put(adminAliasName,
                                        adminSymbolicName);
                            }
                        }
                        // The completed map replaces the old one in a single volatile write.
                        // Readers never see a half-filled map, and lookups already in progress
                        // finish on the previous map.
                        _mapAdminToAlias = newMap;
                    }
                }
            }
        } catch (Exception e) {
            // A failing command or a parse error both surface as FrameworkException, and
            // _mapAdminToAlias is then left exactly as it was.
            throw new FrameworkException(e);
        }
        // A lookup after a rebuild never triggers another rebuild. An unknown type or name returns
        // null.
        Map map = (Map) _mapAdminToAlias.get(adminType.toLowerCase());
        if (map == null) {
            return null;
        }
        return (String) map.get(adminName);
    }

    /**
     * Returns the names of all non hidden attributes. The names are cached.
     * 
     * @param context
     *            The context.
     * @param useCache
     *            If true, a previously cached list is reused.
     * @return A StringList containing names of all the non hidden attributes.
     **/
    public static StringList getNonHiddenAttributeNames(Context context,
            boolean useCache) throws FrameworkException {
        try {
            // Same double-checked pattern on _lock as the alias map. A call with useCache false
            // always rebuilds, even when another thread has just done so.
            if (useCache == false || _nonHiddenAttributeNames == null) {
                synchronized (_lock) {
                    if (useCache == false || _nonHiddenAttributeNames == null) {
                        // The second argument false is passed to getAttributeTypes as it stands.
                        // Each type is then opened only long enough to read its name and closed
                        // again.
                        AttributeTypeList atl = AttributeType
                                .getAttributeTypes(context, false);
                        _nonHiddenAttributeNames = new StringList(atl.size());
                        for (AttributeTypeItr atrItr = new AttributeTypeItr(atl); atrItr
                                .next();) {
                            // The open and close bracket the name read for each type, so a failure
                            // on any one type aborts the whole list with FrameworkException.
                            atrItr.obj().open(context);
                            _nonHiddenAttributeNames.add(atrItr.obj().getName());
                            atrItr.obj().close(context);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return _nonHiddenAttributeNames;
    }

    /**
     * Joins the elements in a StringList in order of an Iterator. Inserts the
     * specified separator string between elements in the returned string. A
     * list with a single item is returned as that item; if the separator is
     * not specified, the default separator is inserted between elements.
     * 
     * @param list
     *            List of items to be joined.
     * @param separator
     *            The separator string to prefix each element.
     * @return The joined String.
     **/
    public static String join(StringList list, String separator) {
        // A one-element list returns that element directly, with no separator and no default
        // substitution. An empty list falls through the loops and yields the empty string.
        if (list.size() == 1) {
            return (String) list.elementAt(0);
        }
        // If there is no value present use "~" field separator
        if (separator == null) {
            separator = FIELD_SEPARATOR;
        }
        // First determine the total size of the String elements
        int totalLength = 0;
        // The first pass only sums element lengths to size the buffer. For ["ab","c"] with "~" the
        // capacity is 3 + 2*1 = 5, and the output is "ab~c".
        StringItr listItr = new StringItr(list);
        while (listItr.next()) {
            totalLength += listItr.obj().length();
        }
        // Create a StringBuffer that will hold all of the values and
        // separators initialized with an estimated length
        StringBuffer stringBuffer = new StringBuffer(totalLength
                + (list.size() * separator.length()));
        // Insert the first value
        listItr.reset();
        // The same StringItr is reset after the sizing pass and walks the list again. The first
        // element is written without a leading separator, and every later one is preceded by it.
        if (listItr.next()) {
            stringBuffer.append(listItr.obj());
        }
        // For each remaining list value
        while (listItr.next()) {
            // Insert the separator
            stringBuffer.append(separator);
            // Insert the header value
            stringBuffer.append(listItr.obj());
        }
        return stringBuffer.toString();
    }

    /**
     * Joins the elements in a String array in order. This method joins the
     * strings with , rather than the specified separator. As of now, this
     * method is written only to handle the selectables at the interface level.
     * 
     * A list with a single item is returned as that item.
     * 
     * @param lists
     *            List of items to be joined.
     * @param separator
     *            The separator string, only used to estimate the length.
     * @return The joined String.
     **/
    public static String join(String[] lists, String separator) {
        // A single-element array comes back unchanged, and an empty array gives "".
        if (lists.length == 1) {
            return lists[0];
        }
        // If there is no value present use "~" field separator
        if (separator == null) {
            separator = FIELD_SEPARATOR;
        }
        // First determine the total size of the String elements
        int totalLength = 0;
        for (int i = 0; i < lists.length; i++) {
            totalLength += lists[i].length();
        }
        // Create a StringBuffer that will hold all of the values and
        // separators initialized with an estimated length
        StringBuffer stringBuffer = new StringBuffer(totalLength
                + (lists.length * separator.length()));
        // Elements are always joined with ',' whatever separator was passed; the separator only
        // enlarges the buffer estimate. Example: {"id","name"} with "|" gives "id,name".
        for (int i = 0; i < lists.length; i++) {
            if (i > 0) {
                stringBuffer.append(',');
            }
            stringBuffer.append(lists[i]);
        }
        return stringBuffer.toString();
    }

    /**
     * Joins the elements in a List of StringLists in order of an Iterator.
     * Inserts the specified separator string between elements in the returned
     * string. If a separator is not specified, the default separator is used.
     * 
     * @param lists
     *            List of lists.
     * @param fieldSeparator
     *            The separator string to prefix each element in the same list.
     * @param elementSeparator
     *            The separator string to prefix each element in a different
     *            list.
     * @return A joined String.
     **/
    public static String join(List lists, String fieldSeparator,
            String elementSeparator) {
        // If there is no value present use "~" field separator
        if (fieldSeparator == null) {
            fieldSeparator = FIELD_SEPARATOR;
        }
        // If there is no value present use ";" record separator
        if (elementSeparator == null) {
            elementSeparator = RECORD_SEPARATOR;
        }
        StringBuffer stringBuffer = new StringBuffer();
        Iterator i = lists.iterator();
        // Join the first list using the field separator
        if (i.hasNext()) {
            // Each inner StringList is joined with the field separator through join(StringList,
            // String), so a one-element inner list is copied as is. Example: [["a","b"],["c"]]
            // with the defaults gives "a~b;c".
            stringBuffer.append(join((StringList) i.next(), fieldSeparator));
        }
        // For each remaining list
        while (i.hasNext()) {
            // Insert the element separator
            stringBuffer.append(elementSeparator);
            // Join the elements using a field separator and store in the string
            // buffer
            stringBuffer.append(join((StringList) i.next(), fieldSeparator));
        }
        return stringBuffer.toString();
    }

    /**
     * Joins the names and values in to one element. If a separator is not
     * specified, the default separator is used.
     * 
     * @param names
     *            List of names.
     * @param values
     *            List of values.
     * @param fieldSeparator
     *            The separator string between a name and its value.
     * @param elementSeparator
     *            The separator string appended after each name value pair.
     * @return A joined String.
     **/
    public static String join(StringList names, StringList values,
            String fieldSeparator, String elementSeparator) {
        // If there is no value present use "~" field separator
        if (fieldSeparator == null) {
            fieldSeparator = FIELD_SEPARATOR;
        }
        // If there is no value present use ";" record separator
        if (elementSeparator == null) {
            elementSeparator = RECORD_SEPARATOR;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // For each value
        for (Iterator nameIterator = names.iterator(), valueIterator = values
                .iterator(); nameIterator.hasNext()
                && valueIterator.hasNext();) {
            // Insert the name and the field separator
            stringBuffer.append((String) nameIterator.next());
            // Pairs are taken until the shorter list runs out, and every pair, the last one
            // included, is followed by the element separator. Names [x,y] and values [1,2] with
            // the defaults give "x~1;y~2;".
            stringBuffer.append(fieldSeparator);
            // Insert the value
            stringBuffer.append((String) valueIterator.next());
            // Append the element separator
            stringBuffer.append(elementSeparator);
        }
        return stringBuffer.toString();
    }

    /**
     * Splits the string into a StringList of elements that were separated by
     * the specified separator. A null string will return an empty StringList.
     * If the delimiter is not specified, the default field delimiter is used.
     * 
     * @param string
     *            String object to split.
     * @param delimiter
     *            Delimiter that separates each element.
     * @return The list of string elements.
     **/
    public static StringList split(String string, String delimiter) {
        // If no string object was passed in then return an empty array
        if (string == null) {
            // A null string gives an empty list. An empty string has no tokens and also yields an
            // empty list rather than one blank element.
            return new StringList(0);
        }
        // If there is no value present use "~" field separator
        if (delimiter == null) {
            delimiter = FIELD_SEPARATOR;
        }
        // Create a string tokenize that use and returns delimiters
        StringTokenizer st = new StringTokenizer(string, delimiter, true);
        // Create a StringList with a size equal to the number of tokens
        StringList stringList = new StringList(st.countTokens());
        // Used to save the last token so that we can tell when we've
        // found two delimters in a row.
        String lastTokenString = null;
        // Delimiters come back as tokens so that consecutive separators can be seen. split("a~~b",
        // "~") gives ["a","","b"], and split("a~", "~") gives ["a",""] through the trailing check
        // below. A leading separator, as in "~a", adds no blank field and gives ["a"].
        while (st.hasMoreTokens()) {
            // Return the next token
            String tokenString = st.nextToken();
            // If this is a delimiter
            if (delimiter.equals(tokenString)) {
                // If we have two in a row
                if (delimiter.equals(lastTokenString)) {
                    // Add a blank string to the StringList
                    stringList.addElement(new String());
                }
            } else {
                // Add the element to the StringList
                stringList.addElement(tokenString);
            }
            // Save the token for the next time through the loop
            lastTokenString = tokenString;
        }
        // If there is a trailing field seperator
        if (delimiter.equals(lastTokenString)) {
            // Add a blank string to the StringList
            stringList.addElement(new String());
        }
        // StringTokenizer treats every character of delimiter as a separator. A returned separator
        // token counts as one here only when it equals the whole delimiter string, so with a
        // multi-character delimiter the separator characters end up as list elements.
        return stringList;
    }

    /**
     * Splits the string into a List containing StringLists separated by other
     * elements. A null string will return an empty list.
     * 
     * @param string
     *            String object to split.
     * @param delimiter
     *            A delimiter string used to separate a series of elements.
     * @param elementDelimiter
     *            A delimiter string used to separate a series of series of
     *            elements.
     * @return The List of StringLists.
     **/
    public static List split(String string, String delimiter,
            String elementDelimiter) {
        // If no string object was passed in then return an empty array
        if (string == null) {
            // A null string returns an empty StringList, which callers receive as a List.
            return new StringList(0);
        }
        // If there is no value present use "~" field separator
        if (delimiter == null) {
            delimiter = FIELD_SEPARATOR;
        }
        // If there is no value present use ";" record separator
        if (elementDelimiter == null) {
            elementDelimiter = RECORD_SEPARATOR;
        }
        // Create a List object that will store element of type StringList
        List result = new ArrayList();
        // For each element in the string in
        for (Iterator i = split(string, elementDelimiter).iterator(); i
                .hasNext();) {
            // Now split the current element using the field delimiter and add
            // to the result
            result.add(split((String) i.next(), delimiter));
        }
        // Records are split first and each record is then split into fields. Example: "a~b;;c"
        // gives [["a","b"],[],["c"]], because the blank record splits into an empty list.
        return result;
    }

    /**
     * Map the selected values to a map where the name is the key and the value
     * is the object.
     * 
     * @param bows
     *            The <code>BusinessObjectWithSelect</code> object.
     * @return A map object containing all of the data.
     **/
    public static Map toMap(BusinessObjectWithSelect bows) {
        // Every selectable present in the result hashtable becomes a key. Names in
        // MULTI_VALUE_LIST keep all their values as a list from getSelectDataList, and all other
        // names keep a single value from getSelectData.
        HashMap map = new HashMap(bows.getHashtable().size());
        for (Iterator i = bows.getHashtable().keySet().iterator(); i.hasNext();) {
            String field = (String) i.next();
            if (MULTI_VALUE_LIST.contains(field)) {
                map.put(field, bows.getSelectDataList(field));
            } else {
                map.put(field, bows.getSelectData(field));
            }
        }
        return map;
    }

    /**
     * Map a list of business objects and retrieve the relevant Info fields
     * 
     * @param list
     *            A <code>BusObjectWithSelectList</code> object containing the
     *            data.
     * @param relinf
     *            A List object containing the info field names.
     * @return A MapList object containing all of the relevant data.
     **/

    public static MapList toMapList(BusinessObjectWithSelectList list,
            List relinf) {
        // Each row goes through toMap(bows, relinf), so only the names in relinf are read as
        // lists. The map list keeps the order of the select list.
        MapList mapList = new MapList(list.size());
        for (BusinessObjectWithSelectItr borls = new BusinessObjectWithSelectItr(
                list); borls.next();) {
            HashMap map = (HashMap) toMap(borls.obj(), relinf);
            if (map != null) {
                mapList.add(map);
            }

        }
        return mapList;
    }

    /**
     * Map the selected values to a map where the name is the key and the value
     * is the object. The names in the relinf list are returned as lists of
     * values.
     * 
     * @param bows
     *            The <code>BusinessObjectWithSelect</code> object.
     * @param relinf
     *            A list object containing the names of the multi valued
     *            fields.
     * @return A map object containing all of the data.
     **/
    public static Map toMap(BusinessObjectWithSelect bows, List relinf) {
        // relinf replaces MULTI_VALUE_LIST as the set of list-valued names, and contains is called
        // on it for every key. A name in relinf that was not selected is simply absent from the
        // map.
        HashMap map = new HashMap(bows.getHashtable().size());
        for (Iterator i = bows.getHashtable().keySet().iterator(); i.hasNext();) {
            String field = (String) i.next();
            if (relinf.contains(field)) {
                map.put(field, bows.getSelectDataList(field));
            } else {
                map.put(field, bows.getSelectData(field));
            }
        }
        return map;
    }

    /**
     * Map a list of business objects to a list of maps where the name is the
     * key and the value is the object. Multi valued fields are returned as
     * lists of values.
     * 
     * @param list
     *            The list of <code>BusinessObjectWithSelect</code> objects.
     * @return A MapList object containing a List of Maps. The Maps contained
     *         each of the data fields.
     **/
    public static MapList toMapList(BusinessObjectWithSelectList list) {
        // Uses the same per-field rule as toMap(BusinessObjectWithSelect), written inline for each
        // row, so every row is kept.
        MapList mapList = new MapList(list.size());
        for (BusinessObjectWithSelectItr i = new BusinessObjectWithSelectItr(list); i.next();) {
            BusinessObjectWithSelect bows = i.obj();
            HashMap map = new HashMap(bows.getHashtable().size());
            for (Iterator j = bows.getHashtable().keySet().iterator(); j
                    .hasNext();) {
                String field = (String) j.next();
                if (MULTI_VALUE_LIST.contains(field)) {
                    map.put(field, bows.getSelectDataList(field));
                } else {
                    map.put(field, bows.getSelectData(field));
                }
            }
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * Returns a Map list of the relationships in a Relationship list. (Note:
     * The codes associates relationship info with a to object)
     * 
     * @param rells
     *            A <code>RelationshipWithSelectList</code> object containing
     *            the objects to list.
     * @return A MapList object containing a List of Maps. The Maps contained
     *         each of the data fields.
     **/
    public static MapList toMapList(RelationshipWithSelectList rells) {
        // With no patterns and no field map, every relationship in the list becomes a row.
        return toMapList(rells, null, null, null);
    }

    /**
     * Returns a Map list of the relationships in a Relationship list. (Note:
     * The codes associates relationship info with a to object) Filters are used
     * to provide selection of desired data.
     * 
     * @param rells
     *            A <code>RelationshipWithSelectList</code> object containing
     *            the objects to list.
     * @param typePattern
     *            The pattern to match types.
     * @param relationshipPattern
     *            The pattern to match relationships.
     * @param fields
     *            A map of key field names that need to match for the value be
     *            returned.
     * @return A MapList object containing a List of Maps. The Maps contained
     *         each of the data fields.
     **/
    public static MapList toMapList(RelationshipWithSelectList rells,
            Pattern typePattern, Pattern relationshipPattern, Map fields) {
        // Builds one map per relationship that passes the relationship pattern, the type pattern
        // and the field filter, in that order. Each map is the connected object's selected data
        // with the relationship's data merged in.
        MapList mapList = new MapList(rells.size());
        Set keys = (fields == null) ? null : fields.keySet();
        // Reusable pattern for matching the field values
        Pattern pattern = (fields == null) ? null : new Pattern("");
        for (RelationshipWithSelectItr i = new RelationshipWithSelectItr(rells); i
                .next();) {
            RelationshipWithSelect rel = i.obj();
            // The relationship type filter is checked first, so rejected relationships never have
            // their target data read.
            if (relationshipPattern != null
                    && (relationshipPattern.match(rel.getTypeName()) == false)) {
                continue;
            }
            // A missing target or relationship data map becomes an empty Hashtable, so the type
            // filter and the merge below can still run.
            Map map = rel.getTargetData();
            if (map == null) {
                map = new Hashtable();
            }
            if (typePattern != null
                    && (typePattern.match((String) map.get("type")) == false)) {
                continue;
            }
            Map relMap = rel.getRelationshipData();
            if (relMap == null) {
                relMap = new Hashtable();
            }

            // Replace the selected id by the direction of the connection
            String idDirection = (String) relMap.get("to.id[direction]");
            if (idDirection != null) {
                String direction;
                if (idDirection.equals(map.get("id"))) {
                    direction = "from";
                } else {
                    direction = "to";
                }
                relMap.put("to.id[direction]", direction);
            }

            // Relationship keys overwrite target keys of the same name. "level" and "relationship"
            // are then written over both, so a selectable with either name on the object does not
            // survive.
            map.putAll(relMap);
            // Relationship level and type
            map.put("level", Integer.toString(rel.getLevel()));
            // A failure reading the relationship type leaves "relationship" unset instead of
            // dropping the row.
            try {
                map.put("relationship", rel.getTypeName());
            } catch (Exception e) {
            }
            // Now try and match the keys and value
            if (keys != null) {
                // For each key, attempt to find a match
                boolean match = true;
                // Every key in fields must match. Both the pattern and the value are uppercased,
                // so the test ignores case, and the loop stops at the first mismatch. An empty
                // fields map keeps every row.
                for (Iterator fieldKey = keys.iterator(); fieldKey.hasNext()
                        && match;) {
                    String key = (String) fieldKey.next();
                    pattern.setPattern(((String) fields.get(key)).toUpperCase());
                    match = pattern.match(((String) map.get(key)).toUpperCase());
                }
                if (match == false) {
                    // Go back to the top of the relationship object list
                    continue;
                }
            }
            // Add map to the map list object
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * Returns a Map list of the relationships in a Relationship list. (Note:
     * The codes associates relationship info with a to object) Filters are used
     * to provide selection of desired data.
     * 
     * @param rells
     *            A <code>RelationshipWithSelectList</code> object containing
     *            the objects to list.
     * @param typePattern
     *            The pattern to match types.
     * @param relationshipPattern
     *            The pattern to match relationships.
     * @param fields
     *            A map of key field names that need to match for the value be
     *            returned.
     * @param prefix
     *            The prefix added to the relationship data keys.
     * @return A MapList object containing a List of Maps. The Maps contained
     *         each of the data fields.
     **/
    public static MapList toMapList(RelationshipWithSelectList rells,
            Pattern typePattern, Pattern relationshipPattern, Map fields,
            String prefix) {
        // Filters in the same order as the overload without prefix. Target and relationship data
        // are used as returned, and no to.id[direction] rewrite takes place.
        MapList mapList = new MapList(rells.size());
        Set keys = (fields == null) ? null : fields.keySet();
        // Reusable pattern for matching the field values
        Pattern pattern = (fields == null) ? null : new Pattern("");
        for (RelationshipWithSelectItr i = new RelationshipWithSelectItr(rells); i
                .next();) {
            RelationshipWithSelect rel = i.obj();
            if (relationshipPattern != null
                    && (relationshipPattern.match(rel.getTypeName()) == false)) {
                continue;
            }
            Map map = rel.getTargetData();

            if (typePattern != null
                    && (typePattern.match((String) map.get("type")) == false)) {
                continue;
            }
            Map relMap = rel.getRelationshipData();

            // Add all the relationship information to target object map.
            // Used prefix to differentiate the target object attribute value
            // and relationship attribute value.
            Enumeration keys1 = ((Hashtable) relMap).keys();
            // Each relationship key is copied in as prefix + key, so relationship values sit
            // beside the target values instead of replacing them. With prefix "rel.", the key
            // "attribute[Qty]" becomes "rel.attribute[Qty]".
            while (keys1.hasMoreElements()) {
                String key = (String) keys1.nextElement();
                map.put(prefix + key, relMap.get(key));
            }

            // Relationship level and type
            map.put("level", Integer.toString(rel.getLevel()));
            map.put("relationship", rel.getTypeName());

            // Now try and match the keys and value
            if (keys != null) {
                // For each key, attempt to find a match
                boolean match = true;
                // Uses the same case-insensitive test requiring every key to match. A relationship
                // field must be named with its prefix in fields, because the map holds only the
                // prefixed key.
                for (Iterator fieldKey = keys.iterator(); fieldKey.hasNext()
                        && match;) {
                    String key = (String) fieldKey.next();
                    pattern.setPattern(((String) fields.get(key)).toUpperCase());
                    match = pattern.match(((String) map.get(key)).toUpperCase());
                }
                if (match == false) {
                    // Go back to the top of the relationship object list
                    continue;
                }
            }
            // Add map to the map list object
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * Returns a Map list of the relationships in a Relationship list. (Note:
     * The codes associates relationship info with a to object)
     * 
     * @param expand
     *            A <code>ExpansionWithSelect</code> object containing the
     *            returned data.
     * @return A MapList object containing a List of Map objects. The MapList
     *         contains the information in the same order of the RelateList.
     **/
    public static MapList toMapList(ExpansionWithSelect expand) {
        return toMapList(expand, null, null, null);
    }

    /**
     * Passes no filters. It differs from toMapList(ExpansionWithSelect) only in the key prefix for
     * relationship data.
     */
    public static MapList toMapList(ExpansionWithSelect expand, String prefix) {
        return toMapList(expand, null, null, null, prefix);
    }

    /**
     * Returns a Map list of the relationships in a Relationship list. (Note:
     * The codes associates relationship info with a to object).
     * 
     * @param expand
     *            A <code>ExpansionWithSelect</code> object containing the
     *            returned data.
     * @param typePattern
     *            Object type filter for the data to return.
     * @param relationshipPattern
     *            Relationship filter for the data to return.
     * @param keys
     *            A map of key field names that need to match for the value be
     *            returned.
     * @return A MapList object containing a List of Map objects. The MapList
     *         contains the information in the same order of the RelateList.
     **/
    public static MapList toMapList(ExpansionWithSelect expand,
            Pattern typePattern, Pattern relationshipPattern, Map keys) {
        // Only the relationship list of the expansion is used. Each row carries its connected
        // object's data merged with the relationship's.
        return toMapList(expand.getRelationships(), typePattern,
                relationshipPattern, keys);
    }

    /**
     * Returns a Map list of the relationships in a Relationship list. (Note:
     * The codes associates relationship info with a to object).
     * 
     * @param expand
     *            A <code>ExpansionWithSelect</code> object containing the
     *            returned data.
     * @param typePattern
     *            Object type filter for the data to return.
     * @param relationshipPattern
     *            Relationship filter for the data to return.
     * @param keys
     *            A map of key field names that need to match for the value be
     *            returned.
     * @param prefix
     *            The prefix added to the relationship data keys.
     * @return A MapList object containing a List of Map objects. The MapList
     *         contains the information in the same order of the RelateList.
     **/
    public static MapList toMapList(ExpansionWithSelect expand,
            Pattern typePattern, Pattern relationshipPattern, Map keys,
            String prefix) {
        // Forwards to the prefixed RelationshipWithSelectList overload, so relationship keys
        // arrive with prefix and the direction rewrite is not applied.
        return toMapList(expand.getRelationships(), typePattern,
                relationshipPattern, keys, prefix);
    }

    /**
     * Converts a list of Attribute objects to a map.
     * 
     * @param al
     *            List of Attributes.
     * @return Map containing all of the attributes.
     **/
    public static Map toMap(AttributeList al) {
        // Each attribute becomes a small map keyed by the attribute name, with multiline stored as
        // the string "true" or "false". When a name repeats, the last attribute seen is kept.
        HashMap map = new HashMap(al.size());
        for (AttributeItr i = new AttributeItr(al); i.next();) {
            Map aMap = new HashMap(5);
            Attribute attribute = i.obj();
            aMap.put("name", attribute.getName());
            aMap.put("choices", attribute.getChoices());
            aMap.put("multiline", String.valueOf(attribute.isMultiLine()));
            aMap.put("value", attribute.getValue());
            map.put(attribute.getName(), aMap);
        }
        return map;
    }

    /**
     * Converts a list of Attribute objects to a map.
     * 
     * @param al
     *            List of Attributes.
     * @return Map containing all of the attributes.
     **/
    public static Map toMap(Context context, AttributeList al)
            throws FrameworkException {
        HashMap map = new HashMap(al.size());
        try {
            for (AttributeItr i = new AttributeItr(al); i.next();) {
                Map aMap = new HashMap(5);
                Attribute attribute = i.obj();
                // Unlike toMap(AttributeList), choices and the data type come from the opened
                // AttributeType, so each attribute costs one open and close of its type.
                AttributeType attrType = attribute.getAttributeType();
                attrType.open(context);
                String dataType = attrType.getDataType();
                StringList choices = attrType.getChoices();
                attrType.close(context);
                aMap.put("type", dataType);
                aMap.put("name", attribute.getName());
                aMap.put("choices", choices);
                aMap.put("multiline", String.valueOf(attribute.isMultiLine()));
                aMap.put("value", attribute.getValue());
                map.put(attribute.getName(), aMap);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return map;
    }

    /**
     * Converts a list of AttributeType objects to a map.
     * 
     * @param atl
     *            List of attribute types.
     * @return Map containing all of the attributes.
     **/
    public static Map toMap(Context context, AttributeTypeList atl)
            throws FrameworkException {
        // Describes the types rather than attribute values. "value" holds each type's default
        // value, and the choices are read with the context while the type is open.
        HashMap map = new HashMap(atl.size());
        try {
            for (AttributeTypeItr i = new AttributeTypeItr(atl); i.next();) {
                Map aMap = new HashMap(5);
                AttributeType a = i.obj();
                a.open(context);
                aMap.put("name", a.getName());
                aMap.put("type", a.getDataType());
                aMap.put("choices", a.getChoices(context));
                aMap.put("value", a.getDefaultValue());
                a.close(context);
                map.put(a.getName(), aMap);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return map;
    }

    /**
     * Converts a name, value pair to an attribute list.
     * 
     * @param attributes
     *            Map containing all of the attributes and values.
     * @return AttributeList containing the name, value pairs.
     **/
    public static AttributeList toAttributeList(Map attributes) {
        // Every value is cast to String, so a value of any other class throws ClassCastException.
        // The list follows the map's key iteration order.
        AttributeList al = new AttributeList(attributes.size());
        for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            al.addElement(new Attribute(
                    new AttributeType(key), (String) attributes.get(key)));
        }
        return al;
    }

    /**
     * Opens a Business Object and then returns the type.
     * 
     * @param bo
     *            The Business Object to get the type of.
     * @return The type of the business object.
     **/
    public static String getType(Context context, BusinessObject bo)
            throws FrameworkException {
        // close records whether this call opened the object. An object the caller already had open
        // is left open, and one opened here is closed again in every case.
        boolean close = false;
        try {
            if (bo.isOpen() == false) {
                bo.open(context);
                close = true;
            }
            // The type name is read while the object is known to be open, because of the check
            // above.
            String type = bo.getBusinessType(context).getName();
            return type;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // A failure to close is ignored so that it cannot replace the returned type or the
            // exception already being thrown.
            if (close == true) {
                try {
                    bo.close(context);
                } catch (MatrixException e) {
                }
            }
        }
    }

    /**
     * Returns a list of vaults.
     * 
     * @param context
     *            The context.
     * @param localOnly
     *            Local Vault only if true.
     * @param useCache
     *            If true, a previously cached list is reused.
     * @return A StringList of the Vault names.
     **/
    public static StringList getVaultNames(Context context, boolean localOnly,
            boolean useCache) throws FrameworkException {

        try {
            // The cache ignores localOnly. With useCache true, the list built by the first call is
            // returned whatever flag is passed later, and useCache false is needed to switch
            // between local and all vaults.
            if (useCache == false || _vaultNames == null) {
                synchronized (_lock) {
                    if (useCache == false || _vaultNames == null) {
                        VaultList vaultList = Vault
                                .getVaults(context, localOnly);
                        _vaultNames = new StringList(vaultList.size());
                        for (VaultItr vaultItr = new VaultItr(vaultList); vaultItr
                                .next();) {
                            // Only the vault names are kept, in the order getVaults returned them.
                            _vaultNames.add(vaultItr.obj().getName());
                        }
                    }
                }
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return _vaultNames;
    }

    /**
     * Returns the names of all people. The names are cached.
     * 
     * @param context
     *            The context.
     * @param localOnly
     *            If true, return only persons for this site.
     * @param useCache
     *            If true, a previously cached list is reused.
     * @return A StringList containing Person names.
     **/
    public static StringList getPersonNames(Context context, boolean localOnly,
            boolean useCache) throws FrameworkException {
        try {
            // Same rebuild rule as getVaultNames, but no lock is taken. localOnly is again not
            // part of the cache, so a cached list built with one flag is returned for the other.
            if (useCache == false || _personNames == null) {
                PersonList personList = Person.getPersons(context,
                        localOnly);
                _personNames = new StringList(personList.size());
                for (PersonItr personItr = new PersonItr(personList); personItr
                        .next();) {
                    _personNames.add(personItr.obj().getName());
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return _personNames;
    }

    /**
     * Returns a list of groups.
     * 
     * @param context
     *            The context.
     * @param localOnly
     *            Local Vault only if true.
     * @param useCache
     *            If true, a previously cached list is reused.
     * @return A StringList of the Group names.
     **/
    public static StringList getGroupNames(Context context, boolean localOnly,
            boolean useCache) throws FrameworkException {

        try {
            // The group list is rebuilt whenever useCache is false or nothing is cached. The flag
            // localOnly only matters for the call that builds the list.
            if (useCache == false || _groupNames == null) {
                GroupList groupList = Group.getGroups(context,
                        localOnly);
                _groupNames = new StringList(groupList.size());
                for (GroupItr groupItr = new GroupItr(groupList); groupItr
                        .next();) {
                    _groupNames.add(groupItr.obj().getName());
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return _groupNames;
    }

    /**
     * Returns a list of all top level groups.
     * 
     * @param context
     *            The context.
     * @param localOnly
     *            Local Vault only if true.
     * @param useCache
     *            If true, a previously cached list is reused.
     * @return A StringList of the Group names.
     **/
    public static StringList getTopLevelGroupNames(Context context,
            boolean localOnly, boolean useCache) throws FrameworkException {

        try {
            // Holds only top-level groups, in a cache separate from getGroupNames, and follows the
            // same rebuild rule.
            if (useCache == false || _topLevelGroupNames == null) {
                GroupList groupList = Group.getTopLevelGroups(context,
                        localOnly);
                _topLevelGroupNames = new StringList(groupList.size());
                for (GroupItr groupItr = new GroupItr(groupList); groupItr
                        .next();) {
                    _topLevelGroupNames.add(groupItr.obj().getName());
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return _topLevelGroupNames;
    }

    /**
     * Returns a list of roles.
     * 
     * @param context
     *            The context.
     * @param localOnly
     *            Local Vault only if true.
     * @param useCache
     *            If true, a previously cached list is reused.
     * @return A StringList of the Role names.
     **/
    public static StringList getRoleNames(Context context, boolean localOnly,
            boolean useCache) throws FrameworkException {
        try {
            // Role names are cached under the same rules as the group names. localOnly only
            // affects the call that builds the list.
            if (useCache == false || _roleNames == null) {
                RoleList roleList = Role.getRoles(context, localOnly);
                _roleNames = new StringList(roleList.size());
                RoleItr roleItr = new RoleItr(roleList);
                while (roleItr.next()) {
                    _roleNames.add(roleItr.obj().getName());
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return _roleNames;
    }

    /**
     * Returns a list of all top level roles.
     * 
     * @param context
     *            The context.
     * @param localOnly
     *            Local Vault only if true.
     * @param useCache
     *            If true, a previously cached list is reused.
     * @return A StringList of the Role names.
     **/
    public static StringList getTopLevelRoleNames(Context context,
            boolean localOnly, boolean useCache) throws FrameworkException {
        try {
            // Holds only top-level roles, in its own cache, separate from getRoleNames.
            if (useCache == false || _topLevelRoleNames == null) {
                RoleList roleList = Role.getTopLevelRoles(context,
                        localOnly);
                _topLevelRoleNames = new StringList(roleList.size());
                RoleItr roleItr = new RoleItr(roleList);
                while (roleItr.next()) {
                    _topLevelRoleNames.add(roleItr.obj().getName());
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return _topLevelRoleNames;
    }

    /**
     * Returns a boolean determining whether or not an Attribute is marked
     * Hidden.
     * 
     * @param attributeName
     *            The name of the Attribute in question
     **/
    public static boolean isAttributeHidden(Context context,
            String attributeName) {
        // The attribute name goes inside single quotes, and the hidden flag is dumped with "|" as
        // the separator.
        MQLCommand mql = new MQLCommand();
        String cmd = "print attribute '" + attributeName
                + "' select hidden dump \"|\"";
        String result = "";
        // Any failure, an unknown attribute included, leaves result empty, so the method reports
        // false instead of throwing.
        try {
            mql.open(context);
            mql.executeCommand(context, cmd);
            result = mql.getResult();
            mql.close(context);
        } catch (Exception e) {
        }
        // Only a trimmed result equal to TRUE, in any letter case, counts as hidden.
        return (result.trim().equalsIgnoreCase("TRUE"));
    }

    /**
     * Returns true if attribute is of type.
     * 
     * @param typeName
     *            of the Type in question
     * @param attributeName
     *            of the Attribute in question
     * @return boolean based on true or false whether attribute is of type or
     *         not.
     * @throws FrameworkException
     **/
    public static boolean isAttributeOnType(Context context, String typeName,
            String attributeName) throws FrameworkException {
        try {
            MQLCommand mql = new MQLCommand();
            mql.open(context);
            mql.executeCommand(context, "Print type '" + typeName
                    + "' select attribute dump |");
            // The type's attribute names come back as one "|"-separated line. Each name is trimmed
            // and compared exactly, so the match is case-sensitive, and the command is closed
            // before the scan.
            StringTokenizer classes = new StringTokenizer(mql.getResult(), "|");
            mql.close(context);

            while (classes.hasMoreTokens()) {
                if (classes.nextToken().trim().equals(attributeName)) {
                    return true;
                }
            }
            return false;
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the first revision for an object id. 
     * 
     * @param objId
     *            The ObjectId in question
     * @return string containing the ObjectId of First Revision
     * @throws FrameworkException
     **/
    public static String getFirstRevision(Context context, String objId)
            throws FrameworkException {
        String firstRevision = "";
        try {
            BusinessObject current = new BusinessObject(objId);
            BusinessObjectList revisions = current.getRevisions(context);
            // The first element returned by getRevisions is taken as the first revision.
            firstRevision = revisions.getElement(0).getObjectId();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return firstRevision;
    }

    /**
     * Returns the last revision for an object 
     * 
     * @param objId
     *            The ObjectId in question
     * @return string containing the ObjectId of Last Revision
     * @throws FrameworkException
     **/
    public static String getLastRevision(Context context, String objId)
            throws FrameworkException {
        String lastRevision = "";
        try {
            BusinessObject current = new BusinessObject(objId);
            BusinessObjectList revisions = current.getRevisions(context);
            int revisionsSize = revisions.size();
            BusinessObject revBusObj = null;
            // Loop through and reset the revisionBusObj each time
            for (int i = 0; i < revisionsSize; i++) {
                // The loop leaves revBusObj on the final element, the same element as index size -
                // 1.
                revBusObj = revisions.getElement(i);
            }
            lastRevision = revBusObj.getObjectId();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return lastRevision;
    }

    /**
     * Revises the last revision of an object.
     * 
     * @param objId
     *            The ObjectId in question
     * @param type
     *            The value passed as the last argument of the revise call
     * @return string containing the ObjectId of the new last revision revised
     * @throws FrameworkException
     **/
    public static String reviseLastRevision(Context context, String objId,
            String type) throws FrameworkException {
        String newRevision = "";
        // The revise is applied to the last revision of the chain, not to objId itself, so any
        // revision id in the chain leads to the same new revision.
        String objToRevise = getLastRevision(context, objId);
        try {
            BusinessObject current = new BusinessObject(objToRevise);
            BusinessObject busObj = current.revise(context, current
                    .getNextSequence(context), type);
            newRevision = busObj.getObjectId();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return newRevision;
    }

    /**
     * Returns the ranges from an attribute.
     * 
     * @param attrStr
     *            The attribute in question
     * @return a stringList of all the ranges associated to the attribute
     * @throws FrameworkException
     **/
    public static StringList getRanges(Context context, String attrStr)
            throws FrameworkException {
        AttributeType attr = new AttributeType(attrStr);
        StringList ranges = null;
        try {
            attr.open(context);
            // The choices of the opened attribute type are returned as its ranges. The type is
            // closed before the list is handed back.
            ranges = attr.getChoices();
            attr.close(context);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }

        return ranges;
    }

    /**
     * Wildcard match where '*' stands for any run of characters and no other character is special.
     * Without '*', the strings must be equal. Otherwise the text must start with the part before
     * the first '*', end with the part after the last '*', and contain each '*'-free piece in
     * order. Example: "ab*cd" matches "abXXcd" but not "abXXce".
     */
    public static boolean comparePattern(String pattern, String text) {
        boolean matched = true;
        String currText = text;

        // A pattern with no '*' falls back to exact, case-sensitive equality.
        if (pattern.indexOf("*") == -1) {
            return (text.equals(pattern));
        }

        // Check each part of the String in between '*'.
        // 1) Check if begin and ending string match with pattern.
        if (pattern.startsWith("*")
                || text.startsWith(pattern.substring(0, pattern.indexOf("*")))) {
            // The end test uses the part after the last '*'. That part is empty when the pattern
            // ends with '*', which the first condition already covers.
            if (pattern.endsWith("*")
                    || text
                            .endsWith(pattern.substring(pattern.lastIndexOf("*") + 1, pattern
                                    .length()))) {
                // 2) check pattern between '*'
                StringTokenizer tokens = new StringTokenizer(pattern, "*", false);
                // Tokenizing on '*' drops empty pieces, so runs such as "**" behave like a single
                // '*'.
                int start = 0;
                int fromIndex = 0;
                while (tokens.hasMoreTokens()) {
                    String aString = tokens.nextToken();
                    // check if the text contains that pattern
                    start = currText.indexOf(aString);
                    if (start == -1) {
                        matched = false;
                        break;
                    } else {
                        // After a piece is found, the remaining text starts one character past
                        // where that piece began. Trace for "a*b*c" on "axbyc": "a" at 0 leaves
                        // "xbyc", "b" at 1 leaves "yc", and "c" at 1 is found, so the text
                        // matches.
                        fromIndex = start + 1;

                        currText = currText.substring(fromIndex, currText
                                .length());
                    }
                }

            } else {
                matched = false;
            }

        } else {
            matched = false;
        }

        return matched;
    }

    /**
     * Reads one property of a policy through MQL and returns the text after the first " value "
     * marker, skipping its seven characters with ix + 7. It returns null when either argument is
     * null, the output is empty or the marker is missing. Example: an output of "state_A value
     * Approved" gives "Approved".
     */
    public static String lookupStateName(Context context,
            String Policyval, String StateName) throws FrameworkException {
        String stateReqName = null;
        try {
            if (Policyval != null && StateName != null) {
                String result = MqlUtil.mqlCommand(context,
                        "print policy '" + Policyval + "' select property["
                                + StateName + "] dump |");
                if (result != null && result.length() > 0) {
                    String strResult = result.trim();
                    int ix = strResult.indexOf(" value ");
                    if (ix != -1) {
                        // The length check keeps a marker at the very end of the output from
                        // yielding an empty name, so that case returns null.
                        if (strResult.length() > ix + 7) {
                            stateReqName = strResult.substring(ix + 7);
                        }
                    }
                }
            }
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }

        return stateReqName;
    }

    /**
     * Reverse of lookupStateName. It scans every "|"-separated property of the policy and returns
     * the property name whose value text equals physicalId, or null when no property matches or an
     * argument is null.
     */
    public static String reverseLookupStateName(Context context,
            String policyName, String physicalId) throws FrameworkException {
        String symbolicId = null;

        try {
            if (policyName != null && physicalId != null) {
                String result = MqlUtil.mqlCommand(context,
                        "print policy '" + policyName
                                + "' select property dump |");
                StringTokenizer strTokens = new StringTokenizer(result, "|");
                while (strTokens.hasMoreTokens()) {
                    String strSymbolId = (strTokens.nextToken()).trim();
                    int ix = strSymbolId.indexOf(' ');
                    String strId = "";
                    String strPhysicalId = "";
                    // The name is the text before the first space, and the value starts seven
                    // characters later, just past " value ". Example: "state_B value Review"
                    // splits into "state_B" and "Review". Shorter tokens leave both strings empty,
                    // so they never match a non-empty physicalId.
                    if (ix != -1 && strSymbolId.length() > ix + 7) {
                        strId = strSymbolId.substring(0, ix);
                        strPhysicalId = strSymbolId.substring(ix + 7);
                    }

                    if (strPhysicalId != null
                            && strPhysicalId.equals(physicalId)) {
                        symbolicId = strId;
                        break;
                    }
                }

                // A state that the policy does not hold gives null.
                if (symbolicId == null || symbolicId.length() == 0) {
                    // A match with an empty name is treated like no match at all.
                    return null;
                }
            }
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return symbolicId;
    }

    /**
     * Given a rel type, find the organization object that is the from
     * connection of that type. Ex. to[Project].from.id
     **/
    public static BusinessObject getOrganization(Context context,
            BusinessObject businessObject, String relationship)
            throws FrameworkException {
        // The select follows one connection: the id of the object on the from end of a
        // relationship of this type that points to businessObject. Only the single value that
        // getSelectData gives is used.
        String from_orID = "to[" + relationship + "].from.id";
        BusinessObject or = null;
        try {
            StringList selStr = new SelectList();
            selStr.addElement(from_orID);

            BusinessObjectWithSelect orSel = businessObject.select(context,
                    selStr);

            String orStr = orSel.getSelectData(from_orID);
            // The object is opened and closed once, so an id that cannot be opened fails here with
            // FrameworkException. The returned object is already closed.
            or = new BusinessObject(orStr);
            or.open(context);
            or.close(context);

        } catch (MatrixException e1) {
            throw new FrameworkException(e1);
        }
        return or;
    }

    /**
     * Get the current state for a BusinessObject
     * 
     * @param context
     * @param object
     * @return State
     */
    public static State getCurrentState(Context context, BusinessObject object)
            throws FrameworkException {
        StateItr statesItr;
        try {
            statesItr = new StateItr(object.getStates(context));
            // Returns the first state whose isCurrent flag is set.
            while (statesItr.next()) {
                State state = statesItr.obj();
                if (state.isCurrent()) {
                    return state;
                }
            }
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return statesItr.obj();
    }

    /**
     * Io optimization for getting the current state for a BusinessObject. Use
     * this to get the string representing the current state.
     * 
     * @param context
     * @param objectId
     * @return The name of the current state.
     */
    public static String getCurrentStateName(Context context,
            String objectId) throws FrameworkException {
        try {
            MQLCommand mql = new MQLCommand();
            // Reads only the current state name with one MQL call instead of loading every state
            // of the object.
            String cmd = "print bus " + objectId + " select current dump";
            mql.open(context);
            mql.executeCommand(context, cmd);
            String result = mql.getResult().trim();
            mql.close(context);

            // An empty answer is turned into a MatrixException, so the caller gets
            // FrameworkException rather than a blank state name.
            if (result.length() == 0) {
                throw new MatrixException("No results returned");
            }
            return result;
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get an attribute from a business object, opening the object only if the
     * first select fails.
     * 
     * @param context
     * @param object
     * @param attributeName
     *            The name of the attribute to get.
     * @return String value of attribute fetched.
     */
    public static String getAttribute(Context context,
            BusinessObject object, String attributeName)
            throws FrameworkException {
        StringList attribList = new StringList(1);
        attribList.addElement("attribute[" + attributeName + "]");
        BusinessObjectWithSelect busObject = null;
        try {
            // The select is first tried on the object as given. Any MatrixException leads to one
            // retry after opening the object, which is closed again after that retry.
            busObject = object.select(context, attribList);
            return busObject.getSelectData("attribute[" + attributeName
                    + "]");

        } catch (MatrixException e) {
            // Either the object was not open, or something very wrong
            try {
                // The second failure is reported, and the first one is discarded.
                object.open(context);
                busObject = object.select(context, attribList);
                object.close(context);
                return busObject.getSelectData("attribute["
                        + attributeName + "]");

            } catch (MatrixException f) {
                // Something very wrong
                throw new FrameworkException(f);
            }
        }
    }

    /**
     * Get an attribute from a relationship object, opening the relationship
     * only if the first read fails.
     * 
     * @param context
     * @param relship
     *            The relationship object to get the attribute from.
     * @param attributeName
     *            The name of the attribute to get.
     * @return String value of attribute fetched.
     */
    public static String getRelAttribute(Context context,
            Relationship relship, String attributeName)
            throws FrameworkException {
        AttributeList attribList = null;
        try {
            attribList = relship.getAttributes(context);
        } catch (MatrixException e) {
            // Either the object was not open, or something very wrong
            try {
                relship.open(context);
                attribList = relship.getAttributes(context);
                relship.close(context);
            } catch (MatrixException f) {
                // Something very wrong
                throw new FrameworkException(f);
            }
        } finally {
            String value = "";
            // The value is looked up by exact, case-sensitive attribute name. "" is returned when
            // no attribute has that name.
            for (AttributeItr attrItr = new AttributeItr(attribList); attrItr
                    .next();) {
                if (attrItr.obj().getName().equals(attributeName)) {
                    value = attrItr.obj().getValue();
                    break;
                }
            }
            return value;
        }
    }

    /********************************************************************
     * AUTONAMING APIs
     ********************************************************************
     */

    /**
     * Generates a name for a new object; the policy is left empty.
     * 
     * @param type
     *            The type of the new object whose name is to be generated.
     * @param name
     *            The name passed to the generator program.
     * @return The generated name.
     * @throws FrameworkException
     **/
    public static String autoName(Context context, String type, String name)
            throws FrameworkException {
        // Passes a null policy, prefix and suffix, which the six-argument overload turns into
        // empty arguments.
        return autoName(context, type, null, name, null, null);
    }

    /**
     * Generates a name for a new object; the policy is left empty.
     * 
     * @param context
     * @param type
     *            The type of the new object whose name is to be generated.
     * @param name
     *            The name passed to the generator program.
     * @param useCache
     *            If true then the object generator cache is used.
     * @return The generated name.
     * @throws FrameworkException
     **/
    public static String autoName(Context context, String type, String name,
            boolean useCache) throws FrameworkException {
        // Delegates with null policy, prefix and suffix to the seven-argument form. With useCache
        // false, that form falls back to the six-argument number generator.
        return autoName(context, type, null, name, null, null, useCache);
    }

    /**
     * Generates a name for a new object.
     * 
     * @param type
     *            The type of the new object whose name is to be generated.
     * @param policy
     *            The policy of the object whose name is to be generated.
     * @param name
     *            The name passed to the generator program.
     * @return The generated name.
     * @throws FrameworkException
     **/
    public static String autoName(Context context, String type, String policy,
            String name) throws FrameworkException {
        // A null policy is sent as an empty quoted argument instead of the text "null".
        if (policy == null) {
            policy = "";
        }
        return autoName(context, type, policy, name, null, null);
    }

    /**
     * Generates a name for a new object.
     * 
     * @param type
     *            The type of the new object whose name is to be generated.
     * @param policy
     *            The policy of the object whose name is to be generated.
     * @param name
     *            The name passed to the generator program.
     * @param useCache
     *            If true then the object generator cache is used.
     * @return The generated name.
     * @throws FrameworkException
     **/
    public static String autoName(Context context, String type, String policy,
            String name, boolean useCache) throws FrameworkException {
        if (policy == null) {
            policy = "";
        }
        return autoName(context, type, policy, name, null, null, useCache);
    }

    /**
     * Generates a name for a new object.
     * 
     * @param type
     *            The type of the new object whose name is to be generated.
     * @param policy
     *            The policy of the object whose name is to be generated.
     * @param name
     *            The name passed to the generator program.
     * @param prefix
     *            A constant value that acts as a prefix to the sequence number.
     * @return The generated name.
     * @throws FrameworkException
     **/
    public static String autoName(Context context, String type, String policy,
            String name, String prefix) throws FrameworkException {
        if (policy == null) {
            policy = "";
        }
        if (prefix == null) {
            prefix = "";
        }
        return autoName(context, type, policy, name, prefix, null);
    }

    /**
     * Generates a name for a new object.
     * 
     * @param type
     *            The type of the new object whose name is to be generated.
     * @param policy
     *            The policy of the object whose name is to be generated.
     * @param name
     *            The name passed to the generator program.
     * @param prefix
     *            A constant value that acts as a prefix to the sequence number.
     * @param useCache
     *            If true then the object generator cache is used.
     * @return The generated name.
     * @throws FrameworkException
     **/
    public static String autoName(Context context, String type, String policy,
            String name, String prefix, boolean useCache)
            throws FrameworkException {
        if (policy == null) {
            policy = "";
        }
        if (prefix == null) {
            prefix = "";
        }
        return autoName(context, type, policy, name, prefix, null, useCache);
    }

    /**
     * Runs the eServicecommonNumberGenerator.tcl program to generate a name.
     * The program output is <code>&lt;status&gt;|&lt;name&gt;</code>; a
     * status of 1 means failure.
     * 
     * @param type
     *            The type of the new object whose name is to be generated.
     * @param policy
     *            The policy of the object whose name is to be generated.
     * @param name
     *            The name passed to the generator program.
     * @param prefix
     *            A constant value that acts as a prefix to the sequence number.
     * @param suffix
     *            A constant value that acts as a suffix to the sequence number.
     * @return The generated name.
     * @throws FrameworkException
     **/
    public static String autoName(Context context, String type, String policy,
            String name, String prefix, String suffix)
            throws FrameworkException {
        String autoName = null;
        if (policy == null) {
            policy = "";
        }
        if (prefix == null) {
            prefix = "";
        }
        if (suffix == null) {
            suffix = "";
        }

        try {
            MQLCommand mql = new MQLCommand();
            // All arguments go inside single quotes, and the fourth is always the literal 'Null'.
            // Example: type "Part", an empty policy and name "auto" give: execute program
            // eServicecommonNumberGenerator.tcl 'Part' '' 'auto' 'Null' '' ''.
            String cmd = "execute program "
                    + "eServicecommonNumberGenerator.tcl '" + type
                    + "' '" + policy + "' '" + name + "' 'Null' '" + prefix
                    + "' '" + suffix + "'";
            mql.open(context);
            mql.executeCommand(context, cmd);
            String result = mql.getResult().trim();
            mql.close(context);

            if (result.length() == 0) {
                throw new MatrixException("No results returned");
            }
            // The output has the form "<status>|<name>". "0|N-0042" yields "N-0042", while status
            // "1" raises an exception. Output with no second token makes nextToken throw
            // NoSuchElementException, which the MatrixException catch does not wrap.
            StringTokenizer results = new StringTokenizer(result, "|", false);
            String indicator = results.nextToken().trim();
            if (indicator.equals("1")) {
                throw new MatrixException("Error creating object of type "
                        + type);
            }
            autoName = results.nextToken().trim();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return autoName;
    }

    /**
     * If useCache is true, the object generator registered for the type and
     * policy is looked up and either the name generator or the number
     * generator program is run. Otherwise, the old autoName generator is
     * used.
     * 
     * @param context
     * @param type
     *            The type of the new object whose name is to be generated.
     * @param policy
     *            The policy of the object whose name is to be generated.
     * @param name
     *            The name passed to the generator program.
     * @param prefix
     *            A constant value that acts as a prefix to the sequence number.
     * @param suffix
     *            A constant value that acts as a suffix to the sequence number.
     * @param useCache
     *            If true then the object generator cache is used.
     * @return The generated name.
     * @throws FrameworkException
     **/
    public static String autoName(Context context, String type, String policy,
            String name, String prefix, String suffix,
            boolean useCache) throws FrameworkException {
        String autoName = null;
        if (policy == null) {
            policy = "";
        }
        if (prefix == null) {
            prefix = "";
        }
        if (suffix == null) {
            suffix = "";
        }

        // With useCache false the registered generator is not looked up. The number generator runs
        // with the type in its first slot.
        if (useCache == false) {
            return autoName(context, type, policy, name, prefix, suffix);
        }

        // UICache.getObjectGenerator gives the generator registered for the type and policy. Only
        // the exact text "Name Generator" selects the name generator program, and every other
        // value is passed on as the number generator's sequence.
        String sequence = UICache.getObjectGenerator(context, type, policy);
        String cmd = null;
        if ("Name Generator".equals(sequence)) {
            // The name generator takes type, suffix, name and prefix in that order, which differs
            // from the order of the number generator's arguments.
            cmd = "execute program eServicecommonNameGenerator.tcl " + "'"
                    + type + "' '" + suffix + "' '" + name + "' '" + prefix
                    + "'";
        } else {
            // The number generator gets the sequence value in the slot where the plain overload
            // puts the type, and the type is appended as a seventh argument.
            cmd = "execute program eServicecommonNumberGenerator.tcl " + "'"
                    + sequence + "' '" + policy + "' '" + name + "' 'Null' '"
                    + prefix + "' '" + suffix + "' '" + type + "'";
        }

        try {
            MQLCommand mql = new MQLCommand();

            mql.open(context);
            mql.executeCommand(context, cmd);
            String result = mql.getResult().trim();
            mql.close(context);
            if (result.length() == 0) {
                throw new MatrixException("No results returned");
            }
            // Parsed exactly like the plain overload: status "1" is an error, and the second token
            // is the generated name.
            StringTokenizer results = new StringTokenizer(result, "|", false);
            String indicator = results.nextToken().trim();
            if (indicator.equals("1")) {
                throw new MatrixException("Error creating object of type "
                        + type);
            }
            autoName = results.nextToken().trim();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return autoName;
    }

    /********************************************************************
     * AUTOREVISION APIs
     ********************************************************************
     */

    /**
     * Runs the eServicecommonRevisionGenerator.tcl program to generate a
     * revision. The program output is
     * <code>&lt;status&gt;|&lt;revision&gt;</code>; a status of 1 means
     * failure.
     * 
     * @param context
     * @param type
     *            The type of the new object whose revision is to be generated.
     * @param policy
     *            The policy of the object whose revision is to be generated.
     * @param name
     *            The name of the object whose revision is to be generated.
     * @return The generated revision.
     * @throws FrameworkException
     **/
    public static String autoRevision(Context context, String type,
            String policy, String name) throws FrameworkException {
        String autoRev = null;
        try {
            MQLCommand mql = new MQLCommand();
            // Type, policy and name are each wrapped in single quotes, and no prefix or suffix is
            // passed to the revision generator.
            String cmd = "execute program "
                    + "eServicecommonRevisionGenerator.tcl '" + type
                    + "' '" + policy + "' '" + name + "'";

            mql.open(context);
            mql.executeCommand(context, cmd);
            String result = mql.getResult().trim();
            mql.close(context);
            if (result.length() == 0) {
                throw new MatrixException("No results returned");
            }
            // The output has the form "<status>|<revision>". Example: "0|B" yields "B", and a
            // leading "1" raises an exception naming the type.
            StringTokenizer results = new StringTokenizer(result, "|", false);
            String indicator = results.nextToken().trim();
            if (indicator.equals("1")) {
                throw new MatrixException("Error creating object of type "
                        + type);
            }
            autoRev = results.nextToken().trim();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return autoRev;
    }

    /**
     * Runs the eServicecommonRevisionGenerator.tcl program with an extra
     * argument to generate a revision.
     * 
     * @param context
     * @param type
     *            The type of the new object whose revision is to be generated.
     * @param policy
     *            The policy of the object whose revision is to be generated.
     * @param name
     *            The name of the object whose revision is to be generated.
     * @param sequence
     *            The extra argument passed to the generator program.
     * @return The generated revision.
     * @throws FrameworkException
     **/
    public static String autoRevision(Context context, String type,
            String policy, String name, String sequence)
            throws FrameworkException {
        String autoRev = null;
        // sequence is passed as a fourth quoted argument, and the output is parsed like the
        // three-argument form.
        String cmd = "execute program "
                + "eServicecommonRevisionGenerator.tcl '" + type
                + "' '" + policy + "' '" + name + "' '" + sequence + "'";

        try {
            MQLCommand mql = new MQLCommand();

            mql.open(context);
            mql.executeCommand(context, cmd);
            String result = mql.getResult().trim();
            mql.close(context);
            if (result.length() == 0) {
                throw new MatrixException("No results returned");
            }
            StringTokenizer results = new StringTokenizer(result, "|", false);
            String indicator = results.nextToken().trim();
            if (indicator.equals("1")) {
                throw new MatrixException("Error creating object of type "
                        + type);
            }
            autoRev = results.nextToken().trim();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return autoRev;
    }

    /********************************************************************
     * REVISION APIs
     ********************************************************************
     */

    /**
     * If the revision does not exist, the object is revised and "New|" is
     * prefixed to the object id. If the next revision already exists, then
     * "Exists|" is prefixed to its object id.
     * 
     * @param context
     * @param businessObject
     *            The current object.
     * @param revision
     *            The value passed as the last argument of the revise call.
     * @return The status prefix followed by the object id.
     **/
    public static String createNextRevision(Context context,
            BusinessObject businessObject, String revision)
            throws FrameworkException {
        BusinessObject revisionBusObj = null;
        String objectId = "";
        String result = "";
        try {
            // The next revision is tested by its name. An empty name is taken to mean that no next
            // revision exists yet, and the object is then revised with its next sequence.
            revisionBusObj = businessObject.getNextRevision(context);
            // If the new revision does not exist
            if (revisionBusObj.getName().equals("")) {
                // Revise the object
                BusinessObject busObj = businessObject.revise(context,
                        businessObject.getNextSequence(context), revision);
                busObj.open(context);
                objectId = busObj.getObjectId();
                busObj.close(context);
                // Callers get "New|<id>" or "Exists|<id>" and can split the status from the id on
                // "|".
                result = "New|" + objectId;
            } else {
                // The new revision exists
                revisionBusObj.open(context);
                objectId = revisionBusObj.getObjectId();
                revisionBusObj.close(context);
                result = "Exists|" + objectId;
            }
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }

        return result;
    }

    /********************************************************************
     * INTERACTIVE APIs
     ********************************************************************
     */

    /**
     * Runs a query over all revisions and returns an iterator over the
     * result, or null if the query evaluation fails.
     * 
     * @param context
     * @param type
     *            The type pattern.
     * @param name
     *            The name pattern.
     * @param vault
     *            The vault pattern.
     * @param queryLimit
     *            The object limit.
     * @return BusinessObjectItr
     * @throws FrameworkException
     **/
    public static BusinessObjectItr getAllBusinessObjects(Context context,
            String type, String name, String vault, String queryLimit)
            throws FrameworkException {
        String bus_where = "None";
        String objectName = name;
        String objectRevision = "*";
        String objectType = type;
        String vaultPattern = vault;
        String ownerPattern = "*";
        String whereExpression = "";
        BusinessObjectItr busItr = null;
        try {
            Query query = new Query("");
            query.open(context);
            // Every revision ("*") and every owner are matched, with an empty where clause and
            // setExpandType(true).
            query.setBusinessObjectType(objectType);
            query.setBusinessObjectName(objectName);
            query.setBusinessObjectRevision(objectRevision);
            query.setVaultPattern(vaultPattern);
            query.setOwnerPattern(ownerPattern);
            query.setWhereExpression(whereExpression);
            query.setExpandType(true);
            // queryLimit is parsed as a short. A value that is not a number or lies outside
            // -32768..32767 throws NumberFormatException, which is not a MatrixException and so
            // passes through unwrapped.
            query.setObjectLimit(Short.parseShort(queryLimit));
            try {
                BusinessObjectList bl = (BusinessObjectList) query
                        .evaluate(context);
                // A failed evaluation is not rethrown. busItr stays null and null is returned,
                // while the query is still closed.
                busItr = new BusinessObjectItr(bl);
            } catch (MatrixException ex) {
                new StringBuffer().append("Query evaluate failed: ").append(ex)
                        .toString();
            }
            query.close(context);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return busItr;
    }

    /**
     * Returns the 1-based position of the current state in the object's state list. state.current
     * is dumped as one TRUE or FALSE flag per state, and tokens are counted up to and including
     * the first TRUE. Example: "FALSE|TRUE|FALSE" gives 2. With no TRUE, the total number of
     * states is returned, and an empty answer raises FrameworkException.
     */
    public static int getCurrentStateOfBusObj(Context context, BusinessObject busObj)
            throws FrameworkException {
        String cmd = "";
        String result = "";
        MQLCommand mql = new MQLCommand();
        int stateCount = 0;
        try {
            cmd = "print bus " + busObj.getObjectId() + " select state.current dump |";

            mql.open(context);
            mql.executeCommand(context, cmd);
            result = mql.getResult().trim();
            mql.close(context);
            if (result.length() == 0) {
                throw new MatrixException("No results returned");
            } else {
                StringTokenizer currentStates = new StringTokenizer(result, "|");
                while (currentStates.hasMoreTokens()) {
                    stateCount++;
                    String isCurrent = (currentStates.nextToken()).trim();
                    if (isCurrent.equals("TRUE")) {
                        break;
                    }
                }
            }
        } catch (MatrixException ex) {
            throw new FrameworkException(ex);
        }

        return stateCount;
    }

    /**
     * Builds a query for one type and name in the given vault with an owner pattern of "*". The
     * revision handling depends on revisionPattern.
     */
    public static BusinessObjectList getBusinessObjectRevisions(Context context,
            String objectType, String objectName, String objectId, String revisionPattern,
            String vaultPattern, String queryLimitStr) throws FrameworkException {

        try {
            Query query = new Query("");
            query.setBusinessObjectType(objectType);
            query.setBusinessObjectName(objectName);
            query.setVaultPattern(vaultPattern);
            query.setOwnerPattern("*");
            query.setExpandType(true);
            query.setWhereExpression("");
            // A limit that cannot be parsed as a short is ignored, and the query keeps its own
            // limit.
            if (queryLimitStr != null) {
                try {
                    query.setObjectLimit(Short.parseShort(queryLimitStr));
                } catch (Exception ex) {
                }
            }
            String rev = revisionPattern.trim();
            // Both keywords, in any letter case, match all revisions and add a where clause. It
            // calls emxServiceUtils checkRevisions with each candidate's own id, objectId and the
            // keyword, and only objects for which it answers true are kept.
            if (rev.equalsIgnoreCase("HIGHEST_REVISION")
                    || rev.equalsIgnoreCase("HIGHEST_AND_PRESTATE_REVS")) {
                query.setBusinessObjectRevision("*");
                query.setWhereExpression("program[emxServiceUtils -method checkRevisions "
                        + "${OBJECTID} " + objectId + " " + rev + "] == true");
            } else if (rev.equalsIgnoreCase("ALL_REVISIONS")) {
                // ALL_REVISIONS matches every revision, and any other trimmed text is used as the
                // revision pattern itself.
                query.setBusinessObjectRevision("*");
            } else {
                query.setBusinessObjectRevision(rev);
            }
            BusinessObjectList busObjectList = query.evaluate(context);
            return busObjectList;

        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Runs the same query across every vault.
     */
    public static BusinessObjectList getBusinessObjectRevisions(Context context,
                                                                String objectType, String objectName, String objectId, String revisionPattern,
                                                                String queryLimitStr) throws FrameworkException {
        return getBusinessObjectRevisions(context, objectType, objectName,
                objectId, revisionPattern, "*", queryLimitStr);
    }


    /**
     * Expands busObject and returns ten parallel Vectors, and index i in each describes the i-th
     * relationship. The order is from id, type, name and revision, then relationship id and name,
     * then to id, type, name and revision.
     */
    public static Vector[] getConnectionsFromObj(Context context,
                                                 BusinessObject busObject, String relationshipPattern,
                                                 String objectPattern, boolean getTo, boolean getFrom,
                                                 short recurseToLevel) throws FrameworkException {
        Vector[] resultVects = new Vector[10];
        resultVects[0] = new Vector(3, 1); // Vector for from.id
        resultVects[1] = new Vector(3, 1); // Vector for from.type
        resultVects[2] = new Vector(3, 1); // Vector for from.name
        resultVects[3] = new Vector(3, 1); // Vector for from.revision
        resultVects[4] = new Vector(3, 1); // Vector for relationship.id
        resultVects[5] = new Vector(3, 1); // Vector for relationship.name
        resultVects[6] = new Vector(3, 1); // Vector for to.id
        resultVects[7] = new Vector(3, 1); // Vector for to.type
        resultVects[8] = new Vector(3, 1); // Vector for to.name
        resultVects[9] = new Vector(3, 1); // Vector for to.revision

        StringList connected_object_select = new StringList(2);
        connected_object_select.addElement("id");
        connected_object_select.addElement("name");
        StringList relationship_select = new StringList(4);
        relationship_select.addElement("id");
        relationship_select.addElement("name");
        // connectedObjectItr walks the connected-object select list but is used to read the
        // relationship data. This works because both select lists hold "id" and "name" in the same
        // order.
        StringItr connectedObjectItr = new StringItr(connected_object_select);
        RelationshipWithSelectList relationshipl = null;
        try {
            ExpansionWithSelect expandSelect = busObject.expandSelect(context,
                    relationshipPattern, objectPattern, relationship_select,
                    connected_object_select, getTo, getFrom, recurseToLevel,
                    "", "", false);
            relationshipl = expandSelect.getRelationships();

            RelationshipWithSelectItr relationshipli = new RelationshipWithSelectItr(
                    relationshipl);
            while (relationshipli.next()) {
                RelationshipWithSelect rws = relationshipli.obj();
                if (rws != null) {
                    String fromid = null;
                    String fromtype = null;
                    Hashtable relationshipInfo = rws
                            .getRelationshipData();
                    // The shared iterator is advanced twice for each relationship, first for "id"
                    // and then for "name". It is reset at the end of every pass, a null entry
                    // included.
                    connectedObjectItr.next();
                    String relship_id = (String) relationshipInfo
                            .get(connectedObjectItr.obj());
                    connectedObjectItr.next();
                    String relship_name = (String) relationshipInfo
                            .get(connectedObjectItr.obj());
                    BusinessObject fromObject = rws.getFrom();
                    // Both end objects are opened to read name, id, type and revision. They are
                    // closed only after all ten vectors have their entry.
                    fromObject.open(context);
                    String fromName = fromObject.getName();
                    fromid = fromObject.getObjectId();
                    fromtype = fromObject.getTypeName();
                    String fromRevision = fromObject.getRevision();
                    BusinessObject toObject = rws.getTo();
                    toObject.open(context);
                    String toName = toObject.getName();
                    String toid = toObject.getObjectId();
                    String toType = toObject.getTypeName();
                    String toRevision = toObject.getRevision();

                    resultVects[0].addElement(fromid);
                    resultVects[1].addElement(fromtype);
                    resultVects[2].addElement(fromName);
                    resultVects[3].addElement(fromRevision);
                    resultVects[4].addElement(relship_id);
                    resultVects[5].addElement(relship_name);
                    resultVects[6].addElement(toid);
                    resultVects[7].addElement(toType);
                    resultVects[8].addElement(toName);
                    resultVects[9].addElement(toRevision);
                    fromObject.close(context);
                    toObject.close(context);
                }
                connectedObjectItr.reset();
            }
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return resultVects;
    }

    /**
     * Reads the current state of the object named by objectId and takes the list of allowed names
     * that currentHash holds for that state. It answers true when the person named by busObject's
     * name has an assignment whose name is in that list.
     */
    public static boolean isAuthorized(Context context, BusinessObject busObject,
            String objectId, HashMap currentHash) throws FrameworkException {
        BusinessObject building = null;
        boolean isAuthorized = false;
        try {
            building = new BusinessObject(objectId);
            building.open(context);
            StringList select = new StringList(1);
            select.addElement("current");
            BusinessObjectWithSelect buildingSelect = building.select(context,
                    select);
            String state = buildingSelect.getSelectData("current");
            StringList access = (StringList) currentHash.get(state);
            busObject.open(context);
            // The person is found by the name of busObject, so busObject is expected to be the
            // person's business object.
            Person person = new Person(busObject.getName());
            busObject.close(context);
            person.open(context);
            Vector personsRoles = person.getAssignments(context);
            person.close(context);
            // A state missing from currentHash, or a person without assignments, gives false.
            if (access != null && personsRoles != null) {
                int roleSize = personsRoles.size();
                String role = null;
                for (int i = 0; i < roleSize; i++) {
                    User roleObj = (User) personsRoles.elementAt(i);
                    roleObj.open(context);
                    role = roleObj.getName();
                    if (access.contains(role)) {
                        roleObj.close(context);
                        isAuthorized = true;
                        break;
                    }
                    roleObj.close(context);
                    isAuthorized = false;
                }
            }
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return isAuthorized;
    }

    /**
     * States are read from the object as given and read again once after opening if that fails.
     * The first state whose name equals stateName exactly is returned.
     */
    public static State getSpecificState(Context context,
            BusinessObject busObject, String stateName) throws FrameworkException {
        StateItr statesItr = null;
        try {
            statesItr = new StateItr(busObject.getStates(context));
        } catch (MatrixException e) {
            // Either the object was not open, or something very wrong
            try {
                busObject.open(context);
                statesItr = new StateItr(busObject.getStates(context));
                busObject.close(context);
            } catch (MatrixException f) {
                throw new FrameworkException(f);
            }
        }
        while (statesItr.next()) {
            State state = statesItr.obj();
            if (state.getName().equals(stateName)) {
                return state;
            }
        }
        return statesItr.obj();
    }

    /**
     * Checks one action against the access list of the object's current state.
     */
    public static boolean hasAccess(Context context, BusinessObject busObject,
                                    String user_action) throws FrameworkException {
        boolean access = false;
        String current = null;
        try {
            // The current state name comes from one MQL call. On a MatrixException it is read
            // again after opening the object.
            current = getCurrentStateName(context, busObject.getObjectId());
        } catch (MatrixException e) {
            try {
                busObject.open(context);
                current = getCurrentStateName(context, busObject.getObjectId());
                busObject.close(context);
            } catch (MatrixException f) {
                throw new FrameworkException(f);
            }
        }

        access = hasAccessForStateName(context, busObject, current, user_action);

        return access;
    }

    /**
     * True only if every action is granted in the current state. The loop stops at the first
     * refusal, and an empty action list gives true.
     */
    public static boolean hasAccess(Context context, BusinessObject busObject,
                                    StringList user_action) throws FrameworkException {
        boolean access = true;
        String current = null;
        try {
            current = getCurrentStateName(context, busObject.getObjectId());
        } catch (MatrixException e) {
            try {
                busObject.open(context);
                current = getCurrentStateName(context, busObject.getObjectId());
                busObject.close(context);
            } catch (MatrixException f) {
                throw new FrameworkException(f);
            }
        }

        for (StringItr actionIter = new StringItr(user_action); actionIter
                .next();) {
            if (!hasAccessForStateName(context, busObject, current, actionIter
                    .obj())) {
                access = false;
                break;
            }

        }
        return access;
    }

    /**
     * Selects state[<name>].access, joins all returned values into one string and splits it on
     * ',', '[' and ']' characters. A token equal to "All" or to action, ignoring case, grants
     * access, and tokens are compared untrimmed. Example: "read,modify,show" with action "Modify"
     * gives true.
     */
    public static boolean hasAccessForStateName(Context context,
                    BusinessObject busObject, String stateName, String action)
    throws FrameworkException {
        boolean access = false;
        String strAccess = new String("state[" + stateName + "].access");
        StringList statelist = new StringList();
        statelist.addElement(strAccess.trim());
        BusinessObjectWithSelect objectSelect = null;
        try {
            objectSelect = busObject.select(context, statelist);

        } catch (MatrixException e) {
            try {
                busObject.open(context);
                objectSelect = busObject.select(context, statelist);
                busObject.close(context);
            } catch (MatrixException f) {
                throw new FrameworkException(f);
            }
        }
        // All selected values are concatenated with no separator before tokenizing.
        Enumeration iterator = objectSelect.getHashtable().elements();
        StringBuffer accessVector = new StringBuffer();
        while (iterator.hasMoreElements()) {
            accessVector = accessVector.append(iterator.nextElement());
        }
        StringTokenizer strParseAccess = new StringTokenizer(
                accessVector.toString(), ",[]");
        while (strParseAccess.hasMoreTokens()) {
            String accessString = strParseAccess.nextToken();
            if (accessString.equalsIgnoreCase("All")
                || action.equalsIgnoreCase(accessString)) {
                access = true;
                break;
            }
        }
        return access;
    }

    /**
     * Runs the same test as hasAccessForStateName, with the state name taken from state.
     */
    public static boolean hasAccessForState(Context context,
                    BusinessObject busObject, State state, String action)
    throws FrameworkException {
        boolean access = false;
        StringBuffer access_select = new StringBuffer("state[").append(state
                .getName()).append("].access");
        StringList statelist = new StringList();
        statelist.addElement(access_select.toString());
        BusinessObjectWithSelect objectSelect = null;
        try {
            objectSelect = busObject.select(context, statelist);

        } catch (MatrixException e) {
            try {
                busObject.open(context);
                objectSelect = busObject.select(context, statelist);
                busObject.close(context);
            } catch (MatrixException f) {
                throw new FrameworkException(f);
            }
        }
        Enumeration iterator = objectSelect.getHashtable().elements();
        StringBuffer accessVector = new StringBuffer();
        while (iterator.hasMoreElements()) {
            accessVector = accessVector.append(iterator.nextElement());
        }
        StringTokenizer strParseAccess = new StringTokenizer(
                accessVector.toString(), ",[]");
        while (strParseAccess.hasMoreTokens()) {
            String accessString = strParseAccess.nextToken();
            if (accessString.equalsIgnoreCase("All")
                || action.equalsIgnoreCase(accessString)) {
                access = true;
                break;
            }
        }
        return access;
    }

    /**
     * An empty type name on the previous revision is taken to mean there is none, so the object is
     * the first revision of its chain.
     */
    public static boolean isNewBusObj(Context context, BusinessObject busObject)
    throws FrameworkException {
        boolean isNew = false;
        try {
            if ((busObject.getPreviousRevision(context)).getTypeName().equals("")) {
                isNew = true;
            }
        } catch (MatrixException e) {
            try {
                busObject.open(context);
                if ((busObject.getPreviousRevision(context)).getTypeName()
                    .equals("")) {
                    isNew = true;
                }
                busObject.close(context);
            } catch (MatrixException f) {
                throw new FrameworkException(f);
            }
        }
        return isNew;
    }

    /**
     * Checks that every dot separated part of the string is an integer.
     * 
     * @param context
     *            The context.
     * @param stringIn
     *            The String to check
     * @throws FrameworkException
     *             if error occurs
     **/
    public static boolean isObjectId(Context context, String stringIn)
    throws FrameworkException {
        try {
            AbstractList sl = split(stringIn, ".");
            Iterator slItr = sl.iterator();
            String value = null;
            while (slItr.hasNext()) {
                // get the next value.
                value = (String) slItr.next();
                try {
                    Integer i = new Integer(value);
                } catch (NumberFormatException ex) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Opposite of isNewBusObj: true when the previous revision has a non-empty type name.
     */
    public static boolean isRevisedBusObj(Context context, BusinessObject busObject)
            throws FrameworkException {
        boolean isRevised = false;
        try {
            if (!(busObject.getPreviousRevision(context)).getTypeName().equals("")) {
                isRevised = true;
            }
        } catch (MatrixException e) {
            try {
                busObject.open(context);
                if (!(busObject.getPreviousRevision(context))
                    .getTypeName().equals("")) {

                    isRevised = true;
                }
                busObject.close(context);
            } catch (MatrixException f) {
                throw new FrameworkException(f);
            }
        }
        return isRevised;
    }

    /**
     * Returns the base business type of a type: the topmost parent that is
     * not abstract. The result is cached.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param type
     *            The business type to check.
     * @param vault
     *            The vault used to look up the types.
     * @return The base type.
     **/
    public static String getBaseType(Context context, String type,
                                     Vault vault) throws FrameworkException {
        // BASE_TYPES is keyed only by the type name, so a result found through one vault is reused
        // for any vault.
        String baseType = (String) BASE_TYPES.get(type);
        if (baseType == null) {
            try {
                String nextType = type;
                baseType = "";
                // Walks up the parent chain and stops at the root or just below the first abstract
                // parent. Example: if C's parent is B and B's parent A is abstract, baseType
                // becomes C, then B, and the walk ends with "B".
                while (!nextType.equals("")) {
                    baseType = new String(nextType);
                    BusinessType bt = new BusinessType(nextType, vault);
                    bt.open(context);
                    // Get Parent
                    nextType = bt.getParent(context);
                    // Check to see if parent is abstract
                    if (!nextType.equals("")) {
                        BusinessType btParent = new BusinessType(nextType,
                                vault);
                        if (btParent != null) {
                            // Seeing an abstract parent ends the loop by clearing nextType, so the
                            // current type stays the answer.
                            if (btParent.isAbstract(context)) {
                                nextType = "";
                            }
                        }
                    }
                    bt.close(context);
                }
                // Cache the base type
                BASE_TYPES.put(type, baseType);
            } catch (MatrixException e) {
                throw new FrameworkException(e);
            }
        }
        return baseType;
    }

    /**
     * Returns a list of BusinessTypes associated to a RelationshipType
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param relationshipType
     *            RelationshipType to check.
     * @param isFromType
     *            The fromtype flag
     * @param isToType
     *            The totype flag
     * @param vault
     *            The vault
     * @return The list of business types.
     **/
    public static BusinessTypeList getRelationshipBaseTypes(Context context,
                    String relationshipType, boolean isFromType, boolean isToType, Vault vault)
    throws FrameworkException {
        String cmd = "";
        String result = "";
        MQLCommand mql = new MQLCommand();
        // List to hold the return values
        BusinessTypeList al = new BusinessTypeList();
        // Switch variables for elements to select
        String fromtype = "";
        String totype = "";
        // Each flag adds its selectable. With both set, the from and to types come back together
        // in one "|"-separated dump.
        if (isFromType) {
            fromtype = "fromtype";
        }
        if (isToType) {
            totype = "totype";
        }
        try {
            cmd = "print relationship '" + relationshipType + "' select "
                    + fromtype + " " + totype + " dump |";

            mql.open(context);
            mql.executeCommand(context, cmd);
            result = mql.getResult().trim();
            mql.close(context);
            StringTokenizer cstr = new StringTokenizer(result, "|");
            while (cstr.hasMoreTokens()) {
                String toke_str = cstr.nextToken();
                BusinessType bt = new BusinessType(toke_str, vault);

                // A type is added only when indexOf finds no equal element already in the list.
                if (al.indexOf(bt) < 0) {
                    al.addElement(bt);
                }
            }

            return al;

        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Given the admin name of a type, look up its registered symbolic name.
     * The lookup map is stored in the servlet context.
     * 
     * @param context
     *            The Context.
     * @param type_x
     *            The admin name of the type.
     * @param ctx
     *            ServletContext.
     * @return The registration name, or null if not found.
     **/
    public static String getTypeRegistrationName(Context context, String type_x,
            ServletContext ctx) {
        String registrationName = null;
        // Get the type lookup hash map
        HashMap tl = (HashMap) ctx.getAttribute("TypeLookup");
        // The admin-to-symbolic map is built once per servlet context and shared by every request
        // through the TypeLookup attribute.
        if (tl == null) {
            try {

                // Must query the schema
                MQLCommand mql = new MQLCommand();
                String cmdStr = "execute program 'eServiceListSchemaNames.tcl'";
                mql.executeCommand(context, cmdStr);

                // Create a String Tokenizer for parsing
                StringTokenizer cstr = new StringTokenizer(
                        mql.getResult(), "|");

                // Create a new hash map for type lookup
                tl = new HashMap();
                // Tokens alternate between symbolic name and admin name. Only symbolic names
                // starting with "type_" are stored, keyed by admin name. Example:
                // "type_Widget|Widget Part" maps "Widget Part" to "type_Widget".
                boolean symbolicName = true;
                String sym = null;
                String adminName = null;

                // For all the tokens returned
                while (cstr.hasMoreTokens()) {
                    // Get the symbolic name
                    if (symbolicName) {
                        // Get the symbolic name
                        String toke_str = cstr.nextToken();
                        sym = toke_str;
                        // Next time get the admin name
                        symbolicName = false;
                    } else {
                        // Get the real name
                        String toke_str = cstr.nextToken();
                        adminName = toke_str;
                        // If this is a type, put the admin name in the map
                        if (sym != null) {
                            if (sym.startsWith("type_")) {
                                tl.put(adminName, sym);
                            }
                        }
                        // Next time get the symbolic name
                        symbolicName = true;
                    }
                }

                // Add the map to the application context
                ctx.setAttribute("TypeLookup", tl);
            } catch (Exception e) {
                // Any failure while building returns null and stores nothing, so the next call
                // tries again.
                return null;
            }
        }
        // Find the key of the type lookup
        if (tl != null) {
            registrationName = (String) tl.get(type_x);
        }
        // If the registration name was found
        if (registrationName == null || registrationName.equals("")) {
            return null;
        } else {
            return registrationName;
        }
    }

    /**
     * Given the admin name of an admin object, look up its registered symbolic
     * name. The lookup map is stored in the servlet context.
     * 
     * @param context
     *            The Context.
     * @param type_x
     *            The admin name.
     * @param ctx
     *            ServletContext.
     * @param key_val
     *            First word of the symbolic name. Example attribute, type...
     * @return The registration name, or null if not found.
     **/
    public static String getTypeRegistrationName(Context context, String type_x,
            ServletContext ctx, String key_val) {
        String registrationName = null;
        String sym = null;
        String adminName = null;
        // Get the type lookup hash map
        HashMap tl = (HashMap) ctx.getAttribute("SymbolicNameLookup");

        // The map for all categories lives under SymbolicNameLookup, separate from TypeLookup, and
        // is also built only once per servlet context.
        if (tl == null) {
            try {

                // Must query the schema
                MQLCommand mql = new MQLCommand();
                String cmdStr = "execute program 'eServiceListSchemaNames.tcl'";
                mql.executeCommand(context, cmdStr);

                // Create a String Tokenizer for parsing
                StringTokenizer cstr = new StringTokenizer(
                        mql.getResult(), "|");

                // Create a new hash map for type lookup
                tl = new HashMap();
                // Tokens are read in pairs, but a token without '_' is not paired. The next token
                // is read as a symbolic name again, unlike refreshAliasForAdmin, which skips the
                // following token.
                boolean symbolicName = true;

                // For all the tokens returned
                while (cstr.hasMoreTokens()) {
                    // Get the symbolic name
                    if (symbolicName) {
                        // Get the symbolic name
                        sym = cstr.nextToken();
                        // Admin name follows the symbolic name always
                        if (sym.indexOf("_") == -1) {
                            symbolicName = true;
                        } else {
                            // Next time get the admin name
                            symbolicName = false;
                        }
                    } else {
                        // Get the real name
                        String toke_str = cstr.nextToken();
                        adminName = toke_str;
                        if (sym != null) {
                            // Extract the key
                            int begin = sym.indexOf("_");
                            if (begin == -1) {
                                symbolicName = true;
                            } else {
                                // The text before the first '_' is the category key.
                                // "attribute_Qty|Quantity" files "Quantity" under tl["attribute"],
                                // mapped to "attribute_Qty".
                                String key = sym.substring(0, begin);
                                // Get the key from the type lookup.
                                HashMap keyedMap = (HashMap) tl.get(key);
                                // If map not present.
                                if (keyedMap == null) {
                                    keyedMap = new HashMap();
                                    tl.put(key, keyedMap);
                                    // Fill.
                                    keyedMap.put(adminName, sym);
                                } else {
                                    keyedMap.put(adminName, sym);
                                }
                            }
                        }
                        // Next time get the symbolic name
                        symbolicName = true;
                    }
                }

                // Add the map to the application context
                ctx.setAttribute("SymbolicNameLookup", tl);
            } catch (Exception e) {
                return null;
            }
        }
        // Find the key of the type lookup
        if (tl != null) {

            // key_val must equal a category prefix exactly, such as "attribute" or "type". An
            // unknown category gives null.
            HashMap keyedMap = (HashMap) tl.get(key_val);
            // Find the type
            registrationName = keyedMap == null ? null : (String) keyedMap.get(type_x);

        }
        // If the registration name was found
        if (registrationName == null || registrationName.equals("")) {
            return null;
        } else {
            return registrationName;
        }
    }

    /**
     * Get the users Applications from data base
     * 
     * @param context
     *            The eMatrix context
     * @param userName
     *            the abstract user name
     * @return A StringList of Arrays of 2 Strings
     * @throws FrameworkException
     *             if error occurs
     * 
     **/
    static public StringList getAbsUserApplications(Context context,
            String userName) throws FrameworkException {
        String mqlCmd = null;
        try {
            MQLCommand mql = new MQLCommand();
            mqlCmd = "execute program 'eServiceGetUserAbsApps.tcl' "
                    + userName;
            mql.executeCommand(context, mqlCmd);
            String result = mql.getResult();

            // The first character is the status. "1" means the rest after the first "|" is an
            // error message, and "0" alone means no applications. An empty result makes substring
            // throw, which ends up as FrameworkException.
            if (result.substring(0, 1).equals("1")) {
                // Extract the error message
                String message = result.substring(result.indexOf("|") + 1);
                throw new MatrixException(message);
            } else if (result.substring(0, 1).equals("0")
                    && result.length() == 1) {
                return null;
            } else {
                // Create a StringList
                StringTokenizer st = new StringTokenizer(result
                        .substring(2), "|");
                StringList allUserApps = new StringList();
                // From the third character on, tokens are paired into String[2] arrays.
                // "0|A|Alpha|B|Beta" gives [{"A","Alpha"},{"B","Beta"}], and an unpaired last
                // token is dropped.
                boolean appName = true;
                String userApp[] = new String[2];
                while (st.hasMoreTokens()) {
                    String toke_str = (String) st.nextElement();
                    if (appName) {
                        userApp[0] = toke_str.trim();
                        appName = false;
                    } else {
                        userApp[1] = toke_str.trim();
                        ((Vector) allUserApps).addElement(userApp);
                        userApp = new String[2];
                        appName = true;
                    }
                }
                return allUserApps;
            }
        } catch (Exception e) {
            // Every failure, the error status included, is rethrown as a FrameworkException built
            // from the message text only.
            throw new FrameworkException(e.toString());
        }
    }

    /**
     * Get the absUser Features from data base
     * 
     * @param context
     *            The Context
     * @param userName
     *            the abstract user name
     * @param appName
     *            the abstract app. name
     * @throws FrameworkException
     *             if error occurs
     * @return A StringList of Arrays of 3 Strings
     **/
    static public StringList getAbsUserFeatures(Context context,
            String userName, String appName) throws FrameworkException {
        String mqlCmd = null;

        try {
            MQLCommand mql = new MQLCommand();
            mqlCmd = "execute program 'eServiceGetUserAbsFeatures.tcl' "
                    + userName + " " + appName;
            mql.executeCommand(context, mqlCmd);
            String result = mql.getResult();

            // Uses the same status rules as getAbsUserApplications: "1" carries an error message,
            // and "0" alone gives null.
            if (result.substring(0, 1).equals("1")) {
                // Extract the error message
                String message = result.substring(result.indexOf("|") + 1);
                throw new FrameworkException(message);
            }

            else if (result.substring(0, 1).equals("0")
                    && result.length() == 1) {
                return null;
            } else {
                // Create a StringList
                StringTokenizer st = new StringTokenizer(result
                        .substring(2), "|");
                StringList allUserFeatures = new StringList();
                // A three-step cycle fills the name, then slot 1, then slot 2 before storing the
                // array. "0|f|v|w" gives [{"f","v","w"}], and an incomplete last triple is
                // dropped.
                boolean featureName = true;
                boolean featureValue = false;
                String userFeature[] = new String[3];
                while (st.hasMoreTokens()) {
                    String toke_str = (String) st.nextElement();
                    if (featureName) {
                        userFeature[0] = toke_str.trim();
                        featureName = false;
                    } else if (featureValue) {
                        userFeature[2] = toke_str.trim();
                        ((Vector) allUserFeatures).addElement(userFeature);
                        userFeature = new String[3];
                        featureName = true;
                        featureValue = false;
                    } else {
                        userFeature[1] = toke_str.trim();
                        featureValue = true;
                    }
                }
                return allUserFeatures;
            }
        } catch (Exception e) {
            throw new FrameworkException(e.toString());
        }
    }

    /**
     * This function check if the attribute range has choices only
     * 
     * @param context
     *            The eMatrix context
     * @param attr
     *            string corresponds to an attribute
     * @throws FrameworkException
     *             if error occures at attribute check
     * @return true or false
     **/
    public static boolean attributeHasChoicesOnly(Context context,
            String attr) throws FrameworkException {
        boolean stringValue = false;
        String equals = "=";
        String uses = "uses";

        String cmd1 = "";
        String result1 = "";
        MQLCommand mql = new MQLCommand();
        String attrStr = attr;
        cmd1 = "print attribute '" + attrStr
                + "' select range dump ~";
        try {
            mql.executeCommand(context, cmd1);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        StringList attrChoices = new StringList();
        result1 = mql.getResult();
        // The range dump holds one entry per "~". The attribute counts as choices-only when every
        // entry's first word is "=" or "uses". "= Red~= Blue" gives true, "= Red~< 10" gives
        // false, and an empty range gives false.
        StringTokenizer st = new StringTokenizer(result1, "~");
        if (st.hasMoreTokens()) {
            stringValue = true;
        }
        String tempStr = null;
        while (st.hasMoreTokens() && stringValue == true) {
            StringTokenizer strParse = new StringTokenizer(st.nextToken(), " ");
            if (strParse.hasMoreTokens()) {
                tempStr = strParse.nextToken();
                if (tempStr != null
                    && (!tempStr.equals(equals) && !uses.equals(tempStr))) {
                    stringValue = false;
                }
            }
        }

        return stringValue;
    }

    /**
     * This method will return the classification of the policy.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param policyName
     *            the name of the policy.
     * @return java.lang.String.
     * @throws FrameworkException
     */
    public static String getPolicyClassification(Context context, String policyName)
            throws FrameworkException {
        MQLCommand mqlCmd = new MQLCommand();
        String strCmd = "";
        String toke_str = policyName;
        strCmd = " print policy '" + toke_str
                + "' select property[PolicyClassification].value dump";
        try {
            mqlCmd.executeCommand(context, strCmd);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        String result = mqlCmd.getResult().trim();
        // An empty answer raises FrameworkException naming the policy instead of returning "".
        if (result.length() == 0) {
            throw new FrameworkException(
                    "Could not get Policy for '" + policyName + "'.");
        }
        return result;
    }

    /**
     * Returns the elements of the larger vector that are also contained in
     * the smaller one.
     * 
     * @param vect1
     *            first vector.
     * @param vect2
     *            second vector.
     * @return Vector.
     */
    public static Vector getIntersection(Vector vect1, Vector vect2) {
        Vector tempVect = new Vector();
        Vector tempVect1 = vect1;
        Vector tempVect2 = vect2;
        // The larger vector is walked, and each element is kept when the smaller one contains it;
        // with equal sizes vect2 is walked. Order and duplicates come from the walked vector:
        // [1,2,2,3] and [2,3] give [2,2,3].
        if (vect1.size() > vect2.size()) {
            tempVect1 = vect1;
            tempVect2 = vect2;
        } else {
            tempVect1 = vect2;
            tempVect2 = vect1;
        }
        for (int itr = 0; itr < tempVect1.size(); itr++) {
            Object obj = tempVect1.elementAt(itr);
            if (tempVect2.contains(obj)) {
                tempVect.addElement(obj);
            }
        }
        return tempVect;
    }

    /**
     * Given the admin name of the relationship in the schema, look up the
     * domain relationship class name that is registered.
     * 
     * @param context
     *            The eMatrix <code>Context</code> object.
     * @param symbolicName
     *            The name of the relationship in the schema.
     **/
    public static String lookupDomainRelationshipClassName(Context context,
            String symbolicName) throws FrameworkException {
        return lookupDomainRelationshipClassName(context, symbolicName, null);
    }

    /**
     * Given the admin name of the relationship in the schema, look up the
     * domain relationship class name that is registered.
     * 
     * @param context
     *            The eMatrix <code>Context</code> object.
     * @param symbolicName
     *            The name of the relationship in the schema.
     * @param applicationName
     *            The application to search for the relationship.
     **/
    public static String lookupDomainRelationshipClassName(Context context,
            String symbolicName, String applicationName)
            throws FrameworkException {
        // kind "relationship" selects the "relationship:" keys of the mapping bundles and the
        // DomainRelationship default.
        return lookupClassName(context, "relationship", symbolicName,
                applicationName);
    }

    /**
     * Given the admin name of the type in the schema, look up the domain
     * object class name that is registered.
     * 
     * @param context
     *            The eMatrix <code>Context</code> object.
     * @param symbolicName
     *            The name of the type in the schema.
     **/
    public static String lookupDomainObjectClassName(Context context,
            String symbolicName) throws FrameworkException {
        return lookupDomainObjectClassName(context, symbolicName, null);
    }

    /**
     * Given the admin name of the type in the schema, look up the domain
     * object class name that is registered.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param symbolicName
     *            the name of the type in the schema.
     * @param applicationName
     *            The application to search for the type.
     **/
    public static String lookupDomainObjectClassName(Context context,
            String symbolicName, String applicationName)
            throws FrameworkException {
        // kind "type" selects the "type:" keys, enables the parent-type fallback and uses the
        // DomainObject default.
        return lookupClassName(context, "type", symbolicName, applicationName);
    }

    /**
     * Given the admin name of the type in the schema, look up the business
     * objects class name that is registered.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param kind
     *            the type "type" or "relationship"
     * @param symbolicName
     *            the name of the type in the schema.
     **/
    protected static String lookupClassName(Context context, String kind,
            String symbolicName) throws FrameworkException {
        return lookupClassName(context, kind, symbolicName, null);
    }

    /**
     * Given the admin name of the type in the schema, look up the business
     * objects class name that is registered. The mapping bundles are loaded
     * once and cached.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param kind
     *            the type "type" or "relationship"
     * @param symbolicName
     *            the name of the type in the schema.
     * @param applicationName
     *            the application to search for the type or relationship.
     **/
    protected static String lookupClassName(Context context, String kind,
            String symbolicName, String applicationName)
            throws FrameworkException {
        // Double-checked under _classLock. The bundles are read once for the life of the class and
        // never reloaded.
        if (_classCache == null) {
            synchronized (_classLock) {
                if (_classCache == null) {
                try {
                    HashMap classCache = new HashMap();

                    // Add application specific bundles to the queue
                    StringList bundleList = new StringList();
                    ResourceBundle bundle = null;
                    // Application bundles are queued first and override bundles after them. A
                    // later bundle with the same name replaces the earlier map in the cache.
                    for (int i = 0; i < _beanMappingApplicatons.size(); i++) {
                        String applicationItem = (String) _beanMappingApplicatons
                                .get(i);
                        bundleList.add("emx" + applicationItem.trim()
                                + "MappingFile");
                    }
                    // Add override bundle list to the queue
                    for (int i = 0; i < _beanMappingOverRide.size(); i++) {
                        bundleList.add(((String) _beanMappingOverRide.get(i))
                                .trim());
                    }

                    // Iterate over each bundle in the queue
                    for (Iterator i = bundleList.iterator(); i.hasNext();) {
                        // Get the name of the bundle
                        String bundleName = ((String) i.next()).trim();
                        String application = null;
                        // Load the bundle
                        try {
                            // A bundle is first looked up by its plain name. If that fails, the
                            // application part between "emx" and "mappingfile" is cut from the
                            // lowercased name, and the bundle is tried again under the package
                            // named after that application. Names that cannot be cut or loaded are
                            // reported on standard output and skipped.
                            bundle = ResourceBundle.getBundle(bundleName);
                        } catch (Exception ex) {
                            try {
                                String bundleNameInLC = bundleName.toLowerCase();
                                application = bundleNameInLC.substring(
                                    bundleNameInLC.indexOf("emx") + 3,
                                    bundleNameInLC.indexOf("mappingfile"));
                            } catch (Exception e) {
                                System.out
                                    .println("Warning: Can't load Application Bundle for "
                                            + bundleName);
                                continue;
                            }

                            try {

                                bundle = ResourceBundle
                                        .getBundle("com.calnera.apps."
                                                + (application.toLowerCase())
                                                + "." + bundleName);
                            } catch (Exception e) {
                                System.out
                                    .println("Warning: Can't load Application Bundle for "
                                            + application
                                            + " application");
                                continue;
                            }
                        }

                        // Create the map
                        HashMap itemClassMap = new HashMap();

                        // For all the entries in the bundle, add a class name
                        // lookup element in the hash map
                        for (Enumeration keyEnum = bundle.getKeys(); keyEnum
                                .hasMoreElements();) {
                            String key = (String) keyEnum.nextElement();
                            // Each bundle key is a symbolic name that getSchemaProperty turns into
                            // an admin name. Entries with no admin name are reported and left out.
                            // Keys starting with "type_" are filed under "type:<admin name>", and
                            // all others under "relationship:<admin name>".
                            String className = bundle.getString(key);
                            // Retrieve admin names from Schema
                            String propValue = PropertyUtil.getSchemaProperty(
                                context, key);

                            if (propValue == null
                                || propValue.length() == 0) {
                                System.out
                                    .println("Warning: the "
                                            + key
                                            + " symbolic name can not be mapped in the Schema");
                            } else if (key.startsWith("type_")) {
                                itemClassMap.put("type" + ":" + propValue,
                                    className);
                            } else {
                                itemClassMap.put("relationship" + ":"
                                        + propValue, className);
                            }
                        }
                        // add the class name map for the bundle
                        classCache.put(bundleName.toLowerCase(), itemClassMap);
                    }
                    // Any failure while building leaves _classCache null, so the next lookup tries
                    // the whole build again.
                    _classCache = classCache;
                } catch (Exception e) {
                    // Error getting values from resource files
                    FrameworkException fne = new FrameworkException(e);
                    throw fne;
                }
                }
            }
        }
        String className = null;
        HashMap itemClassMap = null;
        // Override bundles first, then the application bundle, then common
        StringList applictionList = new StringList(
                _beanMappingOverRide.size() + 2);
        try {
            // The search order is the override bundles, then the named application's bundle, then
            // emxCommonMappingFile, and the first bundle with a match wins.
            applictionList.addAll(_beanMappingOverRide);
            if (applicationName != null) {
                applictionList.add("emx" + applicationName + "MappingFile");
            }
            // Add Common bundle to the Queue
            applictionList.add("emxCommonMappingFile");

            // Iterate over each application class map in the list
            for (Iterator i = applictionList.iterator(); className == null
                    && i.hasNext();) {
                // Get the name of the application
                String application = (String) i.next();
                application = application.trim();
                if (application != null) {
                    application = application.toLowerCase();
                }
                // Get the class name map for the application in question
                itemClassMap = (HashMap) _classCache.get(application);
                // symbolicName is looked up as an admin name, because the map keys were built from
                // the admin names returned at load time.
                if (itemClassMap != null && symbolicName != null) {
                    // Get the class name from the map
                    className = (String) itemClassMap.get(kind + ":"
                            + symbolicName);
                    // Check to see if it's a business type, we look it up
                    if ("type".equals(kind) && className == null) {
                        // The specific business type name wasn't found, so
                        // look up based on parent type
                        String baseType = null;
                        // For kind "type" without a direct entry, the parent types in the
                        // context's vault are tried in turn within the same bundle. Example: no
                        // entry for C or its parent B, but one for B's parent A, so A's class is
                        // used before the next bundle is searched.
                        BusinessType bt = new BusinessType(symbolicName,
                                context.getVault());
                        baseType = bt.getParent(context);
                        while (className == null && baseType != null
                                && baseType.length() > 0) {
                            // Get the class name from the map
                            className = (String) itemClassMap.get(kind + ":"
                                    + baseType);
                            if (className == null) {
                                bt = new BusinessType(baseType, context
                                    .getVault());
                                baseType = bt.getParent(context);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        // Errors during the search are swallowed, so any failure falls back to the default class
        // just like a miss.
        if (className == null) {
            // Default mapping when none is registered
            if ("relationship".equals(kind)) {
                className = "com.calnera.apps.domain.DomainRelationship";
            } else {
                className = "com.calnera.apps.domain.DomainObject";
            }
        }
        return className;
    }

    /**
     * Look up the class name and load the class, checking that it is the
     * expected class or a sub-class of it.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param kind
     *            "type" or "relationship"
     * @param symbolicName
     *            the name of the type or relationship in the schema.
     * @param expectedClass
     *            A class that is either the class type or a sub-class of the
     *            class type.
     **/
    public static Class lookupObject(Context context, String kind,
            String symbolicName, Class expectedClass) throws FrameworkException {
        return lookupObject(context, kind, symbolicName, expectedClass, null);
    }

    /**
     * Look up the class name and load the class, checking that it is the
     * expected class or a sub-class of it.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param kind
     *            the type "type" or "relationship"
     * @param symbolicName
     *            the name of the type or relationship in the schema.
     * @param expectedClass
     *            A class that is either the class type or a sub-class of the
     *            class type.
     * @param applicationName
     *            The application to search for the type or relationship.
     **/
    public static Class lookupObject(Context context, String kind,
            String symbolicName, Class expectedClass, String applicationName)
            throws FrameworkException {
        try {
            // The class is loaded with Class.forName. A class failing the assignability check
            // raises ClassCastException, which the generic catch wraps in FrameworkException.
            Class clz = Class.forName(lookupClassName(context, kind,
                    symbolicName, applicationName));
            if (!expectedClass.isAssignableFrom(clz)) {
                throw new ClassCastException(clz
                        + " is not a sub-class of " + expectedClass);
            }
            return clz;
        } catch (FrameworkException ex) {
            throw ex;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // APIS TO SUPPORT STYLED BUTTONS
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the encoded url of a button.
     * 
     * @param label
     *            The label to use.
     * @param org
     *            The organization. If a home page, use "".
     * @param application
     *            The application. Not used.
     * @param page
     *            The page used to build the image path.
     **/
    public static String buttonFooterURLOn(String label, String org,
            String application, String page) {
        // size of the button is a function of the label to be used.
        int width = (label.length() * 9) + 30;
        // Width grows by 9 per label character plus 30, and height is fixed at 23, so a
        // 4-character label gives a width of 66.
        String contextUrl = Framework.getPagePathURL(page);
        return buttonGenericURL(label, org, null, contextUrl
                + "/images/utilButtonBackOn.gif", width, 23);
    }

    /**
     * Returns the encoded url of a button.
     * 
     * @param label
     *            The label to use.
     * @param org
     *            The organization. If a home page, use "".
     * @param application
     *            The application. Not used.
     * @param page
     *            The page used to build the image path.
     **/
    public static String buttonFooterURLOff(String label, String org,
            String application, String page) {
        // size of the button is a function of the label to be used.
        int width = (label.length() * 9) + 30;
        // Same sizing as buttonFooterURLOn. Only the background image differs.
        String contextUrl = Framework.getPagePathURL(page);
        return buttonGenericURL(label, org, null, contextUrl
                + "/images/utilButtonBackOff.gif", width, 23);
    }

    /**
     * Returns the encoded url of a button.
     * 
     * @param label
     *            The label to use.
     * @param org
     *            The organization. If a home page, use "".
     * @param application
     *            The application.
     * @param background
     *            The background image.
     * @param width
     *            The width of the button.
     * @param height
     *            The height of the button.
     **/
    public static String buttonGenericURL(String label, String org,
            String application, String background, int width, int height) {
        // URL encode the label
        label = URLEncoder.encode(label);
        // The label is URL-encoded with URLEncoder's one-argument form, which uses the platform
        // default encoding. It is passed with fixed arguments to IconButtonServlet.getURL.
        return IconButtonServlet
                .getURL(label, width, height, application, "0xffffff",
                        background, false);
    }

    /**
     * Returns a URL string with its parameter values encoded with the URL
     * encoder. If there is no parameter specified, then no encoding is done.
     * 
     * 
     * @param strURL
     *            The URL string containing the parameters to encode
     * 
     */
    public static String encodeURLParamValues(String strURL) {
        // A URL without '?' is returned unchanged.
        int nIdx = strURL.indexOf("?");
        if (nIdx == -1) {
            return strURL;
        }

        // determine the length of strURL
        int urlLen = strURL.length();
        // part of the URL before the parameter starts e.g.
        // http://server/servlet?
        String part1 = strURL.substring(0, nIdx);
        // part of the URL starting with the parameters e.g. p1=v1&p2=v2
        String part2 = strURL.substring((nIdx + 1), urlLen);

        String strEncodedURL = "";
        String strParameter = "";
        String strValue = "";

        // With an '&' after the first character, each "&"-separated piece is split at its first
        // '=', and both name and value are URL-encoded. Pieces with no '=', or with '=' at
        // position 0, are kept as they are. Example: "p.jsp?a b=1&c=x y" gives
        // "p.jsp?a+b=1&c=x+y".
        if (part2.indexOf("&") > 0) {
            // parse the string for param=val pairs
            StringTokenizer ststrParameter = new StringTokenizer(
                    part2, "&");
            int nCount = 0;
            while (ststrParameter.hasMoreTokens()) {
                String strParamAndValue = ststrParameter
                        .nextToken();
                String strParamGotValue = "";
                if (strParamAndValue.indexOf("=") > 0) {
                    // param=value pair
                    strParameter = strParamAndValue.substring(0,
                            strParamAndValue.indexOf("="));
                    strParameter = URLEncoder.encode(strParameter);
                    strValue = strParamAndValue.substring(strParamAndValue
                            .indexOf("=") + 1, strParamAndValue.length());
                    strValue = URLEncoder.encode(strValue);
                    strParamGotValue = strParameter + "=" + strValue;
                } else { // no =
                    strParamGotValue = strParamAndValue;
                }

                if (nCount == 0) { // first param and value combo
                    strEncodedURL += strParamGotValue;
                } else { // need to add &
                    strEncodedURL += "&" + strParamGotValue;
                }
                nCount++;
            }
        } // only one param
        else if (part2.indexOf("=") > 0) {
            // With a single parameter only the value is encoded and the name is kept. The split is
            // at the first '=', so "p.jsp?k=a=b" gives "p.jsp?k=a%3Db".
            strValue = part2.substring(part2.indexOf("=") + 1, part2
                    .length());
            strValue = URLEncoder.encode(strValue);
            strEncodedURL = part2.substring(0, part2.indexOf("="))
                    + "="
                    + strValue;
        } else { // no = at all
            strEncodedURL = part2;
        }

        return part1 + "?" + strEncodedURL;
    }

    /**
     * encode the input parameter with the default URL encoder.
     * 
     * @param strVal
     *            The String to encode
     * 
     */
    public static String encodeURL(String strVal) {
        return URLEncoder.encode(strVal);
    }

    /********************************************************************
     * UI APIs
     ********************************************************************
     */

    /**
     * Checks whether a suite is registered for the user. The registered suites
     * are cached in the HTTP session.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param session
     *            the HTTP session object
     * @param suiteName
     *            the eService suite name to check for.
     * @return true if the suite name is registered for the user.
     * @exception MatrixException
     **/
    public static boolean isThisSuiteRegistered(Context context,
            HttpSession session, String suiteName) throws MatrixException {
        // HashTable that we are going to build, if it isn't present.
        Hashtable userSuitesHashTable = new Hashtable();

        // See if we've retrieved the registered suites
        userSuitesHashTable = (Hashtable) session
                .getAttribute("_userSuitesHash");
        // The suite table is built once per HTTP session and stored under "_userSuitesHash", and
        // later calls never refresh it. A null suite list is cached as an empty table.
        if (userSuitesHashTable == null) {
            // Put the registered suites in a hashtable
            userSuitesHashTable = new Hashtable();
            // Retrieve the list of Suites
            Vector vecRegSuitesList = FrameworkUtil.getAbsUserSuites(context);

            for (int i = 0; vecRegSuitesList != null && i < vecRegSuitesList.size(); i++) {
                // Use this hashtable synchronized access
                userSuitesHashTable.put((String) vecRegSuitesList.get(i),
                        "");
            }

            // Save this special hashtable in the session for performance
            session.setAttribute("_userSuitesHash", userSuitesHashTable);
        } // we have the clients' registered suite list in a hashtable

        // Check if the client has this suite registered.
        boolean clientHasSuite = false;
        // Suite names are the keys, each with "" as value. The names carry the "eServiceSuite"
        // prefix that getAbsUserSuites adds.
        if (userSuitesHashTable.containsKey(suiteName)) {
            clientHasSuite = true;
        }

        return (clientHasSuite);
    }

    /**
     * Get the users Suites from data base
     * 
     * @param context
     *            The eMatrix Context
     * @exception MatrixException
     * @return A StringList of suite names
     **/
    public static StringList getAbsUserSuites(Context context)
            throws MatrixException {
        StringList objectList = null;
        try {
            MQLCommand mql = new MQLCommand();
            String mqlCommand = "execute program 'eServiceHelpAbout.tcl'";
            mql.executeCommand(context, mqlCommand);
            String result = mql.getResult();

            // Same status convention as the other abs-user programs: "1" carries an error message,
            // and "0" alone gives null.
            if (result.substring(0, 1).equals("1")) {
                // Extract the error message
                String message = result.substring(result.indexOf("|") + 1);
                // Throw exception
                throw new MatrixException(message);
            } else if (result.substring(0, 1).equals("0")
                    && result.length() == 1) {
                return null;
            } else {
                // Create a StringList
                StringTokenizer st = new StringTokenizer(result
                        .substring(2), "|");
                StringList StringListSuites = new StringList();
                // Tokens come in pairs, and only the first of each pair is kept, with a prefix.
                // "0|Eng|x|Spec|y" gives ["eServiceSuiteEng","eServiceSuiteSpec"].
                boolean SuiteName = true;
                while (st.hasMoreTokens()) {
                    String toke_str = (String) st.nextElement();
                    if (SuiteName) {
                        StringListSuites.addElement("eServiceSuite"
                                + toke_str.trim());
                        SuiteName = false;
                    } else {
                        SuiteName = true;
                    }
                }
                return StringListSuites;
            }
        } catch (Exception e) {
            throw new MatrixException(e.toString());
        }
    }

    /**
     * Checks whether a suite is registered and optionally sets the
     * MX_TREE_MENU environment variable.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param suiteName
     *            the name of the suite to check for.
     * @param override
     *            if true, the environment variable is set.
     * @param newEnvVal
     *            the value used when the suite is registered.
     * @param defaultEnvVal
     *            the value used when the suite is not registered.
     * @return true if the suite is registered.
     **/
    public static boolean isSuiteRegistered(Context context,
                            String suiteName, boolean override, String newEnvVal, String defaultEnvVal) {
        String result = "";
        boolean isActive = false;

        MQLCommand cmd = new MQLCommand();
        String cmdStr = "print program eServiceSystemInformation.tcl select property["
                + suiteName + "].value dump";

        try {
            // Get the active suite, empty is an error
            cmd.open(context);
            cmd.executeCommand(context, cmdStr);
            result = (cmd.getResult()).trim();
            cmd.close(context);
            // A suite counts as active when its property on eServiceSystemInformation.tcl has a
            // non-blank value.
            isActive = (result != null && result.trim().length() != 0);

            // Set the environment variable if true
            if (override) {
                // Set the environment variable
                final String PREFIX_CMD = "set env global MX_TREE_MENU ";
                String finalCmdStr = null;
                // The global MX_TREE_MENU variable gets newEnvVal for an active suite and
                // defaultEnvVal otherwise, through a fresh MQLCommand.
                if (isActive) {
                    finalCmdStr = (new StringBuffer(PREFIX_CMD))
                            .append(newEnvVal).toString();
                } else {
                    finalCmdStr = (new StringBuffer(PREFIX_CMD))
                            .append(defaultEnvVal).toString();
                }
                cmd = new MQLCommand();
                cmd.open(context);
                cmd.executeCommand(context, finalCmdStr);
                cmd.close(context);
            }
        } catch (Exception ex) {
        }
        // Any failure, in the lookup or in setting the variable, is swallowed, and a lookup
        // failure reports false.
        return (isActive);
    }

    /**
     * This method used to find and replace the specific text in a string.
     * 
     * @param sourceString
     *            the String In which operation proceeds.
     * @param findStr
     *            the String which to look for in the sourceString.
     * @param replace
     *            the String to replace with found '<code>String</code>'s
     * @return the resulting string
     */
    public static String findAndReplace(String sourceString, String findStr,
            String replace) {
        String endIndex = sourceString;

        StringBuffer Buffer = new StringBuffer(sourceString);
        int i = sourceString.indexOf(findStr);
        // Need to replace all values
        while (i >= 0) {
            // Searching resumes just past the inserted text, so a replacement that contains
            // findStr is not replaced again. "aa" with find "a" and replace "aa" gives "aaaa".
            Buffer.replace(i, i + findStr.length(), replace);
            endIndex = Buffer.toString();
            // Now check again
            i = endIndex.indexOf(findStr, i + replace.length());
        }
        return endIndex;
    }

    /**
     * Encodes the parameter values of the url according to the browser.
     * 
     * @param request
     *            the HTTPServletRequest Object.
     * @param url
     *            The url to encode.
     * @return the url.
     */

    public static String encodeHref(HttpServletRequest request, String url) {
        String modHref;
        modHref = url;
        String ua = request.getHeader("User-Agent");
        if (ua == null) {
            ua = "";
        }

        // Parameter values are encoded for any agent containing "MSIE" and for any agent lacking
        // "Mozilla/4". Only non-MSIE agents that contain "Mozilla/4" get the URL unchanged, and a
        // missing header counts as "" and is encoded.
        if (ua.indexOf("MSIE") != -1) {
            modHref = encodeURLParamValues(modHref);
        } else if (ua.indexOf("Mozilla/4") == -1) {
            modHref = encodeURLParamValues(modHref);
        }

        return modHref;
    }

    /********************************************************************
     * MATH APIs
     ********************************************************************
     */
    /**
     * Returns the sum of a StringList. The StringList elements are converted to
     * BigDecimals before summing; elements that cannot be converted count as
     * zero.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param locale
     *            The locale to use. If null, a string that might not have
     *            locale formatting is returned.
     * @param list
     *            A StringList object of numbers to be summed.
     * @return The sum of the StringList.
     * @throws FrameworkException
     **/
    public static String getSum(Context context, Locale locale,
            StringList list) throws FrameworkException {
        // The sum starts at 0.0, so it has at least one decimal place. ["1","2.25"] gives "3.25"
        // and ["1","2"] gives "3.0". Entries that are not numbers add 0, and a null list gives
        // "0.0".
        BigDecimal sum = new BigDecimal("0.0");
        try {
            if (list != null) {
                BigDecimal bdValue = new BigDecimal("0.0");
                for (int j = 0; j < list.size(); j++) {
                    try {
                        bdValue = new BigDecimal((String) list.get(j));
                    } catch (Exception e) {
                        bdValue = new BigDecimal("0.0");
                    }

                    sum = sum.add(bdValue);
                }
            }
        } catch (Exception e) {
            System.out.println("FrameworkUtil:getSum - " + e.toString());
            throw new FrameworkException(
                    "FrameworkUtil:getSum : " + e.toString());
        }
        String result = sum.toString();
        // With a locale, the sum is formatted by the default number format of that locale, which
        // groups digits and keeps at most three fraction digits.
        if (locale != null) {
            result = NumberFormat.getNumberInstance(locale).format(sum);
        }
        return result;
    }

    /**
     * Returns the average of a StringList. The StringList elements are
     * converted, with getSum(), to BigDecimals before averaging.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param locale
     *            The locale to use. If null, a string that might not have
     *            locale formatting is returned.
     * @param list
     *            a StringList object of number to get average value.
     * @return The statistical average of the StringList.
     * @throws FrameworkException
     **/
    public static String getAverage(Context context, Locale locale,
            StringList list) throws FrameworkException {
        BigDecimal average = null;
        try {
            // The sum is taken unformatted, with a null locale, so that it can be parsed back as a
            // BigDecimal.
            average = new BigDecimal(getSum(context, null, list));
            if (list != null) {
                if (list.size() > 0) {
                    // divide with 1 uses BigDecimal.ROUND_DOWN and keeps the sum's scale.
                    // ["1","2","2"] sums to 5.0 and averages to 1.6. An empty list leaves the
                    // average at the sum, 0.0.
                    average = average.divide(new BigDecimal(String
                            .valueOf(list.size())), 1);
                }
            }
        } catch (Exception e) {
            System.out.println("FrameworkUtil:getAverage - " + e.toString());
            throw new FrameworkException(
                    "FrameworkUtil:getAverage : " + e.toString());
        }
        String result = average.toString();
        if (locale != null) {
            result = NumberFormat.getNumberInstance(locale).format(average);
        }
        return result;
    }

    /**
     * Returns the maximum of a StringList. The StringList elements are
     * converted to BigDecimals to find the maximum value.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param locale
     *            The locale to use. If null, a string that might not have
     *            locale formatting is returned.
     * @param list
     *            a StringList for which you want to find the max number.
     * @return The maximum number in the StringList.
     * @throws FrameworkException
     **/
    public static String getMaximum(Context context, Locale locale,
            StringList list) throws FrameworkException {
        BigDecimal bdTemp = new BigDecimal("0.0");
        try {
            if (list != null && list.size() > 0) {
                BigDecimal bdValue = new BigDecimal("0.0");
                for (int j = 0; j < list.size(); j++) {
                    try {
                        bdValue = new BigDecimal((String) list.get(j));
                    } catch (Exception e) {
                        bdValue = new BigDecimal("0.0");
                    }
                    // The first element seeds the maximum, so all-negative lists work, and
                    // unparsable entries count as 0. ["-5","x","-2"] gives 0, because "x" counts
                    // as 0. A null or empty list gives "0.0".
                    if (j == 0 || bdTemp.compareTo(bdValue) < 0) {
                        bdTemp = bdValue;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("FrameworkUtil:getMaximum - "
                    + e.toString());
            throw new FrameworkException(
                    "FrameworkUtil:getMaximum : " + e.toString());
        }
        String result = bdTemp.toString();
        if (locale != null) {
            result = NumberFormat.getNumberInstance(locale).format(bdTemp);
        }
        return result;
    }

    /**
     * Returns the minimum of a StringList. The StringList elements are
     * converted to BigDecimals to find the minimum value.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param locale
     *            The locale to use. If null, a string that might not have
     *            locale formatting is returned.
     * @param list
     *            a StringList for which you want to find the min number.
     * @return The minimum number in the StringList.
     * @throws FrameworkException
     **/
    public static String getMinimum(Context context, Locale locale,
            StringList list) throws FrameworkException {
        BigDecimal bdTemp = new BigDecimal("0.0");
        try {
            if (list != null && list.size() > 0) {
                BigDecimal bdValue = new BigDecimal("0.0");
                for (int j = 0; j < list.size(); j++) {
                    try {
                        bdValue = new BigDecimal((String) list.get(j));
                    } catch (Exception e) {
                        bdValue = new BigDecimal("0.0");
                    }
                    // Mirror of getMaximum with the comparison reversed. ["3","1.5","7"] gives
                    // 1.5, and unparsable entries again count as 0.
                    if (j == 0 || bdTemp.compareTo(bdValue) > 0) {
                        bdTemp = bdValue;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("FrameworkUtil:getMinimum - "
                    + e.toString());
            throw new FrameworkException(
                    "FrameworkUtil:getMinimum : " + e.toString());
        }
        String result = bdTemp.toString();
        if (locale != null) {
            result = NumberFormat.getNumberInstance(locale).format(bdTemp);
        }
        return result;
    }

    /**
     * Returns the median of a StringList, taking the middle element (or the
     * average of the two middle elements) in list order.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param locale
     *            The locale to use. If null, a string that might not have
     *            locale formatting is returned.
     * @param list
     *            a StringList for which you want to find the median number.
     * @return The median number in the StringList.
     * @throws FrameworkException
     **/
    public static String getMedian(Context context, Locale locale,
            StringList list) throws FrameworkException {
        BigDecimal bdTemp = new BigDecimal("0.0");
        try {
            // A null list gives "0.0". An empty list reaches the default branch, where both
            // element reads fail and count as 0, and also gives "0.0".
            if (list != null) {
                int listSize = list.size();
                // The list is not sorted here, so the result is the middle by position.
                // ["9","1","5"] gives 1, the element at index 1.
                switch (listSize) {
                    case 1: {
                        try {
                            bdTemp = new BigDecimal((String) list
                                    .get(0));
                        } catch (Exception e) {
                            bdTemp = new BigDecimal("0.0");
                        }
                        break;
                    }
                    // Two elements go through getAverage: ["3","4"] sums to 7.0 and gives 3.5.
                    case 2: {
                        bdTemp = new BigDecimal(getAverage(
                            context, null, list));
                        break;
                    }
                    default: {
                        // For an even size, the elements at size/2 - 1 and size/2 are added and
                        // halved. ["1.0","2.0","3.0","4.0"] gives (2.0 + 3.0)/2 = 2.5.
                        int returnIndex = listSize / 2;
                        int oddOrEven = listSize % 2;
                        if (oddOrEven == 1) {
                            try {
                                bdTemp = new BigDecimal((String) list
                                        .get(returnIndex));
                            } catch (Exception e) {
                                bdTemp = new BigDecimal("0.0");
                            }
                        } else {
                            // even number to calculate the average of the two
                            // real middle numbers.
                            BigDecimal bd1 = null;
                            try {
                                bd1 = new BigDecimal((String) list
                                        .get(returnIndex - 1));
                            } catch (Exception e) {
                                bd1 = new BigDecimal("0.0");
                            }
                            try {
                                bd1 = bd1.add(new BigDecimal(
                                        (String) list.get(returnIndex)));
                            } catch (Exception e) {
                            }
                            // Halving rounds down at the scale of the sum of the two middle
                            // elements. An unparsable first element counts as 0, and an unparsable
                            // second one is left out of the sum.
                            bdTemp = bd1.divide(new BigDecimal("2"), 1);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("FrameworkUtil:getMedian - "
                    + e.toString());
            throw new FrameworkException(
                    "FrameworkUtil:getMedian : " + e.toString());
        }
        String result = bdTemp.toString();
        if (locale != null) {
            result = NumberFormat.getNumberInstance(locale).format(bdTemp);
        }
        return result;
    }

    /**
     * Returns a hashtable containing the system information, one table per
     * category of the "print config !full" output.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @return hashTable
     * @throws FrameworkException
     **/
    public static Hashtable getSystemData(Context context)
            throws FrameworkException {
        // Hashtable to hold the systemInformation
        Hashtable systemInformation = new Hashtable();
        try {
            String commandStr = "print config !full";
            String strSym = "Admnistration tables";
            String strSym2 = "Tables for vaults and stores";
            // The caller's system admin flag decides below how lines without '=' are stored.
            BusinessObject busObj = new Person(context.getUser());
            busObj.open(context);
            boolean systemAdmin = ((Person) busObj).isSystemAdmin();
            busObj.close(context);
            String strOutPut = MqlUtil
                    .mqlCommand(context, commandStr, false);

            String category = null;
            String key = "";
            String value = "";

            // Output is read line by line. A line wrapped in "****" opens a category, named by the
            // text between the first four characters and the last "****", so "****Server****"
            // gives "Server". Each category gets its own Hashtable.
            StringTokenizer strParse = new StringTokenizer(strOutPut, "\n");
            String line = strParse.nextToken();

            while (strParse.hasMoreTokens()) {
                if (line.startsWith("****")) {
                    // Category name needs to be filter out
                    category = line.substring((4), line.lastIndexOf("****"));

                    // Use hashtable for each category
                    Hashtable categoryTable = new Hashtable();

                    while (strParse.hasMoreTokens()) {
                        line = strParse.nextToken();
                        // The next header line ends the current category and stays in line, so the
                        // outer loop opens it without reading another line.
                        if (line.startsWith("****")) {
                            break;
                        }
                        // When name starts with =, Parsing error is found
                        line = (line.startsWith("=") ? line.substring((1), line
                                .length()) : line);

                        // A leading '=' has already been dropped, and the rest splits at the first
                        // '=' into key and value.
                        int strIndex = line.indexOf("=");
                        if (strIndex != -1) {
                            key = line.substring((0), strIndex);
                            value = line.substring((strIndex + 1), line.length());
                        } else if (systemAdmin) {
                            if (line.equals(strSym)) {
                                key = line;
                                value = "";
                            } else if (line.equals(strSym2)) {
                                key = line;
                                value = "";
                            }

                            if (key.equals(strSym) && !line.equals(strSym)) {
                                // special case for ADMIN PROPERTY has no =
                                value += line + FIELD_SEPARATOR;
                                categoryTable.put(key, value);
                            } else if (key.equals(strSym2) && !line.equals(strSym2)) {
                                // special case for DATA PROPERTY
                                value += line + FIELD_SEPARATOR;
                                categoryTable.put(key, value);
                            } else if (!line.equals(strSym)
                                && !line.equals(strSym2)) {
                                // Reseting Key and Value only, when just key
                                // is processed
                                key = category;
                                value = line;
                            }
                        } else {
                            // For other users every line without '=' is stored under the category
                            // name, so only the last such line remains.
                            key = category;
                            value = line;
                        }
                        categoryTable.put(key, value);
                    }

                    systemInformation.put(category, categoryTable);
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed, and the categories built so far are returned.
            System.out
                    .println("Issue in parsing data returned by MQL command :"
                            + e.toString());
        }
        return systemInformation;
    }
}
