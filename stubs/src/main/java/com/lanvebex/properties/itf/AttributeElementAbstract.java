// Stand-in for the platform properties-editing framework (edit-properties modelers), written from the callers.
package com.lanvebex.properties.itf;

/** One attribute shown in the properties form. */
public abstract class AttributeElementAbstract {
    private boolean readOnly;
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
}
