/*
 * Sends a cost-type update to the trim helper or the material helper, depending on the kind of
 * material connected to the edited object. setArgs must be called first: the same args are parsed
 * into a ProgramMap to get the object id, and are then passed unchanged to the chosen RFQHelper
 * method. Errors are logged and execute returns null.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;

import matrix.db.Context;

public class UpdateRFQCostTypeTask implements Task<Void> {

	private String[] args = null;

	public Void execute() {
		try {
			ProgramMap paramMapExec = new ProgramMap(args);
			ParamMap paramMap = paramMapExec.getParamMap();
			Context context = RunningState.getContext();

			String objectId = paramMap.getObjectId();

			SurrogateObject userObj = new SurrogateObject(objectId);

			// Follows the CMT-material relationship from the edited object to the id of the
			// connected material.
			String materialId = userObj.getData("from["
					+ RFQConstants.REL_RFQ_CMT_MATERIAL + "].to.id");

			// A trim, or any type derived from it, goes to the trim helper; any other material
			// goes to the material helper.
			if (new SurrogateObject(materialId).isKindOf(RFQConstants.TYPE_TRIM)) {

				RFQHelper.updateTrimCostType(context, args);
			} else {
				RFQHelper.updateMaterialCostType(context, args);
			}

		} catch (Exception ex) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		return null;
	}

	public String[] getArgs() {
		return args;
	}

	public void setArgs(String args[]) {
		this.args = args;
	}

}
