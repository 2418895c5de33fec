package com.calnera.apps.app.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT_OBJECT is a shared, mutable list. Anything added or removed by one caller is seen by all
 * others.
 */
public class SelectableList {
    /**
     * A pre-defined list that contains most used field names to select BUS obj.
     */
    public static final List<String> SELECT_OBJECT = new ArrayList<String>();
    
    static {
        SELECT_OBJECT.add(Selectables.SELECT_ID);
        SELECT_OBJECT.add(Selectables.SELECT_TYPE);
        SELECT_OBJECT.add(Selectables.SELECT_NAME);
        SELECT_OBJECT.add(Selectables.SELECT_REVISION);
        SELECT_OBJECT.add(Selectables.SELECT_CURRENT);
        SELECT_OBJECT.add(Selectables.SELECT_ORIGINATED);
    }
}
