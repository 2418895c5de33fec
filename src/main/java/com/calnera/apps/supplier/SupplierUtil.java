package com.calnera.apps.supplier;

import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>SupplierUtil</code> class contains utility methods for Supplier
 * objects.
 *
 */

public class SupplierUtil {
	/**
	 * searches the Maplist for the first occurrence of an object where the
	 * given key refers to a value in the map.
	 *
	 * @param listOfBusObjs
	 *            MapList of busobjs obtained from caller
	 * @param strName
	 *            name of key in Map.
	 * @param strValue
	 *            value for the key in the MapList Item to compare
	 * @return the index i of the first occurrence of the item in the maplist
	 *         or -1 if item not found
	 */
	public static int locateObject(MapList listOfBusObjs, String strName, String strValue) {
		int index = -1;
		boolean found = false;
		// A null list or null value skips the search and returns -1.
		if (listOfBusObjs != null && strValue != null) {
			index = 0;
			Iterator itr = listOfBusObjs.iterator();
			Map busobj;
			String strKey;
			while (itr.hasNext()) {
				// Every element must be a Map and each value under the key a String, or a
				// ClassCastException is thrown.
				busobj = (Map) itr.next();
				strKey = (String) busobj.get(strName);
				// Calling equals on the value treats maps without the key as non-matching.
				if (strValue.equals(strKey)) {
					found = true;
					break;
				}
				index++;
			}
		}
		// An empty list or no match gives -1.
		return (found == true ? index : -1);
	}
	
	/**
	 * Returns the StringList object as String.
	 *
	 * @param sl
	 *            List of strings
	 * @return String presentation of the list.
	 */
	public static String getStringListAsString(Object sl) throws Exception {
		return getStringListAsString(sl, ",");
	}

	public static String getStringListAsString(Object sl, String sep) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (sl == null) {
			return sb.toString();
		} else if (sl instanceof String) {
			sb.append((String) sl);
		} else if (sl instanceof StringList) {
			for (int i = 0; i < ((StringList) sl).size(); i++) {
				// The separator goes only between items, so a, b, c with "," becomes "a,b,c".
				if (i > 0)
					sb.append(sep);
				sb.append((String) ((StringList) sl).get(i));
			}
		}
		return sb.toString();
	}
}
