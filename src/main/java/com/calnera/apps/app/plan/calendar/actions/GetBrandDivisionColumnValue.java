/*
 * Table column that shows, for each entry of the column's result list, the text stored under
 * DISPLAY_VALUE. The array form of renderDisplayElement builds the cells through render and wraps
 * any exception in FrameworkException; the single-row form returns an empty text element.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Table column rendering the brand/division display value of each row.
 */

public class GetBrandDivisionColumnValue extends TableDisplayColumn {
	protected static final String NEW_LINE_CHAR = "\n"; //$NON-NLS-1$

	protected ConcreteElement renderDisplayElement(
			TableColumnRowInfo rowRelBusObjectInfo) {
		TextElement element = new TextElement();

		return element;
	}

	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] rowRelBusObjectInfo) {

		TextElement element = null;
		try {
			return render(rowRelBusObjectInfo);

		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	/**
	 * Iterates the result list from the base class, not the passed row info, and adds one text
	 * element per result map in list order.
	 */
	private List<ConcreteElement> render(TableColumnRowInfo[] rowInfo) {
		List<ConcreteElement> listElement = new ArrayList<ConcreteElement>();
		List<Map> resultList = (List<Map>) (List) this.getResultList();
		for (Map result : resultList) {
			TextElement element = null;
			String brandDivsion = (String) result.get("DISPLAY_VALUE");
			element = new TextElement(brandDivsion);
			listElement.add(element);
		}
		return listElement;
	}
}
