// Stand-in for the platform's XML namespace class: holds a JDOM2 namespace and hands it on.
package com.calnera.jdom;

public final class Namespace {
    public static final Namespace NO_NAMESPACE = new Namespace(org.jdom2.Namespace.NO_NAMESPACE);
    public static final Namespace XML_NAMESPACE = new Namespace(org.jdom2.Namespace.XML_NAMESPACE);

    final org.jdom2.Namespace ns;

    private Namespace(org.jdom2.Namespace ns) { this.ns = ns; }

    public static Namespace getNamespace(String prefix, String uri) {
        return new Namespace(org.jdom2.Namespace.getNamespace(prefix, uri));
    }

    public static Namespace getNamespace(String uri) {
        return new Namespace(org.jdom2.Namespace.getNamespace(uri));
    }

    static Namespace of(org.jdom2.Namespace ns) { return ns == null ? null : new Namespace(ns); }

    static org.jdom2.Namespace jdom(Namespace ns) { return ns == null ? null : ns.ns; }

    public org.jdom2.Namespace toJDOM() { return ns; }

    public String getPrefix() { return ns.getPrefix(); }

    public String getURI() { return ns.getURI(); }

    @Override public boolean equals(Object o) { return o instanceof Namespace && ns.equals(((Namespace) o).ns); }

    @Override public int hashCode() { return ns.hashCode(); }

    @Override public String toString() { return ns.toString(); }
}
