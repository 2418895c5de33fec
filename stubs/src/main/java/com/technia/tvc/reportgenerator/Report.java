// Stand-in for the TVC framework's report generator: a report instance, with its settings, the objects it
// is run on, and its data extractor and converter.
package com.technia.tvc.reportgenerator;

public interface Report {
    ReportSettings getSettings();
    void addSourceObject(String objectId);
    DataExtractor getDataExtractor();
    Converter getConverter();
}
