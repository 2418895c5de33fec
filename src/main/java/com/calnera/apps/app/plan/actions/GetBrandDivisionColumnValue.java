/*
 * Renders a table column from the whole result list rather than from the individual rows: the
 * single-row renderer returns an empty text element. The array renderer emits one text element for
 * each result map whose DISPLAY_TYPE is TEXT, carrying its DISPLAY_VALUE.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBrandDivisionColumnValue extends TableDisplayColumn {

	protected ConcreteElement renderDisplayElement(TableColumnRowInfo row) {
		TextElement ele = new TextElement();
		return ele;
	}

	@SuppressWarnings("unchecked")
	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] rows) {
		List<ConcreteElement> list = new ArrayList<ConcreteElement>();
		List<Map<String, String>> displayList = (List<Map<String, String>>) (List) this
				.getResultList();
		for (Map<String, String> item : displayList) {
			String type = item
					.get("DISPLAY_TYPE");
			String readable = item
					.get("DISPLAY_VALUE");
			// Rows of any other display type produce no element, so the returned list can be
			// shorter than the result list.
			if (type.equals("TEXT")) {
				list.add(new TextElement(readable));
			}
		}
		return list;
	}

}
