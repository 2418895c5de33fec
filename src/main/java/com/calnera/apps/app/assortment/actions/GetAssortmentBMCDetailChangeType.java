/*
 * Renders one cell per result row for a change-status column: TEXT rows show their value as text,
 * HTML rows turn a status word into an image tag, and any other type gets empty text. Rows come
 * from the inherited result list, and their type and value are looked up with keys imported from
 * RetrieveAssortmentBMCDetailChangeType, so the data step must fill those keys.
 */
package com.calnera.apps.app.assortment.actions;

import static com.calnera.apps.app.assortment.data.RetrieveAssortmentBMCDetailChangeType.*;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.img;

/**
 * Maps a row's change status to a status icon.
 */
public class GetAssortmentBMCDetailChangeType extends TableDisplayColumn
{
    private static final String ICON_ADDED_PATH = "../common/images/iconStatusAdded.gif";

    private static final String ICOM_REMOVED_PATH = "../common/images/iconStatusRemoved.gif";

    private static final String ICON_CHANGED_PATH = "../common/images/iconStatusChanged.gif";

    /**
     * The cast through raw List is unchecked; a row value that is not a String surfaces as a
     * ClassCastException only when it is assigned below.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] tableColumnRowInfos)
    {
        List<ConcreteElement> elements = new ArrayList<ConcreteElement>();
        for (Map<String, String> display : (List<Map<String, String>>) (List)this
                .getResultList())
        {
            String type = display.get(DISPLAY_TYPE);
            String value = display.get(DISPLAY_VALUE);
            // The type is compared by calling equals on it, so a row without DISPLAY_TYPE throws
            // NullPointerException.
            if (type.equals(TEXT))
            {
                elements.add(new TextElement(value));
            }
            else if (type.equals(HTML))
            {
                // The match is exact and case-sensitive. Only "Added", "Removed" and "Modified"
                // get icons, and "Modified" uses the changed icon. A null value throws
                // NullPointerException.
                if (value.equals("Added"))
                {
                    // Each status adds its img element directly as a ConcreteElement, not wrapped
                    // in a TextElement.
                    img img = HTMLSnippet.createImageTag(ICON_ADDED_PATH, "");
                    elements.add(img);
                }
                else if (value.equals("Removed"))
                {
                    img img = HTMLSnippet.createImageTag(ICOM_REMOVED_PATH, "");
                    elements.add(img);
                }
                else if (value.equals("Modified"))
                {
                    img img = HTMLSnippet.createImageTag(ICON_CHANGED_PATH, "");
                    elements.add(img);
                }
                else
                {
                    // An unknown status still adds an empty element, so the row keeps its cell.
                    elements.add(new TextElement());
                }
            }
            else
            {
                // Keeps one element per result row, so the cells stay aligned with their rows.
                elements.add(new TextElement(""));
            }
        }
        return elements;
    }
}
