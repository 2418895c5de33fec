/*
 * Runs two style and product program methods on a kernel freshly seeded from two scripts, and
 * reads the results back with plain queries. Each program gets a packed program map, as the UI
 * framework would pass it. The context comes from the one-time seed and both tests use it. The HTS
 * test changes stored attributes on the seeded styles.
 */
package com.calnera.apps.app.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's styles and products, run through the kernel's execute program. */
class StyleProductProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // materials-styles-costing.mql first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names its tests rely on.
        context = KernelSeed.fresh("/seed/materials-styles-costing.mql", "/seed/suite-programs.mql");
    }

    /**
     * Answers the HTS Number attribute of the named Q9p Style, trimmed; a style that was never
     * given one answers an empty string.
     */
    private static String hts(String style) throws Exception {
        return KernelSeed.mql("print bus \"Q9p Style\" " + style + " - select \"attribute[HTS Number]\" dump").trim();
    }

    @Test
    void theChosenHTSNumberIsWrittenOnEverySelectedStyle() throws Exception {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("emxTableRowId", KernelSeed.id("Q9p HTS", "6109.10.0012"));
        // Several style ids go in one string joined by "|"; the third seeded style is left out, so
        // the test can show that only selected styles change.
        paramMap.put("selectedObjects", KernelSeed.id("Q9p Style", "Q9P-TEE") + "|" + KernelSeed.id("Q9p Style", "Q9P-POLO"));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        // The inputs sit under paramMap inside the program map, not at its top level.
        programMap.put("paramMap", paramMap);

        KernelSeed.exec(context, "ProductEnhanceHelper", "addHTSNumberToProductHTS", JPO.packArgs(programMap)[0]);

        assertEquals("6109.10.0012", hts("Q9P-TEE"));
        assertEquals("6109.10.0012", hts("Q9P-POLO"));
        assertEquals("", hts("Q9P-CAP"));
    }

    @Test
    void anObjectThatIsNoProductPartOrBOMHolderHasAnEmptyBOM() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", KernelSeed.id("Document", "Q9P-SPEC"));
        // A Document is neither a product, a part nor a BOM holder, so the BOM list comes back
        // empty and prints as "[]".
        assertEquals("[]", KernelSeed.exec(context, "StyleHelper", "getBOMAll", JPO.packArgs(programMap)[0]));
    }
}
