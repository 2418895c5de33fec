/*
 * Checks that the ordering status column escapes the value it selects when links are allowed. The
 * test puts an ampersand into a channel's Period and passes that channel as the only row, with the
 * expression attribute[Period]. It runs the data class inside RunningState and reads DISPLAY_VALUE
 * from the first result row.
 */
package com.calnera.apps.app.assortment.allocation.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.Test;

/**
 * The ordering status column of the allocation lines: the value its expression selects on each line.
 */
class RetrieveOrderingStatusDataTest {

    @Test
    void aLinkedValueIsEscapedForThePage() throws Exception {
        Context context = KernelSeed.fresh("/seed/facility-supplier.mql");
        // The ampersand in "R&D" is what the escaping must change.
        KernelSeed.mql("modify bus Channel M9A-FREE - Period \"R&D\"");
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("id", KernelSeed.id("Channel", "M9A-FREE"));
        MapList objectList = new MapList();
        objectList.add(row);
        HashMap<String, Object> columnMap = new HashMap<String, Object>();
        columnMap.put("expression_businessobject", "attribute[Period]");
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", objectList);
        programMap.put("paramList", new HashMap<String, Object>());
        programMap.put("columnMap", columnMap);
        RetrieveOrderingStatusData data = new RetrieveOrderingStatusData();
        data.setProgramMap(new ProgramMap(JPO.packArgs(programMap)));
        // Allowing links takes the linked display path, the one this test checks for escaping.
        data.setAllowLink(true);

        RunningState.begin(context);
        try {
            TableColumnDataResult result = (TableColumnDataResult) data.execute();
            // "&" must come back as "&amp;", so "R&D" shows as "R&amp;D".
            assertEquals("R&amp;D", result.getResultList().get(0).get("DISPLAY_VALUE"));
        } finally {
            RunningState.end();
        }
    }
}
