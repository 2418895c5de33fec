/*
 * Evaluates named sub-values against the same result and object, and returns a new map of their
 * outcomes under the same keys. The input map is copied at construction; expression and target
 * type are ignored.
 */
package com.calnera.apps.app.core.validation;

import java.util.HashMap;
import java.util.Map;

public class MapValue implements Value {
    private Map<String, Value> entries = null;
    
    public MapValue(Map<String, Value> value) {
    	entries = new HashMap<String, Value>(value);
    }
    
    public Object evaluate(Result result, Checkee theObject) {
    	Map<String, Object> evaluatedResult = new HashMap<String, Object>();
    	
    	for (Map.Entry<String, Value> entry : entries.entrySet()) {
    		evaluatedResult.put(entry.getKey(), entry.getValue().evaluate(result, theObject));
    	}
    	
    	return evaluatedResult;
    }

    public void setExpression(String expression) {
    }

    public void setTargetType(Class<?> targetType) {
    }
}
