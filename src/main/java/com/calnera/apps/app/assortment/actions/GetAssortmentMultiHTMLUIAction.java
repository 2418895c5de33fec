/*
 * Renders one cell per result row, showing the value only for TEXT rows and empty text for the
 * rest. It reads rows from the inherited result list with its own literal keys, so the data step
 * must store the type and value under exactly these names.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetAssortmentMultiHTMLUIAction extends TableDisplayColumn
{

    /**
     * These constants shadow the inherited names, so lookups in this class use these keys.
     */
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";

    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";

    public static final String TEXT = "TEXT";

    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] tableColumnRowInfos)
    {
        List<ConcreteElement> elements = new ArrayList<ConcreteElement>();
        for (Map<String, String> display : (List<Map<String, String>>) (List)this
                .getResultList())
        {
            // A row without this key gives null here, and the equals call below then throws
            // NullPointerException.
            String type = display.get(DISPLAY_TYPE);
            String value = display.get(DISPLAY_VALUE);

            // Only TEXT rows show their value. HTML and every other type render empty.
            if (type.equals(TEXT))
            {
                elements.add(new TextElement(value));
            }
            else
            {
                elements.add(new TextElement(""));
            }
        }
        return elements;
    }
}
