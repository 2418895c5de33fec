/*
 * Attaches TnA data to every assortment order of an allocation being promoted to released. execute
 * reads the released allocation id from the business object and lists the related assortment
 * orders, each with its id and a flag for existing TnA product info. For each order it then
 * attaches product info when the flag is missing and attaches material detail every time.
 * setBusinessObject must be called before execute.
 */
package com.calnera.apps.app.tna.xmodule.assortment.allocation;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.xmodule.assortment.order.AttachAssormentTnAMaterialDetail;
import com.calnera.apps.app.tna.xmodule.assortment.order.AttachAssormentTnAProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromoteAssortmentAllocationToReleasedAction extends BaseUpdateDataService {

	private SurrogateObject businessObject = null;
	private static final String SELECT_HAS_ASSORMENT_TNA_PRODUCT_INFO_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).toString();
	private static final String SELECT_RELEASED_AA_ID_EXPR = new ExpressionBuilder().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id().toString();

	public PromoteAssortmentAllocationToReleasedAction() {
	}

	/**
	 * @return the businessObject
	 */
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}
	/**
	 * @param businessObject the businessObject to set
	 */
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
	
	@Override
	public void execute() {

		// The released allocation's id is read from the business object through the relationship
		// expression, not taken as the object's own id.
		String allocationId = getBusinessObject().getData(SELECT_RELEASED_AA_ID_EXPR);
		ReleasedAssortmentAllocation allocation = new ReleasedAssortmentAllocation(allocationId);

		List selectables = new ArrayList();
		selectables.add(SELECT_HAS_ASSORMENT_TNA_PRODUCT_INFO_EXPR);
		selectables.add("id");
		
		List<Map> relatedObjectInfoList = (List<Map>) allocation.getRelatedObjects(
				AAConsts.REL_ASSORTMENT_ORDER, AOConsts.TYPE_ASSORTMENT_ORDER, true, false, 1, selectables, null, "", "");

		for (Map relatedObjectInfo : relatedObjectInfoList) {
			String aoid = (String)relatedObjectInfo.get("id");
			String hasAssTnAProductInfo = (String)relatedObjectInfo.get(SELECT_HAS_ASSORMENT_TNA_PRODUCT_INFO_EXPR);
			// parseBoolean gives false for null or any text other than true, so an order with no
			// flag value also gets product info attached.
			if (!Boolean.parseBoolean(hasAssTnAProductInfo)) {
				AttachAssormentTnAProductInfo firstService = new AttachAssormentTnAProductInfo(aoid);
				firstService.execute();
			}
			
			// Runs after the product info step for the same order, and runs for every order
			// whether or not product info already existed.
			AttachAssormentTnAMaterialDetail lastService = new AttachAssormentTnAMaterialDetail(aoid);
			lastService.execute();
		}
	}
	
}
