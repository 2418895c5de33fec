/*
 * Builds the choice lists for a line-item filter on a quotation, whose id is taken from the
 * program map's parameters. The quotation's line items are fetched one level deep over the
 * line-item-quotation relationship, together with the product marketing name. Each line item
 * becomes a choice whose value is its connection id and whose label is that name. The returned map
 * holds "field_choices" and "field_display_choices", each starting with an "All" option; with no
 * line items the map is empty.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetOtherCostItemsProductRangeTask implements Task<Map> {

	private ProgramMap programMap;

	private String quotationId;
	
	public static final String EXPR_PROD_NAME = new ExpressionBuilder()
			.from(RFQConstants.REL_RTS_PART)
			.to().attribute(RFQConstants.ATTR_MARKETING_NAME);

	public GetOtherCostItemsProductRangeTask(ProgramMap programMap) {
		this.programMap = programMap;
		// The quotation id is read once here, when the task is built, not each time execute runs.
		this.quotationId = this.programMap.getParamMap().getObjectId();
	}

	@Override
	public Map execute() {
		
		List<Map> lineMap;
		Map<String, StringList> rangeMap = new HashMap<String, StringList>();
		StringBuilder filterCriteria = null;

		lineMap = getAllLineItems(quotationId, EXPR_PROD_NAME);
		if (lineMap.size() > 0) {
			StringList field_choices = new StringList("All");
			String allChoices = new Message(
					"emxSourcingAccelerator.Filter.All").toString();
			StringList field_display_choices = new StringList(allChoices);

			filterCriteria = new StringBuilder();

			for (Map materialMap : lineMap) {
				String lineItemId = (String) materialMap
						.get("id[connection]");
				String productName = (String) materialMap
						.get(EXPR_PROD_NAME);
				field_choices.add(lineItemId);
				field_display_choices.add(productName);
				filterCriteria.append(lineItemId);
				filterCriteria.append(",");
			}
			
			// The "All" placeholder is replaced by every connection id joined with a trailing
			// comma. For ids A and B the lists become ["A,B,", "A", "B"] and [All label, name of
			// A, name of B], so both lists stay the same length and their entries line up by
			// index.
			field_choices.set(0, filterCriteria.toString());
			
			rangeMap.put("field_choices", field_choices);
			rangeMap.put("field_display_choices", field_display_choices);
		}

		return rangeMap;
	}

	/**
	 * Get related line item information
	 * 
	 * @param quotationId id of the quotation
	 * @param selectables object selectables to retrieve
	 * @return List of line item maps with the selectables and the connection id
	 */
	private List<Map> getAllLineItems(String quotationId, String... selectables) {
		
		SurrogateObject quotation = new SurrogateObject(
				quotationId);
		// Each returned map carries the requested selectables plus "id[connection]", which execute
		// uses as the choice value.
		List<Map> customItems = quotation
				.getRelatedObjects(
				RFQConstants.REL_LINE_ITEM_QUOTATION, 
				RFQConstants.TYPE_LINE_ITEM, 
				true, 
				false, 
				1, 
				Arrays
						.asList(selectables != null ? selectables
								: new String[] { "id" }), Arrays
						.asList(new String[] { "id[connection]" }), null, null);
		return customItems;
	}
}
