/*
 * Runs the assortment program methods on the paths that neither hang on nor first read the suite's
 * once-read schema-name constants. seed resets the kernel, loads suite-items.mql and clears the
 * symbolic-name cache. Each test calls a method through JPO.invoke with the argument shapes
 * triggers and forms use. Each one checks the outcome for a missing or out-of-state input: 0
 * passes a trigger, FALSE or "" means nothing to do.
 */
package com.calnera.apps.app.assortment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Program methods of the suite's assortment part (020), run as the kernel runs triggers and access programs.
 * Their schema names are constants read once per JVM (AAConsts, AAConstants, AOConsts, ...): these tests take the
 * paths that neither hang on those names nor read them first (SuiteModuleProgramsTest needs them read after its seed).
 */
class AssortmentProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // Reads the shared constants against the base seed before the reset.
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                AssortmentProgramsTest.class.getResourceAsStream("/seed/suite-items.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    /**
     * Looks up a T9b Item by name at revision "-".
     */
    private static String item(String name) throws Exception {
        return KernelSeed.mql("print bus \"T9b Item\" " + name + " - select id dump").trim();
    }

    @Test
    void aStyleDemoteIsCheckedOnlyOnceTheStyleIsInTheTargetState() throws Exception {
        // T9B-A is in Draft: a demote to Done is no state change of this style, so the trigger lets it pass.
        assertEquals(0, JPO.invoke(context, "ProductAssortmentHelper", null, "triggerCheckStyleDemoteWithRelatedAA",
                new String[] { item("T9B-A"), "Done" }));
        // No object at all passes too.
        assertEquals(0, JPO.invoke(context, "ProductAssortmentHelper", null, "triggerCheckStyleDemoteWithRelatedAA",
                new String[] { "", "Draft" }));
    }

    @Test
    void aFreightFieldWithoutParentCostIsNotTiedToAnAssortmentOrder() throws Exception {
        // An empty packed map carries no parent cost, and Boolean.class asks for the method's
        // result as a Boolean.
        assertEquals(Boolean.FALSE, JPO.invoke(context, "LUCAssortmentHelper", null, "connectToAOForLUCFreight",
                JPO.packArgs(new HashMap<String, Object>()), Boolean.class));
    }

    @Test
    void anAssortmentOrderFormWithoutOrderHasNoDefaultProductionOffice() throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("requestMap", new HashMap<String, Object>());
        // requestMap is present but holds no order id, so the default office comes back as "".
        assertEquals("", JPO.invoke(context, "AOTaskManager", null, "getDefaultPOA", JPO.packArgs(args), String.class));
    }
}
