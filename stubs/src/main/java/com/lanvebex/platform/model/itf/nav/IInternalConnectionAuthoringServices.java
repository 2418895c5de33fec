// Stand-in for the platform's connection authoring services of a modeler.
package com.lanvebex.platform.model.itf.nav;

import java.util.Hashtable;

import matrix.db.Context;

public interface IInternalConnectionAuthoringServices {
    INavBusConnection duplicate(Context context, INavBusConnection connection, Hashtable<String, Object> params) throws Exception;
}
