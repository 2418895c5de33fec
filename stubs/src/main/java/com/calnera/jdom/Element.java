// Stand-in for the platform's XML element: wraps a JDOM2 element; lookups give back the platform's
// wrappers (the same wrapper object for the same element).
package com.calnera.jdom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom2.filter.Filter;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Element extends Content implements Parent {
    private static final long serialVersionUID = 1L;

    private org.jdom2.Element node;

    public Element(String name) { this(name, Namespace.NO_NAMESPACE); }

    public Element(String name, Namespace namespace) {
        this(new Nodes.XElement(name, Namespace.jdom(namespace == null ? Namespace.NO_NAMESPACE : namespace)));
    }

    public Element(String name, String prefix, String uri) { this(new Nodes.XElement(name, prefix, uri)); }

    /** Binds a wrapper to its node. */
    Element(org.jdom2.Element node) {
        this.node = node;
        if (node instanceof Nodes.XElement) {
            ((Nodes.XElement) node).wrapper = this;
        }
    }

    static Element of(org.jdom2.Element e) {
        if (e == null) {
            return null;
        }
        if (e instanceof Nodes.XElement) {
            Element w = ((Nodes.XElement) e).wrapper;
            return w != null ? w : new Element(e);
        }
        return new Element(e);
    }

    static org.jdom2.Element unwrapElement(Object o) { return o == null ? null : ((Element) o).node; }

    org.jdom2.Element node() { return node; }

    private static List<Element> wrapList(List<org.jdom2.Element> list) {
        return new WrapList<Element, org.jdom2.Element>(list, Element::of, Element::unwrapElement);
    }

    private static List<Content> contentList(List<org.jdom2.Content> list) {
        return new WrapList<Content, org.jdom2.Content>(list, Content::wrap, o -> o == null ? null : ((Content) o).node());
    }

    // ---- name and namespace ----

    public String getName() { return node.getName(); }

    public Element setName(String name) { node.setName(name); return this; }

    public Namespace getNamespace() { return Namespace.of(node.getNamespace()); }

    public String getNamespacePrefix() { return node.getNamespacePrefix(); }

    public Element setNamespace(Namespace namespace) { node.setNamespace(Namespace.jdom(namespace)); return this; }

    public void addNamespaceDeclaration(Namespace additional) { node.addNamespaceDeclaration(Namespace.jdom(additional)); }

    // ---- text ----

    public String getText() { return node.getText(); }

    public String getTextTrim() { return node.getTextTrim(); }

    public Element setText(String text) {
        node.removeContent();
        if (text != null) {
            try {
                node.addContent(new Nodes.XText(text));
            } catch (org.jdom2.IllegalDataException e) {
                throw Nodes.illegal(e);
            }
        }
        return this;
    }

    public String getChildText(String name) { return node.getChildText(name); }

    public String getChildText(String name, Namespace ns) { return node.getChildText(name, Namespace.jdom(ns)); }

    public String getChildTextTrim(String name) { return node.getChildTextTrim(name); }

    // ---- children ----

    public Element getChild(String name) { return of(node.getChild(name)); }

    public Element getChild(String name, Namespace ns) { return of(node.getChild(name, Namespace.jdom(ns))); }

    public List<Element> getChildren() { return wrapList(node.getChildren()); }

    public List<Element> getChildren(String name) { return wrapList(node.getChildren(name)); }

    public List<Element> getChildren(String name, Namespace ns) { return wrapList(node.getChildren(name, Namespace.jdom(ns))); }

    public boolean removeChild(String name) { return node.removeChild(name); }

    public boolean removeChildren(String name) { return node.removeChildren(name); }

    // ---- attributes ----

    public Attribute getAttribute(String name) { return Attribute.of(node.getAttribute(name)); }

    public String getAttributeValue(String name) { return node.getAttributeValue(name); }

    public List<Attribute> getAttributes() {
        return new WrapList<Attribute, org.jdom2.Attribute>(node.getAttributes(), Attribute::of, Attribute::unwrapAttribute);
    }

    public Element setAttribute(String name, String value) { return setAttribute(name, value, Namespace.NO_NAMESPACE); }

    public Element setAttribute(String name, String value, Namespace ns) {
        org.jdom2.Namespace jns = Namespace.jdom(ns == null ? Namespace.NO_NAMESPACE : ns);
        try {
            org.jdom2.Attribute existing = node.getAttribute(name, jns);
            if (existing == null) {
                node.setAttribute(new Nodes.XAttribute(name, value, jns));
            } else {
                existing.setValue(value);
            }
        } catch (org.jdom2.IllegalDataException e) {
            throw Nodes.illegal(e);
        }
        return this;
    }

    public Element setAttribute(Attribute attribute) { node.setAttribute(attribute.node()); return this; }

    public boolean removeAttribute(String name) { return node.removeAttribute(name); }

    // ---- content ----

    public List<Content> getContent() { return contentList(node.getContent()); }

    public int getContentSize() { return node.getContentSize(); }

    public Element addContent(String text) {
        try {
            node.addContent(new Nodes.XText(text));
        } catch (org.jdom2.IllegalDataException e) {
            throw Nodes.illegal(e);
        }
        return this;
    }

    public Element addContent(Content child) { node.addContent(child.node()); return this; }

    public Element addContent(int index, Content child) { node.addContent(index, child.node()); return this; }

    public List<Content> removeContent() {
        List<Content> removed = new ArrayList<>();
        for (org.jdom2.Content c : node.removeContent()) {
            removed.add(Content.wrap(c));
        }
        return removed;
    }

    public boolean removeContent(Content child) { return child != null && node.removeContent(child.node()); }

    /** All nodes below this element, in document order. */
    public Iterator getDescendants() { return wrapIterator(node.getDescendants()); }

    /** The nodes below this element that the filter lets through, in document order. */
    public Iterator getDescendants(com.calnera.jdom.filter.ElementFilter filter) {
        return wrapIterator(node.getDescendants((Filter<org.jdom2.Element>) filter.toJDOM()));
    }

    private static Iterator wrapIterator(final Iterator<? extends org.jdom2.Content> it) {
        return new Iterator() {
            public boolean hasNext() { return it.hasNext(); }
            public Object next() { return Content.wrap(it.next()); }
            public void remove() { it.remove(); }
        };
    }

    // ---- tree ----

    @Override
    public Element detach() { node.detach(); return this; }

    /** A copy of this wrapper (same class and fields) standing for another node. */
    Element copyFor(org.jdom2.Element other) {
        Element copy = (Element) super.clone();
        copy.node = other;
        return copy;
    }

    @Override
    public Element clone() {
        Element copy = (Element) super.clone();
        copy.node = node.clone();
        if (copy.node instanceof Nodes.XElement) {
            ((Nodes.XElement) copy.node).wrapper = copy;
        }
        return copy;
    }
}
