package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * WorkCalendar object -- the business object that represents a
 * 'Work Calendar' type.
 */
public class WorkCalendar extends DomainObject {
  /**
   * Numeric recurrence codes; getEvents compares the frequency selectable only against
   * NO_RECURRENCE, while the expansion code in CalendarYear compares frequency against words such
   * as Daily and Weekly.
   */
  public static final String YEARLY = "3";
  public static final String MONTHLY = "2";
  public static final String WEEKLY = "1";
  public static final String NO_RECURRENCE = "0";
 /*
  *  Constants used to set default work day times.
  */
   protected static int DEFAULT_START_TIME = 8;
   protected static int DEFAULT_FINISH_TIME = 17;
   /**
    * getWorkingDayDetails reports these hours for a day with no stored working detail: 8 to 17
    * with 8 working hours, kept unless the day's event map supplies its own times.
    */
   protected static double DEFAULT_HOURS_PER_DAY = 8;
   protected static int DEFAULT_LUNCH_HOUR = 12;

  /**
   * Type of the object at the far end of each Calendar Event relationship; createEvent finds or
   * creates one of this type named after the calendar.
   */
  public static final String TYPE_EVENT = PropertyUtil.getSchemaProperty("type_Event");

  /** The name of the relationship that connects a Calendar with its owning Company. */
  public static final String RELATIONSHIP_COMPANY_CALENDAR = PropertyUtil.getSchemaProperty("relationship_CompanyCalendar");

  /**
   * The name of the relationship that connects a Calendar, or any other
   * object, to a specific WorkCalendar for use in schedule computations.
   */
  public static final String RELATIONSHIP_CALENDAR = PropertyUtil.getSchemaProperty("relationship_Calendar");
  /** The name of the relationship that connects a Calendar to its Events. */
  public static final String RELATIONSHIP_CALENDAR_EVENT;
  static {
	  // The schema lookup may come back null or empty, and the literal name then keeps the event
	  // queries and SELECT_EVENT_ID usable.
	  String relName = PropertyUtil.getSchemaProperty("relationship_CalendarEvent");
	  if(relName == null || "".equals(relName))
	      relName = "Calendar Event";
	  
	  // Assigned in a static block placed above SELECT_EVENT_ID, and Java runs static initialisers
	  // in text order, so SELECT_EVENT_ID is built from the final name; moving this block below it
	  // would put null into that selectable.
	  RELATIONSHIP_CALENDAR_EVENT = relName;
  }

  /** The name of the WorkCalendar business object type. */
  public static final String TYPE_CALENDAR = PropertyUtil.getSchemaProperty("type_WorkCalendar");

   /** The name of the Dummy Event object */
   public static final String DUMMY_EVENT_NAME  = "Dummy";

   /** The Revision of the Dummy Event object */
   public static final String DUMMY_EVENT_REVISION = "-";

   /** The Vault of the Dummy Event object */
   public static final String DUMMY_EVENT_VAULT = "eService Production";
   /**
    * Event selectables shared with CalendarEventRelationship, so the maps returned by getEvents
    * are keyed by exactly the strings that CalendarYear and the detail methods read back.
    */
   public static final String SELECT_START_DATE = CalendarEventRelationship.SELECT_START_DATE;
   public static final String SELECT_END_DATE = CalendarEventRelationship.SELECT_END_DATE;
   public static final String SELECT_DAY_NUMBER = CalendarEventRelationship.SELECT_DAY_NUMBER;
   public static final String SELECT_FREQUENCY = CalendarEventRelationship.SELECT_FREQUENCY;
   public static final String SELECT_NOTE = CalendarEventRelationship.SELECT_NOTE;
   public static final String SELECT_TITLE = CalendarEventRelationship.SELECT_TITLE;

   public static final String SELECT_CALENDAR_EXCEPTION_TYPE =
      "attribute[Calendar Exception Type].value";

   public static final String SELECT_EVENT_TYPE =
      "attribute[Event Type].value";

   public static final String SELECT_WORK_START_TIME =
      "attribute[Work Start Time].value";

   /**
    * Unlike the attribute selectables around it, the minute, hours-of-day and lunch-duration names
    * are only map keys in the results of getWorkingDayDetails and getWorkingDayDetailsInHours;
    * they are never sent to the database.
    */
   public static final String SELECT_START_MINUTE ="Start Minute";

   public static final String SELECT_WORK_FINISH_TIME =
      "attribute[Work Finish Time].value";
   public static final String SELECT_FINISH_MINUTE ="Finish Minute";

   public static final String SELECT_LUNCH_START_TIME =
      "attribute[Lunch Start Time].value";

    public static final String SELECT_LUNCH_START_MINUTE ="Lunch Start Minute";

   public static final String SELECT_LUNCH_FINISH_TIME =
      "attribute[Lunch Finish Time].value";
   public static final String SELECT_LUNCH_FINISH_MINUTE ="Lunch Finish Minute";

    public static final String SELECT_WORKING_HOURS_OF_DAY ="Working Hours of day";

    public static final String SELECT_LUNCH_DURATION ="Lunch Duration";
   public static final String SELECT_DAYS_OF_WEEK =
      "attribute[Days Of Week].value";

   public static final String SELECT_DAY_OF_MONTH =
      "attribute[Day Of Month].value";

   public static final String SELECT_MONTH_OF_YEAR =
      "attribute[Month Of Year].value";

   public static final String SELECT_DAY_OF_WEEK =
      "attribute[Day Of Week].value";

   public static final String SELECT_WEEK_OF_MONTH =
      "attribute[Week Of Month].value";
      
   /**
    * Read from the calendar object rather than from its events: getEvents copies the value into
    * every event map. It is in minutes, and 480, one 8-hour day, is the fallback in the detail
    * methods.
    */
   public static final String SELECT_WORKING_TIME_PER_DAY =
      "attribute[Working Time Per Day].value";

   /**
    * Path from the calendar to the id of its attached Event object; createEvent uses it to tell
    * whether an Event object already exists.
    */
   public static final String SELECT_EVENT_ID = 
      "from[" + RELATIONSHIP_CALENDAR_EVENT + "].to.id";

   /**
    * Year number to CalendarYear. It stays null until load or getDefaultCalendar allocates it, and
    * checkDate, isWorkingDay and the detail methods read it without a null check, so one of those
    * two must run first.
    */
   private HashMap _mapYears;
   private Date _dateRangeMin; // the earliest valid Calendar Date for which the calendar has been loaded
   /**
    * fillCalendarYears creates each year above this value one at a time and raises it; load resets
    * it to 0 before rebuilding.
    */
   private int _yearMax; // the calendar maximal year that we have translated
   /**
    *Returns a SimpleDateFormat object with the eMatrix input date pattern.
    *@return a SimpleDateFormat object with a US Locale
    */
   private static SimpleDateFormat defaultInputFormat()
   {
      // A new formatter on every call, because SimpleDateFormat keeps mutable parse state and
      // calendars are shared between callers through the cache; Locale.US makes month names parse
      // the same whatever the default locale.
      return new SimpleDateFormat(eMatrixDateFormat.getInputDateFormat(), Locale.US);
   }
   /**
    *Returns a SimpleDateFormat object with the eMatrix date pattern
    *for representing dates in the Database.
    *@return a SimpleDateFormat object with a US Locale
    */
   private static SimpleDateFormat defaultOutputFormat()
   {
      // Pattern in which event start and end dates and the object's modified timestamp are stored;
      // the cache methods and CalendarYear parse with it.
      return new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
   }

   /**
    * Event maps split by load: work-week days off, work-week working days, exception days off and
    * exception working days. They are always applied to a year in this order, so a later list
    * overrides an earlier one for the same day and exceptions win over the work week.
    */
   private MapList _eventsNonWorking = new MapList();
   private MapList _eventsWorking = new MapList();
   private MapList _eventsNonWorkingException = new MapList();
   private MapList _eventsWorkingException = new MapList();
   private boolean _transient = false; // if true, this calendar has been allocated client side, so don't try to load events for it.
   /**
    * Static, so one lock covers the cache map for every instance in getCalendar and
    * getCalendarObject.
    */
   private static final Object _lock = new Object();
   /**
    * Modified timestamp read at load time, in the database output format; the cache methods reload
    * when the object's current modified date is after it.
    */
   private String _cacheTimestamp;
   /**Constructs a new WorkCalendar.                       */
   public WorkCalendar()
   {
   }


   /**Initializes a new WorkCalendar using a Calendar Oid.
    *@param Oid the Calendar object's unique identifier
    */
   public WorkCalendar(String Oid)
      throws Exception
   {
      super(Oid);
   }
   /**Initializes a new WorkCalendar using a Calendar Oid.
    *@param Oid the Calendar object's unique identifier
    */
   public WorkCalendar(DecoratedOid Oid)
      throws Exception
   {
      super(Oid.getOID());
   }


   /**Initializes a new WorkCalendar using a BusinessObject.
    *@param bo the BusinessObject that represents the Calendar
    */
   public WorkCalendar(BusinessObject bo)
   {
      super(bo);
   }
   /**Creates a Calendar with the supplied parameters and assigns it to the
    *owning company of the supplied user.
    *@param context the eMatrix Context
    *@param calendarName the name of the Calendar
    *@param policyName the name of the Policy assigned to the Calendar
    *@param description the description of the Calendar
    */
   public void create(
      Context context,
      String calendarName,
      String policyName,
      String description)
      throws FrameworkException
   {
      // The calendar is created and linked to its company inside one transaction; any failure
      // aborts it, so no calendar is left behind without its company relationship, and the cause
      // is rethrown wrapped in FrameworkException.
      try{
		clear();
		
		String [] aNames = new String[]{calendarName};
       
		ContextUtil.startTransaction(context, true);

		createObject(context, TYPE_CALENDAR, calendarName, getUniqueName(""), policyName, context.getVault().getName());
		// The company comes from the logged-in person, so this overload ties the calendar to
		// whoever runs it; the next overload takes the company id instead.
		connect(context, new RelationshipType(RELATIONSHIP_COMPANY_CALENDAR), false, Person.getPerson(context).getCompany(context));

		ContextUtil.commitTransaction(context);
      }catch(Exception ex) {
      	ContextUtil.abortTransaction(context);
      	throw new FrameworkException(ex);
      }
   }
   /**
    *Creates a Calendar with the supplied parameters and assigns it to the
    *supplied company.
    *@param context the eMatrix Context
    *@param calendarName the name of the Calendar
    *@param policyName the name of the Policy assigned to the Calendar
    *@param description the description of the Calendar
    *@param strCompanyID the company id to which the calendar should be assigned.
    */
   public void create(Context context, String calendarName, String policyName, String description, String strCompanyID)
        throws FrameworkException
   {
    try{
      clear();
      String [] aNames = new String[]{calendarName};
       
      ContextUtil.startTransaction(context, true);

      createObject(context, TYPE_CALENDAR, calendarName, getUniqueName(""), policyName, context.getVault().getName());
      // Same transaction shape as the other create, but the company is the object named by
      // strCompanyID.
      connect(context, new RelationshipType(RELATIONSHIP_COMPANY_CALENDAR), false, DomainObject.newInstance(context, strCompanyID));
      
      ContextUtil.commitTransaction(context);
    }catch(Exception ex) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
   }
   /**Creates a new Work Calendar Event, connects it to this Calendar,
    *and fills it with the supplied data map.
    *@param context the eMatrix Context
    *@param attributeMap a Map with the values for the new Event's
    *attributes keyed by their symbolic names
    */

   public void createEvent(Context context, Map attributeMap)
      throws FrameworkException
   {
      // The values go onto the new relationship, not onto the Event object, so each event's data
      // lives on its own connection to the calendar; attributeMap keys must therefore be attribute
      // names.
      try {
         // Create the Calendar Event relationship to the new event
         DomainRelationship rel = this.createEvent(context);
         rel.setAttributeValues(context, attributeMap);
      }
      catch( Exception e ) {
         throw new FrameworkException(e);
      }
   }
   /**Creates a new Work Calendar Event, connects it to this Calendar
    *and returns the relationship
    *@param context the eMatrix Context
    *@return the Calendars Event relationship that was created
    */

   public DomainRelationship createEvent(Context context)
      throws FrameworkException
   {
      // An Event object is searched for or created only when the calendar has none attached;
      // otherwise the new relationship points at the Event already connected, so the events of one
      // calendar share a target and differ only by relationship.
      try {
         DomainRelationship rel = null;
         DomainObject event = new DomainObject();

         // If this calendar has no event yet, reuse an Event object with the
         // calendar's name and revision, or create one.
         String sEventId = this.getInfo(context, SELECT_EVENT_ID);
         // No attached event: look for an Event with the calendar's name and revision in any vault
         // before creating one.
         if (sEventId == null)
         {
             SelectList slSelect = new SelectList();
             slSelect.add(DomainConstants.SELECT_NAME);
             slSelect.add(DomainConstants.SELECT_REVISION);
             slSelect.add(DomainConstants.SELECT_VAULT);

             Map objectData = getInfo(context, slSelect);
             String sName = (String)objectData.get(DomainConstants.SELECT_NAME);
             String sRev = (String)objectData.get(DomainConstants.SELECT_REVISION);
             String sVault = (String)objectData.get(DomainConstants.SELECT_VAULT);

             slSelect.clear();
             slSelect.add(DomainConstants.SELECT_ID);
             MapList mlEvent = findObjects(context, TYPE_EVENT, sName, sRev, "*", null, "", false, slSelect);
             if (mlEvent.size() == 0 )
             {
                 // The new Event takes the calendar's name, revision and vault and the default
                 // policy of the Event type.
                 BusinessObject bo = new BusinessObject(TYPE_EVENT,
                                                        this.getInfo(context,
                                                                     DomainObject.SELECT_NAME),
                                                        this.getInfo(context,
                                                                     "revision"),
                                                        this.getInfo(context,
                                                                     "vault"));

                 bo.create(context, getDefaultPolicy(context, TYPE_EVENT));
                 sEventId = bo.getObjectId();
             }
             else
             {
                 // Several matches are possible; the first one returned is used.
                 Map mDetails = (Map)mlEvent.get(0);
                 sEventId = (String)mDetails.get(DomainObject.SELECT_ID);
             }
         }

         // Connect the Calendar Event object to the Calendar
         event.setId(sEventId);

         // Direction is from this calendar to the event, the direction that getEvents and
         // getHolidays follow.
         rel = DomainRelationship.connect(context, this, RELATIONSHIP_CALENDAR_EVENT, event);

         return rel;
      }
      catch( Exception e ) {
         throw new FrameworkException(e);
      }
   }

   /**
    * Updates the given relationship MatrixOne object with attributes 
    * present in the attributeMap.   
    * @param context
    * @param strRelationshipId The relationship MatrixOne object's unique identifier.
    * @param attributeMap A map containing attribute name and value pair.
    * @throws FrameworkException
    */	  
   public void updateEvent(Context context, String strRelationshipId, Map attributeMap) throws FrameworkException
   {
	   // Works on any relationship id, without checking that it belongs to this calendar.
	   DomainRelationship doRel = new DomainRelationship(strRelationshipId);
	   doRel.setAttributeValues(context, attributeMap);
   }
   
   /**
    * Connect the calendar to the specified object
    * @param context
    * @param id
    * @throws FrameworkException
    */
   public void setCalendar(Context context, String id)
           throws FrameworkException {
       // removeLocation uses this same null-target call to disassociate an object from its
       // calendar; the second call then connects the object to this calendar.
       DomainObject domId = DomainObject.newInstance(context, id);
       domId.setRelatedObject(context, RELATIONSHIP_CALENDAR, true, null);
       domId.setRelatedObject(context, RELATIONSHIP_CALENDAR, true, this
               .getId());
   }

   /**
    * @param context
    * @param id - object
    * @return WorkCalendar connected to this object, null if none
    */
   public static WorkCalendar getCalendar(Context context, String id)
           throws FrameworkException {
       // Returns the cached instance when its recorded modified time is not older than the
       // calendar's current one; otherwise a fresh instance is loaded and stored. Example: cached
       // with timestamp T1 and the object modified at a later T2, so a new WorkCalendar is loaded
       // and replaces the entry; with equal timestamps the cached instance is returned.
       try {
           StringList slSelect = new StringList(4);
           slSelect.add(SELECT_ID);
           slSelect.add(SELECT_MODIFIED);
           DomainObject domObj = DomainObject.newInstance(context, id);
           Map mpWorkCal = domObj.getRelatedObject(context,
                   RELATIONSHIP_CALENDAR, true, slSelect, null);
           // No calendar connected: null is returned and the cache is not touched.
           if (mpWorkCal == null)
               return null;
               
           WorkCalendar workCal;

           Map calCache = CacheUtil.getCacheMap(context, "common.WorkCalendar_calCache");
           synchronized (_lock)
           {
              // Entries are keyed by calendar object id; the lookup, any reload and the write-back
              // all run under the static lock, so two callers never load the same calendar at the
              // same moment.
              workCal = (WorkCalendar)calCache.get(mpWorkCal.get(SELECT_ID));
              if (workCal != null)
              {
                 String lastUpdateDate = (String)mpWorkCal.get(SELECT_MODIFIED);
                 String cacheTimestamp = workCal._cacheTimestamp;
                 // Both timestamps are parsed with the output format; an unparseable value raises
                 // ParseException, which surfaces as FrameworkException.
                 SimpleDateFormat dateFormat = defaultOutputFormat();

                 // check if calendar was modified after it was cached.
                 if(dateFormat.parse(lastUpdateDate).after(dateFormat.parse(cacheTimestamp)))
                 {
                    // A new instance replaces the cached one instead of being reloaded in place,
                    // so callers still holding the old object keep its tables unchanged.
                    workCal = new WorkCalendar((String)mpWorkCal.get(SELECT_ID));
                    workCal.load(context);
                    calCache.put(workCal.getObjectId(), workCal);
                 }
              }
              else {
                 workCal = new WorkCalendar((String)mpWorkCal.get(SELECT_ID));
                 workCal.load(context);
                 calCache.put(workCal.getObjectId(), workCal);
              }
              // The map is handed back to CacheUtil after every lookup, hits included.
              CacheUtil.setCacheMap(context, "common.WorkCalendar_calCache", calCache);
           }
           return workCal;
       } catch (Exception ex) {
           throw new FrameworkException(ex);
       }
   }
   /**
    * @param context
    * @param calendarId - calendar object id
    * @param modifiedDate to see if a new copy of calendar is needed
    * @return the cached or freshly loaded WorkCalendar
    */
   public static WorkCalendar getCalendarObject(Context context, String calendarId, String modifiedDate) throws FrameworkException {
      // Same caching rule as getCalendar, but the caller supplies the calendar id and its modified
      // date, which spares the relationship query; here fetching the cache map is inside the lock
      // as well.
      try {
         WorkCalendar workCal;
         Map calCache;
         
         synchronized (_lock)
         {
            calCache = CacheUtil.getCacheMap(context, "common.WorkCalendar_calCache");
            workCal = (WorkCalendar)calCache.get(calendarId);
            if (workCal != null)
            {
               // modifiedDate must be in the database output format, like the recorded timestamp
               // it is compared with.
               String lastUpdateDate = modifiedDate;
               String cacheTimestamp = workCal._cacheTimestamp;
               SimpleDateFormat dateFormat = defaultOutputFormat();
               
               // check if calendar was modified after it was cached.
               if(dateFormat.parse(lastUpdateDate).after(dateFormat.parse(cacheTimestamp))) {
                  workCal = new WorkCalendar(calendarId);
                  workCal.load(context);
                  calCache.put(workCal.getObjectId(), workCal);
               }
            } else {
               workCal = new WorkCalendar(calendarId);
               workCal.load(context);
               calCache.put(workCal.getObjectId(), workCal);
            }
            
            CacheUtil.setCacheMap(context, "common.WorkCalendar_calCache", calCache);
         }
         
         return workCal;
      } catch(Exception ex) {
      	throw new FrameworkException(ex);
      }
  }

   /**
    * Disassociate the specified calendar from this object
    * @param context
    * @param id
    * @throws FrameworkException
    */
   public void removeLocation(Context context, String id)
           throws FrameworkException {
       // Acts on the object with the given id, not on this calendar, using the same null-target
       // call that setCalendar makes before connecting.
       DomainObject domId = DomainObject.newInstance(context, id);
       domId.setRelatedObject(context, RELATIONSHIP_CALENDAR, true, null);
   }

   public synchronized void load(Context context) throws FrameworkException {
      // Resets the loaded range and the year tables and records the modified time before loading,
      // so a later cache check compares against the state of this load. The four event lists are
      // not reset here, so events added by an earlier load of this instance stay in them.
      _dateRangeMin = null;
      _mapYears = null;
      _yearMax = 0; //init again in fillCalendarYears
      _cacheTimestamp = this.getInfo(context, DomainConstants.SELECT_MODIFIED);
      // Loads from the present onward with no end date; earlier events are pulled in later by
      // checkDate when a date before the present is asked for.
      load(context, new Date(), null);
   }
   /**
    *Fills this calendar with the events from the database,
    *translates them into years, months, weeks, and days,
    *and places them into the calendars internal hiearachy
    *for access when calculating task schedule changes.
    *@param context the eMatrix Context
    *@param startDate the date from which events are to be loaded.
    *@param endDate the end date of the range to be loaded,
    * or null if all future events are to be loaded.
    */
   private synchronized void load(Context context, Date startDate, Date endDate)
      throws FrameworkException
   {
      // The loaded range only ever widens toward the past; checkDate compares requested dates with
      // this lower bound.
      if ( _dateRangeMin == null || _dateRangeMin.after(startDate))
      {
         _dateRangeMin = startDate;
      }

      // Events are fetched before the year map is created, so a query failure leaves _mapYears as
      // it was.
      Iterator eventsIter = getEvents(context, startDate, endDate).iterator();
      if (_mapYears == null)
      {
         _mapYears = new HashMap(3);
      }

      try
      {
         SimpleDateFormat format = defaultOutputFormat();
         Calendar fillDate = GregorianCalendar.getInstance();
         ArrayList currentCalendarYears = new ArrayList();
         // Each event goes into one of four lists by Event Type and Calendar Exception Type; any
         // exception type other than Working, a missing one included, counts as non-working, and
         // an event whose type is neither Work Week nor Exception is dropped.
         while (eventsIter.hasNext())
         {
            Map eventMap = (Map) eventsIter.next();
            String exceptionType = (String) eventMap.get(
                    SELECT_CALENDAR_EXCEPTION_TYPE);
            String eventType = (String) eventMap.get(
                    SELECT_EVENT_TYPE);

            if ("Work Week".equalsIgnoreCase(eventType) &&
                 !"Working".equalsIgnoreCase(exceptionType)) {
                 _eventsNonWorking.add(eventMap);
            }
            else if ("Work Week".equalsIgnoreCase(eventType) &&
                 "Working".equalsIgnoreCase(exceptionType)) {
                _eventsWorking.add(eventMap);
            }
            else if ("Exception".equalsIgnoreCase(eventType) &&
                 !"Working".equalsIgnoreCase(exceptionType)) {
                _eventsNonWorkingException.add(eventMap);
            }
            else if ("Exception".equalsIgnoreCase(eventType) &&
                 "Working".equalsIgnoreCase(exceptionType)) {
                _eventsWorkingException.add(eventMap);
            }


         }

         // If no year has been translated yet, start with the current year
         if (_mapYears.isEmpty()) {
             // First load: only the current year Y is built and _yearMax becomes Y; any other year
             // is created on demand by fillCalendarYears through checkDate.
             fillDate.setTime(new java.util.Date());
             int year = fillDate.get(Calendar.YEAR);
             _yearMax = year; //Find the last year that we have translated
             CalendarYear cy = new CalendarYear(year);
             _mapYears.put(new Integer(year), cy);
             currentCalendarYears.add(cy);
         } else {
             // Years already built are filled again, so events loaded for an earlier range apply to them too.
             currentCalendarYears.addAll(_mapYears.values());
         }

         // The full lists are reapplied in the fixed order. setDayOff and setWorkingDay only
         // overwrite, so a day's final state depends on the order of application rather than on
         // repetition, and reapplying earlier events leaves their effect as it was.
         for (Iterator iy = currentCalendarYears.iterator(); iy.hasNext(); ) {
             CalendarYear cy1 = (CalendarYear) iy.next();
             cy1.setDayOff(_eventsNonWorking);
             cy1.setWorkingDay(_eventsWorking);
             cy1.setDayOff(_eventsNonWorkingException);
             cy1.setWorkingDay(_eventsWorkingException);
         }
      }catch(Exception ex) {
      	throw new FrameworkException(ex);
      }
   }

    /**
     * Makes sure the year of the given date can be looked up. A date before the loaded range, on a
     * calendar loaded from the database, first loads events from 1 January of that date's year up
     * to the old lower bound; a transient calendar skips this, which also keeps its null
     * _dateRangeMin out of the comparison.
     */
    private void checkDate(Context context, Calendar calendar) throws FrameworkException {
      if (!_transient && calendar.getTime().before(_dateRangeMin))
      {
         int daySaved = calendar.get(Calendar.DAY_OF_MONTH);
         int monthSaved = calendar.get(Calendar.MONTH);
         
         // Month goes to January while the day is still the original one, which always fits
         // because January has 31 days; the day is then set to 1.
         calendar.set(Calendar.MONTH, Calendar.JANUARY);
         calendar.set(Calendar.DAY_OF_MONTH, 1);
         // Events overlapping the earlier range are appended to the lists and reapplied to all
         // built years. Example: loaded from a day in year Y, a date in year Y-1 loads events
         // ending on or after 1 January Y-1 and starting on or before the old bound, and the bound
         // becomes 1 January Y-1.
         load(context, calendar.getTime(), _dateRangeMin);
         
         // restore calendar
         calendar.set(Calendar.MONTH, monthSaved);
         // Month is restored while the day is still 1 and only then the day, so a saved day such
         // as 31 cannot roll over in a shorter month; the time of day was never changed.
         calendar.set(Calendar.DAY_OF_MONTH, daySaved);
      }

      int year = calendar.get(Calendar.YEAR);
      synchronized (this)
      {
         // A missing year triggers fillCalendarYears, which also builds every year between it and
         // the nearest built one.
         if ( _mapYears.get(new Integer(year)) == null)
         {
            fillCalendarYears(year);
         }
      }
   }

   /**
    * Builds CalendarYear entries so that targetYear exists and the built years stay contiguous.
    * Example: with only Y built and _yearMax Y, target Y+2 creates Y+1 and Y+2 and raises _yearMax
    * to Y+2; target Y-2 creates Y-2 and Y-1 and stops at Y.
    */
   private synchronized void fillCalendarYears(int targetYear) throws FrameworkException
   {
      // Upward growth: each new year gets the four lists in the same order as in load.
      for (; targetYear > _yearMax; )
      {
         _yearMax ++;
         CalendarYear cy = new CalendarYear(_yearMax);
         _mapYears.put(new Integer(_yearMax), cy);

         cy.setDayOff(_eventsNonWorking);
         cy.setWorkingDay(_eventsWorking);
         cy.setDayOff(_eventsNonWorkingException);
         cy.setWorkingDay(_eventsWorkingException);
      }

      // fill earlier years up to the first one already translated
      for (; targetYear < _yearMax && _mapYears.get(new Integer(targetYear)) == null; ++targetYear)
      {
         // Downward fill: runs only for a target below _yearMax and stops at the first year
         // already present.
         CalendarYear cy = new CalendarYear(targetYear);
         _mapYears.put(new Integer(targetYear), cy);

         cy.setDayOff(_eventsNonWorking);
         cy.setWorkingDay(_eventsWorking);
         cy.setDayOff(_eventsNonWorkingException);
         cy.setWorkingDay(_eventsWorkingException);
      }
   }
   /**Returns a list of all events associated with this WorkCalendar.
    * If a startDate is supplied only those events with 
    * endDate >= startdate are returned.
    * if an endDate is supplied only those events with 
    * startDate <= endDate are returned.
    *@param context  the eMatrix Context used when
    * querying for the events of the calendar.
    *@param startDate the date from which events are to be loaded.
    *@param endDate the end date of the range to be loaded,
    * or null if all events are to be loaded.
    *@return a List of Maps -- one per Calendar Event -- with the selected
    *event values and the calendar's working time per day.
    */
   public MapList getEvents(Context context, Date startDate, Date endDate)
      throws FrameworkException
   {
      // Queries this calendar's event relationships with every attribute the day expansion needs,
      // filtered on dates. Examples of the where clause: start S with no end gives end date >= S
      // or frequency != 0, so recurring events are kept whatever their dates; start S and end E
      // gives end date >= S and start date <= E; both null gives no filter.
      StringList eventSelectables = new StringList(18);
      eventSelectables.add(SELECT_ID);
      eventSelectables.add(SELECT_START_DATE);
      eventSelectables.add(SELECT_END_DATE);
      eventSelectables.add(SELECT_DAY_NUMBER);
      eventSelectables.add(SELECT_FREQUENCY);
      eventSelectables.add(SELECT_NOTE);
      eventSelectables.add(SELECT_TITLE);
      eventSelectables.add(SELECT_CALENDAR_EXCEPTION_TYPE);
      eventSelectables.add(SELECT_EVENT_TYPE);
      eventSelectables.add(SELECT_WORK_START_TIME);
      eventSelectables.add(SELECT_WORK_FINISH_TIME);
      eventSelectables.add(SELECT_LUNCH_START_TIME);
      eventSelectables.add(SELECT_LUNCH_FINISH_TIME);
      eventSelectables.add(SELECT_DAYS_OF_WEEK);
      eventSelectables.add(SELECT_DAY_OF_MONTH);
      eventSelectables.add(SELECT_MONTH_OF_YEAR);
      eventSelectables.add(SELECT_DAY_OF_WEEK);
      eventSelectables.add(SELECT_WEEK_OF_MONTH);

      //
      // Add restraints based on supplied start and end dates.
      //
      SimpleDateFormat inputFormat = defaultInputFormat();
      StringBuffer relationshipWhere = new StringBuffer();

      // Dates are written with the input format, the pattern the database accepts in a where
      // clause.
      if (startDate != null)
      {
         if( relationshipWhere.length() > 0 )
         {
            relationshipWhere.append(" && ");
         }

         relationshipWhere.append(
            SELECT_END_DATE + " >= '"
            + inputFormat.format(startDate)
            + "'" );
      }
      if (endDate != null)
      {
         if( relationshipWhere.length() > 0 )
         {
            relationshipWhere.append(" && ");
         }

         relationshipWhere.append(
            SELECT_START_DATE + " <= '"
            + inputFormat.format(endDate)
            + "'" );
      }
      else
      {
         // The recurring-event clause is added only for an open-ended range that has a start date.
         if (startDate != null)
         {
            if ( relationshipWhere.length() > 0 )
            {
               relationshipWhere.append(" || ");
            }
            // also include recurring events
            relationshipWhere.append(SELECT_FREQUENCY + " != '" + NO_RECURRENCE + "'" );
         }
      }
      // Read once here and copied into every event map below, so the stored day details carry it
      // and the detail methods need no further query.
      String selectWorkTimePerDay = getInfo(context, SELECT_WORKING_TIME_PER_DAY);
      // Event data are relationship selectables with empty object selectables, and the traversal
      // goes from the calendar to its events.
      MapList ml = getRelatedObjects(context, RELATIONSHIP_CALENDAR_EVENT,
         "*", EMPTY_STRINGLIST, eventSelectables, false, true, (short) 0,
            null, relationshipWhere.toString());
      
      // store the calendar's working time per day in every event, so that
      // it need not be fetched again each time events are used.
      for (Iterator i = ml.iterator(); i.hasNext();)
      {
         Map event = (Map) i.next();
         event.put(SELECT_WORKING_TIME_PER_DAY, selectWorkTimePerDay);
      }
      
      // Sort by frequency, then newest start date first, then day number. Within one list, events
      // later in this order are applied later, so for a day covered by two working events the
      // later one's map becomes that day's detail.
      ml.addSortKey(SELECT_FREQUENCY, "ascending", "integer");
      ml.addSortKey(SELECT_START_DATE, "descending", "date");
      ml.addSortKey(SELECT_DAY_NUMBER, "ascending", "integer");
      
      ml.sort();
      return ml;
   }

   /**
    * Returns list of Organization or Company Association with this Calendar
    *
    * @param context
    * @param department if true return the locations associated with this Calendar,
    *        else the locations of the Company that are not associated with it
    *
    * @throws FrameworkException
    * @return a maplist of maps where type and name of the Organization
    *         or Company are available
    */
   public MapList getLocations(Context context, boolean department) throws FrameworkException {
       // Locations are the objects that point at this calendar through the Calendar relationship,
       // sorted by type and then name.
       StringList slSelect = new StringList(4);
       slSelect.add(SELECT_ID);
       slSelect.add(SELECT_TYPE);
       slSelect.add(SELECT_NAME);
       MapList mlDept = getRelatedObjects(context, RELATIONSHIP_CALENDAR, TYPE_LOCATION, slSelect,
               EMPTY_STRINGLIST, true, false, (short) 0, null, null);
       mlDept.addSortKey(SELECT_TYPE, "ascending", "string");
       mlDept.addSortKey(SELECT_NAME, "ascending", "string");
       mlDept.sort();
       // With department false the result is the company's locations minus those already linked.
       // Example: company locations A, B and C with A linked gives B and C.
       if(department) {
           return mlDept;
       } else {
           // Throws when no company is connected, so the complement needs a company link.
           Company cmp = getCompany(context);
           MapList mlCompany = new MapList();
           HashSet hsLocationAssociated = new HashSet();
           for(Iterator it = mlDept.iterator();it.hasNext();) {
               Map mpDept = (Map)it.next();
               hsLocationAssociated.add(mpDept.get(SELECT_ID));
           }
           MapList locationlist = cmp.getLocations(context, slSelect, null);
           for(Iterator it = locationlist.iterator();it.hasNext();) {
               Map map = (Map)it.next();
               if(!hsLocationAssociated.contains(map.get(SELECT_ID)))
                   mlCompany.add(map);
           }
           mlCompany.addSortKey(SELECT_TYPE, "ascending", "string");
           mlCompany.addSortKey(SELECT_NAME, "ascending", "string");
           mlCompany.sort();
           return mlCompany;
       }
   }
   /**
    * @param context
    * @return the Company connected to the Calendar
    * @throws FrameworkException
    */
   protected Company getCompany(Context context) throws FrameworkException {
       try{
           StringList slSelect = new StringList(1);
           slSelect.add(SELECT_ID);
           // Takes the first company connected through the company-calendar relationship, one
           // level deep, toward the calendar.
           MapList mlCmp = getRelatedObjects(context,RELATIONSHIP_COMPANY_CALENDAR,"*",slSelect,null,true,false,(short)1, "", "");
           if( mlCmp.size() == 0)
           {
               // The localized message is thrown inside the try, so the catch below wraps it in a
               // second FrameworkException.
               String strMessage = ComponentsUtil.i18nStringNow("emxComponents.WorkCalander.CompanyNotAssosiatedToCalender", context.getSession().getLanguage());
               throw new FrameworkException(strMessage);
           }
           Map mpCmp = (Map) mlCmp.get(0);
           String cmpId = (String)mpCmp.get(SELECT_ID);
           Company cmp = new Company(cmpId);
           return cmp;
       }catch(Exception ex) {
           throw new FrameworkException(ex);
       }
   }
   /**
    * @param context
    * @return a maplist of  WorkCalendar connected to the company passed
    * @throws FrameworkException
    */
   public static MapList getCalendars(Context context, Company cmp, StringList slSelect) throws FrameworkException {
       // Traversal starts from the company side; the result maps hold the selectables in slSelect.
       return cmp.getRelatedObjects(context, RELATIONSHIP_COMPANY_CALENDAR, "*", slSelect, null, false, true, (short)1, "", "");
   }
   /**
    * Fetch all Calendars without company info.
    *
    * @param context
    * @return all work calendars
    * @throws FrameworkException
    */
   public static ArrayList getCalendars(Context context) throws FrameworkException {
       // Every calendar in any vault is loaded in full, one event query each, without the cache,
       // so the cost grows with the number of calendars and their events.
       ArrayList calendarList = new ArrayList();
       SelectList selects = new SelectList();
       selects.add( DomainConstants.SELECT_ID );
       selects.add( DomainConstants.SELECT_NAME );


       MapList calendars = findObjects(context,
                                       TYPE_CALENDAR,
                                       "*",
                                       "*",
                                       "*",
                                       null,
                                       "",
                                       true,
                                       selects);

       Iterator i = calendars.iterator();
try{
       while(i.hasNext()) {
          Map calInfo = (Map)i.next();
          String calOid = (String)calInfo.get(DomainObject.SELECT_ID);
          String calName = (String)calInfo.get(DomainObject.SELECT_NAME);

          // The name is set from the query result before load; load itself reads the modified time
          // and the events.
          WorkCalendar workCal = new WorkCalendar(calOid);
          workCal.setName(calName);
          workCal.load(context);
          calendarList.add(workCal);
       }

       return calendarList;
}catch(Exception ex) {
	throw new FrameworkException(ex);
}
   }
   /**
    * A simple inner class that can contain the days off for a calendar.
    */
   private class CalendarYear
   {
      /**
       * CalendarYear keeps one year's expansion: a day-off flag per day of the year and the
       * working event map per working day; only load and fillCalendarYears create instances.
       */
      int _yearNumber;
			// indexed by day of the year, which runs from 1 to 366
      boolean[] _dayOffs = new boolean[367];
      /**
       * Day of year to the event map that last marked the day working. A day absent from both this
       * map and the day-off flags was touched by no event: it counts as working, and the detail
       * methods fall back to defaults for it.
       */
      Map<Integer, Map> _dayWorking = new HashMap<Integer, Map>();

      public CalendarYear(int year)
      {
         _yearNumber = year;
      }

      public void setYearNumber(int year)
      {
         _yearNumber = year;
      }

      public int getYearNumber()
      {
         return _yearNumber;
      }

      /**
       * Marking a day off also drops any working detail, so a later working lookup cannot find
       * stale hours.
       */
      public void setDayOff(int day)
      {
         _dayOffs[day] = true;
         if (_dayWorking.get(day) != null) {
            _dayWorking.remove(day);
         }
         // This Calendar is built only for the debug message.
         Calendar calendar = GregorianCalendar.getInstance();
         calendar.set(Calendar.YEAR, _yearNumber);
         calendar.set(Calendar.DAY_OF_YEAR, day);
         DebugUtil.debug(calendar.getTime() + " is day off");
      }

      private void setWorkingDay(int day, Map workingDetail)
      {
         _dayOffs[day] = false;
         // The event map is stored by reference; getWorkingDayMap writes into it, and that change
         // shows on every day sharing the event.
         _dayWorking.put(day, workingDetail);
         Calendar calendar = GregorianCalendar.getInstance();
         calendar.set(Calendar.YEAR, _yearNumber);
         calendar.set(Calendar.DAY_OF_YEAR, day);
         DebugUtil.debug(calendar.getTime() + " is working day");
      }

      /**
       * Expands each event into the days of this year it covers and marks them off. The event type
       * decides the expansion and, for exceptions, the frequency decides the pattern between start
       * and end, both inclusive. Any failure, such as a missing date on an exception event, is
       * printed and rethrown wrapped.
       */
      public void setDayOff(MapList exceptions) throws FrameworkException
      {
         try {
            String freq, title, type;
            Date startDate, endDate;
            Date dateCurrent;
            DateFormat inputFormat = defaultOutputFormat();
            Calendar cal, cal2;
            cal = GregorianCalendar.getInstance();
            cal2 = GregorianCalendar.getInstance();

            for (Iterator it = exceptions.iterator(); it.hasNext(); ) {
                // cal is shared across events and cleared first, so fields set for one event
                // cannot steer the next.
                cal.clear();
                Map ht = (Map) it.next();
                freq = (String) ht.get(SELECT_FREQUENCY);
                title = (String) ht.get(SELECT_TITLE);
                type = (String) ht.get(SELECT_EVENT_TYPE);

                String sDate = (String) ht.get(SELECT_START_DATE);
                startDate = null;
                if (sDate != null && sDate.length() > 0) {
                    startDate = inputFormat.parse(sDate);
                }

                sDate = (String) ht.get(SELECT_END_DATE);
                endDate = null;
                if (sDate != null && sDate.length() > 0) {
                    endDate = inputFormat.parse(sDate);
                }

                if ("Work Week".equalsIgnoreCase(type)) {
                    // For Work Week events the title holds the Calendar day-of-week number, 1 for
                    // Sunday through 7 for Saturday, as getDefaultCalendar writes it.
                    cal.set(Calendar.DAY_OF_WEEK, Integer.parseInt(title));
                    // Week numbers 0 through 54 are tried so partial weeks at both ends of the
                    // year are covered; a lenient Calendar resolves weeks that spill into the
                    // neighbouring year, and the year check drops those days.
                    for (int j = 0; j <= 54; ++j) {
                        cal.set(Calendar.YEAR, _yearNumber);
                        cal.set(Calendar.WEEK_OF_YEAR, j);
                        if (cal.get(Calendar.YEAR) == _yearNumber) {
                            setDayOff(cal.get(Calendar.DAY_OF_YEAR));
                        }
                    }
                } else if ("Exception".equalsIgnoreCase(type)) {
                    // figure out which days are in this exception and
                    // set them off
                    dateCurrent = startDate;
                    // Exception events must carry both dates; a null date fails in setTime.
                    cal.setTime(dateCurrent);
                    cal2.setTime(endDate);

                    // Daily: every day from the start to the end date, inclusive, limited to this
                    // year.
                    if ("Daily".equalsIgnoreCase(freq)) {
                        while (!cal.after(cal2)) {
                            if (cal.get(Calendar.YEAR) == _yearNumber) {
                                setDayOff(cal.get(Calendar.DAY_OF_YEAR));
                            }
                            //Set the next day
                            cal.add(Calendar.DATE, 1);
                        }
                    }
                    else if ("Weekly".equalsIgnoreCase(freq)) {
                        // Weekly: Days Of Week is a comma list of day names, each expanded on its
                        // own from the start date.
                        List dayOfWeekList = FrameworkUtil.split((String) ht.get(SELECT_DAYS_OF_WEEK), ",");
                        Iterator dayOfWeekIt = dayOfWeekList.iterator();
                        int dayOfWeek = 0;
                        int dayNewOfWeek = 0;
                        while (dayOfWeekIt.hasNext()) {
                            String eachDay = (String) dayOfWeekIt.next();
                            if (UIUtil.isNullOrEmpty(eachDay))
                                continue;
                            // The weekday is placed within the start date's week and, if it falls
                            // before the start's weekday, moved one week on. Example with Sunday
                            // as first day of the week: a start on Wednesday (4) and Mon (2) first
                            // lands on the Monday before, then moves to the following Monday.
                            cal.setTime(startDate);
                            dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                            dayNewOfWeek = getDayOfWeek(eachDay);

                            cal.set(Calendar.DAY_OF_WEEK, dayNewOfWeek);
                            if (dayOfWeek > dayNewOfWeek) {
                                cal.add(Calendar.WEEK_OF_YEAR, 1);
                            }
                            while (!cal.after(cal2)) {
                                if (cal.get(Calendar.YEAR) == _yearNumber) {
                                    setDayOff(cal.get(Calendar.DAY_OF_YEAR));
                                }
                                cal.add(Calendar.WEEK_OF_YEAR, 1);
                            }
                        }

                    } else if ("Monthly".equalsIgnoreCase(freq)) {
                        // Monthly: an nth weekday when Day Of Week and Week Of Month are both set,
                        // otherwise a fixed day of month.
                        String dayOfWeek = (String) ht.get(SELECT_DAY_OF_WEEK);
                        String weekOfMonth = (String) ht.get(SELECT_WEEK_OF_MONTH);
                        String dayOfMonth = (String) ht.get(SELECT_DAY_OF_MONTH);

                        int intdayOfMonth = 0;
                        int intdayOfWeek = 0;
                        int intweekOfMonth = 0;
                        int intmarkerWeekOfMonth = Calendar.DAY_OF_WEEK_IN_MONTH;
                        boolean bWeek = false;

                        Calendar calStart = GregorianCalendar.getInstance();
                        calStart.setTime(startDate);

                        if (UIUtil.isNotNullAndNotEmpty(dayOfWeek) &&
                                UIUtil.isNotNullAndNotEmpty(weekOfMonth)) {
                            intdayOfWeek = getDayOfWeek(dayOfWeek);
                            intweekOfMonth = getWeekOfMonth(weekOfMonth);
                            // getWeekOfMonth returns -1 for any value besides First to Fourth;
                            // with DAY_OF_WEEK_IN_MONTH, -1 selects the last such weekday of the
                            // month.
                            if (intweekOfMonth == -1) {
                                intmarkerWeekOfMonth = Calendar.DAY_OF_WEEK_IN_MONTH;
                            }
                            cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                            cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                            bWeek = true;
                        } else {
                            intdayOfMonth = Integer.parseInt(dayOfMonth);
                            cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                        }
                        // An occurrence before the start date moves to the next month, and the
                        // rule fields are set again because adding a month to a resolved date does
                        // not keep the nth-weekday rule.
                        if (cal.before(calStart)) {
                            cal.add(Calendar.MONTH, 1);
                        }

                        if (bWeek) {
                            cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                            cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                        } else {
                            // Setting a day larger than the month rolls into the next month, so
                            // the loop sets it again there. Example: day 31 in a 30-day month
                            // becomes the 1st of the next month, and setting 31 again lands on
                            // that month's 31st, so months too short for the day are skipped.
                            cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                            while (cal.get(Calendar.DAY_OF_MONTH) != intdayOfMonth) {
                                cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                            }
                        }
                        while (!cal.after(cal2)) {
                            if (cal.get(Calendar.YEAR) == _yearNumber) {
                                setDayOff(cal.get(Calendar.DAY_OF_YEAR));
                            }

                            // Advance one month and reapply the rule, so each step yields that
                            // month's occurrence until it passes the end date.
                            cal.add(Calendar.MONTH, 1);
                            if (bWeek) {
                                cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                                cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                            } else {
                                cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                                while (cal.get(Calendar.DAY_OF_MONTH) != intdayOfMonth) {
                                    cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                                }
                            }
                        }
                    } else if ("Yearly".equalsIgnoreCase(freq)) {
                        // Yearly: an nth weekday of a given month when Week Of Month, Day Of Week
                        // and Month Of Year are all set, otherwise a fixed day of a month.
                        String weekOfMonth = (String) ht.get(SELECT_WEEK_OF_MONTH);
                        String dayOfWeek = (String) ht.get(SELECT_DAY_OF_WEEK);
                        String monthOfYear = (String) ht.get(SELECT_MONTH_OF_YEAR);
                        String dayOfMonth = (String) ht.get(SELECT_DAY_OF_MONTH);

                        boolean bWeek = false;
                        int intmarkerWeekOfMonth = Calendar.DAY_OF_WEEK_IN_MONTH;
                        int intweekOfMonth = 0;
                        int intdayOfWeek = 0;
                        int intMonthOfYear = 0;
                        int intdayOfMonth = 0;

                        Calendar calStart = GregorianCalendar.getInstance();
                        calStart.setTime(startDate);

                        if (UIUtil.isNotNullAndNotEmpty(weekOfMonth) &&
                                UIUtil.isNotNullAndNotEmpty(dayOfWeek) &&
                                UIUtil.isNotNullAndNotEmpty(monthOfYear)) { 
                            intweekOfMonth = getWeekOfMonth(weekOfMonth);
                            intdayOfWeek = getDayOfWeek(dayOfWeek);
                            intMonthOfYear = getMonthOfYear(monthOfYear);
                            cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                            cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                            cal.set(Calendar.MONTH, intMonthOfYear);
                            bWeek = true;
                        } else {
                            intdayOfMonth = Integer.parseInt(dayOfMonth);
                            intMonthOfYear = getMonthOfYear(monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                            cal.set(Calendar.MONTH, intMonthOfYear);
                        }
                        // An occurrence before the start moves to the next year, and the weekday
                        // form is resolved again there.
                        if (cal.before(calStart)) {
                            cal.add(Calendar.YEAR, 1);
                            if (bWeek) {
                                cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                                cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                                cal.set(Calendar.MONTH, intMonthOfYear);
                            }
                        }
                        // Each pass marks the occurrence if it lies in this year and steps one
                        // year, stopping once past the end date.
                        while (!cal.after(cal2)) {
                            if (cal.get(Calendar.YEAR) == _yearNumber) {
                                setDayOff(cal.get(Calendar.DAY_OF_YEAR));
                            }
                            cal.add(Calendar.YEAR, 1);
                            if (bWeek) {
                                cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                                cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                                cal.set(Calendar.MONTH, intMonthOfYear);
                            }
                        }
                    }
                }
            }
        } catch(Exception ex) {
        	ex.printStackTrace();
        	throw new FrameworkException(ex);
        }
      }

      /**
       * Counterpart of setDayOff(MapList) that marks days working and stores the event map as each
       * day's detail, so working hours follow the event covering the day; the expansion per type
       * and frequency is the same.
       */
      private void setWorkingDay(MapList exceptions) throws FrameworkException   {
         try  {
            String freq, dayNumber, title, type;
            Date startDate, endDate;
            Date dateCurrent;
            DateFormat inputFormat = defaultOutputFormat();
            Calendar cal, cal2;
            cal = GregorianCalendar.getInstance();
            cal2 = GregorianCalendar.getInstance();

            for (Iterator it = exceptions.iterator(); it.hasNext(); )  {
               cal.clear();
               Map ht = (Map)it.next();
               dayNumber = (String)ht.get(SELECT_DAY_NUMBER);
               freq = (String) ht.get(SELECT_FREQUENCY);
               title = (String) ht.get(SELECT_TITLE);
               type = (String) ht.get(SELECT_EVENT_TYPE);

               String sDate = (String)ht.get(SELECT_START_DATE);
               startDate = null;
               if (sDate != null && sDate.length() > 0) {
                  startDate =  inputFormat.parse(sDate);
               }

               sDate = (String)ht.get(SELECT_END_DATE);
               endDate = null;
               if (sDate != null && sDate.length() > 0) {
                  endDate = inputFormat.parse(sDate);
               }

               // Here Work Week weeks are tried from 1 through 54.
               if ("Work Week".equalsIgnoreCase(type)) {
                  cal.set(Calendar.DAY_OF_WEEK, Integer.parseInt(title));
                  for (int j = 1; j <= 54; ++j) {
                     cal.set(Calendar.YEAR, _yearNumber);
                     cal.set(Calendar.WEEK_OF_YEAR, j);
                     if (cal.get(Calendar.YEAR) == _yearNumber) {
                        // The whole event map becomes the detail, including the working time per
                        // day that getEvents copied in.
                        setWorkingDay(cal.get(Calendar.DAY_OF_YEAR), ht);
                     }
                  }
               }
               else if ("Exception".equalsIgnoreCase(type)) {
                  // figure out which days are in this exception and
                  // set them working
                  dateCurrent = startDate;
                  cal.setTime(dateCurrent);
                  cal2.setTime(endDate);

                  if ("Daily".equalsIgnoreCase(freq)) {
                     while (!cal.after(cal2))  {
                        if (cal.get(Calendar.YEAR) == _yearNumber) {
                           setWorkingDay(cal.get(Calendar.DAY_OF_YEAR), ht);
                        }
                        //Set the next day
                        cal.add(Calendar.DATE, 1);
                     }
                  }
                  else if ("Weekly".equalsIgnoreCase(freq))  {
                      List dayOfWeekList = 
                        FrameworkUtil.split((String) 
                          ht.get(SELECT_DAYS_OF_WEEK), ",");

                      Iterator dayOfWeekIt = dayOfWeekList.iterator();
                      int dayOfWeek = 0;
                      int dayNewOfWeek = 0;
                      while (dayOfWeekIt.hasNext()) {
                         String eachDay = (String)dayOfWeekIt.next();
                         if (UIUtil.isNullOrEmpty(eachDay)) {
                           continue;
                         }
                         cal.setTime(startDate);
                         dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                         dayNewOfWeek = getDayOfWeek(eachDay);

                         cal.set(Calendar.DAY_OF_WEEK, dayNewOfWeek);
                         if (dayOfWeek > dayNewOfWeek) {
                            cal.add(Calendar.WEEK_OF_YEAR, 1);
                         }
                         while (!cal.after(cal2)) {
                           if (cal.get(Calendar.YEAR) == _yearNumber) {
                             setWorkingDay(cal.get(Calendar.DAY_OF_YEAR), ht);
                           }
                            cal.add(Calendar.WEEK_OF_YEAR, 1);
                         }
                      }
                  }
                  else if ("Monthly".equalsIgnoreCase(freq)) {
                     String dayOfWeek = (String)ht.get(SELECT_DAY_OF_WEEK);
                     String weekOfMonth = (String)ht.get(SELECT_WEEK_OF_MONTH);
                     String dayOfMonth = (String)ht.get(SELECT_DAY_OF_MONTH);

                     int intdayOfMonth = 0;
                     int intdayOfWeek = 0;
                     int intweekOfMonth = 0;
                     int intmarkerWeekOfMonth = Calendar.DAY_OF_WEEK_IN_MONTH;
                     boolean bWeek = false;

                     Calendar calStart = GregorianCalendar.getInstance();
                     calStart.setTime(startDate);

                     if (UIUtil.isNotNullAndNotEmpty(dayOfWeek) &&
                         UIUtil.isNotNullAndNotEmpty(weekOfMonth)) {
                         intdayOfWeek = getDayOfWeek(dayOfWeek);
                         intweekOfMonth = getWeekOfMonth(weekOfMonth);
                         if (intweekOfMonth == -1) {
                            intmarkerWeekOfMonth = Calendar.DAY_OF_WEEK_IN_MONTH;
                         }

                         cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek );
                         cal.set(intmarkerWeekOfMonth, intweekOfMonth );
                         bWeek = true;
                     } else {
                         intdayOfMonth = Integer.parseInt(dayOfMonth);
                         cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                     }
                     if (cal.before(calStart)) {
                        cal.add(Calendar.MONTH, 1);
                     }

                     if (bWeek) {
                        cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                        cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                     } else {
                        cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                        while (cal.get(Calendar.DAY_OF_MONTH) != intdayOfMonth) {
                           cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                        }
                     }
                     while (!cal.after(cal2)) {
                        if (cal.get(Calendar.YEAR) == _yearNumber) {
                           setWorkingDay(cal.get(Calendar.DAY_OF_YEAR), ht);
                        }

                        cal.add(Calendar.MONTH, 1);
                        if (bWeek) {
                           cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                           cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                        } else {
                           cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                           while (cal.get(Calendar.DAY_OF_MONTH) != intdayOfMonth) {
                              cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                           }
                        }
                     }
                  }
                  else if ("Yearly".equalsIgnoreCase(freq)) {
                     String weekOfMonth = (String)ht.get(SELECT_WEEK_OF_MONTH);
                     String dayOfWeek = (String)ht.get(SELECT_DAY_OF_WEEK);
                     String monthOfYear = (String)ht.get(SELECT_MONTH_OF_YEAR);
                     String dayOfMonth = (String)ht.get(SELECT_DAY_OF_MONTH);

                     boolean bWeek = false;
                     int intmarkerWeekOfMonth = Calendar.DAY_OF_WEEK_IN_MONTH;
                     int intweekOfMonth = 0;
                     int intdayOfWeek = 0;
                     int intMonthOfYear = 0;
                     int intdayOfMonth = 0;

                     Calendar calStart = GregorianCalendar.getInstance();
                     calStart.setTime(startDate);

                     if (UIUtil.isNotNullAndNotEmpty(weekOfMonth) &&
                         UIUtil.isNotNullAndNotEmpty(dayOfWeek) &&
                         UIUtil.isNotNullAndNotEmpty(monthOfYear)) {
                         intweekOfMonth = getWeekOfMonth(weekOfMonth);
                         intdayOfWeek = getDayOfWeek(dayOfWeek);
                         intMonthOfYear = getMonthOfYear(monthOfYear);
                         cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                         cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                         cal.set(Calendar.MONTH, intMonthOfYear);
                         bWeek = true;
                     } else {
                         intdayOfMonth = Integer.parseInt(dayOfMonth);
                         intMonthOfYear = getMonthOfYear(monthOfYear);
                         cal.set(Calendar.DAY_OF_MONTH, intdayOfMonth);
                         cal.set(Calendar.MONTH, intMonthOfYear);
                     }
                     if (cal.before(calStart)) {
                        cal.add(Calendar.YEAR, 1);
                        if (bWeek) {
                           cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                           cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                           cal.set(Calendar.MONTH, intMonthOfYear);
                        }
                     }
                     while (!cal.after(cal2))  {
                        if (cal.get(Calendar.YEAR) == _yearNumber) {
                           setWorkingDay(cal.get(Calendar.DAY_OF_YEAR), ht);
                        }

                        cal.add(Calendar.YEAR, 1);
                        if (bWeek) {
                           cal.set(intmarkerWeekOfMonth, intweekOfMonth);
                           cal.set(Calendar.DAY_OF_WEEK, intdayOfWeek);
                           cal.set(Calendar.MONTH, intMonthOfYear);
                        }
                     }
                  }
               }
            }
         } catch(Exception ex) {
        	 ex.printStackTrace();
        	 throw new FrameworkException(ex);
         }
      }

      /**
       * Day of year from 1 to 366; index 0 of the array is never set.
       */
      public boolean getDayOff(int day)
      {
         return _dayOffs[day];
      }
   }
   /**
    * checkDate runs first so the year exists and events for an earlier date are loaded; a day no
    * event touched reads as working.
    */
   private  boolean isWorkingDay(Context context, Calendar cal) throws FrameworkException  {
      checkDate(context, cal);
      int year = cal.get(Calendar.YEAR);

      return (!((CalendarYear)_mapYears.get(new Integer(year))).getDayOff(cal.get(Calendar.DAY_OF_YEAR)));
   }
   /**
    * Returns the stored event map of a working day, or null when the day has none. A day whose
    * start and finish are both 0 has its finish rewritten to 2400 in that stored map, so the
    * whole-day reading persists for all days sharing the event.
    */
   public Map getWorkingDayMap(Context context, Calendar cal) throws FrameworkException  {
      checkDate(context, cal);
      int year = cal.get(Calendar.YEAR);

      CalendarYear cyear = (CalendarYear)_mapYears.get(new Integer(year));
      Map tempMap = cyear._dayWorking.get(cal.get(Calendar.DAY_OF_YEAR));

      if (tempMap != null && !tempMap.isEmpty()) {
         int workStart = Integer.parseInt((String)tempMap.get(SELECT_WORK_START_TIME));
         int workFinish = Integer.parseInt((String)tempMap.get(SELECT_WORK_FINISH_TIME));

         if ((workStart == workFinish) && (workFinish == 0)) {
            tempMap.put(SELECT_WORK_FINISH_TIME, "2400");
         }
      }
      return (cyear._dayWorking.get(cal.get(Calendar.DAY_OF_YEAR)));
   }
   /**
    * Splits the day's hhmm times into whole hours and minutes and derives working and lunch hours,
    * boxing times as Integer and hours as Double; getNextDay and getPreviousDay read the Integer
    * entries. Example: 800 to 1700 with lunch 1200 to 1300 gives 900 - 100 = 800, so 8.0 working
    * hours, lunch 12 to 13 and duration 1.0.
    */
   public Map getWorkingDayDetails(Context context, Calendar cal) throws FrameworkException  {
      Map map = new HashMap();
	  checkDate(context, cal);
      int year = cal.get(Calendar.YEAR);
      CalendarYear cyear = (CalendarYear)_mapYears.get(new Integer(year));
      Map tempMap = cyear._dayWorking.get(cal.get(Calendar.DAY_OF_YEAR));
      // These values are returned unchanged for a day without stored detail: 8 to 17, 8.0 hours,
      // no lunch and 480 minutes.
      double workingHoursOfDay = DEFAULT_HOURS_PER_DAY;
      int workStartTime = DEFAULT_START_TIME;
      int workFinishTime = DEFAULT_FINISH_TIME;
      int lunchStartTime = 0;
      int lunchFinishTime = 0;
      double lunchDuration = 0.0;
      int workStartMin = 0;
      int workFinishMin = 0;
      int lunchStartMin = 0;
      int lunchFinishMin = 0;
      int workingTimePerDay = 480;

      if (tempMap != null && !tempMap.isEmpty()) {
         int wStart = Integer.parseInt((String)tempMap.get(SELECT_WORK_START_TIME));
         int wFinish = Integer.parseInt((String)tempMap.get(SELECT_WORK_FINISH_TIME));
         workingTimePerDay = Integer.parseInt((String)tempMap.get(SELECT_WORKING_TIME_PER_DAY));

         // Start and finish both 0 mean the whole day: finish becomes 2400, giving 24 hours before
         // lunch.
         if ((wStart == wFinish) && (wFinish == 0)) {
            wFinish = 2400;
         }
         double timeDiff = wFinish - wStart;

         // Lunch is subtracted only when both lunch times are present; otherwise the lunch fields
         // stay 0.
         if (UIUtil.isNotNullAndNotEmpty((String)tempMap.get(SELECT_LUNCH_START_TIME)) &&
             UIUtil.isNotNullAndNotEmpty((String)tempMap.get(SELECT_LUNCH_FINISH_TIME))) {
            int lunchStart = Integer.parseInt((String)tempMap.get(SELECT_LUNCH_START_TIME));
            int lunchFinish = Integer.parseInt((String)tempMap.get(SELECT_LUNCH_FINISH_TIME));
            double lunchHours = lunchFinish - lunchStart;
            timeDiff = wFinish - wStart - lunchHours;
            lunchStartMin = (lunchStart%100);
            lunchStartTime = lunchStart/100;
            lunchFinishMin = (lunchFinish%100);
            lunchFinishTime = lunchFinish/100;

            lunchDuration = lunchHours/100;
         }

         // hhmm split: 830 gives minute 30 and hour 8.
         workStartMin = (wStart%100);
         workStartTime = wStart/100;
         workFinishMin = (wFinish%100);
         workFinishTime = wFinish/100;

         workingHoursOfDay = timeDiff/100;
      }

      map.put(SELECT_WORK_START_TIME, workStartTime);
      map.put(SELECT_START_MINUTE, workStartMin);

      map.put(SELECT_WORK_FINISH_TIME, workFinishTime);
      map.put(SELECT_FINISH_MINUTE, workFinishMin);

      map.put(SELECT_WORKING_HOURS_OF_DAY, workingHoursOfDay);

      map.put(SELECT_LUNCH_START_TIME, lunchStartTime);
      map.put(SELECT_LUNCH_START_MINUTE, lunchStartMin);

      map.put(SELECT_LUNCH_FINISH_TIME, lunchFinishTime);
      map.put(SELECT_LUNCH_FINISH_MINUTE, lunchFinishMin);
      map.put(SELECT_LUNCH_DURATION, lunchDuration);

      map.put(SELECT_WORKING_TIME_PER_DAY, workingTimePerDay);
      return map;
   }

    
   /**
    * Method to get working hour details of particular day in hours.
    * 
    * Returns a map with the following keys, or an empty map if the day
    * has no working details.
    * 
    * SELECT_WORK_START_TIME - ex: 8.0
    * SELECT_WORK_FINISH_TIME - ex: 17.0
    * SELECT_WORKING_HOURS_OF_DAY - ex: 8.0
    * SELECT_LUNCH_START_TIME - ex: 12.0
    * SELECT_LUNCH_FINISH_TIME - ex: 13.0
    * SELECT_LUNCH_DURATION - ex: 1.0  (it represents one hour)
    * SELECT_WORKING_TIME_PER_DAY - ex: 480 (in minutes)
    * 
    */
   public Map getWorkingDayDetailsInHours(Context context, Calendar cal) throws FrameworkException  {
       // Same source as getWorkingDayDetails, but every value is a Double in decimal hours, and a
       // day without stored detail yields an empty map rather than defaults. computeNewDuration
       // and the calculate methods cast these entries to Double. Example: 830 to 1730 with lunch
       // 1200 to 1300 gives start 8.5, finish 17.5, lunch 12.0 to 13.0, duration 1.0 and 8.0
       // working hours.
       Map map = new HashMap();
       checkDate(context, cal);
       int year = cal.get(Calendar.YEAR);
       CalendarYear cyear = (CalendarYear)_mapYears.get(new Integer(year));
       Map tempMap = cyear._dayWorking.get(cal.get(Calendar.DAY_OF_YEAR));
       double workingHoursOfDay = DEFAULT_HOURS_PER_DAY;
       double workStartTime = DEFAULT_START_TIME;
       double workFinishTime = DEFAULT_FINISH_TIME;
       double lunchStartTime = 0.0;
       double lunchFinishTime = 0.0;
       double lunchDuration = 0.0;
       double workingTimePerDay = 480.0;

       if (tempMap != null && !tempMap.isEmpty()) {
          double wStart = Integer.parseInt((String)tempMap.get(SELECT_WORK_START_TIME));
          double wFinish = Integer.parseInt((String)tempMap.get(SELECT_WORK_FINISH_TIME));
          workingTimePerDay = Integer.parseInt((String)tempMap.get(SELECT_WORKING_TIME_PER_DAY));
          if ((wStart == wFinish) && (wFinish == 0.0)) {
             wFinish = 2400.0;
          }
          double timeDiff = wFinish - wStart;

          if (UIUtil.isNotNullAndNotEmpty((String)tempMap.get(SELECT_LUNCH_START_TIME)) &&
              UIUtil.isNotNullAndNotEmpty((String)tempMap.get(SELECT_LUNCH_FINISH_TIME))) {
              lunchStartTime = Task.parseToDouble((String)tempMap.get(SELECT_LUNCH_START_TIME));
              lunchFinishTime = Task.parseToDouble((String)tempMap.get(SELECT_LUNCH_FINISH_TIME));
              double lunchHours = (lunchFinishTime - lunchStartTime);
              timeDiff = wFinish - wStart - lunchHours;
          }  

          // Converted to decimal hours before subtracting, so minutes count as fractions of an
          // hour.
          wStart = getTimeInHours(wStart);
          wFinish = getTimeInHours(wFinish);
          lunchStartTime = getTimeInHours(lunchStartTime);
          lunchFinishTime = getTimeInHours(lunchFinishTime);
          lunchDuration = lunchFinishTime - lunchStartTime;

          timeDiff = wFinish - wStart - lunchDuration;

          workStartTime = wStart;
          workFinishTime = wFinish;
          workingHoursOfDay = timeDiff;

          // Entries exist only when the day has stored detail.
          map.put(SELECT_WORK_START_TIME, workStartTime);
          map.put(SELECT_WORK_FINISH_TIME, workFinishTime);
          map.put(SELECT_WORKING_HOURS_OF_DAY, workingHoursOfDay);
          map.put(SELECT_LUNCH_START_TIME, lunchStartTime);
          map.put(SELECT_LUNCH_FINISH_TIME, lunchFinishTime);
          map.put(SELECT_LUNCH_DURATION, lunchDuration);
          map.put(SELECT_WORKING_TIME_PER_DAY, workingTimePerDay);
       }
      
      return map;
   }
   /**
    * Convert the time into hours, 
    * example: if time is 930, returns (9+.5)
    * 
    * @param time the time as hhmm
    * @return the time in hours
    */
   private double getTimeInHours(double time) {
      // Whole hours come from the hundreds and minutes from the remainder divided by 60. Example:
      // 1745 gives 17 + 45/60 = 17.75.
      int timeInHours = (int) (time/100);
      double timeInMins = (time%100);
      timeInMins = timeInMins/60;
      return (timeInHours+timeInMins);
   }

    /**
     * Counts working days from the start in one-day steps while the step is before the end
     * instant, so the end's own day counts only if the end has a later time of day. Example:
     * default calendar, Monday 09:00 to Friday 09:00 gives Monday through Thursday, 4.
     */
    public long computeDuration(Context context, Date startDate, Date endDate) 
      throws FrameworkException
   {
      long duration = 0;
      long startTime = startDate.getTime();
      long endTime = endDate.getTime();
      // count the working days between the start and end dates
      Calendar mycal = new GregorianCalendar();
      mycal.setTime(startDate);
      while (mycal.getTime().getTime() < endTime)
      {
         if (isWorkingDay(context, mycal))
         {
            ++duration;
         }
         mycal.add(Calendar.DATE, 1);
      }
      return duration;
   }

   /**
    * The start is first moved forward to a working day, which counts as day zero; each later
    * working day uses up one day. Example: default calendar, a Thursday start with duration 2 uses
    * Friday for the first and, skipping the weekend, Monday for the second; duration 0 on a
    * Saturday gives Monday.
    */
   public Date computeFinishDate(Context context, Date startDate, long durationInDays)
 throws FrameworkException {
      if (durationInDays < 0)
      {
         // if duration is negative, the start date is returned unchanged
         // even if it is a non-working day.
         return startDate;
      }
      else
      {
         Calendar cal = new GregorianCalendar();
         cal.setTime(startDate);
         while (!isWorkingDay(context, cal))
            cal.add(Calendar.DATE, 1);
         while (durationInDays > 0)
         {
            cal.add(Calendar.DATE, 1);
            if (isWorkingDay(context, cal))
               --durationInDays;
         }
         return cal.getTime();
      }
   }

   /**
    * Counterpart of computeFinishDate walking backward: the finish moves back to a working day,
    * then each earlier working day uses up one day.
    */
   public Date computeStartDate(Context context, Date finishDate, long durationInDays) 
     throws FrameworkException {
     if (durationInDays < 0)
     {
         // if duration is negative, the finish date is returned unchanged
         // even if it is a non-working day.
         return finishDate;
     }
     else
     {
         Calendar cal = new GregorianCalendar();
         cal.setTime(finishDate);
         while (!isWorkingDay(context, cal))
            cal.add(Calendar.DATE, -1);
         while (durationInDays > 0)
         {
            cal.add(Calendar.DATE, -1);
            if (isWorkingDay(context, cal))
               --durationInDays;
         }
         return cal.getTime();
      }
   }
   /**
    * Returns working time between two instants in days of workingTimePerDay minutes, rounded to
    * three decimals. It takes the partial first day, adds the hours of each following working day
    * reached through getNextDay, then replaces the last day's full hours with the part before the
    * end time; a start and end on one day are handled separately.
    */
   public double computeNewDuration(Context context, Date startDate, Date endDate) throws FrameworkException {
    double duration = 0.0;
    double modulo = 0.0;
    double lunchStartTime = 0.0;
    double lunchFinishTime = 0.0;
    double lunchDuration = 0.0;
    double workStartTime = 8.0;
    double workFinishTime = 17.0;
    long startTime = startDate.getTime();
    long endTime = endDate.getTime();
    // An end at or before the start gives 0.
    if (startTime >= endTime) {
         return duration;
    }
    // add the working hours of every working day between the dates
    Calendar mycal = new GregorianCalendar();
    mycal.setTime(endDate);
    double workFinishTimeEndDate = mycal.get(Calendar.HOUR_OF_DAY) + (mycal.get(Calendar.MINUTE) / 60.0);
    // An end at exactly midnight is read as 24.0, matching the 2400 finish of a whole-day calendar
    // day.
    if (workFinishTimeEndDate == 0.0) {
      workFinishTimeEndDate = 24.0;
    }
    mycal.setTime(startDate);
    double workStartTimeStartDate = mycal.get(Calendar.HOUR_OF_DAY) + (mycal.get(Calendar.MINUTE) / 60.0);
    double workingTimePerDay = 480;
    // First day: a start at the work start takes the day's full hours; otherwise the hours from
    // the start to the work finish, less lunch if the start is at or before the lunch start.
    if (isWorkingDay(context, mycal)) {
      Map map = getWorkingDayDetailsInHours(context, mycal);
      workStartTime = ((Double)map.get(SELECT_WORK_START_TIME)).doubleValue();
      workFinishTime = ((Double)map.get(SELECT_WORK_FINISH_TIME)).doubleValue();
              
      lunchStartTime = ((Double)map.get(SELECT_LUNCH_START_TIME)).doubleValue();
      lunchFinishTime = ((Double)map.get(SELECT_LUNCH_FINISH_TIME)).doubleValue();
    
      modulo = ((Double)map.get(SELECT_WORKING_HOURS_OF_DAY)).doubleValue();
      lunchDuration = ((Double)map.get(SELECT_LUNCH_DURATION)).doubleValue();
      workingTimePerDay = ((Double)map.get(SELECT_WORKING_TIME_PER_DAY)).doubleValue();
      if (workStartTimeStartDate != workStartTime) {
          modulo = workFinishTime - workStartTimeStartDate;
          if (workStartTimeStartDate <= lunchStartTime) {
            modulo = modulo - lunchDuration;
          }
      } 
      duration = duration + modulo;
      // The walk continues from the next working day's start time.
      mycal.setTime(getNextDay(context, (mycal.getTime()) ));
     }
     // Stays true when the loop body never runs, meaning the end lies before the next working
     // day's start, so start and end are treated as one day.
     boolean isFirstDay = true;
     while (mycal.getTime().getTime() < endTime) {
       if (isWorkingDay(context, mycal))
       {
          Map map = getWorkingDayDetailsInHours(context, mycal);
          if ((map != null) && (!map.isEmpty()))
          {
              try{
                  workStartTime = ((Double)map.get(SELECT_WORK_START_TIME)).doubleValue();
                  workFinishTime = ((Double)map.get(SELECT_WORK_FINISH_TIME)).doubleValue();
                  lunchStartTime = ((Double)map.get(SELECT_LUNCH_START_TIME)).doubleValue();
                  lunchFinishTime = ((Double)map.get(SELECT_LUNCH_FINISH_TIME)).doubleValue();
                  modulo = ((Double)map.get(SELECT_WORKING_HOURS_OF_DAY)).doubleValue();
                  lunchDuration = ((Double)map.get(SELECT_LUNCH_DURATION)).doubleValue();
                  duration = duration + modulo;
                  workingTimePerDay = ((Double)map.get(SELECT_WORKING_TIME_PER_DAY)).doubleValue();
              }catch(Exception ex)
              {
              	ex.printStackTrace();
                  throw ex;
              }
          }   
      }
      mycal.setTime(getNextDay(context, (mycal.getTime()) ));
      isFirstDay = false;
      }
        
    // Single day: the hours between the two times, less lunch when the span covers it. Example:
    // default calendar, Monday 08:00 to 17:00 gives 17 - 8 - 1 = 8 hours, 1.0 day.
    if (isFirstDay) {
      if (workFinishTimeEndDate != workFinishTime) {
        if (workFinishTimeEndDate >= lunchFinishTime && workStartTimeStartDate <= lunchStartTime) {
          duration = workFinishTimeEndDate - workStartTimeStartDate - lunchDuration;
        } else {
          duration = workFinishTimeEndDate - workStartTimeStartDate;
        }
      } else if (workStartTimeStartDate <= lunchStartTime) {
        duration = workFinishTimeEndDate - workStartTimeStartDate - lunchDuration;
      } else {
        duration = workFinishTimeEndDate - workStartTimeStartDate;
      }
    } else if (workFinishTimeEndDate != workFinishTime) {
      // Several days: the last full day added in the loop is replaced by the part up to the end
      // time. Example: Monday 08:00 to Tuesday 12:00 gives 8 + 8 = 16, then 16 - 8 + (12 - 8) = 12
      // hours, 1.5 days.
      duration = duration - modulo;
      if (workFinishTimeEndDate >= lunchFinishTime) {
        duration = duration + (workFinishTimeEndDate - lunchDuration - workStartTime);
      } else {
        duration = duration + (workFinishTimeEndDate - workStartTime);
      }
    }
    // Hours to days: 480 minutes is 8 hours per day, so 12 hours becomes 1.5.
    duration = duration/(workingTimePerDay/60);
    // The default NumberFormat keeps at most three fraction digits, and Locale.US without grouping
    // gives a plain dotted number; parsing back turns 1/3 into 0.333.
    NumberFormat nfFormatter = NumberFormat.getInstance(Locale.US);

    nfFormatter.setGroupingUsed(false);
    return Task.parseToDouble(nfFormatter.format(duration));
  }
  /**
   * Walks forward from the start instant, consuming duration in hours day by day with each day's
   * own working hours, and returns the instant where it runs out. Example: default calendar,
   * Monday 08:00 and 12 hours: Monday uses 8, leaving 4; Tuesday 08:00 gives 4 - 8 = -4, so the
   * finish is 8 - 4 + 8 = 12, Tuesday 12:00. With 13 hours the result is 13, past the lunch start,
   * so one lunch hour is added: 14:00.
   */
  public Date calculateFinishDate(Context context, Date startDate, String attributeName, double duration) throws FrameworkException {
      Calendar mycal = new GregorianCalendar();
      while (duration > 0.0) {
        mycal.setTime(startDate);
        // getNextDay returns the next working day at its work start, so the walk resumes at a work
        // start time.
        while (!isWorkingDay(context, mycal)) {
          startDate = getNextDay(context, startDate);
          mycal.setTime(startDate);
        }
        double time = mycal.get(Calendar.HOUR_OF_DAY) + (mycal.get(Calendar.MINUTE) / 60.0);
   
        Map map = getWorkingDayDetailsInHours(context, mycal);
        double workStartTime = ((Double)map.get(SELECT_WORK_START_TIME)).doubleValue();
        double workFinishTime = ((Double)map.get(SELECT_WORK_FINISH_TIME)).doubleValue();
        double modulo = ((Double)map.get(SELECT_WORKING_HOURS_OF_DAY)).doubleValue();
        double lunchStart = ((Double)map.get(SELECT_LUNCH_START_TIME)).doubleValue();
        double lunchFinish = ((Double)map.get(SELECT_LUNCH_FINISH_TIME)).doubleValue();
        double lunchDuration = ((Double)map.get(SELECT_LUNCH_DURATION)).doubleValue();
        // A start before work hours counts from the work start. At the work start the whole day is
        // consumed. At or after the work finish nothing is consumed, and the walk moves to the next day.
        if (time < workStartTime) {
          time = workStartTime;
        }
        // A start at the work start consumes the whole day; a start at or after the work finish
        // consumes nothing.
        if (time == workStartTime) {
          duration -= modulo;
        } else if (time < workFinishTime) {
          // Starting mid-day: the hours left until the work finish, less lunch if the start is at
          // or before the lunch start.
          modulo = workFinishTime - time;
          if ((lunchDuration > 0.0) && (time <= lunchStart)) {
            modulo -= lunchDuration;
          }
          duration -= modulo;
        }
        // Exact fit: for a Task Start Date the result is the next working day's start, otherwise
        // this day's finish time; the loop ends either way because duration is no longer positive.
        if (duration == 0.0) {
          if (attributeName.equalsIgnoreCase("Task Start Date")) {
            startDate = getNextDay(context, startDate);
            break;
          }
   
          // Fractional hour to minutes: 17.5 gives hour 17 and minute 30.
          double min = workFinishTime % 1.0 * 60.0;
          mycal.set(Calendar.HOUR_OF_DAY, (int)workFinishTime);
          mycal.set(Calendar.MINUTE, (int)min); 
          startDate = mycal.getTime();
          continue;
        }
        if (duration < 0.0) {
          // Overshoot: duration + modulo is the time still needed today, so the finish is the
          // start time plus that, moved past lunch when it lands after the lunch start.
          time = time + duration + modulo;
          if (time > lunchStart) {
            time += lunchDuration;
          }
          double min = time % 1.0 * 60.0;
          mycal.set(Calendar.HOUR_OF_DAY, (int)time);
          mycal.set(Calendar.MINUTE, (int)min);
          startDate = mycal.getTime();
        }
        else {
          // Day used up with time left: continue at the next working day's start.
          startDate = getNextDay(context, startDate);
        }
      }
      return startDate;
    }
    
      /**
       * Counterpart of calculateFinishDate walking backward from the finish instant. Example:
       * default calendar, Tuesday 17:00 and 12 hours: Tuesday uses 8, leaving 4; Monday 17:00
       * gives -4, so the start is 17 - (8 - 4) = 13, Monday 13:00. With 13 hours the result is 12,
       * before the lunch finish, so lunch is taken off: 11:00.
       */
      public Date calculateStartDate(Context context, Date finishDate, String attributeName, double duration)
      throws FrameworkException {
      Calendar mycal = new GregorianCalendar();
      while (duration > 0.0) {
        mycal.setTime(finishDate);
        while (!isWorkingDay(context, mycal)) {
          finishDate = getPreviousDay(context, finishDate);
          mycal.setTime(finishDate);
        }
        double time = mycal.get(Calendar.HOUR_OF_DAY) + (mycal.get(Calendar.MINUTE) / 60.0);
        Map map = getWorkingDayDetailsInHours(context, mycal);
        double workStartTime = ((Double)map.get(SELECT_WORK_START_TIME)).doubleValue();
        double workFinishTime = ((Double)map.get(SELECT_WORK_FINISH_TIME)).doubleValue();
        double modulo = ((Double)map.get(SELECT_WORKING_HOURS_OF_DAY)).doubleValue();
        double lunchStart = ((Double)map.get(SELECT_LUNCH_START_TIME)).doubleValue();
        double lunchFinish = ((Double)map.get(SELECT_LUNCH_FINISH_TIME)).doubleValue();
        double lunchDuration = ((Double)map.get(SELECT_LUNCH_DURATION)).doubleValue();
        // A time after the work finish counts from the finish.
        if (time > workFinishTime) {
          time = workFinishTime;
        }
        if (time == workFinishTime) {
          duration -= modulo;
        } else if (time > workStartTime) {
          // Ending mid-day: the hours since the work start, less lunch if the time is at or after
          // the lunch finish.
          modulo = time - workStartTime;
          if ((lunchDuration > 0.0) && (time >= lunchFinish)) {
            modulo -= lunchDuration;
          }
          duration -= modulo;
        }
   
        // Exact fit: for a Task Finish Date the result is the previous working day's finish,
        // otherwise this day's work start.
        if (duration == 0.0)  {
          if (attributeName.equalsIgnoreCase("Task Finish Date")) {
            finishDate = getPreviousDay(context, finishDate);
            break;
          }
          double min = workStartTime % 1.0 * 60.0;
          mycal.set(Calendar.HOUR_OF_DAY, (int)workStartTime);
          mycal.set(Calendar.MINUTE, (int)min); 
          finishDate = mycal.getTime();
          continue;
        }
        if (duration < 0.0) {
          // Undershoot: the time moves back by the hours still needed today, and lunch is taken
          // off when it lands before the lunch finish.
          time -= duration + modulo;
          if (time < lunchFinish) {
            time -= lunchDuration;
          }
          double min = time % 1.0 * 60.0;
          mycal.set(Calendar.HOUR_OF_DAY, (int)time);
          mycal.set(Calendar.MINUTE, (int)min);
          finishDate = mycal.getTime();
        }
        else {
          finishDate = getPreviousDay(context, finishDate);
        }
      }
      return finishDate;
   }
   /**
    * Next working day after the given date, set to that day's work start hour and minute from
    * getWorkingDayDetails; seconds and milliseconds come from the input.
    */
   private Date getNextDay(Context context, Date date) throws FrameworkException {
      Calendar tempCal = new GregorianCalendar();
      tempCal.setTime(date);
      tempCal.add(Calendar.DATE, 1);
      while (!isWorkingDay(context, tempCal)) {
         tempCal.add(Calendar.DATE, 1);
      }
      Map map = getWorkingDayDetails(context, tempCal);
      int time = ((Integer)map.get(SELECT_WORK_START_TIME)).intValue();
      int min = ((Integer)map.get(SELECT_START_MINUTE)).intValue();
      tempCal.set(Calendar.HOUR_OF_DAY, time);
      tempCal.set(Calendar.MINUTE, min );
      return tempCal.getTime();
   }

   /**
    * Previous working day before the given date, set to that day's work finish hour and minute.
    */
   private Date getPreviousDay(Context context, Date date) throws FrameworkException   {
      Calendar tempCal = new GregorianCalendar();
      tempCal.setTime(date);
      tempCal.add(Calendar.DATE, -1);
      while (!isWorkingDay(context, tempCal)) {
	 tempCal.add(Calendar.DATE, -1);
      }
      Map map = getWorkingDayDetails(context, tempCal);
      int time = ((Integer)map.get(SELECT_WORK_FINISH_TIME)).intValue();
      int min = ((Integer)map.get(SELECT_FINISH_MINUTE)).intValue();
      tempCal.set(Calendar.HOUR_OF_DAY, time);
      tempCal.set(Calendar.MINUTE, min);
      return tempCal.getTime();
    }
   /**
     * Creates a WorkCalendar object with the default system values for the work
     *week.  This calendar is always treated as a valid calendar, it
     *will never go through the getEvents method.  This calendar is used
     *when no calendar exists on the object.  It is also the base for valid
     *calendar event times when working with events.
     *The default setting that are used by the object are:<br>
     *<ul>
     * <li> Day Type = Weekly
     * <li> Days Of the Week = Monday Thru Friday
     * <li> Work Start Time = 8:00
     * <li> Work Finish Time = 17:00
     * <li> Lunch Start Time = 12:00
     * <li> Lunch Finish Time = 13:00
     * </ul>
     * @return A new <code>WorkCalendar</code> instance with default work week days and default work times.
     */

   public static WorkCalendar getDefaultCalendar() throws FrameworkException  {
      // Built without the database: marked transient so checkDate never loads events, and filled
      // directly with seven work-week event maps that need no start or end dates, since the Work
      // Week expansion does not read them.
      WorkCalendar result = new WorkCalendar();
      result._transient = true;
      HashMap eventMap = new HashMap();
      // Sunday and Saturday carry no times and go only into the non-working list.
      eventMap.put(SELECT_DAY_NUMBER, "1"); // Sunday
      eventMap.put(SELECT_TITLE, "1"   ); // Sunday
      eventMap.put(SELECT_FREQUENCY, "Weekly");
      eventMap.put(SELECT_EVENT_TYPE, "Work Week");
      result._eventsNonWorking.add(eventMap);
      eventMap = new HashMap();
      eventMap.put(SELECT_DAY_NUMBER, "7"); // Saturday
      eventMap.put(SELECT_TITLE, "7"    ); // Saturday
      eventMap.put(SELECT_FREQUENCY, "Weekly");
      eventMap.put(SELECT_EVENT_TYPE, "Work Week");

      result._eventsNonWorking.add(eventMap);
      // Monday (2) through Friday (6) get 8:00 to 17:00 with an hour's lunch and 480 minutes per
      // day.
      for (int i=2;i<7;++i) {
         eventMap = new HashMap();
         eventMap.put(SELECT_DAY_NUMBER, Integer.toString(i));
         eventMap.put(SELECT_TITLE, Integer.toString(i));
         eventMap.put(SELECT_WORK_START_TIME, "800");
         eventMap.put(SELECT_WORK_FINISH_TIME, "1700");
         eventMap.put(SELECT_LUNCH_START_TIME, "1200");
         eventMap.put(SELECT_LUNCH_FINISH_TIME, "1300");
         eventMap.put(SELECT_FREQUENCY, "Weekly");
         eventMap.put(SELECT_EVENT_TYPE, "Work Week");
         eventMap.put(SELECT_WORKING_TIME_PER_DAY, "480");
         result._eventsWorking.add(eventMap);
      }
      Calendar cal = GregorianCalendar.getInstance();
      cal.setTime(new Date());
      int year = cal.get(Calendar.YEAR);
      // Setting _yearMax one below the current year makes fillCalendarYears build exactly the
      // current year; other years are built on demand.
      result._yearMax = year - 1;
      result._mapYears = new HashMap();
      result.fillCalendarYears(year);
      return result;
   }
   
    // Returns true if the company already has a calendar with the given name.
    public static boolean checkForUniqueCalendar(Context context, String companyId, String calendarName) throws Exception
    {
		// Names are compared exactly and case-sensitively among calendars linked from the company;
		// a null name gives false.
		boolean isUnique =false;
		DomainObject relObject=new DomainObject(companyId);
		StringList objectSelects = new StringList(1);
		objectSelects.add(SELECT_NAME);
		MapList calendarAssociated =relObject.getRelatedObjects(context,
				PropertyUtil.getSchemaProperty(context, "relationship_CompanyCalendar"),"*",objectSelects,null,false,true,(short)1, "", "",null,null,null);
		if(calendarAssociated!=null && calendarName!=null){
			for (Iterator it = calendarAssociated.iterator(); it.hasNext();) {
				Map calendarInfo = (Map) it.next();
				if (calendarName.equals(calendarInfo.get(SELECT_NAME))) {
					isUnique=true;
					break;
				}
			}
		}
		return isUnique;
	}
   
   /**
    *Creates a new Set of Dates that are holidays between the supplied start and finish dates.
    *@param context the eMatrix Context
    *@param startDate the starting date for the holiday search
    *@param finishDate the finishing date for the holiday search
    *@return a Set of Dates that represent holidays.
    */
    public Set getHolidays(Context context, String startDate, String finishDate) throws FrameworkException    {
       // For each event relationship of the calendar, reads Day Number and Frequency and adds
       // matching dates within the range. Frequency 0 adds every day of each event returned for
       // the range; frequency 1 adds the Day Number weekday from the start through the finish. A
       // failure inside one event is swallowed and the loop moves on.
       Set result = new HashSet();
        StringList objectSelects = new StringList(1);
        objectSelects.add(SELECT_ID);
        StringList relationshipSelects = new StringList(1);
        relationshipSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);
        MapList calenderEvents = getRelatedObjects(context,
                                          RELATIONSHIP_CALENDAR_EVENT,
                                          "*", // pattern
                                          objectSelects,
                                          relationshipSelects,
                                          false, // to
                                          true, // from
                                          (short) 1, // level
                                          "", // object where clause
                                          "",
                                          null,
                                          null,
                                          null);
        if( calenderEvents.size() > 0 )
        {
        
        String strDayNumber  = PropertyUtil.getSchemaProperty(context,"attribute_DayNumber");
        String strFrequencyName = PropertyUtil.getSchemaProperty(context,"attribute_Frequency");
            String strDayNumValue = "";
            String strFreqValue = "";
        
        for( Iterator iterator=calenderEvents.iterator();iterator.hasNext();)
           {
            Hashtable obj = (Hashtable)iterator.next();
             String relationShip_Id = (String)obj.get(DomainConstants.SELECT_RELATIONSHIP_ID);
       
            DomainRelationship domRel  = new DomainRelationship(relationShip_Id);
		   if (relationShip_Id != null && relationShip_Id.trim().length()>0)
			{
				try
				{
					// A failure to open is ignored and the attribute reads still run.
					domRel.open(context);
				}
				catch (MatrixException e)
				{
					String s = e.getMessage();
				}
				strDayNumValue = domRel.getAttributeValue(context,strDayNumber);
				strFreqValue = domRel.getAttributeValue(context,strFrequencyName);
			  }
            // Formatting and parsing with this formatter reduces each date to what the database
            // pattern holds, so equal days become equal Dates in the Set.
            SimpleDateFormat inputFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
		    Calendar cal = GregorianCalendar.getInstance();
		    inputFormat.setCalendar(cal);
        try
        {
			if(strFreqValue.equals("0"))
			{
				// The strings are parsed with the deprecated Date(String) constructor; the whole
				// returned list is expanded again for every event with frequency 0, and the Set
				// absorbs repeats.
				MapList eventList = getEvents(context, new Date(startDate), new Date(finishDate));
				Date dtFinish = null;
				Date dtStart = null;			    
				Iterator it = eventList.iterator();
				String stStartDate = "";
				String stFinishDate = "";
				Map dataMap = null;
				while (it.hasNext())
				{
					dataMap = (Map) it.next();
					stStartDate = (String) dataMap.get("attribute[Start Date].value");
					stFinishDate = (String) dataMap.get("attribute[End Date].value");
								
					dtFinish=inputFormat.parse(stFinishDate);
					dtStart = inputFormat.parse(stStartDate);
					cal.setTime(dtStart);
					// Every day from the event's start through its end, inclusive.
					while (dtFinish.compareTo(dtStart) >= 0)
					{
						result.add(dtStart);
						cal.add(Calendar.DATE,1);
						dtStart = inputFormat.parse(inputFormat.format(cal.getTime()));
					}
				}
			}
			if(strFreqValue.equals("1"))
			{
			    Date dtFinish = new Date(finishDate);
				Date dtStart = new Date(startDate);
				cal.setTime(dtStart);
				int nDay = cal.get(Calendar.DAY_OF_WEEK);
					   
				// Day Number modulo 7 is set against Calendar's 1 for Sunday to 7 for Saturday.
				// Example: a Wednesday (4) start with Day Number 6 gives diff 2, Friday; Day
				// Number 7 becomes 0, below any weekday, so diff is 7 - 4 = 3, Saturday.
				int hitDay = Integer.parseInt(strDayNumValue)%7;
				int diff = 0;
				if (hitDay >= nDay)
				{
					diff = hitDay - nDay;
				}
				else
				{
					diff = hitDay + 7 - nDay;
				}
				if (diff == 0)
				{            //the start date is holiday
					result.add(dtStart);
				}
				else
				{
					cal.add(Calendar.DATE,diff);
					result.add(inputFormat.parse(inputFormat.format(cal.getTime())));                
				}
				// Then every seventh day while not after the finish.
				while(true)
				{
					cal.add(Calendar.DATE,7);
					dtStart = inputFormat.parse(inputFormat.format(cal.getTime()));				
					if ( dtFinish.compareTo(dtStart) >= 0)
					{
						result.add(dtStart);
					}
					else
					{
						break;
					}
				}
		   }
        }catch(Exception ex)
         {
         	String s = ex.getMessage();         	
         }
        }
        
  }
  return result;
   }

   /**
    *Creates a new Set of Dates that are holidays between the supplied start and finish dates.
    *@param context the eMatrix Context
    *@param startDate the starting date for the holiday search
    *@param finishDate the finishing date for the holiday search
    *@return a Set of Dates that represent holidays.
    */

   public Set getHolidays(Context context, Date startDate, Date finishDate) throws FrameworkException
   {
      // Walks from the start in one-day steps while the finish is after the current instant and
      // collects the non-working days, each with the start's time of day. Example: default
      // calendar, Friday 00:00 to Monday 00:00 gives Saturday and Sunday.
      Set result = new HashSet();
      Calendar cal = GregorianCalendar.getInstance();
      for (; finishDate.after(startDate); ) {
         cal.setTime(startDate);
         if (!isWorkingDay(context, cal)) {
            result.add(startDate);
         }
         cal.add(Calendar.DAY_OF_YEAR, 1);
         startDate = cal.getTime();
      }
      return result;
   }

  /**
   * Accepts short or full English names in any case; any other value, null included, is read as
   * Saturday.
   */
  private int getDayOfWeek(String strDayOfWeek) {
    if ("Sun".equalsIgnoreCase(strDayOfWeek) || 
        "Sunday".equalsIgnoreCase(strDayOfWeek)) {
      return Calendar.SUNDAY;
    }
    else if ("Mon".equalsIgnoreCase(strDayOfWeek) || 
             "Monday".equalsIgnoreCase(strDayOfWeek)) {
      return Calendar.MONDAY;
    }
    else if ("Tue".equalsIgnoreCase(strDayOfWeek) || 
             "Tuesday".equalsIgnoreCase(strDayOfWeek)) {
      return Calendar.TUESDAY;
    }
    else if ("Wed".equalsIgnoreCase(strDayOfWeek) || 
             "Wednesday".equalsIgnoreCase(strDayOfWeek)) {
      return Calendar.WEDNESDAY;
    }
    else if ("Thu".equalsIgnoreCase(strDayOfWeek) || 
             "Thursday".equalsIgnoreCase(strDayOfWeek)) {
      return Calendar.THURSDAY;
    }
    else if ("Fri".equalsIgnoreCase(strDayOfWeek) || 
             "Friday".equalsIgnoreCase(strDayOfWeek)) {
      return Calendar.FRIDAY;
    }
    else
    {
      return Calendar.SATURDAY;
    }

  }
  /**
   * Full English month names map to Calendar's 0-based months; any other value is read as
   * December.
   */
  private int getMonthOfYear(String strMonthOfYear) {
    if ("January".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.JANUARY;
    }
    else if ("February".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.FEBRUARY;
    }
    else if ("March".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.MARCH;
    }
    else if ("April".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.APRIL;
    }
    else if ("May".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.MAY;
    }
    else if ("June".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.JUNE;
    }
    else if ("July".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.JULY;
    }
    else if ("August".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.AUGUST;
    }
    else if ("September".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.SEPTEMBER;
    }
    else if ("October".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.OCTOBER;
    }
    else if ("November".equalsIgnoreCase(strMonthOfYear)) {
      return Calendar.NOVEMBER;
    }
    else
    {
      return Calendar.DECEMBER;
    }

  }
  /**
   * First to Fourth map to 1 to 4; any other value, Last included, gives -1, which the
   * CalendarYear code uses with DAY_OF_WEEK_IN_MONTH to pick the last such weekday.
   */
  private int getWeekOfMonth(String strWeekOfMonth) {
    if ("First".equalsIgnoreCase(strWeekOfMonth)) {
      return 1;
    }
    else if ("Second".equalsIgnoreCase(strWeekOfMonth)) {
      return 2;
    }
    else if ("Third".equalsIgnoreCase(strWeekOfMonth)) {
      return 3;
    }
    else if ("Fourth".equalsIgnoreCase(strWeekOfMonth)) {
      return 4;
    }
    else
    {
      return -1;
    }

  }
  /**
   * BASIC labels times as hh:mm with AM/PM, MILITARY as HHmm; getWorkingTimeIntervals builds one
   * list per format with matching indexes.
   */
  public enum TimeFormat
  {
    MILITARY, BASIC

  }
  /**
   * @param context the eMatrix <code>Context</code> object
   * @param workingDays string list of days with working hours
   * @param workingtimes string list of the work start and end times
   * @param lunchTime string list of the lunch start and end times
   * @throws MatrixException if the operation fails in the context
   */
  public void createWorkWeek(Context context,
                             StringList workingDays,
                             StringList workingtimes,
                             StringList lunchTime) throws MatrixException
  {
    // Creates seven Work Week events, one per weekday, all with the same work and lunch times,
    // each Working or Non Working by membership in workingDays. Times arrive as BASIC labels,
    // index 0 the start and 1 the finish, and become MILITARY values through the shared index of
    // the two interval lists.
    Map calendarTimes = new HashMap();


    String sStartTime = (String)workingtimes.get(0);
    String sFinishTime = (String)workingtimes.get(1);
    String sLunchStartTime = (String)lunchTime.get(0);
    String sLunchFinishTime = (String)lunchTime.get(1);

    // Short weekday names of the default locale, so workingDays must use the same names for the
    // contains check below.
    String[] daysOfWeek = new DateFormatSymbols().getShortWeekdays(); //Returns Sun, Mon, ...
    
    //translate basic times to military times
    StringList basicHours = getWorkingTimeIntervals(TimeFormat.BASIC);
    StringList militaryHours = getWorkingTimeIntervals(TimeFormat.MILITARY);
    
    // A label missing from the BASIC list gives indexOf -1, and get(-1) throws. Example in an
    // English locale: 08:30 AM sits at index 17 in both lists, giving 0830.
    String sMilitaryStartTime = (String)militaryHours.get(basicHours.indexOf(sStartTime));
    String sMilitaryFinishTime = (String)militaryHours.get(basicHours.indexOf(sFinishTime));
    String sMilitaryLunchStartTime = (String)militaryHours.get(basicHours.indexOf(sLunchStartTime));
    String sMilitaryLunchFinishTime = (String)militaryHours.get(basicHours.indexOf(sLunchFinishTime));

    int j = 0;
    // position 0 of the short weekdays array is empty; days are 1 to 7
    for (int i = 0; i < daysOfWeek.length; i++)
    {
      String sDayOfTheWeek = daysOfWeek[i];

      if(!UIUtil.isNullOrEmpty(sDayOfTheWeek))
      {
        j = i;
        Map workWeek = new HashMap();
        // The title carries the Calendar weekday number, 1 for Sunday, as CalendarYear expects.
        workWeek.put(CalendarEventRelationship.ATTRIBUTE_TITLE,j+"");
        workWeek.put("Event Type","Work Week");
        workWeek.put("Frequency","Weekly");
        workWeek.put("Work Start Time",sMilitaryStartTime+"");
        workWeek.put("Work Finish Time",sMilitaryFinishTime+"");
        workWeek.put("Lunch Start Time",sMilitaryLunchStartTime+"");
        workWeek.put("Lunch Finish Time",sMilitaryLunchFinishTime+"");
        if(workingDays.contains(sDayOfTheWeek))
        {
          workWeek.put("Calendar Exception Type","Working");
        }
        else
        {
          workWeek.put("Calendar Exception Type","Non Working");
        }
        // Each event goes through createEvent, so all seven relationships point at the calendar's
        // one Event object.
        this.createEvent(context, workWeek);
     }
    }
  }
  /**
   * Filter values match the Event Type attribute; getEvents(context) passes an empty type and so
   * lists every event.
   */
  public MapList getExceptions(Context context) throws FrameworkException {
    return getEvents(context,"Exception");
  }
  public MapList getWorkWeek(Context context) throws FrameworkException {
    return getEvents(context,"Work Week");
  }
  public MapList getEvents(Context context) throws FrameworkException {
    return getEvents(context,"");
  }


  /**
   * Lists event relationships for display, optionally filtered by Event Type, with the four time
   * attributes padded and the list sorted by start date ascending. Unlike the loading getEvents,
   * the keys here are attribute[...] without .value.
   */
  private MapList getEvents(Context context,String eventType) throws FrameworkException {
    StringList eventSelectables = new StringList(1);
    eventSelectables.add(SELECT_ID);
    eventSelectables.add(SELECT_START_DATE);
    eventSelectables.add(SELECT_END_DATE);
    eventSelectables.add(SELECT_DAY_NUMBER);
    eventSelectables.add(SELECT_FREQUENCY);
    eventSelectables.add(SELECT_NOTE);
    eventSelectables.add(SELECT_TITLE);
    eventSelectables.add("attribute[Event Type]");
    eventSelectables.add("attribute[Calendar Exception Type]");
    eventSelectables.add("attribute[Start Date]");
    eventSelectables.add("attribute[Finish Date]");
    eventSelectables.add("attribute[Work Start Time]");
    eventSelectables.add("attribute[Work Finish Time]");
    eventSelectables.add("attribute[Lunch Start Time]");
    eventSelectables.add("attribute[Lunch Finish Time]");
    eventSelectables.add("attribute[Day Of Month]");
    eventSelectables.add("attribute[Day Of Week]");
    eventSelectables.add("attribute[Days Of Week]");
    eventSelectables.add("attribute[Week Of Month]");
    eventSelectables.add("attribute[Month Of Year]");
    SimpleDateFormat inputFormat = defaultInputFormat();
    StringBuffer relationshipWhere = new StringBuffer();


        if(UIUtil.isNotNullAndNotEmpty(eventType))
        {
          relationshipWhere.append("attribute[Event Type] == \"" + eventType + "\"");
        }
        MapList ml = getRelatedObjects(context, RELATIONSHIP_CALENDAR_EVENT,
           "*", EMPTY_STRINGLIST, eventSelectables, false, true, (short) 0,
           null, relationshipWhere.toString());
        // pad the times to four digits (hhmm)
        for (Iterator iterator=ml.iterator();iterator.hasNext(); )
        {
          Map fieldMap = (Map)iterator.next();
          // Padding to four digits turns 800 into 0800. All four times must be present and
          // numeric, since an empty value makes parseInt throw NumberFormatException out of this
          // method.
          String eStartTime = String.format("%04d",Integer.parseInt((String)fieldMap.get("attribute[Work Start Time]")));
          String eFinishTime = String.format("%04d",Integer.parseInt((String)fieldMap.get("attribute[Work Finish Time]")));
          String eLunchStart = String.format("%04d",Integer.parseInt((String)fieldMap.get("attribute[Lunch Start Time]")));
          String eLunchFinish = String.format("%04d",Integer.parseInt((String)fieldMap.get("attribute[Lunch Finish Time]")));
          fieldMap.put("attribute[Work Start Time]",eStartTime);
          fieldMap.put("attribute[Work Finish Time]",eFinishTime);
          fieldMap.put("attribute[Lunch Start Time]",eLunchStart);
          fieldMap.put("attribute[Lunch Finish Time]",eLunchFinish);
        }
        ml.addSortKey(SELECT_START_DATE, "ascending", "date");
        ml.sort();
    return ml;
  }

  /**
   * Lists the day in 30-minute steps from 00:00 through 24:00, 49 entries, so index k is k times
   * 30 minutes in both formats; createWorkWeek depends on that alignment.
   */
  public StringList getWorkingTimeIntervals(TimeFormat dateFormat) throws FrameworkException {
    StringList basicIntervalOfHours = new StringList();
    DateFormat basicFormate = new SimpleDateFormat ("hh:mm aa");
    DateFormat miltaryFormat = new SimpleDateFormat("HHmm");

    try
    {
      Calendar cl = Calendar.getInstance();
      cl.set(Calendar.HOUR_OF_DAY,0);
      cl.set(Calendar.MILLISECOND,0);
      cl.set(Calendar.MINUTE, 0);
      cl.set(Calendar.SECOND, 0);
      String ampmtime = "";

      // iterate for every 30 minutes in a day
      // increment time by 1 min and show only when i % 30 == 0 to move to the next cell
      for (int i=0; i <=1440; i++)
      {
        Date convertedDate = cl.getTime();
        // The calendar advances one minute per pass and only every 30th minute is emitted.
        if (i % 30 == 0)
        {
          if (dateFormat == TimeFormat.BASIC) {
                ampmtime = basicFormate.format(convertedDate);
            // hack for dates after midnight, but without AM/PM
            if (i < 60) {
              // The first two entries, minutes 0 and 30, read 12:00 AM and 12:30 AM and become
              // 0:00 AM and 0:30 AM.
              ampmtime = ampmtime.replace("12", "0");
            }
          }
          else if (dateFormat == TimeFormat.MILITARY) {
            //A midnight is 2400 and not 0000 in the reporting context
            if (i==1440) {
              // The last entry, minute 1440, is 2400 rather than a wrapped 0000.
              ampmtime = "2400";
            }
            else {
              ampmtime = miltaryFormat.format(convertedDate);
            }
          }
          basicIntervalOfHours.add(ampmtime);
        }
        cl.add(Calendar.MINUTE, 1);
      }
    }catch(Exception ex){
    	throw new FrameworkException(ex);
    }
    return basicIntervalOfHours;
  }



  /**
   * Translates the default locale's short weekday names through the Components resource bundle,
   * giving seven labels starting with Sunday; callers insert a leading empty entry when they need
   * indexes equal to Calendar weekday numbers.
   */
  public StringList getShortDaysOfWeek(Context context, String strLanguage) throws FrameworkException
  {
        if (UIUtil.isNullOrEmpty(strLanguage))
        {
            strLanguage = context.getLocale().getLanguage();
        }
        String[] shortDays = new DateFormatSymbols().getShortWeekdays(); //Returns Sun, Mon, ...
        //Days of week for selection
        String shortDaysOfWeek[] = new String[shortDays.length];
        StringList daysOfWeekList= new StringList();
        for(int i = 0; i < shortDays.length ; i++)
        {
            String shortDay = shortDays[i];
            if(!UIUtil.isNullOrEmpty(shortDay))
            {
                String strDayOfTheWeek = EnoviaResourceBundle.getProperty(context,"Components", "emxComponents.WorkCalendar.Attribute.DayOfWeek."+ shortDay, strLanguage);
                shortDaysOfWeek[i]= strDayOfTheWeek;
                daysOfWeekList.add(strDayOfTheWeek);
            }
        }
        return daysOfWeekList;
  }
  /**
   * Each choice of the Day Of Week attribute becomes its translated label. When the attribute
   * cannot be read, getAttributeRange returns an empty list and the result is empty too.
   */
  public StringList getDayOfWeekAttributeRange(Context context, String strLanguage) throws FrameworkException
  {
    if (UIUtil.isNullOrEmpty(strLanguage))
    {
        strLanguage = context.getLocale().getLanguage();
    }
    StringList range = new StringList ();
    try
    {
        StringList dayOfWeekList = getAttributeRange(context, "Day Of Week");
        for(Iterator iter = dayOfWeekList.iterator(); iter.hasNext();){
            String dayOfWeek = (String)iter.next();
            dayOfWeek = EnoviaResourceBundle.getProperty(context,"Components", "emxComponents.WorkCalendar.Attribute.DayOfWeek.Range." + dayOfWeek, strLanguage);
            range.addElement(dayOfWeek);
        }
    }
    catch (MatrixException e)
    {
    	FrameworkException fe = new FrameworkException(e);
    }
    return range;
  }
  public StringList getMonthOfYearAttributeRange(Context context, String strLanguage) throws FrameworkException
  {
    if (UIUtil.isNullOrEmpty(strLanguage))
    {
        strLanguage = context.getLocale().getLanguage();
    }
    StringList range = new StringList ();

    try
    {
        StringList monthOfYearList = getAttributeRange(context, "Month Of Year");
        for(Iterator iter = monthOfYearList.iterator(); iter.hasNext();){
            String monthOfYear = (String)iter.next();
            monthOfYear = EnoviaResourceBundle.getProperty(context,"Components", "emxComponents.WorkCalendar.Attribute.MonthOfYear.Range." + monthOfYear, strLanguage);
            range.addElement( monthOfYear );
        }
    }
    catch (MatrixException e)
    {
    	FrameworkException fe = new FrameworkException(e);
    }

    return range;
  }
  public StringList getWeekOfMonthAttributeRange(Context context, String strLanguage) throws FrameworkException
  {
    if (UIUtil.isNullOrEmpty(strLanguage))
    {
        strLanguage = context.getLocale().getLanguage();
    }
    StringList range = new StringList ();
    try
    {
        StringList weekOfMonthList = getAttributeRange(context, "Week Of Month");
        for(Iterator iter = weekOfMonthList.iterator(); iter.hasNext();){
            String weekOfMonth = (String)iter.next();
            // Empty choices are skipped so no resource key is built from them.
            if (UIUtil.isNotNullAndNotEmpty(weekOfMonth))
            {
                 weekOfMonth = EnoviaResourceBundle.getProperty(context,"Components", "emxComponents.WorkCalendar.Attribute.WeekOfMonth.Range." + weekOfMonth, strLanguage);
                 range.addElement( weekOfMonth );
            }
        }
    }
    catch (MatrixException e)
    {
    	FrameworkException fe = new FrameworkException(e);
    }
    return range;
  }


    //Method to pipe in a desired attributes choices to a stringlist.
	private StringList getAttributeRange (Context context, String attribute ) throws FrameworkException{
    // A MatrixException while opening or reading the type leaves the empty list as the result.
    AttributeType attributeType = null;
    StringList attrRange = new StringList();

	try{
      // get the attribute type object
      attributeType = new AttributeType(attribute);
      attributeType.open(context);
      attrRange = attributeType.getChoices();
	}
	catch (MatrixException e)
  	{
		FrameworkException fe = new FrameworkException(e);
  	}
	return attrRange;
	}
	
  /**
   * Gets the range of the Frequency attribute
   * @param context the eMatrix <code>Context</code> object
   * @return the choices of the Frequency attribute
   * @throws MatrixException if the operation fails
   */
  public StringList getFrequencyAttributeRange( Context context ) throws MatrixException
  {
    return getCalendarEventAttributeRange( context, "Frequency" );
  }
  
  /**
   * Gets the Frequency Attribute values in their display formats
   * @param context the eMatrix <code>Context</code> object
   * @param array aray of Frequency values
   * @return StringList containing the display values of Frequency attributes like Daily, Monthly, Weekly, None and Yearly
   * @throws MatrixException if the operation fails
   */
  public StringList getFrequencyAttributeDisplayRange(Context context, StringList array) throws MatrixException
  {
    // Translates each Frequency choice through the resource bundle in the context locale's
    // language.
    StringList frequencyAttributeRange = getFrequencyAttributeRange( context );
    StringList results = new StringList(frequencyAttributeRange.size());
    String frequencyRangeValue = "";

    for (Iterator iter = frequencyAttributeRange.iterator(); iter.hasNext();){
      frequencyRangeValue = (String)iter.next();
      frequencyRangeValue = EnoviaResourceBundle.getProperty(context,"Components", "emxComponents.WorkCalendar.Attribute.Frequency.Range." + frequencyRangeValue, context.getLocale().getLanguage());
      results.add(frequencyRangeValue);

    }
    return results;
  }

  /**
   * The attribute type is closed in finally whether or not reading its choices succeeded;
   * exceptions still propagate.
   */
  private StringList getCalendarEventAttributeRange( Context context,
    String calendarEventAttributeName )
      throws MatrixException
  {
    AttributeType calendarEventAttribute = null;

    try
    {
      calendarEventAttribute
          = new AttributeType( calendarEventAttributeName );
      calendarEventAttribute.open( context );
      return calendarEventAttribute.getChoices();
    }
    finally
    {
      if ( null != calendarEventAttribute )
      {
        calendarEventAttribute.close( context );
      }
    }
  }


  /**
   * This method will get the calendar event detail that is occurring on the given
   * Date.
   *
   * @param context
   * @param dtDate
   * @return the calendar event details for the given date else an empty map
   * @throws FrameworkException
   */
   public Map getEventInfoByDate(Context context, Date dtDate)
      throws FrameworkException   {
      // Checks the date against every event of the calendar.
      return getEventInfoByDate(context, dtDate, this.getEvents(context));
   }
   
   /**
    * Finds the event that governs the date. Candidates are kept per kind, and the result is the
    * first present of exception working, exception non-working, work-week working and work-week
    * non-working, with an eventStyle entry added to that event map; with no match an empty map is
    * returned. A null date throws IllegalArgumentException.
    */
   public Map getEventInfoByDate(Context context, Date dtDate, MapList events)
   throws FrameworkException
   {
    if (null == dtDate)    {
      throw new IllegalArgumentException();
    }

    DateFormatSymbols dateSymbols = new DateFormatSymbols();
    // English day labels indexed from 0 for Sunday, so a Work Week title n is looked up at n - 1.
    StringList dayOfWeekAttrRange = getShortDaysOfWeek(context, Locale.ENGLISH.getLanguage());
    StringList weekOfMonthAttrRange = getWeekOfMonthAttributeRange(context, Locale.ENGLISH.getLanguage());

    // replace "Last" by a leading empty entry, so indexes match week numbers
    weekOfMonthAttrRange.remove("Last");
    // Once Last is removed its indexOf is -1, which as DAY_OF_WEEK_IN_MONTH selects the final such
    // weekday of the month; the leading empty entry puts the first remaining choice at index 1.
    weekOfMonthAttrRange.add(0,"");

    // The leading empty entry shifts each Day Of Week choice to its position plus one.
    StringList dayOfMonthAttrRange = getDayOfWeekAttributeRange(context, Locale.ENGLISH.getLanguage());
    dayOfMonthAttrRange.add(0,"");
    StringList monthOfYearAttrRange = getMonthOfYearAttributeRange(context, Locale.ENGLISH.getLanguage());
    Map returnedEventMap= new HashMap();
    // Sorts the caller's list in place. Events later in start-date order overwrite earlier ones of
    // the same kind, so the latest-starting match of each kind wins.
    events.addSortKey("attribute[Start Date]", "ascending", "date");

    events.sort();
    Calendar calDate = Calendar.getInstance();
    // The time is stripped so the date can be found among the midnight day lists built for
    // exceptions.
    calDate.setTime(cleanTime(dtDate));

    int month = calDate.get(Calendar.MONTH);
    month++;
    int year = calDate.get(Calendar.YEAR);
    int dayOfMonth = calDate.get(Calendar.DAY_OF_MONTH);
    int dayOfWeek = calDate.get(Calendar.DAY_OF_WEEK);
    int weekOfMonth = calDate.get(Calendar.WEEK_OF_MONTH);

    int intMonth = calDate.get(Calendar.MONTH);

    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE", Locale.US);
    // US short day name such as Mon, compared with the translated labels and with the Days Of Week
    // list.
    String sDayOfWeek = simpleDateformat.format(calDate.getTime());

    Map eventsByType = new HashMap();

    for (Iterator iterator=events.iterator(); iterator.hasNext();)
    {
      Map eventMap = (Map)iterator.next();
      String eventType = (String)eventMap.get("attribute[Event Type]");
      String title = (String)eventMap.get("attribute[Title].value");

      String sStartDate = (String)eventMap.get("attribute[Start Date].value");
      String sEndDate = (String)eventMap.get("attribute[End Date].value");
      String exceptionType = (String)eventMap.get("attribute[Calendar Exception Type]");
      String sWorkStart = (String)eventMap.get("attribute[Work Start Time]");
      String sWorkFinish = (String)eventMap.get("attribute[Work Finish Time]");
      String sLunchStart = (String)eventMap.get("attribute[Lunch Start time]");
      String sLunchFinish = (String)eventMap.get("attribute[Lunch Finish Time]");
      String frequency = (String)eventMap.get(SELECT_FREQUENCY);
      String sDaysOfWeek = (String)eventMap.get("attribute[Days Of Week]");
      String sDayOfWeekException = (String)eventMap.get("attribute[Day Of Week]");
      String sDayOfMonth = (String)eventMap.get("attribute[Day Of Month]");
      String sWeekOfMonth = (String)eventMap.get("attribute[Week Of Month]");
      String sMonthOfYear = (String)eventMap.get("attribute[Month Of Year]");

      //If the event is a "Work Week" event of "Working" type...
      if ("Work Week".equals(eventType) && "Working".equalsIgnoreCase(exceptionType))
      {
          int nIndex = (Integer.parseInt(title))-1;
            if (sDayOfWeek.equalsIgnoreCase( (String)dayOfWeekAttrRange.get(nIndex)))
            {
                eventsByType.put("Work Week Working", eventMap);
            }
      }
      else if ("Work Week".equals(eventType) && "Non Working".equalsIgnoreCase(exceptionType))
        {
            int nIndex = (Integer.parseInt(title))-1;
            if (sDayOfWeek.equalsIgnoreCase( (String)dayOfWeekAttrRange.get(nIndex)))
            {
                eventsByType.put("Work Week Non Working", eventMap);
            }
        }
        else if ("Exception".equals(eventType))
        {
          // The exception range is expanded into midnight days, the end day appended after the
          // loop so it is included even when it equals the start; the date must be one of them
          // before the frequency is tested.
          Date dtEvtStart = eMatrixDateFormat.getJavaDate(sStartDate);
          Date dtEvtEnd = eMatrixDateFormat.getJavaDate(sEndDate);

          Date dtEvtStartClean = cleanTime(dtEvtStart);
          Date dtEvtEndClean = cleanTime(dtEvtEnd);

          Calendar calStart = Calendar.getInstance();
          calStart.setTime(dtEvtStartClean);
          int nDay = calStart.get(Calendar.DAY_OF_MONTH);
          int nStartMonth = calStart.get(Calendar.MONTH);

          Calendar tempCal = Calendar.getInstance();
          tempCal.setTime(dtEvtStartClean);

          Calendar endCal = Calendar.getInstance();
          endCal.setTime(dtEvtEndClean);

          List listOfDaysOff = new ArrayList();
          while ( tempCal.before(endCal) )
          {
              Date result = tempCal.getTime();
              listOfDaysOff.add(result);
              tempCal.add(Calendar.DATE, 1);
          }
          listOfDaysOff.add(endCal.getTime());

            // check whether the given date lies within the exception's range
            if ( listOfDaysOff.contains(calDate.getTime()))
            {
              // the date is one of the exception days; check the frequency
              if ("Weekly".equalsIgnoreCase(frequency))
              {
                // Weekly: the date's short day name must appear in the comma list, compared
                // exactly.
                if(UIUtil.isNotNullAndNotEmpty(sDaysOfWeek))
                {
                    StringList sDayOfWeekExceptions = FrameworkUtil.split(sDaysOfWeek, ",");
                    if(sDayOfWeekExceptions.contains(sDayOfWeek))
                    {
                      if ("Working".equals(exceptionType))
                      {
                        eventsByType.put("Exception Working", eventMap);
                      }
                      else if ("Non Working".equals(exceptionType))
                      {
                        eventsByType.put("Exception Non Working", eventMap);
                      }
                    }
                }
              }
              else if ("Monthly".equalsIgnoreCase(frequency))
              {
                  boolean isEventStampedToday = false;
                if (UIUtil.isNotNullAndNotEmpty(sWeekOfMonth) && UIUtil.isNotNullAndNotEmpty(sDayOfWeekException))
                {
                    int nDayOfWeek = dayOfMonthAttrRange.indexOf(sDayOfWeekException);
                    int nWeekOfMonth = weekOfMonthAttrRange.indexOf(sWeekOfMonth);
                    int nMarkerDay = Calendar.DAY_OF_WEEK_IN_MONTH;
                    Calendar calDateMonthly = Calendar.getInstance();

                    // Set to the 1st of the date's month, then resolved to the nth weekday and
                    // compared by day of month.
                    calDateMonthly.set(year,intMonth,1);
                    calDateMonthly.set(Calendar.DAY_OF_WEEK, nDayOfWeek);
                    calDateMonthly.set(nMarkerDay, nWeekOfMonth);
                    if (dayOfMonth == calDateMonthly.get(Calendar.DAY_OF_MONTH))
                    {
                        isEventStampedToday = true;
                    }
                }
                else
                {
                    // Fixed form: the Day Of Month number must equal the date's day.
                    int nMonthDayFreq = Integer.parseInt(sDayOfMonth);
                    if (nMonthDayFreq == dayOfMonth)
                    {
                        isEventStampedToday = true;
                    }
                }

              if(isEventStampedToday)
              {
                if ("Working".equals(exceptionType) )
                {
                  eventsByType.put("Exception Working", eventMap);
                }
                else if ("Non Working".equals(exceptionType) )
                  {
                    eventsByType.put("Exception Non Working", eventMap);
                  }
                }
              }
              else if ("Yearly".equalsIgnoreCase(frequency))
              {
                boolean isEventStampedToday = false;
                if (UIUtil.isNotNullAndNotEmpty(sWeekOfMonth) && UIUtil.isNotNullAndNotEmpty(sDayOfWeekException) && UIUtil.isNotNullAndNotEmpty(sMonthOfYear))
                {
                    int nDayOfWeek = dayOfMonthAttrRange.indexOf(sDayOfWeekException);
                    int nWeekOfMonth = weekOfMonthAttrRange.indexOf(sWeekOfMonth);
                    int nMonthOfYear = monthOfYearAttrRange.indexOf(sMonthOfYear);

                    Calendar calDateYearly = Calendar.getInstance();
                    // Same as the monthly weekday rule plus the month: the date's 0-based month
                    // must equal the month's position in the Month Of Year range, which has no
                    // leading entry.
                    calDateYearly.set(year,intMonth,1);

                    calDateYearly.set(Calendar.DAY_OF_WEEK,nDayOfWeek);
                    calDateYearly.set(Calendar.DAY_OF_WEEK_IN_MONTH, nWeekOfMonth);
                    if ((dayOfMonth == calDateYearly.get(Calendar.DAY_OF_MONTH))
                            && (intMonth == nMonthOfYear))
                    {
                        isEventStampedToday = true;
                    }

                }
                else
                {
                    int nDayOfMonth = Integer.parseInt(sDayOfMonth);
                    int nMonthOfYear = monthOfYearAttrRange.indexOf(sMonthOfYear);
                    if ((nDayOfMonth == dayOfMonth) && (intMonth == nMonthOfYear))
                  {
                    isEventStampedToday = true;
                  }
                }

                if(isEventStampedToday)
                {
                  if ("Working".equals(exceptionType) )
                  {
                    eventsByType.put("Exception Working", eventMap);
                  }
                  else if ("Non Working".equals(exceptionType) )
                  {
                    eventsByType.put("Exception Non Working", eventMap);
                  }
                }
              }
              else if ("Daily".equalsIgnoreCase(frequency))
              {
                // Daily: lying within the range is enough.
                if ("Working".equals(exceptionType) )
                  {
                    eventsByType.put("Exception Working", eventMap);
                  }
                else if ("Non Working".equals(exceptionType) )
                  {
                    eventsByType.put("Exception Non Working", eventMap);
                  }
              }
            }
        }
    }
    // Precedence: exception working first, then exception non-working, then the work week;
    // eventStyle is written into the event map itself.
    if(eventsByType.containsKey("Exception Working"))
    {
      Map exWorking = (Map)eventsByType.get("Exception Working");
      //put eventStyle
      exWorking.put("eventStyle", "ExceptionWorking");
      return exWorking;
    }
    if(eventsByType.containsKey("Exception Non Working"))
    {
      Map exNonWorking = (Map)eventsByType.get("Exception Non Working");
      exNonWorking.put("eventStyle","ExceptionNonWorking");
      return exNonWorking;
    }
    if(eventsByType.containsKey("Work Week Working"))
    {
      Map exWeekWorking = (Map)eventsByType.get("Work Week Working");
      exWeekWorking.put("eventStyle","WorkWeekWorking");
      return exWeekWorking;
    }
    if(eventsByType.containsKey("Work Week Non Working"))
    {
      Map exWeekNonWorking = (Map)eventsByType.get("Work Week Non Working");
      exWeekNonWorking.put("eventStyle","WorkWeekNonWorking");
      return exWeekNonWorking;
    }
    // No event governs the date.
    return returnedEventMap;
  }
  /**
   * This method will return the clean time stamp for a given date
   *
   * @param dt
   * @return the corresponding date object with time as 00.00.00
   */
  private Date cleanTime(Date dt)
  {
    // Drops the time by formatting and parsing with a date-only pattern; on ParseException the
    // date comes back unchanged.
    Date dateOne = dt;
    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
    try
    {
      dateOne = format.parse(format.format(dateOne));
    } catch (ParseException e)
    {
      e.printStackTrace();
    }
    return dateOne;
  }


    /**
     * This Work is the total working hours of the day that can be used for work
     *
     * @param workStarts
     * @param workFinish
     * @param lunchStarts
     * @param lunchFinish
     * @return the working hours between work start and finish, minus the lunch break
     */
    public double computeWork(String workStarts , String workFinish , String lunchStarts , String lunchFinish )
    {
    	// Working hours of a day from four hhmm strings: the work span minus the lunch span.
    	// Example: 830, 1730, 1200 and 1300 give 17.5 - 8.5 - (13 - 12) = 8.0.
    	try{
    		double dWorkStarts = getTimeInHours(Task.parseToDouble(workStarts));
    		double dWorkFinish = getTimeInHours(Task.parseToDouble(workFinish));
    		double dLunchStarts = getTimeInHours(Task.parseToDouble(lunchStarts));
    		double dLunchFinish = getTimeInHours(Task.parseToDouble(lunchFinish));
        	return ( ( dWorkFinish - dWorkStarts ) - ( dLunchFinish - dLunchStarts ) );
    	}catch(IllegalArgumentException argEx){
    		// An IllegalArgumentException, NumberFormatException included, is reported as Invalid
    		// Timings.
    		throw new IllegalArgumentException("Invalid Timings");
    	}
    }
  /**
   * Lists every day from start to end, inclusive and at midnight, that matches a yearly rule. Day
   * Of Month 0 selects the nth-weekday form and any other value is a fixed day. Labels are
   * translated into the default locale's language, so dayOfWeek and the other values must be in
   * that language.
   */
  private List<Date> getYearlyExceptionOccuringDates(Context context, String fStartDate, String fEndDate, String dayOfMonth,
    String weekOfMonth, String dayOfWeek, String monthOfYear) throws FrameworkException
  {
    try {
      StringList weekOfMonthAttrRange = getWeekOfMonthAttributeRange(context, Locale.getDefault().getLanguage());
      //This empty string is very important to match the value of week of month attribute
      weekOfMonthAttrRange.add(0,"");
      StringList dayOfWeekAttrRange = getDayOfWeekAttributeRange(context, Locale.getDefault().getLanguage());
      dayOfWeekAttrRange.add(0,"");
      StringList monthOfYearAttrRange = getMonthOfYearAttributeRange(context, Locale.getDefault().getLanguage());
      SimpleDateFormat inputFormat = defaultInputFormat();
      Date dtStart = inputFormat.parse(fStartDate);
      Date dtFinish = inputFormat.parse(fEndDate);
      Calendar startCal = Calendar.getInstance();
      startCal.setTime(cleanTime(dtStart));
      Calendar endCal = Calendar.getInstance();
      endCal.setTime(cleanTime(dtFinish));
      Calendar tempCal = Calendar.getInstance();
      tempCal.setTime(startCal.getTime());
      List result = new ArrayList();
      while (!tempCal.after(endCal))
      {
         if("0".equals(dayOfMonth))
         {
              // DAY_OF_WEEK_IN_MONTH counts the weekday's occurrences from 1, and the leading empty
              // entry puts the first choice at index 1.
              int nWeekofMonth = tempCal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
              // A day matches when its occurrence count, its weekday label and its 0-based month
              // equal the rule's week index, day label and month position.
              int nWeekofMonthCheck = weekOfMonthAttrRange.indexOf(weekOfMonth);
              String daysofweek = (String)dayOfWeekAttrRange.get(tempCal.get(Calendar.DAY_OF_WEEK));
              int nMonthofYear = tempCal.get(Calendar.MONTH);
              int nMonthOfYearValue = monthOfYearAttrRange.indexOf(monthOfYear);
              if ((nWeekofMonthCheck == nWeekofMonth) && (dayOfWeek.equals(daysofweek)) && (nMonthOfYearValue == nMonthofYear))
              {
                  result.add(tempCal.getTime());
              }
         }
         else
         {
              // Fixed form example: Day Of Month 15 with the month at position 2 of the range
              // matches the 15th of Calendar month 2 in each year of the range.
              int nDayofMonth = Integer.parseInt(dayOfMonth);
              int nDayofMonthValue = tempCal.get(Calendar.DAY_OF_MONTH);
              int nMonthofYear = tempCal.get(Calendar.MONTH);
              int nMonthOfYearValue = monthOfYearAttrRange.indexOf(monthOfYear);
              if ((nDayofMonth == nDayofMonthValue) && (nMonthOfYearValue == nMonthofYear))
              {
                  result.add(tempCal.getTime());
              }
         }
         tempCal.add(Calendar.DATE, 1);
      }
      return result;
      }
        catch (ParseException e)
        {
            throw new FrameworkException(e);
        }
    }
    
  /**
   * Same walk and matching as the yearly version without the month test, so every month in the
   * range can match.
   */
  private List<Date> getMonthlyExceptionOccuringDates(Context context, String fStartDate, String fEndDate, String dayOfMonth,
    String weekOfMonth, String dayOfWeek) throws FrameworkException
  {
    try {
      StringList weekOfMonthAttrRange = getWeekOfMonthAttributeRange(context, Locale.getDefault().getLanguage());
      //This empty string is very important to match the value of week of month attribute
      weekOfMonthAttrRange.add(0,"");
      StringList dayOfWeekAttrRange = getDayOfWeekAttributeRange(context, Locale.getDefault().getLanguage());
      dayOfWeekAttrRange.add(0,"");
      StringList monthOfYearAttrRange = getMonthOfYearAttributeRange(context, Locale.getDefault().getLanguage());
      SimpleDateFormat inputFormat = defaultInputFormat();
      Date dtStart = inputFormat.parse(fStartDate);
      Date dtFinish = inputFormat.parse(fEndDate);
      Calendar startCal = Calendar.getInstance();
      startCal.setTime(cleanTime(dtStart));
      Calendar endCal = Calendar.getInstance();
      endCal.setTime(cleanTime(dtFinish));
      Calendar tempCal = Calendar.getInstance();
      tempCal.setTime(startCal.getTime());
      List result = new ArrayList();
      while (!tempCal.after(endCal))
      {
         if("0".equals(dayOfMonth))
         {
              int nWeekofMonth = tempCal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
              int nWeekofMonthCheck = weekOfMonthAttrRange.indexOf(weekOfMonth);
              String daysofweek = (String)dayOfWeekAttrRange.get(tempCal.get(Calendar.DAY_OF_WEEK));
              int nMonthofYear = tempCal.get(Calendar.MONTH);
              if ((nWeekofMonthCheck == nWeekofMonth) && (dayOfWeek.equals(daysofweek)))
              {
                  result.add(tempCal.getTime());
              }
         }
         else
         {
              int nDayofMonth = Integer.parseInt(dayOfMonth);
              int nDayofMonthValue = tempCal.get(Calendar.DAY_OF_MONTH);
              int nMonthofYear = tempCal.get(Calendar.MONTH);
              if (nDayofMonth == nDayofMonthValue)
              {
                  result.add(tempCal.getTime());
              }
         }
         tempCal.add(Calendar.DATE, 1);
      }
      return result;
      }
        catch (ParseException e)
        {
            throw new FrameworkException(e);
        }
    }

  /**
   * Lists days from start to end, inclusive and at midnight, whose translated short day label is
   * in the comma list.
   */
  private List<Date> getWeeklyExceptionOccuringDates(Context context, String fStartDate, String fEndDate, String fexceptionDaysofWeek)
    throws FrameworkException
  {
    try{
      
      List result = new ArrayList();
      // Default-locale labels, so the list must be written with the same labels.
      StringList shortDaysOfWeek = getShortDaysOfWeek(context, Locale.getDefault().getLanguage());
      //This empty entry makes the indexes match the day of week values
      shortDaysOfWeek.add(0,"");        
      SimpleDateFormat inputFormat = defaultInputFormat();
      Date dtStart = inputFormat.parse(fStartDate);
      Date dtFinish = inputFormat.parse(fEndDate);
      Calendar startCal = Calendar.getInstance();
      startCal.setTime(cleanTime(dtStart));
      Calendar endCal = Calendar.getInstance();
      endCal.setTime(cleanTime(dtFinish));
      Calendar tempCal = Calendar.getInstance();
      tempCal.setTime(startCal.getTime());
      StringList weeklyExceptionsString = FrameworkUtil.split(fexceptionDaysofWeek.trim(), ",");
      while (!tempCal.after(endCal))
      {
        int nTempDayofWeek = tempCal.get(Calendar.DAY_OF_WEEK);
        if (weeklyExceptionsString.contains((String)shortDaysOfWeek.get(nTempDayofWeek)))    
        {
            result.add(tempCal.getTime());
        }
        tempCal.add(Calendar.DATE, 1);
      }
    return result;
    }
    catch (ParseException e)
    {
        throw new FrameworkException(e);
    }

  }

  //Daily Exception Re-occurring Dates
  private List<Date> getDailyExceptionOccuringDates(Context context, String fStartDate, String fEndDate)  
  {

    // Every day from start to end, inclusive and at midnight; an unparseable date is rethrown as
    // IllegalArgumentException.
    try{    
      
      List result = new ArrayList();

    SimpleDateFormat inputFormat = defaultInputFormat();
    Date dtStart = inputFormat.parse(fStartDate);
    Date dtFinish = inputFormat.parse(fEndDate);

    Calendar startCal = Calendar.getInstance();
    startCal.setTime(cleanTime(dtStart));
    Calendar endCal = Calendar.getInstance();
    endCal.setTime(cleanTime(dtFinish));
    Calendar tempCal = Calendar.getInstance();
    tempCal.setTime(startCal.getTime());
    while (!tempCal.after(endCal))
      {
        result.add(tempCal.getTime());

               tempCal.add(Calendar.DATE, 1);
      }
    return result;
}catch (ParseException e)
{
    throw new IllegalArgumentException(e);

    }
  }

  public String isExceptionConflicting(Context context, Map exceptionMap)
    throws FrameworkException
  {
      return isExceptionConflicting(context, exceptionMap, "");
  }

  /**
   * Expands the candidate exception into dates, then each stored exception except the excluded id,
   * and reports the first stored exception that shares a date and has the same Calendar Exception
   * Type. Returns the localized conflict message followed by that event's title, or an empty
   * string when nothing conflicts. exceptionMap keys are attribute names such as Frequency and Day
   * Of Month.
   */
  public String isExceptionConflicting(Context context, Map exceptionMap, String excludeExceptionId)
    throws FrameworkException
  {
      String exceptionType = (String) exceptionMap.get("Calendar Exception Type");
      String exceptionFrequency = (String) exceptionMap.get("Frequency");
      String exceptionStartDate = (String) exceptionMap.get(CalendarEventRelationship.ATTRIBUTE_START_DATE);
      String exceptionFinishDate = (String) exceptionMap.get(CalendarEventRelationship.ATTRIBUTE_END_DATE);

      List exceptionDays = new ArrayList();
      List occuranceDays = new ArrayList();

      // Get all the matching dates for the new exception
      if ("Yearly".equals(exceptionFrequency)) {
          String dayOfMonth = (String)exceptionMap.get("Day Of Month");
          String weekOfMonth = (String)exceptionMap.get("Week Of Month");
          String dayOfWeek = (String)exceptionMap.get("Day Of Week");
          String monthOfYear = (String)exceptionMap.get("Month Of Year");
          occuranceDays = getYearlyExceptionOccuringDates(context, exceptionStartDate, exceptionFinishDate,
                                                                  dayOfMonth, weekOfMonth, dayOfWeek, monthOfYear);
      } else if ("Monthly".equals(exceptionFrequency)) {
          String dayOfMonth = (String)exceptionMap.get("Day Of Month");
          String weekOfMonth = (String)exceptionMap.get("Week Of Month");
          String dayOfWeek = (String)exceptionMap.get("Day Of Week");
          occuranceDays = getMonthlyExceptionOccuringDates(context, exceptionStartDate, exceptionFinishDate,
                                                                  dayOfMonth, weekOfMonth, dayOfWeek);
      } else if ("Weekly".equals(exceptionFrequency)) {
          String daysOfWeek = (String)exceptionMap.get("Days Of Week");
          occuranceDays = getWeeklyExceptionOccuringDates(context, exceptionStartDate, exceptionFinishDate, daysOfWeek);
      } else if ("Daily".equals(exceptionFrequency)) {
        occuranceDays = getDailyExceptionOccuringDates(context, exceptionStartDate, exceptionFinishDate);
      } else {
          // A frequency other than the four names is refused before any stored event is read.
          throw new IllegalArgumentException("Invalid Frequency");
      }

      MapList events = this.getExceptions(context);
      String floopDaysOfWeek    = "";
      String floopMonthOfYear   = "";
      String floopWeekOfMonth   = "";
      String floopDayOfMonth    = "";
      String floopDayOfWeek     = "";

      for (Iterator iterator=events.iterator(); iterator.hasNext();)
      {
          Map eventMap       = (Map)iterator.next();
          String id          = (String)eventMap.get(SELECT_ID);
          String title       = (String)eventMap.get(SELECT_TITLE);
          String loopType    = (String)eventMap.get("attribute[Calendar Exception Type]");
          String loopFreq    = (String)eventMap.get(SELECT_FREQUENCY);
          floopDayOfMonth    = (String)eventMap.get("attribute[Day Of Month]");
          floopWeekOfMonth   = (String)eventMap.get("attribute[Week Of Month]");
          floopDayOfWeek     = (String)eventMap.get("attribute[Day Of Week]");
          floopMonthOfYear   = (String)eventMap.get("attribute[Month Of Year]");
          floopDaysOfWeek    = (String)eventMap.get("attribute[Days Of Week]");
          String sStartDate  = (String)eventMap.get(CalendarEventRelationship.SELECT_START_DATE);
          String sEndDate    = (String)eventMap.get(CalendarEventRelationship.SELECT_END_DATE);

          // Lets an edited exception be checked without conflicting with its own stored version.
          if (id.equals(excludeExceptionId))
              continue;

          if ("Yearly".equals(loopFreq)) {
              exceptionDays = getYearlyExceptionOccuringDates(context, sStartDate, sEndDate,
                                                              floopDayOfMonth, floopWeekOfMonth, floopDayOfWeek, floopMonthOfYear);
          } else if ("Monthly".equals(loopFreq)) {
              exceptionDays = getMonthlyExceptionOccuringDates(context, sStartDate, sEndDate,
                                                               floopDayOfMonth, floopWeekOfMonth, floopDayOfWeek);
          } else if ("Weekly".equals(loopFreq)) {
              exceptionDays = getWeeklyExceptionOccuringDates(context, sStartDate, sEndDate, floopDaysOfWeek);
          } else if ("Daily".equals(loopFreq)) {
              exceptionDays = getDailyExceptionOccuringDates(context, sStartDate, sEndDate);
          }

          // Dates compare by equality, which matches because every occurrence list holds midnight
          // dates.
          List result = new ArrayList(occuranceDays);
          result.retainAll(exceptionDays);

          // Overlap alone is allowed when the types differ, such as a Working exception over a Non
          // Working one. Example: a new Non Working weekly exception on Mon and a stored Non
          // Working daily exception over a week containing a Monday conflict on that Monday.
          if (result.size() > 0 && exceptionType.equals(loopType))
          {
              String sZeroResourse = EnoviaResourceBundle.getProperty(context,"Components", "emxComponents.WorkCalendar.Error.ExceptionConflict", context.getLocale().getLanguage());
              return (sZeroResourse + " - " +title);
          }
      }

      // No stored exception of the same type shares a date with the candidate.
      return "";
  }
}
