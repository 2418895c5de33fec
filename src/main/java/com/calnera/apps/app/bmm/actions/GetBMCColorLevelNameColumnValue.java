/*
 * Renders the name column of the color-level table. A bulk material commit row becomes a link that
 * opens the object's tree page by id and is labelled with the row's name. Any other row shows its
 * VALUE_KEY text, as plain text for non-HTML report formats or inside a div for HTML output.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.div;

public class GetBMCColorLevelNameColumnValue extends TableDisplayColumn {
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableRowIds) {
		List<ConcreteElement> elementList = new ArrayList<>();
		List<Map<String, String>> rowList = (List<Map<String, String>>) (List) this.getResultList();

		for (Map<String, String> rowData : rowList) {
			String value = null;
			String type = rowData.get("type");

			// Only rows whose type equals the bulk material commit type get a link; a missing type
			// falls to the value branch.
			if(type != null && BMMConsts.TYPE_BULK_MATERIAL_COMMIT.equals(type)) {
				String id = rowData.get("id");
				String name = rowData.get("name");

				String smartUrl = "../common/emxTree.jsp?objectId=" + id;
				TableLinkSnippet urlTag = new TableLinkSnippet(smartUrl, name, null , "");

				elementList.add(urlTag.getResultElement());
			} else {
				value = rowData.get(BMMConstants.VALUE_KEY);

				// reportFormat decides the element kind: any value other than "HTML", including
				// null, gives a TextElement, while "HTML" gives a div holding the same text.
				if (!"HTML".equals(reportFormat)) {
					elementList.add(new TextElement(value));
				} else {
					div divElement = new div();
					divElement.setTagText(value);
					elementList.add(divElement);
				}
			}
		}

		return elementList;
	}
}
