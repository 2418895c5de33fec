/*
 * Builds, per object id, a label for the object reached through the configured relationship: its
 * cost to four decimals, a "/", its name, and optionally " - " plus its state. Seven selects are
 * fetched in one ObjectInfoRetriever batch and read back by array index. Only rows whose own type
 * is one of the two current-type constants get a label; other rows get an empty DISPLAY_VALUE. The
 * related object's total cost is shown unless it is a full-package SUC with a positive negotiated
 * cost. Rows with a related object also carry its id under DISPLAY_ID.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveSUCLUCDisplay</code> class represents the JPO to display the LUC or SUC Name or
 * value in a table.
 * 
 */
public class RetrieveSUCLUCDisplay extends RetrieveTableColumnDataResultQuery {

    /**
     * Every select is built from this relationship, so it must be set before prepareResultList;
     * with the empty default the selects have no relationship to follow.
     */
    private String relationshipName = "";
    /**
     * Compared case-insensitively with "true"; any other value, null included, leaves the state
     * off the label.
     */
    private String showStatus = "false";

    /** To store the number of fields from the array. */
    private static final int ARR_COUNT = 7;

    /**
     * Key under which each row returns the related object's id, or an empty string when the row
     * has no related object.
     */
    public static final String DISPLAY_ID = "DISPLAY_ID";

    /**
     * This method returns relationship name.
     * 
     * @return relationship name
     */
    public String getRelationshipName() {
        return relationshipName;
    }

    /**
     * This method sets relationship name.
     * 
     * @param relationshipName
     *            relationship name
     */
    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }


    /**
     * Used by setMapDataList(...) to prepare a List of Data Maps to return.
     * 
     * @return List of Maps of Data
     */
    @SuppressWarnings("unchecked")
	@Override
    protected List<Map<String, ?>> prepareResultList() {
        int sizeOfObjIds = objectIds.length;

        Map<String, String> params = (HashMap<String, String>) programMap.get("columnMap");
        String exp_business_object = params.get("expression_businessobject");
        String strLucId = new ExpressionBuilder().from(relationshipName).to().id().toString();
       
       String strLucName = new ExpressionBuilder().from(relationshipName).to().name().toString();
        String strLucCurrent =
            new ExpressionBuilder().from(relationshipName).to().current().toString();
        String strLucAttrValue =
            new ExpressionBuilder().from(relationshipName).to().attribute(LUCConstants.ATTR_TOTAL_COST)
                .toString();
        String strType = "type";
        String strLucType =
            new ExpressionBuilder().from(relationshipName).to().type().toString();
        String strNegotiationCost =
            new ExpressionBuilder().from(relationshipName).to()
                .attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST).toString();

        // Index order is read below: 0 related id, 1 name, 2 state, 3 total cost, 4 own type, 5
        // related type, 6 negotiated cost.
        String[] vStrFullPathId =
            { strLucId, strLucName, strLucCurrent, strLucAttrValue, strType,
            strLucType, strNegotiationCost };

        ObjectInfoRetriever oir = new ObjectInfoRetriever(objectIds);
        List<Map<String, String>> listOfDataMaps = oir.getData(vStrFullPathId);

        List<Map<String, ?>> listDataMaps = new ArrayList<Map<String, ?>>();

        String strId = "";
        String strDispValue = "";
		String strNegativeValue = "";

        StringBuilder sbDisplayValue = null;

        for (int k = 0; k < sizeOfObjIds; ++k) {
            Map<String, String> objDataMap = new HashMap<String, String>();

            objDataMap = listOfDataMaps.get(k);
            strDispValue = "";
            strId = "";

            Map<String, String> dataMap = new HashMap<String, String>();

            // ARR_COUNT - 3 is 7 - 3 = 4, the row's own "type" select.
            String strTypeId = objDataMap.get(vStrFullPathId[ARR_COUNT - 3]);
            if (!strTypeId.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)
					&& !strTypeId
						.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
                // Rows of other types get no DISPLAY_ID entry at all.
                dataMap.put("DISPLAY_VALUE", "");
            } else {

            // updating the DisplayValue
            strId = objDataMap.get(vStrFullPathId[0]);

            // Without a related object the row gets only DISPLAY_ID with an empty id and no
            // DISPLAY_VALUE key.
            if (strId != null && strId.length() > 0) {
				// Overwriting the expression variable with the fetched type is harmless, because
				// the array already holds the expression string.
				strLucType = objDataMap.get(vStrFullPathId[5]);
				strDispValue = objDataMap.get(vStrFullPathId[3]);
				strNegativeValue = objDataMap.get(vStrFullPathId[6]);

				// For a full-package SUC with total "300" and negotiated "250.5", the label shows
				// 250.5000. A negotiated "0" keeps 300.0000, as does any other related type.
				if (strNegativeValue != null && strNegativeValue.length() > 0) {
					Double nValue = Double.valueOf(strNegativeValue);
					if (SUCConstants.TYPE_FULL_PACKAGE_SUC
							.equals(strLucType) && nValue > 0) {
						strDispValue = strNegativeValue;
					}
				}

				// Falls back to 0.0000 when the chosen cost is null or empty.
				BigDecimal bd = BigDecimal.ZERO.setScale(4,
						RoundingMode.HALF_UP);
                if (strDispValue != null && strDispValue.length() > 0) {
                    // formatting luc/suc value till 4 decimal places
                    bd = new BigDecimal(strDispValue).setScale(4, RoundingMode.HALF_UP);
                }
				String lucName = objDataMap.get(vStrFullPathId[1]);
				String lucCurrently = objDataMap.get(vStrFullPathId[2]);

				// toPlainString never returns an empty string, so the branch below always runs and
				// replaces the name-only text with "value/name". For example, cost 12.5 and name
				// "A" give "12.5000/A", and an empty name gives "12.5000/".
				String lucValue = bd.toPlainString();

				sbDisplayValue = new StringBuilder();
				if (lucName != null && lucName.length() > 0) {
					sbDisplayValue.append(lucName);
				}
				if (lucValue != null && lucValue.length() > 0) {
					sbDisplayValue = new StringBuilder();
					sbDisplayValue.append(lucValue).append('/');
					if (lucName != null && lucName.length() > 0) {
						sbDisplayValue.append(lucName);
					}
				}

				// The " - " separator is added even when the state is empty, giving for example
				// "12.5000/A - ".
				if (showStatus != null
						&& showStatus.equalsIgnoreCase("true")) {
					// It is for summary page, we are adding LUC/SUC state to
					// the Display
					sbDisplayValue.append(" - ");
					if (lucCurrently != null && lucCurrently.length() > 0) {
						sbDisplayValue.append(lucCurrently);
					}
				}
                dataMap.put("DISPLAY_VALUE", sbDisplayValue.toString());
                dataMap.put(DISPLAY_ID, strId);
            } else {
                dataMap.put(DISPLAY_ID, strId);
            }
            }

            // Inserting at k matches appending, since exactly one map is added for each earlier
            // row.
            listDataMaps.add(k, dataMap);
        }
        return listDataMaps;
    }

}
