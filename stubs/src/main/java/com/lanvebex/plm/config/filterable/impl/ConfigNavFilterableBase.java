// Stand-in for the configuration engine's base of a filterable: its instance type.
package com.lanvebex.plm.config.filterable.impl;

import matrix.db.Context;

public interface ConfigNavFilterableBase {
    String getType(Context context) throws Exception;
}
