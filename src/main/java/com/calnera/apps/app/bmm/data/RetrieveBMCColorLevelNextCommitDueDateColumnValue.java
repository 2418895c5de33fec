/*
 * Supplies the due-date hooks for the next-commit column. An assortment-line row shows the due
 * date that matches its own next commit type. A parent row with assortment-line children shows the
 * earliest such date among those children. A parent row without children reads
 * ATTR_NEXT_COMMIT_DUE_DATE directly.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class RetrieveBMCColorLevelNextCommitDueDateColumnValue extends
        RetrieveBMCColorLevelNextCommitColumnValueBase {

    @Override
    protected String getReturnValueForBMCAssortmentLine(SurrogateObject obj,
            String typeName) {
        String strNextCommitDueDate ="";
        // Rows of any other type get an empty string.
        if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(typeName)) {
            String strNextCommitDate = obj
                    .getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE);
            if (strNextCommitDate.equals("Greige")) {
               strNextCommitDueDate = obj
                        .getAttributeValue(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE);
            } else if (strNextCommitDate.equals("Color/Finish")) {
               strNextCommitDueDate = obj
                        .getAttributeValue(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE);
            }
        }
        return strNextCommitDueDate;
    }

    @Override
    protected String getAttributeWhenRowInfoWihoutChildRow() {
        return BMMConsts.ATTR_NEXT_COMMIT_DUE_DATE;
    }


    @Override
    protected String getValueWithEarliestDueDate(List<Map<String, String>> mapList) {
        Date earliestDate = null;
        String earliestDueDate = "";
        for (Map<String, String> map : mapList) {
            String strCommitDueDate = null;
            // Only "Greige" and "Color/Finish" choose a due date; any other type leaves
            // strCommitDueDate null, and the child is ignored.
            String commitType = map.get(selectCommitType);
            if (commitType.equals("Greige")) {
               strCommitDueDate = map
                        .get(selectGregieDue);
            } else if (commitType.equals("Color/Finish")) {
               strCommitDueDate = map
                        .get(selectColorDue);
            }
            if (strCommitDueDate != null) {
                // Empty dates are skipped, so a child with no due date can never win.
                if (strCommitDueDate.length() > 0) {
                    Date dueDate = eMatrixDateFormat.getJavaDate(strCommitDueDate);
                    // The comparison uses a strict after, so on equal dates the first child wins.
                    // For example, children due on day 5, day 3 and day 3 give the string of the
                    // first day-3 child.
                    if ((earliestDate == null) || (earliestDate.after(dueDate))) {
                        earliestDueDate = strCommitDueDate;
                        earliestDate = dueDate;
                    }
                }
            }
        }
        // The original date string is returned unchanged, or "" when no child had a usable date.
        return earliestDueDate;
    }
}
