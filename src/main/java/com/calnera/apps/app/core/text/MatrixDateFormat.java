package com.calnera.apps.app.core.text;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import matrix.db.Context;

/**
 * This class extends the SimpleDateFormat class for applying the locale specific format 
 **/
public class MatrixDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 20081226L;

	/**
	 * Initializes format with default pattern and locale ENGLISH
	 */
	public MatrixDateFormat() {
		// The pattern comes from eMatrixDateFormat, so parsing and formatting follow the server's
		// configured date format.
		super(eMatrixDateFormat.getEMatrixDateFormat(), Locale.ENGLISH);
	}
	
	/**
	 * Initializes format with default pattern and input locale.
	 * @param locale Input fields locale associated with this SimpleDateFormat.
	 */
	public MatrixDateFormat(Locale locale) {
		super(eMatrixDateFormat.getEMatrixDateFormat(), locale);
	}
	
	/**
	 * Formats the Date Time Fields in the selected Locale, with Time fixed to the server time zone.
	 * @param date - In String format  will be converted to Java Date Object and reformatted
	 * @return String - Formatted Date Time
	 */
	public String formatDateToDisplayFormat(String date) {
		// Needs an active RunningState context; its locale, not this format's, drives the output.
		Context context = RunningState.getContext();
		Locale locale = context.getLocale();
		double timezoneOffset = getServerTimeZoneOffset();
		try {
			return eMatrixDateFormat.getFormattedDisplayDateTime(date, false, timezoneOffset, locale);
		} catch (FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}
	
	
	/**
	 * get the Time zone offset for the server.
	 * @return double underlying server time zone offset
	 */
	public double getServerTimeZoneOffset() {
		Calendar now = Calendar.getInstance();
		TimeZone tz = now.getTimeZone();
		Calendar cal = new GregorianCalendar(tz, Locale.US);
		int offset = tz.getOffset(cal.get(GregorianCalendar.ERA),
				cal.get(GregorianCalendar.YEAR),
				cal.get(GregorianCalendar.MONTH),
				cal.get(GregorianCalendar.DAY_OF_MONTH),
				cal.get(GregorianCalendar.DAY_OF_WEEK),
				cal.get(GregorianCalendar.MILLISECOND));
		// Milliseconds to hours with the sign reversed: a server at UTC+5:30 (19800000 ms) returns
		// -5.5.
		return (-offset / (60 * 60 * 1000D));
	}

	/**
	 * format the input date and return the string, stripping off time part
	 * of the date.
	 * @param date Java date to be formatted.
	 * @return String Formatted date
	 */
	public String formatDate(Date date) {
		Calendar inputCal = Calendar.getInstance();
		inputCal.setTime(date);
		// Truncated to midnight in the JVM default time zone before formatting.
		inputCal.set(Calendar.HOUR_OF_DAY, 0);
		inputCal.set(Calendar.MINUTE, 0);
		inputCal.set(Calendar.SECOND, 0);
		inputCal.set(Calendar.MILLISECOND, 0);
		return format(inputCal.getTime());
	}

	/**
	 * format the current date and return the string,
	 * stripping off time part of the date.
	 * @return String Formatted date of current date
	 */
	public String formatCurrentDate() {
		Calendar inputCal = Calendar.getInstance();
		inputCal.set(Calendar.HOUR_OF_DAY, 0);
		inputCal.set(Calendar.MINUTE, 0);
		inputCal.set(Calendar.SECOND, 0);
		inputCal.set(Calendar.MILLISECOND, 0);
		return format(inputCal.getTime());
	}

	/**
	 * format the current time and return the string.
	 * @return String Formatted date of current time
	 */
	public String formatCurrentTime() {
		return format(Calendar.getInstance().getTime());
	}
	
	/**
	 * Gets the date from a String entered by user
	 * @param date String entered by user
	 * @return Date TimeFraction NOT set
	 */
	public static Date getFormattedInputDate(String date) {
		// Zero offset: the input is read without any time zone shift.
		return MatrixDateFormat.getFormattedInputDate(date, 0);
	}
 
	/**
	 * Gets the date from a String, that was retrieved by the server
	 * @param date String retrieved by the server
	 * @param timezoneOffset Local time
	 * @return Date TimeFraction NOT set
	 */
	public static Date getFormattedInputDate(String date, double timezoneOffset) {
		try {
		    Context context = RunningState.getContext();

		    // Parsed with the session-derived locale, then the time of day is dropped, so the
		    // result is local midnight.
		    final Date fromString = eMatrixDateFormat.getJavaDate(eMatrixDateFormat.getFormattedInputDate(context, date, timezoneOffset, getLocaleFromRunningContext()));
			final Calendar inputCal = Calendar.getInstance();
			inputCal.setTime(fromString);
			inputCal.set(Calendar.HOUR_OF_DAY, 0);
			inputCal.set(Calendar.MINUTE, 0);
			inputCal.set(Calendar.SECOND, 0);
			inputCal.set(Calendar.MILLISECOND, 0);
			return inputCal.getTime();
		} catch (final Exception each) {
			throw new com.calnera.apps.app.core.FrameworkException(each);
		}
	}

    // Matches the session language (e.g. 'zh-CN') against the available Locales,
    // falling back to the context locale when none matches.
    public static Locale getLocaleFromRunningContext () throws Exception
    {
    	Locale [] locales = Locale.getAvailableLocales();
    	Context ctx = RunningState.getContext();
    	// Only the first entry before ',' or ';' counts, and '-' becomes '_': "en-US,fr;q=0.8"
    	// gives "en_US", compared case-insensitively.
    	String contextLang = ctx.getSession().getLanguage().split("[,;]")[0].replace("-", "_");
    	
    	for (Locale l : locales)
    	{
    		if (l.toString().equalsIgnoreCase(contextLang))
    			return l;
    	}
   
    	return RunningState.getContext().getLocale();
    }
}
