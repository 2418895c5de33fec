// Stand-in helper for the platform's XML classes: the JDOM2 node classes the platform wrappers sit
// on; each node remembers its wrapper so a node always comes back as the same wrapper object.
package com.calnera.jdom;

import java.util.Map;

final class Nodes {
    private Nodes() { }

    static final class XElement extends org.jdom2.Element {
        private static final long serialVersionUID = 1L;
        transient Element wrapper;

        XElement(String name, org.jdom2.Namespace namespace) { super(name, namespace); }

        XElement(String name, String uri) { super(name, uri); }

        XElement(String name, String prefix, String uri) { super(name, prefix, uri); }

        @Override
        public XElement clone() {
            XElement copy = (XElement) super.clone();
            copy.wrapper = null;
            if (wrapper != null && wrapper.getClass() != Element.class) {
                // a project subclass of Element: the copy keeps the subclass, as a JDOM clone does
                copy.wrapper = wrapper.copyFor(copy);
            }
            return copy;
        }
    }

    static final class XDocument extends org.jdom2.Document {
        private static final long serialVersionUID = 1L;
        transient Document wrapper;

        XDocument() { super(); }

        XDocument(org.jdom2.Element root, org.jdom2.DocType docType, String baseURI) { super(root, docType, baseURI); }

        @Override
        public XDocument clone() {
            XDocument copy = (XDocument) super.clone();
            copy.wrapper = null;
            return copy;
        }
    }

    static final class XAttribute extends org.jdom2.Attribute {
        private static final long serialVersionUID = 1L;
        transient Attribute wrapper;

        XAttribute(String name, String value, org.jdom2.Namespace namespace) { super(name, value, namespace); }

        @Override
        public XAttribute clone() {
            XAttribute copy = (XAttribute) super.clone();
            copy.wrapper = null;
            return copy;
        }
    }

    static final class XText extends org.jdom2.Text {
        private static final long serialVersionUID = 1L;
        transient Text wrapper;

        XText(String text) { super(text); }

        @Override
        public XText clone() {
            XText copy = (XText) super.clone();
            copy.wrapper = null;
            return copy;
        }
    }

    static final class XCDATA extends org.jdom2.CDATA {
        private static final long serialVersionUID = 1L;
        transient CDATA wrapper;

        XCDATA(String text) { super(text); }

        @Override
        public XCDATA clone() {
            XCDATA copy = (XCDATA) super.clone();
            copy.wrapper = null;
            return copy;
        }
    }

    static final class XProcessingInstruction extends org.jdom2.ProcessingInstruction {
        private static final long serialVersionUID = 1L;
        transient ProcessingInstruction wrapper;

        XProcessingInstruction(String target, Map<String, String> data) { super(target, data); }

        XProcessingInstruction(String target, String data) { super(target, data); }

        @Override
        public XProcessingInstruction clone() {
            XProcessingInstruction copy = (XProcessingInstruction) super.clone();
            copy.wrapper = null;
            return copy;
        }
    }

    static final class XDocType extends org.jdom2.DocType {
        private static final long serialVersionUID = 1L;
        transient DocType wrapper;

        XDocType(String elementName, String publicID, String systemID) { super(elementName, publicID, systemID); }

        @Override
        public XDocType clone() {
            XDocType copy = (XDocType) super.clone();
            copy.wrapper = null;
            return copy;
        }
    }

    static RuntimeException illegal(org.jdom2.IllegalDataException e) {
        return new IllegalDataException(e.getMessage());
    }
}
