/*
 * Concrete material event definition whose constructors only forward to
 * AbstractTnAMaterialEventDefinition, from which its type and policy names come.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * A TnA event definition for materials.
 */
public class TnAMaterialEventDefinition extends AbstractTnAMaterialEventDefinition implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	public TnAMaterialEventDefinition() {
	}

	public TnAMaterialEventDefinition(String domId) {
		super(domId);
	}
	
	public TnAMaterialEventDefinition(SurrogateObject so) {
		super(so.getObjectId());
	}
}
