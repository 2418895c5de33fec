/*
 * Turns a table column's data result into one HTML string per row, linking each supplier or
 * factory name to the object tree page for its id. execute expects data to have been set to a
 * TableColumnDataResult beforehand.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetAOOverViewSupplierOrFactoryDisplay implements MultiTextAction, DataActionConsumer {
	private Serializable data = null;

	public Serializable getData() {
		return data;
	}

	public void setData(Serializable data) {
		this.data = data;
	}

	@Override
	public Collection<String> execute() {

		TableColumnDataResult resultSet = (TableColumnDataResult) getData();
		List<Map> resultList = (List) resultSet.getResultList();
		List<String> list = new ArrayList<String>();
		for (Iterator iterator = resultList.iterator(); iterator.hasNext();) {
			Map singleData = (Map) iterator.next();
			String factoryName = (String) singleData.get("DISPLAY_VALUE");
			String factoryId = (String) singleData.get("DISPLAY_ID");
			// A row with a null or empty DISPLAY_ID still adds an empty string, which keeps the
			// output aligned with the rows. The name is escaped for HTML before it goes into the
			// link.
			if (factoryId != null && factoryId.length() > 0) {
				String factoryURL = "../common/emxTree.jsp?" + "objectId=" + factoryId;
				TableLinkSnippet element = new TableLinkSnippet(factoryURL, EscapeChars.forHTML(factoryName), null, "");
				list.add(element.toString());
			} else {
				list.add("");
			}
		}
		return list;
	}

}
