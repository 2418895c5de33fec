/*
 * Restricts a custom search to the divisions listed in the program map's "additionalSearchParam",
 * a comma separated list of ids. execute returns an empty list when that parameter is missing or
 * empty. Otherwise it defers to the parent search, whose where expression buildCondition extends
 * with the division filter.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.organization.OrganizationConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class GetDivisionList extends GetCustomSearchResultList {

    @Override
    protected void buildCondition() {
        super.buildCondition();
        // For "d1,d2" this builds a filter matching objects whose division relationship comes from
        // d1 or from d2; the first id joins with no operator and every later one joins with OR.
        if (this.additionalSearchParam != null && this.additionalSearchParam.length() > 0) {
            // Get the list of restricted organizations
            FilterCondition divFilter = null;
            String[] approvedDivisions = this.additionalSearchParam.split(",");
            for (int i = 0; i < approvedDivisions.length; i++) {
                if (divFilter == null) {
                    divFilter = new FilterCondition();
                    String expString = new ExpressionBuilder().to(OrganizationConstants.REL_DIVISION).from().id().toString();
                    divFilter.addCondition(LogicalOperator.NONE, new FilterCondition(expString,
                            ConditionOperator.EQUAL, approvedDivisions[i]));
                }
                else {
                    String expString = new ExpressionBuilder().to(OrganizationConstants.REL_DIVISION).from().id().toString();
                    divFilter.addCondition(LogicalOperator.OR, new FilterCondition(expString,
                            ConditionOperator.EQUAL, approvedDivisions[i]));
                }
            }
            if (divFilter != null) {
                if (this.whereExp != null && this.whereExp.length() > 0) {
                    FilterCondition baseFilter = new FilterCondition();
                    // With an existing where expression, the division filter is marked composite
                    // and appended to it with AND; without one, the division filter becomes the
                    // whole expression.
                    divFilter.setComposite(true);
                    baseFilter.addCondition(LogicalOperator.AND, divFilter);
                    this.whereExp = this.whereExp + baseFilter.toString();
                }
                else {
                    this.whereExp = divFilter.toString();
                }
            }
        }
    }

    @Override
    public Serializable execute() {
        // without restricted divisions the result is an empty collection.
        this.additionalSearchParam = (String) this.getProgramMap().get("additionalSearchParam");
        // The parameter is stored on the field before super.execute() because buildCondition reads
        // it from there; a null or empty value skips the search entirely.
        if (this.additionalSearchParam != null && this.additionalSearchParam.length() > 0) {
            return super.execute();
        }
        else return new ArrayList(0);
    }
}
