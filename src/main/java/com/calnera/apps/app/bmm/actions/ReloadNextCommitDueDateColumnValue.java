/*
 * Fills a table cell with a demand line's next commit due date, choosing between the Greige and
 * the Color/Finish due date by the commit type given to the constructor. Both dates are fetched in
 * one query and the chosen one is formatted for display. The result is returned as matching
 * selected and display values, both blank when no date applies.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.actions.ui.ReloadColumnValue;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Show the Greige or Color/Finish commit due date, depending on the next commit type.
 */
public class ReloadNextCommitDueDateColumnValue extends ReloadColumnValue
{
    /**
     * Select expression built once; it also serves as the key for reading the result map.
     */
    private static final String ATTR_GREIGE_COMMIT_DUE_DATE_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE);

    private static final String ATTR_COLOR_COMMIT_DUE_DATE_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE);

    /**
     * Set only by the constructor and read by execute.
     */
    private String objectId = null;

    /**
     * Expected to be "Greige" or "Color/Finish"; any other text yields blank values.
     */
    private String nextCommitType = null;

    public ReloadNextCommitDueDateColumnValue(String objectId, String nextCommitType)
    {
        this.objectId = objectId;
        this.nextCommitType = nextCommitType;
    }

    @Override
    public ReloadMapContainer execute()
    {
        ReloadMapContainer mapContainer = new ReloadMapContainer();

        String selectedValue = "";
        String selectedDisplayValue = "";

        BMCAssortmentLine bmcPartObj = new BMCAssortmentLine(objectId);

        List<String> selectClause = new ArrayList<String>();
        selectClause.add(ATTR_GREIGE_COMMIT_DUE_DATE_SELECT_KEY);
        selectClause.add(ATTR_COLOR_COMMIT_DUE_DATE_SELECT_KEY);

        // Both dates are fetched together whichever type is chosen.
        Map bmcObjData = bmcPartObj.getData(selectClause);
        // A null or empty type skips formatting and returns blanks.
        if (nextCommitType != null && nextCommitType.length() > 0)
        {
            MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
            // Matching is exact and case-sensitive, and the date key must be present in the
            // fetched data.
            if (nextCommitType.equals("Greige") && bmcObjData.containsKey(ATTR_GREIGE_COMMIT_DUE_DATE_SELECT_KEY))
            {
                selectedValue = matrixDateFormat.formatDateToDisplayFormat((String) bmcObjData.get(ATTR_GREIGE_COMMIT_DUE_DATE_SELECT_KEY));
                selectedDisplayValue = selectedValue;
            }
            else if (nextCommitType.equals("Color/Finish") && bmcObjData.containsKey(ATTR_COLOR_COMMIT_DUE_DATE_SELECT_KEY))
            {
                selectedValue = matrixDateFormat.formatDateToDisplayFormat((String) bmcObjData.get(ATTR_COLOR_COMMIT_DUE_DATE_SELECT_KEY));
                selectedDisplayValue = selectedValue;
            }
        }
        // Value and display value are kept identical for a date cell.
        mapContainer.put("SelectedValues", selectedValue);
        mapContainer.put("SelectedDisplayValues", selectedDisplayValue);
        return mapContainer;
    }
}
