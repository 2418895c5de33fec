/*
 * Holds the string keys the data queries use to select fields of objects and relationships, such
 * as "id" for the object id and "id[connection]" for the relationship id, plus the "*" query
 * wildcard. Only SELECT_ORIGINATOR comes from DomainConstants instead of a literal. The private
 * constructor keeps the class from being instantiated.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.domain.DomainConstants;

final public class Selectables { 
    static public final String SELECT_ID = "id";
    static public final String EMPTY_STRING     = "";
    /**
     * The table queries use this key for the relationship id in each row map, next to SELECT_ID
     * for the object id.
     */
    static public final String SELECT_RELATIONSHIP_ID =   "id[connection]";
    static public final String SELECT_CURRENT   = "current";
    static public final String SELECT_NAME      = "name";
    static public final String SELECT_REVISION  = "revision";
    static public final String SELECT_TYPE      = "type";
    static public final String SELECT_OWNER     = "owner";
    static public final String SELECT_VAULT     = "vault";
    static public final String SELECT_DESCRIPTION = "description";
    static public final String SELECT_ORIGINATED  = "originated";
    static public final String SELECT_MODIFIED    = "modified";
    static public final String SELECT_ORIGINATOR  = DomainConstants.SELECT_ORIGINATOR;
    static public final String SELECT_POLICY      = "policy";    
    static public final String SELECT_STATUS      = "status";
    static public final String SELECT_LEVEL       = "level";
    public final static String QUERY_WILDCARD     = "*";
    
    private Selectables() {
    }
}
