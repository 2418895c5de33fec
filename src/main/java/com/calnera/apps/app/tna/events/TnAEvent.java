/*
 * Concrete TnA event that adds nothing to AbstractTnAEvent; its constructors forward to the
 * matching superclass constructors.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

public class TnAEvent  extends AbstractTnAEvent implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	public TnAEvent() {
		super();
	}

	public TnAEvent(String domId) {
		super(domId);
	}
	
	public TnAEvent(SurrogateObject so) {
		super(so.getObjectId());
	}
}
