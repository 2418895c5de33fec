/*
 * Table column renderer that turns each row of getResultList into a display element. TEXT rows
 * become plain text. HTML rows become a link to the tree page carrying the row's object id, or
 * plain text when the report format is CSV.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetAAViewManageBMMTableName extends TableDisplayColumn {
    private static final String URL = "../common/emxTree.jsp?";

    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] tableInfos) {

        List<ConcreteElement> list = new ArrayList<ConcreteElement>();

        // CSV output is chosen only when the request's reportFormat parameter is exactly "CSV".
        boolean csv = false;
        if ("CSV".equals(programMap.getParamList().get("reportFormat"))) {
            csv = true;
        }

        // Rows with any other DISPLAY_TYPE add nothing, so the returned list can be shorter than
        // the result list.
        for (Map resultMap : (List<Map>) (List) getResultList()) {
            String displayType = (String) resultMap.get("DISPLAY_TYPE");
            String displayValue = (String) resultMap.get("DISPLAY_VALUE");
            String oid = (String) resultMap.get("DISPLAY_OID");

            if (displayType.equals("TEXT")) {
                list.add(new TextElement(displayValue));
            } else if (displayType.equals("HTML")) {
                // The link is built even in CSV mode, but the plain text is used in its place
                // there.
                URLBuilder url = new URLBuilder(URL);
                url.addParameter("objectId", oid);
                PopupHrefSnippet tableLink = new TableLinkSnippet(
                        url.toString(), displayValue, null, "");

                list.add(csv ? new TextElement(displayValue) : tableLink
                        .getResultElement());
            }
        }

        return list;
    }
}
