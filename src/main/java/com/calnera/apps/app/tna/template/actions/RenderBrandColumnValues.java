/*
 * Turns each table row's brand entries into display text. The public renderDisplayElement walks
 * the row infos. For each one, the private overload finds that row's map in the result list by row
 * index, passes the list stored under entryKey and the separator to BrandDisplayFormatter, and
 * wraps the formatted string in a TextElement.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.tna.template.util.BrandDisplayFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Renders the brand list stored under entryKey in each result row, joined with the separator.
 */
public class RenderBrandColumnValues extends TableDisplayColumn {
    private String entryKey = "";
    private String separator = ",";

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Produces one element per row, in the same order as rowInfos.
     */
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfos) {
        List<ConcreteElement> elemList = new ArrayList<ConcreteElement>();
        for (TableColumnRowInfo info : rowInfos) {
            elemList.add(renderDisplayElement(info));
        }
        return elemList;
    }

    private ConcreteElement renderDisplayElement(TableColumnRowInfo info) {
        ConcreteElement element = null;
        // The row index selects from getResultList(), so it must lie within that list's bounds.
        int row = info.getRowIndex();
        @SuppressWarnings("unchecked")
        Map<String, ?> objectRow = (Map<String, ?>) getResultList().get(row);
        @SuppressWarnings("unchecked")
        List<Map<String, ?>> value = (List<Map<String, ?>>) objectRow.get(entryKey);
        BrandDisplayFormatter formatter = new BrandDisplayFormatter((List) value, getSeparator());
        formatter.build();
        element = new TextElement(formatter.toString());
        return element;
    }

}
