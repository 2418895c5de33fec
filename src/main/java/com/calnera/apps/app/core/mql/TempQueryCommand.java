/*
 * Builds a "temp query bus" command for objects matching a type, name and revision, with an
 * optional where clause and pipe-separated output. AbstractSelectableCommand skips three leading
 * fields per row because the text starts with "t".
 */
package com.calnera.apps.app.core.mql;

public class TempQueryCommand extends AbstractSelectableCommand {
    private String type = null;
    private String name = null;
    private String revision = null;
    private String whereCondition = null;
    private String[] selectableItems = null;
    private static final String QUOTE = "'";

    /**
     * Matches every type, name and revision with "*" but leaves selectableItems null, so
     * setSelectableItems must be called before executing. The where clause stays unset because no
     * setter exists for it.
     */
    public TempQueryCommand() {
        this.type = "*";
        this.name = "*";
        this.revision = "*";
    }

    public TempQueryCommand(String type, String name, String revision, String whereCondition, String... selectableItems) {
        this.type = type;
        this.name = name;
        this.revision = revision;
        this.whereCondition = whereCondition;
        this.selectableItems = selectableItems;
    }

    @Override
    public String[] getSelectableItems() {
        return selectableItems;
    }

    public void setSelectableItems(String... selectableItems) {
        this.selectableItems = selectableItems;
    }

    @Override
    protected CharSequence prepare() {
       StringBuilder queryString = new StringBuilder();
        // For example, ("T", "*", "*", "", "name") gives temp query bus "T"  "*"  "*" select
        // "name"  dump |; and the where clause is added only for non-empty text.
        queryString.append("temp query bus").append(" \"").append(type).append("\" ");
        queryString.append(" \"").append(name).append("\" ");
        queryString.append(" \"").append(revision).append("\" ");
        if (whereCondition != null && whereCondition.length() > 0) {
            queryString.append("where ").append(QUOTE).append(whereCondition).append(QUOTE).append(" ");
        }
        queryString.append("select ");
        for (int i = 0, length = selectableItems.length; i < length; i++) {
            queryString.append(" \"").append(selectableItems[i]).append("\" ");
        }
        queryString.append(" dump |;");
        // The builder itself is returned; AbstractCommand caches it and converts it to text when
        // executing.
        return queryString;
    }
}
