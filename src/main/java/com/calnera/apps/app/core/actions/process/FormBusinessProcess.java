package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

/**
 * A base class to use for all Form related business objects. This is a help
 * class for the most common used methods, and provide the base data for the
 * operation execution.
 * 
 */
public abstract class FormBusinessProcess implements BusinessProcessAction {
    /**
     * the program map for the framework.
     */
    private ProgramMap programMap = null;

    /**
     * get the object id.
     * @return the id of the business object.
     */
    public String getObjectId() {
        // setProgramMap must have been called first, because the object id is read through the
        // program map's param map.
        return this.getProgramMap().getParamMap().getObjectId();
    }

    /**
     * get the program map.
     * @return fill up the programmap class.
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * set the program map of the action.
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * get the request map.
     * @return request map class for this program.
     */
    public RequestMap getRequestMap() {
        // Also depends on the program map having been set.
        return this.getProgramMap().getRequestMap();
    }

    /**
     * get the form field value from the request map.
     * @param key for the value look up.
     * @return the value from the request map ( has the generic type ).
     */
    @SuppressWarnings("unchecked")
    public <T> T getFormFieldValue(String key) {
        // Unchecked cast. The caller's target type decides T, so a mismatch shows up as a
        // ClassCastException where the result is assigned, not inside this method.
        return (T) (getRequestMap().get(key));
    }
}
