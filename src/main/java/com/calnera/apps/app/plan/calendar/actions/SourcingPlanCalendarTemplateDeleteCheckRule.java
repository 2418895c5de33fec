/*
 * Vetoes deleting a sourcing plan calendar template while any sourcing plan master is still linked
 * to it. doAction casts the checkee to the template and fetches related objects over the calendar
 * template relationship, selecting only ids. It returns false when at least one related plan is
 * found and true otherwise.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.rules.AbstractSuperUserValidationRule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.ArrayList;
import java.util.List;

public class SourcingPlanCalendarTemplateDeleteCheckRule extends AbstractSuperUserValidationRule {
    public boolean doAction(Checkee checkee) {
        boolean result = true;

        SourcingPlanCalendarTemplate scc = (SourcingPlanCalendarTemplate) checkee;
        List selectStmts = new ArrayList();
        selectStmts.add("id");

        List selectRelStmts = new ArrayList();
        selectRelStmts.add("id[connection]");

        List relatedPlans = scc.getRelatedObjects(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, PlanConsts.TYPE_SOURCING_PLAN_MASTER, true, true, 1, selectStmts, selectRelStmts, "", "", "", "", null);

        // A null list is treated the same as an empty one, so in both cases the template counts as
        // deletable.
        if ((relatedPlans != null) && (relatedPlans.size() > 0))
            result = false;

        return result;
    }
}
