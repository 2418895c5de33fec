/*
 * Builds an MQL "list" command that selects named values for items of one kind. Parsing of the
 * "key = value" output is inherited from AbstractAdminCommand.
 */
package com.calnera.apps.app.core.mql;

/**
 * MQL List command to get list of objects of <code>ItemType</code>. E.g. List objects of
 * type 'role' etc.
 * 
 * 
 */
public class ListCommand extends AbstractAdminCommand {
    private String itemName = null;
    private String[] selectableItems = null;

    private String listItem = null;

    public ListCommand(String listItem, String itemName, String... selectableItems) {
        this.itemName = itemName;
        this.selectableItems = selectableItems;
        this.listItem = listItem;
    }

    @Override
    protected CharSequence prepare() {
        StringBuilder queryString = new StringBuilder();

        // The item name is single-quoted and each selectable double-quoted, e.g. ("role", "R",
        // "name") gives list role 'R' select "name" ; while an empty selectable list leaves a bare
        // select;.
        queryString.append("list ").append(listItem).append(" '").append(itemName).append("' select");

        for (int i = 0, length = selectableItems.length; i < length; i++) {
            queryString.append(" \"").append(selectableItems[i]).append("\" ");
        }
        queryString.append(";");
        return queryString.toString();
    }

    @Override
    public String[] getSelectableItems() {
        return selectableItems;
    }
}
