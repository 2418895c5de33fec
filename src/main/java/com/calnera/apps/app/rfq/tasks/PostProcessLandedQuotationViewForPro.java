/*
 * Recomputes the landed-cost values for the quotations listed in a product-view table. The rows
 * come from the program map's "tableData" entry under "ObjectList". Only rows whose type is an RFQ
 * quotation are processed. For each one, the line items related through the line-item-quotation
 * relationship and tied to the parent object are followed to their landing-factor detail, which is
 * updated. The result is "refresh", or "Stop" with the message of the first failure.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQQuotationLandingFactorsDetail;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostProcessLandedQuotationViewForPro implements Task<Map<String,String>>{

	private ProgramMap programMap = null;

	public PostProcessLandedQuotationViewForPro(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@SuppressWarnings("unchecked")
	public Map<String,String> execute() {
		Map<String,String> resultMap = new HashMap<String,String>();
		Map<String,MapList> tableDataMap = (HashMap<String,MapList>)programMap.get("tableData");
		MapList objectList = tableDataMap.get("ObjectList");
		String lineItemSelectExpr = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().id().toString();
		String lfdSelectExpr = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUO_LFD).to().id().toString();
		// Left empty: the loop only needs the relationship id, which it reads from each map under
		// the standard relationship-id key.
		List<String> selectable = new ArrayList<String>();
		String objectId = programMap.getRequestMap().getParentObjectId();
		// Limits related line items to those whose line item object is the request's parent
		// object. One filter string is shared by every quotation row.
		FilterCondition fcondition = new FilterCondition(lineItemSelectExpr, ConditionOperator.EQUAL, objectId);
		String type ="";
		List lfdList = null;
		if(objectList!=null && objectList.size()>0 ){
			for(int index=0;index<objectList.size();index++){
				Map<String,String> map = (Map<String,String>)objectList.get(index);
				type = map.get("type");
				if(RFQConstants.TYPE_RFQ_QUOTATION.equals(type)){
					String quotationId = map.get(DomainConstants.SELECT_ID);
					SurrogateObject relQuo = new SurrogateObject(quotationId);
					// Follows the relationship in one direction only, to a depth of one level,
					// with no object selectables.
					lfdList = relQuo.getRelatedObjects(RFQConstants.REL_LINE_ITEM_QUOTATION, RFQConstants.TYPE_LINE_ITEM, true, false, 1, selectable, null, fcondition.toString(), "");
					try{
						for(Map<String,String> info : (List<Map<String,String>>)lfdList){
							String relLineItemQuoId = info.get(DomainConstants.SELECT_RELATIONSHIP_ID);
							// The detail id is read from the "to" side of the landing-factor
							// relationship that hangs off this line-item-quotation relationship.
							// That relationship's id is then passed as the quotation id.
							String lfdId = new SurrogateRelationship(relLineItemQuoId).getData(lfdSelectExpr);
							RFQQuotationLandingFactorsDetail landed = new RFQQuotationLandingFactorsDetail(lfdId);
							landed.setSystemGeneratedValues(relLineItemQuoId);
						}
					}catch(Exception ex){
						resultMap.put("Action", "Stop");
						resultMap.put("Message", ex.getMessage());
						return resultMap;
					}
				}
			}
		}
		resultMap.put("Action", "refresh");
		return resultMap;
	}
	
}
