/*
 * Runs ConfigurableRulesUtil and DerivationUtil program methods on Q5Node and Part objects. A
 * single setup reseeds the kernel, loads program-configuration.mql, clears cached symbolic names
 * and registers the nested RuleProgram class under the program name emxRule. Every inheritance
 * request that reaches emxRule is added to RuleProgram's static list, so after a test the list
 * shows which calls got through. The list is never cleared, so any later test that triggers
 * inheritance adds to it.
 */
package com.calnera.apps.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Program methods of configurable rules and product-line derivation, run as the kernel shell runs them,
 * on the objects of seed/program-configuration.mql: a new rule is inherited by the host's rule program (here a recording stand-in)
 * when its Inheritance is "Yes" and background jobs are off for the tenant; deleting a derived node hands its
 * parent's available index to the host's derivation engine, which this host does not have.
 */
class RuleInheritanceDerivationProgramsTest {
    private static Context context;

    /** Stands in for the host's rule program emxRule: records the arguments of each inheritance it is asked for. */
    static class RuleProgram {
        /**
         * Static, so the list is shared by whatever instance handles each call and by the test
         * that reads it. Each entry is one call's arguments joined by single spaces.
         */
        static final List<String> inherited = new ArrayList<>();

        public void ruleInheritanceOnCreate(Context c, String[] args) {
            // Records the call and does nothing else, so inheritance has no effect beyond this
            // list.
            inherited.add(String.join(" ", args));
        }
    }

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                RuleInheritanceDerivationProgramsTest.class.getResourceAsStream("/seed/program-configuration.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
        // From here on, a call to the program emxRule runs RuleProgram. This has to happen before
        // any test triggers inheritance.
        JPO.registerProgram("emxRule", RuleProgram.class.getName());
    }

    private static String id(String name) throws Exception {
        return KernelSeed.mql("print bus Q5Node " + name + " - select id dump").trim();
    }

    @Test
    void aNewRuleIsInheritedOnlyWhenItsInheritanceIsYes() throws Exception {
        // A context of its own, so setting its tenant leaves the shared context untouched.
        Context tenant = KernelSeed.creator();
        tenant.setTenant("q5"); // its configuration (page Configuration_q5) runs rule inheritance at once, not as a job
        MQLCommand mql = new MQLCommand();
        String program = "execute program com.calnera.apps.configuration.ConfigurableRulesUtil -method commonRuleInheritance ";

        // Arguments are the node id, old rule, new rule and Inheritance value. With Yes, the call
        // must reach emxRule.
        assertTrue(mql.executeCommand(tenant, program + id("Q5-ROOT") + " OLD-RULE NEW-RULE Yes"), mql.getError());
        // With No, emxRule must not be called, though the command still succeeds.
        assertTrue(mql.executeCommand(tenant, program + id("Q5-ROOT") + " OLD-RULE OTHER-RULE No"), mql.getError());

        // Exactly one call is recorded, holding the first three arguments; the Inheritance value
        // is not passed on.
        assertEquals(List.of(id("Q5-ROOT") + " OLD-RULE NEW-RULE"), RuleProgram.inherited);
    }

    @Test
    void quotedNamesHoldingOperatorLettersAreLookedUpWhole() throws Exception {
        KernelSeed.mql("add bus Part Q5-MOTOR A policy \"EC Part\"", "add bus Part Q5-KNOT A policy \"EC Part\"");
        String motor = KernelSeed.mql("print bus Part Q5-MOTOR A select id dump").trim();
        String knot = KernelSeed.mql("print bus Part Q5-KNOT A select id dump").trim();
        // MOTOR holds the letters OR and KNOT holds NOT. Quoted, each type::name::revision triple
        // is looked up whole, and the ids come back in the order of the expression.
        assertEquals(List.of(motor, knot), ConfigurableRulesUtil.getFOPT_OIDs(context, "\"Part::Q5-MOTOR::A\" OR \"Part::Q5-KNOT::A\""));
    }

    @Test
    void deletingADerivedNodeHandsItsParentsIndexToTheDerivationEngine() throws Exception {
        MQLCommand mql = new MQLCommand();
        String program = "execute program com.calnera.apps.productline.DerivationUtil -method updateParentNodeAvailableIndexForNodeDeletion ";

        // A root node has no parent, so the method succeeds with nothing to correct.
        assertTrue(mql.executeCommand(context, program + id("Q5-ROOT")), "a root node has no parent to correct: " + mql.getError());
        // For a child node, the method needs the derivation engine and fails with that error.
        assertFalse(mql.executeCommand(context, program + id("Q5-CHILD")));
        assertTrue(mql.getError().contains("no derivation engine in this host"), mql.getError());
        // The root's Child Node Available Index still reads 3 after the failed call.
        assertEquals("3", KernelSeed.mql("print bus Q5Node Q5-ROOT - select attribute[Child Node Available Index] dump").trim());
    }
}
