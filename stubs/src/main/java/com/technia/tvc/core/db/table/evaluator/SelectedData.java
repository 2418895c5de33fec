// Stand-in for the TVC framework: the selected values of a row's object or connection.
package com.technia.tvc.core.db.table.evaluator;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

public class SelectedData {
    private final Map<String, StringList> values = new HashMap<>();

    public void put(String select, StringList value) { values.put(select, value); }

    /** The first value of the select, or null when it gave none. */
    public String getSelectValue(String select) {
        StringList l = values.get(select);
        return l == null || l.isEmpty() ? null : (String) l.get(0);
    }

}
