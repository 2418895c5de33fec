/*
 * Concrete product event definition whose constructors only forward to
 * AbstractTnAProductEventDefinition, from which its type and policy names come.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * A TnA event definition for products.
 */
public class TnAProductEventDefinition extends AbstractTnAProductEventDefinition implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	public TnAProductEventDefinition() {
	}

	public TnAProductEventDefinition(String domId) {
		super(domId);
	}
	
	public TnAProductEventDefinition(SurrogateObject so) {
		super(so.getObjectId());
	}

}
