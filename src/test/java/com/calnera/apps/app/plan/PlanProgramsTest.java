/*
 * Seeds the plan calendar templates into the kernel and checks that the template's delete-check
 * trigger blocks an active template and allows a preliminary one. The trigger is run with MQL's
 * execute program, as the kernel runs it, and the notice it sends is read from the context's
 * client tasks. The two template names come from the seed script.
 */
package com.calnera.apps.app.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import matrix.db.ClientTask;
import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's plan module, run as the kernel runs programs. */
class PlanProgramsTest {
    /**
     * The creator's context; its client task list collects the notices that programs send.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                PlanProgramsTest.class.getResourceAsStream("/seed/plan-calendar-templates.mql"), StandardCharsets.UTF_8)));
        // Set only after the seed script has run.
        context = KernelSeed.creator();
        // The schema names were read before this seed added the module's types: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    /**
     * Looks up a template by name at revision "-".
     */
    private static String id(String name) throws Exception {
        return KernelSeed.mql("print bus \"Sourcing Plan Calendar Template\" " + name + " - select id dump").trim();
    }

    /** The template's delete-check trigger program, as the kernel runs it: "1" blocks, "" (0) allows. */
    private static String deleteCheck(String name) throws Exception {
        // A fresh command for each call, so getResult and getError hold only this run's output.
        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, "execute program emxARPSourcingCalendarUtil"
                + " -method deleteCheckTriggerSourcingPlancalendarTemplate " + id(name)), mql.getError());
        // The trigger's exit value comes back as the command's trimmed output.
        return mql.getResult().trim();
    }

    @Test
    void aCalendarTemplateMayBeDeletedOnlyBeforeItIsActive() throws Exception {
        assertEquals("Active", KernelSeed.mql("print bus \"Sourcing Plan Calendar Template\" M9C-LIVE - select current dump").trim());
        // The delete-check trigger blocks an active template and lets a preliminary one go.
        context.getClientTasks().clear();
        assertEquals("1", deleteCheck("M9C-LIVE"));
        // The user is told why, by the delete alert as a notice.
        ClientTask notice = context.getClientTasks().get(0);
        // The first client task is an informational notice, not an error.
        assertEquals(ClientTask.reasonNoticeMsg, notice.getReason());
        assertTrue(notice.getTaskData().contains("SRCCalender.Delete.Alert"), notice.getTaskData());
        // The draft template gets an empty result, so its delete is allowed.
        assertEquals("", deleteCheck("M9C-DRAFT"));
    }
}
