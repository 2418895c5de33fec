// Stand-in for the platform's XML attribute: wraps a JDOM2 attribute.
package com.calnera.jdom;

import java.io.Serializable;

public class Attribute implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private org.jdom2.Attribute node;

    public Attribute(String name, String value) { this(name, value, Namespace.NO_NAMESPACE); }

    public Attribute(String name, String value, Namespace namespace) {
        try {
            bind(new Nodes.XAttribute(name, value, Namespace.jdom(namespace == null ? Namespace.NO_NAMESPACE : namespace)));
        } catch (org.jdom2.IllegalDataException e) {
            throw Nodes.illegal(e);
        }
    }

    Attribute(org.jdom2.Attribute node) { bind(node); }

    private void bind(org.jdom2.Attribute n) {
        node = n;
        if (n instanceof Nodes.XAttribute) {
            ((Nodes.XAttribute) n).wrapper = this;
        }
    }

    static Attribute of(org.jdom2.Attribute a) {
        if (a == null) {
            return null;
        }
        if (a instanceof Nodes.XAttribute) {
            Attribute w = ((Nodes.XAttribute) a).wrapper;
            return w != null ? w : new Attribute(a);
        }
        return new Attribute(a);
    }

    static org.jdom2.Attribute unwrapAttribute(Object o) { return o == null ? null : ((Attribute) o).node; }

    org.jdom2.Attribute node() { return node; }

    public String getName() { return node.getName(); }

    public String getValue() { return node.getValue(); }

    public Attribute setValue(String value) {
        try {
            node.setValue(value);
        } catch (org.jdom2.IllegalDataException e) {
            throw Nodes.illegal(e);
        }
        return this;
    }

    public Attribute setNamespace(Namespace namespace) {
        node.setNamespace(Namespace.jdom(namespace == null ? Namespace.NO_NAMESPACE : namespace));
        return this;
    }

    @Override
    public Attribute clone() {
        try {
            Attribute copy = (Attribute) super.clone();
            copy.bind(node.clone());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() { return node.toString(); }
}
