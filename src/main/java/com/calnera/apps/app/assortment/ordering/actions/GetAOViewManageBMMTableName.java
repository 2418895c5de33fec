/*
 * Renders a table column whose rows name linked objects. TEXT rows show their value as plain text,
 * and HTML rows become a link to the object tree page with DISPLAY_OID as objectId.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetAOViewManageBMMTableName extends TableDisplayColumn {

	private static final String URL = "../common/emxTree.jsp?";

	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfo) {
		List<ConcreteElement> list = new ArrayList<ConcreteElement>();
		List<Map> resultList = (List) getResultList();
		boolean isCSVExport = false;
		// A CSV report format turns HTML rows into plain text as well, so exports hold the value
		// rather than link markup.
		if ("CSV".equals(programMap.getParamList().get("reportFormat"))) {
			isCSVExport = true;
		}
		for (Iterator iterator = resultList.iterator(); iterator.hasNext();) {
			Map singleData = (Map) iterator.next();
			String displayType = (String) singleData.get("DISPLAY_TYPE");
			String displayValue = (String) singleData.get("DISPLAY_VALUE");
			String displayOID = (String) singleData.get("DISPLAY_OID");
			// Rows with any other DISPLAY_TYPE add no element.
			if (displayType.equals("TEXT")) {
				list.add(new TextElement(displayValue));
			} else if (displayType.equals("HTML")) {
				URLBuilder u = new URLBuilder(URL);
				u.addParameter("objectId", displayOID);
				PopupHrefSnippet snippet = new TableLinkSnippet(u.toString(), displayValue, null, "");
				list.add(isCSVExport ? new TextElement(displayValue) : snippet.getResultElement());
			}
		}
		return list;
	}
}
