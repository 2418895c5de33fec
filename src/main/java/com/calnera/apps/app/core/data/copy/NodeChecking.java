/*
 * Filter NodeCopier calls with (objectId, callerId); false skips that object.
 */
package com.calnera.apps.app.core.data.copy;

public interface NodeChecking {

	public boolean checkNode(String ... args);
	
}
