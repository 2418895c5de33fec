package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.text.CommonPatterns;

/**
 * The <code>TableUpdateActionArguments</code> class wraps the String[] arguments "args"
 * passed into the Java action method in a Controller.
 */
public class TableUpdateActionArguments extends TableActionArguments {

    /**
     * Construct a TableUpdateActionArguments.
     *
     * @param args, the arguments from the application
     * @exception Exception, if the operation fails
     */
    public TableUpdateActionArguments(String[] args) throws Exception {
        super(args);
    }

    /**
     * Reads the object id from the param map, not the request map. Returns null, not an empty
     * object, when the id is missing or fails the object id pattern.
     */
    @Override
    public SurrogateObject getBusinessObject() {
        String objectId = programMap.getParamMap().getObjectId();
        if ((objectId != null) && objectId.matches(CommonPatterns.objectIdPattern())) {
            return (SurrogateObjectFactory.getInstance()).newInstance(objectId);
        }
        return null;
    }
}
