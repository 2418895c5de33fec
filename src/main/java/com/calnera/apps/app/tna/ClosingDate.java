/*
 * Finds closing dates for a product, source and matrix type from the transit matrices that the
 * inherited getTransitMatrixList returns. Each matrix row carries an effective-from date and an
 * effective-to date. Through getClosingDayArray, each row also gives one boolean string per
 * weekday, indexed by Calendar.DAY_OF_WEEK minus one. getClosingDates first loads the matrices for
 * a whole window into the transitMatrices field, then checks each day against the rows in effect
 * on it. isClosingDate and the public getClosingDate instead query one date and use only its first
 * row. Dates travel as MatrixDateFormat text.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.transitmatrix.TransitConstants;
import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClosingDate extends TransitDate {
    /**
     * Keys of each map returned by getClosingDates: the date text, and the weekday name of that
     * date.
     */
    private final static String DATE = ApparelSourcingDomainConstants.ATTR_DATE;
    private final static String DAY_NUMBER = ApparelSourcingDomainConstants.ATTR_DAY_NUMBER;
    /**
     * SimpleDateFormat pattern for the full weekday name in the default locale, such as "Monday";
     * the result is stored under DAY_NUMBER.
     */
    private final static String DAY_NUMBER_FORMAT = "EEEE";
    /**
     * Select expressions for the two effective-date attributes, used as keys to read those dates
     * from each matrix row map.
     */
    private final static String SELECT_EFFECTIVE_DAY_TO = new ExpressionBuilder()
            .attribute(TransitConstants.ATTR_EFFECTIVE_DATE_TO);
    private final static String SELECT_EFFECTIVE_DAY_FROM = new ExpressionBuilder()
            .attribute(TransitConstants.ATTR_EFFECTIVE_DATE_FROM);

    /**
     * Matrices for the window of the latest getClosingDates call. retrieveTransitMatrix sets this
     * field and the private getClosingDate reads it, so it must be loaded before that method runs;
     * each new call replaces it.
     */
    private List<Map<String, String>> transitMatrices;

    /**
     * Queries the matrices once for the window from before days earlier to after days later than
     * date, passing the two ends as the planned and latest shipping dates. The per-day checks then
     * need no further queries. Setting DAY_OF_YEAR out of range relies on the lenient default
     * Calendar: day 3 minus 5 gives -2, which rolls back into late December of the previous year.
     */
    private void retrieveTransitMatrix(Date date, int dateIndexOfYear,
            int before, int after, String product, String source, String matrixType) {
        DateFormat df = new MatrixDateFormat();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_YEAR, dateIndexOfYear + (before * -1));
        String plannedShippingDate = df.format(cal.getTime());
        // Resets to the original date before applying the second offset, because the first set
        // moved the calendar.
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_YEAR, dateIndexOfYear + (after));
        String latestShippingDate = df.format(cal.getTime());
        transitMatrices = getTransitMatrixList(matrixType, product, source, plannedShippingDate,
                latestShippingDate);
    }

    /**
     * Returns the loaded rows whose effective range contains closingDate, with both ends
     * inclusive: for a range from the 1st to the 10th, the 1st and the 10th both match. With
     * nothing loaded it returns an empty list.
     */
    private List<Map<String, String>> getClosingDate(String closingDate) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (transitMatrices != null) {
            try {
                DateFormat df = new MatrixDateFormat();
                Date date = df.parse(closingDate);
                Map<String, String> map;
                String effectiveDayTo;
                String effectiveDayFrom;
                Date effectiveDateFrom;
                Date effectiveDateTo;
                for (Iterator<Map<String, String>> transitMatrixesItr = transitMatrices.iterator(); transitMatrixesItr
                        .hasNext();) {
                    map = transitMatrixesItr.next();
                    effectiveDayFrom = map.get(SELECT_EFFECTIVE_DAY_FROM);
                    effectiveDayTo = map.get(SELECT_EFFECTIVE_DAY_TO);
                    effectiveDateFrom = df.parse(effectiveDayFrom);
                    effectiveDateTo = df.parse(effectiveDayTo);
                    if (!date.before(effectiveDateFrom) && !date.after(effectiveDateTo)) {
                        list.add(map);
                    }
                }
            } catch (ParseException e) {
                throw new FrameworkException(e);
            }
        }
        return list;
    }

    /**
     * Lists the closing days from before days before startDate to after days after it, in date
     * order; for before 2 and after 3 the loop visits offsets -2 to 3, six days. Each day appears
     * at most once: the first effective row that flags its weekday adds it, and the inner loop
     * then stops. A day with no effective row is skipped.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, ?>> getClosingDates(String product, String source, String matrixType,
            String startDate, int before, int after) {
        try {
            List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
            DateFormat dayOfWeekDateFormat = new SimpleDateFormat(DAY_NUMBER_FORMAT);
            DateFormat df = new MatrixDateFormat();
            Date date = df.parse(startDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int dateIndexOfYear = cal.get(Calendar.DAY_OF_YEAR);
            // Must run before the loop, because the loop reads the loaded matrices through
            // getClosingDate(String).
            retrieveTransitMatrix(date, dateIndexOfYear, before, after, product, source,
                    matrixType);
            int dayAddition;
            for (int i = before * -1; i <= after; i++) {
                dayAddition = i;
                cal.setTime(date);
                // Each day is derived from the original date plus the offset rather than by
                // stepping, so a window can cross a year end through lenient rolling.
                cal.set(Calendar.DAY_OF_YEAR, dateIndexOfYear + dayAddition);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // get day index
                Date currDate = cal.getTime();
                String currDateStr = df.format(currDate);
                List<Map<String, String>> closingDate;
                closingDate = getClosingDate(currDateStr);
                if (closingDate != null) {
                    int size = closingDate.size();
                    for (int j = 0; j < size; j++) {
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one gives
                        // the array index. Boolean.parseBoolean treats anything but "true" in any
                        // case, null included, as false.
                        boolean isClosingDate = Boolean
                                .parseBoolean(getClosingDayArray(closingDate, j)[dayOfWeek - 1]);
                        if (isClosingDate) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put(DATE, currDateStr);
                            map.put(DAY_NUMBER, dayOfWeekDateFormat.format(currDate));
                            result.add(map);
                            break;
                        }
                    }
                }
            }
            return result;
        } catch (ParseException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Reads only the first matrix row found for the date and takes its flag for that weekday; a
     * Wednesday, for example, reads index 3.
     */
    public boolean isClosingDate(String product, String source, String matrixType, String date) {
        try {
            DateFormat df = new MatrixDateFormat();
            Date d = df.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // get day index
            List<Map<String, String>> closingDate = getTransitMatrixList(matrixType, product, source, date);
            if (closingDate.size() > 0) {
                boolean closingDay = false;
                String[] closingDayArray = getClosingDayArray(closingDate, 0);
                closingDay = Boolean.parseBoolean(closingDayArray[dayOfWeek - 1]);
                return closingDay;
            }
            // if time oriented matrix not exists, every date is closing date
            return true;
        } catch (ParseException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Searches from proposedDate for the nearest closing day, forward when next is true and
     * backward otherwise, using the first row's weekday flags; the proposed date itself counts
     * when it is flagged. Example: Wednesday (4) with only Friday (6) flagged gives the Friday two
     * days later going forward. Going backward it gives the Friday five days earlier, after
     * wrapping from Sunday to Saturday. Returns an empty string when no matrix is found or parsing
     * fails.
     */
    public String getClosingDate(String product, String source, String matrixType,
            String proposedDate, boolean next) {
        DateFormat df = new MatrixDateFormat();
        try {
            Date d = df.parse(proposedDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            List<Map<String, String>> closingDate = getTransitMatrixList(matrixType, product, source, proposedDate);
            if (closingDate.size() > 0) {
                String[] closingDayArray = getClosingDayArray(closingDate, 0);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // get day index
                int dateIndexOfYear = cal.get(Calendar.DAY_OF_YEAR);
                while (true) {
                    if (next) {
                        // Wraps from past the last flag back to index 1, which is Sunday in a
                        // seven-entry array.
                        if (dayOfWeek > closingDayArray.length) {
                            dayOfWeek = 1;
                        }
                        if (Boolean.parseBoolean(closingDayArray[dayOfWeek - 1])) {
                            break;
                        }
                        dateIndexOfYear++;
                        dayOfWeek++;
                        // Gives up once as many days have been stepped as the array has flags, so
                        // a row with no flag set ends the forward search instead of looping
                        // forever.
                        if (dateIndexOfYear - cal.get(Calendar.DAY_OF_YEAR) >= closingDayArray.length) {
                            return "";
                        }
                    } else {
                        // Wraps from before Sunday to the last flag. The backward search has no
                        // step limit: it ends on a flagged day or when the day index reaches zero.
                        if (dayOfWeek <= 0) {
                            dayOfWeek = closingDayArray.length;
                        }
                        if (Boolean.parseBoolean(closingDayArray[dayOfWeek - 1])) {
                            break;
                        }
                        dateIndexOfYear--;
                        dayOfWeek--;
                    }
                    // Only the backward search can bring the index to zero or below, since the
                    // forward search only increments it.
                    if (dateIndexOfYear <= 0) {
                        break;
                    }
                }
                // The index may fall outside the year; the lenient calendar rolls it into the
                // adjacent year, so forward from December 30 by three days gives January 2.
                cal.set(Calendar.DAY_OF_YEAR, dateIndexOfYear);
                return df.format(cal.getTime());
            }
        } catch (ParseException e) {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
        }
        return "";
    }
}
