// Stand-in for the platform's web-service XML (de)serialization exception.
package com.calnera.jsystem.ws;

public class XmlDeserializationException extends Exception {
    private static final long serialVersionUID = 1L;

}
