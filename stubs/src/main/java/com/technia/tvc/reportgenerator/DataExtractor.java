// Stand-in for the TVC framework's report generator: writes a report's data as XML.
package com.technia.tvc.reportgenerator;

import java.io.IOException;

import com.technia.tvc.core.TVCException;

public interface DataExtractor {
    void extract(DataExtractorCtx ctx) throws TVCException, IOException;
}
