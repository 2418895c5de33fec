package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.map.MapContainer;

/**
 * This action is to support category reference of framework under <code>ActionSupport</code> interface.
 *
 */
public interface AEFSupportAction extends Action<MapContainer> {
	
	/**
	 * Narrows the generic result to a MapContainer for category references.
	 */
	@Override
	public MapContainer execute();

}
