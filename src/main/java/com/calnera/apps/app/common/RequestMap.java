/*
 * Names the string keys of request parameter maps as fixed literals, and the private constructor
 * keeps the class from being instantiated.
 */
package com.calnera.apps.app.common;

/**
 * The <code>RequestMap</code> keys used in request parameter maps.
 */
public final class RequestMap
{
    public static final String TABLE_ROWID = "emxTableRowId";

    public static final String OBJECTID = "objectId";

    /**
     * RELID ("relationshipId") and REL_ID ("relId") are different keys, so a value stored under
     * one is not found under the other.
     */
    public static final String RELID = "relationshipId";

    public static final String PARENT_OID = "parentOID";

    public static final String LANGUAGESTR = "languageStr";

    public static final String TIMEZONE = "timeZone";

    public static final String CHARSET = "charSet";

    public static final String SUITEKEY = "suiteKey";

    public static final String STRINGRESOURCEFIELD = "StringResourceFileId";
    
    public static final String CONVERT_CURRENCY = "convertCurrency";
    
    public static final String REL_ID = "relId";
    
    public static final String OBJ_IDS = "objIds";
    
    public static final String MODE = "mode";
    
	private RequestMap()
    {
        // this class is never instantiated
    }

} // RequestMap
