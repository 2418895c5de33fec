// Stand-in for the platform's XML writer: hands on to a JDOM2 XMLOutputter.
package com.calnera.jdom.output;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.calnera.jdom.Adapter;
import com.calnera.jdom.Content;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Text;

public class XMLOutputter {
    private final org.jdom2.output.XMLOutputter out;

    public XMLOutputter() { out = new org.jdom2.output.XMLOutputter(); }

    public XMLOutputter(Format format) { out = new org.jdom2.output.XMLOutputter(format.format); }

    public void output(Document doc, OutputStream stream) throws IOException { out.output(Adapter.unwrap(doc), stream); }

    public void output(Document doc, Writer writer) throws IOException { out.output(Adapter.unwrap(doc), writer); }

    public void output(Element element, Writer writer) throws IOException { out.output(Adapter.unwrap(element), writer); }

    public String outputString(Document doc) { return out.outputString(Adapter.unwrap(doc)); }

    public String outputString(Element element) { return out.outputString(Adapter.unwrap(element)); }

    public String outputString(Text text) { return out.outputString((org.jdom2.Text) Adapter.unwrap(text)); }

}
