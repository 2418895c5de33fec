// Stand-in for the platform's XML document: wraps a JDOM2 document; its root comes back as the
// platform's Element.
package com.calnera.jdom;

import java.io.Serializable;
import java.util.List;

public class Document implements Parent, Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private org.jdom2.Document node;

    public Document() { this(new Nodes.XDocument()); }

    public Document(Element rootElement) { this(new Nodes.XDocument(rootElement.node(), null, null)); }

    Document(org.jdom2.Document node) {
        this.node = node;
        if (node instanceof Nodes.XDocument) {
            ((Nodes.XDocument) node).wrapper = this;
        }
    }

    static Document of(org.jdom2.Document d) {
        if (d == null) {
            return null;
        }
        if (d instanceof Nodes.XDocument) {
            Document w = ((Nodes.XDocument) d).wrapper;
            return w != null ? w : new Document(d);
        }
        return new Document(d);
    }

    /** The JDOM2 document this wrapper stands for. */
    public org.jdom2.Document toJDOM() { return node; }

    public Element getRootElement() { return Element.of(node.getRootElement()); }

    public Document setRootElement(Element rootElement) { node.setRootElement(rootElement.node()); return this; }

    public Document setDocType(DocType docType) { node.setDocType(docType == null ? null : docType.node()); return this; }

    public Document addContent(Content child) { node.addContent(child.node()); return this; }

    public Document addContent(int index, Content child) { node.addContent(index, child.node()); return this; }

    public Document getDocument() { return this; }

    @Override
    public Document clone() {
        try {
            Document copy = (Document) super.clone();
            copy.node = node.clone();
            if (copy.node instanceof Nodes.XDocument) {
                ((Nodes.XDocument) copy.node).wrapper = copy;
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() { return node.toString(); }
}
