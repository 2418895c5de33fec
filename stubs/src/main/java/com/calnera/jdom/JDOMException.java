// Stand-in for the platform's XML exception: a JDOM2 JDOMException under the platform's name.
package com.calnera.jdom;

public class JDOMException extends org.jdom2.JDOMException {
    public JDOMException() { super(); }
    public JDOMException(String message) { super(message); }
    public JDOMException(String message, Throwable cause) { super(message, cause); }
}
