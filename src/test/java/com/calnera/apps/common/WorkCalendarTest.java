/*
 * Seeds the kernel, then asks the default work calendar how much of a working day lies between two
 * times on one day, computed as the creator user. GregorianCalendar counts months from zero, so
 * month 11 is the twelfth month.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;

import java.util.GregorianCalendar;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** Working time on the default calendar (Monday to Friday, 8:00 to 17:00, lunch 12:00 to 13:00). */
class WorkCalendarTest {
    @Test
    void aSpanWithinOneWorkingDayCountsFromItsStartTime() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        // Monday 10:00 to 15:00 holds four working hours (lunch off): half of an eight-hour day.
        double duration = WorkCalendar.getDefaultCalendar().computeNewDuration(context,
                new GregorianCalendar(2026, 11, 14, 10, 0).getTime(), new GregorianCalendar(2026, 11, 14, 15, 0).getTime());
        // The expected value is four working hours over an eight-hour day. It is compared as an
        // exact double, so any rounding in the duration fails the test.
        assertEquals(0.5, duration);
    }
}
