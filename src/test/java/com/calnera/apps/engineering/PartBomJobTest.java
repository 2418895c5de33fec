/*
 * Exercises the Part class against a seeded kernel. One-time setup ensures the kernel, runs the
 * development-part seed script and keeps the creator context. Each test then creates its own
 * distinctly named parts by MQL, wraps their ids in Part, and drives them through BOM, where-used,
 * revise, clone and revision checks. The tests share only the static context and the kernel's
 * data.
 */
package com.calnera.apps.engineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The engineering part job: a part with a two-level BOM, built, read, used and revised through Part. */
class PartBomJobTest {
    /**
     * Creator context shared by every test; it is set once in seed, before any test runs.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // The script is read from the test classpath as UTF-8. It runs after ensure and before the
        // creator context is taken.
        KernelSeed.run(new BufferedReader(new InputStreamReader(PartBomJobTest.class.getResourceAsStream("/seed/development-part.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
    }

    private static String id(String name) throws Exception {
        // Prints the id of the Part with this name at revision A. The dump output is the bare
        // value, and trim drops the trailing whitespace.
        return KernelSeed.mql("print bus Part " + name + " A select id dump").trim();
    }

    @Test
    void aTwoLevelBomIsBuiltReadUsedAndRevised() throws Exception {
        KernelSeed.mql("add bus Part EN1-TOP A policy \"EC Part\"", "add bus Part EN1-MID A policy \"EC Part\"",
                "add bus Part EN1-LEAF A policy \"EC Part\"");
        Part top = new Part(id("EN1-TOP"));
        Part mid = new Part(id("EN1-MID"));
        Part leaf = new Part(id("EN1-LEAF"));
        // Builds TOP, then MID, then LEAF. The second string is the quantity: the report later
        // returns 2 as attribute[Quantity] on the MID row.
        top.addEBOM(context, mid.getId(), "10", "2", "Standard", "", "");
        mid.addEBOM(context, leaf.getId(), "20", "3", "Standard", "", "");

        StringList objSelects = new StringList(DomainObject.SELECT_NAME);
        StringList relSelects = new StringList("attribute[Quantity]");
        // Each row carries a level key. MID, directly under TOP, is level 1, and LEAF, reached
        // through MID, is level 2.
        MapList bom = top.getMultiLevelBomReport(context, objSelects, relSelects, false);
        assertEquals(2, bom.size());
        Map first = (Map) bom.get(0), second = (Map) bom.get(1);
        assertEquals("EN1-MID", first.get(DomainObject.SELECT_NAME));
        assertEquals("2", first.get("attribute[Quantity]"));
        assertEquals("1", first.get("level"));
        assertEquals("EN1-LEAF", second.get(DomainObject.SELECT_NAME));
        assertEquals("2", second.get("level"));

        // Where-used from LEAF gives exactly one row, MID. TOP, two levels up, is not listed.
        MapList whereUsed = leaf.getWhereUsed(context, objSelects, new StringList(), false);
        assertEquals(1, whereUsed.size());
        assertEquals("EN1-MID", ((Map) whereUsed.get(0)).get(DomainObject.SELECT_NAME));

        // The revision is read from the returned object, not from top.
        DomainObject revised = top.revisePart(context, "B", null);
        assertEquals("B", revised.getInfo(context, DomainObject.SELECT_REVISION));

        // Released through the EC Part lifecycle.
        top.promote(context);
        // Two promotes take revision A from its first state to Release, even after revision B
        // exists.
        top.promote(context);
        assertEquals("Release", top.getInfo(context, DomainObject.SELECT_CURRENT));
    }

    @Test
    void aClonedPartTakesTheGivenPolicy() throws Exception {
        KernelSeed.mql("add bus Part EN1-SRC A policy \"EC Part\"");
        // The source is given by id near the end. The clone's type, name, revision A, the context
        // vault, policy EC Part and description copy come before it.
        new Part().cloneWithStructure(context, "Part", "EN1-CLONE", "A", context.getVault().getName(), "EC Part", "copy", null,
                "creator", "", "", "", "", false, id("EN1-SRC"), "");
        // The dump separator | joins the two selects, so the expected text is the policy, then the
        // description.
        assertEquals("EC Part|copy", KernelSeed.mql("print bus Part EN1-CLONE A select policy description dump |").trim());
    }

    @Test
    void revisingADevelopmentPartEndsAtTheLicenceRefusal() throws Exception {
        KernelSeed.mql("add bus Part EN1-DEV A policy \"EN1 Development Part\"");
        Part dev = new Part(id("EN1-DEV"));
        // The revise must throw, and its message must carry LicenseError.
        FrameworkException refusal = assertThrows(FrameworkException.class, () -> dev.revisePart(context, "B", null));
        assertTrue(refusal.getMessage().contains("LicenseError"), refusal.getMessage());
        // The query over all revisions lists only A, so the refused revise left no revision B
        // behind.
        assertEquals("Part,EN1-DEV,A", KernelSeed.mql("temp query bus Part EN1-DEV * dump").trim());
    }

    @Test
    void onlyAReleasedLastRevisionIsTheHighestAndReleased() throws Exception {
        KernelSeed.mql("add bus Part EN1-HR A policy \"EC Part\"");
        Part part = new Part(id("EN1-HR"));
        // Before any promote, the single revision A is not released, so the check is false.
        assertFalse(part.checkRevisionStateAndCriteria(context, "", "HIGHEST_AND_RELEASED"));
        part.promote(context);
        part.promote(context);
        // After two promotes, the same single revision is both the highest and released.
        assertTrue(part.checkRevisionStateAndCriteria(context, "", "HIGHEST_AND_RELEASED"));
    }
}
