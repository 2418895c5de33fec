/*
 * Supplies the default for a year field: the current calendar year as a decimal string.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.action.TextAction;

import java.util.Calendar;

/**
 * Get default value of field year in JSP pages.
 *
 */
public class GetYearDefaultFieldValue implements TextAction {
    /**
     * Execute an action, return Field's default value.
     * 
     * @return default value of field year.
     */
    public String execute() {
        String year = null;
        // Calendar.getInstance uses the JVM's default time zone and locale, so around the turn of
        // the year the result follows that zone's clock.
        Calendar cal = Calendar.getInstance();
        int nYear = cal.get(Calendar.YEAR);
        year = Integer.toString(nYear);
        return year;
    }
}
