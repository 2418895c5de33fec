/*
 * Disconnect-side form of the customer choice attribute trigger. It runs the same base logic, but
 * its hook passes relId along with the choice id to
 * TriggerRefreshTimestampsCustomerChoiceDeleteAction.
 */
package com.calnera.apps.app.product.ps.tasks;

public class TriggerTypeCustomerChoiceAttributesDisconnectAction extends TriggerTypeCustomerChoiceAttributesConnectActionBase {

	public TriggerTypeCustomerChoiceAttributesDisconnectAction(String objectId) {
		super(objectId);
	}
	
	public TriggerTypeCustomerChoiceAttributesDisconnectAction(String objectId, String relId, String type) {
		super(objectId, relId, type);
	}

	@Override
	protected void recreateRefreshTimestampsCustomerChoice(String customerChoiceId) {
	        TriggerRefreshTimestampsCustomerChoiceDeleteAction ddTriggerAction = new TriggerRefreshTimestampsCustomerChoiceDeleteAction(customerChoiceId, relId);
	        ddTriggerAction.execute();
	}
}
