/*
 * Builds the base subheading used by the action-function subheader classes: marketing name,
 * customer choice description, channel name and formatted drop date, joined by ", ".
 * previousHeader fetches all four values in one getData call on the given object, each through a
 * different relationship. Any missing value becomes an empty string. The delivery date is parsed
 * with MatrixDateFormat and then written in a fixed US pattern; if it is blank or cannot be
 * parsed, the date slot stays empty. Subclasses call previousHeader and append their own fields
 * after it.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is used to get the applyable SubHeading values
 */
public class GetApplyActionFunctionSubHeader {

    /** Constants for storing the select keys to be passed into the getData method on the Selct Assortment Allocation object*/
    private static final String ATTR_MARKETING_NAME_SELECT_KEY = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION)
        .to().attribute(AAConstants.ATTR_MARKETING_NAME);

    /**
     * Unlike the other keys, this one reads the description of the object reached through the
     * customer choice relationship, rather than a name or an attribute.
     */
    private static final String ATTR_CUSTOMER_CHOICE_SELECT_KEY = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to()
        .description().toString();

    private static final String CHANNEL_SELECT_KEY = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CHANNEL).to().name().toString();

    private static final String ATTR_DELIVERY_DATE1_SELECT_KEY = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_DROP_DATE).to()
        .attribute(AAConstants.ATTR_DELIVERY_DATE1);

    private static final String DELIMITER_COMMA = ", ";

    public GetApplyActionFunctionSubHeader() {
        // Default Constructor
    }

    public String previousHeader(SurrogateObject object) {

        //To store the final outputstring

        StringBuilder outputString = new StringBuilder();

        //List to store all the relationship to be fetched
        List selectList = new ArrayList();
        selectList.add(ATTR_MARKETING_NAME_SELECT_KEY);
        selectList.add(ATTR_CUSTOMER_CHOICE_SELECT_KEY);
        selectList.add(CHANNEL_SELECT_KEY);
        selectList.add(ATTR_DELIVERY_DATE1_SELECT_KEY);

        // One query returns all four values keyed by their select strings, so the lookups below
        // must use the same constants that were added to selectList.
        Map resultMap = object.getData(selectList);
        String marketingName = (String) resultMap.get(ATTR_MARKETING_NAME_SELECT_KEY) != null ?
            (String) resultMap.get(ATTR_MARKETING_NAME_SELECT_KEY) : "";

        String customerChoice = (String) resultMap.get(ATTR_CUSTOMER_CHOICE_SELECT_KEY) != null ?
            (String) resultMap.get(ATTR_CUSTOMER_CHOICE_SELECT_KEY) : "";

        String channel = (String) resultMap.get(CHANNEL_SELECT_KEY) != null ? (String) resultMap.get(CHANNEL_SELECT_KEY) : "";

        //Build the Drop Date info
        String deliveryDate = (String) resultMap.get(ATTR_DELIVERY_DATE1_SELECT_KEY) != null ?
            (String) resultMap.get(ATTR_DELIVERY_DATE1_SELECT_KEY) : "";

        MatrixDateFormat dateFormat = new MatrixDateFormat();
        String dropDate = "";

        // Blank or whitespace-only dates skip parsing and leave dropDate empty.
        if (deliveryDate != null && deliveryDate.trim().length() > 0) {
            Date date1;
            try {
                date1 = dateFormat.parse(deliveryDate);
                // Locale.US keeps English month abbreviations whatever the server locale is; the
                // pattern gives the abbreviated month, the day without a leading zero and a
                // four-digit year.
                dropDate = new SimpleDateFormat("MMM d yyyy", Locale.US).format(date1);
            } catch (ParseException e) {
                // A parse failure is logged and not rethrown, so the header is still returned,
                // with an empty date slot.
                LogUtil.error("zymAAApplyDeliveryDate1", e.toString(), e);
            }
        }

        // Create the output string

        outputString.append(marketingName);
        // The delimiters are appended whatever the values are, so with every value missing the
        // result is ", , , ".
        outputString.append(DELIMITER_COMMA);
        outputString.append(customerChoice);
        outputString.append(DELIMITER_COMMA);
        outputString.append(channel);
        outputString.append(DELIMITER_COMMA);
        outputString.append(dropDate);

        return outputString.toString();

    }
}
