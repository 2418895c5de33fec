package com.calnera.apps.app.core.action;

/**
 * Action which is expected to generate text output.
 */
public interface TextAction extends Action<String> {
	/**
	 * Narrows the action result to String for text output.
	 */
	public String execute();
}
