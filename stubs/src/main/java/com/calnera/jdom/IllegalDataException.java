// Stand-in for the platform's XML illegal-data exception: thrown when text holds characters XML forbids.
package com.calnera.jdom;

public class IllegalDataException extends IllegalArgumentException {
    private static final long serialVersionUID = 1L;

    public IllegalDataException(String reason) { super(reason); }
}
