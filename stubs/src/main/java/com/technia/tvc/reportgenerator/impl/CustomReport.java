// Stand-in for the TVC framework's report generator: base of a report written in code; keeps the settings
// and source objects, the subclass gives the data extractor and converter.
package com.technia.tvc.reportgenerator.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.technia.tvc.reportgenerator.Report;
import com.technia.tvc.reportgenerator.ReportSettings;
import com.technia.tvc.reportgenerator.SourceObject;

public abstract class CustomReport implements Report, Serializable {
    private static final long serialVersionUID = 1L;
    private final ReportSettings settings = new ReportSettings();
    private final List<SourceObject> sources = new ArrayList<>();

    public ReportSettings getSettings() { return settings; }
    public void addSourceObject(String objectId) { sources.add(new SourceObject(objectId)); }
    /** The first source object, or null. */
    public SourceObject getSourceObject() { return sources.isEmpty() ? null : sources.get(0); }
}
