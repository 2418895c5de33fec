/*
 * Creates a person with a time zone preference of GMT, connects a context as that person, and
 * checks that DateUtil turns a short US date and a time of day into epoch milliseconds in that
 * zone.
 */
package com.calnera.apps.domain.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;

import java.text.DateFormat;
import java.time.Instant;
import java.util.Locale;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A date and time of day for a user with a time zone preference. */
class DateUtilTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.mql("add person dtz", "modify person dtz property preference_TimeZone value GMT");
        // The context belongs to dtz itself, so DateUtil reads that person's time zone preference.
        context = new Context("", "dtz", "", null);
        context.connect();
    }

    @Test
    void aDateWithATimeIsReadInThePreferredZone() throws Exception {
        // 3:00:00 PM in GMT must give the same instant as 15:00 UTC on that day.
        assertEquals(Instant.parse("2026-12-15T15:00:00Z").toEpochMilli(),
                DateUtil.getMilliseconds(context, "12/15/2026", "3:00:00 PM", DateFormat.SHORT, 0, Locale.US));
    }
}
