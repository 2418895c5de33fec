/*
 * Computes one editable flag per grid row for assortment BMC detail rows, in the same order as the
 * program map's object list. All ids are fetched in a single ObjectInfoRetriever call, and its
 * result list is read by row index. A row is editable only if it is a BMC detail that is not
 * removed, has a cost type other than Full Package, has a non-empty BMC type other than No Commit,
 * and is not in the cancel or approve state.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckEditAccessForMaterialShipMode implements CellSecurityCheckAction {
	
	protected ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public List<Boolean> execute() {
		
		// Each row map must carry its object id under the "id" key; a null or empty list returns
		// an empty result.
		List<Map<String, String>> objectList = (List)programMap.getObjectList();
		List<Boolean> result = new ArrayList<>();
		
		// Reads the cost type from the object at the from end of the BMC detail relationship, not
		// from the row object itself.
		final String SELECT_COSTTYPE_ATTR_EXP = new ExpressionBuilder()
				.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
		final String SLCT_REMOVED_ITEM_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM); 
		
		if (objectList != null && objectList.size() > 0) {
			String[] objectIds = new String[objectList.size()];
			int size = objectList.size();
			ObjectInfoRetriever objectInfoRetriever = null;
			for (int i = 0;i < size;i++) {
				objectIds[i] = objectList.get(i).get("id");
			}
			objectInfoRetriever = new ObjectInfoRetriever(objectIds);
			
			final String SELECT_TYPE_EXP = new ExpressionBuilder().type().toString();
			final String SELECT_STATE_EXP = new ExpressionBuilder().current().toString();
			final String SELECT_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
			
			List<Map<String, String>> infos = objectInfoRetriever.getData(new String[] { SELECT_TYPE_EXP,
					SELECT_COSTTYPE_ATTR_EXP, SLCT_REMOVED_ITEM_EXPR, SELECT_STATE_EXP, SELECT_BMC_TYPE_EXPR });
			for (int i=0;i < size;i++) {
				String objectId = objectList.get(i).get("id");
				// Rows with no id, the literal "null" or a comma-joined id still go to the
				// retriever but are answered false here, which keeps result aligned with
				// objectList.
				if (objectId == null || "null".equals(objectId) || objectId.indexOf(",") >= 0) {
					result.add(false);
					continue;
				}
				
				// infos must be in the same order as objectIds for this index to pick the right
				// row.
				Map<String, String> info = infos.get(i);
				String type = info.get(SELECT_TYPE_EXP);
				if (type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
					List<String> selectList = new ArrayList<>();
					selectList.add(SELECT_COSTTYPE_ATTR_EXP);
					selectList.add("current");
					selectList.add(SLCT_REMOVED_ITEM_EXPR);
					String costType = info.get(SELECT_COSTTYPE_ATTR_EXP);
					boolean isRemoved = false;
					if(SLCT_REMOVED_ITEM_EXPR.length() > 0){
						isRemoved = Boolean.parseBoolean( info.get(SLCT_REMOVED_ITEM_EXPR));
					}
					String bmcType = info.get(SELECT_BMC_TYPE_EXPR);
					// The tests run left to right and stop at the first that holds, so
					// bmcType.length() is reached only when every earlier test failed; for
					// example, a removed flag of "true" gives false without reading the state.
					if (isRemoved || costType == null || costType.equals("Full Package") ||
							"No Commit".equals(bmcType) ||
							info.get(SELECT_STATE_EXP).equals(BMCStates.CANCEL.getState()) || 
							info.get(SELECT_STATE_EXP).equals(BMCStates.APPROVE.getState()) || bmcType.length() <= 0) {
						result.add(false);
					} else {
						result.add(true);
					}
				} else {
					result.add(false);
				}
			}
		}
		
		return result;
	}
}
