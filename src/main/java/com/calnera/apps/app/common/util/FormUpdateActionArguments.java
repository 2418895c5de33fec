package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.text.CommonPatterns;

/**
 * Implementation of the arguments for the update action.
 * The arguments understand how the business object reference is
 * made available.
 */
public class FormUpdateActionArguments extends FormActionArguments {
    /**
     * Construct arguments from the packed program arguments.
     * 
     * @param args the packed program arguments.
     */
    public FormUpdateActionArguments(String[] args) throws Exception {
        super(args);
    }
    
    /**
     * Get the business object that is subject of the action.
     */
    @Override
    public SurrogateObject getBusinessObject() {
        String objectId = programMap.getParamMap().getObjectId();
        
        // An absent id, or one not shaped like an object id, yields null instead of a surrogate
        // object, so callers must handle null.
        if (objectId == null || !objectId.matches(CommonPatterns.objectIdPattern())) {
            return null;
        } else {
            return SurrogateObjectFactory.getInstance().newInstance(objectId);
        }
    }
}
