/*
 * Turns a query's rows into a value list and a matching display list for a range field.
 * internalExecute runs the subclass's query through the given executor and collects the entries
 * under the value key and the display key. It may prepend a blank or "*" to both lists, then hands
 * them to buildMap, whose map is returned.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.util.ValuesMap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public abstract class AbstractRunRangeQuery extends RunDataService<Serializable> {
    
    

    private String displayKey = null;
    private String valueKey = null;
    /**
     * Defaults: a blank is prepended, with no exception for a single item and no star.
     */
    private boolean hasBlankValue = true;
    private boolean oneItemNoBlank = false;
    private boolean hasStarValue = false;

    protected abstract Map<String,?> buildMap(List<String> value, List<String> display);
    
    public String getDisplayKey() {
        return displayKey;
    }

    public void setDisplayKey(String displayKey) {
        this.displayKey = displayKey;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public boolean isHasBlankValue() {
        return hasBlankValue;
    }

    public void setHasBlankValue(boolean hasBlankValue) {
        this.hasBlankValue = hasBlankValue;
    }

    
    
    public boolean isHasStarValue() {
        return hasStarValue;
    }

    public void setHasStarValue(boolean hasStarValue) {
        this.hasStarValue = hasStarValue;
    }

    protected abstract BaseQueryDataService getQuery();
        
    @Override
    protected Serializable internalExecute(DataServiceExecutor executor) {

        BaseQueryDataService query = getQuery();
        // The query has to run through the executor before getResult is read; its result is used
        // as a list of rows.
        executor.execute(query);
        
        List result = (List) query.getResult();
        ValuesMap valuesMap = new ValuesMap(result);
        StringList lstValues = new StringList();
        StringList lstDisplays = new StringList();

        
        lstValues.addAll(valuesMap.get(getValueKey()));
        lstDisplays.addAll(valuesMap.get(getDisplayKey()));


        // A blank goes first unless oneItemNoBlank is set and exactly one value was found; "*" is
        // added only when hasStarValue is set and no blank was added. Example: with both blank
        // flags on and one value, no blank is added, then "*" if hasStarValue is on; with two
        // values both lists start with "". Both lists get the same prefix, so their positions stay
        // paired.
        if(isHasBlankValue()&& (!isOneItemNoBlank() || lstValues.size()!=1)) {
            lstValues.add(0, "");
            lstDisplays.add(0,"");
        } else if(isHasStarValue()) {
            lstValues.add(0, "*");
            lstDisplays.add(0,"*");
        }
        
        return (Serializable) buildMap(lstValues, lstDisplays);
    }

    public boolean isOneItemNoBlank() {
        return oneItemNoBlank;
    }

    public void setOneItemNoBlank(boolean oneItemNoBlank) {
        this.oneItemNoBlank = oneItemNoBlank;
    }

    

}
