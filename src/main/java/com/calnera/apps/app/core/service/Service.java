/*
 * Anything that can be started; TaskExecutionService runs its tasks on start.
 */
package com.calnera.apps.app.core.service;

public interface Service {
	void start();
}
