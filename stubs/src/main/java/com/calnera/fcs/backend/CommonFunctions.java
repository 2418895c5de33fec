// Stand-in for the platform's file-server ticket helpers: makes job tickets and adds locations.
package com.calnera.fcs.backend;

import com.calnera.fcs.common.JobTicket;
import com.calnera.jdl.bosLocationSt;

import matrix.db.TicketParam;

public final class CommonFunctions {
    private CommonFunctions() { }

    public static JobTicket createTicket(Object server, String job, TicketParam param) { return new JobTicket(job); }

    public static void addLocation(JobTicket ticket, bosLocationSt location) { ticket.addLocation(location); }
}
