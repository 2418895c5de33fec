/*
 * Renders an ordering-status column from the result list, one element per row. It uses each row's
 * DISPLAY_TYPE to choose plain text or a link to the object's tree page. The row-info array is not
 * read; all values come from getResultList.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetOrderingStatusData extends TableDisplayColumn {

    private static final String CUSTOM_HREF = "../common/emxTree.jsp";

    /**
     * Render a list of ECS element objects based on the row info array passed in.
     */
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableRowInfoArray) {
        List<ConcreteElement> retList = new ArrayList<ConcreteElement>();

        List dataList = getResultList();

        for (Iterator it = dataList.iterator(); it.hasNext();) {
            Map data = (Map) it.next();

            String displayType = (String) data.get("DISPLAY_TYPE");
            String displayValue = (String) data.get("DISPLAY_VALUE");
            String displayId = (String) data.get("DISPLAY_ID");

            String linkURL = "";
            // Every row needs a non-null DISPLAY_TYPE, because equals is called on it directly.
            if (displayType.equals("TEXT")) {
                retList.add(new TextElement(displayValue));
            } else if (displayType.equals("HTML")) {

                linkURL = CUSTOM_HREF;

                URLBuilder urlBuilder = new URLBuilder(linkURL);
                // The link opens the tree page for DISPLAY_ID and shows DISPLAY_VALUE as its text.
                urlBuilder.addParameter("objectId", displayId);
 
                TableLinkSnippet link = new TableLinkSnippet(urlBuilder.toString(), displayValue, null, "");
                retList.add(link.getResultElement());

            } else {
                // An unknown display type still adds an empty element, so the output stays
                // one-to-one with the rows.
                retList.add(new TextElement(""));
            }
        }

        return retList;

    }
}
