package com.calnera.apps.app.common;

/**************************************************************************
 * The FieldMap class holds constant values used while developing create or
 * edit forms
 * 
 **************************************************************************/
public final class FieldMap
{
	
  /** Constant Used for Name Field */
  public static final String NAME = "name";

  /** Constant Used for Label*/
  public static final String LABEL = "label";


  /** Constant Used for Href field*/
  public static final String HREF = "href";

	/** Constant Used for Range Program */
	public static final String RANGEPROGRAM = "Range Program";

	/** Constant Used for BusinessObject EXPRESSION */
	public static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";

	/** Constant Used for Relationship EXPRESSION  */
	public static final String EXPRESSION_RELATIONSHIP = "expression_relationship";

	/** Constant Used for program */
	public static final String PROGRAM = ApparelSourcingDomainConstants.ATTR_PROGRAM;
  
	/** Constant Used for Update Program */
	public static final String FIELDMAP_UPDATEPROGRAM = "Update Program";

	/** Constant Used for settings */
	public static final String SETTINGSMAP = "settings";
	
    /** Constant Used for Empty EXPRESSION */
	public static final String EMPTY_EXPR = "empty";  
	/** Constant Used for Dummy EXPRESSION */
	public static final String DUMMY_EXPR = "dummy"; 
	/**	
	 * Constant Used for the Sym Attribute
	 */
	public static final String SYM_ATTRIBUTE = "Sym Attribute";
  
        /** 
          * This function validates the expresssion 
          * @return boolean
          * @param expr the expression
          */
    	public static boolean isValidExpression(String expr){
		// The null test comes first, so length() is never called on null. Empty text and the words
		// empty and dummy are all rejected. The match is case-sensitive, so "Empty" passes. The
		// two words are literals here, so changing EMPTY_EXPR or DUMMY_EXPR does not change this
		// check.
		return expr!=null && expr.length()!=0 &&
			!"empty".equals(expr) && !"dummy".equals(expr);
		
	}

  /** private Constructor of FieldMap object */
  private FieldMap()
  {
    
  }
} /*end of class*/
