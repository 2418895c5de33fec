package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.html.HTMLBuilder;

import java.util.Map;

/**
 * Renders an HTML column using an HTML builder.
 *
 * <p> The properties are defined as follows: </p>
 * <b>setBuilder -</b>  The builder used to render each row of data.
 * <br>
 * <b>setExportModeBuilder -</b>  The builder used in export mode.
 * <br>
 * <b>setPrinterFriendlyBuilder -</b>  The builder used in printer friendly mode.
 *
 */
public class RenderHTMLColumn extends AbstractRenderHTMLColumn
{
    /* The builder used to get the string for a row of data */
    private HTMLBuilder builder = null;
    /**
     * Both builders stay null until their setters are called.
     */
    private HTMLBuilder exportModeBuilder = null;
    private HTMLBuilder printerFriendlyBuilder = null;

    @Override
    protected HTMLBuilder getBuilder( Map<String, ?> objectData )
    {
        // The row data is ignored, so every row uses the same builder. The export and
        // printer-friendly variants below do the same.
        return getBuilder();
    }

    public HTMLBuilder getBuilder()
    {
        return builder;
    }

    public void setBuilder(HTMLBuilder aBuilder)
    {
        builder = aBuilder;
    }


    @Override
    protected HTMLBuilder getExportModeBuilder(Map<String, ?> objectData)
    {
        return getExportModeBuilder();
    }

    @Override
    protected HTMLBuilder getPrinterFriendlyBuilder(Map<String, ?> objectData)
    {
        return getPrinterFriendlyBuilder();
    }


    /**
     * Returns the builder used to derive the string values for exporting data.
     *
     * @return The export mode builder
     */
    public HTMLBuilder getExportModeBuilder()
    {
        return exportModeBuilder;
    }

    /**
     * Sets the builder used to derive the string values for exporting data.
     * @param anAction The builder used in the export case
     */
    public void setExportModeBuilder(HTMLBuilder anAction)
    {
        exportModeBuilder = anAction;
    }

    /**
     * Returns the builder used to derive the string values for a printer
     * friendly format.
     *
     * @return The printer friendly builder
     */
    public HTMLBuilder getPrinterFriendlyBuilder()
    {
        return printerFriendlyBuilder;
    }

    /**
     * Sets the builder used to derive the string values for a printer friendly
     * format.
     * @param anAction The builder used in the printer friendly case
     */
    public void setPrinterFriendlyBuilder(HTMLBuilder anAction)
    {
        printerFriendlyBuilder = anAction;
    }
}
