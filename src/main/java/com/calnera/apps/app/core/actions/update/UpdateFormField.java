/*
 * Saves one edited form or table field into an object attribute. execute unpacks the request maps
 * from programMap and takes the field name from the column map, or else from the field map. It
 * then asks the overridable getNewValue and getOldValue hooks for both values. Only when they
 * differ is update called, which subclasses may also replace; otherwise processing continues with
 * no write.
 */
package com.calnera.apps.app.core.actions.update;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;

import java.util.HashMap;
import java.util.Map;

public class UpdateFormField implements BusinessProcessAction {
    private Map<String, ?> programMap = null;
    private String attributeName = null;

    public Response execute() {
        // programMap must carry "paramMap", because objectId and relId are read from it; the other
        // three maps may be absent.
        HashMap paramMap = (HashMap) this.programMap.get("paramMap");
        HashMap requestMap = (HashMap) this.programMap.get("requestMap");
        HashMap columnMap = (HashMap) this.programMap.get("columnMap");
        HashMap fieldMap = (HashMap) this.programMap.get("fieldMap");

        String objectId = (String) paramMap.get("objectId");
        String relId = (String) paramMap.get("relId");

        // Stays "" when neither a column map nor a field map is present.
        String name = "";
        if (columnMap != null) {
            name = (String) columnMap.get("name");
        } else if (fieldMap != null) {
            name = (String) fieldMap.get("name");
        }
        String newValue = getNewValue(name, paramMap, requestMap, objectId, relId);
        String oldValue = getOldValue(name, paramMap, requestMap, objectId, relId);
        // Case-sensitive comparison; a null new value throws here.
        if (!newValue.equals(oldValue)) {
            return update(objectId, relId, newValue);
        } else {
            return new Response(Response.Status.CONTINUE);
        }
    }

    /**
     * Writes by object id only; relId is accepted so that overrides can act on the connection.
     */
    protected Response update(String objectId, String relId, String newValue) {
        SurrogateObject obj = new SurrogateObject(objectId);
        obj.setAttributeValue(this.getAttributeName(), newValue);
        Response rsp = new Response(Response.Status.CONTINUE);
        return rsp;
    }

    protected String getOldValue(String name, Map<String, ?> paramMap, Map<String, ?> requestMap, String objectId, String relId) {
        // The base hooks read the "Old value" and "New Value" keys, with differing capital
        // letters, so paramMap must use exactly these keys.
        return ((String) paramMap.get("Old value"));

    }

    protected String getNewValue(String name, Map<String, ?> paramMap, Map<String, ?> requestMap, String objectId, String relId) {
        return ((String) paramMap.get("New Value"));

    }

    public Map<String, ?> getProgramMap() {
        return this.programMap;
    }

    public void setProgramMap(Map<String, ?> programMap) {
        this.programMap = programMap;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

}
