package com.calnera.apps.program;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.ExpansionWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Computes resource-loading ratios for a person over a week, month or quarter. Each ratio is the
 * person's allocated task hours inside the period divided by the working hours of that period.
 * Unit conversion goes through the shared static _units list.
 */
public class ResourceLoading extends DomainObject {
	protected static UnitList _units = null;
	
	protected static final String DURATION_UNIT_HOURS = "h";
	
	protected static final String DURATION_UNIT_DAYS = "d";
		
	private Context context;
	
	/** Stores the context and initializes the duration units. */
	public ResourceLoading(Context context) {
		super();
		this.context = context;
		// Only the first construction actually loads units; later instances reuse the same static
		// list, which getDenormalizedDuration needs to be non-null.
		initializeDurationUnits(context);
	}
	
	/** This method denormalizes a specified duration and returns an appropriate double value. */
	protected double getDenormalizedDuration(double duration, String displayUnit){
		double denormalizedValue = duration;
        // With no unit named exactly displayUnit, or an empty unit list, the value passes through
        // unchanged. For example, 3 days then stays 3.0 rather than becoming hours.
        if (_units.size() > 0){
            String attributeValue = null;
            for(UnitItr unitItr = new UnitItr(_units); unitItr.next();){
            	Unit unit = unitItr.obj();
                if (unit.getName().equals(displayUnit)){
                    // Unit.denormalize takes the value as text, so the double is appended to an
                    // empty string first.
                    attributeValue  = unit.denormalize(duration+ "");
                    denormalizedValue = Task.parseToDouble(attributeValue);
                    break;
                }
            }
        }
        return denormalizedValue;
    }
	
	/** This method is used to initialize the duration unit - days or hours. */
    protected static synchronized void initializeDurationUnits (Context context){
        // Loaded lazily and only once for all instances, under the class lock. If the attribute
        // has no dimension, or the lookup throws, an empty list is stored instead, so every later
        // conversion returns its input unchanged.
        if (_units == null){
            AttributeType attributeEffortType = new AttributeType(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
            try{
                Dimension dimTime = attributeEffortType.getDimension(context);
                if(dimTime == null){
                    _units = new UnitList();
                }
                else
                {
                	_units = dimTime.getUnits(context);
                }
            }
            catch (Exception ex)
            {
                _units = new UnitList();
            }
        }
    }   
	
	public static boolean isPersonProjectMember(Context context, String projectPlanId, String currentId) throws Exception{
		ProjectSpace projectSpace = (ProjectSpace)DomainObject.newInstance(context, DomainConstants.TYPE_PROJECT_SPACE,
		                "PROGRAM");
		projectSpace.setId(projectPlanId);
		StringList stringList = new StringList();
		stringList.addElement(DomainConstants.SELECT_ID);
		MapList mapList = new MapList();
		boolean contextPushed = false;
		String loggedInUserId = "";
		try{
			// Members are read under a pushed context so the list does not depend on the current
			// user's access. The context is popped only if the push succeeded.
			ContextUtil.pushContext(context);
			contextPushed = true;
			mapList  = projectSpace.getMembers(context, stringList, null, null, null);
		} finally {
			if (contextPushed) {
				ContextUtil.popContext(context);
			}
		}
		for(int i = 0; i < mapList.size(); i++){
			Map map = (Map)mapList.get(i);
			loggedInUserId = (String)map.get(DomainConstants.SELECT_ID);
			if(ProgramCentralUtil.isNotNullString(loggedInUserId)){
				// Ids are compared ignoring case. An empty member list returns false.
				if(loggedInUserId.equalsIgnoreCase(currentId)){
					return true;
				}						
			}			
		}		
		return false;
    }
	
	public static String getUserCalendar(Context context, String userName) throws Exception{
		MapList companyCalendars = getCompanyCalendars(context, userName);
		String calendarId = "";
		Person person = null;
		String userLocation = null;

		person = new Person(userName);
	  	userLocation = person.getInfo(context, Person.SELECT_LOCATION_ID);
	  	// A user without a location gets an empty id even when the company has calendars.
	  	if(userLocation == null || (userLocation.trim()).length() == 0){
	  		return calendarId;
	  	}
		if ((companyCalendars == null) || (companyCalendars.size() == 0)) 
	  		return calendarId;
	  	
		// Each pass sets calendarId and clears it again when that calendar does not list the
		// user's location, so an empty string comes back when no company calendar lists it, as
		// well as when the user has no location or the company has no calendars.
		for (int i = 0; i < companyCalendars.size(); i++) {
			calendarId = (String) ((HashMap) companyCalendars.get(i)).get(DomainObject.SELECT_ID);
			WorkCalendar calendar = new WorkCalendar();
			calendar.setId(calendarId);
			calendar.load(context);
			MapList locationList = calendar.getLocations(context, true);
			boolean check  = false;
			for (int j=0; j<locationList.size(); j++) {		
				String locationId = (String)((Map)locationList.get(j)).get(DomainObject.SELECT_ID);
				if ((locationId != null) && (locationId.trim().length() > 0)) {		
					if (locationId.equalsIgnoreCase(userLocation)) {
						check  = true;
						break;
					}
				}
			}

			if (check) {
				break;
			}
			calendarId = "";
		}
		return calendarId;
	}
	
	/**
	 * This method is to obtain a string containing the Quarterly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value.
	 */
	public String getQuarterlyResourceLoading(HashMap personInfo,
			ArrayList quarterLongRange) throws Exception {
		return getQuarterlyResourceLoading(this.context, personInfo, quarterLongRange);
    }
	
	/**
	 * This method is to obtain a string containing the Quarterly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value.
	 */
	public String getQuarterlyResourceLoading(Context context, HashMap personInfo,
			ArrayList quarterLongRange) throws Exception {
		return getQuarterlyResourceLoading(context, personInfo, quarterLongRange, false);
    }
	
	/**
	 * This method is to obtain a string containing the Quarterly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value.
	 */
	public String getQuarterlyResourceLoading(HashMap personInfo,
			ArrayList quarterLongRange, boolean isExcel) throws Exception {
		return getQuarterlyResourceLoading(this.context, personInfo, quarterLongRange, isExcel);
    }
	/**
	 * This method is to obtain a string containing the Quarterly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value.
	 */
	public String getQuarterlyResourceLoading(Context context, HashMap personInfo,
			ArrayList quarterLongRange, boolean isExcel) throws Exception {
        // The quarter's working days are the entries in quarterLongRange, so that list must hold
        // only working days for the denominator to be right.
        long numworkingDays = quarterLongRange.size();
        double percentTimeLoaded = 0;

		Vector dataVector = (Vector) personInfo.get("data");
        double numberOfWorkingTime = 0;
        
//      convert number of working days in current quarter to correct unit (hour)
        numberOfWorkingTime = getDenormalizedDuration(numworkingDays, DURATION_UNIT_HOURS); 		

		if (dataVector != null) {
			for (int i = 0; i < dataVector.size(); i++) {
				HashMap taskData = (HashMap) dataVector.get(i);
				double numberOfValidDays = 0;
				double matchingDays = 0;
				double numberOfValidDaysinHrs = 0;
				double taskDuration = Task.parseToDouble((String) taskData.get("duration"));
				double percentofAllocation = Task.parseToDouble((String) taskData.get("allocation"));
				ArrayList taskDays = (ArrayList) taskData.get("taskDays");

				double totalTime = 0;

				numberOfValidDays = 0;

				// Matching days are used as they are here, without the cap by task duration that
				// the weekly and monthly versions apply.
				matchingDays = getMatchingWeeklyDays(taskDays, quarterLongRange);				
				totalTime = getDenormalizedDuration(matchingDays, DURATION_UNIT_HOURS);
				// Allocation is a percentage, so "50" halves the matched hours.
				numberOfValidDaysinHrs = totalTime * (percentofAllocation / 100);		
				percentTimeLoaded += numberOfValidDaysinHrs;
			
			}
		}

		// Double division never throws. An empty range makes this NaN or Infinity, and
		// resultFormatted only clamps values below zero. Example with pass-through units: 10
		// matching days at 100% over a 64-day quarter gives 10 / 64 = 0.15625.
		percentTimeLoaded = (percentTimeLoaded / numberOfWorkingTime);
		String sValue = resultFormatted(percentTimeLoaded);
			
		String yellowLimit = EnoviaResourceBundle.getProperty(context,
				"eServiceProgramCentral.ResourceLoading.YellowThreshold");
		String redLimit = EnoviaResourceBundle.getProperty(context,
				"eServiceProgramCentral.ResourceLoading.RedThreshold");
		// Excel output gets the bare number. Other output is wrapped in font tags when a threshold
		// is reached.
		if (!isExcel) {
			// The limits are compared with the raw ratio from the division above, not with the
			// formatted string, so the properties must be on the same scale as that ratio.
			if ((percentTimeLoaded >= (Double.valueOf(Task.parseToDouble(yellowLimit)))) && (percentTimeLoaded < Double.valueOf(Task.parseToDouble(redLimit)))) {
				sValue = "<font color=\"orange\">" + sValue + "</font>";
			}

			else if (percentTimeLoaded > Task.parseToDouble(redLimit)) {
				sValue = "<font color=\"red\">" + sValue + "</font>";
			}
		}
		return ("" + sValue);
	}
	 
	/**
	 * This method is to obtain a string containing the Weekly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value
	 */
	public String getWeeklyResourceLoading(HashMap personInfo,
			ArrayList weeklyRange) throws Exception {
		return getWeeklyResourceLoading(this.context, personInfo, weeklyRange);
	}
	
	/**
	 * This method is to obtain a string containing the Weekly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value
	 */
	public String getWeeklyResourceLoading(Context context, HashMap personInfo,
			ArrayList weeklyRange) throws Exception {
        return getWeeklyResourceLoading(context, personInfo, weeklyRange, false);
	}

	/**
	 * This method is to obtain a string containing the Weekly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value
	 */
	public String getWeeklyResourceLoading(HashMap personInfo,
			ArrayList weeklyRange, boolean isExcel) throws Exception {
		return getWeeklyResourceLoading(this.context, personInfo, weeklyRange, isExcel);
	}
	
	/**
	 * This method is to obtain a string containing the Weekly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value
	 */
	public String getWeeklyResourceLoading(Context context, HashMap personInfo,
			ArrayList weeklyRange, boolean isExcel) throws Exception {
        // The week's working days are the entries in weeklyRange.
        long numworkingDays = weeklyRange.size();
        double percentTimeLoaded = 0;

		Vector dataVector = (Vector) personInfo.get("data");
        double numberOfWorkingTime = 0;
        
//      convert number of working days in current week to correct unit (hour)
        numberOfWorkingTime = getDenormalizedDuration(numworkingDays, DURATION_UNIT_HOURS); 		

		if (dataVector != null) {
			for (int i = 0; i < dataVector.size(); i++) {
				HashMap taskData = (HashMap) dataVector.get(i);
				double numberOfValidDays = 0;
				double matchingDays = 0;
				double numberOfValidDaysinHrs = 0;
				double taskDuration = Task.parseToDouble((String) taskData.get("duration"));
				double percentofAllocation = Task.parseToDouble((String) taskData.get("allocation"));
				ArrayList taskDays = (ArrayList) taskData.get("taskDays");

				double totalTime = 0;

				numberOfValidDays = 0;

				matchingDays = getMatchingWeeklyDays(taskDays, weeklyRange);

				// A task cannot contribute more days than its estimated duration. For example, 3
				// matching days with a duration of "2" count as 2.
				if (matchingDays > taskDuration) {
					numberOfValidDays = taskDuration;
				} else {
					numberOfValidDays = matchingDays;
				}
				
				totalTime = getDenormalizedDuration(numberOfValidDays, DURATION_UNIT_HOURS);
				numberOfValidDaysinHrs = totalTime * (percentofAllocation / 100);		
				percentTimeLoaded += numberOfValidDaysinHrs;
			
			}
		}

		// Example with pass-through units: 2 valid days at 50% over a 5-day week gives 2 × 0.5 / 5
		// = 0.2, formatted as "0.2".
		percentTimeLoaded = (percentTimeLoaded / numberOfWorkingTime);
		String sValue = "";
		String sValueFormatted = resultFormatted(percentTimeLoaded);

		String yellowLimit = EnoviaResourceBundle.getProperty(context,
				"eServiceProgramCentral.ResourceLoading.YellowThreshold");
		String redLimit = EnoviaResourceBundle.getProperty(context,
				"eServiceProgramCentral.ResourceLoading.RedThreshold");
		
		if (!isExcel) {
			if ((percentTimeLoaded > (Double.valueOf(Task.parseToDouble(yellowLimit)))) && (percentTimeLoaded < Double.valueOf(Task.parseToDouble(redLimit)))) {
				sValue = "<font color=\"orange\">" + sValueFormatted + "</font>";
			}

			else if (percentTimeLoaded > Double.valueOf(Task.parseToDouble(redLimit))) {
				sValue = "<font color=\"red\">" + sValueFormatted + "</font>";
			} else {
				sValue = sValueFormatted;
			}
		} else {
			sValue = sValueFormatted;
		}
		
		return ("" + sValue);
	}

	/**
	 * Uses the HTML-coloured form, with isExcel false.
	 */
	public String get_m_loading(HashMap personInfo,
			long numberOfDaysInSelectedMonth, ArrayList monthlyRange) throws Exception {
        return get_m_loading(personInfo, numberOfDaysInSelectedMonth, monthlyRange, false);
	}
	
	/**
	 * This method is to obtain a string containing the Monthly Resource Loading ratio for a user on a task.
	 * @return A string containing the percentage value
	 */
	public String get_m_loading(HashMap personInfo,
			long numberOfDaysInSelectedMonth, ArrayList monthlyRange, boolean isExcel) throws Exception {

		Vector dataVector = (Vector) personInfo.get("data");
        double percentTimeLoaded = 0;
        double numberOfWorkingTime = 0;
        
//      convert number of working days in current month to correct unit (hour)
        numberOfWorkingTime = getDenormalizedDuration(numberOfDaysInSelectedMonth, DURATION_UNIT_HOURS); 		

		if (dataVector != null) {
			for (int i = 0; i < dataVector.size(); i++) {
				HashMap taskData = (HashMap) dataVector.get(i);
				double numberofValidDays = 0;
				double matchingDays = 0;
				double numberofValidDaysinHrs = 0;
				double taskDuration = Task.parseToDouble((String) taskData.get("duration"));
				double percentofAllocation = Task.parseToDouble((String) taskData.get("allocation"));
				ArrayList taskDays = (ArrayList) taskData.get("taskDays");

				double totalTime = 0;

				numberofValidDays = 0;

				// This count walks the month's days and does not trim the task-day strings,
				// whereas getMatchingWeeklyDays walks the task days and trims them.
				numberofValidDays = getNumberOfValidDays(taskDays, monthlyRange);

				if (numberofValidDays > taskDuration) {
					numberofValidDays = taskDuration;
				}
				
				totalTime = getDenormalizedDuration(numberofValidDays, DURATION_UNIT_HOURS);
				numberofValidDaysinHrs = totalTime * (percentofAllocation / 100);		
				percentTimeLoaded += numberofValidDaysinHrs;
				
			}
		}

		percentTimeLoaded = (percentTimeLoaded / numberOfWorkingTime);
		String sValue = "";

		String sValueFormatted = resultFormatted(percentTimeLoaded);
		String yellowLimit = EnoviaResourceBundle.getProperty(context,
				"eServiceProgramCentral.ResourceLoading.YellowThreshold");
		String redLimit = EnoviaResourceBundle.getProperty(context,
				"eServiceProgramCentral.ResourceLoading.RedThreshold");
		if (!isExcel) {
			// Here both limits are inclusive: a value at the yellow limit is orange and a value at
			// the red limit is red.
			if ((percentTimeLoaded >= (Double.valueOf(Task.parseToDouble(yellowLimit)))) && (percentTimeLoaded < Double.valueOf(Task.parseToDouble(redLimit)))) {
				sValue = "<font color=\"orange\">" + sValueFormatted + "</font>";
			}

			else if (percentTimeLoaded >= Double.valueOf(Task.parseToDouble(redLimit))) {
				sValue = "<font color=\"red\">" + sValueFormatted + "</font>";
			} else {
				sValue = sValueFormatted;
			}
		} else {
			sValue = sValueFormatted;
		}

		return ("" + sValue);
	}

	/**
	 * Counts the range days that the task contains. A day repeated in monthlyRange counts each
	 * time. Null taskDays gives 0, and a null range throws.
	 */
	public double getNumberOfValidDays(ArrayList taskDays, ArrayList monthlyRange){
		if (taskDays == null)
			return 0D;

		int matches = 0;

		for (int i = 0; i < monthlyRange.size(); i++)
			if (taskDays.contains((String) monthlyRange.get(i)))
				matches++;
		return matches;
	}

	/**
	 * Counts the task days, trimmed, that appear in the range. A day repeated in taskDays counts
	 * each time. Null taskDays gives 0.
	 */
	public double getMatchingWeeklyDays(ArrayList taskDays, ArrayList weeklyRange){
		if (taskDays == null)
			return 0D;

		int matches = 0;

		for (int i = 0; i < taskDays.size(); i++){
			if (weeklyRange.contains(((String) taskDays.get(i)).trim())){
				matches++;
			}
		}
		return matches;
	}

	/**
	 * Formats a ratio with the configured number of fraction digits. For example, 0.456 with 2
	 * digits gives "0.46".
	 */
	public String resultFormatted(double result){
		double ONE = 0;
		// Negative ratios are shown as 0. NaN and positive Infinity are not caught by this test.
		if(result < ONE){
			result = 0D;
		}
		int digits = 0;
		try {
			String matrixProp = EnoviaResourceBundle.getProperty(context,
			        "emxProgramCentral.ResourceLoadingReport.FractionalDigits");			
			digits = Integer.parseInt(matrixProp);
		} catch (NumberFormatException e) {
			digits = 2;
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		// DecimalFormat uses the JVM default locale, so the decimal and grouping separators follow
		// it rather than the user's locale.
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(digits);
		return decimalFormat.format(result);
	}

	/**
	 * This method is used to obtain all the months in between
	 * the Resource Loading page date range.
	 * @param startDate represents the start date.
	 * @param endDate represents the end date.
	 * @return a list of all months within the specified date range.
	 */
	public ArrayList getMonthRanges(Date startDate, Date endDate) {
		// The range is split by DateUtil into monthly intervals.
		return DateUtil.computeIntervalDates(startDate, endDate, "MONTHLY");
	}

	/**
	 * This method is used to obtain the quarter start date based on the current date.
	 * @param startDateofLoading represents the first day of the Resource Loading Report page date range.
	 * @return a date that represents the start of the current quarter.
	 */
	public Date adjustQuarterlyStartDate(Date startDateofLoading) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDateofLoading);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		calendar.clear();
		Date actualDate = startDateofLoading;
		// clear() reset the time fields, so the result is local midnight on the quarter's first
		// day. For example, any day in May gives the first of April of the same year.
		if ((month == 0) || (month == 1) || (month == 2)) {
			calendar.set(year, 0, 1);
			actualDate = calendar.getTime();
		} else if ((month == 3) || (month == 4) || (month == 5)) {
			calendar.set(year, 3, 1);
			actualDate = calendar.getTime();
		} else if ((month == 6) || (month == 7) || (month == 8)) {
			calendar.set(year, 6, 1);
			actualDate = calendar.getTime();
		} else if ((month == 9) || (month == 10) || (month == 11)) {
			calendar.set(year, 9, 1);
			actualDate = calendar.getTime();
		}
		return actualDate;
	}

	/**
	 *This method is used to get the quarter end date based on the current date.
	 * @param endDate represents the last day of the Resource Loading Report date range.
	 * @return a date that represents the end of the current quarter.
	 */
	public Date adjustQuarterlyEndDate(Date endDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endDate);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		calendar.clear();
		Date actualDate = endDate;
		// The result is midnight at the start of the quarter's last day, not the end of that day.
		// For example, any day in August gives the thirtieth of September.
		if ((month == 0) || (month == 1) || (month == 2)) {
			calendar.set(year, 2, 31);
			actualDate = calendar.getTime();
		} else if ((month == 3) || (month == 4) || (month == 5)) {
			calendar.set(year, 5, 30);
			actualDate = calendar.getTime();
		} else if ((month == 6) || (month == 7) || (month == 8)) {
			calendar.set(year, 8, 30);
			actualDate = calendar.getTime();
		} else if ((month == 9) || (month == 10) || (month == 11)) {
			calendar.set(year, 11, 31);
			actualDate = calendar.getTime();
		}
		return actualDate;
	}
	
	/**
	 * This method is used to return the quarterly resource loading ratio
	 * for a specific task during a specified quarter.
	 * @param taskData a HashMap holding the task's duration, allocation and days.
	 * @param quarterLongRange represents the quarter for which the quarterly resource loading ratio is being determined.
	 * @return the quarterly resource loading ratio
	 */
	public double getQuarterlyLoading(HashMap taskData, ArrayList quarterLongRange) throws Exception {
		// EF  (percent of allocation of task to resource R *
		//     duration of task assigned to resource R)
		// EH  total duration of work during the interval of time defined by the quarter for resource R

	    // D   number of working days in current quarter 
		long numworkingDays = quarterLongRange.size();
		double taskDuration = 0.0;
		double totalTaskTime = 0.0;  		
		double durationofWorkingHours = 0.0;
		
//	    D   number of working time (hours) in current quarter              
		durationofWorkingHours = getDenormalizedDuration(numworkingDays, DURATION_UNIT_HOURS); 		
		
		if (taskData != null) {
			double numberofValidDays = 0;
			double matchingDays = 0;
			double totalTime = 0; 
			// number of days in task interval 
			taskDuration = Task.parseToDouble((String) taskData.get("duration"));			
			// allocation to current task
			double percentofAllocation = Task.parseToDouble((String) taskData.get("allocation"));			
			ArrayList taskDays = (ArrayList) taskData.get("taskDays");

//		    number of days in task interval, that overlap with the current quarter  
			numberofValidDays = 0;
			matchingDays = getMatchingWeeklyDays(taskDays, quarterLongRange);		
			
//			convert duration attribute to correct unit (hours)
			totalTime = getDenormalizedDuration(matchingDays, DURATION_UNIT_HOURS);						
//		    calculate time of the overlap
			totalTaskTime = totalTime * (percentofAllocation / 100);			
		}

		return (totalTaskTime / durationofWorkingHours);
	}

	/**
	 * This method is used to return the weekly resource loading ratio
	 * for a specific task during a specified week.
	 * @param taskData a HashMap holding the task's duration, allocation and days.
	 * @param weeklyRange represents the week for which the weekly resource loading ratio is being determined.
	 * @return the weekly resource loading ratio
	 */
	public double getWeeklyLoading(HashMap taskData, ArrayList weeklyRange) throws Exception {
		// ED  min (number of working days of task overlaping with the week ,
		//          duration of task assigned to resource R)
		// EF  (percent of allocation of task to resource R *
		//     duration of task assigned to resource R)
		// EH  total duration of work during the interval of time defined by the weekly for resource R

	    // D   number of working days in current week 
		long numworkingDays = weeklyRange.size();
		double numberOfValidDays = 0;
		double matchingDays = 0;
		double taskDuration = 0.0;
		double durationofWorkingHours = 0.0;
		double totalTime = 0.0;
		double numberofValidDaysinHrs = 0.0;
		
//	    D   number of working time (hours) in current week              
		durationofWorkingHours = getDenormalizedDuration(numworkingDays, DURATION_UNIT_HOURS); 		
		
		if (taskData != null) {
			numberOfValidDays = 0;
			
			taskDuration = Task.parseToDouble((String)taskData.get("duration"));
			double percentofAllocation = Task.parseToDouble((String)taskData.get("allocation"));
			ArrayList taskDays = (ArrayList)taskData.get("taskDays");
			
//		    number of days in task interval, that overlap with the current week  
			matchingDays = getMatchingWeeklyDays(taskDays, weeklyRange);

			if (matchingDays > taskDuration) {				
				numberOfValidDays = taskDuration;
			} else {			
				numberOfValidDays = matchingDays;
			}
			
//	        ED  number of days in task interval, that overlap with the current week 
//	        convert duration attribute to correct unit (hours) 
			totalTime = getDenormalizedDuration(numberOfValidDays, DURATION_UNIT_HOURS);			
//	        ED multiplied by percent of allocation to current task (EF)					
			numberofValidDaysinHrs = totalTime * (percentofAllocation / 100);		
		} 

		return (numberofValidDaysinHrs / durationofWorkingHours);
	}
	
	/**
	 * This method is used to adjust the start date to the right day of the week.
	 * @param date represents the start date.
	 * @return a date that represents an adjusted start date of the week.
	 */
	public Date adjustWeeklyStartDate(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
	
		long subtract = 0;
		// 1 for Sunday, 2 for Monday ...7 for Saturday
		if (dayOfWeek > 1){ 
			// Moves back to the preceding Sunday in fixed 86,400,000 ms days, keeping the time of
			// day. For example, a Wednesday (4) goes back 3 days. Across a daylight-saving change,
			// the clock time shifts by an hour.
			subtract = (long) (86400000 * (dayOfWeek - 1));
			date = new Date(date.getTime() - subtract);
		}

		return date;
	}
	
	/**
	 * This method is used to adjust the end date to the right day of the week.
	 * @param date represents the end date.
	 * @return a date that represents an end date of the week.
	 */
	public Date adjustWeeklyEndDate(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		long subtract = 0;
	
		// Moves forward to Saturday in fixed 24-hour steps. For example, a Sunday (1) moves 6 days
		// ahead.
		if (dayOfWeek != 7) // if not Saturday
		{
			subtract = (long) (86400000 * (7 - dayOfWeek));
			date = new Date(date.getTime() + subtract);
		}
		return date;
	}
	
	/**
	 * Returns local midnight on the first day of the input's month.
	 */
	public Date adjustStartDate(Date startDateofLoading) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDateofLoading);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getTime();
	}

	public Date adjustEndDate(Date endDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endDate);
		// The month length is read before clear(), so February gives 28 or 29 depending on the
		// input's year.
		int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		calendar.clear();
		calendar.set(year, month, numDays);
		return calendar.getTime();
	}

	 /**
	  * Always uses English month abbreviations with an unpadded day, whatever the user's locale.
	  */
	 public String mxFormatDate(Date date) {
		  String[] months = {
		      "Jan",
		      "Feb",
		      "Mar",
		      "Apr",
		      "May",
		      "Jun",
		      "Jul",
		      "Aug",
		      "Sep",
		      "Oct",
		      "Nov",
		      "Dec"
		  };
		  Calendar calendar = Calendar.getInstance();
		  calendar.setTime(date);
		  int day = calendar.get(Calendar.DAY_OF_MONTH);
		  int month = calendar.get(Calendar.MONTH);
		  int year = calendar.get(Calendar.YEAR);
		  return months[month] + " " + day + ", " + year;
	 }

	 /**
	  * Counts working days from the first to the last day of monthDate's month, both at local
	  * midnight.
	  */
	 public static long getNumworkingDays(Context context, Date monthDate,
	            String userName) throws Exception {
		
		long numberofWorkingDaysinMonth = 0;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(monthDate);
		int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		Calendar calendar1 = Calendar.getInstance();
		calendar1.clear();
		calendar1.set(year, month, 1);
		Date startDate = calendar1.getTime();
		calendar1.clear();
		calendar1.set(year, month, numDays);
		Date endDate = calendar1.getTime();
		
		numberofWorkingDaysinMonth = getAvailableWorkingDays(context, startDate, endDate, userName);
			
		return numberofWorkingDaysinMonth;
	 }
	 
	 /**
	  * This method computes the working duration for the user within the specified
	  * range, using the user's work calendar when one is found.
	  * @param startDate the first date
	  * @param endDate the last date
	  * @return the number of days that are working days for the user 
	  */
	 public static long getAvailableWorkingDays(Context context, Date startDate,
	            Date endDate, String userName) throws Exception {
		 
		String userCalendar = getUserCalendar(context, userName);		
		WorkCalendar calendar = new WorkCalendar();
		long numberofWorkingDays = 0;
		boolean flag = false;	
				
		// With no calendar id found for the user, the duration comes from DateUtil instead of a
		// work calendar.
		if (userCalendar != null && userCalendar.trim().length() > 0) {
			calendar.setId(userCalendar);
			calendar.load(context);
			flag = true;
		}
				
		if (flag) { 
			numberofWorkingDays = calendar.computeDuration(context, startDate, endDate);
		} else { 			
			numberofWorkingDays = DateUtil.computeDuration(startDate, endDate);
		}	
		return (numberofWorkingDays);
	}
	 
	/**
	 * This method searches for working dates within the specified range.
	 * @param startDate the first date
	 * @param endDate the last date
	 * @return a list of specific dates that are working days for the user
	 */
	public static ArrayList getAvailableDates(Context context, Date startDate,
			Date endDate, String userName, int seconds) throws Exception {
		
				String userCalendar = getUserCalendar(context, userName);	
				WorkCalendar calendar = new WorkCalendar();
				boolean flag = false;
				ArrayList dateRangeData = new ArrayList();
				
				if (userCalendar != null && userCalendar.trim().length() > 0) {
					calendar.setId(userCalendar);
					calendar.load(context);
					flag = true;
				}
						
				if (flag) {  // the user has a work calendar
					dateRangeData = getDaysInRange(context, userCalendar, startDate, endDate, seconds);
				} else {                                                                                    
					// Dates are written in the eMatrix format with the US locale because
					// getDateRangeData parses them back with Date(String).
					dateRangeData = getDateRangeData(new SimpleDateFormat (eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(startDate), new SimpleDateFormat (eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(endDate), true);        
				}

				return dateRangeData;

	}
	
	/**
	 * This method is used to obtain all the working days for a specific user within
	 * a specified month.
	 * @param monthDate represents the month being considered.
	 * @param userName represents the user for which the working days are being obtained.
	 * @return a list of specific dates that are working days within the specified month
	 */
	 public static ArrayList getworkingDates(Context context, Date monthDate,
	            String userName, int seconds) throws Exception {
			
		ArrayList dateRangeData = new ArrayList();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(monthDate);
		int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		
		Calendar calendar1 = Calendar.getInstance();
		calendar1.clear();
		calendar1.set(year, month, 1);
		Date startDate = calendar1.getTime();
			
		calendar1.clear();
		calendar1.set(year, month, numDays);
		Date endDate = calendar1.getTime();
		
		// The month's bounds are local midnights, so the last day is included by getDaysInRange.
		dateRangeData = getAvailableDates(context, startDate, endDate, userName, 1);
		
		return dateRangeData;		
	 }


	 public static MapList getAssigneeInfo(Context context, String taskId) throws MatrixException {   	
	    Task task = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
	    task.setId(taskId);
	    StringList objectSelects = new StringList(1);
	    objectSelects.add(DomainConstants.SELECT_ID);	
	    StringList relSelects = new StringList(1);
	    MapList mapList = new MapList();
	    // Only the assignee ids are selected, and there is no relationship select or where clause.
	    mapList = task.getAssignees(context, objectSelects, relSelects, null);
	    return mapList;
	  }
		
		/**
		 * This method looks for all working days within a date range for a user.
		 * @param calendarId the id of the user's work calendar
		 * @param startDate the first date
		 * @param endDate the last date
		 * @param seconds the duration
		 * @return A list of working dates within the specified date range
		 */
		public static ArrayList getDaysInRange(Context context, String calendarId,
                                 Date startDate, Date endDate, int seconds) throws Exception {
			// if no work calendar is given, return days Mon-Fri
			boolean workDaysOnly = true;
			WorkCalendar cal = new WorkCalendar();
			if (ProgramCentralUtil.isNotNullString(calendarId)) {
			    cal.setId(calendarId);
			    cal.load(context);
			    workDaysOnly = false;
			}
			
		    Calendar fromDate = new GregorianCalendar();
		    Calendar toDate = new GregorianCalendar();
		    long milis1 = 0;
		    fromDate.clear();
		    fromDate.setTime(startDate);
		    toDate.clear();
		    toDate.setTime(endDate);
		    ArrayList dates = new ArrayList();
		    int dateDifferent;
		    int i = 0;
		    boolean exit = false;
		
		    // The loop walks one day at a time from startDate. The cursor keeps startDate's time
		    // of day, so the end date's own day is included only when that time is not later than
		    // endDate's. A startDate after endDate yields an empty list.
		    while(!exit){
				if(i > 0){
					dateDifferent = 1;
					fromDate.add(Calendar.DATE, dateDifferent); // Adding one day each time
				}
			
			    milis1 = 0;
			    int dayOfWeek = fromDate.get(Calendar.DAY_OF_WEEK); // 1 for Sunday, 2 for Monday ...7 for Saturday
			    int dom = fromDate.get(Calendar.DAY_OF_MONTH);
			    int month = fromDate.get(Calendar.MONTH)+1;
			    int year = fromDate.get(Calendar.YEAR);
			    Date fd = fromDate.getTime();           
			    Date startDateToTest = new Date(fd.getTime() - milis1);
				
			    fromDate.getTime();
			    // Steps forward a day to get the next day's instant, then steps back so the cursor
			    // itself does not move.
			    fromDate.add(Calendar.DATE, 1);
			    Date endTestDate = fromDate.getTime();
			    fromDate.add(Calendar.DATE, -1);
			    
			    if(fd.after(endDate))
			    	exit = true;
		
			    if(!workDaysOnly){
			        // Day keys are "month.day.year" without zero padding, with a one-based month.
			        // For example, month 3 and day 7 give "3.7." followed by the year. Matching
			        // elsewhere is exact string equality against these keys.
			        if (!dates.contains(month+"."+dom+"."+year)&& !exit){
			        	// With a loaded calendar, a day counts only when the calendar's duration
			        	// over that one-day span equals the seconds argument.
			        	if (cal.computeDuration (context, startDateToTest, endTestDate)==seconds)
							dates.add(month+"."+dom+"."+year);
					}
			    }else if (workDaysOnly){
					// Day-of-week values 2 through 6 are Monday through Friday. This branch is
					// used when no calendar id was given.
					if (dayOfWeek>1
							&& dayOfWeek<=6
							&& !dates.contains(month+"."+dom+"."+year) && !exit){
							if (cal.computeDuration (context, startDateToTest, startDateToTest)==seconds)
								dates.add(month+"."+dom+"."+year);
					}
		        }
			    if(exit)
			    	break;
			       
			    i++;
		    }
		   	return dates;
		}
		
		/**
		 * This method looks for all working days within a date range, assuming 
		 * a weekend is : Saturday-Sunday.
		 * @param typeTime whether only working days (Monday to Friday) or every day is returned
		 * @param startDate the first date
		 * @param endDate the last date
		 * @return a list of days that are working days within the specified date range
		 */
		public static  ArrayList getDateRangeData(String startDate, String endDate, boolean typeTime){
			ArrayList dates = new ArrayList();
		        	
		            try {
		                Calendar fromDate = new GregorianCalendar();
		                Calendar toDate = new GregorianCalendar();
		                long milis1 = 0;
		                // Date(String) is the lenient legacy parser. Text it cannot read throws,
		                // and the outer catch then returns an empty list.
		                Date s = new Date(startDate);
		                Date e = new Date(endDate);
		                fromDate.clear();
		                fromDate.setTime(s);
		                toDate.clear();
		                toDate.setTime(e);
		                int dateDifferent;
		                int i = 0;
		                boolean exit = false;
		                try {
		                    while(!exit){
		                       if(i > 0){
		                          dateDifferent = 1;
		                          fromDate.add(Calendar.DATE, dateDifferent);  // adding one day each time
		                       }
		                       int dayOfWeek = fromDate.get(Calendar.DAY_OF_WEEK); // 1 for Sunday, 2 for Monday ...7 for Saturday
		                       int dom = fromDate.get(Calendar.DAY_OF_MONTH);
		                       int month = fromDate.get(Calendar.MONTH)+1;  // Since Jan is 0...
		                       int year = fromDate.get(Calendar.YEAR);
		                       Date fd = fromDate.getTime();
		                       if(fd.after(e))
		                        exit = true;
		                       // When typeTime is false every day in the range is listed. When it
		                       // is true, only Monday to Friday are listed.
		                       if(!typeTime){
		                          if (!dates.contains(month+"."+ dom+"."+year) && !exit)
		                              dates.add(month+"."+ dom+"."+year);
		                       }else if (typeTime){
		                          if (dayOfWeek>1
		                            && dayOfWeek<=6  // 7 saturday 1 Sunday
		                            && !dates.contains(month+ "."+dom+"."+year) && !exit)
		                              dates.add(month+"."+dom+"."+year);
		                       }
		                       if(exit)
		                          break;
		                       i++;
		                    }
		                }
		                catch (Exception ex) {
		                    
		                }
		            } catch (Exception ex) {
		                ex.printStackTrace();
		            }
		            return dates;
		}
		
		public ArrayList getQuarterlyData(
				Date startDate,
				Date endDate) {
			// Any failure returns null, not an empty list, so callers must check for null.
			ArrayList results = null;
			try{	
				results = DateUtil.computeIntervalDates(startDate, endDate, "QUARTERLY");
			}
			catch(Exception e){}
			return results;
		}
		
		public ArrayList getWeeklyData(
				Date startDate,
				Date endDate) {
			// Any failure returns null, not an empty list.
			ArrayList results = null;
			try{	
				results = DateUtil.computeIntervalDates(startDate, endDate, "WEEKLY");
				}
			catch(Exception e){}
			return results;
		}
		public String formatMonthly(String sMonthYear){
		
			StringTokenizer st = null;
			String sMonth = null;
			String sYear  = null;
			String weekDay= null;
			// The input needs a space after its first character. With three tokens "A B C", the
			// result is "A C". Two tokens throw NoSuchElementException on the third nextToken.
			if (sMonthYear != null && sMonthYear.indexOf(" ")>0){
				st = new StringTokenizer(sMonthYear, " ", false);
				if (st.hasMoreTokens()){
					 sMonth = st.nextToken();
					 weekDay = st.nextToken();
					 sYear = st.nextToken();
					 sMonth +=" "+ sYear ;
					 return sMonth;
				}
			}
			
			return sMonthYear;
		}
		
		public String formatMonthly(String sMonthYear, Locale locale) {
			// The text is parsed with Date(String) before being formatted as an abbreviated month
			// and year in the given locale.
			Date date = new Date(sMonthYear);
		    SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM yyyy", locale);
		    String sValue =  dateFormatter.format(date);
			return sValue;
		}
		
		public Date getQuarterEndDate(Date quarterDate){
			Date tempDate = null;
			// Subtracts one fixed 24-hour period, so passing the next quarter's start gives the
			// previous day at the same clock time.
			tempDate = new Date(quarterDate.getTime() - 86400000); //One day before quarterDate
			return tempDate;
		}
		
		/**
		 * Returns the allocation of the first map whose id equals objectId ignoring case. The
		 * result is an empty string when no map matches.
		 */
		public static String getAllocValue (Vector v, String objectId) {
			String allocValue = "";
			for (int i=0; i<v.size(); i++) {
				HashMap allocMap = (HashMap)v.get(i);
				String mapId = (String)allocMap.get(DomainObject.SELECT_ID);
				String allocation = (String)allocMap.get("allocation");
				if (mapId != null && mapId.trim().length() > 0) {
					if (mapId.equalsIgnoreCase(objectId)) {
						allocValue = allocation;
						break;
					}
				}
			}
			return allocValue;
		}	
		/**
		 * Counts the period days the task contains, using exact string matching with no trimming.
		 * Null taskDays gives 0.
		 */
		public double getMatchingDays(ArrayList taskDays, ArrayList periodRange) {	
			if (taskDays == null)
				return 0D;

			int matches = 0;

			for(int i = 0; i < periodRange.size(); i++) {				
				if (taskDays.contains((String)periodRange.get(i))) {						
					matches++;
				}						
			}
			return matches;
		}		

		public ArrayList getOverlappingDays(ArrayList taskDays, ArrayList periodRange){
			ArrayList rangeDays = new ArrayList();
	        return rangeDays;
		}
		
		public String getTotalLoading(MapList objects, long workingDays, ArrayList range)
			throws Exception{

			double totalAllocation = 0.0;
			double numberofValidDaysinHrs = 0;
			double durationofWorkingHours = 0.0;
			
			durationofWorkingHours = getDenormalizedDuration(workingDays, DURATION_UNIT_HOURS);

			for (int j=0; j<objects.size(); j++) {
				HashMap map = (HashMap)objects.get(j);
				String personId = (String)map.get(DomainObject.SELECT_ID);
				String personName = (String)map.get("name");  
				Vector v = (Vector)map.get("data");
				ArrayList alr = new ArrayList();
				if (v != null) {
					for (int k=0; k<v.size(); k++) {
						HashMap welMap = (HashMap)v.get(k);
						// Each task ratio is already divided by the period's working hours, so the
						// total is a plain sum of ratios, returned unformatted.
						numberofValidDaysinHrs = get_t_loading(welMap, workingDays, range);
						totalAllocation+=numberofValidDaysinHrs;
					}
				}
			}
			return "" + totalAllocation;

		}

		public double get_t_loading(HashMap taskData, long workingDays, ArrayList workingDates) throws Exception {
						
			double totalAllocation = 0;
			double matchingDays = 0;
			double taskDuration = 0.0;
			double numberofValidDaysinHrs = 0;
			double percentofAllocation = 0D;
			double totalTime = 0; 
			double durationofWorkingHours = 0.0;

			durationofWorkingHours = getDenormalizedDuration(workingDays, DURATION_UNIT_HOURS);			
						
			if (taskData != null) {
				numberofValidDaysinHrs = 0;
				
				taskDuration = Task.parseToDouble((String)taskData.get("duration"));
				percentofAllocation = Task.parseToDouble((String)taskData.get("allocation"));
				ArrayList taskDays = (ArrayList)taskData.get("taskDays");
				
				matchingDays = getMatchingDays(taskDays, workingDates);			

				// Caps matched days at the task's estimated duration before converting them to
				// hours.
				if (matchingDays > taskDuration) {				
					numberofValidDaysinHrs = taskDuration;
				} else {			
					numberofValidDaysinHrs = matchingDays;
				}				
				totalTime = getDenormalizedDuration(numberofValidDaysinHrs, DURATION_UNIT_HOURS);			
//			multiply by percent of allocation to current task					
				totalTime = (totalTime * (percentofAllocation / 100) );
				totalAllocation = totalTime;	
			} 
			// Example with pass-through units: 4 days capped from 6, at 25%, over 20 working days
			// gives 1 / 20 = 0.05.
			return (totalAllocation/durationofWorkingHours);
		}
		
		public String getTotalWeeklyLoading(MapList objects, ArrayList range) {
	        long numworkingDays = range.size();
	        double numberOfWeeklyTime = 0;
	        double maxAllocLoading = 0D;
	        double totalAllocation = 0.0;
	        double sumOfMaxAllocation = 0.0;
	        
	        double durationofWorkingHours = 0.0;
	        durationofWorkingHours = getDenormalizedDuration(numworkingDays, DURATION_UNIT_HOURS);

			for (int j=0; j<objects.size(); j++) {
				HashMap map = (HashMap)objects.get(j);
				String id = (String)map.get(DomainObject.SELECT_ID);
				Vector v = (Vector)map.get("data");
	           					
	            if (v != null) {					
					for (int k=0; k<v.size(); k++) {
	                    HashMap taskData = (HashMap) v.get(k);
                        try {
	                        // A task that throws is skipped and contributes 0. The remaining tasks
	                        // are still summed.
	                        maxAllocLoading = getWeeklyLoading(taskData, range);
	                        totalAllocation = totalAllocation + maxAllocLoading;
                        } catch (Exception ex) {}
	                    	
	                }
				}
			}
			return "" + totalAllocation;
		   }
		
		public String getTotalQuarterlyLoading(MapList objects, ArrayList quarterLongRange){
	        long numworkingDays = quarterLongRange.size();
	        double maxAllocLoading = 0D;
	        double totalAllocation = 0.0;

	        double durationofWorkingHours = 0.0;
	        durationofWorkingHours = getDenormalizedDuration(numworkingDays, DURATION_UNIT_HOURS);

				for (int j=0; j<objects.size(); j++) {
					HashMap map = (HashMap)objects.get(j);
					String personId = (String)map.get(DomainObject.SELECT_ID);
					Vector v = (Vector)map.get("data");
//					 data key contains the list of tasks
	                if (v != null) {					
						for (int k=0; k<v.size(); k++) {
		                    HashMap taskData = (HashMap) v.get(k);
                            try {
		                        // A task that throws is skipped. The quarterly ratio applies no
		                        // cap by task duration.
		                        maxAllocLoading = getQuarterlyLoading(taskData, quarterLongRange);                            
		                        totalAllocation = totalAllocation + maxAllocLoading;
		                    } catch (Exception ex) {}
		                    	
		                }
					}
				}
				return "" + totalAllocation;
	    	}
		
	    public ArrayList prevDuplicates(Vector allocations) {
	        ArrayList elementToKeep = new ArrayList();
	        return elementToKeep;
	    }
	    
	    public ArrayList getWorkingDaysFromCalendarEvents(Context context, MapList objects) throws Exception{
			ArrayList adjustedList = new ArrayList();
			return adjustedList;
		}
	    
	    public ArrayList getCompanyEventWorkingDays(Context context, MapList objects, 
																	Date startDate, 
																	Date endDate) throws Exception {
	    	ArrayList finalDateRange = new ArrayList();
			return finalDateRange;
	    }
	    
	    public static MapList getCompanyCalendars (Context context, String userName) throws Exception{
				WorkCalendar calendar = new WorkCalendar();
				
				Person person = null;
				String companyId = null;
				person = new Person(userName);
			  	companyId = person.getCompanyId(context);			
				String typePattern	 = WorkCalendar.TYPE_CALENDAR;
				String relationshipPattern = WorkCalendar.RELATIONSHIP_COMPANY_CALENDAR;
				// Selects calendars linked from the user's company through the company calendar
				// relationship. The company id goes inside quotes in a "~=" match, and expand is
				// 0.
				String whereExpression = "to[";
				whereExpression += relationshipPattern;
				whereExpression += "].from.id ~= \"";
				whereExpression += companyId;
				whereExpression += "\"";
				String expand ="0";
				SelectList objectSelects = new SelectList();
				objectSelects.addElement(DomainConstants.SELECT_ID);  
				
				MapList objectMapList = DomainObject.findObjects(context,
									 typePattern, 
				 					 null, 
				 					 null, 
				 					 null, 
				 					 null,
				 					 whereExpression,
				 					 null,
				 					 true,
				 					 objectSelects, 
									 Short.parseShort(expand));
				return objectMapList;
			}
			
			/**
		     *  To get the list of persons with allocation percents for specified taskid
			 * @param taskId holds the id of the task		
				 */  
			public static Vector getAllocation(Context context,String taskId, String relationshipPattern, String typePattern, boolean getTo, boolean getFrom, short recurseToLevel)
			    throws MatrixException
			{

				// This static entry point can run before any instance exists, so it makes sure the
				// shared units are loaded.
				initializeDurationUnits(context);
				BusinessObject taskObject = new BusinessObject(taskId);
				taskObject.open(context);
			
				SelectList id_type_relation = new SelectList();
				SelectList relationshipSelect = new SelectList();
				id_type_relation.addId();
				
				String percentAllocation = PropertyUtil.getSchemaProperty(context, "attribute_PercentAllocation");
				relationshipSelect.addAttribute(percentAllocation);

				ExpansionWithSelect objectList = taskObject.expandSelect(context, relationshipPattern, typePattern, id_type_relation, relationshipSelect, getTo, getFrom, recurseToLevel);
				RelationshipWithSelectItr rItr = new RelationshipWithSelectItr(objectList.getRelationships());
				String sRelId = "";

				Hashtable tempSubprojectHT = new Hashtable();
				Hashtable summarySubprojectHT = new Hashtable();

				Vector vPersonList = new Vector();
				HashMap dataMap;
				while ( rItr.next( )  ) 			    		  
				{
					String childId = (String)rItr.obj().getTargetData().get(DomainConstants.SELECT_ID);
					// Relationships with an empty allocation value are skipped. Each kept entry
					// holds the target id and its allocation text.
					String strObjectId = (String)rItr.obj().getRelationshipData().get("attribute[" + percentAllocation + "]");				
					if(strObjectId!=null && strObjectId.trim().length()>0) 
					{
						dataMap = new HashMap();
						dataMap.put(DomainConstants.SELECT_ID, childId);
						dataMap.put("allocation", strObjectId);	
						vPersonList.addElement(dataMap);
					}	    
				} 
				taskObject.close(context);
				return vPersonList;
			}
			
			public static Vector getAllocation(Context context,String taskId, String relationshipPattern, String typePattern, boolean getTo, boolean getFrom, short recurseToLevel, boolean bPushContext) throws Exception
		    {
				Vector vPersonList = new Vector();
				if(bPushContext){
					boolean bContextPushed = false;
		        	// The push happens before try, so a failed push leaves nothing to pop. Any
		        	// error inside is rethrown as FrameworkException.
		        	ContextUtil.pushContext(context);
		        	bContextPushed = true;
					try{
						vPersonList = 
							getAllocation(	
								context,
								taskId, 
								relationshipPattern, 
								typePattern, 
								getTo, 
								getFrom, 
								recurseToLevel);
	        
					}catch (Exception e) {
		           	throw new FrameworkException(e);
			   		}finally {
						if(bContextPushed)
							ContextUtil.popContext(context);
					}
				}
				else
				{
					vPersonList = 
						getAllocation(	
							context,
							taskId, 
							relationshipPattern, 
							typePattern, 
							getTo, 
							getFrom, 
							recurseToLevel);
				}
				return vPersonList;
		    }
			
			public static MapList getAssigneeInfo(Context context, String taskId, boolean bPushContext) throws Exception{
			    MapList mapList = new MapList();
			    if(bPushContext){
			    	boolean bContextPushed = false;
		        	// Same push-and-pop pattern as getAllocation. Errors are rethrown as
		        	// FrameworkException.
		        	ContextUtil.pushContext(context);
		        	bContextPushed = true;
			    	try{
			        	mapList =
			        		getAssigneeInfo(
									context,
									taskId);
							
			    	}catch (Exception e) {
			           	throw new FrameworkException(e);
			   		}finally {
						if(bContextPushed)
							ContextUtil.popContext(context);
			    	}
			    }else{
			    	mapList =
			    		getAssigneeInfo(
		    				context,
		    				taskId);
			    }
			    return mapList;
			}			
			
			/**
			 * This method gets all project member's assigned tasks
			 * 
			 * @param context
			 * @param person
			 * @param selects
			 * @return List of Maps have task id, start date, end date
			 * @throws MatrixException
			 */
			public MapList getPersonAssignedTaskList(Context context, Person person, StringList selects) throws MatrixException{
				
				MapList taskList=new MapList();
				DateFormat dfEndTime = null;
				SimpleDateFormat fmt = null;
				Date dt = null;
				Date endDate = null;
				String jspTimeZone = "";
				String endTime="05:00:00 PM";
				// The raw offset ignores daylight saving and is negated, then converted to hours.
				// For example, a session zone of UTC+2 gives "-2.0".
				double dClientTimeZone = -1.0*(TimeZone.getTimeZone( 
                        (String)context.getSession().getTimezone()).getRawOffset());
				Double valTemp = new Double(dClientTimeZone/(60.0*60.0*1000.0));
			    jspTimeZone = valTemp.toString();
			    int format = eMatrixDateFormat.getEMatrixDisplayDateFormat();
			    dfEndTime = DateFormat.getDateTimeInstance(format, format, Locale.US);
			    fmt = new SimpleDateFormat (eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
				
				try{
					StringList requiredSelect = new StringList();
					requiredSelect.add(DomainConstants.SELECT_ID);
					requiredSelect.add(Task.SELECT_PROJECT_ACCESS_KEY_ID);
					requiredSelect.add(Task.SELECT_HAS_SUBTASK);
					requiredSelect.add(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
					requiredSelect.add(Task.SELECT_TASK_ESTIMATED_START_DATE);
					requiredSelect.add(Task.SELECT_TASK_ESTIMATED_DURATION);
					// Missing required selects are appended to the caller's own list, so the
					// caller sees them afterwards.
					for (int i = 0; i < requiredSelect.size(); i++) {
						if (!selects.contains(requiredSelect.get(i)))
							selects.add((String)requiredSelect.get(i));
					}
					
					Map projectOwnedTasks = new HashMap();
					StringList otherTasks = new StringList();
					
					String accessListSelect = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to." + DomainConstants.SELECT_CURRENT; 
				    StringList projectSpaceSelect = new StringList();
				    projectSpaceSelect.add(SELECT_ID);
				    projectSpaceSelect.add(accessListSelect);
				    
				    // Filter on all tasks that are not complete
					String relationshipWhere = " current!='Complete'"; 
					String attributeAllocation = "attribute_PercentAllocation";
					attributeAllocation = PropertyUtil.getSchemaProperty(context, attributeAllocation);
					String selectAttrAllocation = "attribute[" + attributeAllocation + "]";
					StringList relSelectList = new StringList(selectAttrAllocation);

					MapList assignedTaskList=person.getRelatedObjects(context
							,DomainRelationship.RELATIONSHIP_ASSIGNED_TASKS
							,"*"
							,selects
							,relSelectList
							,false                             
					        ,true                              
					        ,(short) 1                         
					        ,relationshipWhere                               
					        ,null);
					for (int i = 0; i < assignedTaskList.size(); i++) {
						Map aTaskMap = (Map) assignedTaskList.get(i);
						String haveSubTasks = "false";
						String taskType = "";

						String projectSpaceType = (String) aTaskMap.get(Task.SELECT_PROJECT_ACCESS_KEY_ID);

						// Tasks with a project access key are kept only when they have no subtasks
						// and are checked against their project's state later. Tasks without one
						// are treated as collaboration tasks and need an estimated finish date to
						// be kept at all.
						if (ProgramCentralUtil.isNotNullString(projectSpaceType)) {
							String tempTaskId = (String) aTaskMap.get(SELECT_ID);
							haveSubTasks = (String) aTaskMap.get(Task.SELECT_HAS_SUBTASK);
							if ("false".equalsIgnoreCase(haveSubTasks)) {
								otherTasks.add(tempTaskId);
								projectOwnedTasks.put(tempTaskId, aTaskMap);
							}
						} else {
							String collabEndDate = (String) aTaskMap.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
							String collabEstimatedDuration = "";
							
							if (ProgramCentralUtil.isNotNullString(collabEndDate)) {
								collabEstimatedDuration = (String) aTaskMap.get(Task.SELECT_TASK_ESTIMATED_DURATION);
								// A missing or non-numeric duration throws here. The catch below
								// turns that into a MatrixException, so the whole list is lost,
								// not just this task.
								Double objCollabEffortDouble = Double.valueOf(collabEstimatedDuration);
								double taskEffortCollabHrs = (double)(objCollabEffortDouble);
								dt = new Date();
								collabEndDate = dfEndTime.format(fmt.parse(collabEndDate));												 
								endDate = eMatrixDateFormat.getJavaDate(eMatrixDateFormat.getFormattedInputDateTime(context ,collabEndDate, endTime, Double.parseDouble(jspTimeZone),Locale.US));
								// The start date is computed backwards from the estimated finish
								// at 5 PM on the default work calendar. The duration value times 8
								// is passed as the span.
								Date startDate = WorkCalendar.getDefaultCalendar().calculateStartDate(context , endDate ,"Task Start Date",  (long) taskEffortCollabHrs * 8L);
								SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
								String collabStartDate = sdf.format(startDate);
								// Collaboration tasks get a computed start date and the
								// "isCollabTask" marker. getPersonResourceLoadingAllocation relies
								// on that marker to skip the project lookup.
								aTaskMap.put(Task.SELECT_TASK_ESTIMATED_START_DATE, collabStartDate);
								aTaskMap.put("isCollabTask", "True");
								taskList.add(aTaskMap);
							}
						}
					}
					int otherSize = otherTasks.size();
					if (otherSize > 0) {
						String[] taskIdsToGetInfo = new String[otherSize];
						for (int j = 0; j < otherSize; j++) {
							taskIdsToGetInfo[j] = (String) otherTasks.get(j);
						}
						// The results are matched back to their stored task maps by id through
						// projectOwnedTasks. Project tasks are therefore added after all
						// collaboration tasks.
						MapList otherTasksToGetInfo = DomainObject.getInfo(context, taskIdsToGetInfo, projectSpaceSelect);
						
						for (int k = 0; k < otherSize; k++) {
							Map otherTaskMap = (Map) otherTasksToGetInfo.get(k);
							// curState to find out list of state's of tasks which are to be removed (hold , cancel etc)
							// hold canceled tasks should not be displayed
							String objectId = (String) otherTaskMap.get(SELECT_ID);
							String projectState = (String) otherTaskMap.get(accessListSelect);
							// Tasks whose project access list is in the hold or cancel state are
							// left out of the result.
							if (!ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL.equalsIgnoreCase(projectState) && !ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD.equalsIgnoreCase(projectState)) {
								taskList.add(projectOwnedTasks.get(objectId));
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					throw new MatrixException(e.getMessage());
				}
				return taskList;
			}
			
			public MapList getPersonResourceLoadingAllocation(Context context, StringList userList) throws MatrixException {
				try {
					Person person2 = null;
					String entireFullName = "";
					MapList mapListReturn = new MapList();
					// A second instance is created here, reusing the same static units.
					ResourceLoading resourceLoading = new ResourceLoading(context);
					Task task = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
			
					for (int i=0; i < userList.size(); i++) {
						String personId = (String)userList.get(i);
						person2 = new Person(personId);
						String firstName = person2.getAttributeValue(context, DomainConstants.ATTRIBUTE_FIRST_NAME);
						String lastName  = person2.getAttributeValue(context, DomainConstants.ATTRIBUTE_LAST_NAME);
						// Full name is formatted as last name, a comma and space, then first name.
						String fullName  = lastName + ", " + firstName;	
			
						StringList selectList1 = new StringList();
						selectList1.add(DomainConstants.SELECT_ID);
						selectList1.add(DomainConstants.SELECT_NAME);
						selectList1.add(DomainConstants.SELECT_CURRENT);
						selectList1.add(Task.SELECT_PERCENT_COMPLETE);
						selectList1.add(Task.SELECT_TASK_ESTIMATED_START_DATE);
						selectList1.add(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
						selectList1.add(Task.SELECT_TASK_ESTIMATED_DURATION);
						selectList1.add(Task.SELECT_PROJECT_ACCESS_KEY_ID);
						selectList1.add(Task.SELECT_TASK_ESTIMATED_DURATION);
						selectList1.add(Task.SELECT_HAS_SUBTASK);
						// getPersonAssignedTaskList adds its required selects to selectList1 if
						// they are missing.
						MapList assigneeTaskList = getPersonAssignedTaskList(context, person2, selectList1);
						String projectName = "";
						String taskName1 = "";
						String pathTypes = "";		    	    
						String type = PropertyUtil.getSchemaProperty(context, "type_Person" );
						String relationship = PropertyUtil.getSchemaProperty(context, "relationship_AssignedTasks" );
						HashMap tempmaps = new HashMap();
						String startDate = ""; 
						String finishDate = "";
						Vector dataVector = new Vector();
						for (int j=0; j < assigneeTaskList.size(); j++) {
							Map projectMap = null;
							Map aTaskMap = (Map)assigneeTaskList.get(j);
							String taskIdp = "";
							String taskId  = (String)aTaskMap.get(DomainConstants.SELECT_ID);
							taskName1 = (String)aTaskMap.get(DomainConstants.SELECT_NAME);
							String isCollabTask = (String)aTaskMap.get("isCollabTask");		    			   
							task.setId(taskId);
				            String visibilityAttr = "attribute_ProjectVisibility";
				    		visibilityAttr = PropertyUtil.getSchemaProperty(context,visibilityAttr);
							StringList objectSelects = new StringList(1);
							objectSelects.add(DomainConstants.SELECT_ID);
							objectSelects.add(DomainConstants.SELECT_NAME);
							String select = "attribute[" + visibilityAttr + "]";
							objectSelects.addElement(select);
							projectMap = null;
							// Collaboration tasks have no project, so projectMap stays null and
							// the project fields stay empty.
							if (ProgramCentralUtil.isNullString(isCollabTask)) {
								projectMap = task.getProject(context, objectSelects, true);
							}
							//id of project task
							if(projectMap != null){
								taskIdp = (String)projectMap.get(DomainConstants.SELECT_ID);								    
				                projectName = (String)projectMap.get(DomainConstants.SELECT_NAME);
								String strMembers = (String)projectMap.get(select);
				                boolean bFlag = isPersonProjectMember(context,taskIdp,personId);
				                if (strMembers != null && strMembers.trim().length() > 0) {
				                	// Only for projects whose visibility is "Members" is the task
				                	// dropped when the person is not a project member. Other
				                	// visibility values keep the task.
				                	if ("Members".equalsIgnoreCase(strMembers)) {
				                		if (!bFlag) {
				                			//exclude this task
				                			continue;
				                		}
				                	}            		
				                }
							}
			                else {
			                	taskIdp = "";
			                	projectName = "";
							}
							startDate = (String)((Map)assigneeTaskList.get(j)).get(Task.SELECT_TASK_ESTIMATED_START_DATE);
							finishDate = (String)((Map)assigneeTaskList.get(j)).get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
							// For collaboration tasks the finish date is rebuilt to include the 5
							// PM end time in the session time zone before the day range is
							// computed.
							if ("true".equalsIgnoreCase(isCollabTask)) {
					            String jspTimeZone ="";
					            String endTime="05:00:00 PM";
					            int format ;
					            DateFormat dfEndTime;
					            SimpleDateFormat fmt;
					            Date endDate;
					            Date dt; 
								double dClientTimeZone = -1.0*(TimeZone.getTimeZone( 
			                            (String)context.getSession().getTimezone()).getRawOffset());
								Double valTemp = new Double(dClientTimeZone/(60.0*60.0*1000.0));
			        		    jspTimeZone = valTemp.toString();
			        		    format = eMatrixDateFormat.getEMatrixDisplayDateFormat();
			        		    dfEndTime = DateFormat.getDateTimeInstance(format, format,Locale.US);
			        		    fmt = new SimpleDateFormat (eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
			        		    dt = new Date();
			        		    finishDate = dfEndTime.format(fmt.parse(finishDate));
			        		    finishDate = eMatrixDateFormat.getFormattedInputDateTime(context ,finishDate, endTime, Double.parseDouble(jspTimeZone),Locale.US);
							}
							String duration = (String)((Map)assigneeTaskList.get(j)).get(Task.SELECT_TASK_ESTIMATED_DURATION);
							Vector vPersonList = ResourceLoading.getAllocation(context,taskId, relationship, type, true, false, (short) 1, true);
							String percentAttr = "attribute_PercentAllocation";
							percentAttr = PropertyUtil.getSchemaProperty(context, percentAttr);
							String allocation = (String)aTaskMap.get("attribute[" + percentAttr + "]");
							String calendarId = ResourceLoading.getUserCalendar(context, personId);
							ArrayList taskDays = new ArrayList();
			
							// A user calendar gives the days the calendar counts as working.
							// Without one, only Monday to Friday are used.
							if ((calendarId != null) && 
				                        (!"".equals(calendarId)) && (!"null".equals(calendarId))) {
								// Passing 1 makes a day count only when the calendar gives a
								// duration of exactly 1 for it.
								taskDays = ResourceLoading.getDaysInRange(context, calendarId, new Date(startDate), new Date(finishDate), 1);
							} else {
								taskDays = ResourceLoading.getDateRangeData(startDate, finishDate, true);	
							} 
							// The loading methods read "taskDays", "duration" and "allocation"
							// from each entry, so these keys must stay in step with them.
							HashMap subTemp = new HashMap();
							subTemp.put("taskid", taskId);
							subTemp.put("taskname", taskName1); 
							subTemp.put("taskDays", taskDays);
					        subTemp.put("duration", duration);           
							subTemp.put("allocation", allocation);
							subTemp.put("projectid", "");
							subTemp.put("projectName", "");
							if(projectMap!=null){
								subTemp.put("projectid", (String)projectMap.get((DomainConstants.SELECT_ID)));
								subTemp.put("projectName", (String)projectMap.get((DomainConstants.SELECT_NAME)));
							}
							dataVector.add(subTemp);
						}	        			
			
						// Each person map holds "personid", "fullname" and "data". The loading
						// methods read the task list from "data".
						tempmaps.put("personid", personId);
						tempmaps.put("fullname", fullName);
						tempmaps.put("data", dataVector);
			
						mapListReturn.add(tempmaps);			
					}
					return mapListReturn;
				} catch (Exception e) {
					throw new MatrixException(e);
				}
			}
			
			
}
