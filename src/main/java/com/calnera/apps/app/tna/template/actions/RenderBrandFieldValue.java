/*
 * Renders the brand field of a form. Brand entries are taken from result under entryKey and joined
 * by BrandDisplayFormatter, then shown either through renderEditableElement or as read-only
 * content whose form depends on the request's reportFormat.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.actions.ui.FormCustomSearchButton;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ReportFormat;
import com.calnera.apps.app.tna.template.util.BrandDisplayFormatter;

import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.label;

/**
 * <p> This is an action implementation that returns a custom display for the brand field, editable or read-only.
 * 
 * 
 */
public class RenderBrandFieldValue extends FormCustomSearchButton {
    /**
     * Key in result whose value is the list of brand entry maps.
     */
    private String entryKey;
    /**
     * Passed to the formatter to join brand names, ids and relationship ids.
     */
    private String separator = ",";
    private Map<String, ?> result = null;
    private boolean editable = false;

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

    public Map<String, ?> getResult() {
        return result;
    }

    public void setResult(Map<String, ?> result) {
        this.result = result;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public ConcreteElement execute() {
        ConcreteElement element = null;
        @SuppressWarnings("unchecked")
        List<Map<String, ?>> entries = (List<Map<String, ?>>) result.get(getEntryKey());
        BrandDisplayFormatter formatter = new BrandDisplayFormatter((List) entries, getSeparator());
        // build runs before the getters, which return the joined names, object ids and
        // relationship ids.
        formatter.build();
        String brands = formatter.getNames();
        String brandsIds = formatter.getObjectIds();
        String name = getProgramMap().getFieldMap().getName();
        String rels = formatter.getRelIds();
        if (isEditable()) {
            // The joined brand ids fill two parameters, alongside the field name, the names and
            // the relationship ids.
            element = renderEditableElement(name, brands, brandsIds, brandsIds, rels);
        } else {
            @SuppressWarnings("unchecked")
            Map requestMap = getProgramMap().getRequestMap();
            String format = (String) requestMap.get("reportFormat");
            // TXT and CSV exports, compared ignoring case, get plain text; a missing format counts
            // as neither.
            boolean isText = (format != null && (format.equalsIgnoreCase("TXT") || format.equalsIgnoreCase("CSV"))) ? true
                    : false;
            boolean isPrinterFriendly = ReportFormat.isPrinterFriendly(format);
            // The text check comes first, so it wins if the format also counts as
            // printer-friendly. The printer-friendly case wraps the plain text in a label, and any
            // other format emits brands unconverted.
            if (isText) {
                element = new TextElement(HTMLUtils.toText(brands));
            } else if (isPrinterFriendly) {
                label cLabel = new label();
                cLabel.addElement(new TextElement(HTMLUtils.toText(brands)));
                element = cLabel;
            } else {
                element = new TextElement(brands);
            }
        }
        return element;
    }
}
