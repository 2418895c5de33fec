/*
 * Manages a person's weekly timesheet business object and the effort objects attached to it. It
 * covers creating a timesheet named after its week, adding efforts for a task, phase or whole
 * project, and copying the latest past timesheet's efforts into a new one. It also lists and
 * deletes efforts and timesheets, and hands submit, approve, reject and approver changes to the
 * emxWeeklyTimeSheetBase program through JPO. Both copyPrevious and outside callers go through
 * create, which checks for a duplicate week, builds the name from the company start day and
 * connects the person. The public addEffort feeds the private one, which calls createObject on
 * this same instance, so the instance's id becomes the new effort's id until the caller restores
 * it with setId. Lookups go through getEfforts and the static getWeeklyTimesheets, which assemble
 * where clauses from whichever filters are present.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.program.fiscal.CalendarType;
import com.calnera.apps.program.fiscal.Helper;
import com.calnera.apps.program.fiscal.Interval;
import com.calnera.apps.program.fiscal.IntervalType;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The instance is itself a DomainObject whose id starts as the timesheet's, but create and the
 * private addEffort reassign it through createObject, so several methods save the timesheet id
 * first and work through separate DomainObject or WeeklyTimesheet objects built from it.
 */
public class WeeklyTimesheet extends DomainObject
{
	/**
	 * Passed to getUniqueName in create, so each new timesheet's revision is a generated unique
	 * value beginning with these letters, while its name is the week range.
	 */
	protected static final String WEEKLY_TIMESHEET_REVISION_PREFIX  = "WT";
	/**
	 * Kept only in memory through the accessors below; it starts as an empty string, and nothing
	 * in this class writes it to the database.
	 */
	private String strUserComments=""; 
	/**
	 * Read by reject and approve and sent as the comments argument, so it must be set with
	 * setApproverComments before either call; otherwise an empty string is sent.
	 */
	private String strApproverComments="";

	/**
	 * Connects a task or phase to its efforts; the SELECT_TASK_ID and SELECT_TASK_TYPE selectables
	 * walk it backwards from an effort to that task or phase.
	 */
	public static final String RELATIONSHIP_HAS_EFFORTS = PropertyUtil.getSchemaProperty("relationship_hasEfforts"); 


	/**
	 * Connects both the timesheet and the task's project to each effort, so one effort sits on two
	 * connections of this kind; getEfforts and copyTimesheet expand it in both directions.
	 */
	public static final String RELATIONSHIP_EFFORTS = PropertyUtil.getSchemaProperty("relationship_Effort");
	
	/**
	 * Selected by getEfforts so each effort row carries its remaining effort value.
	 */
	protected static final String SELECT_ATTRIBUTE_REMAINING_EFFORT	= "attribute[" + PropertyUtil.getSchemaProperty("attribute_RemainingEffort") + "].value"; 

	/**
	 * Parses the week ending date strings that queries return, in checkDuplicateTimesheet and both
	 * latest-timesheet searches; the fixed US locale keeps parsing independent of the server's
	 * default locale. The static getWeeklyTimesheets cannot see this instance field and builds its
	 * own formatter.
	 */
	protected SimpleDateFormat MATRIX_DATE_FORMAT =
		new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

	i18nNow i18nnow = new i18nNow();

	/**
	 * Holds the week ending date on both timesheets and efforts; SELECT_ATTRIBUTE_END_DATE is the
	 * key under which getWeeklyTimesheets returns it and the left side of that method's date
	 * comparisons.
	 */
	protected static final String ATTRIBUTE_WEEK_ENDING_DATE = PropertyUtil.getSchemaProperty("attribute_WeekEndingDate");
	protected static final String SELECT_ATTRIBUTE_END_DATE  = "attribute[" + ATTRIBUTE_WEEK_ENDING_DATE + "].value";

	/**
	 * These three selectables are evaluated on an effort: the first two follow the has-efforts
	 * connection back to its task or phase, the third follows the efforts connection to the
	 * objects on its from side, which after the private addEffort are the timesheet and the
	 * project.
	 */
	String SELECT_TASK_ID = "to[" + RELATIONSHIP_HAS_EFFORTS + "].from.id";

	String SELECT_TASK_TYPE = "to[" + RELATIONSHIP_HAS_EFFORTS + "].from.type";

	String SELECT_PROJECT_ID = "to[" + RELATIONSHIP_EFFORTS + "].from.id";

	public static final String ATTRIBUTE_APPROVER_COMMENTS = PropertyUtil.getSchemaProperty("attribute_ApproverComments"); 

	protected static final String POLICY_PERSON = PropertyUtil.getSchemaProperty("policy_Person");

	public static final String ATTRIBUTE_EFFORT_COMMENTS = PropertyUtil.getSchemaProperty("attribute_EffortComments");

	public static final String ATTRIBUTE_EFFORT_SUBMISSION = PropertyUtil.getSchemaProperty("attribute_EffortSubmission");

	public static final String ATTRIBUTE_USER_COMMENTS = PropertyUtil.getSchemaProperty("attribute_UserComments"); 

	public static final String TYPE_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty("type_WeeklyTimesheet");

	public static final String RELATIONSHIP_APPROVER_CONTEXT_PROJECT = PropertyUtil.getSchemaProperty("relationship_ApproverContextProject");

	public static final String RELATIONSHIP_APPROVER_CONTEXT_RESOURCE_POOL = PropertyUtil.getSchemaProperty("relationship_ApproverContextResourcePool");

	public static final String RELATIONSHIP_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty("relationship_WeeklyTimesheet");

	public static final String POLICY_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty("policy_WeeklyTimesheet");

	/**
	 * The seven day attributes plus total and remaining effort are the per-effort hour values that
	 * getEfforts selects for each row.
	 */
	public static final String ATTRIBUTE_SUNDAY = PropertyUtil.getSchemaProperty("attribute_Sunday");

	public static final String ATTRIBUTE_MONDAY = PropertyUtil.getSchemaProperty("attribute_Monday");

	public static final String ATTRIBUTE_TUESDAY = PropertyUtil.getSchemaProperty("attribute_Tuesday");

	public static final String ATTRIBUTE_WEDNESDAY = PropertyUtil.getSchemaProperty("attribute_Wednesday");

	public static final String ATTRIBUTE_THURSDAY = PropertyUtil.getSchemaProperty("attribute_Thursday");

	public static final String ATTRIBUTE_FRIDAY = PropertyUtil.getSchemaProperty("attribute_Friday");

	public static final String ATTRIBUTE_SATURDAY = PropertyUtil.getSchemaProperty("attribute_Saturday");

	public static final String ATTRIBUTE_TOTAL_EFFORT = PropertyUtil.getSchemaProperty("attribute_TotalEffort");

	public static final String ATTRIBUTE_REMAINING_EFFORT = PropertyUtil.getSchemaProperty("attribute_RemainingEffort");

	/**
	 * Timesheet lifecycle state names compared with the current state; the private addEffort
	 * demotes three times from Approved and twice from Submit, so both end on the same state two
	 * steps below Submit.
	 */
	protected static final String STATE_WEEKLY_TIMESHEET_EXIST       = "Exist";

	protected static final String STATE_WEEKLY_TIMESHEET_APPROVED 	= "Approved";

	protected static final String STATE_WEEKLY_TIMESHEET_REJECTED 	= "Rejected";

	protected static final String STATE_WEEKLY_TIMESHEET_SUBMIT		= "Submit";

	protected static final String SELECT_ATTRIBUTE_TOTAL_EFFORT = "attribute[" + ATTRIBUTE_TOTAL_EFFORT + "]";

	public static final String TYPE_EFFORT = PropertyUtil.getSchemaProperty("type_Effort");

	public static final String POLICY_EFFORT = PropertyUtil.getSchemaProperty("policy_Effort");

	public static final String TYPE_PHASE = PropertyUtil.getSchemaProperty("type_Phase");

	protected static final String STATE_EFFORT_REJECTED = "Rejected";

	protected static final String STATE_EFFORT_EXISTS = "Exists";

	/**
	 * Creates an instance with no id; create gives it one through createObject, and the private
	 * addEffort later replaces it with an effort's id.
	 */
	public WeeklyTimesheet() throws Exception
	{
		super();
	}

	public void setUserComments(String strUserComment)
	{
		strUserComments = strUserComment;
	}	
	public void setApproverComments(String strApprComment)
	{
		strApproverComments = strApprComment;
	}	
	public String getUserComments()
	{
		return strUserComments;
	}	
	public String getApproverComments()
	{
		return strApproverComments;
	}	
	/**
	 * Constructor: instantiate this class with a supplied ID string.
	 *
	 * @param id - String representing the object ID.
	 * @throws Exception if the operation fails.
	 */

	public WeeklyTimesheet(String id) throws Exception
	{
		super(id);
	}

	/**
	 * Throws when the context user's person already has a timesheet whose week ending date,
	 * formatted with a date-only pattern, equals that of createdDate, so time of day never
	 * matters. The lookup uses the logged-in person, not the owner passed to create, and reads
	 * every timesheet with no state or date filter.
	 */
	private void checkDuplicateTimesheet(Context context,Date createdDate) throws FrameworkException
	{

		String sLanguage = context.getSession().getLanguage();    
		MapList timesheets = new MapList();

		try
		{
			Person person = new Person(PersonUtil.getPersonObjectID(context));
			timesheets = getWeeklyTimesheets(context,  new StringList(), new StringList(), person, null, null,  null);

			for(int iCounter = 0; iCounter < timesheets.size(); iCounter++)
			{
				Map map = (Map)timesheets.get(iCounter);
				String endDate  = (String) map.get(SELECT_ATTRIBUTE_END_DATE);
				String timesheetName = (String)map.get(DomainConstants.SELECT_NAME);
				// A missing or malformed end date makes parse throw, which the catch turns into a
				// FrameworkException, so one bad timesheet blocks creation.
				Date timesheetEndDate = (Date)MATRIX_DATE_FORMAT.parse(endDate);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMDD");

				String timesheetEndDateString = sdf.format(timesheetEndDate);
				String dupLicateTimesheetDate  = sdf.format(createdDate);

				if(timesheetEndDateString.equalsIgnoreCase(dupLicateTimesheetDate))
				{
					// The alert's week number comes from today's date through getWeekNo, followed
					// by the matched timesheet's name in parentheses, and it fills the ${Timesheet
					// Week} placeholder of the localized message.
					String timesheetName1 =getWeekNo(context,new Date())+ " (" + timesheetName + ")";
					String str = i18nnow.GetString("emxProgramCentralStringResource", sLanguage,"emxProgramCentral.WeeklyTimesheet.AlreadyExistAlert");
					String newString = FrameworkUtil.findAndReplace(str, "${Timesheet Week}", timesheetName1);
					throw new FrameworkException("" + newString);

				}
			}	

		}
		catch (Exception ex)
		{
			// Every exception, including the duplicate alert just thrown, is rewrapped with only
			// its message, so callers see the localized alert text as a FrameworkException.
			throw new FrameworkException(ex.getMessage());
		}
	} 

	/**
	 * Creates and commits a weekly timesheet for the week that contains endDate and returns its
	 * id. The duplicate check runs first inside the transaction, the object is named by
	 * getWeeklyTimesheetname and given a unique WT revision, then the week ending date, caller
	 * attributes, description and owner are written and the context person is connected. Any
	 * failure aborts the transaction and is rethrown as a FrameworkException carrying only the
	 * message.
	 */
	public String create(Context context, String strPolicy,
			String strVaultName, String strUser, String strDescription, Date endDate,
			Map<String, String> attributes) throws FrameworkException {

		String finalId = "";
		// Started before the duplicate check so that every later write either commits together or
		// is discarded by the abort in the catch.
		ContextUtil.startTransaction(context, true);

		try {
			DomainObject doPerson = PersonUtil.getPersonObject(context);
			// The company start day is read as a Calendar day-of-week number, 1 for Sunday through
			// 7 for Saturday, because it is later passed to Calendar.DAY_OF_WEEK; a missing or
			// non-numeric property throws and aborts creation.
			int nStartDayOfWeek = Integer
			.parseInt(EnoviaResourceBundle
					.getProperty(
							context,
							"emxProgramCentral.CompanyStandards.FiscalYear_StartDayOfWeek"));

			checkDuplicateTimesheet(context, endDate);

			// With start day 1 and an end date on a Wednesday, the name runs from that week's
			// Sunday to its Saturday, both written as MMM dd-yy and joined by a spaced dash.
			createObject(context, TYPE_WEEKLY_TIMESHEET,
					getWeeklyTimesheetname(context, endDate, nStartDayOfWeek),
					getUniqueName(WEEKLY_TIMESHEET_REVISION_PREFIX),
					strPolicy, strVaultName);
			String strTimesheetId = getId();

			// The week ending date is stored as M/dd/yyyy and put into the caller's own map,
			// overwriting any value supplied for that attribute; a null map throws here and
			// aborts.
			SimpleDateFormat formatter = new SimpleDateFormat("M/dd/yyyy");
			String stringEndDate = formatter.format(endDate);
			attributes.put(ATTRIBUTE_WEEK_ENDING_DATE, stringEndDate);

			setAttributeValues(context, attributes);
			// Null, empty and the literal text null all count as no description; the same rule
			// decides below whether an owner is set.
			if (strDescription != null && !strDescription.equals("")
					&& !strDescription.equals("null")) {
				setDescription(context, strDescription);
			}
			// Only when a user is given does the timesheet get an owner and a person connection;
			// ownership goes to strUser, while the connection starts from the context user's
			// person object read at the top.
			if (strUser != null && !strUser.equals("")
					&& !strUser.equals("null")) {
				setId(strTimesheetId);
				setOwner(context, strUser);
				DomainRelationship.connect(
						context, doPerson, RELATIONSHIP_WEEKLY_TIMESHEET,
						newInstance(context, strTimesheetId));
			}
			ContextUtil.commitTransaction(context);
			return strTimesheetId;

		} catch (Exception ex) {
			// Aborting also undoes the object creation, so a failed create leaves no partial
			// timesheet; the original exception type and stack are not kept.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex.getMessage());
		}
	}
	/**
	 * Copy Weekly Timesheet.
	 *
	 * @param context the eMatrix Context object
	 * @param sourceTimesheet the timesheet whose efforts are copied
	 * @return WeeklyTimesheet the timesheet the efforts were copied into
	 * @throws FrameworkException if the operation fails
	 */
	public WeeklyTimesheet copyTimesheet(Context context, WeeklyTimesheet sourceTimesheet) throws FrameworkException
	{
		// One transaction is opened around the whole copy, and the catch aborts it on the first
		// failure.
		ContextUtil.startTransaction(context, true);
		String timesheetId = null;

		// parentId, timesheetId and newTimesheet all refer to this instance's id, so the copied
		// efforts land on the timesheet this method is called on, which copyPrevious has just
		// created.
		String parentId = getId(); 

		DomainObject domParent = newInstance(context);

		domParent.setId(parentId);

		WeeklyTimesheet newTimesheet = null;

		try
		{
			timesheetId = getId();

			newTimesheet = new WeeklyTimesheet(timesheetId);

			Person person = new Person(PersonUtil.getPersonObjectID(context));

			StringList selects = new StringList();

			selects.add(SELECT_ID);

			selects.add(SELECT_TASK_ID);



			// Reads the source timesheet's efforts over the efforts connection in both directions
			// at depth one, selecting each effort's id and the id of its task or phase.
			MapList effortList = sourceTimesheet.getRelatedObjects(context, 

					RELATIONSHIP_EFFORTS, 

					TYPE_EFFORT,

					selects,

					null,

					true,

					true, 

					(short) 1,

					null,

					"",

					0,

					null,

					null,

					null);




			for(int i = 0; i < effortList.size() ; i++)
			{
				Map effortMap = (Map)effortList.get(i);

				String taskId = (String)effortMap.get(SELECT_TASK_ID);

				String effortId = (String)effortMap.get(SELECT_ID);

				DomainObject domEffort = newInstance(context);

				domEffort.setId(effortId);

				Task tsdTask = new Task(taskId);

				// The public addEffort creates one effort for the task on this timesheet and
				// returns its id; it throws, among other cases, when the task already has one
				// here, which ends the copy.
				String effortIdAdded = newTimesheet.addEffort(context, taskId);


				DomainObject domNewEffort = newInstance(context, effortIdAdded);

				domNewEffort.setId(effortIdAdded);

				// Stamps the new effort with this timesheet's week ending date rather than the
				// source's, so copied efforts belong to the new week.
				String weekEndDate = domParent.getAttributeValue(context, ATTRIBUTE_WEEK_ENDING_DATE);

				domNewEffort.setAttributeValue(context, ATTRIBUTE_WEEK_ENDING_DATE, weekEndDate);

				WeeklyTimesheet createdTimeSheet			= getLastCreatedTimesheet(context,person);

			}

			ContextUtil.commitTransaction(context);
		}

		catch (Exception ex)

		{
			ContextUtil.abortTransaction(context);

			throw new FrameworkException(ex.getMessage());
		}

		return newTimesheet;
	}

	/**

	 * Creates a timesheet for the current week and copies the efforts of the

	 * person's latest past timesheet into it.

	 *

	 * @param context the eMatrix Context object

	 * @param person the person whose latest timesheet is copied

	 * @return WeeklyTimesheet the newly created timesheet

	 * @throws FrameworkException if the operation fails

	 */

	public WeeklyTimesheet copyPrevious(Context context, Person person) throws FrameworkException

	{

		Map attributes 								= null;

		WeeklyTimesheet createdTimeSheet			= null;

		WeeklyTimesheet sourceTimesheet				= null;

		try

		{			

			// The source is looked up before create runs, so the timesheet about to be created can
			// never be chosen as its own source; null means the person has no timesheet ending at
			// or before now.
			sourceTimesheet 								= getLastCreatedTimesheetforCopyPrevCase(context,person);

			attributes											= new HashMap();

			// The new timesheet's week is today's week: a calendar is rebuilt from today's year,
			// the zero-based month from getMonthNo and the day of month, with the company start
			// day as first day of week.
			Date endDate 			     					= new Date();

			SimpleDateFormat dateFormat					= new SimpleDateFormat("MM");
			SimpleDateFormat dateFormatYear				= new SimpleDateFormat("yyyy");
			int nStartDayOfWeek = Integer.parseInt(EnoviaResourceBundle.getProperty
												   (context,"emxProgramCentral.CompanyStandards.FiscalYear_StartDayOfWeek"));
			
			String strYear = dateFormatYear.format(endDate).toUpperCase();
			int month=getMonthNo(endDate) ;
			GregorianCalendar gcEndDate = new GregorianCalendar(Integer.parseInt(strYear),month, endDate.getDate());

			gcEndDate.setFirstDayOfWeek(nStartDayOfWeek);
			String strFiscalWeek = calculateWeekNo(gcEndDate);
			StringBuffer sbWeek = new StringBuffer();
			
			// The week ends the day before the start day, wrapping at Sunday: start 1 gives end 7,
			// start 2 (Monday) gives end 1, and setting DAY_OF_WEEK then picks that day inside the
			// week that begins on the start day, so for start 2 it is the following Sunday.
			int nLocalEndDate = 7;
			if(nStartDayOfWeek -1 ==0)
				nLocalEndDate = 7;
			else
				nLocalEndDate = nStartDayOfWeek-1;
			
			gcEndDate.set(Calendar.DAY_OF_WEEK, nLocalEndDate);
			String endDateFormatted1 = doFormat("MM/dd/yyyy", gcEndDate);
			
			// Formatting to MM/dd/yyyy and reparsing with the Date string constructor yields local
			// midnight of the week's last day, dropping today's time of day before create stores
			// the date.
			Date endDateForCreate = new Date(endDateFormatted1);

			// The vault and owner come from the context, create skips the empty description, and
			// the empty attribute map only receives the week ending date.
			String strTimesheetId = create(context, POLICY_WEEKLY_TIMESHEET, context.getVault().getName(), context.getUser(), "", endDateForCreate, attributes);

			createdTimeSheet										= new WeeklyTimesheet(strTimesheetId);

		}

		catch (Exception ex)

		{

			// Any failure in the lookup or creation, including the duplicate-week alert, stops
			// here, so nothing is copied.
			throw new FrameworkException(ex.getMessage());

		}

		// With no source the new, empty timesheet is returned; otherwise copyTimesheet runs after
		// create has already committed, so a failed copy still leaves the new timesheet in place.
		if(sourceTimesheet != null 
				&& !sourceTimesheet.equals("") 
				&& !sourceTimesheet.equals("null")){


			return createdTimeSheet.copyTimesheet(context, sourceTimesheet);
		}
		else{

			return createdTimeSheet;
		}

	}

	/**

	 * Finds the person's timesheet with the latest week ending date.

	 *

	 * @param context the eMatrix Context object

	 * @param person the person whose timesheets are searched

	 * @return WeeklyTimesheet the latest timesheet, or null if none is found

	 * @throws FrameworkException if the operation fails

	 */

	private WeeklyTimesheet getLastCreatedTimesheet(Context context, Person person) throws FrameworkException

	{

		MapList timesheets 				= new MapList();

		WeeklyTimesheet timesheet 		= null;

		try

		{

			timesheets 				= getWeeklyTimesheets(context, EMPTY_STRINGLIST, EMPTY_STRINGLIST,person, null, null, null);

			Date firstDate 			= new Date(00,00,00);

			Date secondStartDate 	= null;

			Date firstStartDate 	= null;

			Map lastModified		= new HashMap();

			// A single timesheet is taken as is; with none, the loop below does not run, the map
			// stays empty, its id is null and the method returns null.
			if(timesheets.size()==1){

				lastModified 				= (Map)timesheets.get(0);

			}else{

				// Each pair of timesheets is compared by end date, and the later of the pair
				// replaces the current pick when it is not earlier than the date held in
				// firstDate.
				for(int iCounter = 0; iCounter < timesheets.size()-1; iCounter++)

				{

					Map firstMap 					= (Map)timesheets.get(iCounter);

					String firstStartDateStr  		= (String) firstMap.get(SELECT_ATTRIBUTE_END_DATE);

					firstStartDate 					= (Date)MATRIX_DATE_FORMAT.parse(firstStartDateStr);	

					for(int checkCounter = iCounter+1; checkCounter < timesheets.size(); checkCounter++)

					{

						Map secondMap				= (Map)timesheets.get(checkCounter);

						String slecondStartDateStr  = (String) secondMap.get(SELECT_ATTRIBUTE_END_DATE);

						secondStartDate				= (Date)MATRIX_DATE_FORMAT.parse(slecondStartDateStr);			

						if(firstStartDate.compareTo(secondStartDate) > 0)

						{

							if(firstStartDate.compareTo(firstDate)>=0)

							{			

								firstDate=firstStartDate;

								lastModified = firstMap;

							}

						}			

						else

						{

							if(secondStartDate.compareTo(firstDate)>=0)

							{					

								firstDate=secondStartDate;

								lastModified = secondMap;

							}				

						}	

					}

				}

			}

			// Null, empty or the text null as id all mean no timesheet was found, and null is
			// returned.
			String timesheetId 				= (String)lastModified.get(DomainConstants.SELECT_ID);

			if(timesheetId != null && !timesheetId.equals("") && !timesheetId.equals("null")){

				timesheet 					= new WeeklyTimesheet(timesheetId);

			}

		}

		catch (Exception ex)

		{

			throw new FrameworkException(ex.getMessage());

		}

		return timesheet;	

	}

	/**
	 * Returns the person's timesheet with the latest week ending date that is not after the
	 * current moment, or null when none qualifies; copyPrevious uses it to pick the source whose
	 * efforts are copied. End dates are turned into milliseconds, each mapped to its timesheet,
	 * the past ones sorted ascending and the last one taken.
	 */
	private WeeklyTimesheet getLastCreatedTimesheetforCopyPrevCase(Context context, Person person) throws FrameworkException

	{

		MapList timesheets 				= new MapList();

		WeeklyTimesheet timesheet 		= null;

		try

		{

			timesheets 				= getWeeklyTimesheets(context, EMPTY_STRINGLIST, EMPTY_STRINGLIST,person, null, null, null);

			Date firstDate 			= new Date(00,00,00);

			Date secondStartDate 	= null;

			Date firstStartDate 	= null;

			Map lastModified		= new HashMap();
			
			Hashtable htDate = new Hashtable();
			
			Calendar cal = Calendar.getInstance();
			
			long firstStartDateInMillis = 0;
			
			ArrayList lstDates = new ArrayList(timesheets.size());
			
			// Each end date becomes a millisecond key in htDate; two timesheets with the same end
			// date share a key, so the one later in the query result replaces the earlier.
			for(int iCounter = 0; iCounter < timesheets.size(); iCounter++)

			{

				Map firstMap 					= (Map)timesheets.get(iCounter);

				String firstStartDateStr  		= (String) firstMap.get(SELECT_ATTRIBUTE_END_DATE);

				// A missing or malformed end date on any timesheet throws and ends the search with
				// a FrameworkException.
				firstStartDate 					= (Date)MATRIX_DATE_FORMAT.parse(firstStartDateStr);
				
				cal.setTime(firstStartDate);

				firstStartDateInMillis = cal.getTimeInMillis();
				
				lstDates.add(firstStartDateInMillis);
				
				htDate.put(firstStartDateInMillis, firstMap);
			}
			
			// Only week ending dates up to now are candidates
			ArrayList lstDatesPast = new ArrayList(timesheets.size());
			
			Calendar rightNow = Calendar.getInstance();
			
			// The cut-off includes the current time of day, so an end date later than this moment,
			// even later today, is left out.
			long rightNowInMillis = rightNow.getTimeInMillis();
			

			for(int iCounter = 0; iCounter < lstDates.size(); iCounter++)
				
			{
				
				if(((Long)lstDates.get(iCounter)).longValue()<=rightNowInMillis)
					lstDatesPast.add(((Long)lstDates.get(iCounter)).longValue());
				
			}
			
			// Ascending order puts the latest past date last: for end dates at 100, 300 and 200 ms
			// with now at 250, the past list is 100 and 200 and the timesheet keyed by 200 is
			// chosen. The long is boxed back into a Long for the lookup, matching the boxed keys
			// stored above.
			Collections.sort(lstDatesPast);
			
			if(lstDatesPast.size() >0){
				int listSize = lstDatesPast.size()-1;
				lastModified = (Map)htDate.get(((Long)lstDatesPast.get(listSize)).longValue());
			}
			
			
			
			
																		
					String timesheetId 				= "";
					
					// With no past dates lastModified is still the empty map, so the id is null
					// and null is returned.
					if(lastModified != null){
						timesheetId = (String)lastModified.get(DomainConstants.SELECT_ID);
					}
					

					if(timesheetId != null && !timesheetId.equals("") && !timesheetId.equals("null")){

						timesheet 					= new WeeklyTimesheet(timesheetId);

					}
				
				}

		catch (Exception ex)

		{

			throw new FrameworkException(ex.getMessage());

		}

		return timesheet;	

	}

	/**
	 * Adds an effort to a Weekly Timesheet.
	 *
	 * @param context the eMatrix Context object
	 * @param taskId the task, phase or project the effort is added for
	 * @return String id of the last effort added, blank if the object is a weekly timesheet
	 * @throws FrameworkException if the operation fails
	 */

	public String addEffort(Context context, String taskId) throws FrameworkException
	{
		// These flags defer the error during project expansion: a project-review task or one that
		// already has an effort is skipped, the other tasks still get efforts, and the localized
		// AddEfforts alert is thrown only after the commit.
		boolean projectReviewPresent 	= false;

		boolean addedEffortsExists  	= false;

		String effortId = "";


		try
		{
			ContextUtil.startTransaction(context, true);

			DomainObject task = DomainObject.newInstance(context, taskId);

			String sLanguage = context.getSession().getLanguage();

			// Passing a weekly timesheet id does nothing beyond committing the just-opened
			// transaction and returning an empty string.
			if(task.isKindOf(context, TYPE_WEEKLY_TIMESHEET))
			{
				ContextUtil.commitTransaction(context);
				return "";
			}

			// The timesheet's id is saved and wrapped separately because the private addEffort
			// calls createObject on this instance, which switches its id to the new effort; the
			// saved id restores it before returning.
			String tParentID = getId();

			WeeklyTimesheet tsdParent = new WeeklyTimesheet(tParentID);

			Person person = new Person(PersonUtil.getPersonObjectID(context));

			// For a project this attribute chooses the expansion: the task type name gives one
			// effort per assigned task in the project, the phase type name one per phase past its
			// early states.
			String strTaskSubmission = task.getAttributeValue(context, ATTRIBUTE_EFFORT_SUBMISSION);
			StringBuffer sbTaskToBeAdded = new StringBuffer(20);

			// Only objects of the task type under task management are checked; a true result from
			// isAssignedTask refuses the object before anything is created, with a fixed English
			// message.
			if(task.isKindOf(context, DomainConstants.TYPE_TASK_MANAGEMENT))
			{
				if(task.isKindOf(context, DomainConstants.TYPE_TASK))
				{
					if(isAssignedTask(context, task))
					{
						throw new Exception("UnAssigned Task Should not be added to timesheet");
					}
				}
			}


			if(task.isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE))
			{

				if(strTaskSubmission.equals(DomainConstants.TYPE_TASK)){

					// Collects every task-management object assigned to the context user's person
					// at depth one; the loop below keeps those whose project is the given project
					// and that are not phases, calling getProject once per assigned task.
					MapList personObjList = person.getRelatedObjects(context, // context

							DomainConstants.RELATIONSHIP_ASSIGNED_TASKS, // rel pattern

							DomainConstants.TYPE_TASK_MANAGEMENT, // object pattern

							new StringList(DomainConstants.SELECT_ID), // object

							// selects

							null, // relationship selects

							false, // to direction

							true, // from direction

							(short) 1, // recursion level

							null, // object where clause

							"", 0, null, // include type

							null, // include rel

							null);

					Iterator personsItr = personObjList.iterator();

					Map personObjMap = null;

					int iElem = 0;

					String[] oidList = new String[personObjList.size()];

					while (personsItr.hasNext()) {

						personObjMap = (Map) personsItr.next();

						oidList[iElem] = (String) personObjMap.get(DomainConstants.SELECT_ID);

						iElem++;

					}
					personObjList=null;
					for(int k=0;k<oidList.length;k++){

						Task task1 =new Task(oidList[k]);

						Map projectMap			  	= task1.getProject(context, null, true);

						Object  projectIDTemp 		= projectMap.get(DomainConstants.SELECT_ID);

						if(projectIDTemp.equals(taskId) && !task1.isKindOf(context, TYPE_PHASE)){
							sbTaskToBeAdded.append(oidList[k]);
							sbTaskToBeAdded.append("|");
						}

					}

				}
				if(strTaskSubmission.equals(TYPE_PHASE)){

					// Only phases past the Create and Assign states get efforts
					DomainObject domProject						= DomainObject.newInstance(context, task.getInfo(context, "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id"));
					// The object on the from side of the given project's access-list connection is
					// expanded over the access-key connection at depth one to find its phases.
					MapList mlPhaseList							= domProject.getRelatedObjects(context,
							DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY,
							TYPE_PHASE,
							new StringList(DomainConstants.SELECT_ID),//Object Select
							null,//relationship selects
							false,
							true,
							(short)1,
							null,
							"", 0,
							null, null, null);

					String sPhaseId								= null;
					DomainObject domPhase						= null;
					for(int iCounter = 0; iCounter < mlPhaseList.size(); iCounter++){

						sPhaseId 						= (String)((Map)mlPhaseList.get(iCounter)).get(DomainConstants.SELECT_ID);

						domPhase						= DomainObject.newInstance(context, sPhaseId);

						String strPhaseCurrentState		= domPhase.getInfo(context, "current");

						if("Create".equalsIgnoreCase(strPhaseCurrentState) ||
								"Assign".equalsIgnoreCase(strPhaseCurrentState)){
							;
						}else{
							sbTaskToBeAdded.append(sPhaseId);
							sbTaskToBeAdded.append("|");
						}

					}
				}

				String strTaskIds = sbTaskToBeAdded.toString();

				StringList stringList= FrameworkUtil.split(strTaskIds,"|");

				stringList.remove(stringList.size()-1);

				String[] strArray		= (String[])stringList.toArray(new String[stringList.size()]);

				StringList selStmts 	= new StringList();

				selStmts.add(DomainConstants.SELECT_TYPE);

				selStmts.add(DomainConstants.SELECT_POLICY);

				selStmts.add(DomainConstants.SELECT_NAME);

				selStmts.add(DomainConstants.SELECT_ID);

				// One bulk getInfo call returns type, policy, name and id for every candidate, so
				// policies are known without opening each object.
				MapList pList			= DomainObject.getInfo(context, strArray,selStmts);

				Iterator tItr			= pList.iterator();

				MapList existingEfforts = new MapList();
				stringList=null;
				while(tItr.hasNext())
				{

					Map taskMap = (Map)tItr.next();

					String taskType = (String)taskMap.get("type");

					String taskPolicy = (String)taskMap.get("policy");

					String taskIdTemp = (String)taskMap.get(DomainConstants.SELECT_ID);

					Task tsdTask = new Task(taskIdTemp);

					boolean effortExists = false;

					effortExists = false;

					// The existing-effort check runs on this timesheet with the context person, so
					// only efforts on tasks assigned to that person count.
					existingEfforts = tsdParent.getEfforts(context,

							null,

							tsdTask,

							person);


					if(existingEfforts.size() > 0 ){

						effortExists = true;

						addedEffortsExists = true;

					}

					// A new effort is made only when the task has none here and its policy is not
					// the project-review policy; effortId keeps the id of the last effort created,
					// so the caller gets one id even when several were added.
					if(effortExists == false && !taskPolicy.equals(ProgramCentralConstants.POLICY_PROJECT_REVIEW)){

						effortId = addEffort(context, tsdParent, taskIdTemp, effortId, tParentID);

					}

					if(taskPolicy.equals(ProgramCentralConstants.POLICY_PROJECT_REVIEW)){

						projectReviewPresent = true;

					}

				}

			}

			else

			{

				effortId = addEffort(context, tsdParent, taskId, effortId, tParentID);

			}





			// Committing before the deferred alert keeps the efforts already created even though
			// the caller then receives an exception.
			ContextUtil.commitTransaction(context);

			if(projectReviewPresent==true || addedEffortsExists==true){				
				String errMsg = EnoviaResourceBundle.getProperty(context,
						"ProgramCentral",
						"emxProgramCentral.WeeklyTimesheet.AddEfforts",
						sLanguage);

				throw new Exception(errMsg);

			}

			// Restores the timesheet id that the private addEffort replaced with the new effort's
			// id, so the instance again refers to the timesheet.
			setId(tParentID);

			return effortId;

		}

		catch (Exception ex)

		{
			ContextUtil.abortTransaction(context);

			throw new FrameworkException(ex.getMessage());

		}

	}

	// Returns true when the task has no assignee.
	public boolean isAssignedTask(Context context, DomainObject task) throws FrameworkException {   	
		// Looks one level toward the to side of assigned-task connections for Person objects; an
		// empty result gives the true case.
		MapList tempList = task.getRelatedObjects(context,                                // evaluate context                                 
				DomainConstants.RELATIONSHIP_ASSIGNED_TASKS,   // relationship pattern                                 
				DomainConstants.TYPE_PERSON,                   // object pattern                                 
				new StringList(DomainConstants.SELECT_ID),      // object selects                                 
				null,                                          // relationship selects                                 
				true,                                           // to direction                                 
				false,                                          // from direction                                 
				(short) 1,                                     // recursion level                                 
				null,                                          // object where clause                                 
				"", 0, null, null, null); 
		if(tempList.isEmpty()){
			return true;
		}
		else
			return false;
	}


	/**
	 * Creates one effort for taskId on the timesheet tParentID and returns its id, refusing with
	 * the AddEfforts alert when the phase or task already has an effort there. The effort is
	 * created by createObject on this instance, so this object's id becomes the effort's id and
	 * callers must restore it. A submitted or approved timesheet is demoted without triggers
	 * first, then the effort gets the week ending date and is connected to its task, the timesheet
	 * and the task's project. The incoming effortId value is discarded.
	 */
	private String addEffort(Context context, WeeklyTimesheet tsdParent, 

			String taskId, String effortId, String tParentID) throws MatrixException {

		try {

			String sLanguage = context.getSession().getLanguage();

			effortId = "";

			Task task = new Task(taskId);

			Person person = new Person(PersonUtil.getPersonObjectID(context));

			MapList existingEfforts = new MapList();

			DomainObject paraObj = DomainObject.newInstance(context, taskId);
			
			DomainObject domEffortsParent = DomainObject.newInstance(context, tParentID);

			if(paraObj.isKindOf(context, TYPE_PHASE)){

				StringList sList = new StringList();

				StringList tListPhaseEffortList = new StringList();

				StringList tListEffortList = new StringList();

				sList.add(DomainConstants.SELECT_ID);

				sList.add(DomainConstants.SELECT_NAME);

				// The phase's efforts are read in both directions at depth one, then compared id
				// by id with the timesheet's efforts; any shared id means this phase already has
				// an effort on this timesheet.
				MapList mlPhaseEffort = paraObj.getRelatedObjects(
						context,
						// relationship pattern
						RELATIONSHIP_HAS_EFFORTS,
						// object pattern
						TYPE_EFFORT,
						// object selects
						sList,
						// relationship selects
						null,
						// to direction
						true,
						// from direction
						true,
						// recursion level
						(short) 1,
						null, // object where clause
						"", 0, null, null, null);
				for(int iCounter = 0; iCounter < mlPhaseEffort.size(); iCounter++)
				{
					Map mapPhaseEffort	= new HashMap();
					mapPhaseEffort = (Map)mlPhaseEffort.get(iCounter);
					tListPhaseEffortList.add(mapPhaseEffort.get(DomainConstants.SELECT_ID));
				}

				MapList mlEffort  = tsdParent.getRelatedObjects(context,

						RELATIONSHIP_EFFORTS,

						TYPE_EFFORT,

						sList,

						null,

						true,

						true, 

						(short) 1,

						null,

						"",

						0,

						null,

						null,

						null);

				for(int iCounter = 0; iCounter < mlEffort.size(); iCounter++)
				{
					Map mapEffort	= new HashMap();
					mapEffort = (Map)mlEffort.get(iCounter);
					tListEffortList.add(mapEffort.get(DomainConstants.SELECT_ID));
				}

				for(int iCounter = 0; iCounter < tListPhaseEffortList.size(); iCounter++){

					for(int jCounter = 0; jCounter < tListEffortList.size(); jCounter++){		



						if(tListPhaseEffortList.get(iCounter).equals(tListEffortList.get(jCounter))){

							String str = i18nnow.GetString("emxProgramCentralStringResource", sLanguage,"emxProgramCentral.WeeklyTimesheet.AddEfforts");

							throw new FrameworkException("" + str);

						}

					}

				}

			}

			// For tasks and phases alike, getEfforts filtered by this task and the context
			// person's assigned tasks finds an existing effort, and any hit throws.
			existingEfforts = tsdParent.getEfforts(context,

					null,

					task,

					person);

			if(existingEfforts.size() > 0 )
			{
				String str = i18nnow.GetString("emxProgramCentralStringResource", sLanguage,"emxProgramCentral.WeeklyTimesheet.AddEfforts");
				throw new FrameworkException("" + str);
			}

			String autoName = "";
			// The effort's name comes from the autoname series for the effort type's symbolic
			// name; the revision is a single dash.
			String AliasForAdmin 	= FrameworkUtil.getAliasForAdmin(context,
					DomainConstants.SELECT_TYPE,
					TYPE_EFFORT,
					true); 
			String name = (String)FrameworkUtil.autoName(context, AliasForAdmin, autoName, "", "", "", true, false);              
			// From here getId returns the effort's id, which is why the timesheet is handled only
			// through doParent and tParentID below.
			createObject(context, TYPE_EFFORT, 
					name, 
					"-",
					POLICY_EFFORT, 
					context.getVault().getName());

			String strEffortId = getId();

			DomainObject doEffort = newInstance(context);

			doEffort.setId(strEffortId);

			DomainObject doParent = newInstance(context);

			doParent.setId(tParentID);

			// The state is read once, so after the Approved branch demotes the timesheet the
			// Submit branch does not also run.
			String strCurrent = doParent.getInfo(context,DomainConstants.SELECT_CURRENT);

			// Bring a submitted or approved timesheet back so the new effort can be edited
			if(strCurrent.equalsIgnoreCase(WeeklyTimesheet.STATE_WEEKLY_TIMESHEET_APPROVED)) {
				// Demotion runs under a pushed context with triggers off, and triggers are
				// switched back on before the context is popped; three steps from Approved and two
				// from Submit reach the same state.
				ContextUtil.pushContext(context);
				MqlUtil.mqlCommand(context, "trigger off", true);
				doParent.demote(context);
				doParent.demote(context);
				doParent.demote(context);
				MqlUtil.mqlCommand(context, "trigger on", true);
				ContextUtil.popContext(context);
			}
			if(strCurrent.equalsIgnoreCase(WeeklyTimesheet.STATE_WEEKLY_TIMESHEET_SUBMIT)) {
				ContextUtil.pushContext(context);
				MqlUtil.mqlCommand(context, "trigger off", true);
				doParent.demote(context);
				doParent.demote(context);
				MqlUtil.mqlCommand(context, "trigger on", true);
				ContextUtil.popContext(context);
			}
			
			// The effort carries the same week ending date as its timesheet.
			String effortWeekEndingDate =doParent.getAttributeValue(context, ATTRIBUTE_WEEK_ENDING_DATE);
			doEffort.setAttributeValue(context, ATTRIBUTE_WEEK_ENDING_DATE, effortWeekEndingDate);            

			// The task-to-effort connection is made under the user agent person pushed here and
			// popped right after; the timesheet connection that follows uses the caller's own
			// context.
			ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
			DomainRelationship.connect(

					context,

					task,

					RELATIONSHIP_HAS_EFFORTS,

					doEffort);
			ContextUtil.popContext(context);
			DomainRelationship.connect(

					context,

					doParent,

					RELATIONSHIP_EFFORTS,

					doEffort);
			
			StringList slProject = new StringList();

			slProject.add("id");

			// The project comes from the task's getProject, selecting only its id; the
			// project-to-effort connection uses a pushed context, so the effort ends up with two
			// efforts connections, one from the timesheet and one from the project.
			String projectId = (String)task.getProject(context, slProject).get("id");

			ContextUtil.pushContext(context);
			DomainRelationship.connect(

					context,

					newInstance(context, projectId),

					RELATIONSHIP_EFFORTS,

					doEffort);
			ContextUtil.popContext(context);
			
			return strEffortId;

		} catch (Exception ex) {

			// Every failure, including the AddEfforts alert, reaches callers as a MatrixException
			// carrying only the message.
			throw new MatrixException(ex.getMessage());

		}

	}

	/**
	 * Gets a list of efforts under this Timesheet Document, filtered by the passed
	 * states, task and the tasks assigned to the passed person. Each return map has
	 * the keys:
	 *<p>
    <li>DomainConstants.SELECT_ID = "id"</li>
    <li>DomainConstants.SELECT_TYPE = "type"</li>
    <li>DomainConstants.SELECT_NAME = "name"</li>
    <li>DomainConstants.SELECT_REVISION = "revision"</li>
    <li>DomainConstants.SELECT_CURRENT = "current"</li>
    <li>SELECT_TASK_ID, SELECT_TASK_TYPE, SELECT_PROJECT_ID</li>
    <li>"attribute[" + ATTRIBUTE_WEEK_ENDING_DATE + "]"</li>
    <li>"attribute[" + ATTRIBUTE_SUNDAY + "]" through "attribute[" + ATTRIBUTE_SATURDAY + "]"</li>
    <li>"attribute[" + ATTRIBUTE_TOTAL_EFFORT + "]"</li>
    <li>SELECT_ATTRIBUTE_REMAINING_EFFORT</li>
	 * </p>
	 *
	 * @param context the eMatrix Context object
	 * @param strStates states of child effort objects which
	 * are used to filter the return set. A null list indicates there is no filtering
	 * and returns all states. Note that comma delimited state list is not supported. This
	 * should have one state name in the list.
	 * @param task task whose efforts are returned, null for all tasks
	 * @param person Person object whose assigned tasks filter the efforts, null for no filtering
	 * @return MapList of efforts
	 * @throws FrameworkException if the operation fails
	 *
	 */

	public MapList getEfforts(Context context, StringList strStates, Task task, Person person) throws FrameworkException
	{
		// Standard Expand Business Object is used.
		// Based on strStates, filter with statements may be added.
		MapList mapListEfforts		= new MapList();
		try
		{


			// The expansion runs on a fresh DomainObject built from this instance's current id, so
			// the result depends on that id still being the timesheet's.
			String strId = getId();

			DomainObject domObj = DomainObject.newInstance(context);

			domObj.setId(strId);

			//Specify object and relationship selectable and patterns
			StringList objectSelect	= new StringList(SELECT_ID);

			objectSelect.addElement(SELECT_TYPE);

			objectSelect.addElement(SELECT_NAME);

			objectSelect.addElement(SELECT_REVISION);

			objectSelect.addElement(SELECT_CURRENT);

			objectSelect.addElement(SELECT_TASK_ID);

			objectSelect.addElement(SELECT_TASK_TYPE);

			objectSelect.addElement(SELECT_PROJECT_ID);

			objectSelect.addElement("attribute[" + ATTRIBUTE_WEEK_ENDING_DATE + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_WEEK_ENDING_DATE + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_SUNDAY + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_MONDAY + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_TUESDAY + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_WEDNESDAY + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_THURSDAY + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_FRIDAY + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_SATURDAY + "]");

			objectSelect.addElement("attribute[" + ATTRIBUTE_TOTAL_EFFORT + "]");

			objectSelect.addElement(SELECT_ATTRIBUTE_REMAINING_EFFORT);

			StringBuffer sbRelPat = new StringBuffer(50);

			sbRelPat.append(TYPE_EFFORT);

			// Each row also carries the id of the efforts connection that linked it.
			StringList relSelect	= new StringList("id[connection]");

			StringBuffer sbRelPat1 = new StringBuffer(50);

			sbRelPat1.append(RELATIONSHIP_EFFORTS);

			StringBuffer sbWhere	= new StringBuffer(50);

			StringBuffer sbState	= new StringBuffer(50);

			StringBuffer sbTask		= new StringBuffer(50);

			StringBuffer sbAssigneTask	= new StringBuffer(50);

			boolean statePresent	= false;

			boolean taskPresent		= false;

			boolean assignedTaskPresent		=	false;
			
			StringBuffer sbAssigneTaskId	= new StringBuffer();

			// With a person, the where clause keeps efforts whose task id appears in a
			// comma-separated matchlist of that person's assigned-object ids, quoted as one
			// string; when the person has no assignments the list is empty.
			if (person != null && !person.equals("") && !person.equals("null"))
			{
				assignedTaskPresent	= true;

				String strPersonUserName = context.getUser();

				MapList assignedTasks = person.getRelatedObjects(context, // context

						DomainConstants.RELATIONSHIP_ASSIGNED_TASKS, // rel pattern

						"*", // object pattern

						new StringList(DomainConstants.SELECT_ID), // object

						// selects

						null, // relationship selects

						false, // to direction

						true, // from direction

						(short) 1, // recursion level

						null, // object where clause

						"", 0, null, // include type

						null, // include rel

						null);

				if(assignedTasks.size()>0){
					sbAssigneTaskId.append("\"");
				}

				int assignedTasksSize = assignedTasks.size();
				for(int i = 0; i < assignedTasksSize; i++) {
					Map assignedTaskMap = (Map) assignedTasks.get(i);
					String assignedTaskId = (String) assignedTaskMap.get(DomainConstants.SELECT_ID);
					sbAssigneTaskId.append(assignedTaskId);
					if (i < assignedTasks.size() - 1) {
						sbAssigneTaskId.append(",");
					}
				}

				if(assignedTasks.size()>0){
					sbAssigneTaskId.append("\"");
				}
				sbAssigneTask.append("(");

				sbAssigneTask.append(SELECT_TASK_ID);

				if(sbAssigneTaskId.toString().equals("") || null==sbAssigneTaskId.toString())
					sbAssigneTask.append(" matchlist(\"\")\",\")");
				else
					sbAssigneTask.append(" matchlist("+sbAssigneTaskId.toString()+")\",\")");

			}

			// States are quoted and joined with ||; for states Exists and Rejected the clause is
			// (current == "Exists" || current == "Rejected").
			if (strStates != null && !strStates.equals("") && !strStates.equals("null"))
			{
				statePresent = true;

				String strCurrentState = null;

				sbState.append("(");

				for(int i=0; i < strStates.size(); i++)	{

					strCurrentState = (String)strStates.get(i);

					sbState.append(SELECT_CURRENT + " == \"" + strCurrentState + "\"");

					if(i < strStates.size() - 1)

						sbState.append(" || ");		

				}      

				sbState.append(")");	

			}

			if (task != null && !task.equals("") && !task.equals("null"))

			{

				taskPresent = true;

				// The task filter compares the effort's task id with the task's id, unquoted.
				sbTask.append(SELECT_TASK_ID + " == " + task.getId());

			}

			// Each present filter is joined with &&, in the order state, task, assignment; with no
			// filter the where clause is empty and every effort connected to the timesheet is
			// returned.
			if(statePresent==true && taskPresent==false && assignedTaskPresent==false)
			{

				sbWhere.append(sbState);

			}

			else if(statePresent==false && taskPresent==true && assignedTaskPresent==false)
			{

				sbWhere.append(sbTask);	   

			}

			else if(statePresent==false && taskPresent==false && assignedTaskPresent==true)
			{

				sbWhere.append(sbAssigneTask);	   

			}

			else if(statePresent==true && taskPresent==true && assignedTaskPresent==false)
			{

				sbWhere.append(sbState);

				sbWhere.append(" && ");

				sbWhere.append(sbTask);

			}

			else if(statePresent==true && taskPresent==false && assignedTaskPresent==true)
			{

				sbWhere.append(sbState);

				sbWhere.append(" && ");

				sbWhere.append(sbAssigneTask);

			}

			else if(statePresent==false && taskPresent==true && assignedTaskPresent==true)
			{

				sbWhere.append(sbTask);

				sbWhere.append(" && ");

				sbWhere.append(sbAssigneTask);

			}

			else if(statePresent==true && taskPresent==true && assignedTaskPresent==true)
			{

				sbWhere.append(sbState);

				sbWhere.append(" && ");

				sbWhere.append(sbTask);

				sbWhere.append(" && ");

				sbWhere.append(sbAssigneTask);

			}

			// The query runs under a pushed context that is popped right after.
			ContextUtil.pushContext(context);
			mapListEfforts = domObj.getRelatedObjects(
					context,			// evaluate context
					sbRelPat1.toString(),		// relationship pattern
					sbRelPat.toString(),		// object pattern                                        
					objectSelect,				// object selects                                        
					relSelect,					// relationship selects                                        
					true,						// to direction                                        
					true,						// from direction                                        
					(short) 1,					// recursion level                                        
					sbWhere.toString(),					// object where clause                                        
					"",
					0,
					null,
					null,
					null);

			ContextUtil.popContext(context);

		}

		catch (FrameworkException ex)

		{

			// Only FrameworkException is caught here and rewrapped with its message; other
			// exceptions pass through unchanged.
			throw new FrameworkException(ex.getMessage());

		}





		return mapListEfforts;

	}

	/**
	 * Obtains a list of the weekly timesheets connected to the passed person.
	 * Each return map has an id key and associated value.
	 *
	 * @param context the eMatrix Context object
	 * @param strStates not used for filtering
	 * @param approverStatus not used for filtering
	 * @param person the person whose timesheets are returned
	 * @param stateList states of weekly timesheet objects which
	 * are used to filter the return set. Note that comma delimited state list is not supported.
	 * @param minWeekEndDate Date object which indicates the timesheet week ending date is equals or greater to
	 * the passed in date.  A null value for this variable indicates there is no filtering.
	 * @param maxWeekEndDate Date object which indicates the timesheet week ending date is less or equals to
	 * the passed in date.  A null value for this variable indicates there is no filtering.
	 * @return MapList of timesheet weeks
	 * @throws FrameworkException if the operation fails
	 */

	public static MapList getWeeklyTimesheets(Context context,  

			StringList strStates,

			StringList approverStatus,
			
			Person person,	

			StringList stateList,

			Date minWeekEndDate,

			Date maxWeekEndDate) throws FrameworkException
	{

		// Expands from the person over the weekly-timesheet connection, from side only at depth
		// one, keeping weekly timesheet objects and selecting id, type, name, revision, state and
		// the week ending date; strStates and approverStatus take no part. A null person throws,
		// and the catch rewraps it as a FrameworkException.
		MapList timesheetList = new MapList();

		StringList objectSelect	= new StringList(SELECT_ID);

		objectSelect.addElement(SELECT_TYPE);

		objectSelect.addElement(SELECT_NAME);

		objectSelect.addElement(SELECT_REVISION);

		objectSelect.addElement(SELECT_CURRENT);

		objectSelect.addElement(SELECT_ATTRIBUTE_END_DATE);

		StringBuffer sbRelPat = new StringBuffer(50);

		sbRelPat.append(TYPE_WEEKLY_TIMESHEET);

		StringList relSelect	= new StringList("id[connection]");

		StringBuffer sbRelPat1 = new StringBuffer(50);

		sbRelPat1.append(RELATIONSHIP_WEEKLY_TIMESHEET);

		StringBuffer sbWhere	= new StringBuffer(50);

		StringBuffer sbState	= new StringBuffer(50);


		StringBuffer sbEndDate	= new StringBuffer(50);

		StringBuffer sbStartDate	= new StringBuffer(50);

		boolean statePresent	= false;

		boolean blEndDate		= false;

		boolean blStartDate		= false;

		try

		{


			// Timesheet states are joined with || as in getEfforts but left unquoted, for example
			// (current == Submit || current == Approved).
			if (stateList != null && !stateList.equals("") && !stateList.equals("null"))
			{
				statePresent = true;

				String strCurrentState = null;

				sbState.append("(");

				for(int i=0; i < stateList.size(); i++)
				{	

					strCurrentState = (String)stateList.get(i);

					sbState.append(SELECT_CURRENT + " == " + strCurrentState);

					if(i < stateList.size() - 1)

						sbState.append(" || ");			   

				}      

				sbState.append(")");

			}

			// A local formatter is needed because this method is static and cannot reach the
			// instance field; bound dates are written in the platform date format before being
			// placed in the clause.
			SimpleDateFormat MATRIX_DATE_FORMAT =
				new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

			// Ensure the max week ending date is valid.

			// If so, add to statement.

			if (maxWeekEndDate != null && !maxWeekEndDate.equals("") && !maxWeekEndDate.equals("null"))

			{

				// maxWeekEndDate becomes an inclusive upper bound with <= and minWeekEndDate an
				// inclusive lower bound with >=; null disables either.
				blEndDate = true;

				String strEndDate = MATRIX_DATE_FORMAT.format(maxWeekEndDate);

				sbEndDate.append(SELECT_ATTRIBUTE_END_DATE + " <= " + strEndDate);

			}

			// Ensure the min week ending date is valid.

			// If so, add to statement.

			if (minWeekEndDate != null && !minWeekEndDate.equals("") && !minWeekEndDate.equals("null"))

			{							

				blStartDate = true;

				String strStartDate = MATRIX_DATE_FORMAT.format(minWeekEndDate);	

				sbStartDate.append(SELECT_ATTRIBUTE_END_DATE + " >= " + strStartDate);

			}						

			// Present parts are joined with && in the order state, start, end; with none, the
			// clause is empty and all of the person's timesheets are returned.
			if(statePresent==true && blStartDate==false && blEndDate==false)

			{

				sbWhere.append(sbState);

			}


			else if(statePresent==false && blStartDate==true && blEndDate==false)

			{

				sbWhere.append(sbStartDate);	   

			}

			else if(statePresent==false && blStartDate==false && blEndDate==true)

			{

				sbWhere.append(sbEndDate);	   

			}

			else if(statePresent==true && blStartDate==true && blEndDate==false)

			{

				sbWhere.append(sbState);

				sbWhere.append(" && ");

				sbWhere.append(sbStartDate);


			}

			else if(statePresent==true && blStartDate==false && blEndDate==true)

			{

				sbWhere.append(sbState);
				sbWhere.append(" && ");

				sbWhere.append(sbEndDate);


			}

			else if(statePresent==false && blStartDate==true && blEndDate==true)

			{

				sbWhere.append(sbStartDate);

				sbWhere.append(" && ");

				sbWhere.append(sbEndDate);


			}

			else if(statePresent==true && blStartDate==true && blEndDate==true)

			{

				sbWhere.append(sbState);

				sbWhere.append(" && ");

				sbWhere.append(sbStartDate);

				sbWhere.append(" && ");

				sbWhere.append(sbEndDate);

			}



			timesheetList = person.getRelatedObjects(

					context,			// evaluate context

					sbRelPat1.toString(),		// relationship pattern

					sbRelPat.toString(),		// object pattern                                        

					objectSelect,				// object selects                                        

					relSelect,					// relationship selects                                        

					false,						// to direction                                        

					true,						// from direction                                        

					(short) 1,					// recursion level                                        

					sbWhere.toString(),					// object where clause                                        

					"",						// relationship where clause

					0,

					null,

					null,

					null);

		}

		catch (Exception ex)

		{

			throw new FrameworkException(ex.getMessage());

		}

		return timesheetList;

	}

	/**
	 * Builds the name "start - end" for the week containing endDate, with the company start day as
	 * first day of week. calculateStartDate and calculateEndDate both move the same calendar, but
	 * each only changes the day within its current week, so both ends describe one week.
	 */
	private String getWeeklyTimesheetname(Context context, Date endDate, 

			int nStartDayOfWeek) throws Exception{

		StringBuffer strTimesheetName = new StringBuffer();
		
		SimpleDateFormat dateFormat					= new SimpleDateFormat("MM");
		SimpleDateFormat dateFormatYear				= new SimpleDateFormat("yyyy");
		
		try{

			String strYear = dateFormatYear.format(endDate).toUpperCase();
			// getMonthNo turns the two-digit month into Calendar's zero-based month, so the
			// calendar is rebuilt on the same year, month and day as endDate, at midnight.
			int month=getMonthNo(endDate) ;
			GregorianCalendar gcEndDate = new GregorianCalendar(Integer.parseInt(strYear),month, endDate.getDate());

			gcEndDate.setFirstDayOfWeek(nStartDayOfWeek);
			String strFiscalWeek = calculateWeekNo(gcEndDate);
			StringBuffer sbWeek = new StringBuffer();

			sbWeek.append(calculateStartDate(gcEndDate, nStartDayOfWeek)
					+ " - "
					+ calculateEndDate(gcEndDate, nStartDayOfWeek));

			strTimesheetName.append(sbWeek);

		}catch(Exception ex){

			throw new Exception(ex.getMessage());
		}

		return strTimesheetName.toString();

	}

	/**
	 * Moves the calendar to the start day inside its current week and formats it as month
	 * abbreviation, two-digit day and two-digit year; for a start on the 2nd of March the text
	 * begins Mar 02- followed by the year's last two digits. The month abbreviation follows the
	 * default locale because no locale is given.
	 */
	private String calculateStartDate(GregorianCalendar gcEndDate, int nStartDayOfWeek) throws Exception
	{

		try{

			gcEndDate.set(Calendar.DAY_OF_WEEK, nStartDayOfWeek);
			return doFormat("MMM dd-yy",gcEndDate);

		}catch(Exception ex){

			throw new Exception(ex.getMessage());
		}

	}

	/**
	 * The end day is the day before the start day, wrapping 1 to 7: a Sunday start (1) ends on
	 * Saturday (7), a Monday start (2) ends on Sunday (1), which inside a week beginning Monday is
	 * its final day.
	 */
	private String calculateEndDate(GregorianCalendar gcEndDate, int nStartDayOfWeek) throws Exception
	{

		try{
			int nLocalEndDate = 7;

			if(nStartDayOfWeek -1 ==0)
				nLocalEndDate = 7;
			else
				nLocalEndDate = nStartDayOfWeek-1;
			
			gcEndDate.set(Calendar.DAY_OF_WEEK, nLocalEndDate);
			return doFormat("MMM dd-yy",gcEndDate);

		}catch(Exception ex){

			throw new Exception(ex.getMessage());
		}

	}

	/**
	 * Formats the calendar's time with a fresh SimpleDateFormat in the default locale; the
	 * FieldPosition and buffer exist only to satisfy the three-argument format call.
	 */
	private String doFormat(String strFormat, GregorianCalendar gcEndDate) throws Exception{

		try{

			SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
			FieldPosition fpos = new FieldPosition(0);
			StringBuffer sbuffer = new StringBuffer();

			return formatter.format(gcEndDate.getTime(), sbuffer,fpos).toString();

		}catch(Exception ex){

			throw new Exception(ex.getMessage());
		}

	}

	/**
	 * Gives the week of year as two digits; the formatter uses its own default calendar, not the
	 * first day of week set on gcEndDate.
	 */
	private String calculateWeekNo(GregorianCalendar gcEndDate) throws Exception{

		try{

			return doFormat("ww",gcEndDate);

		}catch(Exception ex){

			throw new Exception(ex.getMessage());
		}

	}

	/**
	 * Maps the two-digit month text to Calendar's zero-based constants, so 07 becomes 6; the MM
	 * pattern only yields 01 to 12, so every month is covered.
	 */
	private int getMonthNo(Date endDate) throws Exception{

		try{
			
			SimpleDateFormat dateFormat					= new SimpleDateFormat("MM");
			String strMonth								= dateFormat.format(endDate).toUpperCase();
	int  nMonth								= 0;
			if(strMonth.equalsIgnoreCase("01")) nMonth	= 0;
			if(strMonth.equalsIgnoreCase("02")) nMonth	= 1;
			if(strMonth.equalsIgnoreCase("03")) nMonth	= 2;
			if(strMonth.equalsIgnoreCase("04")) nMonth	= 3;
			if(strMonth.equalsIgnoreCase("05")) nMonth	= 4;
			if(strMonth.equalsIgnoreCase("06")) nMonth	= 5;
			if(strMonth.equalsIgnoreCase("07")) nMonth	= 6;
			if(strMonth.equalsIgnoreCase("08")) nMonth	= 7;
			if(strMonth.equalsIgnoreCase("09")) nMonth	= 8;
			if(strMonth.equalsIgnoreCase("10")) nMonth	= 9;
			if(strMonth.equalsIgnoreCase("11")) nMonth	= 10;
			if(strMonth.equalsIgnoreCase("12")) nMonth	= 11;
			
	return nMonth;
	}catch(Exception ex){
	

			throw new Exception(ex.getMessage());

		}

	}

	/**
	 * Returns, as text, the week number of date within the fiscal calendar of type ENGLISH through
	 * getYearMonthWeek; checkDuplicateTimesheet uses it for its alert and checkWeekEndingDate for
	 * its comparison.
	 */
	public String getWeekNo(Context context,Date date) throws Exception{
	    
	    try{
	    	return (String)getYearMonthWeek(context, date,com.calnera.apps.program.fiscal.CalendarType.ENGLISH).get("week");
	    }catch(Exception ex){
	       throw new Exception(ex.getMessage());
	    }

	  }

	/**
	 * Returns one project map per effort on timesheet tsdId, each holding only the project id; a
	 * project with several efforts on the timesheet appears once per effort, in effort order.
	 */
	public MapList displayTimesheetTasks(Context context, String tsdId) throws Exception
	{

		MapList efforts			=	new MapList();

		MapList projectList		=	new MapList();

		Map effort				=	new HashMap();

		String taskId			=	null;

		Task tsdTask			=	null;

		StringList slProject	=	new StringList();

		slProject.add("id");

		try

		{

			WeeklyTimesheet addedTimesheet = new WeeklyTimesheet(tsdId);

			efforts = addedTimesheet.getEfforts(context, null, null, null);

			for(int iCounter=0;iCounter<efforts.size();iCounter++)

			{

				effort		=	new HashMap();

				effort		=	(Map)efforts.get(iCounter);

				taskId		=	(String)effort.get(SELECT_TASK_ID);

				tsdTask		=	new Task(taskId);

				projectList.add(tsdTask.getProject(context, slProject));

			}

		}

		catch (Exception ex)

			{

				throw new Exception(ex.getMessage());

			}

		return projectList;

	}



	/**
	 * Deletes the given efforts only if none is in Submit or Approved: the first pass throws the
	 * localized DeleteEffortAlert before anything is removed, the second collects ids, and
	 * deletion runs in one call under a pushed context before the transaction is committed. Each
	 * map needs the id and current keys, which getEfforts supplies.
	 */
	public void deleteEfforts(Context context, MapList removeEffortList ) throws Exception

	{

		Map effortMap = null;

		for (int i = 0; i < removeEffortList.size(); i++)

		{

			effortMap		=	new HashMap();

			effortMap		=	(Map)removeEffortList.get(i);

			String effortId	=	(String)effortMap.get(SELECT_ID);

			String state	=	(String)effortMap.get(SELECT_CURRENT);

			if("Submit".equalsIgnoreCase(state) ||
					"Approved".equalsIgnoreCase(state))
			{	

				throw new Exception(EnoviaResourceBundle.getProperty(context,

						"ProgramCentral",

						"emxProgramCentral.WeeklyTimesheet.DeleteEffortAlert",

						context.getSession().getLanguage()));

			}



		} 	

		String[] strEffortArray = new String[removeEffortList.size()];

		for(int i = 0 ; i < removeEffortList.size(); i++)

		{

			effortMap		= 	new HashMap();

			effortMap		=	(Map)removeEffortList.get(i);

			String effortId	=	(String)effortMap.get(SELECT_ID);

			strEffortArray[i]=	effortId; 	

		}		

		ContextUtil.pushContext(context);

		DomainObject.deleteObjects(context, strEffortArray);

		ContextUtil.popContext(context);

		ContextUtil.commitTransaction(context);

	}   



	/**
	 * Deletes according to the type read under the user agent: a weekly timesheet loses its
	 * efforts and then itself, an effort is deleted alone, and a project id removes this
	 * timesheet's efforts whose project is that project. Submitted or approved timesheets and
	 * efforts are refused with localized alerts, and any other type leads to no action.
	 */
	public void deleteTimesheet(Context context, String timesheetId) throws Exception

	{

		WeeklyTimesheet timesheet 		= 	null;

		Map timesheetMap 				= 	null;

		MapList efforts 				= 	new MapList();

		String state					= 	null;

		DomainObject domobj 			= 	null;

		String typeTimesheet			= 	null;

		try

		{

			if(ProgramCentralUtil.isNotNullString(timesheetId))

			{

				MapList effortList		=	new MapList();

				ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");

				domobj 				= 	DomainObject.newInstance(context, timesheetId);				

				typeTimesheet		= 	domobj.getInfo(context, DomainConstants.SELECT_TYPE);

				ContextUtil.popContext(context);

				if(ProgramCentralUtil.isNotNullString(typeTimesheet) && 
						typeTimesheet.equalsIgnoreCase(TYPE_WEEKLY_TIMESHEET))

				{

					timesheetMap				=	new HashMap();

					timesheet 					= 	new WeeklyTimesheet(timesheetId);

					state						= 	timesheet.getInfo(context, SELECT_CURRENT);

					// Efforts are read before the state check, but nothing is deleted until it
					// passes; deleteEfforts then refuses the whole batch if any single effort is
					// submitted or approved.
					efforts 					= 	timesheet.getEfforts(context, null, null, null);

					if("Submit".equalsIgnoreCase(state) ||
							"Approved".equalsIgnoreCase(state))
					{	

						throw new Exception(EnoviaResourceBundle.getProperty(context,

								"ProgramCentral",

								"emxProgramCentral.WeeklyTimesheet.DeleteAlert",

								context.getSession().getLanguage()));

					}

					deleteEfforts(context, efforts);

					ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");

					// The timesheet object itself is deleted as the user agent only after its
					// efforts are gone.
					domobj.deleteObject(context);

					ContextUtil.popContext(context);

				}

				else if(ProgramCentralUtil.isNotNullString(typeTimesheet) && 
						typeTimesheet.equalsIgnoreCase(TYPE_EFFORT))

				{

					StringList selectList =		new StringList();

					effortList			  =		new MapList();

					selectList.add(SELECT_ID);

					selectList.add(SELECT_CURRENT);

					// A one-entry list with the effort's id and state lets deleteEfforts apply the
					// same state rule.
					effortList.add(domobj.getInfo(context, selectList));

					deleteEfforts(context, effortList);

				}

				else if(ProgramCentralUtil.isNotNullString(typeTimesheet) && 
						typeTimesheet.equalsIgnoreCase(DomainConstants.TYPE_PROJECT_SPACE))				
				{

					StringList selectList =		new StringList();

					StringList relSelects = 	null;

					Map effortMap 		  = 	null;

					boolean getTo 		  =		true;

					boolean getFrom 	  = 	false;

					short recurseToLevel  =		0;	

					selectList.add(SELECT_ID);

					// In the project case this timesheet's own efforts are read, and each is
					// expanded to its project through the efforts connection as the user agent;
					// efforts whose project id differs from timesheetId are removed from the list
					// through the iterator, so only that project's efforts are deleted.
					efforts = getEfforts(context, null, null, null);

					for (Iterator effortsItr = efforts.iterator(); effortsItr.hasNext();)

					{

						effortMap = (Map) effortsItr.next();

						String effortId = (String)effortMap.get(SELECT_ID);

						ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");

						DomainObject effortObj = DomainObject.newInstance(context,effortId);

						MapList projectList = effortObj.getRelatedObjects(context,

								RELATIONSHIP_EFFORTS,				
								// relationship pattern                    	

								DomainConstants.TYPE_PROJECT_SPACE, 
								// object pattern                    	

								selectList,				
								// object selects                    

								relSelects,						
								// relationship selects                    	

								getTo,							
								// get To relationships                    

								getFrom,							
								// get From relationship                    

								recurseToLevel,						
								// recursion level  

								"", 

								"",

								0); 

						ContextUtil.popContext(context);

						if(timesheetId.equals((String)(((Map)projectList.get(0)).get(SELECT_ID))))

						{		                                    }

						else

							effortsItr.remove(); 

					}

					deleteEfforts(context, efforts);

				}		

			}	

		}

		catch (Exception ex)

		{

			throw new Exception(ex.getMessage());

		}

	}

	/**

	 * Submit Timesheet

	 *

	 * @param context the eMatrix Context object

	 * @return void

	 * @throws Exception if the operation fails

	 */  

	public void submit(Context context) throws Exception

	{

		try
		{


			// Only the id is packed, and the same array is passed both as construction arguments
			// and as method arguments to the submit method of emxWeeklyTimeSheetBase.
			String[] packedArgs = JPO.packArgs(getId());

			JPO.invoke(context, "emxWeeklyTimeSheetBase", packedArgs, "submit", packedArgs, void.class);

		}

		catch (Exception ex)

		{

			throw new Exception(ex.getMessage());

		}

	}

	/**

	 * Reject Timesheet

	 *

	 * @param context the eMatrix Context object

	 * @return void

	 * @throws Exception if the operation fails

	 */  

	public void reject(Context context) throws Exception

	{

		try

		{

			String[] strArgsArray		 	  = 	new String[1];

			HashMap paramMap 	  			  = 	new HashMap();

			// The map sent to reject carries the object id and the approver comments stored on
			// this instance; on failure the stack trace is printed before the message is rethrown.
			paramMap.put("objectId", getId());

			paramMap.put("comments", getApproverComments());

			String[] packedArgs = JPO.packArgs(paramMap);

			JPO.invoke(context, "emxWeeklyTimeSheetBase", null, "reject", packedArgs, void.class);

		}

		catch (Exception ex)

		{

			ex.printStackTrace();

			throw new Exception(ex.getMessage());

		}

	}

	/**

	 * Approve Timesheet

	 *

	 * @param context the eMatrix Context object

	 * @return void

	 * @throws Exception if the operation fails

	 */  

	public void approve(Context context) throws Exception

	{

		try
		{

			String[] strArgsArray = new String[1];
			HashMap paramMap = new HashMap();
			// Approve sends the same id and approver comments map as reject, with no construction
			// arguments.
			paramMap.put( "objectId", getId());
			paramMap.put( "comments",getApproverComments());
			String[] packedArgs = JPO.packArgs(paramMap); 

			JPO.invoke(context, "emxWeeklyTimeSheetBase", null, "approve", packedArgs, void.class);

		}

		catch (Exception ex)

		{

			throw new Exception(ex.getMessage());

		}

	}

	/**

	 * Timesheet Week Ending Date Check.

	 *

	 * @param context the eMatrix Context object

	 * @return true if the week ending date lies more than one week after the current week

	 * @throws Exception if the operation fails

	 */  

	public boolean checkWeekEndingDate(Context context) throws Exception

	{

		DomainObject newObj  	= null;

		String selectWeekNo 	= null;

		String currentWeek 	 	= null;

		String weekNum 			= null;

		String weekEndingDate 	= null;

		boolean futureWeekEndingDate = false;

		try

		{

			// The stored week ending date is converted with eMatrixDateFormat and placed in the
			// fiscal calendar, as is the date one week from now.
			newObj =  DomainObject.newInstance(context, getId());

			weekEndingDate = newObj.getInfo(context,SELECT_ATTRIBUTE_END_DATE);

			Date endDate 			= 	eMatrixDateFormat.getJavaDate(weekEndingDate);

			selectWeekNo 			= 	getWeekNo(context,endDate);

			Calendar nextWeekCal 	= 	Calendar.getInstance();

			nextWeekCal.add(Calendar.WEEK_OF_YEAR, 1);

			currentWeek 			= 	getWeekNo(context, nextWeekCal.getTime());

			int selectYear 			= 	Integer.parseInt((String)getYearMonthWeek(context, endDate, CalendarType.ENGLISH).get("year"));

			int nextYear 			= 	Integer.parseInt((String)getYearMonthWeek(context, nextWeekCal.getTime(), CalendarType.ENGLISH).get("year"));

			// Year is compared first, then week: with next week as week 11 of a year, an end date
			// in week 12 of that year or any week of a later year gives true, while week 11 or
			// earlier gives false.
			if(selectYear > nextYear || (selectYear == nextYear && Integer.parseInt(selectWeekNo) > Integer.parseInt(currentWeek)))

			{			

				futureWeekEndingDate = true;

			}

		}

		catch (Exception ex)

		{

			throw new Exception(ex.getMessage());

		}

		return futureWeekEndingDate;

	}

	/**

	 * Timesheet Approver Change Preprocessor.

	 *

	 * @param context the eMatrix Context object

	 * @return void

	 * @throws Exception if the operation fails

	 */  

	public void changeApprover(Context context,String objectId  ) throws Exception

	{

		try

		{

			String[] strArgsArray = new String[1];
			HashMap paramMap = new HashMap();
			// The approver change uses the objectId argument, not this instance's id.
			paramMap.put( "objectId", objectId);

			String[] packedArgs = JPO.packArgs(paramMap); 
			JPO.invoke(context, "emxWeeklyTimeSheetBase", null, "changeApprover", packedArgs, void.class);

		}

		catch (Exception ex)

		{

			throw new Exception(ex.getMessage());

		}

	}

	/**
	 * Looks up the fiscal calendar for type and finds the weekly and monthly intervals that
	 * contain date by asking each iterator for the range from date to date and taking the first
	 * interval. The map holds year, month and week as strings, with the year taken from the weekly
	 * interval. Any failure, including an empty range, becomes a MatrixException carrying only the
	 * message.
	 */
	public Map getYearMonthWeek(Context context,
			java.util.Date date, CalendarType type) throws MatrixException {
		Map result = new HashMap();
		try{
			com.calnera.apps.program.fiscal.Calendar calendar = null;
			com.calnera.apps.program.fiscal.Calendar c = (com.calnera.apps.program.fiscal.Calendar) Helper.getCalendar(type);
			calendar = c;
			Interval day = calendar.getIterator(IntervalType.WEEKLY).range(date, date)[0];
			String week = String.valueOf((day).getIntervalNumber());
			String year = String.valueOf(day.getYear());
			String month = String.valueOf((calendar.getIterator(IntervalType.MONTHLY)).range(date, date)[0].getIntervalNumber());
			result.put("year", year);
			result.put("month", month);
			result.put("week", week);
		}
		catch (Exception e ) {throw new MatrixException(e.getMessage());}
		return result;
	}

}
