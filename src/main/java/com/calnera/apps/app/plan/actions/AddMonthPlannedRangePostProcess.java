/*
 * Adds planned months and seasons to a sourcing plan master. It reuses the base row loop but
 * builds the header as a SourcingPlanMaster. Each new season and month is also tied straight to
 * the plan with the "Sourcing Period" view value. A period allocation is recorded for every month
 * and, when the plan's show-season-total flag is set, for the season.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

public class AddMonthPlannedRangePostProcess extends AddPlanMonthPostProcessBase {

    @Override
    protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(
            String objectId) {
        return new SourcingPlanMaster(objectId);
    }

    /**
     * Connect objects after creation
     * 
     * @param month
     *            new created month
     * @param season
     *            season which should be connected with the month
     */
    @Override
    protected void connectMonthToSeason(SourcingPlanPeriodHeader header,
            SourcingPlanSeason season, SourcingPlanMonth month) {
        // The base season-to-month link is made first; the plan link below is added on top of it.
        super.connectMonthToSeason(header, season, month);
        String parentObjectId = this.getObjectId();
        String monthKey = month.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY);
        // connect the month to the plan as well
        SourcingPlanMaster plan = new SourcingPlanMaster(parentObjectId);

        // getObjectId is the same id the base passed to getSourcingPlanPeriodHeader, so this plan
        // is the header object itself.
        plan.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, month)
                .setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW,
                        "Sourcing Period");

        // add period allocation for the month
        plan.addPeriodAllocation(PlanConstants.ATTR_SOURCING_PLAN_VIEW,
                monthKey);

    }

    @Override
    protected void connectSeasonToHeader(SourcingPlanPeriodHeader header,
            SourcingPlanSeason season) {
        // Does not call super, so the header's connectSourcingPlanPeriod is not used; the season
        // is linked only through this plan-period connection carrying the view value.
        String parentObjectId = this.getObjectId();
        SourcingPlanMaster plan = new SourcingPlanMaster(parentObjectId);
        plan.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, season)
                .setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW,
                        "Sourcing Period");

        String showSeasonTotal = plan.getAttributeValue(PlanConsts.ATTR_SHOW_SEASON_TOTAL);
        // Boolean.parseBoolean gives true only for "true" in any letter case; null, empty or a
        // value such as "yes" leaves the season without an allocation.
        Boolean showSeasonTotalFlag = Boolean.parseBoolean(showSeasonTotal);
        if (showSeasonTotalFlag) {
            String seasonKey = season.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY);
            plan.addPeriodAllocation(PlanConstants.ATTR_SOURCING_PLAN_VIEW,
                    seasonKey);
        }
    }

}
