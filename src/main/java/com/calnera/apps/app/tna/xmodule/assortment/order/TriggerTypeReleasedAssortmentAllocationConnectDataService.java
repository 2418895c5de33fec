/*
 * Refreshes the timestamp of each assortment TnA product info under a released assortment
 * allocation, when the relationship just connected is one of the configured names. Callers set
 * businessObject, relationshipName and includeRelationship before execute. A null businessObject
 * or includeRelationship makes it a no-op. The allocation built around businessObject supplies its
 * assortment orders, and each order row carries its product info id.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriggerTypeReleasedAssortmentAllocationConnectDataService
		extends BaseUpdateDataService {

	/**
	 * Relationship names that trigger the refresh, matched exactly against relationshipName.
	 */
	private String[] includeRelationship;
	private SurrogateObject businessObject;
	private String relationshipName;
	private static final String SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR;

	/**
	 * Update対象のリレーションのゲッター.
	 * 
	 * @return Update対象のリレーション
	 */
	public String[] getIncludeRelationship() {
		return includeRelationship;
	}

	/**
	 * Update対象のリレーションのセッター.
	 * 
	 * @param includeRelationship
	 *            Update対象のリレーション
	 */
	public void setIncludeRelationship(
			String[] includeRelationship) {
		this.includeRelationship = includeRelationship;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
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
		if (getBusinessObject() != null && includeRelationship != null) {
			for (String string : includeRelationship) {
				// A null relationshipName matches no entry, so nothing is refreshed.
				if (string.equals(relationshipName)) {
					List<String> selectLst = new ArrayList<String>();
					selectLst.add(SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR);
					selectLst.add("id");

					ReleasedAssortmentAllocation assortmentAllocationObject = new ReleasedAssortmentAllocation(
							businessObject);
					List<Map<String, String>> AssortmentProductInfoList = (List) assortmentAllocationObject
							.getAssortmentOrder(selectLst, null);
					// Rows lacking the product info key are skipped; every other row gets one
					// updateRefreshTimestamp call.
					for (Map<String, String> map2 : AssortmentProductInfoList) {
						if (map2
								.containsKey(SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR)) {
							String assortmentTnAProductInfoId = map2
									.get(SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR);
							AssortmentTnAProductInfo assortmentTnAProductInfo = new AssortmentTnAProductInfo(
									assortmentTnAProductInfoId);
							assortmentTnAProductInfo.updateRefreshTimestamp();
						}
					}
					// Stops after the first match, so listing the same name twice in
					// includeRelationship still refreshes only once.
					break;
				}
			}
		}
	}

	static {
		// Product info id reached by following REL_ASSORTMENT_TNA_PRODUCT_INFO backwards from each
		// order.
		SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder().to(
				TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id()
				.toString();
	}
}
