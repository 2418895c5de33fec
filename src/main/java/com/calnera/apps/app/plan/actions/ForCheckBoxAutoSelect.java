/*
 * Renders a table column that shows each row's description as escaped text, taken from the row map
 * or, when absent there, from the object itself. The list variant renders the rows in order and
 * passes each row's index. Only the row at index 0 also gets an inline script that calls
 * updateCheckBox with the configured selIdElem value, so the script is emitted once per rendered
 * list.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;

public class ForCheckBoxAutoSelect extends TableDisplayColumn {

    /**
     * Value placed inside the updateCheckBox call of the first row; it is concatenated into the
     * script as is.
     */
    public String selIdElem = null;

    public String getSelIdElem() {
        return selIdElem;
    }

    public void setSelIdElem(String selIdElem) {
        this.selIdElem = selIdElem;
    }

    protected ConcreteElement renderDisplayElement(TableColumnRowInfo infos, int objectIndex) {

        String description = (String) infos.getObjectMap().get("description");
        // The object is loaded only when the row map carries no description, avoiding a lookup for
        // rows that already have one.
        if (description == null) {
            String id = infos.getObjectId();
            SurrogateObject obj = new SurrogateObject(id);
            description = obj.getDescription();
        }
        // Escaping comes after the fallback, so a description from either source is treated alike.
        description = escapeHtml(description);
        // The index comes from the loop in the list overload, so only the first rendered row
        // carries the script.
        if (objectIndex == 0) {
            String selectElem = "<script language=\"javascript\">updateCheckBox('" + getSelIdElem() + "');</script>";
            return new TextElement(description + selectElem);
        }
        return new TextElement(description);
    }

    /**
     * Replaces the five HTML-special characters character by character, so nothing is escaped
     * twice; "a<b" becomes "a&lt;b". Null stays null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Each row is rendered with its position, which is what lets the single-row method attach the
     * script to the first row alone.
     */
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] objectInfos) {
        List list = new ArrayList();

        for (int i = 0; i < objectInfos.length; i++) {
            TableColumnRowInfo objectInfo = objectInfos[i];
            ConcreteElement element = renderDisplayElement(objectInfo, i);
            list.add(element);
        }

        return list;
    }
}
