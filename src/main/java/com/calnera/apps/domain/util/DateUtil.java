package com.calnera.apps.domain.util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import matrix.db.Context;

/**
 * Working-day arithmetic that skips Saturdays and Sundays, plus parsing of locale date strings.
 * Day-of-week tests use Calendar numbering, Sunday 1 through Saturday 7, in the default time zone.
 */
public class DateUtil {
    public static final String WEEKLY = "Weekly";
	public static final String MONTHLY = "Monthly";
    public static final String QUARTERLY = "Quarterly";

    /**
     * computeDuration
     *
     * @param startdate Date
     * @param finishdate Date
     * @return long
     */
    public static long computeDuration(Date startdate, Date finishdate) {
        // Counts working days from startdate to finishdate with both ends included, and never
        // returns less than 1. A Date argument that falls on a weekend is moved in place, so
        // callers see the shifted value. Dividing epoch milliseconds by 86400000 puts day
        // boundaries at UTC midnight.
        long DateMS = 86400000L;
        long dur = 0L;
        long starttime = startdate.getTime();
        Calendar startcal = Calendar.getInstance();
        startcal.setTime(startdate);
        long finishtime = finishdate.getTime();
        Calendar finishcal = Calendar.getInstance();
        finishcal.setTime(finishdate);
        // Fix startdate(modify startdate according to Weekend Date)
        // if it is Saturday
        if (startcal.get(Calendar.DAY_OF_WEEK) == 7) {
            // A Saturday start moves two days to Monday and a Sunday start moves one day, so
            // weekend days are never counted.
            starttime = starttime + 2 * DateMS;
            startdate.setTime(starttime);
            startcal.setTime(startdate);
        } else if (startcal.get(Calendar.DAY_OF_WEEK) == 1) {
            // if it is Sunday
            starttime = starttime + DateMS;
            startdate.setTime(starttime);
            startcal.setTime(startdate);
        }
        // Fix finishdate
        // if it is Sunday
        if (finishcal.get(Calendar.DAY_OF_WEEK) == 1) {
            // A weekend finish moves back to Friday. If it already lies before the shifted start,
            // it moves forward to Monday instead.
            if (finishdate.before(startdate)) {
                finishtime = finishtime + DateMS;
            } else {
                finishtime = finishtime - 2 * DateMS;
            }
            finishdate.setTime(finishtime);
            finishcal.setTime(finishdate);
        } else if (finishcal.get(Calendar.DAY_OF_WEEK) == 7) {
            // if it is Saturday
            if (finishdate.before(startdate)) {
                finishtime = finishtime + 2 * DateMS;
            } else {
                finishtime = finishtime - DateMS;
            }
            finishdate.setTime(finishtime);
            finishcal.setTime(finishdate);
        }
        // Get Duration
        dur = finishcal.getTime().getTime() / DateMS -
              startcal.getTime().getTime() / DateMS;

        // Take into consideration Weekends
        if (dur >= 7) {
            // two-day-weekend needed to substract from each week or day
            long weeks = dur;
            long wdays = 0;
            // Each full 7-day span holds one weekend, so two days come off per week. weeks then
            // keeps only the leftover days, 0 to 6.
            wdays = dur / 7;
            dur = dur - wdays * 2;
            weeks = weeks - wdays * 7;

            // if startdate is Monday, and weeks>5
            // if startdate is Tuesday, and weeks>4
            // if startdate is Wednesday, and weeks>3
            // if startdate is Thursday, and weeks>2
            // if startdate is Friday, and weeks>1
            // substract two weekend days
            if ((startcal.get(Calendar.DAY_OF_WEEK) == 2 && weeks > 5) ||
                (startcal.get(Calendar.DAY_OF_WEEK) == 3 && weeks > 4) ||
                (startcal.get(Calendar.DAY_OF_WEEK) == 4 && weeks > 3) ||
                (startcal.get(Calendar.DAY_OF_WEEK) == 5 && weeks > 2) ||
                (startcal.get(Calendar.DAY_OF_WEEK) == 6 && weeks > 1)) {
                dur = dur - 2;
            }
        } else if ((startcal.get(Calendar.DAY_OF_WEEK) == 2 && dur > 5) ||
                   (startcal.get(Calendar.DAY_OF_WEEK) == 3 && dur > 4) ||
                   (startcal.get(Calendar.DAY_OF_WEEK) == 4 && dur > 3) ||
                   (startcal.get(Calendar.DAY_OF_WEEK) == 5 && dur > 2) ||
                   (startcal.get(Calendar.DAY_OF_WEEK) == 6 && dur > 1)) {
            // A shorter span crosses a weekend when its leftover days run past Friday. For
            // example, Wednesday to the next Monday is 5 calendar days, and minus 2 gives 3.
            dur = dur - 2;
        }
 
        // Add current day
        if (dur <= 0) {
            // The +1 counts the start day itself. Wednesday to the next Monday gives 4, and Monday
            // to the Monday a week later gives 7 - 2 + 1 = 6. Zero or negative spans become 1.
            dur = 1;
        } else {
            dur = dur + 1;
        }

        return dur;
    }
    
    
    /**
     * Counts dur working days forward from startdate, with the start day included. dur is in
     * milliseconds and only whole days are used. A value of one day or less gives zero days, so
     * the finish equals the start. A weekend startdate is moved in place to Monday.
     */
    public static Date computeFinishDate(Date startdate, long dur) {
    	Date finishdate = new Date();
    	final  long DateMS = 86400000L;
    	long finishtime, duration;
    	long starttime = startdate.getTime();

    	// Only whole days of the duration are used
    	long days = 0;
    	if(dur > DateMS)
    		days = dur / DateMS;
    	duration = days;
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(startdate);
    	// if it is Saturday
    	if(cal.get(cal.DAY_OF_WEEK) == 7) {	    	    
    		starttime = starttime + 2*DateMS;
    		startdate.setTime(starttime);
    		cal.setTime(startdate);
    	}
    	else if(cal.get(cal.DAY_OF_WEEK) == 1) {	 // if it is Sunday
    		starttime = starttime + DateMS;
    		startdate.setTime(starttime);
    		cal.setTime(startdate);
    	}
    	if(duration >= 5) {
    		long weeks = duration;
    		// Every 5 working days span one weekend, so 2 calendar days are added per block of 5.
    		// weeks keeps the leftover working days, 0 to 4. For example, 5 days from Wednesday
    		// becomes 7 calendar days and finishes on Tuesday.
    		long wdays = duration/5;
    		duration += 2*wdays;
    		weeks -= wdays*5;
    		// Leftover days that run past Friday from a Wednesday, Thursday or Friday start cross
    		// one more weekend.
    		if((cal.get(cal.DAY_OF_WEEK) == 4 && weeks > 3)|| (cal.get(cal.DAY_OF_WEEK) == 5 && weeks > 2)|| (cal.get(cal.DAY_OF_WEEK) == 6 && weeks > 1))
    			duration += 2;
    		// From a Monday, whole blocks of 5 end on a Friday, so the last added weekend is taken
    		// back. 5 days from Monday gives 7 - 2 = 5 and finishes on Friday.
    		if(cal.get(cal.DAY_OF_WEEK) == 2 && weeks == 0)
    			duration -= 2; 
    	}
    	else if((cal.get(cal.DAY_OF_WEEK) == 4 && duration > 3)|| (cal.get(cal.DAY_OF_WEEK) == 5 && duration > 2)|| (cal.get(cal.DAY_OF_WEEK) == 6 && duration > 1))
    		duration += 2;
    	// The start day counts as day one, hence duration - 1. Zero and one day both finish on the
    	// start day.
    	if(duration > 1) 
    		finishtime = starttime + (duration - 1)*DateMS;
    	else
    		finishtime = starttime; /*duration = 0, duration = 1 */
    	
    	
        Date tmpdate = new Date();
        tmpdate.setTime(finishtime);
        Calendar tmpcal = Calendar.getInstance();
        tmpcal.setTime(tmpdate);
        // A finish that lands on a weekend is pushed forward to Monday.
        if(tmpcal.get(tmpcal.DAY_OF_WEEK) == 7) { // if it is Saturday
        	finishtime += 2*DateMS;
        }
        else if(tmpcal.get(tmpcal.DAY_OF_WEEK) == 1) {  // if it is Sunday
        	finishtime += DateMS;
        }
    	finishdate = new Date(finishtime);
    	return finishdate;
    } 
    
    /**
     * Mirrors computeFinishDate: counts dur working days back from finishdate, with the finish day
     * included and the same whole-day rule. A weekend finishdate is moved in place back to Friday.
     */
    public static Date computeStartDate(Date finishdate,long dur) {
    	Date startdate = new Date();
    	final long DateMS = 86400000L;
    	long starttime, duration;
    	long finishtime = finishdate.getTime();
    	long days=0;
    	if (dur > DateMS)
    		days = dur / DateMS;	
    	duration = days;
        Calendar cal = Calendar.getInstance();
        cal.setTime(finishdate);
        // if it is Sunday
        if(cal.get(cal.DAY_OF_WEEK) == 1) {
        	finishtime -= 2*DateMS;
        	finishdate.setTime(finishtime);
        	cal.setTime(finishdate);
        }
        else if(cal.get(cal.DAY_OF_WEEK) == 7) { // if it is Saturday
        	finishtime -= DateMS;
        	finishdate.setTime(finishtime);
        	cal.setTime(finishdate);
        }
    	if(duration >= 5) {
    		long weeks = duration;
    		// Adds 2 calendar days per 5 working days, as going forward. A Friday finish with no
    		// leftover days takes one weekend back: 5 days ending Friday gives 7 - 2 = 5 and
    		// starts on Monday.
    		long wdays = duration/5;
    		duration += 2*wdays;
    		weeks -= wdays*5;
    		if((cal.get(cal.DAY_OF_WEEK) == 4 && weeks > 3)|| (cal.get(cal.DAY_OF_WEEK) == 3 && weeks > 2)|| (cal.get(cal.DAY_OF_WEEK) == 2 && weeks > 1))
    			duration += 2; 
    		if(cal.get(cal.DAY_OF_WEEK) == 6 && weeks == 0)
    			duration -= 2;		
    	}
    	else if((cal.get(cal.DAY_OF_WEEK) == 4 && duration > 3)|| (cal.get(cal.DAY_OF_WEEK) == 3 && duration > 2)|| (cal.get(cal.DAY_OF_WEEK) == 2 && duration > 1))
    		duration += 2; 
    	if(duration > 1) 
    		starttime = finishtime - (duration - 1)*DateMS;
    	else
    		starttime = finishtime; /*duration = 0, duration = 1 */	

        Date tmpdate = new Date();
        tmpdate.setTime(starttime);
        Calendar tmpcal = Calendar.getInstance();
        tmpcal.setTime(tmpdate);
        // A start that lands on a weekend is pulled back to Friday.
        if(tmpcal.get(tmpcal.DAY_OF_WEEK) == 1) { // if it is Sunday
        	starttime -= 2*DateMS;
        }
        else if(tmpcal.get(tmpcal.DAY_OF_WEEK) == 7) { // if it is Saturday
        	starttime -= DateMS;
        }
    	startdate = new Date(starttime);    	
    	return startdate;
    } 
    
    /**
     * Adds whole years, then months, through Calendar; zero or negative amounts are ignored.
     * Calendar clamps the day of month, so January 31 plus one month gives the last day of
     * February.
     */
    public static Date computeFinishDate(Date startdate, int dueYear, int dueMonth)  {
    	Calendar cal = Calendar.getInstance();    	
    	cal.setTime(startdate);
    	if (dueYear > 0)
    		cal.add(Calendar.YEAR,dueYear);
    	if(dueMonth > 0)
    		cal.add(Calendar.MONTH,dueMonth);  
    	return cal.getTime();
    }    
    
    /**
     * Lists dates stepping by one week, one month or three months from startDate. startDate is
     * included and endDate is excluded. The list is empty when startDate is not before endDate or
     * the interval name is not recognised. A clamped day carries on from step to step: January 31,
     * February 28, March 28.
     */
    public static ArrayList computeIntervalDates(Date startDate,Date endDate, String interval) {
        ArrayList result = new ArrayList();
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        Date currentDate = startDate;
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);        
        while (endDate.after(currentCalendar.getTime())) {
        	if (interval.equalsIgnoreCase(WEEKLY)) {
            	result.add(currentCalendar.getTime());
                currentCalendar.add(Calendar.DATE, 7);
            }        	
            else if (interval.equalsIgnoreCase(MONTHLY)) {
            	result.add(currentCalendar.getTime());
                currentCalendar.add(Calendar.MONTH, 1);
            }
            else if (interval.equalsIgnoreCase(QUARTERLY)) {
            	result.add(currentCalendar.getTime());
                currentCalendar.add(Calendar.MONTH, 3);
            }
            else {
                // unknown interval: the calendar would never advance
                break;
            }
        }    	    	
    	return result;
    }    

  /**
   * This method is used to return the milli seconds of a normally entered date and
   * time (MM/dd/yyyy) [ 00 : 00 : 00 ] [ a.m./p.m. ]
   * converted for GMT 00:00
   * @param context - the eMatrix <code>Context</code> object
   * @param strDateToBeCalculated - the date string to be used for calculation (i.e. a field value)
   * @param programDateFormat - one of the following DateFormat styles:
   *                            FULL, LONG, MEDIUM, SHORT
   * @param dblInputGMTOffset - the GMT offset of the input date,
   *                                    used to tell the method what GMT offset
   *                                    was used to contruct the strDateToBeCalculated
   * @param strInputLocale - the input locale
   * @return the timezone converted milli seconds
   * @throws FrameworkException for any date parsing exception
   */
	public static long getMilliseconds (
		Context context,
		String			strDateToBeCalculated,
		int				programDateFormat,
		double			dblInputGMTOffset,
		Locale          strInputLocale ) throws FrameworkException
	{
		// Date-only form: without a time string the result is noon of the parsed day.
		return  getMilliseconds(context,strDateToBeCalculated,null,programDateFormat,dblInputGMTOffset,strInputLocale);

	}
  /**
   * This method is used to return the milli seconds of a normally entered date and
   * time (MM/dd/yyyy) [ 00 : 00 : 00 ] [ a.m./p.m. ]
   * converted for GMT 00:00
   * @param context - the eMatrix <code>Context</code> object
   * @param strDateToBeCalculated - the date string to be used for calculation (i.e. a field value)
   * @param strTimeToBeCalculated - the time string to be used for calculation
   * @param programDateFormat - one of the following DateFormat styles:
   *                            FULL, LONG, MEDIUM, SHORT
   * @param dblInputGMTOffset - the GMT offset of the input date,
   *                                    used to tell the method what GMT offset
   *                                    was used to contruct the strDateToBeCalculated
   * @param strInputLocale - the input locale
   * @return the timezone converted milli seconds
   * @throws FrameworkException for any date parsing exception
   */
	public static long getMilliseconds (
		Context context,
		String			strDateToBeCalculated,
		String			strTimeToBeCalculated,
		int				programDateFormat,
		double			dblInputGMTOffset,
		Locale          strInputLocale ) throws FrameworkException
	{
		try {

			Date date = null;

			boolean isPMS = true;
			String strTimezone = PersonUtil.getActualTimeZonePreference(context);

			// With no time string the hour stays 12 and isPMS false, so 12 hours are added below,
			// giving noon.
			int hourInNumber = 12;
			int minuteInNumber = 0;
			int secondInNumber = 0;
			//check for a.m./p.m and add 12 hours if "PMS"
			if(strTimeToBeCalculated == null || strTimeToBeCalculated.trim().length() == 0){
			   isPMS = false;
            }else{
                String strHour = "";
                String strMinute = "";
                 String strSecond = "";
				String sTemp = "";
				String sTemp1 = "";
				//hour calulation
				int Colon = strTimeToBeCalculated.indexOf(':');
				if(Colon != -1 && strTimeToBeCalculated.length() > (Colon + 1)){
					strHour = strTimeToBeCalculated.substring(0, strTimeToBeCalculated.indexOf(":"));
                    sTemp = strTimeToBeCalculated.substring(strTimeToBeCalculated.indexOf(":")+1);
				}
				//minute calculation
                if(sTemp != null && sTemp.length() >0){
					Colon = sTemp.indexOf(':');
                    if(Colon != -1 && sTemp.length() > (Colon + 1)){
						strMinute = sTemp.substring(0, sTemp.indexOf(":"));
						sTemp1 = sTemp.substring(sTemp.indexOf(":")+1);
					}
                }
				//second calculation
				if(sTemp1 != null && sTemp1.length() >= 2)
				{
					strSecond = sTemp1.substring(0 ,2);
				}

				if(strHour != null && strHour.length() > 0){
					// A non-numeric hour, minute or second throws, and the outer catch turns that
					// into a FrameworkException.
					Integer hour = new Integer(strHour);
					hourInNumber = hour.intValue();
				}
				if(strMinute != null && strMinute.length() > 0){
					Integer minute = new Integer(strMinute);
					minuteInNumber = minute.intValue();
				}
				if(strSecond != null && strSecond.length() > 0){
					Integer second = new Integer(strSecond);
					secondInNumber = second.intValue();

				}
				// The marker is the text after the last space and must be exactly AM or PM.
				if(strTimeToBeCalculated.indexOf("AM") > 0 || strTimeToBeCalculated.indexOf("PM") > 0 ){
                    sTemp = strTimeToBeCalculated.substring(strTimeToBeCalculated.lastIndexOf(" "));
                    if(sTemp != null && sTemp.trim().length() > 0){
                        if(sTemp.trim().equals("PM")){
                            isPMS = true;
						}else if(sTemp.trim().equals("AM")){
							isPMS = false;
						}
					}

				}

				// Folds the hour to 0-11 plus the isPMS flag. 12 AM gives 0. 12 PM, or a bare 12,
				// gives 0 with isPMS set (noon). 15 gives 3 with isPMS set.
				if(hourInNumber >= 12){
					if(hourInNumber == 12 && isPMS == false){
						hourInNumber = 0;
						isPMS = false;
					}else{
						hourInNumber = hourInNumber - 12;
						isPMS = true;
					}
				}else if(hourInNumber > 0 && hourInNumber < 12){
					// With a marker, the flag taken from it stands; a bare hour from 1 to 11 is a
					// morning hour.
					if (strTimeToBeCalculated.indexOf("AM") >= 0 || strTimeToBeCalculated.indexOf("PM") >= 0 )
						;
					else
						isPMS = false;
				}
				else if (hourInNumber == 0)
				{
					isPMS = false;
				}
			}



         // Without a time zone preference, the date is parsed as GMT midnight and shifted by
         // dblInputGMTOffset hours. An offset of 5.5 moves it 19800000 ms later, and -5 moves it 5
         // hours earlier.
         if(strTimezone == null || strTimezone.length() == 0)
         {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            DateFormat inputFormat = DateFormat.getDateInstance(programDateFormat, strInputLocale);
            inputFormat.setTimeZone(tz);
            date = inputFormat.parse(strDateToBeCalculated);

            // get the input gmt offset to calculate the actual gmt from the input field
            // this date needs to be converted back to the default timezone of the server
            Double d = new Double(dblInputGMTOffset);
            double dOffset = d.doubleValue();
            dOffset = dOffset * 60 * 60 * 1000 * -1;
            Double doffSet = new Double(dOffset);
            int offSet = doffSet.intValue();
            date.setTime(date.getTime() - offSet);
         }else{
            // With a preference, the date is parsed in that zone and dblInputGMTOffset is not
            // used.
            TimeZone tz = TimeZone.getTimeZone(strTimezone);
            DateFormat inputFormat = DateFormat.getDateInstance(programDateFormat, strInputLocale);
            inputFormat.setTimeZone(tz);
            date = inputFormat.parse(strDateToBeCalculated);
         }

			long offset = 0;
			offset += hourInNumber * 60 * 60 * 1000;
			offset += minuteInNumber * 60 * 1000;
			offset += secondInNumber * 1000;
			// For example, "3:00:00 PM" adds 3 h plus 12 h, which is 54000000 ms after the parsed
			// midnight.
			if(isPMS == true && hourInNumber != 12 ){
				offset += 12 * 60 * 60 * 1000;
            }
			date.setTime(date.getTime() + offset);
			return date.getTime();
		}
		catch (Exception e ) {
			// Every failure reaches the caller as a FrameworkException carrying the original
			// exception text.
			throw new FrameworkException(e.toString());
        }
	}

   /**
    * This method is used to compare two dates
    * output parameter must be of type Integer (1,0,-1)
    * @param context - the eMatrix <code>Context</code> object
    * @param strDate1 - the first date string
    * @param strTime1 - the time of the first date
    * @param strDate2 - the second date string
    * @param strTime2 - the time of the second date
    * @param dateFormat - one of the following DateFormat styles:
    *                                   FULL, LONG, MEDIUM, SHORT
    * @param dblInputGMTOffset - the GMT offset of the input dates
    * @param strInputLocale - the input locale
    * @return value 1 --- if date1 is after date2
    *               0 --  if both dates are equal
    *               -1 -- if date1 is before date2
    * @throws FrameworkException for any date parsing exception
    */
   public static int compareLocaleDates (Context context,
          String strDate1, String strTime1,
          String strDate2,String strTime2,
          int dateFormat,
             double dblInputGMTOffset,
             Locale strInputLocale) throws FrameworkException{

           // Both strings use the same format, offset and locale, and Date.compareTo yields -1, 0
           // or 1.
           Date date1 = new Date(getMilliseconds(context,strDate1,strTime1,dateFormat,dblInputGMTOffset , strInputLocale));
           Date date2 = new Date(getMilliseconds(context,strDate2,strTime2,dateFormat,dblInputGMTOffset , strInputLocale));

               return date1.compareTo(date2);
       }
   /**
    * This method is used to compare two dates
    * output parameter must be of type Integer (1,0,-1)
    * @param context - the eMatrix <code>Context</code> object
    * @param strDate1 - the first date string
    * @param strDate2 - the second date string
    * @param dateFormat - one of the following DateFormat styles:
    *                                   FULL, LONG, MEDIUM, SHORT
    * @param dblInputGMTOffset - the GMT offset of the input dates
    * @param strInputLocale - the input locale
    * @return value 1 --- if date1 is after date2
    *               0 --  if both dates are equal
    *               -1 -- if date1 is before date2
    * @throws FrameworkException for any date parsing exception
    */
   public static int compareLocaleDates (Context context,
          String strDate1, String strDate2,
          int dateFormat,
             double dblInputGMTOffset,
             Locale strInputLocale) throws FrameworkException{

           // Without times both dates resolve to noon, so only the day is compared.
           return compareLocaleDates (context, strDate1, null, strDate2, null, dateFormat, dblInputGMTOffset, strInputLocale);

       }
}
// END DateUtil
