/*
 * Loads a requirement specification seed script into the kernel once, then calls
 * SpecificationStructure's static methods with the creator context and the seeded R7A
 * specification. Objects are found by type, name and revision through an MQL print of their id.
 * The symbolic name cache is cleared after seeding so the seeded admin names resolve afresh. The
 * cases cover the tree order of a neighbouring row, the relationship a drop is turned into,
 * cloning when the next automatic name is taken, the licence refusal of a drop, and the import
 * option for a proxy.
 */
package com.calnera.apps.requirements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainObject;
import com.lanvebex.requirements.ReqSchemaUtil;
import com.lanvebex.requirements.UnifiedAutonamingServices;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * A requirement specification's structure through SpecificationStructure: the tree order
 * of the sibling next to a row, the relationship a drop is turned into, and the licence check of a drop.
 */
class SpecificationStructureTest {

    /**
     * Set once in seed before any test runs, and shared by all of them.
     */
    private static Context ctx;
    private static DomainObject spec;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // The script is read as UTF-8 from the test classpath; a missing resource makes
        // getResourceAsStream give null and fails the seed.
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                SpecificationStructureTest.class.getResourceAsStream("/seed/requirement-specification.mql"), StandardCharsets.UTF_8)));
        ctx = KernelSeed.creator();
        CacheManager.getInstance().clearTenant(ctx, CacheManager._entityNames.SYMBOLIC_NAMES);
        spec = DomainObject.newInstance(ctx, id("\"Requirement Specification\" R7A-SPEC A"));
    }

    /**
     * Takes "type name revision", with the type quoted where it holds spaces, and returns the
     * object id from print bus ... select id dump.
     */
    private static String id(String tnr) throws Exception {
        return KernelSeed.mql("print bus " + tnr + " select id dump").trim();
    }

    @Test
    void neighbouringTreeOrderOfARow() throws Exception {
        String rel = "Specification Structure";
        // From 2.0 the next order is 3.0 and the previous is 1.0. From 3.0 there is no next
        // sibling, so -1.0 comes back, and 2.5 gives 0.0.
        assertEquals(3.0, SpecificationStructure.normalizeTreeOrder(ctx, spec, rel, 2.0, true));
        assertEquals(1.0, SpecificationStructure.normalizeTreeOrder(ctx, spec, rel, 2.0, false));
        assertEquals(-1.0, SpecificationStructure.normalizeTreeOrder(ctx, spec, rel, 3.0, true));
        assertEquals(0.0, SpecificationStructure.normalizeTreeOrder(ctx, spec, rel, 2.5, true));
    }

    @Test
    void specificationStructureBetweenRequirementsBecomesSubRequirement() throws Exception {
        DomainObject req1 = DomainObject.newInstance(ctx, id("Requirement R7A-REQ1 A"));
        DomainObject req2 = DomainObject.newInstance(ctx, id("Requirement R7A-REQ2 A"));
        DomainObject chapter = DomainObject.newInstance(ctx, id("Chapter R7A-CH1 A"));
        // Two requirements turn Specification Structure into Sub Requirement, while a chapter
        // above a requirement turns a requested Sub Requirement into Specification Structure. The
        // result follows the two end types, not the name asked for.
        assertEquals("Sub Requirement", SpecificationStructure.getCorrectRelType(ctx, req1, req2, "Specification Structure"));
        assertEquals("Specification Structure", SpecificationStructure.getCorrectRelType(ctx, chapter, req1, "Sub Requirement"));
    }

    @Test
    void cloningWithAnEmptyPrefixUnderATakenNameEnds() throws Exception {
        DomainObject requirement = DomainObject.newInstance(ctx, id("Requirement R7A-REQ2 A"));
        // the automatic name that the clone takes next already stands in the kernel
        String last = UnifiedAutonamingServices.autoname(ctx, "Requirement");
        // Splits off the leading non-digits and adds one to the rest with the same zero padding.
        // For example, R-0041 gives R-0042.
        String number = last.replaceAll("^\\D+", "");
        String next = last.substring(0, last.length() - number.length())
                + String.format("%0" + number.length() + "d", Long.parseLong(number) + 1);
        String taken = "Requirement " + next + " " + RequirementsCommon.getDefaultRevision(ctx, requirement, null);
        // Creates an object under that next name, with the default revision, policy Requirement
        // and the context's vault, so the clone's first automatic name is already in use.
        KernelSeed.mql("add bus " + taken + " policy Requirement vault \"" + ctx.getVault().getName() + "\"");
        Map<String, String> args = new HashMap<>(Map.of("autoName", "false", "prefix", ""));
        // With an empty prefix and autoName false, a clone that never finishes fails after ten
        // seconds instead of hanging the run. The returned id must not be the taken object's id.
        String clone = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> SpecificationStructure.CloneObject(ctx, args, requirement.getObjectId()));
        assertNotEquals(id(taken), clone);
    }

    @Test
    void dropEndsAtTheLicenceRefusal() throws Exception {
        String chapter = id("Chapter R7A-CH1 A");
        // The selected row id "|specId||0" and the chapter to drop are passed in. String.valueOf
        // keeps a null message from throwing a NullPointerException inside the assertion.
        MatrixException e = assertThrows(MatrixException.class, () -> SpecificationStructure.insertNodeAtSelected(ctx,
                "|" + spec.getObjectId() + "||0", chapter, "", false, "", "Specification Structure", false));
        assertTrue(String.valueOf(e.getMessage()).contains("ENO_RMF_TP"), String.valueOf(e.getMessage()));
    }

    @Test
    void aProxyUnderADerivedRequirementTakesTheDerivedProxyOption() throws Exception {
        // Both proxy options are given. With the derived requirement relationship, the
        // DerivedRequirementProxy value Reference wins over the Copy of SubRequirementProxy.
        Map<String, String> args = Map.of("SubRequirementProxy", "Copy", "DerivedRequirementProxy", "Reference");
        assertEquals("Reference", SpecificationStructure.getImportOperation(ctx, args, "Requirement Proxy", null,
                ReqSchemaUtil.getDerivedRequirementRelationship(ctx)));
    }
}
