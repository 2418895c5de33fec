/*
 * Narrows the edit access computed by the parent check, row by row. A row the parent marks
 * editable is re-checked against its value for the production TnA path, with "True" as the
 * excluded value. The result keeps the parent's list positions, so the parent's list and the
 * object list must be the same length.
 */
package com.calnera.apps.app.assortment.xmodule.tna;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.actions.CheckEditAccessForTypeAssortmentOrderingBMCDetail;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.security.ExcludeValueCellAccessChecker;

import java.util.List;
import java.util.Map;

public class CheckEditAccessForlViewManageBMCDetail extends
		CheckEditAccessForTypeAssortmentOrderingBMCDetail {
	/**
	 * Path from the BMC detail relationship's from-side object to the production TnA
	 * assortment-order relationship. Rows must be loaded with this exact select key, or the lookup
	 * below gets null.
	 */
	private static final String SELECT_HAS_PRODUCTION_TNA_EXPR = new ExpressionBuilder()
			.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
			.from()
			.from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER)
			.toString();

	@SuppressWarnings("unchecked")
	@Override
	public List<Boolean> execute() {
		List<Boolean> editableList = super.execute();
		List objectList = programMap.getObjectList();
		int mapListSize = objectList.size();
		for (int i = 0; i < mapListSize; i++) {
			boolean isEditable = editableList.get(i)
					.booleanValue();
			// Rows the parent already denied are skipped, so this step can only withdraw access,
			// never grant it.
			if (isEditable) {
				Map assortmentBMCDetailInfo = (Map) objectList.get(i);
				String hasProductionTnA = (String) assortmentBMCDetailInfo
						.get(SELECT_HAS_PRODUCTION_TNA_EXPR);
				ExcludeValueCellAccessChecker cellAccessChecker = new ExcludeValueCellAccessChecker();
				cellAccessChecker.setCellValue(hasProductionTnA);
				cellAccessChecker
						.setExcludeValues(new String[] { "True" });
				editableList.set(i, cellAccessChecker.check(new Object[] {}));
			}
		}
		return editableList;
	}

}
