/*
 * Builds an HTML table with a single row holding one cell per PopupHrefSnippet, each cell wrapping
 * that snippet's link element. The constructors fill the row straight away, but prepare is what
 * attaches the row to the tbody and the tbody to the table. HTMLSnippet.toString calls prepare
 * before output because hasPrepared is not overridden here.
 */
package com.calnera.apps.app.util.html;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.tbody;
import org.apache.ecs.xhtml.td;
import org.apache.ecs.xhtml.tr;

public class CellDisplaySnippet extends HTMLSnippet
{
    private table mytable = null; 

    private tbody mytbody = null;

    private tr row = null;

    private final static String TOP = "top";

    private final static int BORDER_SIZE = 0;

    public CellDisplaySnippet(PopupHrefSnippet firstSnippet, PopupHrefSnippet secondSnippet)
    {
        super(new ElementContainer());
        ElementContainer container = getContainedElement();

        mytable = new table();
        mytbody = new tbody();
        row = new tr();
        container.addElement(mytable);

        // The link's href is built in prepare, so prepare must run before the element is put into
        // the cell.
        firstSnippet.prepare();
        td column1 = new td();
        // Only the first cell is top-aligned.
        column1.setVAlign(TOP);
        column1.addElement(firstSnippet.getContainedElement());

        row.addElement(column1);
        secondSnippet.prepare();
        td column2 = new td();
        column2.addElement(secondSnippet.getContainedElement());

        row.addElement(column2);
    }

    public CellDisplaySnippet(PopupHrefSnippet... snippets)
    {
        super(new ElementContainer());
        ElementContainer container = getContainedElement();

        mytable = new table();
        mytbody = new tbody();
        row = new tr();
        container.addElement(mytable);
        // With no snippets, the row stays empty.
        for (PopupHrefSnippet snippet : snippets)
        {
            snippet.prepare();
            td column = new td();
            column.addElement(snippet.getContainedElement());
            row.addElement(column);
        }
    }

    public void setBorderSize(int i)
    {
    	mytable.setBorder(BORDER_SIZE);

    }

    @Override
    public void prepare()
    {
    	setBorderSize(BORDER_SIZE);
        // The row is filled in the constructors and only nested into the table here, at output
        // time.
        mytbody.addElement(row);
        mytable.addElement(mytbody);
    }
}
