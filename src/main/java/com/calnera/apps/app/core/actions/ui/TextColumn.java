/*
 * Supplies a column's cell texts from data already computed for it. execute expects the data set
 * through setData to be a TableColumnDataResult and returns the DISPLAY_VALUE entry of each result
 * map, in list order.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TextColumn implements MultiTextAction, ProgramMapConsumer, DataActionConsumer {

    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    protected ProgramMap programMap = null;
    protected Serializable data = null;

    public Serializable getData() {
        return this.data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public ProgramMap getProgramMap() {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap column) {
        this.programMap = column;
    }

    public Collection<String> execute() {

        Collection<String> strings = null;
        // Any other data type fails here with a ClassCastException, and unset data fails with a
        // NullPointerException on the next line.
        TableColumnDataResult result = (TableColumnDataResult) getData();

        List<Map<String, ?>> results = result.getResultList();

        Collection<String> coll = new ArrayList<String>();
        for (Map m : results) {
            // A map without a DISPLAY_VALUE entry adds null, so the output size always equals the
            // number of result maps.
            coll.add((String) m.get(DISPLAY_VALUE));
        }
        strings = coll;

        return strings;
    }

}
