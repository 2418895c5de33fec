// Stand-in helper for the platform's XML classes: moves between the platform wrappers and the JDOM2
// nodes for the platform's parser, writer, transform and XPath classes.
package com.calnera.jdom;

public final class Adapter {
    private Adapter() { }

    public static Document wrap(org.jdom2.Document d) { return Document.of(d); }

    /** The wrapper of a JDOM2 node (element, text, attribute, document, ...); other values as they are. */
    public static Object wrapNode(Object o) {
        if (o instanceof org.jdom2.Content) {
            return Content.wrap((org.jdom2.Content) o);
        }
        if (o instanceof org.jdom2.Attribute) {
            return Attribute.of((org.jdom2.Attribute) o);
        }
        if (o instanceof org.jdom2.Document) {
            return Document.of((org.jdom2.Document) o);
        }
        return o;
    }

    /** The JDOM2 node of a wrapper; other values as they are. */
    public static Object unwrapNode(Object o) {
        if (o instanceof Content) {
            return ((Content) o).node();
        }
        if (o instanceof Attribute) {
            return ((Attribute) o).node();
        }
        if (o instanceof Document) {
            return ((Document) o).toJDOM();
        }
        return o;
    }

    public static org.jdom2.Element unwrap(Element e) { return e == null ? null : e.node(); }

    public static org.jdom2.Document unwrap(Document d) { return d == null ? null : d.toJDOM(); }

    public static org.jdom2.Content unwrap(Content c) { return c == null ? null : c.node(); }
}
