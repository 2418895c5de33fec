/*
 * Builds one material-colour display value per object id. A single retrieval reads each object's
 * derived type and the id of the object at the from end of its demand-line relationship. For
 * demand-line rows, a BMCColorLevel is created from that related id and asked for its material
 * colour display value. Every other row gets an empty value.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCDemandLineAABOMMaterialColorPrintFinish extends RetrieveTableColumnDataResultQuery {

	/**
	 * Selects the derived type, which is compared with the demand-line type below.
	 */
	private static final String PARENT_TYPE = "type.derived";

	@Override
	@SuppressWarnings("unchecked")
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
        // Follows the demand-line relationship that points to each object back to its from end and
        // selects that object's id.
        String selectDemandLineId = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().id().toString();
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
        List<Map<String, String>> list = retriever.getData(new String[] { PARENT_TYPE, selectDemandLineId });
        int length = list.size();
        // One result row is added per retrieved map, in retrieval order, so rows line up with
        // objectIds.
        for (int i = 0; i < length; i++) {
            Map<String, String> returnValue = new HashMap<String, String>();
            String value = "";
            String typeName = list.get(i).get(PARENT_TYPE);
            if (BMMConsts.TYPE_BMC_DEMAND_LINE.equals(typeName)) {
                String demandLineId = list.get(i).get(selectDemandLineId);
                BMCColorLevel colorLevel = new BMCColorLevel(demandLineId);
                value = colorLevel.getMaterialColorDisplayValue(false);
            }
            // Stores "" when the colour level returns null.
            returnValue.put(BMMConstants.VALUE_KEY, value != null ? value : "");
            resultList.add(returnValue);
        }
		return resultList;
	}

}
