package com.calnera.apps.document;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This interface defines the required methods for using
 * Document helper methods.
 **/
public interface Containerable
{
    /**
     * This method is for adding a Doc(Main) to a Container.
     *
     * @param 		context The context about a user.
     * @param 		docs StringList of the Docs being added.
     * @exception 	FrameworkException thown in case of errors.
     */

    public void addContent(Context context, StringList docs)
        throws FrameworkException;

    /**
     * This method is for removing a Doc(Main) from a Container.
     *
     * @param 		context The context about a user.
     * @param 		docs StringList of the Docs being removed.
     * @exception 	FrameworkException thown in case of errors.
     */

    public void removeContent(Context context, StringList docs)
        throws FrameworkException;
	
}
