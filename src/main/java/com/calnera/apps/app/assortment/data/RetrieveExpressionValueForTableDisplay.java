/*
 * Builds one display-value map per object id for a table column, in the order of objectIds. It
 * fetches the column's configured business-object expression, the type, a country reached through
 * the sub-product relationship and the parent's type in a single ObjectInfoRetriever batch. It
 * then rewrites each row's "current" entry into a localized state label before choosing the
 * display value. Rows of the two current-type constants show the configured expression as is.
 * Sub-product rows under a current assortment order show the deeper country only when the column
 * asks for the facility country. All other rows get an empty string.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveExpressionValueForTableDisplay</code> class represents the JPO to display the
 * value for the given expression.
 * 
 */
public class RetrieveExpressionValueForTableDisplay extends RetrieveTableColumnDataResultQuery {

    /** To store the number of fields from the array. */
    private static final int ARR_COUNT = 4;

    /**
     * Used by setMapDataList(...) to prepare a List of Data Maps to return.
     * 
     * @return List of Maps of Data
     */
    protected List<Map<String, ?>> prepareResultList() {

        int intSizeOfObjIds = objectIds.length;
        ColumnMap cmap = new ColumnMap(getProgramMap());
        // Read from the column settings; used as select index 0 and also compared against
        // strExpressionId to decide whether the sub-product override applies.
        String exp_string = (String) cmap.get("expression_businessobject");
        // Never fetched; it only serves as the value exp_string must equal for sub-product rows to
        // take the country from strActualExpressionId.
        String strExpressionId = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to().attribute(AAConstants.ATTR_COUNTRY);
        // Same country path as strExpressionId, but first crosses REL_ASSORTMENT_SUC_SUB_PRODUCT,
        // so it yields the country of the facility linked to the sub-product's related object.
        String strActualExpressionId = new ExpressionBuilder().from(AOConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().from(AOConsts.REL_FG_FACILITY).to().attribute(AAConstants.ATTR_COUNTRY);
        // Reads the type of the object on the from side of the sub-product relationship, that is
        // the sub-product's parent, used to require a current assortment order parent.
        String strSUBProductExpr = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().type().toString();

        // The loop below reads values by these indexes (0 expression, 2 deeper country), so
        // reordering them changes which value is shown.
        String[] strArrFields = new String[ARR_COUNT];
        strArrFields[0] = exp_string;
        strArrFields[1] = "type";
        strArrFields[2] = strActualExpressionId;
        strArrFields[3] = strSUBProductExpr;

        // pass the object ids as an input to fetch the display field values
        ObjectInfoRetriever oir = new ObjectInfoRetriever(objectIds);
        List<Map<String, String>> listOfDataMaps = oir.getData(strArrFields);

        // translate the current state to the current locale values.
		for (int statec = 0; statec < listOfDataMaps.size(); statec++) {
			String currentState = (String) ((Map) listOfDataMaps.get(statec))
					.get("current");
            if (!UIUtil.isNullOrEmpty(currentState)) {
				// Both cancelled states get a separate resource prefix; for a state "In Work" the
				// key becomes "emxFramework.State.Assortment_Allocation.In_Work". A missing or
				// empty state is not prefixed.
				if ((currentState
                    .equalsIgnoreCase(ApparelSourcingDomainConstants.STATE_AA_CANCELLED))
                    || (currentState
                        .equalsIgnoreCase(ApparelSourcingDomainConstants.STATE_AA_PENDING_CANCELLED))) {
					currentState = currentState.replaceAll(" ", "_");
					currentState = "Cancelled_Assortment_Allocation."
                        + currentState;
                } else {
					currentState = currentState.replaceAll(" ", "_");
					currentState = "Assortment_Allocation." + currentState;
                }
            }
            String currentStateString = "emxFramework.State."
                + currentState;
            // If the resource lookup throws, the row keeps its untranslated "current" value and
            // the loop continues with the next row.
            try {
				((Map) listOfDataMaps.get(statec)).put("current",
					EnoviaResourceBundle.getProperty(RunningState.getContext(),
						"emxFrameworkStringResource", RunningState
							.getContext().getLocale(), currentStateString));
            } catch (Exception ex) {
				ex.printStackTrace();
            }
        }

        List<Map<String, ?>> listDataMaps = new ArrayList<Map<String, ?>>();
        String strDispValue = "";
        String strTypeId = "";
        String strSubTypeId = "";

        for (int k = 0; k < intSizeOfObjIds; ++k) {
            Map<String, String> objDataMap = new HashMap<String, String>();
            objDataMap = listOfDataMaps.get(k);
            // Reset per row so a value from the previous object never leaks into a row that
            // matches no branch.
            strDispValue = "";

            strTypeId = objDataMap.get(strArrFields[1]);
            strSubTypeId = objDataMap.get(strSUBProductExpr);
            
            if (strTypeId.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION) || strTypeId.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {

                strDispValue = objDataMap.get(strArrFields[0]);

            } else if (strTypeId.equals(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT) && (AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(strSubTypeId))) {

                if (strExpressionId.equals(exp_string)) {
                    strDispValue = objDataMap.get(strArrFields[2]);
                    // When the sub-product's own facility country is null or empty, the column's
                    // configured value is shown instead.
                    if (strDispValue == null || strDispValue.length() == 0) {
                        strDispValue = objDataMap.get(strArrFields[0]);
                    }
                }
            }

            Map<String, String> dataMap = new HashMap<String, String>();

            // updating the DisplayValue
            if (strDispValue == null || strDispValue.length() == 0) {
                dataMap.put("DISPLAY_VALUE", "");
            } else {
                dataMap.put("DISPLAY_VALUE", strDispValue);
            }
            // Inserting at k is the same as appending here, because exactly one map is added per
            // earlier index.
            listDataMaps.add(k, dataMap);
        }

        return listDataMaps;
    }
}
