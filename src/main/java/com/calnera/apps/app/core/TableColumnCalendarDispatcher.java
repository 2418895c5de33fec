/*
 * Fetches calendar data for a table column. The operation is named either from the column's
 * calendar identifier or from the table and column names, and it runs a single DATA action named
 * GetCalendarData. The returned CalendarData list becomes a map from date to day type. Both
 * findOperationName and createOperationContext read the column from the request map's columnName
 * entry, and the column's map and settings are added to the operation's arguments.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ColumnList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.CalendarData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class TableColumnCalendarDispatcher extends TableDispatcher {
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.calendar";

    private static final String OVERRIDE_OPERATION_KEY_TEMPLATE = "%1$s.calendar";

    private static final String ACTION_GETCALENDARDATA = "GetCalendarData";

    private static final String COLUMN_NAME = "columnName";

    private static final String CALENDAR_COLUMN_MAP = "CalendarColumnMap";

    private static final String CALENDAR_COLUMN_SETTINGS_MAP = "CalendarColumnSettingsMap";

    public TableColumnCalendarDispatcher() {
        super(OperationPoint.TABLE);
    }

    @Override
    protected String findOperationName(ProgramMap request, String columnName) {
        // The table name passes through removeCustomViewPrefix before it is used in the default
        // operation name.
        String tableName = removeCustomViewPrefix(request.getRequestMap().getTableName());
        String columnName_p = (String) request.getRequestMap().get(COLUMN_NAME);

        ColumnList columnList = new ColumnList(request);

        String operationName = null;

        String calendarIdentifier = columnList.getCalendarIdentifier(columnName_p);
        // A non-empty calendar identifier takes precedence: identifier WorkDays gives
        // WorkDays.calendar, while without one table QuoteTable and column Due give
        // QuoteTable.Due.calendar.
        if ((calendarIdentifier != null) && (calendarIdentifier.length() > 0)) {
            // this is the override
            operationName = String.format(OVERRIDE_OPERATION_KEY_TEMPLATE, calendarIdentifier);
        } else {
            // the default one
            operationName = String.format(OPERATION_KEY_TEMPLATE, tableName, columnName_p);
        }

        return operationName;
    }

    @Override
    protected String getObjectId(ProgramMap request) {
        return request.getRequestMap().getObjectId();
    }

    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation) {
        OneAction oneActionWithNamedArg = new OneAction();
        oneActionWithNamedArg.setActionType(ActionType.DATA);
        oneActionWithNamedArg.setAction(ACTION_GETCALENDARDATA);
        oneActionWithNamedArg.build(operation.actions());

        return oneActionWithNamedArg;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object processOperationResult(OperationContext context) {
        List<CalendarData> calendarData = (List<CalendarData>) context.getLastActionResult();

        Map<Object, String> map = new HashMap<Object, String>();
        // Keys are the dates as CalendarData returns them and values the day type's toString; a
        // later entry with the same date replaces the earlier one.
        for (CalendarData data : calendarData) {
            map.put(data.getDate(), data.getDayType().toString());
        }

        return map;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected OperationContext createOperationContext(ProgramMap request) {
        // Wraps the base context with extra arguments so the calendar action can see which column
        // it serves: the column name, its column map and its settings from ColumnList.
        OperationContext context = super.createOperationContext(request);

        Map<String, Object> arguments = new HashMap<String, Object>();
        String columnName = (String) request.getRequestMap().get(COLUMN_NAME);
        arguments.put(COLUMN_NAME, columnName);

        ColumnList columnList = new ColumnList(request);
        arguments.put(CALENDAR_COLUMN_MAP, columnList.getColumnMap(columnName));
        arguments.put(CALENDAR_COLUMN_SETTINGS_MAP, columnList.getColumnSettings(columnName));

        return new OperationContext(context, arguments);
    }
}
