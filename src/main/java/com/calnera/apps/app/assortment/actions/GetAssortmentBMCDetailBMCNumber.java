/*
 * Renders the BMC number column: each HTML row of the result list becomes a span holding its
 * value, and every other row, TEXT included, becomes an empty element, one element per row.
 */
package com.calnera.apps.app.assortment.actions;

import static com.calnera.apps.app.assortment.data.RetrieveAssortmentBMCDetailBMCNumber.*;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.html.Span;

public class GetAssortmentBMCDetailBMCNumber extends TableDisplayColumn
{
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
            if (type.equals(HTML))
            {
                Span span = new Span();
                TextElement text = new TextElement(value);
                // The value is set both as the span's title attribute, which browsers show as a
                // tooltip, and as its content; the span's markup is then wrapped in a TextElement.
                span.setTitle(value);
                span.addElement(text);
                elements.add(new TextElement(span.toString()));
            }
            else
            {
                elements.add(new TextElement(""));
            }
        }
        return elements;
    }
}
