/*
 * Produces one display string per row map, taken from the key named by keyIdentifier. When the
 * reportFormat parameter is "HTML", each value is wrapped as a link that does nothing when
 * clicked. The setters supply the state, and execute reads it.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This class is action for a Quantity Range column
 */
public class GetQtyColumnValues implements MultiTextAction
{
    
    /**
     * Each row map adds exactly one output entry.
     */
    private List<Map<String, ?>> objectList;
    /** Parameter Map. */
    private Map paramList;
    
    /**
     * get
     * @return Map
     */
    public Map getParamList()
    {
        return paramList;
    }
    
    /**
     * set
     * @param paramList Map
     */
    public void setParamList(Map paramList)
    {
        this.paramList = paramList;
    }
    
    private String keyIdentifier = null;
    
    public String getKeyIdentifier()
    {
        return keyIdentifier;
    }
    
    public void setKeyIdentifier(String keyIdentifier)
    {
        this.keyIdentifier = keyIdentifier;
    }
    
    public List<Map<String, ?>> getObjectList()
    {
        return objectList;
    }
    
    public void setObjectList(List<Map<String, ?>> objectList)
    {
        this.objectList = objectList;
    }
    
    /**
     * This function to get the value for a Quantity Range column, as a link in HTML report format
     */
    public Collection<String> execute()
    {
        ArrayList<String> al = new ArrayList<String>();
        // paramList must be set before execute, because it is read before the list check; if the
        // "reportFormat" key is missing, the output is plain.
        String reportFormat = (String) paramList.get("reportFormat");
        String value;
        
        if ((objectList != null) && (objectList.size() > 0))
        {
            for (Map<String, ?> objectMap : objectList)
            {
                value = (String) objectMap.get(keyIdentifier);
                // A row without the key gives an empty string, so the output still has one entry
                // per row.
                value = (value != null) ? value : "";
                
                if ("HTML".equals(reportFormat))
                {
                    // The value is HTML-escaped before being wrapped in the inert javascript link.
                    al.add(new TableCustomLinkSnippet("javascript:;", EscapeChars.forHTML(value)).toString());
                }
                else
                {
                    al.add(value);
                }
            }
        }
        return al;
    }
}
