/*
 * Builds an MQL "print" command that selects values of one named item. AbstractAdminCommand parses
 * the "key = value" output into a list per selectable.
 */
package com.calnera.apps.app.core.mql;

/**
 * MQL Print command to select values of a named item of a given kind, e.g. a
 * policy or a connection.
 * 
 * 
 */
public class PrintCommand extends AbstractAdminCommand {
    private String itemName = null;
    private String[] selectableItems = null;

    private String printItem = null;

    public PrintCommand(String printItem, String itemName, String... selectableItems) {
        this.itemName = itemName;
        this.selectableItems = selectableItems;
        this.printItem = printItem;
    }

    @Override
    protected CharSequence prepare() {
        StringBuilder queryString = new StringBuilder();

        // The item name is double-quoted here, e.g. (PrintItem.POLICY, "P", "state") gives print
        // policy "P" select "state" ; and output lines "state = A" fill the "state" list.
        queryString.append("print ").append(printItem).append(" \"").append(itemName).append("\" select");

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
