/*
 * Renders a table column by turning each row map of the inherited result list into a text element
 * holding its DISPLAY_VALUE entry, so the output has one element per result row in the same order.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

@SuppressWarnings("unchecked")
public class GetSUCTotalCostDisplay extends TableDisplayColumn
{
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] infos)
    {
        List list = new ArrayList();
        // The infos argument is not read; the rows come only from the inherited result list.
        List result = (List)this.getResultList();
        for (Iterator it = result.iterator(); it.hasNext();)
        {
            Map map = (Map)it.next();
            String display = (String)map.get("DISPLAY_VALUE");
            list.add(new TextElement(display));
        }
        return list;
    }
}
