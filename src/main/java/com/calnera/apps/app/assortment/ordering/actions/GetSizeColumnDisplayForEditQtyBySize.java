/*
 * Turns column metadata rows into header labels for a quantity-by-size dialog, one label per
 * recognised row in input order. A current assortment order row gives its own display value, a
 * released allocation row gives a localised requested-quantity label, and a "customType" row gives
 * a localised subtotal label. Rows of any other type are skipped, so the output can be shorter
 * than the input.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.text.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * used for Convert English to localization language.These strings is used
 * for showing columns header in dialog "Edit Order On Size".
 * 
 */
public class GetSizeColumnDisplayForEditQtyBySize implements MultiTextAction, DataActionConsumer {
	/**
	 * Set by the data consumer before execute, which casts it to TableColumnDataResult.
	 */
	private Serializable data = null;

	public Serializable getData() {
		return this.data;
	}

	public void setData(Serializable data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
    public Collection<String> execute() {
		TableColumnDataResult tableColumnDataResult = (TableColumnDataResult) getData();
		List<Map> listTableColumnData = (List)tableColumnDataResult.getResultList();

		ArrayList<String> returnList = new ArrayList<String>();
		for (Map mapTableColumnData : listTableColumnData) {
			String strObjectType = (String) mapTableColumnData
					.get("OBJECT_TYPE");
            if (AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER
					.equalsIgnoreCase(strObjectType)) {
				// for row "Current"
				String strDisplayValue = (String) mapTableColumnData
						.get("DISPLAY_VALUE");
				// An absent or empty display value becomes a single space, so the row still
				// contributes a label.
				if ((strDisplayValue == null) || (strDisplayValue.length() == 0)) {
					strDisplayValue = " ";
				}
				returnList.add(strDisplayValue);
			} else if (AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION
					.equalsIgnoreCase(strObjectType)) {
				// for row "Request"
				Message message = new Message("emxSourcingAccelerator."
						+ "Field.RequestedQty");
				returnList.add(message.toString());
			} else if("customType".equalsIgnoreCase(strObjectType)){
			    Message message = new Message("emxSourcingAccelerator."
                        + "Common.SubTotal");
                returnList.add(message.toString());
            }
		}
		return returnList;
	}
}
