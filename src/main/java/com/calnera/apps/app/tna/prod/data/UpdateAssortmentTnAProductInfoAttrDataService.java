/*
 * Writes one value onto the assortment TnA product info object reached from a business object.
 * execute follows the product info relationship from the business object to get that object's id,
 * then sets either its description or a named attribute to the new value. Callers set the business
 * object, attribute name and new value before execute; a null business object or no related id
 * makes execute do nothing.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;

/**
 * This data service is used to update the attribute of assortment tna product
 * info object, new value can be empty.
 */
public class UpdateAssortmentTnAProductInfoAttrDataService extends BaseUpdateDataService {
    private SurrogateObject businessObject = null;
    private String newValue = "";
    private String attributeName = "";

    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    public void execute() {
        if (this.businessObject != null) {
            String selectExpr = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id()
                    .toString();
            String assortmentTnAProductInfoId = businessObject.getData(selectExpr);
            // A null or empty id means no product info object is connected, so nothing is written.
            if (assortmentTnAProductInfoId != null && assortmentTnAProductInfoId.length() > 0) {
                SurrogateObject assortmentTnAProductInfoObj = new SurrogateObject(assortmentTnAProductInfoId);
                // The name "description" goes to setDescription, not to an attribute; any other
                // name, including the empty default, is passed to setAttributeValue with the new
                // value, which may be empty.
                if ("description".equals(getAttributeName())) {
                    assortmentTnAProductInfoObj.setDescription(getNewValue());
                } else {
                    assortmentTnAProductInfoObj.setAttributeValue(getAttributeName(), getNewValue());
                }
            }
        }
    }
}
