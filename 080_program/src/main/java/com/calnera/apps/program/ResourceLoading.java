package com.calnera.apps.program;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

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
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.ExpansionWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Computes resource loading values for assignees.
 */
public class ResourceLoading extends DomainObject
{
    /**
     * Unit names looked up in _units. Only hours is used by the loading calculations here.
     */
    protected static final String DURATION_UNIT_HOURS = "h";
    protected static final String DURATION_UNIT_DAYS = "d";
    /**
     * Static cache shared across threads. It is written only inside the synchronized initializer.
     */
    protected static UnitList _units = null;
    private Context context;

    /**
     * Units must be loaded before any loading value is computed, because getDenormalizedDuration
     * reads _units.
     */
    public ResourceLoading(Context context) {
        this.context = context;
        initializeDurationUnits(context);
    }
    
    /**
     * Converts a duration through the unit whose name matches units. When _units is empty or has
     * no such unit, the input is returned unchanged. The value is passed as Java's double text, so
     * 3 becomes "3.0".
     */
    protected double getDenormalizedDuration(double duration, String units) {
    	double dur = duration;
        // _units must have been initialized before this runs. The constructor and the static
        // getAllocation do that. A null _units here throws.
        if (_units.size() > 0) {
        	UnitItr unitItr = new UnitItr(_units);
        	while (unitItr.next()) {
        		Unit unit = unitItr.obj();
				if (unit.getName().equals(units)) {
					String strDenormalized = unit.denormalize(duration + "");
					dur = Task.parseToDouble(strDenormalized);
					break;
				}
			}
        }
        return dur;
    }

    /**
     * initialize duration units
     * 
     * @param context
     */
    protected synchronized static void initializeDurationUnits(Context context) {
        // The units are loaded once per JVM and shared by all instances. A missing dimension or
        // any failure caches an empty list for good, so later calls do not retry, and every
        // denormalization then returns its input.
        if (_units == null) {
            AttributeType at = new AttributeType(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
            try {
                Dimension d = at.getDimension(context);
                if (d == null)
                    _units = new UnitList();
                else
                    _units = d.getUnits(context);
            }
            catch (Exception e) {
                _units = new UnitList();
            }
        }
    }
    
    /**
     * Check if input person is member of input project
     * 
     * @param context use context
     * @param projectId Project ID
     * @param personId Person ID
     * @return "true" if input person is member of input project
     * 
     * @throws Exception if operation fails
     * 
     */
    public static boolean isPersonProjectMember(Context context, String projectId, String personId) throws Exception
    {
        ProjectSpace object = (ProjectSpace)DomainObject.newInstance(context,DomainConstants.TYPE_PROJECT_SPACE,"PROGRAM");
        object.setId(projectId);
        
        StringList objectSelects = new StringList();
        objectSelects.addElement("id");
        
        MapList membersList = new MapList();
        // The flag is set only after the push succeeded, so the finally block pops only a context
        // that was actually pushed.
        boolean contextPushed = false;
        try
        {
            // push context as the user who has rights to get all Members of Project
            ContextUtil.pushContext(context);
            contextPushed = true;
            // Any failure leaves membersList empty, so the method answers false instead of
            // throwing.
            membersList = object.getMembers(context, objectSelects, null, null, null);
        }
        catch(Exception e)
        {
            // Do nothing
        }
        finally
        {
            if(contextPushed)
            {
                ContextUtil.popContext(context);
            }
        }
        
        for(int i=0; i<membersList.size(); i++)
        {
            String strPersonId = (String)(((Map)membersList.get(i)).get("id"));
            if(null != strPersonId && strPersonId.trim().length()>0)
            {
                // Ids are compared case-insensitively, and blank ids are skipped.
                if(strPersonId.equalsIgnoreCase(personId))
                {
                    return true;
                }
            }
        }       
        return false;
    }

    /**
     * Get the Calendar ID to which the input user belongs.
     * 
     * @param context use context
     * @param personId Person ID
     * @return Calendar ID to which the input user belongs
     * @throws Exception if operation fails
     */
    public static String getUserCalendar(Context context, String personId) throws Exception
    {
        //get the person object for this person
        //get all the company calendars for this person
        MapList companyCalendars = getCompanyCalendars(context,personId);
        String calendarId = "";
        WorkCalendar calendar = null;
        Person person = new Person(personId);
        String strLocationId = person.getInfo(context,Person.SELECT_LOCATION_ID);
        // A person without a location never gets a calendar id. The caller then uses default
        // weekday counting.
        if(strLocationId==null || strLocationId.trim().length()==0)
            return calendarId;
        
        //get all the locations in the calendar
        //check if the location of this person is linked to this calendar
        
        if(companyCalendars==null || companyCalendars.size()==0)
            return calendarId;
    
        // Returns the first company calendar whose locations include the person's location,
        // compared case-insensitively.
        for(int i=0;i<companyCalendars.size();i++)
        {
            calendarId  = (String) ((HashMap)companyCalendars.get(i)).get("id");
            calendar    = new WorkCalendar();
            calendar.setId(calendarId);
            calendar.load(context);
            
            //get all the locations in the calendar
            MapList locations = calendar.getLocations(context,true);
            
            boolean found       = false;
            for(int j=0;j<locations.size();j++)
            {
                String strLocId = (String)(((Map)locations.get(j)).get("id"));
                if(strLocId != null && strLocId.trim().length() > 0 )
                {
                    if(strLocId.equalsIgnoreCase(strLocationId))
                    {
                        found = true;
                        break;
                    }
                }
            }
            
            if(found)
                return calendarId; 
            else
                continue;
        }        
        // When no company calendar lists the person's location, "" is returned.
        // Callers fall back to the default weekday count when this method returns "" (no
        // location, no company calendars, or no calendar listing the location).
        return "";
    }
    
    /**
     * Calculates the Quarterly Resource Loading Value
     * 
     * @param resource resource
     * @param workingDays workingDays
     * @return Quarterly  Resource Loading Value
     * @throws Exception if operation fails
     */
    public String getQuarterlyResourceLoading(HashMap resource,ArrayList workingDays) throws Exception {
       
            return getQuarterlyResourceLoading(context,resource,workingDays);
        }

     /**
      * Calculates the Quarterly Resource Loading Value
      * 
      * @param context use context
      * @param resource resource
      * @param workingDays workingDays
      * @return Quarterly  Resource Loading Value
      * @throws Exception if operation fails
      */
      public String getQuarterlyResourceLoading(Context context, HashMap resource,ArrayList workingDays) throws Exception {

    	    return getQuarterlyResourceLoading(context,resource,workingDays,false);
    	  }

     /**
      * Calculates the Quarterly Resource Loading Value
      * 
      * @param resource resource
      * @param workingDays workingDays
      * @param hideColor hideColor 
      * @return Quarterly  Resource Loading Value
      * @throws Exception if operation fails
      */
     public String getQuarterlyResourceLoading(HashMap resource,ArrayList workingDays,boolean hideColor) throws Exception {

    	       return getQuarterlyResourceLoading(context,resource,workingDays,hideColor);
    	     }

    /**
     * Calculates the Quarterly Resource Loading Value
     * 
     * @param context use context
     * @param resource resource
     * @param workingDays workingDays
     * @param hideColor hideColor
     * @return Quarterly  Resource Loading Value
     * @throws Exception if operation fails
     */
      public String getQuarterlyResourceLoading(Context context, HashMap resource,ArrayList workingDays, boolean hideColor) throws Exception {

        //get the number of working days in this period

        long wDays = workingDays.size();

        //get all the getworkingDates that fall in the duration below
        Vector data = (Vector)resource.get("data");
 
        // Each task belongs to a Map.
        // Each Map has an 
        // ArrayList of Days.  
        // duration

        double loading = 0.0;
        // Available hours for the whole period, from the number of working days in it.
        double workDayValue = getDenormalizedDuration(wDays, DURATION_UNIT_HOURS);;

        if(data!=null) {
            for (int i=0;i<data.size();i++){

                HashMap taskDetails = (HashMap)data.get(i);
                double duration = 0.0;
                double assignees = 0.0;
                double allocation = 0.0;
                double denoDuration = 0;

                //We need to get the duration
                duration = Task.parseToDouble((String) taskDetails.get("duration"));
                assignees = Task.parseToDouble((String) taskDetails.get("assignees"));
                allocation = Task.parseToDouble((String) taskDetails.get("allocation"));

                ArrayList taskDays = (ArrayList) taskDetails.get("taskDays");

                double noOfworkingDays = 0;
                double denoWorking     = 0;
                double denoloading     = 0;
                
                // Counts task days, trimmed, that occur in the period's working days. A day listed
                // twice in taskDays is counted twice.
                noOfworkingDays = getMatchingWeeklyDays(taskDays, workingDays);
                denoWorking     = getDenormalizedDuration(noOfworkingDays, DURATION_UNIT_HOURS);
                // Allocation is a percentage, so 50 becomes a factor of 0.5 applied to the task's
                // hours in this period.
                denoloading     = (denoWorking*(allocation/100));
                
                loading = loading+denoloading;
            }

        }

        // Ratio of allocated hours to available hours. With no matching unit, values pass through
        // unchanged. For example, 4 matching days at 50% over 20 working days gives 4*0.5/20 =
        // 0.1. If workDayValue is 0 the double division yields NaN or Infinity rather than
        // throwing.
        double temp    = loading / workDayValue;

        String result  = resultFormatted(temp);
        

        String yellowThreshold = EnoviaResourceBundle.getProperty(context, "eServiceProgramCentral.ResourceLoading.YellowThreshold");
        String redThreshold = EnoviaResourceBundle.getProperty(context, "eServiceProgramCentral.ResourceLoading.RedThreshold");

        if(!hideColor) {
            // The orange band includes the yellow threshold and excludes the red one. Red applies
            // from the red threshold upward. The thresholds are read on every call, and only the
            // text is wrapped in a font tag. The numeric ratio is unchanged.
            if(temp >= Double.valueOf(Task.parseToDouble(yellowThreshold)) && temp<Double.valueOf(Task.parseToDouble(redThreshold))) {
                result = "<font color=\"orange\">"+result+"</font>";
            } else if(temp>=Task.parseToDouble(redThreshold)) {
                result = "<font color=\"red\">"+result+"</font>";
            }
        }
        return result+"";
    }
    
    /**
     * Calculates the Weekly Resource Loading Value
     * 
     * @param resource resource
     * @param workingDays workingDays
     * @return Weekly Resource Loading Value
     * @throws Exception if operation fails
     */
    public String getWeeklyResourceLoading(HashMap resource,ArrayList workingDays) throws Exception {
       
            return getWeeklyResourceLoading(context,resource,workingDays);
        }

     /**
      * Calculates the Weekly Resource Loading Value
      * 
      * @param context use context
      * @param resource resource
      * @param workingDays workingDays
      * @return Weekly Resource Loading Value
      * @throws Exception if operation fails
      */
      public String getWeeklyResourceLoading(Context context, HashMap resource,ArrayList workingDays) throws Exception {

    	    return getWeeklyResourceLoading(context,resource,workingDays,false);
    	  }
      /**
       * Calculates the Weekly Resource Loading Value
       * 
       * @param resource resource
       * @param workingDays workingDays
       * @param hideColor whether the result should be colored or not
       * @return Weekly Resource Loading Value
       * @throws Exception if operation fails
       */
      public String getWeeklyResourceLoading(HashMap resource,ArrayList workingDays, boolean hideColor) throws Exception {

     	       return getWeeklyResourceLoading(context,resource,workingDays,hideColor);
     	     }

     /**
      * Calculates the Weekly Resource Loading Value
      * 
      * @param context use context
      * @param resource resource
      * @param workingDays workingDays
      * @param hideColor whether the result should be colored or not
      * @return Weekly Resource Loading Value
      * @throws Exception if operation fails
      */
       public String getWeeklyResourceLoading(Context context, HashMap resource,ArrayList workingDays, boolean hideColor) throws Exception {

        //get the number of working days in this period

        long wDays = workingDays.size();

        //get all the getworkingDates that fall in the duration below
        Vector data     = (Vector)resource.get("data");
 
        // Each task belongs to a Map.
        // Each Map has an 
        // ArrayList of Days.  
        // duration

        double dblResult    =   0.0;
        double dblTemp      =   0.0;
        double duration     =   0.0;
        double assignees    =   0.0;
        double allocation   =   0.0;
        double denoduration =   0.0;
        

        //add it all up
        if(data!=null){
            for (int i=0;i<data.size();i++){

                HashMap taskDetails = (HashMap)data.get(i);

                //We need to get the duration
                duration    =   Task.parseToDouble((String)taskDetails.get("duration"));
                assignees   =   Task.parseToDouble((String)taskDetails.get("assignees"));
                allocation  =   Task.parseToDouble((String)taskDetails.get("allocation"));
                
                ArrayList taskDays = (ArrayList) taskDetails.get("taskDays");
                //Need to get the number of days this task occurs in this range
                //Add the result to the number of assignees for this task

                double dblTaskDays      =   0.0;
                double denoTaskDays     =   0.0;
                double denoloading      =   0.0;
                
                dblTaskDays         =   getMatchingWeeklyDays(taskDays,workingDays);
                denoTaskDays        =   getDenormalizedDuration(dblTaskDays, DURATION_UNIT_HOURS);
                denoloading         =   (denoTaskDays*(allocation/100));
                
                dblResult           =   dblResult+denoloading;
                
            }
        }

        //Next, get the number of working days in this period
        //0.8 * 4 * 8 = 25.6
        double denoWorkDays     = getDenormalizedDuration(wDays, DURATION_UNIT_HOURS);
        // If denoWorkDays is 0, the double division gives NaN or Infinity rather than an
        // exception.
        double finalResult      = dblResult / denoWorkDays;
       
        String strFinalResult   =   "";
        strFinalResult      = resultFormatted(finalResult);

        String yellowThreshold  =   EnoviaResourceBundle.getProperty(context,"eServiceProgramCentral.ResourceLoading.YellowThreshold");
        String redThreshold     =   EnoviaResourceBundle.getProperty(context,"eServiceProgramCentral.ResourceLoading.RedThreshold");

        if(!hideColor) {
        	// Here a value exactly equal to the yellow threshold is not colored, because the test
        	// is strictly greater. The quarterly and monthly variants use greater-or-equal.
        	if(finalResult > Double.valueOf(Task.parseToDouble(yellowThreshold)) && finalResult<Double.valueOf(Task.parseToDouble(redThreshold))) {
        		strFinalResult   =   "<font color=\"orange\">"+strFinalResult+"</font>";
        	}else if(finalResult >= Double.valueOf(Task.parseToDouble(redThreshold))) {
        		strFinalResult   =   "<font color=\"red\">"+strFinalResult+"</font>";
        	}
        }
        strFinalResult  =   strFinalResult+"";
        return strFinalResult;
    }
    
    /**
     * Calculates the Monthly Resource Loading Value
     * 
     * @param resource resource
     * @param wDays wDays
     * @param workingDays workingDays
     * @return Monthly Resource Loading Value
     * @throws Exception if operation fails
     */
    public String get_m_loading(HashMap resource,long wDays,ArrayList workingDays) throws Exception {
       
        // Threshold lookup and formatting in get_m_loading use the context given to the
        // constructor, since no context is passed here.
        return get_m_loading(resource,wDays,workingDays,false);
    }

    /**
     * Calculates the Monthly Resource Loading Value
     * 
     * @param resource resource
     * @param wDays wDays
     * @param workingDays workingDays
     * @param hideColor hideColor
     * @return Monthly Resource Loading Value
     * @throws Exception if operation fails
     */
     public String get_m_loading(HashMap resource,long wDays,ArrayList workingDays, boolean hideColor) throws Exception {

         //get all the getworkingDates that fall in the duration below
         Vector data     = (Vector)resource.get("data");

         // Each task belongs to a Map.
         // Each Map has an 
         // ArrayList of Days.  
         // duration

         double dblResult    =   0.0;
         double dblTemp      =   0.0;
         double duration     =   0.0;
         double assignees    =   0.0;
         double allocation   =   0.0;
         double denoduration =   0.0;
         

         //add it all up
         if(data!=null){
             for (int i=0;i<data.size();i++){

                 HashMap taskDetails = (HashMap)data.get(i);

                 //We need to get the duration
                 duration    =   Task.parseToDouble((String)taskDetails.get("duration"));
                 assignees   =   Task.parseToDouble((String)taskDetails.get("assignees"));
                 allocation  =   Task.parseToDouble((String)taskDetails.get("allocation"));
                 
                 ArrayList taskDays = (ArrayList) taskDetails.get("taskDays");
                 //Need to get the number of days this task occurs in this range
                 //Add the result to the number of assignees for this task

                 double dblTaskDays      =   0.0;
                 double denoTaskDays     =   0.0;
                 double denoloading      =   0.0;
                 
                 // Unlike the weekly and quarterly paths, this counts working days found in
                 // taskDays, with no trimming. Entries are matched exactly, and duplicates in
                 // workingDays are counted each time.
                 dblTaskDays         =   getNumberOfValidDays(taskDays,workingDays);
                 denoTaskDays        =   getDenormalizedDuration(dblTaskDays, DURATION_UNIT_HOURS);
                 denoloading         =   (denoTaskDays*(allocation/100));
                 
                 dblResult           =   dblResult+denoloading;
                 
             }
         }

         //Next, get the number of working days in this month
         //0.8 * 4 * 8 = 25.6
         double denoWorkDays     = getDenormalizedDuration(wDays, DURATION_UNIT_HOURS);
         // The denominator comes from the wDays argument, not from workingDays.size(). The caller
         // decides how many days the month holds.
         double finalResult      = dblResult / denoWorkDays;
        
         String strFinalResult   =   "";
         strFinalResult      = resultFormatted(finalResult);

         String yellowThreshold  =   EnoviaResourceBundle.getProperty(context,"eServiceProgramCentral.ResourceLoading.YellowThreshold");
         String redThreshold     =   EnoviaResourceBundle.getProperty(context,"eServiceProgramCentral.ResourceLoading.RedThreshold");

         if(!hideColor) {
         	// Same bands as the quarterly value. Orange for [yellow, red) and red from red upward.
         	if(finalResult >= Double.valueOf(Task.parseToDouble(yellowThreshold)) && finalResult<Double.valueOf(Task.parseToDouble(redThreshold))) {
         		strFinalResult   =   "<font color=\"orange\">"+strFinalResult+"</font>";
         	}else if(finalResult >= Double.valueOf(Task.parseToDouble(redThreshold))) {
         		strFinalResult   =   "<font color=\"red\">"+strFinalResult+"</font>";
         	}
         }
         strFinalResult  =   strFinalResult+"";
         return strFinalResult;
     }
    
    /**
     * Counts the working days that are contained in the task days
     * 
     * @param taskDays taskDays
     * @param workingDays workingDays
     * @return Number of Valid Days
     */
    public double getNumberOfValidDays(ArrayList taskDays, ArrayList workingDays) {
        double count = 0;
        if(taskDays==null){
            return count;
        }
        // taskDays null gives 0. workingDays must not be null.
        for(int n=0; n<workingDays.size();n++){
            if(taskDays.contains((String)workingDays.get(n))){
                count++;
            }
        }
        return count;
    }
    /**
     * Counts the task days (trimmed) that are contained in the working days.
     * 
     * @param taskDays user specified working days
     * @param workingDays actual working days
     * @return Number of matching weekly days.
     */
    public double getMatchingWeeklyDays(ArrayList taskDays, ArrayList workingDays) {
        double count = 0;
        if(taskDays==null){
            return count;
        }
        // Task days are trimmed before matching, so " 3.5.<year>" still matches.
        for(int n=0; n<taskDays.size();n++){
            if(workingDays.contains(((String)taskDays.get(n)).trim())){
                count++;
            }
        }
        return count;
    }
    /**Get formatted result.
     * 
     * @param result result.
     * @return Formatted result String
     */
    public String resultFormatted(double result){
        // Negative ratios are shown as 0.
        if(result<0)
            result=0;
            
        // A missing or non-numeric setting gives 2 fraction digits. A FrameworkException leaves 0
        // digits, so values are rounded to whole numbers.
        int fractionalDigits = 0;
        try {
            fractionalDigits = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxProgramCentral.ResourceLoadingReport.FractionalDigits"));
        } catch (NumberFormatException e) {
            fractionalDigits = 2;
        } catch (FrameworkException e) {
            e.printStackTrace();
        }
        //format the result, 
        DecimalFormat fmt = new DecimalFormat();
         
        //round off to the configured number of fraction digits.
        fmt.setMaximumFractionDigits(fractionalDigits);
        // DecimalFormat uses the default locale, grouping separators and half-even rounding. With
        // 2 digits, 0.12345 becomes "0.12" and 1234.5 becomes "1,234.5" in an English locale.
        // Trailing zeros are dropped.
        return fmt.format(result);
    }
    
    /**
     * Gets the ArrayList of Month Ranges for corresponding Start and End Date
     * 
     * @param startDate start date
     * @param endDate end date
     * @return ArrayList of Month Range
     */
    public ArrayList getMonthRanges(Date startDate,Date endDate) {

         return DateUtil.computeIntervalDates(startDate, endDate, "MONTHLY");
    }
    
    /**
     * Adjust the Quarterly Start Date
     * The date can be anything between the quarter start and end dates.
     * @param startDate startDate
     * @return Adjusted Start Date based on Quarter
     */
    public Date adjustQuarterlyStartDate(Date startDate) {

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        int startMonth = startCal.get(Calendar.MONTH);
        int startYear = startCal.get(Calendar.YEAR);
        // clear() must come before set() so the hour, minute and second fields are zeroed. The
        // result is midnight on the quarter's first day. For example, any date in May gives April
        // 1.
        startCal.clear();
        Date formatStartDate = startDate;

        int month = startMonth;

        //get january, february, march
        if (month == 0 || month == 1 || month == 2) {
            startCal.set(startYear, 0, 1); //january start the first day of January
            formatStartDate = startCal.getTime();
        }
        //get april, may, june
        else if (month == 3 || month == 4 || month == 5) {
            startCal.set(startYear, 3, 1); //April start the first day of April
            formatStartDate = startCal.getTime();
        }
        //get july, august, september
        else if (month == 6 || month == 7 || month == 8) {
            startCal.set(startYear, 6, 1);//July start the first day of July
            formatStartDate = startCal.getTime();
        }
        //get october, november, december
        else if (month == 9 || month == 10 || month == 11) {
            startCal.set(startYear, 9, 1);
            formatStartDate = startCal.getTime();
        }
        return formatStartDate;
       }
    
        /**
         * Adjust the Quarterly End Date
         * 
         * @param endDate endDate
         * @return Adjusted End Date based on Quarter
         */
    public Date adjustQuarterlyEndDate(Date endDate) {

             Calendar endCal = Calendar.getInstance();
             endCal.setTime(endDate);
             int endMonth = endCal.get(Calendar.MONTH);
             int endYear = endCal.get(Calendar.YEAR);
             endCal.clear();
             Date formatEndDate = endDate;

             int month = endMonth;

             //get january, february, march
             if (month == 0 || month == 1 || month == 2) {
                 // The result is midnight at the start of the quarter's last day, not the end of
                 // that day. For example, any August date gives September 30 at 00:00. Months are
                 // 0-based here.
                 endCal.set(endYear, 2, 31); //january end the last day of March
                 formatEndDate = endCal.getTime();
             }
             //get april, may, june
             else if (month == 3 || month == 4 || month == 5) {
                 endCal.set(endYear, 5, 30); //April end the last day of June
                 formatEndDate = endCal.getTime();
             }
             //get july, august, september
             else if (month == 6 || month == 7 || month == 8) {
                 endCal.set(endYear, 8, 30);//July end the last day of September
                 formatEndDate = endCal.getTime();
             }
             //get october, november, december
             else if (month == 9 || month == 10 || month == 11) {
                 endCal.set(endYear, 11, 31); //October end the last day of December
                 formatEndDate = endCal.getTime();
             }
             return formatEndDate;
     }
     
     /**
      * Gets the Quarterly Loading for the Date Range of the Selected Resource
      * 
      * @param resource resource
      * @param workingDays workingDays
      * @return Quarterly Loading
      * @throws Exception if operation fails
      */
     public double getQuarterlyLoading(HashMap resource,ArrayList workingDays) throws Exception {

          //get the number of working days in this period

          long wDays = workingDays.size();

          // Handles a single task map, not an assignee. Returns the unformatted ratio of the
          // task's allocated hours to the period's hours.
          double dblResult    =   0.0;
          double dblTemp      =   0.0;
          double duration     =   0.0;
          double assignees    =   0.0;
          double allocation   =   0.0;
          double denoduration =   0.0;

        if(resource!=null) {
              HashMap taskDetails = resource;

              //We need to get the duration
              duration    =   Task.parseToDouble((String)taskDetails.get("duration"));
              assignees   =   Task.parseToDouble((String)taskDetails.get("assignees"));
              allocation  =   Task.parseToDouble((String)taskDetails.get("allocation"));

              ArrayList taskDays = (ArrayList) taskDetails.get("taskDays");
              //Need to get the number of days this task occurs in this range
              //Add the result to the number of assignees for this task

              double dblTaskDays      =   0.0;
              double denoTaskDays     =   0.0;
              double denoloading      =   0.0;
              
              dblTaskDays         =   getMatchingWeeklyDays(taskDays,workingDays);
              denoTaskDays        =   getDenormalizedDuration(dblTaskDays, DURATION_UNIT_HOURS);
              denoloading         =   (denoTaskDays*(allocation/100));
              
              dblResult           =   dblResult+denoloading;
        }

    //Next, get the number of working days in this period
    //0.8 * 4 * 8 = 25.6
    double denoWorkDays     = getDenormalizedDuration(wDays, DURATION_UNIT_HOURS);
    double finalResult      = dblResult / denoWorkDays;

    return finalResult;
}

     /**
      * Gets the Weekly Loading for the Date Range of the Selected Resource
      * 
      * @param resource resource
      * @param workingDays workingDays
      * @return Weekly Loading
      * @throws Exception if operation fails
      */
     public double getWeeklyLoading(HashMap resource,ArrayList workingDays) throws Exception {

          //get the number of working days in this period

          long wDays = workingDays.size();

         // Single task map. It is computed the same way as the quarterly loading, over the given
         // workingDays.
         double dblResult    =   0.0;
         double dblTemp      =   0.0;
         double duration     =   0.0;
         double assignees    =   0.0;
         double allocation   =   0.0;
         double denoduration =   0.0;

        if(resource!=null) {
              HashMap taskDetails = resource;

              //We need to get the duration
              duration    =   Task.parseToDouble((String)taskDetails.get("duration"));
              assignees   =   Task.parseToDouble((String)taskDetails.get("assignees"));
              allocation  =   Task.parseToDouble((String)taskDetails.get("allocation"));

              ArrayList taskDays = (ArrayList) taskDetails.get("taskDays");
              //Need to get the number of days this task occurs in this range
              //Add the result to the number of assignees for this task

              double dblTaskDays      =   0.0;
              double denoTaskDays     =   0.0;
              double denoloading      =   0.0;
              
              dblTaskDays         =   getMatchingWeeklyDays(taskDays,workingDays);
              denoTaskDays        =   getDenormalizedDuration(dblTaskDays, DURATION_UNIT_HOURS);
              denoloading         =   (denoTaskDays*(allocation/100));
              
              dblResult           =   dblResult+denoloading;
        }

    //Next, get the number of working days in this period
    //0.8 * 4 * 8 = 25.6
    double denoWorkDays     = getDenormalizedDuration(wDays, DURATION_UNIT_HOURS);
    double finalResult      = dblResult / denoWorkDays;

    return finalResult;
}
     /**
      * Adjust the Weekly Start Date
      * 
      * @param startDate startDate
      * @return Adjusted Start Date based on Week
      */
    public Date adjustWeeklyStartDate(Date startDate) {
         //date does not have to be the start of the week, 
         //could be anything between the week start and end...
         
        Calendar startCal           =   Calendar.getInstance();
        startCal.setTime(startDate);
        int iDayOfWeek              =   startCal.get(Calendar.DAY_OF_WEEK);
        int startMonth              =   startCal.get(Calendar.MONTH);
        int startYear               =   startCal.get(Calendar.YEAR);
        
        // DAY_OF_WEEK is 1 for Sunday. The date is moved back to Sunday and keeps its time of day,
        // so a Wednesday (4) moves back 3 days. Fixed 24-hour steps mean the time of day shifts by
        // an hour when a daylight-saving change falls in between.
        if(iDayOfWeek > 1){
            long oneDay = 24 * 60 * 60 * 1000;
            long one = startDate.getTime();
            long difference = (iDayOfWeek - 1) * oneDay;
            one = one - difference;
            startDate = new Date(one);
            return startDate;
        }
        return startDate;
    }
    
    /**
     * Adjust the Weekly End Date
     * 
     * @param endDate endDate
     * @return Adjusted End Date based on Week
     */

    public Date adjustWeeklyEndDate(Date endDate) {

         Calendar endCal = Calendar.getInstance();
         endCal.setTime(endDate);
         int iDayOfWeek  =   endCal.get(Calendar.DAY_OF_WEEK);
         int endMonth    =   endCal.get(Calendar.MONTH);
         int endYear     =   endCal.get(Calendar.YEAR);

         //if it isn't the end of the week, make it the end of the week.
       if(iDayOfWeek!=7){
           long oneDay = 24 * 60 * 60 * 1000;
           long one = endDate.getTime();
           long difference = (7 - iDayOfWeek) * oneDay;
           one = one + difference;
           endDate = new Date(one);
           return endDate;
       }
       else{
         return endDate;
       }
}

    /**
     * Utility to adjust the start date to the beginning of the month
     * 
     * @param startDate startDate
     * @return Adjusted Start Date based on Month
     */
     public Date adjustStartDate(Date startDate) {

         Calendar startCal = Calendar.getInstance();
         startCal.setTime(startDate);
         int startMonth = startCal.get(Calendar.MONTH);
         int startYear = startCal.get(Calendar.YEAR);
         // Clearing first makes the result midnight on the first day of the month.
         startCal.clear();

         startCal.set(startYear, startMonth, 1);

         //get the date value representation of the start date
         return startCal.getTime();
     }

     /**
      * Utility to adjust the end date to the end of the month
      * @param endDate endDate
      * @return Adjusted End Date based on Month
      */
     public Date adjustEndDate(Date endDate) {

         Calendar endCal    = Calendar.getInstance();
         endCal.setTime(endDate);
         //get the last day of the month
         int lastDayOfMon   = endCal.getActualMaximum(Calendar.DATE);
         int endMonth       = endCal.get(Calendar.MONTH);
         int endYear        = endCal.get(Calendar.YEAR);
         endCal.clear();

         endCal.set(endYear, endMonth, lastDayOfMon );

         //get the date value representation of the end date
         return endCal.getTime();
     }
     
     /**
      * Gets the Formatted Date to Display on View Actual
      * 
      * @param date date
      * @return Formatted Date
      */
    public String mxFormatDate(Date date) {

         //convert the date to a string....
         String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
         int day = 0;
         int month = 0;
         int year = 0;

         Calendar endCal = Calendar.getInstance();
         endCal.setTime(date);

          day         = endCal.get(Calendar.DAY_OF_MONTH);
          month       = endCal.get(Calendar.MONTH);
          year        = endCal.get(Calendar.YEAR);
          // English month abbreviations are used regardless of locale, and the day is not
          // zero-padded, as in "Mar 5, " followed by the year.
          String temp = months[month]+" "+day+", "+year;
          return temp;
    }
    
    
    /**
     * Gets the number of working days in the month
     * 
     * @param context use context
     * @param date date
     * @param personId person ID
     * @return Number of Working days in the month
     * @throws Exception if operation fails
     */
    public static long getNumworkingDays(Context context, Date date,String personId) throws Exception {
        long returnValue                = 0;
        Date newEndDate                 = null;
        Date newStartDate               = null;

        Calendar dateCal       = Calendar.getInstance();
        dateCal.setTime(date);

        // The month containing date runs from day 1 to its actual last day. Both bounds are at
        // midnight in the default time zone.
        int numDays             = dateCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int month               = dateCal.get(Calendar.MONTH);
        int year                = dateCal.get(Calendar.YEAR);

        Calendar tempCal = Calendar.getInstance();
        tempCal.clear();
        tempCal.set(year, month, 1);
        newStartDate    = tempCal.getTime();

        tempCal.clear();
        tempCal.set(year, month, numDays);
        newEndDate      = tempCal.getTime();

        returnValue     = getAvailableWorkingDays(context, newStartDate, newEndDate,personId);
        return returnValue;

    }
    
    /**
     * Gets the number of working days between start date and end date
     * 
     * @param context use context
     * @param startDate start date
     * @param endDate end date
     * @return Number of Working days between start date and end date
     * @throws Exception if operation fails
     */
    public static long getAvailableWorkingDays(Context context,Date startDate, Date endDate, String personId) throws Exception
    {
        String calendarID = getUserCalendar(context,personId);
        long available = 0;
        boolean calendarExists = false;
        WorkCalendar calendar = new WorkCalendar();
        
        // Without a resolved calendar, the count falls back to DateUtil over the same range.
        if(calendarID!=null && calendarID.trim().length()>0)
        {
            calendar.setId(calendarID);
            calendar.load(context);
            calendarExists = true;
        }
        
        if(calendarExists)
        	available = calendar.computeDuration(context, startDate, endDate);
        else {
        	available = DateUtil.computeDuration(startDate, endDate);
        }
        
        return available;
    }
    
    /**
     * Gets the working dates in the Selected time frame
     * 
     * @param context use context
     * @param startDate start date
     * @param endDate end date
     * @return ArrayList of Working Dates
     * @throws Exception if operation fails
     */
    public static ArrayList getAvailableDates(Context context,Date startDate, Date endDate, String personId, int dayType) throws Exception
    {
        String calendarID = getUserCalendar(context,personId);
        long available = 0;
        boolean calendarExists = false;
        WorkCalendar calendar = new WorkCalendar();
        
        if(calendarID!=null && calendarID.trim().length()>0)
        {
            calendar.setId(calendarID);
            calendar.load(context);
            calendarExists = true;
        }
        
        ArrayList workingDays = new ArrayList();
        
        // With a calendar, dayType selects which days are kept. Without one, dayType is not used
        // and Monday to Friday are returned.
        if(calendarExists)
        	workingDays = getDaysInRange(context, calendarID,startDate,endDate,dayType);
        else
        {
        	// The dates are turned into text in the eMatrix format with Locale.US, because
        	// getDateRangeData parses its bounds from strings.
        	workingDays = getDateRangeData(new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US).format(startDate)
                    ,new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US).format(endDate),true);
        }
        return workingDays;
    }
    
    /**
     * Gets the Dates which are falling only in working days eliminating holidays 
     * 
     * @param context use context
     * @param date date
     * @param personId person ID 
     * @return ArrayList of working Dates
     * @throws Exception if operation fails
     */
    public static ArrayList getworkingDates(Context context, Date date , String personId , int dayType) throws Exception {
        
            ArrayList returnList            = new ArrayList();
            Date newEndDate                 = null;
            Date newStartDate               = null;

            Calendar dateCal       = Calendar.getInstance();
            dateCal.setTime(date);

            int numDays             = dateCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            int month               = dateCal.get(Calendar.MONTH);
            int year                = dateCal.get(Calendar.YEAR);

            Calendar tempCal = Calendar.getInstance();
            tempCal.clear();
            tempCal.set(year, month, 1);
            newStartDate    = tempCal.getTime();

            tempCal.clear();
            tempCal.set(year, month, numDays);
            newEndDate      = tempCal.getTime();

            // The whole month of date is used, always with day type 1.
            returnList     = getAvailableDates(context, newStartDate, newEndDate, personId, 1);
            
        return returnList;
    }
    
    
    /**
     * Gets the Assignee Information
     * 
     * @param context use context
     * @param strTaskId Task ID
     * @return MapList
     * @throws MatrixException if operation fails
     */
    public static MapList getAssigneeInfo(Context context, String strTaskId) throws MatrixException {

        Task dObj   =   (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK,"PROGRAM");
        MapList mapList     =   new MapList();
        dObj.setId(strTaskId);
        StringList busSelect = new StringList();
        busSelect.add("id");
        StringList relSelects = new StringList ();
       
        mapList = dObj.getAssignees(context,busSelect,relSelects,null);
        return mapList;
    }

    
    /**
     * Gets the Working Days between Start Date and End Date
     * @param context use context
     * @param strCalendarId Calendar Id
     * @param start start date
     * @param end end date
     * @param intNumDays integer number of Days
     * @return Number of Working days between start date and end date
     * @throws Exception if operation fails
     */
    public static ArrayList getDaysInRange(Context context, String strCalendarId, Date start, Date end, int intNumDays) throws Exception
    {
        boolean bCalendarIdAvail    = true; 
        WorkCalendar wcb            = new WorkCalendar();
        
        // A blank id skips loading, and the weekday branch below is taken.
        if(strCalendarId==null || strCalendarId.trim().length()==0)
        {
            bCalendarIdAvail    =   false;  
        }
        else
        {
            wcb.setId(strCalendarId);
            wcb.load(context);  
        }

        Calendar startCal   = new GregorianCalendar();
        Calendar endCal     = new GregorianCalendar();
        int oneDay          = 24 * 60 * 60 * 1000;
        
        startCal.clear();
        startCal.setTime(start);

        endCal.clear();
        endCal.setTime(end);   

        boolean endLoop     = false;
        int count           = 0;
        
        ArrayList dayList   = new ArrayList();

        //Loop until we get to the end of the time period.
        while(!endLoop){
            //if we are not at the initial date, increment the date by +1
            if(count>0){
                startCal.add(Calendar.DATE,1);
            }

            long differenceValue    = 0;
            int day                 = startCal.get(Calendar.DAY_OF_WEEK);
            int date                = startCal.get(Calendar.DAY_OF_MONTH);
            int month               = startCal.get(Calendar.MONTH);
            int year                = startCal.get(Calendar.YEAR);
            int tempMonth           = month + 1;
            
            Date d1             =   startCal.getTime();
            d1.getTime();
            // Step forward one day to get d2 and then step back, so d1..d2 covers exactly the
            // current day and startCal is back on d1 before the next increment.
            startCal.add(Calendar.DAY_OF_MONTH,1);
            Date d2             =   startCal.getTime();
            startCal.add(Calendar.DAY_OF_MONTH,-1);

            // The first day past end sets endLoop and is never added. startCal keeps the time of
            // day of start, so when start's time of day is later than end's, the day of end itself
            // is also past end and is left out.
            if(d1.after(end))
                endLoop = true;

            if(!bCalendarIdAvail){
                if(day>1 && day<=6)
                {
                    // Keys are month.day.year with 1-based month and no zero padding, for example
                    // month 3 day 5 gives "3.5.<year>". Task day lists are compared against these
                    // strings, so both sides must use this exact form.
                    if(!dayList.contains(tempMonth+"."+date+"."+year) && !endLoop){
                        // Keep the day only when the calendar reports exactly intNumDays for it.
                        // With 1 this keeps single working days. Without a calendar id, wcb was
                        // never loaded, and only Monday to Friday (DAY_OF_WEEK 2..6) are checked
                        // at all.
                        if(wcb.computeDuration(context, d1, d1)==intNumDays) {
                        	dayList.add(tempMonth+"."+date+"."+year); //adding only weekdays in the range
                        }
                    }
                }
            }else{
                // With a calendar, every day in range is tested against the calendar. Weekends are
                // included when the calendar counts them.
                if(!dayList.contains(tempMonth+"."+date+"."+year) && !endLoop){
                	if(wcb.computeDuration(context, d1, d2)==intNumDays)
                		dayList.add(tempMonth+"."+date+"."+year);       //adding all the dates in the range
                }
            }
            count = count+1;
            if(endLoop){
                break;
            }
        }

    return dayList;
    }

   /**
    * Gets the Working Date in the Month Range
    * 
    * @param startRange start date
    * @param endRange end date
    * @param bWeekDays true if Working Dates need to filter on week basis
    * @return ArrayList of Working Dates.
    */
    public static ArrayList getDateRangeData(String startRange, String endRange, boolean bWeekDays) {
        ArrayList dayList = new ArrayList();
        try{
            
            Calendar startCal = new GregorianCalendar();
            Calendar endCal = new GregorianCalendar();
            int oneDay = 24 * 60 * 60 * 1000;
            // The bounds are parsed with the lenient Date(String) parser. Text it cannot read
            // throws, the outer catch prints it, and the result is an empty list.
            Date start = new Date(startRange);
            Date end = new Date(endRange);

            startCal.clear();
            startCal.setTime(start);

            endCal.clear();
            endCal.setTime(end);

            boolean endLoop = false;
            int count = 0;

            //Loop until we get to the end of the time period.
            try{
                // A failure inside the loop is swallowed, and the days collected so far are
                // returned.
                while(!endLoop){
                    //if we are not at the initial date, increment the date by +1
                    if(count>0){
                        startCal.add(Calendar.DATE,1);
                    }

                    long differenceValue = 0;
                    int day = startCal.get(Calendar.DAY_OF_WEEK);
                    int date = startCal.get(Calendar.DAY_OF_MONTH);
                    int month = startCal.get(Calendar.MONTH);
                    int year = startCal.get(Calendar.YEAR);
                    int tempMonth = month + 1;

                    Date d1 = startCal.getTime();

                    if(startCal.getTime().after(end)){
                        endLoop = true;
                    }

                    if(!bWeekDays){
                        if(!dayList.contains(tempMonth+"."+date+"."+year) && !endLoop){
                            dayList.add(tempMonth+"."+date+"."+year);
                        }
                    }else{
                        // Only Monday (2) to Friday (6) are kept. Both bounds are inclusive,
                        // subject to the time-of-day rule in the loop.
                        if(bWeekDays && day>1 && day<=6){
                            if(!dayList.contains(tempMonth+"."+date+"."+year) && !endLoop){
                                dayList.add(tempMonth+"."+date+"."+year);
                            }
                        }
                    }

                    count = count+1;
                    if(endLoop){
                        break;
                    }
                }
            }
            catch(Exception e){
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    return dayList;
    }
    
    /**
     * Get Quarterly Date
     * 
     * @param startDate startDate
     * @param endDate endDate
     * @return ArrayList of Quarterly Dates
     */
    public ArrayList getQuarterlyData(Date startDate,Date endDate){
         
         // Returns null when computing the intervals fails. Callers must handle null.
         ArrayList ret = null;
         try{
              ret = DateUtil.computeIntervalDates(startDate,endDate,"QUARTERLY");
         }catch(Exception e){
       
         }
         return ret;
     }
   
    /**
     * Get Weekly Date
     * 
     * @param startDate startDate
     * @param endDate endDate
     * @return ArrayList of Weekly Dates
     */
    public ArrayList getWeeklyData(Date startDate,Date endDate){
         
         // Returns null on failure, like the quarterly variant.
         ArrayList ret = null;
         try{
              ret = DateUtil.computeIntervalDates(startDate,endDate,"WEEKLY");
         }catch(Exception e){
       
         }
         return ret;
     }

     /**
    * Formats the Monthly column Headers for UI
    * 
    * @param dateString date String
    * @return Formatted Month column Headers for UI
    */

    public String formatMonthly(String dateString) {
         String ret = null;
         // Expects at least three space-separated tokens and keeps the first and third, so "A B C"
         // becomes "A C". Two tokens throw NoSuchElementException. A string starting with a space
         // is returned unchanged.
         if (dateString != null && dateString.indexOf(" ")>0){
              StringTokenizer st = new StringTokenizer(dateString," ",false);
              if (st.hasMoreTokens()) {
                    ret = st.nextToken();
                    String temp = st.nextToken();
                    String tempYear = st.nextToken();

                    ret += " "+tempYear;
                    return ret;
              }
         }
         return dateString;
    }
    
    /**
     * Formats the Monthly column Headers for UI
     * 
     * @param dateString date String
     * @param locale locale
     * @return Formatted Month column Headers for UI
     */

    public String formatMonthly(String dateString,Locale locale) {
         // The text is parsed with Date(String), and the month is named in the given locale,
         // followed by a four-digit year.
         Date inDate = new Date(dateString);
         String result = new SimpleDateFormat("MMM yyyy",locale).format(inDate);
         return result;
    }

    /**
     * Gets the Quarter End Date
     * 
     * @param date date
     * @return Quarter End Date
     */
    public Date getQuarterEndDate(Date date){
         
         // Subtracts one 24-hour day. Given the next quarter's start, this gives the previous
         // quarter's last day at the same time of day.
         long millisOneDay = 86400000;
         long endMillis  = date.getTime() - millisOneDay;
         Date endDate  = new Date(endMillis);
         return endDate;
     }
    
    /**
     * Gets the Allocation
     * 
     * @param resourceStatus resourceStatus
     * @param id id
     * @return Allocation
     */
    public static String getAllocValue(Vector resourceStatus,String id){
         
         // Returns the allocation of the first row whose id matches case-insensitively. Returns ""
         // when none matches, and null when the matching row has no allocation.
         String returnStr = "";
         for(int a=0;a<resourceStatus.size();a++){
              
              HashMap row  = (HashMap)resourceStatus.get(a);
              String roleId = (String)row.get("id");
              String Allocation = (String)row.get("allocation");
              if(roleId!=null && roleId.trim().length()>0){
                   if (roleId.equalsIgnoreCase(id)){
                        returnStr = Allocation;
                        break;
                   }
              }
         }
         return returnStr;
    }
    
    /**
     * Counts the entries of ownTimeFrame that are contained in anotherTaskTimeframe.
     * @param anotherTaskTimeframe timeframe
     * @param ownTimeFrame timeframe
     * @return Number of common days
     */
    public double getMatchingDays(ArrayList anotherTaskTimeframe, ArrayList ownTimeFrame){
        // Entries repeated in ownTimeFrame are counted once per occurrence.
        double returnVal = 0;
        if(anotherTaskTimeframe==null){
            return returnVal;
        }
        for(int d=0; d<ownTimeFrame.size();d++){
            if(anotherTaskTimeframe.contains((String)ownTimeFrame.get(d))){
                returnVal = returnVal + 1;
            }
        }
        return returnVal;
    }
    
    
    /**
     * Gets the Common Dates from 2 ArrayList.
     * @param calendarDate calendarDate
     * @param assigneeDate assigneeDate
     * @return Common Dates from 2 ArrayList
     */
    public ArrayList getOverlappingDays(ArrayList calendarDate, ArrayList assigneeDate){
        // The result keeps assigneeDate's order with duplicates removed. Either list being null
        // gives an empty result.
        ArrayList returnList = new ArrayList();
       
        if(calendarDate!=null && assigneeDate!=null){
            for(int a=0; a<assigneeDate.size();a++){
                String temp = (String)assigneeDate.get(a);
                if(calendarDate.contains(temp)){
                    if(!returnList.contains(temp) ){
                        returnList.add(temp);
                    }
                }
            }
        }
        return returnList;
    }
    
    /**
     * Gets the Total Loading
     * 
     * @param assignees assignees map List
     * @param wDays wDays
     * @param workingDays workingDays
     * @return Total Loading
     * @throws Exception if operation fails
     */
    public String getTotalLoading(MapList assignees,long wDays,ArrayList workingDays) throws Exception {

        double entireLoading    =   0.0;
        double dblTemp          =   0.0;
        double denoDay          =   getDenormalizedDuration(wDays, DURATION_UNIT_HOURS);

        // Each task ratio is already divided by the hours of wDays, so the total is a plain sum of
        // ratios. For example, two tasks at 0.25 each give 0.5.
        for(int n=0; n<assignees.size();n++){

            double totalLoading     =   0.0;
            double monthLoading     =   0.0;

            //for each assignee 
            HashMap assign          =   (HashMap)assignees.get(n);
            String id               =   (String)assign.get("id");
            String nameDisplay      =   (String)assign.get("name");
            
            //get all the getworkingDates that fall in the duration below
            Vector data = (Vector)assign.get("data");
            ArrayList workingDates = new ArrayList();

            // Each task belongs to a Map.
            // Each Map has an 
            // ArrayList of Days.  
            // duration      
            //now, get the tasks and the proper dates off of those tasks
            if(data!=null){

                for(int num=0;num<data.size();num++){
                    HashMap taskMap = (HashMap)data.get(num);
                    
                    monthLoading    =   monthLoading+get_t_loading(taskMap,wDays,workingDays);
                }
            }
            entireLoading   =   entireLoading+monthLoading;  
        }
   
        // Returned as Java's raw double text, such as "0.5" or "NaN", without thresholds or
        // formatting.
        return entireLoading+"";
}
    
    /**
     * Gets the Task Loading
     * 
     * @param assign assign map List
     * @param wDays wDays
     * @param workingDays workingDays
     * @return Task Loading
     * @throws Exception if operation fails
     */
public double get_t_loading(HashMap assign,long wDays,ArrayList workingDays) throws Exception {

     double entireLoading    =   0.0;
     double dblTemp          =   0.0;
     double monthLoading     =   0.0;
     // Each task is divided by the same wDays hours. A null task map gives 0 divided by that
     // value.
     double denoDay          =   getDenormalizedDuration(wDays, DURATION_UNIT_HOURS);

     if(assign!=null) {

          double totalLoading     =   0.0;

          //for each assignee 
          HashMap taskDetails     =   assign;
          double duration         =   0.0;
          double assignees        =   0.0;
          double allocation       =   0.0;
          double denoduration     =   0.0;
          ArrayList workingDates  =   new ArrayList();

          //We need to get the duration
          duration  =   Task.parseToDouble((String)taskDetails.get("duration"));
          assignees   =   Task.parseToDouble((String)taskDetails.get("assignees"));
          allocation  =   Task.parseToDouble((String)taskDetails.get("allocation"));

          ArrayList taskDays = (ArrayList) taskDetails.get("taskDays");
          //Need to get the number of days this task occurs in this range
          //Add the result to the number of assignees for this task

          double dblTaskDays      =   0.0;
          double denoTaskDays     =   0.0;
          double denoloading      =   0.0;
          
          // Counts working days found in the task's days. No trimming is done, and a null taskDays
          // gives 0.
          dblTaskDays         =   getMatchingDays(taskDays,workingDays);
          denoTaskDays        =   getDenormalizedDuration(dblTaskDays, DURATION_UNIT_HOURS);
          denoloading         =   (double)(denoTaskDays*(allocation/100));
          
          monthLoading        =   monthLoading+denoloading;
     }

     entireLoading   =   entireLoading+monthLoading;
     return entireLoading/denoDay;
}

/**
 * Gets the Total Weekly Loading
 * 
 * @param assignees assignees Map List
 * @param workingDays workingDays
 * @return Total Weekly Loading
 */
public String getTotalWeeklyLoading(MapList assignees,ArrayList workingDays){
    
    
    // The sum of weekly task ratios over all assignees, returned as raw double text.
    long wDays               =  workingDays.size();
    double temp              =  0.0;
    double entireLoading     =  0.0;
    double dblTemp           =  0.0;
    double realWorkingDays   =  getDenormalizedDuration(wDays, DURATION_UNIT_HOURS); 
    
    for(int n=0; n<assignees.size();n++){
        
      //for each assignee 
      HashMap assign        =   (HashMap)assignees.get(n);
      
      //get all the getworkingDates that fall in the duration below
      Vector data = (Vector)assign.get("data");
      
      if(data!=null) {
          for(int i=0;i<data.size();i++) {
              HashMap taskDetails = (HashMap)data.get(i);
              // A task that throws is skipped. temp is added only after it was set successfully.
              try{
                temp    =   getWeeklyLoading(taskDetails,workingDays);
                entireLoading   +=   temp;
              }catch(Exception e){
              }
          }  
      }
    }
    return entireLoading+""; 
}
/**
 * Sums getQuarterlyLoading over every task of every assignee. Tasks that throw are skipped.
 */
public String getTotalQuarterlyLoading(MapList assignees , ArrayList workingDays) { 
    long wDays              =   workingDays.size();
    double temp             =   0.0;
    double entireLoading    =   0.0;
    double dblTemp          =   0.0;
    double denoDay          =   getDenormalizedDuration(wDays, DURATION_UNIT_HOURS);
    for(int n=0; n<assignees.size();n++){
        HashMap assign      =   (HashMap)assignees.get(n);
        //get all the getworkingDates that fall in the duration below
        Vector data         =   (Vector)assign.get("data");
        if(data!=null) {
            for(int i=0;i<data.size();i++) {
                HashMap taskDetails = (HashMap)data.get(i);
                // Same skipping rule as the weekly total. Each task is computed over the full
                // workingDays list.
                try{
                    temp    =   getQuarterlyLoading(taskDetails,workingDays);
                    entireLoading   =   entireLoading+temp;
                }catch(Exception e){
                }
            }
        }
    }
    return entireLoading+"";
}

/**
 * Merges the lists in order of first appearance and drops repeats. Every element must be a String,
 * or the cast throws.
 */
public ArrayList prevDuplicates(Vector multipleLists){
    ArrayList returnList = new ArrayList();
    for(int v=0;v<multipleLists.size();v++){
        ArrayList temp = (ArrayList)multipleLists.get(v);
        for(int m=0;m<temp.size();m++){
            if(!returnList.contains((String)temp.get(m))){
                returnList.add(temp.get(m));
            }
        }
    }
    return returnList;
}

/**
 * Builds the union of weekday dates covered by the given calendar events.
 */
public ArrayList getWorkingDaysFromCalendarEvents(Context context, MapList events) throws Exception{

    String resultStr            = "";
    String value                = "";
    String inputString          = "";
    String tempString           = "";
    String tempEventString      = "";

    String attStartDate = PropertyUtil.getSchemaProperty(context, "attribute_StartDate");
    String attEndDate = PropertyUtil.getSchemaProperty(context, "attribute_EndDate");
    String attFrequency = PropertyUtil.getSchemaProperty(context, "attribute_Frequency");
    String attDayNumber = PropertyUtil.getSchemaProperty(context, "attribute_DayNumber");
    Vector multipleLists = new Vector();
    for(int i=0;i<events.size();i++){
        String objectName = (String)((Map)events.get(i)).get("id");
        String startDate = (String)((Map)events.get(i)).get("attribute["+attStartDate+"].value");
        String endDate = (String)((Map)events.get(i)).get("attribute["+attEndDate+"].value");
        String frequency = (String)((Map)events.get(i)).get("attribute["+attFrequency+"].value");
        String dayNumber = (String)((Map)events.get(i)).get("attribute["+attDayNumber+"].value");

        // Each event adds its Monday-to-Friday dates between its start and end attributes. An
        // unparsable date adds an empty list.
        ArrayList set = getDateRangeData(startDate,endDate,true);
        multipleLists.addElement(set);
    }
    
    ArrayList listNoDuplicates = prevDuplicates(multipleLists);
    return listNoDuplicates;
}

/**
 * Collects event weekdays from every company calendar and then restricts them to the requested
 * range.
 */
public ArrayList getCompanyEventWorkingDays(Context context, MapList companyCalendars, Date startdate, Date enddate) throws Exception{
    Vector vFinalList = new Vector();
    ArrayList finalList = new ArrayList();
    
    for(int i=0;i<companyCalendars.size();i++)
    {
        String calendarId       = (String)((HashMap)companyCalendars.get(i)).get("id");
        WorkCalendar calendar   = new WorkCalendar();
        calendar.setId(calendarId);
        calendar.load(context);
        MapList calendarEvents = calendar.getEvents(context,startdate,enddate);
        ArrayList eventWorkingDays = getWorkingDaysFromCalendarEvents(context,calendarEvents);
        vFinalList.add(eventWorkingDays);
    }
    
    // Only weekdays inside [startdate, enddate] that are also event days in any company calendar
    // are returned.
    ArrayList rangeDates = getDateRangeData(startdate.toString(),enddate.toString(),true);
    ArrayList finalArrayList = prevDuplicates(vFinalList);
    ArrayList eventDates = getOverlappingDays(rangeDates, finalArrayList);
    return eventDates;
}

    
    /**
     * Gets the Company Calendars attached to the user
     * 
     * @param context use context
     * @param personId Person ID
     * @return MapList of Company Calendars
     * @throws Exception if operation fails
     */
    public static MapList getCompanyCalendars(Context context,String personId) throws Exception{
        
        // Finds all calendars of the person's company.
        MapList returnValue             = new MapList();
        DomainObject personObj          = new Person(personId);
        DomainObject dObj               = new WorkCalendar();
        String companyId                = ((Person)personObj).getCompanyId(context);
        
        String getLimit                 = "0";
        String objectType               = WorkCalendar.TYPE_CALENDAR;
        String relPattern               = WorkCalendar.RELATIONSHIP_COMPANY_CALENDAR;
        String objectPattern            = "*";
        // Matches calendars linked from the person's company through the company-calendar
        // relationship. The company id is embedded inside double quotes.
        String objectSelect             = "to["+relPattern+"].from.id ~= \""+companyId+"\"";
        SelectList objSelects           = new SelectList();
        objSelects.addElement("id");
        
        returnValue = DomainObject.findObjects(context, objectType, null, null, null,
                                                objectPattern, objectSelect, null,
                                                true, objSelects, Short.parseShort(getLimit));
        return returnValue;
    }
    
    /**
     * Gets the Percentage Allocation Value From a Particular Relationship.
     * @param context use context
     * @param objectId object ID
     * @param relName relationship name
     * @param nameObjectPattern object Pattern
     * @param getTo get To
     * @param getFrom get From
     * @param nLevel Number Level
     * @return Vector containing the map which has the percentage allocation.
     * @throws MatrixException if operation fails
     */
    public static Vector getAllocation(Context context, String objectId, String relName, String nameObjectPattern,
            boolean getTo, boolean getFrom,short nLevel) throws MatrixException {

         // Static callers may never construct an instance, so the duration units are loaded here
         // first.
         initializeDurationUnits(context);
         
         // Let's get a BusinessObject.
         BusinessObject busObj = new BusinessObject(objectId);

         // Open the BusinessObject/
         busObj.open(context);

         // we only want the to id from the Matrix objects
         SelectList busObjSelect = new SelectList();
         SelectList selectRelStmts = new SelectList();

         busObjSelect.addId();
         // Specify the <Percent Allocation> relationship attribute to be requested
         String allocAttName= PropertyUtil.getSchemaProperty(context,"attribute_PercentAllocation");
          selectRelStmts.addAttribute(allocAttName);
         //expand
         ExpansionWithSelect relStmts = busObj.expandSelect(context, relName, nameObjectPattern,
                  busObjSelect, selectRelStmts, getTo, getFrom, nLevel);

         RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(relStmts.getRelationships());

         // Each row holds the target object's id and its allocation text as stored on the
         // relationship.
         String id = "";
        Hashtable conflictCompanyNames = new Hashtable();
        Hashtable resourceViewMap= new Hashtable();
        Vector resourceStatus = new Vector();

          while (relItr.next())   {
               RelationshipWithSelect relwithsel = relItr.obj();
               id = (String)relwithsel.getTargetData().get("id");
               String strPercentAlloc=(String) relwithsel.getRelationshipData().get("attribute[" +allocAttName+ "]");
               // Relationships with a blank allocation are left out of the result.
               if(strPercentAlloc!=null && strPercentAlloc.trim().length()>0){
                    HashMap row = new HashMap();
                    row.put("id", id);
                    row.put("allocation",strPercentAlloc);
                    resourceStatus.addElement(row);
               }
          }
          
         // Finish with BusinessObject.
         busObj.close(context);
         return resourceStatus;
    }
    
    /**
     * Get the Percentage Allocation of the Person.
     * @param context use context
     * @param objectId object ID
     * @param relName relationship name
     * @param nameObjectPattern object Pattern
     * @param getTo get To
     * @param getFrom get From
     * @param nLevel Number level
     * @param pushContext true if context needs to be pushed
     * @return Vector containing the map which has the percentage allocation.
     * @throws Exception if operation fails
     */
    public static Vector getAllocation(Context context, String objectId, String relName, String nameObjectPattern,
            boolean getTo, boolean getFrom,short nLevel, boolean pushContext) throws Exception {

        //create the results variable
        Vector result = new Vector();
        boolean bContextPushed = false;
        // The expand runs under the pushed context. Failures are wrapped in FrameworkException,
        // and the finally block pops the context only after a successful push.
        if (pushContext) {
            // push the admin/super context for the expand
            ContextUtil.pushContext(context);
            bContextPushed = true;
            try {
                result = ResourceLoading.getAllocation(context, objectId,relName,nameObjectPattern,getTo,getFrom,nLevel);
            } catch (Exception e) {
                throw new FrameworkException(e);
            } finally {
                // make sure to re-establish the original context
                if (bContextPushed) {
                    ContextUtil.popContext(context);
                }
            }
        }else{
            result = ResourceLoading.getAllocation(context, objectId,relName,nameObjectPattern,getTo,getFrom,nLevel);
        }
         return result;
    }
    
    /**
     * Gets the Task Assignee Information
     * 
     * @param context use context
     * @param strTaskId Task Id
     * @param pushContext true if context needs to be pushed
     * @return MapList of Task Assignee Information
     * @throws Exception if operation fails
     */
    public static MapList getAssigneeInfo(Context context, String strTaskId, boolean pushContext) throws Exception {
        //create the results variable
        MapList result = new MapList();
        boolean bContextPushed = false;
        // Same push and pop pairing as getAllocation. Without pushContext the query runs as the
        // current user.
        if (pushContext) {
            // push the admin/super context for the expand
            ContextUtil.pushContext(context);
            bContextPushed = true;
            try {
                result = getAssigneeInfo(context, strTaskId);
            } catch (Exception e) {
                throw new FrameworkException(e);
            } finally {
                // make sure to re-establish the original context
                if (bContextPushed) {
                    ContextUtil.popContext(context);
                }
            }
        }else{
            result = getAssigneeInfo(context, strTaskId);
        }
         return result;
    }
}
