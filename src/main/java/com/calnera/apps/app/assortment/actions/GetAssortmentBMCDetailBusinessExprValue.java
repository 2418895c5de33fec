/*
 * Renders the business expression value column: TEXT rows show their value, HTML rows become a
 * link to the object tree page for the row's object id, and other rows render empty, one element
 * per row. When the request's reportFormat parameter is "CSV", HTML rows show their plain value
 * instead of the link.
 */
package com.calnera.apps.app.assortment.actions;

import static com.calnera.apps.app.assortment.data.RetrieveAssortmentBMCDetailBusinessExprValue.*;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetAssortmentBMCDetailBusinessExprValue extends
        TableDisplayColumn
{
    private boolean needHref = false;

    public boolean isNeedHref()
    {
        return needHref;
    }

    public void setNeedHref(boolean needHref)
    {
        this.needHref = needHref;
    }

    /**
     * Tree page address; the row's object id is added to it for each row through addObjectId.
     */
    private static final String URL = "../common/emxTree.jsp";

    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] tableColumnRowInfos)
    {
        List<ConcreteElement> elements = new ArrayList<ConcreteElement>();

        boolean isCSVFormat = false;
        // The format is read once before the loop; only the exact, case-sensitive value "CSV"
        // switches HTML rows to plain text.
        if ("CSV".equals(programMap.getParamList().get("reportFormat")))
        {
            isCSVFormat = true;
        }

        for (Map<String, String> display : (List<Map<String, String>>) (List)this
                .getResultList())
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
                builder.addObjectId(id);

                // value.toString() throws NullPointerException when an HTML row has no value, in
                // either format.
                TableLinkSnippet link = new TableLinkSnippet(
                        builder.toString(), value.toString(), null, "");
                elements.add(isCSVFormat ? new TextElement(value) : link
                        .getResultElement());
            }
            else
            {
                elements.add(new TextElement(""));
            }
        }
        return elements;
    }
}
