/*
 * Cascades a calendar template delete to its seasons. execute builds the template from the first
 * argument and reads its seasons. It collects each season row's "id" into an array and hands the
 * whole array to SourcingPlanMonth.deleteObjects in one call. setArgs must be called before
 * execute, since args starts out null.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SourcingPlanCalendarTemplate Delete Override
 * 
 */
public class SourcingPlanCalendarTemplateDeleteOverride implements BusinessProcessAction {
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
        // args[0] must hold the template object id; with args still null this line throws
        // NullPointerException.
        SourcingPlanCalendarTemplate spc = new SourcingPlanCalendarTemplate(args[INDEX_OBJECT_ID]);
        List seasonList = spc.getSeasons("");
        // The array is sized from the list so each season row fills exactly one slot; a row
        // without an "id" value makes toString throw.
        String[] oids = new String[seasonList.size()];
        int index = 0;
        Map infoMap;
        for (Iterator it = seasonList.iterator(); it.hasNext();) {
            infoMap = (Map) it.next();
            oids[index++] = infoMap.get("id").toString();
        }

        // cascade delete seasons
        SourcingPlanMonth.deleteObjects(oids);

        return new Response();
    }
}
