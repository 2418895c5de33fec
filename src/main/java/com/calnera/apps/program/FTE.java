/*
 * Stores FTE numbers keyed by a year and a timeframe number as value elements under one XML root,
 * and reads, writes and serializes them, reparsing each element's attributes on every lookup
 * instead of keeping an index. What a timeframe is comes from a ResourcePlanTimeframeConfig whose
 * class name getInstance reads from a property and instantiates once per FTE; weekly, monthly,
 * quarterly and annual implementations are nested here, and the FTE's own timeframe methods
 * forward to that object. Timeframes travel between methods as "timeframe-year" strings such as
 * "3-2024", which several methods split and rebuild. Static helpers shared by the weekly, monthly
 * and quarterly configs derive timeframes from dates and shift request dates, while the annual
 * config throws UnsupportedOperationException for operations that step between timeframes.
 */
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

/*
 * The root element <FTE> stores a series of <value> element
 * which represents a timeframe - year duration pair with attribute value in fte
 * plans.
 */
public class FTE implements Serializable  {

    static final String ELEMENT_FTE = ProgramCentralConstants.ATTRIBUTE_FTE;

    /**
     * Tag name given to each element that setFTE and setAllFTE add; lookups match on the year and
     * timeframe attributes only, never on this tag name.
     */
    static final String ELEMENT_VALUE = "value";

    /**
     * Also used as the key for the Integer year in every map that the configs' getTimeframes
     * methods return.
     */
    public static final String ATTRIBUTE_YEAR = "year";

    /**
     * Also used as the key for the Integer timeframe number in every map that the configs'
     * getTimeframes methods return.
     */
    public static final String ATTRIBUTE_TIMEFRAME = "timeframe";

    /**
     * Attribute on each value element that holds the FTE number as text; it is the same constant
     * as ELEMENT_FTE.
     */
    public static final String ATTRIBUTE_FTE = ProgramCentralConstants.ATTRIBUTE_FTE;

    /**
       * Parsed FTE XML; each value element holds an integral year and timeframe
       */
    private Document document = null;

    /**
     * Assigned once by the constructor and never replaced; every rule about which timeframe
     * numbers exist, how they follow each other and how they map to dates comes from it, so setFTE
     * and setAllFTE validate against whichever implementation the property named.
     */
    private ResourcePlanTimeframeConfig timeframeConfig;



    /**
     * Get an empty instance using the configured timeframe config
     *
     * @return FTE
     * @exception MatrixException
     */
    public static FTE getInstance() throws MatrixException {
            // No Context is available here, so the overload below reads the configuration property
            // in an anonymous context; the empty root gives a document without value elements, so
            // getAllFTE returns null and getStartTimeframe returns an empty string until values
            // are set.
            return getInstance("<FTE></FTE>");
    }

    /**
     * Get a empty instance for the configured timeframe config name
     * 
     * @param context
     * @return FTE
     * @throws MatrixException
     */
    public static FTE getInstance(Context context) throws MatrixException {
        	// Same empty document as the no-argument form, but the property is read with the
        	// caller's context rather than an anonymous one.
        	return getInstance(context, "<FTE></FTE>");
    }
    
    /**
     * Get an instance from the given FTE XML.
     *
     * @param FTEXML
     * @return FTE
     */

    public static FTE getInstance(String FTEXML) throws MatrixException {
        try {
            /*
             * Read the configured timeframe config class name in an anonymous context
             */
        	final String str = "emxProgramCentral.ResourceRequest.TimeframeConfig";
            // The property must hold a fully qualified class name; the Callable receives the
            // Context that runInAnonymousContext supplies and only reads the property with it.
            String timeframeConfigClassName = (String) ContextUtil
                  .runInAnonymousContext(new ContextUtil.Callable() {
                      public Object call(Context context) throws MatrixException {
                             return EnoviaResourceBundle.getProperty(context, str);
                      }
                });
            // A missing property, an unknown class, a failed instantiation and malformed XML all
            // end up in the catch below.
            return getInstance(FTEXML, Class.forName(timeframeConfigClassName));
        }catch (Exception ex){
            	// Only the message is kept, so the type and stack trace of the underlying
            	// exception do not reach the caller.
            	throw new MatrixException(ex.getMessage());
        }
    }

    /**
     * Get a instance for the configured timeframe config name
     * 
     * @param context
     * @param FTEXML
     * @return FTE
     * @throws MatrixException
     */
    public static FTE getInstance (Context context, String FTEXML) throws MatrixException {
        	try{
        		// Reads the same property with the caller's context; any failure is rewrapped by
        		// message in the catch, as in the anonymous-context form.
        		String timeframeConfigClassName = EnoviaResourceBundle
                        .getProperty(context, "emxProgramCentral.ResourceRequest.TimeframeConfig");
                return getInstance (FTEXML, Class.forName(timeframeConfigClassName));
        	}catch (Exception ex){
        		throw new MatrixException(ex.getMessage());
        	}
    }

    /**
     * Get a instance from the given FTE XML with the given timeframe
     * configuration class
     *
     * @param FTEXML
     * @return FTE
     * @throws MatrixException
     */
    private static FTE getInstance(String FTEXML, Class timeframeConfigClassName) throws MatrixException {
        try {
            // newInstance needs an accessible no-argument constructor, which the nested configs
            // below have implicitly; a class that does not implement ResourcePlanTimeframeConfig
            // fails the cast. The cause is wrapped whole here, but both public overloads that call
            // this catch it again and keep only the message.
            ResourcePlanTimeframeConfig timeframeConfig = (ResourcePlanTimeframeConfig)
                timeframeConfigClassName.newInstance();
            return new FTE(FTEXML, timeframeConfig);
        }catch (Exception ex){
            throw new MatrixException(ex);
        }
    }


    /**
     * Private, so every instance is built through getInstance with a config already chosen.
     */
    private FTE(String FTEXML,ResourcePlanTimeframeConfig timeframeConfig) throws JDOMException,IOException {
    	// getBytes encodes the XML text with the platform default charset before the parser reads
    	// it.
    	ByteArrayInputStream feis = new ByteArrayInputStream(FTEXML.getBytes()) ;
        
        SAXBuilder builder = new SAXBuilder();
        // With these three features, a document that contains any DOCTYPE declaration fails to
        // parse, and external general and parameter entities are not loaded.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Malformed input, including an empty string, makes build throw JDOMException, which the
        // private getInstance wraps in MatrixException.
        document = builder.build(feis);      
    	
        // Assigned only after parsing succeeds, so a parse failure never yields an instance
        // without a config.
        this.timeframeConfig=timeframeConfig;
    }

    /**
     * Output the xml document as plain string
     *
     * @return String
     */
    public String getXML() {
        // XMLOutputter with its default raw format writes an XML declaration followed by the
        // document, including every change made through setFTE or setAllFTE since parsing.
        XMLOutputter opt = new XMLOutputter();
        return opt.outputString(document);
    }

    /**
     * Get the FTE value for Timeframe value and year value
     *
     * @param year int
     * @param timeframe int
     * @return double
     */
    public double getFTE(int year,int timeframe ) {
        // A pair with no element reads as 0.0, so callers cannot tell an unset timeframe from one
        // explicitly set to zero.
        Element fteElem = getElement(year,timeframe);
        if ( fteElem == null ) {
            return 0.0;
        }
        return Task.parseToDouble( fteElem.getAttributeValue(ATTRIBUTE_FTE) );
    }

    /**
     * Linear scan over every child element of the root whatever its tag name; the first child
     * whose year and timeframe both match is returned, so when a pair occurs twice the later
     * element is never read by getFTE or updated by setFTE.
     */
    private Element getElement(int year,int timeframe){
        Element root = document.getRootElement();
        List list = root.getChildren();

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Element element = (Element) iter.next();
            // Every child must carry numeric year and timeframe attributes; a missing or
            // non-numeric one makes parseInt throw NumberFormatException and aborts the whole
            // lookup.
            int ytear = Integer.parseInt(element.getAttributeValue(ATTRIBUTE_YEAR));
            int tframe = Integer.parseInt(element.getAttributeValue(ATTRIBUTE_TIMEFRAME));
            if ( ytear == year && tframe == timeframe ) {
                return element;
            }
        }
        // A null result makes getFTE return 0.0 and makes setFTE and setAllFTE append a new
        // element.
        return null;
    }
    /**
     * Set the FTE value
     *
     * @param year int
     * @param timeframe int
     * @param FTE double
     * @exception MatrixException
     */
    public void setFTE(int year,int timeframe, double FTE) throws MatrixException {
        // Year 0 and an FTE of 0.0 both pass; a zero FTE is stored as an element, not removed from
        // the document.
        if ( year < 0 || FTE < 0.0){
            throw new MatrixException(new IllegalArgumentException("Year" + year + ", FTE=" + FTE));
        }

        // Range checking comes from the config: monthly accepts 1 to 12, quarterly 1 to 4, weekly
        // 1 to 53 with a Gregorian calendar and annual only 1, so setFTE(2024, 13, 1.0) fails
        // under a monthly config.
        if(!isValidTimeframe(timeframe, year)){
        	 throw new MatrixException("Illegal argument Exception");
        }
        // An existing element is updated in place, so values written only through this method keep
        // one element per year and timeframe pair.
        Element fteElem = getElement(year,timeframe);
        if ( fteElem == null ) {
            /*
             * If not found on the root element, Add a new
             * Element
             */
            Element root  = document.getRootElement() ;
            fteElem = new Element(ELEMENT_VALUE);
            fteElem.setAttribute(ATTRIBUTE_YEAR, String.valueOf(year));
            fteElem.setAttribute(ATTRIBUTE_TIMEFRAME, String.valueOf(timeframe));
            // String.valueOf writes doubles such as 0.5 or 1.0, and values of ten million or more,
            // or below 0.001, in exponent form such as 1.0E7.
            fteElem.setAttribute(ATTRIBUTE_FTE, String.valueOf(FTE));

        /*
         * Add a new Element, Set the FTE value in the new element
         */
            @SuppressWarnings("unchecked")
			List<Element> list=(List<Element>) root.getChildren() ;
            // getChildren returns the root's live content list, so adding to it attaches the new
            // element after the existing ones; elements stay in insertion order rather than sorted
            // order, which is why the start and end lookups sort a copy.
            list.add(fteElem);
        } else {
            fteElem.setAttribute(ATTRIBUTE_FTE, String.valueOf(FTE));
        }
    }


    /**
     * Writes a whole map of values in one pass, creating or updating elements the same way setFTE
     * does. Keys use the "timeframe-year" form that getAllFTE produces, so a map read from one FTE
     * can be written into another. Entries follow the map's key iteration order, and an invalid
     * entry throws after earlier entries were already written, leaving the document partly
     * updated.
     */
    public void setAllFTE(Map maptimeframeyearFTE) throws MatrixException {
        Set keys = maptimeframeyearFTE.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            // Timeframe comes first and year second: "3-2024" is timeframe 3 of 2024. A key
            // without a dash fails on values[1] with ArrayIndexOutOfBoundsException, and a
            // non-numeric part fails with NumberFormatException.
            String[] values = key.split("-");
            int timeframe = Integer.parseInt(values[0]);
            int year = Integer.parseInt(values[1]);
            // Each value must be a Double; another type throws ClassCastException and a null value
            // throws NullPointerException on unboxing.
            double fte = ((Double) maptimeframeyearFTE.get(key)).doubleValue();
            // Only the config's timeframe range is checked here; the negative year and FTE test
            // that setFTE applies is not repeated.
            if(!isValidTimeframe(timeframe, year)){
            	 throw new MatrixException("Illegal argument Exception");
            }
            Element fteElem = getElement(year,timeframe);
            if ( fteElem == null ) {
                Element root  = document.getRootElement() ;
                fteElem = new Element(ELEMENT_VALUE);
                fteElem.setAttribute(ATTRIBUTE_YEAR, String.valueOf(year));
                fteElem.setAttribute(ATTRIBUTE_TIMEFRAME, String.valueOf(timeframe));
                fteElem.setAttribute(ATTRIBUTE_FTE, String.valueOf(fte));
                @SuppressWarnings("unchecked")
    			List<Element> list=(List<Element>) root.getChildren() ;
                list.add(fteElem);
            } else {
                fteElem.setAttribute(ATTRIBUTE_FTE, String.valueOf(fte));
            }

        }

    }

    /**
     * Get all fte values.
     *
     * @return Map
     */

    public Map getAllFTE() {
        Element root  = document.getRootElement() ;
        @SuppressWarnings("unchecked")
		List<Element> list=(List<Element>) root.getChildren() ;
        // The map is created only when the first element is seen, so an empty document returns
        // null rather than an empty map and callers must test for null.
        Map maptimeframeyearFTE = null;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Element element = (Element) it.next();
            int year = Integer.parseInt(element.getAttributeValue(ATTRIBUTE_YEAR));
            int timeframe = Integer.parseInt(element.getAttributeValue(ATTRIBUTE_TIMEFRAME));
            Double fte = new Double(Task.parseToDouble( element.getAttributeValue(ATTRIBUTE_FTE) ));
            if (null == maptimeframeyearFTE)
              maptimeframeyearFTE = new HashMap();
            // When two elements share a pair, the later one overwrites the earlier one in this
            // map, whereas getFTE returns the first; the key matches the form setAllFTE splits.
            maptimeframeyearFTE.put(timeframe + "-" + year,fte);
        }
        return maptimeframeyearFTE;
    }

    /**
     * Get the start time frame.
     *
     * @return String
     */
    public String getStartTimeframe() {
        /*
         * Find the child element with least year value and timeframe, returns
         * me the child element with least timeframe and year
         */
        Element root  = document.getRootElement() ;
        @SuppressWarnings("unchecked")
		List<Element> list=(List<Element>) root.getChildren() ;
        // Sorting a copy leaves the element order inside the document untouched, so getXML output
        // does not change because of this call.
        List sortedElements = new ArrayList();
        sortedElements.addAll(list);
        // FTESorter orders by year and then timeframe; for elements 3-2024, 1-2025 and 12-2023 the
        // first after sorting is 12-2023, so "12-2023" is returned.
        Collections.sort(sortedElements, new FTE.FTESorter());
        String startTF = "";
        // The list is never null here; an empty document skips this block and the method returns
        // an empty string.
        if ( null != sortedElements && sortedElements.size() > 0) {
            Element el = (Element) sortedElements.get(0);
            int year = Integer.parseInt(el.getAttributeValue(ATTRIBUTE_YEAR));
            int timeframe = Integer.parseInt(el.getAttributeValue(ATTRIBUTE_TIMEFRAME));
            startTF = timeframe + "-" + year;
        }
        return startTF;
    }

    /**
     * Get the end timeframe
     *
     * @return String
     */
    public String getEndTimeframe() {
        /*
         * Find the child element with highest year value and timeframe, and
         * return timeframe-year
         */
        Element root  = document.getRootElement() ;
        @SuppressWarnings("unchecked")
		List<Element> list=(List<Element>) root.getChildren() ;
        String endTF = "";
        List sortedElements = new ArrayList();
        sortedElements.addAll(list);
        // Same ordering as getStartTimeframe; for 3-2024, 1-2025 and 12-2023 the last element is
        // 1-2025, so "1-2025" is returned.
        Collections.sort(sortedElements, new FTESorter());
        if ( null != sortedElements && sortedElements.size() > 0) {
            Element el = (Element) sortedElements.get(sortedElements.size()-1);
            int year = Integer.parseInt(el.getAttributeValue(ATTRIBUTE_YEAR));
            int timeframe = Integer.parseInt(el.getAttributeValue(ATTRIBUTE_TIMEFRAME));
            endTF = timeframe + "-" + year;
        }
        return endTF;
    }

    /**
     * Compares value elements by numeric year and then numeric timeframe, so timeframe 10 sorts
     * after timeframe 9 although the attribute strings would not. Equal pairs compare as 0, and
     * Collections.sort is stable, so such duplicates keep their document order. A null argument or
     * anything that is not an Element throws RuntimeException.
     */
    static final class FTESorter implements Comparator {
        public int compare(Object o1, Object o2) {
            if (o1 == null || o2 == null) {
               throw new RuntimeException("Null arguments");
            } else if ((o1 instanceof Element) && (o2 instanceof Element)) {
                Element el1 = (Element) o1;
                Element el2 = (Element) o2;
                // parseInt throws NumberFormatException when an element lacks numeric year or
                // timeframe attributes, which aborts the whole sort.
                int year1 = Integer.parseInt(el1.getAttributeValue(ATTRIBUTE_YEAR));
                int timeframe1 = Integer.parseInt(el1.getAttributeValue(ATTRIBUTE_TIMEFRAME));
                int year2 = Integer.parseInt(el2.getAttributeValue(ATTRIBUTE_YEAR));
                int timeframe2 = Integer.parseInt(el2.getAttributeValue(ATTRIBUTE_TIMEFRAME));
                /*
                 * If year1 < year2 , el1 is less than el2 If year1 > year2, el1
                 * is greater than el2
                 */
                if (year1 < year2) {
                    return -1;
                } else if (year1 > year2) {
                    return 1;
                } else {
                    if (timeframe1 < timeframe2) {
                        return -1;
                    } else if (timeframe1 > timeframe2) {
                        return 1;
                    }
                    return 0;
                }
            }
            else {
                throw new RuntimeException("Not Element arguments");
            }
        }
    }

    /**
     * Convert the month of the year to the quarter
     *
     * @param month int, month of the year
     * @return int i, if a proper value in the range. throws IllegalArgExcpt
     */
    public static int getQuarters(int month) {
        // Maps a 1-based month to its calendar quarter: month 8 falls in the 7 to 9 group and
        // returns 3. Callers add 1 to the 0-based Calendar.MONTH first; passing 0 for January
        // reaches the default and throws IllegalArgumentException.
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
     * getHoursPerDay
     *
     * @param context Context
     * @return Double
     */
    public static Double getHoursPerDay(Context context) {
        AttributeType attrGA = null;
        Dimension sd = null;
        UnitList ul = new UnitList();
        Unit u = null;
        // 9 is returned unchanged when the attribute has no dimension, the lookup throws, or no
        // unit named "h" exists.
        Double hpd = new Double(9);
        attrGA = new AttributeType(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
        try {
            // Any exception from reading the dimension or its units is swallowed and treated as an
            // empty unit list, so the lookup never makes this method throw.
            sd = attrGA.getDimension(context);
            if (sd == null) {
                ul = new UnitList();
            } else {
                ul = sd.getUnits(context);
            }
        } catch (Exception e) {
            ul = new UnitList();
        }

        for (int i = 0; i < ul.size(); i++) {
            u = (Unit) ul.get(i);
             // Only the first unit whose name is exactly "h" is used; the loop stops there.
             if ("h".equals(u.getName()) ){
                double multiplier = Task.parseToDouble(u.getMultiplier());
                // The result is the reciprocal of the multiplier: a multiplier that parses to
                // 0.125 gives 8.0. A multiplier of 0 gives positive infinity through double
                // division rather than an exception.
                hpd = 1 / multiplier;
                break;
            }
        }

        return hpd;
    }


  /**
   * This and the methods below pass straight through to timeframeConfig, so results and exceptions
   * depend on which config getInstance loaded; the annual config throws
   * UnsupportedOperationException from this one. The weekly, monthly and quarterly versions turn
   * "12-2023" into "1-2024" under monthly and "4-2023" into "1-2024" under quarterly.
   */
  public String getNextTimeFrame(String timeFrame) throws MatrixException{

  		return timeframeConfig.getNextTimeFrame(timeFrame);

  }
  /**
   * Both inputs are "timeframe-year" strings. The weekly and quarterly configs count only spans
   * that cross a year boundary and return 0 within one year, while the monthly config counts
   * months inclusively, so the same two strings give different kinds of answer under different
   * configs.
   */
  public int getTimeframeSpan(String start,String end) throws MatrixException{
  	return timeframeConfig.getTimeframeSpan(start,end);
  }

  /**
   * Returns one map per timeframe from the start date's timeframe to the end date's, both
   * included, each holding Integer values under ATTRIBUTE_TIMEFRAME and ATTRIBUTE_YEAR.
   */
  public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException{
  	return timeframeConfig.getTimeframes(startDate, endDate);
  }

  /**
   * Used by setFTE and setAllFTE before anything is written, so the config decides which pairs the
   * document can hold.
   */
  public boolean isValidTimeframe(int timeframe,int year){
  	return timeframeConfig.isValidTimeframe(timeframe,year);
  }
  public int maxValidTimeframe(int year){
  	return timeframeConfig.maxValidTimeframe(year);
  }
  public int minValidTimeframe(int year){
  	return timeframeConfig.minValidTimeframe(year);
  }

  public String getTimeframeConfigName (){
	  return timeframeConfig.getName ();
  }

  /**
   * The configs read the second argument as the timeframe and the third as the year, whatever
   * these parameter names say; the result is -1, 0 or 1.
   */
  public int checkResourceRequestDateChange(Date startDate, int startyearValFromPH, int timeFrameValFromPH, double currentVal, boolean getEndDate, double previousFTEValue) {
		return timeframeConfig.checkResourceRequestDateChange(startDate, startyearValFromPH, timeFrameValFromPH, currentVal, getEndDate, previousFTEValue);
  }
  /**
   * Arguments keep their positions through the config into the static isUpdateFTE, whose
   * parameters are (startDate, endDate, FTEtimeframe, FTEyear), so there the first date is read as
   * the start date and the year argument as the timeframe.
   */
  public boolean isUpdateFTE(Date endcalendar, Date currentMonthCalendar, int year, int timeFrame){
	    return timeframeConfig.isUpdateFTE(endcalendar,currentMonthCalendar,year,timeFrame);
  }
  
  /**
   * As with checkResourceRequestDateChange, the second argument reaches getTimeFrameArray as the
   * timeframe and the third as the year; the result is a count from the config's getTimeframeSpan.
   */
  public int changeinRequestDate(Date startDate, int startyearValFromPH, int timeFrameValFromPH,boolean getEndDate) throws MatrixException{
	  return timeframeConfig.changeinRequestDate(startDate, startyearValFromPH, timeFrameValFromPH,getEndDate);
  }
  
  /**
   * The result is a date string in the eMatrix date format; the static getChangedRequestDate shows
   * how difference and direction move the date.
   */
  public String getChangedRequestDate(Date startDate, int difference, int differenceNegPos, boolean getEndDate){
	  
	  return timeframeConfig.getChangedRequestDate( startDate, difference,  differenceNegPos,  getEndDate);
  }
  
  public Date getStartDate(String timeframeyear)
  {
	  return timeframeConfig.getStartDate(timeframeyear);
  }
  
  public Date getEndDate(String timeframeyear)
  {
	  return timeframeConfig.getEndDate(timeframeyear);
  }
  
  /**
   * Both day counts go through the config's private getNumberofDaysTillTimeFrame: this one
   * measures from the given date to the end of the date's timeframe.
   */
  public long getNumberofDaysSinceStartTimeFrame(Date startDate)
  {
	  return timeframeConfig.getNumberofDaysSinceStartTimeFrame(startDate);
  }
  
  /**
   * Measures from the start of the date's timeframe up to the given date.
   */
  public long getNumberofDaysTillEndTimeFrame(Date endDate)
  {
	  return timeframeConfig.getNumberofDaysTillEndTimeFrame(endDate);
  }
  
  /**
   * Returns the date's timeframe as a "timeframe-year" string in the config's own numbering.
   */
  public String getTimeFrame(Date timeFrameDate)
  {
	  return timeframeConfig.getTimeFrame(timeFrameDate);
  }
  

  /**
   * method returns if a FTE Value can be updated for a year,timeframe based on user selected start and end date.
   * @param startDate is the start date of the Request
   * @param endDate is the end date of the Request
   * @param FTEtimeframe is the timeframe for which FTE need to be modified
   * @param FTEyear is the year for which FTE need to be modified
   * @return boolean true or false
   */
  private static boolean isUpdateFTE(TimeframeConfig timeframeConfig,Date startDate, Date endDate, int FTEtimeframe, int FTEyear) {
	  	// Derives the start and end timeframes from the two dates in the config's unit and
	  	// compares them with (FTEtimeframe, FTEyear); the annual config is rejected before any
	  	// date is read, and a config of another type leaves both timeframes at 0.
	  	boolean isWeekly = timeframeConfig instanceof FTE.WeeklyTimeframeConfig;
		boolean isMonthly = timeframeConfig instanceof FTE.MonthlyTimeframeConfig;
		boolean isQuarterly = timeframeConfig instanceof FTE.QuarterlyTimeframeConfig;
		boolean isAnnually = timeframeConfig instanceof FTE.AnnuallyTimeframeConfig;
		if (isAnnually) {
			throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
		}

        boolean isUpdate = false;
        int startTimeFrame=0;
        int endTimeFrame=0;
        Calendar resourcePlanStartCal = Calendar.getInstance();
        resourcePlanStartCal.setTime(startDate);
        // Calendar.MONTH is 0-based, so 1 is added to give months 1 to 12 for getQuarters and the
        // monthly comparison.
        int resourcePlanStartCal_month = resourcePlanStartCal.get(Calendar.MONTH)+1;
        int resourcePlanStartCal_year = resourcePlanStartCal.get(Calendar.YEAR);
        Calendar resourcePlanEndCal = Calendar.getInstance();
		resourcePlanEndCal.setTime(endDate);
		int resourcePlanEndCal_month = resourcePlanEndCal.get(Calendar.MONTH)+1;
		int resourcePlanEndCal_year = resourcePlanEndCal.get(Calendar.YEAR);
		if(isQuarterly) {
			startTimeFrame = getQuarters(resourcePlanStartCal_month);
			endTimeFrame = getQuarters(resourcePlanEndCal_month) ; 
		}else if(isMonthly){
			startTimeFrame = resourcePlanStartCal_month;
			endTimeFrame = resourcePlanEndCal_month ; 
		}else if(isWeekly) {
			// The weekly case compares WEEK_OF_MONTH, which runs from 1 to about 6, not the
			// WEEK_OF_YEAR numbering the weekly config uses in getTimeframes.
			startTimeFrame = resourcePlanStartCal.get(Calendar.WEEK_OF_MONTH);
			endTimeFrame = resourcePlanEndCal.get(Calendar.WEEK_OF_MONTH) ; 
		}
		// Tests run in order: the start year from the start timeframe on, then the end year from
		// the end timeframe on, then later years. Monthly, start March 2024, end August 2025: (5,
		// 2024) is true by the first test; (2, 2024) fails every test; (1, 2025) fails the second
		// since 1 is below 8 but passes the third.
		if (FTEyear == resourcePlanStartCal_year && FTEtimeframe >= startTimeFrame) {
				isUpdate = true;
		}else if(FTEyear == resourcePlanEndCal_year && FTEtimeframe >= endTimeFrame){
			isUpdate = true;
		}else if(FTEyear > resourcePlanStartCal_year){
			// Monthly accepts later years up to and including the end year, quarterly and weekly
			// only years before it; with the same dates as quarters Q1 2024 to Q3 2025, quarter
			// (1, 2025) fails every test and returns false.
			if(isMonthly) {
				if(FTEyear<=resourcePlanEndCal_year) isUpdate = true;
			}else if(isQuarterly || isWeekly) {
				if(FTEyear<resourcePlanEndCal_year) isUpdate = true;
			}
		}
        return isUpdate;
    }
  
  /** 
   * method returns the latest date after the change Count was applied.
   * @param currentDate is the current Date of the Request
   * @param changeInValue is the change Count as number like (1,2,3 etc)
   * @param changeInValueNegPos is a direction Variable either 1 or -1
   * @param isStartDate if true currentDate is startDate in context and if false currentDate is endDate in context
   * @return latest Date as String
   */
  private static String getChangedRequestDate(TimeframeConfig timeframeConfig,Date currentDate,int changeInValue, int changeInValueNegPos,boolean isStartDate) {
	  	// Moves the date by whole timeframes and formats the result: one month per unit for
	  	// monthly, three months per unit for quarterly and one WEEK_OF_MONTH step per unit for
	  	// weekly.
	  	boolean isWeekly = timeframeConfig instanceof FTE.WeeklyTimeframeConfig;
		boolean isMonthly = timeframeConfig instanceof FTE.MonthlyTimeframeConfig;
		boolean isQuarterly = timeframeConfig instanceof FTE.QuarterlyTimeframeConfig;
		boolean isAnnually = timeframeConfig instanceof FTE.AnnuallyTimeframeConfig;
		String changedDateInString = "";
		// MONTH is the fallback field, so a config matching none of the branches below moves the
		// month from a current value of 0.
		int dateField = Calendar.MONTH;
		String dateFormat = eMatrixDateFormat.getEMatrixDateFormat();
		int currentFTEField=0;
		if (isAnnually) {
			throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
		}
		// The pattern comes from eMatrixDateFormat, and the formatter uses the default locale and
		// time zone, as does the calendar below.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		if(isWeekly){
			currentFTEField = cal.get(Calendar.WEEK_OF_MONTH);
			dateField = Calendar.WEEK_OF_MONTH;
		}
		if(isMonthly){
			if(isStartDate){
				currentFTEField = cal.get(Calendar.MONTH);
				dateField = Calendar.MONTH;
			}else{
				currentFTEField = cal.get(Calendar.MONTH);
				dateField = Calendar.MONTH;
			}
		}else if(isQuarterly){
			if(isStartDate){
				currentFTEField = cal.get(Calendar.MONTH); 
				// A quarter is three months, so the count is tripled before use: a change of 2
				// moves the month by 6.
				changeInValue = changeInValue * 3;
				dateField = Calendar.MONTH;
			}else{
				currentFTEField = cal.get(Calendar.MONTH); 
				changeInValue = changeInValue * 3;
				dateField = Calendar.MONTH;
			}
		}
		// For a start date a positive direction moves earlier and a negative one later; for an end
		// date it is the reverse. Any direction other than 1 or -1 leaves the date unchanged
		// before formatting.
		if(isStartDate){
			if(changeInValueNegPos == 1){//Pos
				// Calendar.getInstance returns a lenient calendar, so an out-of-range month rolls
				// into the neighbouring year: quarterly, start date 15 February 2024 (MONTH 1),
				// change 1, direction 1 sets MONTH to 1 - 3 = -2, which resolves to 15 November
				// 2023.
				cal.set(dateField,currentFTEField - changeInValue);//startTimeFrame
			}
			if(changeInValueNegPos == -1){//Neg
				cal.set(dateField,currentFTEField + changeInValue);//startTimeFrame
			}
		}else{
			if(changeInValueNegPos == 1){//Pos
				cal.set(dateField,currentFTEField + changeInValue);
			}
			if(changeInValueNegPos == -1){//Neg
				cal.set(dateField,currentFTEField - changeInValue);
			}
		}
		changedDateInString = sdf.format(cal.getTime());
		return changedDateInString;
	}

  /**
   * Builds the (start, end) pair that changeinRequestDate hands to getTimeframeSpan from the
   * date's timeframe and the given (FTEtimeframe, FTEyear); the annual config is rejected first.
   */
  private static String[] getTimeFrameArray(TimeframeConfig timeframeConfig,Date currentDate,int FTEtimeframe,int FTEyear,boolean isStartDate) throws MatrixException{
	  	boolean isWeekly = timeframeConfig instanceof FTE.WeeklyTimeframeConfig;
		boolean isQuarterly = timeframeConfig instanceof FTE.QuarterlyTimeframeConfig;
		boolean isAnnually = timeframeConfig instanceof FTE.AnnuallyTimeframeConfig;
		if (isAnnually) {
			throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
		}
		int currentFTEField=0;
		int currentFTEfieldYear=0;
		String[] timeFrameArray = new String[2];
		Calendar currentDateCalendar = Calendar.getInstance();
		currentDateCalendar.setTime(currentDate);
		
		// Weekly uses WEEK_OF_MONTH here, while the weekly getTimeframeSpan that reads the result
		// counts in WEEK_OF_YEAR terms.
		if(isWeekly){
			currentFTEField = currentDateCalendar.get(Calendar.WEEK_OF_MONTH);
		}else{
			// Months are made 1-based so that the quarterly branch below can pass them to
			// getQuarters.
			currentFTEField = currentDateCalendar.get(Calendar.MONTH) + 1;
		}
		currentFTEfieldYear = currentDateCalendar.get(Calendar.YEAR);
		
		if(isQuarterly){
			currentFTEField = getQuarters(currentFTEField); 
		}
		String currentFTETimeFrame = currentFTEField+"-"+currentFTEfieldYear;
		String startTimeFrame=(FTEtimeframe)+"-"+FTEyear;
		
		// By default the date's timeframe is the start and the given one the end; for a start date
		// they swap. Monthly, date 10 May 2024, given 2-2024, isStartDate true: the array is
		// ["2-2024", "5-2024"], which the monthly span counts as 4.
		if(isStartDate){
			currentFTETimeFrame = (FTEtimeframe)+"-"+FTEyear;
			startTimeFrame = currentFTEField+"-"+currentFTEfieldYear;
		}
		timeFrameArray[0] = currentFTETimeFrame;
		timeFrameArray[1] = startTimeFrame;
		return timeFrameArray;
	}
  /**
   * Weekly timeframes numbered by Calendar.WEEK_OF_YEAR, from 1 up to the calendar's overall
   * maximum week.
   */
  public static final class WeeklyTimeframeConfig implements ResourcePlanTimeframeConfig {

  	public  MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
  		if (startDate == null || endDate == null) {
  			throw new IllegalArgumentException();
  		}
  		if (endDate.before(startDate)) {
  			throw new MatrixException("Start date beyond end date");
  		}
		// Each map holds the timeframe and year of one period,
		// from the start timeframe to the end timeframe inclusive

  		MapList timeframes = new MapList();
  		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startDate);
  		// WEEK_OF_YEAR follows the default locale's week rules, so the week assigned to a given
  		// date can differ between locales.
  		int startTimeFrame = startCalendar.get(Calendar.WEEK_OF_YEAR);
  		int startYear = startCalendar.get(Calendar.YEAR);

		Calendar endCalendar = Calendar.getInstance();
  		endCalendar.setTime(endDate);
		int endTimeFrame = endCalendar.get(Calendar.WEEK_OF_YEAR);
  		int endYear = endCalendar.get(Calendar.YEAR);
  		// A late December date in week 1 belongs to the next year
  		if (startCalendar.getMaximum(Calendar.MONTH) == startCalendar.get(Calendar.MONTH)){

  			// getMaximum(MONTH) is December (11) and getMinimum(WEEK_OF_YEAR) is 1, so only a
  			// December date that the locale puts in week 1 is moved, becoming week 1 of the
  			// following year.
  			if (startCalendar.getMinimum(Calendar.WEEK_OF_YEAR) == startCalendar.get(Calendar.WEEK_OF_YEAR)) {
  				startYear++;
				startTimeFrame = minValidTimeframe(startYear);

  			}
  		}

  		if (endCalendar.getMaximum(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)){
  			if (endCalendar.getMinimum(Calendar.WEEK_OF_YEAR) == endCalendar.get(Calendar.WEEK_OF_YEAR)){

  				endYear++;
				endTimeFrame = minValidTimeframe(endYear);

  			}
  		}

  		// Each pass records the current pair before stepping, so the start timeframe is always
  		// listed, and the loop stops once the end year's timeframe has been passed.
  		for (int year = startYear, timeFrame = startTimeFrame;;) {
  			Map timeframeYearMap = new HashMap();
  			timeframeYearMap.put(ATTRIBUTE_TIMEFRAME,new Integer(timeFrame));				timeframeYearMap.put(ATTRIBUTE_YEAR,new Integer(year));
  			timeframes.add(timeframeYearMap);
			timeFrame++;
  			if (year == endYear) {
  				if (timeFrame > endTimeFrame)
  					break;
  			} else {
				// The rollover test is >= while maxValidTimeframe reports 53, so a year other than
				// the end year rolls over to week 1 after listing week 52; in the end year every
				// week up to endTimeFrame is listed.
				if (timeFrame >= maxValidTimeframe(year)) {
					timeFrame = minValidTimeframe(year);
					year++;
  				}
  			}

  		}
  		return timeframes;
  	}

  	/**
  	 * Accepts 1 to 53 with a Gregorian calendar, for any year.
  	 */
  	public boolean isValidTimeframe(int timeframe,int year){
  		return timeframe >= minValidTimeframe(year) && timeframe <= maxValidTimeframe(year);
  	}

		public int maxValidTimeframe(int year)
  	{
  		// Maximum week of the year
		Calendar calendar = Calendar.getInstance();
		// Only the date is set, but getMaximum returns the calendar-wide maximum of WEEK_OF_YEAR,
		// 53 for a Gregorian calendar, whatever the year.
		calendar.set(year,Calendar.JANUARY,1);
  		return calendar.getMaximum(Calendar.WEEK_OF_YEAR) ;
  	}

  	/**
  	 * Returns the start week for the year
  	 */
  	public int minValidTimeframe(int year){
  		return 1;
  	}

	/**
	 * Counts weeks only when the end year is later than the start year and the week numbers
	 * differ; otherwise the result is 0. Each full year between the two adds maxValidTimeframe
	 * weeks, and the partial years add the bridge length only when it exceeds one year's maximum.
	 */
	public int getTimeframeSpan(String startTF,String endTF) throws MatrixException {
  		if (startTF == null || "".equals(startTF) || endTF == null || "".equals(endTF) ) {
  			throw new MatrixException("Illegal Argument Exception!");
  		}
  		String endTimeFrame = null;
  		String endYear      = null;
  		int endTimeFrameValue = 0;
  		int endYearValue = 0;
  		StringList endTimeFramesList = null;
  		int maxWeekDay = 0;
  		int startTimeFrameValue = 0;
  		int startYearValue = 0;
  		String startTimeFrame = null;
  		String startYear      = null;
  		StringList startTimeFramesList = null;
  		int timeframeDifference = 0;
  		int yearDifference = 0;
  		int bridgeLength = 0;
  		int totalDuration = 0;

		endTimeFramesList = FrameworkUtil.split(endTF,"-");
		endTimeFrame  = (String) endTimeFramesList.get(0);
  		endYear       = (String) endTimeFramesList.get(1);

  		// The literal text "null" is treated like a missing part, so a string built by
  		// concatenating a null value is rejected as a format error.
  		if ( !"".equals(endTimeFrame) && !"null".equals(endTimeFrame) && null != endTimeFrame &&
  		     !"".equals(endYear) && !"null".equals(endYear) && null != endYear) {
  			// new Integer throws NumberFormatException for non-numeric text; trim allows
  			// surrounding spaces such as " 5".
  			endTimeFrameValue = new Integer(endTimeFrame.trim()).intValue();
  			endYearValue      = new Integer(endYear.trim()).intValue();

  			maxWeekDay = maxValidTimeframe(endYearValue);

			startTimeFramesList = FrameworkUtil.split(startTF,"-");
  			startTimeFrame  = (String) startTimeFramesList.get(0);
  			startYear       = (String) startTimeFramesList.get(1);

  			if ( !"".equals(startTimeFrame) && !"null".equals(startTimeFrame) && null != startTimeFrame &&
  		     	     !"".equals(startYear) && !"null".equals(startYear) && null != startYear){
  				startTimeFrameValue = new Integer(startTimeFrame.trim()).intValue();
  				startYearValue      = new Integer(startYear.trim()).intValue();

  				// For "2-2023" to "5-2024": yearDifference 0, bridge 53 - 2 + 5 = 56, above 53, so
  				// 56 is returned. For "50-2023" to "3-2024" the bridge is 6, not above 53, so the
  				// result stays 0.
  				if ( endYearValue > startYearValue && startTimeFrameValue != endTimeFrameValue ) {
  					yearDifference = endYearValue - startYearValue - 1  ; // should not include project start and end year.
  					bridgeLength = maxWeekDay - startTimeFrameValue + endTimeFrameValue;
  					totalDuration = (yearDifference * maxWeekDay ) ;
  					if ( bridgeLength > maxWeekDay) {
  						// maxWeekDay + (bridgeLength - maxWeekDay) adds exactly bridgeLength.
  						totalDuration += (maxWeekDay  +  (bridgeLength - maxWeekDay));
  					}
  				}
  			} else {
  				throw new MatrixException("Illegal Format Exception");
  			}
  		} else {
  			throw new MatrixException("Illegal Format Exception");
  		}
  		return totalDuration;
  	}

  	/**
  	 * Get next timeframe for the given timeframe
  	 *
  	 * @param   timeFrame current timeFrame to be processed
  	 * @return  String representing the next timeFrame
  	 * @throws  MatrixException
  	 */
  	public String getNextTimeFrame(String timeFrame) throws MatrixException {
  		if (timeFrame == null || "".equals(timeFrame.trim())) {
  			throw new MatrixException("Illegal argument Exception");
  		}
  		String feildValueOfFTE      = null;
  		String feildValueOfFTEYear  = null;
  		int feildValueOfFTEValue    = 0;
  		int feildValueOfFTEYearValue = 0;
  		StringList feildValueOfFTEList = null;
  		String nextTimeFrame  = "";
  		int nextTimeFrameValue = 0;
  		int nextYearValue      = 0;

		feildValueOfFTEList = FrameworkUtil.split(timeFrame, "-");
  		feildValueOfFTE     = (String) feildValueOfFTEList.get(0);
  		feildValueOfFTEYear = (String) feildValueOfFTEList.get(1);
        feildValueOfFTEValue = new Integer(feildValueOfFTE.trim()).intValue();
  		feildValueOfFTEYearValue = new Integer(feildValueOfFTEYear.trim()).intValue();

  		// "52-2023" gives "53-2023" and "53-2023" gives "1-2024", so this steps through week 53
  		// that getTimeframes does not list for a non-final year; a week such as 0 or 54 throws
  		// MatrixException.
  		if (isValidTimeframe(feildValueOfFTEValue, feildValueOfFTEYearValue)){
  			nextTimeFrameValue = feildValueOfFTEValue + 1;

  			if ( nextTimeFrameValue > maxValidTimeframe(feildValueOfFTEYearValue) ) {
  				feildValueOfFTEYearValue++;
  				nextTimeFrameValue = 1;
  			}
  			nextTimeFrame = nextTimeFrameValue +"-"+ feildValueOfFTEYearValue;
  		}else{
  			throw new MatrixException("Illegal Format Exception");
  		}

  		return nextTimeFrame;

  	}

  	/**
  	 * Get the symbolic name of the TimeframeConfig that is used to identify this one
  	 * in the property file
  	 */
  	public String getName() {
  		// This name is what FTE.getTimeframeConfigName reports.
  		return "Weekly";
  	}

	/**
	 * Returns -1 when a value went from nonzero to zero, 1 when it went from zero to nonzero and 0
	 * otherwise, including when both are nonzero, but only if the date lies on the checked side of
	 * (FTEtimeframe, FTEyear).
	 */
	public int checkResourceRequestDateChange(Date currentDate , int FTEtimeframe, int FTEyear, double startFTE, boolean isStartDate, double previousFTEValue){
  		int changeStatus = 0;
  		Calendar cal = Calendar.getInstance();
  		cal.setTime(currentDate);
	
  		int currentFTEField=0;
  		int currentFTEfieldYear=0;
  		// WEEK_OF_MONTH, running from 1 to about 6, is what gets compared with FTEtimeframe.
  		currentFTEField = cal.get(Calendar.WEEK_OF_MONTH);
  		currentFTEfieldYear = cal.get(Calendar.YEAR);

			 if(isStartDate){
		//Date Decrease by one timeframe.			
		 if (((currentFTEField <= FTEtimeframe) && (currentFTEfieldYear <= FTEyear)) || (currentFTEfieldYear < FTEyear)) {
			 if(previousFTEValue != 0.0 && startFTE == 0.0){
			      changeStatus = -1;
			}	
  		     if(previousFTEValue == 0.0 && startFTE !=0.0){
			     changeStatus = 1;
		      }	
  			 
  		}
		}else{
	  //Date Increase by one timeframe.
		if (((currentFTEField >= FTEtimeframe) && (currentFTEfieldYear >= FTEyear)) || (currentFTEfieldYear > FTEyear)) {
		  //Previous TimeFrame=5 , previous Value=2 ,  startFTE=0
  		  if(previousFTEValue != 0.0 && startFTE == 0.0){
			
			 changeStatus = -1;
		  }
		   //Previous TimeFrame=5 , previous Value=0 ,  startFTE=5
		  if(previousFTEValue == 0.0 && startFTE !=0.0){
		     changeStatus = 1;
		  }
  	    }
     }
  		return changeStatus;
  	}

  	public int changeinRequestDate(Date startDate, int startyearValFromPH, int timeFrameValFromPH,boolean isStartDate) throws MatrixException{
		// The second argument reaches getTimeFrameArray as the timeframe and the third as the
		// year; the weekly span is 0 unless the two timeframes lie in different years.
		String[] timeFrameArray = getTimeFrameArray(this,startDate,startyearValFromPH,timeFrameValFromPH,isStartDate);	
		return getTimeframeSpan(timeFrameArray[0],timeFrameArray[1]);
  	}

	public String getChangedRequestDate(Date currentDate, int difference, int differenceNegPos, boolean isStartDate){
		return FTE.getChangedRequestDate(this,currentDate,difference,differenceNegPos, isStartDate);
	}
	
	public Date getEndDate(String timeframeyear)
	{
		// Both bounds go through getDate below, which resolves the week against the current
		// moment.
		return  getDate(timeframeyear, true);
	}
	
	public Date getStartDate(String timeframeyear)
	{
		return  getDate(timeframeyear, false);
	}
	
	private Date getDate(String timeframeyear, boolean isEnd)
	{
		Date date =  null;
		StringList timeframelist = FrameworkUtil.split(timeframeyear, "-");
		String timeframe = (String) timeframelist.get(0);
		String year = (String) timeframelist.get(1);
		
        // Starts from the current moment, so the time of day in the result comes from now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        // WEEK_OF_YEAR is applied first, then DAY_OF_WEEK picks the day: its actual minimum 1 is
        // Sunday and its maximum 7 is Saturday, resolved within that week by the default locale's
        // week rules.
        calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(timeframe));
        
		if (isEnd)
		{
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK));
		}
		else
		{
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK));
		}
		return calendar.getTime();
	}
	
	public long getNumberofDaysSinceStartTimeFrame(Date startDate)
	{
		return getNumberofDaysTillTimeFrame(startDate, false);
	}
	
	public long getNumberofDaysTillEndTimeFrame(Date endDate)
	{
		return getNumberofDaysTillTimeFrame(endDate, true);
	}
	
	private long getNumberofDaysTillTimeFrame(Date date, boolean isEnd)
	{
		long days= 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 11 is December; a December date in week 1 is counted as
		// week 1 of the next year, matching getTimeframes.
		if (month==11 && weekOfYear==1)
		{
			year +=1;
		}
		String timeframeyear = weekOfYear+"-"+year;
		
		// isEnd true measures from the start of the timeframe to the date; false measures from the
		// date to the end of the timeframe.
		if (isEnd)
		{
			days = ProgramCentralUtil.computeDuration(getStartDate(timeframeyear), date);
		}
		else
		{
			days = ProgramCentralUtil.computeDuration(date, getEndDate(timeframeyear));
		}
		
		return days;
	}
	
	public String getTimeFrame(Date timeFrameDate)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timeFrameDate);
		// No December adjustment is made here, so a late December date in week 1 gives week 1 of
		// its own calendar year, unlike getNumberofDaysTillTimeFrame.
		int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		int year = calendar.get(Calendar.YEAR);
		String timeframeyear = weekOfYear+"-"+year;
		return timeframeyear;
	}
	
	public boolean isUpdateFTE(Date endDate, Date startDate, int FTEyear, int FTEtimeframe) {
		// Arguments are passed on in the same positions, so the static helper reads endDate as its
		// start date and FTEyear as its timeframe.
		return FTE.isUpdateFTE(this,endDate,startDate , FTEyear, FTEtimeframe);
	}
  }
  
  /**
   * Monthly timeframes 1 to 12, taken from Calendar.MONTH plus 1 and the same for every year.
   */
  public static final class MonthlyTimeframeConfig implements ResourcePlanTimeframeConfig {
  	public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
  		if (startDate == null || endDate == null) {
  			throw new IllegalArgumentException();
  		}
  		if (endDate.before(startDate)) {
  			throw new MatrixException("Start date beyond end date");
  		}
		// Each map holds the timeframe and year of one period,
		// from the start timeframe to the end timeframe inclusive

		MapList timeframes = new MapList();
  		Calendar startCalendar = Calendar.getInstance();
  		startCalendar.setTime(startDate);
  		int startTimeFrame = startCalendar.get(Calendar.MONTH) + 1;
  		int startYear = startCalendar.get(Calendar.YEAR);
  		Calendar endCalendar = Calendar.getInstance();
  		endCalendar.setTime(endDate);
  		int endTimeFrame = endCalendar.get(Calendar.MONTH) + 1;
  		int endYear = endCalendar.get(Calendar.YEAR);

  		// November 2023 to February 2024 lists 11-2023, 12-2023, 1-2024 and 2-2024; two dates in
  		// the same month give one entry.
  		for (int year = startYear, timeFrame = startTimeFrame;;) {
  			Map timeframeYearMap = new HashMap();
  			timeframeYearMap.put(ATTRIBUTE_TIMEFRAME,new Integer(timeFrame));
  			timeframeYearMap.put(ATTRIBUTE_YEAR,new Integer(year));
  			timeframes.add(timeframeYearMap);
			timeFrame++;

  			if (year == endYear) {
  				if (timeFrame > endTimeFrame) {
  					break;
  				}
  			} else {
				// Here the rollover test is >, so month 12 is listed before moving to month 1 of
				// the next year.
				if (timeFrame > maxValidTimeframe(year)) {
					timeFrame = minValidTimeframe(year);
					year++;
  				}
  			}
  		}

  		return timeframes;
  	}

  	public boolean isValidTimeframe(int timeframe,int year){
  		return timeframe >= minValidTimeframe(year) && timeframe <= maxValidTimeframe(year);
  	}

	public int maxValidTimeframe(int year){
		return 12;
	}

	public int minValidTimeframe(int year){
  		return 1;
  	}

	/**
	 * Counts months with both ends included: "11-2023" to "2-2024" gives (2024 - 2023) * 12 + 2 -
	 * 11 + 1 = 4, and the same month gives 1. A start after the end gives zero or a negative
	 * count, such as -1 for "5-2024" to "3-2024".
	 */
	public int getTimeframeSpan(String startTF,String endTF) throws MatrixException {

  		if (startTF == null || "".equals(startTF) || endTF == null || "".equals(endTF) ) {
  			throw new MatrixException("Illegal Argument Exception!");
  		}
  		String endTimeFrame = null;
  		String endYear      = null;
  		int endTimeFrameValue = 0;
  		int endYearValue = 0;
  		StringList endTimeFramesList = null;

  		int yearDifference = 0;
  		int startTimeFrameValue = 0;
  		int startYearValue = 0;
  		String startTimeFrame = null;
		String startYear      = null;
  		StringList startTimeFramesList = null;
  		int timeframeDifference = 0;
  		endTimeFramesList = FrameworkUtil.split(endTF,"-");
  		endTimeFrame  = (String) endTimeFramesList.get(0);
  		endYear       = (String) endTimeFramesList.get(1);

  		if ( !"".equals(endTimeFrame) && !"null".equals(endTimeFrame) && null != endTimeFrame &&
  		     !"".equals(endYear) && !"null".equals(endYear) && null != endYear) {
  			endTimeFrameValue = new Integer(endTimeFrame.trim()).intValue();
  			endYearValue      = new Integer(endYear.trim()).intValue();

			startTimeFramesList = FrameworkUtil.split(startTF,"-");
  			startTimeFrame  = (String) startTimeFramesList.get(0);
  			startYear       = (String) startTimeFramesList.get(1);

  			if ( !"".equals(startTimeFrame) && !"null".equals(startTimeFrame) && null != startTimeFrame &&
  		     	     !"".equals(startYear) && !"null".equals(startYear) && null != startYear){
				startTimeFrameValue = new Integer(startTimeFrame.trim()).intValue();
  				startYearValue      = new Integer(startYear.trim()).intValue();
  				// Years must be exactly four characters and months at most two after trimming;
  				// these checks run after parsing, so non-numeric text has already failed with
  				// NumberFormatException.
  				if (endYear.trim().length()>4 || startYear.trim().length()>4 || endYear.trim().length()<4 || startYear.trim().length()<4 ){
  					throw new MatrixException("Illegal Format Exception");
  				}
  				if (endTimeFrame.trim().length()>2 || startTimeFrame.trim().length()>2 ){
  					throw new MatrixException("Illegal Format Exception");
  				}
  				if((endYear.trim().length() == 4) && (startYear.trim().length() == 4) && (endTimeFrame.trim().length() <= 2) && (startTimeFrame.trim().length() <= 2)){
					yearDifference = (endYearValue - startYearValue)*12 ;
  					timeframeDifference = endTimeFrameValue - startTimeFrameValue+1;
  				}
  			} else {
  				throw new MatrixException("Illegal Format Exception");
  			}
  		} else {
  					throw new MatrixException("Illegal Format Exception");
  		}

  		return yearDifference + timeframeDifference;

  	}

  	/**
  	 * Get next timeframe for the given timeframe
  	 *
  	 * @param   timeFrame current timeFrame to be processed
  	 * @return  String representing the next timeFrame
  	 * @throws  MatrixException
  	 */
  	public String getNextTimeFrame(String timeFrame) throws MatrixException {
  		if (timeFrame == null || "".equals(timeFrame.trim())) {
  			throw new MatrixException("Illegal argument Exception");
  		}
  		String feildValueOfFTE      = null;
  		String feildValueOfFTEYear  = null;
  		int feildValueOfFTEValue    = 0;
  		int feildValueOfFTEYearValue = 0;
  		StringList feildValueOfFTEList = null;
  		String nextTimeFrame  = "";
  		int nextTimeFrameValue = 0;
  		int nextYearValue      = 0;

		feildValueOfFTEList = FrameworkUtil.split(timeFrame, "-");
        feildValueOfFTE     = (String) feildValueOfFTEList.get(0);
        feildValueOfFTEYear = (String) feildValueOfFTEList.get(1);
        feildValueOfFTEValue = new Integer(feildValueOfFTE.trim()).intValue();
        feildValueOfFTEYearValue = new Integer(feildValueOfFTEYear.trim()).intValue();

  		// "12-2023" gives "1-2024"; a month outside 1 to 12 such as 13 throws MatrixException.
  		if (!isValidTimeframe(feildValueOfFTEValue, feildValueOfFTEYearValue)) {
			throw new MatrixException("Illegal Format Exception");
  		} else {
  			nextTimeFrameValue = feildValueOfFTEValue + 1;
  			if (nextTimeFrameValue > maxValidTimeframe(feildValueOfFTEYearValue)) {
  				feildValueOfFTEYearValue++;
  				nextTimeFrameValue = 1;
  			}
  			nextTimeFrame = nextTimeFrameValue +"-"+ feildValueOfFTEYearValue;
  		}
  		return nextTimeFrame;
  	}

  	public String getName() {
  		return "Monthly";
  	}

	/**
	 * Unlike the weekly and quarterly versions, this also returns 1 when both values are nonzero
	 * and differ, and its start-date branch needs the date at or after the given timeframe while
	 * the end-date branch needs it at or before.
	 */
	public int checkResourceRequestDateChange(Date currentDate,int FTEtimeframe, int FTEyear, double startFTE, boolean isStartDate, double previousFTEValue){
  		int changeStatus = 0;
  		Calendar cal = Calendar.getInstance();
  		cal.setTime(currentDate);
	
  		int currentFTEField=0;
  		int currentFTEfieldYear=0;
  		currentFTEField = cal.get(Calendar.MONTH) + 1;
  		currentFTEfieldYear = cal.get(Calendar.YEAR);
  		//Case for Start Date
  		if(isStartDate){
		//Date Decrease by one timeframe.
		    if (((currentFTEField >= FTEtimeframe) && (currentFTEfieldYear >= FTEyear)) || (currentFTEfieldYear > FTEyear)) {
  				if(previousFTEValue != 0.0 && startFTE == 0.0){
					changeStatus = -1;
				}	
				//Previous TimeFrame=5 , previous Value=0 ,  startFTE=5
  		        if((previousFTEValue ==0.0 && startFTE !=0.0) || (startFTE !=0.0 && previousFTEValue !=0.0 && startFTE != previousFTEValue)){
  					changeStatus = 1;
				}	
  			}
		}else{
	  			//Date Increase by one timeframe.
		if (((currentFTEField <= FTEtimeframe) && (currentFTEfieldYear <= FTEyear)) || (currentFTEfieldYear < FTEyear)) {
		          //Previous TimeFrame=5 , previous Value=5 ,  startFTE=0
  		if(previousFTEValue != 0.0 && startFTE == 0.0){
		changeStatus = -1;
		}	
		  //Previous TimeFrame=5 , previous Value=0 ,  startFTE=5
  		if((previousFTEValue ==0.0 && startFTE !=0.0) || (startFTE !=0.0 && previousFTEValue !=0.0 && startFTE != previousFTEValue)){
			changeStatus = 1;
  		   }
		}
		}
  		return changeStatus;
  	}
	public int changeinRequestDate(Date startDate, int startyearValFromPH, int timeFrameValFromPH,boolean isStartDate) throws MatrixException{
		// With date 10 May 2024, arguments 2 and 2024 and isStartDate true, the pair is ["2-2024",
		// "5-2024"], the span is 4 and 3 is returned.
		String[] timeFrameArray = getTimeFrameArray(this,startDate,startyearValFromPH,timeFrameValFromPH,isStartDate);
		int timeframeSpan = getTimeframeSpan(timeFrameArray[0],timeFrameArray[1]);
		// The span counts both ends, so take one off for the change
		if (timeframeSpan > 1) {
			timeframeSpan--;
		}
		// A span of 1 or less is returned as is, so the same month still gives 1.
		return timeframeSpan;
  	}

	public String getChangedRequestDate(Date currentDate, int difference, int differenceNegPos, boolean isStartDate){
		return FTE.getChangedRequestDate(this,currentDate,difference,differenceNegPos, isStartDate);
	}
  	 
  	public Date getEndDate(String timeframeyear)
	{
		return  getDate(timeframeyear, true);
	}
	
	public Date getStartDate(String timeframeyear)
	{
		return  getDate(timeframeyear, false);
	}
	
	private Date getDate(String timeframeyear, boolean isEnd)
	{
		Date date =  null;
		StringList timeframelist = FrameworkUtil.split(timeframeyear, "-");
		String month = (String) timeframelist.get(0);
		String year = (String) timeframelist.get(1);
		
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        // The day is set to 1 before the bounds are read, so a current day such as the 31st cannot
        // push a shorter target month forward: "2-2024" ends 29 February 2024 and starts 1
        // February 2024, with today's time of day.
        calendar.set(Calendar.DATE, 1);
        
		if (isEnd)
		{
			calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		else
		{
			calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		}
		return calendar.getTime();
	}
	
	public long getNumberofDaysSinceStartTimeFrame(Date startDate)
	{
		return getNumberofDaysTillTimeFrame(startDate, false);
	}
	
	public long getNumberofDaysTillEndTimeFrame(Date endDate)
	{
		return getNumberofDaysTillTimeFrame(endDate, true);
	}
	
	private long getNumberofDaysTillTimeFrame(Date date, boolean isEnd)
	{
		long days= 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);		
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		
		// The 0-based month is made 1-based so the string matches what getDate expects.
		String timeframeyear = (month+1)+"-"+year;
		
		if (isEnd)
		{
			days = ProgramCentralUtil.computeDuration(getStartDate(timeframeyear), date);
		}
		else
		{
			days = ProgramCentralUtil.computeDuration(date, getEndDate(timeframeyear));
		}
		
		return days;
	}
	
	public String getTimeFrame(Date timeFrameDate)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timeFrameDate);		
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		String timeframeyear = (month+1)+"-"+year;
		return timeframeyear;
	}

	public boolean isUpdateFTE(Date endDate, Date startDate, int FTEyear, int FTEtimeframe) {
		return FTE.isUpdateFTE(this,endDate,startDate , FTEyear, FTEtimeframe);
	}
  } 


  /**
   * Quarterly timeframes 1 to 4, derived from the 1-based month through getQuarters.
   */
  public static final class QuarterlyTimeframeConfig implements ResourcePlanTimeframeConfig {
  	public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
  		if (startDate == null || endDate == null) {
  			throw new IllegalArgumentException();
  		}
  		if (endDate.before(startDate)) {
  			throw new MatrixException("Start date beyond end date");
  		}
		// Each map holds the timeframe and year of one period,
		// from the start timeframe to the end timeframe inclusive
  		MapList timeframes = new MapList();
  		Calendar startCalendar = Calendar.getInstance();
  		startCalendar.setTime(startDate);
  		int startTimeFrame = startCalendar.get(Calendar.MONTH) + 1;
  		int startYear = startCalendar.get(Calendar.YEAR);
  		// A date in August becomes quarter 3.
  		startTimeFrame = getQuarters(startTimeFrame);

  		Calendar endCalendar = Calendar.getInstance();
  		endCalendar.setTime(endDate);
  		int endTimeFrame = endCalendar.get(Calendar.MONTH) + 1;
  		int endYear = endCalendar.get(Calendar.YEAR);
  		endTimeFrame = getQuarters(endTimeFrame);

  		// November 2023 to February 2024 lists 4-2023 and 1-2024.
  		for (int year = startYear, timeFrame = startTimeFrame;;) {
  			Map timeframeYearMap = new HashMap();
  			timeframeYearMap.put(ATTRIBUTE_TIMEFRAME,new Integer(timeFrame));
  			timeframeYearMap.put(ATTRIBUTE_YEAR,new Integer(year));
  			timeframes.add(timeframeYearMap);
			timeFrame++;
  			if (year == endYear) {
  				if (timeFrame > endTimeFrame) {
  					break;
  				}
  			} else {
				if (timeFrame > maxValidTimeframe(year)) {
					timeFrame = minValidTimeframe(year);
					year++;
  				}
  			}
  		}
  		return timeframes;
  	}

  	public boolean isValidTimeframe(int timeframe,int year){
  		return timeframe >= minValidTimeframe(year) && timeframe <= maxValidTimeframe(year);
  	}

	public int maxValidTimeframe(int year){
		return 4;
	}

	public int minValidTimeframe(int year){
		return 1;
  	}

	public int getTimeframeSpan(String startTF,String endTF) throws MatrixException {
  		if (startTF == null || "".equals(startTF) || endTF == null || "".equals(endTF) ) {
  			throw new MatrixException("Illegal Argument Exception!");
  		}
  		String endTimeFrame = null;
  		String endYear = null;
  		int endTimeFrameValue = 0;
  		int endYearValue = 0;
  		StringList endTimeFramesList = null;
  		// maxValidTimeframe ignores its argument and returns 4, so any year number gives the same
  		// count.
  		int maxTimeFrame = maxValidTimeframe(1);
  		int startTimeFrameValue = 0;
  		int startYearValue = 0;
  		String startTimeFrame = null;
  		String startYear = null;
  		StringList startTimeFramesList = null;
  		int totalDuration = 0;
  		int yearsBetweenTimes = 0;
  		int bridgeLength = 0;

  		endTimeFramesList = FrameworkUtil.split(endTF,"-");
  		endTimeFrame  = (String) endTimeFramesList.get(0);
  		endYear       = (String) endTimeFramesList.get(1);
  		if ( !"".equals(endTimeFrame) && !"null".equals(endTimeFrame) && null != endTimeFrame &&
  		     !"".equals(endYear) && !"null".equals(endYear) && null != endYear) {
  			endTimeFrameValue = new Integer(endTimeFrame.trim()).intValue();
  			endYearValue      = new Integer(endYear.trim()).intValue();

  			startTimeFramesList = FrameworkUtil.split(startTF,"-");
  			startTimeFrame  = (String) startTimeFramesList.get(0);
  			startYear       = (String) startTimeFramesList.get(1);

  			if ( !"".equals(startTimeFrame) && !"null".equals(startTimeFrame) && null != startTimeFrame &&
  		     	     !"".equals(startYear) && !"null".equals(startYear) && null != startYear){
				startTimeFrameValue = new Integer(startTimeFrame.trim()).intValue();
  				startYearValue      = new Integer(startYear.trim()).intValue();

  				// "1-2023" to "3-2024": yearsBetweenTimes 0, bridge 4 - 1 + 3 = 6, above 4, so 6.
  				// "3-2023" to "2-2024": bridge 3, not above 4, so 0. "2-2022" to "3-2024": 4 for
  				// 2023 plus bridge 5 gives 9.
  				if ( endYearValue > startYearValue && startTimeFrameValue != endTimeFrameValue ) {
  					yearsBetweenTimes = endYearValue - startYearValue - 1;
  					totalDuration = (yearsBetweenTimes * maxTimeFrame ) ;
  					bridgeLength = maxTimeFrame - startTimeFrameValue + endTimeFrameValue;
  					if ( bridgeLength > maxTimeFrame) {
  						totalDuration += (maxTimeFrame  +  (bridgeLength - maxTimeFrame));
  					}
  				}
  			} else {
  				throw new MatrixException("Illegal Format Exception");
  			}
  		} else {
  			throw new MatrixException("Illegal Format Exception");
  		}

  		return totalDuration;
  	}

  	/**
  	 * Get next timeframe for the given timeframe
  	 *
  	 * @param   timeFrame current timeFrame to be processed
  	 * @return  String representing the next timeFrame
  	 * @throws  MatrixException
  	 */
  	public String getNextTimeFrame(String timeFrame) throws MatrixException {
  		if (timeFrame == null || "".equals(timeFrame.trim())) {
  			throw new MatrixException("Illegal argument Exception");
  		}
  		String feildValueOfFTE      = null;
  		String feildValueOfFTEYear  = null;
  		int feildValueOfFTEValue    = 0;
  		int feildValueOfFTEYearValue = 0;
  		StringList feildValueOfFTEList = null;
  		String nextTimeFrame  = "";
  		int nextTimeFrameValue = 0;
  		int nextYearValue      = 0;

		feildValueOfFTEList = FrameworkUtil.split(timeFrame, "-");
        feildValueOfFTE     = (String) feildValueOfFTEList.get(0);
        feildValueOfFTEYear = (String) feildValueOfFTEList.get(1);
        feildValueOfFTEValue = new Integer(feildValueOfFTE.trim()).intValue();
        feildValueOfFTEYearValue = new Integer(feildValueOfFTEYear.trim()).intValue();

  		// "4-2023" gives "1-2024"; a quarter outside 1 to 4 throws MatrixException.
  		if (!isValidTimeframe(feildValueOfFTEValue, feildValueOfFTEYearValue)) {
			throw new MatrixException("Illegal Format Exception");
  		} else {
  			nextTimeFrameValue = feildValueOfFTEValue + 1;
  			if (nextTimeFrameValue > maxValidTimeframe(feildValueOfFTEYearValue)) {
  				feildValueOfFTEYearValue++;
  				nextTimeFrameValue = 1;
  			}
  			nextTimeFrame = nextTimeFrameValue +"-"+ feildValueOfFTEYearValue;
  		}
  		return nextTimeFrame;

  	}

  	public String getName() {
  		return "Quarterly";
  	}

	public int checkResourceRequestDateChange(Date currentDate , int FTEtimeframe, int FTEyear, double startFTE, boolean isStartDate, double previousFTEValue){
  		int changeStatus = 0;
  		Calendar cal = Calendar.getInstance();
  		cal.setTime(currentDate);

  		int currentFTEField=0;
  		int currentFTEfieldYear=0;
  		int currentQuarter=0;
  		currentFTEField = cal.get(Calendar.MONTH) + 1;
  		currentFTEfieldYear = cal.get(Calendar.YEAR);
  		// The quarter, not the month, is compared with FTEtimeframe below.
  		currentQuarter = getQuarters(currentFTEField);

		if(isStartDate){
		//Date Decrease by one timeframe.
		 if (((currentQuarter <= FTEtimeframe) && (currentFTEfieldYear <= FTEyear)) || (currentFTEfieldYear < FTEyear)) {	 
			 if(previousFTEValue != 0.0 && startFTE == 0.0){
				 changeStatus = -1;
			}	
			if(previousFTEValue == 0.0 && startFTE !=0.0){
			
				 changeStatus = 1;
		      }	
  		 	
  		}
			}else{
	  //Date Increase by one timeframe.
		if (((currentQuarter >= FTEtimeframe) && (currentFTEfieldYear >= FTEyear)) || (currentFTEfieldYear > FTEyear)) {			   
				
					if(previousFTEValue != 0.0 && startFTE == 0.0){
						 changeStatus = -1;
					}
					if(previousFTEValue == 0.0 && startFTE !=0.0){
					     changeStatus = 1;
					}
		  }
		 }
  		return changeStatus;
  	}

	public int changeinRequestDate(Date startDate, int startyearValFromPH, int timeFrameValFromPH,boolean isStartDate) throws MatrixException{
		// Unlike the monthly version, the quarterly span is returned without taking one off.
		String[] timeFrameArray = getTimeFrameArray(this,startDate,startyearValFromPH,timeFrameValFromPH,isStartDate);
		return getTimeframeSpan(timeFrameArray[0],timeFrameArray[1]);
  	}

	public String getChangedRequestDate(Date currentDate, int difference, int differenceNegPos, boolean isStartDate){
		return FTE.getChangedRequestDate(this,currentDate,difference,differenceNegPos, isStartDate);
	}
  	 
	 public Date getEndDate(String timeframeyear)
		{
			return  getDate(timeframeyear, true);
		}
		
		public Date getStartDate(String timeframeyear)
		{
			return  getDate(timeframeyear, false);
		}
		
		private Date getDate(String timeframeyear, boolean isEnd)
		{
			Date date =  null;
			StringList timeframelist = FrameworkUtil.split(timeframeyear, "-");
			String quarter = (String) timeframelist.get(0);
			String year = (String) timeframelist.get(1);
			
	        Calendar calendar = Calendar.getInstance();
	        // Quarter to 0-based first month of the quarter: 1 to 0, 2 to 3, 3 to 6, 4 to 9; the end
	        // uses the quarter's last month instead.
	        int month = Integer.parseInt(quarter) * 3 - (isEnd ? 1 : 3);
	        calendar.set(Calendar.YEAR, Integer.parseInt(year));
	        calendar.set(Calendar.MONTH, month);
	        // Day 1 is set before the actual maximum is read, so the last-day lookup uses the
	        // target month: "1-2024" ends 31 March 2024 and starts 1 January 2024.
	        calendar.set(Calendar.DATE, 1);
	        
			if (isEnd)
			{
				calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
			else
			{
				calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			}
			return calendar.getTime();
		}
		
		public long getNumberofDaysSinceStartTimeFrame(Date startDate)
		{
			return getNumberofDaysTillTimeFrame(startDate, false);
		}
		
		public long getNumberofDaysTillEndTimeFrame(Date endDate)
		{
			return getNumberofDaysTillTimeFrame(endDate, true);
		}
		
		private long getNumberofDaysTillTimeFrame(Date date, boolean isEnd)
		{
			long days= 0;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);		
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			
			// Calendar.MONTH is 0-based, so 1 is added before getQuarters, which would throw for
			// 0.
			String timeframeyear = (getQuarters((month+1)))+"-"+year;
			
			if (isEnd)
			{
				days = ProgramCentralUtil.computeDuration(getStartDate(timeframeyear), date);
			}
			else
			{
				days = ProgramCentralUtil.computeDuration(date, getEndDate(timeframeyear));
			}
			
			return days;
		}
		
		public String getTimeFrame(Date timeFrameDate)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(timeFrameDate);		
			int month = calendar.get(Calendar.MONTH) +1;
			int year = calendar.get(Calendar.YEAR);
			String timeframeyear = (getQuarters(month))+"-"+year;
			return timeframeyear;
		}

	public boolean isUpdateFTE(Date endDate, Date startDate, int FTEyear, int FTEtimeframe) {
		return FTE.isUpdateFTE(this,endDate,startDate , FTEyear, FTEtimeframe);
	}

  }

  /**
   * A single timeframe per year, always numbered 1; stepping, listing, spans and the request-date
   * operations throw UnsupportedOperationException, while date bounds and day counts cover the
   * whole year.
   */
  public static final class AnnuallyTimeframeConfig implements ResourcePlanTimeframeConfig {

  	public MapList getTimeframes(Date startDate, Date endDate) throws MatrixException {
  		throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
  	}

  	public boolean isValidTimeframe(int timeframe,int year){
  		// Only timeframe 1 is valid, in any year.
  		return (timeframe == 1)?true:false ;
  	}

  	public int maxValidTimeframe(int year){
  		return 1;
  	}

  	public int minValidTimeframe(int year){
  		return 1;
  	}

  	public int getTimeframeSpan(String startTF,String endTF) throws MatrixException {
        throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
      }

  	/**
  	 * Get next timeframe for the given timeframe
  	 *
  	 * @param   timeFrame current timeFrame to be processed
  	 * @return  String representing the next timeFrame
  	 * @throws  MatrixException
  	 */
  	public String getNextTimeFrame(String timeFrame) throws MatrixException {
  		throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
     }

  	public String getName() {
  		return "Annually";
  	}

  	public Date getEndDate(String timeframeyear)
  	{
  		return  getDate(timeframeyear, true);
  	}
  	
  	public Date getStartDate(String timeframeyear)
  	{
  		return  getDate(timeframeyear, false);
  	}
  	
  	private static Date getDate(String timeframeyear, boolean isEnd)
  	{
  		Date date =  null;
  		StringList timeframelist = FrameworkUtil.split(timeframeyear, "-");
  		String timeframe = (String) timeframelist.get(0);
  		String year = (String) timeframelist.get(1);
  		
          Calendar calendar = Calendar.getInstance();
          calendar.set(Calendar.YEAR, Integer.parseInt(year));
          // The timeframe is used as a 1-based month, so "1-2024" starts from January.
          calendar.set(Calendar.MONTH, Integer.parseInt(timeframe) - 1);
          calendar.set(Calendar.DATE, 1);
          
  		if (isEnd)
  		{
  			// DAY_OF_MONTH is set to the year's day count and the lenient calendar rolls it
  			// forward from January 1, so "1-2023" ends on day 365, 31 December 2023, and "1-2024"
  			// on day 366, 31 December 2024.
  			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
  		}
  		else
  		{
  			// The minimum day of the year is 1, giving 1 January of that year.
  			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
  		}
  		return calendar.getTime();
  	}
  	
  	public long getNumberofDaysSinceStartTimeFrame(Date startDate)
  	{
  		return getNumberofDaysTillTimeFrame(startDate, false);
  	}
  	
  	public long getNumberofDaysTillEndTimeFrame(Date endDate)
  	{
  		return getNumberofDaysTillTimeFrame(endDate, true);
  	}
  	
  	private long getNumberofDaysTillTimeFrame(Date date, boolean isEnd)
  	{
  		long days= 0;
  		Calendar calendar = Calendar.getInstance();
  		calendar.setTime(date);		
  		int month = 0;
  		int year = calendar.get(Calendar.YEAR);
  		
  		// month stays 0, so the timeframe is always "1-" with the date's year, the only form
  		// isValidTimeframe accepts.
  		String timeframeyear = (month+1)+"-"+year;
  		
  		if (isEnd)
  		{
  			days = ProgramCentralUtil.computeDuration(getStartDate(timeframeyear), date);
  		}
  		else
  		{
  			days = ProgramCentralUtil.computeDuration(date, getEndDate(timeframeyear));
  		}
  		
  		return days;
  	}
  	
  	public String getTimeFrame(Date timeFrameDate)
  	{
  		Calendar calendar = Calendar.getInstance();
  		calendar.setTime(timeFrameDate);		
  		int month = 0;
  		int year = calendar.get(Calendar.YEAR);
  		// Every date maps to timeframe 1 of its calendar year.
  		String timeframeyear = (month+1)+"-"+year;
  		return timeframeyear;
  	}
  	public int changeinRequestDate(Date startDate, int startyearValFromPH, int timeFrameValFromPH,boolean isStartDate) throws MatrixException {
        throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
  	}
  	
  	public int checkResourceRequestDateChange(Date currentDate , int FTEtimeframe, int FTEyear, double startFTE, boolean isStartDate, double previousFTEValue){
  		throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
  	}
	public String getChangedRequestDate(Date currentDate, int difference, int differenceNegPos, boolean isStartDate){
		throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
	}
	public boolean isUpdateFTE(Date endDate, Date startDate, int FTEyear, int FTEtimeframe) {
		throw new UnsupportedOperationException("Not Supported for Annual Time Frame");
	}
  }
  /**
   * Timeframe arithmetic that every config supplies: listing timeframes between dates, converting
   * dates to and from "timeframe-year" strings, counting spans, stepping to the next timeframe and
   * bounding the valid numbers for a year.
   */
  interface TimeframeConfig {
  	MapList getTimeframes(Date startDate, Date endDate) throws MatrixException;
  	String getTimeFrame(Date timeFrameDate);
	Date getEndDate(String timeframeyear);
	Date getStartDate(String timeframeyear);
	int getTimeframeSpan(String startTF,String endTF) throws MatrixException;
  	String getNextTimeFrame(String timeFrame) throws MatrixException;
  	boolean isValidTimeframe(int timeframe,int year);
  	int maxValidTimeframe(int year);
  	int minValidTimeframe(int year);
  	String getName();
  	/**
  	 * Both day counts take the timeframe containing the given date as their reference.
  	 */
  	long getNumberofDaysSinceStartTimeFrame(Date startDate);
  	long getNumberofDaysTillEndTimeFrame(Date endDate);
  }
  /**
   * Adds the request-date operations that FTE forwards; the weekly, monthly and quarterly configs
   * route getChangedRequestDate and isUpdateFTE to the static helpers in FTE and build
   * changeinRequestDate on getTimeFrameArray.
   */
  interface ResourcePlanTimeframeConfig extends TimeframeConfig {
    int changeinRequestDate(Date startDate, int startyearValFromPH, int timeFrameValFromPH,boolean isStartDate) throws MatrixException;
  	int checkResourceRequestDateChange(Date currentDate , int FTEtimeframe, int FTEyear, double startFTE, boolean isStartDate, double previousFTEValue);
	String getChangedRequestDate(Date currentDate, int difference, int differenceNegPos, boolean isStartDate);
	boolean isUpdateFTE(Date endDate, Date startDate, int FTEyear, int FTEtimeframe);
  }
}
