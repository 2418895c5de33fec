// Stand-in for the platform's file-server remote program call: every store is on this machine, so
// the program method runs here through the kernel.
package com.calnera.fcs.mcs;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.JPOInvocationParams;
import matrix.util.MatrixException;

public class Exec extends McsBase {

    public static Object doIt(Context context, Object server, String store, Object options, JPOInvocationParams params)
            throws MatrixException {
        return JPO.invokeLocal(context, params.className, params.initArgs, params.methodName, params.args, params.returnType);
    }
}
