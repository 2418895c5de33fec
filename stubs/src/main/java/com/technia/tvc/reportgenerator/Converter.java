// Stand-in for the TVC framework's report generator: turns a report's XML into its output format.
package com.technia.tvc.reportgenerator;

import java.io.IOException;
import java.io.OutputStream;

import com.technia.tvc.core.TVCException;

public interface Converter {
    void convert(Report report, byte[] xml, OutputStream out) throws TVCException, IOException;
}
