// Stand-in for the platform's XML content node: the common part of elements, texts and the other
// nodes; each wrapper sits on a JDOM2 node.
package com.calnera.jdom;

import java.io.Serializable;

public abstract class Content implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /** The JDOM2 node this wrapper stands for. */
    abstract org.jdom2.Content node();

    /** The wrapper of a JDOM2 content node. */
    static Content wrap(org.jdom2.Content c) {
        if (c == null) {
            return null;
        }
        if (c instanceof org.jdom2.Element) {
            return Element.of((org.jdom2.Element) c);
        }
        if (c instanceof org.jdom2.CDATA) {
            return CDATA.of((org.jdom2.CDATA) c);
        }
        if (c instanceof org.jdom2.Text) {
            return Text.of((org.jdom2.Text) c);
        }
        if (c instanceof org.jdom2.ProcessingInstruction) {
            return ProcessingInstruction.of((org.jdom2.ProcessingInstruction) c);
        }
        if (c instanceof org.jdom2.DocType) {
            return DocType.of((org.jdom2.DocType) c);
        }
        if (c instanceof org.jdom2.Comment) {
            return new Comment((org.jdom2.Comment) c);
        }
        return new Other(c);
    }

    /** Wrapper of a node kind the project does not name (an entity reference). */
    static final class Other extends Content {
        private static final long serialVersionUID = 1L;
        private final org.jdom2.Content node;

        Other(org.jdom2.Content node) { this.node = node; }

        org.jdom2.Content node() { return node; }
    }

    static Parent parentOf(org.jdom2.Parent p) {
        if (p instanceof org.jdom2.Element) {
            return Element.of((org.jdom2.Element) p);
        }
        if (p instanceof org.jdom2.Document) {
            return Document.of((org.jdom2.Document) p);
        }
        return null;
    }

    public Parent getParent() { return parentOf(node().getParent()); }

    public Element getParentElement() { return Element.of(node().getParentElement()); }

    public Document getDocument() { return Document.of(node().getDocument()); }

    public String getValue() { return node().getValue(); }

    public Content detach() {
        node().detach();
        return this;
    }

    @Override
    protected Content clone() {
        try {
            return (Content) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() { return node().toString(); }
}
