package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This action is to get the value to display for a Quantity column
 */
public class GetQtyColumnDisplayValues implements MultiTextAction, DataActionConsumer
{
    
    /**
     * execute casts this to TableColumnDataResult, so any other type fails with
     * ClassCastException.
     */
    private Serializable data = null;
    
    /**
     * This function to get the value for a Quantity column, as a link in HTML report format
     */
    public Collection<String> execute()
    {
        TableColumnDataResult result = (TableColumnDataResult) getData();
        List<Map> resultList = (List<Map>) (List)result.getResultList();
        List<String> displayValues = new ArrayList<String>();
        // One output entry per row, in row order, so the column stays aligned with the table.
        for (Map valueMap : resultList)
        {
            String row = (String) valueMap.get("DISPLAY_VALUE");
            String rowValue = (String) valueMap.get("REPORTFORMAT");
            // The report format is read from each row, not once for the column. Non-HTML rows get
            // the raw value, which may be null.
            if ("HTML".equals(rowValue))
            {
                // "javascript:;" makes a link that navigates nowhere; the value is HTML-escaped
                // first.
                displayValues.add(new TableCustomLinkSnippet("javascript:;", EscapeChars.forHTML(row)).toString());
            }
            else
            {
                displayValues.add(row);
            }
        }
        return displayValues;
    }
    
    /**
     * @return the data
     */
    public Serializable getData()
    {
        return data;
    }
    
    /**
     * @param data
     *            the data to set
     */
    public void setData(Serializable data)
    {
        this.data = data;
    }
    
}
