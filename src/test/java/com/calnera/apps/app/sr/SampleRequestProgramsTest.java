/*
 * Runs the vendor QA edit-access program through the kernel shell's execute program command and
 * checks the per-row answer the shell prints. The packed program map is the command's single
 * argument. Two row types come from suite constants, so they match what the program compares
 * against only if the seed fixed those constants' names.
 */
package com.calnera.apps.app.sr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's sample requests, run through the kernel's execute program. */
class SampleRequestProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // materials-styles-costing.mql first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names its tests rely on.
        context = KernelSeed.fresh("/seed/materials-styles-costing.mql", "/seed/suite-programs.mql");
    }

    @Test
    void theVendorQAMayEditOnlyTheSampleSizeAndPointOfMeasureRows() throws Exception {
        // The rows' types as the suite names them (its schema-name constants are read once, under whichever
        // seed first loads them).
        MapList rows = new MapList();
        // Three rows in order, the middle one of a type the vendor QA may not edit; the answer
        // keeps the same order.
        for (String type : new String[] { SampleRequestConstants.TYPE_SAMPLE_SIZE, "Builds", SampleRequestConstants.TYPE_POINT_OF_MEASURE }) {
            rows.add(new HashMap<String, Object>(Map.of("type", type)));
        }
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);

        MQLCommand mql = new MQLCommand();
        // $1 takes the packed map; if the command fails, the shell's error becomes the assertion
        // message.
        assertTrue(mql.executeCommand(context, "execute program SampleRequestTaskManager -method getEditAccessForVendorQA $1",
                JPO.packArgs(programMap)[0]), mql.getError());
        assertEquals("[true, false, true]", mql.getResult().trim());
    }
}
