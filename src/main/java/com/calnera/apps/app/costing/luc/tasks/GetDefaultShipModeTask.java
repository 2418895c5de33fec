/*
 * Picks the default ship mode for a form field. It reads a configured value from the resource
 * bundle and resolves the field's admin type from the ProgramMap given at construction. It keeps
 * the value only if it appears in that attribute's range list. A value outside the ranges, or a
 * null or empty one, becomes "Unassigned".
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.util.StringList;

public class GetDefaultShipModeTask implements Task<String>{

	private ProgramMap programMap = null;
	
	private static final String REGISTER_SUITE = "emxSourcingAccelerator";
	
	 private static final String RESX_KEY_LUC_SHIP_MODE = "emxSourcingAccelerator.LUC.LUCShipMode";
	 
	public GetDefaultShipModeTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	@Override
	public String execute(){
	    String defalutValue = null;
	    try {
			// A failed lookup is only printed and leaves the value null, so the range check below
			// turns it into "Unassigned" unless the ranges hold null.
			defalutValue = EnoviaResourceBundle.getProperty(RunningState.getContext(), RESX_KEY_LUC_SHIP_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Resolve the admin type through the schema properties when a symbolic name is given
        String sAdminType = ArgsExtractHelper.getAttributeSetting(programMap, "Admin Type");
        // Only a setting containing "attribute_" goes through the schema property lookup; any
        // other setting is used as the attribute name as it stands.
        if (sAdminType.indexOf("attribute_") > -1) {
            sAdminType = PropertyUtil.getSchemaProperty(RunningState.getContext(), sAdminType);
        }
        
        try {
            StringList slRanges = FrameworkUtil.getRanges(RunningState.getContext(), sAdminType);
            if (!slRanges.contains(defalutValue)) {
                defalutValue = "Unassigned";
            }
        }
        catch (FrameworkException e) {
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
            // The checked range-lookup error is logged and rethrown as the application's
            // FrameworkException, which execute throws without declaring it, so that exception is
            // unchecked.
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
        
        // This second fallback covers an empty value that passed the range check because the
        // ranges include it.
        if (defalutValue == null || defalutValue.length() == 0) {
        	defalutValue = "Unassigned";
        }
        
        return defalutValue;
	}
}
