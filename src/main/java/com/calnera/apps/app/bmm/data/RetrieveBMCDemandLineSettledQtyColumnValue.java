package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents retrieve value for Settled Qty field of Demand Line.
 * It returns value of Settled Qty as per object type and stores it in resultList.
 */
public class RetrieveBMCDemandLineSettledQtyColumnValue  extends RetrieveTableColumnDataResultQuery {

    private static final String KIND_OF_SELECTED_EXP = "type.kindof[" + BMMConsts.TYPE_BMC_DEMAND_LINE + "]" ;

    /**
     * {@inheritDoc}
     * Iterate over objectIds
     * a.  If object type is kind of "BMC Demand Line", then retrieve value of Settled Liability Qty and store in resultList.
     * b.  If object type is "BMC Settled Detail", then retrieve value of Settled Qty and store in resultList.
     * c.  else empty row will be added.
     */
    @Override
    protected List<Map<String, ?>> prepareResultList() {
        List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
        String value;

        // Type, kind-of flag and both quantities are fetched for every objectId in one query.
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
        String selectSettledLiabilityQty = new ExpressionBuilder().attribute(
                BMMConsts.ATTR_SETTLED_LIABILITY_QTY).toString();
        String selectSettledQty = new ExpressionBuilder().attribute(
                BMMConsts.ATTR_SETTLED_QTY).toString(); 
        List<Map<String, String>> list = retriever.getData(new String[] { "type",
                KIND_OF_SELECTED_EXP,selectSettledLiabilityQty, selectSettledQty});
        int length = list.size();
		for (int i = 0; i < length; i++) {
			Map<String, String> returnValue = new HashMap<String, String>();
			value = "";
			String typeName = list.get(i).get("type");
			boolean isDemandLineType = Boolean.parseBoolean(
					list.get(i).get(KIND_OF_SELECTED_EXP));
			// The kind-of test runs first, so demand lines and their subtypes always show the
			// settled liability qty.
			if (isDemandLineType) {
				value = list.get(i).get(selectSettledLiabilityQty);
			} else {
				// Settled detail must match the type exactly. Its subtypes fall through to an
				// empty value.
				if (typeName != null) {
					if (typeName.equals(BMMConsts.TYPE_BMC_SETTLED_DETAIL)) {
						value = list.get(i).get(selectSettledQty);
					}
				}
			}
			// A missing attribute value is stored as "" so every cell holds a string.
			returnValue.put(BMMConstants.VALUE_KEY, value != null ? value : "");
			resultList.add(returnValue);
		}
		return resultList;
	}
}
