/*
 * Saves a form checkbox into a boolean attribute of a business object. The setters normalize their
 * input: the new value becomes "true" or "false", an old value given as checkbox HTML is parsed to
 * its lowercased state, and a symbolic attribute name is resolved to the real schema name. execute
 * then writes the attribute only when the value changed. It can also record the old value, the new
 * value and whether they differed in the shared RunningState container, under the attribute name.
 */
package com.calnera.apps.app.core.actions.update;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.parser.CheckBoxParser;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateFormBooleanCheckboxValue extends BaseUpdateDataService {
    private String newValue = null;
    private String oldValue = null;
    private SurrogateObject businessObject = null;
    private String attributeName = null;
    private boolean putValueToContainer = false;
    private static final String UPDATED_SUCCESS_FLAG = "Updated";

    public String getNewValue() {
        return newValue;
    }

    /**
     * Any non-empty submission counts as checked, e.g. "on" or even "false" becomes "true"; only
     * "" becomes "false". A null argument throws.
     */
    public void setNewValue(String newValue) {

        if (newValue.length() == 0) {
            this.newValue = Boolean.FALSE.toString();
        } else {
            this.newValue = Boolean.TRUE.toString();
        }
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {

        // Old values holding an input tag are stripped of "<br/>" and parsed; lowercasing lets the
        // case-insensitive comparison in execute match "true" or "false".
        if (oldValue.indexOf("<input") > -1) {
            oldValue = oldValue.replaceAll("<br/>", "");
            CheckBoxParser parser = new CheckBoxParser();
            parser.setSourceText(oldValue);
            this.oldValue = parser.parse().toLowerCase();
        } else {
            this.oldValue = oldValue;
        }
    }

    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        // Names containing "attribute_" are looked up through PropertyUtil with the current
        // RunningState context, so that context must already be set.
        if (attributeName.indexOf("attribute_") > -1) {
            this.attributeName = PropertyUtil.getSchemaProperty(RunningState.getContext(), attributeName);
        } else {
            this.attributeName = attributeName;
        }
    }

    public boolean isPutValueToContainer() {
        return putValueToContainer;
    }

    public void setPutValueToContainer(boolean putValueToContainer) {
        this.putValueToContainer = putValueToContainer;
    }

    public void execute() {

        // The comparison ignores case, so an old "TRUE" and a new "true" write nothing.
        if (getNewValue() != null && !getNewValue().equalsIgnoreCase(getOldValue())) {
            getBusinessObject().setAttributeValue(getAttributeName(), getNewValue());
        }
        if (isPutValueToContainer()) {
            Map container = RunningState.getContainer();
            Map attributeValues = new HashMap();
            attributeValues.put("Old value", getOldValue());
            attributeValues.put("New Value", getNewValue());
            // Stored as a Boolean and computed with the same case-insensitive test as the write
            // above.
            attributeValues.put(UPDATED_SUCCESS_FLAG, !getNewValue().equalsIgnoreCase(getOldValue()));
            container.put(getAttributeName(), attributeValues);
        }
    }
}
