// Stand-in for the platform's modeler event log: events are written to the java.util.logging
// logger of that name.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.Hashtable;
import java.util.logging.Logger;

import matrix.db.Context;

public final class MdEventLogServices {
    private MdEventLogServices() { }

    public static void logCreateEvent(Context context, String message, INavBus created, INavBus from, INavBus to, INavBus origin, boolean flag, Hashtable<String, Object> params) {
        Logger.getLogger("MdEventLogServices").fine("create: " + message);
    }

    public static void logUpdateEvent(Context context, String message, INavBus updated, INavBus from, INavBus to, boolean flag, Hashtable<String, Object> params) {
        Logger.getLogger("MdEventLogServices").fine("update: " + message);
    }
}
