/*
 * Decides access to an optional copy form attribute by evaluating a configured expression against
 * the current object and reading the text it returns as a boolean.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.EvalExpressionQuery;

import java.util.Map;

public class GetCopyFormOptionalAttributeAccess implements SecurityCheckAction{
    private String expression = null;

    protected Map<String, ?> programMap = null;

    public Map<String, ?> getProgramMap(){
        return programMap;
    }

    public void setProgramMap(Map<String, ?> programMap) {
        this.programMap = programMap;
    }

    public Map<String, ?> getParamMap(){
        return (Map<String, ?>)programMap.get("paramMap");
    }

    public String getExpression(){
        return expression;
    }

    public void setExpression(String expression){
        this.expression = expression;
    }

    public String getObjectId(){
        // Reads the id straight from the program map, not from a nested request map as the copy
        // form text actions do.
        return (String)programMap.get("objectId");
    }

    protected String evaluate(String targetObjectId){
        EvalExpressionQuery query = new EvalExpressionQuery(expression);
        String result = query.executeOn(targetObjectId);
        return result;
    }

    public Boolean execute(){
        String objectId = getObjectId();
        String result = evaluate(objectId);
        // Only the text "true", in any letter case, grants access; "false", any other text or a
        // null result all deny it.
        boolean allow = Boolean.parseBoolean(result);
        return allow ? true : false;
    }
}
