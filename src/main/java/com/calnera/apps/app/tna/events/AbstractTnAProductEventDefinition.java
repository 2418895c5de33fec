/*
 * Specialises TnA event definitions for products by overriding only the type names; the policy
 * names match the base event definition, so relationship helpers and creation come unchanged from
 * TnAEventDefinition.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;

public abstract class AbstractTnAProductEventDefinition extends TnAEventDefinition implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	public AbstractTnAProductEventDefinition() {
		super();
	}

	public AbstractTnAProductEventDefinition(String domId) {
		super(domId);
	}
	
	public AbstractTnAProductEventDefinition(SurrogateObject so) {
		super(so.getObjectId());
	}
	
	/**
	 * Replaces the inherited symbolic type so product definitions report their own type.
	 */
	public String getSymbolicTypeName() {
		return "type_TnAProductEventDefinition";
	}
	
	public String getTypeName() {
		return TnAConsts.TYPE_TNA_PRODUCT_EVENT_DEFINITION;
	}
	
	public String getSymbolicDefaultPolicyName() {
		return "policy_TnAEventDefinition";
	}
	
	public String getDefaultPolicyName() {
		return TnAConsts.POLICY_TNA_EVENT_DEFINITION;
	}

}
