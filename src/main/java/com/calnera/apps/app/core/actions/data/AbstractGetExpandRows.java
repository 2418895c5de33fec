/*
 * Expands one object's related objects for the depth given in the request. execute reads the level
 * string, object id and "program" entry from the program map and turns the level string into a
 * depth. That depth picks the relationship, type, direction flag and where condition from the
 * subclass's per-level arrays. The related-object rows come back as a list, with a flag map
 * appended last.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractGetExpandRows implements DataAction {
   

    public abstract Map<String, ?> getProgramMap();
    
    /**
     * Maps the comma count to an index into the per-level arrays. Zero or less gives 0; with no
     * "program" entry the count is used as is, otherwise it is reduced by one. Example: a count of
     * 2 gives 2 without a "program" entry and 1 with one.
     */
    private int getCurrentLevel(boolean isTopLevel, int level) {
        if(level <= 0) {
            return 0;
        } else {
            return isTopLevel?level: level-1;
        }
    }
    
    // the depth is the number of commas in the level string
    private int getLevel(String relId) {
        // Counts each comma by searching again from just past the previous match, so "0,1,2" gives
        // 2 and a string with no comma gives 0.
        int count = 0;
        int pos = relId.indexOf(',');
        
        while(pos>-1) {
            count++;
            pos = relId.indexOf(",", pos + 1);
        }
        
        return count;
    }

    @Override
    public Serializable execute() {
        final String relId = (String)getProgramMap().get("level");
        final String objectId = (String)getProgramMap().get("objectId");
        final int level = getCurrentLevel(getProgramMap().get("program")==null, getLevel(relId));
        List<String> busSelect = new ArrayList<String>();
        busSelect.add("id");
        busSelect.add("name");
        busSelect.add("description");
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id[connection]");
        SurrogateObject businessObject = new SurrogateObject(objectId);
        // The flag for this depth is passed to getRelatedObjects as two opposite booleans, so one
        // flag sets both arguments.
        boolean from = this.get(getFrom(), level);
        // Selects return each related object's id, name and description plus the connection id.
        List<Map> result =  businessObject.getRelatedObjects(this.get(getRelationshipName(), level), this.get(getType(), level), from?false:true, from?true:false, 0, busSelect, relSelect, this.get(buildCondition(), level), "", "", "", null);
        Map expandFlagMap = new HashMap();
        expandFlagMap.put(Constants.EXPAND_MULTI_LEVELS_JPO, Boolean.TRUE.toString());
        result.add(expandFlagMap);
        return (Serializable)result;
    }
    
    /**
     * Falls back to element 0 when the depth is past the end, so a one-element array serves every
     * level; each array needs at least one element.
     */
    private <T> T get(T[] source, int index) {
        return index < source.length ? source[index]: source[0];
    }
    
    public abstract Boolean[] getFrom();
    public abstract String[] getType();
    public abstract String[] getName();
    public abstract String[] getRevision();
    public abstract String[] getRelationshipName();
    public abstract String[] getWhereCondition();
    protected abstract String[] buildCondition();
}
