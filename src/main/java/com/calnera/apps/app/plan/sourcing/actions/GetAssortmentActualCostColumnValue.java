/*
 * Renders a table column in which each cell is the DISPLAY_VALUE string of the matching map in the
 * inherited result list. It adds one TextElement per result map, in the same order.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetAssortmentActualCostColumnValue extends TableDisplayColumn
{

    @SuppressWarnings("unchecked")
    protected List<ConcreteElement> renderDisplayElement(final TableColumnRowInfo[] tableRowInfoList)
    {
        // Each result map must hold a String under DISPLAY_VALUE, because the value is cast to
        // String before it is wrapped.
        List<Map> assortmentActualCostList = (List<Map>) (List) getResultList();

        final String DISPLAY_VALUE = "DISPLAY_VALUE";
        final List<ConcreteElement> contentList = new ArrayList<ConcreteElement>();
        String value;
        for (Map map : assortmentActualCostList)
        {
            value = (String) map.get(DISPLAY_VALUE);
            contentList.add(new TextElement(value));

        }

        return contentList;
    }

}
