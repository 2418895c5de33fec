/*
 * Turns the rows prepared by a preceding data action into one HTML cell string per row for a
 * tree-style table column. execute expects data to be a TableColumnDataResult whose rows are maps
 * holding DISPLAY_VALUE and DISPLAY_ID, and returns the strings in row order.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.div;

public class GetExpressionValueForTreeColumnDisplay implements MultiTextAction,
        DataActionConsumer {
    /**
     * Supplied by the framework to this data action consumer; a value of any other type makes
     * execute fail on the cast.
     */
    private Serializable data = null;

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    private String expression = "";

    @Override
    public Collection<String> execute() {

        List columns = ((TableColumnDataResult) getData()).getResultList();

        ArrayList columnValues = new ArrayList();
        for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
            Map result = (Map) iterator.next();
            String resultValue = (String) result.get("DISPLAY_VALUE");
            String resultId = (String) result.get("DISPLAY_ID");
            div container = new div();
            // Rows without an id produce an empty string, so the output still has exactly one
            // entry per row.
            if (resultId != null && resultId.length() > 0) {
                // The div's id is the raw display value, and the link opens the tree page for the
                // row's object with the escaped value as its text.
                container.setID(resultValue);
                String url = "../common/emxTree.jsp?objectId=" + resultId;
                TableLinkSnippet tableLinkSnippet = new TableLinkSnippet(url, EscapeChars.forHTML(resultValue),
                        null, "");
                container.addElement(tableLinkSnippet.getResultElement());
                columnValues.add(container.toString());
            }
            else {
                columnValues.add("");
            }
        }
        return columnValues;
    }

    private static final int ARR_COUNT = 3;
}
