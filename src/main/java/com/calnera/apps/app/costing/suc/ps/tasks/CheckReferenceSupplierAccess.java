/*
 * Answers whether the RFQ named by parentOID contains a product-set line item. It fetches the
 * RFQ's line items one level away, selecting the type of the object each item reaches through
 * REL_LINE_ITEM_OBJECT, and returns true at the first item whose type equals TYPE_PRODUCT_SET. A
 * null or empty parentOID, no line items, or no match all give false.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Task to get the display/access mode of "Reference Supplier" column
 *
 */
public class CheckReferenceSupplierAccess implements Task<Boolean> {
	private ProgramMap programMap;

	public CheckReferenceSupplierAccess(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Boolean execute() {
		ProgramMap programMap = this.programMap;

		String rfqId = (String)programMap.get("parentOID");

		// The same expression string serves as the select sent to the query and as the key read
		// from each returned map.
		String key = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();

		if ((rfqId != null)&&(rfqId.length()>0)){
			SurrogateObject rfq = new SurrogateObject(rfqId);
			List list = new ArrayList();
			list.add(key);
			List lineItems = rfq.getRelatedObjects(  RFQConstants.REL_LINE_ITEM,
					RFQConstants.TYPE_LINE_ITEM,
					false,
					true,
					1,
					list,
					null,
			  "",
			  "");

			Map lineItem = null;
			for (Iterator it = lineItems.iterator(); it.hasNext();) {
				lineItem = (Map) it.next();

				String type = (String)lineItem.get(key);

				if (RFQConstants.TYPE_PRODUCT_SET.equals(type)){
					return true;
				}
			}
		}

		return false;
	}

}
