/*
 * Validation rule for a BMC object that reads its type and its two commit due dates in one fetch,
 * and fails only when the type is "Early Commit" and both dates are null or empty. Every other BMC
 * type passes whatever its dates hold. The expression field is only stored and returned by its
 * accessors; validate does not read it.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fails when an "Early Commit" BMC has neither a Color Commit Due Date nor a Greige Commit Due Date.
 */
public class CheckRequiredGreigeCommitDueDateOnBMCDetailReviewPromote implements Rule {
    private String expression = "";

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public boolean validate(Checkee checkee) {
        String bmcId = checkee.getId();
        SurrogateObject bmc = new SurrogateObject(bmcId);

        ExpressionBuilder builderBMCType = new ExpressionBuilder();
        builderBMCType.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

        ExpressionBuilder builderColorDueDate = new ExpressionBuilder();
        builderColorDueDate.attribute(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE);

        ExpressionBuilder builderGreigeDueDate = new ExpressionBuilder();
        builderGreigeDueDate.attribute(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE);

        List<String> selectables = new ArrayList<String>();
        selectables.add(builderBMCType.toString());
        selectables.add(builderColorDueDate.toString());
        selectables.add(builderGreigeDueDate.toString());

        // One getData call fetches all three values. Each result is read back under the toString
        // of the same builder that produced its key, so keys and lookups stay in step.
        Map<String, String> info = bmc.getData(selectables);
        String tobeColor = info.get(builderBMCType.toString());
        String colorDueDate = info.get(builderColorDueDate.toString());
        String greigeDueDate = info.get(builderGreigeDueDate.toString());

        // The comparison is exact and case-sensitive, so a type such as "early commit" skips the
        // check and passes.
        if (tobeColor.equals("Early Commit")) {
            // Either date on its own is enough: color "" with greige set passes, while both null
            // or empty returns false.
            if ((colorDueDate == null || colorDueDate.length() == 0) && (greigeDueDate == null || greigeDueDate.length() == 0)) {
                return false;
            }

        }

        return true;

    }

}
