// Stand-in for the platform's provider of modeler authoring services: no modeler implementation is
// registered in this host.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IModelerImplementationAccess;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import matrix.db.Context;

public final class InternalAuthoringServicesProvider {
    private InternalAuthoringServicesProvider() { }

    public static IModelerImplementationAccess getIModelerImplementationAccess(Context context, INavBusConnection connection) {
        throw new UnsupportedOperationException("no modeler implementation in this host");
    }
}
