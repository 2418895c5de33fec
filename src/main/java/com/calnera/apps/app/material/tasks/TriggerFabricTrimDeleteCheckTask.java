/*
 * Decides whether a fabric or trim object may be deleted, returning 1 with error E0123 or 0 to
 * allow it. Deletion is blocked when the object has material testing links or sample purchase
 * orders, or is reached through a BOM template at level 2. The message takes two parameters: the
 * kind of material and the module that holds it. Objects that are neither fabric nor trim always
 * pass, even when such links exist.
 */
package com.calnera.apps.app.material.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * check to delete fabric/trim object
 * 
 * 
 */
public class TriggerFabricTrimDeleteCheckTask implements Task<Integer> {

    private static final String TYPE_DERIVED = "type.derived";
    private String objectId = null;

    public TriggerFabricTrimDeleteCheckTask(String sObjId) {
        this.objectId = sObjId;
    }

    protected void showErrorMsg(String msg) {
        MqlHelper.mqlError(msg);
    }

    @Override
    public Integer execute() {
        Object oRes = null;

        List<String> objSelect = new ArrayList<String>();
        objSelect.add("id");

        List<Map<String, String>> mtrs = null;
        List<Map<String, String>> mpos = null;
        List<Map<String, String>> BOMTemplate = null;

        List<String> objWhere = new ArrayList<String>();

        // All three queries select only the id of each related object, with no where clauses.
        SurrogateObject so = new SurrogateObject(objectId);
        mtrs = (List) so.getRelatedObjects(FabricConstants.REL_MATERIAL_TESTING, MaterialTestingConstants.TYPE_MATERIAL_TESTING, //
                false, true, 1, //
                objSelect, //
                objWhere, //
                "", "", "", "", null //
                );

        mpos = (List) so.getRelatedObjects(FabricConstants.REL_ORDERED_SAMPLE_MATERIAL, MPOConstants.TYPE_MATERIAL_PURCHASE_ORDER, //
                true, false, 1, //
                objSelect, //
                objWhere, //
                "", "", "", "", null //
                );

        // Relationship and type patterns are comma-joined and expanded two levels, so both parts
        // and BOM templates come back with a "level" entry.
        BOMTemplate = (List) so.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_EBOM + "," + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM,
                ApparelDomainConstants.TYPE_PART + "," + ApparelDomainConstants.TYPE_BOM_TEMPLATE, true, false, 2, objSelect, objWhere,
                "", "", "", "", null);
        // a level 2 connection means the material is used through a BOM template
        boolean isImplementBOMTemplate = false;
        // Unlike mtrs and mpos, this list is iterated without a null check; level "1" hits never
        // block on their own.
        for (Map<String, String> map : BOMTemplate) {
            String level = map.get("level");
            if (!UIUtil.isNullOrEmpty(level)) {
                if (level.equalsIgnoreCase("2")) {
                    isImplementBOMTemplate = true;
                    break;
                }
            }
        }
        // The type matters only once a blocking link has been found.
        String type = so.getData(TYPE_DERIVED);

        if ((mtrs != null && mtrs.size() > 0) || (mpos != null && mpos.size() > 0) || isImplementBOMTemplate) {
            Message msg = new Message("emxApparel.ErrorMessage.E0123");
            List<Object> errorMsgParams = new ArrayList<Object>();
            if (FabricConstants.TYPE_FABRIC.equals(type)) {
                errorMsgParams.add(new Message("emxApparel.Common.Fabric"));
            } else if (TrimConstants.TYPE_TRIM.equals(type)) {
                errorMsgParams.add(new Message("emxApparel.Common.Trim"));
            } else {
                // A linked object of any other type is still allowed to be deleted.
                oRes = 0;
                return (Integer) oRes;
            }

            errorMsgParams = checkRelatedModule(mpos, mtrs, //
                    errorMsgParams, isImplementBOMTemplate);

            msg.setParameters(errorMsgParams);
            showErrorMsg(msg.toString());
            oRes = 1;
            return (Integer) oRes;
        }

        oRes = 0;
        return (Integer) oRes;

    }

    /**
     * Adds one module message to errorMsgParams and returns the same list. Testing and SMO
     * together give the combined message; otherwise testing wins, then SMO, then BOM template. For
     * example, testing plus a level-2 BOM template yields only the MaterialTesting message.
     */
    public List checkRelatedModule(List mpos, List mtrs, List<Object> errorMsgParams, boolean isImplementBOMTemplate) {

        if (mtrs != null && mtrs.size() > 0 && mpos != null && mpos.size() > 0) {
            errorMsgParams.add(new Message("emxApparel.Module.MaterialTestingAndSMO"));
        } else {
            if (mtrs != null && mtrs.size() > 0) {
                errorMsgParams.add(new Message("emxApparel.Module.MaterialTesting"));
            } else if (mpos != null && mpos.size() > 0) {
                errorMsgParams.add(new Message("emxApparel.Module.SMO"));
            } else if (isImplementBOMTemplate) {
                errorMsgParams.add(new Message("emxApparel.Module.BOMTemplate"));
            }
        }
        return errorMsgParams;
    }
}
