/*
 * Renders one text cell per cached result row, copying the value already prepared under the row's
 * dispalyValue key, or empty text when that key is missing.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBMCColorLevelLiabilityQtyColumnValue extends BMMCachedTableDisplayColumn {

	private static final String QUOTE = "'";

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableRowIds) {
		List<ConcreteElement> elementList = new ArrayList<>();
		List<Map<String, String>> rowList = (List<Map<String, String>>) (List) this.getResultList();

		for (Map<String, String> rowData : rowList) {
			// The key is read exactly as spelled here, so it must match the key used when the
			// result rows were built.
			String display = rowData.get("dispalyValue");
			elementList.add(new TextElement(display != null ? display : ""));
		}

		return elementList;
	}
}
