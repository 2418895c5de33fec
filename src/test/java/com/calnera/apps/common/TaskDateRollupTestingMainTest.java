/*
 * Runs TaskDateRollupTesting.main in a child JVM against a folder of project CSV files and checks
 * its console report. The report is expected to show a pass or failure for each file, the
 * mismatching task rows, and the failure count. Seeded is the child's entry point, so the kernel
 * is seeded inside that JVM before main runs.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.calnera.apps.KernelSeed;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The schedule rollup's test driver, run through its main in a JVM of its own (it ends in System.exit). */
class TaskDateRollupTestingMainTest {

    /** The driver's main, on a kernel holding the base seed (the program-management schema its selects name). */
    public static class Seeded {
        public static void main(String[] args) throws Exception {
            KernelSeed.ensure();
            TaskDateRollupTesting.main(args);
        }
    }

    @Test
    void rollsUpEachCsvProjectOfTheFolderWithItsDependenciesAndCountsTheFailures(@TempDir Path dir) throws Exception {
        String header = "ID;WBS;Task_Name;Duration;Start_Date;Finish_Date;Predecessors;Constraint_Type;Constraint_Date";
        // plan.csv agrees with the rollup. Design ends Monday at 5 PM, the 2FS+1 day lag skips
        // Tuesday, Build's two days run Wednesday to Thursday, and the 4-day project ends
        // Thursday.
        Files.write(dir.resolve("plan.csv"), Arrays.asList(header,
                "1;1;Project;4 days;Mon 03/05/12 08:00 AM;Thu 03/08/12 05:00 PM;;As Soon As Possible;NA",
                "2;1.1;Design;1 day;Mon 03/05/12 08:00 AM;Mon 03/05/12 05:00 PM;;As Soon As Possible;NA",
                "3;1.2;Build;2 days;Wed 03/07/12 08:00 AM;Thu 03/08/12 05:00 PM;2FS+1 day;As Soon As Possible;NA"));
        Files.write(dir.resolve("late.csv"), Arrays.asList(header,
                "1;1;Project;1 day;Mon 03/05/12 08:00 AM;Mon 03/05/12 05:00 PM;;As Soon As Possible;NA",
                "2;1.1;Design;1 day;Tue 03/06/12 08:00 AM;Tue 03/06/12 05:00 PM;;As Soon As Possible;NA"));
        // This file is not a CSV, so it is left out and only two projects are counted.
        Files.write(dir.resolve("notes.txt"), Arrays.asList("not a project"));

        // The child uses the same java binary and classpath as this JVM, and its arguments are the
        // user creator, an empty string and the folder.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), Seeded.class.getName(), "creator", "", dir.toString())
                .redirectErrorStream(true).start();
        // The output is read to the end before waiting, so the child cannot stall on a full pipe;
        // redirectErrorStream has merged stderr into it.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));

        // The exit code is 0 even though one project fails, so failures show only in the report
        // text.
        assertEquals(0, p.exitValue(), out);
        assertTrue(out.contains("Logging in to ENOVIA...Done"), out);
        assertTrue(out.matches("(?s).*Processing plan\\.csv\\(\\d\\)\\.\\.\\.passed\\..*"), out);
        // ASAP from the project's start, Design rolls up to Monday: the file's Tuesday marks it dirty.
        assertTrue(out.matches("(?s).*Processing late\\.csv\\(\\d\\)\\.\\.\\.\\*\\* failed\\. \\*\\*.*"), out);
        assertTrue(out.contains(" * Mon 03/05/12 08:00 AM   Mon 03/05/12 05:00 PM   1.0 <-->  Tue 03/06/12 08:00 AM   Tue 03/06/12 05:00 PM"), out);
        assertTrue(out.contains("1 test(s) failed out of 2"), out);
    }
}
