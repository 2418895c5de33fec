/*
 * Renders a read-only table column that shows week values as start-to-end date text on month rows
 * and as blanks on every other row type. Row infos and the parent's result list are walked in step
 * by index. The stored week value is parsed with the week value format and reformatted for
 * display, and a value that fails to parse is shown as stored.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.WeekUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetWeekColumnValue extends TableDisplayColumn
{
	private String symbolicAttributeName = null;

	public String getSymbolicAttributeName() {
		return symbolicAttributeName;
	}

	public void setSymbolicAttributeName(String symbolicAttributeName) {
		this.symbolicAttributeName = symbolicAttributeName;
	}

	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] infos)
	{
		List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
		WeekUtil weekUtil = new WeekUtil();

		@SuppressWarnings("rawtypes")
		List resultList = getResultList();

		// With no results the method returns an empty list even when rows exist, so the table
		// receives no cells for this column.
		if(resultList != null && resultList.size() > 0)
		{
			// Assumes the result list has at least as many entries as infos, in the same row
			// order; entry i supplies the value for row i.
			for(int i=0; i<infos.length; i++){
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>)resultList.get(i);
				String typeName = infos[i].getTypeName();
				if(SPCTConsts.TYPE_SOURCING_PLAN_MONTH.equals(typeName)){
					StringBuilder builder = new StringBuilder();
					String attributeValue = map.get("DISPLAY_VALUE");
					try {
						// The stored week string passes through a Date: it is parsed with the
						// value format, then rendered as a start and end date range.
						Date date = weekUtil.newWeekValueFormatInstance().parse(attributeValue);
						String displayWeekValue = weekUtil.convertToStartEndDateDisplayFormat(date);

						builder.append(displayWeekValue);
					} catch (ParseException e) {
						// Fall back to the raw value
						builder.append(attributeValue);
					}
					TextElement textElement = new TextElement(builder.toString());
					elementList.add(textElement);

				}
				else{
					// Rows of any other type still get an empty TextElement, so the returned list
					// keeps one element per row.
					TextElement textElement = new TextElement();
					elementList.add(textElement);
				}
			}
		}

		return elementList;
	}
}
