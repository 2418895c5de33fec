/*
 * Runs library programs through LibrarySeed.execute, which returns the MQLCommand so a test can
 * read both its result and its error text. Kernel state is then checked with KernelSeed.mql
 * queries. PurgeProgram is registered under the host purge program's name, so the call
 * RetentionRecord makes runs test code, and a static field records the arguments it was given. The
 * notification test catches System.out to read what the program printed.
 */
package com.calnera.apps.library;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.LibrarySeed;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The classification and library programs, run through the kernel shell. */
class LibraryProgramsTest {

    @BeforeAll
    static void seed() throws Exception {
        // Loads the library seed before any test runs.
        LibrarySeed.load();
    }

    @Test
    void exportingNoAttributeGroupsWritesAnEmptyFileAndAGroupTheKernelCannotReadWritesNone() throws Exception {
        MQLCommand mql = LibrarySeed.execute("AttributeGroup", "createMultipleAGXML");
        // The result is the path of the written file; on failure the error text becomes the
        // failure message.
        assertTrue(mql.getResult().trim().endsWith(".xml"), mql.getError());
        File file = new File(mql.getResult().trim());
        assertTrue(file.getName().startsWith("AttributeGroup_"));
        // With no group named, the file is still written but is empty.
        assertEquals(0, file.length());

        // the group is read by the attribute-group program of the host, which this kernel has not
        assertEquals("", LibrarySeed.execute("AttributeGroup", "createMultipleAGXML", "Q7L Dimensions").getResult().trim());
    }

    @Test
    void anAsynchronousExportIsASubmittedJobDescribedByTheGroupIds() throws Exception {
        MQLCommand mql = LibrarySeed.execute("LibraryCentralJobs", "exportAttributeGroupASync", "AG1", "AG2");
        String job = mql.getResult().trim();
        // The result is the name of the new Job object, so an empty result means no job was
        // created.
        assertFalse(job.isEmpty(), mql.getError());

        // Selects on a Job by that name and any revision; "dump ," prints type, name and revision,
        // then each selected value, all comma-separated.
        String query = "temp query bus Job " + job + " * select ";
        assertEquals("Job," + job + ",A,Submitted,emxLibraryCentralJobs,exportAttributeGroupASync,No",
                KernelSeed.mql(query + "current attribute[Program Name] attribute[Method Name] attribute[Allow Reexecute] dump ,").trim());
        // several ids are joined each after a "|"
        assertEquals("Job," + job + ",A,|AG1|AG2", KernelSeed.mql(query + "description dump ,").trim());
    }

    @Test
    void classesAreAddedToALibraryOnlyWithTheLibraryAndClassIdsGiven() throws Exception {
        HashMap<String, Object> programMap = new HashMap<>();
        // Only the library's id is given, so the program has no class ids.
        programMap.put("parentId", LibrarySeed.id("General Library", "Q7L-LIB", "-"));
        MQLCommand mql = LibrarySeed.execute("GeneralLibrary", "addClassification", JPO.packArgs(programMap)[0]);
        // The refusal comes back as MQL error text, not as an exception in the test.
        assertTrue(mql.getError().contains("Either of the specified Library or Class Id(s) is Null/Empty"), mql.getError());
    }

    /** Stands for the host's purge program in the test: keeps the arguments RetentionRecord hands it. */
    public static class PurgeProgram {
        /**
         * Stays null until the purge program is called; it is static because the program instance
         * is made by the kernel, not by the test.
         */
        static String[] handed;

        /**
         * Takes the context and arguments it is built with and keeps nothing.
         */
        public PurgeProgram(Context context, String[] args) { }

        public void doPurge(Context context, String[] args) {
            handed = args;
        }
    }

    @Test
    void onlyADocumentPastItsRetentionDateAndUnderNoActiveHoldIsPurged() throws Exception {
        // The registration must come first, so that validatePurgeRecord reaches this class.
        JPO.registerProgram("emxRetainedDocumentBase", PurgeProgram.class.getName());
        // Q7L-DOC is under an active hold; Q7L-DOC2 is past its retention date.
        String held = LibrarySeed.id("Document", "Q7L-DOC", "-"), expired = LibrarySeed.id("Document", "Q7L-DOC2", "-");

        assertEquals("false", LibrarySeed.execute("RetentionRecord", "validatePurgeRecord", held, "").getResult().trim());
        // The held document was refused before the purge program was ever called.
        assertNull(PurgeProgram.handed);

        MQLCommand mql = LibrarySeed.execute("RetentionRecord", "validatePurgeRecord", expired, "");
        assertEquals("true", mql.getResult().trim(), mql.getError());
        // the document's id, and its name in the second argument
        assertArrayEquals(new String[] { expired, "Q7L-DOC2" }, PurgeProgram.handed);
    }

    @Test
    void aTransactionOfAnObjectNobodySubscribedToSendsNoNotification() throws Exception {
        String doc = LibrarySeed.id("Document", "Q7L-DOC", "-");
        // The real stream is saved so it can be put back in finally, even if execute throws, and
        // later output is not lost.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and UTF-8, so the captured bytes decode the same way when read below.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        MQLCommand mql;
        try {
            mql = LibrarySeed.execute("ClassificationSubscriptionNotificationJPO", "transactionNotification",
                    "id=" + doc + "\nhistory=connect Classified Item to Part Q7L-P A - user creator\nhistory=promote - user creator to Active");
        } finally {
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // The program prints the id it classifies; the error text and everything printed form the
        // failure message.
        assertTrue(text.contains("id Classification: " + doc), mql.getError() + text);
        // No notification is printed because nobody subscribed.
        assertFalse(text.contains("Notification :"), text);
    }
}
