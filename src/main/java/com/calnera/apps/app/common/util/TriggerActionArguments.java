package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;

/**
 * The <code>TriggerActionArguments</code> class wraps the String[] arguments "args"
 * passed into the Java action method in a Controller.
 */
public class TriggerActionArguments extends ActionArguments {
    /**
     * Holds the caller's array itself, and getArgs returns that same reference.
     */
    String[] args;

    /**
     * Construct a TriggerActionArguments.
     *
     * @param args, the arguments passed into the method from the application
     */
    public TriggerActionArguments(String[] args) {
    	this.args = args;
    }

    /**
     * Access method to return the arguments.
     */
    public String[] getArgs() {
        return this.args;
    }

    /**
     * Gets the business object referenced by the argument list.
     *
     * @return the business object referenced by the argument list or null
     * if no business object is referenced.
     */
    public SurrogateObject getBusinessObject() {
    	// The object id sits at index 13, so at least 14 entries are needed, and args must not be
    	// null. The id is not checked against a pattern here.
    	if ((args.length > 13) && (args[13] != null)) {
    		String objectId = args[13];
    		return (SurrogateObjectFactory.getInstance()).newInstance(objectId);
    	}
    	return null;
    }
}
