/*
 * Supplies the commit-type hooks for the next-commit column. An assortment-line row shows its own
 * next commit type, and a parent row without children reads the same attribute. A parent row with
 * assortment-line children shows the commit type of the child whose matching due date is earliest,
 * and Greige is preferred when dates are equal.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class RetrieveBMCColorLevelNextCommitTypeColumnValue extends
        RetrieveBMCColorLevelNextCommitColumnValueBase {
    @Override
    protected String getReturnValueForBMCAssortmentLine(SurrogateObject obj,
            String typeName) {
        // No type check is made here, so any row routed to this hook reads ATTR_NEXT_COMMIT_TYPE
        // from its object.
        String strNextCommitType = obj
        .getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE);
        return strNextCommitType;
    }

    @Override
    protected String getAttributeWhenRowInfoWihoutChildRow() {
        return BMMConsts.ATTR_NEXT_COMMIT_TYPE;
    }

    @Override
    protected String getValueWithEarliestDueDate(
            List<Map<String, String>> mapList) {
        String earliestCommitType = "";
        Date earliestDate = null;
        for (Map<String, String> map : mapList) {

            String strCommitDueDate = null;
            String commitType = map.get(selectCommitType);
            // The due date is chosen by each child's own commit type; children of any other type,
            // or with an empty date, are ignored.
            if (commitType.equals("Greige")) {
                strCommitDueDate = map.get(selectGregieDue);
            } else if (commitType.equals("Color/Finish")) {
                strCommitDueDate = map.get(selectColorDue);
            }
            if (strCommitDueDate != null) {
                if (strCommitDueDate.length() > 0) {
                    Date dueDate = eMatrixDateFormat
                            .getJavaDate(strCommitDueDate);
                    // The earlier date replaces the current pick, and a later date keeps it. On an
                    // equal date the newer type is taken unless the pick is already Greige. For
                    // example, Color/Finish on day 3 followed by Greige on day 3 gives "Greige",
                    // while the reverse order keeps "Greige".
                    if ((earliestDate == null)
                            || (earliestDate.after(dueDate))) {
                        earliestCommitType = commitType;
                        earliestDate = dueDate;
                    } else if ((earliestDate.before(dueDate))) {
                        // keep
                    } else {
                        // Compare types priority, choose Greige as the highest
                        if (!earliestCommitType.equals("Greige")) {
                            earliestCommitType = commitType;
                        }
                    }
                }
            }
        }
        // Returns "" when no child had a usable due date.
        return earliestCommitType;
    }
}
