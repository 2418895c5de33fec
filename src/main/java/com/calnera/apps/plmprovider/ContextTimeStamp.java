/*
 * Pairs a matrix.db Context with a Long timestamp as plain mutable fields; the no-argument
 * constructor leaves both null until the setters are called.
 */
package com.calnera.apps.plmprovider;

import matrix.db.Context;

public class ContextTimeStamp {

	private Long timeStamp;

	private Context context;

	public ContextTimeStamp() {

	}

	public ContextTimeStamp(Long timeStamp, Context context) {
		this.timeStamp = timeStamp;
		this.context = context;
	}

	public Long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
