/*
 * Runs BuyerDesk against the job seed data. One test connects two revisions of an RFQ template to
 * a desk and checks that the desk reports only the latest. The other checks that creating a new
 * desk is refused at the licence check and leaves no object behind. Both tests share the one
 * context made in seed, after the seed data is loaded.
 */
package com.calnera.apps.sourcing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.calnera.apps.JobsSeed;
import com.calnera.apps.KernelSeed;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sourcing classes: a buyer's desk with its request-for-quotation templates, and its licence check. */
class BuyerDeskJobsTest {
    /**
     * Shared by every test, so the tests run as the same user.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // The data must be loaded before the context is made and before any JobsSeed.id lookup.
        JobsSeed.load();
        context = KernelSeed.creator();
    }

    @Test
    void aDeskListsOnlyTheLatestRevisionOfItsTemplates() throws Exception {
        BuyerDesk desk = new BuyerDesk(JobsSeed.id("Buyer Desk", "T45-DESK", "-"));
        // Revisions A and B of the same template are both connected to the desk.
        desk.addRFQTemplates(context, new String[] { JobsSeed.id("RTS Template", "T45-RFQ", "A"), JobsSeed.id("RTS Template", "T45-RFQ", "B") });

        StringList selects = new StringList();
        selects.add("revision");
        // Both connections exist in the database, so dropping revision A is the work of
        // getRFQTemplates, not of addRFQTemplates.
        assertEquals(2, KernelSeed.mql("print bus \"Buyer Desk\" T45-DESK - select from[RFQ Template Buyer Desk Association].to.revision dump |").trim().split("\\|").length);
        // With a blank third argument the first row is revision B.
        assertEquals("B", ((Map) desk.getRFQTemplates(context, selects, " ").get(0)).get("revision"));
        // With null as the third argument the list also has a single row.
        assertEquals(1, desk.getRFQTemplates(context, selects, null).size());
    }

    @Test
    void creatingASourcingDeskEndsAtTheLicenceRefusal() throws Exception {
        // The refusal surfaces as a MatrixException whose message carries both the error key and
        // the licence name.
        MatrixException refused = assertThrows(MatrixException.class, () -> new BuyerDesk().create(context, "T45-NEWDESK"));

        assertTrue(refused.getMessage().contains("License.ApplicationError") && refused.getMessage().contains("ENO_SRC_TP"),
                refused.getMessage());
        // An empty query answer shows that the refusal came before any object named T45-NEWDESK
        // was created.
        assertEquals("", KernelSeed.mql("temp query bus * T45-NEWDESK * select id dump").trim());
    }
}
