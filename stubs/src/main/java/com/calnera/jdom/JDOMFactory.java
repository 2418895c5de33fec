// Stand-in helper for the platform's XML builder: a JDOM2 factory that makes the nodes the
// platform wrappers sit on.
package com.calnera.jdom;

import java.util.Map;

import org.jdom2.AttributeType;
import org.jdom2.DefaultJDOMFactory;

public class JDOMFactory extends DefaultJDOMFactory {

    @Override
    public org.jdom2.Attribute attribute(String name, String value, org.jdom2.Namespace namespace) {
        return new Nodes.XAttribute(name, value, namespace == null ? org.jdom2.Namespace.NO_NAMESPACE : namespace);
    }

    @Override
    public org.jdom2.Attribute attribute(String name, String value, AttributeType type, org.jdom2.Namespace namespace) {
        org.jdom2.Attribute a = attribute(name, value, namespace);
        a.setAttributeType(type);
        return a;
    }

    @Override
    @Deprecated
    public org.jdom2.Attribute attribute(String name, String value, int type, org.jdom2.Namespace namespace) {
        return attribute(name, value, AttributeType.byIndex(type), namespace);
    }

    @Override
    public org.jdom2.Attribute attribute(String name, String value) { return attribute(name, value, org.jdom2.Namespace.NO_NAMESPACE); }

    @Override
    public org.jdom2.Attribute attribute(String name, String value, AttributeType type) {
        return attribute(name, value, type, org.jdom2.Namespace.NO_NAMESPACE);
    }

    @Override
    @Deprecated
    public org.jdom2.Attribute attribute(String name, String value, int type) {
        return attribute(name, value, AttributeType.byIndex(type), org.jdom2.Namespace.NO_NAMESPACE);
    }

    @Override
    public org.jdom2.Text text(int line, int col, String str) { return new Nodes.XText(str); }

    @Override
    public org.jdom2.CDATA cdata(int line, int col, String str) { return new Nodes.XCDATA(str); }

    @Override
    public org.jdom2.ProcessingInstruction processingInstruction(int line, int col, String target, Map<String, String> data) {
        return new Nodes.XProcessingInstruction(target, data);
    }

    @Override
    public org.jdom2.ProcessingInstruction processingInstruction(int line, int col, String target, String data) {
        return new Nodes.XProcessingInstruction(target, data);
    }

    @Override
    public org.jdom2.ProcessingInstruction processingInstruction(int line, int col, String target) {
        return new Nodes.XProcessingInstruction(target, "");
    }

    @Override
    public org.jdom2.DocType docType(int line, int col, String elementName, String publicID, String systemID) {
        return new Nodes.XDocType(elementName, publicID, systemID);
    }

    @Override
    public org.jdom2.DocType docType(int line, int col, String elementName, String systemID) {
        return new Nodes.XDocType(elementName, null, systemID);
    }

    @Override
    public org.jdom2.DocType docType(int line, int col, String elementName) {
        return new Nodes.XDocType(elementName, null, null);
    }

    @Override
    public org.jdom2.Document document(org.jdom2.Element rootElement, org.jdom2.DocType docType) {
        return new Nodes.XDocument(rootElement, docType, null);
    }

    @Override
    public org.jdom2.Document document(org.jdom2.Element rootElement, org.jdom2.DocType docType, String baseURI) {
        return new Nodes.XDocument(rootElement, docType, baseURI);
    }

    @Override
    public org.jdom2.Document document(org.jdom2.Element rootElement) { return new Nodes.XDocument(rootElement, null, null); }

    @Override
    public org.jdom2.Element element(int line, int col, String name, org.jdom2.Namespace namespace) {
        return new Nodes.XElement(name, namespace == null ? org.jdom2.Namespace.NO_NAMESPACE : namespace);
    }

    @Override
    public org.jdom2.Element element(int line, int col, String name) { return new Nodes.XElement(name, org.jdom2.Namespace.NO_NAMESPACE); }

    @Override
    public org.jdom2.Element element(int line, int col, String name, String uri) { return new Nodes.XElement(name, uri); }

    @Override
    public org.jdom2.Element element(int line, int col, String name, String prefix, String uri) {
        return new Nodes.XElement(name, prefix, uri);
    }
}
