package com.calnera.apps.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.calnera.apps.JobsSeed;
import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.program.mycalendar.Month;
import com.calnera.apps.program.mycalendar.Properties;
import com.calnera.apps.program.mycalendar.Week;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Program items: the week a timesheet covers, risks and business goals (both behind the licence check,
 * which the kernel refuses), the metrics of a quality item, and the chart data of a resource pool report.
 */
class ProgramItemsJobTest {

    @BeforeAll
    static void seed() throws Exception {
        JobsSeed.load();
    }

    @Test
    void aWeeklyTimesheetIsNamedAfterItsWeekFromMondayToSunday() throws Exception {
        Context context = KernelSeed.creator();
        WeeklyTimesheet timesheet = new WeeklyTimesheet();
        String wednesday = timesheet.getTimesheetNameByDate(context, new GregorianCalendar(2026, 11, 16).getTime(), Locale.ENGLISH);
        String sunday = timesheet.getTimesheetNameByDate(context, new GregorianCalendar(2026, 11, 20).getTime(), Locale.ENGLISH);

        assertEquals("Dec 14-26 - Dec 20-26", wednesday);
        assertEquals(wednesday, sunday, "a Sunday closes the week that began on the Monday before");
    }

    @Test
    void aMonthViewStartsWithTheWeekHoldingTheFirstOfTheMonth() throws Exception {
        Context context = new Context("", "jdoe", "", null);
        context.connect();
        Locale server = Locale.getDefault();
        try {
            // A US server (weeks from Sunday) and a user whose weeks start on Monday: 1 March 2026 is a Sunday.
            Locale.setDefault(Locale.US);
            Week[] march = new Month(context, new GregorianCalendar(2026, Calendar.MARCH, 15), Calendar.MONDAY).getWeeksInMonth();
            assertEquals(new GregorianCalendar(2026, Calendar.FEBRUARY, 23).getTime(), march[0].getStartDateOfWeek().getTime());

            // A German server: 1 January 2027 lies in the last week of 2026.
            Locale.setDefault(Locale.GERMANY);
            Week[] january = new Month(context, new GregorianCalendar(2027, Calendar.JANUARY, 15), Calendar.MONDAY).getWeeksInMonth();
            assertEquals(5, january.length);
            assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 28).getTime(), january[0].getStartDateOfWeek().getTime());
        } finally {
            Locale.setDefault(server);
        }
    }

    @Test
    void aTaskEndingOnTheChosenDayIsActiveThatDayAndOneStartingTheNextDayIsNot() throws Exception {
        KernelSeed.mql("add bus Task T45-ENDS - policy \"Project Task\" \"Task Estimated Start Date\" \"03/02/2026 08:00:00 AM\" \"Task Estimated Finish Date\" \"03/05/2026 05:00:00 PM\"",
                "add bus Task T45-NEXT - policy \"Project Task\" \"Task Estimated Start Date\" \"03/06/2026\" \"Task Estimated Finish Date\" \"03/09/2026\"");
        String where = new Properties().createWhereActiveClause(new GregorianCalendar(2026, Calendar.MARCH, 5),
                "attribute[Task Estimated Start Date]", "attribute[Task Estimated Finish Date]");

        assertEquals("Task,T45-ENDS,-", KernelSeed.mql("temp query bus Task T45-* * where '" + where + "' dump").trim());
    }

    @Test
    void aTaskRequestWithAWordForHowManyLeavesNoTransactionOpen() throws Exception {
        Context context = KernelSeed.creator();
        HashMap<String, String> taskInfo = new HashMap<>();
        taskInfo.put("name", "T45-NEW");
        taskInfo.put("HowMany", "two");

        assertThrows(NumberFormatException.class, () -> new Task().createTask(context, taskInfo, new HashMap<>(), new HashMap<>()));
        assertFalse(context.isTransactionActive());
    }

    @Test
    void copyingATimesheetWithoutEffortsEndsItsTransaction() throws Exception {
        KernelSeed.mql("add type \"Weekly Timesheet\"", "add policy T45Timesheet type \"Weekly Timesheet\" state Exists",
                "add bus \"Weekly Timesheet\" T45-LAST-WEEK - policy T45Timesheet",
                "add bus \"Weekly Timesheet\" T45-THIS-WEEK - policy T45Timesheet");
        Context jdoe = new Context("", "jdoe", "", null);
        jdoe.connect();

        new WeeklyTimesheet(JobsSeed.id("Weekly Timesheet", "T45-THIS-WEEK", "-"))
                .copyTimesheet(jdoe, new WeeklyTimesheet(JobsSeed.id("Weekly Timesheet", "T45-LAST-WEEK", "-")));

        assertFalse(jdoe.isTransactionActive(), "the copy commits what it started");
    }

    @Test
    void theAssignedDateOfAnActiveTaskIsStampedOnlyForTheGivenAssignee() throws Exception {
        Context context = KernelSeed.creator();
        KernelSeed.mql("add attribute \"Assigned Date\" type timestamp", "modify relationship \"Assigned Tasks\" attribute \"Assigned Date\"",
                "add bus Task T45-ASSIGNED - policy \"Project Task\" current Active",
                "connect bus Person jdoe - relationship \"Assigned Tasks\" to Task T45-ASSIGNED -");
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);

        new Effort().updateRelAssignedDate(context, JobsSeed.id("Person", "t45carol", "-"), JobsSeed.id("Task", "T45-ASSIGNED", "-"));

        assertEquals("", KernelSeed.mql("print bus Task T45-ASSIGNED - select to[Assigned Tasks].attribute[Assigned Date] dump").trim(),
                "carol is no assignee: jdoe's assignment keeps its date");
        new Effort().updateRelAssignedDate(context, JobsSeed.id("Person", "jdoe", "-"), JobsSeed.id("Task", "T45-ASSIGNED", "-"));
        assertFalse(KernelSeed.mql("print bus Task T45-ASSIGNED - select to[Assigned Tasks].attribute[Assigned Date] dump").trim().isEmpty());
    }

    @Test
    void creatingARiskEndsAtTheLicenceRefusal() throws Exception {
        Context context = KernelSeed.creator();
        FrameworkException refused = assertThrows(FrameworkException.class,
                () -> new Risk().create(context, "T45-RISK", "Project Risk"));

        assertTrue(refused.getMessage().contains("LicenseError.NotAssigned"), refused.getMessage());
        assertEquals("ENO_PRF_TP,ENO_PGE_TP,", context.getCustomData("invalidatedLicenses"));
    }

    @Test
    void creatingABusinessGoalByProgramEndsAtTheLicenceRefusal() throws Exception {
        Context context = KernelSeed.creator();
        HashMap<String, Object> programMap = new HashMap<>();
        programMap.put("paramMap", new HashMap<>());
        programMap.put("requestMap", new HashMap<>());

        MatrixException refused = assertThrows(MatrixException.class, () -> JPO.invoke(context, "BusinessGoal", null,
                "createAndConnectBusinessGoal", JPO.packArgs(programMap)));

        assertTrue(refused.getMessage().contains("LicenseError.NotAssigned"), refused.getMessage());
        assertEquals("ENO_PRF_TP,", context.getCustomData("invalidatedLicenses"));
    }

    @Test
    void theFirstMetricOfAQualityItemIsCreatedAndLaterOnesConnectItAgainNumbered() throws Exception {
        Context context = KernelSeed.creator();
        Quality quality = new Quality(JobsSeed.id("Quality", "T45-Q", "-"));
        quality.addQualityMetric(context, new HashMap<>());
        quality.addQualityMetric(context, new HashMap<>());

        String[] metrics = KernelSeed.mql("print bus Quality T45-Q - select from[Quality Metric].to.name dump |").trim().split("\\|");
        assertEquals(2, metrics.length);
        assertEquals(metrics[0], metrics[1], "one metric object, connected twice");
        assertTrue(metrics[0].matches("CTQ-.{6}"), metrics[0]);
        assertEquals("0|1", KernelSeed.mql("print bus Quality T45-Q - select from[Quality Metric].attribute[Title] dump |").trim());
    }

    private static HashMap<String, Object> row(String title, String... monthValues) {
        HashMap<String, String> columns = new HashMap<>();
        for (int i = 0; i < monthValues.length; i += 2) columns.put(monthValues[i], monthValues[i + 1]);
        HashMap<String, Object> row = new HashMap<>();
        row.put("Title", title);
        row.put("Columns Data", columns);
        return row;
    }

    @Test
    void aResourcePoolReportOrdersItsMonthsByYearAndItsSeriesByTitle() throws Exception {
        Context jdoe = new Context("", "jdoe", "", null);
        jdoe.connect();
        HashMap<String, Object> request = new HashMap<>();
        request.put("mode", "PMCProjectAssignmentReport");
        MapList rows = new MapList();
        rows.add(row("Beta", "2-2024", "12,5", "11-2023", "3", "1-2024", "4"));
        rows.add(row("Alpha", "2-2024", "1", "11-2023", "2", "1-2024", "0"));
        HashMap<String, Object> programMap = new HashMap<>();
        programMap.put("RequestMap", request);
        programMap.put("ObjectList", rows);

        Map report = ResourcePool.getResourcePoolReportData(jdoe, programMap);

        assertEquals("['11-2023','1-2024','2-2024']", report.get("xAxisValues"));
        assertEquals("{ name: 'Alpha', data: [2,0,1], },{ name: 'Beta', data: [3,4,12.5], },", report.get("barSeries"));
        assertEquals("", report.get("plotLine"), "no threshold row was asked for");
    }

    @Test
    void aQuarterlyRequestDateInJanuaryMovesByWholeQuarters() {
        String moved = new FTE.QuarterlyTimeframeConfig().getChangedRequestDate(
                new GregorianCalendar(2026, Calendar.JANUARY, 15, 9, 0).getTime(), 1, -1, true);

        assertEquals(new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat())
                .format(new GregorianCalendar(2026, Calendar.APRIL, 15, 9, 0).getTime()), moved);
    }

    @Test
    void anAnnualTimeframeEndsOnTheLastDayOfItsYear() {
        Calendar end = new GregorianCalendar();
        end.setTime(new FTE.AnnuallyTimeframeConfig().getEndDate("1-2026"));

        assertEquals(2026, end.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, end.get(Calendar.MONTH));
        assertEquals(31, end.get(Calendar.DATE));
    }
}
