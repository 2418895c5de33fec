/*
 * Builds a "query connection" command from keyword/value pairs, an optional where clause and
 * selectables. It asks for pipe-separated output, which AbstractSelectableCommand splits into one
 * map per row, skipping one leading field because the text starts with "q".
 */
package com.calnera.apps.app.core.mql;

import java.util.Map;

public class QueryConnectionCommand extends AbstractSelectableCommand {
    private Map<String, String> queryItems = null;
    private String[] selectableItems = null;
    private String whereCondition = null;
    private static final String QUOTE = "'";

    /**
     * Leaves queryItems and selectableItems null, so both setters must be called before the first
     * execute, when the command text is built and cached.
     */
    public QueryConnectionCommand() {
    }

    public QueryConnectionCommand(Map<String, String> queryItems, String whereCondition, String... selectableItems) {
        this.queryItems = queryItems;
        this.whereCondition = whereCondition;
        this.selectableItems = selectableItems;
    }

    @Override
    public String[] getSelectableItems() {
        return selectableItems;
    }
    
    public void setSelectableItems(String... selectableItems){
        this.selectableItems = selectableItems;
   }

    public void setQueryItems(Map<String, String> queryItems) {
        this.queryItems = queryItems;
    }

    public void setWhereCondition(String whereCondition) {
        this.whereCondition = whereCondition;
    }

    @Override
    protected CharSequence prepare() {
        StringBuilder queryString = new StringBuilder();

        queryString.append("query connection ");

        // Each pair is written as key "value" in the map's iteration order, and null values are
        // skipped, e.g. {type: "R"}, an empty where and "name" give query connection type "R"
        // select "name" dump |;.
        for (String key : queryItems.keySet()) {
            String value = queryItems.get(key);
            if (value != null) {
                queryString.append(key).append(" \"").append(value).append("\" ");
            }
        }
        if (whereCondition != null && whereCondition.length() > 0) {
            // The where text is single-quoted as given; null or empty text omits the clause.
            queryString.append("where ").append(QUOTE).append(whereCondition).append(QUOTE).append(" ");
        }

        queryString.append("select");

        for (int i = 0, length = selectableItems.length; i < length; i++) {
            queryString.append(" \"").append(selectableItems[i]).append("\" ");
        }
        queryString.append("dump |;");
        return queryString.toString();
    }
}
