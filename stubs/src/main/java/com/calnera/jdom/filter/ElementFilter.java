// Stand-in for the platform's XML element filter: lets through the elements of a name (and namespace).
package com.calnera.jdom.filter;

import com.calnera.jdom.Namespace;

public class ElementFilter {
    private final org.jdom2.filter.ElementFilter filter;

    public ElementFilter() { filter = new org.jdom2.filter.ElementFilter(); }

    public ElementFilter(String name, Namespace namespace) { filter = new org.jdom2.filter.ElementFilter(name, namespace.toJDOM()); }

    /** The JDOM2 filter this stands for. */
    public org.jdom2.filter.ElementFilter toJDOM() { return filter; }
}
