/*
 * Renders one cell per result row for a removed-item column: TEXT rows show their value, HTML rows
 * show an image, and any other type shows empty text. Rows come from the inherited result list and
 * are read with keys imported from RetrieveAssortmentBMCDetailRemovedItem.
 */
package com.calnera.apps.app.assortment.actions;

import static com.calnera.apps.app.assortment.data.RetrieveAssortmentBMCDetailRemovedItem.*;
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
 * HTML rows always show the checkmark, whatever their value. The value is only shown for TEXT
 * rows.
 */
public class GetAssortmentBMCDetailRemovedItem extends TableDisplayColumn
{
    private static final String ICON_REMOVED_ITEM = "../common/images/iconStatusCheckmark.gif";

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
                // A new img element is built for each HTML row, so setting its alignment touches
                // only this cell.
                img img = HTMLSnippet.createImageTag(ICON_REMOVED_ITEM, "");
                // Middle alignment keeps the icon level with the row text.
                img.setAlign("middle");
                elements.add(img);
            }
            else
            {
                // The empty text keeps one element per result row, so the cells stay aligned with
                // their rows.
                elements.add(new TextElement(""));
            }
        }
        return elements;
    }
}
