/*
 * Pairs the text a type ahead field shows with the value it submits. The hidden value is set only
 * by the constructor. The display value can be replaced afterwards, so one entry can be relabelled
 * while it submits the same value.
 */
package com.calnera.apps.framework.taglib;

/**
 * One value of a type ahead field, as kept by FieldValueStore: the text shown
 * to the user (display value) and the value submitted with the form (hidden value).
 *
 * @see FieldValueStore
 */
public class FieldValue {

    private String _displayValue;
    private String _hiddenValue;

    /**
     * @param displayValue the text shown to the user
     * @param hiddenValue the value submitted with the form
     */
    public FieldValue(String displayValue, String hiddenValue) {
        _displayValue = displayValue;
        _hiddenValue = hiddenValue;
    }

    public String getDisplayValue() {
        return _displayValue;
    }

    public void setDisplayValue(String displayValue) {
        _displayValue = displayValue;
    }

    public String getHiddenValue() {
        return _hiddenValue;
    }
}
