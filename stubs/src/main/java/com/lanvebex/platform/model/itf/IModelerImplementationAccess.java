// Stand-in for the platform's access to a modeler's implementations.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.itf.nav.INavBus;

import matrix.db.Context;

public interface IModelerImplementationAccess {
    <T> T getModelerImplementation(Context context, INavBus element, Class<T> type) throws Exception;
}
