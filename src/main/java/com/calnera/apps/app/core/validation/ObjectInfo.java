/*
 * A value read from the object under validation. The expression is turned into its actual data
 * expression, and the raw string is fetched from the object. That string is translated through the
 * expression's selectable info, and the translated value is converted to the target type, or to
 * String by default.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.conversion.Convert;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.text.ResourceString;

public class ObjectInfo implements Value {
    private Class<?> targetType = null;
    private Expression expression = null;

    public ObjectInfo() {
    }

    public ObjectInfo(Expression expression) {
        this.expression = expression;
    }

    public void setExpression(String expression) {
        this.expression = new Expression(expression);
    }

    public Object evaluate(Result result, Checkee theObject) {
        String value = theObject.getData(expression.toActualExpression());
        ResourceString translatedValue = expression.getSelectableInfo().translateValue(value);
        return Convert.to(targetType != null ? targetType : String.class, translatedValue);
    }

    public void setTargetType(Class<?> targetType) {
        this.targetType = targetType;
    }
}
