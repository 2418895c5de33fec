/*
 * Cascades a season delete to its detail periods. execute builds the season from the first
 * argument and disconnects its period link. It then lists the detail periods, gathers each row's
 * "id" and deletes them all through SourcingPlanPeriod.deleteObjects. setArgs must run before
 * execute, because args starts out null.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SourcingPlanSeason Delete Override
 * 
 */
public class SourcingPlanSeasonDeleteOverride implements BusinessProcessAction {
    private final static int INDEX_OBJECT_ID = 0;
    private String[] args = null;

    public String[] getArgs() {
        return this.args;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }

    @Override
    public Response execute() {
        // cascade delete detail periods
        SourcingPlanSeason season = new SourcingPlanSeason(args[INDEX_OBJECT_ID]);
        // first disconnect the period of this season
        season.disconnectSRCPlanPeriod();
        List periodList = season.getSRCPlanDetailPeriods("");
        // One slot per period row; a row whose "id" is missing makes toString throw
        // NullPointerException before anything is deleted.
        String[] oids = new String[periodList.size()];
        int index = 0;
        Map infoMap;
        for (Iterator it = periodList.iterator(); it.hasNext();) {
            infoMap = (Map) it.next();
            oids[index++] = infoMap.get("id").toString();
        }

        // cascade delete periods
        SourcingPlanPeriod.deleteObjects(oids);

        return new Response();
    }
}
