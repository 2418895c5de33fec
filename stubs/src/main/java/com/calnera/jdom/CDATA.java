// Stand-in for the platform's XML CDATA section: wraps a JDOM2 CDATA.
package com.calnera.jdom;

public class CDATA extends Text {
    private static final long serialVersionUID = 1L;

    public CDATA(String text) { super(newNode(text)); }

    CDATA(org.jdom2.CDATA node) { super(node); }

    private static org.jdom2.CDATA newNode(String text) {
        try {
            return new Nodes.XCDATA(text);
        } catch (org.jdom2.IllegalDataException e) {
            throw Nodes.illegal(e);
        }
    }

    static CDATA of(org.jdom2.CDATA c) {
        if (c == null) {
            return null;
        }
        if (c instanceof Nodes.XCDATA && ((Nodes.XCDATA) c).wrapper != null) {
            return ((Nodes.XCDATA) c).wrapper;
        }
        return new CDATA(c);
    }
}
