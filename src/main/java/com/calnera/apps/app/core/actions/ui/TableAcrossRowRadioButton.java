/*
 * Renders one radio button per row. All buttons share the name taken from the column map's "name"
 * entry, so they form a single group, and each button's value is its row index. Each button is
 * placed in an ElementContainer wrapped by an HTMLSnippet, and the snippet's result element goes
 * into the column output in row order.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

/**
 * When displayed in a table, this renders a radio button across all columns of
 * a row.
 * 
 */
public class TableAcrossRowRadioButton extends TableDisplayColumn {

    @Override
    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] rowInfos) {
        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
        for (TableColumnRowInfo rowInfo: rowInfos) {
            ConcreteElement element = renderDisplayElement(rowInfo);
            result.add(element);
        }
        
        return result;
    }

    protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo) {
        ProgramMap programMap = getProgramMap();
        Map<?, ?> columnMap = programMap.getColumnMap();
        // A missing "name" entry leaves the buttons unnamed; a non-String value throws
        // ClassCastException.
        String name = (String)columnMap.get("name");
        HTMLSnippet snippet = new HTMLSnippet(new ElementContainer());
        // The row index is the submitted value; for example, choosing the row with index 2 posts 2
        // under the group name.
        input radioButton = new input("radio", name, rowInfo.getRowIndex());
        ElementContainer container = (ElementContainer)snippet.getContainedElement();
        container.addElement(radioButton);
        return snippet.getResultElement();
    }
    
}
