// Stand-in for the TVC framework: the framework's checked exception.
package com.technia.tvc.core;

public class TVCException extends Exception {
    public TVCException(String message) { super(message); }
    public TVCException(Throwable cause) { super(cause); }
}
