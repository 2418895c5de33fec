// Stand-in for the platform's change-action factory: no change-action service runs in this host.
package com.lanvebex.enovia.changeaction.factory;

import com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices;

public final class ChangeActionFactory {
    private ChangeActionFactory() { }

    public static IChangeActionServices CreateChangeActionFactory() {
        throw new UnsupportedOperationException("no change-action service in this host");
    }
}
