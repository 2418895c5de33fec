/*
 * Builds the filter expression used to find active factories for a capacity plan, replacing the
 * parent's condition. A process name is chosen first, then six or fewer conditions are joined with
 * AND: the object is Active, the supplier id when given, the supplier-factory status is Active,
 * the factory capacity field equals the chosen process name, the factory process field contains
 * TRUE, and the brand facility id matches.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.actions.GetActiveFGFactory;

public class GetCAPPlanActiveFGFactory extends GetActiveFGFactory {


    @Override
    protected String buildCondition(String brandFacilityId, String supplierId) {
        String ProcessName = getProcessName() ;

        // The mapping is looked up with the processName field; when it has that key, the mapped
        // value replaces the name from getProcessName.
        if(OrganizationConstants.initFactoryProcessMapping().containsKey(processName) ) {
            ProcessName = OrganizationConstants.initFactoryProcessMapping().get(processName);
        }


        String currentExpression = new ExpressionBuilder().current().toString();
        FilterCondition condOne = new FilterCondition(
                currentExpression,
                ConditionOperator.EQUAL, "Active" );
        FilterCondition condTwo = new FilterCondition(ACTIVE_SUPPLIER_FACTORY_STATUS.toString(),
                ConditionOperator.EQUAL, "Active");

        FilterCondition condThree = new FilterCondition(
                FG_FACTORY_CAP,
                ConditionOperator.EQUAL, ProcessName );

        FilterCondition condFour = new FilterCondition(
                FG_FACTORY_PROCESS,
                ConditionOperator.LIKE, "*TRUE*"  );

        FilterCondition  condFive = new FilterCondition( BRAND_FACILITY, ConditionOperator.EQUAL, brandFacilityId );

        FilterCondition condition = new FilterCondition();
        // The first condition takes NONE because nothing precedes it; each later one is joined
        // with AND.
        condition.addCondition(LogicalOperator.NONE, condOne);

        // A null supplierId leaves out the supplier clause, so factories of any supplier match.
        if(supplierId != null) {
            FilterCondition condSix = new FilterCondition( SUPPLIER_ID.toString(), ConditionOperator.EQUAL, supplierId );
            condition.addCondition(LogicalOperator.AND, condSix );
        }
        condition.addCondition(LogicalOperator.AND, condTwo );
        condition.addCondition( LogicalOperator.AND, condThree );
        condition.addCondition( LogicalOperator.AND, condFour );
        condition.addCondition( LogicalOperator.AND, condFive );

        return condition.toString();

    }
}
