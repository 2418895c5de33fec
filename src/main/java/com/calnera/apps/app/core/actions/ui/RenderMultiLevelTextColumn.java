/*
 * Supplies AbstractRenderTextColumn with a format string for each row, chosen from formatStrings
 * by the String value stored under levelCriteriaKey in that row's column values.
 */
package com.calnera.apps.app.core.actions.ui;

import java.util.Map;

public class RenderMultiLevelTextColumn extends AbstractRenderTextColumn {

    private String levelCriteriaKey = null;
    private Map<String, String> formatStrings = null;
    
    public String getLevelCriteriaKey() {
        return levelCriteriaKey;
    }
    
    public void setLevelCriteriaKey(String levelCriteriaKey) {
        this.levelCriteriaKey = levelCriteriaKey;
    }

    public Map<String, String> getFormatStrings() {
        return formatStrings;
    }

    public void setFormatStrings(Map<String, String> formatStrings) {
        this.formatStrings = formatStrings;
    }
    
    @Override
    protected String getFormatString(Map<String, ?> columnValues) {
        // formatStrings must be set before rendering; a level with no entry returns a null format
        // string.
        String key = (String)columnValues.get(getLevelCriteriaKey());
        return getFormatStrings().get(key);
    }

}
