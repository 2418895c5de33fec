// Stand-in for the platform's XML parser: hands on to a JDOM2 SAXBuilder and gives back platform
// Documents.
package com.calnera.jdom.input;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

import com.calnera.jdom.Adapter;
import com.calnera.jdom.Document;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.JDOMFactory;

public class SAXBuilder {
    private final org.jdom2.input.SAXBuilder builder;

    public SAXBuilder() {
        builder = new org.jdom2.input.SAXBuilder();
        builder.setJDOMFactory(new JDOMFactory());
    }

    @SuppressWarnings("deprecation")
    public SAXBuilder(boolean validate) {
        builder = new org.jdom2.input.SAXBuilder(validate);
        builder.setJDOMFactory(new JDOMFactory());
    }

    private interface Build {
        org.jdom2.Document run() throws org.jdom2.JDOMException, IOException;
    }

    private static Document build(Build b) throws JDOMException, IOException {
        try {
            return Adapter.wrap(b.run());
        } catch (JDOMException e) {
            throw e;
        } catch (org.jdom2.JDOMException e) {
            throw new JDOMException(e.getMessage(), e);
        }
    }

    public Document build(InputStream in) throws JDOMException, IOException { return build(() -> builder.build(in)); }

    public Document build(Reader in) throws JDOMException, IOException { return build(() -> builder.build(in)); }

    public Document build(File file) throws JDOMException, IOException { return build(() -> builder.build(file)); }

    public Document build(String systemId) throws JDOMException, IOException { return build(() -> builder.build(systemId)); }

    public void setFeature(String name, boolean value) { builder.setFeature(name, value); }

    @SuppressWarnings("deprecation")
    public void setValidation(boolean validate) { builder.setValidation(validate); }

    public void setEntityResolver(EntityResolver resolver) { builder.setEntityResolver(resolver); }

}
