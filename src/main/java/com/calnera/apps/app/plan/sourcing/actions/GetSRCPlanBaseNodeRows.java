/*
 * Builds the current-allocated row of a sourcing plan tree by handing the plan, program map, tree
 * and view name to GenerateCurrentAllocatedRowUtil with the sourcing-plan type.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.util.GenerateCurrentAllocatedRowUtil;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.Map;

public class GetSRCPlanBaseNodeRows extends GetSRCPlanAbstractNodeRows {
    @Override
    protected Map<String, Object> createCurrentAllocatedRow(NodeTree tree, String sourcingPlanViewName) {
        // The plan id is the program map's objectId; the whole map is also passed to the util.
        String planOID = (String) getProgramMap().get("objectId");

        GenerateCurrentAllocatedRowUtil currentAllocatedRowUtil = new GenerateCurrentAllocatedRowUtil(
                PlanConsts.TYPE_SOURCING_PLAN, planOID, getProgramMap(), tree, sourcingPlanViewName);
        return currentAllocatedRowUtil.createCurrentAllocatedRow();
    }
}
