/*
 * Builds one multi-select value picker per table row for an editable column. Each picker points at
 * the parent's multi-select URL with the row's object id appended. The parent supplies the href,
 * column name, form name and clear-link flag, and the rendered elements are returned in row order.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableMultiSelectValueButton;
import com.calnera.apps.app.core.html.MultiSelectValueSnippet;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;

public class GetMonthMultiSelectColumn extends TableMultiSelectValueButton
{

	/**
	 * Generate one select column per row
	 */
	@Override
	protected List<ConcreteElement> renderEditableElement(TableColumnRowInfo[] infos)
	{
		List<ConcreteElement> elements = new ArrayList<ConcreteElement>();

		for(TableColumnRowInfo info : infos)
		{
			StringBuilder url = new StringBuilder();
			// The parent href must already carry a query string, because the object id is appended
			// after an ampersand rather than a question mark.
			url.append(super.getMultiSelectValueHref());
			url.append("&objectId=");
			url.append(info.getObjectId());

			MultiSelectValueSnippet snippet = new MultiSelectValueSnippet();
			// Appending the row index keeps field names unique within the form; for example,
			// column "month" on row 3 becomes "month3".
			snippet.setName(this.getColumnName()+Integer.toString(info.getRowIndex()));
			snippet.setFormName(this.getFormName());
			snippet.setUrl(url.toString());
			// Any value other than "true" (ignoring case), including null, leaves the clear link
			// off.
			boolean showClearButton = Boolean.parseBoolean(super.getShowClearButton());
			if(showClearButton)
				snippet.setShowClearLink(true);

			elements.add(snippet.getResultElement());
		}

		return elements;
	}
}
