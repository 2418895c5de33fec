/*
 * Supplies the single configured format string for every row and ignores the row's column values.
 */
package com.calnera.apps.app.core.actions.ui;

import java.util.Map;

public class RenderTextColumn extends AbstractRenderTextColumn {

    private String formatString = null;
    
    public String getFormatString() {
        return formatString;
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    @Override
    protected String getFormatString(Map<String, ?> columnValues) {
        return getFormatString();
    }
    
}
