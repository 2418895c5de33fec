/*
 * Copies ship modes from the material cost objects of a SUC sub product onto the matching
 * assortment TnA material details. If any detail it wrote is included in TnA, it then bumps the
 * refresh timestamp of the assortment TnA product info. Callers set businessObject and
 * sucSubProductId before execute. If either is missing, or no product info id resolves from
 * businessObject, execute does nothing. Ship modes are first collected into a map keyed by
 * selected material id, then joined against the sub product's non-approved BMC details on that
 * same material id.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerAsstSubProdConnectSUCSubProdDataService extends
		BaseUpdateDataService {

	private SurrogateObject businessObject = null;
	/**
	 * Id of the SUC sub product whose material costs supply the ship modes; null or empty skips
	 * all work.
	 */
	private String sucSubProductId = null;
	private static final String SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR;
	private static final String SELECT_SUC_COST_MATERIAL_ID_EXPR;
	private static final String SELECT_ATTR_SHIP_MODE_EXPR;
	private static final String SELECT_BMC_MATERIAL_ID_EXPR;
	private static final String SELECT_TNA_MATERIAL_DETAIL_ID_EXPR;
	private static final String SELECT_TNA_MATERIAL_DETAIL_ATTR_INCLUDE_IN_TNA_EXPR;
	private static final String SELECT_BMC_TYPE_EXPR;

	/**
	 * SUC SubProductになるObjectIDのゲッター.
	 * 
	 * @return SUC SubProductになるObjectID
	 */

	public String getSucSubProductId() {
		return sucSubProductId;
	}

	/**
	 * SUC SubProductになるObjectIDのセッター.
	 * 
	 * @param sucSubProductId
	 *            SUC SubProductになるObjectID
	 */
	public void setSucSubProductId(String sucSubProductId) {
		this.sucSubProductId = sucSubProductId;
	}

	/**
	 * Update対象のBusiness　Objectのゲッター.
	 * 
	 * @return Update対象のBusiness Object
	 */

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	/**
	 * Update対象のBusiness　Objectのセッター.
	 * 
	 * @param businessObject
	 *            Update対象のBusiness Object
	 */

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	/**
	 * Transaction実行処理.
	 * 
	 */
	@Override
	public void execute() {
		if (businessObject != null) {
			String assortmentTnaProductInfoId = businessObject
					.getData(SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR);
			if (sucSubProductId != null && sucSubProductId.length() > 0
					&& assortmentTnaProductInfoId != null
					&& assortmentTnaProductInfoId.length() > 0) {
				// Selectables for the material cost rows: id, ship mode, and the id of the cost's
				// selected material, which becomes the join key.
				List<String> selectLst = new ArrayList<String>();
				selectLst.add("id"); // SUC
										// CostingのSelectable List
				selectLst.add(SELECT_ATTR_SHIP_MODE_EXPR);
				selectLst.add(SELECT_SUC_COST_MATERIAL_ID_EXPR);

				// S/Uコンポーネントの取得
				SUCSubProduct sucSubProduct = new SUCSubProduct(
						sucSubProductId);
				// S/Uコンポーネントから素材コストを取得
				List<Map<String, String>> sucList = (List<Map<String, String>>) (List) sucSubProduct
						.getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST,
								SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE,
								false, true, 1, selectLst, null, "", "");

				// Material CostのIDから当該Subproductの素材コスト出荷タイプを取得
				Map<String, String> sucShipMode = new HashMap<String, String>();
				// Builds a map from material id to ship mode. If two cost rows name the same
				// material, the later row's ship mode wins.
				for (Map<String, String> sucMap : sucList) {
					sucShipMode.put(
							sucMap.get(SELECT_SUC_COST_MATERIAL_ID_EXPR),
							sucMap.get(SELECT_ATTR_SHIP_MODE_EXPR));
				}

				// Set only when a detail whose ship mode was written is also included in TnA. A
				// written detail that is not in TnA does not trigger a refresh.
				boolean refreshFlag = false;
				// With no cost rows there is nothing to join, so the BMC lookup is skipped and
				// refreshFlag stays false.
				if (sucShipMode.size() > 0) {
					selectLst = new ArrayList<String>();
					selectLst.add(SELECT_BMC_MATERIAL_ID_EXPR);
					selectLst.add(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
					selectLst.add(SELECT_TNA_MATERIAL_DETAIL_ATTR_INCLUDE_IN_TNA_EXPR);
					selectLst.add("id");
					selectLst.add("current");

					AssortmentSubProduct assortmentSubProduct = new AssortmentSubProduct(
							businessObject);
					// Details come back filtered by getBMCNonApproveCondition, so BMCs of either
					// commit type or in the approved state are left alone.
					List sucTnADetail = (List) assortmentSubProduct
							.getAssortmentBMCDetail(selectLst, null,
									getBMCNonApproveCondition());
					for (Iterator sucTnADetailIT = sucTnADetail.iterator(); sucTnADetailIT
							.hasNext();) {
						Map tnaDetailMap = (Map) sucTnADetailIT.next();
						// Join step. Example: costs {M1: S1, M2: S2} and a BMC detail on M1 with
						// TnA material detail D1 and include-in-TnA "true" sets D1's ship mode to
						// S1 and refreshFlag to true. A detail on M3 finds no entry and is
						// skipped.
						String found = sucShipMode.get((String) tnaDetailMap
								.get(SELECT_BMC_MATERIAL_ID_EXPR));
						if (found != null && found.length() > 0) {
							String matrialDetailId = (String) tnaDetailMap
									.get(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
							// A BMC with no linked TnA material detail is skipped even when its
							// material has a ship mode.
							if (matrialDetailId != null
									&& matrialDetailId.length() > 0) {
								new AssortmentTnAMaterialDetail(matrialDetailId)
										.setAttributeValue(
												TnAConsts.ATTR_SHIP_MODE,
												found);

								// Boolean.parseBoolean returns true only for "true" in any letter
								// case; null or any other text counts as not included.
								boolean isInTna = Boolean
										.parseBoolean((String) tnaDetailMap
												.get(SELECT_TNA_MATERIAL_DETAIL_ATTR_INCLUDE_IN_TNA_EXPR));
								if (isInTna) {
									refreshFlag = true;
								}
							}

						}
					}
				}
				if (refreshFlag) {
					AssortmentTnAProductInfo assortmentTnAProductInfo = new AssortmentTnAProductInfo(
							assortmentTnaProductInfoId);
					assortmentTnAProductInfo.updateRefreshTimestamp();
				}
			}
		}
	}

	/**
	 * Filter Conditionの追加実装.
	 * 
	 */
	private String getBMCNonApproveCondition() {
		// Use type and state to filter data
		FilterCondition fc = new FilterCondition();
		// Three NOT_EQUAL terms joined by AND, the first added with NONE as the leading term. A
		// BMC is kept only if its type is neither "Early Commit" nor "Regular Commit" and its
		// current state is not Approve.
		FilterCondition fc1 = new FilterCondition(SELECT_BMC_TYPE_EXPR,
				ConditionOperator.NOT_EQUAL, "Early Commit");
		FilterCondition fc2 = new FilterCondition(SELECT_BMC_TYPE_EXPR,
				ConditionOperator.NOT_EQUAL, "Regular Commit");
		FilterCondition fc3 = new FilterCondition("current",
				ConditionOperator.NOT_EQUAL, BMCStates.APPROVE.getState());
		fc.addCondition(LogicalOperator.NONE, fc1);
		fc.addCondition(LogicalOperator.AND, fc2);
		fc.addCondition(LogicalOperator.AND, fc3);
		return fc.toString();
	}

	static {
		SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder()
				.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from()
				.to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from()
				.id().toString();
		// Selected material id of a material cost. It must name the same material object as
		// SELECT_BMC_MATERIAL_ID_EXPR for the join in execute to match.
		SELECT_SUC_COST_MATERIAL_ID_EXPR = new ExpressionBuilder()
				.from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL)
				.to().id().toString();
		SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_SHIP_MODE);
		// Walks from the BMC detail to its component, then to that component's selected material,
		// ending at the material id used as the join key.
		SELECT_BMC_MATERIAL_ID_EXPR = new ExpressionBuilder()
				.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to()
				.from(BMCConstants.REL_SELECTED_MATERIAL).to()
				.id().toString();
		SELECT_TNA_MATERIAL_DETAIL_ID_EXPR = new ExpressionBuilder()
				.to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().id()
				.toString();
		SELECT_TNA_MATERIAL_DETAIL_ATTR_INCLUDE_IN_TNA_EXPR = new ExpressionBuilder()
				.to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);
		SELECT_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	}
}
