/*
 * Holds three character flags of a text run, all false by default, and can be copied with clone.
 */
package com.calnera.apps.requirements.convertor.engine.majix.rtf;

/**
* The character properties of a run of text.
*/
public class RtfTextProperties implements Cloneable {

    private boolean _hidden;
    private boolean _underlined;
    private boolean _deleted;

    public boolean isHidden() { return _hidden; }
    public boolean isUnderlined() { return _underlined; }
    public boolean isDeleted() { return _deleted; }

    /**
     * A field-by-field copy is enough because all three fields are booleans.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
