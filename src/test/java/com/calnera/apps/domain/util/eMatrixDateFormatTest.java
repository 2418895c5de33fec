/*
 * Checks two conversions into the input date format: a four-digit year survives, and 12:30 is
 * marked PM.
 */
package com.calnera.apps.domain.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Dates and times turned into the input date format ("MM/dd/yyyy hh:mm:ss a"). */
class eMatrixDateFormatTest {

    @Test
    void aFourDigitYearIsKept() throws Exception {
        // Characters 6 to 9 of "MM/dd/yyyy ..." hold the year.
        assertEquals("2024", eMatrixDateFormat.getFormattedInputDate("7/4/2024", 0).substring(6, 10));
    }

    @Test
    void noonIsPm() throws Exception {
        assertEquals("12:30:00 PM", eMatrixDateFormat.adjustTimeStringForInputFormat("12:30:00"));
    }
}
