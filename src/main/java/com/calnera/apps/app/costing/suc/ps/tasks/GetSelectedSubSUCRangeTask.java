/*
 * Builds the choice list for a field that picks among sub-SUCs, whose ids arrive as the
 * comma-separated sucIds request parameter. execute reads the name, connected product marketing
 * name, total cost, supplier and facility names for those ids in one retrieval. It then fills
 * field_choices with the ids and field_display_choices with labels at matching positions.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetSelectedSubSUCRangeTask implements
		Task<HashMap<String, Object>> {

	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	private static final String SUC_IDS = "sucIds";
	private ProgramMap programMap = null;

	public GetSelectedSubSUCRangeTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public HashMap<String, Object> execute() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		RequestMap request = this.programMap.getRequestMap();

		// The marketing name comes from the object on the from side of the product supplier unit
		// cost relationship.
		String marketingName = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
				.from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);

		String cost = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_COST);
		// Facility and supplier names are read across relationships going out from each SUC.
		String selfFacilities = new ExpressionBuilder().from(SUCConstants.REL_FG_FACILITY).to().name()
				.toString();
		String supplier = new ExpressionBuilder()
				.from(SUCConstants.REL_FG_SUPPLIER).to().name().toString();
		String sucIds = (String) request.get(SUC_IDS);
		String[] sels = { "id",
				"name", marketingName, cost,
				selfFacilities, supplier };
		try {
			// A missing sucIds parameter makes split throw inside the try, so the result comes
			// back without either choice list.
			String[] ids = sucIds.split(",");
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
			List<Map> maps = (List) retriever.getData(sels);
			StringList values = new StringList();
			StringList names = new StringList();
			String connectChar = "-";
			for (Map map : maps) {
				String name = (String) map.get("name");
				String marketingNameValue = (String) map.get(marketingName);
				String costValue = (String) map.get(cost);
				String facilitiesValue = (String) map.get(selfFacilities);
				String supplierValue = (String) map.get(supplier);
				String id = (String) map.get("id");
				// The label is name-marketing name-cost, then supplier and facility after commas;
				// for example, S1, Tee, 4.2, no supplier and facility F1 give "S1-Tee-4.2,,F1". An
				// empty supplier or facility leaves its comma in place, while a null name,
				// marketing name or cost is appended as the text null.
				StringBuilder nameSb = new StringBuilder();
				nameSb.append(name);
				nameSb.append(connectChar);
				nameSb.append(marketingNameValue);
				nameSb.append(connectChar);
				nameSb.append(costValue);
				nameSb.append(",");
				if (supplierValue != null && supplierValue.length() > 0) {
					nameSb.append(supplierValue);
				}
				nameSb.append(",");
				if(facilitiesValue != null && facilitiesValue.length() > 0) {
					nameSb.append(facilitiesValue);
				}
				// Id and label are added together, so index n in both lists describes the same
				// SUC.
				values.add(id);
				names.add(nameSb.toString());
			}
			result.put(FIELD_CHOICES, values);
			result.put(FIELD_DISPLAY_CHOICES, names);
		} catch (Exception e) {
			// Errors are logged, and the map is returned without the choice lists, since both are
			// put only after the loop finishes.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(),
					e);
		}
		return result;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
