/*
 * Selects how a filter value is escaped before FilterCondition places it between quotes.
 */
package com.calnera.apps.app.core.mql;

import com.calnera.apps.app.core.ds.query.EscapeMQLChars;

/**
 * An enum that defines different escape character
 * 
 * 
 */
public enum EscapeType {
    NONE, DOMAIN, MQL;
    public CharSequence escapeValueClause(CharSequence valueClause) {
        CharSequence escapedString = valueClause;
        // NONE has no case, so it returns the input unchanged; DOMAIN and MQL delegate to the
        // matching EscapeMQLChars method.
        switch (this) {
        case DOMAIN:
            escapedString = EscapeMQLChars.escapeDomainObjectValueClause(valueClause);
            break;
        case MQL:
            escapedString = EscapeMQLChars.escapeMQLValueClause(valueClause);
            break;
        }
        return escapedString;
    }
}
