/*
 * Produces a one-row column result holding the editable level of the sourcing plan whose id comes
 * from the request's objectId parameter. prepareResultList wraps that id in a SourcingPlan and
 * stores its editable level under EDITABLE_LEVEL.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrievePeriodAssortmentColumnValues</code> class gives
 * period assortment column values
 */
@SuppressWarnings("unchecked")
public class RetrievePeriodAssortmentColumnValues extends RetrieveTableColumnDataResultQuery 
{
	
	/**
	 * Key under which the editable level is stored in the single row map.
	 */
	public static final String EDITABLE_LEVEL = "editableLevel";
	     
    @SuppressWarnings("unchecked")
	protected List<Map<String, ?>> prepareResultList() 
	{
		
		List result = new ArrayList<Map<String, ?>>();
		ParamList paramList = programMap.getParamList();
		String sSourcingPlanId = (String)paramList.get("objectId");
		SourcingPlan sourcingPlan = new SourcingPlan(sSourcingPlanId);
		
		int editableLevel = sourcingPlan.getEditableLevel();
		Map mRowData = new HashMap();
		mRowData.put(EDITABLE_LEVEL, editableLevel);
		result.add(mRowData);

		return result;

	}

}
