package com.calnera.apps.domain.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * The MapList extends ArrayList object.  This class is used
 * to store a list of maps.
 */
public class MapList extends ArrayList
{
	/**
	 * The value must stay unchanged to keep previously serialized lists readable.
	 */
	private static final long serialVersionUID = -3551146439161972187L;

	/**
	 * This object will be used for all date comparisons.
	 */
    private static SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat
                                          (eMatrixDateFormat.getEMatrixDateFormat(),
                                           Locale.US);

    /**
     * This array list will contain multiple maps defining
     * list of keys to be sorted upon.
     */
    private ArrayList _sortKeys = new ArrayList();

    /**
     * Empty string used for comparison and data initialization.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Indicates whether or not we are sorting on a multilevel field
     */
    private boolean isMultiLevel = false;


    /**
     * Create an empty MapList.
     * The capacity of this list is 10.
     */

    public MapList()
    {
        super();
    }

    /**
     * Create an empty MapList.
     *
     * @param initialSize the initial size
     */

    public MapList(int initialSize)
    {
        super(initialSize);
    }

    /**
     * Create a MapList based on the objects in the
     * passed in collection.
     *
     * @param map the map to structure the list from
     */

    public MapList(Collection map)
    {
        super(map);
    }


    /**
     * Add sort keys.  Each key define a name of an element and the sort direction..
     *
     * @param name used to add a name element
     * @param dir used to add a direction element
     * @param type what type is the field to sort on.
     */

    public void addSortKey(String name, String dir, String type)
    {
        HashMap keyMap = new HashMap();
        keyMap.put("name", name);

        if (dir == null) keyMap.put("dir", "ascending");
        else keyMap.put("dir", dir.toLowerCase());

        if (type == null) keyMap.put("type", "string");
        else {
        	if("multilevel".equals(type)){
        		// The match is case-sensitive and happens before lowercasing. isMultiLevel is
        		// reset only by clearSortKeys; until then every later sort uses
        		// MultilevelMapComparator.
        		isMultiLevel = true;
        	}
        	keyMap.put("type", type.toLowerCase());
        }

        _sortKeys.add(keyMap);
    }


    /**
     * Use to clear the SortKeys.
     */

    public void clearSortKeys()
    {
        _sortKeys.clear();
        isMultiLevel = false;
    }


    /**
     * Indicates if a given map is in this container.  The sort keys used are the
     * keys of the map to locate.
     *
     * @param map to find in the container
     * @returns found map or null if not found
     */
    private Map find(Map map)
    {
        Map foundMap = null;

        // use the keys of the map to find.
        Comparator sortKeys = new MapComparator(new ArrayList(map.keySet()));
        // The list is reordered in place by the searched map's keys, because binarySearch requires
        // it to be sorted with the same comparator.
        Collections.sort(this, sortKeys);
        int index = Collections.binarySearch(this, map, sortKeys);

        if (index >= 0)
        {
            foundMap = (Map)toArray()[index];
        }

        return foundMap;
    }


    /**
     * Sort the list of maps based on the passed in keys.  The keys must
     * be a list of maps.  A map with the following elements:
     *
     *   name[String]:  used to store the name of the sort key
     *   value[String]: value string of given sort key
     *   dir   [String]:  used to store the direction of the sort by key
     *        [values:  ascending or descending]
     *   type  [String]:  used to store the what type is the field to sort on.
     *                    [values:: string or strinpad]
     * @param keys a list of maps keys
     */

    private void sort(List keys)
    {
    	// In multilevel mode the keys of type multilevel are read as dotted level paths; the other
    	// keys are compared by their own type.
    	if(isMultiLevel){
    		Collections.sort(this, new MultilevelMapComparator(keys));
    	} else{
			Comparator mapComparator = new MapComparator(keys);
			Collections.sort(this, mapComparator);
    	}
    }


    /**
     * Sort the list of maps based on the stored keys.
     */

    public void sort()
    {
        sort(_sortKeys);
    }



    /**
     * Sorts the maps in this list by a specified key and converts
     * the type to lowercase.  If a dir or type is not specified
     * this natural comparator [string and ascending] will be used
     * to compare the two values of the given keys.
     *
     * @param name is the name of the key to sort with
     * @param dir is the direction in which to sort
     * @param type the name of type in which to sort
     */

    public void sort(String name, String dir, String type)
    {
        HashMap keyMap = new HashMap();
        keyMap.put("name", name);

        if (dir == null) keyMap.put("dir", "ascending");
        else keyMap.put("dir", dir.toLowerCase());

        if (type == null) keyMap.put("type", "string");
        else {
        	if("multilevel".equals(type)){
        		isMultiLevel = true;
        	}
        	keyMap.put("type", type.toLowerCase());
        }

        List keys = new ArrayList();
        keys.add(keyMap);
        sort(keys);
    }


    /**
     * Sort Structure uses the keys to perform the structure sort.
     * A unique 'sortBy' key is added to each map in the list.  When
     * the list is complete, a structure sort is invoked.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param keys a list of maps defining the keys used to perform the structure sort
     */

    private void sortStructure(matrix.db.Context context, List keys)
    {
        // need to make sure we have some data; do not attempt to sort on no data
        if (size() == 0) return;

        // use the level of the first record as the starting level
        int startingLevel = 0;
        // A first row with no "level" is treated as a flat list and sorted with the plain
        // comparators. Once the first row has a level, every row must have one, or Integer.valueOf
        // fails on null.
        if(!((Map)get(0)).containsKey("level")) {
            sort(keys);
            return;
        }
        else {
            startingLevel = Integer.valueOf((String)(((Map)get(0)).get("level"))).intValue();
        }

        ArrayList sortKeyArray = new ArrayList();
        String currentLevel = null;
        Map entry = null;
        // The extra slot holds the end-of-level separator key added after each row's own keys.
        int sizeOfKeys = keys.size() + 1;
        int sepKeyIdx = 0;
        int level = 0;

        for (ListIterator it = listIterator(); it.hasNext(); )
        {
            entry = (Map)it.next();

            // adjust the sort key array for the new interface level
            level = Integer.valueOf((String)entry.get("level")).intValue();
            // Each level owns sizeOfKeys slots: one per sort key plus the separator. Truncating to
            // (level - startingLevel) * sizeOfKeys keeps only the ancestors' slots. With 2 keys, a
            // row at startingLevel + 2 keeps 6 entries and appends 3 more. A level more than one
            // deeper than the previous row, or below startingLevel, makes subList throw
            // IndexOutOfBoundsException.
            sortKeyArray.subList((level - startingLevel) * sizeOfKeys,
                                            sortKeyArray.size()).clear();

            for (ListIterator keyIt = keys.listIterator(); keyIt.hasNext(); )
            {
                Map key = new HashMap((Map)keyIt.next());
                String name = (String)key.get("name");
                String type = (String)key.get("type");

                // is the map value key or the actual value key
                if (entry.get(name) instanceof Map)
                {
                    key.put("value", (String)(((HashMap)entry.get(name)).get("ActualValue")));

                    if ("program".equalsIgnoreCase(type)) {
                        // The row snapshot is taken before "sortBy" is added, so a program
                        // comparator receives the row without its own sort keys.
                        key.put("row", new HashMap(entry));
                    }

                    sortKeyArray.add(key);
                }
                else
                {
                    key.put("value", (String)entry.get(name));

                    if ("program".equalsIgnoreCase(type)) {
                        key.put("row", new HashMap(entry));
                    }

                    sortKeyArray.add(key);
                }
            }

            // an end of level separator key is added to solve problems like this one:
            //
            // 1       99       3.3.3
            // 2       55       3.3
            // 3       7        3.4
            //
            // when sorted numerically ascending on RPE and RPE we get this
            // ordering of rows: 2  1  3; which is InCorrect!
            // after plug-in of separator we get the correct ordering: 1  2  3
            HashMap sepKey = new HashMap();
            sepKey.put("name", "uniqueSortKey");
            sepKey.put("dir", "ascending");
            sepKey.put("type", "integer");
            // The separator value is the row's position in the unsorted list. Rows with equal key
            // values therefore keep their original order. A child also shares its parent's
            // separator as a prefix, so it stays grouped under that parent.
            sepKey.put("value", String.valueOf(sepKeyIdx++));
            sortKeyArray.add(sepKey);

            // store the "sortBy" array; we must clone the array as we
            // are going to clear it for the next interation!
            entry.put("sortBy", new ArrayList(sortKeyArray));
        }

        // sort mapList structurally
        Collections.sort(this, new StructuredMapComparator(context));
    }


    /**
     * Sort Structure uses the keys to perform the structure sort.
     * A unique 'sortBy' key is added to each map in the list.  When
     * the list is complete, a structure sort is invoked.
     */
    public void sortStructure()
    {
        sortStructure(null, _sortKeys);
    }

    /**
     * Sort Structure uses the keys to perform the structure sort.
     * A unique 'sortBy' key is added to each map in the list.  When
     * the list is complete, a structure sort is invoked.
     * @param context the eMatrix <code>Context</code> object
     */

    public void sortStructure(matrix.db.Context context)
    {
        sortStructure(context, _sortKeys);
    }


    /**
     * Sort the structure maplist based on key, direction and comparatorName
     *
     * @param context the eMatrix <code>Context</code> object
     * @param key   the column name
     * @param dir   the direction
     * @param comparatorName the comparator java file name
     * @return MapList
     * @throws Exception
     */
    public MapList sortStructure(matrix.db.Context context,
                                 String key,
                                 String dir,
                                 String comparatorName) throws Exception
    {
        HashMap keyMap = new HashMap();
        keyMap.put("name", key);

        if (dir == null) keyMap.put("dir", "ascending");
        else keyMap.put("dir", dir.toLowerCase());

        keyMap.put("type", "other");
        keyMap.put("comparatorName", comparatorName);

        // The whole list goes to the emxUITable program, and the returned list is that program's
        // result.
        keyMap.put("list", this);
        String[] strArgs = JPO.packArgs(keyMap);
        MapList sortedList = (MapList)
        JPO.invoke(context, "emxUITable", null, "sortMapList", strArgs, MapList.class);
        return sortedList;
    }


    /**
     * Sorts Structure maps in this list by a specified keys and convert
     * type to lowercase.
     *
     * @param names are theKeys to sort with
     * @param dirs are the directions in which to sort
     * @param types are the types in which to sort
     */

    public void sortStructure(String names,
                              String dirs,
                              String types)
    {
        sortStructure(null, names, dirs, types, EMPTY_STRING);
    }


    /**
     * Sorts Structure maps in this list by a specified keys and convert
     * type to lowercase.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param names are theKeys to sort with
     * @param dirs are the directions in which to sort
     * @param types are the types in which to sort
     * @param programs are the type in which to sort
     */

    public void sortStructure(matrix.db.Context context,
                              String names,
                              String dirs,
                              String types,
                              String programs)
    {
        // Tokenize the names
        StringTokenizer keyTokenizer = new StringTokenizer(names, ",");
        StringTokenizer dirTokenizer = new StringTokenizer(dirs, ",");
        StringTokenizer typeTokenizer = new StringTokenizer(types, ",");
        StringTokenizer programTokenizer = new StringTokenizer(programs, ",");
        int keyTokenCount = keyTokenizer.countTokens();
        int dirTokenCount = dirTokenizer.countTokens();
        int programTokenCount = programTokenizer.countTokens();

        List keys = new ArrayList();

        while (keyTokenCount != 0 && !names.equals(EMPTY_STRING))
        {
            String theKey = EMPTY_STRING;
            String theDir = EMPTY_STRING;
            String theType = EMPTY_STRING;
            String theProgram = EMPTY_STRING;

            //
            // Normally, each token is populated.
            // For any case with a null token, process it here.
            //
            if (!EMPTY_STRING.equals(names))
            {
                theKey = keyTokenizer.nextToken();
            }

            if (EMPTY_STRING.equals(dirs) || dirTokenCount <= 0)
            {
                theDir = "ascending";
            }
            else
            {
                theDir = dirTokenizer.nextToken();
            }

            if (!EMPTY_STRING.equals(types))
            {
                theType = typeTokenizer.nextToken();
            }

            if (EMPTY_STRING.equals(programs) || programTokenCount <= 0 || !programTokenizer.hasMoreTokens())
            {
                theProgram = EMPTY_STRING;
            }
            else
            {
                theProgram = programTokenizer.nextToken();
            }

            HashMap keyMap = new HashMap();
            String sortType = (theType != null &&
                              !EMPTY_STRING.equals(theType)) ?
                             theType.toLowerCase() : "string";
            String sortDir = (theDir != null &&
                              !EMPTY_STRING.equals(theDir)) ?
                             theDir.toLowerCase() : "ascending";
            String sortProgram = (theProgram == null ||
                              EMPTY_STRING.equals(theProgram)) ?
                             EMPTY_STRING : theProgram;

            keyMap.put("name", theKey);
            keyMap.put("dir", sortDir);
            keyMap.put("type", sortType);
            keyMap.put("program", sortProgram);

            keys.add(keyMap);

            //
            // Decrement each token count
            //
            keyTokenCount--;
            // dirTokenCount counts down so that keys beyond the last given direction fall back to
            // ascending instead of exhausting the tokenizer.
            dirTokenCount--;
        }
        sortStructure(context, keys);
    }


    /**
     * A map comparator.
     */

    private static final class MapComparator implements Comparator
    {
        private List keys = null;
        /**
         * Use to construct a map comparator
         *
         * @param sortKeys the sort keys
         */
        public MapComparator(List sortKeys)
        {
            keys = sortKeys;
        }

        /**
         * Compares its two map arguments for order.
         *
         * @param o1 - the first object to be compared
         * @param o2 - the second object to be compared
         * @return a negative integer, zero, or a positive integer
         *         as the first argument is less than, equal to, or
         *         greater than the second.
         */
        public int compare(Object o1, Object o2)
        {
            int compareResult = 0;
            int order = 1;

            boolean val1IsEmpty = false;
            boolean val2IsEmpty = false;

            String key = null;
            String value1 = null;
            String value2 = null;
            String dir = null;
            String type = null;

            Map map1 = null;
            Map map2 = null;

            Long longVal1;
            Long longVal2;

            Double doubleVal1;
            Double doubleVal2;

            Date dateVal1;
            Date dateVal2;

            String stringVal1;
            String stringVal2;

            map1 = (Map)o1;
            map2 = (Map)o2;

            for (Iterator it = keys.iterator(); it.hasNext(); )
            {
                Map keyMap =  (Map)it.next();
                key = (String)keyMap.get("name");
                dir = (String)keyMap.get("dir");
                type = (String)keyMap.get("type");

                // Any dir other than exactly "ascending" sorts descending, including misspellings.
                order = "ascending".equals(dir) ? 1 : -1;

                value1 = (String)map1.get(key);
                value2 = (String)map2.get(key);
                // An empty or missing value sorts first when ascending and last when descending,
                // because the result is multiplied by order.
                val1IsEmpty = (value1 == null || value1.equals(EMPTY_STRING));
                val2IsEmpty = (value2 == null || value2.equals(EMPTY_STRING));

                if (val1IsEmpty && val2IsEmpty) {
                    compareResult = 0;
                }
                else if (val1IsEmpty) {
                    compareResult = -1;
                }
                else if (val2IsEmpty) {
                    compareResult = 1;
                }
                else
                {
                    if ("string".equals(type)) {
                        compareResult = value1.compareToIgnoreCase(value2);
                    }
                    else if ("stringpad".equals(type)) {
                        // Shorter strings come first, so "9" precedes "10". Equal lengths fall
                        // back to case-insensitive text.
                        compareResult = value1.length() - value2.length();
                        if (compareResult == 0) {
                            compareResult =  value1.compareToIgnoreCase(value2);
                        }
                    }
                    else if ("integer".equals(type)) {
                        try {
                            longVal1 = Long.valueOf(value1);
                            longVal2 = Long.valueOf(value2);
                            compareResult = longVal1.compareTo(longVal2);
                        }
                        catch(NumberFormatException nfe) {
                            compareResult = value1.compareToIgnoreCase(value2);
                        }
                    }
                    else if ("real".equals(type)) {
                        try {
                            doubleVal1 = Double.valueOf(value1);
                            doubleVal2 = Double.valueOf(value2);
                            compareResult = doubleVal1.compareTo(doubleVal2);
                        }
                        catch(NumberFormatException nfe) {
                            compareResult = value1.compareToIgnoreCase(value2);
                        }
                    }
                    else if ("date".equals(type)) {
                       // The shared formatter's lock serializes date parsing across threads, since
                       // SimpleDateFormat keeps internal state.
                       synchronized (MATRIX_DATE_FORMAT) {
                          dateVal1 = eMatrixDateFormat.getJavaDate(value1);
                          dateVal2 = eMatrixDateFormat.getJavaDate(value2);
                       }
                       compareResult = dateVal1.compareTo(dateVal2);
                     }
                }

                // The first key that differs decides the order. A type not listed above leaves the
                // result at 0, so that key never separates two maps.
                if (compareResult != 0) {
                    break;
                }
            }

            return (compareResult * order);
        }
    }

    /**
     * A sturtured map comparator.  This compartor uses
     * the structured sort keys stored in each map.
     */

    private static final class StructuredMapComparator implements Comparator
    {
        private matrix.db.Context context = null;
        /**
         * Use to construct a map comparator
         *
         * @param context the eMatrix <code>Context</code> object
         */
        public StructuredMapComparator(matrix.db.Context context)
        {
            this.context = context;
        }

        /**
         * Compares its two map arguments for order.
         *
         * @param o1 - the first object to be compared
         * @param o2 - the second object to be compared
         * @return a negative integer, zero, or a positive integer
         *         as the first argument is less than, equal to, or
         *         greater than the second.
         */

        public int compare(Object o1, Object o2)
        {
            int compareResult = 0;
            int order = 1;

            Map map1 = null;
            Map map2 = null;
            Map sortKey1 = null;
            Map sortKey2 = null;

            Long longVal1;
            Long longVal2;

            Double doubleVal1;
            Double doubleVal2;

            Date dateVal1;
            Date dateVal2;

            String dir = null;
            String type = null;
            String name = null;
            String value1 = null;
            String value2 = null;

            map1 = (Map)o1;
            map2 = (Map)o2;

            List keys1 = (List)map1.get("sortBy");
            List keys2 = (List)map2.get("sortBy");

            Iterator it1 = keys1.iterator();
            Iterator it2 = keys2.iterator();
            for (; it1.hasNext() && it2.hasNext(); )
            {
                sortKey1 = (Map)it1.next();
                value1 = (String)sortKey1.get("value");
                Map row1 = (Map)sortKey1.get("row");
                sortKey2 = (Map)it2.next();
                value2 = (String)sortKey2.get("value");
                Map row2 = (Map)sortKey2.get("row");

                // short circuit if both values and rows are actually the same
                if (value1 == value2 && row1 == row2) {
                    continue;
                }

                // the second will become our key as we
                // are only concerned with that direction and
                // type of expanded level that we are sorting on.
                dir = (String)sortKey2.get("dir");
                type = (String)sortKey2.get("type");
                name = (String)sortKey2.get("name");

                order = "ascending".equals(dir) ? 1 : -1;

                if ((value1 == null || value1.equals(EMPTY_STRING))
                     && (value2 == null || value2.equals(EMPTY_STRING)))
                {
                    compareResult = 0;
                }
                else if (value1 == null || value1.equals(EMPTY_STRING))
                {
                    compareResult = -1;
                }
                else if (value2 == null || value2.equals(EMPTY_STRING))
                {
                    compareResult = 1;
                }
                else
                {
                    if ("string".equals(type)) {
                        compareResult = value1.compareToIgnoreCase(value2);
                    }
                    else if ("program".equals(type)) {
                        // delegate the comparison of the two rows to the comparator program
                        String comparatorName = (String)sortKey2.get("program");
                        Object firstObject = row1;
                        Object secondObject = row2;

                        HashMap keyMap = new HashMap();
                        keyMap.put("name", name);
                        if (dir == null)
                            keyMap.put("dir", "ascending");
                        else
                            keyMap.put("dir", dir.toLowerCase());

                        keyMap.put("type", "other");
                        keyMap.put("comparatorName", comparatorName);
                        keyMap.put("firstObject", firstObject);
                        keyMap.put("secondObject", secondObject);
                        try {
                            String[] strArgs = JPO.packArgs(keyMap);
                            HashMap messages = (HashMap)
                            JPO.invoke(context, "emxUITable", null, "compareObjects", strArgs, HashMap.class);
                            int diff = ((Integer)messages.get("difference")).intValue();
                            compareResult = diff * order;
                        }
                        catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else if ("stringpad".equals(type)) {
                        compareResult = value1.length() - value2.length();
                        if (compareResult == 0) {
                            compareResult = value1.compareToIgnoreCase(value2);
                        }
                    }
                    else if ("integer".equals(type)) {
                        try {
                            longVal1 = Long.valueOf(value1);
                            longVal2 = Long.valueOf(value2);
                            compareResult = longVal1.compareTo(longVal2);
                        }
                        catch(Exception nfe) {
                            compareResult = value1.compareToIgnoreCase(value2);
                        }
                    }
                    else if ("real".equals(type)) {
                         try {
                             doubleVal1 = Double.valueOf(value1);
                             doubleVal2 = Double.valueOf(value2);
                             compareResult = doubleVal1.compareTo(doubleVal2);
                         }
                         catch(Exception nfe) {
                            compareResult = value1.compareToIgnoreCase(value2);
                        }
                    }
                    else if ("date".equals(type)) {
                        // MATRIX_DATE_FORMAT is shared, so parse under its lock
                        synchronized (MATRIX_DATE_FORMAT) {
                            // Parsing starts at position 0 of each value and uses the shared
                            // formatter, so it runs under the same lock as other date comparisons.
                            dateVal1 = MATRIX_DATE_FORMAT.parse(value1, new ParsePosition(0));
                            dateVal2 = MATRIX_DATE_FORMAT.parse(value2, new ParsePosition(0));
                        }
                        compareResult = dateVal1.compareTo(dateVal2);
                    }
                }
                if (compareResult != 0) {
                    break;
                }
            }

            // The order of the key that broke the tie is applied. When every shared slot is equal,
            // order is 1 and the result is 0.
            compareResult *= order;

            // if one of the keys is shorter than the other, make that key sort lower
            if ((compareResult == 0) && it1.hasNext()) {
                compareResult = 1;
            }

            if ((compareResult == 0) && it2.hasNext()) {
                compareResult = -1;
            }

            return compareResult;
        }
    }

    /**
     * A multilevel map comparator.
     */

    private static final class MultilevelMapComparator implements Comparator
    {
        private List keys = null;
        /**
         * Use to construct a map comparator
         *
         * @param sortKeys the sort keys
         */
        public MultilevelMapComparator(List sortKeys)
        {
            keys = sortKeys;
        }

        /**
         * Compares its two map arguments for order.
         *
         * @param o1 - the first object to be compared
         * @param o2 - the second object to be compared
         * @return a negative integer, zero, or a positive integer
         *         as the first argument is less than, equal to, or
         *         greater than the second.
         */
        public int compare(Object o1, Object o2)
        {
        	Map map1 = (Map)o1;
        	Map map2 = (Map)o2;
            int order = 1;
            String key = null;
            String value1 = null;
            String value2 = null;
            String dir = null;
            int compareResult = 0;

            for (Iterator it = keys.iterator(); it.hasNext(); )
            {
                Map keyMap =  (Map)it.next();
                key = (String)keyMap.get("name");
                dir = (String)keyMap.get("dir");

                order = "ascending".equals(dir) ? 1 : -1;

                if (!"multilevel".equals(keyMap.get("type"))) {
                    compareResult = new MapComparator(Collections.singletonList(keyMap)).compare(o1, o2) * order;
                    if (compareResult != 0) break;
                    continue;
                }
        		value1 = (String)map1.get(key);
        		value2 = (String)map2.get(key);

                // Values are compared numerically segment by segment, so "1.10" sorts after "1.9"
                // and "1.2" sorts before "1.2.1". A null value or a non-numeric segment throws.
                StringTokenizer tokenzier1 = new StringTokenizer(value1, ".");
                StringTokenizer tokenzier2 = new StringTokenizer(value2, ".");
                int totEmxLevels1 = tokenzier1.countTokens();
                int totEmxLevels2 = tokenzier2.countTokens();
                int totEmxLevels = totEmxLevels1;
                // Only the shorter path's segment count is walked. When all of those segments are
                // equal, the hasMoreTokens checks decide the order.
                if (totEmxLevels1 > totEmxLevels2) {
                	totEmxLevels = totEmxLevels2;
                }
                int emxLevelCount = 1;
                while (emxLevelCount <= totEmxLevels) {
                	emxLevelCount++;
                    int level1 = Integer.parseInt(tokenzier1.nextToken());
                    int level2 = Integer.parseInt(tokenzier2.nextToken());

                    if (level1 == level2) {
                        if (!tokenzier1.hasMoreTokens() && !tokenzier2.hasMoreTokens()) {
                            compareResult = 0;
                            break;
                        }
                        if (tokenzier1.hasMoreTokens() && !tokenzier2.hasMoreTokens()) {
                            compareResult = 1;
                            break;
                        } else if (!tokenzier1.hasMoreTokens() && tokenzier2.hasMoreTokens()) {
                            compareResult = -1;
                            break;
                        }
                    } else if (level1 > level2) {
                        compareResult = 1;
                        break;
                    } else {
                        compareResult = -1;
                        break;
                    }
                }
                if (compareResult != 0) {
                    break;
                }
            }

            return (compareResult * order);
        }
    }

}
