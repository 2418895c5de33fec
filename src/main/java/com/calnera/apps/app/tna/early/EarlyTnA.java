package com.calnera.apps.app.tna.early;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Surrogate object for an Early Time And Action.
 */
public class EarlyTnA extends AbstractEarlyTnA implements Serializable {
    private static final long serialVersionUID = 20090803L;

    /**
     * This class provides methods for the Surrogate Layer to create/work on EarlyTnA surrogate objects
     */
    public EarlyTnA() {
    }

    /**
     * This class provides methods for the Surrogate Layer to create/work on EarlyTnA surrogate objects
     * @param objectId
     */
    public EarlyTnA(String objectId) {
        super(objectId);
    }

    /**
     * This class provides methods for the Surrogate Layer to create/work on EarlyTnA surrogate objects
     * @param object
     */
    public EarlyTnA(SurrogateObject object) {
        super(object.getObjectId());
    }

    /**
     * This method is used to create an instance of Early TnA
     * @param description - The description
     * @param attributeMap - The attributes of the Early TnA. The estimated start/finish dates, schedule from
     * and constraint date are derived from the date of start calculation and the "Calculated from" value.
     */
    @SuppressWarnings("nls")
    public void createInstance(String description, Map<String, String> attributeMap) {
        // Both values come from the caller's map. That same map is changed in place with the
        // derived dates and then passed to create.
        String dateOfStr = attributeMap.get(TnAConsts.ATTR_DATE_OF_START_CALCULATION);
        String calculatedFrom = attributeMap.get(TnAConsts.ATTR_CALCULATED_FROM);
        MatrixDateFormat sdf = new MatrixDateFormat();
        try {
            Date dateOf = sdf.parse(dateOfStr);
            // Formatting and then parsing trims the current time to whatever MatrixDateFormat
            // keeps, so it matches the precision of the parsed start calculation date.
            Date currentDate = sdf.parse(sdf.formatCurrentDate());
            // Forward schedule: start at hour 8 on the start calculation date, finish at hour 17
            // today, and the constraint date follows the start. Any other calculatedFrom value
            // leaves the date attributes as the caller passed them.
            if ("FG Order Confirmation".equals(calculatedFrom)) {
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(dateOf);
                // Only the hour is set. Minutes and seconds keep whatever the parsed date held.
                cal.set(Calendar.HOUR_OF_DAY, 8);//set hours of day as 8 am.
                attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, sdf.format(cal.getTime()));
                cal.setTime(currentDate);
                cal.set(Calendar.HOUR_OF_DAY, 17);//set hours of day as 5 pm.
                attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, sdf.format(cal.getTime()));
                attributeMap.put(TnAConstants.ATTR_SCHEDULE_FROM, "Project Start Date");
                attributeMap.put(TnAConsts.ATTR_CONSTRAINT_DATE, attributeMap.get(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE));
            } else if (TnAConstants.CALCULATED_FROM_END_EVENT.equals(calculatedFrom)) {
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(currentDate);
                cal.set(Calendar.HOUR_OF_DAY, 8);//set hours of day as 8 am.
                attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, sdf.format(cal.getTime()));
                cal.setTime(dateOf);
                cal.set(Calendar.HOUR_OF_DAY, 17);//set hours of day as 5 pm.
                attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, sdf.format(cal.getTime()));
                attributeMap.put(TnAConstants.ATTR_SCHEDULE_FROM, "Project Finish Date");
                attributeMap.put(TnAConsts.ATTR_CONSTRAINT_DATE, attributeMap.get(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE));
            }
        } catch (ParseException e) {
            // If either date fails to parse, no dates are derived, but the object is still created
            // from the remaining attributes.
            LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
        }
        // Duration units are always Days, whichever branch ran and even after a parse error.
        attributeMap.put(TnAConsts.ATTR_SCHEDULE_DURATION_UNITS, "Days");
        create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), "", "", "", description, attributeMap);
    }

    @Override
    public void resetDate() {
        String [] selectList = new String[]{TnAConsts.ATTR_DATE_OF_START_CALCULATION, TnAConsts.ATTR_CALCULATED_FROM};
        Map<String, String> attributeMap = getAttributeValues(selectList);
        String dateOfStr = attributeMap.get(TnAConsts.ATTR_DATE_OF_START_CALCULATION);
        String calculatedFrom = attributeMap.get(TnAConsts.ATTR_CALCULATED_FROM);
        MatrixDateFormat sdf = new MatrixDateFormat();
        try {
            Date dateOf = sdf.parse(dateOfStr);
            Date currentDate = sdf.parse(sdf.formatCurrentDate());
            if ("FG Order Confirmation".equals(calculatedFrom)) {
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(dateOf);
                cal.set(Calendar.HOUR_OF_DAY, 8);//set hours of day as 8 am.
                attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, sdf.format(cal.getTime()));
                cal.setTime(currentDate);
                cal.set(Calendar.HOUR_OF_DAY, 17);//set hours of day as 5 pm.
                attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, sdf.format(cal.getTime()));
                attributeMap.put(TnAConstants.ATTR_SCHEDULE_FROM, "Project Start Date");
                attributeMap.put(TnAConsts.ATTR_CONSTRAINT_DATE, attributeMap.get(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE));
                // Both constraint attributes get the same start value here, so they stay equal.
                attributeMap.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE, attributeMap.get(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE));
            } else if (TnAConstants.CALCULATED_FROM_END_EVENT.equals(calculatedFrom)) {
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(currentDate);
                cal.set(Calendar.HOUR_OF_DAY, 8);//set hours of day as 8 am.
                attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, sdf.format(cal.getTime()));
                cal.setTime(dateOf);
                cal.set(Calendar.HOUR_OF_DAY, 17);//set hours of day as 5 pm.
                attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, sdf.format(cal.getTime()));
                attributeMap.put(TnAConstants.ATTR_SCHEDULE_FROM, "Project Finish Date");
                attributeMap.put(TnAConsts.ATTR_CONSTRAINT_DATE, attributeMap.get(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE));
                attributeMap.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE, attributeMap.get(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE));
            }
            setAttributeValues(attributeMap);
        } catch (ParseException e) {
            LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
        }
    }
}
