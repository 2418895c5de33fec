package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.DateFormat;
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
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * This class represents Calendar
 */
public class WorkCalendar extends DomainObject
{
    /**
     * Frequency codes are stored as strings but sorted as integers in getEvents. Their numeric
     * order decides the order in which events are applied to a year.
     */
    public static final String YEARLY      = "3";
    public static final String MONTHLY     = "2";
    public static final String WEEKLY      = "1";
    public static final String NO_RECURRENCE = "0";
    public static final String EXCEPTION   = "4";

    public static final String TYPE_EVENT = PropertyUtil.getSchemaProperty("type_Event");
    
    public static final String RELATIONSHIP_COMPANY_CALENDAR;

    static
    {
        RELATIONSHIP_COMPANY_CALENDAR = PropertyUtil.getSchemaProperty("relationship_CompanyCalendar");

    }
    
    public static final String RELATIONSHIP_CALENDAR = PropertyUtil.getSchemaProperty("relationship_Calendar");
    public static final String RELATIONSHIP_CALENDAR_EVENT;

    static
    {
        String relName = PropertyUtil.getSchemaProperty("relationship_CalendarEvent");
        // Falls back to the plain name when the schema property is not registered, so
        // SELECT_EVENT_ID always has a relationship name.
        if (relName == null || "".equals(relName))
        {
            relName = "Calendar Event";
        }
        RELATIONSHIP_CALENDAR_EVENT = relName;
    }

    public static final String TYPE_CALENDAR = PropertyUtil.getSchemaProperty("type_WorkCalendar");
    
    private HashMap _mapYears;
    private Date _dateRangeMin;
    private int _yearMax;
    private MapList _events = new MapList();  
    private boolean _transient = false;
    private static Object _lock = new Object();
    private String _cacheTimestamp;
    
    public static final String DUMMY_EVENT_NAME     = "Dummy";
    public static final String DUMMY_EVENT_REVISION = "-";
    public static final String DUMMY_EVENT_VAULT    = "eService Production";

    /**
     * Returns a fresh instance on each call, because SimpleDateFormat is not thread-safe.
     * Locale.US keeps month and am/pm text independent of the user's locale.
     */
    private static java.text.SimpleDateFormat defaultInputFormat()
    {
        return new java.text.SimpleDateFormat(eMatrixDateFormat.getInputDateFormat(), java.util.Locale.US);
    }
    

    private static java.text.SimpleDateFormat defaultOutputFormat() {
        return new java.text.SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), java.util.Locale.US);
    }
    
    public static final String SELECT_START_DATE  = CalendarEventRelationship.SELECT_START_DATE;
    public static final String SELECT_END_DATE    = CalendarEventRelationship.SELECT_END_DATE;
    public static final String SELECT_DAY_NUMBER  = CalendarEventRelationship.SELECT_DAY_NUMBER;
    public static final String SELECT_FREQUENCY   = CalendarEventRelationship.SELECT_FREQUENCY;
    public static final String SELECT_NOTE        = CalendarEventRelationship.SELECT_NOTE;
    public static final String SELECT_TITLE       = CalendarEventRelationship.SELECT_TITLE;
    
    public static final String SELECT_EVENT_ID    = "from[" + RELATIONSHIP_CALENDAR_EVENT + "].to.id";

    public static final String SELECT_CALENDAR_DATE = "from[" + RELATIONSHIP_CALENDAR + "].to.modified";


    /**
     * No argument constructor.
     */
    public WorkCalendar()
    {
        super();
    }

    /**
     * The constructor.
     *
     * @param id The workCalendar object id.
     * @exception Exception If the operation fails.
     */
    public WorkCalendar(String id)throws Exception
    {
        super(id);
    }    
    
    /**
     * The constructor.
     *
     * @param oid The Decorated object id.
     * @exception Exception If the operation fails.
     */
    public WorkCalendar(DecoratedOid oid)throws Exception
    {
        super(oid.getOID());
    }

    /**
     * The constructor.
     *
     * @param object The business object id.
     */
    public WorkCalendar(BusinessObject object)
    {
        super(object);
    }

    /**
     * Creates workCalendar object with parameter values.
     * By default the connection between Calendar and Company is over
     * role, User context role must have connect right.
     *
     * @param context The context of the application.
     * @param strName The workCalendar name.
     * @param strDescription The workCalendar description.
     * @param strVaultName The Vault in which the workCalendar is created.
     * @exception Exception If the operation fails.
     */
    public void create(Context context, String strName,
                       String strDescription, String strVaultName)
        throws FrameworkException
    {
        try
        {
            clear();
            String args[] = new String[1];
            args[0] = strName;

            ContextUtil.startTransaction(context,true);

            // A unique revision lets several calendars share a name. The company connection is
            // made in the same transaction, so a failure leaves neither the calendar nor the
            // connection.
            createObject(context, TYPE_CALENDAR,strName, getUniqueName(""), strDescription, strVaultName);

            // Use the next line to granularly control the rights of the Calendar.
            connect(context,new RelationshipType(RELATIONSHIP_COMPANY_CALENDAR),false,Person.getPerson(context).getCompany(context));

            ContextUtil.commitTransaction(context);            
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);            
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * Creates workCalendar object with parameter values.
     * By default the connection between Calendar and Company is over
     * role, User context role must have connect right.
     *
     * @param context the context of the application.
     * @param strName The workCalendar name.
     * @param strDescription The workCalendar description.
     * @param strVaultName The Vault in which the workCalendar is created.
     * @param strCompanyId The Company id.
     * @exception Exception If the operation fails.
     */
    public void create(Context context, String strName, String strDescription, String strVaultName, String strCompanyId)
        throws FrameworkException
    {
        try
        { 
        	clear();
            String args[] = new String[1];
            args[0] = strName;

            ContextUtil.startTransaction(context,true);

            // The company is given by id here, instead of being taken from the current person.
            createObject(context, TYPE_CALENDAR,strName, getUniqueName(""), strDescription, strVaultName);
            // Use the next line to granularly control the rights of the Calendar.

            connect(context,new RelationshipType(RELATIONSHIP_COMPANY_CALENDAR),false,DomainObject.newInstance(context, strCompanyId));

            ContextUtil.commitTransaction(context);            
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);            
            throw new FrameworkException(ex);
        }        
    }    

    /**
     * Used to connect a Event to a Calendar.
     * This method uses createEvent to create a DomainRelationship
     * the event data is then loaded into the registers of the class
     *
     * @param context The context of the application.
     * @param info The Event data, must include the Event attributes and executing attempts.
     * @exception Exception If the operation fails.
     */
    public void createEvent(Context context, Map info)
        throws FrameworkException
    {
        try
        {
            createEvent(context).setAttributeValues(context, info);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Used to connect a Event to a Calendar.
     * an event object is created and connected within the calendar,
     * the event data is then loaded into the registers of the class
     *
     * @param context The context of the application.
     * @exception Exception If the operation fails.
     */
    public DomainRelationship createEvent(Context context)
        throws FrameworkException
    {
        try
        {
            DomainRelationship domRel = null;

            DomainObject doEvent = new DomainObject();
            // An event already connected to this calendar is reused. Otherwise an Event object
            // with this calendar's name, revision and vault is found or created. Each call adds a
            // new connection to that one Event, and the event data lives on the connection
            // attributes, as updateEvent shows.
            String eventId = getInfo(context, SELECT_EVENT_ID);
            if (eventId == null)
            {
                SelectList selectList = new SelectList();
                selectList.add(SELECT_NAME);
                selectList.add(SELECT_REVISION);
                selectList.add(SELECT_VAULT);

                Map info = getInfo(context, selectList);
                String name = (String)info.get(SELECT_NAME);
                String revision = (String)info.get(SELECT_REVISION);
                String vault = (String)info.get(SELECT_VAULT);

                selectList.clear();
                selectList.add(SELECT_ID);
                MapList mlInfo = findObjects(context, TYPE_EVENT, name, revision, "*", vault, "", false, selectList);
                if (mlInfo.size() == 0)
                {
                    BusinessObject boEvent = new BusinessObject(TYPE_EVENT, getInfo(context,SELECT_NAME),getInfo(context,SELECT_REVISION),getInfo(context,SELECT_VAULT));
                    boEvent.create(context, getDefaultPolicy(context, TYPE_EVENT));
                    eventId = boEvent.getObjectId();
                }
                else
                {
                    eventId = (String)((Map)mlInfo.get(0)).get(SELECT_ID);
                }
            }
            doEvent.setId(eventId);
            domRel = DomainRelationship.connect(context,this,RELATIONSHIP_CALENDAR_EVENT,doEvent);

            return domRel;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }

    }

    /**
     * Updates data of an Event already existing within the calendar.
     * The method only sets the attribute values.
     * The connection between Event and Calendar is not changed.
     *
     * @param context The context of the application.
     * @param sRelId The id of the event connection.
     * @param sNewInfo Map with the new values to the attributes.
     * @exception Exception If the operation fails.
     */
    public void updateEvent(Context context, String sRelId, Map sNewInfo)
        throws FrameworkException
    {
        DomainRelationship domRel = new DomainRelationship(sRelId);

        domRel.setAttributeValues(context, sNewInfo);
    }

    /**
     * Set a calendar with an object in the data base.
     * A calendar can be applied to more than one project location or Esa Allocated
     * Role but one project location can only assigned one calendar at a time
     *
     * @param The context of the application.
     * @param The id of the object to which the calendar will be assigned work calendar applied to this project
     * @exception Exception If the operation fails.
     */
    public void setCalendar(Context context, String sObjectId)
        throws FrameworkException
    {

        DomainObject domObject = DomainObject.newInstance(context, sObjectId);
        // The first call, with null, detaches any current calendar, as removeLocation also does,
        // so the object ends up with only this calendar.
        domObject.setRelatedObject(context, RELATIONSHIP_CALENDAR,true, null);
        domObject.setRelatedObject(context, RELATIONSHIP_CALENDAR, true,getId());

        return ;
    }


    /**
     * returns the "Calendar" object related to the object id passed.
     *
     *
     * @param context The context of the application.
     * @param The id of the object to which the calendar will be assigned work calendar applied to this project
     * @exception Exception If the operation fails.
     */
    public static WorkCalendar getCalendar(Context context, 
                                           String calendarId) throws FrameworkException {
        // calendarId names the object a calendar is attached to, not the calendar itself. The
        // calendar is the object reached from it over RELATIONSHIP_CALENDAR. Returns null when no
        // calendar is attached.
        try {            
            StringList slSelectList = new StringList(4);
            slSelectList.add(SELECT_ID);
            slSelectList.add("modified");
            Map relObjMap = DomainObject.newInstance(context, calendarId).getRelatedObject(context, 
                                                                                           RELATIONSHIP_CALENDAR, 
                                                                                           true, slSelectList, 
                                                                                           null);
            if (relObjMap == null) {
                return null;
            }            
            // The cache map is shared by all calendars and keyed by the calendar's object id.
            Map calMap = (Map)CacheUtil.getCacheMap(context, "common.WorkCalendar_calCache");
            // One static lock guards the shared cache for every instance, so lookups, reloads and
            // write-backs do not interleave.
            synchronized (_lock) {
                WorkCalendar cal = (WorkCalendar)calMap.get(relObjMap.get(SELECT_ID));
                if (cal != null) {
                    String modifiedDate = (String)relObjMap.get("modified");
                    SimpleDateFormat tempDateFormat = defaultOutputFormat();
                    String strFinal = cal._cacheTimestamp;
                    Date modifiedDateObj = tempDateFormat.parse(modifiedDate);
                    Date dFinal = tempDateFormat.parse(strFinal);
                    // A cached calendar is replaced when the database's modified stamp is later
                    // than the stamp taken at its load. Both stamps are parsed with the output
                    // format, so both must be in that format.
                    if (modifiedDateObj.after(dFinal))
                    {
                        
                        cal = new WorkCalendar((String)relObjMap.get(SELECT_ID));
                        cal.load(context);
                        calMap.put(cal.getObjectId(), cal);
                    }
                }
                else {
                    cal = new WorkCalendar((String)relObjMap.get(SELECT_ID));
                    cal.load(context);
                    calMap.put(cal.getObjectId(), cal);
                    
                }
                // The map is written back so the cache keeps any entry added or replaced above.
                CacheUtil.setCacheMap(context, "common.WorkCalendar_calCache", calMap);
                return cal;
            }                   
            
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Here objectId is the calendar itself. The caller supplies its modified stamp in the eMatrix
     * output format, which saves the related-object query that getCalendar makes.
     */
    public static WorkCalendar getCalendarObject(Context context, String objectId, String modifiedTimeStamp) throws FrameworkException {
        try {
            synchronized (_lock) {
                Map calMap = (Map)CacheUtil.getCacheMap(context, "common.WorkCalendar_calCache");
                WorkCalendar cal = (WorkCalendar)calMap.get(objectId);
                if (cal != null) {
                    String modifiedDate = modifiedTimeStamp;
                    SimpleDateFormat tempDateFormat = defaultOutputFormat();
                    String strFinal = cal._cacheTimestamp;
                    Date modifiedDateObj = tempDateFormat.parse(modifiedDate);
                    Date dFinal = tempDateFormat.parse(strFinal);
                    if (modifiedDateObj.after(dFinal))
                    {
                        
                        cal = new WorkCalendar(objectId);
                        cal.load(context);
                        calMap.put(cal.getObjectId(), cal);
                    }
                }
                else {
                    cal = new WorkCalendar(objectId);
                    cal.load(context);
                    calMap.put(cal.getObjectId(), cal);
                }
                CacheUtil.setCacheMap(context, "common.WorkCalendar_calCache", calMap);
                return cal;
            }
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }   
    }


    /**
     * Removes a Project Location from the calendar.
     *
     *
     * @param context The context of the application.
     * @param The id of the Project Location to remove work calendar applied to this project
     * @exception Exception If the operation fails.
     */
    public void removeLocation(Context context, String sObjectId)
        throws FrameworkException
    {
        DomainObject domObject = DomainObject.newInstance(context, sObjectId);
        domObject.setRelatedObject(context, RELATIONSHIP_CALENDAR, true,null);

        return ;
    }


    /**
     * Data loading method. Resets the loaded data and loads the Events
     * of the calendar from the current date onwards, marking the days off.
     *
     * @param context The context of the application.
     * @exception Exception If the operation fails.
     */
    public synchronized void load(Context context)
        throws FrameworkException
    {
        _dateRangeMin = null;
        _mapYears = null;
        _yearMax = 0;

        // The modified stamp is read before the events. If the calendar changes during the load,
        // the database holds a later stamp and the cache reloads on the next lookup.
        _cacheTimestamp =getInfo(context, "modified");
        // Loading from now with no end date produces the filter "end date >= now || frequency !=
        // 0". One-off events that are already over are skipped, while every recurring event is
        // loaded whatever its dates.
        load(context, new Date(), null);
    }

    /**
     * Loads the Events of the given range. Non recurring events are marked
     * as days off directly, recurring events are kept and applied to each
     * newly created calendar year.
     *
     * @param context The context of the application.
     * @param rangeStart The start of the range to load.
     * @param rangeEnd The end of the range to load, may be null.
     * @exception Exception If the operation fails.
     */
    private synchronized void load(Context context, Date rangeStart, Date rangeEnd)
        throws FrameworkException
    {
        // _dateRangeMin only ever moves earlier. checkDate uses it to decide whether an earlier
        // range still has to be loaded.
        if (_dateRangeMin == null || _dateRangeMin.after(rangeStart))
        {
            _dateRangeMin = rangeStart;
        }

        Iterator itrEvents = getEvents(context, rangeStart, rangeEnd).iterator();

        if (_mapYears == null)
        {
            _mapYears = new HashMap(3);
        }

        try
        {
            DateFormat tempDateFormat = defaultOutputFormat();
            ArrayList newYears = new ArrayList();
            Calendar calStart = GregorianCalendar.getInstance();
            Calendar calEnd = GregorianCalendar.getInstance();

            while (itrEvents.hasNext())
            {
                Map map = (Map)itrEvents.next();

                String strEventStartDate = (String) map.get(SELECT_START_DATE);
                Date eventStartDate = null;
                if (strEventStartDate != null && strEventStartDate.length() > 0)
                {
                    eventStartDate = tempDateFormat.parse(strEventStartDate);
                }

                String strEventEndDate = (String) map.get(SELECT_END_DATE);
                Date eventEndDate = null;
                if (strEventEndDate != null && strEventEndDate.length() > 0)
                {
                    eventEndDate = tempDateFormat.parse(strEventEndDate);
                }

                String dayNumber = (String)map.get(SELECT_DAY_NUMBER);

                if (((String)map.get(SELECT_FREQUENCY)).equals(NO_RECURRENCE))
                {
                    if (eventStartDate != null && eventEndDate != null)
                    {
                        // Date.compareTo returns exactly 1 when the start is after the end, and
                        // that case is rejected. Equal dates mark a single day.
                        if (eventStartDate.compareTo(eventEndDate) == 1)
                        {
                            String strLanguage = context.getSession().getLanguage();
                            String ALERT_EstimatedStartDateAndEndDate = ComponentsUtil.i18nStringNow("emxComponents.Common.Issue.Alert.EstimatedStartAndEndDates", strLanguage);
                            throw new FrameworkException(ALERT_EstimatedStartDateAndEndDate);
                        }
                        calStart.setTime(eventStartDate);
                        calEnd.setTime(eventEndDate);

                        // Both ends are inclusive, and a range that crosses a year boundary
                        // creates every year it touches. Example: 30 December to 2 January marks
                        // two days in each of the two years.
                        while (!calStart.after(calEnd))
                        {
                            int intYearNumber = calStart.get(Calendar.YEAR);
                            if (intYearNumber > _yearMax) _yearMax = intYearNumber;

                            CalendarYear cy = (CalendarYear)_mapYears.get(new Integer(intYearNumber));
                            if (cy == null)
                            {
                                cy = new CalendarYear(intYearNumber);
                                _mapYears.put(new Integer(intYearNumber), cy);
                                // Only years created by this call are collected. Recurring events
                                // are applied to them once, after all events of this call have
                                // been gathered into _events.
                                newYears.add(cy);
                            }
                            cy.setDayOff(calStart.get(Calendar.DAY_OF_YEAR));
                            calStart.add(Calendar.DATE, 1);
                        }
                    }
                    else
                    {
                        String strLanguage = context.getSession().getLanguage();
                        String strEstimatedStartAndEndDateNull = ComponentsUtil.i18nStringNow("emxComponents.WorkCalander.StartEndDateNull", strLanguage);
                        throw new FrameworkException(strEstimatedStartAndEndDateNull);
                    }
                }
                else
                {
                    // Recurring and exception events are kept rather than expanded, because they
                    // have to be reapplied to every year created later.
                    _events.add(map);
                }
            }

            // Without any dated event at least the current year is available
            if (_mapYears.isEmpty())
            {
                calStart.setTime(new Date());
                int currentYear = calStart.get(Calendar.YEAR);
                _yearMax = currentYear;
                CalendarYear cy = new CalendarYear(currentYear);
                _mapYears.put(new Integer(currentYear), cy);
                newYears.add(cy);
            }

            for (Iterator itrYears = newYears.iterator(); itrYears.hasNext();)
            {
                CalendarYear cy = (CalendarYear)itrYears.next();
                cy.setDayOff(_events);
            }
        }
        catch (ParseException e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Verifies whether the load method has loaded properly the calendar events,
     * if not loads the calenfar data and associates the days off.
     *
     * @param cal The calendar date to load.
     * @exception Exception If the operation fails.
     */
    private void checkDate(Context context, Calendar cal)
        throws FrameworkException
    {
        // The _transient test must come first. A default calendar never sets _dateRangeMin, and
        // Date.before(null) would throw. Transient calendars therefore grow only through
        // fillCalendarYears, never through database loads.
        if (!_transient && cal.getTime().before(_dateRangeMin))
        {
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            // A date before the loaded range triggers a load from 1 January of its year up to the
            // old minimum, so that whole year's one-off events are in place. The caller's Calendar
            // is moved there only for the load and is restored afterwards, so callers see their
            // date unchanged.
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DAY_OF_MONTH, 1);

            load(context, cal.getTime(), _dateRangeMin);

            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
        }

        int year = cal.get(Calendar.YEAR);

        synchronized(this)
        {
            // Years are looked up and created under the instance lock, because fillCalendarYears
            // changes both _mapYears and _yearMax.
            CalendarYear cy = (CalendarYear)_mapYears.get(new Integer(year));
            if (cy == null)
            {
                fillCalendarYears(year);
            }
        }
    }

    /**
     * For operations on calendar dates that are beyond the maximum range of the loaded into the date range
     * this method autocompletes each subsequent year.
     *
     * @param yearStart Year of the initial day.
     * @exception Exception If the operation fails.
     */
    private synchronized void fillCalendarYears(int yearStart)
        throws FrameworkException
    {

        // The forward fill creates every year between the current maximum and the requested one,
        // and applies the recurring events to each. Example: with _yearMax at 2025, a request for
        // 2028 creates 2026, 2027 and 2028 and leaves _yearMax at 2028.
        while (yearStart > _yearMax)
        {
            _yearMax++;
            CalendarYear cy = new CalendarYear(_yearMax);
            _mapYears.put(new Integer(_yearMax), cy);
            cy.setDayOff(_events);
        }

        // The backward fill creates years upward from the requested one until it reaches a year
        // that already exists. Example: if the lowest loaded year is 2024, a request for 2021
        // creates 2021, 2022 and 2023. These years get the recurring events; one-off days appear
        // only where load has already marked them.
        while (yearStart < _yearMax)
        {
            CalendarYear cy = (CalendarYear)_mapYears.get(new Integer(yearStart));

            if (cy == null)
            {
                cy = new CalendarYear(yearStart);
                _mapYears.put(new Integer(yearStart), cy);
                cy.setDayOff(_events);
                yearStart++;
            }
            else
            {
                break;
            }
        }

        return ;
    }

    /**
     * Returns the Calendar Events.
     *
     * @param context The context of the application.
     * @exception Exception If the operation fails.
     */
    public MapList getEvents(Context context, Date tInicio, Date tFin)
        throws FrameworkException
    {
        return getEvents(context, tInicio,tFin, "");
    }

    /**
     * Returns the calendar events.
     *
     * @param context The context of the application.
     * @param sFrequency The Peridiocity of the desired events.
     * @exception Exception If the operation fails.
     */
    public MapList getEvents(Context context, Date tInicio, Date tFin, String sFrequency)
        throws FrameworkException
    {
        StringList slSelectList = new StringList(7);

        slSelectList.addElement(DomainConstants.SELECT_ID);
        slSelectList.addElement(SELECT_START_DATE);
        slSelectList.addElement(SELECT_END_DATE);
        slSelectList.addElement(SELECT_DAY_NUMBER);
        slSelectList.addElement(SELECT_FREQUENCY);
        slSelectList.addElement(SELECT_NOTE);
        slSelectList.addElement(SELECT_TITLE);

        java.text.SimpleDateFormat tempDateFormat = defaultInputFormat();

        StringBuilder sbWhereExpression = new StringBuilder();

        if (tInicio != null)
        {
            if (sbWhereExpression.length() > 0)
            {
                sbWhereExpression.append(" && ");
            }
            // The filters keep events that overlap [tInicio, tFin]: an event must end on or after
            // the start and begin on or before the end. Dates are written quoted, in the input
            // format.
            sbWhereExpression.append(SELECT_END_DATE + " >= '" + tempDateFormat.format(tInicio) + "'");
        }

        if (tFin != null)
        {
            if (sbWhereExpression.length() > 0)
            {
                sbWhereExpression.append(" && ");
            }
            sbWhereExpression.append(SELECT_START_DATE + " <= '" + tempDateFormat.format(tFin) + "'");
        }
        else
        {
            // Without an end date, recurring events are joined with "||" so they are returned
            // regardless of their dates.
            if (tInicio != null)
            {
                if (sbWhereExpression.length() > 0)
                {
                    sbWhereExpression.append(" || ");
                }
                sbWhereExpression.append(SELECT_FREQUENCY + " != '" + WorkCalendar.NO_RECURRENCE + "'");
            }
        }

        // The frequency filter is appended only when a date condition exists. With both dates
        // null, every event is returned whatever sFrequency says. The filter is joined with "&&"
        // and no parentheses, so how it groups with an "||" clause depends on the query language's
        // precedence.
        if (UIUtil.isNotNullAndNotEmpty(sFrequency) && sbWhereExpression.length() > 0)
        {
            sbWhereExpression.append(" && ");
            sbWhereExpression.append(SELECT_FREQUENCY + " == '" + sFrequency + "'");
        }
        MapList mlEvents = getRelatedObjects(context, RELATIONSHIP_CALENDAR_EVENT, "*", EMPTY_STRINGLIST,
                slSelectList, false, true,(short) 0, null, sbWhereExpression.toString(),0);

        // Sorting by frequency as an integer puts one-off events (0) first and exception events
        // (4) after the weekly, monthly and yearly ones. CalendarYear.setDayOff(MapList) walks
        // _events in this order, so the exception days from one load clear their flags only after
        // that load's recurring events have set them.
        mlEvents.addSortKey(SELECT_FREQUENCY, "ascending", "integer");
        mlEvents.addSortKey(SELECT_START_DATE, "descending", "date");
        mlEvents.addSortKey(SELECT_DAY_NUMBER, "ascending", "integer");
        mlEvents.sort();

        return mlEvents;
    }
    
    /**
     * Descr: Used to obtain the Project Locations and/or Company associated with a Calendar
     * @param context the context of the application.
     * @parame boolOnlyRelated set this parameters to true to get ONLY the Locations related or false for get them all
     * @return MapList.
     */
    public MapList getLocations(Context context, boolean boolOnlyRelated)
        throws FrameworkException
    {
        StringList slSelect = new StringList(4);
        slSelect.add(DomainConstants.SELECT_ID);
        slSelect.add(DomainConstants.SELECT_TYPE);
        slSelect.add(DomainConstants.SELECT_NAME);
        MapList mlRelated = getRelatedObjects(context, RELATIONSHIP_CALENDAR, TYPE_LOCATION, slSelect, EMPTY_STRINGLIST, true, false,(short) 0, null, null);
        mlRelated.addSortKey("type", "ascending", "string");
        mlRelated.addSortKey("name", "ascending", "string");
        mlRelated.sort();

        // With true, only the locations connected to this calendar are returned.
        if (boolOnlyRelated)
            return mlRelated;

        Company company = getCompany(context);
        MapList mlLocations;
        MapList mlNonRelated = new MapList();
        String objId;

        // With false, the result is the company's locations minus those already connected to this
        // calendar, sorted by type and then name.
        mlLocations = company.getLocations(context, slSelect, null);

        // Now we should filter the mlLocations with the mlRelated
        HashSet hashObject = new HashSet();
        for(Iterator itrObjs = mlRelated.iterator(); itrObjs.hasNext();)
        {
            Map objInfo = (Map) itrObjs.next();
            objId = (String)objInfo.get(DomainConstants.SELECT_ID);
            hashObject.add(objId);
        }

        for (Iterator itrObjs = mlLocations.iterator(); itrObjs.hasNext();)
        {
            Map objInfo = (Map) itrObjs.next();
            objId = (String)objInfo.get(DomainConstants.SELECT_ID);
            if (!hashObject.contains(objId))
                mlNonRelated.add(objInfo);
        }

        mlNonRelated.addSortKey("type", "ascending", "string");
        mlNonRelated.addSortKey("name", "ascending", "string");
        mlNonRelated.sort();

        return mlNonRelated;
    }


    protected Company getCompany(Context context)
        throws FrameworkException
    {
        try
        {
            StringList slSelectList = new StringList(1);
            slSelectList.add(SELECT_ID);

            MapList mlObjects = getRelatedObjects(context, RELATIONSHIP_COMPANY_CALENDAR, "*", slSelectList, null, true, false,
                    (short) 1, "", "");

            // A calendar with no company connection is an error here. If several companies are
            // connected, the first one found is used.
            if (mlObjects.size() == 0)
            {
                String strLanguage = context.getSession().getLanguage();
                String ALERT_COMPANY_NOT_ASSOSIATED_TO_CALENDER = ComponentsUtil.i18nStringNow("emxComponents.WorkCalander.CompanyNotAssosiatedToCalender", strLanguage);
                throw new FrameworkException(ALERT_COMPANY_NOT_ASSOSIATED_TO_CALENDER);
            }

            Map objInfo = (Map)mlObjects.get(0);
            String sCompanyId = (String) objInfo.get(SELECT_ID);
            Company company = new Company(sCompanyId);
            return company;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Descr: Used to obtain the calendars associated with a company
     * @param context the context of the application.
     * @param Company
     * @return MapList
     */
    public static MapList getCalendars(Context context, Company company, StringList slSelect)
        throws FrameworkException
    {
        return company.getRelatedObjects(context, RELATIONSHIP_COMPANY_CALENDAR, "*", slSelect, null, false, true,
                (short) 1,"", "");
    }

    /**
     * Obtains all the work calendars, each one loaded.
     *
     *
     * @param context The context of the application.
     * @exception Exception If the operation fails.
     */
    public static ArrayList getCalendars(Context context)
        throws FrameworkException
    {
        // Each calendar found is loaded from the database in turn, outside the shared cache.
        ArrayList calendarArray = new ArrayList();

        SelectList objectSelects = new SelectList();
        objectSelects.add(SELECT_ID);
        objectSelects.add(SELECT_NAME);
        MapList objectList = findObjects(context, TYPE_CALENDAR,"*","*","*","*","",true,
                                             objectSelects);
        Iterator objectListItr = objectList.iterator();

        try {
            while (objectListItr.hasNext()) {
                Map map = (Map)objectListItr.next();
                String sObjectId = (String)map.get(SELECT_ID);
                String name = (String)map.get(SELECT_NAME);
                WorkCalendar cal = new WorkCalendar(sObjectId);
                cal.setName(name);
                cal.load(context);
                calendarArray.add(cal);
            }
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }

        return  calendarArray;
    }

    /**
     * An abstraction of the components used in the calendar.
     *
     */
    private class CalendarYear
    {
        int _yearNumber;
        /**
         * Indexed directly by Calendar.DAY_OF_YEAR, which runs from 1 to 366. Slot 0 is never
         * used, so 367 slots cover leap years without an offset.
         */
        boolean[] _dayOffs  = new boolean[367];

        /**
         * Constructor, generates the calendar year.
         *
         * @param yearNumber The requested calendar year.
         */
        public CalendarYear(int yearNumber)
        {
            _yearNumber = yearNumber;
        }

        /**
         * Sets the year to the calendar.
         *
         * @param yearNumber The requested calendar year.
         */
        public void setYearNumber(int yearNumber)
        {
            this._yearNumber = yearNumber;
        }

        /**
         * Returns the year set in the calendar.
         *
         */
        public int getYearNumber()
        {
            return _yearNumber;
        }

        /**
         * Internal method used in the calculation of the calendar.
         *
         * @param dayOf A non work day
         */
        public void setDayOff(int dayOf)
        {
            _dayOffs[dayOf] = true;
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.set(Calendar.YEAR,_yearNumber);
            calendar.set(Calendar.DAY_OF_YEAR,dayOf);
            DebugUtil.debug(calendar.getTime() + " is day off");
        }

        public void setExceptionDay(int dayOf)
        {
            _dayOffs[dayOf] = false;
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.set(Calendar.YEAR,_yearNumber);
            calendar.set(Calendar.DAY_OF_YEAR,dayOf);
            DebugUtil.debug(calendar.getTime() + " is Exception day ");
        }


        /**
         * Obtains the non working day of a calendar events.
         *
         * @param events A calendar event.
         * @exception Exception If the operation fails.
         */
        public void setDayOff(MapList events)
            throws FrameworkException
        {
            try
            {

                java.text.SimpleDateFormat tempDateFormat = defaultOutputFormat();
                Calendar calendarYear = GregorianCalendar.getInstance();
                Calendar calendarComparar = GregorianCalendar.getInstance();

                for (Iterator iter = events.iterator(); iter.hasNext();)
                {   
                    // Both calendars are cleared for each event, so fields set for one event, such
                    // as DAY_OF_WEEK for a weekly event, do not carry over into the next.
                    calendarYear.clear();
                    calendarComparar.clear();
                    Map map = (Map)iter.next();

                    String strEventStartDate = (String) map.get(SELECT_START_DATE);
                    Date eventStartDate = null;
                    if (strEventStartDate != null && strEventStartDate.length() > 0)
                    {
                        eventStartDate = tempDateFormat.parse(strEventStartDate);
                    }

                    String strEventEndDate = (String) map.get(SELECT_END_DATE);
                    Date eventEndDate = null;
                    if (strEventEndDate != null && strEventEndDate.length() > 0)
                    {
                        eventEndDate = tempDateFormat.parse(strEventEndDate);
                    }

                    String dayNumber = (String)map.get(SELECT_DAY_NUMBER);
                    String frequency = (String)map.get(SELECT_FREQUENCY);

                    if (frequency.equals(YEARLY))
                    {
                        if (eventStartDate == null)
                        {
                            String strYearlyEventMustStartDate = ComponentsUtil.i18nStringNow("emxComponents.WorkCalander.YearlyEventMustStartDate", ContextUtil.getAnonymousContext().getLocale().getLanguage());
                            throw new FrameworkException(strYearlyEventMustStartDate);
                        }
                        // A yearly event keeps the month and day of its start date and moves them
                        // into this year. Under the default lenient Calendar, 29 February lands on
                        // 1 March in a non-leap year.
                        calendarYear.setTime(eventStartDate);
                        calendarYear.set(Calendar.YEAR,_yearNumber );
                        setDayOff(calendarYear.get(Calendar.DAY_OF_YEAR));
                    }
                    else if (frequency.equals(MONTHLY))
                    {
                        // The day of month is set again on each pass, after the year and the
                        // month, so a day that rolled into the next month does not carry over.
                        calendarYear.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dayNumber));

                        for (int j = 0; j < 12; j++)
                        {
                            calendarYear.set(Calendar.YEAR,_yearNumber);
                            calendarYear.set(Calendar.MONTH ,j);
                            calendarYear.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dayNumber));

                            setDayOff(calendarYear.get(Calendar.DAY_OF_YEAR));
                        }
                    }
                    else if (frequency.equals(WEEKLY))
                    {
                        // Setting WEEK_OF_YEAR from 1 to 53 walks every week. Week 1 and week 53
                        // can land on a day in a neighbouring year, and the year test below skips
                        // those.
                        calendarYear.set(Calendar.DAY_OF_WEEK,Integer.parseInt(dayNumber));

                        for (int j = 1; j <= 53; j++)
                        {
                            calendarYear.set(Calendar.YEAR,_yearNumber);
                            calendarYear.set(Calendar.WEEK_OF_YEAR ,j);

                            if (calendarYear.get(Calendar.YEAR) == _yearNumber)
                            {
                                setDayOff(calendarYear.get(Calendar.DAY_OF_YEAR));
                            }
                        }
                    }
                    else if (EXCEPTION.equalsIgnoreCase(frequency))
                    {
                        // Exception events clear the day-off flag for each day of their inclusive
                        // range that falls in this year. This overrides weekly, monthly or yearly days off set earlier in
                        // this loop. Both dates are required.
                        if(eventStartDate!=null && eventEndDate!=null)
                        {
                            if(eventStartDate.compareTo(eventEndDate) == 1)
                            {
                                String strLanguage = ContextUtil.getAnonymousContext().getLocale().getLanguage();
                                String ALERT_EstimatedStartDateAndEndDate = ComponentsUtil.i18nStringNow("emxComponents.Common.Issue.Alert.EstimatedStartAndEndDates", strLanguage);
                                throw new FrameworkException(ALERT_EstimatedStartDateAndEndDate);
                            }
                            calendarYear.setTime(eventStartDate);
                            calendarComparar.setTime(eventEndDate);
                            
                             while(!calendarYear.after(calendarComparar))
                             {
                                int intYearNumber = calendarYear.get(Calendar.YEAR);
                                 if(intYearNumber > _yearMax) fillCalendarYears(intYearNumber);

                                 if(intYearNumber == _yearNumber) setExceptionDay(calendarYear.get(Calendar.DAY_OF_YEAR));
                                 calendarYear.add(Calendar.DATE, 1);
                             }
                        }
                        else
                        {
                            String strLanguage = ContextUtil.getAnonymousContext().getLocale().getLanguage();
                            String strEstimatedStartAndEndDateNull = ComponentsUtil.i18nStringNow("emxComponents.WorkCalander.StartEndDateNull", strLanguage);
                            throw new FrameworkException(strEstimatedStartAndEndDateNull);
                        }
                    
                }

            }

            }
            catch(ParseException e)
            {
                e.printStackTrace();
                throw new FrameworkException(e);
            }

        }



        /**
         * Verifies if a day off calendar.
         *
         * @param dayOf The Date to look.
         * @return True if day off, false otherwise.
         */
        public boolean getDayOff(int dayOf)
        {
            return _dayOffs[dayOf];
        }

    }


    /**
     * Returns if the day is a workday or not.
     *
     * @param context The context of the application.
     * @param cal The date to look up.
     * @exception Exception If the operation fails.
     */
    private boolean isWorkingDay(Context context, Calendar cal)
        throws FrameworkException
    {
        checkDate(context, cal);

        int i = cal.get(Calendar.YEAR);
        CalendarYear cy = (CalendarYear)_mapYears.get(new Integer(i));

        // checkDate guarantees a CalendarYear for this year, so cy is not null here.
        return !cy.getDayOff(cal.get(Calendar.DAY_OF_YEAR)) ? true : false ;
    }

    /**
     * Calculates the workdays existing between a date and another date.
     *
     * @param context the context of the application.
     * @param d1 The start date.
     * @param d2 The end date.
     * @exception Exception If the operation fails.
     */
    public long computeDuration(Context context, Date d1, Date d2)
        throws FrameworkException
    {
        long days = 0;

        long tiempoInicio = d1.getTime();
        long tiempoTermino = d2.getTime();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(d1);

        // Both ends count, and the comparison uses full timestamps, so time of day matters.
        // Example with weekends off: Monday 09:00 to Friday 09:00 gives 5, but Monday 09:00 to
        // Friday 08:00 gives 4. If d2 is before d1, the result is 0.
        while (calendar.getTime().getTime() <= tiempoTermino)
        {

            if (isWorkingDay(context, calendar))
            {
                days ++;
            }

            calendar.add(Calendar.DATE,1);
        }

        return days;
    }

    /**
     * Calculates a finish date considering a date start and duration in days.
     *
     * @param context The context of the application.
     * @param dStart The date of the start.
     * @param diff The time lapse of the date to calculate.
     * @exception Exception If the operation fails.
     */
    public Date computeFinishDate(Context context, Date dStart, long diff)
        throws FrameworkException
    {

        // A negative duration returns the start unchanged. A duration of 0 still moves to the
        // first working day on or after the start.
        if (diff < 0)
        {
            return dStart;
        }

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dStart);

        // Example with weekends off: a Saturday start with diff 2 first moves to Monday, then
        // counts Tuesday and Wednesday, and returns Wednesday at the start's time of day. Both
        // loops end only if the calendar has working days ahead.
        while (!isWorkingDay(context,calendar))
        {
            calendar.add(Calendar.DATE,1);
        }

        while (diff > 0)
        {
            calendar.add(Calendar.DATE,1);
            if (isWorkingDay(context,calendar))
            {
                diff --;
            }
        }

        return calendar.getTime();
    }

    /**
     * Calculates a start date given a end date and the duration.
     *
     * @param context the context of the application.
     * @param dFinal The End date of the task to calculate
     * @param diff The time lapse of the date to calculate.
     * @exception Exception If the operation fails.
     */
    public Date computeStartDate(Context context, Date dFinal, long diff)
        throws FrameworkException
    {

        if (diff < 0)
        {
            return dFinal;
        }

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dFinal);

        // This mirrors computeFinishDate going backwards. With weekends off, a Sunday end with
        // diff 2 moves to Friday and returns Wednesday.
        while (!isWorkingDay(context,calendar))
        {
            calendar.add(Calendar.DATE, -1);
        }

        while (diff > 0)
        {
            calendar.add(Calendar.DATE,-1);

            if (isWorkingDay(context,calendar))
            {
                diff --;
            }
        }

        return calendar.getTime();
    }

    /**
     * Returns a silent default worksheet can be used for calculations,<br>
     * but not for persistency
     *
     *
     * @exception Exception If the operation fails.
     */
    public static WorkCalendar getDefaultCalendar()
        throws FrameworkException
    {
        WorkCalendar calendar= new WorkCalendar();
        // A transient calendar is never loaded from the database. Its days off come only from the
        // weekly events set here.
        calendar._transient = true;

        // The property holds a comma-separated list of DAY_OF_WEEK numbers. Each entry becomes one
        // WEEKLY event.
        String sWeeklyOffDays = FrameworkProperties.getProperty("emxFramework.Schedule.WeeklyOff");

        if (UIUtil.isNotNullAndNotEmpty(sWeeklyOffDays))
        {
            StringList slWeeklyOffDays = FrameworkUtil.split(sWeeklyOffDays, ",");

            for (int i = 0; i < slWeeklyOffDays.size() ; i++)
            {
                Map map = new HashMap();

                String sNumberOfDay = (String)slWeeklyOffDays.get(i);
                map.put(SELECT_DAY_NUMBER,    sNumberOfDay);
                map.put(SELECT_FREQUENCY,     WEEKLY);

                calendar._events.add(map);
            }

        } else {
            Map map;

            map = new HashMap();
            // Weekly day numbers are Calendar.DAY_OF_WEEK values, so 1 is Sunday and 7 is
            // Saturday. Without the property, the default calendar takes weekends off.
            map.put(SELECT_DAY_NUMBER,    "1");
            map.put(SELECT_FREQUENCY,     WEEKLY);

            calendar._events.add(map);

            map = new HashMap();
            map.put(SELECT_DAY_NUMBER,    "7");
            map.put(SELECT_FREQUENCY,     WEEKLY);

            calendar._events.add(map);
        }
        Calendar calendar2 = GregorianCalendar.getInstance();
        calendar2.setTime(new Date());
        int _yearEnd = calendar2.get(Calendar.YEAR);

        // Setting _yearMax one below the current year makes fillCalendarYears create exactly the
        // current year. Later years are added on demand through checkDate.
        calendar._yearMax = _yearEnd - 1;
        calendar._mapYears = new HashMap();
        calendar.fillCalendarYears(_yearEnd);

        return calendar;
    }

    /**
     * Check if the Calendar Name is a unique name
     *
     *
     * @param context The context of the application.
     * @exception Exception If the operation fails.
     */
    public static boolean checkForUniqueCalendar(Context context, String sCompanyId, String strCalendarName)	
    throws Exception
    {
    	 boolean checkForUniqueCalendar = false;
    	 DomainObject dom = new DomainObject(sCompanyId);
    	 StringList slSelectList = new StringList(1);
    	 slSelectList.add(DomainConstants.SELECT_NAME);
    	 MapList relatedCalendarList = dom.getRelatedObjects(	
    			 context,
                 PropertyUtil.getSchemaProperty(context,"relationship_CompanyCalendar"),
                 "*",									
                 slSelectList,							
                 null,									
                 false,									
                 true,									
                 (short)1,								
                 null,									
                 "",									
                 null,									
                 null,									
                 null);									
         	
         if(relatedCalendarList!=null)
         {
        	 for (Iterator itrCalendars = relatedCalendarList.iterator(); itrCalendars.hasNext();)
        	 {
        		 Map calendarInfo = (Map) itrCalendars.next();
        		 String calendarName = (String) calendarInfo.get(DomainConstants.SELECT_NAME);
        		 if (calendarName != null && calendarName.equals(strCalendarName))
        		 {
        			 // True means a calendar with this name is already connected to the company,
        			 // so the name is taken. The comparison is exact and case-sensitive.
        			 checkForUniqueCalendar =  true;
        			 break;
        		 }
        	 }
         }
    	
    	return checkForUniqueCalendar;
    	
    }

    /*
	 *  It will return the holidays of a calendar under specific time frame, without the exception days
	 */    
    public Set getHolidays(Context context, String fromDate,String toDate)throws FrameworkException
    {
   
        Set dateSet = new HashSet();
        Set exceptionSet =new HashSet();
        
        TimeZone clientTZ = TimeZone.getTimeZone(context.getSession().getTimezone());
        // The offset is converted to hours and negated. Example: a client at UTC+05:30 has a raw
        // offset of 19,800,000 ms, which gives -5.5.
        double timeZoneOffset = -1 * clientTZ.getRawOffset();
        double dbTimeZoneOffset = new Double(timeZoneOffset / (1000 * 60 * 60));
        StringList slObjSelList = new StringList(1);
  	    slObjSelList.addElement(DomainConstants.SELECT_ID);
  	  
  	  StringList slRelSelList = new StringList(1);
  	   slRelSelList.addElement("id[connection]");

         MapList ml = getRelatedObjects(context,
                                        RELATIONSHIP_CALENDAR_EVENT,
                                        "*",
                                        slObjSelList,
                                        slRelSelList,
                                        false,
                                        true, 
                                        (short)1, 
                                        null, 
                                        null,0);
       
		
         if (ml.size() > 0)
		{
        		 SimpleDateFormat sdf = defaultOutputFormat();
     			
         	String attrDayNumber = PropertyUtil.getSchemaProperty(context, "attribute_DayNumber");
         	String attrFrequency = PropertyUtil.getSchemaProperty(context, "attribute_Frequency");
         	  String sDayNumber = "";
         	  String sFrequency = "";
         	  
         	  
         for (Iterator i = ml.iterator(); i.hasNext();)
		   {
		    	 Hashtable objectMap = (Hashtable)i.next();
		    	 String relID = (String)objectMap.get("id[connection]");
		    	 DomainRelationship dRel= new DomainRelationship(relID);
		    	 // If relID is empty, sDayNumber and sFrequency keep their values from the
		    	 // previous connection.
		    	 if (null!=relID && relID.trim().length()>0)
			        {
			          
		    		 try{
			            	dRel.open(context);
			            } catch (MatrixException mex){
			            	mex.getMessage();
			              }
			              sDayNumber = dRel.getAttributeValue(context, attrDayNumber);
			              sFrequency = dRel.getAttributeValue(context, attrFrequency);
			              
			        }
		    	 Calendar calStart = GregorianCalendar.getInstance();
		    	 sdf.setCalendar(calStart);
		    	// A failure on one connection ends processing for that connection only. The
		    	// remaining connections are still read.
		    	try{
		    		if (sFrequency.equals(NO_RECURRENCE))
			    	  {
			    	     // Each one-off connection re-queries all one-off events in the range. The
			    	     // Set absorbs the repeated dates.
			    	     MapList mapList = getEvents(context,new Date(fromDate),new Date(toDate),NO_RECURRENCE);
			    	     Iterator it= mapList.iterator();
			    	     java.util.Date startDate ;
			    	     java.util.Date endDate;
			    	     String sStartDay="";
			    	     String sEndDay="";
			    	      while (it.hasNext())
			    	         {
			    	      	  Map event = (Map) it.next();
			    	      	  
			    	      	  sStartDay = (String) event.get("attribute[Start Date].value");
			    	      	  endDate  = sdf.parse( (String) event.get("attribute[End Date].value"));
			    	      	  startDate  = sdf.parse(sStartDay);
			    	      	  calStart.setTime(startDate);
			    	      	 
			    	      	 while(endDate.compareTo(startDate)>=0)
			    	      	 {
			    	      		dateSet.add(startDate);
			    	      		calStart.add(GregorianCalendar.DATE, 1);
			    	      		// Round-tripping through sdf gives each stored Date the same
			    	      		// precision as dates parsed from attribute strings, so Set
			    	      		// membership compares like with like.
			    	      		startDate = sdf.parse(sdf.format(calStart.getTime()));
			    	      	 }
			    	         }
			    	      
			    	      
			    	  }
		    		else if(sFrequency.equals(WEEKLY))
			    	  { 
			    		  //For getting Date range...
			    		java.util.Date endDate = new java.util.Date(toDate);
	    	      	  java.util.Date startDate = new java.util.Date(fromDate);
			    		  
	    	      	  //For Setting the Calendar to start Date...
	    	      	  calStart.setTime(startDate);
	    	      	  int iCurrentDay=calStart.get(Calendar.DAY_OF_WEEK);
	    	      	  
	    	      	  //For getting Int value from the String Day Number...
	    	      	  int iDayNumber=Integer.parseInt(sDayNumber);
	    	      	  // Mapping 7 to 0 sends Saturday into the else branch. Example: from a
	    	      	  // Wednesday (4), day number 7 becomes 0, and the first date is 7 + (0 - 4) =
	    	      	  // 3 days later, a Saturday.
	    	      	  iDayNumber=iDayNumber%7;
	    	      	  
	    	      	  //For Adjusting Ist Occurence Date of the Weekly day Number For a week...
	    	      	  int iDiff;
	    		      	 if(iDayNumber >= iCurrentDay)
		    	      	{
			      		iDiff= iDayNumber - iCurrentDay;
			      		if(iDiff==0)
			      		{
			      			dateSet.add(startDate);
			      		}
			      		else
			      		{
		    	      		calStart.add(GregorianCalendar.DATE, iDayNumber - iCurrentDay);
		    	      		java.util.Date dateToStore= calStart.getTime();
	    	      		    	      		        		
		    	      		dateSet.add(sdf.parse(sdf.format(dateToStore)));
			      		}
		    	      	}
	    	      	  else
	    	      	  {
	    	      		  calStart.add(GregorianCalendar.DATE, 7+(iDayNumber - iCurrentDay));
	    	      		  java.util.Date dateToStore= calStart.getTime();
	    	      		dateSet.add(sdf.parse(sdf.format(dateToStore)));
	    	      		  
		    	      	}
	    	      	  
	    	      	  //For Looping Till the date is less Than Last Date And adding the weekly date...
	    	      	  while(true)
	    	      	  {
	    	      		  // Further occurrences step one week at a time until they pass endDate.
	    	      		  // endDate itself is included.
	    	      		  calStart.add(GregorianCalendar.DATE,7);
	    	      		  java.util.Date dateToStore=sdf.parse(sdf.format(calStart.getTime()));
	    	      	     if(endDate.compareTo(dateToStore) < 0 )  
			    	     {
			    	    	 break;
			    	     } 
	    	      		 dateSet.add(dateToStore);
	    	      	  } 
			    	} 
		    		
		    		else if(sFrequency.equals(EXCEPTION))
			    	  {
			    	     MapList mapList = getEvents(context,new Date(fromDate),new Date(toDate),EXCEPTION);
			    	     Iterator it= mapList.iterator();
			    	     java.util.Date startDate ;
			    	     java.util.Date endDate;
			    	     String sStartDay="";
			    	     String sEndDay="";
			    	      while (it.hasNext())
			    	         {
			    	      	  Map event = (Map) it.next();
			    	      	  
			    	      	  sStartDay = (String) event.get("attribute[Start Date].value");
			    	      	  endDate  = sdf.parse( (String) event.get("attribute[End Date].value"));
			    	      	  startDate  = sdf.parse(sStartDay);
			    	      	  calStart.setTime(startDate);
			    	      	 
			    	      	 while(endDate.compareTo(startDate)>=0)
			    	      	 {
			    	      		exceptionSet.add(startDate);
			    	      		calStart.add(GregorianCalendar.DATE, 1);
			    	      		startDate = sdf.parse(sdf.format(calStart.getTime()));
			    	      	 }
			    	         }
			    	      
			    	      
			    	  }
		    	    
			}catch(Exception ex){
				ex.getMessage();
			}
		   } // end of loop
         
         /**
	         For removing the Exception days from the HolidayDate set
	         if any exception day is found. 
	        */ 
         for (Object date: exceptionSet) 
		   {
		 		// Exception days are removed only after all connections have been read, so the
		 		// order of the connections does not matter. An exact Date match is tried first.
		 		// Otherwise the date is reformatted as the client's display date, using the offset
		 		// above, and the match is tried again.
		 		if(dateSet.contains(date))
		    	 {	
		    		System.out.println(date);
		    		dateSet.remove(date);
		    		
		    	 }
		 		
		 		else{
		 			String exDate = sdf.format(date);
		 			try{
		 				exDate = eMatrixDateFormat.getFormattedDisplayDate(exDate,dbTimeZoneOffset,context.getLocale());
		 			}catch(Exception ex){
		 				throw new FrameworkException(ex);
		 			}
		 			
		 		 	Date exceptionDate = new Date(exDate);		
		 		 	
		 			if(dateSet.contains(exceptionDate))
		 			{				
		 				System.out.println("Else::"+exceptionDate);
		 				dateSet.remove(exceptionDate);
		 			}
		 		
		 		}
		 		
		   }
		}
        	 
       return dateSet;
   	
    }
    /**
     * It will return the non working days of a calendar under restrictive time frame
     */
    public Set getNonWorkingDays(Context context, String startDate,String finishDate)
        throws FrameworkException, ParseException
    {
    	
        Set dateSet = new HashSet();      
        
        // Both strings go through the Date(String) constructor, so they must be in a form that
        // Date.parse accepts.
        Date fromDate = new Date(startDate);		
        Date toDate = new Date(finishDate);
        
        Calendar calStart = GregorianCalendar.getInstance();
        Calendar calEnd = GregorianCalendar.getInstance();

        calStart.setTime(fromDate);
        calEnd.setTime(toDate);
        
        // The end date is exclusive here, unlike in computeDuration. Each returned Date keeps the
        // time of day of startDate.
        while (calStart.getTime().before(calEnd.getTime()))
        {
            if (!isWorkingDay(context, calStart))
            {
            	dateSet.add(calStart.getTime());
            }
            calStart.add(Calendar.DATE, 1);

        } 
       
        return dateSet; 
    }  
    
    
}
