/*
 * Soft check of per-period planned units. It gathers the "Sourcing Period" nodes at every level
 * from the plan's editable level down to 0. For each node, it sums that node's planned units
 * across all period keys and compares the sum with the node's own planned-units total. Mismatching
 * nodes go through SoftRuleInfoUtil into errorIds, and createMessages later reports each id with
 * the shared message. The inherited delta checks of CheckPlannedUnitsEntered do not run here,
 * because validate is overridden and always returns true.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.SoftMessageProvider;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.sourcing.SPCheckee;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckPlannedUnitSoftRule extends CheckPlannedUnitsEntered implements SoftMessageProvider{
    
    private static final String ERROR_KEY = "emxSourcingAccelerator.ErrorMessage.E0048";

    /**
     * Both parameters are nested Messages, so each is resolved as its own key when the text is
     * built.
     */
    private static final String PARAM_1 = "emxSourcingAccelerator.SP.Common.SumOfPlannedUnitsInSameLevel";
    private static final String PARAM_2 = "emxSourcingAccelerator.SP.Common.TotalPlannedUnitsOfSameLevel";

    private Message message;
    
    /**
     * Collected during validate through softValidate, then read by createMessages; it is not reset
     * between runs.
     */
    private Set<String> errorIds =new HashSet<String>();

    public CheckPlannedUnitSoftRule() {
        prepare();
    }

    private void prepare() {
        message = new Message(ERROR_KEY);
        message.setParameter(0, new Message(PARAM_1));
        message.setParameter(1, new Message(PARAM_2));
    }

    /**
     * Always returns null; results are reported only through createMessages.
     */
    public Message createMessage(Result result, Checkee checkee) {
        return null;
    }
    
    /**
     * Builds one SPCheckee per flagged id, each mapped to the same single-message list; the map is
     * empty before any validate.
     */
    public Map<Checkee, List<Message>> createMessages(Result result, Checkee checkee) {
        Map<Checkee, List<Message>> map = new HashMap<Checkee, List<Message>>();
        for(String id : errorIds){
            map.put(new SPCheckee(id,null),Arrays.asList(message));
        }
        return map;
    }
    
    /**
     * Returns the nodes at one level below the first "Sourcing Period" root.
     */
    protected List<Node> getSpecificLevelNode(NodeTreeWrapper nodeTreeWrapper, SourcingPlanMaster spm, int level) {
        Node rootNode = nodeTreeWrapper.getRootNode("Sourcing Period").get(0);
        List<Node> nodes = nodeTreeWrapper.getChildNodesAtLevel(rootNode, "Sourcing Period", level);
        return nodes;
    }
    
    @Override
    public boolean validate(Checkee checkee) {
        List<String> periodPeriodKeys;
        // A case-insensitive match on the time-period attribute against PlanConstants.SEASON
        // selects seasonal period keys; every other value uses the non-seasonal periods.
        SourcingPlan sourcingPlan = new SourcingPlan(checkee.getId());
        String timePeriod = sourcingPlan.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
        if (timePeriod.equalsIgnoreCase(PlanConstants.SEASON)) {
            periodPeriodKeys = sourcingPlan.retrievePeriodPeriodKeys("Sourcing Period",
                    SPCTConsts.TYPE_SOURCING_PLAN_SEASON);

        } else {
            periodPeriodKeys = sourcingPlan.retrieveNonSeasonalPeriods();
        }
        int editableLevel = sourcingPlan.getEditableLevel();
        NodeTreeWrapper nodeTreeWrapper = ((SPCheckee) checkee).getNodeTreeWrapper();
        // A set is used so a node returned for more than one level is checked once, as judged by
        // Node's equals and hashCode.
        Set<Node> editableLevelNodes = new HashSet<Node>();
        // The loop includes level 0. Example: an editable level of 2 collects levels 2, 1 and 0.
        for (int level = editableLevel; level >= 0; level--) {
            editableLevelNodes.addAll(getSpecificLevelNode(nodeTreeWrapper, sourcingPlan, level));
        }
        softValidate(nodeTreeWrapper, editableLevelNodes, periodPeriodKeys);
        return true;
    }
    
    /**
     * Checks that the planned units of the node over the given periods add up to the node's planned units.
     */
    protected boolean isPlannedUnitGreaterThanZero(NodeTreeWrapper nodeTreeWrapper, Node node, List<String> periodKeys) {
        boolean ruleValidateResult = true;
        node.getChildNodes("Sourcing Period");
            int plannedUnitsOfSameLevel = 0;
            //get sum of the node's planned units over all periods
            for (String key : periodKeys) {
                NodePeriodAllocation childNodeAllocation = nodeTreeWrapper.getNodePeriodAllocation(node.getId(), key);
                // An allocation must exist for every key, because it is read without a null check.
                // Example: 40 + 35 + 25 = 100 against a node total of 100 passes, while a total of
                // 90 fails.
                plannedUnitsOfSameLevel = plannedUnitsOfSameLevel+childNodeAllocation.getPlannedUnits();
            }
            //compare the sum with the node's total planned units
            if(plannedUnitsOfSameLevel != node.getPlannedUnits()){
                ruleValidateResult = false;
            }
        
        return ruleValidateResult;
    }
    
    /**
     * This method is public, so callers can run the soft check on their own node set. Node order
     * follows the HashSet and is unspecified.
     */
    public void softValidate(NodeTreeWrapper nodeTreeWrapper, Set<Node> editableLevelNodes, List<String> periodKeys){
        for (Node node : editableLevelNodes) {
            if(!isPlannedUnitGreaterThanZero(nodeTreeWrapper, node, periodKeys)){
                SoftRuleInfoUtil.setSoftRuleErrorMsg(nodeTreeWrapper, node, errorIds);
            }
        } 
    }
}
