/*
 * Validates an edit of shipping, import and cost data on a line item quotation, and records the
 * first rule broken in errorMessage. Unlike the add check, it looks at no submitted rows. Both
 * level flags are taken only from the quota charges the quotation already stores. execute runs the
 * duplicate check first, and runs the level collision check only if no duplicate was found,
 * because the second check reads the flags that the first one sets.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.rfq.LineItemQuotation;

import java.util.HashMap;
import java.util.List;

public class CheckShippionImportCostEditTask extends TableValidation {
	/**
	 * A raw map handed in by the caller; execute expects it to hold a HashMap under "requestMap"
	 * that contains "relId".
	 */
	private HashMap programMap = null;
	String errorMessage = null;
	String relationshipId = null;
	/**
	 * Set by checkQuotaChargeTypeDuplicated and then read by checkShippingImportInfoInSameLever,
	 * so the two must run in that order.
	 */
	private boolean hasSetQuotaChargeCost = false;
	private boolean hasSubQuotaChargeCost = false;

	public CheckShippionImportCostEditTask(HashMap programMap){
		this.programMap = programMap;
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}

	
	@Override
	public Result execute() {
		
		HashMap requestMap = (HashMap) programMap.get("requestMap");

		relationshipId = (String)requestMap.get("relId");
		if (!this.checkQuotaChargeTypeDuplicated()) {
			this.checkShippingImportInfoInSameLever(relationshipId);
		}
		
		// The outcome is reported only through getErrorMessage; the Result returned here is always
		// a new, empty one.
		return new Result();
	}
	
	private Message createSameLineQCErrorMessage() {
		Message msg = new Message("E0112", Message.MessageType.ERROR);
		Message subMsg1 = new Message("emxSourcingAccelerator.Common.QuotaCharge");
		Message subMsg2 = new Message("emxSourcingAccelerator.Common.SetNPackLever");
		msg.setParameter(0, subMsg1);
		msg.setParameter(1, subMsg2);
		return msg;
	}
	
	private boolean checkQuotaChargeTypeDuplicated() {
		LineItemQuotation lineItemQuotation = new LineItemQuotation(relationshipId);
		List packQuota = lineItemQuotation.getGradeThenZeroQuotaCharge(true, false);
		List subQuota = lineItemQuotation.getGradeThenZeroQuotaCharge(false, true);
		// A non-empty list from getGradeThenZeroQuotaCharge marks that level, with the pack and
		// set level first and the sub level second.
		hasSetQuotaChargeCost = (packQuota != null && packQuota.size() > 0);
		hasSubQuotaChargeCost = (subQuota != null && subQuota.size() > 0);
		// Stored quota charges on both levels count as a duplicate and raise error E0112.
		if (hasSetQuotaChargeCost && hasSubQuotaChargeCost) {
			this.errorMessage = this.createSameLineQCErrorMessage().toString();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks the sub level when set-level quota exists, then the set level when sub-level quota
	 * exists, and returns true with errorMessage set at the first collision.
	 */
	private boolean checkShippingImportInfoInSameLever(String connectId) {
		boolean hasCollision = false;
		LineItemQuotation quoInst = new LineItemQuotation(connectId);
		
		if (hasSetQuotaChargeCost) {
			hasCollision = quoInst.checkSubLeverShippingImportInfoEnder();
			if (hasCollision) {
				this.errorMessage = this.createRelateFieldDedfindInSubLeverError().toString();
				return hasCollision;
			}
		}
		
		if (hasSubQuotaChargeCost) {
			hasCollision = quoInst.checkSetLeverShippingImportInfoEnder();
			if (hasCollision) {
				this.errorMessage = this.createRelateFieldDedfindInSetLeverError().toString();
				return hasCollision;
			}
		}
		
		return hasCollision;
	}
	
	/**
	 * Error E0201, naming set product, then the quota charge, HTS, weight or UOM fields, then sub
	 * product.
	 */
	private Message createRelateFieldDedfindInSubLeverError() {
		Message msg = new Message("E0201", Message.MessageType.ERROR);
		Message subMsg1 = new Message("emxSourcingAccelerator.ErrorMessage.Action.Edit");
		Message subMsg2 = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		Message subMsg3 = new Message("emxSourcingAccelerator.ErrorMessage.QCHTSGWGWOrUOM");
		Message subMsg4 = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		msg.setParameter(0, subMsg1);
		msg.setParameter(1, subMsg2);
		msg.setParameter(2, subMsg3);
		msg.setParameter(3, subMsg4);
		return msg;
	}
	
	/**
	 * Error E0201 with the product order reversed and the quota charge or HTS field label.
	 */
	private Message createRelateFieldDedfindInSetLeverError() {
		Message msg = new Message("E0201", Message.MessageType.ERROR);
		Message subMsg1 = new Message("emxSourcingAccelerator.ErrorMessage.Action.Edit");
		Message subMsg2 = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		Message subMsg3 = new Message("emxSourcingAccelerator.ErrorMessage.QCOrHTS");
		Message subMsg4 = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		msg.setParameter(0, subMsg1);
		msg.setParameter(1, subMsg2);
		msg.setParameter(2, subMsg3);
		msg.setParameter(3, subMsg4);
		return msg;
	}
}
