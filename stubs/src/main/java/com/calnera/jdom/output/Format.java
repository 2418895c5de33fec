// Stand-in for the platform's XML output format: holds a JDOM2 Format and hands it on.
package com.calnera.jdom.output;

public class Format {
    final org.jdom2.output.Format format;

    private Format(org.jdom2.output.Format format) { this.format = format; }

    public static Format getCompactFormat() { return new Format(org.jdom2.output.Format.getCompactFormat()); }

    public static Format getPrettyFormat() { return new Format(org.jdom2.output.Format.getPrettyFormat()); }

    public static Format getRawFormat() { return new Format(org.jdom2.output.Format.getRawFormat()); }

    public Format setEncoding(String encoding) { format.setEncoding(encoding); return this; }

}
