/*
 * Wraps java.util.Base64. encodeBytes uses the basic encoder, and the nested InputStream decodes a
 * wrapped stream through the MIME decoder, which ignores line separators and any other characters
 * outside the Base64 alphabet.
 */
package com.calnera.apps.app.core.xml;

import java.io.FilterInputStream;

/**
 * Base64 text for the zipped XML content of XMLConvertHelper: encoding of a byte array and a
 * stream that decodes what it reads.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Returns the bytes as Base64 text (no line breaks).
     */
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /**
     * Reads Base64 text from the wrapped stream and gives the decoded bytes; line breaks in the
     * text are skipped.
     */
    public static class InputStream extends FilterInputStream {

        public InputStream(java.io.InputStream in) {
            super(java.util.Base64.getMimeDecoder().wrap(in));
        }
    }
}
