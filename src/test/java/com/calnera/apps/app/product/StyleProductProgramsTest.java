package com.calnera.apps.app.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's styles and products (part 022), run through the kernel's execute program. */
class StyleProductProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        // T9a's seed first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names T9a's tests rely on.
        for (String script : new String[] { "/seed/t9a.mql", "/seed/q9p.mql" }) {
            KernelSeed.run(new BufferedReader(new InputStreamReader(
                    StyleProductProgramsTest.class.getResourceAsStream(script), StandardCharsets.UTF_8)));
        }
        context = KernelSeed.creator();
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select id dump").trim();
    }

    /** Runs execute program with the given arguments; answers what it printed. */
    private static String exec(String program, String method, String... args) throws Exception {
        StringBuilder cmd = new StringBuilder("execute program " + program + " -method " + method);
        for (int i = 1; i <= args.length; i++) cmd.append(" $").append(i);
        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, cmd.toString(), args), mql.getError());
        return mql.getResult().trim();
    }

    private static String hts(String style) throws Exception {
        return KernelSeed.mql("print bus \"Q9p Style\" " + style + " - select \"attribute[HTS Number]\" dump").trim();
    }

    @Test
    void theChosenHTSNumberIsWrittenOnEverySelectedStyle() throws Exception {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("emxTableRowId", id("Q9p HTS", "6109.10.0012"));
        paramMap.put("selectedObjects", id("Q9p Style", "Q9P-TEE") + "|" + id("Q9p Style", "Q9P-POLO"));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);

        exec("ProductEnhanceHelper", "addHTSNumberToProductHTS", JPO.packArgs(programMap)[0]);

        assertEquals("6109.10.0012", hts("Q9P-TEE"));
        assertEquals("6109.10.0012", hts("Q9P-POLO"));
        assertEquals("", hts("Q9P-CAP"));
    }

    @Test
    void anObjectThatIsNoProductPartOrBOMHolderHasAnEmptyBOM() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", id("Document", "Q9P-SPEC"));
        assertEquals("[]", exec("StyleHelper", "getBOMAll", JPO.packArgs(programMap)[0]));
    }
}
