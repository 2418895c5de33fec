/*
 * Produces one string per table row for the BOM updated column: an update icon where the row's
 * DISPLAY_VALUE reads true, an empty string otherwise. setData must supply a TableColumnDataResult
 * and setProgramMap a map holding "paramList" before execute runs, because execute reads both
 * without null checks. The report format taken from paramList decides whether the icon is wrapped
 * in a link or emitted as a bare image tag.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.img;

public class GetAssortmentOverviewBOMUpdated implements MultiTextAction,
        ProgramMapConsumer, DataActionConsumer
{
    protected ProgramMap programMap = null;

    protected Serializable data = null;

    private static final String ACTION_UPDATE_ICON = "../common/images/iconActionUpdate.gif";;

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public Serializable getData()
    {
        return data;
    }

    public void setData(Serializable data)
    {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<String> execute()
    {
        // Any other Serializable in data fails this cast with ClassCastException.
        TableColumnDataResult result = (TableColumnDataResult) getData();
        List<Map<String, String>> dataList = (List)result.getResultList();
        String reportFormat = ((Map<String, String>) programMap
                .get("paramList")).get("reportFormat");
        List<String> lstRevisableHtml = new ArrayList<String>();
        for (Map<String, String> map : dataList)
        {
            String display = map.get("DISPLAY_VALUE");
            // Boolean.valueOf gives true only for "true" in any letter case; null, "yes" or "1"
            // all give an empty cell.
            boolean bRevisable = Boolean.valueOf(display);
            if (bRevisable)
            {
                // Only the exact "HTML" format gets the link with the "javascript:;" href around
                // the icon; any other format, including a missing one, gets the plain image tag.
                if ("HTML".equals(reportFormat))
                {
                    img htmlImage = new img(ACTION_UPDATE_ICON);
                    PopupHrefSnippet snippet = new TableCustomLinkSnippet(
                            "javascript:;", "", htmlImage);
                    lstRevisableHtml.add(snippet.toString());
                }
                else
                {
                    lstRevisableHtml.add(HTMLSnippet.createImageTag(
                            ACTION_UPDATE_ICON, "").toString());
                }
            }
            else
            {
                lstRevisableHtml.add("");
            }
        }
        return lstRevisableHtml;
    }
}
