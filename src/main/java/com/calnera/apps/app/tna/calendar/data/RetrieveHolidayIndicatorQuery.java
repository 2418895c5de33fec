/*
 * For each requested object id of the form detailId~dateName, this query checks whether that date
 * of a TnA event falls on a non-working day of the event's calendar. It also reports which
 * calendar events cause this. execute resolves the detail, switching to the dependency material
 * detail when a material event definition meets a product detail. It then finds the event linked
 * to tnaEventDefId, reads the date through dateAttributes, and queries the calendar's events with
 * the clause built by getNonWorkingDateWhereCondition. Each input id produces one map in the
 * result, in input order. The map is left empty when any step finds nothing, so tnaEventDefId and
 * dateAttributes must be set before the query runs.
 */
package com.calnera.apps.app.tna.calendar.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.events.TnAEventDefinition;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrieveHolidayIndicatorQuery extends ObjectsQuery
{

    /**
     * This variable holds the Event Definition Id to search for working days.
     */
    private String tnaEventDefId;

    /**
     * Maps the date name taken from each object id to the data expression read from the event. A
     * date name without an entry yields no date, and its result map stays empty.
     */
    private Map<String, String> dateAttributes;

    private static final String SELECT_ATTR_START_DATE_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_START_DATE);

    private static final String SELECT_ATTR_END_DATE_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_END_DATE);

    private static final String SELECT_ATTR_TITLE_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_TITLE);

    /**
     * The columns to be obtained for event definition id.
     */
    private static final String SELECT_TNA_EVENT_DEFINITION_ID_EXPR = new ExpressionBuilder()
            .from(TnAConsts.REL_TNA_EVENT).to().id().toString();

    /**
     * Frequency and day number are not among the selected columns; they are used only inside the
     * where clause built by getNonWorkingDateWhereCondition.
     */
    private static final String SELECT_ATTR_FREQUENCY_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_FREQUENCY);

    private static final String SELECT_ATTR_DAY_NUMBER_EXPR = new ExpressionBuilder()
            .attribute(TnAConstants.ATTR_DAY_NUMBER);

    /**
     * List of columns which will be obtained for 'Calendar Event' relationship
     * objects.
     */
    private static final List<String> SELECT_CALENDAR_EVENT_REL;

    /**
     * Each calendar event row carries start, end and title, but only the title is read back, to
     * build the tooltip text.
     */
    static
    {
        SELECT_CALENDAR_EVENT_REL = new ArrayList<String>();
        SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_START_DATE_EXPR);
        SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_END_DATE_EXPR);
        SELECT_CALENDAR_EVENT_REL.add(SELECT_ATTR_TITLE_EXPR);
    }

    /** parameter indicating the column name which contains the date value. */
    private String dateColumnName;

    /**
     * parameter indicating the list of objects for which the working days can
     * be determined.
     */
    private List<Map> objectList;

    public Map<String, String> getDateAttributes()
    {
        return dateAttributes;
    }

    public void setDateAttributes(Map<String, String> dateAttributes)
    {
        this.dateAttributes = dateAttributes;
    }

    public String getTnaEventDefId()
    {
        return tnaEventDefId;
    }

    public void setTnaEventDefId(String tnaEventDefId)
    {
        this.tnaEventDefId = tnaEventDefId;
    }

    /**
     * @return Returns the objectList.
     */
    public List<Map> getObjectList()
    {
        return objectList;
    }

    /**
     * @param objectList
     *            The objectList to set.
     */
    public void setObjectList(List<Map> objectList)
    {
        this.objectList = objectList;
    }

    /**
     * @return Returns the dateColumnName.
     */
    public String getDateColumnName()
    {
        return dateColumnName;
    }

    /**
     * @param dateName
     *            The dateColumnName to set.
     */
    public void setDateColumnName(String dateName)
    {
        this.dateColumnName = dateName;
    }

    protected Serializable execute()
    {
        List<Map> result = new ArrayList<Map>();
        // Ids come from the ObjectsQuery base class. Each id is handled on its own, and one id's
        // result does not depend on another's.
        final String[] objectIds = getObjectIds();
        // object ids are of the form "<detailId>~<dateName>"
        Pattern p = Pattern.compile("(.+)~(.+)");
        // The definition filter is built once and reused for every detail. It keeps only event
        // details whose TnA event relationship points to tnaEventDefId.
        FilterCondition condition = new FilterCondition(
                SELECT_TNA_EVENT_DEFINITION_ID_EXPR, ConditionOperator.EQUAL,
                this.tnaEventDefId);

        for (String objectId : objectIds)
        {
            // A map is added for every id even when parsing or a lookup fails, so result positions
            // stay aligned with objectIds.
            Map<String, String> map = new HashMap<String, String>();
            // Group 1 is greedy, so "a~b~c" gives detailId "a~b" and dateName "c". An id without a
            // tilde, or with an empty side, does not match and gets an empty map.
            Matcher m = p.matcher(objectId);
            if (m.matches())
            {
                String dateName = m.group(2);
                String detailId = m.group(1);
                TnADetail productDetail = new TnADetail(detailId);
                // When a material event definition is paired with a product detail, the material
                // detail that the product depends on is used instead. That lookup can return null,
                // which skips this id.
                if (new TnAEventDefinition(tnaEventDefId)
                        .isKindOf(TnAConsts.TYPE_TNA_MATERIAL_EVENT_DEFINITION)
                        && productDetail
                                .isKindOf(TnAConsts.TYPE_TNA_PRODUCT_DETAIL))
                {
                    productDetail = new TnAProductDetail(detailId)
                            .getDependencyMaterialDetail();
                }

                if (productDetail != null)
                {
                    List tnaEventDetails = productDetail.getTnAEventDetail(
                            SelectableList.SELECT_OBJECT, null, condition
                                    .toString());
                    // Only the first event detail matching the definition filter is used.
                    if (tnaEventDetails.size() > 0)
                    {
                        String date = "";
                        String id = (String) ((Map) tnaEventDetails.get(0))
                                .get("id");
                        TnAEvent event = new TnAEvent(id);
                        // The date is read only when dateAttributes names an expression for this
                        // date name; otherwise it stays empty.
                        if (dateAttributes != null
                                && dateAttributes.containsKey(dateName))
                        {
                            date = event.getData(dateAttributes.get(dateName));
                        }
                        // An empty or null date leaves the map without tooltips or isHoliday.
                        if (date != null && date.length() > 0)
                        {
                            Map calendarMap = event.getTnACalendar(
                                    SelectableList.SELECT_OBJECT, null);
                            // An event with no TnA calendar, or a calendar row without an id, also
                            // leaves the map empty.
                            if (calendarMap != null
                                    && calendarMap
                                            .containsKey("id"))
                            {
                                String calendarId = (String) calendarMap
                                        .get("id");
                                SurrogateObject calendarObj = new SurrogateObject(
                                        calendarId);
                                // The calendar name prefixes every tooltip line.
                                String calName = calendarObj
                                        .getData("name");
                                // Only the calendar's direct Calendar Event relationships are
                                // searched, filtered to events that cover this date, either by
                                // range or by weekday.
                                List calendarRelatedObjects = calendarObj
                                        .getRelatedObjects(
                                                TnAConstants.REL_CALENDAR_EVENT,
                                                TnAConstants.TYPE_EVENT, false,
                                                true, 1,
                                                SelectableList.SELECT_OBJECT,
                                                SELECT_CALENDAR_EVENT_REL, "",
                                                getNonWorkingDateWhereCondition(date));

                                int count = calendarRelatedObjects.size();
                                String tooltip = "";
                                StringBuilder tooltips = new StringBuilder();
                                // Example: calendar "C" with matching events titled "X" and "Y"
                                // yields "C, X\nC, Y", separated by newlines with no trailing one.
                                for (int i = 0; i < count; i++)
                                {
                                    String title = (String) ((Map) calendarRelatedObjects
                                            .get(i))
                                            .get(SELECT_ATTR_TITLE_EXPR);
                                    tooltip = String.format("%s, %s", calName,
                                            title);
                                    tooltips.append(tooltip);
                                    if (i != count - 1)
                                    {
                                        tooltips.append("\n");
                                    }
                                }
                                map.put("tooltips", tooltips.toString());
                                // "true" when at least one calendar event matched; otherwise
                                // "false", with an empty tooltips string.
                                map.put("isHoliday",
                                        Boolean.toString(count > 0));
                            }
                        }
                    }
                }
            }
            result.add(map);
        }
        // The result is an ArrayList of HashMaps, both of which implement Serializable, so the
        // cast holds.
        return (Serializable) result;
    }

    /**
     * The clause matches events whose start-to-end range covers the date at hour 0 or at hour 12,
     * or weekly events (frequency "1") whose day number equals the date's weekday. Checking two
     * hours catches ranges stored at either time of day. A date that fails to parse is logged, and
     * the string of an empty condition is returned.
     */
    public String getNonWorkingDateWhereCondition(String strDate)
    {
        String startColumn = SELECT_ATTR_START_DATE_EXPR;
        String endColumn = SELECT_ATTR_END_DATE_EXPR;
        MatrixDateFormat format = new MatrixDateFormat();
        FilterCondition componentCondition = new FilterCondition();
        try
        {
            Date date = format.parse(strDate);

            /*
             * Generate the where condition which verifies all the non-working
             * dates.
             */

            FilterCondition condition1 = new FilterCondition();
            Calendar c1 = GregorianCalendar.getInstance();
            c1.setTime(date);
            // Only HOUR_OF_DAY is set, so minutes and seconds keep the values parsed from strDate.
            c1.set(Calendar.HOUR_OF_DAY, 0);
            String newDate = format.format(c1.getTime());
            FilterCondition subCondition1 = new FilterCondition(startColumn,
                    ConditionOperator.LESS_THAN_OR_EQUAL, newDate);

            FilterCondition subCondition2 = new FilterCondition(endColumn,
                    ConditionOperator.GREATER_THAN_OR_EQUAL, newDate);
            // The start and end checks for hour 0 are joined with AND and marked composite before
            // being ORed with the hour 12 pair below.
            subCondition1.addCondition(LogicalOperator.AND, subCondition2);
            subCondition1.setComposite(true);
            c1.setTime(date);
            c1.set(Calendar.HOUR_OF_DAY, 12);
            newDate = format.format(c1.getTime());
            FilterCondition subCondition3 = new FilterCondition(startColumn,
                    ConditionOperator.LESS_THAN_OR_EQUAL, newDate);
            FilterCondition subCondition4 = new FilterCondition(endColumn,
                    ConditionOperator.GREATER_THAN_OR_EQUAL, newDate);
            subCondition3.addCondition(LogicalOperator.AND, subCondition4);
            subCondition3.setComposite(true);
            // The first operand takes LogicalOperator.NONE and each later one takes its connecting
            // operator; the same pattern builds componentCondition.
            condition1.addCondition(LogicalOperator.NONE, subCondition1);
            condition1.addCondition(LogicalOperator.OR, subCondition3);
            condition1.setComposite(true);

            Calendar calendarObj = Calendar.getInstance();
            Date shiftedDate = format.parse(strDate);
            calendarObj.setTime(shiftedDate);
            // DAY_OF_WEEK follows java.util.Calendar, where Sunday is 1 and Saturday is 7, so a
            // Wednesday gives "4". Stored day numbers must use the same scale.
            String selectedDay = Integer.toString(calendarObj
                    .get(Calendar.DAY_OF_WEEK));

            // Rows with frequency "1" match on weekday alone, whatever their start and end dates.
            FilterCondition subCondition5 = new FilterCondition(
                    SELECT_ATTR_FREQUENCY_EXPR, ConditionOperator.EQUAL, "1");
            FilterCondition subCondition6 = new FilterCondition(
                    SELECT_ATTR_DAY_NUMBER_EXPR, ConditionOperator.EQUAL,
                    selectedDay);
            subCondition5.addCondition(LogicalOperator.AND, subCondition6);
            subCondition5.setComposite(true);

            // Final shape: (hour 0 range OR hour 12 range) OR (weekly AND same weekday).
            componentCondition.addCondition(LogicalOperator.NONE, condition1);
            componentCondition.addCondition(LogicalOperator.OR, subCondition5);
        }
        catch (ParseException e)
        {
            LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
        }
        return componentCondition.toString();
    }
}
