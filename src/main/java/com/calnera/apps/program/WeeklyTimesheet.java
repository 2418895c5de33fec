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

import java.text.DateFormat;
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
 * A Weekly Timesheet object of one person for one week. Efforts hang from it through the Effort
 * relationship and from their tasks through Has Efforts. Methods that create objects point this
 * instance at the new object (see addEffort).
 */
public class WeeklyTimesheet extends DomainObject
{
   
    protected static final String WEEKLY_TIMESHEET_REVISION_PREFIX = "WT";
    /**
     * These are held only in memory. The approver comments are sent with reject and approve.
     */
    private String strUserComments = "";
    private String strApproverComments = "";   

    /**
	 * "Has Efforts" Relationship name.
	 */
    public static final String RELATIONSHIP_HAS_EFFORTS = PropertyUtil.getSchemaProperty("relationship_hasEfforts");
    
    /**
     * "Effort" Relationship name.
     */
     public static final String RELATIONSHIP_EFFORTS = PropertyUtil
            .getSchemaProperty("relationship_Effort");

    // remaining effort attibute
    protected static final String SELECT_ATTRIBUTE_REMAINING_EFFORT = "attribute["
            + PropertyUtil.getSchemaProperty("attribute_RemainingEffort") + "].value";
    
    
    /**
     * Parses the stored Week Ending Date. Locale.US keeps month names independent of the JVM
     * default. There is one instance per object because SimpleDateFormat keeps state while
     * parsing.
     */
    protected SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
    i18nNow i18nnow = new i18nNow();
	protected static final String ATTRIBUTE_WEEK_ENDING_DATE = PropertyUtil
			.getSchemaProperty("attribute_WeekEndingDate");
    // Ending date attribute
    protected static final String SELECT_ATTRIBUTE_END_DATE = "attribute["
            + ATTRIBUTE_WEEK_ENDING_DATE + "].value";
    /**
     * These selects are read from an effort: its task through Has Efforts, and through Effort the
     * object at the from end. That object may be the timesheet or the project, since both connect
     * to efforts that way.
     */
    String SELECT_TASK_ID = "to[" + RELATIONSHIP_HAS_EFFORTS + "].from.id";
    String SELECT_TASK_TYPE = "to[" + RELATIONSHIP_HAS_EFFORTS + "].from.type";
    String SELECT_PROJECT_ID = "to["+RELATIONSHIP_EFFORTS+"].from.id";
    
    /**
     * Approver comments attribute name.
     */
    public static final String ATTRIBUTE_APPROVER_COMMENTS = PropertyUtil
        .getSchemaProperty("attribute_ApproverComments");
    
    /**
     * "Person" Policy name.
     */
    protected static final String POLICY_PERSON = PropertyUtil
            .getSchemaProperty("policy_Person");
            
    /**
     * "EffortComments" Attribute name.
     */
    public static final String ATTRIBUTE_EFFORT_COMMENTS = PropertyUtil
            .getSchemaProperty("attribute_EffortComments");

    /**
     * "EffortSubmission" Attribute name.
     */
    public static final String ATTRIBUTE_EFFORT_SUBMISSION = PropertyUtil
            .getSchemaProperty("attribute_EffortSubmission");
    
    /**
     * "User Comments" Attribute name.
     */
    public static final String ATTRIBUTE_USER_COMMENTS = PropertyUtil
            .getSchemaProperty("attribute_UserComments");

    /**
     * "Weekly Timesheet" Type name.
     */
    public static final String TYPE_WEEKLY_TIMESHEET = PropertyUtil
        .getSchemaProperty("type_WeeklyTimesheet");
    
    /**
     * "Approver Context Project" Relationship name.
     */
    public static final String RELATIONSHIP_APPROVER_CONTEXT_PROJECT = PropertyUtil
    .getSchemaProperty("relationship_ApproverContextProject");

    /**
     * "Approver Context Resource Pool" Relationship name.
     */
    public static final String RELATIONSHIP_APPROVER_CONTEXT_RESOURCE_POOL = PropertyUtil
        .getSchemaProperty("relationship_ApproverContextResourcePool");
    
    
    /**
     * "Weekly Timesheet" Relationship name.
     */
    public static final String RELATIONSHIP_WEEKLY_TIMESHEET = PropertyUtil
            .getSchemaProperty("relationship_WeeklyTimesheet");

    /**
     * "Weekly Timesheet" Policy name.
     */
    public static final String POLICY_WEEKLY_TIMESHEET = PropertyUtil
            .getSchemaProperty("policy_WeeklyTimesheet");

    /**
     * "Sunday" Attribute name.
     */
    public static final String ATTRIBUTE_SUNDAY = PropertyUtil
            .getSchemaProperty("attribute_Sunday");

    /**
     * "Monday" Attribute name.
     */
    public static final String ATTRIBUTE_MONDAY = PropertyUtil
            .getSchemaProperty("attribute_Monday");

    /**
     * "Tuesday" Attribute name.
     */
    public static final String ATTRIBUTE_TUESDAY = PropertyUtil
            .getSchemaProperty("attribute_Tuesday");

    /**
     * "Wednesday" Attribute name.
     */
    public static final String ATTRIBUTE_WEDNESDAY = PropertyUtil
            .getSchemaProperty("attribute_Wednesday");

    /**
     * "Thursday" Attribute name.
     */
    public static final String ATTRIBUTE_THURSDAY = PropertyUtil
            .getSchemaProperty("attribute_Thursday");

    /**
     * "Friday" Attribute name.
     */
    public static final String ATTRIBUTE_FRIDAY = PropertyUtil
            .getSchemaProperty("attribute_Friday");

    /**
     * "Saturday" Attribute name.
     */
    public static final String ATTRIBUTE_SATURDAY = PropertyUtil
            .getSchemaProperty("attribute_Saturday");

    /**
     * "Total Effort" Attribute name.
     */
    public static final String ATTRIBUTE_TOTAL_EFFORT = PropertyUtil
            .getSchemaProperty("attribute_TotalEffort");

    /**
     * "Remaining Effort" Attribute name.
     */
    public static final String ATTRIBUTE_REMAINING_EFFORT = PropertyUtil
            .getSchemaProperty("attribute_RemainingEffort");

    /**
     * "Exist" State of "Weekly Timesheet" policy.
     */
    protected static final String STATE_WEEKLY_TIMESHEET_EXIST = "Exist";

    /**
     * "Approved" State of "Weekly Timesheet" policy.
     */
    protected static final String STATE_WEEKLY_TIMESHEET_APPROVED = "Approved";

    /**
     * "Rejected" State of "Weekly Timesheet" policy.
     */
    protected static final String STATE_WEEKLY_TIMESHEET_REJECTED = "Rejected";

    /**
     * "Submit" State of "Weekly Timesheet" policy.
     */
    protected static final String STATE_WEEKLY_TIMESHEET_SUBMIT = "Submit";
    
    // total effort attribute
    protected static final String SELECT_ATTRIBUTE_TOTAL_EFFORT = "attribute["
            + ATTRIBUTE_TOTAL_EFFORT + "]";
   
    /**
     * "Effort" Policy name.
     */
    public static final String POLICY_EFFORT = PropertyUtil
            .getSchemaProperty("policy_Effort");

 
    /**
     * "Rejected" State of "Effort" policy.
     */
    protected static final String STATE_EFFORT_REJECTED = "Rejected";

    /**
     * "Exists" State of "Effort" policy.
     */
    protected static final String STATE_EFFORT_EXISTS = "Exists";
    
  //String constant for Schema Types "Effort"
	public static final String TYPE_EFFORT = PropertyUtil.getSchemaProperty("type_Effort");
			
	//String constant for Schema Type "Phase"
	public static final String TYPE_PHASE = PropertyUtil.getSchemaProperty("type_Phase");
    
      
    /**
     * Default constructor. Constructs null WeeklyTimesheet object.
     *
     * @throws Exception if operation fails
     */
    public WeeklyTimesheet() throws Exception
    {

    }

    public void setUserComments( String strUserComments ) {
    	this.strUserComments = strUserComments;
    }
    
    
    public void setApproverComments( String strApproverComments ) {
    	this.strApproverComments = strApproverComments;
    }
    
    public String getUserComments(  ) {
    	return strUserComments;
    }
    
    
    public String getApproverComments(  ) {
    	return strApproverComments;
    }
    /**
     * Construct a new WeeklyTimesheet
     * @param id Object ID
     */
    public WeeklyTimesheet(String id) throws Exception {
        super(id);
    }
    
    private void checkDuplicateTimesheet(Context context, Date wkdate) 
    		throws FrameworkException {
    	String strLanguage = context.getSession().getLanguage();
    	// create a list to store timesheets
		MapList mlTimeSheets = new MapList();
		 
		// The duplicate alert thrown inside is caught below and rethrown with its message, so
		// callers get the localized text alone.
		try{
			 // get the current user.
			 Person person = new Person(PersonUtil.getPersonObjectID(context));
			 // No state or date filter is applied, so every timesheet of the context user's person
			 // is compared, whatever owner create was given.
			 mlTimeSheets = getWeeklyTimesheets(context, new StringList(), new StringList(), person, null, null, null); 
			 for(int k=0;k<mlTimeSheets.size();k++){
				 Map<?,?> map = (Map<?,?>)mlTimeSheets.get(k);
				 String strEndDate = (String)map.get(SELECT_ATTRIBUTE_END_DATE);
				 String strTimeSheetName = (String)map.get(SELECT_NAME);
				 Date TSEndDate = MATRIX_DATE_FORMAT.parse(strEndDate);
				
				 SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMDD");
				// Both dates are reduced to formatted text, so the time of day does not count.
				if(sdf.format(TSEndDate).equalsIgnoreCase(sdf.format(wkdate))) {
							     
					 String weeklyName = getWeekNumber(context, new Date()) + " (" + strTimeSheetName +")";
					 String WT_ALBREADY_EXISTS =
						 i18nnow.GetString("emxProgramCentralStringResource",      strLanguage, "emxProgramCentral.WeeklyTimesheet.AlreadyExistAlert");
					 String message =
						 FrameworkUtil.findAndReplace(WT_ALBREADY_EXISTS, "${Timesheet Week}",weeklyName);
					 throw new FrameworkException(""+message);
				} 	
			} 
	     } catch(Exception ex){
	   	  throw new FrameworkException(ex.getMessage());
	     }
    }
    	

    /**
     * Create method. Creates a new "Weekly Timesheet" object connected to the current person.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param policy
     *            Input String as Weekly TimeSheet Object Policy Name or
     *            Default
     * @param vault
     *            not used; the vault of the context is used
     * @param owner
     *            Owner of the object
     * @param description
     *            User Input Description of the Weekly TimeSheet
     * @param wkdate
     *            Week Ending date
     * @param mpAttributeValues
     *            HashMap containing Weekly TimeSheet Object Attributes
     * @return New Weekly TimeSheet Object Id
     * @throws FrameworkException
     *             if operation fails
     */
    public String create(Context context, String policy, String vault,String owner, String description, Date wkdate,
            Map<String,String> mpAttributeValues) throws FrameworkException {

        // creating Weekly Timesheet Object Id
        String strTimeSheetObectId = "";
        // The transaction starts before the duplicate check. A duplicate, a non-numeric start-day
        // property or any later failure aborts it with no object left behind, and only the message
        // is rethrown.
        ContextUtil.startTransaction(context, true);
        try {
            // get the current user.
            DomainObject dObjPerson = PersonUtil.getPersonObject(context);
            // get the first day of week.
            int firstDayOfWeek = Integer.parseInt(EnoviaResourceBundle
                    .getProperty(context,"emxProgramCentral.CompanyStandards.FiscalYear_StartDayOfWeek"));
            //check for duplicates
            checkDuplicateTimesheet(context,wkdate);
            // create the Weekly Timesheet Object
            createObject(context, TYPE_WEEKLY_TIMESHEET,getWeeklyTimesheetname(context, wkdate, firstDayOfWeek),
                    getUniqueName(WEEKLY_TIMESHEET_REVISION_PREFIX), policy, context.getVault().getName());

            // store the id
            strTimeSheetObectId = getId();
            // Week Ending Date is stored as M/dd/yyyy, so month 3, day 7 gives "3/07/" followed by
            // the year. This replaces any value the caller put in the map, and the map must accept
            // put.
            SimpleDateFormat matrixDateFormat = new SimpleDateFormat("M/dd/yyyy");
            String strWeekEndingDate = matrixDateFormat.format(wkdate);
            mpAttributeValues.put(ATTRIBUTE_WEEK_ENDING_DATE, strWeekEndingDate);
            // set the attribute values
            this.setAttributeValues(context, mpAttributeValues);
            // set the description
            if (description != null && !description.equals("")
                    && !description.equals("null")){
                this.setDescription(context, description);
            }
            // if an owner is given, set it as owner of the weekly timesheet
            // object and connect the current person to this object.
            if (owner != null && !owner.equals("") && !owner.equals("null")) {
                // set the id
                this.setId(strTimeSheetObectId);
                // set the owner
                this.setOwner(context, owner);
                // getWeeklyTimesheets reaches timesheets from the person along this relationship.
                // A timesheet created without an owner is not connected, so that lookup and the
                // duplicate check never see it. The person connected is the context user, not the
                // owner.
                DomainRelationship.connect(context, dObjPerson,
                        RELATIONSHIP_WEEKLY_TIMESHEET, DomainObject.newInstance(
                                context, strTimeSheetObectId));
            }
           
            ContextUtil.commitTransaction(context);
        }

        catch (Exception e) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }       

        return strTimeSheetObectId;

    }


    /**
     * Copy method. Adds an effort to this timesheet for each task that has an
     * effort on the copied timesheet, and sets the week ending date of this
     * timesheet on the new efforts.
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param copyTimesheet Weekly Timesheet
     * 
     * @return this Weekly Timesheet with the copied efforts

     * @throws FrameworkException
     *             if operation fails
     */

    public WeeklyTimesheet copyTimesheet(Context context, WeeklyTimesheet copyTimesheet)
    		throws FrameworkException {

			WeeklyTimesheet wtsNew = null;
            try
           {
            	// This object is the target and copyTimesheet is the source. Source efforts are
            	// read in both directions of the Effort relationship.
            	ContextUtil.startTransaction(context, true);
                // store the id
                String strNewTimesheetObjectId = this.getId();
                
                DomainObject doObj = DomainObject.newInstance(context);
                doObj.setId(strNewTimesheetObjectId);
                wtsNew = new WeeklyTimesheet(strNewTimesheetObjectId);
                
                Person copyPerson = new Person(PersonUtil.getPersonObjectID(context));
                StringList selects = new StringList();
                selects.add(DomainConstants.SELECT_ID);
                selects.add(SELECT_TASK_ID);                
                // get Efforts of copy Weekly Timesheet
                MapList mlEfforts = copyTimesheet.getRelatedObjects(context, RELATIONSHIP_EFFORTS,
                        TYPE_EFFORT, selects, null, true, true, (short) 1, null,
                        "", 0, null, null, null);
                
                for (int i = 0; i < mlEfforts.size(); i++) {
                	Map<?, ?> map = (Map<?, ?>) mlEfforts.get(i);
                	String strTaskId = (String) map.get(SELECT_TASK_ID);
                	String strCopyEffortid = (String) map.get(DomainConstants.SELECT_ID);
                	DomainObject domCopyEffort = DomainObject.newInstance(context);
					domCopyEffort.setId(strCopyEffortid);
                	// add effort to the timesheet.    
					String effortId = wtsNew.addEffort(context, strTaskId);
					// copy the "Week Ending Date" of this timesheet to the new effort
					DomainObject effortObj = DomainObject.newInstance(context, effortId);
					effortObj.setId(effortId);
					// The value is read from doObj, which is this target timesheet, so new efforts
					// carry the target's week.
					String weekEndingDateofCopyTimeSheet = doObj.getAttributeValue(context, ATTRIBUTE_WEEK_ENDING_DATE);						
					effortObj.setAttributeValue(context, ATTRIBUTE_WEEK_ENDING_DATE, weekEndingDateofCopyTimeSheet);
                }
                ContextUtil.commitTransaction(context);
                            
           }
            catch (Exception e) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e.getMessage());
            }
     return wtsNew;
    }

    /**
     * Copy Previous method. Creates a Weekly Timesheet for the current week
     * and copies the efforts of the latest previous timesheet of the
     * specified User into it.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param user
     *            the Person whose timesheets are looked up
     * @return New Weekly TimeSheet
     * @throws FrameworkException
     *             if operation fails
     */
    public  WeeklyTimesheet copyPrevious(Context context, Person user) throws FrameworkException {
        WeeklyTimesheet copyPrevious = null;
        WeeklyTimesheet newTimeSheetobj = null;
        String strTimeSheetObectId = "";
        try{
        	
        	// The previous timesheet is looked up before create runs. The new timesheet's week may
        	// end today, which counts as past, so looking it up afterwards could pick the new,
        	// empty timesheet as the source.
        	newTimeSheetobj = getLastCreatedTimesheetforCopyPrevCase(context,user);

             Map<String,String> mpAttributeValues = new HashMap<String, String>();
            // create the calendar week
            Date dt = new Date();
            SimpleDateFormat month_date = new SimpleDateFormat("MM");
            int month =  0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            // get the first day of week.
            int firstDayOfWeek = Integer.parseInt(EnoviaResourceBundle
                    .getProperty(context,"emxProgramCentral.CompanyStandards.FiscalYear_StartDayOfWeek"));
            String year = sdf.format(dt).toUpperCase();
            month = getMonthNo(dt);
	         
            // Rebuilding from year, month and day drops the time of day.
            GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(year), month, dt
	                    .getDate());
            cal.setFirstDayOfWeek(firstDayOfWeek);
            String weekNo = calculateWeekNo(cal);

	         StringBuffer date = new StringBuffer();      

            // evaluate the endling date if the first day of week starts from Sunday then ending date is Saturday.
            int dayoftheweek = (firstDayOfWeek - 1);
            if (dayoftheweek == 0) {
                dayoftheweek = 7;
            }
            // Setting DAY_OF_WEEK keeps the calendar in its current week, so this lands on the
            // last day of the week that contains today.
            cal.set(GregorianCalendar.DAY_OF_WEEK, dayoftheweek);       
            String wkDate = doFormat("MM/dd/yyyy", cal);  
            Date wkdate = new Date(wkDate);  
            // This fails with the duplicate alert if the context user already has a timesheet for
            // this week. create commits on its own.
            strTimeSheetObectId = create(context, POLICY_WEEKLY_TIMESHEET,
					context.getVault().getName(), context.getUser(), "", wkdate, mpAttributeValues);
            
            copyPrevious = new WeeklyTimesheet(strTimeSheetObectId);            
        }catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        /*
         * copyPrevious is a new timesheet created from create() which is
         * empty. In case of copyprevious,this empty timesheet needs to be
         * filled from the previous one. newTimeSheetobj is the timesheet
         * created previously from which copyPrevious needs to be filled.
         */
        
        /*
         * copy the entire WT without any restrictions on states of
         * source WT or its efforts.
        */
        if (newTimeSheetobj != null && !newTimeSheetobj.equals("") &&
        		!newTimeSheetobj.equals("null")) {
        	// This runs only when an earlier timesheet was found. The new timesheet is already
        	// committed, so a failed copy leaves it in place.
        	copyPrevious = copyPrevious.copyTimesheet(context,newTimeSheetobj);
		}
        
        return copyPrevious;
    }

	/**
	 * Returns the timesheet of the user with the latest week ending date
	 * that is not in the future, or null if there is none.
	 * 
	 * @param context
	 * @param user
	 * @throws FrameworkException
	 */
    private WeeklyTimesheet getLastCreatedTimesheetforCopyPrevCase(Context context, Person user) 
    		throws FrameworkException {

		WeeklyTimesheet newTimeSheetobj = null;
		try {
			MapList mlWeeklyTimesheets = this.getWeeklyTimesheets(context, EMPTY_STRINGLIST, EMPTY_STRINGLIST, user, null, null, null);
			Date newDate = new Date(0, 0, 0);
			Map<?, ?> mapWT = new HashMap<Object, Object>();
			Hashtable htName = new Hashtable();
			// created long value to order the time frame in Millisecond.
			long dateLongValue = 0;
			Calendar wTimesheet = Calendar.getInstance();
			long currentTimeInMillis = 0;
			// list of the week ending dates in milliseconds
			ArrayList wtimeSheet = new ArrayList(mlWeeklyTimesheets.size());
			// Each end date, in milliseconds, keys its row. Two timesheets ending on the same day
			// share a key, and the later row replaces the earlier one.
			for (int i = 0; i < mlWeeklyTimesheets.size(); i++) {
				Map<?, ?> weeklyTimesheet = (Map<?, ?>) mlWeeklyTimesheets.get(i);
				String wtTime = (String) weeklyTimesheet.get(SELECT_ATTRIBUTE_END_DATE);
				// An empty or unparsable end date stops the lookup with an exception.
				wTimesheet.setTime(MATRIX_DATE_FORMAT.parse(wtTime));
				dateLongValue = wTimesheet.getTimeInMillis();
				wtimeSheet.add(dateLongValue);
				// map the week ending date in milliseconds to the timesheet.
				htName.put(dateLongValue, weeklyTimesheet);
			}
			ArrayList pvtSTimesheet = new ArrayList(mlWeeklyTimesheets.size());
			// get the currentTime in millisecond and decide which timesheet
			// should be selected.
			currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
			for (int i = 0; i < wtimeSheet.size(); i++) {
				// Week ending dates after now become 0, so after sorting, the last entry is the
				// latest end date that is not in the future. A week ending today counts, because
				// its stored date is midnight.
				if ((Long) wtimeSheet.get(i) <= currentTimeInMillis) {
					pvtSTimesheet.add(i, (Long) wtimeSheet.get(i));
				} else {
					pvtSTimesheet.add(i, 0L);
				}
			}

			// sort the timeframe to get the latest time in milliscond and get
			// the value in hashTable.
			Collections.sort(pvtSTimesheet);
			// With no timesheets, mapWT stays empty and null is returned. If all end dates are in
			// the future, the largest value is 0, which has no row, so mapWT becomes null.
			if (pvtSTimesheet.size() > 0) {
				mapWT = (Map<?, ?>) htName.get((Long) pvtSTimesheet.get(pvtSTimesheet.size() - 1));
			}
			String newTimesheetId = "";
			if (mapWT != null) {
				newTimesheetId = (String) mapWT.get(SELECT_ID);
			}

			if (newTimesheetId != null && !newTimesheetId.equals("")
					&& !newTimesheetId.equals("null")) {
				newTimeSheetobj = new WeeklyTimesheet(newTimesheetId);
			}
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return newTimeSheetobj;

	}
    

    /**
     * "Add Task" method. Adds task to the Weekly Timesheet
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param taskid  Input String as Weekly TimeSheet Task ID
     * @return New Effort object ID of added Task.
     * @throws FrameworkException
     *             if operation fails

     */

    public String addEffort(Context context,String taskid) throws FrameworkException {
    	String strEffortId = "";
    	try {
            DomainObject dObj = DomainObject.newInstance(context, taskid);            
            // A timesheet id returns "" before any transaction starts, so there is nothing to
            // abort.
            if(dObj.isKindOf(context, TYPE_WEEKLY_TIMESHEET))
             return "";  
            
            boolean reviewAdded = false; 
            boolean effortsFound = false;
            String  strLanguage = context.getSession().getLanguage();
            String strTaskId; 
            ContextUtil.startTransaction(context, true);
            String strWTSId = this.getId(context);
            // A separate WeeklyTimesheet keeps the timesheet id, because the private addEffort
            // calls createObject on this object, which changes its id to the new effort.
            WeeklyTimesheet wtsheetParent = new WeeklyTimesheet(strWTSId);     
            Person user = new Person(PersonUtil.getPersonObjectID(context));
            String submissionType = "";
            submissionType=dObj.getAttributeValue(context,ATTRIBUTE_EFFORT_SUBMISSION);
            StringBuffer phaseIds=new StringBuffer(20);
            // Only objects that are both Task Management and Task are checked. isAssignedTask
            // returns true when no person is assigned, and that stops the add.
            if (dObj.isKindOf(context, TYPE_TASK_MANAGEMENT)&& dObj.isKindOf(context, TYPE_TASK)) {
                if (isAssignedTask(context, dObj)) {
                    throw new Exception("UnAssigned Task Should not be added to timesheet");
                }
            }
            // A project expands into several efforts, chosen by comparing the project's Effort
            // Submission value with the Task and Phase type names. Any other object gets one
            // effort.
            if(dObj.isKindOf(context, TYPE_PROJECT_SPACE)){            	
            	if(submissionType.equals(TYPE_TASK))
            	{
            		// These are tasks assigned to the current user. Below, they are kept only when
            		// their project is this project and they are not phases.
            		MapList mSubtasks=user.getRelatedObjects(context, RELATIONSHIP_ASSIGNED_TASKS, 
            				TYPE_TASK_MANAGEMENT, new StringList(SELECT_ID), null, false, true, (short) 1, null, "", 0,
            				null, null, null);
            		Iterator itrMTasks = mSubtasks.iterator();
                    int id = 0;
                    String strIDs[] = new String[mSubtasks.size()];                   
            		while(itrMTasks.hasNext())
            		{
            			Map<?, ?> subTaskIds = (Map<?, ?>) itrMTasks.next();
            			strIDs[id] = (String) subTaskIds.get(SELECT_ID);
                		id++;               		         			
            		}  
            		DomainObject subTaskObj = null;
            		for(int i=0; i<strIDs.length; i++)
            		{
            			Task subTaskObj1 = new Task(strIDs[i]);
            			Map<?, ?>projectTaskMap =  subTaskObj1.getProject(context, null, true);
            			if(projectTaskMap.get("id").equals(taskid) && !subTaskObj1.isKindOf(context, TYPE_PHASE))
            			{
            				// Each id is followed by "|", the separator split on below.
            				phaseIds.append(strIDs[i]);
            				phaseIds.append("|");
            			}
            		}
            	}
            	if(submissionType.equals(TYPE_PHASE))
            	{
            		MapList assignedPhases = null;
            		
            		// Phases are reached from the project's access list through the access key.
            		// Those still in Create or Assign are left out.
            		DomainObject obj = DomainObject.newInstance(context,dObj.getInfo(context,"to["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].from.id"));
            		assignedPhases = obj.getRelatedObjects(context, 
						RELATIONSHIP_PROJECT_ACCESS_KEY, 
						TYPE_PHASE, new StringList(SELECT_ID), null, false, true, (short) 1, null, "", 0,
						null, null, null);

                  	 for( int j = 0 ;j < assignedPhases.size();j++){
								String phaseID   = (String)((Map<?, ?>)assignedPhases.get(j)).get(DomainObject.SELECT_ID);
								String assignmentState = DomainObject.newInstance(context,phaseID).getInfo(context,"current");

								if (!"Create".equalsIgnoreCase(assignmentState) && !"Assign".equalsIgnoreCase(assignmentState)) {
									phaseIds.append(phaseID);
									phaseIds.append("|");	                
        				}
                  	 }
            		
            		
            	}
            	StringList objList=FrameworkUtil.split(phaseIds.toString(), "|");
            	objList.remove(objList.size()-1);
            	String objs[] = (String[])objList.toArray(new String[objList.size()]);
            	StringList busSelectList = new StringList();
    			busSelectList.add(SELECT_TYPE);
    			busSelectList.add(SELECT_POLICY);
    			busSelectList.add(SELECT_NAME);
    			busSelectList.add(SELECT_ID);
    			Iterator mapObject = DomainObject.getInfo(context,objs,busSelectList).iterator();
				
    			MapList mPhaseChild = new MapList();
            	while(mapObject.hasNext())
				{
            		Map<?, ?> subTaskObj1;
					String strType;							
					subTaskObj1 = (Map<?, ?>) mapObject.next();
					strType = (String) subTaskObj1.get(SELECT_TYPE);
					String strPolicy = (String) subTaskObj1.get(SELECT_POLICY);
					strTaskId = (String) subTaskObj1.get(DomainConstants.SELECT_ID);
					// A task that already has an effort of this user on the timesheet is skipped
					// and reported after the commit.
					mPhaseChild = wtsheetParent.getEfforts(context, null, new Task(strTaskId), user);
					boolean f = false;
					// Items on the Project Review policy never get an effort; they are only
					// reported.
					f = strPolicy.equals(ProgramCentralConstants.POLICY_PROJECT_REVIEW);
					if (mPhaseChild.size() > 0)
					{
						effortsFound = true;
						continue;
					}
					else if(!f)
					{
						// Add as an effort to the timesheet.
						strEffortId = addEffort(context, wtsheetParent, strTaskId, strEffortId, strWTSId);
					}
					if(f) reviewAdded = true;
				}
            	
            	
            	
            }
            else
            {
            	strEffortId = addEffort(context, wtsheetParent, taskid, strEffortId, strWTSId);
            }
            
            ContextUtil.commitTransaction(context);
           
            // This check runs after the commit. Efforts already added for the other tasks stay in
            // place, yet the caller still gets the message as an exception.
            if(reviewAdded || effortsFound)
            { 
               
                String reviewmgs =EnoviaResourceBundle.getProperty(context,
        	       "ProgramCentral", "emxProgramCentral.WeeklyTimesheet.AddEfforts",strLanguage);
                throw new Exception(reviewmgs); 
               
            }
            // createObject in the private addEffort points this object at each new effort, so the
            // timesheet id is set back on it before returning.
            this.setId(strWTSId);
            return strEffortId;
            
    	} catch (Exception e) {
            ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		}   
	    
    }
    
	  /**
     * Checks whether the Task has no assignee.
     *
     * @param context
     * @param dObj
     *            DomainObject of Task
     * @return true if no person is connected to the task as assignee
     * @throws FrameworkException
     *             if operation fails
     */
    public boolean isAssignedTask(Context context,DomainObject dObj)throws FrameworkException
    {
        MapList mlResources = dObj.getRelatedObjects(context,
                RELATIONSHIP_ASSIGNED_TASKS,
                TYPE_PERSON,
                new StringList(DomainConstants.SELECT_ID),
                null,    // relationship selects
                true,   // to direction
                false,   // from direction
                (short) 1, // recursion level
                null, // object where clause
                "", 0, null, null, null);
        
        if(mlResources.isEmpty())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Creates one effort for taskid, connects it to the task, this timesheet and the task's
     * project, and returns its id. The effortid argument is overwritten.
     */
    private String addEffort(Context context,WeeklyTimesheet wtsheetParent,String taskid,String effortid,String strWTSId) throws MatrixException{
    	
    	try {
    		String languageStr = context.getSession().getLanguage();
			String oid = "";
	    Task  effortsTask= new Task(taskid);
            // get the current user.
             Person user = new Person(PersonUtil.getPersonObjectID(context));
            //Get the efforts related to the parent Weekly Timesheet for this task and user.
            MapList mlparentEffoerts = new MapList();
                                   
            DomainObject dobj = DomainObject.newInstance(context, taskid);
			DomainObject wtDomObj = DomainObject.newInstance(context, strWTSId);
			if(dobj.isKindOf(context, TYPE_PHASE)){
				/*
				 * Fail if any effort of this Phase is already
				 * connected to the timesheet.
				 */
				StringList strPhaseChildTaskList = new StringList();
				StringList strTaskListInTimesheet = new StringList();
				StringList selectStmts = new StringList();
				selectStmts.add(DomainConstants.SELECT_ID);
				selectStmts.add(DomainConstants.SELECT_NAME);
				MapList objList = dobj.getRelatedObjects(context, RELATIONSHIP_HAS_EFFORTS,
                TYPE_EFFORT,selectStmts, null, true, true, (short) 1, null,
                "", 0, null, null, null);
				for(int i =0;i < objList.size();i++){
					Map <?,?>objListMap = new HashMap<Object,Object>();
					objListMap = (Map<?,?>) objList.get(i);
					strPhaseChildTaskList.add(String.valueOf(objListMap.get(SELECT_ID)));
				}
				
				MapList mTaskAdded = wtsheetParent.getRelatedObjects(context, RELATIONSHIP_EFFORTS,
		                TYPE_EFFORT,selectStmts, null, true, true, (short) 1, null,
		                "", 0, null, null, null);
				for(int i =0;i < mTaskAdded.size();i++){
					Map<?,?>mTaskAddedMap = new HashMap<Object,Object>();
					mTaskAddedMap = (Map<?,?>) mTaskAdded.get(i);
					strTaskListInTimesheet.add(String.valueOf(mTaskAddedMap.get(SELECT_ID)));
				}
				
				StringList duplicateTaskList = new StringList();
				for(int i = 0;i < strPhaseChildTaskList.size();i++){
					for(int j = 0;j< strTaskListInTimesheet.size();j++){
						if(((String)strPhaseChildTaskList.get(i)).equals((String)strTaskListInTimesheet.get(j))){
							duplicateTaskList.add(strPhaseChildTaskList.get(i));
						}
					}
				}
				if(duplicateTaskList.size() >0){
					throw new FrameworkException(""+"Already added");
				}
			}
			
			
			// The same message is thrown when this user already has an effort for the task on the
			// timesheet.
			mlparentEffoerts = wtsheetParent.getEfforts(context, null,effortsTask, user);
			if ( mlparentEffoerts.size() > 0) // effort object already exists			
			{
				throw new FrameworkException(""+"Already added");
			}
			
			// Create effort object.
	        // Creating Auto Name
			String effortAutoName = FrameworkUtil.autoName(context,
			FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE,TYPE_EFFORT, true),"", "", "", "", true, false);
	        // The effort gets an autoname and revision "-". This call points this object at the
	        // new effort.
	        createObject(context, TYPE_EFFORT,
					effortAutoName, "-", POLICY_EFFORT, context.getVault().getName());  
			// This holds the new effort id only because createObject has just pointed this object
			// at the new effort.
			oid = getId();
             DomainObject dObjEffort = DomainObject.newInstance(context);
             dObjEffort.setId(oid);
            
             DomainObject dObjTimesheetObject = DomainObject.newInstance(context);
             dObjTimesheetObject.setId(strWTSId);
             String currentState =dObjTimesheetObject.getInfo(context,"current");
             // Adding an effort moves a finished timesheet back to an earlier state. Approved is
             // demoted three times and Submit twice, with triggers off under the pushed context,
             // so no demote trigger runs. Both checks use the state read above, so at most one
             // branch applies.
             if(currentState.equalsIgnoreCase(STATE_WEEKLY_TIMESHEET_APPROVED))
             {
                 ContextUtil.pushContext(context);                   
                 MqlUtil.mqlCommand(context,"trigger off",true);
                 dObjTimesheetObject.demote(context);
                 dObjTimesheetObject.demote(context);                   
                 dObjTimesheetObject.demote(context);
                 MqlUtil.mqlCommand(context,"trigger on",true);
                 ContextUtil.popContext(context);
             }
             if(currentState.equalsIgnoreCase(STATE_WEEKLY_TIMESHEET_SUBMIT))
             {
                 ContextUtil.pushContext(context);                   
                 MqlUtil.mqlCommand(context,"trigger off",true);
                 dObjTimesheetObject.demote(context);              
                 dObjTimesheetObject.demote(context);                    
                 MqlUtil.mqlCommand(context,"trigger on",true);
                 ContextUtil.popContext(context);
             }
             
				// The effort takes the timesheet's week ending date, read after any demotion.
				dObjEffort.setAttributeValue(context, ATTRIBUTE_WEEK_ENDING_DATE,
						dObjTimesheetObject.getAttributeValue(context, ATTRIBUTE_WEEK_ENDING_DATE));
			
             // The task connection is made as the User Agent person, the timesheet connection
             // below as the caller, and the project connection under the plain pushed context.
             ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
             // Connect the effort to the task
            DomainRelationship.connect(context, effortsTask,
            		RELATIONSHIP_HAS_EFFORTS, dObjEffort);
			
             ContextUtil.popContext(context);
             
            // Connect the effort to the Weekly Timesheet
            DomainRelationship.connect(context, dObjTimesheetObject,
				RELATIONSHIP_EFFORTS, dObjEffort);    
            StringList slInfoSelects = new StringList();
            slInfoSelects.add(DomainConstants.SELECT_ID);            	         
            Map<?, ?>taskProjectMap = effortsTask.getProject(context, slInfoSelects);
            // The effort is linked to a project only when the task has one.
            if(taskProjectMap!= null)
            {
                String strProjectId = (String)taskProjectMap.get(DomainConstants.SELECT_ID);           
	            // Connect the effort to the project.
	             ContextUtil.pushContext(context);
	            DomainRelationship.connect(context, DomainObject.newInstance(context, strProjectId),
	                    RELATIONSHIP_EFFORTS, dObjEffort);
	            
	            ContextUtil.popContext(context);
            }
            effortid = oid;
            return effortid;
	}
	
    catch (Exception e)
	 {
			throw new MatrixException(e.getMessage());
	 }
}

    
    /**
     * Get Efforts method. Get the efforts of weekly timesheet. 
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param stateList
     *            states the efforts must be in, or null
     * @param task
     *            task the efforts must belong to, or null
     * @param user
     *            person assigned to the tasks of the efforts, or null
     * @return MapList of all the Efforts of the Weekly Timesheet
     * @throws FrameworkException
     *             if operation fails
     */

    public MapList getEfforts(Context context,StringList stateList, Task task, Person user)
    		throws FrameworkException {
    
    	MapList mlEfforts = new MapList();
	    try{	    	
	    	// get this weekly timesheet object.
	    	String strWeeklyTimesheetId = this.getId();
	    	DomainObject dObj = DomainObject.newInstance(context);
	    	dObj.setId(strWeeklyTimesheetId);
	    	StringList mSelectStmts = new StringList(DomainConstants.SELECT_ID);
	    	mSelectStmts.addElement(DomainConstants.SELECT_TYPE);
	    	mSelectStmts.addElement(DomainConstants.SELECT_NAME);
	    	mSelectStmts.addElement(DomainConstants.SELECT_REVISION);
	    	mSelectStmts.addElement(DomainConstants.SELECT_CURRENT);
	    	mSelectStmts.addElement(SELECT_TASK_ID);
	    	mSelectStmts.addElement(SELECT_TASK_TYPE);
	    	mSelectStmts.addElement(SELECT_PROJECT_ID);
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_WEEK_ENDING_DATE+"]");
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_WEEK_ENDING_DATE+"]");	    	
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_SUNDAY+"]");	    	
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_MONDAY+"]");	    	
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_TUESDAY+"]");
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_WEDNESDAY+"]");
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_THURSDAY+"]");
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_FRIDAY+"]");
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_SATURDAY+"]");
	    	mSelectStmts.addElement("attribute["+ATTRIBUTE_TOTAL_EFFORT+"]");
	    	mSelectStmts.addElement(SELECT_ATTRIBUTE_REMAINING_EFFORT);
    	
	  	  	StringBuffer busTypePattern = new StringBuffer(50);
	  	    busTypePattern.append(TYPE_EFFORT);
		    StringList mRelSelectStmts = new StringList("id[connection]");
		    StringBuffer relPattern = new StringBuffer(50);   
		    relPattern.append(RELATIONSHIP_EFFORTS);
		           
		    StringBuffer relWhere = new StringBuffer(50);  	    
		    StringBuffer statePart = new StringBuffer(50);
		    StringBuffer taskPart = new StringBuffer(50);
		    StringBuffer personPart = new StringBuffer(50);
		    
		    boolean isStateExist = false;
		    boolean isTaskExist = false;
		    boolean isPersonExist = false;
		    StringBuffer personIds = new StringBuffer();
		    // The person filter keeps efforts whose task lists the user on Assigned Tasks, using
		    // matchlist on the task's assignee ids.
		    if(user!=null && !user.equals("") && !user.equals("null"))
		    {
		    	isPersonExist=true;
		    	personIds.append("\"");
		    	personIds.append(user.getId(context));
		    	personIds.append("\"");
		    	String userPart = "to["+RELATIONSHIP_HAS_EFFORTS+"].from.to["+RELATIONSHIP_ASSIGNED_TASKS+"].from.id";
			    personPart.append("(");
			    personPart.append(userPart);        
			    personPart.append(" matchlist("+personIds.toString()+")\",\")"); 
		    }
		    // States are quoted and joined with OR, so Exists and Rejected give (current ==
		    // "Exists" || current == "Rejected").
		    if(stateList!=null && !stateList.equals("") && !stateList.equals("null"))
		    {
		    	 isStateExist=true;
		    	 statePart.append("(");
		    	 for(int i=0;i<stateList.size();i++)
		    	 {
		    		 String state = (String)stateList.get(i);
				     statePart.append(DomainConstants.SELECT_CURRENT+" == \""+state+"\"");   
				     if(i<(stateList.size()-1))
				     { 
				    	  statePart.append(" || ");         		 
				     }
		    	 }
		    	 statePart.append(")");
		    }
		    if(task!=null && !task.equals("") && !task.equals("null"))
		    {
		    	isTaskExist=true;
		    	// The task id is compared unquoted.
		    	String taskPattern=SELECT_TASK_ID +" == "+task.getId();
		    	taskPart.append(taskPattern);     	    	
		    }
		    // The parts present are joined with &&, in the order state, task, person.
		    if(isStateExist == true && isTaskExist == false && isPersonExist == false ){
	    		 relWhere.append(statePart);
		    }else if(isStateExist == false && isTaskExist == true && isPersonExist == false){
		    	relWhere.append(taskPart);
		    }else if(isStateExist == false && isTaskExist == false && isPersonExist == true){
		    	relWhere.append(personPart);
		    }else if(isStateExist == true && isTaskExist == true && isPersonExist == false){
		    	relWhere.append(statePart);
		    	relWhere.append(" && ");
		    	relWhere.append(taskPart);
		    }else if(isStateExist == true && isTaskExist == false && isPersonExist == true){
		    	relWhere.append(statePart);
		    	relWhere.append(" && ");
		    	relWhere.append(personPart);
		    }else if(isStateExist == false && isTaskExist == true && isPersonExist == true){
		    	relWhere.append(taskPart);
		    	relWhere.append(" && ");
		    	relWhere.append(personPart);
		    }else if(isStateExist == true && isTaskExist == true && isPersonExist == true){
		    	relWhere.append(statePart);
		    	relWhere.append(" && ");
		    	relWhere.append(taskPart);
		    	relWhere.append(" && ");
		    	relWhere.append(personPart);
		    }
		    // get the efforts of the timesheet
		    ContextUtil.pushContext(context);
		    // relWhere is passed in the object-where position, so the state, task and person
		    // filters apply to the effort objects. An empty clause returns every effort of the
		    // timesheet. The query runs under the pushed context, whatever the caller can read.
		    mlEfforts = dObj.getRelatedObjects(context, relPattern.toString(), busTypePattern.toString(), mSelectStmts, mRelSelectStmts, true, true, (short) 1, relWhere.toString(), "", 0, null, null, null);
		    ContextUtil.popContext(context);		
		    
	    }catch(FrameworkException ex){
	    	throw new FrameworkException(ex.getMessage());
	    }	    

        return mlEfforts;
    }
    
    
    
    
    /**
     * Gettimesheets method. Gets a list of Weekly Timesheets for a particular User/Resource.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param blockedState
     *            not used
     * @param startDate
     *            not used
     * @param strResource
     *            the Person whose timesheets are returned
     * @param otherState
     *            states the timesheets must be in, or null
     * @param dtStart
     *            earliest week ending date, or null
     * @param dtEnd
     *            latest week ending date, or null
     * @return MapList of filtered Weekly Timesheets
     * @throws FrameworkException
     *             if operation fails
     */

	public static MapList getWeeklyTimesheets(Context context,
			StringList blockedState, StringList startDate, Person strResource,
			StringList otherState, Date dtStart, Date dtEnd)
			throws FrameworkException {
		MapList mlWeeklyTimesheets = new MapList();
		StringList mSelectStmts = new StringList(DomainConstants.SELECT_ID);
		mSelectStmts.addElement(DomainConstants.SELECT_TYPE);
		mSelectStmts.addElement(DomainConstants.SELECT_NAME);
		mSelectStmts.addElement(DomainConstants.SELECT_REVISION);
		mSelectStmts.addElement(DomainConstants.SELECT_CURRENT);
		mSelectStmts.addElement(SELECT_ATTRIBUTE_END_DATE);
		StringBuffer busTypePattern = new StringBuffer(50);
		busTypePattern.append(TYPE_WEEKLY_TIMESHEET);
		StringList mRelSelectStmts = new StringList("id[connection]");
		StringBuffer relPattern = new StringBuffer(50);
		relPattern.append(RELATIONSHIP_WEEKLY_TIMESHEET);
		StringBuffer relWhere = new StringBuffer(50);
		StringBuffer statePart = new StringBuffer(50);
		StringBuffer endDate = new StringBuffer(50);
		StringBuffer startDateStr = new StringBuffer(50);
		boolean isStateExist = false;
		boolean isStartDateExist = false;
		boolean isEndDateExist = false;
		try
		{
			// Dates are written in the eMatrix date format with US month names.
			SimpleDateFormat qry_sdf = new SimpleDateFormat(
					eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
			
			// Both bounds are inclusive and apply to the week ending date.
			if(dtEnd != null && !dtEnd.equals("") && !dtEnd.equals("null")) {
				isEndDateExist = true;
				endDate.append(SELECT_ATTRIBUTE_END_DATE
					+ " <= "
					+ qry_sdf.format(dtEnd));
			}
			if(dtStart != null && !dtStart.equals("") && !dtStart.equals("null")) {
				isStartDateExist = true;
				startDateStr.append(SELECT_ATTRIBUTE_END_DATE + " >= " + qry_sdf.format(dtStart));
			}


			// Unlike in getEfforts, state names here are not quoted. An empty list means no state
			// filter.
			if (otherState != null && otherState.size() != 0) {
				isStateExist = true;
				statePart.append("(");
				for (int i = 0; i < otherState.size(); i++) {
					String state = (String) otherState.get(i);
					statePart.append(DomainConstants.SELECT_CURRENT
							+ " == " + state);
					if (i < (otherState.size() - 1)) {
						statePart.append(" || ");
					}
				}
				statePart.append(")");
			}

			if (isStateExist == true && isStartDateExist == false
					&& isEndDateExist == false) {
				relWhere.append(statePart);
			} else if (isStateExist == false && isStartDateExist == true
					&& isEndDateExist == false) {
				relWhere.append(startDateStr);
			} else if (isStateExist == false && isStartDateExist == false
					&& isEndDateExist == true) {
				relWhere.append(endDate);
			} else if (isStateExist == true && isStartDateExist == true
					&& isEndDateExist == false) {
				relWhere.append(statePart);
				relWhere.append(" && ");
				relWhere.append(startDateStr);
			} else if (isStateExist == true && isStartDateExist == false
					&& isEndDateExist == true) {
				relWhere.append(statePart);
				relWhere.append(" && ");
				relWhere.append(endDate);
			} else if (isStateExist == false && isStartDateExist == true
					&& isEndDateExist == true) {
				relWhere.append(startDateStr);
				relWhere.append(" && ");
				relWhere.append(endDate);
			} else if (isStateExist == true && isStartDateExist == true
					&& isEndDateExist == true) {
				relWhere.append(statePart);
				relWhere.append(" && ");
				relWhere.append(startDateStr);
				relWhere.append(" && ");
				relWhere.append(endDate);
			}
					
			// strResource must not be null. The search goes from the person along Weekly
			// Timesheet, with relWhere as the object where clause.
			mlWeeklyTimesheets = strResource.getRelatedObjects(context, relPattern.toString(),
					busTypePattern.toString(), mSelectStmts, mRelSelectStmts, false,
					true, (short) 1, relWhere.toString(), "", 0, null, null, null);		
			
						
		}catch(Exception ex)
		{
			throw new FrameworkException(ex.getMessage());
		}		
		
		return mlWeeklyTimesheets;
	}  
    

    /**
     * Get weekly TimeSheet Name method. Get the name of weekly timesheet.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param wkdate
     *            Input Date as Week Ending date
     * @param firstDayOfWeek
     *            Input int as first day of week
     * @return weekly TimeSheet name
     * @throws Exception
     *             if operation fails
     */

    private String getWeeklyTimesheetname(Context context, Date wkdate,
            int firstDayOfWeek) throws Exception {

        StringBuffer strWeek = new StringBuffer();

        try {
            SimpleDateFormat mF = new SimpleDateFormat("MM");

            int month = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String year = sdf.format(wkdate).toUpperCase();

            month = getMonthNo(wkdate);

            // Rebuilding from year, month and day drops the time of day of wkdate.
            GregorianCalendar cal = new GregorianCalendar(Integer
                    .parseInt(year), month, wkdate.getDate());
            cal.setFirstDayOfWeek(firstDayOfWeek);
            String weekNo = calculateWeekNo(cal);
            
            // The start is formatted before the end. Both set DAY_OF_WEEK on the same calendar,
            // which stays within one week. The name reads "<start> - <end>", each as MMM dd-yy,
            // with month names from the default locale.
            strWeek.append(calculateStartDate(cal, firstDayOfWeek )+ " - "
                    + calculateEndDate(cal, firstDayOfWeek ));

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }

        return strWeek.toString();

    }

    /**
     * Calculate Start Date method. Get the start Date of weekly timesheet.
     *
     * @param cal
     *            Input GregorianCalendar
     * @param firstDayOfWeek
     *            Input int as first day of week
     * @return Start Date of weekly timesheet
     * @throws Exception
     *             if operation fails
     */
    private String calculateStartDate(GregorianCalendar cal, int firstDayOfWeek)
            throws Exception {
        try {
            cal.set(GregorianCalendar.DAY_OF_WEEK, firstDayOfWeek);
            String strStartDate = doFormat("MMM dd-yy", cal);
            return strStartDate;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Calculate End Date method. Get the end date of weekly timesheet.
     *
     * @param cal
     *            Input GregorianCalendar
     * @param firstDayOfWeek
     *            Input int as first day of week
     * @return end date of weekly timesheet
     * @throws Exception
     *             if operation fails
     */
    private String calculateEndDate(GregorianCalendar cal, int firstDayOfWeek)
            throws Exception {
        try {
            // Same wrap as in copyPrevious: 2 gives 1, and 1 gives 7.
            int dayoftheweek = (firstDayOfWeek - 1);
            if (dayoftheweek == 0) {
                dayoftheweek = 7;
            }
            cal.set(GregorianCalendar.DAY_OF_WEEK, dayoftheweek);
            String strEndingDate = doFormat("MMM dd-yy", cal);
            return strEndingDate;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Do Format method. Formats the calendar
     *
     * @param strFormat
     *            Input String as First Format
     * @param cal
     *            Input GregorianCalendar
     * @return formatted date of the calendar
     * @throws Exception
     *             if operation fails
     */

    private String doFormat(String strFormat, GregorianCalendar cal)
            throws Exception {
        try {
            // Only the instant of cal is used. The new formatter applies its own default-locale
            // calendar and time zone, so fields such as "ww" follow the default locale's week
            // rules, not the first day set on cal.
            SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
            FieldPosition field = new FieldPosition(0);
            StringBuffer sb = new StringBuffer();
            String strFormatValue = sdf.format(cal.getTime(), sb, field)
                    .toString();
            return strFormatValue;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }

    }

    /**
     * Method to calculate week number.
     *
     * @param cal
     *            Input GregorianCalendar
     * @return Week Number
     * @throws Exception
     *             if operation fails
     */
    private String calculateWeekNo(GregorianCalendar cal) throws Exception {
        try {
            String strWeekNo = doFormat("ww", cal);
            return strWeekNo;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Method to get Month Number.
     *
     * @param dt
     *            Input Date as date
     * @return Month Number
     * @throws Exception
     *             if operation fails
     */
    private int getMonthNo(Date dt) throws Exception {
        try {
            String strMonth = null;
            int month = 0;
            SimpleDateFormat mF = new SimpleDateFormat("MM");
            // Maps "01" to "12" onto Calendar's 0-based months, so "03" gives 2. Any other text
            // leaves 0.
            strMonth = mF.format(dt).toUpperCase();
            if (strMonth.equalsIgnoreCase("01"))
                month = 0;
            if (strMonth.equalsIgnoreCase("02"))
                month = 1;
            if (strMonth.equalsIgnoreCase("03"))
                month = 2;
            if (strMonth.equalsIgnoreCase("04"))
                month = 3;
            if (strMonth.equalsIgnoreCase("05"))
                month = 4;
            if (strMonth.equalsIgnoreCase("06"))
                month = 5;
            if (strMonth.equalsIgnoreCase("07"))
                month = 6;
            if (strMonth.equalsIgnoreCase("08"))
                month = 7;
            if (strMonth.equalsIgnoreCase("09"))
                month = 8;
            if (strMonth.equalsIgnoreCase("10"))
                month = 9;
            if (strMonth.equalsIgnoreCase("11"))
                month = 10;
            if (strMonth.equalsIgnoreCase("12"))
                month = 11;
            return month;
        } catch (Exception e) {
        	throw new Exception(e.getMessage());
        }
    }

    /**
     * Get Week Number method. Gets the Week Number for a particular Date.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param wkdate
     *            Input Date as date
     * @return week number
     * @throws Exception
     *             if operation fails
     */
  public String getWeekNo(Context context, Date wkdate) throws Exception
  {
       try
       {
           Map<?,?> argMap = getYearMonthWeek(context, wkdate, CalendarType.ENGLISH);
           String week = (String)argMap.get("week");
           return week;
       } catch(Exception e){
           throw new Exception(e.getMessage());
       }
  }
  
  
    /**
     * Get Week Number. This takes care of first day of week as per Company settings in FS Management
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param date
     *            Input Date as date
     * @return week number
     * @throws MatrixException
     *             if operation fails
     */
	public int getWeekNumber(Context context, Date date)
			throws MatrixException {
        Calendar calEndWeek = Calendar.getInstance();
        Calendar calStartWeek = Calendar.getInstance();
        int ISOweekNumber = calEndWeek.get(Calendar.WEEK_OF_YEAR);
		try {
			String firstDayOfWeek = EnoviaResourceBundle
					.getProperty(context,
							"emxProgramCentral.CompanyStandards.FiscalYear.StartDayOfWeek");
			// An empty property falls back to 2, which is Calendar.MONDAY.
			if (ProgramCentralUtil.isNullString(firstDayOfWeek)) {
				firstDayOfWeek = "2";
			}

			int firstDayNumber = Integer.parseInt(firstDayOfWeek);

			calEndWeek.setTime(date);
			// This moves back to the first day of the week holding the date. Under a default
			// locale whose weeks start on Sunday, a firstDayNumber of 2 maps a Sunday (1) to the
			// Monday six days earlier and a Wednesday (4) to the Monday two days earlier.
			if (calEndWeek.get(Calendar.DAY_OF_WEEK) < firstDayNumber) {
				calEndWeek.add(Calendar.WEEK_OF_YEAR, -1);
			}
			calEndWeek.set(Calendar.DAY_OF_WEEK, firstDayNumber);

			calStartWeek.setTime(calEndWeek.getTime());
			ISOweekNumber = calStartWeek.get(Calendar.WEEK_OF_YEAR);
			return ISOweekNumber;

		} catch (FrameworkException e) {
			throw new MatrixException(e);
		}

	}


    /**
     * Display Tasks method. Returns the projects of the tasks that have
     * efforts on the given weekly timesheet.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param strParentId
     *            Input String as Weekly TimeSheet Object Id
     * @return MapList of projects
     * @throws Exception
     *             if operation fails
     */

    public MapList displayTimesheetTasks(Context context,String strParentId) throws Exception
    {
        WeeklyTimesheet wtsheetParent = null;
        MapList mlReturn = new MapList();
        MapList mlTasks = new MapList();
        StringList sListSelectable = new StringList();
        sListSelectable.add(DomainConstants.SELECT_ID);        
        try
        {
            wtsheetParent = new WeeklyTimesheet(strParentId);
           
            // Get the efforts from path.
            MapList mlEfforts = wtsheetParent.getEfforts(context,null, null, null);
            // Loop through all efforts and get the associated tasks.
            for (int i = 0; i < mlEfforts.size(); i++) {
                Map<?, ?> map = (Map<?, ?>) mlEfforts.get(i);
                // Get the Task Id
                String strTaskId = (String) map.get(SELECT_TASK_ID);
                Task task =  new Task(strTaskId);
                Map<?, ?>projectTask = task.getProject(context,sListSelectable);
                mlTasks.add(projectTask);
                
            }
          
            return mlTasks;
        }
        catch(Exception e)
        {
            throw new Exception(e.getMessage());
        }
        
    }

    
    /**
     * Delete Efforts method. Delete the efforts of Weekly Timesheet
     *
     * @param ctx
     *            the eMatrix <code>Context</code> object.
     * @param mlEfforts
     *            Input maplist
     * @throws Exception
     *             if operation fails
     */


	public void deleteEfforts(Context ctx, MapList mlEfforts) throws Exception {
		String language = null;
		Map<?, ?> mp = null;
		// Every effort is checked before any is deleted, so a single Submit or Approved effort
		// leaves the whole list untouched.
		for (int i = 0; i < mlEfforts.size(); i++) {
			mp = new HashMap<Object, Object>();
			mp = (Map<?, ?>) mlEfforts.get(i);
			String sObjId = (String) mp.get(SELECT_ID);
			String current = (String) mp.get(SELECT_CURRENT);
			language=ctx.getSession().getLanguage();
			if((STATE_WEEKLY_TIMESHEET_SUBMIT.equalsIgnoreCase(current) || STATE_WEEKLY_TIMESHEET_APPROVED
					.equalsIgnoreCase(current)))
			{
				
				String Alert =EnoviaResourceBundle.getProperty(ctx,"ProgramCentral",
						"emxProgramCentral.WeeklyTimesheet.DeleteEffortAlert",language);					
				throw new Exception(Alert);
			}
		}

		String sObjIds[] = new String[mlEfforts.size()];

		for (int i = 0; i < mlEfforts.size(); i++) {
			mp = new HashMap<Object, Object>();
			mp = (Map<?, ?>) mlEfforts.get(i);
			sObjIds[i] = (String) mp.get(SELECT_ID);
		}
		// Deletion runs under the pushed context.
		ContextUtil.pushContext(ctx);
		DomainObject.deleteObjects(ctx, sObjIds);
		ContextUtil.popContext(ctx);

		ContextUtil.commitTransaction(ctx);
	}

    
    
    /**
     * Delete Timesheet method. Delete the timesheet
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param strObjectId
     *            Input String as Weekly TimeSheet ObjectId
     * @throws Exception
     *             if operation fails
     */
	public void deleteTimesheet(Context context, String strObjectId)
			throws Exception {
		try {
			Map<?, ?> mapObject = null;
			String strType = null;
			WeeklyTimesheet wtsheet = null;
			String strCurrentState = null;
			MapList mlTasks = null;
			String strLanguage = null;
			DomainObject domainobject;
			if (ProgramCentralUtil.isNotNullString(strObjectId)) {
				new MapList();
				ContextUtil.pushContext(context, PropertyUtil
						.getSchemaProperty(context, "person_UserAgent"), "", "");
				domainobject = DomainObject.newInstance(context, strObjectId);
				// The type is read under the User Agent person; the rest runs as the caller unless
				// the context is pushed again.
				strType = domainobject.getInfo(context, DomainConstants.SELECT_TYPE);
				ContextUtil.popContext(context);
				if (ProgramCentralUtil.isNotNullString(strType) && strType.equalsIgnoreCase(TYPE_WEEKLY_TIMESHEET)) {
					mlTasks = new MapList();
					wtsheet = new WeeklyTimesheet(strObjectId);
					strCurrentState = wtsheet.getInfo(context,DomainConstants.SELECT_CURRENT);
					mlTasks = wtsheet.getEfforts(context, null,null, null);
					// Submitted or approved timesheets are refused before any effort is deleted.
					if( STATE_WEEKLY_TIMESHEET_SUBMIT.equalsIgnoreCase(strCurrentState) || STATE_WEEKLY_TIMESHEET_APPROVED.equalsIgnoreCase(strCurrentState)) {
						strLanguage = context.getSession().getLanguage();
						String Alert =EnoviaResourceBundle.getProperty(context,"ProgramCentral",
								"emxProgramCentral.WeeklyTimesheet.DeleteAlert",strLanguage);
						throw new Exception(Alert);
					}
					else {
						// Efforts go first, through the same state check. If any effort is Submit
						// or Approved, the timesheet itself is not deleted.
						this.deleteEfforts(context, mlTasks);
						ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
						domainobject.deleteObject(context);
						ContextUtil.popContext(context);
					}
				}
				else if (ProgramCentralUtil.isNotNullString(strType) && strType.equalsIgnoreCase(TYPE_EFFORT)) {
					MapList mlEffort = new MapList();
					StringList slSelects = new StringList(); 
					slSelects.add(SELECT_ID);
					slSelects.add(SELECT_CURRENT);
					mlEffort.add(domainobject.getInfo(context,slSelects));

					// A single effort goes through the same Submit/Approved check.
					deleteEfforts(context, mlEffort);
				}
				else if (ProgramCentralUtil.isNotNullString(strType) && strType.equalsIgnoreCase(TYPE_PROJECT_SPACE)) {
					String strEffortId = null;
					StringList selects = new StringList();
					StringList slRelationshipSelect = null;
					selects.add(SELECT_ID);
					short recurseToLevel = 0;
					boolean getTo = true;
					boolean getFrom = false;
					// Here strObjectId is a project. The efforts come from this timesheet, and
					// only those whose first connected project is that project are deleted.
					MapList mlprojectEfforts = this.getEfforts(context, null, null, null);
					for (Iterator<?> iterEffort = mlprojectEfforts.iterator(); iterEffort
							.hasNext();) {
						MapList projectTasksEffort = null;
						strEffortId = (String) ((Map<?, ?>) iterEffort.next())
								.get(DomainConstants.SELECT_ID);
						ContextUtil.pushContext(context, PropertyUtil
								.getSchemaProperty(context, "person_UserAgent"),
								"", "");
						DomainObject doFE = DomainObject
								.newInstance(context, strEffortId);
						projectTasksEffort = doFE.getRelatedObjects(context,
								WeeklyTimesheet.RELATIONSHIP_EFFORTS,
								TYPE_PROJECT_SPACE, selects,
								slRelationshipSelect, getTo, getFrom,
								recurseToLevel, "", "", 0);
						ContextUtil.popContext(context);
						// get(0) needs every effort to have a Project Space on the Effort
						// relationship. An effort without one throws here, and nothing is deleted.
						if (!strObjectId.equals((String) ((Map<?, ?>) projectTasksEffort
									.get(0)).get(DomainConstants.SELECT_ID))) {
							iterEffort.remove();
						}
					}
					this.deleteEfforts(context, mlprojectEfforts);
				}
			}

		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}

	}
    
    
    /**
     * Submit method to submit the weekly TimeSheet 
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws Exception
     *             if operation fails
     */
    public void submit(Context context) throws Exception {
        
        try {                
            // The emxWeeklyTimeSheetBase JPO performs the submit; only the id is passed.
            String arglist[]  = (String[])JPO.packArgs(getId());                
            JPO.invoke(context, "emxWeeklyTimeSheetBase", arglist, "submit", arglist, void.class);
            
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }



    /**
     * Reject method to reject the weekly TimeSheet 
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws Exception
     *             if operation fails
     */
    public void reject(Context context) throws Exception {
        
        try {                
            String arglist[]=new String[1];
            HashMap paramMap = new HashMap();
            // setApproverComments must be called before reject, because the comments are sent
            // along with the object id.
            paramMap.put("objectId",getId());
	    paramMap.put("comments",getApproverComments());         
        	JPO.invoke(context, "emxWeeklyTimeSheetBase", null, "reject", JPO.packArgs(paramMap), void.class);
            
        } catch (Exception e) {
        	e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }


    /**
     * Approve method to approve the weekly TimeSheet 
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws Exception
     *             if operation fails
     */
    public void approve(Context context) throws Exception {
        
        try {                
        	String arglist[]=new String[1];
            HashMap paramMap = new HashMap();
            // setApproverComments must be called before approve, because the comments are sent
            // along with the object id.
            paramMap.put("objectId",getId());
	    paramMap.put("comments",getApproverComments());         
        	JPO.invoke(context, "emxWeeklyTimeSheetBase", null, "approve", JPO.packArgs(paramMap), void.class);

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }



    /**
     * CheckWeekEndingDate method to check whether the week of the weekEndingDate
     * lies more than one week after the current week.
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @return true if the week of the week ending date is beyond the next week
     * @throws Exception
     *             if operation fails
     */
    public boolean checkWeekEndingDate(Context context) throws Exception {
        try{
            DomainObject dmobj = DomainObject.newInstance(context,getId());
            String strWeekEndingDate = dmobj.getInfo(context,SELECT_ATTRIBUTE_END_DATE);
            Date dtWeekEndingDate = eMatrixDateFormat.getJavaDate(strWeekEndingDate);
            Calendar nextWeek = Calendar.getInstance();
            nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
            Map<?,?> timesheetWeek = getYearMonthWeek(context, dtWeekEndingDate, CalendarType.ENGLISH);
            Map<?,?> followingWeek = getYearMonthWeek(context, nextWeek.getTime(), CalendarType.ENGLISH);
            int timesheetWeekNo = Integer.parseInt((String)timesheetWeek.get("year")) * 100 + Integer.parseInt((String)timesheetWeek.get("week"));
            int nextWeekNo = Integer.parseInt((String)followingWeek.get("year")) * 100 + Integer.parseInt((String)followingWeek.get("week"));
            // Returns true only when the timesheet's week, year first, lies after the next week.
            if (timesheetWeekNo <= nextWeekNo)
                return false;
            else
                return true;
        }catch(Exception e){
            throw new Exception(e.getMessage());
        }
    }
    


    /**
     * ChangeApprover method to change the approver of a weekly TimeSheet 
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param strNewOwner
     *            String as objectId of the Timesheet 
     * @throws Exception
     *             if operation fails 
     */

     public void changeApprover(Context context,String strNewOwner) throws Exception
      {
          
 		try {
             String arglist[]=new String[1];
             HashMap paramMap = new HashMap();
             // The value passed in is sent as the objectId of the JPO call.
             paramMap.put("objectId",strNewOwner);
         	JPO.invoke(context, "emxWeeklyTimeSheetBase", null, "changeApprover", JPO.packArgs(paramMap), void.class);    	    	
         
 		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
      }
    
    
    /**
     * Get YearMonthWeek method. Get the Year Month Week for a particular Date and Calendar type .
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param dateTosearch
     *            Input Date as date
     * @param calendarType
     *            Input CalendarType as calendar type
     * @return map with the keys "year", "month" and "week"
     * @throws MatrixException
     *             if operation fails
     */
    public Map getYearMonthWeek (Context context,Date dateTosearch,CalendarType calendarType) throws MatrixException{
        
    		Map<String, String> map = new HashMap<String, String>();
        
    	try{
    		Date date1 = null;
    		// The fiscal calendar of the given type supplies the week and month numbers.
    		final com.calnera.apps.program.fiscal.Calendar calendar= Helper.getCalendar(calendarType);
    		Interval [] intervals = null;
    		Interval interval  = null;
    		String week =""; 
    		String year="";
    		String month="";        
    		
    		// A one-day range yields the interval containing that day. If the calendar returns
    		// none, indexing fails and is rethrown as MatrixException.
    		intervals = calendar.getIterator(IntervalType.WEEKLY).range(dateTosearch,dateTosearch);
    		interval = intervals[0];
    		week = String.valueOf(interval.getIntervalNumber());
    		// The year is taken from the weekly interval, not from the date.
    		year = String.valueOf(interval.getYear());
    		
    		intervals = calendar.getIterator(IntervalType.MONTHLY).range(dateTosearch,dateTosearch);
    		interval = intervals[0];
    		month = String.valueOf(interval.getIntervalNumber());
    		
    		map.put("year",year);
    		map.put("month",month);
    		map.put("week",week);
    	}
        catch(Exception e){
            throw new MatrixException(e.getMessage());
        }
    		return map;
    }
    
    
    /**
     * Get Timesheet Name By Date method. Gets the weekly timesheet name by particular Date.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param dt
     *            Input Date as date
     * @return Weekly Timesheet Name
     * @throws MatrixException
     *             if operation fails
     */
	public String getTimesheetNameByDate(Context context, Date dt)
			throws MatrixException {
		try {
			return getTimesheetNameByDate(context, dt, null);
		} catch (Exception me) {
			throw new MatrixException(me);
		}
	}

	/**
	 * Get Timesheet Name By Date method. Gets the weekly timesheet name by
	 * particular Date.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param dt
	 *            Input Date as date
	 * @param locale
	 *            locale of the dates in the name; English format if null
	 * @return Weekly Timesheet Name
	 * @throws MatrixException
	 *             if operation fails
	 */
	public String getTimesheetNameByDate(Context context, Date dt, Locale locale)
			throws MatrixException {
		try {
	        Calendar calEndWeek   = Calendar.getInstance();
	        Calendar calStartWeek = Calendar.getInstance();
	        Calendar calNextWeek = Calendar.getInstance();
	        int ISOweekNumber         = calEndWeek.get(Calendar.WEEK_OF_YEAR);
			String firstDayOfWeek = EnoviaResourceBundle
					.getProperty(context,
							"emxProgramCentral.CompanyStandards.FiscalYear.StartDayOfWeek");
			if (ProgramCentralUtil.isNullString(firstDayOfWeek)) {
				firstDayOfWeek = "2";
			}

			int firstDayNumber = Integer.parseInt(firstDayOfWeek);

			// take the day where the week starts into consideration
			calEndWeek.setTime(dt);

			if (calEndWeek.get(Calendar.DAY_OF_WEEK) < firstDayNumber) {
				calEndWeek.add(Calendar.WEEK_OF_YEAR, -1);
			}

			calEndWeek.set(Calendar.DAY_OF_WEEK, firstDayNumber);
			calStartWeek.setTime(calEndWeek.getTime());
			ISOweekNumber = calStartWeek.get(Calendar.WEEK_OF_YEAR);

			// The end day is six days after the start, so a week starting on day 2 (Monday) ends
			// on the following Sunday.
			calEndWeek.add(Calendar.DATE, 6);

			Date DateStartDay = calStartWeek.getTime();
			Date DateEndDay = calEndWeek.getTime();
			String timesheetName = "";
			SimpleDateFormat sdf = null;
			String dateSeparator=" - ";
			// Null and English locales get "MMM dd-yy" joined by " - ", with month names from the
			// JVM default locale. Other locales get their SHORT date form.
			if (null == locale || "en".equals(locale.getLanguage())) {
				sdf = new SimpleDateFormat("MMM dd-yy");
				timesheetName = sdf.format(DateStartDay) + dateSeparator + sdf.format(DateEndDay);
			}else {
				DateFormat sdFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
				timesheetName = sdFormat.format(DateStartDay) + dateSeparator + sdFormat.format(DateEndDay);
			}
			
			return timesheetName;
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}
    
    
    /**
     * Get Timesheet By Name method. Gets the weekly timesheet object by its name.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param timesheetName
     *            Input String as Weekly Timesheet name
     * @return Weekly Timesheet Object
     * @throws MatrixException
     *             if operation fails
     */
    public WeeklyTimesheet getTimesheetByName(Context context, String timesheetName) throws MatrixException {
        try {
            WeeklyTimesheet timesheet=null;
            String timesheetId=null;
            StringList selecTables = new StringList();
            selecTables.add(DomainConstants.SELECT_ID);
            selecTables.add(DomainConstants.SELECT_CURRENT);
            selecTables.add(DomainConstants.SELECT_NAME);
            String logginUser =  context.getUser();
            StringBuffer whereClause = new StringBuffer();
            // Only timesheets owned by the context user are searched.
            whereClause.append(DomainConstants.SELECT_OWNER);
            whereClause.append(" == \"").append(logginUser).append("\"");

            MapList timesheetsList = DomainObject.findObjects(context,
                    ProgramCentralConstants.TYPE_WEEKLY_TIMESHEET,
                    null,
                    whereClause.toString(),
                    selecTables);
            for (int i = 0; i < timesheetsList.size(); i++) {
                Map<?, ?> timesheetMap = (Map<?, ?>) timesheetsList.get(i);
                String name = (String) timesheetMap.get(DomainConstants.SELECT_NAME);
                // Names must match exactly, including the date pattern used when the timesheet was
                // named at creation. The first match wins, and null is returned when none matches.
                if (name != null && name.equals(timesheetName)) {
                    timesheetId = (String) timesheetMap.get(DomainConstants.SELECT_ID);
                    timesheet = new WeeklyTimesheet(timesheetId);
                    break;
                }
            }
            return timesheet;
        } catch (Exception e) {
            throw new MatrixException(e);
        }
    }


}
