/*
 * Renders one text cell per cached result row, showing the row's TotalCommittedQty and, when the
 * row's isShowUOM flag parses as true and the quantity is non-empty, that quantity followed by a
 * space and the row's UOM value.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBMCColorLevelCommittedQtyColumnValue extends BMMCachedTableDisplayColumn {
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableRowIds) {
		List<ConcreteElement> elementList = new ArrayList<>();
		List<Map<String, String>> rowList = (List<Map<String, String>>) (List) this.getResultList();

		for (Map<String, String> rowData : rowList) {
			String committedQty = rowData.get("TotalCommittedQty");
			boolean isShowUom = Boolean.parseBoolean(rowData.get("isShowUOM"));
			String unitOfMeasure = rowData.get("UOM");
			String display = "";

			// Example: TotalCommittedQty "12", isShowUOM "true" and UOM "m" give "12 m". An empty
			// quantity is shown bare, and a missing quantity or unit flag falls to the else branch
			// and ends as empty text at the add step.
			if (isShowUom && committedQty != null && committedQty.length() > 0) {
				display = committedQty + " " + unitOfMeasure;
			} else {
				display = committedQty;
			}

			elementList.add(new TextElement(display != null ? display : ""));
		}

		return elementList;
	}
}
