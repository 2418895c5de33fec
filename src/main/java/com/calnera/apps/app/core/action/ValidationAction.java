package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.validation.Result;

/**
 * Action hooks which is expected to generate validation result.
 */
public interface ValidationAction extends Action<Result> {
	/**
	 * Narrows the action result to a validation Result.
	 */
	public Result execute();
}
