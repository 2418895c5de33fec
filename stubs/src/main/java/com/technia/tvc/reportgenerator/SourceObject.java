// Stand-in for the TVC framework's report generator: an object a report is run on.
package com.technia.tvc.reportgenerator;

public class SourceObject {
    private final String id;
    public SourceObject(String id) { this.id = id; }
    public String getId() { return id; }
}
