// Stand-in for the platform's XPath query: hands on to JDOM2's XPath support (which runs on Jaxen,
// so jaxen must be on the class path at run time) and gives back the platform's wrappers.
package com.calnera.jdom.xpath;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

import com.calnera.jdom.Adapter;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.Namespace;

public class XPath {
    private final String path;
    private final List<org.jdom2.Namespace> namespaces = new ArrayList<>();

    private XPath(String path) { this.path = path; }

    public static XPath newInstance(String path) throws JDOMException {
        if (path == null || path.trim().isEmpty()) {
            throw new JDOMException("empty XPath expression");
        }
        return new XPath(path);
    }

    private final java.util.Map<String, Object> variables = new java.util.HashMap<>();

    /** Binds $name in the expression to value. */
    public void setVariable(String name, Object value) { variables.put(name, value); }

    public void addNamespace(Namespace namespace) { namespaces.add(namespace.toJDOM()); }

    private XPathExpression<Object> compile() throws JDOMException {
        try {
            return XPathFactory.instance().compile(path, Filters.fpassthrough(), variables, namespaces);
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new JDOMException("bad XPath expression '" + path + "': " + e.getMessage(), e);
        }
    }

    /** All nodes the path selects from the context node, in document order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List selectNodes(Object context) throws JDOMException {
        List result = new ArrayList();
        for (Object o : compile().evaluate(Adapter.unwrapNode(context))) {
            result.add(Adapter.wrapNode(o));
        }
        return result;
    }

    /** The first node the path selects, or null. */
    public Object selectSingleNode(Object context) throws JDOMException {
        return Adapter.wrapNode(compile().evaluateFirst(Adapter.unwrapNode(context)));
    }

}
