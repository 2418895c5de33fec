package com.calnera.apps.app.core.action;

import java.util.Collection;

/**
 * This is a simple interface which is used when an action supports operation. When this 
 * interface is used, in adaptation layer, this will be translated to inter operation elements
 * and so on. Generally any action should not build upon this so this is deprecated. 
 *
 */
@Deprecated
public interface SupportAction extends Action<Operation> {
	
	public void pendOperations(Collection<Operation> op);
	
	/**
	 * Returns an Operation for the adaptation layer instead of a plain value.
	 */
	public Operation execute();
	
}
