package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.span;

/**
 * Column action that yields one display string per table row, in row order.
 */
public class GetAAFGPOAWithTotal implements MultiTextAction,ProgramMapConsumer, DataActionConsumer
{
    /**
     * @return the objectList
     */
    public List<Map<String, ?>> getObjectList()
    {
        return objectList;
    }

    /**
     * @param objectList the objectList to set
     */
    public void setObjectList(List<Map<String, ?>> objectList)
    {
        this.objectList = objectList;
    }

    /** Object list passed to the action */
    private List<Map<String,?>> objectList;

    protected ProgramMap programMap = null;

    /** The ProgramMap to act upon */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /* Accept the ProgramMap to use */
    public void setProgramMap(ProgramMap obj)
    {
        programMap = obj;
    }

    protected Serializable data = null;

    /** The data object to act upon */
    public Serializable getData()
    {
        return data;
    }

    /* Accept the data object to process */
    public void setData(Serializable obj)
    {
        data = obj;
    }

    /**
     * Builds the column values, showing a bold total label for rows of the custom AA type */
    public Collection<String> execute()
    {
        // objectList and the result list are read by the same index, so the result list needs at
        // least as many entries as objectList or get(i) throws.
        List objects = (List) programMap.get("objectList");
        List resultList = ((TableColumnDataResult)getData()).getResultList();

        List<String> values = new ArrayList<String>();

        Map<String, ?> paramap = (Map<String, ?>) programMap.get("paramList");
        String reportFormat = (String) paramap.get("reportFormat");

        int size = objects.size();
        // Only setting default value. The real value will be over-written when the below code works.
        String type = "";

        // build the bold total label
        span total = new span();
        // Built once and reused for every total row.
        total.setTagText(new Message("emxSourcingAccelerator.Common.Total").toString());
        total.setStyle("font-weight:bold");
        String totalString = total.toString();

        for (int i=0; i<size; i++){
            String link;
            Map<String,String> result = (Map<String,String>)resultList.get(i);
            String value = result.get("DISPLAY_VALUE");
            String tagId = result.get("DISPLAY_ID");
            // A row without a "type" key keeps the type of the previous row, so it can still be
            // shown as a total.
            if (((Map) objects.get(i)).containsKey("type")) {
                type =  (String) ((Map) objects.get(i)).get("type");
            }
            // Matched ignoring case; such rows always show the total label, whatever their value.
            if(type.equalsIgnoreCase("customAAType"))
            {
                values.add(totalString);
            }

            else if (value != null && value.length()> 0)
            {
                // Any non-null reportFormat gives plain text through HTMLUtils.toText instead of a
                // tree link.
                if(reportFormat !=null )
                {
                    values.add(HTMLUtils.toText(value.toString()));
                }

                else
                {
                    link = "../common/emxTree.jsp?objectId="+tagId;
                    TableLinkSnippet newLink = new TableLinkSnippet(link, value, null, "");
                    values.add(newLink.toString());
                }
            }

            else
            {
                // An empty entry keeps the output the same length as the row list.
                values.add("");
            }
        }
        return values;
    }
}
