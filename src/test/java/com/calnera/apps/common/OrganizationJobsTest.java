/*
 * Runs organization jobs on the JobsSeed data. The tests cover Region.deleteObjects through
 * 'execute program', Region.create under a company, the ComponentsUtil licence check, and
 * Company.addDivisions. Most calls use the creator context, while create uses a separately
 * connected context for jdoe.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.JobsSeed;
import com.calnera.apps.KernelSeed;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs on organizations: regions, business units of a company, and the licence check. */
class OrganizationJobsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        JobsSeed.load();
        context = KernelSeed.creator();
    }

    @Test
    void deletingARegionByProgramDeletesItsSubRegionsAtEveryLevel() throws Exception {
        // The seed holds three regions named T45-*: T45-EUROPE and the regions beneath it, all of
        // which must go when T45-EUROPE is deleted.
        assertEquals(3, KernelSeed.mql("temp query bus Region T45-* * select name dump").trim().split("\n").length);
        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, "execute program Region -method deleteObjects "
                + JobsSeed.id("Region", "T45-EUROPE", "-")), mql.getError());

        assertEquals("", KernelSeed.mql("temp query bus Region T45-* * select name dump").trim());
    }

    @Test
    void aNewRegionUnderACompanyGetsTheDefaultRevision() throws Exception {
        HashMap<String, String> input = new HashMap<>();
        input.put("name", "G-WEST");
        input.put("companyId", JobsSeed.id("T45 Company", "T45-ACME", "-"));
        // This context has only the user name filled in and is connected before use.
        Context jdoe = new Context("", "jdoe", "", null);
        jdoe.connect();
        // create reads the new region's name and its company's id from the map.
        new Region().create(jdoe, input);

        // Revision '-' in the print is the default revision the test expects create to assign.
        assertEquals("G-WEST", KernelSeed.mql("print bus Region G-WEST - select name dump").trim());
    }

    @Test
    void theLicenceCheckRunByProgramEndsAtTheKernelsRefusal() throws Exception {
        MQLCommand mql = new MQLCommand();
        assertFalse(mql.executeCommand(context, "execute program ComponentsUtil -method checkLicenseReserved ENO_BPS_TP"));
        assertTrue(mql.getError().contains("LicenseError.NotAssigned"), mql.getError());
        // The refused licence is also recorded on the context's custom data under
        // invalidatedLicenses, followed by a comma.
        assertEquals("ENO_BPS_TP,", context.getCustomData("invalidatedLicenses"));
    }

    @Test
    void addingDivisionsConnectsEachBusinessUnitToTheCompany() throws Exception {
        new Company(JobsSeed.id("T45 Company", "T45-ACME", "-")).addDivisions(context,
                new String[] { JobsSeed.id("T45 Unit", "T45-LABS", "-"), JobsSeed.id("T45 Unit", "T45-SALES", "-") });

        // Each unit gets its own Division link from the company.
        assertEquals("T45-LABS|T45-SALES", KernelSeed.mql(
                "print bus \"T45 Company\" T45-ACME - select from[Division].to.name dump |").trim());
    }
}
