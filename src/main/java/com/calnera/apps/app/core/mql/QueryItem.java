/*
 * Keyword constants usable as keys of the query-item map of QueryConnectionCommand, whose prepare
 * writes each key verbatim followed by its double-quoted value.
 */
package com.calnera.apps.app.core.mql;

/**
 * A Bean to hold the Query Items
 * 
 * 
 */
public final class QueryItem {
    public static final String TO = "to";
    public static final String FROM = "from";
    public static final String FROM_RELATIONSHIP = "fromrel";
    public static final String TO_RELATIONSHIP = "torel";

    public static final String WHERE = "where";
    public static final String TYPE = "type";
    public static final String RELATIONSHIP = "relationship";
    public static final String VAULT = "vault";
    public static final String LIMIT = "limit";
    public static final String SIZE = "size";
    public static final String ORDER_BY = "orderby";
}
