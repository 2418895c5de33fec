package com.calnera.apps.apr.util;

import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import matrix.util.StringList;

/**
 * Static helpers for maps, map lists and string arrays.
 */
public class CollectionsUtil {

    private CollectionsUtil() {
    }

    /**
     * Provide the MapList and the key name, It will return the vector of data
     *
     * @param mapList
     * @param key
     * @return
     */
    public static Vector getKeysFromMap(MapList mapList, String key) {
        // Adds one entry per map, in list order. A missing or empty value becomes a single space,
        // so positions stay aligned with the map list.
        Vector vec = new Vector(mapList.size());
        String value = "";

        for (Iterator itrObjects = mapList.iterator(); itrObjects.hasNext();) {

            Map objectMap = (Map) itrObjects.next();
            value = (String) objectMap.get(key);

            if (value == null || value.equals("")) {
                vec.addElement(" ");
            } else {
                vec.addElement(value);
            }
        }
        return vec;
    }

    /**
     * Sorts the given map by value using the comparator. If comparator is null
     * then it uses Collections.sort method. If sortFlag is null then the map is
     * sorted in ascending mode. If sortFlag is true then map is sorted in
     * ascending order and if false then in descending order.
     *
     * @param map
     * @param comp
     * @param sortFlag
     * @return
     */
    public static LinkedHashMap sortMapByValue(Map map, Comparator comp, Boolean sortFlag) {
        // The result holds the same keys as map, in value order. Null values are gathered and
        // placed at the end for an ascending or null sortFlag, and at the start for a descending
        // one.
        int size = map.size();
        LinkedHashMap linkedHashMap = new LinkedHashMap(size);
        Collection values = map.values();
        // Have to convert values to a list as there might be duplicate
        // values.
        List<Object> listOfValues = new ArrayList<Object>(values);

        // To handle null Values Separate the values and keysets out of
        // the map
        Set<Object> setOfValues = new HashSet<Object>(values);
        int noOfNullValues = 0;

        if (setOfValues.contains(null)) {
            setOfValues.remove(null);

            // Removing by index shifts the rest of the list left, so i steps back to recheck the
            // same slot.
            for (int i = 0; i < listOfValues.size(); i++) {
                Object iObject = listOfValues.get(i);
                if (iObject == null) {
                    listOfValues.remove(i);
                    i--;
                    noOfNullValues++;
                }
            }
        }

        if (sortFlag == null) {
            // With a null sortFlag the comparator is used. A null comp sorts by natural order.
            Collections.sort(listOfValues, comp);
        } else if (sortFlag.booleanValue()) {
            // An explicit flag ignores comp, so the values must be Comparable.
            Collections.sort((List) listOfValues);
        } else {
            Collections.sort((List) listOfValues);
            Collections.reverse(listOfValues);
        }
        boolean noDupValues = true;

        // The distinct non-null values plus the nulls add up to the size only when no non-null
        // value repeats.
        if (size != setOfValues.size() + noOfNullValues) {
            noDupValues = false;
        }

        Object keyObject = null;
        Object valueObject = null;
        Object valueToDelete = null;
        Object keyToDelete = null;

        Map<Object, Object> tempMap = new HashMap<Object, Object>(size);
        Map<Object, Object> nullValuedMap = new HashMap<Object, Object>();

        if (noDupValues) {
            // There are no DUplicate values, So we just use newly created
            // list to create a map
            for (Object key : map.keySet()) {
                Object value = map.get(key);

                if (value != null) {
                    // This value-to-key inverse is one-to-one only because no non-null value
                    // repeats.
                    tempMap.put(value, key);
                } else {
                    nullValuedMap.put(key, value);
                }
            }
            if (sortFlag != null && !sortFlag.booleanValue()) {
                linkedHashMap.putAll(nullValuedMap);
            }
            for (int i = 0; i < listOfValues.size(); i++) {
                Object value = listOfValues.get(i);

                Object key = tempMap.get(value);
                linkedHashMap.put(key, value);
            }
            if (sortFlag == null || sortFlag.booleanValue()) {
                linkedHashMap.putAll(nullValuedMap);
            }
        } else {
            for (Object key : map.keySet()) {
                Object value = map.get(key);

                if (value != null) {
                    tempMap.put(key, value);
                } else {
                    nullValuedMap.put(key, value);
                }
            }
            if (sortFlag != null && !sortFlag.booleanValue()) {
                linkedHashMap.putAll(nullValuedMap);
            }
            // Values are duplicates
            for (int i = 0; i < listOfValues.size(); i++) {
                Object value = listOfValues.get(i);

                // For each sorted value, one key holding an equal value is taken and removed, so
                // duplicate values map to distinct keys. Keys with equal values come out in
                // HashMap iteration order, and the cost grows quadratically.
                for (Object key : tempMap.keySet()) {
                    Object valueInNewMap = tempMap.get(key);

                    if (valueInNewMap.equals(value)) {
                        linkedHashMap.put(key, valueInNewMap);
                        // Removing the key and then breaking at once means the loop never iterates
                        // a map it has modified.
                        tempMap.remove(key);
                        break;
                    }
                }
            }
            if (sortFlag == null || sortFlag.booleanValue()) {
                linkedHashMap.putAll(nullValuedMap);
            }
        }
        return linkedHashMap;
    }

    /**
     * Sorts the given map by value using the comparator. If comparator is null
     * then it uses Collections.sort method. Map is sorted in ascending mode, It
     * internally invokes sortMapByValue(Map map, Comparator comp, Boolean
     * sortFlag) method with null for the boolean.
     *
     * @param map
     * @param comp
     * @return
     */
    public static LinkedHashMap sortMapByValue(Map map, Comparator comp) {
        return sortMapByValue(map, comp, null);
    }

    /**
     * Sorts the given map by value and keeps the original one. Map is sorted in
     * ascending mode, If values are object then ensure the Object implements
     * Comparable Interface.
     *
     * @param map
     * @return
     */
    public static LinkedHashMap sortMapByValue(Map map) {
        return sortMapByValue(map, null, null);
    }

    /**
     * Sorts the given map by value, If values are object then ensure the Object
     * implements Comparable Interface.
     *
     * @param map
     * @return
     */
    public static LinkedHashMap sortMapByValue(Map map, boolean sortFlag) {
        return sortMapByValue(map, null, new Boolean(sortFlag));
    }

    public static int findMapIndex(MapList mapList, Object keyObject, Object valueObject) {
        Object objectToCheck = null;
        if (mapList != null) {
            for (int i = 0; i < mapList.size(); i++) {
                Map map = (Map) mapList.get(i);
                objectToCheck = map.get(keyObject);
                if (valueObject == null) {
                    if (objectToCheck == null) {
                        return i;
                    }
                } else if (valueObject.equals(objectToCheck)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Clears sourceMap as a side effect. The result is a LinkedHashMap in the natural order of the
     * keys, so the keys must be mutually comparable.
     */
    public static HashMap getSortedMap(HashMap sourceMap) {

        HashMap targetMap = new LinkedHashMap();

        List objectKeys = new ArrayList(sourceMap.keySet());
        List objectValues = new ArrayList(sourceMap.values());

        sourceMap.clear();

        TreeSet sortedKeys = new TreeSet(objectKeys);

        Object[] sortedArray = sortedKeys.toArray();

        for (int size = sortedArray.length, i = 0; i < size; i++) {
            // indexOf pairs each key with its value through the parallel lists copied from the
            // same map, at the cost of one linear scan per key.
            targetMap.put(sortedArray[i], objectValues.get(objectKeys.indexOf(sortedArray[i])));
        }
        return targetMap;
    }

    public static String[] sortStringArray(String[] array) {
        int arraySize = array.length;
        String temp;

        if (arraySize <= 1) {
            return array;
        }

        for (int i = 0; i < arraySize - 1; i++) {
            for (int j = i + 1; j < arraySize; j++) {
                // Exchange sort in place: the array passed in is reordered and returned. Null
                // elements throw NullPointerException.
                if (array[j].compareTo(array[i]) < 0) {
                    temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
        }
        return array; // sorted
    }

    public static MapList sortMapListByValue(MapList mapList, String keyToSort, String valueToSort) {

        Map sortMap = new HashMap();

        for (Iterator mapItr = mapList.iterator(); mapItr.hasNext();) {
            Map map = (Map) mapItr.next();
            // When keyToSort values repeat, only the last value is kept. Both entries are cast, so
            // non-String values throw ClassCastException.
            sortMap.put((String) map.get(keyToSort), (String) map.get(valueToSort));
        }
        AlphanumComparator alphaComparator = new AlphanumComparator();
        sortMap = CollectionsUtil.sortMapByValue(sortMap, alphaComparator);

        MapList sortedMapList = new MapList();

        // For each sorted key only the first map with that key is kept, so maps that share a key
        // collapse to one.
        for (Iterator sortedMapItr = sortMap.keySet().iterator(); sortedMapItr.hasNext();) {
            String key = ((String) sortedMapItr.next());
            for (int j = 0; j < mapList.size(); j++) {
                Map map = (Map) mapList.get(j);
                // A map lacking keyToSort throws NullPointerException here.
                if (((String) map.get(keyToSort)).equals(key)) {
                    sortedMapList.add(map);
                    break;
                }
            }
        }
        return sortedMapList;
    }

    public static String[] constructStringArray(Set set) {
        String sortedArray[] = new String[set.size()];
        int index = 0;
        // The order follows the set's iterator, and every element must be a String.
        for (Iterator vIterator = set.iterator(); vIterator.hasNext();) {
            sortedArray[index] = (String) vIterator.next();
            index++;
        }
        return sortedArray;
    }

    public static Map getRequestMapFromHTTPRequest(HttpServletRequest request) throws Exception {
        String name = "";
        Map requestMap = new HashMap();
        Enumeration enumeration = request.getParameterNames();
        while (enumeration.hasMoreElements()) {
            name = (String) enumeration.nextElement();
            // Only the first value of a multi-valued parameter is kept.
            requestMap.put(name, request.getParameter(name));
        }
        return requestMap;
    }

    public static StringList getStringListFromMap(Map mapToLook, String key) {
        StringList slValues = new StringList();

        Object valueObject = mapToLook.get(key);
        // A StringList is returned as is rather than copied, a single String is wrapped in a new
        // list, and anything else gives an empty list.
        if (valueObject instanceof StringList) {
            slValues = (StringList) valueObject;
        } else if (valueObject instanceof String) {
            slValues.addElement(valueObject);
        }
        return slValues;
    }

    public static String getStringValueFromMap(Map map, String key) {
        Object objValue = map != null ? map.get(key) : null;
        // A null map or a missing value gives "". Any other value is returned as trimmed text.
        return objValue != null ? objValue.toString().trim() : "";
    }

    public static StringList toStringList(MapList map, String key) {
        StringList slValues = new StringList();
        for (Iterator itrMap = map.iterator(); itrMap.hasNext();) {
            Map m = (Map) itrMap.next();
            // Always adds one entry per map, so the result lines up by index with the input.
            slValues.add(getStringValueFromMap(m, key));
        }
        return slValues;
    }

    public static StringList getIdList(MapList map) {
        return toStringList(map, "id");
    }

    public static String[] convertStringListToArray(List<String> List) throws Exception {
        String[] StringArray = null;
        try {
            if (List != null) {
                // Returns null for a null list.
                StringArray = List.toArray(new String[List.size()]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringArray;
    }
}
