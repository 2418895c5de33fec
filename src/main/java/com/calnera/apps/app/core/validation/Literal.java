/*
 * A value holding a constant expression string, converted to the target type, or to String when
 * none is set. The conversion reruns whenever the expression or the target type changes, so the
 * two setters may be called in either order. evaluate retries the conversion only while the stored
 * value is still null.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.conversion.Convert;

public class Literal implements Value {
    private Class<?> targetType = null;
    private Object value = null;
    private String expression = null;

    public Literal() {
    }

    public Literal(String expression) {
        setExpression(expression);
    }

    public void setExpression(String expression) {
        this.expression = expression;
        interalEvaluate();
    }

    public Object evaluate(Result result, Checkee theObject) {
        if (value == null) {
            interalEvaluate();
        }

        return value;
    }

    public void setTargetType(Class<?> targetType) {
        this.targetType = targetType;
        interalEvaluate();
    }

    private void interalEvaluate() {
        if (expression != null) {
            value = Convert.to(targetType != null ? targetType : String.class, expression);
        }
    }
}
