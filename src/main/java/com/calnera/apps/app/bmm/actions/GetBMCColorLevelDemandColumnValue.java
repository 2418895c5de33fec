/*
 * Renders one text cell per cached result row, showing the row's AssortmentDemand and, when its
 * ShowUOM flag parses as true and the demand is non-empty, the demand followed by a space and the
 * row's UOM value, formatted with the "%s %s" pattern.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBMCColorLevelDemandColumnValue extends BMMCachedTableDisplayColumn {
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableRowIds) {
		List<ConcreteElement> elementList = new ArrayList<>();
		List<Map<String, String>> rowList = (List<Map<String, String>>) (List) this.getResultList();

		for (Map<String, String> rowData : rowList) {
			String assortmentDemand = rowData.get("AssortmentDemand");
			Boolean isShowUom = Boolean.parseBoolean(rowData.get("ShowUOM"));
			String unitOfMeasure = rowData.get("UOM");
			String QUANTITY_FORMAT = "%s %s";
			String display = "";

			// Example: AssortmentDemand "40", ShowUOM "true" and UOM "pcs" give "40 pcs". An empty
			// or missing demand is shown without a unit, and a null result becomes empty text at
			// the add step.
			if (isShowUom && assortmentDemand != null && assortmentDemand.length() > 0) {
				display = String.format(QUANTITY_FORMAT, assortmentDemand, unitOfMeasure);
			} else {
				display = assortmentDemand;
			}

			elementList.add(new TextElement(display != null ? display : ""));
		}

		return elementList;
	}
}
