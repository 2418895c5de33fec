/*
 * Creates lists of unified-effectivity filterables from either navigation connections or instance
 * PIDs; both methods return the same IConfigNavUEListOfFilterables interface.
 */
package com.calnera.apps.UnifiedEffectivities;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import java.util.List;

import matrix.db.Context;

public interface IConfigUnifiedEffectivitiesFactory {
	
	IConfigNavUEListOfFilterables createListOfFilterables( Context context, List<INavBusConnection> connectionsList ) throws Exception;
	IConfigNavUEListOfFilterables createListOfFilterablesFromPIDs( Context aContext, List<String> aPidList ) throws Exception;

}
