package com.calnera.apps.app.core.map;

import java.util.Map;

/**
 * Represents the page's paramMap value in a java backend program. 
 */
@SuppressWarnings("unchecked")
public class ParamMap {

    // Keys for the context object and the list of objects
    public static final String OBJECTID = "objectId"; 
    /**
     * Read by ObjectMapList, which views the list under this key.
     */
    public static final String OBJECTLIST = "objectList"; 

    // user selected filter 
    public static final String SELECTEDFILTER = "selectedFilter"; 

    // A key used for referencing the name of a program/class/parameter
    // used to perform the current operation. 
    public static final String PROGRAM = "program"; 

    // A string uniquely identifying a row in a data table.
    public static final String TABLE_ROWID = "emxTableRowId"; 

    // associated to relationship in new page, used to get Type of the relationship 
    public static final String PARENT_OID = "parentOID";

    // request map for this paramList 
    public static final String REQUEST_MAP = "reqMap"; 

    // associated to relId of relation which is connected to object 
    public static final String RELID = "relId"; 

    // Commanly used keys used in requestMap
    public static final String NEWVALUE = "New Value";

    /**
     * The capital V in "New Value" but lowercase v here are both part of the keys and must match
     * exactly.
     */
    public static final String OLDVALUE = "Old value";

    // report format 
    public static final String REPORTFORMAT = "reportFormat";
    
    // Language string
    public static final String LANGUAGESTR = "languageStr";

    // Current action on the page  
    public static final String EDITACTION = "EditAction";
    
    /* EDITVIEW COMMANLY USED MACROS */
    // action to be performed on table display page
    public static final String EDITTABLEMODE = "editTableMode";		

    // OID to be used on command update page
    public static final String NEW_OID = "New OID";         

    // OID to be used on command update page
    public static final String OLD_OID = "Old OID";	          

    //paramList Key to detect view mode
    public static final String MODE =  "mode";

    /**
     * Expected values of the "mode" key.
     */
    public static final String MODE_READ = "read";	
    public static final String MODE_EDIT = "edit";
    
    // FORMBEAN
    public static final String FORMBEAN = "formBean";

    //
    // Map keys
    //
    public static final String OBJCOUNT = "objCount";
    public static final String TABLE = "table";
    
    // Flag to distinguish between Form and table view
    public static final String FORM = "form";

    public static final String JSTREEID = "jsTreeID";

    /**
     * The wrapped paramMap.
     */
    private Map iParamMap;

    /**
     * Constructor for ParamMap
     */
    public ParamMap(ProgramMap programMap) {
        // Wraps the map stored under "paramMap" in the program map.
        this.iParamMap = programMap.get("paramMap");
    }

    public String getObjectId() {
        // Each getter casts to String, so any other stored value fails here.
        return (String)this.iParamMap.get(OBJECTID);
    }
    
    public String getParentObjectId() {
        return (String)this.iParamMap.get(PARENT_OID);
    }
    
    public String getRelationshipId() {
        return (String)this.iParamMap.get(RELID);
    }
        
    public String getNewValue() {
        return (String)this.iParamMap.get(NEWVALUE);
    }
    
    public ObjectMapList getObjectList() {
        // A new view is built on each call, so cached wrappers are not shared between calls.
        return new ObjectMapList(this);
    }
    
    public <T> T get(String key) {
        // The unchecked cast takes effect at the caller's assignment.
        return (T)this.iParamMap.get(key);
    }
    
    public Map toMap() {
        // Returns the wrapped map itself, so changes to it show up in the program map.
        return this.iParamMap;
    }
    
}
