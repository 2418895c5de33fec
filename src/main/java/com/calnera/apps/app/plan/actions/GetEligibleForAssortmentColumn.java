/*
 * Shows the assortment eligibility column as boolean icons, one per result list row, taking each
 * row's "DISPLAY_VALUE" flag rather than anything from the table rows passed in.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.actions.ui.TableBooleanIconDisplay;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetEligibleForAssortmentColumn extends TableBooleanIconDisplay
{

    @Override
    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] rows)
    {
        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
        try
        {
            List<Map<String, Boolean>> data = (List<Map<String, Boolean>>) (List) getResultList();

            for (Map<String, Boolean> dataRowMap : data)
            {
                Boolean dvalue = dataRowMap.get("DISPLAY_VALUE");

                // A missing flag fails on unboxing; that and any other error surface as a
                // FrameworkException.
                result.add(getIconSnippnet(dvalue.booleanValue()));
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }

        return result;
    }
    
}
