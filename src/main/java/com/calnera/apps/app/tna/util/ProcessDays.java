/*
 * Links process-day attribute names to the strategies that compute day counts for an event. get
 * resolves a name through a static map keyed by toString, so two constants with the same name
 * would leave only the later one in the map. NON_PROCESS_DAYS is registered under the empty
 * string, and an unknown name returns null rather than a fallback.
 */
package com.calnera.apps.app.tna.util;

import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.data.BaseGetProcessDays;
import com.calnera.apps.app.tna.data.GetProcessDayFGProductionDyingLeadTime;
import com.calnera.apps.app.tna.data.GetProcessDayFGProductionLeadTime;
import com.calnera.apps.app.tna.data.GetProcessDayFGTransitTime;
import com.calnera.apps.app.tna.data.GetProcessDayFGTransitTimeAC;
import com.calnera.apps.app.tna.data.GetProcessDayFGTransitTimeTradePoint;
import com.calnera.apps.app.tna.data.GetProcessDayMaterialGreigeLeadTime;
import com.calnera.apps.app.tna.data.GetProcessDayMaterialTransitTime;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public enum ProcessDays {
    MATERIAL_TRANSIT_TIME("Material Transit Time", new GetProcessDayMaterialTransitTime()), 
    FG_TRANSIT_TIME("FG Transit Time", new GetProcessDayFGTransitTime()), 
    FG_TRANSIT_TIME_TRADE_POINT("FG Transit Time Trade Point", 
            new GetProcessDayFGTransitTimeTradePoint()),
    FG_TRANSIT_TIME_AC("FG Transit Time AC", new GetProcessDayFGTransitTimeAC()), 
    PRODUCTION_LEAD_TIME("Production Lead Time", new GetProcessDayFGProductionLeadTime()), 
    MATERIAL_GREIGE_LEAD_TIME("Material Greige Lead Time", new GetProcessDayMaterialGreigeLeadTime()), 
    PRODUCTION_DYING_LEAD_TIME(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME, new GetProcessDayFGProductionDyingLeadTime()), 
    /**
     * Each strategy instance is created once with its constant and shared by every caller of
     * getProcessDays.
     */
    NON_PROCESS_DAYS("", new BaseGetProcessDays());

    private String day = null;
    private GetProcessDays getProcessDays = null;

    private static final Map<String, ProcessDays> map;

    static {
        Map<String, ProcessDays> tempMap = new TreeMap<String, ProcessDays>();
        for (ProcessDays p : ProcessDays.values()) {
            tempMap.put(p.toString(), p);
        }
        map = Collections.unmodifiableMap(tempMap);
    }

    private ProcessDays(String day, GetProcessDays getProcessDays) {
        this.day = day;
        this.getProcessDays = getProcessDays;
    }

    @Override
    public String toString() {
        return this.day;
    }

    public GetProcessDays getProcessDays() {
        return this.getProcessDays;
    }

    /**
     * For example, get("FG Transit Time") returns FG_TRANSIT_TIME and get("") returns
     * NON_PROCESS_DAYS. A null argument makes the underlying TreeMap throw NullPointerException.
     */
    public static ProcessDays get(final String input) {
        return map.get(input);
    }
}
