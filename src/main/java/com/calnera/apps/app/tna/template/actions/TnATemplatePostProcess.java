/*
 * Dispatches form post-processing to a TnATemplateAction chosen by the template type. The type
 * comes from the TypeActual form field or, when that field is blank, from the object's stored
 * type.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.FormBusinessProcess;

import java.util.Map;

public class TnATemplatePostProcess extends FormBusinessProcess {
    /**
     * Maps a type name to the TnATemplateAction that handles it.
     */
    private Map<String, ?> classesMap;

    public Map<String, ?> getClassesMap() {
        return classesMap;
    }

    public void setClassesMap(Map<String, ?> classesMap) {
        this.classesMap = classesMap;
    }

    @Override
    public Response execute() {
        String type = (String) getFormFieldValue("TypeActual");
        if (type == null || type.length() == 0) {
            String objectId = getObjectId();
            if (objectId == null || objectId.length() == 0) {
                // With no type and no object id there is nothing to dispatch, so an empty Response
                // is returned.
                return new Response();
            }
            SurrogateObject obj = new SurrogateObject(objectId);
            type = obj.getData("type");
        }
        if (type != null && type.length() > 0) {
            TnATemplateAction action = (TnATemplateAction) getClassesMap().get(type);
            return action.execute();
        }
        return new Response();
    }
}
