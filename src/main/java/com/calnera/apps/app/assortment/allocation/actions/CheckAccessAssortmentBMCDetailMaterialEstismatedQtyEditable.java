/*
 * Decides, for each row in the program map's object list, whether the estimated material quantity
 * cell is editable, and returns one Boolean per row in the same order. The type, the costing cost
 * type of the object at the from end of the BMC detail relationship, the BMC type and the current
 * state are fetched in one batch for all rows. A row is editable only if it is an assortment BMC
 * detail, its costing cost type is not "Full Package", its state is neither cancel nor approve, it
 * is not size sensitive, and its BMC type is "Early Commit". setProgramMap must be called before
 * execute.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.bmm.xmodule.assortment.IsSizeSensitive;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckAccessAssortmentBMCDetailMaterialEstismatedQtyEditable implements CellSecurityCheckAction {
	protected ProgramMap			programMap			= null;
	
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

	@SuppressWarnings("unchecked")
	public List<Boolean> execute() {
		// A null programMap throws here; a null or empty object list yields an empty result list.
		List objectList = programMap.getObjectList();
		List returnList = new ArrayList();
		// Reads the costing cost type from the object reached by following the BMC detail
		// relationship to its from end.
		String SELECT_COSTING_COST_TYPE = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
		String SELECT_BMC_TYPE = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
		if (objectList != null && objectList.size() > 0) {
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
			String SELECT_TYPE = new ExpressionBuilder().type().toString();
			String SELECT_CURRENT = new ExpressionBuilder().current().toString();
			// Results are read by position below, so the retrieved list is assumed to follow the
			// order of strArrObjectIDs.
			List tempObjectList = objectInfoRetriever.getData(new String[]{SELECT_TYPE, SELECT_COSTING_COST_TYPE, SELECT_BMC_TYPE, SELECT_CURRENT});
			
			String objectID = null;
			String strType = null;
			
			int i = 0;
			Map tempObjectInfoMap = null;
			// Index i pairs each input row with its retrieved info and places its answer at the
			// same position in returnList.
			for (i = 0; i < iSize; i++) {
				//Filtering the unwanted object from the update action
				tempMap = (Map)objectList.get(i);
				objectID = (String)tempMap.get("id");
				tempObjectInfoMap = (Map)tempObjectList.get(i);
				strType = (String)tempObjectInfoMap.get(SELECT_TYPE);
				if (strType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
					List selectList = new ArrayList();
					selectList.add(SELECT_COSTING_COST_TYPE);
					selectList.add(SELECT_CURRENT);
					selectList.add(SELECT_BMC_TYPE);
					
					boolean isSizeSensitive = false;
					// Runs a separate lookup for every detail row, outside the batch retrieval,
					// even when another condition already makes the row read-only.
					isSizeSensitive = new IsSizeSensitive(objectID).isSizeSensitive();
					String bmcType = (String)tempObjectInfoMap.get(SELECT_BMC_TYPE);
					// equals is called directly on the retrieved values, so they must be non-null.
					// The cancel state is compared with exact case, while the approve state
					// ignores case.
					if (		((String)tempObjectInfoMap.get(SELECT_COSTING_COST_TYPE)).equals("Full Package") ||
								((String)tempObjectInfoMap.get(SELECT_CURRENT)).equals(BMCStates.CANCEL.getState()) ||
								((String)tempObjectInfoMap.get(SELECT_CURRENT)).equalsIgnoreCase(BMCStates.APPROVE.getState()) ||
								isSizeSensitive
							) {
						returnList.add(Boolean.FALSE);
					}
					else {
						// For example, a detail row that is not in cancel or approve, not "Full
						// Package" and not size sensitive gives TRUE with BMC type "Early Commit"
						// and FALSE with any other BMC type.
						if (bmcType.equals("Early Commit"))
							returnList.add(Boolean.TRUE);
						else 
							returnList.add(Boolean.FALSE);
					}
				}
				else 
					returnList.add(Boolean.FALSE);
			}
		}
		return returnList;
	}
}
