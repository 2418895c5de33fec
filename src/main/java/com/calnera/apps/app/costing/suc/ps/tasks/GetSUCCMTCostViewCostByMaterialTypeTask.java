/*
 * Builds one row per distinct CMT cost type for a SUC object, along with the total for that type,
 * to feed a cost-by-material-type view. Only objects of the CMT, full package or sub-product SUC
 * types are processed; any other type gets an empty list. The code walks two levels through the
 * sub-product and CMT cost relationships. For each CMT cost attribute group row whose cost type
 * has not been seen yet, it keeps the row and stores the type's total and the type name in it. Any
 * exception is logged, and an empty list is returned.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSUCCMTCostViewCostByMaterialTypeTask extends
		GetViewCostByOneTableColumnTask implements Task<MapList> {

	public static final String TOTAL_DATA_PARAM_NAME = "thisTotalData";
	public static final String TOTA_DATA_PARAM_NAME = "thisCostType";

	public GetSUCCMTCostViewCostByMaterialTypeTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	public MapList execute() {
		String sUC = getProgramMap().getObjectId();
		MapList result = new MapList();
		try {
			SurrogateObject obj = new SurrogateObject(sUC);
			String sUCType = obj.getData("type");
			boolean sUCCheck = SUCConstants.TYPE_CMT_SUC.equals(sUCType)
					|| SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(sUCType)
					|| SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(sUCType);

			if (sUCCheck) {
				ArrayList<String> objSelectList = new ArrayList<String>();
				ArrayList<String> relSelectList = new ArrayList<String>();

				String costTypeSelect = new ExpressionBuilder()
						.attribute(SUCConstants.ATTR_CMT_COST_TYPE);

				objSelectList.add("id");
				objSelectList.add("type");
				objSelectList.add(costTypeSelect);

				// Sets the parent's cost type and net cost column names, which the getters below
				// then turn into select expressions.
				setCostTypeAttribute(SUCConstants.ATTR_CMT_COST_TYPE);
				setCostNetAttribute(SUCConstants.ATTR_TOTAL_CMT_COST);

				String costTypeAName = new ExpressionBuilder()
						.attribute(getCostTypeAttribute());

				String costNetName = new ExpressionBuilder()
						.attribute(getCostNetAttribute());

				// add the attributes that will be dynamic
				objSelectList.add(costTypeAName);
				objSelectList.add(costNetName);

				// Follows both relationships, joined by a comma, down to two levels, limited to
				// sub-product and CMT cost attribute group types. The raw list is cast to string
				// maps.
				List<Map<String, String>> cMTCosts = (List) obj.getRelatedObjects(
						SUCConstants.REL_SUC_SUB_PRODUCT + ","
								+ SUCConstants.REL_SUC_CMT_COST,
						SUCConstants.TYPE_SUC_SUB_PRODUCT + ","
								+ SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP,
						true, true, 2, objSelectList, relSelectList, "", "", "",
						"", null);

				ArrayList<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
				String[] costTypeArry = new String[cMTCosts.size()];
				int costTypeArryIndex = 0;
				String thisTotalData = null;
				String thisTotalDataExpressionS = null;
				String thisCostTypeName = null;
				String thisCostTypeObjId = null;

				for (Map<String, String> costMap : cMTCosts) {
					String sUcId = costMap.get("id").toString();
					obj = new SurrogateObject(sUcId);
					if (null != obj) {
						String costType = costMap.get(costTypeSelect);
						String cType = costMap.get("type");
						if (cType != null
								&& cType
										.equals(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP)) {
							// Keeps only the first row of each cost type. For example, rows
							// A(Labour), B(Labour) and C(Trim) yield A and C only.
							if (!typeExit(costTypeArry, costType)) {
								costTypeArry[costTypeArryIndex] = costType;
								resultList.add(costMap);
								// The total is taken over the full fetched list, so it covers
								// every row with this cost type, not only the kept one.
								thisTotalData = getTypeTotal((List) cMTCosts,
										costType);
								costMap.put(TOTAL_DATA_PARAM_NAME,
										thisTotalData);
								costMap.put(TOTA_DATA_PARAM_NAME, costType);
							}
						}
						costTypeArryIndex++;
					}
				}
				if (cMTCosts != null && cMTCosts.size() > 0) {
					result.addAll(resultList);
				}
			}
		} catch (Exception e) {
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return result;
	}

}
