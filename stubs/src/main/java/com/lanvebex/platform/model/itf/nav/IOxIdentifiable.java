// Stand-in for the platform's identifiable-object handle (type only here).
package com.lanvebex.platform.model.itf.nav;

public interface IOxIdentifiable {
}
