/*
 * Adds attribute selection and an empty dump separator to SelectableQuery, while subclasses still
 * supply the command head.
 */
package com.calnera.apps.app.core.ds.query;

public abstract class MultipleValueQuery extends SelectableQuery {

    @Override
    public void addAttributeSelection(String... attrNames) {
        // Each attribute name is passed as both arguments of the two-argument addSelection.
        for (int i = 0; i < attrNames.length; ++i)
            addSelection(attrNames[i], attrNames[i]);
    }

    @Override
    protected abstract String internalPrepare();

    /**
     * Gets the separator between items in the dumped list when adding the
     * selection expression to the query. By default is an empty String.
     * Subclasses should return a suitable one if required.
     * 
     * @return String to separate items in the dumped list.
     */
    @Override
    protected String getDumpSeparator() {
        return "";
    }

}
