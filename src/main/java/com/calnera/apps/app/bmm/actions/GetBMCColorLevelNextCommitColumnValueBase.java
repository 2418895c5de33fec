/*
 * Renders one text cell per cached result row, copying the value prepared under DisplayValue, or
 * empty text when the row has none.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBMCColorLevelNextCommitColumnValueBase extends BMMCachedTableDisplayColumn {
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableRowIds) {
		List<ConcreteElement> elementList = new ArrayList<>();
		List<Map<String, String>> rowList = (List<Map<String, String>>) (List) this.getResultList();

		for (Map<String, String> rowData : rowList) {
			String displayValue = rowData.get("DisplayValue");
			elementList.add(new TextElement(displayValue != null ? displayValue : ""));
		}

		return elementList;
	}
}
