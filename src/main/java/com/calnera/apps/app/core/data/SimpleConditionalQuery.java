/*
 * Chooses which query to run by reading one field of the object with objectId ("type" by default)
 * and using its value as a key into the map of candidate queries. If that value has no entry, the
 * query under the default key is used instead, and null is returned when neither matches.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.SurrogateObject;

import java.util.Map;

public class SimpleConditionalQuery extends AbstractConditionalQuery {
    
    private String objectId;
    private String expression = Selectables.SELECT_TYPE;
    private String defaultQueryKey;

    @Override
    public String getObjectId() {
        return this.objectId;
    }
    
    @Override
    public void setObjectId(String id) {
        this.objectId = id;
    }
    
    public String getExpression() {
        return this.expression;
    }
    
    public void setExpression(String exp) {
        this.expression = exp;
    }
    
    public String getDefaultQueryKey() {
        return this.defaultQueryKey;
    }
    
    public void setDefaultQueryKey(String key) {
        this.defaultQueryKey = key;
    }

    @Override
    protected BaseQueryDataService getQuery(Map<String, BaseQueryDataService> map) {
        BaseQueryDataService query = null;
        SurrogateObject obj = new SurrogateObject(objectId);
        if (obj != null) {
            Object data = obj.getData(getExpression());
            // The lookup uses equals, so an object whose type reads "Part" selects the query
            // registered under "Part".
            query = map.get(data);
        }
        if (query == null) {
            query = map.get(getDefaultQueryKey());
        }
        return query;
    }
}
