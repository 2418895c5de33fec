/*
 * Retrieves the objects related to this query's object. It builds a SurrogateObject for the object
 * id and asks it for related objects, filtered by relationship and type pattern, direction,
 * recursion depth and where clauses. execute returns an empty list at once when no id is set.
 * Otherwise the raw list of maps goes through processResult, which may translate values using the
 * metadata map and sort them before turning the rows back into string maps. The object condition
 * comes from buildCondition, where a ConditionBuilder, if set, wins over busWhereClause and its
 * format parameters.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.conversion.Convert;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveRelatedObjectsQuery extends ObjectQuery {
    
    private String relPattern = null;
    private String typePattern = null;
    private boolean getTo = false;
    private boolean getFrom = false;
    private int recursiveLevel = 0;
    /**
     * Starts as an empty string rather than null, so buildCondition can always hand it to
     * String.format and Expression when no builder is set.
     */
    private String busWhereClause = "";
    private String relWhereClause = "";
    private String[] selectRelItems = null;
    private String[] sortKeys = null;
    /**
     * Handed unchanged to Collections.sort in processResult; it is only read when sort keys are
     * present.
     */
    private boolean sortDirection = true;
    /**
     * Maps a column key to the Class its values are translated to. It stays null until setMetaData
     * is called, and processResult skips translation while it is null or empty.
     */
    private Map<String,Class> metaData = null;
    private ConditionBuilder conditionBuilder = null;
    /**
     * Format arguments substituted into busWhereClause; they are ignored whenever a
     * ConditionBuilder is set.
     */
    private Object[] conditionParameters = null;
    
    public Object[] getConditionParameters() {
        return conditionParameters;
    }


    public void setConditionParameters(Object[] parameters)
    {
        this.conditionParameters = parameters;
    }

    public ConditionBuilder getConditionBuilder() {
        return conditionBuilder;
    }
    
    public void setConditionBuilder(ConditionBuilder conditionBuilder) {
        this.conditionBuilder = conditionBuilder;
    }
    public String getRelPattern() {
        return relPattern;
    }

    public void setRelPattern(String relPattern) {
        this.relPattern = relPattern;
    }

    public String getTypePattern() {
        return typePattern;
    }

    public void setTypePattern(String typePattern) {
        this.typePattern = typePattern;
    }

    public boolean isGetTo() {
        return getTo;
    }

    public void setGetTo(boolean getTo) {
        this.getTo = getTo;
    }

    public boolean isGetFrom() {
        return getFrom;
    }

    public void setGetFrom(boolean getFrom) {
        this.getFrom = getFrom;
    }

    public int getRecursiveLevel() {
        return recursiveLevel;
    }

    public void setRecursiveLevel(int recursiveLevel) {
        this.recursiveLevel = recursiveLevel;
    }

    public String getBusWhereClause() {
        return busWhereClause;
    }

    public void setBusWhereClause(String busWhereClause) {
        this.busWhereClause = busWhereClause;
    }

    public String getRelWhereClause() {
        return relWhereClause;
    }

    public void setRelWhereClause(String relWhereClause) {
        this.relWhereClause = relWhereClause;
    }

    public String[] getSelectRelItems() {
        return selectRelItems;
    }

    public void setSelectRelItems(String[] selectRelItems) {
        this.selectRelItems = selectRelItems;
    }

    public String[] getSortKeys() {
        return sortKeys;
    }

    public void setSortKeys(String[] sortKeys) {
        this.sortKeys = sortKeys;
    }

    public void setSortDirection(boolean direction) {
        sortDirection = direction;
    }
    
    public boolean getSortDirection() {
        return sortDirection;
    }

    /**
     * Reuses one HashMap across calls and clears it first, so each call replaces the earlier
     * entries rather than merging with them. A map returned earlier by getMetaData is the same
     * instance and sees the new contents. A null argument throws NullPointerException at entrySet,
     * after the old entries are already cleared.
     */
    public void setMetaData(Map<String, ?> meta) {
        // convert it to a Map<String,Class>.
        if (null == metaData) {
            metaData = new HashMap<String,Class>();
        }
        else {
            metaData.clear();
        }
        for (Map.Entry<String, ?> entry : meta.entrySet()) {
            Object value = entry.getValue();
            // Each value becomes a Class through Convert.to; which inputs it accepts is decided
            // there.
            Class c = Convert.to(Class.class, value);
            metaData.put(entry.getKey(), c);
        }
    }
    
    public Map<String,Class> getMetaData() {
        return metaData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Serializable execute() {
        // A null or empty id returns an empty list without touching the database.
        if ((this.getObjectId() == null)
                || (this.getObjectId().length() == 0)) {
            return new ArrayList<Map<String, ?>>();
        }
        
        SurrogateObject surrObj = new SurrogateObject(this.getObjectId());

        // buildCondition is evaluated here, so the condition reflects the builder, clause and
        // parameters as they stand when execute runs.
        List<Map> relatedObjectList = surrObj.getRelatedObjects(relPattern,
                typePattern, getSelectObjItems(), getSelectRelItems(), getTo,
                getFrom, recursiveLevel, buildCondition(), relWhereClause);

        Serializable result = processResult(relatedObjectList);
        
        return result;
    }

    /**
     * Translation and sorting are each optional. When neither applies, the same list instance is
     * returned untouched. Example: with sortKeys {"name"} and no metadata, tfi stays empty, yet
     * the rows still go through toTranslatedMapList, are sorted, and are converted by
     * toStringMapList.
     */
    @SuppressWarnings("unchecked")
    protected Serializable processResult(List<Map> list) {
        Serializable result = null;
        
        String[] sortKeys = getSortKeys();
        Map metaData = getMetaData();
        boolean isSort = ((sortKeys != null) && (sortKeys.length > 0));
        boolean isTran = ((metaData != null) && (metaData.size() > 0));
        if (!isTran && !isSort) {
            // nothing to do, return the list as it is.
            result = (Serializable) list;
        }
        else {
            // get translation field info.
            TranslationFieldInfo tfi = new TranslationFieldInfo();
            if (isTran) {
                for (Map.Entry<String,Class> entry : ((Map<String,Class>)metaData).entrySet()) {
                    // Registers each metadata key as a column whose values are translated to the
                    // mapped class.
                    tfi.addColumns(entry.getValue(), entry.getKey());
                }
            }
            // get translated result.
            List mappedList = Collections.toTranslatedMapList((List<Map<String,String>>) (List) list,tfi);
            // do sorting if needed.
            if (isSort) {
                // Sorting runs on the translated rows, before the conversion back to strings, so
                // it compares translated values rather than raw strings.
                Collections.sort(mappedList, getSortDirection(), getSortKeys());
            }
            result = (Serializable)Collections.toStringMapList(mappedList);
        }
        return result;
    }
    
    /**
     * A builder takes precedence over busWhereClause. Otherwise the clause is used as is or, with
     * parameters, as a String.format pattern: "name == '%s'" with {"A"} becomes "name == 'A'"
     * before Expression converts it.
     */
    protected String buildCondition() {
        ConditionBuilder builder = getConditionBuilder();
        if (builder != null) {
            return builder.build();
        }
        else {
            Object[] parameter = getConditionParameters();
            String condition = getBusWhereClause();
            if (parameter == null) {
                return new Expression(condition).toActualExpression();
            }
            else {
                return new Expression(String.format(condition,parameter)).toActualExpression();
            }
        }
    }
}
