/*
 * Renders a table column as HTML elements, with one builder call per row and three variants:
 * normal, export and printer-friendly. Each variant asks the subclass for a builder suited to the
 * row and falls back when that builder is null. Export falls back to the normal render reduced to
 * plain text, printer-friendly falls back to the normal render, and normal falls back to an empty
 * text element. createArguments assembles the builder arguments the same way for every variant.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.MultiHTMLAction;
import com.calnera.apps.app.core.html.HTMLBuilder;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;

import java.util.Map;

import org.apache.ecs.ConcreteElement;

public abstract class AbstractRenderHTMLColumn extends RenderColumn<ConcreteElement>
                                               implements MultiHTMLAction
{
    private String[] builderArgumentKeys = null;
    private String[] commonArguments = null;

    abstract protected HTMLBuilder getBuilder(Map<String, ?> rowData);
    abstract protected HTMLBuilder getPrinterFriendlyBuilder(Map<String, ?> rowData);
    abstract protected HTMLBuilder getExportModeBuilder(Map<String, ?> rowData);
    
    /**
     * Common arguments come first, then row values in key order, and nulls become empty strings.
     * Example: common {"a"} with keys {"x","y"}, where y is absent from the row, gives ["a", row
     * value of x, ""].
     */
    private Object[] createArguments(Map<String, ?> rowData)
    {
        String[] argKeys = getBuilderArgumentKeys();
        Object[] arguments = null;
        String[] cArgs = getCommonArguments();
        int argCount = (argKeys != null ? argKeys.length : 0);
        int cArgCount = (cArgs != null ? cArgs.length : 0);
        // The length is the sum of both counts, so with neither array set the builder receives an
        // empty array.
        arguments = new Object[argCount + cArgCount];
        for (int i = 0; i < cArgCount; i++)
        {
           arguments[i] = (cArgs[i] != null ? cArgs[i] : "");
        }
        for (int i = 0; i < argCount; i++)
        {
           Object arg = rowData.get(argKeys[i]);
           arguments[i+cArgCount] = (arg != null ? arg : "");
        }
        return arguments;
    }

    protected ConcreteElement renderCell(Map<String, ?> rowData)  {
        HTMLBuilder builder = getBuilder(rowData);
        if (builder != null) {
            return builder.build(createArguments(rowData));
        }

        return new TextElement();
    }

    protected ConcreteElement renderEscapedCell(Map<String, ?> rowData)  {
        HTMLBuilder exportModeBuilder = getExportModeBuilder(rowData);
        if (exportModeBuilder != null) {
            return exportModeBuilder.build(createArguments(rowData));
        }
        // Without an export builder, the normal HTML is rendered first and then reduced to text
        // through HTMLUtils.toText.
        ConcreteElement e = renderCell(rowData);
        return new TextElement(HTMLUtils.toText(e.toString()));
    }

    protected ConcreteElement renderPrinterFriendly(Map<String, ?> rowData) {
        HTMLBuilder printerFriendlyBuilder = getPrinterFriendlyBuilder(rowData);
        if (printerFriendlyBuilder != null) {
            return printerFriendlyBuilder.build(createArguments(rowData));
        }

        return renderCell(rowData);
    }

    protected ConcreteElement renderEmptyCell()
    {
       return new TextElement();
    }

    public String[] getCommonArguments()
    {
       return commonArguments;
    }

    public void setCommonArguments(String[] args)
    {
       commonArguments = args;
    }
    public String[] getBuilderArgumentKeys()
    {
       return builderArgumentKeys;
    }

    public void setBuilderArgumentKeys(String[] argumentKeys)
    {
       builderArgumentKeys = argumentKeys;
    }

}
