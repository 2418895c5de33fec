/*
 * Runs the blending-table services against the kernel seeded once for the class with
 * blending-table.mql, acting as the creator user. Each test makes its own material and table under
 * names no other test uses, since both tests share that one seeded kernel. Ids are read back
 * through KernelSeed.mql print commands, with the output trimmed.
 */
package com.calnera.apps.BlendingTable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.MapList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The blending table: a table made on a blended material, with its mode and a rule. */
class BlendingTableJobTest {
    /**
     * Set once in seed and shared by both tests.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // The resource is read as UTF-8 from the test class path.
        KernelSeed.run(new BufferedReader(new InputStreamReader(BlendingTableJobTest.class.getResourceAsStream("/seed/blending-table.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The schema names were read before this seed added the blending table's: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    @Test
    void aTableOnAMaterialKeepsItsModeAndRules() throws Exception {
        // BT-MAT is used only here, so adding it cannot clash with the other test's material.
        KernelSeed.mql("add bus Part BT-MAT A policy \"EC Part\"");
        String material = KernelSeed.mql("print bus Part BT-MAT A select id dump").trim();

        // The table id returned here is all that is needed to open the table again below.
        String tableId = BlendingTableServices.CreateNewBlendingTable(context, "BT-1", "A", "DELBT_DefaultPolicy", material,
                BlendingTableConstants.BlendingTableMode.BySupplier);
        BlendingTableObject table = new BlendingTableObject(tableId);

        // The table is connected to the material it blends and keeps the mode it was made with.
        assertEquals(material, table.GetBlendedMaterial(context).getObjectId(context));
        assertEquals("BySupplier", table.GetBlendingTableMode(context));
        // Nothing is supplied yet, so no plug or material is listed.
        assertNull(table.GetAllConnectedPlugsAndMaterials(context));

        // A rule is made with the table's policy and listed among the table's rules.
        String ruleId = table.CreateBlendingRule(context, "R-1");
        MapList rules = table.GetBlendingRules(context);
        // Exactly one entry, because the table was just made and has only this rule.
        assertEquals(1, rules.size());
        // Rule maps carry the id and name under the keys BlendingRuleId and BlendingRuleName.
        assertEquals(ruleId, ((Map) rules.get(0)).get("BlendingRuleId"));
        assertEquals("R-1", ((Map) rules.get(0)).get("BlendingRuleName"));
        // Read back through the kernel, not the service, so the check does not depend on the code
        // under test.
        assertEquals("DELBT_DefaultPolicy", KernelSeed.mql("print bus " + ruleId + " select policy dump").trim());
    }

    @Test
    void aRenamedTableIsFoundUnderItsNewName() throws Exception {
        KernelSeed.mql("add bus Part BT-MAT2 A policy \"EC Part\"");
        String material = KernelSeed.mql("print bus Part BT-MAT2 A select id dump").trim();
        String tableId = BlendingTableServices.CreateNewBlendingTable(context, "BT-2", "A", "DELBT_DefaultPolicy", material,
                BlendingTableConstants.BlendingTableMode.BySupplier);
        BlendingTableObject table = new BlendingTableObject(tableId);

        // The name is read back right after the change, on the same table object.
        table.SetBlendingTableName(context, "BT-2R");
        assertEquals("BT-2R", table.GetBlendingTableName(context));
    }
}
