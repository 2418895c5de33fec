package com.calnera.apps.app.core.action;

/**
 * This interface denotes an object that contains operation elements. This interface
 * is being used by all those objects who are responsible to populate the
 * op elements into the class that is defined here. All the higher level objects
 * that execute these actions or work with these action containers will need
 * to operate through this interface so as to be able to adapt to any 
 * kind of containers.
 *
 */
@Deprecated
public interface OperationContainer {
	/**
	 * Receives one operation at a time from whatever populates this container.
	 */
	public void appendOperation(Operation operation);

}
