/*
 * Builds a one-line subheading for the Select LUC action by extending the base header from
 * previousHeader with the object's ship mode, final destination and planned supplier unit cost.
 * subHeader first gets the base header, which runs its own getData query. It then fetches four
 * more select keys in one getData call and turns each missing value into an empty string. Finally
 * it joins everything with comma delimiters. The cost always prints with four decimal places and
 * falls back to zero when none is returned.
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
 * Provides the subheading for the Select LUC action function
 *
 */
public class GetAASelectLUCActionFunctionSubHeader extends GetApplyActionFunctionSubHeader {

    private static final String ATTR_SHIP_MODE_SELECT_KEY = new ExpressionBuilder().attribute(AAConsts.ATTR_SHIP_MODE);

    private static final String FINAL_DESTINATION_SELECT_KEY = new ExpressionBuilder()
        .from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name().toString();

    /**
     * The SUC cost key and the SUC name key both go through the planned supplier unit cost
     * relationship: one reads its total cost attribute and the other its name.
     */
    private static final String SUC_COST_SELECT_KEY = new ExpressionBuilder()
        .from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().attribute(AAConstants.ATTR_TOTAL_COST);

    private static final String SUC_NO_SELECT_KEY = new ExpressionBuilder()
        .from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().name().toString();

    private static final String DELIMITER_COMMA = ", ";

    public GetAASelectLUCActionFunctionSubHeader() {
        // Default Constructor
    }

    public String subHeader(SurrogateObject object) {

        //To create the output string

        StringBuilder outputString = new StringBuilder();

        //To store the value of SUC
        BigDecimal cost = BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);


        //List to store all the relationship to be fetched
        List selectList = new ArrayList();
        selectList.add(ATTR_SHIP_MODE_SELECT_KEY);
        selectList.add(FINAL_DESTINATION_SELECT_KEY);
        selectList.add(SUC_COST_SELECT_KEY);
        selectList.add(SUC_NO_SELECT_KEY);

        String previousHeader = previousHeader(object);
        Map resultMap = object.getData(selectList);
        // Each absent key gives an empty string, so the header keeps all its delimiters; with
        // every value empty, the tail after the base header reads ", , , SUC: 0.0000/".
        String shipMode = (String) resultMap.get(ATTR_SHIP_MODE_SELECT_KEY)!= null ?
            (String) resultMap.get(ATTR_SHIP_MODE_SELECT_KEY):"";

        String finalDestination = (String) resultMap.get(FINAL_DESTINATION_SELECT_KEY)!= null ?
            (String) resultMap.get(FINAL_DESTINATION_SELECT_KEY):"";

        String sucCost = (String) resultMap.get(SUC_COST_SELECT_KEY) !=null ?
           (String) resultMap. get(SUC_COST_SELECT_KEY):"";

        String sucNo = (String) resultMap.get(SUC_NO_SELECT_KEY)!= null? (String) resultMap.get(SUC_NO_SELECT_KEY):"";

        // Only a non-empty cost replaces the zero default. A string that is not a decimal number
        // makes the BigDecimal constructor throw NumberFormatException, which subHeader does not
        // catch.
        if (sucCost!= null && sucCost.length()> 0)
        {
            cost = new BigDecimal(sucCost);
            // Rounds half up to four places, so "12.34565" becomes 12.3457 and "5" becomes 5.0000;
            // the zero default has the same scale, so both paths print four decimals.
            cost = cost.setScale(4, RoundingMode.HALF_UP);

        }

        //Create the output string

        outputString.append(previousHeader);
        outputString.append(DELIMITER_COMMA);
        outputString.append(shipMode);
        outputString.append(DELIMITER_COMMA);
        outputString.append(finalDestination);
        outputString.append(DELIMITER_COMMA);
        outputString.append("SUC: ");
        // toPlainString prints the digits without exponent notation.
        outputString.append(cost.toPlainString());
        outputString.append("/");
        // The cost and the supplier unit cost name are joined by a slash; when both are missing
        // this part reads "SUC: 0.0000/".
        outputString.append(sucNo);

        return outputString.toString();

    }
}
