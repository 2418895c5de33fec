/*
 * Copies the name of the object identified by newValue into the HTS number attribute of the object
 * at objectId. A null or empty newValue writes an empty string to the attribute instead.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.product.ProductEnhanceConstants;

public class AddColumnHTSNumberToProductHTSTask implements Task<Void> {
    
    protected String objectId = null;
    protected String newValue = null;
    
    public AddColumnHTSNumberToProductHTSTask(String objectId, String newValue) {
        this.objectId = objectId;
        this.newValue = newValue;
    }
    
    @Override
    public Void execute() {
        String htsNumber = "";
        // Without a referenced object the attribute is still written, with "", so the old number
        // is cleared.
        if ( newValue != null && newValue.length() != 0 ) {
            SurrogateObject htsObj = new SurrogateObject(this.newValue);
            htsNumber = htsObj.getData("name");
        }
        SurrogateObject styleObj = new SurrogateObject(this.objectId);
        styleObj.setAttributeValue(ProductEnhanceConstants.ATTR_HTS_NUMBER, htsNumber);
        return null;
    }
}
