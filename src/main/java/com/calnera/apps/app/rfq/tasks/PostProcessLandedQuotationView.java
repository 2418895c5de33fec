/*
 * Recomputes the system-generated landed-cost values after a landed quotation view is used. The
 * context object is the request's parent object, or the object itself when there is no parent. It
 * decides whether landing-factor detail objects are matched through a product line item object or
 * through an RFQ line item. Each matching detail is then updated with the id of the relationship
 * it hangs from. The result asks the page to "refresh", or to "Stop" with the message of the first
 * failure.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQQuotationLandingFactorsDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostProcessLandedQuotationView implements Task<Map<String,String>> {

	private ProgramMap programMap = null;

	public PostProcessLandedQuotationView(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public Map<String,String> execute() {
		Map<String,String> resultMap = new HashMap<String,String>();
		String objectId = programMap.getRequestMap().getParentObjectId();
		if(objectId == null){
			objectId = programMap.getRequestMap().getObjectId();
		}
		SurrogateObject object = new SurrogateObject(objectId);
		// If the object is neither a product nor an RFQ, the filter is built on an empty
		// expression.
		String where = "";
		if(object.isKindOf(RFQConstants.TYPE_PRODUCTS)){
			where = new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUO_LFD).fromrel().from().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().id().toString();
		}else if(object.isKindOf(RFQConstants.TYPE_RFQ)){
			where = new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUO_LFD).fromrel().from().to(RFQConstants.REL_LINE_ITEM).from().id().toString();
		}
		FilterCondition filterCondition = new FilterCondition(where,ConditionOperator.EQUAL,objectId);
		
		// Gives the id of the relationship that the detail object hangs from, which is passed on
		// as the quotation id.
		String quotationIdSelectExpr = new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUO_LFD).fromrel().id().toString();
		FindObject findObject = new FindObject();
		findObject.setType(RFQConstants.TYPE_RFQ_QUO_LFD);
		findObject.setWhereCondition(filterCondition.toString());
		findObject.setSelectableItems(new String[]{"id",quotationIdSelectExpr});
		List landedItemList = findObject.getSelectableResults();
		// Only the updates are guarded. An exception from the search above propagates to the
		// caller instead of becoming a "Stop" result.
		try{
			for(Map<String,String> info : (List<Map<String,String>>)landedItemList){
				String lfdId = info.get("id");
				String quotationId = info.get(quotationIdSelectExpr);
				RFQQuotationLandingFactorsDetail landed = new RFQQuotationLandingFactorsDetail(lfdId);
				landed.setSystemGeneratedValues(quotationId);
			}
		}catch(Exception ex){
			resultMap.put("Action", "Stop");
			resultMap.put("Message", ex.getMessage());
			return resultMap;
		}
		resultMap.put("Action", "refresh");
		return resultMap;
	}
	
}
