package com.calnera.apps.app.core.actions.update;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Removes existing connections that match the relationship name and to or from flag. Then, create a new connection of the specified relationship where the value
 * of
 * the relationship is the newValue.
 * 
 * From is a flag indicating the newValue relates to the businessObject as the from or to relationship. If true, businessObject is related to the new object. If
 * false, the businessObject is related from the new object.
 * 
 */
public class UpdateConnection implements BusinessProcessAction {
    private SurrogateObject businessObject = null;
    private String relationshipName = null;

    private boolean from = false;

    private String newValue = null;

    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public Response execute() {

        String relId = "id[connection]";
        String id = "id";
        List objectSelectList = new ArrayList();
        objectSelectList.add(id);
        List relSelectList = new ArrayList();
        relSelectList.add(relId);

        // Reads a single related object on the given side, with its id and the id of the
        // connection to it.
        Map relMap = businessObject.getRelatedObject(relationshipName, from, objectSelectList, relSelectList);
        if (relMap != null) {
            String connectionId = (String) relMap.get(relId);
            String objectId = (String) relMap.get(id);

            // Already connected to the requested object, so nothing is disconnected or created.
            // objectId must be present whenever a related map comes back.
            if (objectId.equals(newValue)) {
                return new Response(Response.Status.CONTINUE);
            }
            // The old connection is removed before connecting. This also happens when newValue is
            // empty, which clears the relationship.
            SurrogateRelationship.disconnect(connectionId);
        }
        try {
            if (newValue == null || newValue.length() <= 0) {
                // Do not try to connect anything. Just remove the existing connections.
            } else {

                SurrogateObject business2 = new SurrogateObject(newValue);
                // When from is true the business object is the from end (connectTo). Otherwise it
                // is the to end.
                if (from) {
                    businessObject.connectTo(relationshipName, business2);
                } else {
                    businessObject.connectFrom(relationshipName, business2);
                }
            }
        } catch (Exception e) {
            String msg = e.toString() + "newValue:" + newValue;
            LogUtil.error(this.getClass().getPackage().getName(), msg, e);
            throw new RuntimeException(msg, e);
        }

        return new Response(Response.Status.CONTINUE);
    }

    public boolean isFrom() {
        return from;
    }

    public void setFrom(boolean from) {
        this.from = from;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

}
