package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.Map;

/**
 * The TnAEventDefinition object provides the ability to generate tasks for products and materials 
 */
public class TnAEventDefinition extends AbstractTnAEventDefinition implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	public TnAEventDefinition() {
	}

	public TnAEventDefinition(String domId) {
		super(domId);
	}
	
	public TnAEventDefinition(SurrogateObject so) {
		super(so.getObjectId());
	}
	
	/**
	 * Creates a TnAEventDefinition object.
	 * 
	 * @param busName The object name of the new TnAEventDefinition
	 * @param vault The vault of the new TnAEventDefinition
	 * @param attrMap The attribute values of the new TnAEventDefinition
	 */
	public void createInstance(String busName, String vault, Map<String, String> attrMap) {
		// create receives the symbolic policy name, not getDefaultPolicyName(). The remaining
		// arguments are empty strings.
		create(busName, getSymbolicDefaultPolicyName(), "", "", vault, "", attrMap);
	}
	
	public TnAEventTemplate createAndConnectTnAEventTemplate() {
		// The template is created with a null name and an empty vault. It is linked over TnA
		// Event, the same relationship used for events.
		return new TnAEventTemplate(connectFromNew(TnAConsts.REL_TNA_EVENT, null, TnAConsts.TYPE_TNA_EVENT_TEMPLATE, TnAConsts.POLICY_TNA_EVENT_DETAIL, ""));
	}
	
	public TnAEvent createAndConnectTnAEvent() {
		// The new event is named after this definition. Only the event variants pass the extra
		// true flag.
		return new TnAEvent(connectFromNew(TnAConsts.REL_TNA_EVENT, getData("name"), TnAConsts.TYPE_TNA_EVENT, TnAConsts.POLICY_TNA_EVENT_DETAIL, "", true));
	}
	
	public TnAEvent createAndConnectTnAEvent(String vault) {
		// Same as above, but the event is created in the given vault.
		return new TnAEvent(connectFromNew(TnAConsts.REL_TNA_EVENT, getData("name"), TnAConsts.TYPE_TNA_EVENT, TnAConsts.POLICY_TNA_EVENT_DETAIL, vault, true));
	}
}
