/*
 * Stores a background job as a database business object and drives it through the Job policy
 * states. Constructors and setters collect the program, method, arguments and options in fields,
 * and create writes them as attributes on a newly autonamed object. submit, start and reStart move
 * it to Submitted and hand the decoded program call to BackgroundProcess. A running job is loaded
 * by getInstance, which reads the attributes into the fields and schedules a JobMonitorTask on a
 * timer. synchronize pushes progress, activity, error, restart point and state back and reads
 * AbortRequested for checkForAbort, while finish and cleanUp complete it and then delete or
 * archive it. Attribute names are resolved lazily into static fields, so every method that touches
 * attributes loads them first.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.AbortedException;
import com.calnera.apps.domain.util.BackgroundProcess;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jsystem.util.MxTimer;
import com.calnera.jsystem.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Job extends DomainObject
{
    //
    // These variables allow the Job class to be extremely general. The program,
    // the method, the programArguments to the method, and the NextStepCommand are all
    // stored in attributes on the job. These will be used when starting the job on
    // the background process
    //
    JobMonitorTask _monitorTask    = null;
    BackgroundProcess _backgroundProcess = null;
    private String _programName = null;
    private String _methodName = null;
    private Object[] _programArguments = null;
    private String _nextStepCommand = null;
    private String _title = null;
    /**
     * Stays -1 until updateProgress, setProgressPercent or synchronizeFromDB changes it;
     * synchronize writes it with String.valueOf, so a job that never reported progress stores
     * "-1".
     */
    private int _progressPercent = -1;
    private String _currentActivity = null;
    /**
     * checkForAbort compares this with "Yes" ignoring case; it is refreshed only by synchronize
     * and synchronizeFromDB, so a value written by abort() is seen at the next synchronize, not at
     * once.
     */
    private String _abortRequested = "No";
    /**
     * Remains "None" until cleanUp writes "Succeeded" for a job still Running, or finish or
     * setCompletionStatus replaces it in memory for the next synchronize.
     */
    private String _completionStatus = "None";
    private String _errorMessage = null;
    /**
     * Holds "Yes" or "No"; create writes it, but notifyUser decides from the stored attribute, not
     * from this field.
     */
    private String _notifyUser = "Yes";
    private String _startDate = null;
    /**
     * Cached policy state name, null until read or set. setState, isRunnable, cleanUp, finish and
     * synchronizeFromDB change it, and synchronize writes it back to the object as its state on
     * every call.
     */
    private String _currentState = null;
    /**
     * create always writes this, so every new job gets an explicit AllowReexecute value even when
     * the setter was never called.
     */
    private String _allowreexecute = "Yes";
    /**
     * Passed to autoName in create; reRun and synchronizeFromDB replace it with the alias of the
     * object's actual type.
     */
    private String _jobType = "type_Job";
    private String _restartPoint = "";
    /**
     * Null means not yet known: cleanUp treats null as a reason to reload from the database. Only
     * "Delete" and "Archive" trigger an action after completion.
     */
    private String _actionOnCompletion = null;
    private String _description = null;
    /**
     * When set, create connects this object to the new job through the Pending Job relationship,
     * and cleanUp removes that connection.
     */
    private String _contextObjectId = null;
    
    //
    // The following are the schema symbolic names of the attributes
    // used
    //
    static String attrAbortRequested;
    static String attrCompletionStatus;
    static String attrCurrentActivity;
    static String attrCompletedDate;
    static String attrErrorMessage;
    static String attrMethodName;
    static String attrNotifyUser;
    static String attrNextStepCommand;
    static String attrProgramName;
    static String attrProgramArgs;
    static String attrProgressPercent;
    static String attrStartDate;
    static String attrTitle;
    static String attrRestartPoint;
    static String attrAllowReexecute;
    static String attrActionOnCompletion = null;
    static String attrServerUniqueIdentifier = null;
    
    /**
     * Per-instance guard cleared on the first loadSchemaProperties call.
     */
    boolean loadProperties = true;
    
    //
    // Timer that runs the job monitor task
    //
    MxTimer _timer = null;

    /**
     * Resolved once at class load without a context, unlike the attribute names, which need one.
     */
    public static String RELATIONSHIP_PENDING_JOB = PropertyUtil.getSchemaProperty("relationship_PendingJob");
    public static String POLICY_JOB = PropertyUtil.getSchemaProperty("policy_Job");

    /**
     * State names are looked up within the Job policy, so they hold the names that setState
     * expects for that policy.
     */
    public static String STATE_JOB_CREATED = PropertyUtil.getSchemaProperty("policy",Job.POLICY_JOB,"state_Created");
    public static String STATE_JOB_SUBMITTED = PropertyUtil.getSchemaProperty("policy",Job.POLICY_JOB,"state_Submitted");
    public static String STATE_JOB_RUNNING = PropertyUtil.getSchemaProperty("policy",Job.POLICY_JOB,"state_Running");
    public static String STATE_JOB_COMPLETED = PropertyUtil.getSchemaProperty("policy",Job.POLICY_JOB,"state_Completed");
    public static String STATE_JOB_ARCHIVED = PropertyUtil.getSchemaProperty("policy",Job.POLICY_JOB,"state_Archived");
    
    /**
     * Needed to create the object.
     */
    public Job ()
    {
    }

    /**
     * Connects to the job. The supplied string is expected to be an
     * object ID.
     *
     * @param ID a <code>String</code> object.
     */
    public Job (String ID)
        throws Exception
    {
        super(ID);
    }

    /**
     * Creates a job handler using the program name, method name, and
     * method arguments.
     *
     * @param programName a <code>String</code>
     * @param method a <code>String</code>
     * @param args a <code>String[]</code>
     */
    public Job(String  programName, String  method, String  args[]) {
        
        // Stored as Object[]; create casts it back to String[] before joining, which holds because
        // only this String[] constructor sets it.
        _programName       = programName;
        _methodName        = method;
        _programArguments  = args;
    }
    
    
    /**
     * Creates a job handler using the program name, method name, method arguments, and
     * Notify on Completion boolean.
     *
     * @param programName a <code>String</code>
     * @param method a <code>String</code>
     * @param args a <code>String[]</code>
     * @param NotifyOwnerOnCompletion is a <code>boolean</code>
     */
    public Job(String  programName, String  method, String  args[], boolean NotifyOwnerOnCompletion) {
        
        _programName       = programName;
        _methodName        = method;
        _programArguments  = args;
        // The boolean is turned into the same "Yes"/"No" string that the NotifyOwner attribute
        // holds.
        if (NotifyOwnerOnCompletion)
        	setNotifyOwner("Yes");
        else
        	setNotifyOwner("No");
    }

    
    public void  setNotifyOwner (String notifyUser) {
        _notifyUser = notifyUser;
    }
    
    public void  setAllowreexecute (String allowreexecute) {
        _allowreexecute = allowreexecute;
    }

    /**
     * Only changes memory; the value reaches the database at the next synchronize, which writes
     * RestartPoint every time.
     */
    public void setRestartPoint (String restartPoint) throws Exception {
		_restartPoint = restartPoint;
    }

    public String getRestartPoint () {
		return _restartPoint;
    }

    public void setJobType(String jobType) {
	_jobType = jobType;
    }
    
    public void setNextStepCommand(String command) {
	_nextStepCommand = command;
    }

    public void setTitle(String title) {	
	_title = title;
    }
    
    /**
     * Kept in memory only; create applies it with the two-argument setDescription after the object
     * exists.
     */
    public void setDescription(String description) {
	_description = description;
    }

    
    public void setActionOnCompletion(String  ActionOnCompletion) {
    	_actionOnCompletion = ActionOnCompletion;
    }
    
    /**
     * Must be set before create to take effect, because create is the only place that makes the
     * connection.
     */
    public void setContextObject(String  ObjectID) {
    	_contextObjectId = ObjectID;
    }
    
    // 
    // Creates the job and places it in the submitted state
    //
    public void createAndSubmit(Context context)
        throws FrameworkException
    {
        // create binds this instance to the new object id, so the setState in submit acts on the
        // object just made.
        create(context);
        submit(context);
    }
    
    //
    // This creates the job object without submitting it
    // to the background process.
    //
    public void create (Context context)
        throws FrameworkException
    {
        try {
            // Must come first: the attribute name fields are null on a fresh class until this
            // runs, and map keys built from them would be null.
            loadSchemaProperties(context);
            Map attributes = new HashMap();
            
            // Only non-null fields are written, so attributes whose setters were never called are
            // left out of the update.
            if (_title != null) {
                attributes.put(attrTitle, _title);
            }
            if (_nextStepCommand != null) {
                attributes.put(attrNextStepCommand, _nextStepCommand);
            }

            if (_programName != null) {
                attributes.put(attrProgramName, _programName);
            }

            if (_methodName != null) {
                attributes.put(attrMethodName, _methodName);
            }

            if (_programArguments != null) {
                // The argument array is joined with newlines and URL-encoded so one string
                // attribute holds it; start and synchronizeFromDB decode and split on "\n".
                // Example: {"a b","c"} joins to "a b\nc" and is stored as "a+b%0Ac".
                String encodedArgs = URLEncoder.encode(FrameworkUtil.join((String[])_programArguments, "\n"));
                attributes.put(attrProgramArgs, encodedArgs);
            }

            if (_notifyUser != null) {
                attributes.put(attrNotifyUser, _notifyUser);
            }
            
            if (_actionOnCompletion != null) {
            	attributes.put(attrActionOnCompletion, _actionOnCompletion);
            }
            attributes.put(attrAllowReexecute, _allowreexecute);
            // Records the identifier of the server that created the job.
            attributes.put(attrServerUniqueIdentifier,FrameworkUtil.getServerUniqueIdentifier(context));
            // autoName creates the object of type _jobType and returns its id; the id must be
            // bound before attributes can be written to it.
            String objectID = FrameworkUtil.autoName(context,_jobType, "", null, null, null, false, false);
            this.setObjectId(objectID);
            this.setAttributeValues(context, attributes);
            // Any failure here, including the connection below, is rethrown as FrameworkException
            // with only the message kept, and the object may already exist by then.
            if (_description != null) {
            	this.setDescription(context, _description);
            }
            if ( _contextObjectId != null ) {
                DomainRelationship.connect(context, _contextObjectId, RELATIONSHIP_PENDING_JOB, objectID, true);
            }

        }
        catch(Exception ex)
        {
            // Unable to create job
            throw new FrameworkException(ex.getMessage());
        }
    }


	public void setStartDate (Context context)
	    throws FrameworkException
	{
		Date today = new Date();
		// The date uses the platform date pattern with Locale.US, so the text does not depend on
		// the server's default locale.
		_startDate = (new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US)).format(today);
		setAttributeValue(context,attrStartDate,_startDate);
	}


    public void submit(Context context)
        throws FrameworkException
    {
        // Only the state changes; nothing is executed until start is called.
        setState(context, STATE_JOB_SUBMITTED);
    }
    


	public int setState(Context context, String state)
	    throws FrameworkException
	{
    // The cache is updated before the database call so that later checks such as isRunnable and
    // reStartOnServerStartUp read the new state without a query.
    _currentState = state;	    
		return super.setState(context,state);
	}
    
    //
    // Used to start the Job. The job passes the program name, method name
    // and arguments to the background process
    //
    public void start(Context context)
        throws FrameworkException
    {
        try {
            loadSchemaProperties(context);
            String openBracket  = "attribute[";
            String closeBracket = "]";
            String empty        = "";
            StringList selectables  = new StringList();
            selectables.addElement(SELECT_ID);
            selectables.addElement(openBracket + attrProgramName + closeBracket);
            selectables.addElement(openBracket + attrMethodName + closeBracket);
            selectables.addElement(openBracket + attrProgramArgs + closeBracket);
            // Program, method and arguments are read from the stored attributes, not from the
            // fields, so start works on a Job bound only by id.
            Map infoMap  = getInfo(context,selectables);
            String id         = (String)(infoMap.get(SELECT_ID));
            String programName     = (String)(infoMap.get(openBracket + attrProgramName + closeBracket));
            String methodName      = (String)(infoMap.get(openBracket + attrMethodName + closeBracket));
            // Reverses create's encoding: URL-decode, then split on newline into the argument
            // array.
            String programArgs[]   = (String[])(FrameworkUtil.split(URLDecoder.decode((String)infoMap.get(openBracket + attrProgramArgs + closeBracket)), "\n").toArray(new String[] {}));
            BackgroundProcess bgProcess = new BackgroundProcess();
            // The background process runs under a frame context named after the job object, while
            // the start date is still written with the caller's context.
            Context jobContext = context.getFrameContext(getInfo(context,SELECT_NAME));
            // The start date is written before submission, so it records when the job was handed
            // to the background process.
            setStartDate(context); 
            // The job id travels with the program call.
            bgProcess.submitJob(jobContext, programName, methodName, programArgs, id);
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }
    
    //
    // Called when the user wants to restart the job.
    // This sets it to the submitted state and emits the job
    // on the background process again.
    //
	public void reStart(Context context)
	    throws FrameworkException
	{
          // Forces Submitted whatever the current state, then starts exactly as a first start
          // does.
          setState(context,STATE_JOB_SUBMITTED);
	    start(context);
	}
	
    public void reStartOnServerStartUp(Context context) throws FrameworkException
    {
        // Depends on the cached state, so the job must be synchronized first, for example through
        // getInstance. Running or Created goes back to Submitted and is started, Submitted is only
        // started, and Completed, Archived or null does nothing.
        if(STATE_JOB_RUNNING.equals(_currentState) || STATE_JOB_CREATED.equals(_currentState))
        {
            setState(context,STATE_JOB_SUBMITTED);
            start(context);
        }
        else if(STATE_JOB_SUBMITTED.equals(_currentState))
        {
            start(context);
        }
    }

	//
	// This method allows the user to re-run the job
	//
	// It clones the attributes into a new job and copies
	// the input files to it
	//
	public String reRun (Context context)
	    throws FrameworkException
	{
        Job job = null;
        try  {
            loadSchemaProperties(context);
        	//
        	// Read the attributes to copy
        	//
            String openBracket  = "attribute[";
            String closeBracket = "]";
    		StringList selectables  = new StringList();
    		selectables.addElement(openBracket + attrProgramName + closeBracket);
    		selectables.addElement(openBracket + attrMethodName + closeBracket);
    		selectables.addElement(openBracket + attrProgramArgs + closeBracket);
        selectables.addElement(openBracket + attrNotifyUser + closeBracket);
        selectables.addElement(openBracket + attrNextStepCommand + closeBracket);
        selectables.addElement(openBracket + attrRestartPoint + closeBracket);
        selectables.addElement(openBracket + attrAllowReexecute + closeBracket);
        selectables.addElement(openBracket + attrTitle + closeBracket);
        selectables.addElement(SELECT_TYPE);
        
        Map infoMap  = getInfo(context,selectables);
        // Type is read so the clone gets the same type; it is converted with getAliasForAdmin the
        // same way synchronizeFromDB does before being passed to autoName. This also overwrites
        // this instance's _jobType.
        _jobType =(String) infoMap.get(SELECT_TYPE);
        _jobType = FrameworkUtil.getAliasForAdmin(context,"type",_jobType,true);
            Map attributes = new HashMap();
            attributes.put(attrProgramName , (String)infoMap.get(openBracket + attrProgramName + closeBracket));
            attributes.put(attrMethodName , (String)infoMap.get(openBracket + attrMethodName + closeBracket));
            // Copied still encoded, so no decode or encode round trip is needed.
            attributes.put(attrProgramArgs , (String)(infoMap.get(openBracket + attrProgramArgs + closeBracket)));
            attributes.put(attrNotifyUser , (String)infoMap.get(openBracket + attrNotifyUser + closeBracket));
            attributes.put(attrNextStepCommand , (String)infoMap.get(openBracket + attrNextStepCommand + closeBracket));
            // The clone gets an empty restart point instead of the original's; progress, status
            // and start date are not copied.
            attributes.put(attrRestartPoint , "");
            attributes.put(attrAllowReexecute , (String)infoMap.get(openBracket + attrAllowReexecute + closeBracket));
            attributes.put(attrTitle , (String)infoMap.get(openBracket + attrTitle + closeBracket));        	


            String objectID = FrameworkUtil.autoName(context,_jobType, "", null, null, null, false, false);
            job = new Job(objectID);
            job.setAttributeValues(context, attributes);
		      // The revise command and the file copy run in their own try block, so a failure
		      // there is printed and ignored and the clone is still dated and submitted.
		      try {
		      	
		    	  java.lang.String id = this.getObjectId();
		    	  StringBuffer sb = new StringBuffer(92);
		    	  sb.append("revise bus ");
		    	  sb.append(id);
		    	  sb.append(" bus ");
		    	  sb.append(objectID);
		    	  sb.append(";");
		    	  String cmd = sb.toString();
		    	  MqlUtil.mqlCommand(context, cmd);
		    	  // Copies only the files of the Input format from this job to the clone.
		    	  copyInputFiles(context,job);
            }
		      catch(Exception ecc) {
		    	  System.out.println(ecc);
		      }

            
            // set the Start Date on the Job
    		job.setStartDate(context);
    		// The clone is only submitted, not started; a caller must start it.
    		job.submit(context);
            return objectID;
        }
        catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }
	}
    /**
     * Returns a job instance that is bound to an object id.
     *  
     * @param context the ENOVIA context
     * @param id A String object.
     * @return the job
     */
    public static Job getInstance(Context context, String id) throws Exception {
        // The cast needs the object's type to map to Job or a subclass. Every call creates a new
        // instance and starts a new monitor timer for it.
        Job job = (Job)DomainObject.newInstance(context,id);
        job.synchronizeFromDB(context);
        job.startMonitorThread(context);
        return job;
    }
    
    /**
     * Returns a job instance that is bound to an object id.
     *  
     * @param context the ENOVIA context
     * @param id A String object.
     * @param domainObject A String object.
     * @return the job
     */
    public static Job getInstance(Context context, String id, String domainObject) throws Exception {
        // Same as above, but the Java class used for the instance is chosen by the domainObject
        // argument.
        Job job = (Job)DomainObject.newInstance(context,id, domainObject);
        job.synchronizeFromDB(context);
        job.startMonitorThread(context);
        return job;
    }
    
    //
    // This returns true unless the job is already running.
    // It transitions the job into the running state thereby making
    // sure no other process grabs the job.
    //
    public synchronized boolean isRunnable(Context context) throws Exception {
        // The synchronized method serializes only callers sharing this instance; other processes
        // are kept out by the Running state written to the database below.
        if (_currentState == null ) {
            // The job has not been initialized...so synchronize it
            // with the database
            synchronizeFromDB(context);
        }
        
        // Only a cached Running state returns false; any other state, Completed included, is moved
        // to Running and returns true.
        if (STATE_JOB_RUNNING.equals(_currentState)) {
            return false;
        } else {
            // The job is not running yet, so
            // We set it to the running state so other processes
            // won't run it...then return true
            _currentState = STATE_JOB_RUNNING;
            setState(context, STATE_JOB_RUNNING);
            return true;
        }
    }
    
    public void cleanUp(Context context) throws Exception {
        // A null action means the fields were never loaded, so a reload also refreshes
        // _currentState before the checks below.
        if ( _actionOnCompletion == null ) {
            synchronizeFromDB(context);
        }
        
        // A job still Running here counts as succeeded. A state already set to Completed, for
        // example by finish, keeps its completion status.
        if (STATE_JOB_RUNNING.equals(_currentState)) {
            // Job is still in the running state at clean up,
            // so it is marked as succeeded and completed.
            _completionStatus = "Succeeded";
            this.setAttributeValue(context,attrCompletionStatus,_completionStatus);
            _currentState = STATE_JOB_COMPLETED;
            setState(context, STATE_JOB_COMPLETED);
        }
        
        // Disconnect the pending job relationship
        String pendingID = getInfo(context,"to[" + RELATIONSHIP_PENDING_JOB + "].id");
        // Removes the Pending Job connection made in create when a context object was given.
        if ( pendingID != null ) {
            DomainRelationship.disconnect(context, pendingID, true);
        }

        // Runs only for Completed jobs: "Delete" removes the object, "Archive" moves it to
        // Archived, and any other value leaves it Completed.
        if (STATE_JOB_COMPLETED.equals(_currentState)) {
            if("Delete".equals(_actionOnCompletion)) {
                delete(context);
            } else if ("Archive".equals(_actionOnCompletion)) {
                _currentState = STATE_JOB_ARCHIVED;
                setState(context, STATE_JOB_ARCHIVED);
            }
        }
    }
    
    public void startMonitorThread(Context context) throws MatrixException {
        // The property must hold an integer, or parseInt throws. The same value is used as both
        // the delay and the period of the schedule.
        int secInterval = Integer.parseInt(FrameworkProperties.getProperty("emxFramework.BackgroundProcess.TimeIntervalToCheckJobStatus"));
        String name = getInfo(context,SELECT_NAME);
        _timer = new MxTimer(name + "-monitor");
        // The task gets its own frame context named after the job instead of sharing the caller's
        // context.
        Context newContext = context.getFrameContext("Job.startMonitorThread-" + name);
        _monitorTask = new JobMonitorTask(newContext,this);
        _timer.schedule(_monitorTask,secInterval,secInterval);
    }

    //
    // Used to see if the user has aborted the job...
    //
    public void checkForAbort (Context context)
        throws FrameworkException
    {
        // No database read happens here; the result reflects the AbortRequested value from the
        // last synchronize.
        if ("Yes".equalsIgnoreCase(_abortRequested))
          throw new AbortedException ("Job has been aborted");
    }

    
    public void notifyUser (Context context)
        throws Exception
    {
            loadSchemaProperties(context);
            String attribNotify = "attribute[" + attrNotifyUser + "]";
    		    // The decision uses the stored NotifyOwner attribute, so a value set with
    		    // setNotifyOwner after create has no effect here.
    		    String notifyUser = getInfo(context,attribNotify);
            String resourceFile     =  "emxFrameworkStringResource";
            String language = context.getSession().getLanguage();
            String subjectKey       =  "emxFramework.JobNotification.Subject";
            String messageKey       =  "emxFramework.JobNotification.Body";
            String jobId            = this.getId();
                if (notifyUser.equalsIgnoreCase("Yes")) {
                    StringList toList = new StringList();
                    toList.add(getInfo(context,"owner"));
                    String strSubject = i18nNow.getI18nString(subjectKey,resourceFile,language);
                    String strTemp = i18nNow.getI18nString(messageKey,resourceFile,language);
                    // The job id is passed to substituteValues for both the subject and the body
                    // text looked up for the session language.
                    strSubject= MessageUtil.substituteValues(context,strSubject,jobId,language);
                    strTemp = MessageUtil.substituteValues(context,strTemp,jobId,language);
                    StringList objectList = new StringList(1);
                    objectList.addElement(jobId);
                    // The message goes only to the object's owner.
                    MailUtil.sendMessage(context,toList,null,null,strSubject,strTemp,null);
            }

    }
    
    /**
     * Changes memory only; the values reach the database at the next synchronize, through update
     * or the monitor task.
     */
    public void updateProgress(int progress, String message) throws FrameworkException {
        setCurrentActivity(message);
        setProgressPercent(progress);
    }
    
    public String getCurrentActivity() {
        return _currentActivity;
    }
    
    public void setCurrentActivity(String activity) {
        _currentActivity = activity;
    }
    
    public void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }
    
    public String getErrorMessage() {
        return _errorMessage;
    }
    
    public void finish(Context context, String completionStatus) throws FrameworkException  {
        // Completed and the status are set only in memory here; they are written when the monitor
        // task runs or synchronize is called.
        _currentState    = STATE_JOB_COMPLETED;
        _completionStatus = completionStatus;
        
        try {
            if (_timer != null) {
                // The timer is cancelled first, so the task runs once more on the calling thread
                // without racing a scheduled run. Without a timer, meaning no startMonitorThread
                // call, nothing is written.
                _timer.cancel();
                _monitorTask.run();
            }        
        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }
    
    
    public int getProgressPercent() {
        return _progressPercent;
    }
    
    public void setProgressPercent(int progressPercent) {
        _progressPercent = progressPercent;
    }
    
    public void setCompletionStatus(String completionStatus) {
        _completionStatus = completionStatus;
    }
    
    
    
    public void update(Context context) throws MatrixException {
        try {
            synchronize(context);    
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }

        // The attribute and state writes from synchronize happen before the parent update.
        super.update(context);
    }
    
    public synchronized void synchronize(Context context) {
        loadSchemaProperties(context);
        Map newAttrs  = new HashMap();
        // Completion status, activity, error, progress and restart point are written on every
        // call, even when unchanged.
        newAttrs.put(attrCompletionStatus, _completionStatus);
        newAttrs.put(attrCurrentActivity, _currentActivity);
        newAttrs.put(attrErrorMessage, _errorMessage);
        newAttrs.put(attrProgressPercent, String.valueOf(_progressPercent));
	newAttrs.put(attrRestartPoint, _restartPoint);
	try {
            String attribAbortRequested = "attribute[" + attrAbortRequested + "]";
            // AbortRequested is read in the same call that writes progress, so each synchronize
            // both reports and checks for abort.
            _abortRequested = getInfo(context,attribAbortRequested);
            setAttributeValues(context,newAttrs);
	    // Pushes the cached state on every call when one is known. Any failure in the read, the
	    // writes or this state change is silently dropped.
	    if(_currentState != null )
            	setState(context, _currentState);
	    
	} catch(Exception ex) {
	    
	}
        // Stops the monitor timer once the cached state is anything other than Running, so a
        // completed job stops synchronizing.
        if(_currentState != null ) {
        	if(!_currentState.equalsIgnoreCase(STATE_JOB_RUNNING) && _timer != null)
	   		 _timer.cancel();
        }
    }

    
    //
    // This gets the job attribute values from the database
    //
    public synchronized void synchronizeFromDB(Context context) {
        loadSchemaProperties(context);
            String openBracket  = "attribute[";
            String closeBracket = "]";
		StringList selectables  = new StringList();
        selectables.addElement(openBracket + attrProgramName + closeBracket);
        selectables.addElement(openBracket + attrMethodName + closeBracket);
        selectables.addElement(openBracket + attrProgramArgs + closeBracket);
        selectables.addElement(openBracket + attrNotifyUser + closeBracket);
        selectables.addElement(openBracket + attrNextStepCommand + closeBracket);
	    selectables.addElement(openBracket + attrRestartPoint + closeBracket);
        selectables.addElement(openBracket + attrAllowReexecute + closeBracket);
        selectables.addElement(openBracket + attrTitle + closeBracket);
        selectables.addElement(openBracket + attrProgressPercent + closeBracket);
        selectables.addElement(openBracket + attrCurrentActivity + closeBracket);
        selectables.addElement(openBracket + attrAbortRequested + closeBracket);
        selectables.addElement(openBracket + attrCompletionStatus + closeBracket);
        selectables.addElement(openBracket + attrErrorMessage + closeBracket);
        // NotifyOwner is added twice.
        selectables.addElement(openBracket + attrNotifyUser + closeBracket);
        selectables.addElement(openBracket + attrStartDate + closeBracket);
		selectables.addElement(openBracket + attrActionOnCompletion + closeBracket);
        selectables.addElement(SELECT_CURRENT);
        selectables.addElement(SELECT_TYPE);
        try {
            // All reads share one try block, so a failure partway stops the rest. For example, an
            // empty ProgressPercent makes parseInt throw, and start date, activity, abort flag,
            // status, error, notify, state, reexecute, restart point and action keep their old
            // values.
            Map infoMap  = getInfo(context,selectables);
            _jobType =(String) infoMap.get(SELECT_TYPE);
            _jobType = FrameworkUtil.getAliasForAdmin(context,"type",_jobType,true);
            _programName		    = (String)infoMap.get(openBracket + attrProgramName + closeBracket);
            _methodName			= (String)infoMap.get(openBracket + attrMethodName + closeBracket);
            // Decodes the same way start does: URL-decode, then split on newline.
            _programArguments   = (String[])(FrameworkUtil.split(URLDecoder.decode((String)infoMap.get(openBracket + attrProgramArgs + closeBracket)), "\n").toArray(new String[] {}));
            _nextStepCommand    = (String)infoMap.get(openBracket + attrNextStepCommand + closeBracket);
            _title            = (String)infoMap.get(openBracket + attrTitle + closeBracket);
            // The attribute must hold an integer string; anything else ends the read here.
            _progressPercent = Integer.parseInt((String)infoMap.get(openBracket + attrProgressPercent + closeBracket));
            _startDate = (String)infoMap.get(openBracket + attrStartDate + closeBracket);
            _currentActivity = (String)infoMap.get(openBracket + attrCurrentActivity + closeBracket);
            _abortRequested = (String)infoMap.get(openBracket + attrAbortRequested + closeBracket);
            _completionStatus = (String)infoMap.get(openBracket + attrCompletionStatus + closeBracket);
            _errorMessage = (String)infoMap.get(openBracket + attrErrorMessage + closeBracket);
            _notifyUser     = (String)infoMap.get(openBracket + attrNotifyUser + closeBracket);
            _currentState = (String)infoMap.get(SELECT_CURRENT);   
            _allowreexecute = (String)infoMap.get(openBracket + attrAllowReexecute + closeBracket);
            _restartPoint   = (String)infoMap.get(openBracket + attrRestartPoint + closeBracket);
        	_actionOnCompletion  = (String)infoMap.get(openBracket + attrActionOnCompletion + closeBracket);
        }  catch (Exception ex) {
            // Read failures are ignored
        }
        
    }
    
    private void loadSchemaProperties(Context context) {
        // The flag is cleared before the lookups, so an exception in any lookup leaves the
        // remaining names unloaded for this instance.
        if ( loadProperties ) {
            loadProperties = false;
            attrCompletionStatus = PropertyUtil.getSchemaProperty(context,"attribute_CompletionStatus");
            attrAbortRequested   = PropertyUtil.getSchemaProperty(context,"attribute_AbortRequested");
            attrCurrentActivity  = PropertyUtil.getSchemaProperty(context,"attribute_CurrentActivity");
            attrErrorMessage     = PropertyUtil.getSchemaProperty(context,"attribute_ErrorMessage");
            attrMethodName       = PropertyUtil.getSchemaProperty(context,"attribute_MethodName");
            attrNotifyUser       = PropertyUtil.getSchemaProperty(context,"attribute_NotifyOwner");
            attrProgramName      = PropertyUtil.getSchemaProperty(context,"attribute_ProgramName");
            attrProgramArgs      = PropertyUtil.getSchemaProperty(context,"attribute_ProgramArguments");
            attrStartDate        = PropertyUtil.getSchemaProperty(context,"attribute_StartDate");
            attrNextStepCommand  = PropertyUtil.getSchemaProperty(context,"attribute_NextStepCommand");
            attrProgressPercent  = PropertyUtil.getSchemaProperty(context,"attribute_ProgressPercent");
            attrTitle          = PropertyUtil.getSchemaProperty(context,"attribute_Title");
            attrRestartPoint     = PropertyUtil.getSchemaProperty(context,"attribute_RestartPoint");
            attrAllowReexecute   = PropertyUtil.getSchemaProperty(context,"attribute_AllowReexecute");
            attrActionOnCompletion = PropertyUtil.getSchemaProperty(context,"attribute_ActionOnCompletion");
            attrServerUniqueIdentifier = PropertyUtil.getSchemaProperty(context,"attribute_ServerUniqueIdentifier");
        }
    }
    
    public static void delete(Context context, String jobIds[]) throws Exception {
    	Map  requestMap = new HashMap();
    	requestMap.put("JobIds", jobIds );
    	// The ids are packed into a request map under "JobIds" and the "delete" method of the
    	// emxJob program is invoked; archive and the static abort work the same way with their own
    	// method names.
    	String packedArgs[]	=	JPO.packArgs(requestMap);
    	JPO.invoke(context,"emxJob", new String[] {null}, "delete", packedArgs);
    }
    
    public static void archive(Context context, String jobIds[]) throws Exception {
        Map  requestMap = new HashMap();
        requestMap.put("JobIds", jobIds );
        String packedArgs[]    =    JPO.packArgs(requestMap);
        JPO.invoke(context,"emxJob", new String[] {null}, "archive", packedArgs);
    }
    
    //
    // Writes AbortRequested on the job object; the running job
    // reads it back and stops through checkForAbort
    //
    public void abort(Context context) throws Exception {
        loadSchemaProperties(context);
        // Only the flag is written; the running job sees it after its next synchronize, through
        // checkForAbort.
        this.setAttributeValue(context,attrAbortRequested,"Yes");
    }
    
    //
    // Aborts the given jobs through the emxJob program
    //
    public static void abort(Context context, String jobIds[]) throws Exception {
        Map  requestMap = new HashMap();
        requestMap.put("JobIds", jobIds );
        String packedArgs[]    =    JPO.packArgs(requestMap);
        JPO.invoke(context,"emxJob", new String[] {null}, "abort", packedArgs);
    }
    
    static private String dquote(String s) {
	// Wraps a name in double quotes so names with spaces stay one token in the MQL command built
	// by checkinFromServer.
	return  '"' + s + '"';
    }

    /**
    * This method makes a file copy at the level of the java File
    */
   public void copyFile(File inFile, File outFile)
   throws IOException {
       FileInputStream in = new FileInputStream(inFile);
       FileOutputStream out = new FileOutputStream(outFile);
       // Copies in 1024-byte chunks until read returns -1 at end of file.
       byte[] buffer = new byte[1024]; int len=0;
       while ((len = in.read(buffer)) != -1) {
           out.write(buffer, 0, len);
       }
       in.close();
       out.close();
   }
    
  /**
   * Do a normal checkin, but first files with non-printable characters
   * in their names are checked in under a temporary name, renamed on the
   * object afterwards and removed from the list.
   *  
   * @param context the ENOVIA context
   * @param flag for check-in opeation
   * @param lock when checking in
   * @param format for the file
   * @param comment associated to the file
   * @param filenames StringList of files to check-in
   */
    public void checkinFromServer (Context context, boolean flag, boolean lock, String format, String comment, StringList filenames) throws FrameworkException {
    	String path;
    	try {
			// File names in the list are taken as relative to this workspace directory.
			path = context.createWorkspace();
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
    	if (null==format) 
    		format = FORMAT_GENERIC;
    	if (null==comment) 
    		comment = "";
    	Iterator files = filenames.iterator();
    	while (files.hasNext()) {
    		String filename = (String) files.next();
        	// A name that does not fully match the printable pattern is checked in under a
        	// temporary ASCII name and renamed on the object afterwards.
        	if (false == StringUtils.matches(filename, "\\p{Print}*")) {
                File oldFile = new File(path + java.io.File.separator + filename);
                // The temporary name is "F" plus the hash code of the file name. For example, a
                // name whose hashCode is 97 becomes "F97", and a negative hash gives a name such
                // as "F-12345".
                String adjustedName = "F" + oldFile.getName().hashCode();
    			File newFile = new File(oldFile.getParent(), adjustedName);
    			// Renaming in place is tried first, with a copy as fallback; the renamed flag
    			// later decides whether the workspace file is moved back or the copy is deleted.
    			boolean renamed = oldFile.renameTo(newFile);
    			if (!renamed) {
    				try {
						copyFile(oldFile, newFile);
					} catch (IOException e1) {
						throw new FrameworkException(e1);
					}
    			}
    			//
    			// now, checkin the new file
    			//
    		    matrix.db.File isf = new matrix.db.File(newFile.getPath(), format);
    		    FileList theLocalFiles = new FileList(1);
    		    theLocalFiles.addElement(isf);
    	        try {
					// Checks in the single temporary file through the FileList overload of
					// checkinFromServer.
					checkinFromServer(context, flag, lock, format, comment, theLocalFiles);
					}
    	        	catch (MatrixException ex) {
    	        		throw new FrameworkException(ex);
    				}
        	    StringBuilder sb = new StringBuilder();
        	    sb.append("MOD BUS ");
        	    sb.append(getId());
        	    // The MQL command renames the checked-in file on this object within the given
        	    // format from the temporary name back to the original name.
        	    sb.append("\n RENAME FORMAT ").append(dquote(format)).append(" FILE ").append(dquote(adjustedName)).append(" ").append(dquote(oldFile.getName()));
				MqlUtil.mqlCommand(context,sb.toString());
    			if (renamed) 
    				newFile.renameTo(oldFile);
    			else 
    				newFile.delete();
    			// Removed through the iterator so the final call below does not check it in again;
    			// the caller's list is changed by this.
    			files.remove();
        	}
    	}
    	// The names still in the list, all printable, are checked in together in one call.
    	super.checkinFromServer(context, flag, lock, format, comment, filenames);
    }
    
    /**
     * Returns the work directory where the job files are stored.
     * 
     * @return the work directory
     */
    public String getWorkDir(Context context) throws FrameworkException {
    	return this.getWorkDir(context , false);
    }
    
    public String getWorkDir(Context context, boolean name ) throws FrameworkException {
    	try {
    		String workDir  = null;
	    	// An existing object uses its name as the directory; an object not yet created uses
	    	// "J-" plus this instance's hash code, so the name changes once the object exists.
	    	if (exists(context))
	    		workDir  = getInfo(context,SELECT_NAME);
	    	else
	    		workDir = "J-" + this.hashCode();
	    	String path = context.createWorkspace();
	    	File f = new File(path, workDir);
	    	// The directory is created under the workspace if missing; the mkdir result is not
	    	// checked.
	    	f.mkdir();
	    	// With name true only the directory name, such as "J-12345", is returned; otherwise
	    	// its absolute path is.
	    	if (name) return workDir;
	    	else return f.getAbsolutePath();
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
    }
    
	protected void copyInputFiles(Context context, DomainObject clone) throws Exception {
		// The temp file is used only to find the temp directory and a unique name and is deleted
		// straight away. For example, /tmp/domain123.tmp gives the directory
		// /tmp/backup/domain123.tmp.
		java.io.File tmp = java.io.File.createTempFile("domain", null);
		StringBuffer sb = new StringBuffer(111);
		sb.append(tmp.getParent()).append(File.separator);
		sb.append("backup").append(File.separator).append(tmp.getName());
		tmp.delete();
		String temp = sb.toString();
		File backup = new File(temp);
		backup.mkdirs();
		
		// get the input format name
		String format = PropertyUtil.getSchemaProperty(context,"format_Input");

		// get the names and formats of all files
		StringList selects = new StringList(3);
		selects.add("format.file.name");
		selects.add("format.file.format");
		// Names and formats come back as parallel lists, so entry i of each describes the same
		// file.
		Map data = this.getInfo(context, selects);
		StringList fileNames = (StringList) data.get("format.file.name");
		StringList fileFormats = (StringList) data.get("format.file.format");
		
		StringList list = new StringList();
		if (null!=fileNames) {
			for (int i=0; i<fileNames.size(); ++i) {
				// Only files whose format matches the Input format name, compared ignoring case,
				// are collected.
				if (format.equalsIgnoreCase((String)fileFormats.get(i))) 
					list.add((String) fileNames.get(i));
			}
	    // All Input files of this job are checked out on the server into the backup directory,
	    // then the collected names are checked in to the clone from there.
	    StringBuffer sbCmd = new StringBuffer(265);
		sbCmd.append("checkout bus ");
	    sbCmd.append(this.getId());
		sbCmd.append(" server format \"");
		sbCmd.append(format);
	    sbCmd.append("\" all");
		sbCmd.append(" directory \"");
		sbCmd.append(temp);
	    sbCmd.append("\"");
		MqlUtil.mqlCommand(context, sbCmd.toString());

		sbCmd = new StringBuffer(300);
		sbCmd.append("checkin bus ");
		sbCmd.append(clone.getId());
		sbCmd.append(" server format \"");
		sbCmd.append(format);
	    sbCmd.append("\" ");
		// Each path is quoted so file names with spaces stay one argument.
		for (int i=0; i<list.size(); ++i) {
			sbCmd.append("\"");
			sbCmd.append(temp);
			sbCmd.append(File.separator);
			sbCmd.append((String)list.get(i));
			sbCmd.append("\" ");
		}
		MqlUtil.mqlCommand(context, sbCmd.toString());
		
		// delete unwanted files
		for (int i=0; i<list.size(); ++i) {
			// Each checked-out file is removed so the backup directory can be deleted.
			java.io.File f = new File(temp, (String)list.get(i));
			f.delete();
		}
		}
		// File.delete removes only an empty directory, so this succeeds only when every file was
		// removed above.
		backup.delete();
	}
    
    public interface BackgroundJob {
        public Job getJob();
        public void setJob(Job _job);
    }
}
