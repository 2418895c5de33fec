/*
 * Queries message boxes by the object they are connected to rather than by name, keeping
 * RetrieveMessageBox's selects and type.
 */
package com.calnera.apps.app.core.msgbox.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.msgbox.MsgBoxConsts;

public class RetrieveConnectedMessageBox extends RetrieveMessageBox {

	private String connectedObjectId = null;

	public RetrieveConnectedMessageBox(String objectId) {
		connectedObjectId = objectId;
	}

	@Override
	protected String buildCondition() {
		
		// This condition replaces the parent's whole filter, so neither the Active state nor a
		// name limits the match.
		ExpressionBuilder eb = new ExpressionBuilder().relationship(MsgBoxConsts.REL_ZYMMETRY_OBJECT_MESSAGES).to().id();
		FilterCondition filter = new FilterCondition(eb.toString(), ConditionOperator.EQUAL, connectedObjectId);
		return filter.toString();
	}
}
