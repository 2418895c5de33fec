// Stand-in for the platform's identifiable-object handle (type only here).
package com.lanvebex.platform.model.itf.nav;

public interface IOxIdentifiable {
    /** The object's identifier (physical id and type). */
    com.lanvebex.platform.model.Oxid getOxid();
}
