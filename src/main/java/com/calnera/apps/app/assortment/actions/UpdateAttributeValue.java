/*
 * Writes one attribute value onto the object with the given id through SurrogateObject, using the
 * values passed to the constructor.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;

public class UpdateAttributeValue extends BaseUpdateDataService {

    private String objectId = "";
	private String attributeName = "";
	private String newValue = "";

    public UpdateAttributeValue(String id, String attributeName, String newValue) {
        objectId = id;
        this.newValue = newValue;
		this.attributeName = attributeName;
    }

    public void execute() {
        // Nothing is written for a null or zero-length id or a null value; an empty non-null value
        // is still written.
        if (objectId != null && objectId.length() != 0 && newValue != null) {
            SurrogateObject so = new SurrogateObject(objectId);
			so.setAttributeValue(attributeName, newValue);
        }
    }
}
