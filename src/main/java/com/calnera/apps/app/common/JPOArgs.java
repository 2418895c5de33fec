package com.calnera.apps.app.common;

/**************************************************************************
 * The JPOArgs class holds a list of constants used as keys into the jpo args map to
 * fetch values (eg. map.get(JPOArgs.OBJECTID))
 *
 **************************************************************************/
public final class JPOArgs
{
	/** private Constructor of JPOArgs object */
	private JPOArgs()
	{

	}
	
  /** Value of objectId of the business object */
  public static final String OBJECTID = "objectId";

  /** Value of relId of the selected business object */
  public static final String RELID = "relId";

  /** List of objectIds */
  public static final String OBJECTLIST = "objectList";

  /** Mode value */
  public static final String MODE = "mode";
  
  /** Mode read */
  public static final String MODE_READ = "read";
  
  /** Mode edit */
  public static final String MODE_EDIT = "edit";
  
  /** Sort direction */
  public static final String SORT_ASC = "ascending";
  
  /** Sort direction */
  public static final String SORT_DESC = "descending";
  
  /** Integer type field */
  public static final String ATTR_TYPE_INT = "integer";
  /** String type field */
  public static final String ATTR_TYPE_STRING = "String";
  /** Date type field */
  public static final String ATTR_TYPE_DATE = "date";
  /** Real type field */
  public static final String ATTR_TYPE_REAL = "real";

}
