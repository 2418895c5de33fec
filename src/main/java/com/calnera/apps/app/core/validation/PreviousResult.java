/*
 * A value that reads the pass or fail outcome already stored in the result under a rule key, and
 * converts that boolean to the target type, String by default.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.conversion.Convert;

public class PreviousResult implements Value {
    private Class<?> targetType = null;
    private String expression = null;

    public PreviousResult() {
    }

    public PreviousResult(String expression) {
        this.expression = expression;
    }

    /**
     * For example, "$R1" becomes "R1", and that key must match an id merged into the result
     * earlier; an empty string makes substring throw.
     */
    public void setExpression(String expression) {
        // Drop the leading prefix character
        this.expression = expression.substring(1);
    }

    public Object evaluate(Result result, Checkee theObject) {
        return Convert.to(targetType != null ? targetType : String.class, result.check(expression));
    }

    public void setTargetType(Class<?> targetType) {
        this.targetType = targetType;
    }
}
