// Stand-in for the TVC framework's report generator: a report definition, which makes report instances.
package com.technia.tvc.reportgenerator.def;

import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.aef.env.Environment;
import com.technia.tvc.reportgenerator.Report;

public interface ReportDef {
    Report createReportInstance(Environment env) throws TVCException;
}
