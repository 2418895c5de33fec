/*
 * Lists where-clause comparison operators. toString returns the operator symbol rather than the
 * constant name, so a constant can go straight into a clause; EQUAL, for example, gives "==".
 */
package com.calnera.apps.app.core.mql;

/**
 * The comparison operators of a where clause; toString gives the MQL
 * operator as it is written in the clause.
 */
public enum ConditionOperator {
    EQUAL("=="), NOT_EQUAL("!="), LESS_THAN("<"), LESS_THAN_OR_EQUAL("<="), GREATER_THAN(">"),
    GREATER_THAN_OR_EQUAL(">="),
    /** Case-sensitive wildcard match (smatch). */
    LIKE("~="),
    /** Wildcard match that ignores case (match). */
    MATCH("~~");

    private final String OPERATORVALUE;

    ConditionOperator(String operatorValue) {
        this.OPERATORVALUE = operatorValue;
    }

    @Override
    public String toString() {
        return OPERATORVALUE;
    }
}
