/*
 * Checks that creating a project or a phase fails at the licence check and that the context
 * records which licences were refused. It then checks that the schedule rollup refuses an object
 * that is not under a project, failing only when asked to rethrow. Percent complete is rolled up
 * by a TaskDateRollup subclass whose task cache is filled by hand, so the weighting can be checked
 * without any kernel objects.
 */
package com.calnera.apps.program;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.domain.util.FrameworkException;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Program management: creating a project and its phases/tasks ends at the licence check (the kernel
 * reserves none); the schedule rollup refuses an object outside a project, and rolls percent complete
 * up from the tasks to the project, weighted by duration.
 */
class ProjectScheduleJobTest {

    @BeforeAll
    static void seed() throws Exception {
        // Only the base kernel is needed; the rollup test builds its tasks in memory.
        KernelSeed.ensure();
    }

    @Test
    void creatingAProjectEndsAtTheLicenceRefusal() throws Exception {
        Context context = KernelSeed.creator();
        assertThrows(FrameworkException.class, () -> new ProjectSpace().create(context,
                "Project Space", "P5B Project", "Project Space", "eService Production"));
        // Creating a project checks two licences, and each refused name is written followed by a
        // comma.
        assertEquals("ENO_PRF_TP,ENO_PGE_TP,", context.getCustomData("invalidatedLicenses"));
    }

    @Test
    void creatingAPhaseUnderAProjectEndsAtTheLicenceRefusal() throws Exception {
        Context context = KernelSeed.creator();
        // Only one licence is recorded here, against two for a project, because a phase is checked
        // against a single licence.
        assertThrows(FrameworkException.class, () -> new Task().create(context, "Phase",
                "P5B Phase", "", "", new ProjectSpace(), null, null, null, null, null, null));
        assertEquals("ENO_PGE_TP,", context.getCustomData("invalidatedLicenses"));
    }

    @Test
    void rollingOutAnObjectOutsideAProjectFailsOnlyWhenAskedToRethrow() throws Exception {
        // A Person object stands in as an object that belongs to no project.
        String personId = KernelSeed.mql("print bus Person jdoe - select id dump").trim();
        Context context = KernelSeed.creator();
        // With the rethrow flag set to true the failure reaches the caller; with it set to false
        // the same input is swallowed.
        assertThrows(FrameworkException.class,
                () -> TaskDateRollup.rolloutProject(context, new StringList(personId), true));
        assertDoesNotThrow(() -> TaskDateRollup.rolloutProject(context, new StringList(personId), false));
    }

    @Test
    void percentCompleteRollsUpByDurationAndReaches100OnlyWhenEveryTaskIsComplete() throws Exception {
        Rollup rollup = new Rollup();
        // The project's subtask list names design and build; task reuses a map already in the
        // cache, so later calls update the same map the project points to.
        Map project = rollup.task("project", "0", 0.0, "design", "build");
        rollup.task("design", "100", 10.0);
        Map build = rollup.task("build", "0", 0.0);
        Context context = KernelSeed.creator();

        rollup.percent(context, "project");
        // Weighted by duration, design's 10 days at 100 % against build's 0 days give 100, but the
        // result is held at 99 while any task is still short of 100 %.
        assertEquals("99.0", rollup.percentOf(project), "all the duration is done, but one task is not");

        // The map is changed in place, so the next rollup sees build as complete without a new
        // entry.
        build.put(Rollup.percentKey(), "100");
        rollup.percent(context, "project");
        assertEquals("100.0", rollup.percentOf(project));

        // Calling task again rewrites the existing maps for design and build, which keeps the
        // project's subtask ids valid.
        rollup.task("design", "100", 2.0);
        rollup.task("build", "50", 8.0);
        rollup.percent(context, "project");
        // With durations of 2 and 8 days, (2 × 100 + 8 × 50) / 10 gives 60.
        assertEquals("60.0", rollup.percentOf(project), "(2 x 100 % + 8 x 50 %) / 10 days");
    }

    /** The rollup with its task cache filled by hand, as getTaskInfo fills it from one project. */
    private static final class Rollup extends TaskDateRollup {
        /**
         * Fills the cache entry for an id with the keys that rollupPercentComplete reads; every
         * task shares one project access list id.
         */
        Map task(String id, String percent, double duration, String... subtasks) {
            Map map = (Map) _tasks.computeIfAbsent(id, k -> new HashMap());
            map.put(KEY_ID, id);
            map.put(KEY_PROJECT_ACCESS_LIST_ID, "pal");
            map.put(KEY_PERCENT_COMPLETE, percent);
            map.put(KEY_DURATION, duration);
            map.put(KEY_SUBTASK_IDS, new StringList(subtasks));
            return map;
        }

        void percent(Context context, String id) throws Exception {
            // Starts the rollup from the cached map of the given id, which then reads that task's
            // subtasks from the same cache.
            rollupPercentComplete(context, (Map) _tasks.get(id));
        }

        String percentOf(Map map) {
            return (String) map.get(KEY_PERCENT_COMPLETE);
        }

        static String percentKey() {
            return KEY_PERCENT_COMPLETE;
        }
    }
}
