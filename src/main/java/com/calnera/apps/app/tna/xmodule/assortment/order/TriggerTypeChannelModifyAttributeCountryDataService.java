/*
 * Refreshes the timestamp of every assortment TnA product info reachable from a channel, when the
 * modified attribute is the country. execute walks from the channel to its related released
 * assortment allocations, then from each allocation to its assortment orders. It calls
 * updateRefreshTimestamp on each order's product info. Callers set businessObject and
 * attributeName before execute.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerTypeChannelModifyAttributeCountryDataService extends
		BaseUpdateDataService {

	private SurrogateObject businessObject;
	private String attributeName;
	private static final String SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR;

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
		// Comparing from the constant side means a null attributeName simply fails the test. Any
		// attribute other than ATTR_COUNTRY makes execute a no-op.
		if (getBusinessObject() != null
				&& FacilityConstants.ATTR_COUNTRY
						.equals(attributeName)) {
			List RAAList = (List) getBusinessObject()
					.getRelatedObjects(
							AAConsts.REL_ALLOCATION_CHANNEL,
							AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION,
							true, false, 1,
							SelectableList.SELECT_OBJECT, null, "", "");
			// Built once and reused for every allocation's order lookup; the product info id
			// expression is also the key read from each row.
			List<String> selectLst = new ArrayList<String>();
			selectLst.add(SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR);
			selectLst.add("id");
			//Loop each RAA object related with Channel
			for (Iterator iterator = RAAList.iterator(); iterator
					.hasNext();) {
				Map map = (Map) iterator.next();
				String raaObjectId = (String) map
						.get("id");
				ReleasedAssortmentAllocation assortmentAllocationObject = new ReleasedAssortmentAllocation(
						raaObjectId);
				List<Map<String, String>> AssortmentProductInfoList = (List) assortmentAllocationObject
						.getAssortmentOrder(selectLst, null);
				// There is no de-duplication, so a product info reached through two allocations is
				// refreshed twice. Rows without the product info key are skipped.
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
			}
		}
	}

	static {
		// Follows REL_ASSORTMENT_TNA_PRODUCT_INFO backwards from each assortment order row.
		SELECT_ASSORTMENT_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder().to(
				TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id()
				.toString();
	}
}
