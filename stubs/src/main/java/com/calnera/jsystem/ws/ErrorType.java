// Stand-in for the platform's web-service fault exception: fault side, code and message.
package com.calnera.jsystem.ws;

public class ErrorType extends Exception implements IXmlFault {
    private static final long serialVersionUID = 1L;
    private final SoapCode soapCode;
    private final int code;

    public ErrorType(SoapCode soapCode, int code, String message) {
        super(message);
        this.soapCode = soapCode;
        this.code = code;
    }

}
