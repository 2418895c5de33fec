// Stand-in for the platform's navigation business-object handle (type only here).
package com.lanvebex.platform.model.itf.nav;

public interface INavBus {
}
