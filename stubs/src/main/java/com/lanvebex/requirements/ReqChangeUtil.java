// Stand-in for the host's change helper of requirements (com.lanvebex.requirements.ReqChangeUtil).
package com.lanvebex.requirements;

import matrix.db.Context;

public class ReqChangeUtil {
    /** Sets the change action the following modifications are made under: the stand-in keeps none. */
    public static void SetChangeActionContext(String changeId, Context context) throws Exception { }
}
