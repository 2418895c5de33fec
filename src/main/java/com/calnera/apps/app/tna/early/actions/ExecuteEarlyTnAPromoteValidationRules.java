/*
 * Supplies the condition that picks which conditional validation rules run on promote: the
 * checkee's id is loaded as an EarlyTnA and its product template type is returned as the
 * condition.
 */
package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.ExecuteConditionalValidationRules;
import com.calnera.apps.app.tna.early.EarlyTnA;

public class ExecuteEarlyTnAPromoteValidationRules extends ExecuteConditionalValidationRules {

    @Override
    protected String getCondition(Checkee checkee) {

        String objectId = checkee.getId();
        EarlyTnA earlyTnA = new EarlyTnA(objectId);
        
        return earlyTnA.getProductTemplateType();
    }


}
