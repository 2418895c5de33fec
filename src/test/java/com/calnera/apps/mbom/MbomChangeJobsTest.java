/*
 * Seeds the kernel with mbom-change.mql and clears the cached symbolic names so those the seed
 * adds are found. Each test then adds its own objects with KernelSeed.mql and runs one program
 * method, by JPO.invoke or directly. It checks the result or the connections with an MQL print.
 * The objects use distinct EN2 names, so tests do not share data they change.
 */
package com.calnera.apps.mbom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.configuration.ProductConfiguration;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs of the MBOM, unresolved-EBOM and configuration parts, run as a program or a seed script runs them. */
class MbomChangeJobsTest {
    /**
     * The seeded creator's context, shared by all tests.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // The kernel must be ready before the seed script is run into it.
        KernelSeed.run(new BufferedReader(new InputStreamReader(MbomChangeJobsTest.class.getResourceAsStream("/seed/mbom-change.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The schema names are read once; the ones this seed adds are read again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name) throws Exception {
        // Every object here has revision A.
        return KernelSeed.mql("print bus " + type + " " + name + " A select id dump").trim();
    }

    @Test
    void thePartMasterProgramGivesTheOpenEcoOfAPart() throws Exception {
        // The part is connected to the ECO as its Affected Item.
        KernelSeed.mql("add bus Part EN2-PM A policy \"EC Part\"", "add bus ECO EN2-ECO A policy ECO",
                "add connection \"Affected Item\" from ECO EN2-ECO A to Part EN2-PM A");
        String part = id("Part", "EN2-PM");
        Object eco = JPO.invoke(context, "com.calnera.apps.mbom.PartMaster", null, "getECOObjId", new String[] { part }, String.class);
        // The answer joins the ECO's name and id with "|".
        assertEquals("EN2-ECO|" + id("ECO", "EN2-ECO"), eco);

        KernelSeed.mql("add bus Part EN2-LONE A policy \"EC Part\"");
        // A part with no ECO gives the empty string.
        assertEquals("", JPO.invoke(context, "com.calnera.apps.mbom.PartMaster", null, "getECOObjId", new String[] { id("Part", "EN2-LONE") }, String.class));
    }

    @Test
    void disconnectingAChangeRemovesOnlyTheNamedRelationships() throws Exception {
        // The change part has one link outgoing, one link incoming and one EBOM connection.
        KernelSeed.mql("add bus Part EN2-CHG A policy \"EC Part\"", "add bus Part EN2-ONE A policy \"EC Part\"", "add bus Part EN2-TWO A policy \"EC Part\"",
                "add connection \"EN2 Change Link\" from Part EN2-CHG A to Part EN2-ONE A",
                "add connection \"EN2 Change Link\" from Part EN2-TWO A to Part EN2-CHG A",
                "add connection EBOM from Part EN2-CHG A to Part EN2-TWO A");
        String change = id("Part", "EN2-CHG");
        // The relationship is named by its symbolic name, which is why the cached names were
        // cleared at setup.
        JPO.invoke(context, "com.calnera.apps.unresolvedebom.PUEChange", null, "disConnectRelatedObjects",
                new String[] { change, "relationship_EN2ChangeLink" }, Integer.class);
        // Links in both directions are gone; printing two empty selects leaves only a comma, which
        // replace removes.
        assertEquals("", KernelSeed.mql("print bus Part EN2-CHG A select from[EN2 Change Link].to.name to[EN2 Change Link].from.name dump").trim().replace(",", ""));
        // The EBOM connection is untouched.
        assertEquals("EN2-TWO", KernelSeed.mql("print bus Part EN2-CHG A select from[EBOM].to.name dump").trim());
    }

    @Test
    void aChangeWithNoPrerequisiteYetGetsTheOneAdded() throws Exception {
        KernelSeed.mql("add bus ECO EN2-MCO2 A policy ECO", "add bus ECO EN2-MCO1 A policy ECO");
        // Adds MCO1 as the prerequisite of MCO2, which had none.
        new MCO().addPrerequisite(context, id("ECO", "EN2-MCO2"), id("ECO", "EN2-MCO1"));
        assertEquals("EN2-MCO1", KernelSeed.mql("print bus ECO EN2-MCO2 A select from[Prerequisite].to.name dump").trim());
    }

    @Test
    void removingAChildRemovesThePartLinkToIt() throws Exception {
        KernelSeed.mql("add bus Part EN2-ASSY A policy \"EC Part\"", "add bus Part EN2-COMP A policy \"EC Part\"",
                "add connection PLBOM from Part EN2-ASSY A to Part EN2-COMP A");
        new PLBOMStructure(id("Part", "EN2-ASSY"), "P1").removeChild(context, id("Part", "EN2-COMP"), false);
        // from[PLBOM] prints TRUE while any PLBOM connection leaves the assembly, so FALSE means
        // the only one is removed.
        assertEquals("FALSE", KernelSeed.mql("print bus Part EN2-ASSY A select from[PLBOM] dump").trim());
    }

    @Test
    void aUserWithNoSavedUsageFilterGetsTheDefaultAndKeepsIt() throws Exception {
        // A user with nothing saved gets "All".
        assertEquals("All", MBOMUtil.getUserPrevSelectedEBOMUsageValue(context));
        // A second call gives the same value.
        assertEquals("All", MBOMUtil.getUserPrevSelectedEBOMUsageValue(context));
    }

    @Test
    void aPreciseBomOfAProductConfigurationEndsAtTheLicenceRefusal() throws Exception {
        KernelSeed.mql("add bus Part EN2-PC A policy \"EC Part\"");
        // The part is a plain EC Part, and the call fails before building any BOM.
        FrameworkException refusal = assertThrows(FrameworkException.class,
                () -> new ProductConfiguration().generatePreciseBOMForPC(context, id("Part", "EN2-PC")));
        // The licence error is recognised by the text in its message.
        assertTrue(refusal.getMessage().contains("LicenseError"), refusal.getMessage());
    }
}
