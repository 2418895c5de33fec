/*
 * Runs domain-core program methods with "execute program", as a seed script does, and checks each
 * one's effect or error text. One test chains calls on two parts joined by EBOM: a disconnect, a
 * delete, a type lock, and three calls that must fail. The fails helper asserts that a command
 * fails and answers the kernel's error text.
 */
package com.calnera.apps.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;

import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The program methods (Context, String[]) of the domain core, run by "execute program" as a seed script runs them. */
class ProgramMethodsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
    }

    @Test
    void programMethodsRunThroughExecuteProgram() throws Exception {
        KernelSeed.mql("add bus Part PM-TOP A policy \"EC Part\"", "add bus Part PM-GONE A policy \"EC Part\"",
                "connect bus Part PM-TOP A relationship EBOM to Part PM-GONE A");
        // The connection id and the second part's id are read first, because both are gone after
        // the calls below.
        String connection = KernelSeed.mql("print bus Part PM-TOP A select from[EBOM].id dump").trim();
        String gone = KernelSeed.mql("print bus Part PM-GONE A select id dump").trim();

        // DomainRelationship.disconnect removes the connection.
        KernelSeed.mql("execute program DomainRelationship -method disconnect " + connection);
        // from[EBOM] answers FALSE once no EBOM connection leaves the part.
        assertEquals("FALSE", KernelSeed.mql("print bus Part PM-TOP A select from[EBOM] dump").trim());

        // DomainObject.deleteObjects deletes the object.
        KernelSeed.mql("execute program DomainObject -method deleteObjects " + gone);
        // A temp query for the deleted part dumps nothing, so the trimmed output is empty.
        assertEquals("", KernelSeed.mql("temp query bus Part PM-GONE * select id dump").trim());

        // ImmutableUtil_mxJPO.emxSetImmutable locks a type; with fewer than three arguments it refuses.
        KernelSeed.mql("execute program ImmutableUtil_mxJPO -method emxSetImmutable lock type Part x");
        // Only "lock type" follows the method name here, so the program must refuse with its own
        // message.
        assertTrue(fails("execute program ImmutableUtil_mxJPO -method emxSetImmutable lock type").contains("Invalid Arguments!!"));

        // Job.delete hands the job ids on to the emxJob program, which this build does not have.
        assertTrue(fails("execute program Job -method delete " + gone).contains("'emxJob' does not exist"));

        // Image.deleteImages: Image has no (Context, String[]) constructor, so the program instance has no object.
        assertTrue(fails("execute program Image -method deleteImages pic.jpg").contains("No business object"));
    }

    @Test
    void anUnknownProgramFailsAsUnknown() throws Exception {
        // The error names the missing program in quotes.
        assertTrue(fails("execute program NoSuchProgram -method run").contains("Program 'NoSuchProgram' does not exist"));
    }

    /** Runs cmd, which must fail; answers its error. */
    private static String fails(String cmd) throws Exception {
        MQLCommand mql = new MQLCommand();
        // The command is the failure message, so a command that unexpectedly succeeds is named in
        // the report.
        assertFalse(mql.executeCommand(context, cmd), cmd);
        return mql.getError();
    }
}
