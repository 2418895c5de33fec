/*
 * Turns each row of a table column result into a link to the row's object, labelled with its
 * escaped display value. Rows without a DISPLAY_ID get an empty string, so the output keeps one
 * entry per row in order.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This class is action class to display the SUC/LUC value as a link to its object
 */
public class GetSUCLUCDisplay implements MultiTextAction, DataActionConsumer
{
    /**
     * data set
     */
    private Serializable data = null;
    
    /**
     * data get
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
     * This function to build a link for each row having a display id, empty otherwise
     */
    public Collection<String> execute()
    {
        // setData must have supplied a TableColumnDataResult before execute; a different type
        // fails the cast.
        TableColumnDataResult result = (TableColumnDataResult) getData();
        List<Map> resultList = (List<Map>) (List)result.getResultList();
        List<String> displayValues = new ArrayList<String>();
        for (Map valueMap : resultList)
        {
            String row = (String) valueMap.get("DISPLAY_VALUE");
            String rowId = (String) valueMap.get("DISPLAY_ID");
            // The id decides whether a row is linked; DISPLAY_VALUE is only used as the label.
            if (rowId != null && rowId.length() > 0)
            {
                StringBuilder url = new StringBuilder();
                url.append("../common/emxTree.jsp");
                URLBuilder link = new URLBuilder(url.toString());
                link.addObjectId(rowId);
                // The emxTree.jsp page gets the row id as its object id; the label is escaped
                // because the snippet renders it as HTML.
                displayValues.add(new TableLinkSnippet(link.toString(), EscapeChars.forHTML(row), null, "").toString());
            }
            else
            {
                // An empty entry keeps the output aligned with the table rows.
                displayValues.add("");
            }
        }
        return displayValues;
    }
}
