/*
 * Validation rule that fails when an object's allocated quantity is greater than its required
 * quantity, with each value read through an expression set on the rule.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.math.BigDecimal;

public class CheckAssortmentOrderAllocQty implements Rule {
    
    private String allocQtyExpression = null;
    private String reqQtyExpression = null;
    
    public CheckAssortmentOrderAllocQty() {
    }

    public String getAllocQtyExpression() {
        return allocQtyExpression;
    }
    
    public String getReqQtyExpression() {
        return reqQtyExpression;
    }
    
    /**
     * Both values are parsed as BigDecimal, so each must be a number. For example, allocated 12
     * against required 10 fails, while 10 against 10 passes.
     */
    public boolean validate(Checkee checkee) {
        String allocQty = checkee.getData(this.allocQtyExpression);
        String reqQty = checkee.getData(this.reqQtyExpression);
        
        if(new BigDecimal(allocQty).compareTo(new BigDecimal(reqQty)) > 0) {
            return false;
        }
        
        return true;
    }
    
    
    /**
     * The configured expression is converted to its actual select form once, here, before validate
     * reads it.
     */
    public void setAllocQtyExpression(String allocQtyExpression) {
        this.allocQtyExpression = new Expression(allocQtyExpression).toActualExpression();
    }
    
    public void setReqQtyExpression(String reqQtyExpression) {
        this.reqQtyExpression = new Expression(reqQtyExpression).toActualExpression();
    }
}
