package com.calnera.apps.app.common;

/**************************************************************************
 * The ParamMap class holds all the parameters that come from the form 
 * during the development of JPOs
 *
 **************************************************************************/
public final class ParamMap
{
  	
  /** Value of objectId of the business object */
  public final static String OBJECTID = JPOArgs.OBJECTID;

  /** List of objectIds */
  public final static String OBJECTLIST = JPOArgs.OBJECTLIST;
      
  /** Value of selected filter */
  public final static String SELECTEDFILTER = "selectedFilter" ;

  /** Value of the program */
  public final static String PROGRAM = "program";
  
  /** Value of table Row id */
  public final static String TABLE_ROWID = "emxTableRowId";
  
  /** Parent's object id */
  public final static String PARENT_OID = "parentOID";
  
  /** Request map which has all the parameters */
  public final static String REQUEST_MAP = "reqMap";
  
  /** Value of relId of the selected businessobject */
  public final static String RELID = JPOArgs.RELID;
  
  /** The new value after modification */
  public final static String NEWVALUE = "New Value";
  
  /** The old value before modification */
  public final static String OLDVALUE = "Old value";
  
  /** Report format goes here */
  public final static String REPORTFORMAT = "reportFormat";
  
  /** Stores the locale */
  public final static String LANGUAGESTR = "languageStr";
  
  /** Edit action */
  public final static String EDITACTION = "EditAction";

  /** The edit mode */
  public final static String EDITTABLEMODE = "editTableMode";
  
  /** The new object id */
  public final static String NEW_OID = "New OID";
  
  /** The old object id */
  public final static String OLD_OID = "Old OID";
    
  /** The mode */
  public final static String MODE = JPOArgs.MODE;
  
  /** The mode read */
  public final static String MODE_READ = JPOArgs.MODE_READ;
  
  /** The mode edit */
  public final static String MODE_EDIT = JPOArgs.MODE_EDIT;

  /** The form bean */
  public final static String FORMBEAN = "formBean";

  /** The number of objects */
  public final static String OBJCOUNT = "objCount";

  /** The table */
  public final static String TABLE = "table";
  
  /** The form */
  public final static String FORM = "form";
 
  /** The JSTree id */
  public final static String JSTREEID = "jsTreeID";
  
  /** The sort column name */
  public final static String SORT_COLUMN_NAME = "sortColumnName";

  /** private Constructor of ParamMap object */
  private ParamMap()
  {
		
  }
   
} /*end of class*/
