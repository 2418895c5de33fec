/*
 * Runs the UI framework's programs through the kernel on objects from the ui-programs seed. Each
 * test starts them in one of several ways: an MQL "execute program" command, JPO.invoke, or a
 * direct call on the Java class. Programs that hand work on to other programs are pointed at small
 * classes registered with JPO.registerProgram. Those classes collect what they receive in static
 * lists that the tests then read. The setup reseeds the kernel and clears the symbolic-name cache.
 * All tests then share one creator context.
 */
package com.calnera.apps.framework.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.batchprintpdf.BatchPrint;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The UI framework's program methods, run through the kernel on the seed ui-programs.mql. */
class UIProgramsTest {
    /**
     * Set once in the setup; the license test takes a context of its own so that its custom data
     * starts empty.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                UIProgramsTest.class.getResourceAsStream("/seed/ui-programs.mql"), StandardCharsets.UTF_8)));
        // Cleared after the seed so that symbolic names added by the script are read afresh.
        CacheManager.getInstance().clearTenant(KernelSeed.creator(), CacheManager._entityNames.SYMBOLIC_NAMES);
        context = KernelSeed.creator();
    }

    private static String id(String type, String name) throws Exception {
        // Looks up the id of the object with the given type and name, with "-" passed as its
        // revision.
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select id dump").trim();
    }

    private static String relId(String from, String to) throws Exception {
        // Both queries below use the same select prefix, so their "|"-separated lists line up. The
        // id at the position of the wanted to-name is the id of that connection. If no connection
        // leads to that name, indexOf gives -1 and the array index throws.
        String head = "print bus \"Currency Conversion\" " + from + " - select from[Rate Period].";
        String[] ids = KernelSeed.mql(head + "id dump |").trim().split("\\|");
        List<String> names = List.of(KernelSeed.mql(head + "to.name dump |").trim().split("\\|"));
        return ids[names.indexOf(to)];
    }

    @Test
    void deletingRatePeriodsRemovesAConversionOnlyWithItsLastPeriod() throws Exception {
        MQLCommand mql = new MQLCommand();
        // Each argument is a connection id followed by "|x", and the two arguments are separated
        // by a space.
        assertTrue(mql.executeCommand(context, "execute program CurrencyConversion -method deleteRatePeriod "
                + relId("T3-USD-EUR", "T3-Q1") + "|x " + relId("T3-USD-GBP", "T3-Q3") + "|x"), mql.getError());

        // EUR loses Q1 and keeps Q2, so the conversion survives with one period left.
        assertEquals("T3-Q2", KernelSeed.mql("print bus \"Currency Conversion\" T3-USD-EUR - select from[Rate Period].to.name dump |").trim());
        // GBP lost Q3, its only period, so GBP is deleted and EUR is the only T3 conversion left.
        // The regex strips each line up to its last comma, leaving the name.
        assertEquals("T3-USD-EUR", KernelSeed.mql("temp query bus \"Currency Conversion\" T3-* * select name dump").trim()
                .replaceAll(".*,", ""));
        // The Rate Period objects left are Q1 and Q2: Q1's object stays although its connection
        // was removed, while Q3 no longer exists.
        assertEquals("T3-Q1|T3-Q2", String.join("|", KernelSeed.mql("temp query bus \"Rate Period\" T3-* * select name dump")
                .trim().replaceAll("(?m)^.*,", "").split("\n")));
    }

    @Test
    void aLicenceAlreadyRefusedIsRefusedAgainWithoutAnotherCheck() throws Exception {
        Context c = KernelSeed.creator();
        MQLCommand mql = new MQLCommand();
        // Both licenses are refused, and both are recorded in the context's custom data as a list
        // in which each entry ends with a comma.
        assertFalse(mql.executeCommand(c, "execute program FrameworkLicenseUtil -method checkLicenseReserved ENO_T3A ENO_T3B"));
        assertTrue(mql.getError().contains("LicenseError.NotAssigned"), mql.getError());
        assertEquals("ENO_T3A,ENO_T3B,", c.getCustomData("invalidatedLicenses"));

        // ENO_T3B is already on the list, so it is refused again and nothing is appended: the list
        // reads the same as before.
        assertFalse(mql.executeCommand(c, "execute program FrameworkLicenseUtil -method checkLicenseReserved ENO_T3B"));
        assertTrue(mql.getError().contains("LicenseError.NotAssigned"), mql.getError());
        assertEquals("ENO_T3A,ENO_T3B,", c.getCustomData("invalidatedLicenses"));
    }

    /** Stands in for the render queue program that Render hands its jobs to. */
    static final class RenderQueue {
        /**
         * Static and shared across tests, which is why the render test clears it before running.
         */
        static final List<Map<?, ?>> JOBS = new ArrayList<>();

        static int execute(Context context, String[] args) throws Exception {
            // Each call unpacks the packed arguments into one map and keeps it as a job.
            JOBS.add((Map<?, ?>) JPO.unpackArgs(args));
            return 0;
        }
    }

    @Test
    void renderingQueuesAJobForAnEntryNamingItsFileAndNoneForAnObjectWithoutFiles() throws Exception {
        JPO.registerProgram("emxRNDEnqueue", RenderQueue.class.getName());
        RenderQueue.JOBS.clear();
        String docId = id("T3 Document", "T3-SPEC");
        MQLCommand mql = new MQLCommand();
        // The first argument is an id|file|store entry; the second is the bare id of an object
        // that has no files, and it adds no job.
        assertTrue(mql.executeCommand(context, "execute program Render -method render "
                + docId + "|spec.pdf|/store/t3 " + docId), mql.getError());

        assertEquals(1, RenderQueue.JOBS.size());
        assertEquals(docId, RenderQueue.JOBS.get(0).get("objectId"));
        // The file list holds the store path joined by "|" to the file name with a leading slash.
        assertEquals(List.of("/store/t3|/spec.pdf"), new ArrayList<>((List<?>) RenderQueue.JOBS.get(0).get("fileList")));
    }

    @Test
    void transferringOwnershipGoesOnPastAnObjectThatIsGone() throws Exception {
        HashMap<String, String> m = new HashMap<>(Map.of("objectIds", "9.9.9.1|9.9.9.2", "Name", "t3bob",
                "Organization", "", "Project", "", "languageStr", "en"));
        // Neither id exists, yet the result's first element still holds both ids, joined as they
        // were given.
        assertEquals("9.9.9.1|9.9.9.2", new UITransferOwnership().process(context, m).get(0));
    }

    @Test
    void personNamesAndFullNamesComeBackInTheOrderOfTheIds() throws Exception {
        String[] r = (String[]) JPO.invoke(context, "ComponentsUtil", null, "getPersonNameAndFullName",
                new String[] { id("Person", "t3bob"), id("Person", "jdoe") }, String[].class);

        // The first element joins the names with commas; the second joins the full names with "|
        // ", in the order the ids were given.
        assertArrayEquals(new String[] { "t3bob,jdoe", "Bob Brown| Jane Doe" }, r);
    }

    @Test
    void aToPropertyAddedAfterTheFirstLookupGivesItsToSide() throws Exception {
        // A first lookup for a property that does not exist runs before the property is added.
        PropertyUtil.getAdmintoProperty(context, "type", "T3 Document", "T3Other");
        KernelSeed.mql("modify type \"T3 Document\" property T3Menu to menu T3DocMenu value v1");

        // The answer reflects the property added after that first lookup, so the earlier miss did
        // not stick.
        assertEquals("menu T3DocMenu", PropertyUtil.getAdmintoProperty(context, "type", "T3 Document", "T3Menu"));
    }

    @Test
    void aDocumentWithoutFilesGetsAnEmptyFileListForBatchPrint() throws Exception {
        String docId = id("T3 Document", "T3-SPEC");
        HashMap files = new BatchPrint().getFileMap(context, new LinkedList<>(List.of(docId)));

        // A document without files maps to an empty list, not to null and not to no entry at all.
        assertEquals(List.of(), files.get(docId));
    }
}
