/*
 * Renders a table column by turning each result row's DISPLAY_VALUE string into a text cell, with
 * no formatting applied.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBudgetCostColumnValue extends TableDisplayColumn{

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo)
	 */
	protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo) {
		// Single-row rendering yields an empty text element. The list overload produces the real
		// cells.
		return new TextElement();
	}

	private boolean convertCurrency = false;
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo[])
	 */
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfoArray) {
		final String FIELD_DISPLAY_VALUE = "DISPLAY_VALUE";
	

		String value = "";
		List concreteElementList = new ArrayList();

		// Cells follow the order of the inherited result list; the rowInfoArray argument is not
		// consulted.
		List resultList = this.getResultList();
		TextElement textElement = null;
		for (Iterator it = resultList.iterator(); it.hasNext();) {
			Map result = (Map) it.next();
			// The value must be a String or null. Any other type throws ClassCastException at this
			// cast.
			value = (String)result.get(FIELD_DISPLAY_VALUE);
			
			textElement = new TextElement(value);
			
			concreteElementList.add(textElement);
		}	
		return concreteElementList;
	}

}
