/*
 * A value made of several sub-values whose outcomes are gathered either into a List or into a
 * typed array. setTargetType picks the shape and pushes the element type down to every sub-value,
 * so it belongs before evaluate; if it never runs, evaluate builds an Object array.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.FrameworkException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PluralValue implements Value {
    private Collection<Value> values = null;
    private Class<?> elementType = null;
    private boolean isCollection = false;

    public PluralValue(Collection<Value> values) {
        this.values = values;
    }

    public Object evaluate(Result result, Checkee theObject) {
        List<Object> resultValues = new ArrayList<Object>(values.size());
        for (Value value : values) {
            resultValues.add(value.evaluate(result, theObject));
        }

        if (isCollection) {
            return resultValues;
        } else {
            Object[] elements = resultValues.toArray();
            // For example, with target type String[], three sub-values yield a String[3];
            // Array.set throws IllegalArgumentException if an outcome is not assignable to the
            // element type.
            Object array = Array.newInstance(elementType != null ? elementType : Object.class, elements.length);
            for (int index = 0; index < elements.length; index++) {
                Array.set(array, index, elements[index]);
            }
            return array;
        }
    }

    public void setExpression(String expression) {
    }

    public void setTargetType(Class<?> targetType) {
        if (targetType.isArray()) {
            elementType = targetType.getComponentType();
        } else if (Collection.class.equals(targetType)) {
            elementType = Object.class;
            isCollection = true;
        } else {
            throw new FrameworkException("PluralValue only accepts Array or Collection as Target Type");
        }

        for (Value value : values) {
            value.setTargetType(elementType);
        }
    }
}
