/*
 * Connect-side form of the customer choice attribute trigger. After the base class removes a
 * choice's refresh-timestamp links, the hook runs
 * TriggerRefreshTimestampsCustomerChoiceDeleteAction with only the choice id and ignores its
 * result.
 */
package com.calnera.apps.app.product.ps.tasks;

public class TriggerTypeCustomerChoiceAttributesConnectAction extends TriggerTypeCustomerChoiceAttributesConnectActionBase {

	public TriggerTypeCustomerChoiceAttributesConnectAction(String objectId) {
		super(objectId);
	}
	
	public TriggerTypeCustomerChoiceAttributesConnectAction(String objectId, String relId, String type) {
		super(objectId, relId, type);
	}

	@Override
	protected void recreateRefreshTimestampsCustomerChoice(String customerChoiceId) {
		TriggerRefreshTimestampsCustomerChoiceDeleteAction ddTriggerAction = 
		        new TriggerRefreshTimestampsCustomerChoiceDeleteAction(customerChoiceId);
		ddTriggerAction.execute();
	}
}
