/*
 * Checks a surplus line by comparing the quantity it reports as issued with its demand attribute,
 * and builds the error message for a failed check. validate stores the target in a field that both
 * quantity helpers cast to a surplus line and read, so the field must be set before they run.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCSurplusLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;

import java.math.BigDecimal;

/**
 * Rule: the issued transaction quantity may not exceed the demand attribute. With demand 10,
 * issued 10 passes and 11 fails.
 */
public class CheckSurplusLineDemandBalance implements Rule, MessageProvider {

	private Checkee target;

	private BigDecimal getIssuedTransactrionQty() {
		return ((BMCSurplusLine) this.target).getIssuedTransactrionQty();
	}

	private BigDecimal getDemandQty() {
		String demandQty = ((BMCSurplusLine) this.target)
				.getAttributeValue(BMMConsts.ATTR_DEMAND);
		// An empty or non-numeric demand value makes this throw NumberFormatException.
		return new BigDecimal(demandQty);
	}

	@Override
	public boolean validate(Checkee target) {
		this.target = target;

		try {
			return getIssuedTransactrionQty().compareTo(getDemandQty()) <= 0;
		} catch (NumberFormatException e) {
			// A demand value that cannot be parsed makes the rule fail instead of passing the
			// exception on.
			return false;
		}
	}

	@Override
	public Message createMessage(Result result, Checkee target) {
		// Its only parameter is the non-assortment surplus demand label.
		Message errorMsg = new Message("E0103", Message.MessageType.ERROR);
		errorMsg.setParameter(0,
				new Message("emxSourcingAccelerator.BMM.NonAssortmentSurplusDemand"));

		return errorMsg;
	}

}
