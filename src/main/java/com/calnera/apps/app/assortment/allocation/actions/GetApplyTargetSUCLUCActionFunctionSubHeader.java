/*
 * Builds the subheading for the Apply Target SUC/LUC action: the base header from previousHeader,
 * followed by ship mode and final destination, joined with ", ". subHeader gathers six select keys
 * into one getData call and turns each missing value into an empty string. It also parses the
 * supplier and landed unit cost totals into BigDecimal values rounded to four places, each falling
 * back to zero.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provides the subheading for the Apply Target SUC/LUC action function
 *
 */
public class GetApplyTargetSUCLUCActionFunctionSubHeader extends GetApplyActionFunctionSubHeader {

    private static final String ATTR_SHIP_MODE_SELECT_KEY = new ExpressionBuilder().attribute(AAConsts.ATTR_SHIP_MODE);

    private static final String FINAL_DESTINATION_SELECT_KEY = new ExpressionBuilder()
        .from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name().toString();

    private static final String SUC_COST_SELECT_KEY = new ExpressionBuilder()
        .from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().attribute(AAConstants.ATTR_TOTAL_COST);

    private static final String SUC_NO_SELECT_KEY = new ExpressionBuilder()
        .from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().name().toString();

    /**
     * The LUC keys mirror the SUC keys but go through the planned landed unit cost relationship,
     * reading its total cost attribute and its name.
     */
    private static final String LUC_COST_SELECT_KEY = new ExpressionBuilder()
        .from(AAConsts.REL_PLANNED_LANDED_UNIT_COST).to().attribute(AAConstants.ATTR_TOTAL_COST);

    private static final String LUC_NO_SELECT_KEY = new ExpressionBuilder().from(AAConsts.REL_PLANNED_LANDED_UNIT_COST).to().name()
        .toString();

    private static final String DELIMITER_COMMA = ", ";

    public GetApplyTargetSUCLUCActionFunctionSubHeader() {
        // Default Constructor
    }

    public String subHeader(SurrogateObject object, boolean initial) {

        //To create the output string

        StringBuilder outputString = new StringBuilder();

        //To store the values of SUC and LUC
        BigDecimal sucCost = BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);
        // Both costs start at zero with scale four, so an absent cost still yields 0.0000 rather
        // than null.
        BigDecimal lucCost = BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);

        //List to store all the relationship to be fetched
        List selectList = new ArrayList();
        selectList.add(ATTR_SHIP_MODE_SELECT_KEY);
        selectList.add(FINAL_DESTINATION_SELECT_KEY);
        selectList.add(SUC_COST_SELECT_KEY);
        selectList.add(SUC_NO_SELECT_KEY);
        selectList.add(LUC_COST_SELECT_KEY);
        selectList.add(LUC_NO_SELECT_KEY);

        // previousHeader issues its own getData query for the base fields, separate from the query
        // for the six keys below.
        String previousHeader = previousHeader(object);
        Map resultMap = object.getData(selectList);
        String shipMode = (String) resultMap.get(ATTR_SHIP_MODE_SELECT_KEY) != null ?
            (String) resultMap.get(ATTR_SHIP_MODE_SELECT_KEY) : "";

        String finalDestination = (String) resultMap.get(FINAL_DESTINATION_SELECT_KEY) != null ?
            (String) resultMap.get(FINAL_DESTINATION_SELECT_KEY) : "";

        String sucCostValue = (String) resultMap.get(SUC_COST_SELECT_KEY) != null ? (String) resultMap.get(SUC_COST_SELECT_KEY) : "";

        String sucNo = (String) resultMap.get(SUC_NO_SELECT_KEY) != null ? (String) resultMap.get(SUC_NO_SELECT_KEY) : "";

        String lucCostValue = (String) resultMap.get(LUC_COST_SELECT_KEY) != null ? (String) resultMap.get(LUC_COST_SELECT_KEY) : "";

        String lucNo = (String) resultMap.get(LUC_NO_SELECT_KEY) != null ? (String) resultMap.get(LUC_NO_SELECT_KEY) : "";

        // Only a non-empty string replaces the zero default. Text that is not a decimal number
        // throws NumberFormatException out of subHeader.
        if (sucCostValue != null && sucCostValue.length() > 0) {
            sucCost = new BigDecimal(sucCostValue);
            // Half-up rounding to four places turns "3.14159" into 3.1416 and "2" into 2.0000.
            sucCost = sucCost.setScale(4, RoundingMode.HALF_UP);

        }

        // The landed cost is parsed independently of the supplier cost, so a missing supplier cost
        // leaves this one unaffected, and the other way round.
        if (lucCostValue != null && lucCostValue.length() > 0) {
            lucCost = new BigDecimal(lucCostValue);
            lucCost = lucCost.setScale(4, RoundingMode.HALF_UP);

        }

        //Create the output string

        outputString.append(previousHeader);
        // The result ends after the final destination; with all fields missing it reads ", , , , ,
        // ", since the base header contributes three delimiters and this method adds two.
        outputString.append(DELIMITER_COMMA);
        outputString.append(shipMode);
        outputString.append(DELIMITER_COMMA);
        outputString.append(finalDestination);
        return outputString.toString();

    }
}
