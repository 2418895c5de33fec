package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.Unit;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * FTE represents FTE of resource request, stored per year and timeframe.
 *
 * The timeframe interval (Weekly, Monthly, Quarterly or Annually) is chosen by configuration.
 * Timeframe calculations are delegated to an implementation of ResourcePlanTimeframeConfig.
 */
public class FTE implements Serializable {

    static final String ELEMENT_FTE = ProgramCentralConstants.ATTRIBUTE_FTE;
    static final String ELEMENT_VALUE = "value";
    public static final String ATTRIBUTE_YEAR = "year";
    public static final String ATTRIBUTE_TIMEFRAME = "timeframe";
    public static final String ATTRIBUTE_FTE = ProgramCentralConstants.ATTRIBUTE_FTE;

  

    /**
     * Document XML representation of Resource Request bean
     */
    private Document document = null;


    /**
     * Set once in the constructor. All timeframe arithmetic below delegates to it, so the
     * configured interval decides what a timeframe number means.
     */
    private ResourcePlanTimeframeConfig timeframeConfig;

    /**
     * Creates a new instance of the <code>FTE</code> bean with empty data
     */
    public static FTE getInstance() throws MatrixException {
        // An empty FTE is a bare FTE root with no value children.
        return getInstance("<FTE></FTE>");
    }

    /**
     * Creates a new instance of the <code>FTE</code> bean with empty data
     */
    public static FTE getInstance(final Context context) throws MatrixException {
        return getInstance(context, "<FTE></FTE>");
    }

    /**
     * Creates a new instance of the <code>FTE</code> bean from the given XML representation.
     * The timeframe configuration class is read from the
     * <code>emxProgramCentral.ResourceRequest.TimeframeConfig</code> property.
     * @param xml XML representation of the FTE
     */
    public static FTE getInstance(String xml) throws MatrixException {
        Class cls = null;

        try {
            // No caller context exists in this overload, so the property is read inside an
            // anonymous context.
            Object result = ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
                public Object call(Context context) throws MatrixException {
                    return EnoviaResourceBundle.getProperty(context, "emxProgramCentral.ResourceRequest.TimeframeConfig");
                }
            });

            // The property must name a class that implements ResourcePlanTimeframeConfig and has a
            // public no-argument constructor, such as one of the nested configs below. A bad name
            // surfaces as a MatrixException that keeps only the message.
            cls = Class.forName((String) result);
            return getInstance(xml, cls);
        } catch (Exception ex) {
            throw new MatrixException(ex.getMessage());
        }
    }

    /**
     * Creates a new instance of the <code>FTE</code> bean from the given XML representation.
     * The timeframe configuration class is read from the
     * <code>emxProgramCentral.ResourceRequest.TimeframeConfig</code> property.
     * @param xml XML representation of the FTE
     */
    public static FTE getInstance(final Context context, String xml) throws MatrixException {
        Class cls = null;

        try {
            cls = Class.forName(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.ResourceRequest.TimeframeConfig"));
            return getInstance(xml, cls);
        } catch (Exception ex) {
            throw new MatrixException(ex.getMessage());
        }

    }

    /**
     *
     * @param xml string
     * @param cls class
     * @return the FTE object instance
     * @throws MatrixException on error
     */
    private static FTE getInstance(String xml, Class cls) throws MatrixException {
        try {
            // Each FTE gets its own config instance. The nested configs keep no fields, so sharing
            // or recreating them makes no difference.
            ResourcePlanTimeframeConfig config = (ResourcePlanTimeframeConfig) cls.newInstance();
            return new FTE(xml,config);
        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }

    private FTE(String xml,ResourcePlanTimeframeConfig timeframeConfig) throws JDOMException, IOException {
        ByteArrayInputStream st = new ByteArrayInputStream(xml.getBytes());
        SAXBuilder builder = new SAXBuilder();
        // With DOCTYPE declarations disallowed and external entities off, any input that carries a
        // DOCTYPE fails to build, and getInstance reports it as a MatrixException.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        document = builder.build(st);
        this.timeframeConfig = timeframeConfig;
    }

    /**
     * Get XML representation of the <code>FTE</code>
     *
     * @return the XML <code>String</code> representing the FTE bean
     */
    public String getXML() {
        // XMLOutputter's default format is used, so the XML is written without added indentation.
        XMLOutputter outputer = new XMLOutputter();
        return outputer.outputString(document);
    }

    /**
     * Get FTE
     *
     * @param year in 4 digits
     * @param timeframe timeframe number
     */
    public double getFTE(int year, int timeframe) {
        Element ese = getElement(year, timeframe);
        // A year and timeframe with no stored entry reads as zero FTE.
        if (ese == null) {
            return 0.0d;
        }
        double fte = Task.parseToDouble(ese.getAttributeValue(ATTRIBUTE_FTE));
        return fte;
    }

    /**
     * Get element containing the given year and timeframe
     *
     * @param year the year
     * @param timeframe  timeframe number
     * @return Resource Request child element at the given year and timeframe
     */
    private Element getElement(int year, int timeframe) {
        Element root = document.getRootElement();
        List children = root.getChildren();

        for (Iterator i = children.iterator(); i.hasNext();) {
            Element ese = (Element) i.next();
            // Every child must carry numeric year and timeframe attributes, otherwise
            // NumberFormatException is thrown. The scan is linear and the first match wins.
            int eseYear = Integer.parseInt(ese.getAttributeValue(ATTRIBUTE_YEAR));
            int eseMonth = Integer.parseInt(ese.getAttributeValue(ATTRIBUTE_TIMEFRAME));
            if ((eseYear == year) && (eseMonth == timeframe)) {
                return ese;
            }
        }
        return null;
    }

    /**
     * Set FTE
     *
     * @param year year
     * @param timeframe  timeframe number
     * @param fte FTE
     */
    public void setFTE(int year, int timeframe, double fte) throws MatrixException {
        // Year and FTE must be non-negative. A zero FTE is stored as an entry, not removed.
        if ((year < 0) || (fte < 0.0d)) {
            throw new MatrixException(new IllegalArgumentException("Year" + year + ", FTE=" + fte));
        }
        // Validity comes from the configured interval, e.g. 1..12 for Monthly and only 1 for
        // Annually.
        if (!isValidTimeframe(timeframe, year)) {
            throw new MatrixException(("Illegal argument Exception"));
        }

        Element ese = getElement(year, timeframe);
        if (ese == null) {
            Element root = document.getRootElement();
            ese = new Element(ELEMENT_VALUE);
            ese.setAttribute(ATTRIBUTE_YEAR, String.valueOf(year));
            ese.setAttribute(ATTRIBUTE_TIMEFRAME, String.valueOf(timeframe));
            // The FTE is stored via String.valueOf, so 1 is written as "1.0" and 0.5 as "0.5".
            ese.setAttribute(ATTRIBUTE_FTE, String.valueOf(fte));
            root.getChildren().add(ese);
        } else {
            ese.setAttribute(ATTRIBUTE_FTE, String.valueOf(fte));
        }
    }

    /**
     * Set Multiple FTEs
     *
     * @param map FTES keyed by "timeframe-year"
     * @throws MatrixException on error
     */
     public void setAllFTE(Map map) throws MatrixException  {
    	// Keys are "timeframe-year", e.g. "3-2024" sets timeframe 3 of 2024, and values must be
    	// Double. Unlike setFTE, year and FTE are not checked for sign. Entries written before an
    	// invalid key stay applied when the exception is thrown.
    	Set keys = map.keySet();
    	for (Iterator i = keys.iterator(); i.hasNext();) {
    		final String key = (String) i.next();
    		final String[] ar = key.split("-");
    		final int timeframe = Integer.parseInt(ar[0]);
    		final int year = Integer.parseInt(ar[1]);
    		final double fte = ((Double)map.get(key)).doubleValue();
    		if (!isValidTimeframe(timeframe, year)) {
    			throw new MatrixException(("Illegal argument Exception"));
    		} else  {
    			Element ese = getElement(year, timeframe);
    			if (ese == null) {
    				Element root = document.getRootElement();
    				ese = new Element(ELEMENT_VALUE);
    				ese.setAttribute(ATTRIBUTE_YEAR, String.valueOf(year));
    				ese.setAttribute(ATTRIBUTE_TIMEFRAME, String.valueOf(timeframe));
    				ese.setAttribute(ATTRIBUTE_FTE, String.valueOf(fte));
    				root.getChildren().add(ese);
    			} else {
    				ese.setAttribute(ATTRIBUTE_FTE, String.valueOf(fte));
    			}
    		}
    	}
    }

     /**
      * Get Multiple FTEs
      *
      * @return FTES map keyed by "timeframe-year", or null when there are none
      */
     public Map getAllFTE()  {
         Element root = document.getRootElement();
         List children = root.getChildren();
         Map map = null;
         for (Iterator i = children.iterator(); i.hasNext();) {
             Element ese = (Element) i.next();
             int eseYear = Integer.parseInt(ese.getAttributeValue(ATTRIBUTE_YEAR));
             int eseTimeFame = Integer.parseInt(ese.getAttributeValue(ATTRIBUTE_TIMEFRAME));

             Double fte = new Double(Task.parseToDouble(ese.getAttributeValue(ATTRIBUTE_FTE)));
             if(null == map){
            	 map=new HashMap();
             }
             map.put(eseTimeFame+"-"+eseYear,fte);
         }
         return map;
     }

     /**
      * Get start timeframe of FTEs over the year.
      *
      * @return timeframe populated with start timeframe-year, For eg. 11-2007,15-2007 etc.
      */
      public String getStartTimeframe()  {
    	  Element root = document.getRootElement();
    	  List children = root.getChildren();
    	  // Sorting a copy keeps the document's child order unchanged.
    	  List filteredList = new ArrayList();
    	  filteredList.addAll(children);
    	  Collections.sort(filteredList ,  new FTESorter()) ;
    	  // An empty FTE returns an empty string. Entries 3-2024 and 11-2023 give start "11-2023".
    	  String timeFrame="";
    	  if(null!=filteredList && filteredList.size()>0){
    		  Element ese = (Element)filteredList.get(0);
    		  int eseYear = Integer.parseInt(ese.getAttributeValue(ATTRIBUTE_YEAR));
    		  int eseTimeFame = Integer.parseInt(ese.getAttributeValue(ATTRIBUTE_TIMEFRAME));

    		  timeFrame=eseTimeFame+"-"+eseYear;
    		  
    	  }
    	  return timeFrame;
      }
      
      /**
       * Get end timeframe of FTEs over the year.
       *
       * @return timeframe populated with end timeframe-year, For eg. 11-2007,15-2007 etc.
       */
       public String getEndTimeframe()  {
     	  Element root = document.getRootElement();
     	  List children = root.getChildren();
     	  List filteredList = new ArrayList();
     	  filteredList.addAll(children);
     	  Collections.sort(filteredList ,  new FTESorter()) ;
     	  String timeFrame="";
     	  if(null!=filteredList && filteredList.size()>0){
     		  // After sorting by year and then timeframe, the last entry is the latest. Entries
     		  // 3-2024 and 11-2023 give end "3-2024".
     		  Element ese = (Element)filteredList.get(filteredList.size()-1);
     		  int eseYear = Integer.parseInt(ese.getAttributeValue(ATTRIBUTE_YEAR));
     		  int eseTimeFame = Integer.parseInt(ese.getAttributeValue(ATTRIBUTE_TIMEFRAME));

     		  timeFrame=eseTimeFame+"-"+eseYear;
     		  
     	  }
     	  return timeFrame;
       }


    /**
     * Get quarters.
     *
     * @param month the month
     * @return The Quarter Given the month.
     */
    public static int getQuarters(int month) {
        switch (month) {
        case 1:
        case 2:
        case 3:
            return 1;
        case 4:
        case 5:
        case 6:
            return 2;
        case 7:
        case 8:
        case 9:
            return 3;
        case 10:
        case 11:
        case 12:
            return 4;
        default:
            throw new IllegalArgumentException("month=" + month);
        }
    }

    /**
     * Compare 2 FTE by Year and Timeframe
     */
    static final class FTESorter implements Comparator {

        /**
         * Orders by year and then timeframe, so 12-2023 sorts before 1-2024. Null or non-Element
         * arguments throw instead of being ordered.
         */
        public int compare(Object obj1, Object obj2) {
            if ((obj1 == null) || (obj2 == null)) {
                throw new RuntimeException("Null arguments");
            }
            if (!(obj1 instanceof Element) || !(obj2 instanceof Element)) {
                throw new RuntimeException("Not Element arguments");
            }

            Element ese1 = (Element) obj1;
            Element ese2 = (Element) obj2;

            int year1 = Integer.parseInt(ese1.getAttributeValue(ATTRIBUTE_YEAR));
            int timeframe1 = Integer.parseInt(ese1.getAttributeValue(ATTRIBUTE_TIMEFRAME));
            int year2 = Integer.parseInt(ese2.getAttributeValue(ATTRIBUTE_YEAR));
            int timeframe2 = Integer.parseInt(ese2.getAttributeValue(ATTRIBUTE_TIMEFRAME));

            if (year1 < year2) {
                return -1;
            }
            if (year1 > year2) {
                return 1;
            }
            if (timeframe1 < timeframe2) {
                return -1;
            }
            if (timeframe1 > timeframe2) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Returns the number of hours per day, derived from the "h" unit of the task estimated
     * duration attribute; 9 when no such unit is found.
     */
    public static Double getHoursPerDay(Context context) {
        Dimension dim = null;
        UnitList units = null;
        units = new UnitList();
        // Nine is used when the attribute has no dimension, when reading it fails, or when no "h"
        // unit exists.
        Double hours = 9.0;

        AttributeType estimatedDuration = new AttributeType(
                    DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
        try {
            dim = estimatedDuration.getDimension(context);
            if (dim == null) {
                units = new UnitList();

            } else {
                units = dim.getUnits(context);
            }
        } catch (Exception ex) {
            units = new UnitList();
        }

        for (int iCount = 0; iCount < units.size(); iCount++) {
            Unit unit = (Unit) units.get(iCount);
            String name = unit.getName();
            if ("h".equals(name)) {
                String dayConvert = unit.getMultiplier();
                // The hour unit's multiplier is inverted, so a multiplier of 0.125 gives 8.0
                // hours. A multiplier that parses to zero gives Infinity through double division.
                hours = 1.0d / Task.parseToDouble(dayConvert);
                break;
            }
        }
        return hours;
    }
    
    // Start FunctionProxyClass
    
    /**
     * Returns the Timeframe next to given input timeframe
     * @param timeframe String
     * @return Timeframe next to given input timeframe
     * @throws MatrixException on error
     */

     public String getNextTimeFrame(String timeframe) throws MatrixException {
    	return timeframeConfig.getNextTimeFrame(timeframe);
    }

     /**
      * Returns number of timeframes between the two input timeframes
     * @param startTimeframe String
     * @param endTimeframe String.
     * @return number of timeframes between the two input timeframes.
     * @throws MatrixException on error
     */
      public int getTimeframeSpan(String startTimeframe,String endTimeframe) throws MatrixException{
     	return timeframeConfig.getTimeframeSpan(startTimeframe, endTimeframe);
      }

      /**
       * Returns a list of maps of time frames with year number.
       *
       * @param startDate Date
       * @param endDate Date
       * @return maplist of timeframes in this type. List(HashMap {timeframe=1,year=2004},HashMap{timeframe=2,year=2004}...)
       * @throws MatrixException on error
       */
       public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
      	return timeframeConfig.getTimeframes(startDate, endDate);
      }
       
       /**
        * Returns a boolean (true or false) indicating whether timeframe is valid timeframe or not.
        *
        * @param timeframe int
        * @param year int
        * @return true if the timeframe is valid for the year.
        */
        public boolean isValidTimeframe(int timeframe, int year) {
       	return timeframeConfig.isValidTimeframe(timeframe, year);
       }
       
        /**
         * Returns maximum time frame.
         *
         * @param year int
         * @return int returns maximum number of time frames
         */
         public int maxValidTimeframe(int year) {
        	return timeframeConfig.maxValidTimeframe(year);
         }
         
         /**
          * Returns minimum time frame.
          *
          * @param year int
          * @return int returns minimum time frames
          */
           public int minValidTimeframe(int year) {
           	return timeframeConfig.minValidTimeframe(year);
          }
       
       /**
       *
       * returns the name of Time frame configuration
       * @return String
       */
      public String getTimeframeConfigName(){
    	  return timeframeConfig.getName();
      }

      /*
       * This method is to check the timeframe and FTEs before and after .
       * Used in case where end date is set to a value before end of timeframe or start date is set to a value after start of time frame
       */
      public int checkResourceRequestDateChange(final Date dt, final int weeps, final int newyears,
                  final double oldFTE,final boolean isEnd, final double newFTE) {
          return timeframeConfig.checkResourceRequestDateChange(dt, weeps, newyears,oldFTE, isEnd, newFTE);

      }
      
      public boolean isUpdateFTE(Date StDate, Date EndDate,int newTimeframe, int newyears){
    	  return timeframeConfig.isUpdateFTE(StDate, EndDate, newTimeframe, newyears);
      }
      
      public int changeinRequestDate(final Date dt,final int weeps, final int newyears , boolean isEnd) throws MatrixException{
    	  return timeframeConfig.changeinRequestDate(dt,weeps, newyears, isEnd);
      }
      
      
      public String getChangedRequestDate(final Date dt,final int weeps, final int start,final boolean isEnd){
    	  return timeframeConfig.getChangedRequestDate(dt, weeps, start, isEnd);
      }

      public Date getStartDate(String timeframe){
      	return timeframeConfig.getStartDate(timeframe);
      }
      public Date getEndDate(String timeframe) {
      	return timeframeConfig.getEndDate(timeframe);
      }
      
      public long getNumberofDaysSinceStartTimeFrame(Date fromDate) {
    	  return timeframeConfig.getNumberofDaysSinceStartTimeFrame(fromDate);
      }
      
      public long getNumberofDaysTillEndTimeFrame(Date fromDate){
    	  return timeframeConfig.getNumberofDaysTillEndTimeFrame(fromDate);
      }
      public String getTimeFrame(Date fromDate){
      	return timeframeConfig.getTimeFrame(fromDate);
      }


      
    // End FunctionProxyClass  

    /**
     * 
     * Timeframe configuration interface.
     */
    interface  TimeframeConfig{

    	MapList getTimeframes(Date startDate, Date endDate) throws MatrixException ;
    	String getTimeFrame(Date fromDate);
    	Date getEndDate(String timeframe) ;
    	Date getStartDate(String timeframe);
    	int getTimeframeSpan(String startTimeframe,String endTimeframe) throws MatrixException;
    	String getNextTimeFrame(String timeframe) throws MatrixException ;
    	boolean isValidTimeframe(int timeframe, int year);
    	int maxValidTimeframe(int year);
    	int minValidTimeframe(int year);
    	String getName();
    	long getNumberofDaysSinceStartTimeFrame(Date fromDate);
		long getNumberofDaysTillEndTimeFrame(Date fromDate);
    }

    /**
     * Resource plan timeframe configuration interface.
     */
    interface  ResourcePlanTimeframeConfig extends    FTE.TimeframeConfig{

    	int checkResourceRequestDateChange(final Date dt, final int weeps, final int newyears,
                final double oldFTE,final boolean isEnd, final double newFTE) ;
    	int changeinRequestDate(final Date dt,final int weeps, final int newyears , boolean isEnd) throws MatrixException;
    	String getChangedRequestDate(final Date dt,final int weeps, final int start,final boolean isEnd);
    	boolean isUpdateFTE(Date StDate, Date EndDate,int newTimeframe, int newyears); 
    }

    /**
     * 
     * 
     * Weekly Timeframe Calculation. 
     */

    public static final class WeeklyTimeframeConfig implements ResourcePlanTimeframeConfig{

    	public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
            if ((startDate == null) || (endDate == null)) {
                throw new IllegalArgumentException();
            }
            if (endDate.before(startDate)) {
                throw new MatrixException("Start date beyond end date");
            }

            MapList timeframes = new MapList();

            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);

            // WEEK_OF_YEAR follows the default locale's first day of week and minimal days in the
            // first week. The last days of December can therefore report week 1.
            int startTimeFrame = startCal.get(Calendar.WEEK_OF_YEAR);
            int startYear = startCal.get(Calendar.YEAR);

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);

            int endTimeFrame = endCal.get(Calendar.WEEK_OF_YEAR);
            int endYear = endCal.get(Calendar.YEAR);

            // A December date in the first week belongs to the first timeframe of the next year
            if ((startCal.getMaximum(Calendar.MONTH) == startCal.get(Calendar.MONTH)) && (startCal.getMinimum(Calendar.WEEK_OF_YEAR) == startCal
                        .get(Calendar.WEEK_OF_YEAR))) {
                startYear++;
                startTimeFrame = minValidTimeframe(startYear);
            }

            // A December date in the first week belongs to the first timeframe of the next year
            if ((endCal.getMaximum(Calendar.MONTH) == endCal.get(Calendar.MONTH)) && (endCal.getMinimum(Calendar.WEEK_OF_YEAR) == endCal.get(
                        Calendar.WEEK_OF_YEAR))) {
                endYear++;
                endTimeFrame = minValidTimeframe(endYear);
            }

            int timeframe = startTimeFrame;
            int year = startYear;
            // An entry is added before any test, so the list always holds the start timeframe. The
            // end timeframe is included because the loop only stops once the counter passes it in
            // the end year.
            while (true) {
                Map frameFTE = new HashMap();

                frameFTE.put("timeframe", new Integer(timeframe));
                frameFTE.put("year", new Integer(year));
                timeframes.add(frameFTE);
                ++timeframe;
                if (year != endYear) {
                    // look for timeframes up to end of this year
                    if (timeframe >= maxValidTimeframe(year)) {
                        timeframe = minValidTimeframe(year);
                        ++year;
                    }
                    continue;
                }

                // looking for timeframes in the end year, up to the end timeframe
                if (timeframe > endTimeFrame) {
                    break;
                }
            }

            return timeframes;
        }

    	public boolean isValidTimeframe(int timeframe, int year) {
            return ((minValidTimeframe(year) <= timeframe) && (timeframe <= maxValidTimeframe(year)));
        }

    	public int maxValidTimeframe(int year) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, Calendar.JANUARY, 1);
            // getMaximum reports the largest week number the calendar system allows, not the count
            // for this year. Every year therefore yields the same value (53 for the Gregorian
            // calendar), and the year argument has no effect.
            return cal.getMaximum(Calendar.WEEK_OF_YEAR);
        }

    	public int minValidTimeframe(int year) {
            return 1;
        }

    	public int getTimeframeSpan(String startTimeframe, String endTimeframe) throws MatrixException {
            if ((startTimeframe == null) || ("".equals(startTimeframe)) || (endTimeframe == null) || ("".equals(endTimeframe))) {
                throw new MatrixException("Illegal Argument Exception!");
            }
            int startTimeFrameValue = 0;
            int endTimeFrameValue = 0;
            int startYearValue = 0;
            int endYearValue = 0;
            int deltaYear = 0;
            int deltaTimeFrame = 0;
            int yearMaxTimeFrame = 0;
            int totalTimeFrame = 0;
            int result = 0;

            StringList endTimeframeStrings = FrameworkUtil.split(endTimeframe, "-");
            String timeFrameEndStr = (String) endTimeframeStrings.get(0);
            String yearEndStr = (String) endTimeframeStrings.get(1);
            // A timeframe or year part that is the text "null" or empty is rejected before
            // parsing.
            if (("".equals(timeFrameEndStr)) || ("null".equals(timeFrameEndStr)) || (null == timeFrameEndStr) || ("".equals(yearEndStr)) || ("null".equals(yearEndStr)) || (null == yearEndStr)) {
                throw new MatrixException("Illegal Format Exception");
            }
            timeFrameEndStr = timeFrameEndStr.trim();
            yearEndStr = yearEndStr.trim();
            endTimeFrameValue = new Integer(timeFrameEndStr).intValue();
            endYearValue = new Integer(yearEndStr).intValue();
            yearMaxTimeFrame = maxValidTimeframe(endYearValue);
            StringList startTimeframeStrings = FrameworkUtil.split(startTimeframe, "-");
            String timeFrameStartStr = (String) startTimeframeStrings.get(0);
            String yearStartStr = (String) startTimeframeStrings.get(1);
            if (("".equals(timeFrameStartStr)) || ("null".equals(timeFrameStartStr)) || (null == timeFrameStartStr) || ("".equals(yearStartStr)) || ("null".equals(yearStartStr)) || (null == yearStartStr)) {
                throw new MatrixException("Illegal Format Exception");
            }
            timeFrameStartStr = timeFrameStartStr.trim();
            yearStartStr = yearStartStr.trim();
            startTimeFrameValue = new Integer(timeFrameStartStr).intValue();
            startYearValue = new Integer(yearStartStr).intValue();
            // If the difference is between the diferent years and start is not equal end timeframe
            if ((endYearValue > startYearValue) && (startTimeFrameValue != endTimeFrameValue)) {
                deltaYear = endYearValue - startYearValue;
                deltaYear--;
                deltaTimeFrame = (deltaYear * yearMaxTimeFrame);
                totalTimeFrame = (yearMaxTimeFrame - startTimeFrameValue) + endTimeFrameValue;

                if (totalTimeFrame > yearMaxTimeFrame) {
                    deltaTimeFrame = deltaTimeFrame + yearMaxTimeFrame + (totalTimeFrame - yearMaxTimeFrame);
                }
                result = deltaTimeFrame;
            }

            return result;
        }

    	public String getNextTimeFrame(String timeframe) throws MatrixException {
            if ((timeframe == null) || ("".equals(timeframe.trim()))) {
                throw new MatrixException("Illegal argument Exception");
            }
            int timeFrameValue = 0;
            int yearValue = 0;

            StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
            String timeFrameStr = (String) timeframeStrings.get(0);
            String yearStr = (String) timeframeStrings.get(1);
            timeFrameStr = timeFrameStr.trim();
            yearStr = yearStr.trim();
            timeFrameValue = new Integer(timeFrameStr).intValue();
            yearValue = new Integer(yearStr).intValue();
            // "52-2023" gives "53-2023". Past the last timeframe, counting restarts at 1 in the
            // next year, so "53-2023" gives "1-2024". A timeframe out of range throws.
            if (isValidTimeframe(timeFrameValue, yearValue)) {
                timeFrameValue++;
                int lastTimeframe = maxValidTimeframe(yearValue);
                if (timeFrameValue > lastTimeframe) {
                    yearValue++;
                    timeFrameValue = 1;
                }
            } else {
                throw new MatrixException("Illegal Format Exception");
            }
            return (timeFrameValue + "-" + yearValue);
        }

    	 public String getName() {
 	    	return "Weekly";
    	 }

    	 /**
          * Checks a changed start or end date against the given timeframe of the resource request.
          * When the date lies at or before (end date) or at or after (start date) the timeframe,
          * returns -1 if the FTE changes from zero to non-zero and 1 if it changes from non-zero to zero.
          * @param dt Date
          * @param endWeeps int
          * @param endyears int
          * @param oldFTE double
          * @param isEnd boolean
          * @param newFTE double
          * @return int returns 1, -1 or 0
          */
    	public int checkResourceRequestDateChange(Date dt, int endWeeps, int endyears, double oldFTE, boolean isEnd, double newFTE) {
    		int result = 0;
    		final Calendar budat = Calendar.getInstance();
    		budat.setTime(dt);
    		int weeps = 0;
    		int years = 0;
    		weeps = budat.get(Calendar.WEEK_OF_MONTH);
    		years = budat.get(Calendar.YEAR);
    		if (isEnd) { //if End Date
    			if ((weeps <= endWeeps && years <= endyears) || (years < endyears)) {
    				if ((newFTE != 0.0d) && (oldFTE == 0.0d)) {
    					result = -1;
    				}
    				if ((newFTE == 0.0d) && (oldFTE != 0.0d)) {
    					result = 1;
    				}
    			}
    		} else { // If Start date
    			if ((weeps >= endWeeps && years >= endyears) || (years > endyears)) {
    				if ((newFTE != 0.0d) && (oldFTE == 0.0d)) {
    					result = -1;
    				}
    				if ((newFTE == 0.0d) && (oldFTE != 0.0d)) {
    					result = 1;
    				}

    			}
    		}


    		return result;
    	}

    	/**
         * Returns value representing if the change should be for one timeframe before or after or equal the of the resource request
         * Also if the change is before or after the resource request
         *
         * @param dt Date
         * @param weeps int
         * @param years int
         * @param isEnd Boolean
         * @return int returns value representing number of timeFrame before or after or equal to the event
         */
    	public int changeinRequestDate(final Date dt, final int weeps, final int years, boolean isEnd) throws MatrixException {
    		int change = 0;
    		final Calendar budat = Calendar.getInstance();
    		budat.setTime(dt);

    		int renMonths = 0;
    		int renyears = 0;
    		renMonths = budat.get(Calendar.WEEK_OF_MONTH);
    		renyears = budat.get(Calendar.YEAR);
    		String StDate = "";
    		String EnDate = "";
    		// For an end date, the given timeframe is the start of the span and dt's timeframe is
    		// the end. For a start date the roles swap, so the sign of the span shows the
    		// direction of the move.
    		if (isEnd) {
    			StDate = weeps + "" + "-" + years + "";
    			EnDate = renMonths + "" + "-" + renyears + "";

    		} else {
    			EnDate = weeps + "" + "-" + years + "";
    			StDate = renMonths + "" + "-" + renyears + "";
    		}

    		change = getTimeframeSpan(StDate, EnDate);

    		return change;

    	}

    	/**
         * Returns value representing the next start or end date of the resource request depending upon whether it
         *is changed to i prior to start date or t+i after end date
         *
         * @param dt Date
         * @param weeps number of timeframes to move
         * @param start direction, 1 or -1
         * @param isEnd boolean
         * @return String returns value representing the end date of reource request on date change
         */
    	public String getChangedRequestDate(final Date dt, final int weeps, final int start, final boolean isEnd) {
    		String endDate = "";
    		final Calendar budat = Calendar.getInstance();
    		budat.setTime(dt);
    		int months = 0;
    		int years = 0;
    		months = budat.get(Calendar.WEEK_OF_MONTH);
    		years = budat.get(Calendar.YEAR);

    		if (isEnd) {
    			if (start == 1) {
    				// The calendar is lenient, so a week-of-month outside its range rolls into the
    				// neighbouring month. A start value other than 1 or -1 leaves the date
    				// unchanged and only reformats it.
    				budat.set(Calendar.WEEK_OF_MONTH, months - weeps);
    			}
    			if (start == -1) {
    				budat.set(Calendar.WEEK_OF_MONTH, months + weeps);
    			}

    		} else {
    			if (start == 1) {
    				budat.set(Calendar.WEEK_OF_MONTH, months + weeps);

    			}
    			if (start == -1) {
    				budat.set(Calendar.WEEK_OF_MONTH, months - weeps);

    			}
    		}

    		final Date newDate = budat.getTime();
    		// The result is formatted with the eMatrix date format, not returned as a Date.
    		final SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());

    		endDate = sdf.format(newDate);

    		return endDate;
    	}
        /**
         *
         * Returns Last Date of this timeframe
         */

        public Date getEndDate(String timeframe) {
           StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
           String timeFrameStr =  (String)timeframeStrings.get(0);
           String yearStr = (String)timeframeStrings.get(1);
           Date lastDayOfTimeframe = null;

           final Calendar budat = Calendar.getInstance();
           budat.set(Calendar.YEAR, Integer.parseInt(yearStr));

           budat.set(Calendar.WEEK_OF_YEAR,Integer.parseInt(timeFrameStr));
           // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the week ends on Saturday and
           // starts on Sunday, whatever the locale's first day. Time-of-day fields keep the
           // current clock time.
           budat.set(Calendar.DAY_OF_WEEK,budat.getActualMaximum(Calendar.DAY_OF_WEEK));

           lastDayOfTimeframe = budat.getTime();

           return lastDayOfTimeframe;
        }
        /**
         *
         * Returns First Date of this timeframe
         *
         */
        public Date getStartDate(String timeframe){
           StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
           String timeFrameStr =  (String)timeframeStrings.get(0);
           String yearStr = (String)timeframeStrings.get(1);
           Date firstDay = null;
          
           final Calendar budat = Calendar.getInstance();
           budat.set(Calendar.YEAR, Integer.parseInt(yearStr));

           budat.set(Calendar.WEEK_OF_YEAR,Integer.parseInt(timeFrameStr));
           budat.set(Calendar.DAY_OF_WEEK,budat.getActualMinimum(Calendar.DAY_OF_WEEK));

           firstDay = budat.getTime();


           return firstDay;
        }
        
        public long getNumberofDaysSinceStartTimeFrame(Date fromDate){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(fromDate);
        	int tf = cal.get(Calendar.WEEK_OF_YEAR);
        	int month = cal.get(Calendar.MONTH);
        	int year = cal.get(Calendar.YEAR);
        	// Month 11 is December. A December date in week 1 is counted in the next year,
        	// matching getTimeframes. Without this, the week would resolve into the current year.
        	if(month==11 && tf == 1)
        		year++;
        	String timeFrme = tf+"-"+year;

        	Date endDate = getEndDate(timeFrme);

        	// Days run from fromDate to the end of its own week, not from the start.
        	return ProgramCentralUtil.computeDuration(fromDate, endDate);
        }
        
        public long getNumberofDaysTillEndTimeFrame(Date fromDate){

        	Calendar cal = Calendar.getInstance();
        	cal.setTime(fromDate);
        	int tf = cal.get(Calendar.WEEK_OF_YEAR);
        	int month = cal.get(Calendar.MONTH);
        	int year = cal.get(Calendar.YEAR);
        	if(month==11 && tf == 1)
        		year++;
        	String timeFrme = tf+"-"+year;

        	Date startDate = getStartDate(timeFrme);

        	// Days run from the start of the week to fromDate.
        	return ProgramCentralUtil.computeDuration(startDate, fromDate) ;
        }

        public String getTimeFrame(Date fromDate){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(fromDate);
        	// Unlike the day-count methods, no December adjustment is applied here, so a
        	// late-December week-1 date keeps its calendar year.
        	int tf = cal.get(Calendar.WEEK_OF_YEAR);
        	int year = cal.get(Calendar.YEAR);
        	String timeFrme = tf+"-"+year;

        	return timeFrme;
        }

        public boolean isUpdateFTE(Date StDate, Date EndDate,int newTimeframe, int newyears){
        	boolean isUpdate = false;
            int oldTimeframe = 0;
            Calendar cal = Calendar.getInstance();
            cal.setTime(StDate);
            int oldTimeframe2 = 0;
            int oldYear2 = 0;
            oldTimeframe2 = cal.get(Calendar.WEEK_OF_MONTH);;
            oldYear2 = cal.get(Calendar.YEAR);
            
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(EndDate);
            int oldTimeframe1 = 0;
            int oldYear1 = 0;
            oldTimeframe1 = cal1.get(Calendar.WEEK_OF_MONTH);;
            oldYear1 = cal1.get(Calendar.YEAR);
            
            // True when the new timeframe lies at or after the start in the start year, at or
            // after the end in the end year, or in a year strictly between them.
            if(newyears==oldYear2 && newTimeframe>=oldTimeframe2){
            	isUpdate = true;
            }else if(newyears==oldYear1 && newTimeframe>=oldTimeframe1){
            	isUpdate = true;
            }else if(newyears>oldYear2 && newyears<oldYear1){
            	isUpdate = true;
            }
        	
            return isUpdate;
        }
    }

    public static final class MonthlyTimeframeConfig implements ResourcePlanTimeframeConfig{

        public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
            if ((startDate == null) || (endDate == null)) {
                throw new IllegalArgumentException();
            }
            if (endDate.before(startDate)) {
                throw new MatrixException("Start date beyond end date");
            }

            MapList timeframes = new MapList();

            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);

            // Calendar.MONTH is zero-based, so adding 1 gives timeframes 1..12.
            int startTimeFrame = startCal.get(Calendar.MONTH) + 1;
            int startYear = startCal.get(Calendar.YEAR);

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);

            int endTimeFrame = endCal.get(Calendar.MONTH) + 1;
            int endYear = endCal.get(Calendar.YEAR);

            int timeframe = startTimeFrame;
            int year = startYear;
            // Example: 15 Nov 2023 to 1 Feb 2024 yields 11-2023, 12-2023, 1-2024 and 2-2024, each
            // as a map with Integer "timeframe" and "year".
            while (true) {
                Map frameFTE = new HashMap();

                frameFTE.put("timeframe", new Integer(timeframe));
                frameFTE.put("year", new Integer(year));
                timeframes.add(frameFTE);
                ++timeframe;
                if (year != endYear) {
                    // look for timeframes up to end of this year
                    if (timeframe > maxValidTimeframe(year)) {
                        timeframe = minValidTimeframe(year);
                        ++year;
                    }
                    continue;
                }

                // looking for timeframes in the end year, up to the end timeframe
                if (timeframe > endTimeFrame) {
                    break;
                }
            }

            return timeframes;

        }

        public boolean isValidTimeframe(int timeframe, int year) {
            return ((minValidTimeframe(year) <= timeframe) && (timeframe <= maxValidTimeframe(year)));
        }

        public int maxValidTimeframe(int year) {
            return 12;
        }

        public int minValidTimeframe(int year) {
            return 1;
        }

        public int getTimeframeSpan(String startTimeframe, String endTimeframe) throws MatrixException {
            if ((startTimeframe == null) || ("".equals(startTimeframe)) || (endTimeframe == null) || ("".equals(endTimeframe))) {
                throw new MatrixException("Illegal Argument Exception!");
            }
            int startTimeFrameValue = 0;
            int endTimeFrameValue = 0;
            int startYearValue = 0;
            int endYearValue = 0;
            int result = 0;

            StringList endTimeframeStrings = FrameworkUtil.split(endTimeframe, "-");
            String timeFrameEndStr = (String) endTimeframeStrings.get(0);
            String yearEndStr = (String) endTimeframeStrings.get(1);
            if (("".equals(timeFrameEndStr)) || ("null".equals(timeFrameEndStr)) || (null == timeFrameEndStr) || ("".equals(yearEndStr)) || ("null".equals(yearEndStr)) || (null == yearEndStr)) {
                throw new MatrixException("Illegal Format Exception");
            }
            timeFrameEndStr = timeFrameEndStr.trim();
            yearEndStr = yearEndStr.trim();
            endTimeFrameValue = new Integer(timeFrameEndStr).intValue();
            endYearValue = new Integer(yearEndStr).intValue();

            StringList startTimeframeStrings = FrameworkUtil.split(startTimeframe, "-");
            String timeFrameStartStr = (String) startTimeframeStrings.get(0);
            String yearStartStr = (String) startTimeframeStrings.get(1);
            if (("".equals(timeFrameStartStr)) || ("null".equals(timeFrameStartStr)) || (null == timeFrameStartStr) || ("".equals(yearStartStr)) || ("null".equals(yearStartStr)) || (null == yearStartStr)) {
                throw new MatrixException("Illegal Format Exception");
            }
            timeFrameStartStr = timeFrameStartStr.trim();
            yearStartStr = yearStartStr.trim();
            startTimeFrameValue = new Integer(timeFrameStartStr).intValue();
            startYearValue = new Integer(yearStartStr).intValue();

            // Both years must be exactly four characters and both timeframes at most two
            // characters after trimming. Anything else throws, so "3-24" and "123-2024" are
            // rejected.
            if (!((yearEndStr.trim().length()>4) || (yearStartStr.trim().length()>4)) && !((yearEndStr.trim().length()<4) || (yearStartStr.trim().length()<4)) && !((timeFrameEndStr.trim().length() >2 || timeFrameStartStr.trim().length() >2  )))
            {
            	if(yearEndStr.trim().length() == 4 && yearStartStr.trim().length() == 4 && !(timeFrameEndStr.trim().length() >2 || timeFrameStartStr.trim().length() >2  ))
                	result = (((endYearValue - startYearValue) * 12) + (endTimeFrameValue - startTimeFrameValue + 1));
            }
            else
            {
            	throw new MatrixException("Illegal Format Exception");
            }
            return result;
        }

        public String getNextTimeFrame(String timeframe) throws MatrixException {
            if ((timeframe == null) || ("".equals(timeframe.trim()))) {
                throw new MatrixException("Illegal argument Exception");
            }
            int timeFrameValue = 0;
            int yearValue = 0;

            StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
            String timeFrameStr = (String) timeframeStrings.get(0);
            String yearStr = (String) timeframeStrings.get(1);
            timeFrameStr = timeFrameStr.trim();
            yearStr = yearStr.trim();
            timeFrameValue = new Integer(timeFrameStr).intValue();
            yearValue = new Integer(yearStr).intValue();
            // "12-2023" gives "1-2024" and "13-2023" throws.
            if (isValidTimeframe(timeFrameValue, yearValue)) {
                timeFrameValue++;
                int lastTimeframe = maxValidTimeframe(yearValue);
                if (timeFrameValue > lastTimeframe) {
                    yearValue++;
                    timeFrameValue = 1;
                }
            } else {
                throw new MatrixException("Illegal Format Exception");
            }
            return (timeFrameValue + "-" + yearValue);
        }

    	 public String getName() {
 	    	return "Monthly";
    	 }

    	 /**
          * Checks a changed start or end date against the given timeframe of the resource request.
          * When the date lies at or after (end date) or at or before (start date) the timeframe,
          * returns -1 if the FTE changes from zero to non-zero and 1 if it changes from non-zero
          * to zero or between two different non-zero values.
          * @param dt Date
          * @param endMonths int
          * @param endyears int
          * @param oldFTE double
          * @param isEnd boolean
          * @param newFTE double
          * @return int returns 1, -1 or 0
          */
    	public int checkResourceRequestDateChange(Date dt, int endMonths, int endyears, double oldFTE, boolean isEnd, double newFTE) {
    		int result = 0;
    		final Calendar budat = Calendar.getInstance();
    		budat.setTime(dt);
    		int months = 0;
    		int years = 0;
    		months = budat.get(Calendar.MONTH) + 1;
    		years = budat.get(Calendar.YEAR);
    		if (isEnd) { //if End Date
    			// For an end date, the check applies when dt's month is at or after the given
    			// month. A change between two different non-zero FTE values also returns 1, unlike
    			// the weekly and quarterly versions.
    			if ((months >= endMonths && years >= endyears) || (years > endyears)) {
    				if ((newFTE != 0.0d) && (oldFTE == 0.0d)) {
    					result = -1;
    				}
    				if (((newFTE == 0.0d) && (oldFTE != 0.0d)) ||
                    ((oldFTE != 0.0d) && (newFTE != 0.0d) && (oldFTE != newFTE))) {
                    result = 1;
                }
    			}
    		} else { // If Start date
    			if ((months <= endMonths && years <= endyears) || (years < endyears)) {
    				if ((newFTE != 0.0d) && (oldFTE == 0.0d)) {
    					result = -1;
    				}
    				if (((newFTE == 0.0d) && (oldFTE != 0.0d)) ||
                    ((oldFTE != 0.0d) && (newFTE != 0.0d) && (oldFTE != newFTE))) {
                    result = 1;
                }

    			}
    		}


    		return result;
    	}

    	/**
         * Returns value representing if the change should be for one timeframe before or after or equal the of the resource request
         * Also if the change is before or after the resource request
         *
         * @param dt Date
         * @param months int
         * @param years int
         * @param isEnd boolean
         * @return int returns value representing number of timeFrame before or after or equal to the event
         */
    	public int changeinRequestDate(final Date dt, int months, int years, boolean isEnd) throws MatrixException {
    		int change = 0;
    		final Calendar budat = Calendar.getInstance();
    		budat.setTime(dt);

    		int renMonths = 0;
    		int renyears = 0;
    		renMonths = budat.get(Calendar.MONTH) + 1;
    		renyears = budat.get(Calendar.YEAR);
    		String StDate = "";
    		String EnDate = "";
    		// Same role swap as the weekly version. Both sides are built as "month-year" so they
    		// fit the monthly span check.
    		if (isEnd) {
    			StDate = months + "" + "-" + years + "";
    			EnDate = renMonths + "" + "-" + renyears + "";

    		} else {
    			EnDate = months + "" + "-" + years + "";
    			StDate = renMonths + "" + "-" + renyears + "";
    		}

    		change = getTimeframeSpan(StDate, EnDate);

    		// Spans above one are reduced by one, while 1, 0 and negative spans pass unchanged. A
    		// request timeframe of 3-2024 with a date in May 2024 spans 3 and returns 2.
    		if (change > 1) {
               return (change - 1);
    		} else {
    			return change;
    		}
    	}

    	/**
         * Returns value representing the next start or end date of the resource request depending upon whether it
         *is changed to i prior to start date or t+i after end date
         *
         * @param dt Date
         * @param months number of timeframes to move
         * @param start direction, 1 or -1
         * @param isEnd boolean
         * @return String returns value representing the end date of reource request on date change
         */
    	public String getChangedRequestDate(final Date dt, final int months, final int start, final boolean isEnd) {
    		String endDate = "";
    		final Calendar budat = Calendar.getInstance();
    		budat.setTime(dt);
    		int weeks = 0;
    		int years = 0;
    		weeks = budat.get(Calendar.MONTH);
    		years = budat.get(Calendar.YEAR);

    		if (isEnd) {
    			if (start == 1) {
    				// This local holds the zero-based month, not weeks. The lenient calendar
    				// carries months outside 0..11 into the adjacent year, so February (1) moved
    				// back three gives November of the previous year.
    				budat.set(Calendar.MONTH, weeks - months);
    			}
    			if (start == -1) {
    				budat.set(Calendar.MONTH, weeks + months);
    			}

    		} else {
    			if (start == 1) {
    				budat.set(Calendar.MONTH, weeks + months);

    			}
    			if (start == -1) {
    				budat.set(Calendar.MONTH, weeks - months);

    			}
    		}

    		final Date newDate = budat.getTime();
    		final SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());

    		endDate = sdf.format(newDate);

    		return endDate;
    	}
        /**
         *
         * Returns Last Date of this timeframe
         */

        public Date getEndDate(String timeframe) {
           StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
           String timeFrameStr =  (String)timeframeStrings.get(0);
           String yearStr = (String)timeframeStrings.get(1);
           Date lastDayOfTimeframe = null;

           final Calendar budat = Calendar.getInstance();
           // The timeframe is a 1-based month. "2-2024" sets February, and the actual maximum then
           // gives 29 February 2024. Hour and minute keep the current clock time because set(y, m,
           // d) leaves them alone.
           budat.set(Integer.parseInt(yearStr), Integer.parseInt(timeFrameStr) - 1, 1);
           budat.set(Calendar.DAY_OF_MONTH, budat.getActualMaximum(Calendar.DAY_OF_MONTH));

           lastDayOfTimeframe = budat.getTime();
           return lastDayOfTimeframe;
        }
        /**
         *
         * Returns First Date of this timeframe
         *
         */

        public Date getStartDate(String timeframe){
           StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
           String timeFrameStr =  (String)timeframeStrings.get(0);
           String yearStr = (String)timeframeStrings.get(1);
           Date firstDay = null;

           final Calendar budat = Calendar.getInstance();
           budat.set(Integer.parseInt(yearStr), Integer.parseInt(timeFrameStr) - 1, 1);
           budat.set(Calendar.DAY_OF_MONTH, budat.getActualMinimum(Calendar.DAY_OF_MONTH));

           firstDay = budat.getTime();

           return firstDay;
        }
        
        public long getNumberofDaysSinceStartTimeFrame(Date fromDate){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(fromDate);
        	int tf = cal.get(Calendar.MONTH);
        	int year = cal.get(Calendar.YEAR);
        	// Addition runs left to right, so tf+1 is added as numbers before the string join.
        	// Month index 4 in 2024 gives "5-2024", not "41-2024".
        	String timeFrme = tf+1+"-"+year;

        	Date endDate = getEndDate(timeFrme);
        	// Days run from fromDate to the last day of its month.
        	return ProgramCentralUtil.computeDuration(fromDate, endDate);
        }
        
        public long getNumberofDaysTillEndTimeFrame(Date fromDate){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(fromDate);
        	int tf = cal.get(Calendar.MONTH);
        	int year = cal.get(Calendar.YEAR);
        	String timeFrme = tf+1+"-"+year;

        	Date startDate = getStartDate(timeFrme);
        	return ProgramCentralUtil.computeDuration(startDate, fromDate);
        }
        public String getTimeFrame(Date fromDate){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(fromDate);
        	int tf = cal.get(Calendar.MONTH);
        	int year = cal.get(Calendar.YEAR);
        	String timeFrme = (tf+1)+"-"+year;

        	return timeFrme;
        }

        public boolean isUpdateFTE(Date StDate, Date EndDate,int newTimeframe, int newyears){
        	boolean isUpdate = false;
            int oldTimeframe = 0;
            Calendar cal = Calendar.getInstance();
            cal.setTime(StDate);
            int oldTimeframe2 = 0;
            int oldYear2 = 0;
            oldTimeframe2 = cal.get(Calendar.MONTH) + 1;
            oldYear2 = cal.get(Calendar.YEAR);
            
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(EndDate);
            int oldTimeframe1 = 0;
            int oldYear1 = 0;
            oldTimeframe1 = cal1.get(Calendar.MONTH) + 1;
            oldYear1 = cal1.get(Calendar.YEAR);
            
            // True when the new timeframe lies at or after the start in the start year, at or
            // after the end in the end year, or in a later year up to and including the end year.
            if(newyears==oldYear2 && newTimeframe>=oldTimeframe2){
            	isUpdate = true;
            }else if(newyears==oldYear1 && newTimeframe>=oldTimeframe1){
            	isUpdate = true;
            }else if(newyears>oldYear2 && newyears<=oldYear1){
            	isUpdate = true;
            }
        	
            return isUpdate;
        }
        
    }

    /**
     * Quarterly Timeframe Calculation.
     */

    public static final class QuarterlyTimeframeConfig implements ResourcePlanTimeframeConfig{

    	public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
            if ((startDate == null) || (endDate == null)) {
                throw new IllegalArgumentException();
            }
            if (endDate.before(startDate)) {
                throw new MatrixException("Start date beyond end date");
            }

            MapList timeframes = new MapList();

            Calendar startCal = Calendar.getInstance();
            int startTimeFrame = 0;
            int startYear = 0;
            startCal.setTime(startDate);
            startTimeFrame = startCal.get(Calendar.MONTH);
            startTimeFrame = startTimeFrame + 1;
            startYear = startCal.get(Calendar.YEAR);
            startTimeFrame = getQuarters(startTimeFrame);

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);

            int endMonth = endCal.get(Calendar.MONTH) + 1;
            int endYear = endCal.get(Calendar.YEAR);
            int endTimeFrame = getQuarters(endMonth);

            // Example: 10 Aug 2023 to 1 Feb 2024 yields quarters 3-2023, 4-2023 and 1-2024.
            int timeframe = startTimeFrame;
            int year = startYear;
            while (true) {
                Map frameFTE = new HashMap();

                frameFTE.put("timeframe", new Integer(timeframe));
                frameFTE.put("year", new Integer(year));
                timeframes.add(frameFTE);
                ++timeframe;
                if (year != endYear) {
                    // look for timeframes up to end of this year
                    if (timeframe > maxValidTimeframe(year)) {
                        timeframe = minValidTimeframe(year);
                        ++year;
                    }
                    continue;
                }

                // looking for timeframes in the end year
                if (timeframe > endTimeFrame) {
                    break;
                }
            }

            return timeframes;
        }

        public boolean isValidTimeframe(int timeframe, int year) {
            return ((minValidTimeframe(year) <= timeframe) && (timeframe <= maxValidTimeframe(year)));
        }

        public int maxValidTimeframe(int year) {
            return 4;
        }

        public int minValidTimeframe(int year) {
            return 1;
        }

        public int getTimeframeSpan(String startTimeframe, String endTimeframe) throws MatrixException {
            if ((startTimeframe == null) || ("".equals(startTimeframe)) || (endTimeframe == null) || ("".equals(endTimeframe))) {
                throw new MatrixException("Illegal Argument Exception!");
            }
            int startTimeFrameValue = 0;
            int endTimeFrameValue = 0;
            int startYearValue = 0;
            int endYearValue = 0;
            int deltaYear = 0;
            int deltaTimeFrame = 0;
            int yearMaxTimeFrame = 0;
            int totalTimeFrame = 0;
            int result = 0;

            StringList endTimeframeStrings = FrameworkUtil.split(endTimeframe, "-");
            String timeFrameEndStr = (String) endTimeframeStrings.get(0);
            String yearEndStr = (String) endTimeframeStrings.get(1);
            if (("".equals(timeFrameEndStr)) || ("null".equals(timeFrameEndStr)) || (null == timeFrameEndStr) || ("".equals(yearEndStr)) || ("null".equals(yearEndStr)) || (null == yearEndStr)) {
                throw new MatrixException("Illegal Format Exception");
            }
            timeFrameEndStr = timeFrameEndStr.trim();
            yearEndStr = yearEndStr.trim();
            endTimeFrameValue = new Integer(timeFrameEndStr).intValue();
            endYearValue = new Integer(yearEndStr).intValue();
            yearMaxTimeFrame = maxValidTimeframe(endYearValue);
            StringList startTimeframeStrings = FrameworkUtil.split(startTimeframe, "-");
            String timeFrameStartStr = (String) startTimeframeStrings.get(0);
            String yearStartStr = (String) startTimeframeStrings.get(1);
            if (("".equals(timeFrameStartStr)) || ("null".equals(timeFrameStartStr)) || (null == timeFrameStartStr) || ("".equals(yearStartStr)) || ("null".equals(yearStartStr)) || (null == yearStartStr)) {
                throw new MatrixException("Illegal Format Exception");
            }
            timeFrameStartStr = timeFrameStartStr.trim();
            yearStartStr = yearStartStr.trim();
            startTimeFrameValue = new Integer(timeFrameStartStr).intValue();
            startYearValue = new Integer(yearStartStr).intValue();
            // If the difference is between the diferent years and start is not equal end timeframe
            if ((endYearValue > startYearValue) && (startTimeFrameValue != endTimeFrameValue)) {
                deltaYear = endYearValue - startYearValue;
                deltaYear--;
                deltaTimeFrame = (deltaYear * yearMaxTimeFrame);
                totalTimeFrame = (yearMaxTimeFrame - startTimeFrameValue) + endTimeFrameValue;

                if (totalTimeFrame > yearMaxTimeFrame) {
                    deltaTimeFrame = deltaTimeFrame + yearMaxTimeFrame + (totalTimeFrame - yearMaxTimeFrame);
                }
                result = deltaTimeFrame;
            }

            return result;
        }

        public String getNextTimeFrame(String timeframe) throws MatrixException {
            if ((timeframe == null) || ("".equals(timeframe.trim()))) {
                throw new MatrixException("Illegal argument Exception");
            }
            int timeFrameValue = 0;
            int yearValue = 0;

            StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
            String timeFrameStr = (String) timeframeStrings.get(0);
            String yearStr = (String) timeframeStrings.get(1);
            timeFrameStr = timeFrameStr.trim();
            yearStr = yearStr.trim();
            timeFrameValue = new Integer(timeFrameStr).intValue();
            yearValue = new Integer(yearStr).intValue();
            if (isValidTimeframe(timeFrameValue, yearValue)) {
                timeFrameValue++;
                int lastTimeframe = maxValidTimeframe(yearValue);
                if (timeFrameValue > lastTimeframe) {
                    yearValue++;
                    timeFrameValue = 1;
                }

            } else {
                throw new MatrixException("Illegal Format Exception");
            }
            return (timeFrameValue + "-" + yearValue);
        }

        public String getName() {
	    	return "Quarterly";
       	}

    	 /**
          * Checks a changed start or end date against the given timeframe of the resource request.
          * When the date lies at or before (end date) or at or after (start date) the timeframe,
          * returns -1 if the FTE changes from zero to non-zero and 1 if it changes from non-zero to zero.
          * @param dt Date
          * @param endquarter int
          * @param endyears int
          * @param oldFTE double
          * @param isEnd boolean
          * @param newFTE double
          * @return int returns 1, -1 or 0
          */

    	public int checkResourceRequestDateChange(Date dt, int endquarter, int endyears, double oldFTE, boolean isEnd, double newFTE) {
    		int result = 0;
    		final Calendar budat = Calendar.getInstance();
    		budat.setTime(dt);
    		int months = 0;
    		int quarters = 0;
    		int years = 0;
    		months = budat.get(Calendar.MONTH);
    		months = months + 1;
    		years = budat.get(Calendar.YEAR);
    		// The 1-based month is turned into its quarter, so the comparison is quarter against
    		// quarter.
    		quarters = getQuarters(months);
    		if (isEnd) { //if End Date
    			if ((quarters <= endquarter && years <= endyears) || (years < endyears)) {
    				if ((newFTE != 0.0d) && (oldFTE == 0.0d)) {
    					result = -1;
    				}
    				if ((newFTE == 0.0d) && (oldFTE != 0.0d)) {
    					result = 1;
    				}

    			}
    		} else { // If Start date
    			if ((quarters >= endquarter && years >= endyears) || (years > endyears)) {
    				if ((newFTE != 0.0d) && (oldFTE == 0.0d)) {
    					result = -1;
    				}
    				if ((newFTE == 0.0d) && (oldFTE != 0.0d)) {
    					result = 1;
    				}

    			}
    		}


    		return result;
    	}

    	/**
         * Returns value representing if the change should be for one timeframe before or after or equal the of the resource request
         * Also if the change is before or after the resource request
         *
         * @param dt Date
         * @param quarters int
         * @param years int
         * @param isEnd boolean
         * @return int returns value representing number of timeFrame before or after or equal to the event
         */
    	public int changeinRequestDate(final Date dt, int quarters, int years, boolean isEnd) throws MatrixException {
    		int change = 0;
    		final Calendar budat = Calendar.getInstance();
    		budat.setTime(dt);
    		int renMonths = 0;
    		int renyears = 0;
    		int renquarters = 0;
    		renMonths = budat.get(Calendar.MONTH);
    		renMonths = renMonths + 1;
    		renyears = budat.get(Calendar.YEAR);
    		renquarters = getQuarters(renMonths);

    		String StDate = "";
    		String EnDate = "";
    		if (isEnd) {
    			StDate = quarters + "" + "-" + years + "";
    			EnDate = renquarters + "" + "-" + renyears + "";
    		} else {
    			EnDate = quarters + "" + "-" + years + "";
    			StDate = renquarters + "" + "-" + renyears + "";
    		}

    		change = getTimeframeSpan(StDate, EnDate);

    		return change;

    	}

    	/**
         * Returns value representing the next start or end date of the resource request depending upon whether it
         *is changed to i prior to start date or t+i after end date
         *
         * @param dt Date
         * @param quarters number of timeframes to move
         * @param start direction, 1 or -1
         * @param isEnd boolean
         * @return String returns value representing the end date of reource request on date change
         */
    	public String getChangedRequestDate(final Date dt, final int quarters, final int start, final boolean isEnd) {

    		String endDate = "";
        final Calendar budat = Calendar.getInstance();
        budat.setTime(dt);
        int month = 0;
        int years = 0;
        month = budat.get(Calendar.MONTH);
        years = budat.get(Calendar.YEAR);
        if (isEnd) {
        if (start == 1) {
        budat.set(Calendar.MONTH,month - quarters * 3);
                }
        if (start == -1) {
        budat.set(Calendar.MONTH,month + quarters * 3);
                }

            } else {
        if (start == 1) {
        budat.set(Calendar.MONTH,month + quarters * 3);

                }
        if (start == -1) {
        budat.set(Calendar.MONTH,month - quarters * 3);
                }
            }
        final Date newDate = budat.getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());
        endDate = sdf.format(newDate);
        return endDate;
    	}
        /**
         *
         * Returns Last Date of this timeframe
         */
        public Date getEndDate(String timeframe) {
          StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
          String timeFrameStr =  (String)timeframeStrings.get(0);
          String yearStr = (String)timeframeStrings.get(1);
          Date lastDayOfTimeframe = null;

          final Calendar budat = Calendar.getInstance();
          // Quarter q ends in zero-based month q*3-1, so quarter 1 ends in March (2) and quarter 4
          // in December (11). "1-2024" gives 31 March 2024.
          budat.set(Integer.parseInt(yearStr), Integer.parseInt(timeFrameStr)*3 - 1, 1);
          budat.set(Calendar.DAY_OF_MONTH, budat.getActualMaximum(Calendar.DAY_OF_MONTH));

          lastDayOfTimeframe = budat.getTime();
          return lastDayOfTimeframe;
       }
       /**
        *
        * Returns First Date of this timeframe
        *
        */

       public Date getStartDate(String timeframe){
          StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
          String timeFrameStr =  (String)timeframeStrings.get(0);
          String yearStr = (String)timeframeStrings.get(1);
          // Quarter q starts in zero-based month q*3-3, so quarter 2 starts in April (3). "2-2024"
          // gives 1 April 2024.
          int month = Integer.parseInt(timeFrameStr)*3 - 3;
          Date firstDay = null;

          final Calendar budat = Calendar.getInstance();
          budat.set(Integer.parseInt(yearStr),month, 1);
          budat.set(Calendar.DAY_OF_MONTH, budat.getActualMinimum(Calendar.DAY_OF_MONTH));

          firstDay = budat.getTime();

          return firstDay;
       }

       public long getNumberofDaysSinceStartTimeFrame(Date fromDate){
       	Calendar cal = Calendar.getInstance();
       	cal.setTime(fromDate);
       	int tfCal = cal.get(Calendar.MONTH);
       	int year = cal.get(Calendar.YEAR);
       	int tf = getQuarters(tfCal+1);
       	String timeFrme = tf+"-"+year;

       	Date endDate = getEndDate(timeFrme);

       	// Days run from fromDate to the last day of its quarter.
       	return ProgramCentralUtil.computeDuration(fromDate, endDate);
       }
       
       public long getNumberofDaysTillEndTimeFrame(Date fromDate){
       	Calendar cal = Calendar.getInstance();
       	cal.setTime(fromDate);
       	int tfCal = cal.get(Calendar.MONTH);
       	int year = cal.get(Calendar.YEAR);
       	int tf = getQuarters(tfCal+1);
       	String timeFrme = tf+"-"+year;

       	Date startDate = getStartDate(timeFrme);
       	return ProgramCentralUtil.computeDuration(startDate, fromDate);
       }
       
       public String getTimeFrame(Date fromDate){
       	Calendar cal = Calendar.getInstance();
       	cal.setTime(fromDate);
       	int tfCal = cal.get(Calendar.MONTH);
       	int year = cal.get(Calendar.YEAR);
       	// The zero-based month is shifted to 1..12 before conversion, so August (7) gives quarter
       	// 3.
       	int tf = getQuarters(tfCal+1);
       	String timeFrme = tf+"-"+year;

       	return timeFrme;
       }
       
       public boolean isUpdateFTE(Date StDate, Date EndDate,int newTimeframe, int newyears){
       	boolean isUpdate = false;
           int oldTimeframe = 0;

           Calendar cal = Calendar.getInstance();
           cal.setTime(StDate);
           int oldTimeframe2 = 0;
           int oldYear2 = 0;
           oldTimeframe2 = cal.get(Calendar.MONTH);
           oldTimeframe2 = getQuarters(oldTimeframe2 + 1);
           oldYear2 = cal.get(Calendar.YEAR);
           
           Calendar cal1 = Calendar.getInstance();
           cal1.setTime(EndDate);
           int oldTimeframe1 = 0;
           int oldYear1 = 0;
           oldTimeframe1 = cal1.get(Calendar.MONTH);
           oldTimeframe1 = getQuarters(oldTimeframe1 + 1);
           oldYear1 = cal1.get(Calendar.YEAR);
           
           if(newyears==oldYear2 && newTimeframe>=oldTimeframe2){
           	isUpdate = true;
           }else if(newyears==oldYear1 && newTimeframe>=oldTimeframe1){
           	isUpdate = true;
           }else if(newyears>oldYear2 && newyears<oldYear1){
           	isUpdate = true;
           }
       	
           return isUpdate;
       }

    }
    /**
     * 
     * Annual Timeframe Calculation. Only a single timeframe per year is supported.
     */
    
    public static final class AnnuallyTimeframeConfig implements ResourcePlanTimeframeConfig{

    	/**
    	 * Annual requests cannot be split into timeframes from dates. Callers of these operations
    	 * get UnsupportedOperationException.
    	 */
    	public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
    		throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
        }

    	/**
    	 * Only timeframe 1 is valid in any year.
    	 */
    	public boolean isValidTimeframe(int timeframe, int year) {
    		if(timeframe==1)
    			return (true);
    		else 
    			return (false);
        }

    	public int maxValidTimeframe(int year) {
            return 1;
        }

    	public int minValidTimeframe(int year) {
    			return 1;
        }

    	public int getTimeframeSpan(String startTimeframe, String endTimeframe) throws MatrixException {
    		throw new UnsupportedOperationException("Not Supported for Annual Time Frame");        }

    	public String getNextTimeFrame(String timeframe) throws MatrixException {
    		throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
        }

    	 public String getName() {
 	    	return "Annually";
    	 }

    	 public int checkResourceRequestDateChange(Date dt, int weeps, int newyears,
                 double oldFTE,boolean isEnd, double newFTE) {
    		 throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
    	 }
         
    	 public boolean isUpdateFTE(Date StDate, Date EndDate,int newTimeframe, int newyears){
    		 throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
    	 }
    	
    	 public int changeinRequestDate(final Date dt, final int weeps, final int years, boolean isEnd) throws MatrixException {
    		 throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
    	 }

    	
    	 public String getChangedRequestDate(final Date dt, final int weeps, final int start, final boolean isEnd) {
    		 throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
    	 }
          public Date getEndDate(String timeframe) {
                 StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
                 String timeFrameStr =  (String)timeframeStrings.get(0);
                 String yearStr = (String)timeframeStrings.get(1);
                 Date lastDayOfTimeframe = null;

                 final Calendar budat = Calendar.getInstance();
                 budat.set(Integer.parseInt(yearStr), Integer.parseInt(timeFrameStr) - 1, 1);
                 budat.set(Calendar.DAY_OF_MONTH, budat.getActualMaximum(Calendar.DAY_OF_YEAR));

                 lastDayOfTimeframe = budat.getTime();
                 return lastDayOfTimeframe;
          }
          public Date getStartDate(String timeframe){
                 StringList timeframeStrings = FrameworkUtil.split(timeframe, "-");
                 String timeFrameStr =  (String)timeframeStrings.get(0);
                 String yearStr = (String)timeframeStrings.get(1);
                 Date firstDay = null;

                 final Calendar budat = Calendar.getInstance();
                 budat.set(Integer.parseInt(yearStr), Integer.parseInt(timeFrameStr) - 1, 1);
                 // getActualMinimum(DAY_OF_YEAR) is 1, so "1-2024" starts on 1 January 2024.
                 budat.set(Calendar.DAY_OF_MONTH, budat.getActualMinimum(Calendar.DAY_OF_YEAR));

                 firstDay = budat.getTime();
                 return firstDay;
          }
          
          public long getNumberofDaysSinceStartTimeFrame(Date fromDate){
          	Calendar cal = Calendar.getInstance();
          	cal.setTime(fromDate);
          	// Only one timeframe exists per year, so the date's month is ignored and timeframe 1
          	// of its year is always used.
          	int tfCal = 0;
          	int year = cal.get(Calendar.YEAR);
          	int tf = tfCal + 1;
           	String timeFrme = tf+"-"+year;

          	Date endDate = getEndDate(timeFrme);

          	return ProgramCentralUtil.computeDuration(fromDate, endDate) ;
          	
          }
          
          public long getNumberofDaysTillEndTimeFrame(Date fromDate){

          	Calendar cal = Calendar.getInstance();
          	cal.setTime(fromDate);
          	int tfCal = 0;
          	int year = cal.get(Calendar.YEAR);
          	int tf = tfCal + 1;
           	String timeFrme = tf+"-"+year;

          	Date startDate = getStartDate(timeFrme);

          	return ProgramCentralUtil.computeDuration(startDate, fromDate);
          }
          public String getTimeFrame(Date fromDate){
          	Calendar cal = Calendar.getInstance();
          	cal.setTime(fromDate);
          	int tfCal = 0;
          	int year = cal.get(Calendar.YEAR);
          	int tf = tfCal + 1;
         	
          	// Every date maps to timeframe 1 of its year, e.g. "1-2024".
          	String timeFrme = tf+"-"+year;

          	return timeFrme;
          }

    }
}
