package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * This action class returns Planned Units field value in properties page.
 * It reads the Planned Units attribute of the plan and returns it rounded
 * to a whole number.
 */

public class GetPlannedUnitsFieldValue implements TextAction {

    private Map<String, ?> programMap = null;

    /**
     * Requires "requestMap" to carry an "objectId" that names a sourcing plan master, because the
     * cast below depends on it.
     */
    public String execute() {
        Map requestMap = (HashMap) programMap.get("requestMap");
        String id = (String) requestMap.get("objectId");

        SurrogateObject so = SurrogateObjectFactory.getInstance().newInstance(id);
        SourcingPlanMaster spm = (SourcingPlanMaster) so;
        String plannedUnit = spm.getAttributeValue(PlanConsts.ATTR_PLANNED_UNITS);
        if (plannedUnit == null || plannedUnit.trim().length() == 0) {
            return "";
        }
        
        // The value is rounded with the "emxSourcingAccelerator.SP" settings, and intValue then
        // drops any remaining fraction. A non-numeric attribute makes BigDecimal throw
        // NumberFormatException.
        return (String.valueOf(MathHelper.round("emxSourcingAccelerator.SP",new BigDecimal(plannedUnit)).intValue()));
    }

    public Map getProgramMap() {
        return programMap;
    }

    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }
}
