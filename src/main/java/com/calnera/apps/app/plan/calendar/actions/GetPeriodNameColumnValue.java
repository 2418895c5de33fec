/*
 * Renders a table column of period names as plain text. The array overload ignores its argument
 * and builds one text element per row of the inherited result list, while the single-row overload
 * returns an empty text element.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Shows each row's DISPLAY_VALUE as plain text.
 */
public class GetPeriodNameColumnValue extends TableDisplayColumn
{

	/**
	 * Generate one empty column per row
	 */
	protected ConcreteElement renderDisplayElement(TableColumnRowInfo info)
	{
		TextElement textElement = new TextElement();

		return textElement;
	}

	/**
	 * Generate one column element per row.
	 */

	@SuppressWarnings("unchecked")
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] infos)
	{
		List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
		// The cast through raw List reads each row as a string map, so a row of another type fails
		// with ClassCastException inside the loop.
		List<Map<String, String>> resultList = (List<Map<String, String>>) (List) getResultList();

		// The number of elements follows the result list rather than the length of infos.
		for(Map<String, String> map : resultList){
			String attributeValue = map.get("DISPLAY_VALUE");
			TextElement textElement = new TextElement(attributeValue);
			elementList.add(textElement);
		}

		return elementList;
	}
}
