// Stand-in for the TVC framework: a streaming XML writer (elements, attributes, text).
package com.technia.tvc.core.html.io;

public interface XMLWriter {
    void startElement(String name);
    void addAttribute(String name, String value);
    void addText(String text);
    void endElement();
    /** Closes the elements still open and flushes. */
    void finish();
}
