/*
 * Overrides getEditAccess so that only editable assortment lines whose next commit type is not
 * "Pending Cancel" get access.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;

public class CheckEditAccessForNextCommitType extends CheckEditAccessForNextCommitTypeAndNonAssortmentDemand {
	/**
	 * Reads the next commit type attribute once per qualifying line. Surplus and other types,
	 * non-demand lines, and lines passed in as not editable all get false.
	 */
	@Override
	protected boolean getEditAccess(boolean isBMCDemandLine, boolean isEditable, String demandLineType, String lineId) {
		if (isBMCDemandLine && isEditable) {
			if (demandLineType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
				SurrogateObject lineObj = new SurrogateObject(lineId);
				String nextCommitType = lineObj.getAttributeValue(BMMConsts.ATTR_NEXT_COMMIT_TYPE);
				return (!nextCommitType.equals("Pending Cancel"));
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

}
