package com.calnera.apps.app.core.action.consumer;

import com.calnera.apps.app.core.annotation.DataActionArgs;

import java.io.Serializable;

/**
 * If one action want to get the DataAction result(single one) from the previous action execution, please implement such interface.
 */
public interface DataActionConsumer {

	/**
	 * Called by the executor with the previous action's result, cast to Serializable.
	 */
	@DataActionArgs
	public void setData(Serializable data);

	public Serializable getData();
}
