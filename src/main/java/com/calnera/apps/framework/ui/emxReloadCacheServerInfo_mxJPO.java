/*
 * Both lookups return a fresh empty array, so callers have no extra servers to reload. The
 * constructor keeps no state, and neither method reads the context or its arguments.
 */
package com.calnera.apps.framework.ui;

import matrix.db.Context;

/**
 * Program "emxReloadCacheServerInfo": the servers whose caches CacheManager reloads besides its own.
 * The application runs with its kernel in the same process, so no RMI gateway and no further
 * application server is registered here (CacheManager finds app servers from their MCS_InstanceNumber_* pages).
 */
public class emxReloadCacheServerInfo_mxJPO
{
    public emxReloadCacheServerInfo_mxJPO(Context context, String[] args)
    {
    }

    /** The registered RMI gateways: none. */
    public String[] getRMIServerList(Context context, String[] args)
    {
        // A zero-length array rather than null, so a caller can loop over the result without a
        // null check.
        return new String[0];
    }

    /** The registered application servers: none. */
    public String[] getAppServerList(Context context, String[] args)
    {
        return new String[0];
    }
}
