// Stand-in for the platform's XML helpers: hands out XML writers and inflates compressed bytes.
package com.calnera.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import com.calnera.jdom.output.Format;
import com.calnera.jdom.output.XMLOutputter;

public final class MxXMLUtils {
    private MxXMLUtils() { }

    public static XMLOutputter getOutputter() { return new XMLOutputter(Format.getRawFormat()); }

    public static XMLOutputter getOutputter(boolean pretty) {
        return new XMLOutputter(pretty ? Format.getPrettyFormat() : Format.getRawFormat());
    }

    public static byte[] inflateToByteArray(byte[] compressed) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated compressed data");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
