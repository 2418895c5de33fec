/*
 * When the modified attribute of a released assortment allocation is among the configured ones,
 * refreshes the timestamp of every assortment TnA product info on that allocation's assortment
 * orders. Callers set businessObject, attributeName and includeAttribute before execute. A null
 * businessObject or includeAttribute leaves everything unchanged. The order rows come from the
 * allocation built around businessObject.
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

public class TriggerTypeReleasedAssortmentAllocationModifyAttributeDataService
		extends BaseUpdateDataService {

	/**
	 * Attribute names that trigger the refresh, matched exactly against attributeName.
	 */
	private String[] includeAttribute;
	private SurrogateObject businessObject;
	private String attributeName;
	private static final String SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR;

	/**
	 * Update対象のAttribute属性のゲッター.
	 * 
	 * @return Update対象のAttribute
	 */
	public String[] getIncludeAttribute() {
		return includeAttribute;
	}

	/**
	 * Update対象のAttribute属性のセッター.
	 * 
	 * @param includeAttribute
	 *            Update対象のAttribute
	 */
	public void setIncludeAttribute(
			String[] includeAttribute) {
		this.includeAttribute = includeAttribute;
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

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Transaction実行処理.
	 * 
	 */
	@Override
	public void execute() {
		if (getBusinessObject() != null && includeAttribute != null) {
			for (String string : includeAttribute) {
				// A null attributeName matches no entry, so no refresh happens.
				if (string.equals(attributeName)) {
					List<String> selectLst = new ArrayList<String>();
					selectLst.add(SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR);
					selectLst.add("id");

					ReleasedAssortmentAllocation assortmentAllocationObject = new ReleasedAssortmentAllocation(
							businessObject);
					List<Map<String, String>> AssortmentProductInfoList = (List) assortmentAllocationObject
							.getAssortmentOrder(selectLst, null);
					// Each row holding the product info key leads to one updateRefreshTimestamp
					// call; rows without it are ignored.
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
					// Leaves the loop after the first match, so a name repeated in
					// includeAttribute does not cause a second refresh pass.
					break;
				}
			}
		}
	}

	static {
		// Follows REL_ASSORTMENT_TNA_PRODUCT_INFO backwards from each assortment order row to its
		// product info id.
		SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder().to(
				TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id()
				.toString();
	}
}
