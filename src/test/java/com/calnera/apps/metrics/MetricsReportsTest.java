/*
 * Checks three things about saved metrics reports. Saving a report puts the results title, the
 * saved name and the owner into the report notes, and also keeps a last-run copy with no saved
 * name. The archive timestamp check accepts a thirty-day gap and refuses a one-day gap.
 * Translating values of a kind that has no resource entries gives them back unchanged. All tests
 * share one kernel context, which the class-level setup opens before any test runs.
 */
package com.calnera.apps.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.metrics.ui.UIMetricsReports;

import java.time.Duration;

import matrix.db.Context;
import matrix.db.WebReport;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A metrics report saved under a name, as the metrics dialog saves it, and read back from the kernel. */
class MetricsReportsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // ensure comes before creator so that the kernel and its seeded users exist before a
        // context is opened for them.
        KernelSeed.ensure();
        context = KernelSeed.creator();
    }

    @Test
    void saveReportKeepsNameTitleAndOwnerInTheNotesAndALastRun() throws Exception {
        String notes = FrameworkUtil.encodeURL("<report><param name=\"resultsTitle\">Parts by state</param>"
                + "<param name=\"savedReportName\"/><param name=\"webReportOwner\"/></report>", "UTF-8");

        // The notes carry empty savedReportName and webReportOwner params, and the assertions
        // below expect saveReport to fill them with "Open Parts" and "creator".
        new MetricsReports().saveReport(context, "Open Parts", "creator", "Parts by state", "Summary", notes, "", "");

        assertEquals("Parts by state", MetricsReports.getResultsTitle(context, "Open Parts"));
        WebReport saved = new WebReport("Open Parts", "creator");
        saved.open(context);
        assertEquals("Open Parts", MetricsReports.getReportName(saved.getNotes()));
        assertEquals("creator", MetricsReports.getParamDataFromNotesXML(saved.getNotes(), MetricsReports.PARAM_OWNER_NAME));
        assertEquals("Summary", MetricsReports.getCommandName(context, "Open Parts", "creator"));

        // The run is also kept as the user's ".lastSummary" report, without a saved name.
        assertTrue(MetricsReports.lastExists(context, "Summary"));
        WebReport last = new WebReport(".lastSummary", "creator");
        last.open(context);
        assertEquals("", MetricsReports.getReportName(last.getNotes()));
        assertEquals("Parts by state", MetricsReports.getResultsTitle(last.getNotes()));
    }

    @Test
    void anArchiveSavedThirtyDaysAfterItsReportIsOutOfDate() throws Exception {
        long created = 1_700_000_000_000L;
        // day is 86,400,000 ms, so the two checks compare archive times 30 days and 1 day after
        // the creation time.
        long day = 24L * 60 * 60 * 1000;
        // The limit is two days when no setting names another.
        assertTrue(MetricsReports.checkReportTimeStampValidity(context, String.valueOf(created + 30 * day), String.valueOf(created)));
        assertFalse(MetricsReports.checkReportTimeStampValidity(context, String.valueOf(created + day), String.valueOf(created)));
    }

    @Test
    void valuesOfAKindWithoutTranslationsAreReturnedAsTheyAre() {
        StringList types = new StringList();
        types.add("Part");
        types.add("Document");
        // assertTimeoutPreemptively runs the call on another thread and abandons it after ten
        // seconds, so a lookup that blocks fails the test instead of hanging it.
        StringList values = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> UIMetricsReports.internationalizeValues(context, types, "emxMetricsStringResource", "Type", ""));
        // StringList equality is element by element, so the values must come back in the same
        // order as the types.
        assertEquals(types, values);
    }
}
