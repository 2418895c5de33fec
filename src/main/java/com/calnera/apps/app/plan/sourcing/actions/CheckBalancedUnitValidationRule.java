/*
 * Hard form of the unit balance check. For each period key, it checks whether each node at the
 * editable level of the "Sourcing Period" tree has planned units equal to the sum of its
 * children's allocated units. It returns false at the first mismatch and stops scanning. The
 * checkee itself must be the SourcingPlanMaster. The node tree is loaded fresh from the checkee's
 * id instead of being taken from an SPCheckee.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.List;

public class CheckBalancedUnitValidationRule implements Rule{
    
    public boolean validate(Checkee checkee) {
        boolean ruleValidateResult = true;
        // The checkee is cast directly, so only SourcingPlanMaster checkees are accepted; anything
        // else throws ClassCastException.
        SourcingPlanMaster spm = (SourcingPlanMaster) checkee;
        boolean isSeasonPlan = spm.isPlanBySeason();
        // A new wrapper is built from the id, so the check reads the stored tree rather than any
        // tree held in memory by the caller.
        NodeTreeWrapper nodeTreeWrapper = new NodeTreeWrapper(checkee.getId());
        int editableLevel = spm.getEditableLevel();
        Node rootNode = nodeTreeWrapper.getRootNode("Sourcing Period").get(0);
        List<Node> nodes = nodeTreeWrapper.getChildNodesAtLevel(rootNode, "Sourcing Period", editableLevel);
        List<String> periodPeriodKeys = isSeasonPlan ? spm.retrievePeriodKeyForPlanBySeason()
                : spm.retrieveNonSeasonalPeriods();
        for (String periodPeriodKey : periodPeriodKeys) {
            for (Node leafNode : nodes) {
                int sumOfChildNodeAllocation = 0;
                int leafNodePlannedUnit = 0;
                double sumOfLeafNodeDelta = 0;
                NodePeriodAllocation leafNodeAllocation = nodeTreeWrapper.getNodePeriodAllocation(leafNode.getId(),
                        periodPeriodKey);
                List<String> relatedChildNodes = leafNode.getChildNodes("Sourcing Period");
                // If the child list is null, the children's sum stays 0 and any nonzero planned
                // units fail the rule.
                if (relatedChildNodes != null) {
                    for (String childNodeId : relatedChildNodes) {
                        NodePeriodAllocation childNodeAllocation = nodeTreeWrapper.getNodePeriodAllocation(childNodeId,
                                periodPeriodKey);
                        // Missing child allocations add nothing to the sum.
                        if (childNodeAllocation != null) {
                            sumOfChildNodeAllocation = sumOfChildNodeAllocation + childNodeAllocation.getAllocatedUnits();
                        }       
                    }
                }
                leafNodePlannedUnit = leafNodeAllocation.getPlannedUnits();
                // Both operands are ints, so the stored double is exact. Example: planned 80
                // against children 50 and 30 gives 0 and the check passes.
                sumOfLeafNodeDelta = leafNodePlannedUnit - sumOfChildNodeAllocation;
                
                if (sumOfLeafNodeDelta != 0) {
                    ruleValidateResult = false;
                    // This break leaves only the node loop; the check below then also stops the
                    // period loop.
                    break;
                }
            }
            if(!ruleValidateResult)
            {
                break;
            }
        }
        return ruleValidateResult;
    }

}
