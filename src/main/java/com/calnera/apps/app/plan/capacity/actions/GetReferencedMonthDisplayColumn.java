package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.textarea;

/**
 * The <code>GetReferencedMonthDisplayColumn</code> class represents the JTable DisplayColumn action for the Default
 * columns. This renders a read-only text area for each row of the column.
 *
 */

public class GetReferencedMonthDisplayColumn extends TableDisplayColumn {
    /**
     * Column name
     */
    private String columnName = "";
    private static final String WHITE_COLOR = "rgb(255, 255, 255)";
    private static final String GREY_COLOR = "rgb(238, 238, 238)";

    private static final int MAX_LENGTH = 20;

    private static final String BG_COLOR_EXPR = "background-color: ";
    private static final String STYLE_EXPR = "; border-style: none; overflow: hidden; font-size: 12px; font-family: arial;";

    /**
     * Returns the column name.
     *
     *
     * @return The Column Name
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Sets the column name.
     *
     *
     * @param strColumnName The Column Name
     */

    public void setColumnName(String strColumnName) {
        this.columnName = strColumnName;
    }


    /**
     * generate the TextArea element name using the combination of column name and number
     *
     *
     * @param index The number of TextArea
     */
    private String genName(int index){

        StringBuilder name = new StringBuilder();
        name.append(this.columnName);
        // Column name plus row index; for example, "Month" and 3 give "Month3". Names stay unique
        // only while column names differ.
        name.append(index);

        return name.toString();
    }

    /**
     * generate the TextArea element style information
     *
     *
     * @param index The number of TextArea
     */
    private String genStyle(int index){

        StringBuilder style = new StringBuilder();

        style.append(BG_COLOR_EXPR);

        // Odd indexes are white and even ones grey, so row 0 is grey, row 1 is white, and so on.
        if ((index & 1) == 1) {
            style.append(WHITE_COLOR);
        } else {
            style.append(GREY_COLOR);
        }

        style.append(STYLE_EXPR);

        return style.toString();
    }

    /**
     * Renders the individual display element for Table used for  the single selection of column value.
     *
     *
     * @param rowInfo The row information
     */
    protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo) {


        // The single-row variant renders an empty text element. Real cells come from the array
        // variant.
        return new TextElement();

    }


    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfoArray) {

        List<ConcreteElement> elementsList = new ArrayList<ConcreteElement>();


        // One read-only textarea per row, in row order. No row data is read, so every cell starts
        // empty.
        for(int i = 0; i < rowInfoArray.length; i++){

            // One text row, 20 columns wide.
            textarea text = new textarea(genName(i), 1, MAX_LENGTH);
            text.setReadOnly(true);

            text.setStyle(genStyle(i));

            elementsList.add(text);

        }

        return elementsList;

    }


}
