package com.calnera.apps.domain.util;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import matrix.db.Context;

/**
 * eMatrixDateFormat provide utility to pre-format the date to eMatrix format.
 * This class also provide utility to get the MQL friendly
 * date format in MM/DD/YY hh:mm:ss format.
 * The eMatrixDateFormat utility used by eMatrix system.
 */
public class eMatrixDateFormat {
  /**
   * These statics are shared by every caller in the JVM; each setter changes them for all of them.
   */
  public static String strEMatrixDateFormat = "MM/dd/yyyy hh:mm:ss a";
  public static String strInputDateFormat = "MM/dd/yyyy hh:mm:ss a";
  public static boolean displayTime = true;
  public static int iDateTimeDisplayFormat = DateFormat.MEDIUM;

  /**
   * To set the EMatrix Date format, Global
   * @param String new date format
   */
  public static void setEMatrixDateFormat(String strEMatrixDateFormat)
  {
     eMatrixDateFormat.strEMatrixDateFormat = strEMatrixDateFormat;
  }

  /**
   * To get the EMatrix Date format from EMatrix
   * @return String of EMatrix date format
   */
  public static String getEMatrixDateFormat()
  {
      return strEMatrixDateFormat;
  }


  /**
   * To set the InputDate format, ENOVIA
   * @param String new date format
   */
  public static void setInputDateFormat(String strInputDateFormat)
  {
     eMatrixDateFormat.strInputDateFormat = strInputDateFormat;
  }

  public static String getInputDateFormat()
  {
      return strInputDateFormat;
  }

  public static int getEMatrixDisplayDateFormat()
  {
      return iDateTimeDisplayFormat;
  }



  public static int convertToEMatrixDateFormatNumber(String ds)
  {
    int dtf = getEMatrixDisplayDateFormat();
    // Blank or null ds, or a number outside 0–3 (FULL to SHORT), gives the configured style.
    // Non-numeric text throws NumberFormatException.
    if(ds!=null && ds.trim().length()>0 && new Integer(ds)!=null) {
        dtf = new Integer(ds).intValue();
        if(dtf < 0 || dtf > 3) {
            dtf = getEMatrixDisplayDateFormat();
        }
    }
    return dtf;
  }

  public static boolean isTimeDisplay()
  {
    return displayTime;
  }


  /**
   * Loads the static settings from framework properties. Missing or blank values keep the current
   * settings, and an unknown display format name becomes MEDIUM. displayTime is only ever switched
   * off here. Read failures are only logged.
   */
  public static void setEMatrixDateFormat()
  {
    String strminputdateformat = "";
    String strmdateformat = "";
    String strDateFormat = "";
    String strDateTime = "";
    try {
    	strminputdateformat = FrameworkProperties.getProperty("eServiceSuites.eMatrixInputDateFormat");
    	strmdateformat = FrameworkProperties.getProperty("eServiceSuites.eMatrixDateFormat");
    } catch(Exception e) {
        System.out.println("eMatrixDateFormat:"+"setEMatrixDateFormat - Unable to read system property emxFramework.DateTime.24hr");
    }
    if(strminputdateformat!=null && strminputdateformat.length()>0) {
      strInputDateFormat = strminputdateformat.trim();
    }
    if(strmdateformat!=null && strmdateformat.length()>0) {
      strEMatrixDateFormat = strmdateformat.trim();
    }
    try {
      strDateFormat = FrameworkProperties.getProperty(new String("emxFramework.DateTime.DisplayFormat"));
      strDateTime = FrameworkProperties.getProperty(new String("emxFramework.DateTime.DisplayTime"));
    } catch (Exception e) {
        System.out.println("eMatrixDateFormat:"+"setEMatrixDateFormat - Unable to read system property for date display formats");
    }
    if(strDateFormat!=null && strDateFormat.length()>0) {
        if(strDateFormat.equalsIgnoreCase("SHORT")) {
            iDateTimeDisplayFormat = DateFormat.SHORT;
        } else if(strDateFormat.equalsIgnoreCase("MEDIUM")) {
            iDateTimeDisplayFormat = DateFormat.MEDIUM;
        } else if(strDateFormat.equalsIgnoreCase("LONG")) {
            iDateTimeDisplayFormat = DateFormat.LONG;
        } else if(strDateFormat.equalsIgnoreCase("FULL")) {
            iDateTimeDisplayFormat = DateFormat.FULL;
        } else { //default
            iDateTimeDisplayFormat = DateFormat.MEDIUM;
        }
    }
    if(strDateTime!=null && strDateTime.trim().equalsIgnoreCase("false")) {
        displayTime = false;
    }
  }




  /**
   * Take a Date as string in the eMatrix date format and returns a java.util.Date object
   * @param dateToParse date in MQL
   * @return java.util.Date
   */
  public static Date getJavaDate(String dateToParse) {
    // Locale.US keeps AM/PM markers English. Text that does not match yields null instead of an
    // exception, and text after a match is ignored.
    SimpleDateFormat sdf = new SimpleDateFormat(getEMatrixDateFormat(), Locale.US);
    Date d = sdf.parse(dateToParse, new ParsePosition(0));
    return d;
  }

  /**
   * Takes a date given as milliseconds and returns it in the eMatrix date format, the form
   * in which date values are stored. The milliseconds already hold the client's offset.
   * @param context the eMatrix <code>Context</code> object
   * @param msValue the date in milliseconds since 1970, as a string
   * @param timeZone the client time zone offset in hours
   * @param locale the user's locale
   * @return the date in the eMatrix date format
   */
  public static String getDateValue(Context context, String msValue, String timeZone, Locale locale)
  {
    SimpleDateFormat sdf = new SimpleDateFormat(getEMatrixDateFormat(), Locale.US);
    return sdf.format(new Date(Long.parseLong(msValue.trim())));
  }

  /**
   * Take a Date as string in the eMatrix date format, written for the given locale,
   * and returns a java.util.Date object; text not written for that locale is read
   * as getJavaDate(String) reads it
   * @param dateToParse date in MQL
   * @param locale the locale the date is written for
   * @return java.util.Date
   */
  public static Date getJavaDate(String dateToParse, Locale locale) {
    SimpleDateFormat sdf = new SimpleDateFormat(getEMatrixDateFormat(), locale == null ? Locale.US : locale);
    Date d = sdf.parse(dateToParse, new ParsePosition(0));
    return d != null ? d : getJavaDate(dateToParse);
  }

  public static String getFormattedInputDate(String sDate, int offset)
    throws Exception
  {

    // The int offset becomes a double of the same value.
    return getFormattedInputDateTime(sDate,"12:00:00 PM",(new Double(new Integer(offset).toString())).doubleValue());
  }

  public static String getFormattedInputDate(Context c, String sDate, int offset)
    throws Exception
  {

    int style = getEMatrixDisplayDateFormat();
    Locale locale = Locale.getDefault();
    return getFormattedInputDateTime(c, sDate, null, style,(new Double(new Integer(offset).toString())).doubleValue(),locale);
  }

  public static String getFormattedInputDate(String sDate, int offset, Locale locale)
    throws Exception
  {
    return getFormattedInputDate(sDate,offset);
  }

  public static String getFormattedInputDate(Context c, String sDate, int offset, Locale locale)
    throws Exception
  {

    int style = getEMatrixDisplayDateFormat();
    return getFormattedInputDateTime(c, sDate, null, style,(new Double(new Integer(offset).toString())).doubleValue(),locale);
  }


  /**
   * Take a date String as a parameter and convert it to input date format (MQL)
   * returns: a dateTime string in input date format.
   */
  public static String getFormattedInputDate(String sDate, double offset)
    throws Exception
  {
    //Assume we have been passed a string time in the EMatrix date string format
    //now we want to convert it to the input date format

    String sInputDate = parseCalendarInputDateTime(sDate,"",offset, Locale.US);
    return sInputDate;
  }

  /**
   * Take a date String as a parameter and convert it to Input date Format
   */
  public static String getFormattedInputDate(Context c, String sDate, double offset)
    throws Exception
  {
    return getFormattedInputDateTime(c,sDate,null,getEMatrixDisplayDateFormat(),offset,Locale.getDefault());
  }



  /**
   * Take a date String and time String as a parameter and convert to inputdateformat (MQL)
   * returns: a dateTime string in input date format.
   */
  public static String getFormattedInputDateTime(String sDate, String sTime, int offset)
    throws Exception
  {

    return getFormattedInputDateTime(sDate,sTime,(new Double(new Integer(offset).toString())).doubleValue());
  }

  /**
   * Take a date String and time String as a parameter and convert to inputdateformat
   */
  public static String getFormattedInputDateTime(Context c, String sDate, String sTime, int offset)
    throws Exception
  {

      double  secondOffset = new Double(new Integer(offset).toString()).doubleValue();
      Locale locale = Locale.getDefault();
      return getFormattedInputDateTime(c, sDate, sTime,getEMatrixDisplayDateFormat(),secondOffset,locale);
  }


  /**
   * Take a date String and time String as a parameter and convert to inputdateformat (MQL)
   * returns: a dateTime string in input date format.
   */
  public static String getFormattedInputDateTime(String sDate, String sTime, double offset)
    throws Exception
  {
    String mon = sDate.substring(sDate.lastIndexOf("/")+1, sDate.length());
    int inmon = (new Integer(mon)).intValue();
    // The year is taken after the last slash. 51–98 become 19xx, every other value below 100 gets
    // 2000 added, so "7/4/24" becomes "7/4/2024", and four-digit years are kept.
    if(inmon > 50 && inmon < 99) {
        inmon=inmon+1900;
    } else if(inmon < 100) {
        inmon=inmon+2000;
    }
    mon=(new Integer(inmon)).toString();
    String dateformat = sDate.substring(0,sDate.lastIndexOf("/")+1)+mon;
    String datetimeformat = dateformat + " "+sTime;
    String dbinputdateformat =getInputDateFormat();
    String inputdateformat = dbinputdateformat;
    boolean timezoneatend = false;
    // A 'z' anywhere after the first character counts as a trailing zone. The last space-separated
    // token is cut from the output pattern, and the literal " GMT" is added after formatting.
    if(dbinputdateformat.indexOf("z") > 0) {
        timezoneatend = true;
        inputdateformat = inputdateformat.substring(0,inputdateformat.lastIndexOf(" "));
    } else {
        dbinputdateformat = dbinputdateformat + " z";
    }
    // The parse pattern always ends in "z", so the appended " GMT" makes the text read as GMT
    // whatever the JVM zone is.
    String calsdate = datetimeformat + " GMT";
    SimpleDateFormat outsdf = new SimpleDateFormat(dbinputdateformat, Locale.US);
    Date date = outsdf.parse(calsdate);
    // The offset is in hours. -8 shifts by -28,800,000 ms and 5.5 by 19,800,000 ms. intValue
    // limits the shift to about ±596 hours.
    date.setTime(date.getTime()+ new Double(offset *3600*1000).intValue());
    // insdf has no zone set, so it formats in the JVM default zone.
    SimpleDateFormat insdf = new SimpleDateFormat(inputdateformat, Locale.US);
    String strdate = insdf.format(date);
    if(timezoneatend)
        strdate = strdate + " GMT";
    return strdate;
  }

  /**
   * Take a date String and time String as a parameter and convert to inputdateformat
   */
  public static String getFormattedInputDateTime(Context c, String sDate, String sTime, double offset)
    throws Exception
  {
    Locale locale = Locale.getDefault();
    return getFormattedInputDateTime(c, sDate, sTime,getEMatrixDisplayDateFormat(),offset,locale);
  }


  /**
   * Adjust a time String to the 12/24 hour convention of the input date format.
   * An empty or missing time becomes noon.
   */
  public static String adjustTimeStringForInputFormat(String sTime)
    throws FrameworkException
  {
      String dbinputdateformat =getInputDateFormat();
      // Formats without an "HH" or "hh" after the first character return the time untouched, even
      // null or "".
      if(! (dbinputdateformat.indexOf("HH")> 0 || dbinputdateformat.indexOf("hh")> 0 )) {
          return sTime;
      }

      if(sTime!=null && sTime.indexOf(":")>0) {

          int apindex = dbinputdateformat.indexOf("a");
          // The format has an 'a' but the time has no marker. "14:30:00" becomes "2:30:00 PM",
          // while 12 gets " PM" and lower hours only get " AM".
          if(apindex > 0 && sTime.indexOf("AM")<0 && sTime.indexOf("PM")<0 ) {
               int index = sTime.indexOf(":");
               if(index > 0) {
                   Integer i = new Integer(sTime.substring(0, index));
                   String s = sTime.substring(index,sTime.length());
                   if(i.intValue() > 12) {
                       i = new Integer(i.intValue()-12);
                       sTime = i.toString() + s + " PM";
                   } else if(i.intValue() == 12) {
                       sTime = sTime + " PM";
                   } else {
                       sTime = sTime + " AM";
                   }
               }
          }
          // The format has no 'a'. The AM marker is cut at the last space, and PM adds 12 below hour 12:
          // "3:15:00 PM" becomes "15:15:00".
          if(dbinputdateformat.indexOf("a")< 0 && (sTime.indexOf("AM")>0 || sTime.indexOf("PM")>0)) {
               int index = sTime.indexOf(":");
               int amindex = sTime.indexOf("AM");
               int pmindex = sTime.indexOf("PM");
               int lindex = sTime.lastIndexOf(" ");
               if(index>0 && amindex>0) {
                   sTime = sTime.substring(0,lindex);
               }else if(index>0 && pmindex>0) {
                   Integer i = new Integer(sTime.substring(0, index));
                   String s = sTime.substring(index,lindex);
                   if(i.intValue() < 12) {
                       i = new Integer(i.intValue()+12);
                   }
                   sTime = i.toString() + s;
               }
          }
          // Hour 0 with PM becomes 12, so "00:00:00 PM", as the Calendar.HOUR builders produce for
          // noon, becomes "12:00:00 PM".
          if(dbinputdateformat.indexOf("a")>0 && sTime.indexOf("PM")>0) {
               int index = sTime.indexOf(":");
               int pmindex = sTime.indexOf("PM");
               int lindex = sTime.lastIndexOf(" ");
               if(index > 0 && pmindex > 0) {
                   Integer i = new Integer(sTime.substring(0, index));
                   if(i.intValue() == 0) {
                       String s = sTime.substring(index);
                       i = new Integer(i.intValue()+12);
                       sTime = i.toString() + s;
                   }
              }
          }

      }
      else {
        // A null or colon-less time becomes noon in the format's convention.
        if(dbinputdateformat.indexOf("a")>0) {
            sTime = "12:00:00 PM";
        }
        else {
            sTime = "12:00:00";
        }
      }

      return sTime;

  }


  /**
   * Take a date String, time String and time offset as parameter and convert to inputdateformat
   * returns: a dateTime string in input date format.
   */
  public static String parseCalendarInputDateTime(String sDate, String sTime, double offset, Locale locale)
    throws FrameworkException
  {
     String datetimeformat = sDate;
     try {
        String dbinputdateformat =getInputDateFormat();
        // A null or empty time becomes noon in the format's 12/24-hour convention.
        sTime = adjustTimeStringForInputFormat(sTime);

        String mon = sDate.substring(sDate.lastIndexOf("/")+1, sDate.length());
        int inmon = (new Integer(mon)).intValue();
        // 1–50 become 20xx and 51–98 become 19xx. 0, 99 and four-digit years are kept, so
        // "7/4/2024" passes unchanged.
        if(inmon > 50 && inmon < 99) {
            inmon=inmon+1900;
        } else if(inmon <= 50 && inmon > 0) {
            inmon=inmon+2000;
        }
        mon=(new Integer(inmon)).toString();
        String dateformat = sDate.substring(0,sDate.lastIndexOf("/")+1)+mon;
        String inputdateformat = dbinputdateformat;
        boolean timezoneatend = false;
        //Now convert the date and time string as per input date format
        if(dbinputdateformat.indexOf("HH")> 0 || dbinputdateformat.indexOf("hh")>0) {
        if(dbinputdateformat.indexOf("z") > 0) {
                timezoneatend = true;
                inputdateformat = inputdateformat.substring(0,inputdateformat.lastIndexOf(" "));
        } else {
            dbinputdateformat = dbinputdateformat + " z" ;
        }
        // The time and " GMT" are joined only when the format has an hour field. Otherwise sDate
        // is parsed alone with the unchanged pattern, and the offset below is not applied.
        datetimeformat = dateformat + " " +sTime +" GMT";
        }
        SimpleDateFormat outsdf = new SimpleDateFormat(dbinputdateformat, locale);
        Date date = outsdf.parse(datetimeformat);
        if(dbinputdateformat.indexOf("HH")> 0 || dbinputdateformat.indexOf("hh")>0) {
            date.setTime(date.getTime()+ new Double(offset *3600*1000).intValue());
        }
        SimpleDateFormat insdf = new SimpleDateFormat(inputdateformat, locale);

        String strdate = insdf.format(date);
        if(timezoneatend) {
            strdate = strdate + " GMT";
        }
        return strdate.trim();
      } catch(Exception e) {
        // Every failure, including parse and number errors, is rethrown as FrameworkException.
        throw new FrameworkException("eMatrixDateFormat:"+"parseCalendarInputDateTime : " + e.toString());
      }

  }


  /**
   * Given a matrix date (MQL) and timezone offset as parameter return a Hashtable
   * populated with the matrix formatted date String, hours, and minutes
   * in keys "date", "hours", and "minutes"
   */
  public static Hashtable getFormattedDisplayInputDateTime(String sDate, int offset)
    throws Exception
  {

    return getFormattedDisplayInputDateTime(sDate,(new Double(new Integer(offset).toString())).doubleValue());
  }


  /**
   * Given a matrix date (MQL) and timezone offset as parameter return a Hashtable
   * populated with the matrix formatted date String, hours, and minutes
   * in keys "date", "hours", and "minutes"
   */
  public static Hashtable getFormattedDisplayInputDateTime(String sDate, double offset)
    throws Exception
  {

    // A null sDate yields date "", hours "12" and minutes "0". All values are unpadded Strings.
    Hashtable d = new Hashtable();
    String retDate   = "";
    int    retHour   = 12;
    int    retMinute = 0;
    if (sDate != null)
    {
      // The sign is flipped: offset -8 gives +28,800,000 ms.
      int canonicalOffset = new Double(offset*-1*3600*1000).intValue();
      // sDate must match the eMatrix pattern, or getJavaDate returns null.
      Date  date = getJavaDate(sDate);
      GregorianCalendar greg = new GregorianCalendar();
      final int rawOffset =  greg.get(Calendar.ZONE_OFFSET);
      // Subtracts the JVM zone's raw offset and adds canonicalOffset. In a GMT+1 JVM with offset
      // -8, the net shift is -3,600,000 + 28,800,000 = +25,200,000 ms (7 hours).
      date.setTime(date.getTime()-rawOffset+canonicalOffset);
      // These getters read fields in the JVM default zone. getYear counts from 1900, so 2024 gives
      // 124, and then 24 after the subtraction.
      int month = date.getMonth()+1;
      int year = date.getYear();
      int day = date.getDate();
      if(year >= 100) {
           year = year - 100;
      }
      // Years 0–9 get a leading zero, so 2005 becomes "/05".
      if(year < 10) {
           retDate   = new Integer(month).toString()+"/"+new Integer(day).toString()+"/0"+new Integer(year).toString() ;
      } else {
        retDate   = new Integer(month).toString()+"/"+new Integer(day).toString()+"/"+new Integer(year).toString() ;
      }
      retHour   = date.getHours();
      retMinute = date.getMinutes();
   }
   d.put("date", retDate);
   d.put("hours", (new Integer(retHour).toString()));
   d.put("minutes", (new Integer(retMinute).toString()));
   return d;
   }



  /**
   * Takes a MM/DD/YY HH:mm:ss date and return a formatted
   * string to display to the user, formatted according to
   * the users locale and the user's time zone preference.
   * Without a time zone preference the offset based variant is used.
   */
  public static String getFormattedDisplayDateTime(Context context, String sDate, boolean showTime, int showFormat,double userTimeZoneOffset, Locale locale)
                  throws FrameworkException
  {
    // When the user has a time zone preference, it is used and the numeric offset is ignored.
    String timeZonePreference = PersonUtil.getActualTimeZonePreference(context);
    if(timeZonePreference==null || timeZonePreference.length()==0) {
        return getFormattedDisplayDateTime(sDate,showTime,showFormat,userTimeZoneOffset,locale);
    }
    int style;
    try {
      // DateFormat styles run FULL=0, LONG=1, MEDIUM=2, SHORT=3, so this test holds only for 2. A
      // MEDIUM request is replaced by the configured style, and every other value is passed to
      // DateFormat as given.
      if(new Integer(showFormat)!=null && showFormat<DateFormat.SHORT && showFormat>DateFormat.LONG) {
        style =  getEMatrixDisplayDateFormat();
      } else {
        style = showFormat;
      }

      Date date = null;
      DateFormat dateTimeFormatter = null;
      if(showTime) {
        dateTimeFormatter = DateFormat.getDateTimeInstance(style,style,locale);
      } else {
        dateTimeFormatter = DateFormat.getDateInstance(style,locale);
      }

      dateTimeFormatter.setTimeZone(TimeZone.getTimeZone(timeZonePreference));
      date = getJavaDate(sDate);
      return dateTimeFormatter.format(date);
    } catch (Exception e) {
      throw new FrameworkException("eMatrixDateFormat:"+"Date Formating Error: " + e.toString());
    }
  }






  /**
   * Takes a empty String or MM/DD/YY HH:mm:ss as a date and return a formatted
   * string to display to the user, formatted according to
   * the users locale; an empty date gives an empty String. Parameters are relative to GMT
   *
   *
   * To explain this more fully, everything needs to be relative to GMT.  Since
   * everything is stored in GMT. If we leave the date specified parameter in
   * it's current local time zone,  DST could be off resulting in a display
   * date that is off. It may be unavoidable but we try to retrieve the DST
   * difference,  so that the specified dates are displayed with correct
   * hours and minutes for daylight savings time.
   */
  public static String getFormattedDisplayDateTime(String sDate, boolean showTime, int showFormat,double offset, Locale locale)
                  throws FrameworkException
  {
    String strDate = "";
    int style;

    try {
      // Same rule as the time-zone-preference variant: only MEDIUM (2) is swapped for the
      // configured style.
      if(new Integer(showFormat)!=null && showFormat<DateFormat.SHORT && showFormat>DateFormat.LONG) {
        style =  getEMatrixDisplayDateFormat();
      } else {
        style = showFormat;
      }

      if(sDate!=null && sDate.length()>0) {
          int secondsOffset = new Double(offset*-1*3600*1000).intValue();
          Date date = getJavaDate(sDate);
          // This zone is -offset hours (offset -8 gives +28,800,000 ms). It is used only to find
          // the calendar date.
          Calendar less = Calendar.getInstance((new SimpleTimeZone(secondsOffset,"GMT")),locale);
          less.setTime(date);
          // This is in the JVM default zone, moved to that date, to ask whether DST applies on
          // that date there.
          Calendar today =Calendar.getInstance();
          TimeZone timeZone = today.getTimeZone();
          today.set(Calendar.YEAR,less.get(Calendar.YEAR));
          today.set(Calendar.MONTH,less.get(Calendar.MONTH));
          today.set(Calendar.DATE,less.get(Calendar.DATE));
          Date today2 = today.getTime();
          if(timeZone.inDaylightTime(today2)) {
            int dstOffset = today.get(Calendar.DST_OFFSET);
            // A positive DST saving, for example 3,600,000 ms, is added to the display zone.
            if(dstOffset>0) {
                secondsOffset += (today.get(Calendar.DST_OFFSET));
            } else if(dstOffset==0) {
                secondsOffset -= (today.get(Calendar.DST_OFFSET));
            }

          }
          TimeZone tz =  new SimpleTimeZone(secondsOffset,"GMT");
          Date date1 = null;
          DateFormat dateTimeFormatter1 = null;
          if(showTime) {
            dateTimeFormatter1 = DateFormat.getDateTimeInstance(style,style,locale);
          } else {
            dateTimeFormatter1 = DateFormat.getDateInstance(style,locale);
          }
          dateTimeFormatter1.setTimeZone(tz);
          // Formatting, parsing back and formatting again returns the text of the reparsed value.
          // Parse failures become FrameworkException.
          String _date = dateTimeFormatter1.format(date);
          date1 = dateTimeFormatter1.parse(_date);
          String _strDate = dateTimeFormatter1.format(date1);
          return _strDate;
      }

    } catch (Exception e) {
      throw new FrameworkException("eMatrixDateFormat:"+"Date Formating Error: " + e.toString());
    }
    // A null or empty date gives "".
    return "";
  }


  public static String getFormattedDisplayDateTime(String sDate, boolean showTime, double offset, Locale locale)
          throws FrameworkException
  {
    return getFormattedDisplayDateTime(sDate,showTime,getEMatrixDisplayDateFormat(),offset,locale);
  }


  public static String getFormattedDisplayDateTime(String sDate, double offset, Locale locale)
          throws FrameworkException
  {
    return getFormattedDisplayDateTime(sDate,true,offset,locale);
  }


  public static String getFormattedDisplayDate(String sDate, double offset)
          throws Exception
  {
    return getFormattedDisplayDateTime(sDate,false,offset,Locale.US);
  }


  public static String getFormattedDisplayDate(String sDate, double offset, Locale locale)
          throws Exception
  {
    return getFormattedDisplayDateTime(sDate,false,offset,locale);
  }


  /**
   * Take a date as a parameter and convert to user timezone.
   *
   * @param sinDate a date string in the user's localized date format
   * @param offset is the offset of the user i.e -8 is pacific, etc.
   * @param locale is the users locale i.e. Locale.US, etc.
   * @returns a dateTime string in the input date format.
   */
  public static String getFormattedInputDate(String sinDate, double offset, Locale locale)
          throws Exception
  {
    String sDate = getInputDateFormat();
    // The variable now holds the time: noon in the format's convention, or "" when the format has
    // no hour field.
    sDate = adjustTimeStringForInputFormat("");
    return getFormattedInputDateTime(sinDate,sDate,offset,locale);
  }


  /**
   * Take a date as a parameter and convert to user timezone.
   *
   * @param sinDate a date string in the user's localized date format
   * @param offset is the offset of the user i.e -8 is pacific, etc.
   * @param locale is the users locale i.e. Locale.US, etc.
   * @returns a dateTime string in the input date format.
   */
  public static String getFormattedInputDate(Context c,String sinDate, double offset, Locale locale)
          throws Exception
  {
    String sDate = getInputDateFormat();
    int style = getEMatrixDisplayDateFormat();
    // As above, this is noon or "", used as the time for the zone-preference conversion.
    sDate = adjustTimeStringForInputFormat("");
    return getFormattedInputDateTime(c,sinDate,sDate,style,offset,locale);
  }

  /**
   * Take a date and time as parameters and convert to the input date format.
   *
   * @param sDate a date string in the user's localized date format
   * @param timeStamp a time string
   * @param offset is the offset of the user i.e -8 is pacific, etc.
   * @param locale is the users locale i.e. Locale.US, etc.
   * @returns a dateTime string in the input date format.
   */
  public static String getFormattedInputDateTime(String sDate, String timeStamp, double offset, Locale locale)
          throws Exception
  {
      return getFormattedInputDateTime(sDate,timeStamp,getEMatrixDisplayDateFormat(),offset,locale);
  }

  /**
   * Take a date and time as parameters and convert to the input date format.
   *
   * @param sDate a date string in the user's localized date format
   * @param timeStamp a time string
   * @param offset is the offset of the user i.e -8 is pacific, etc.
   * @param locale is the users locale i.e. Locale.US, etc.
   * @returns a dateTime string in the input date format.
   */
  public static String getFormattedInputDateTime(Context c,String sDate, String timeStamp, double offset, Locale locale)
          throws Exception
  {
    return getFormattedInputDateTime(c,sDate,timeStamp,getEMatrixDisplayDateFormat(),offset,locale);
  }




  /**
   * Take a date and time as parameters and convert to the input date format,
   * using the user's time zone preference; without a preference the offset
   * based variant is used.
   *
   * @param sDate a date string in the user's localized date format
   * @param timeStamp a time string; if null or empty noon is assumed
   * @param style the DateFormat style of the date string
   * @param offset is the offset of the user i.e -8 is pacific, etc.
   * @param locale is the users locale i.e. Locale.US, etc.
   * @returns a dateTime string in the input date format.
   */
  public static String getFormattedInputDateTime(Context c,String sDate, String timeStamp, int style, double offset, Locale locale)
          throws Exception
  {
    // Without a preference, the offset-based variant is used, and style is passed on unchanged.
    String timeZonePreference = PersonUtil.getActualTimeZonePreference(c);
    if(timeZonePreference==null || timeZonePreference.length()==0) {
        return getFormattedInputDateTime(sDate,timeStamp,style,offset,locale);
    }

    StringBuffer returnDate = new StringBuffer();
    Date localTime = null;
    String strCalendarDateFormat = getInputDateFormat();

    //parse the inputs in the user's time zone
    TimeZone timeZone = TimeZone.getTimeZone(timeZonePreference);

    DateFormat dateTimeFormatter = null;
    if (timeStamp != null && timeStamp.trim().length () != 0)
    {
   	    // The date is read in the caller's style and the time in MEDIUM, both in the user's zone.
   	    // A mismatch throws ParseException.
   	    dateTimeFormatter = DateFormat.getDateTimeInstance(style,DateFormat.MEDIUM,locale);
        dateTimeFormatter.setTimeZone(timeZone);
        localTime = dateTimeFormatter.parse(sDate + " " + timeStamp);
    }
    else
    {
        dateTimeFormatter = DateFormat.getDateInstance(style,locale);
        dateTimeFormatter.setTimeZone(timeZone);
        localTime = dateTimeFormatter.parse(sDate);
        // 43,200,000 ms is 12 hours, so a date-only input lands at noon in the user's zone.
        localTime.setTime(localTime.getTime() + (43200000));
    }

    // Calendar.getInstance uses the JVM default zone, so the fields below are read there, not in
    // the user's zone.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(localTime);

    int usrDay     = calendar.get(Calendar.DAY_OF_MONTH);
    int usrMonth   = calendar.get(Calendar.MONTH) + 1;
    int usrYear    = calendar.get(Calendar.YEAR);
    int usrHour    = calendar.get(Calendar.HOUR);
    int usrMinute  = calendar.get(Calendar.MINUTE);
    int usrSecond  = calendar.get(Calendar.SECOND);
    int usrMeridian= calendar.get(Calendar.AM_PM);

    //adjust for century
    if(usrYear > 50 && usrYear < 99) {
        usrYear = usrYear + 1900;
    } else if(usrYear <= 50 && usrYear > 0) {
        usrYear = usrYear + 2000;
    }

    if (usrYear < 10)
    {
      // Day first only when the input format starts with "dd", otherwise month first. Day and
      // month are unpadded, for example "7/4/2024".
      if(strCalendarDateFormat.startsWith("dd")) {
        returnDate.append (usrDay).append('/').append(usrMonth).append("/0").append (usrYear);
      } else {
        returnDate.append (usrMonth).append('/').append(usrDay).append("/0").append (usrYear);
      }
    }
    else
    {
      if(strCalendarDateFormat.startsWith("dd")) {
        returnDate.append (usrDay).append('/').append(usrMonth).append('/').append (usrYear);
      } else {
        returnDate.append (usrMonth).append('/').append(usrDay).append('/').append (usrYear);
      }
    }

    //Parse output format for time

    String endStr = "";
    String outputTime = timeStamp;
    String strUsrFormat = strCalendarDateFormat;
    boolean timezoneatend = false;

    if( strCalendarDateFormat.indexOf("HH") > 0 || strCalendarDateFormat.indexOf("hh") > 0)
    {
        String usrMinuteStr = "";
        String usrSecondStr = "";
        String usrHourStr = ""+usrHour;
        usrMinuteStr = ""+usrMinute;
        usrSecondStr = ""+usrSecond;
        endStr = "PM";

            // Hour, minute and second are padded to two digits, so 9 becomes "09".
            if (usrHour < 10)
            {
            usrHourStr = "0" + usrHour;
            }
            if(usrMinute < 10)
            {
            usrMinuteStr= "0" + usrMinute;
            }
            if(usrSecond < 10)
            {
            usrSecondStr= "0" + usrSecond;
            }


        if (usrMeridian == 1)
        {
            endStr = "PM";
        }
        else if (usrMeridian == 0)
        {
            endStr = "AM";
        }

        // Calendar.HOUR is 0–11, so noon is built as "00:00:00 PM" and corrected to "12:00:00 PM"
        // by the adjustment below.
        if( strCalendarDateFormat.indexOf("hh")>0 && strCalendarDateFormat.indexOf("a")>0   )
        {
        outputTime = usrHourStr + ":" + usrMinuteStr + ":" + usrSecondStr + " " +  endStr;
        }
        else if(strCalendarDateFormat.indexOf("HH")>0  )
        {
            // 3 PM becomes 15. The string is rebuilt without padding, so 9 AM gives "9:…".
            if (usrMeridian == 1 && usrHour < 12)
            {
            usrHour += 12;
            }
            usrHourStr = ""+usrHour;
            outputTime = usrHourStr + ":" + usrMinuteStr + ":" + usrSecondStr;
        }
        outputTime = adjustTimeStringForInputFormat(outputTime);

        // A trailing zone in the format is written as the literal " GMT".
        if(strCalendarDateFormat.indexOf("z")>0) {
            String inputdateformat = strUsrFormat.substring(0,strUsrFormat.lastIndexOf(" "));
            timezoneatend = true;
            outputTime = outputTime + " GMT";
        }

    }


    // When the format has no hour field, outputTime is still the caller's timeStamp and is
    // appended as given.
    if (outputTime != null && outputTime.trim().length()>0)
    {
      returnDate.append(' ').append (outputTime.trim());
    }

    return returnDate.toString().trim();
  }


  public static String getFormattedInputDateTime(String sDate, String timeStamp, int style, double offset, Locale locale)
          throws Exception
  {

    String inputDateFormat = getInputDateFormat();

    // With no usable time, the calendar is set to 12:00:00 PM.
    int hr = 12;
    int min = 0;
    int sec = 0;
    int ap  = 1;
    // The time is parsed only when it has a colon after its first character and the input format
    // has an hour field.
    if( (timeStamp!=null && timeStamp.indexOf(":") > 0) && (inputDateFormat.indexOf("hh") > 0 || inputDateFormat.indexOf("HH") > 0)  ) {

      String hrStr = "";
      String minStr = "";
      String secStr = "";
      String meridianStr = "";
      String secondStr = "";
      int tokenIndex = timeStamp.indexOf(':');
      String timeString = "";

      if ((tokenIndex != -1) && (timeStamp.length() > (tokenIndex + 1)))
      {
        hrStr = timeStamp.substring(0,timeStamp.indexOf(":"));
        timeString = timeStamp.substring(timeStamp.indexOf(":")+1);
      }

      if (timeString != null && timeString.length() > 0)
      {
        tokenIndex = timeString.indexOf(':');

        if ((tokenIndex != -1) && (timeString.length() > (tokenIndex + 1)))
        {
          minStr = timeString.substring(0,timeString.indexOf(":"));
          secondStr = timeString.substring(timeString.indexOf(":")+1);
        }
      }


      // Only the first two characters after the second colon count as seconds. For "9:30:15 PM",
      // secondStr is "15 PM" and secStr is "15". Shorter seconds stay 0.
      if(secondStr != null && secondStr.length() >= 2) {
      secStr = secondStr.substring(0,2);
      }

      if(hrStr != null && hrStr.length() > 0) {
          hr=(new Integer(hrStr)).intValue();
      }

      if(minStr != null && minStr.length() > 0) {
          min=(new Integer(minStr)).intValue();
      }

      if(secStr != null && secStr.length() > 0) {
          sec=(new Integer(secStr)).intValue();
      }

      if( (inputDateFormat.indexOf("hh") > 0 || inputDateFormat.indexOf("HH") > 0) ) {
       if(timeStamp.indexOf("AM") > 0 || timeStamp.indexOf("PM") > 0) {
            tokenIndex = timeStamp.lastIndexOf(' ');
            meridianStr = timeStamp.substring(tokenIndex);
            if(meridianStr != null && meridianStr.trim().length() > 0) {
                if(meridianStr.trim().equals("PM")) {
                    ap = 1;
                } else if(meridianStr.trim().equals("AM")) {
                    ap = 0;
                }
            }
       }
        // Converts the hour to Calendar.HOUR (0–11) plus AM_PM. 12 AM becomes 0 AM, 12 PM becomes
        // 0 PM, 15 becomes 3 PM, and 0 is AM.
        if(hr >= 12) {
            if(hr==12 && ap == 0) {
                hr = 0;
            } else {
                hr = hr - 12;
                ap = 1;
            }
        } else if(hr > 0 && hr < 12) {
            // ap starts at 1, so an hour of 1–11 with no marker stays PM unless the format uses
            // HH. With an "hh" format, "9:00:00" is 9 PM.
            if( inputDateFormat.indexOf("HH")>0 &&  (timeStamp.indexOf("AM") < 0 && timeStamp.indexOf("PM") < 0) ) {
                ap = 0;
            }
        } else if(hr==0) {
            ap = 0;
        }
      }
    }

    DateFormat inputDateFormatter = DateFormat.getDateInstance(style, locale);
    Date inputDate = inputDateFormatter.parse(sDate);
    // This is the same 12-hour shift to noon as the zone-preference variant.
    inputDate.setTime(inputDate.getTime() + (43200000));
    // The sign is flipped. Offset -5 gives a zone of +18,000,000 ms.
    int secondsOffset =  new Double(offset*-1*3600*1000).intValue();
    Calendar calendar = inputDateFormatter.getCalendar();
    calendar.setTime(inputDate);
    TimeZone timeZone = calendar.getTimeZone();
    // This is the raw offset of the formatter's calendar zone in minutes, for example 60 for
    // GMT+1.
    int zoneOffset = (timeZone.getRawOffset())/(1000*60);
    timeZone = new SimpleTimeZone(secondsOffset, "GMT");
    // The hour, minute, second and AM_PM fields are set while the formatter's own zone is active,
    // before the zone switch and the minute shift below.
    calendar.set(Calendar.HOUR, hr);
    calendar.set(Calendar.MINUTE, min);
    calendar.set(Calendar.SECOND, sec);
    calendar.set(Calendar.AM_PM, ap);
    calendar.setTimeZone(timeZone);
    // The shift is offset*60 + zoneOffset, truncated to int. For offset -5 in a GMT+1 JVM: -300 +
    // 60 = -240 minutes. Offset 5.5 gives 330.
    calendar.add(Calendar.MINUTE,((new Double(offset*60).intValue()) + (zoneOffset)));


    //Now convert the date and time string as per input date format
    int usrDay     = calendar.get(Calendar.DAY_OF_MONTH);
    // These fields are read in the fixed-offset zone set above.
    int usrMonth   = calendar.get(Calendar.MONTH) + 1;
    int usrYear    = calendar.get(Calendar.YEAR);
    int usrHour    = calendar.get(Calendar.HOUR);
    int usrMinute  = calendar.get(Calendar.MINUTE);
    int usrSecond  = calendar.get(Calendar.SECOND);
    int usrMeridian= calendar.get(Calendar.AM_PM);

    //adjust for century
    if(usrYear > 50 && usrYear < 99) {
        usrYear = usrYear + 1900;
    } else if(usrYear <= 50 && usrYear > 0) {
        usrYear = usrYear + 2000;
    }
    StringBuffer returnDate = new StringBuffer();
    if (usrYear < 10)
    {
      if(inputDateFormat.startsWith("dd")) {
        returnDate.append (usrDay).append('/').append(usrMonth).append("/0").append (usrYear);
      } else {
        returnDate.append (usrMonth).append('/').append(usrDay).append("/0").append (usrYear);
      }
    }
    else
    {
      if(inputDateFormat.startsWith("dd")) {
        returnDate.append (usrDay).append('/').append(usrMonth).append('/').append (usrYear);
      } else {
        returnDate.append (usrMonth).append('/').append(usrDay).append('/').append (usrYear);
      }
    }

    //Parse output format for time
    String endStr = "";
    String outputTime = timeStamp;
    String strUsrFormat = inputDateFormat;
    boolean timezoneatend = false;

    if( inputDateFormat.indexOf("HH") > 0 || inputDateFormat.indexOf("hh") > 0)
    {
        String usrMinuteStr = "";
        String usrSecondStr = "";
        String usrHourStr = ""+usrHour;
        usrMinuteStr = ""+usrMinute;
        usrSecondStr = ""+usrSecond;
        endStr = "PM";

            if (usrHour < 10)
            {
            usrHourStr = "0" + usrHour;
            }
            if(usrMinute < 10)
            {
            usrMinuteStr= "0" + usrMinute;
            }
            if(usrSecond < 10)
            {
            usrSecondStr= "0" + usrSecond;
            }


        if (usrMeridian == 1)
        {
            endStr = "PM";
        }
        else if (usrMeridian == 0)
        {
            endStr = "AM";
        }

        // This builds the 12-hour form. Noon starts as "00:00:00 PM" until
        // adjustTimeStringForInputFormat makes it "12:00:00 PM".
        if( inputDateFormat.indexOf("hh")>0 && inputDateFormat.indexOf("a")>0   )
        {
        outputTime = usrHourStr + ":" + usrMinuteStr + ":" + usrSecondStr + " " +  endStr;
        }
        else if(inputDateFormat.indexOf("HH")>0  )
        {
            if (usrMeridian == 1 && usrHour < 12)
            {
            usrHour += 12;
            }
            usrHourStr = ""+usrHour;
            outputTime = usrHourStr + ":" + usrMinuteStr + ":" + usrSecondStr;
        }

        outputTime = adjustTimeStringForInputFormat(outputTime);

        if(inputDateFormat.indexOf("z")>0) {
            String dateformat = strUsrFormat.substring(0,strUsrFormat.lastIndexOf(" "));
            timezoneatend = true;
            outputTime = outputTime + " GMT";

        }
    }

    // With no hour field in the format, the caller's timeStamp is appended as given.
    if (outputTime != null && outputTime.trim().length()>0)
    {
      returnDate.append(' ').append (outputTime.trim());
    }
    //end parse output format for time
    return returnDate.toString().trim();

}


} // class
