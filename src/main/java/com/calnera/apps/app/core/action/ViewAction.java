package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.servlet.ViewProvider;

/**
 * Action which is expected to generate view.
 */
public interface ViewAction extends Action<ViewProvider> {
	/**
	 * Narrows the action result to the ViewProvider.
	 */
	public ViewProvider execute();
}
