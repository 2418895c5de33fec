package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * This action is to get the Quantity Range for Cost Row of Product Cost (FOB) Table
 */
public class GetSUCQtyRange extends TableDisplayColumn
{
    
    /**
     * This action is to get the Quantity Range for Cost Row of Product Cost (FOB) Table
     */
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfo)
    {
        String displayValue = null;
        // The raw cast lets the result list be read as maps; each element must be a Map.
        List<Map> resultList = (List<Map>) (List) getResultList();
        List<ConcreteElement> templates = new ArrayList<ConcreteElement>();
        // One TextElement per result row in order; rowInfo is not used, and DISPLAY_VALUE may be
        // null.
        for (Map valueMap : resultList)
        {
            displayValue = (String) valueMap.get("DISPLAY_VALUE");
            TextElement textElement = new TextElement(displayValue);
            templates.add(textElement);
        }
        return templates;
    }
    
}
