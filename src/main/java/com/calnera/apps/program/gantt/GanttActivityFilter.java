/*
 * Decides whether a Gantt activity passes the user's column filters. The constructor keeps the
 * criteria map (column name to accepted values) and looks up the localized deviation header and
 * day-unit text. evaluate then checks the activity's property for each criteria column. The
 * deviation column is checked against numeric ranges by doDeviationFilter, and every other column
 * must match one of its accepted values exactly.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.program.ProgramCentralUtil;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.util.filter.IlvAbstractFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class GanttActivityFilter extends IlvAbstractFilter<IlvActivity> {

    private Map<String, List<String>> selectedCriteriaMap   = null;
    private List<String>              filterColumnNameList  = null;
    private String                    deviationColumnHeader = null;
    private String                    durationUnit          = null;

    public GanttActivityFilter(Context context, Map<String, List<String>> filteredCriteriaMap)
            throws MatrixException {

        String language = context.getSession().getLanguage();
        selectedCriteriaMap = filteredCriteriaMap;
        // The column list is copied from the key set once, at construction, while the accepted
        // values are still read from the map passed in.
        filterColumnNameList = new ArrayList<>(filteredCriteriaMap.keySet());
        deviationColumnHeader = ProgramCentralUtil.getPMCI18nString(context,
                "emxProgramCentral.gantt.Deviation", language);
        durationUnit = ProgramCentralUtil.getPMCI18nString(context,
                "emxProgramCentral.DurationUnits.Days", language);
        // The leading space lets indexOf find the unit as it follows a number: with unit text U,
        // "12 U" is cut at " U" to give "12".
        durationUnit = " " + durationUnit;

    }

    @Override
    public boolean evaluate(IlvActivity activity) {

        if (activity == null)
            return false;

        boolean status = true;

        IlvGeneralActivity ganttAtivity = (IlvGeneralActivity) activity;
        // A non-deviation column whose property is missing, or whose text is not in its list,
        // rejects the activity at once; the deviation column's result is kept and returned only if
        // no other column rejects.
        for (String column : filterColumnNameList) {

            if (column.equalsIgnoreCase(deviationColumnHeader))
                status = doDeviationFilter(ganttAtivity, column);
            else {
                List<String> filterValuesList = selectedCriteriaMap.get(column);
                Object colVal = ganttAtivity.getProperty(column);
                if (colVal != null) {
                    // The property's toString form must equal one listed value, with case
                    // sensitivity.
                    if (!filterValuesList.contains(colVal.toString()))
                        return false;
                } else
                    return false;
            }
        }
        return status;
    }

    /**
     * Returns true when the activity's deviation number falls inside any selected range, bounds
     * included, and false when the property is null or empty. Example: property "7 U" and
     * criterion "5 - 10 U" parse to 7, min 5 and max 10, so the result is true. Text without the
     * unit, a property that is not a String, or non-numeric parts throw instead of returning
     * false.
     */
    private boolean doDeviationFilter(IlvGeneralActivity ganttActivity,
            String filterCriteria) {

        boolean status = false;
        Object colVal = ganttActivity.getProperty(filterCriteria);
        if (colVal != null && !colVal.equals("")) {
            String strInput = (String) colVal;

            int value = Integer.parseInt(
                    strInput.substring(0, strInput.indexOf(durationUnit)));
            List<String> filterCriteriaList = selectedCriteriaMap
                    .get(filterCriteria);

            // Each criterion is a range of the form "min - max <unit>"
            for (String filterString : filterCriteriaList) {
                String fRange = filterString.substring(0,
                        filterString.indexOf(durationUnit));

                String[] tokens = fRange.split(" - ");

                int minRange = Integer.parseInt(tokens[0]);
                int maxRange = Integer.parseInt(tokens[1]);
                if (value >= minRange && value <= maxRange) {
                    status = true;
                    break;
                }
            }
        }

        return status;
    }

    @Override
    protected void fireFilterChanged() {

        super.fireFilterChanged();
    }
}
