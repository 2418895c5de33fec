/*
 * Cleans up after an alert is dismissed for an assortment BMC detail. It reads the ids of the
 * linked assortment TnA material detail and TnA product info, then counts other BMC details still
 * attached to that material detail and not flagged as removed. With none left, the material detail
 * is deleted, and a handler loaded by class name is run on the product info. Otherwise
 * SyncAsstTnAMateialDetailChangeType is run with the material detail and this BMC detail. Both
 * constructors only set the detail object that execute reads.
 */
package com.calnera.apps.app.assortment.xmodule.tna;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.AssortmentBomReflectHandler;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteAsstTnAMateialDetailForDismissAlert extends
		BaseUpdateDataService {
	private AssortmentBMCDetail asstBMCObj = null;

	public DeleteAsstTnAMateialDetailForDismissAlert(String asstBMCId) {
		this.asstBMCObj = new AssortmentBMCDetail(asstBMCId);
	}

	public DeleteAsstTnAMateialDetailForDismissAlert(
			AssortmentBMCDetail asstBMCObj) {
		this.asstBMCObj = asstBMCObj;
	}

	public AssortmentBMCDetail getAsstBMCObj() {
		return asstBMCObj;
	}

	public void execute() {
		final String SELECT_ASST_TNA_MTRL_DETAIL_ID_EXPR = new ExpressionBuilder()
				.to(AOConstants.REL_ASSORTMENT_TNA_BMC_DETAIL).from().id()
				.toString();
		final String SELECT_ATTR_REMOVE_ITEM_EXPR = new ExpressionBuilder()
				.attribute(BMCConsts.ATTR_REMOVED_ITEM);
		final String SELECT_ASST_TNA_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder()
				.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from()
				.to(AOConstants.REL_ASSORTMENT_TNA_PRODUCT_INFO)
				.from().id().toString();

		String[] selectables = { SELECT_ASST_TNA_MTRL_DETAIL_ID_EXPR,
				SELECT_ASST_TNA_PRODUCT_INFO_ID_EXPR };
		// Both ids come from a single read on the BMC detail; either may be null or empty when the
		// link is absent.
		Map data = getAsstBMCObj().getData(selectables);
		String asstTnAMtrlDetailId = (String) data
				.get(SELECT_ASST_TNA_MTRL_DETAIL_ID_EXPR);
		String asstTnAProductInfoId = (String) data
				.get(SELECT_ASST_TNA_PRODUCT_INFO_ID_EXPR);

		List relSeltableList = new ArrayList();
		relSeltableList.add("id");
		// With no linked material detail nothing happens at all, and the product-info handler is
		// not run either.
		if (asstTnAMtrlDetailId != null && asstTnAMtrlDetailId.length() > 0) {
			// Excludes this BMC detail itself and any detail whose removed-item attribute equals
			// "true". Example: if the material detail links this detail, one removed detail and
			// one active detail, the count is 1 and the sync path runs; without the active one,
			// the count is 0 and the delete path runs.
			FilterCondition rootCondition = new FilterCondition("id",
					ConditionOperator.NOT_EQUAL, getAsstBMCObj().getObjectId());
			FilterCondition attributeCondition = new FilterCondition(
					SELECT_ATTR_REMOVE_ITEM_EXPR, ConditionOperator.NOT_EQUAL,
					Boolean.TRUE.toString());
			rootCondition.addCondition(LogicalOperator.AND, attributeCondition);
			SurrogateObject assortmentTnAMaterialDetailObj = new SurrogateObject(
					asstTnAMtrlDetailId);
			// Only the size of the related list is used; the selected id is not read.
			int count = assortmentTnAMaterialDetailObj.getRelatedObjects(
					AOConstants.REL_ASSORTMENT_TNA_BMC_DETAIL,
					BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1,
					relSeltableList, null, rootCondition.toString(), "")
					.size();
			if (count == 0) {
				// The deletion happens before the handler runs, so a handler that fails to load is
				// logged while the material detail stays deleted.
				assortmentTnAMaterialDetailObj.delete();
				if (asstTnAProductInfoId != null
						&& asstTnAProductInfoId.length() > 0) {
					try {
						// The handler is loaded by fully qualified name at run time and must have
						// a no-argument constructor that newInstance can call. Only the four
						// listed reflection exceptions are caught; anything thrown by the
						// handler's execute propagates.
						Class<?> updatedHandler = Class
								.forName("com.calnera.apps.app.tna.xmodule.assortment.allocation.AssortmentBMCDetailShipModeUpdateHandler");
						AssortmentBomReflectHandler reflectHandler = (AssortmentBomReflectHandler) updatedHandler
								.newInstance();
						reflectHandler.execute(asstTnAProductInfoId);
					} catch (ClassNotFoundException e) {
						LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
					} catch (SecurityException e) {
						LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
					} catch (IllegalAccessException e) {
						LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
					} catch (InstantiationException e) {
						LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
					}
				}
			} else {
				SyncAsstTnAMateialDetailChangeType syncTnAMtrlDetailTypeObj = new SyncAsstTnAMateialDetailChangeType(
						asstTnAMtrlDetailId, getAsstBMCObj().getObjectId());
				syncTnAMtrlDetailTypeObj.execute();
			}
		}
	}
}
