/*
 * Picks an HTMLBuilder for each row from maps keyed by a level value. The String stored under
 * levelCriteriaKey in the row's column values selects the entry from builders, exportModeBuilders
 * or printerFriendlyBuilders. Only getBuilder is marked as an override of
 * AbstractRenderHTMLColumn; the export-mode and printer-friendly lookups are protected methods of
 * this class that follow the same key rule.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.html.HTMLBuilder;

import java.util.Map;

public class RenderMultiLevelHTMLColumn extends AbstractRenderHTMLColumn {

    private Map<String, HTMLBuilder> builders = null;
    private Map<String, HTMLBuilder> exportModeBuilders = null;
    private Map<String, HTMLBuilder> printerFriendlyBuilders = null;
    /**
     * Names the column value that selects the level; for example, with key "level" and a row
     * holding "2", the builder mapped to "2" is used.
     */
    private String levelCriteriaKey = null;
    
    @Override
    protected HTMLBuilder getBuilder(Map<String, ?> columnValues) {
        // The level value is cast to String, so a non-String value throws ClassCastException. The
        // builders map must be set or this throws, and a missing or unmapped level yields null.
        String key = (String)columnValues.get(getLevelCriteriaKey());
        return getBuilders().get(key);
    }
    
    public Map<String, HTMLBuilder> getBuilders() {
        return builders;
    }
    
    public void setBuilders(Map<String, HTMLBuilder> builders) {
        this.builders = builders;
    }

    protected HTMLBuilder getExportModeBuilder(Map<String, ?> columnValues) {
        String key = (String)columnValues.get(getLevelCriteriaKey());
        Map<String, HTMLBuilder> exportModeBuilders = getExportModeBuilders()
;
        // An unset export map yields null instead of an exception, so this map may be left
        // unconfigured.
        if(exportModeBuilders != null) {
            return exportModeBuilders.get(key);
        }
        return null;
    }

    
    protected HTMLBuilder getPrinterFriendlyBuilder(Map<String, ?> columnValues) {
        String key = (String)columnValues.get(getLevelCriteriaKey());
        Map<String, HTMLBuilder> printerFriendlyBuilders = getPrinterFriendlyBuilders();
        // Like the export lookup, an unset map is tolerated and yields null; an unmapped level
        // also gives null.
        if(printerFriendlyBuilders != null) {
            return printerFriendlyBuilders.get(key);
        }
        return null;
    }

    public Map<String, HTMLBuilder> getExportModeBuilders() {
        return exportModeBuilders;
    }

    public void setExportModeBuilders(Map<String, HTMLBuilder> exportModeBuilders) {
        this.exportModeBuilders = exportModeBuilders;
    }

    public Map<String, HTMLBuilder> getPrinterFriendlyBuilders() {
        return printerFriendlyBuilders;
    }

    public void setPrinterFriendlyBuilders(
            Map<String, HTMLBuilder> printerFriendlyBuilders) {
        this.printerFriendlyBuilders = printerFriendlyBuilders;
    }

    public String getLevelCriteriaKey() {
        return levelCriteriaKey;
    }

    public void setLevelCriteriaKey(String levelCriteriaKey) {
        this.levelCriteriaKey = levelCriteriaKey;
    }
    
}
