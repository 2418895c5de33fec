/*
 * Renders a month planned range column for display, drawing each cell from the column's result
 * list rather than from the table rows passed in.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetEditMonthPlannedRangeMonthColumn extends TableDisplayColumn
{
    /**
     * The per-row variant always yields an empty text element.
     */
    protected ConcreteElement renderDisplayElement(final TableColumnRowInfo row)
    {
        TextElement element = new TextElement();
        return element;
    }

    @Override
    protected List<ConcreteElement> renderDisplayElement(final TableColumnRowInfo[] rows)
    {
        ArrayList<ConcreteElement> result = new ArrayList<ConcreteElement>();
        List<Map<String, String>> data = (List<Map<String, String>>) (List) getResultList();
        for (Map<String, String> row : data)
        {
            String displayType = row.get("DISPLAY_TYPE");
            String displayValue = row.get("DISPLAY_VALUE");
            // Every result row must carry a "DISPLAY_TYPE"; only "TEXT" rows produce an element,
            // so the returned list can be shorter than the result list.
            if (displayType.equals("TEXT"))
            {
                result.add(new TextElement(displayValue));
            }
        }
        return result;
    }
}
