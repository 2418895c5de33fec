/*
 * Fills the cost-details column. Color levels that pass the demand-line check get their material
 * color display value, an editable flag and their id, and other rows get an empty value. Rows are
 * fetched in one ObjectInfoRetriever call using the full row ids. Any object whose id matches the
 * part before "z" of another row id is blanked.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.security.AccessRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveBMCColorLevelCostDetailsColumnValue extends RetrieveTableColumnDataResultQuery {
	/* Current state of the BMC header the color level is connected to */
	private static final String SELECT_BMC_HEADER_STATE = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().current().toString();

	public static final String EDITABLE_KEY = "Editable";
	public static final String DISPLAY_VALUE = "Display";

	@Override
	protected List<Map<String,?>> prepareResultList() {
		List<Map<String,?>> itemList = new ArrayList<Map<String,?>>();
		int size = columnRowInfos.length;
		String[] objectIds = new String[size];
		String objectId = null;
		// Collects the part before "z" of each row id that contains one; with rows "5" and "5z1",
		// the row whose object id is "5" later gets an empty value.
		Set<String> parentOIDSet = new HashSet<String>();
		
		for (int i = 0; i < size; i++) {
			objectId = columnRowInfos[i].getObjectId().trim();
			objectIds[i] = objectId;
			int indexOfZ = objectId.indexOf("z");
			if (indexOfZ >= 0) {
				objectId = objectId.substring(0, indexOfZ);
				parentOIDSet.add(objectId);
			}
		}

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		
		String demandLineExpr = new ExpressionBuilder().from(BMMConsts.REL_BMC_DEMAND_LINE).toString();
		List<Map<String,String>> objectInformation = objectInfoRetriever.getData(new String[] {
				"id",
				"type",
				demandLineExpr});
		
		for (int i = 0, size2 = objectInformation.size(); i < size2; i++) {
			Map<String,Object> map = new HashMap<String,Object>();
			// The demand-line expression result is read as a boolean, so any value other than
			// "true" (ignoring case) counts as false.
			boolean isDemandLine = Boolean.parseBoolean(objectInformation.get(i).get(demandLineExpr));
			String type = objectInformation.get(i).get("type");
			objectId = objectInformation.get(i).get("id");
			
			if(parentOIDSet.contains(objectId)){
				map.put(BMMConstants.VALUE_KEY, "");
				itemList.add(map);
				continue;
			}
			
			if (type.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL) && isDemandLine) {
				if (objectId != null && objectId.length()>0) {
					BMCColorLevel bmcColorLevel = new BMCColorLevel(objectId);
					String materialColorDisplayValue = bmcColorLevel.getMaterialColorDisplayValue(false);
					String headerState = bmcColorLevel.getData(SELECT_BMC_HEADER_STATE);
					// The row is editable only with modify access on the color level and a header
					// not in the submitted state; the flag is stored as the string "true" or
					// "false".
					boolean canModifyAmount = bmcColorLevel.checkAccess(AccessRight.MODIFY) && !headerState.equals(BMMStates.SUBMITTED.getState());
					
					// These rows carry Display, Editable and id instead of the value key.
					map.put(DISPLAY_VALUE, materialColorDisplayValue);
					map.put(EDITABLE_KEY, String.valueOf(canModifyAmount));
					map.put("id", objectId);
				}
			} else {
				map.put(BMMConstants.VALUE_KEY, "");
			}
			itemList.add(map);
		}
		return itemList;
	}
}
