/*
 * Runs the English and fiscal calendar drivers' main methods with standard output captured and
 * checks a few printed intervals, then checks the case-sensitive calendar type lookup and the
 * week-start helper. The kernel is seeded once before all tests. Each main goes through run, which
 * swaps in an English default locale and a capture stream and puts both back afterwards, so
 * locale-dependent formatting prints the English month abbreviations that the expected strings
 * hold.
 */
package com.calnera.apps.program.fiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.program.fiscal.test.TestEnglishCalendar;
import com.calnera.apps.program.fiscal.test.TestFiscalCalendar;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The calendar drivers' mains print the intervals of the English and the fiscal calendar. */
class FiscalCalendarMainTest {

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
    }

    /**
     * Saves System.out and the default locale first and restores both in finally, so a main that
     * throws still leaves later tests with the real console and locale. The buffer is read only
     * after the restore.
     */
    private static String run(Runnable main) {
        PrintStream out = System.out;
        Locale locale = Locale.getDefault();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            Locale.setDefault(Locale.ENGLISH);
            System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
            main.run();
        } finally {
            System.setOut(out);
            Locale.setDefault(locale);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    @Test
    void englishMainPrintsCalendarYearsQuartersMonthsAndWeeks() {
        String printed = run(() -> TestEnglishCalendar.main(new String[0]));
        assertTrue(printed.contains("following are years"), printed);
        assertTrue(printed.contains("Interval{intervalNumber=2011, year=2011, startDate=01-Jan-2011, endDate=31-Dec-2011, name=2011}"), printed);
        assertTrue(printed.contains("Interval{intervalNumber=1, year=2011, startDate=01-Jan-2011, endDate=31-Mar-2011, name=2011-1}"), printed);
        // Week 1 of 2011 runs from Monday 03-Jan to Sunday 09-Jan, while quarter 1 starts on
        // 01-Jan. So the English weeks begin on a Monday, and the Saturday and Sunday at the start
        // of the year fall outside week 1.
        assertTrue(printed.contains("Interval{intervalNumber=1, year=2011, startDate=03-Jan-2011, endDate=09-Jan-2011, name=2011-1}"), printed);
    }

    @Test
    void fiscalMainPrintsYearsFromTheSeedDate() {
        // emxProgramCentral.FiscalCalendar.SeedDate is 01-Apr-2011: a fiscal year runs April to March
        // and is named after the calendar year it ends in.
        String printed = run(() -> TestFiscalCalendar.main(new String[0]));
        assertTrue(printed.contains("Interval{intervalNumber=2012, year=2012, startDate=01-Apr-2011, endDate=31-Mar-2012, name=2012}"), printed);
        // Counting from the April seed, quarters 1 to 3 of fiscal year 2011 cover April to
        // December 2010, so its quarter 4 is January to March 2011.
        assertTrue(printed.contains("Interval{intervalNumber=4, year=2011, startDate=01-Jan-2011, endDate=31-Mar-2011, name=2011-4}"), printed);
    }

    @Test
    void calendarTypeLookupIsCaseSensitive() {
        // The name must match the constant exactly: the lowercase name throws
        // IllegalArgumentException rather than finding FISCAL.
        assertTrue(CalendarType.forName("FISCAL") == CalendarType.FISCAL);
        assertThrows(IllegalArgumentException.class, () -> CalendarType.forName("fiscal"));
    }

    @Test
    void aTuesdayWithWeeksStartingOnWednesdayStartsItsWeekTheWednesdayBefore() {
        // 7-Jan-2025 is a Tuesday; Calendar numbers Wednesday 4.
        assertEquals(Helper.date(1, 1, 2025), Helper.getStartDateOfWeek(Helper.date(7, 1, 2025), 4));
    }
}
