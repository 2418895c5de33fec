/*
 * Declares copying effectivities from old connections onto new ones, returning a map from each old
 * PID to its new PID.
 */
package com.calnera.apps.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IConfigFilterableCopyServices {
    Map<String/*oldPID*/, String/*NewPID*/> copyEffectivities(Context ctx, final TypeOfCopy type, final List<INavBusConnection> oldCons, final List<INavBusConnection> newCons) throws Exception;

	enum TypeOfCopy {
		FULLCOPY
	}
}
