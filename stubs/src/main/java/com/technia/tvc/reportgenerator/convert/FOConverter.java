// Stand-in for the TVC framework's report generator: the XSL-FO converter. This stand-in has no FO
// processor and hands the report XML on unchanged.
package com.technia.tvc.reportgenerator.convert;

import java.io.IOException;
import java.io.OutputStream;

import com.technia.tvc.reportgenerator.Converter;
import com.technia.tvc.reportgenerator.Report;

public final class FOConverter implements Converter {
    private static final FOConverter INSTANCE = new FOConverter();
    private FOConverter() { }
    public static Converter getInstance() { return INSTANCE; }
    public void convert(Report report, byte[] xml, OutputStream out) throws IOException { out.write(xml); }
}
