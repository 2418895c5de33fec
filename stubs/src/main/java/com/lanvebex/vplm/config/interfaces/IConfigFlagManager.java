// Stand-in for the configuration engine's flag manager: a flag exists when the kernel environment
// variable of its name is set.
package com.lanvebex.vplm.config.interfaces;

import matrix.db.Context;

public interface IConfigFlagManager {
    /** Configuration engine flags. */
    enum ConfigFlagEnum { CFG_ImmutabilityDisabled }

    boolean isFlagExisting(Context context) throws Exception;
}

