package com.calnera.apps.app.assortment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

/**
 * Program methods of the suite's assortment part (020) that reach into other modules: access to an assortment
 * order, the supplier unit cost's factory and a material's BOM refresh; run through the kernel's execute program.
 */
class AssortmentCrossModuleProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        // M9a's seed first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names M9a's tests rely on.
        for (String script : new String[] { "/seed/m9a.mql", "/seed/q9p.mql" }) {
            KernelSeed.run(new BufferedReader(new InputStreamReader(
                    AssortmentCrossModuleProgramsTest.class.getResourceAsStream(script), StandardCharsets.UTF_8)));
        }
        context = KernelSeed.creator();
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name, String revision) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " " + revision + " select id dump").trim();
    }

    /** Runs execute program with the given arguments; answers what it printed. */
    private static String exec(String program, String method, String... args) throws Exception {
        StringBuilder cmd = new StringBuilder("execute program " + program + " -method " + method);
        for (int i = 1; i <= args.length; i++) cmd.append(" $").append(i);
        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, cmd.toString(), args), mql.getError());
        return mql.getResult().trim();
    }

    @Test
    void anObjectLinkedToNoProjectGivesNoAccess() throws Exception {
        // The factory leads to no project (it is the from end of no connection), so no seasonal plan is asked for.
        assertEquals("false", exec("AccessHelper", "hasAccess", id("Q9p Factory", "Q9P-FAB-1", "-")));
    }

    @Test
    void theFactoryOfASUCNoOrderUsesIsReplacedByTheOneChosen() throws Exception {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", id("Supplier Unit Cost", "Q9P-SUC", "-"));
        paramMap.put("New Value", id("Q9p Factory", "Q9P-FAB-2", "-"));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);

        assertEquals("", exec("SUCAssortmentHelper", "updateFGFacility", JPO.packArgs(programMap)[0]));
        assertEquals("Q9P-FAB-2", KernelSeed.mql("print bus \"Supplier Unit Cost\" Q9P-SUC - select \"from[FG Facility].to.name\" dump").trim());
    }

    @Test
    void aMaterialsNewDescriptionStampsTheBOMConnectionsUsingIt() throws Exception {
        String stamp = "print bus Part Q9P-FABRIC 1 select \"to[EBOM].attribute[BOM Refresh Timestamp]\" dump";
        assertEquals("", KernelSeed.mql(stamp).trim());

        assertEquals("", exec("MaterialAssortmentHelper", "triggerMaterialModifyDescriptionAction", "", id("Part", "Q9P-FABRIC", "1")));
        assertFalse(KernelSeed.mql(stamp).trim().isEmpty());
    }
}
