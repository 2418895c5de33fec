/*
 * Upper-case string keys for object fields, attribute details and new values, held in a final
 * class with a private constructor so it is never instantiated.
 */
package com.calnera.apps.app.common;

public final class RPEConstants { 

	public static final String OBJECTID = "OBJECTID";
	public static final String TYPE = "TYPE";
	public static final String NAME = "NAME";
	public static final String REVISION = "REVISION";
	public static final String OWNER = "OWNER";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String CURRENTSTATE = "CURRENTSTATE";
	public static final String POLICY = "POLICY";

	/**
	 * From here the constant names carry a prefix such as ATTRIBUTE_ that the values omit, e.g.
	 * ATTRIBUTE_ATTRNAME holds "ATTRNAME"; match on the value, not the constant's name.
	 */
	public static final String ATTRIBUTE_ATTRNAME = "ATTRNAME";
	public static final String ATTRIBUTE_ATTRVALUE = "ATTRVALUE";
	public static final String ATTRIBUTE_ATTRTYPE = "ATTRTYPE";
	public static final String ATTRIBUTE_ATTRDEFAULT = "ATTRDEFAULT";
	public static final String ATTRIBUTE_ATTRCHOICES = "ATTRCHOICES";
	
	public static final String MODIFYATTRIBUTE_NEWATTRVALUE = "NEWATTRVALUE";

	public static final String DELETE_MX_OBJECTS_BEING_DELETED = "MX_OBJECTS_BEING_DELETED";

	public static final String MODIFYDESCRIPTION_NEWDESCRIPTION = "NEWDESCRIPTION";

	public static final String REVISION_NEWREV = "NEWREV";

	/**
	 * Private Constructor for RPEConstants
	 */

	private RPEConstants() {
		super();
	}

}
