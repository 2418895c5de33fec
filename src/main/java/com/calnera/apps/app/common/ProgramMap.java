package com.calnera.apps.app.common;

/**************************************************************************
 * The ProgramMap class holds all the constants to be accessed in JPO Methods
 * 
 **************************************************************************/
public final class ProgramMap
{
  
  /** Parameters' map */
  public static final String PARAMAP = "paramMap";

  /** Request map */
  public static final String REQUESTMAP = "requestMap";
  
  /** Request map */
  public static final String REQMAP = "reqMap";

  /** Table map */
  public static final String TABLEMAP = "tableMap";
 
   /** Column map */
  public static final String COLUMNMAP = "columnMap";

  /** Field map */
  public static final String FIELDMAP = "fieldMap";

  /** Form map */
  public static final String FORMMAP = "formMap";

  /** Table data */
  public static final String TABLE_DATA = "tableData";

  /** Request values map */
  public static final String REQUESTVALUESMAP = "RequestValuesMap";

  /** Parent's object id */
  public static final String PARENTOID = "parentOID";

  /** List of objects */
  public static final String OBJECTLIST = "objectList";

  /** List of parameters */
  public static final String PARAMLIST = "paramList";

  /** Request query string */
  public static final String REQUESTQUERYSTRING = "requestQueryString";

	/** Value of table Row id */
  public final static String TABLE_ROWID = "emxTableRowId";

	/** Value of relId of the selected businessobject */
  public final static String RELID = "relId";

  /** The relationship id's */
  public final static String RELIDS = "relIds";

  /** List of selected objects */
  public static final String SELECTED_OBJECTS = "selectedObjects";

  /** The objectId */
  public final static String OBJECTID = "objectId";

  /** List of objectIds */
  public final static String OBJECTIDS = "objectIds";

  /** map key for Id of Parent Object to the Given Object */
  public static final String SELECT_PARENT = "id[parent]";
  /** private Constructor of ProgramMap object */
  private ProgramMap()
  {
    
  }
  
  /** Administration */
  public static final String ADMIN_TYPE = "Admin Type";

  /** Relationship */
  public static final String RELATIONSHIP = "relationship";

} /*end of class*/
