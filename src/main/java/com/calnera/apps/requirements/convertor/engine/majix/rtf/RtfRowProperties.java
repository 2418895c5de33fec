/*
 * Holds the per-row flags, prints them as XML attributes for debugging, and can be copied with
 * clone.
 */
package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import java.io.PrintWriter;

/**
* The properties of a table row: whether it is a header row and its left offset in twips.
*/
public class RtfRowProperties implements Cloneable {

    /**
     * Both fields are primitives and start false and 0, the values Dump leaves out.
     */
    private boolean _header;
    private int _leftOffset;

    public boolean isHeader() { return _header; }

    /**
    * Outputs the properties as attributes: only those that differ from the defaults.
    * @param out the output PrintWriter.
    */
    void Dump(PrintWriter out) {
        if (_header) {
            out.print(" header=\"true\"");
        }
        if (_leftOffset != 0) {
            out.print(" left=\"" + _leftOffset + "\"");
        }
    }

    /**
     * super.clone copies both primitive fields, so the copy changes independently of the original;
     * the class implements Cloneable, so the catch branch cannot run.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
