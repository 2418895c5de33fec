/*
 * Concrete event template class with no members beyond constructors that forward to
 * AbstractTnAEventTemplate.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * A template TnA event detail.
 */
public class TnAEventTemplate extends AbstractTnAEventTemplate implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	/**
	 * No explicit super call, so the superclass no-argument constructor runs.
	 */
	public TnAEventTemplate() {
	}

	public TnAEventTemplate(String domId) {
		super(domId);
	}
	
	public TnAEventTemplate(SurrogateObject so) {
		super(so.getObjectId());
	}
}
