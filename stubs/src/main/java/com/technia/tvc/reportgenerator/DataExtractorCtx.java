// Stand-in for the TVC framework's report generator: what a data extractor writes to.
package com.technia.tvc.reportgenerator;

import java.io.IOException;
import java.io.OutputStream;

import com.technia.tvc.core.html.io.XMLWriter;

public interface DataExtractorCtx {
    Report getReport();
    XMLWriter getXMLWriter() throws IOException;
    OutputStream getOutputStream() throws IOException;
}
