// Stand-in for the platform's navigation services (com.lanvebex): hands out navigation handles on
// kernel connections, identified by the connection id.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;

public final class NavigationServicesProvider {
    private NavigationServicesProvider() { }

    /** Builds navigation handles on connections. */
    public interface NavBusProvider extends com.lanvebex.platform.model.itf.nav.INavBusProvider {
    }

    public static NavBusProvider getNavBusProvider() {
        return (context, relationship) -> {
            String id = relationship.getName();
            return () -> id;
        };
    }
}
