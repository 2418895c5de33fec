/*
 * Renders a material BOM quantity column as text, one element per result row in order. Rows of
 * display type HTML or TEXT show their DISPLAY_VALUE unchanged, with no rounding applied.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class ShowAssortmentBMCDetailMaterialBOMQty extends TableDisplayColumn
{
    private static final int QTY_SCALE = 4;

    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableColumnRowArray)
    {
        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
        // Each entry of the base class result list is a map holding DISPLAY_TYPE and
        // DISPLAY_VALUE.
        List resultList = getResultList();

        Iterator iterator = resultList.iterator();

        while(iterator.hasNext())
        {
            Map dataMap = (Map)iterator.next();

            String displayType = (String)dataMap.get("DISPLAY_TYPE");
            String displayValue = (String)dataMap.get("DISPLAY_VALUE");

            if(displayType.equals("HTML"))
            {
                result.add(new TextElement(displayValue));
            }
            else if(displayType.equals("TEXT"))
            {
                result.add(new TextElement(displayValue));
            }
            else
            {
                // Any other display type still adds an element, an empty one, so the output keeps
                // one entry per row.
                result.add(new TextElement(""));
            }
        }
        return result;
    }
}
