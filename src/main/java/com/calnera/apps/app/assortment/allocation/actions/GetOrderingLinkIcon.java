/*
 * Builds one HTML cell per table row for an ordering-status column. Rows that have a display value
 * get a small file icon linking to a table page of related allocation ordering status. The engine
 * first supplies the row data through setData, and execute then reads it as a
 * TableColumnDataResult.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.img;

public class GetOrderingLinkIcon implements MultiTextAction, DataActionConsumer {

    /**
     * The data passed from the engine, may be a list or tree or any other data object.
     */
    private Serializable data = null;

    /**
     * Get Data
     * 
     * @return Serializable
     */
    public Serializable getData() {
        return data;
    }

    /**
     * Set Data.
     * 
     * @param data
     */
    public void setData(Serializable data) {
        this.data = data;
    }

    /**
     * Return list of icon links
     * 
     * @return Collection
     */
    @Override
    public Collection<String> execute() {

        // The cast requires setData to have been given a TableColumnDataResult.
        List dataList = ((TableColumnDataResult) getData()).getResultList();

        List<String> retList = new ArrayList<String>();

        // Exactly one string is added for each row, in row order, so the output stays aligned with
        // the table rows.
        for (Iterator it = dataList.iterator(); it.hasNext();) {
            Map data = (Map) it.next();

            String displayValue = (String) data.get("DISPLAY_VALUE");
            String displayId = (String) data.get("DISPLAY_ID");

            if (displayValue != null && displayValue.length() > 0) {
                img imgIcon = new img("../common/images/iconSmallFiles.gif");
                imgIcon.setAlign("middle");
                String linkURL = "emxTable.jsp";
                String bool = "false";

                URLBuilder urlBuilder = new URLBuilder(linkURL);
                urlBuilder.addTable("zymAAAllocationOrderingStatus");
                urlBuilder.addProgram("zymAADispatch:searchQuery", "zymAAListRelatedAO");
                urlBuilder.addObjectId(displayId);
                urlBuilder.addSuiteKey("SourcingAccelerator");
                urlBuilder.addHeader("emxSourcingAccelerator.Common.OrderingStatus");
                // The row's display value becomes the sub-header of the linked page. The boolean
                // parameters all pass "false" to turn those table features off.
                urlBuilder.addParameter("subHeader", displayValue);
                urlBuilder.addParameter("customize", bool);
                urlBuilder.addParameter("multiColumnSort", bool);
                urlBuilder.addParameter("chart", bool);
                urlBuilder.addParameter("calculations", bool);
                urlBuilder.addParameter("autoFilter", bool);

                // The built URL is HTML-escaped before it is put into the link markup.
                TableLinkSnippet link = new TableLinkSnippet(EscapeChars.forHTML(urlBuilder.toString()), null, imgIcon, "");
                retList.add(link.toString());
            } else {
                // A row without a display value gets an empty cell, so the row count still
                // matches.
                retList.add("");
            }
        }
        return retList;
    }

}
