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
 *    The MapList class is an extension of java.util.ArrayList that permits easy sorting
 *    on any element of a contained Map object (or derivitive.)<p>
 *
 *    The MapList stores a referece (rather then a copy) to all maps added to the list.<p>
 */
public class MapList extends ArrayList {

    /**
     * Using a constant to satisfy the serializable requirement.
     */
    private static final long serialVersionUID = -3551146439161972187L;

    /**
     * One formatter is shared by every list and comparator. SimpleDateFormat is not thread-safe,
     * so each parse holds its lock. Locale.US keeps parsing independent of the default locale.
     */
    private static SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
    /**
     * Each entry is a Map of name, dir and type. Earlier entries take priority, and later keys
     * only break ties.
     */
    private ArrayList _sortKeys = new ArrayList();
    private static final String EMPTY_STRING = "";
    private boolean isMultiLevel = false;
    /**
     *   Constructs an empty list with an initial capacity of ten.
     */
    public MapList() {
        super();
    }
    /**
     *    Constructs an empty list with the specified initial capacity.
     *
     * @param int initialCapacity
     */
    public MapList(int initialCapacity) {
        super(initialCapacity);
    }
    /**
     *    Constructs a list containing the elements of the specified Collection,
     *    in the order they are returned by the Collections iterator.
     *
     * @param Collection  collection
     */
    public MapList(Collection collection) {
        // The new list refers to the same Map objects as the collection, so changes made through
        // either are shared.
        super(collection);
    }
    /**
     *    Adds a tuple the sort tuple key list.
     *
     * @param String name  The name of the Map key.
     * @param String dir   The sorting order: "ascending" or "descending" (case insentitive)
     * @param String type  The type of sort: "string", "stringpad", "integer" or "real" (case insentitive)
     */
    public void addSortKey(String name, String dir, String type) {
        HashMap sortMap = new HashMap();
        sortMap.put("name", name);
        // A null direction defaults to ascending. Anything other than "ascending" after
        // lowercasing sorts descending.
        if (dir == null) {
            sortMap.put("dir", "ascending");
        } else {
            sortMap.put("dir", dir.toLowerCase());
        }
        // A null type defaults to case-insensitive string comparison.
        if (type == null) {
            sortMap.put("type", "string");
        } else {
        	// Only the exact lowercase "multilevel" sets the flag, although the stored type is
        	// lowercased. The flag is reset only by clearSortKeys().
        	if("multilevel".equals(type)){
        		isMultiLevel = true;

        	}
            sortMap.put("type", type.toLowerCase());
        }
        _sortKeys.add(sortMap);
    }
    /**
     *    Clears the sort tuple key list establish through the addSortKey() method.
     *
     */
    public void clearSortKeys() { _sortKeys.clear(); isMultiLevel = false; }
    /**
     *    Find a map stored in this List.
     *
     * @param  Map key: A map whose elements used to locate the desired object within the List.
     * @return Map object: The map object if foundor null if not.
     */
    private Map find(Map key) {
        Map theObject = null;
        List sortKeys = new ArrayList(key.keySet());
        MapComparator comparator = new MapComparator(sortKeys);
        // The binary search needs the list ordered by this same comparator, so the list itself is
        // reordered in place as a side effect.
        Collections.sort(this, (Comparator)comparator);
        int index = Collections.binarySearch(this, (Object)key, (Comparator)comparator);

        if (index >= 0) theObject = (Map) toArray()[index];
        return theObject;
    }
    /**
     *    Sorts the List according to the provide key(s) and sort direction(s).
     *
     * @param  List sortkeys A list the of sort tuple keys ( List(Map(name, dir, type)) )
     * @return void
     */
    private void sort(List sortKeys) {
    	// The comparator is chosen by the isMultiLevel flag, not by each key's type. Once the flag
    	// is set, later sorts use the multilevel comparator until clearSortKeys(); it applies
    	// dotted-number ordering to multilevel keys only.
    	if(isMultiLevel) {
    		Collections.sort(this, (Comparator)new MultilevelMapComparator(sortKeys));
    	}else {
    		Collections.sort(this, (Comparator)new MapComparator(sortKeys));
    	}
    }
    /**
     *    Sorts the List of Map elements by the sort tuple key list established
     *    through the addSortKey() method.
     *
     * @return void
     */
    public void sort() {
        this.sort(_sortKeys);
    }
    /**
     *    Sort using a single tuple key.
     *
     * @param String name  The name of the Map key.
     * @param String dir   The sorting order: "ascending" or "descending" (case insentitive)
     * @param String type  The type of sort: "string", "stringpad", "integer" or "real" (case insentitive)
     * @return void
     */
    public void sort(String name, String dir, String type) {
        HashMap sortMap = new HashMap();
        sortMap.put("name", name);
        if (dir == null) {
            sortMap.put("dir", "ascending");
        } else {
            sortMap.put("dir", dir.toLowerCase());
        }
        if (type == null) {
            sortMap.put("type", "string");
        } else {
        	// The flag set here persists on this list for later sort() calls too.
        	if("multilevel".equals(type)){
        		isMultiLevel = true;

        	}
            sortMap.put("type", type.toLowerCase());
        }
        ArrayList sortKeys = new ArrayList();
        sortKeys.add(sortMap);
        this.sort(sortKeys);
    }

    /**
     *    Sorts the List according to the provide key(s), sort direction(s) and sort program(s).
     *
     * @param  Context context  A Matrix Context object.
     * @param  List    sortkeys A list the of sort tuple keys ( List(Map(name, dir, type, program) )
     * @return void
     */
    private void sortStructure(Context context, List sortKeys){
       if (this.size() == 0) return;
        // Rows without a "level" entry on the first row are treated as a flat list, and any
        // "program" settings are not used on this path.
        if (!((Map) this.get(0)).containsKey("level")) {
            this.sort(sortKeys);
            return;
        }


        // The "sortBy" entry is written into the caller's row maps and stays there after the sort.
        final String UNIQUE_SORT_KEY = "uniqueSortKey";
        // Construct a new sort Map that includes a unique int for secondary sorting
        // to ensure that the sort order doesn't change at the top level.
        ArrayList sortKeys2 = new ArrayList();

        // All depths are measured from the first row's level, which must be a decimal string.
        int top = Integer.valueOf((String) ((Map) this.get(0)).get("level")).intValue();
        int uniqueId = 0;

        List subList = null;
        // The extra slot per row is for the uniqueSortKey entry added after the user keys.
        int keysPerRow = sortKeys.size() + 1;
        for (ListIterator rowItr = this.listIterator(); rowItr.hasNext(); ) {
            Map row = (Map) rowItr.next();
            // So here's the deal: Erase the previous sort on this row; All sorting happens in the ArrayList.
            // Clear all old keys on this row by adjusting how high we remove the old keys.
            subList = sortKeys2.subList((Integer.valueOf((String) row.get("level")).intValue() - top) * keysPerRow, sortKeys2.size());
            subList.clear();
            // Add in a new set of sort keys from the MapList.
            for (ListIterator keyItr = sortKeys.listIterator(); keyItr.hasNext(); ) {
                // Each key template is copied so the per-row "value" never lands in the caller's
                // key list or in _sortKeys.
                HashMap sortMap = new HashMap((Map) keyItr.next());
                String theKey = (String) sortMap.get("name");
                if (row.get(theKey) instanceof Map) {
                    // A cell holding a Map is sorted by its "ActualValue" entry, not by the map
                    // itself.
                    sortMap.put("value", (String)((HashMap) row.get(theKey)).get("ActualValue"));
                    sortKeys2.add(sortMap);
                } else {
                    sortMap.put("value", (String) row.get(theKey));
                    sortKeys2.add(sortMap);
                }
            }
            // For each row, add a sort key that then preserves the row number on sort.
            HashMap uniqueMap = new HashMap();
            uniqueMap.put("name", UNIQUE_SORT_KEY);
            uniqueMap.put("dir", "ascending");
            uniqueMap.put("type", "integer");
            // The counter follows the original row order. Siblings that are equal on every real
            // key keep their relative order, and two distinct rows at the same depth never compare
            // equal.
            uniqueMap.put("value", String.valueOf(uniqueId++));
            sortKeys2.add(uniqueMap);

            // Store the whole sort array as an ArrayList value for the row.
            row.put("sortBy", new ArrayList(sortKeys2));
        }
        Collections.sort(this, (Comparator)new StructuredMapComparator(context));

    }

    /**
     *    Sorts the List of Map elements by the sort tuple key list established
     *    through the addSortKey() method.
     *
     * @return void
     */
    public void sortStructure(){

    sortStructure(null,_sortKeys);

    }

    public void sortStructure(Context context){

        sortStructure(context, _sortKeys);
    }

    /**
     *    Sort using a single tuple key.
     *
     * @param Context context  A Matrix Context object
     * @param String name  The name of the Map key
     * @param String dir   The sorting order: "ascending" or "descending" (case insentitive)
     * @param String program  The name of the comparator program and method
     * @return MapList the sorted MapList
     */
    public MapList sortStructure(Context context,String name, String dir , String program) throws Exception {

        // The whole list is sorted by the server-side emxUITable sortMapList program. Callers must
        // use the returned list.
        HashMap hashMap = new HashMap();
        hashMap.put("name",name);
        //if no dir is specified, set to default
        if ( dir==null ) {
            hashMap.put("dir","ascending");
        } else {
            hashMap.put("dir",dir.toLowerCase());
        }
        // Type "other" and "comparatorName" tell the program which comparator to apply to the
        // "name" key.
        hashMap.put("type","other");
        //store the comparator program name
        hashMap.put("comparatorName",program);

        //store the MapList
        hashMap.put("list", this);

        //construct args
        String jpoArgs[] = JPO.packArgs(hashMap);

        //invoke jpo, argument is MapList, return type is also MapList
        MapList sortedMaplist = (MapList) JPO.invoke(context,"emxUITable",null,"sortMapList",jpoArgs,com.calnera.apps.domain.util.MapList.class);

        return sortedMaplist;
    }

    /**
     * Sorts the List according to the provides comma seperated list of key(s), sort direction(s), and type(s)
     * Example: For a MapList containing Maps with keys: "name", "type", and "revision", sort first by type
     * then by name as follows,
     *
     *   MapList ml = getList();
     *   ml.sortStructure("type,name", "ascending,ascending", "string,string");
     *
     * @param String names  A comma separated string of the Map keys to sort on.
     * @param String dirs   A comma separated string of the sort orders:
     *                      each element must be set to either "ascending" or "descending" (case insensitive)
     * @param String types  A comma separated string of the sort data types:
     *                      each element must be set to "string", "stringpad", "integer" or "real" (case insentitive)
     * @return void
     */

    public void sortStructure(String names, String dirs, String types){
       // No programs are passed, so "program" typed keys have no comparator name.
       sortStructure(null,names, dirs, types,"");
    }

    /**
     * Sorts the List according to the provides comma seperated list of key(s), sort direction(s), and type(s)
     * Example: For a MapList containing Maps with keys: "name", "type", and "revision", sort first by type
     * then by name as follows,
     *
     *   MapList ml = getList();
     *   ml.sortStructure(context, "type,name", "ascending,ascending", "string,string", "");
     *
     * @param Context context  A Matrix Context object
     * @param String names  A comma separated string of the Map keys to sort on.
     * @param String dirs   A comma separated string of the sort orders:
     *                      each element must be set to either "ascending" or "descending" (case insensitive)
     * @param String types  A comma separated string of the sort data types:
     *                      each element must be set to "string", "stringpad", "integer" or "real" (case insentitive)
     * @param String programs  A comma separated string of the program and method names to invoke:
     *                      each element must be set to programName:methodName syntax
     * @return void
     */
    public void sortStructure(Context context, String names, String dirs, String types, String programs)
    {

        // None of the four strings may be null, since StringTokenizer needs a string. Use "" to
        // mean none.
        StringTokenizer nameTok = new StringTokenizer(names, ",");
        StringTokenizer dirTok = new StringTokenizer(dirs, ",");
        StringTokenizer typeTok = new StringTokenizer(types, ",");
        StringTokenizer programTok = new StringTokenizer(programs,",");

        int nameTokens = nameTok.countTokens();
        int dirTokens = dirTok.countTokens();
        int programTokens = programTok.countTokens();
        ArrayList sortKeys = new ArrayList();

        // The number of keys is the number of name tokens. StringTokenizer skips empty tokens, so
        // "a,,b" counts as two names and later positions shift left.
        while ((nameTokens != 0) && !names.equals("")) {
            String nextName = "";
            String nextDir = "";
            String nextType = "";
            String nextProgram = "";

            if (!"".equals(names)) {
                nextName = nameTok.nextToken();
            }
            // dirTokens counts down with each name, so names beyond the listed directions default
            // to ascending.
            if (!"".equals(dirs) && dirTokens > 0) {
                nextDir = dirTok.nextToken();
            } else {
                nextDir = "ascending";
            }
            // A non-empty types string must hold at least as many tokens as names, because a token
            // is taken for every name.
            if (!"".equals(types)) {
                nextType = typeTok.nextToken();
            }
            // programTokens is never decremented, so hasMoreTokens() is what stops reading past
            // the last program. Missing programs become "".
            if (!"".equals(programs) && programTokens>0 && programTok.hasMoreTokens()) {
                nextProgram = programTok.nextToken();
            } else {
                nextProgram = "";
            }

            HashMap sortMap = new HashMap();
            String type = "string";
            if (nextType != null &&  !"".equals(nextType)) type = nextType.toLowerCase();
            String dir = "ascending";
            if (nextDir != null &&  !"".equals(nextDir)) dir = nextDir.toLowerCase();

            if (null == nextProgram || "".equals(nextProgram) ) nextProgram = "";

            sortMap.put("name", nextName);
            sortMap.put("dir", dir);
            sortMap.put("type", type);
            // A program only takes effect on a key whose type is "program".
            sortMap.put("program", nextProgram);

            sortKeys.add(sortMap);
            nameTokens--;
            dirTokens--;
        }
      sortStructure(context,sortKeys);
    }

    /**
     *    Implementation of the Comparator interface that sorts Map objects based on
     *    a List of key tuple values.
     *
     */
    private static final class MapComparator implements Comparator {
        private List keys = null;
        public MapComparator(List sortKeys) {
            keys = sortKeys;
        }

        /**
         * Compares its two Map parameters for order.
         *
         *
         * @param Object object1
         * @param Object object2
         * @return int
         */
        public int compare(Object object1, Object object2) {
            int listCompare = 0;
            String v1 = null;
            String v2 = null;
            String keyName = null;
            String dir = null;
            String type = null;
            Iterator itr = keys.iterator();
            Map m1 = (Map) object1;
            Map m2 = (Map) object2;
            int mult = 1;
            while (itr.hasNext()) {
                Map sortKey = (Map) itr.next();
                keyName = (String) sortKey.get("name");
                dir = (String) sortKey.get("dir");
                type = (String) sortKey.get("type");
                // Direction is taken from the key that decides the order, because the loop breaks
                // on the first non-zero result.
                if (!"ascending".equals(dir)) {
                    mult = -1;
                } else {
                    mult = 1;
                }
                v1 = (String) m1.get(keyName);
                v2 = (String) m2.get(keyName);

                // Null and "" count as the same empty value and sort before any non-empty value
                // when ascending, or after it when descending.
                if ((v1 == null || v1.equals(EMPTY_STRING)) &&
                    (v2 == null || v2.equals(EMPTY_STRING))) {
                    listCompare = 0;
                } else if ((v1 != null && !v1.equals(EMPTY_STRING)) &&
                           (v2 == null || v2.equals(EMPTY_STRING))) {
                    listCompare = 1;
                } else if ((v1 == null || v1.equals(EMPTY_STRING)) &&
                           (v2 != null && !v2.equals(EMPTY_STRING))) {
                    listCompare = -1;
                } else {
                    // A type not listed here leaves this key comparing equal, so the next key
                    // decides.
                    if ("string".equals(type)) {
                        listCompare = v1.compareToIgnoreCase(v2);
                    } else if ("stringpad".equals(type)) {
                        // Shorter strings come first, so "9" precedes "10". Equal lengths fall
                        // back to case-insensitive order, so "abc" precedes "ABD".
                        listCompare = v1.length() - v2.length();
                        if (listCompare == 0)
                            listCompare = v1.compareToIgnoreCase(v2);
                    } else if ("integer".equals(type)) {
                        try {
                            // If either value does not parse as a long, this key compares the two
                            // as case-insensitive strings.
                            listCompare = Long.valueOf(v1).compareTo(Long.valueOf(v2));
                        } catch (NumberFormatException e) {
                            listCompare = v1.compareToIgnoreCase(v2);
                        }                    } else if ("real".equals(type)) {
                        try {
                            listCompare = Double.valueOf(v1).compareTo(Double.valueOf(v2));
                        } catch (NumberFormatException e) {
                            listCompare = v1.compareToIgnoreCase(v2);
                        }                    } else if ("date".equals(type)) {
                        Date d1; Date d2;
                        // The lock is taken on the shared formatter so date parsing is serialized
                        // across threads.
                        synchronized (MATRIX_DATE_FORMAT) {
                            d1 = eMatrixDateFormat.getJavaDate(v1);
                            d2 = eMatrixDateFormat.getJavaDate(v2);
                        }
                        listCompare = d1.compareTo(d2);
                    }
                }                if (listCompare != 0) break;
            }            return (listCompare * mult);
        }
    }

    /**
     *    Implementation of the Comparator interface that sorts Map objects based on
     *    a List of key tuple values within a structured Map.
     *
     */
    private static final class StructuredMapComparator implements Comparator  {

        private Context context;

        /**
         * Constructs a Comparator object
         *
         *
         * @param Context context
         */
        public StructuredMapComparator(Context context) {
            this.context = context;
        }
        /**
         * Compares its two Map parameters for order.
         *
         *
         * @param Object object1
         * @param Object object2
         * @return int
         */
        public int compare(Object object1, Object object2) {
            int listCompare = 0;
            String v1 = null;
            String v2 = null;
            String keyName = null;
            String dir = null;
            String type = null;
            Map m1 = (Map) object1;
            Map m2 = (Map) object2;
            List keys1 = (List) m1.get("sortBy");
            List keys2 = (List) m2.get("sortBy");
            Iterator itr1 = keys1.iterator();
            Iterator itr2 = keys2.iterator();
            int mult = 1;

            // Comparison stops at the end of the shorter list. The length check after the loop
            // decides ties between an ancestor and its descendant.
            while (itr1.hasNext() && itr2.hasNext()) {
                Map sortKey1 = (Map) itr1.next();
                v1 = (String) sortKey1.get("value");
                Map sortKey2 = (Map) itr2.next();
                v2 = (String) sortKey2.get("value");
                // Both lists were built from the same key templates in the same positions, so the
                // name, dir and type at a given index agree between the two rows. Only the values
                // differ.
                dir = (String) sortKey2.get("dir");
                type = (String) sortKey2.get("type");
                keyName = (String) sortKey2.get("name");
                if (!"ascending".equals(dir)) {
                    mult = -1;
                } else {
                    mult = 1;
                }
                if ((v1 == null || v1.equals(EMPTY_STRING)) && (v2 == null || v2.equals(EMPTY_STRING))) {
                    listCompare = 0;
                } else if ((v1 != null && !v1.equals(EMPTY_STRING)) && (v2 == null || v2.equals(EMPTY_STRING))) {
                    listCompare = 1;
                } else if ((v1 == null || v1.equals(EMPTY_STRING)) && (v2 != null && !v2.equals(EMPTY_STRING))) {
                    listCompare = -1;
                } else {
                    if ("string".equals(type)) {
                        listCompare = v1.compareToIgnoreCase(v2);
                    } else if ("program".equals(type)) {
                        //get the comparator program name
                        String programName = (String) sortKey2.get("program");

                        //construct hashmap, to pass arguments
                        HashMap hashMap = new HashMap();
                        hashMap.put("name",keyName);
                        //if no dir is specified, set to default
                        if (dir==null) {
                            hashMap.put("dir","ascending");
                        } else {
                            hashMap.put("dir",dir.toLowerCase());
                        }
                        hashMap.put("type","other");
                        //store the comparator program name
                        hashMap.put("comparatorName",programName);
                        //store the objects that need to be compared
                        hashMap.put("firstObject",object1);
                        hashMap.put("secondObject",object2);

                        try{
                            //construct args
                            String jpoArgs[] = JPO.packArgs(hashMap);
                            //invoke jpo, argument is hashmap, return a hashmap
                            HashMap differenceMap = (HashMap)JPO.invoke(context,"emxUITable",null,"compareObjects",jpoArgs,HashMap.class);
                            //set the difference value based on what is returned
                            listCompare = ((Integer)differenceMap.get("difference")).intValue() * mult;
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("stringpad".equals(type)) {
                        listCompare = v1.length() - v2.length();
                        if (listCompare == 0) {
                            listCompare = v1.compareToIgnoreCase(v2);
                        }
                    } else if ("integer".equals(type)) {
                        try {
                            listCompare = Long.valueOf(v1).compareTo(Long.valueOf(v2));
                        } catch (Exception e) {
                          listCompare = v1.compareToIgnoreCase(v2);
                        }
                    } else if ("real".equals(type)) {
                        try {
                            listCompare = Double.valueOf(v1).compareTo(Double.valueOf(v2));
                        } catch (Exception e) {
                          listCompare = v1.compareToIgnoreCase(v2);
                        }
                    } else if ("date".equals(type)) {
                        Date d1; Date d2;
                        synchronized (MATRIX_DATE_FORMAT) {
                            // Parsing starts at the first character each time, so text after a
                            // complete date is ignored.
                            d1 = MATRIX_DATE_FORMAT.parse(v1, new ParsePosition(0));
                            d2 = MATRIX_DATE_FORMAT.parse(v2, new ParsePosition(0));
                        }
                        listCompare = d1.compareTo(d2);
                    }
                }
                if (listCompare != 0) {
                    break;
                }
            }
            listCompare *= mult;
            // When every shared entry is equal, the row with the longer list is a descendant, so
            // it sorts after its ancestor. This is applied after the direction, so children stay
            // under their parent in both directions.
            if ((listCompare == 0) && itr1.hasNext()) {
                listCompare = 1;
            }            if ((listCompare == 0) && itr2.hasNext()) {
                listCompare = -1;
            }
            return listCompare;
        }
    }


    /**
     * This method use to sort the numbers which are in dot seperate format like 10.2.0.10
     *
     */

    private static final class MultilevelMapComparator implements Comparator {
    	private List keys = null;
        public MultilevelMapComparator(List sortKeys) {
            keys = sortKeys;
        }

        /**
         * Compares its two Map parameters for order.
         *
         *
         * @param Object object1
         * @param Object object2
         * @return int
         */
        public int compare(Object object1, Object object2) {
            int listCompare = 0;
            String v1 = null;
            String v2 = null;
            String keyName = null;
            String dir = null;
            Map m1 = (Map) object1;
            Map m2 = (Map) object2;
            int mult = 1;
            for (Object key :keys) {
                Map sortKey = (Map) key;
                keyName = (String) sortKey.get("name");
                dir = (String) sortKey.get("dir");
                if (!"ascending".equals(dir)) {
                    mult = -1;
                } else {
                    mult = 1;
                }
                if (!"multilevel".equals(sortKey.get("type"))) {
                    listCompare = new MapComparator(Collections.singletonList(sortKey)).compare(object1, object2) * mult;
                    if (listCompare != 0) break;
                    continue;
                }
                v1 = (String) m1.get(keyName);
                v2 = (String) m2.get(keyName);
                // A null value cannot be tokenized, so every row needs a value for each key.
                StringTokenizer sToken1 = new StringTokenizer(v1, ".");
                StringTokenizer sToken2 = new StringTokenizer(v2, ".");

                int sToken1Leng    = sToken1.countTokens();
                int sToken2Leng    = sToken2.countTokens();
                int nLength = 0;
                if (sToken1Leng > sToken2Leng)
                	nLength = sToken2Leng;
                else
                	nLength = sToken1Leng;
                // Only the segments both values have are compared, as integers, so "10.2" sorts
                // before "10.10". When those are equal, the value with more segments is larger, so
                // "10.2" comes before "10.2.1". Every segment must parse as an int.
                for(int i = 1;i<= nLength;i++)
                {
                	int tok1 = Integer.parseInt(sToken1.nextToken());
                	int tok2 = Integer.parseInt(sToken2.nextToken());

                	if(tok1 == tok2)
                	{
                		   if (!sToken1.hasMoreTokens() && !sToken2.hasMoreTokens()) {
                			   listCompare = 0;
                			   break;
                		   }
                		   else if(sToken1.hasMoreTokens() && !sToken2.hasMoreTokens()) {
                			    listCompare = 1;
                			    break;
                    	   }
                		   else if (!sToken1.hasMoreTokens() && sToken2.hasMoreTokens()) {
                               listCompare = -1;
                               break;
                    	   }
                	}
                	else
                	{
                		if(tok1 > tok2){
                			listCompare = 1;
                			break;
                		}
                		else {
                			listCompare = -1;
                    		break;
                		}
                	}
                }
                if (listCompare != 0) {
                    break;
                }
            }
            return (listCompare * mult);
        }

    }

}
