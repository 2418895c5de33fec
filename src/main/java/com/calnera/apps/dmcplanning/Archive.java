/*
 * Declares archiving and reactivation of one object id or of a list of ids. Each operation returns
 * a boolean and may throw on failure.
 */
package com.calnera.apps.dmcplanning;

import matrix.db.Context;
import matrix.util.StringList;

/** Interface has method prototype for ManufacturingPlan Archiving */
public interface Archive{

	   public  boolean     archive(Context context, String    objectId)  throws Exception;
	   public  boolean     archive(Context context, StringList objectList)  throws Exception;
	   
	   public  boolean     reActivate(Context context, String objectId)	throws Exception;
	   public  boolean     reActivate(Context context, StringList objectList)  throws Exception;
}
