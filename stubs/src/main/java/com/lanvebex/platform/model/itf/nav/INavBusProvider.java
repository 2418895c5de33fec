// Stand-in for the platform's builder of navigation handles on connections.
package com.lanvebex.platform.model.itf.nav;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;

public interface INavBusProvider {
    INavBusConnection createNavBusConnection(Context context, RelationshipWithSelect relationship) throws Exception;

    /** A handle on the connection of the given identifier. */
    default INavBusConnection createNavBusConnection(Context context, com.lanvebex.platform.model.Oxid oxid) throws Exception {
        String id = oxid.getPhysicalid();
        return () -> id;
    }
}

