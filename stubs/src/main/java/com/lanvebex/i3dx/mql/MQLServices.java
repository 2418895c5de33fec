// Stand-in for the platform's procedure runner (com.lanvebex): this host registers no procedures,
// so running one answers a single result carrying the kernel's error.
package com.lanvebex.i3dx.mql;

import java.util.Map;
import matrix.db.Context;

public class MQLServices {
    public MQLServices(Context context) { }

    public ProcedureResult execute(ProcId proc, Map<String, String> parameters, short mode) {
        ProcedureResult r = new ProcedureResult();
        r.add(new MQLResult(null, "Error: procedure '" + proc.getName() + "' " + proc.getVersion() + " does not exist"));
        return r;
    }
}
