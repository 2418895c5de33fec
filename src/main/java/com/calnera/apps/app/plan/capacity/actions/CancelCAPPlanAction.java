/*
 * After a vendor capacity plan is cancelled, clears its activated flag. It reads the lifecycle
 * state and the activated attribute in one `getData` call. It writes false only when the state is
 * cancelled and the flag is true. If the object does not exist, it does nothing and still reports
 * success.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.capacity.CPStates;

import java.util.ArrayList;
import java.util.Map;

public class CancelCAPPlanAction extends AbstractSuperUserBusinessProcessAction {
    /**
     * Deactivates the plan when it is cancelled but still activated.
     * 
     * @return Response
     */
    public Response doAction() {
        SurrogateObject vendorCapacityPlan = getBusinessObject();

        if (vendorCapacityPlan.exists()) {
            ExpressionBuilder builder = new ExpressionBuilder();
            // The attribute expression serves as both the select and the key for reading its value
            // from the result map.
            String activatedAttribute = builder.attribute(PlanConsts.ATTR_IS_ACTIVATED);

            ArrayList list = new ArrayList(ARRAY_SIZE);
            list.add("current");
            list.add(activatedAttribute);

            Map dataMap = vendorCapacityPlan.getData(list);
            String state = (String) dataMap.get("current");
            // A missing or non-"true" value parses as false, so no write happens.
            boolean isActivated = Boolean.parseBoolean((String) dataMap.get(activatedAttribute));

            // The write is skipped when the flag is already false.
            if (state.equals(CPStates.CANCELLED.getState()) && isActivated) {
                vendorCapacityPlan.setAttributeValue(PlanConsts.ATTR_IS_ACTIVATED, Boolean.toString(false));
            }
        }

        return Response.SUCCESS;
    }

    /**
     * Matches the two selects added to the list.
     */
    private static final int ARRAY_SIZE = 2;
}
