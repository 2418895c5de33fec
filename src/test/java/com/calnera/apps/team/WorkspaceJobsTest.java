/*
 * Covers workspace and team helpers against the job seed data. A shell program deletes named
 * templates, TeamUtil maps state names both ways, and autoName must throw when the number
 * generator fails. The settings program's main prints its debug level to standard output, which
 * the last test captures. All but the last test share the context made once in seed.
 */
package com.calnera.apps.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.calnera.apps.JobsSeed;
import com.calnera.apps.KernelSeed;
import com.calnera.apps.document.util.MxSettings;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Workspaces and folders: templates deleted by program, state names, document settings. */
class WorkspaceJobsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        JobsSeed.load();
        context = KernelSeed.creator();
    }

    @Test
    void deletingWorkspaceTemplatesByProgramDeletesOnlyTheNamedOnes() throws Exception {
        MQLCommand mql = new MQLCommand();
        // Two template ids are passed after the method name. executeCommand returns false on
        // failure, and the shell's error is then shown.
        assertTrue(mql.executeCommand(context, "execute program WorkspaceTemplate -method deleteWorkspaceTemplates "
                + JobsSeed.id("Workspace Template", "T45-WT1", "-") + " " + JobsSeed.id("Workspace Template", "T45-WT2", "-")),
                mql.getError());

        // The dump lists type, name, revision and the selected name, separated by commas. Only
        // T45-KEEP remains, so the other seeded templates were deleted and nothing more.
        assertEquals("Workspace Template,T45-KEEP,-,T45-KEEP", KernelSeed.mql("temp query bus \"Workspace Template\" * * select name dump").trim());
    }

    @Test
    void aStateIsLookedUpByItsSymbolicNameAndBack() throws Exception {
        // The symbolic name state_InProcess resolves to the Route policy's state "In Process".
        assertEquals("In Process", TeamUtil.lookupStateName(context, null, "Route", "state_InProcess"));
        // The reverse lookup answers without the "state_" prefix, so it does not return
        // state_InProcess.
        assertEquals("InProcess", TeamUtil.reverseLookupStateName(context, null, "Route", "In Process"));
    }

    @Test
    void aNumberGeneratorFailureIsThrownNotReturnedAsTheName() throws Exception {
        // the generator answers 1|MESSAGE: no policy governs a type that is not installed
        assertThrows(MatrixException.class, () -> TeamUtil.autoName(context, null, "Q7L Missing Type", "", "", ""));
    }

    @Test
    void theSettingsProgramPrintsTheDebugLevelOfItsBundle() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The real stream is kept so the finally block can restore it. This stops a failing main
        // from leaving later tests writing into the buffer.
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            MxSettings.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // Only the ends are trimmed, so the two spaces after the colon are part of the expected
        // text.
        assertEquals("Debug level:  0", out.toString(StandardCharsets.UTF_8).trim());
    }
}
