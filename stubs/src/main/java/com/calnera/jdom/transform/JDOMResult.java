// Stand-in for the platform's XML transform result: collects the transform output with a JDOM2
// JDOMResult and gives it back as a platform Document.
package com.calnera.jdom.transform;

import javax.xml.transform.sax.SAXResult;

import com.calnera.jdom.Adapter;
import com.calnera.jdom.Document;
import com.calnera.jdom.JDOMFactory;

public class JDOMResult extends SAXResult {
    private final org.jdom2.transform.JDOMResult result = new org.jdom2.transform.JDOMResult();

    public JDOMResult() {
        result.setFactory(new JDOMFactory());
        setHandler(result.getHandler());
        setLexicalHandler(result.getLexicalHandler());
    }

    public Document getDocument() { return Adapter.wrap(result.getDocument()); }
}
