/*
 * Renders a status-added icon for each result row whose VALUE_KEY entry is true, and an empty text
 * element for every other row, so the output has exactly one element per row.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBMCColorLevelNewLineIndicatorColumnValue extends TableDisplayColumn {
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableRowIds) {
		List<ConcreteElement> elementList = new ArrayList<>();
		List<Map<String, Object>> rowList = (List<Map<String, Object>>) (List) this.getResultList();

		for (Map<String, Object> rowData : rowList) {
			HTMLSnippet htmlSnippet = null;

			// VALUE_KEY must hold a non-null Boolean in every row, because the cast result is
			// unboxed directly.
			if( (Boolean)rowData.get(BMMConstants.VALUE_KEY)) {
				htmlSnippet = new HTMLSnippet(HTMLSnippet.createImageTag("../common/images/iconStatusAdded.gif", ""));
			}

			if(htmlSnippet != null) {
				elementList.add(htmlSnippet.getContainedElement());
			} else {
				// An empty element is still added, so element positions stay aligned with row
				// positions.
				elementList.add(new TextElement());
			}
		}

		return elementList;
	}
}
