/*
 * Records when a person starts on a task and offers a helper that turns a month index into an
 * abbreviated name. Most methods return a fixed value without reading their arguments: zero,
 * false, an empty string or collection, the current date, or the passed value unchanged. The void
 * methods other than updateRelAssignedDate have empty bodies. updateRelAssignedDate opens the
 * task, checks that its state is the Active state, finds the matching Assigned Tasks connection
 * among the task's Person objects, and then writes today's date on it under a pushed context.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

/**
 * Extends DomainObject, yet updateRelAssignedDate opens its task and connection by the ids it is
 * given and never uses this object's own id.
 */
public class Effort extends DomainObject {
    /**
     * Returns 0 for any task id; the three-argument getPlannedEffort overload also returns 0.
     */
    public double getPlannedEffort(matrix.db.Context context, String taskId) throws FrameworkException {
        return 0;
    }

    /**
     * Returns a new empty Vector on every call, whatever the filters, so callers that loop over it
     * do nothing.
     */
    public Vector getEffortIds(matrix.db.Context context, String effortType, String user, String weekEndingDate,
            boolean isStartDateAssigned, boolean isPlannedStartAndEndWithinWeek, short weeks) throws FrameworkException {

        return new Vector();
    }

    public HashMap getAllocationData(matrix.db.Context context, String userData, String tasks) throws FrameworkException {

        return new HashMap();
    }

    public Vector getAllocation(matrix.db.Context context, String year, String month, String day, boolean plannedFinishDate, boolean plannedStartAndEndWithinWeek, short weeks) throws FrameworkException {

        return new Vector();
    }

    public MapList getAssigneeInfo(matrix.db.Context context, String taskId) throws FrameworkException {

        return new MapList();
    }

    public Vector getAssignedDate(matrix.db.Context context, String taskId, String alreadyAssigned, String user, boolean active, boolean taskSelected, short fix) throws FrameworkException {

            return new Vector();


    }

    public double getPendingTotal(matrix.db.Context context, String userEfforts) throws FrameworkException {
        return 0;
    }

    public HashMap getPersonEffortMapping(matrix.db.Context context, String personRole) throws FrameworkException {
        return new HashMap();
    }

    public ArrayList getLatestUserEfforts(matrix.db.Context context, HashMap userData) throws FrameworkException {
        return new ArrayList();
    }

    public String getLatestEffort(matrix.db.Context context, Vector userData) throws FrameworkException {

        return "";
    }

    public double getTotalTaskRemainingEffort(matrix.db.Context context, String taskId) throws FrameworkException {
        return 0;
    }

    public ArrayList getNonSubmittedEfforts(matrix.db.Context context, HashMap params, String status) throws FrameworkException {
        return new ArrayList();
    }


    public double getTotalTaskEffort(matrix.db.Context context, String taskId) throws FrameworkException {
        return 0;
    }

    /**
     * Returns the percentage unchanged, so 33.3333 comes back as 33.3333; the overload that takes
     * a context does the same.
     */
    public double roundWBSPercentComplete(double percentage) throws FrameworkException {

        return percentage;
    }

    public double roundWBSPercentComplete(matrix.db.Context context, double percentage) throws FrameworkException {

        return percentage;
    }

    /**
     * This acts only when the task's current state name matches the Active state of the Project
     * Task policy. It then stamps Assigned Date on the person's Assigned Tasks connection with
     * today's date.
     */
    public void updateRelAssignedDate(matrix.db.Context context, String personId, String taskId) throws FrameworkException {
        // Any exception raised outside the inner block, including a failed open or schema lookup,
        // is rethrown wrapped in a FrameworkException.
        try{

          String strAssignedDate = "";
          DomainObject task = DomainObject.newInstance(context, taskId);
          task.open(context);

          // The two state names are compared case-insensitively, and the Active name is looked up
          // from the Project Task policy rather than the task's own policy.
          String strTaskState = FrameworkUtil.getCurrentState(context, task).getName();
          String strActiveState = PropertyUtil.getSchemaProperty(context, "policy", PropertyUtil.getSchemaProperty(context, "policy_ProjectTask"), "state_Active");
          if (strActiveState.equalsIgnoreCase(strTaskState)){
            StringList relSelectForAssignees = new StringList(1);
            StringList objSelectForAssignees = new StringList(1);
            objSelectForAssignees.add(SELECT_ID);
            relSelectForAssignees.add("id[connection]");
            // Expands one level toward Person objects connected to the task by Assigned Tasks,
            // with the task on the to side, selecting each person's id and the connection id.
            MapList relatedObjectsList1 = task.getRelatedObjects(context,//pass in the context used to get the objectList
            PropertyUtil.getSchemaProperty(context, "relationship_AssignedTasks"), // relationship pattern
            PropertyUtil.getSchemaProperty(context, "type_Person"), // object pattern
            objSelectForAssignees, //object selects
            relSelectForAssignees, //relationship selects
            true, // to direction //pass in true if expanding to side is desired, else false
            false, // from direction //pass in true if expanding from side is desired, else false
            (short) 1, //recursion level //make sure to pass in 0 for ALL levels
            null,//object where clause
            null);

            // Starts empty, so an empty or null result list leaves the connection unset and the
            // date write below is attempted with an empty id.
            String relationshipId = "";
            if(relatedObjectsList1 != null){
        /* Iterate thru related objects and get the values of id and relids */
            for (Iterator iter = relatedObjectsList1.iterator(); iter.hasNext();) {
                Map record = (Map) iter.next();
                String assigneeId = (String) record.get(SELECT_ID);
                // Only the matching assignee's connection id is kept, and the loop then breaks.
                // With no match it stays "", and no connection gets a date.
            if (!(assigneeId == null)) {
                // Blank or all-space ids are skipped before the case-insensitive comparison with
                // personId.
                if (!(assigneeId.trim().length() <= 0)) {
                      if (assigneeId.equalsIgnoreCase(personId)) {
                         relationshipId = (String)record.get("id[connection]");
                         break;
                         } //if
                      } //if
                } //if
 }//for-So relationship id is stored
            }//if
         		// Tracks whether the push succeeded so the finally block pops the context only
         		// after a matching push.
         		boolean isPushed = false;
         try{
            // The date is written under a pushed context, so the write does not run under the
            // caller's own access.
            ContextUtil.pushContext(context);
            isPushed = true;
            DomainRelationship relationshipObject = new DomainRelationship(relationshipId);
            relationshipObject.open(context);

            Date today = new Date();
            // Formats today with the eMatrix date pattern in Locale.US, keeping any month or day
            // names in English whatever the server locale is.
            SimpleDateFormat ft =new SimpleDateFormat ( eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);
            strAssignedDate = ft.format(today);
            relationshipObject.setAttributeValue(context,PropertyUtil.getSchemaProperty(context, "attribute_AssignedDate"),strAssignedDate);
            }
            catch(Exception exp) {
                // a failure to set the assigned date is ignored
            }
            finally{
            		if(isPushed)
            		ContextUtil.popContext(context);
     		}

        }//if
        } catch(Exception exp) {
            // Wraps the outer failure so callers see only FrameworkException, matching the
            // method's throws clause.
            throw new FrameworkException(exp);
        }

    }

    public HashMap getAssignedDateDataPerson(matrix.db.Context context, String userData, String tasks) throws FrameworkException {
        return new HashMap();

    }

    public HashMap getAllocationInfo(matrix.db.Context context, String effortType, String user) throws FrameworkException {

        return new HashMap();
    }

    public void removeEffortConnected(matrix.db.Context context, String relationshipId, String relEffortId) throws FrameworkException {

    }


    public String getSelectOptions(String day) throws FrameworkException {


        return "";
    }

    /**
     * Takes a zero-based month index, as java.util.Calendar uses: 0 gives "Jan" and 11 gives
     * "Dec".
     */
    public String getMonthName(int month) throws FrameworkException {
        String returnValue = "";

        switch (month) {
            case 0:
                returnValue = "Jan";
                break;
            case 1:
                returnValue = "Feb";
                break;
            case 2:
                returnValue = "Mar";
                break;
            case 3:
                returnValue = "Apr";
                break;
            case 4:
                returnValue = "May";
                break;
            case 5:
                returnValue = "Jun";
                break;
            case 6:
                returnValue = "Jul";
                break;
            case 7:
                returnValue = "Aug";
                break;
            case 8:
                returnValue = "Sep";
                break;
            case 9:
                returnValue = "Oct";
                break;
            case 10:
                returnValue = "Nov";
                break;
            case 11:
                returnValue = "Dec";
                break;
            default:
                // Any other value, such as 12 or -1, comes back as its decimal text, so 12 returns
                // "12" and no exception is thrown.
                returnValue = month + "";
                break;
        }

        return returnValue;
    }

    /**
     * Returns the same Date reference it was given, with no weekend shift; getWeekEndDate below
     * does the same.
     */
    public static Date adjustForWeekendDate(Date date) throws FrameworkException {

        return date;
    }

    public static Date getWeekEndDate (Date date) throws FrameworkException {

        return date;

    }



    /**
     * Always returns false, so a caller that branches on it treats every person as not assigned.
     */
    public boolean isAssignee(matrix.db.Context context,
                          String personId,
                          String taskId) throws FrameworkException {
        return false;
    }


    public String getAssigneeOptions(matrix.db.Context context,
                                     String proeprtyValue,
                                     String portfolioSequence) throws FrameworkException {
        return "";
    }

    public double getInitalPersonEffort(matrix.db.Context context, String personName,
                                        String taskId) throws FrameworkException {
        return 0;
    }

    /**
     * Ignores both arguments and returns a new Date holding the current time.
     */
    public Date getPredictedEndDate(matrix.db.Context context, String predictedDate,
                                 double predictedDuration) throws FrameworkException {
        return new Date();
    }

    /**
     * Returns 0 for any input string, including null, without parsing it.
     */
    public long getLongValue(String input) throws FrameworkException {
        return 0;
    }




    public HashMap isEffortExistForWeekEnding(matrix.db.Context context, String personId, String effortFor, String weekEnding) throws Exception{

        return new HashMap();
    }

    public double getPlannedEffort(matrix.db.Context context, String projectTaskObjId, String userData)throws Exception{
        return 0;
    }

    public HashMap getAssignedDateData(matrix.db.Context context, String personId, String taskId)throws Exception{
            return new HashMap();
    }

    public HashMap getPersonAllocation(matrix.db.Context context,String personId, String year)throws Exception{
        return new HashMap();
    }
    /**
     * Has an empty body; no task percentage is updated, and neither of the two remaining-effort
     * methods below writes anything.
     */
    public void updateWBSPercentComplete(matrix.db.Context context, String taskId)throws Exception{
    }


    public void updateRemainingEffort(matrix.db.Context context, String personId, Vector effortIds)
                                              throws FrameworkException{
    }

    public void setRemainingEffort(matrix.db.Context context,double remainingEfforts, String taskId[])
                                               throws FrameworkException{
    }

}
