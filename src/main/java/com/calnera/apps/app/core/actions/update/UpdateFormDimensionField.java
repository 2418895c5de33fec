/*
 * Updates a value-with-unit attribute from a form. It overrides the parent's hooks so that both
 * the submitted and the stored value take the form "value unit". The parent's execute then
 * compares the two strings and writes the submitted one when they differ.
 */
package com.calnera.apps.app.core.actions.update;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateFormDimensionField extends UpdateFormField {
    private String unitExp = null;
    private String valueExp = null;

    /**
     * Built from the attribute name on first call and cached, so the attribute name must be set
     * before this runs.
     */
    public String getUinitExp() {
        if (unitExp == null) {
            unitExp = "attribute[" + getAttributeName() + "].inputunit";
        }
        return unitExp;
    }

    public String getValueExp() {
        if (valueExp == null) {
            valueExp = "attribute[" + getAttributeName() + "].inputvalue";
        }
        return valueExp;
    }

    protected String getNewValue(String name, Map paramMap, Map requestMap, String objectId, String relId) {
        // Takes the first entry of each request array; for field "length" with length=["12"] and
        // units_lengthId=["mm"] the result is "12 mm".
        String Uinit = ((String[]) requestMap.get("units_" + name + "Id"))[0];
        String value = ((String[]) requestMap.get(name))[0];
        return value + " " + Uinit;
    }

    protected Response update(String objectId, String relId, String newValue) {
        Response response = super.update(objectId, relId, newValue);
        return response;
    }

    protected String getOldValue(String name, Map paramMap, Map requestMap, String objectId, String relId) {
        SurrogateObject obj = new SurrogateObject(objectId);
        List lstExp = new ArrayList();
        lstExp.add(getUinitExp());
        lstExp.add(getValueExp());
        // Both selectables are fetched in one getData call and joined in the same "value unit"
        // order as the new value, so an unchanged field compares equal.
        Map dataMap = obj.getData(lstExp);
        String unit = (String) dataMap.get(getUinitExp());
        String value = (String) dataMap.get(getValueExp());
        return value + " " + unit;

    }
}
