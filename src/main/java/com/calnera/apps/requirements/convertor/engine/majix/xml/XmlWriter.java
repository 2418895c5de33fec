/*
 * Prints elements to a PrintWriter wrapped around the given Writer. The attributes string is
 * appended right after the tag name, so it must be empty or begin with a space: ("row", "
 * header=\"true\"") gives <row header="true">.
 */
package com.calnera.apps.requirements.convertor.engine.majix.xml;

import java.io.PrintWriter;
import java.io.Writer;

/**
* Writes XML elements and escaped text.
*/
public class XmlWriter {

    private final PrintWriter _out;

    public XmlWriter(Writer out) {
        _out = new PrintWriter(out);
    }

    public void startElement(String tag, String attributes) {
        _out.print("<" + tag + attributes + ">");
    }

    public void endElement(String tag) {
        _out.print("</" + tag + ">");
    }

    public void emptyElement(String tag, String attributes) {
        _out.print("<" + tag + attributes + "/>");
    }

}
