/*
 * Returns the current year from a Calendar in the default time zone and locale.
 */
package com.calnera.apps.app.plan.util;

import java.util.Calendar;

public class DateTimeHelper {

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }
}
