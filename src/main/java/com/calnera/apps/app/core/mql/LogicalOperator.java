/*
 * Supplies the text FilterCondition writes before each child condition: "&&" for AND, "||" for OR
 * and nothing for NONE.
 */
package com.calnera.apps.app.core.mql;

public enum LogicalOperator {
    AND("&&"), OR("||"), NONE("");
    private final String OPERATORVALUE;

    LogicalOperator(String operatorValue) {
        this.OPERATORVALUE = operatorValue;
    }
    @Override
    public String toString() {
        return OPERATORVALUE;
    }
}
