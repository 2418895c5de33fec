package com.calnera.apps.app.rfq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's RFQs (part 023), run through the kernel's execute program. */
class RFQProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        // T9a's seed first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names T9a's tests rely on.
        for (String script : new String[] { "/seed/t9a.mql", "/seed/q9p.mql" }) {
            KernelSeed.run(new BufferedReader(new InputStreamReader(
                    RFQProgramsTest.class.getResourceAsStream(script), StandardCharsets.UTF_8)));
        }
        context = KernelSeed.creator();
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String rfq(String name) throws Exception {
        return KernelSeed.mql("print bus \"Request To Supplier\" " + name + " 1 select id dump").trim();
    }

    /** Runs execute program with the given arguments; answers what it printed. */
    private static String exec(String program, String method, String... args) throws Exception {
        StringBuilder cmd = new StringBuilder("execute program " + program + " -method " + method);
        for (int i = 1; i <= args.length; i++) cmd.append(" $").append(i);
        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, cmd.toString(), args), mql.getError());
        return mql.getResult().trim();
    }

    private static String lineItem(String name) throws Exception {
        return KernelSeed.mql("temp query bus \"Line Item\" " + name + " * select id dump |").trim().replaceAll(".*\\|", "");
    }

    @Test
    void deletingAnRFQNotYetSentDeletesItsLineItemsFirst() throws Exception {
        assertEquals("", exec("RFQTaskManager", "triggerDeleteRFQCheck", rfq("Q9P-RFQ-NEW")));
        assertEquals("", lineItem("Q9P-LINE-NEW"));
    }

    @Test
    void aPromotedRFQRefusesItsDeleteAndKeepsItsLineItems() throws Exception {
        assertEquals("1", exec("RFQTriggerHelper", "triggerDeleteCheck", rfq("Q9P-RFQ-SENT")));
        assertTrue(!lineItem("Q9P-LINE-SENT").isEmpty());
    }
}
