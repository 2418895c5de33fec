/*
 * Supplies the current allocated row for agent sourcing plans. It reads the plan id from the
 * program map's "objectId" entry and hands it, with the tree and node id, to
 * GenerateCurrentAllocatedRowUtil under the agent sourcing plan type.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.util.GenerateCurrentAllocatedRowUtil;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.Map;

public class GetAgentSRCPlanBaseNodeRows extends GetSRCPlanAbstractNodeRows
{

    @Override
    protected Map<String, Object> createCurrentAllocatedRow(NodeTree tree, String nodeID)
    {
        String sourcingPlanID = (String)getProgramMap().get("objectId");
        return  new GenerateCurrentAllocatedRowUtil(PlanConsts.TYPE_AGENT_SOURCING_PLAN, sourcingPlanID, getProgramMap(), tree, nodeID).createCurrentAllocatedRow();
    }

}
