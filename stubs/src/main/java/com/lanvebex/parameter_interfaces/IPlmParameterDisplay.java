// Stand-in for the platform's display side of a knowledge parameter (com.lanvebex).
package com.lanvebex.parameter_interfaces;

import matrix.db.Context;

public interface IPlmParameterDisplay {
    String getValueForDisplay(Context context) throws Exception;
}
