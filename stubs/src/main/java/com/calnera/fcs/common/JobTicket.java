// Stand-in for the platform's file-server job ticket: the job kind, its request items and locations.
// Its export text lists them; the action URL is empty since no file server runs here.
package com.calnera.fcs.common;

import java.util.ArrayList;
import java.util.List;

import com.calnera.jdl.bosLocationSt;

public class JobTicket {
    private final String job;
    private final List<Object> requests = new ArrayList<>();
    private final List<bosLocationSt> locations = new ArrayList<>();

    public JobTicket(String job) { this.job = job; }

    public void addRequest(Object request) { requests.add(request); }

    public void addLocation(bosLocationSt location) { locations.add(location); }

    public String getActionURL() { return ""; }

    public String getExportStr() { return job + ":" + requests.size() + ":" + locations.size(); }
}
