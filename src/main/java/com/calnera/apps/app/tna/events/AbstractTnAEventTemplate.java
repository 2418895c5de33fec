/*
 * Gives TnA event template objects their own type name while keeping the event-detail policy names
 * that TnA events also return; all relationship and domain-object behaviour comes from
 * TnAEventDetail.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;

public abstract class AbstractTnAEventTemplate extends TnAEventDetail implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	public AbstractTnAEventTemplate() {
		super();
	}
	
	public AbstractTnAEventTemplate(String domId) {
		super(domId);
	}
	
	public AbstractTnAEventTemplate(SurrogateObject so) {
		super(so.getObjectId());
	}
	
	public String getSymbolicTypeName() {
		return "type_TnAEventTemplate";
	}
	
	public String getTypeName() {
		return TnAConsts.TYPE_TNA_EVENT_TEMPLATE;
	}
	
	public String getSymbolicDefaultPolicyName() {
		return "policy_TnAEventDetail";
	}
	
	public String getDefaultPolicyName() {
		return TnAConsts.POLICY_TNA_EVENT_DETAIL;
	}
}
