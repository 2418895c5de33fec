package com.calnera.apps.program;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.common.TaskDateRollup;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The schedule of a seeded project (seed/project-schedule.mql: one phase with Design, 2 days, and Build, 3 days, from
 * Monday 12/14/2026): a finish-to-start dependency set through Task moves Build behind Design and rolls the
 * dates and durations up to the phase and the project; completing the tasks rolls percent complete up.
 */
class ProjectScheduleRollupTest {
    private static final String SELECT = " select attribute[Task Estimated Start Date] attribute[Task Estimated Finish Date]"
            + " attribute[Task Estimated Duration] attribute[Percent Complete] dump |";

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ProjectScheduleRollupTest.class.getResourceAsStream("/seed/project-schedule.mql"), StandardCharsets.UTF_8))) {
            KernelSeed.run(in);
        }
    }

    private static String id(String type, String name) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" \"" + name + "\" - select id dump").trim();
    }

    private static String schedule(String type, String name) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" \"" + name + "\" -" + SELECT).trim();
    }

    @Test
    void aFinishToStartDependencyMovesTheTaskAndRollsTheDatesUp() throws Exception {
        Map<String, Map<String, String>> predecessors = new HashMap<>();
        predecessors.put(id("Task", "P5B Design"), Map.of("Dependency Type", "FS"));
        new Task(id("Task", "P5B Build")).addPredecessors(KernelSeed.creator(), predecessors, true);

        assertEquals("12/16/2026 08:00:00 AM|12/18/2026 05:00:00 PM|3|", schedule("Task", "P5B Build").replaceAll("\\|[^|]*$", "|"));
        assertEquals("12/14/2026 08:00:00 AM|12/18/2026 05:00:00 PM|5.0", schedule("Phase", "P5B Phase").replaceAll("\\|[^|]*$", ""));
        assertEquals("12/14/2026 08:00:00 AM|12/18/2026 05:00:00 PM|5.0", schedule("Project Space", "P5B Project").replaceAll("\\|[^|]*$", ""));
    }

    @Test
    void aPredecessorWithoutDependencyTypeIsAccepted() throws Exception {
        assertDoesNotThrow(() -> new Task(id("Task", "P5B Build")).addPredecessor(KernelSeed.creator(), id("Task", "P5B Design"), null));
    }

    @Test
    void aNegativeDurationIsStoredAsZero() throws Exception {
        KernelSeed.mql("add bus \"Project Space\" \"P5N Project\" - policy \"Project Space\" \"Task Estimated Start Date\" \"12/14/2026 08:00:00 AM\" \"Task Estimated Finish Date\" \"12/14/2026 05:00:00 PM\" \"Task Estimated Duration\" 1",
                "add bus \"Project Access List\" \"P5N PAL\" - policy \"Project Access List\"",
                "add bus Task \"P5N Task\" - policy \"Project Task\" \"Task Estimated Start Date\" \"12/14/2026 08:00:00 AM\" \"Task Estimated Finish Date\" \"12/14/2026 05:00:00 PM\" \"Task Estimated Duration\" 1",
                "connect bus \"Project Access List\" \"P5N PAL\" - relationship \"Project Access List\" to \"Project Space\" \"P5N Project\" -",
                "connect bus \"Project Access List\" \"P5N PAL\" - relationship \"Project Access Key\" to Task \"P5N Task\" -",
                "connect bus \"Project Space\" \"P5N Project\" - relationship Subtask to Task \"P5N Task\" - \"Sequence Order\" 1");

        new TaskDateRollup(id("Task", "P5N Task")).updateDuration(KernelSeed.creator(), "-2", true, false);
        assertEquals(0.0, Double.parseDouble(KernelSeed.mql("print bus Task \"P5N Task\" - select attribute[Task Estimated Duration] dump").trim()));
    }

    @Test
    void datesUpdatedWithoutKeepingTheRollupAreStillStored() throws Exception {
        KernelSeed.mql("add bus \"Project Space\" \"P5U Project\" - policy \"Project Space\" \"Task Estimated Start Date\" \"12/14/2026 08:00:00 AM\" \"Task Estimated Finish Date\" \"12/14/2026 05:00:00 PM\" \"Task Estimated Duration\" 1",
                "add bus \"Project Access List\" \"P5U PAL\" - policy \"Project Access List\"",
                "add bus Task \"P5U Task\" - policy \"Project Task\" \"Task Estimated Start Date\" \"12/14/2026 08:00:00 AM\" \"Task Estimated Finish Date\" \"12/14/2026 05:00:00 PM\" \"Task Estimated Duration\" 1",
                "connect bus \"Project Access List\" \"P5U PAL\" - relationship \"Project Access List\" to \"Project Space\" \"P5U Project\" -",
                "connect bus \"Project Access List\" \"P5U PAL\" - relationship \"Project Access Key\" to Task \"P5U Task\" -",
                "connect bus \"Project Space\" \"P5U Project\" - relationship Subtask to Task \"P5U Task\" - \"Sequence Order\" 1");

        com.calnera.apps.common.Task.updateDates(KernelSeed.creator(), Map.of(id("Task", "P5U Task"), Map.of("durationS", "3")), false);
        assertEquals("12/14/2026 08:00:00 AM|12/16/2026 05:00:00 PM|3", schedule("Task", "P5U Task").replaceAll("\\|[^|]*$", ""));
    }

    @Test
    void completingTheTasksRollsPercentCompleteUpByDuration() throws Exception {
        new TaskDateRollup(id("Task", "P5B Design")).updatePercentComplete(KernelSeed.creator(), "100", true);
        assertEquals("40.0", schedule("Phase", "P5B Phase").replaceAll(".*\\|", ""), "2 of 5 days done");
        assertEquals("40.0", schedule("Project Space", "P5B Project").replaceAll(".*\\|", ""));

        new TaskDateRollup(id("Task", "P5B Build")).updatePercentComplete(KernelSeed.creator(), "100", true);
        assertEquals("100.0", schedule("Project Space", "P5B Project").replaceAll(".*\\|", ""));
    }
}
