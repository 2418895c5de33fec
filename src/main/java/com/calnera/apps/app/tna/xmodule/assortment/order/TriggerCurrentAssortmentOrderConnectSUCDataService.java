/*
 * Pushes SUC-derived data onto an assortment TnA product info and its material details, then bumps
 * the product info's refresh timestamp. execute needs businessObject set; it resolves the product
 * info id from it and stops if that id is empty. Each related TnA material detail gets its ship
 * mode overwritten with the non-empty value from getMaterialShipModeFromAOSUC. If sucId is set,
 * the SUC's quoted production lead time and additional process remarks are copied onto the product
 * info in one write.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerCurrentAssortmentOrderConnectSUCDataService extends
		BaseUpdateDataService {

	private SurrogateObject businessObject = null;
	private String sucId = null;
	private static final String SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR;
	private static final String SELECT_ATTR_INCLUDE_IN_TNA_EXPR;

	/**
	 * SUCになるObjectIDのゲッター.
	 * 
	 * @return SUCになるObjectID
	 */

	public String getSucId() {
		return sucId;
	}

	/**
	 * SUCになるObjectIDのセッター.
	 * 
	 * @param sucId
	 *            SUCになるObjectID
	 */
	public void setSucId(String sucId) {
		this.sucId = sucId;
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
			if (assortmentTnaProductInfoId != null
					&& assortmentTnaProductInfoId.length() > 0) {
				List<String> selectLstSortedWithIncludeInTna = new ArrayList<String>();
				selectLstSortedWithIncludeInTna
						.add(SELECT_ATTR_INCLUDE_IN_TNA_EXPR);
				selectLstSortedWithIncludeInTna.add("id");

				// Retrieve data from TnA material detail
				List mapList = (List) businessObject.getRelatedObjects(
						TnAConsts.REL_ASSORTMENT_TNA_DETAIL,
						TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, true,
						false, 1, SelectableList.SELECT_OBJECT, null, "", "");
				// 素材毎のループ
				for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
					// Only "id" is read from each related row, to build one
					// AssortmentTnAMaterialDetail per row.
					Map map = (Map) iterator.next();
					String materialDetailObjectId = (String) map
							.get("id");
					// 素材に紐づいたTnA Material Detailの取得
					AssortmentTnAMaterialDetail assortmentTnaMaterialDetail = new AssortmentTnAMaterialDetail(
							materialDetailObjectId);
					// Auto Updateされたコスト出荷タイプの取得
					String materialShipModeFromAOSUC = assortmentTnaMaterialDetail
							.getMaterialShipModeFromAOSUC();
					// A null or empty ship mode leaves the detail's current value untouched rather
					// than clearing it.
					if (materialShipModeFromAOSUC != null
							&& materialShipModeFromAOSUC.length() > 0) {
						// Update Ship Mode
						assortmentTnaMaterialDetail.setAttributeValue(
								TnAConsts.ATTR_SHIP_MODE,
								materialShipModeFromAOSUC);
					}
				}

				// Without a SUC id the attribute copy is skipped, but the ship mode updates above
				// and the timestamp update below still run.
				if (sucId != null && sucId.length() > 0) {
					// SUC attributes to copy into Assortment Product Info
					String[] dataAssortmentProductInfo = {
							SUCConstants.ATTR_QUOTAED_PRODUCTION_LEAD_TIME,
							SUCConstants.ATTR_ADDITIONAL_PROCESS_REMARKS };
					// Retrieve SUC attributes
					SurrogateObject mouSUC = new SurrogateObject(sucId);
					Map mouSUCAttr = mouSUC.getAttributeValues(dataAssortmentProductInfo);

					Map<String, Object> assortmentProductInfoMap = new HashMap<String, Object>();
					// Each attribute is copied only if the SUC map holds its key, and a present
					// key is copied as is, even with an empty value. For example, a map holding
					// only the lead time produces a one-entry update of ATTR_PRODUCTION_LEAD_TIME.
					if (mouSUCAttr
							.containsKey(SUCConstants.ATTR_QUOTAED_PRODUCTION_LEAD_TIME)) {
						assortmentProductInfoMap
								.put(TnAConsts.ATTR_PRODUCTION_LEAD_TIME,
										mouSUCAttr
												.get(SUCConstants.ATTR_QUOTAED_PRODUCTION_LEAD_TIME));

					}
					if (mouSUCAttr
							.containsKey(SUCConstants.ATTR_ADDITIONAL_PROCESS_REMARKS)) {
						assortmentProductInfoMap
								.put(TnAConsts.ATTR_ADDITIONAL_PROCESS_REMARKS,
										mouSUCAttr
												.get(SUCConstants.ATTR_ADDITIONAL_PROCESS_REMARKS));

					}
					// Skips the write entirely when neither attribute came back.
					if (assortmentProductInfoMap.size() > 0) {
						SurrogateObject assortmentProductInfoObj = new SurrogateObject(
								assortmentTnaProductInfoId);
						assortmentProductInfoObj
								.setAttributeValues((Map) assortmentProductInfoMap);
					}

				}

				// Assortment Product Infoを取得して、Refresh TimestampをUpdate
				AssortmentTnAProductInfo assortmentTnaProductInfo = new AssortmentTnAProductInfo(
						assortmentTnaProductInfoId);
				// Runs whenever the product info id resolved, even if no ship mode or attribute
				// changed.
				assortmentTnaProductInfo.updateRefreshTimestamp();

			}
		}
	}

	static {
		// Product info id reached by following REL_ASSORTMENT_TNA_PRODUCT_INFO backwards from
		// businessObject.
		SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder()
				.to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from()
				.id().toString();
		SELECT_ATTR_INCLUDE_IN_TNA_EXPR = new ExpressionBuilder()
				.attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);
	}
}
