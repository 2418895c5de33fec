/*
 * Compares two LUC line maps by their "name" values. Rows whose "id" contains "-" are kept after
 * all other rows. A "dir" of "descending" in sortMap reverses the order of the names only.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.util.Locale;
import java.util.Map;

public class LUCLineComparator {

    private static MatrixDateFormat mdf = new MatrixDateFormat(Locale.US);

    public static int compare(Object obj1, Object obj2, Map sortMap) {

        // returnValue is flipped in advance for descending order and then flipped back at the end.
        // For example, in descending order a dashed obj1 gets -1, which becomes 1 after the final
        // flip, so it still sorts last.
        int returnValue = 1;
        String sortDirection = (String) sortMap.get("dir");
        if ("descending".equals(sortDirection)) {
            returnValue = -1;
        }


        Map value1 = (Map) obj1; // get actual value
        Map value2 = (Map) obj2;

        // A missing id throws a NullPointerException. So does a missing name when neither id
        // contains a dash.
        String strId1 = (String) value1.get("id");
        String strId2 = (String) value2.get("id");

        int compareValue = 0;

        //ids containing "-" always sort after the others
        if (strId1.indexOf("-") >= 0 && strId2.indexOf("-") >= 0) {
            compareValue = 0;
        } else if (strId1.indexOf("-") >= 0) {
            compareValue = returnValue;
        } else if (strId2.indexOf("-") >= 0) {
            compareValue =  -1 * returnValue;
        } else {
        	String name1 = (String) value1.get("name");
        	String name2 = (String) value2.get("name");

            // The names are compared with String.compareTo, which is case-sensitive, so "Zeta"
            // sorts before "alpha".
            compareValue = name1.compareTo(name2);
        }

        if ("descending".equals(sortDirection)) {
            compareValue = (compareValue * -1);
        }

        return compareValue;

    }
}
