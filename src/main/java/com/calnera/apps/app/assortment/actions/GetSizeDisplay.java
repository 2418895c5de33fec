/*
 * Turns a table column's data result into display strings, one per result row and in row order.
 * The consumer sets the data, and execute casts it to a table column data result. Each row's
 * DISPLAY_VALUE is taken, and a missing or empty value becomes an empty string, so the output
 * keeps the row count.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetSizeDisplay implements MultiTextAction, DataActionConsumer
{

    private Serializable data = null;

    /**
     * 
     * @return Serializable
     */
    public Serializable getData()
    {
        return data;
    }

    public void setData(Serializable data)
    {
        this.data = data;
    }

    /**
     * 
     * @return Collection<String>
     */
    @SuppressWarnings("unchecked")
    public Collection<String> execute()
    {
        // Data must be set before execute; if no data is set, the cast yields null and the call
        // fails.
        TableColumnDataResult tpData = (TableColumnDataResult)getData();
        List result = tpData.getResultList();
        List displays = new ArrayList();
        for (Iterator iterator = result.iterator(); iterator.hasNext();)
        {
            Map map = (Map)iterator.next();

            String display = (String)map.get("DISPLAY_VALUE");
            String id = (String)map.get("DISPLAY_ID");
            if (display != null && display.length() > 0)
            {
                // has value
                displays.add(display);
            }
            else
            {
                displays.add("");
            }
        }
        return displays;
    }
}
