/*
 * Fills a table column with one attribute value per object, the attribute being named by a
 * symbolic name set through setSymbolicAttributeName. prepareResultList resolves that symbolic
 * name to the schema name in the current running context and builds an attribute select from it.
 * It fetches that select for all objectIds in one retriever call and puts each returned value
 * under "DISPLAY_VALUE".
 */
package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class extends RetrieveTableColumnDataResultQuery
 * 
 * 
 */
public class RetrieveWeekColumnValue extends RetrieveTableColumnDataResultQuery {
    // symbolic name of display attribute
    private String symbolicAttributeName = null;

    /**
     * @return the symbolicAttributeName
     */
    public String getSymbolicAttributeName() {
        return symbolicAttributeName;
    }

    /**
     * @param symbolicAttributeName the symbolicAttributeName to set
     */
    public void setSymbolicAttributeName(String symbolicAttributeName) {
        this.symbolicAttributeName = symbolicAttributeName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery#prepareResultList()
     */
    protected List<Map<String, ?>> prepareResultList() {
        List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();

        // create display attribute expression.
        String displayAttrExpr = new ExpressionBuilder().attribute(PropertyUtil.getSchemaProperty(RunningState.getContext(), symbolicAttributeName));
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
        String[] displayAttrExprs = new String[] { displayAttrExpr };
        // A single bulk fetch for all objectIds avoids one lookup per row.
        List retrieveResultList = (List) retriever.getData(displayAttrExprs);

        // collect the display value of each column row item
        for (Iterator it = retrieveResultList.iterator(); it.hasNext();) {
            Map aMap = (Map) it.next();
            // If an object has no value for the attribute, the display value stored is null.
            String displayValue = (String) aMap.get(displayAttrExpr);
            Map<String, String> m = new HashMap<String, String>();

            m.put("DISPLAY_VALUE", displayValue);
            result.add(m);
        }

        return result;
    }
}
