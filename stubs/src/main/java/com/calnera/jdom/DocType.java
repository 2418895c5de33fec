// Stand-in for the platform's XML document-type declaration: wraps a JDOM2 DocType.
package com.calnera.jdom;

public class DocType extends Content {
    private static final long serialVersionUID = 1L;

    private org.jdom2.DocType node;

    public DocType(String elementName, String systemID) { this(new Nodes.XDocType(elementName, null, systemID)); }

    DocType(org.jdom2.DocType node) {
        this.node = node;
        if (node instanceof Nodes.XDocType) {
            ((Nodes.XDocType) node).wrapper = this;
        }
    }

    static DocType of(org.jdom2.DocType d) {
        if (d instanceof Nodes.XDocType && ((Nodes.XDocType) d).wrapper != null) {
            return ((Nodes.XDocType) d).wrapper;
        }
        return d == null ? null : new DocType(d);
    }

    org.jdom2.DocType node() { return node; }

    @Override
    public DocType clone() {
        DocType copy = (DocType) super.clone();
        copy.node = node.clone();
        if (copy.node instanceof Nodes.XDocType) {
            ((Nodes.XDocType) copy.node).wrapper = copy;
        }
        return copy;
    }
}
