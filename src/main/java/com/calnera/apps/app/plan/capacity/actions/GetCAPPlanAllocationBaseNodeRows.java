/*
 * Supplies the base rows for capacity-allocation plan views. getSourcingPlanViewName maps the
 * three capacity-allocation view parameters to Sourcing Period or Supplier Period and passes any
 * other value to the parent. execute takes the parent's rows. Outside the Sourcing Period view, it
 * trims them to the last two when the plan has no factory attribute set.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanBaseNodeRows;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCAPPlanAllocationBaseNodeRows extends GetPlanBaseNodeRows {


    @Override
    protected String getSourcingPlanViewName(String paramValue) {
        String res = "";

        // Both the production-period and AC-period parameters map to Supplier Period, so they
        // share the same row handling.
        if( "zymCAPPlanCapacityAllocationSourcingPeriod".equals( paramValue ) ) {
            res = "Sourcing Period";
        } else if( "zymCAPPlanCapacityAllocationProdPeriod".equals( paramValue ) ) {
            res = "Supplier Period";
        } else if( "zymCAPPlanCapacityAllocationACPeriod".equals( paramValue ) ) {
            res = "Supplier Period";
        } else {
            res = super.getSourcingPlanViewName( paramValue );
        }

        return res;
    }

    @Override
    public Serializable execute() {
        List response = (List)super.execute();
        
        // if the plan has no factory attribute set, keep only the last two rows
        if(!viewName.equals("Sourcing Period")){
            // The parentOID entry of the program map is used as the id of the capacity plan.
            String sourcingPlanId = (String) programMap.get("parentOID");
            VendorCapacityPlan sourcingPlan = new VendorCapacityPlan(sourcingPlanId);
            String typeAttr = new ExpressionBuilder().type().toString();
            // The filter keeps only attribute-set objects whose type equals the factory attribute
            // type value.
            String expression = new FilterCondition(
                    new FilterColumn(typeAttr),
                    ConditionOperator.EQUAL,
                    PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE).toString();
            List busSelects = new ArrayList();
            busSelects.add("id");
            busSelects.add("type");

            List relSelects = new ArrayList();
            relSelects.add("id[connection]");


            List factorys = sourcingPlan.getSRCPlanAttributeSet(busSelects, relSelects, expression);
            if((factorys==null)||(factorys.size()==0)){
                int numRows = response.size();
                // Removing index 0 numRows-2 times drops the leading rows. For example, 5 rows
                // lose 3 and keep the last 2. With 2 or fewer rows the loop does not run.
                for (int i = 0; i < numRows-2; i++) {
                    response.remove(0);
                }
            }
        }

        return (java.io.Serializable)response;
    }
}
