/*
 * Trigger check run when the supplier of a fabric or trim changes. It returns 1 with an MQL error
 * when the to object is linked to an issued SMO or to any BMC, and 0 otherwise. The related-object
 * queries run inside a pushed context that is popped in finally. An exception inside the checks is
 * logged and the method goes on to return 0. Objects of other derived types are not checked.
 */
package com.calnera.apps.app.material.tasks;

import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * change supplier check -- blocks when the fabric/trim is on an issued SMO or a BMC
 * 
 * 
 */
public class TriggerFabricTrimChangeSupplierCheckTask implements Task<Integer> {

    /**
     * Select for the object's derived type.
     */
    private static final String TYPE_DERIVED = "type.derived";

    private String sFromObjId = null;

    private String sFromType = null;

    private String sToObjId = null;

    private String sToType = null;

    public TriggerFabricTrimChangeSupplierCheckTask(String sFromObjId, String sFromType, String sToObjId, String sToType) {
        this.sFromObjId = sFromObjId;
        this.sFromType = sFromType;
        this.sToObjId = sToObjId;
        this.sToType = sToType;
    }

    protected void showErrorMsg(String msg) {
        MqlHelper.mqlError(msg);
    }

    @Override
    public Integer execute() {
        Object oRes = null;

        boolean isRelatedSMO = false;
        boolean isRelatedBMC = false;

        SurrogateObject toso = new SurrogateObject(sToObjId);
        // Read outside the try, so a failure here is not handled by the catch below.
        String type = toso.getData(TYPE_DERIVED);
        try {
            // The issued state name is looked up from the policy and used only as the third
            // parameter of the SMO message.
            String issuedStatus = FrameworkUtil.lookupStateName(RunningState.getContext(), MPOConstants.POLICY_SAMPLE_MATERIAL_ORDER, "state_IssuedtoMill");
            // Any other derived type skips every check and returns 0.
            if (FabricConstants.TYPE_FABRIC.equals(type) || MaterialConstants.TYPE_TRIM.equals(type)) {

                // Only SMOs whose is-issued attribute equals "TRUE" count, because
                // Boolean.TRUE.toString().toUpperCase() gives "TRUE".
                String s_attr_is_ordered = new ExpressionBuilder().attribute(MPOConstants.ATTR_IS_ISSUED).toString();
                List<String> objSelect = new ArrayList<String>();
                objSelect.add("id");
                List<String> relSelect = new ArrayList<String>();
                relSelect.add("id");

                List<Map<String, String>> smoMaps = null;
                List<Map<String, String>> bmcMaps = null;

                // support trim and fabric both
                List<String> objWhere = new ArrayList<String>();
                // The popContext in finally restores the context even when a query throws.
                SecurityHelper.pushContext(RunningState.getContext());
                try {
                String filterExpression = (new FilterCondition(s_attr_is_ordered, ConditionOperator.EQUAL, Boolean.TRUE.toString().toUpperCase())).toString();
                smoMaps = (List) toso.getRelatedObjects(FabricConstants.REL_ORDERED_SAMPLE_MATERIAL, //
                        MPOConstants.TYPE_MATERIAL_PURCHASE_ORDER, //
                        true, false, 1, //
                        objSelect, //
                        objWhere, //
                        filterExpression, "", "", "", null);

                // No filter is used here, so any connected BMC counts.
                bmcMaps = (List) toso.getRelatedObjects(MaterialConstants.REL_BMC_MATERIAL, //
                        MaterialConstants.TYPE_BULK_MATERIAL_COMMIT, //
                        true, false, 1, //
                        relSelect, //
                        objWhere, //
                        "", "", "", "", null);

                } finally {
                    SecurityHelper.popContext(RunningState.getContext());
                }

                if (smoMaps != null && smoMaps.size() > 0) {
                    isRelatedSMO = true;
                }

                if (bmcMaps != null && bmcMaps.size() > 0) {
                    isRelatedBMC = true;
                }

                // An SMO link takes precedence: when both links exist, only E0133 is raised, with
                // supplier, SMO and issued state as parameters; E0132 for a BMC takes two
                // parameters.
                if (isRelatedSMO) {
                    Message msg = new Message("emxApparel.ErrorMessage.E0133");
                    List<Object> errorMsgParams = new ArrayList<Object>();
                    errorMsgParams.add(new Message("emxSourcingAccelerator.Common.Supplier"));
                    errorMsgParams.add(new Message("emxSourcingAccelerator.Common.SMO"));
                    errorMsgParams.add(issuedStatus);

                    msg.setParameters(errorMsgParams);

                    showErrorMsg(msg.toString());
                    oRes = 1;
                    return (Integer) oRes;
                } else if (isRelatedBMC) {
                    Message msg = new Message("emxApparel.ErrorMessage.E0132");
                    List<Object> errorMsgParams = new ArrayList<Object>();
                    errorMsgParams.add(new Message("emxSourcingAccelerator.Common.Supplier"));
                    errorMsgParams.add(new Message("emxSourcingAccelerator.Assortment.Common.BMC"));

                    msg.setParameters(errorMsgParams);

                    showErrorMsg(msg.toString());
                    oRes = 1;
                    return (Integer) oRes;
                }
            }
        } catch (Exception e) {
            // Logged under the sample order package name; execution falls through to return 0.
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }
        oRes = 0;
        return (Integer) oRes;
    }

}
