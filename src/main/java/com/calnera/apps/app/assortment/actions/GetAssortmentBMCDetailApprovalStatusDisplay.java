/*
 * Renders the approval status column of a table, turning each row map of the result list into one
 * display element. TEXT rows show their value as plain text. HTML rows become a link to the
 * lifecycle page for the row's object id. Any other type gives an empty element, so the output
 * keeps one element per row.
 */
package com.calnera.apps.app.assortment.actions;

import static com.calnera.apps.app.assortment.data.RetrieveAssortmentBMCDetailApprovalStatus.*;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetAssortmentBMCDetailApprovalStatusDisplay extends TableDisplayColumn
{
    /**
     * Fixed lifecycle page address and query parameters; objectId is appended for each row in the
     * render loop.
     */
    private static final String URL = "../common/emxLifecycle.jsp?toolbar=FAOLifecycleNoRevMenuToolBar&header=emxFramework.Lifecycle.LifeCyclePageHeadingNoRev&export=false&suiteKey=SourcingAccelerator&StringResourceFileId=emxSourcingAcceleratorStringResource&SuiteDirectory=zym&emxSuiteDirectory=fao";

    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableColumnRowInfos)
    {
        List<ConcreteElement> elements = new ArrayList<ConcreteElement>();
        // Every row map must carry a DISPLAY_TYPE, since a null type throws NullPointerException
        // at the equals check.
        for (Map<String, String> display : (List<Map<String, String>>) (List)this.getResultList())
        {
            String type = display.get(DISPLAY_TYPE);
            String value = display.get(DISPLAY_VALUE);
            String id = display.get(DISPLAY_OID);
            if (type.equals(TEXT))
            {
                elements.add(new TextElement(value));
            }
            else if (type.equals(HTML))
            {
                URLBuilder builder = new URLBuilder(URL);
                builder.addParameter("objectId", id);
                // Both the built URL and the link text pass through EscapeChars.forHTML before
                // going into the link.
                TableLinkSnippet link = new TableLinkSnippet(EscapeChars.forHTML(builder.toString()),EscapeChars.forHTML(value), "");
                elements.add(link.getResultElement());
            }
            else
            {
                elements.add(new TextElement(""));
            }
        }
        return elements;
    }
}
