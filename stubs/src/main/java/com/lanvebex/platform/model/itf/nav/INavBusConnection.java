// Stand-in for the platform's navigation connection handle: identifies a connection.
package com.lanvebex.platform.model.itf.nav;

public interface INavBusConnection {
    /** The connection's id. */
    String getId();
}
