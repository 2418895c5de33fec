/*
 * Runs sourcing programs through the kernel shell using LibrarySeed.execute, then checks the
 * database or the shell's error text. The last test registers JobProgram under the name
 * SourcingJob, so SourcingJob.stop reaches it and its arguments can be inspected. The test then
 * puts the real registration back.
 */
package com.calnera.apps.sourcing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.LibrarySeed;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sourcing programs, run through the kernel shell. */
class SourcingProgramsTest {

    @BeforeAll
    static void seed() throws Exception {
        LibrarySeed.load();
    }

    @Test
    void removingBuyerDesksDisconnectsThemFromTheTemplate() throws Exception {
        String desks = "print bus \"RTS Template\" Q7L-RFQ A select to[RFQ Template Buyer Desk Association].id dump";
        // The ids of the template's buyer-desk connections are passed to the program as its
        // arguments.
        MQLCommand mql = LibrarySeed.execute("RTSTemplate", "removeBuyerDesks", KernelSeed.mql(desks).trim());
        // A successful run may leave the error as null or as empty; both count as success here.
        assertTrue(mql.getError() == null || mql.getError().isEmpty(), mql.getError());
        assertEquals("", KernelSeed.mql(desks).trim());
    }

    @Test
    void aLineItemProgramRunByTheShellNamesNoLineItem() throws Exception {
        // the shell makes the program object with no id: the line item's data cannot be read
        MQLCommand mql = LibrarySeed.execute("LineItem", "deleteAttributeGroups", "Q7L-AG");
        // The error must be non-empty, and it must name the missing business object.
        assertFalse(mql.getError().isEmpty());
        assertTrue(mql.getError().contains("No business object"), mql.getError());
    }

    /** Stands for the host's job program in the test: keeps what SourcingJob.stop hands it. */
    public static class JobProgram {
        /**
         * The unpacked arguments from the last call to stop, kept for the test to read. This is
         * static because the shell calls a static method.
         */
        static HashMap<?, ?> handed;

        public static void stop(Context context, String[] args) throws Exception {
            // SourcingJob.stop hands over packed arguments, and they are unpacked here into a map.
            handed = JPO.unpackArgs(args);
        }
    }

    @Test
    void stoppingJobsHandsTheirIdsToTheJobProgram() throws Exception {
        // From here until the finally block, any call to the program SourcingJob runs
        // JobProgram.stop instead.
        JPO.registerProgram("SourcingJob", JobProgram.class.getName());
        try {
            // Here SourcingJob runs by its class name and receives two job ids as arguments.
            MQLCommand mql = LibrarySeed.execute(SourcingJob.class.getName(), "stop", "Q7L-J1", "Q7L-J2");
            assertEquals("", mql.getError());
        } finally {
            // The real registration is restored even if the run fails, so later tests reach the
            // real SourcingJob.
            JPO.registerProgram("SourcingJob", SourcingJob.class.getName());
        }
        // The ids arrive as the JobIds entry, in the order they were given.
        assertArrayEquals(new String[] { "Q7L-J1", "Q7L-J2" }, (String[]) JobProgram.handed.get("JobIds"));
    }
}
