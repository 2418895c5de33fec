package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This class generates the sublist according each Assortment objects.
 */
public class GetQtyBySize implements MultiTextAction, DataActionConsumer {

	private Serializable data = null;

	/**
	 * This method returns the data.
	 *
	 * @return  Object  data.
	 */
	public Serializable getData() {
		return this.data;
	}

	/**
	 * This method sets the data.
	 *
	 * @param  data  the data.
	 */
	public void setData(Serializable data) {
		this.data = data;
	}

	/**
	 * This method returns the sublist according to each assortment object.
	 *
	 * @return  List of display values.
	 */
	@SuppressWarnings("unchecked")
	public Collection<String> execute() {
		// Data must be set before execute and must be a TableColumnDataResult, otherwise the cast
		// throws.
		List<Map<String, Object>> resultList = (List)((TableColumnDataResult) getData()).getResultList();
		List<String> displayValues = new ArrayList<String>();
		Map<String, Object> container = RunningState.getContainer();

		for(Map<String, Object> result : resultList){
			// One value per result row, in result order.
			displayValues.add((String) result.get("DISPLAY_VALUE"));
		}

		// If an earlier step placed a list under this key, each call adds its own values as one
		// more entry; otherwise the values are only returned.
		List<List<String>> values = (List<List<String>>) container.get("Qty By Size Values");
		if(values != null){
			values.add(displayValues);
		}
		return displayValues;
	}
}
