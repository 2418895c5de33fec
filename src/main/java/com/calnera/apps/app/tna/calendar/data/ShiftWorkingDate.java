/*
 * Computes a shifted working date from the estimated finish date of the earlier of two TnA events.
 * getDate steps that date back one day at noon and passes it to LookupWorkingDates together with
 * both event ids. It then sets the hour of the returned start date to 17 and formats it.
 */
package com.calnera.apps.app.tna.calendar.data;

import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ShiftWorkingDate {

    private String preEventId, nextEvenetId;

    public ShiftWorkingDate (String preEventId, String nextEvenetId){
        this.preEventId = preEventId;
        this.nextEvenetId = nextEvenetId;
    }

    public String getDate() {
        
        TnAEvent event = new TnAEvent(preEventId);
        String date = event.getAttributeValue(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE);
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();

        try {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(matrixDateFormat.parse(date));
            // Noon, then one day back: a finish date on the 10th becomes the 9th at 12:00. On the
            // first day of the year, the lenient calendar rolls back to the last day of the
            // previous year.
            calendar.set(GregorianCalendar.HOUR_OF_DAY,12);
            calendar.set(GregorianCalendar.DAY_OF_YEAR,calendar.get(GregorianCalendar.DAY_OF_YEAR)-1);
            date = matrixDateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
        }
        
        LookupWorkingDates lookupWorkingDates = new LookupWorkingDates(preEventId, date, false, nextEvenetId);
        date = lookupWorkingDates.getStartDate();
        

        try {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(matrixDateFormat.parse(date));
            calendar.set(GregorianCalendar.HOUR_OF_DAY,17);
            date = matrixDateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
        }

        return date;
        
    }
}
