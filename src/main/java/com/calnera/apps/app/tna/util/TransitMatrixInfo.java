/*
 * Links the event names that need a transit-matrix lookup to the strategies that supply that
 * information. get resolves an event name through a static map keyed by toString. The non-lookup
 * constant sits under the empty string, and unknown names return null.
 */
package com.calnera.apps.app.tna.util;

import com.calnera.apps.app.tna.data.BaseGetTransitMatrixInfo;
import com.calnera.apps.app.tna.data.GetTransitMatrixInfoFGACDate;
import com.calnera.apps.app.tna.data.GetTransitMatrixInfoFGTradePointDate;
import com.calnera.apps.app.tna.data.GetTransitMatrixInfoMaterialACDate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This is the model used to represent the event which attached time to.
 */
public enum TransitMatrixInfo {
    FG_AC_DATE("FG AC Date", new GetTransitMatrixInfoFGACDate()), 
    FG_TRADE_POINT_DATE("FG Trade Point Date", new GetTransitMatrixInfoFGTradePointDate()), 
    MATERIAL_AC_DATE("Material AC Date", new GetTransitMatrixInfoMaterialACDate()), 
    NON_LOOKUP_TRANSIT_MATRIX("", new BaseGetTransitMatrixInfo());

    /**
     * List of names checked by the constructor. As an instance field, it is initialized before the
     * constructor body runs, so it is available there.
     */
    private String[] needLoopupEvents = { "FG AC Date", "FG Trade Point Date",
            "Material AC Date" };
    private GetTransitMatrixInfo getTransitMatrixInfo = null;

    private String eventDefName = null;

    private static final Map<String, TransitMatrixInfo> map;

    static {
        Map<String, TransitMatrixInfo> tempMap = new TreeMap<String, TransitMatrixInfo>();
        for (TransitMatrixInfo p : TransitMatrixInfo.values()) {
            tempMap.put(p.toString(), p);
        }
        map = Collections.unmodifiableMap(tempMap);
    }

    private TransitMatrixInfo(final String eventDefName, GetTransitMatrixInfo getTransitMatrixInfo) {
        final List<String> aList = Arrays.asList(needLoopupEvents);
        String tEventDefName = eventDefName;
        // Any name not on the list is stored as empty. A new lookup constant therefore needs its
        // name added to the list, or it is keyed under "" instead of under its own name.
        if (!aList.contains(tEventDefName)) {
            tEventDefName = "";
        }
        this.eventDefName = tEventDefName;

        this.getTransitMatrixInfo = getTransitMatrixInfo;
    }

    @Override
    public String toString() {
        // this is the event name defined in TNA lifecycle.
        return this.eventDefName;
    }

    public GetTransitMatrixInfo getTransitMatrixInfo() {
        return this.getTransitMatrixInfo;
    }

    public static TransitMatrixInfo get(final String input) {
        return map.get(input);
    }
}
