/*
 * A validation rule that passes only when the current assortment order identified by the checkee's
 * id has a non-empty trade point date; a null or empty date fails.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

/**
 * Rule for mandatory field "Trade Point Date".
 * <p>
 *
 */
public class MandatoryTradePointDateRule implements Rule {

    public boolean validate(Checkee checkee) {
        String aoId = checkee.getId(); 
        CurrentAssortmentOrder currentAO = new CurrentAssortmentOrder(aoId);
        String tradePointDate = currentAO.getTradePointDate();
        if(tradePointDate==null || tradePointDate.length()==0){
            return false;
        } else {
            return true;
        }
    }

}
