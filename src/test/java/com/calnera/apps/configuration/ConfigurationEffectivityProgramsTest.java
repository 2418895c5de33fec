/*
 * Runs program methods of the configuration, manufacturing-plan and effectivity classes the way
 * the kernel runs them. They are called through JPO.invoke or as MQL "execute program" commands,
 * and the output, error text or objects left behind are checked. Setup resets the kernel, loads
 * the engineering seed and clears the cached symbolic names. Tests that need objects create their
 * own Part objects under distinct names through ebom and id. So the tests share the kernel and the
 * creator context but not their data.
 */
package com.calnera.apps.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.dmcplanning.ManufacturingPlan;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the configuration, manufacturing-plan and effectivity parts, run as the kernel runs programs. */
class ConfigurationEffectivityProgramsTest {
    /**
     * The creator context from setup is used by every test; two tests check that its user is
     * unchanged after a failed call.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // reseed runs before the engineering seed, so the seed is applied to a reset kernel.
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(ConfigurationEffectivityProgramsTest.class.getResourceAsStream("/seed/engineering-programs.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The symbolic names were read before this seed added its schema: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String name) throws Exception {
        // Only revision A of type Part is looked up, which is the revision every helper here
        // creates.
        return KernelSeed.mql("print bus Part " + name + " A select id dump").trim();
    }

    private static String ebom(String from, String to) throws Exception {
        // Both parts are created with the EC Part policy and joined by one EBOM connection, so
        // from[EBOM].id yields exactly that connection's id.
        KernelSeed.mql("add bus Part " + from + " A policy \"EC Part\"", "add bus Part " + to + " A policy \"EC Part\"",
                "connect bus Part " + from + " A relationship EBOM to Part " + to + " A");
        return KernelSeed.mql("print bus Part " + from + " A select from[EBOM].id dump").trim();
    }

    @Test
    void theFeatureOptionPairOfAConnectionIsRead() throws Exception {
        String rel = ebom("T6-FEAT", "T6-OPT");
        // The connection id is the only program argument, and the result must be a MapList with
        // one map per pair.
        MapList pairs = (MapList) JPO.invoke(context, ResourceUsage.class.getName(), null, "getFeatureOptionPairsEncoded", new String[] { rel }, MapList.class);
        assertEquals(1, pairs.size());
        // The map carries the feature as from.name, the option as to.name and the connection as
        // id.
        Map pair = (Map) pairs.get(0);
        assertEquals("T6-FEAT", pair.get("from.name"));
        assertEquals("T6-OPT", pair.get("to.name"));
        assertEquals(rel, pair.get("id"));
    }

    @Test
    void aModelDisconnectsTheGivenConnections() throws Exception {
        String rel = ebom("T6-MODEL", "T6-MEMBER");
        // The program prints true on success; afterwards from[EBOM] prints FALSE because the part
        // has no EBOM connection left.
        assertEquals("true", KernelSeed.mql("execute program com.calnera.apps.configuration.Model -method disconnectObjects " + rel).trim());
        assertEquals("FALSE", KernelSeed.mql("print bus Part T6-MODEL A select from[EBOM] dump").trim());
    }

    @Test
    void aFailedModelDisconnectGivesTheCallerBackItsOwnUser() throws Exception {
        String rel = ebom("T6-MODEL2", "T6-MEMBER2");
        // The connection is removed first, so disconnectObjects is given an id that no longer
        // exists and must fail.
        KernelSeed.mql("disconnect connection " + rel);
        // Read before the failing call, so the check after it shows the context was switched back
        // to this user.
        String user = context.getUser();
        assertThrows(MatrixException.class, () -> JPO.invoke(context, Model.class.getName(), null, "disconnectObjects", new String[] { rel }, null));
        assertEquals(user, context.getUser());
    }

    @Test
    void theFlatViewOfAProductConfigurationListsTheFeaturesAddedToIt() throws Exception {
        ProductConfigurationHolder holder = new ProductConfigurationHolder();
        FeatureHolder feature = new FeatureHolder();
        holder.getFeatureList().add(feature);
        // The flat view must be exactly the feature list, here one added feature.
        assertEquals(List.of(feature), holder.getFeatureOptionsForFlatViewWizard());
    }

    @Test
    void aPartWithoutFeaturesOrPlansHasAnEmptyTechnicalStructure() throws Exception {
        KernelSeed.mql("add bus Part T6-MP A policy \"EC Part\"");
        // Raw HashMap as the programs read it; JPO.packArgs turns it into the String[] a program
        // method receives.
        HashMap programMap = new HashMap();
        programMap.put("objectId", id("T6-MP"));
        programMap.put("parentOID", id("T6-MP"));
        programMap.put("selObjId", id("T6-MP"));
        // All three ids point at the same part, which has no features or plans, and the context
        // entry is empty.
        programMap.put("context", "");
        MapList structure = (MapList) JPO.invoke(context, "com.calnera.apps.dmcplanning.ManufacturingPlan", null, "getTechnicalStructure",
                JPO.packArgs(programMap), MapList.class);
        assertTrue(structure.isEmpty(), structure.toString());
    }

    @Test
    void aPlanFindsItsParentOverDerived() throws Exception {
        // Only the last command prints anything, so the trimmed output is the id of the Derived
        // connection.
        String rel = KernelSeed.mql("add bus Part T6-MP-P A policy \"EC Part\"", "add bus Part T6-MP-C A policy \"EC Part\"",
                "connect bus Part T6-MP-P A relationship Derived to Part T6-MP-C A", "print bus Part T6-MP-P A select from[Derived].id dump").trim();
        // The plan is built on the child part; the parent is found across Derived and comes back
        // with its object id and, under id[connection], the connection id.
        Map parent = new ManufacturingPlan(id("T6-MP-C")).getManufacturingPlanParent(context);
        assertEquals(id("T6-MP-P"), parent.get("id"));
        assertEquals(rel, parent.get("id[connection]"));
    }

    @Test
    void aRefusedReactivationGivesTheCallerItsOwnContextBack() throws Exception {
        // The part belongs to another user, not the caller, so reActivate must refuse.
        KernelSeed.mql("add bus Part T6-MP-BOB A policy \"EC Part\" owner bob");
        FrameworkException refusal = assertThrows(FrameworkException.class, () -> new ManufacturingPlan().reActivate(context, id("T6-MP-BOB")));
        // The refusal's message carries the ContextUserNOTowner key, and the context user is still
        // creator afterwards.
        assertTrue(refusal.getMessage().contains("ContextUserNOTowner"), refusal.getMessage());
        assertEquals("creator", context.getUser());
    }

    @Test
    void compositionBinariesNeedTheEffectivityFrameworkOnOneSide() throws Exception {
        ebom("T6-CB-P", "T6-CB-C");
        String child = id("T6-CB-C"), parent = id("T6-CB-P");
        // Each program is run in turn, with the same arguments: relationship twice, child id,
        // parent id and two null filters.
        for (String program : new String[] { "com.calnera.apps.effectivity.CompositionBinary", "com.calnera.apps.effectivitymigration.CompositionBinary" }) {
            // Neither part carries the effectivity interface: nothing is updated, which is an error.
            MQLCommand mql = new MQLCommand();
            // executeCommand returns false when the program fails, and its error text is then read
            // from getError.
            assertFalse(mql.executeCommand(context, "execute program " + program + " -method updateCompositionBinary EBOM EBOM " + child + " " + parent + " null null"));
            assertTrue(mql.getError().contains("CompositionBinary.Error.NotLoaded"), mql.getError());
        }
        // A child left out by its type filter counts as done, so the update commits.
        assertEquals(0, JPO.invoke(context, "com.calnera.apps.effectivity.CompositionBinary", null, "updateCompositionBinary",
                new String[] { "EBOM", "EBOM", child, parent, "type_Document", "null" }));
    }

    @Test
    void aNamedEffectivityIsDeletedAndAMissingIdIsIgnored() throws Exception {
        KernelSeed.mql("add bus Part T6-NE A policy \"EC Part\"");
        for (String program : new String[] { "com.calnera.apps.effectivity.EffectivityFramework", "com.calnera.apps.effectivitymigration.EffectivityFramework" }) {
            // The literal string "null" is passed as the id; both programs return 0 without
            // deleting anything.
            assertEquals(0, JPO.invoke(context, program, null, "deleteNamedEffectivity", new String[] { "null" }), program);
        }
        // With a real id the part is deleted, so the query afterwards prints nothing.
        KernelSeed.mql("execute program com.calnera.apps.effectivity.EffectivityFramework -method deleteNamedEffectivity " + id("T6-NE"));
        assertEquals("", KernelSeed.mql("temp query bus Part T6-NE * dump").trim());
    }
}
