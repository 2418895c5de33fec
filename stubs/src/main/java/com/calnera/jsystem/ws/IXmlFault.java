// Stand-in for the platform's web-service fault description.
package com.calnera.jsystem.ws;

public interface IXmlFault {
    /** Which side a SOAP fault blames. */
    enum SoapCode { CLIENT, SERVER }

}
