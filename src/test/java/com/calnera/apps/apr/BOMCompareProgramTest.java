/*
 * Runs the BOM compare program's getSubHeader through the kernel shell with a packed detail map as
 * its argument. The kernel is freshly seeded from the items and programs scripts. Two seeded parts
 * without effectivity dimensions must yield an empty sub header.
 */
package com.calnera.apps.apr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The apparel BOM compare page's sub header, run through the kernel's execute program. */
class BOMCompareProgramTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // suite-items.mql first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names its tests rely on.
        context = KernelSeed.fresh("/seed/suite-items.mql", "/seed/suite-programs.mql");
    }

    @Test
    void stylesWhoseBOMHasNoEffectivityDimensionsGetNoSubHeader() throws Exception {
        HashMap<String, Object> detailMap = new HashMap<String, Object>();
        // ObjectId1 and ObjectId2 carry, by id, the two parts being compared.
        detailMap.put("ObjectId1", KernelSeed.mql("print bus Part Q9P-STYLE 1 select id dump").trim());
        detailMap.put("ObjectId2", KernelSeed.mql("print bus Part Q9P-FABRIC 1 select id dump").trim());
        // Style_BOM and ALL_BOM are passed as the fixed values BASE and ALL.
        detailMap.put("Style_BOM", "BASE");
        detailMap.put("ALL_BOM", "ALL");

        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, "execute program BOMCompare -method getSubHeader $1", JPO.packArgs(detailMap)[0]), mql.getError());
        // The shell result is trimmed, so a header made only of whitespace also counts as empty.
        assertEquals("", mql.getResult().trim());
    }
}
