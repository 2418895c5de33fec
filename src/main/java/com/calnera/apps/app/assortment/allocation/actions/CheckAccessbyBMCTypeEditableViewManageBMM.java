/*
 * Decides, per row of the program map's object list, whether the BMC type cell is editable in the
 * manage view, returning Booleans in row order. One batch fetch reads each row's type, state, the
 * costing cost type from the from end of its BMC detail relationship, the component relationship
 * id, the removed item attribute, the fabric and trim kind flags, and the component target's
 * policy. Rows whose id is null, "null" or contains a comma are read-only without looking at the
 * fetched data. Any other row is editable only if it is an assortment BMC detail and passes the
 * combined test in execute. setProgramMap must be called first.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckAccessbyBMCTypeEditableViewManageBMM implements CellSecurityCheckAction {
	private static final String SELECT_COMPONENT_ID	= new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString();

	protected ProgramMap	programMap			= null;
	private List<String>	lstComponentType	= null;


	/**
	 * getProgramMap function
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}
	/**
	 * setProgramMap function
	 * @param programMap
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap	= programMap;
	}
	/**
	 * getComponentTypeList function
	 * @return List
	 */
	private List<String> getComponentTypeList() {
		if (lstComponentType == null) {
			lstComponentType = new ArrayList<String>();
			lstComponentType.add(BMCConstants.TYPE_1_FABRICS_COMPONENT);
			lstComponentType.add(BMCConstants.TYPE_2_TRIMS_COMPONENT);
		}
		return lstComponentType;
	}
	@SuppressWarnings("unchecked")
	public List<Boolean> execute() {
		// There is no null check here, so the program map must supply a list for the size call
		// below.
		List objectList = programMap.getObjectList();
		List returnList = new ArrayList();
		String SELECT_COSTING_COST_TYPE = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
		String SELECT_DEMAND_LINE_CONNECTION = new ExpressionBuilder().from(BMCConstants.REL_SELECTED_MATERIAL).to().kindof(AAConstants.TYPE_RAW_MATERIAL);
		
		// Both kind selectors start from the same path to the component relationship's target,
		// held in brmc.
		ExpressionBuilder brmc = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to();
		String BMC_DETAIL_MATERIAL_FABRIC = new ExpressionBuilder(brmc).kindof(FabricConstants.TYPE_FABRIC);
		String BMC_DETAIL_MATERIAL_TRIM = new ExpressionBuilder(brmc).kindof(TrimConstants.TYPE_TRIM);
		
		//Prepare the data retrieval
		//Retrieve the data for all rows at once so the check does not access the database for every row...
		String[] strArrObjectIDs = new String[objectList.size()];
		int iSize = objectList.size();
		Map tempMap = null;
		for (int i = 0; i < iSize; i++) {
			tempMap = (Map)objectList.get(i);
			strArrObjectIDs[i] = (String)tempMap.get("id");
		}
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(strArrObjectIDs);
		// Plain "type" and "current" strings serve as selectors and as keys for reading the
		// fetched maps.
		String SELECT_TYPE = "type";
		String SELECT_CURRENT = "current";
		String SELECT_REMOVED_ITEM = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);
		String POLICY_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().toString();
		StringBuffer POLICY = new StringBuffer(POLICY_EXPR).append(".").append("policy");
		List tempObjectList	= objectInfoRetriever.getData(new String[]{SELECT_TYPE, SELECT_COSTING_COST_TYPE, SELECT_CURRENT, SELECT_COMPONENT_ID, SELECT_REMOVED_ITEM, BMC_DETAIL_MATERIAL_FABRIC , BMC_DETAIL_MATERIAL_TRIM, POLICY.toString()});
		
		String strType = null;
		String objectId = null;
		for (int i = 0; i < iSize; i++) {
			tempMap = (Map)objectList.get(i);
			objectId = (String)tempMap.get("id");
			// Guarded rows still take their position in returnList, so later rows stay aligned
			// with tempObjectList. An id such as "id1,id2" gives FALSE.
			if (objectId == null || "null".equals(objectId) || (objectId != null && objectId.indexOf(",") >= 0)) {
				returnList.add(Boolean.FALSE);
				continue;
			}
			strType = (String)((Map)tempObjectList.get(i)).get(SELECT_TYPE);
			if (strType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
				List selectList = new ArrayList();
				selectList.add(SELECT_COSTING_COST_TYPE);
				selectList.add(SELECT_CURRENT);
				Map mapBMCDetailRow = (Map)tempObjectList.get(i);
				String sCostingCostType = (String)mapBMCDetailRow.get(SELECT_COSTING_COST_TYPE);
				String sCurrentState = (String)mapBMCDetailRow.get(SELECT_CURRENT);
				String strRemovedItem = (String)mapBMCDetailRow.get(SELECT_REMOVED_ITEM);

				// Starts true and is cleared only when the row has neither a fabric nor a trim
				// component target.
				boolean tempHasRequiredMaterial = true;
				// the row needs at least one Fabric or Trim component item
				String policyName = (String)mapBMCDetailRow.get(POLICY.toString());
				boolean isStyleSpecific = (!UIUtil.isNullOrEmpty(policyName))  && policyName.equalsIgnoreCase(ApparelDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT) ? true : false;
				boolean isFabricOrTrim =  Boolean.parseBoolean((String) mapBMCDetailRow.get(BMC_DETAIL_MATERIAL_FABRIC)) || Boolean.parseBoolean((String) mapBMCDetailRow.get(BMC_DETAIL_MATERIAL_TRIM)) ? true : false;
				if (!isFabricOrTrim)
					tempHasRequiredMaterial = false;

				// Editable requires all of the following: a non-empty costing cost type other than
				// "Full Package", a state other than cancel or approve (both exact case), a fabric
				// or trim component, and a policy that is not style specific. The removed item
				// part tests the selector string's length, not the row value; the row value blocks
				// editing only when it parses as true. For example, an empty costing cost type
				// gives FALSE even if every other check passes.
				if (sCostingCostType.length() > 0 && !sCostingCostType.equals("Full Package") &&
						!sCurrentState.equals(BMCStates.CANCEL.getState()) &&
						!sCurrentState.equals(BMCStates.APPROVE.getState()) &&
						tempHasRequiredMaterial && !isStyleSpecific &&
						(SELECT_REMOVED_ITEM.length() == 0 || !Boolean.parseBoolean(strRemovedItem)))
					returnList.add(Boolean.TRUE);
				else
					returnList.add(Boolean.FALSE);
			}
			else
				returnList.add(Boolean.FALSE);
		}
		return returnList;
	}
}
