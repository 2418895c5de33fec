/*
 * Builds the dynamic column definitions of a quotation cost summary table: an editable cost column
 * and a remark column for each line item of the quotation named by the request's object id. The
 * line items are fetched once. When there are several, they are ordered by translated marketing
 * name, and each pair of columns is grouped under that name, plus the variant name when one
 * exists. Columns are named Cost0/Remark0, Cost1/Remark1 and so on, following that order.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetQuotationCostSummaryDynamicColumns implements Task<MapList> {
	private ProgramMap programMap;
	private String quotationOid = null;
	/**
	 * Marketing name reached through REL_RTS_PART from the line item. It serves both as the group
	 * header and as the sort key of the line items.
	 */
	private static final String SELECT_ATTR_MARKETING_NAME_EXPR = new ExpressionBuilder()
		.from(RFQConstants.REL_RTS_PART).to().attribute(RFQConstants.ATTR_MARKETING_NAME);

	public GetQuotationCostSummaryDynamicColumns(ProgramMap programMap) {
		super();
		this.programMap = programMap;
		// The quotation id is fixed at construction from the request map.
		this.quotationOid = this.programMap.getRequestMap().getObjectId();
	}

	@Override
	public MapList execute() {
		MapList result = new MapList();
		String SELECT_ATTR_PRODUCT_NAME_EXPR = null;
		// show variant name
		String SELECT_VARIANT_NAME_EXPR = new ExpressionBuilder()
				.to(RFQConstants.REL_VARIANT_LINEITEM)
				.from().name().toString();
		List<Map<String, String>> lineitemsInfo = this
				.getAllLineItems(this.quotationOid,
						DomainConstants.SELECT_ID,
						GetQuotationCostSummaryDynamicColumns.SELECT_ATTR_MARKETING_NAME_EXPR,SELECT_VARIANT_NAME_EXPR);
		
		// Same expression that getAllLineItems always selects, so each line item map carries the
		// product type under this key.
		final String SELECT_ATTR_PRODUCT_TYPE_EXPR= new ExpressionBuilder()
				.from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();

		int columnIndex = 0;
		String remarkLabel = new Message("emxFramework.Attribute.Remarks").toString();// Remarks
		String costLabel = new Message("emxSourcingAccelerator.Common.Cost").toString();// Cost
		for (Map<String, String> lineItemInfo : lineitemsInfo) {
			String lineItemObjId = lineItemInfo
					.get(DomainConstants.SELECT_ID);
			String lineItemRelId = lineItemInfo
					.get(DomainConstants.SELECT_RELATIONSHIP_ID);
			String prductName = lineItemInfo
					.get(GetQuotationCostSummaryDynamicColumns.SELECT_ATTR_MARKETING_NAME_EXPR);
			String productTypeName = lineItemInfo
			.get(SELECT_ATTR_PRODUCT_TYPE_EXPR);
			String variantName = lineItemInfo.get(SELECT_VARIANT_NAME_EXPR);
			// A product "Tee" with variant "Blue" gets the header "Tee/Blue".
			if(!UIUtil.isNullOrEmpty(variantName)){
				prductName = new StringBuilder(prductName).append("/").append(variantName).toString();
			}
			
			// cost column define
			Map<String, Object> fieldSettings0 = new HashMap();
			Map<String, String> settings0 = new HashMap();
			settings0.put("Registered Suite", "SourcingAccelerator");
			settings0.put("Editable", "true");
			settings0.put("Column Type", "programHTMLOutput");
			settings0.put("program", "zymRFQ");
			settings0.put("function", "getQuotationCostSummaryItemCostDisplay");
			settings0.put("Update Program", "zymRFQ");
			settings0.put("Update Function",
					"updateQuotationCostSummaryColumns");
			settings0.put("Group Header", prductName);
			settings0.put("id", lineItemObjId);
			settings0.put("id[connection]", lineItemRelId);
			settings0.put("Edit Access Program", "zymRFQ");
			settings0.put("Edit Access Function",
					"checkQuotationCostSummaryEditAccess");
			settings0.put(RFQConstants.TYPE_PRODUCTS, productTypeName);
			settings0.put("Validate", "zymSPNumericValidate");
			settings0.put(ColumnSettingsMap.WIDTH, "80");
			fieldSettings0.put("settings", settings0);
			fieldSettings0.put("expression_businessobject",
					"empty");
			fieldSettings0.put("name", "Cost" + columnIndex);
			fieldSettings0.put("label", costLabel);

			// remark column define
			Map<String, Object> fieldSettings1 = new HashMap();
			Map<String, String> settings1 = new HashMap();
			settings1.put("Registered Suite", "SourcingAccelerator");
			settings1.put("Editable", "true");
			settings1.put("Column Type", "program");
			settings1.put("program", "zymRFQ");
			settings1.put("function", "getQuotationCostSummaryItemRemarkDisplay");
			settings1.put("Update Program", "zymRFQ");
			settings1.put("Update Function",
					"updateQuotationCostSummaryColumns");
			settings1.put("Group Header", prductName);
			settings1.put("id", lineItemObjId);
			settings1.put("id[connection]", lineItemRelId);
			settings1.put("Edit Access Program", "zymRFQ");
			settings1.put("Edit Access Function",
					"checkQuotationCostSummaryEditAccess");
			settings1.put(ColumnSettingsMap.WIDTH, "150");
			settings1.put(RFQConstants.TYPE_PRODUCTS, productTypeName);
			fieldSettings1.put("settings", settings1);
			fieldSettings1.put("expression_businessobject",
					"empty");
			fieldSettings1.put("name", "Remark" + columnIndex);
			fieldSettings1.put("label", remarkLabel);

			// One index is shared by a pair, so Cost<n> and Remark<n> belong to the same line item
			// and are added cost first.
			columnIndex++;
			result.add(fieldSettings0);
			result.add(fieldSettings1);
		}

		return result;
	}
	
    /**
     * Reads the line items one level deep through the quotation relationship. It always selects id
     * and line item type, adds any extra selects, and returns each connection's relationship id.
     */
    private List<Map<String, String>> getAllLineItems(String quotationId,
            String... selects) {
        List<String> quoteSelectables = new ArrayList<String>();
        quoteSelectables.add(DomainConstants.SELECT_ID);
        String SELECT_LINE_ITEM_TYPE = new ExpressionBuilder()
                .from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
        quoteSelectables.add(SELECT_LINE_ITEM_TYPE);
        if (selects != null) {
            quoteSelectables.addAll(Arrays.asList(selects));
        }
        List<String> quoteRelSelectables = new ArrayList<String>();
        quoteRelSelectables.add(DomainConstants.SELECT_RELATIONSHIP_ID);

        SurrogateObject quotation = new SurrogateObject(quotationId);
        List<Map<String, String>> productList = (List) quotation.getRelatedObjects(
                RFQConstants.REL_LINE_ITEM_QUOTATION,
                RFQConstants.TYPE_LINE_ITEM, true, false, 1,
                quoteSelectables, quoteRelSelectables, null, null);

        // Lists of zero or one item skip sorting. Larger lists are translated, sorted on the
        // marketing name, then turned back into string maps.
        if (productList.size() > 1) {
            List<MapList> mapLists = new ArrayList<MapList>();
            List<MapList> translatedResults = Collections.toTranslatedMapList(
                    productList, new TranslationFieldInfo());
            Collections.sort((List) translatedResults, true,
            		SELECT_ATTR_MARKETING_NAME_EXPR);
            productList = Collections.toStringMapList((List) translatedResults);
        }
        return productList;
    }
    
}
