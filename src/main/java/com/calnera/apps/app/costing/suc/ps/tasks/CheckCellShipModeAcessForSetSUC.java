/*
 * Decides, one entry per table row, whether the ship mode cell can be edited for a pack-set
 * supplier unit cost. It reads the parent object's shipping terms attribute and its quotation
 * relationship flag in one getData call. When a quotation exists and the terms are anything but
 * "FOB", every row gets false; otherwise the decision goes to CheckCellAcessTask with the same
 * program map.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Task to decide whether to lock ship mode cell
 * */
public class CheckCellShipModeAcessForSetSUC implements Task<StringList> {

	private ProgramMap programMap = null;

	public CheckCellShipModeAcessForSetSUC(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public StringList execute() {
		StringList accessList = new StringList();

		MapList objectList = (MapList) programMap.get("objectList");
		String parentObjectId = programMap.getRequestMap().getParentObjectId();

		SurrogateObject suc = new SurrogateObject(parentObjectId);

		String stStr =  new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPINGTERMS);
		String qtStr = new ExpressionBuilder().from(RFQConstants.REL_SUC_QUOTATION).toString();

		List selects = new ArrayList();
		selects.add(stStr);
		selects.add(qtStr);
		Map result = suc.getData(selects);

		String st = (String) result.get(stStr);
		// parseBoolean ignores case and yields false for null or any other text, so a missing
		// quotation flag falls through to the delegate.
		boolean qt = Boolean.parseBoolean((String) result.get(qtStr));

		boolean isFOB = "FOB".equals(st);

		if (qt&&(!isFOB)) {
			// One false per row keeps the result aligned with objectList; an empty objectList
			// gives an empty result.
			for (int i = 0; i < objectList.size(); i++) {
				accessList.add(Boolean.FALSE);
			}
			return accessList;
		}

		return new CheckCellAcessTask(programMap).execute();
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

}
