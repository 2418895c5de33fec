// Stand-in for the platform versioning services' exception, written from the callers.
package com.lanvebex.enovia.versioning.util;

public class ENOVersioningException extends Exception {
    public ENOVersioningException(String message) { super(message); }
}
