package com.calnera.apps.apr.util;

import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import matrix.db.Context;

/**
 * Conversions between Java dates, EMX system date strings and user display dates, plus two date
 * comparisons.
 */
public class DateUtil {

	/**
	 * To Make the constructor private
	 */
	private DateUtil() {

	}

	/**
	 * isDateBefore method used to compare whether the
	 * change date is before current date or not 
	 * @param currentDate JAVA date object value
	 * @param changeDate is change reviewed date value.
	 * @return boolean value will return which says if change date is missing or before
	 * current date then return true else if current date exactly equals to change date 
	 * then return false 
	 */
	public static boolean isDateBefore(Date currentDate, Date changeDate) {
		boolean changeDateBeforeCurrentDate = false;

		// a missing change date counts as before the current date
		if (changeDate == null) {
			changeDateBeforeCurrentDate = true;
		} else {
			// Compares to the millisecond. An equal date is not before.
			int dateStatus = changeDate.compareTo(currentDate);
			if (dateStatus < 0) {
				changeDateBeforeCurrentDate = true;
			} else {
				changeDateBeforeCurrentDate = false;
			}
		}
		return changeDateBeforeCurrentDate;
	}

	/**
	 * isDateEqualsOrAfter method used to compare whether the
	 * change date is after or equals to current date or not 
	 * @param currentDate JAVA date object value
	 * @param changeDate is change reviewed date value.
	 * @return boolean value will return which says if change date is exactly equals to current date or after
	 * current date then return true else returns false 
	 */
	public static boolean isDateEqualsOrAfter(Date currentDate, Date changeDate) {
		
		// changeDate must not be null here, unlike in isDateBefore. For non-null dates the two
		// methods always return opposite results.
		int dateStatus = changeDate.compareTo(currentDate);

			if (dateStatus >= 0) {

				return true;
			} else {

				return false;
			}
		
	}

	
	/**
	 * getUIDateFromEmxDate method used to get the user preferReds specific date format from the EMX System date
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * @param emxDate
	 *            is EmxDate 
	 * @param locale
	 *            is the locaton object which contains the user location details of country, language etc...
	 * @param timeZone
	 *            is the user preferReds time zone value
	 * @return returns the  user preferReds specific date format from the EMX System date
	 * @throws Exception
	 *             if any exception arises will throw an error
	 */
	public static String getUIDateFromEmxDate(Context context, String emxDate,
			Locale locale, String timeZone) throws Exception {
		// Loads the system date formats before formatting.
		eMatrixDateFormat.setEMatrixDateFormat();
		String date = "";
		// timeZone must be a numeric offset string. Null throws NullPointerException, and
		// non-numeric text throws NumberFormatException.
		double dTZOffset = Double.valueOf(timeZone);
		date = eMatrixDateFormat.getFormattedDisplayDate(emxDate, dTZOffset,
				locale);

		return date;
	}

	/**
	 * getCurrentSystemDate method used to get the user preferReds specific date format 
	 * from the EMX System current date
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * @param timeZone
	 *            user preferReds time zone
	 * @param locale
	 *            is the locaton object which contains the user location details of country, language etc...
	 * @return returns the  user preferReds specific date format  from the EMX System current date
	 * @throws Exception
	 *             if any exception arises will throw an error
	 */
	public static String getCurrentSystemDate(Context context, String timeZone,
			Locale locale) throws Exception {

		String date = "";
		Date javaDate = new Date();
		// The current time goes through the EMX string form, so the display date uses the same
		// conversion as stored dates.
		String emxDate = getEmxDateFromJDate(context, javaDate);
		date = getUIDateFromEmxDate(context, emxDate, locale, timeZone);

		return date;
	}

	/**
	 * getJDateFromUIDate method used to get the Java date from the UI specific Date 
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * @param uiDate
	 *            is the Java specific Date value which is equivalent to UI specific date 
	 * @param locale
	 *            is the locaton object which contains the user location details of country, language etc...
	 * @param timeZone
	 *            user preferReds time zone
	 * @return returns the  java Date object value
	 * @throws Exception
	 *             if any exception arises will throw an error
	 */
	public static Date getJDateFromUIDate(Context context, String uiDate,
			Locale locale, String timeZone) throws Exception {

		Date date = null;

		// Null or empty input gives a null date instead of an exception.
		if (uiDate != null && !"".equals(uiDate)) {

			// Getting EMX system date from the UI specific date
			String emxDate = getEmxDateFromUIDate(context, uiDate, locale,
					timeZone);

			// Converting EMX date to java date object
			date = eMatrixDateFormat.getJavaDate(emxDate);

		}

		return date;
	}

	/**
	 * getJDateFromEmxDate method used to get the Java date format from the EMX system specific 
	 * Date 
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * @param emxdate
	 *            is the EMX system specific Date value 
	 * @return returns the  java Date object value
	 * @throws Exception
	 *             if any exception arises will throw an error
	 */
	public static Date getJDateFromEmxDate(Context context, String emxDate)
			throws Exception {

		eMatrixDateFormat.setEMatrixDateFormat();
		Date date = eMatrixDateFormat.getJavaDate(emxDate);
		return date;
	}

	/**
	 * getEmxDateFromUIDate method used to get EMX specific date from the UI specific date 
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * @param uiDate
	 *            is JAVA date value
	 * @param locale
	 *            is the locaton object which contains the user location details of country, language etc...
	 * @param timeZone
	 *            user preferReds time zone
	 * @return returns the  emx system specific Date value
	 * @throws Exception
	 *             if any exception arises will throw an error
	 */
	public static String getEmxDateFromUIDate(Context context, String uiDate,
			Locale locale, String timeZone) throws Exception {
		String emxDate = "";
		double dTZOffset = Double.valueOf(timeZone);
		eMatrixDateFormat.setEMatrixDateFormat();
		// Only a date is expected. Surrounding spaces are trimmed and the time is fixed at
		// midnight.
		emxDate = eMatrixDateFormat
				.getFormattedInputDateTime(uiDate.trim(),
						"12:00:00 AM",
						eMatrixDateFormat.getEMatrixDisplayDateFormat(),
						dTZOffset, locale);
		return emxDate;

	}

	/**
	 * getEmxDateFromJDate method used to get EMX specific date from the java date 
	 * 
	 * @param context
	 *            user login context informaton is needed
	 * @param date
	 *            is JAVA date value
	 * @return returns the  emx system specific Date value
	 * @throws Exception
	 *             if any exception arises will throw an error
	 */
	public static String getEmxDateFromJDate(Context context, Date date)
			throws Exception {
		String StrDate = "";
		eMatrixDateFormat.setEMatrixDateFormat();
		// A new formatter per call, because SimpleDateFormat is not thread-safe. Locale.US keeps
		// month and day names independent of the server locale. The default JVM time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat(
				eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
		StrDate = sdf.format(date);
		return StrDate;
	}

}
