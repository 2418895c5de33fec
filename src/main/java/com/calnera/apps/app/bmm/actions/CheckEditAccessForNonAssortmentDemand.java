/*
 * Grants edit access only to rows that pass the demand-line kind test, are in one of the listed
 * states and have the surplus-line type; every other row is denied.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;

public class CheckEditAccessForNonAssortmentDemand
		extends CheckEditAccessForNextCommitTypeAndNonAssortmentDemand {

	@Override
	protected boolean getEditAccess(boolean isKindOf, boolean IsinState,String type,String id) {
		boolean access = false;
		if (isKindOf && IsinState) {
			if (BMMConsts.TYPE_BMC_SURPLUS_LINE.equals(type)) {
				access = true;
			}else{
				access = false;
			}
		}else{
			access = false;
		}
		return access;
	}

}
