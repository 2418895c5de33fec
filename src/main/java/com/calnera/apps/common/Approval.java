package com.calnera.apps.common;

import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.Date;
import java.util.TimeZone;

import matrix.db.Context;

/**
 * The <code>Approval</code> class represents a single approval that was made, or not made (if the approver rejected the
 * task),
 * by the <code>Person</code>
 */
public final class Approval implements Comparable<Approval>
{
    private final String approver;

    private final String completionDate;
    private Date completionDateObject;

    private final String routeName;
    private final String taskTitle;

    /**
     * Create a new approval representation.
     * 
     * @param approver
     *            approver of the approval
     * @param taskTitle
     *            title of the task that the approval was made for
     * @param completionDate
     *            date the approval was made, or the task was finished if it was rejected
     */
    public Approval(Context context, String approver, String taskTitle, String completionDate, String routeName) {
        super();
        this.approver = approver;
        // The stored string is the GMT display form, while the Date is parsed from the raw input,
        // so the two can differ. If formatting fails, the string is empty.
        this.completionDate = convertDateToGMT(context, completionDate);
        this.completionDateObject = getDateObject(context, completionDate);
        this.routeName = routeName;
        this.taskTitle = taskTitle;
    }

    public Approval(String approver, String taskTitle, String completionDate, String routeName) {
        super();
        this.approver = approver;
        // This constructor keeps the string exactly as given, without display formatting.
        this.completionDate = completionDate;
        this.completionDateObject = getDateObject(completionDate);
        this.routeName = routeName;
        this.taskTitle = taskTitle;
    }

    public String getApprover() {
        return approver;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    /**
     * @return the date the approval was made, or the task was finished if it was rejected
     */
    public String getTaskCompletionDateAsString() {
        return completionDate;
    }

    /**
     * @return the date the approval was made, or the task was finished if it was rejected
     */
    public Date getTaskCompletionDate() {
        return completionDateObject;
    }

    public String getRouteName() {
        return routeName;
    }

    @Override
    public int compareTo(Approval that)
    {
        // Both approvals need a parsed completion date, since a null date on this side throws
        // NullPointerException. Ordering is by completion time only.
        return this.getTaskCompletionDate().compareTo(that.getTaskCompletionDate());
    }

    /**
     * Used to convert string to date, using the context locale when possible
     * 
     * @param taskActualCompletionDate
     * @return the parsed date
     */
    private static Date getDateObject(Context context, String taskActualCompletionDate) {
        Date dateObject = null;
        try {
            // If parsing with the context locale throws, it is retried without a locale, and that
            // retry is not guarded.
            dateObject = eMatrixDateFormat.getJavaDate(taskActualCompletionDate, context.getLocale());
        } catch (Exception ex) {
            dateObject = eMatrixDateFormat.getJavaDate(taskActualCompletionDate);
        }
        return dateObject;
    }

    /**
     * Used to format the date for display in GMT with the user's date format preference
     * 
     * @param context
     * @param taskActualCompletionDate
     * @return the formatted date, or an empty string on failure
     */
    private static String convertDateToGMT(Context context, String taskActualCompletionDate) {
        try {
            // A non-numeric date format preference throws here and yields the empty string.
            int userSelectedDateTimeFormat = Integer.parseInt(PersonUtil.getPreferenceDateFormatString(context));
            TimeZone serverTz = TimeZone.getTimeZone("GMT");

            // GMT has a raw offset of 0, so the hour value passed is -0.0. A +05:30 zone would
            // give -19,800,000 ms, that is -5.5 hours.
            double offset = -1.0 * serverTz.getRawOffset();
            return eMatrixDateFormat.getFormattedDisplayDateTime(context, taskActualCompletionDate, true, userSelectedDateTimeFormat,
                    new Double(offset / (60 * 60 * 1000)), context.getLocale());
        } catch (Exception ex) {
            return "";
        }
    }

    private static Date getDateObject(String taskActualCompletionDate) {
        Date dateObject = eMatrixDateFormat.getJavaDate(taskActualCompletionDate);
        return dateObject;
    }

    @Override
    public String toString() {
        return "Approval [Approver=" + approver + ", Completion Date=" + completionDate + ", Route Name=" + routeName + ", Task Title=" + taskTitle
                + ", completionDateObject=" + completionDateObject + "]";
    }

}
