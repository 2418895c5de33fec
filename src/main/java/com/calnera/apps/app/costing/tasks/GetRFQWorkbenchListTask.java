/*
 * Turns RFQ workbench filter values from the request into where-clause strings for the product,
 * line-item, quotation and LFD queries. It also marks which related levels must be loaded, through
 * setters inherited from GetRFQWorkbentchListBase. The constructor reads the filters once into
 * mpFilterValue. Each builder adds a condition only for keys present there, joins later conditions
 * with AND after a first one with NONE, and returns null when it adds nothing. prepareAction
 * requires RFQs for every filter except style number, and quotations for every filter except style
 * number and RFQ status.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.HashMap;
import java.util.Map;

public class GetRFQWorkbenchListTask extends GetRFQWorkbentchListBase {

	/**
	 * Holds only the filters that pass isNotAll; every builder and prepareAction tests key
	 * presence here, never the raw request values.
	 */
	private Map<String, String> mpFilterValue = null;
	
	public GetRFQWorkbenchListTask(ProgramMap programMap) {
		super(programMap);
		// Filled after the superclass constructor returns; every override below reads this field.
		mpFilterValue = getFilterValues(programMap);
	}

	@Override
	public Map<String, String> getFilterValues(Map programMap) {
		String filterCOI = (String) programMap.get("zymRFQWorkbenchFilterCOI");
		String filterChannel = (String) programMap.get("zymRFQWorkbenchFilterChannel");
		String filterSupplier = (String) programMap.get("zymRFQWorkbenchFilterSupplier");
		String filterCOO = (String) programMap.get("zymRFQWorkbenchFilterCOO");
		String filterRFQStatus = (String) programMap
				.get("zymRFQWorkbenchFilterRFQStatus");
		String filterQuotaStatus = (String) programMap
				.get("zymRFQWorkbenchFilterQuotaStatus");
		String filterStyleNo = (String) programMap
				.get("zymRFQWorkbenchFilterStyleNo");

		// A local map that shadows the field; the constructor assigns the returned map to the
		// field.
		Map<String, String> mpFilterValue = new HashMap<String, String>();

		if (isNotAll(filterCOI, true, false)) {
			mpFilterValue.put("zymRFQWorkbenchFilterCOI", filterCOI);
		}
		if (isNotAll(filterChannel, true, false)) {
			mpFilterValue.put("zymRFQWorkbenchFilterChannel", filterChannel);
		}
		// Supplier and style number pass true as the third isNotAll argument, unlike the other
		// five filters.
		if (isNotAll(filterSupplier, true, true)) {
			mpFilterValue.put("zymRFQWorkbenchFilterSupplier", filterSupplier);
		}
		if (isNotAll(filterCOO, true, false)) {
			mpFilterValue.put("zymRFQWorkbenchFilterCOO", filterCOO);
		}
		if (isNotAll(filterRFQStatus, true, false)) {
			mpFilterValue.put("zymRFQWorkbenchFilterRFQStatus", filterRFQStatus);
		}
		if (isNotAll(filterQuotaStatus, true, false)) {
			mpFilterValue.put("zymRFQWorkbenchFilterQuotaStatus", filterQuotaStatus);
		}
		if (isNotAll(filterStyleNo, true, true)) {
			mpFilterValue.put("zymRFQWorkbenchFilterStyleNo", filterStyleNo);
		}
		return mpFilterValue;
	}
	
	@Override
	public String buildProductWhereCondition() {
		FilterCondition fcReturn = new FilterCondition();
		String sParent = getProgramMap().getObjectId();
		if (sParent != null && sParent.length() > 0) {
			// With a parent object id, only products linked from that parent through the
			// planned-product relationship match.
			String sParentId = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT).from().id().toString();
			FilterCondition fcParent = new FilterCondition(sParentId, ConditionOperator.EQUAL, sParent);
			fcReturn.addCondition(LogicalOperator.NONE, fcParent);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterStyleNo")) {
			String sStyleNo = new ExpressionBuilder().attribute(RFQConstants.ATTR_STYLE_NUMBER);
			FilterCondition fcStyleNo = new FilterCondition(sStyleNo, ConditionOperator.EQUAL, mpFilterValue.get("zymRFQWorkbenchFilterStyleNo"));
			// Example: with both a parent and a style number, the style condition is joined with
			// AND; with only a style number, it is added with NONE as the first condition.
			LogicalOperator lp = fcReturn.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE;
			fcReturn.addCondition(lp, fcStyleNo);
		}
		
		// Null, not an empty string, is returned when no filter applies.
		String sReturn = fcReturn.toString().length() > 0 ? fcReturn.toString(): null;
		return sReturn;
	}

	@Override
	public String buildLineItemWhereCondition() {
		FilterCondition fcReturn = new FilterCondition();
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterRFQStatus")) {
			// RFQ status is matched against the current state of the object on the from side of
			// the line-item relationship.
			String sRFQStatus = new ExpressionBuilder().to(RFQConstants.REL_LINE_ITEM).from().current().toString();
			FilterCondition fcRFQStatus = new FilterCondition(sRFQStatus, ConditionOperator.EQUAL, mpFilterValue.get("zymRFQWorkbenchFilterRFQStatus"));
			fcReturn.addCondition(LogicalOperator.NONE, fcRFQStatus);
		}
		String sReturn = fcReturn.toString().length() > 0 ? fcReturn.toString(): null;
		return sReturn;
	}

	@Override
	public String buildQuotationWhereCondition(String sRFQId) {
		FilterCondition fcReturn = new FilterCondition();
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterSupplier")) {
			// Supplier is matched by the name of the object at the to end of the supplier-response
			// relationship.
			String sSupplier = new ExpressionBuilder().from(RFQConstants.REL_SUPPLIER_RESPONSE).to().name().toString();
			FilterCondition fcSupplier = new FilterCondition(sSupplier, ConditionOperator.EQUAL, mpFilterValue.get("zymRFQWorkbenchFilterSupplier"));
			LogicalOperator lp = fcReturn.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE;
			fcReturn.addCondition(lp, fcSupplier);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterQuotaStatus")) {
			// Quotation status is the quotation's own current state, so no relationship path is
			// needed.
			String sQuotationStatus = new ExpressionBuilder().current().toString();
			FilterCondition fcQuotationStatus = new FilterCondition(sQuotationStatus, ConditionOperator.EQUAL, mpFilterValue.get("zymRFQWorkbenchFilterQuotaStatus"));
			LogicalOperator lp = fcReturn.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE;
			fcReturn.addCondition(lp, fcQuotationStatus);
		}
		
		// condition for quotation and RFQ
		if (sRFQId != null && sRFQId.length() > 0) {
			String sParentId = new ExpressionBuilder()
			.to(RFQConstants.REL_LINE_ITEM_QUOTATION)
			.from().id().toString();
			FilterCondition fcParentId = new FilterCondition(sParentId,
					ConditionOperator.EQUAL, sRFQId);
			LogicalOperator lp = fcReturn.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE;
			fcReturn.addCondition(lp, fcParentId);
		}
		String sReturn = fcReturn.toString().length() > 0 ? fcReturn.toString(): null;
		return sReturn;
	}
	
	@Override
	public String buildLFDWhereCondition() {
		FilterCondition fcReturn = new FilterCondition();
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterCOI")) {
			String sCOI = new ExpressionBuilder().attribute(
					RFQConstants.ATTR_COUNTRY_OF_IMPORT);
			FilterCondition fcCOI = new FilterCondition(sCOI,
					ConditionOperator.EQUAL, mpFilterValue
							.get("zymRFQWorkbenchFilterCOI"));
			fcReturn.addCondition(LogicalOperator.NONE, fcCOI);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterChannel")) {
			String sChannel = new ExpressionBuilder().attribute(
					RFQConstants.ATTR_CHANNEL_DEFINITION);
			FilterCondition fcChannel = new FilterCondition(sChannel,
					ConditionOperator.EQUAL, mpFilterValue
							.get("zymRFQWorkbenchFilterChannel"));
			LogicalOperator lp = fcReturn.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE;
			fcReturn.addCondition(lp, fcChannel);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterCOO")) {
			// Country of origin is reached from the LFD through the RFQ-quo-LFD relationship, then
			// the product-attributes relationship, then the attribute on its to end.
			String sCOO = new ExpressionBuilder()
					.to(RFQConstants.REL_RFQ_QUO_LFD).fromrel().frommid(
							RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES)
					.to().attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
			FilterCondition fcCOO = new FilterCondition(sCOO,
					ConditionOperator.EQUAL, mpFilterValue
							.get("zymRFQWorkbenchFilterCOO"));
			LogicalOperator lp = fcReturn.toString().length() > 0 ? LogicalOperator.AND : LogicalOperator.NONE;
			fcReturn.addCondition(lp, fcCOO);
		}
		String sReturn = fcReturn.toString().length() > 0 ? fcReturn.toString(): null;
		return sReturn;
	}
	
	@Override
	public void prepareAction() {
		// Show-all is set on every call, whatever filters are present.
		setNeedShowAll(true);
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterRFQStatus")) {
			// RFQ status needs RFQs loaded, but not quotations, unlike the filters below.
			setRFQRequired(true);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterCOI")) {
			setRFQRequired(true);
			setQuotationRequired(true);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterSupplier")) {
			setRFQRequired(true);
			setQuotationRequired(true);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterQuotaStatus")) {
			setRFQRequired(true);
			setQuotationRequired(true);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterChannel")) {
			setRFQRequired(true);
			setQuotationRequired(true);
		}
		if (mpFilterValue.containsKey("zymRFQWorkbenchFilterCOO")) {
			setRFQRequired(true);
			setQuotationRequired(true);
		}
	}
}
