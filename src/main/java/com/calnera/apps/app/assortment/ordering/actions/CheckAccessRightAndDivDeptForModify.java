/*
 * Checks whether an assortment order may be modified and returns the outcome as a validation
 * Result. The caller sets objectId, and optionally newValue, before calling execute. The order's
 * current state is checked first. If that state allows changes and a new value is given, the value
 * is compared with the division or department on the order's released lines. Each failure is
 * merged into the Result under the same rule name, so a Result with nothing merged means the
 * change is allowed.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;

import java.util.List;
import java.util.Map;

public class CheckAccessRightAndDivDeptForModify implements ValidationAction {
    
    private static final String RULE_NAME = "check Access Right";
    /**
     * Defaults to the empty string, so execute must not run until the caller has set a real order
     * id.
     */
    private String objectId = "";
    /**
     * Stays null when no division or department change is proposed, and then only the state check
     * runs.
     */
    private String newValue = null;
    
    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public Result execute() {
        // Starts with nothing merged; the branches below add at most one failure, because the
        // state check and the division check never both run.
        Result result = new Result();
        
        CurrentAssortmentOrder cao = new CurrentAssortmentOrder(this.objectId);
        // The "current" select gives the order's state name, which is compared with the name each
        // state enum reports.
        String currentState = cao.getData("current");
        // Orders pending cancel, cancelled or released cannot be modified at all. The error names
        // the current user.
        if (currentState.equals(AAStates.PENDING_CANCEL.getState()) || currentState.equals(AAStates.CANCELLED.getState())
                || currentState.equals(AAStates.RELEASED.getState())) {
            Message msg = new Message("emxSourcingAccelerator.ErrorMessage.NoModfiyAccess");
            msg.setParameter(0, "'" + RunningState.getContext().getUser().toString() + "'");
            result.merge(CheckAccessRightAndDivDeptForModify.RULE_NAME, false, msg);
        } else if (newValue != null) {
            // Follows the relationship to its target object's id, so newValue has to be an object
            // id for the equality test below to match.
            String sourDivDeptExpr = new ExpressionBuilder().from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).to().id().toString();
            String[] expressions = new String[] { "id", sourDivDeptExpr };
            // The new value must equal the division or department already on released lines that
            // share the same product POA. Lines without one are ignored.
            FilterCondition filterCondition = new FilterCondition("current", ConditionOperator.EQUAL, AOStates.RELEASED.getState());
            List<Map<String, String>> relLinesList = cao.findOrderingLinesWithSameProductPOA(filterCondition, false, expressions);
            String sourDivDeptId = null;
            if (relLinesList != null) {
                for (Map<String, String> relLines : relLinesList) {
                    sourDivDeptId = relLines.get(sourDivDeptExpr);
                    if (sourDivDeptId != null) {
                        if (!newValue.equals(sourDivDeptId)) {
                            Message msg = new Message("E0036", Message.MessageType.ERROR);
                            Message assBMsg = new Message("emxSourcingAccelerator.Module.AssortmentOrdering");
                            // Parameter 0 is the field label and parameter 1 the module name, both
                            // resolved to text before being inserted into the E0036 message.
                            msg.setParameter(0,
                                    new Message("emxSourcingAccelerator.ErrorMessage.Field.FGPOADivDept")
                                            .toString());
                            msg.setParameter(1, assBMsg.toString());
                            // Only the first mismatch is reported; the loop stops after it.
                            result.merge(CheckAccessRightAndDivDeptForModify.RULE_NAME, false, msg);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
