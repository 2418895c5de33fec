/*
 * Soft balance check over the "Sourcing Period" node tree. For every period key and every node at
 * the plan's editable level, it compares the node's planned units with the sum of its children's
 * allocated units. Each unbalanced node is handed, together with errorIds, to
 * SoftRuleInfoUtil.setSoftRuleErrorMsg. validate always returns true and only collects ids;
 * createMessages must run afterwards, turning each collected id into an SPCheckee entry that
 * carries the one shared message.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.core.validation.SoftMessageProvider;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.sourcing.SPCheckee;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckBalanceUnitSoftRule implements Rule, SoftMessageProvider{

    /**
     * The key is shared with CheckPlannedUnitSoftRule; only the parameters filled in by prepare
     * differ.
     */
    private static final String ERROR_KEY = "emxSourcingAccelerator.ErrorMessage.E0048";

    /**
     * PARAM_1 is wrapped in its own Message and so is resolved as a key, while PARAM_2 is set as
     * the literal text "0".
     */
    private static final String PARAM_1 = "emxSourcingAccelerator.Common.BalanceUnits";
    private static final String PARAM_2 = "0";
    
    /**
     * Filled during validate and read by createMessages; the shown code never clears it, so ids
     * from an earlier validate on the same instance stay in it.
     */
    private Set<String> errorIds =new HashSet<String>();

    /**
     * Built once in the constructor; the same instance is placed in every list that createMessages
     * returns.
     */
    private Message message;

    public CheckBalanceUnitSoftRule() {
        prepare();
    }

    private void prepare() {
        message = new Message(ERROR_KEY);
        message.setParameter(0, new Message(PARAM_1));
        message.setParameter(1, PARAM_2);
    }
    
    /**
     * Always returns null; this rule reports its findings only through createMessages.
     */
    public Message createMessage(Result result, Checkee checkee) {
        return null;
    }
    
    /**
     * Produces one entry per id in errorIds, so the map is empty unless validate flagged something
     * first.
     */
    public Map<Checkee, List<Message>> createMessages(Result result, Checkee checkee) {
        Map<Checkee, List<Message>> map = new HashMap<Checkee, List<Message>>();
        for(String id : errorIds){
            map.put(new SPCheckee(id,null),Arrays.asList(message));
        }
        return map;
    }
    
    public boolean validate(Checkee checkee) {
        boolean ruleValidateResult = true;
        double sumOfLeafNodeDelta = 0;
        // The plan is built from the checkee's id, but the tree comes from casting the checkee to
        // SPCheckee; any other Checkee type throws ClassCastException.
        SourcingPlanMaster spm = new SourcingPlanMaster(checkee.getId());
        boolean isSeasonPlan = spm.isPlanBySeason();
        NodeTreeWrapper nodeTreeWrapper = ((SPCheckee) checkee).getNodeTreeWrapper();
        int editableLevel = spm.getEditableLevel();
        // Only the first root of the "Sourcing Period" tree is used.
        Node rootNode = nodeTreeWrapper.getRootNode("Sourcing Period").get(0);
        List<Node> nodes = nodeTreeWrapper.getChildNodesAtLevel(rootNode, "Sourcing Period", editableLevel);
        // Season plans and non-seasonal plans take their period keys from different
        // SourcingPlanMaster lookups.
        List<String> periodPeriodKeys = isSeasonPlan ? spm.retrievePeriodKeyForPlanBySeason()
                : spm.retrieveNonSeasonalPeriods();
        for (String periodPeriodKey : periodPeriodKeys) {
            for (Node leafNode : nodes) {
                int leafNodePlannedUnit = 0;
                int sumOfChildNodeAllocation = 0;
                NodePeriodAllocation leafNodeAllocation = nodeTreeWrapper.getNodePeriodAllocation(leafNode.getId(),periodPeriodKey);
                List<String> relatedChildNodes = leafNode.getChildNodes("Sourcing Period");
                // A node with no child list keeps a sum of 0, so any nonzero planned units flag
                // it.
                if (relatedChildNodes != null) {
                    for (String childNodeId : relatedChildNodes) {
                        NodePeriodAllocation childNodeAllocation = nodeTreeWrapper.getNodePeriodAllocation(childNodeId,periodPeriodKey);
                        // A child with no allocation for this period counts as 0 units.
                        if (childNodeAllocation != null) {
                            sumOfChildNodeAllocation = sumOfChildNodeAllocation + childNodeAllocation.getAllocatedUnits();
                        }       
                    }
                }
                // The node's own allocation for every period is a precondition, because it is read
                // without a null check.
                leafNodePlannedUnit = leafNodeAllocation.getPlannedUnits();
                // Example: planned 100 with children allocated 60 and 30 gives a delta of 10, so
                // the node is flagged.
                sumOfLeafNodeDelta = leafNodePlannedUnit - sumOfChildNodeAllocation;
                if (sumOfLeafNodeDelta != 0) {
                    // The same node can be passed here once for each period in which it is out of
                    // balance.
                    SoftRuleInfoUtil.setSoftRuleErrorMsg(nodeTreeWrapper, leafNode, errorIds);
                }

            }
        }
        return ruleValidateResult;
    }

   
  
}
