/*
 * Hard rule that checks planned-unit deltas on a SourcingPlan. validate reads configuration
 * properties and loads a SourcingPlanBean through CreateAgentSourcingCapacityPlan. It then runs
 * Delta1 (parent versus children, per season) unless delta rows are hidden. When season groups are
 * allowed, it also runs Delta2 (season groups versus seasons, per node id). Both checks go through
 * the overridable checkValid methods, and both must pass. Any exception during validate yields
 * false rather than propagating.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.sourcing.data.CreateAgentSourcingCapacityPlan;
import com.calnera.apps.app.plan.sourcing.data.SourcingPlanBean;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

public class CheckPlannedUnitsEntered implements Rule {
    
    /**
     * Returns the nodes at the plan's editable level, under the first "Sourcing Period" root.
     */
    private List<Node> getLowestLevelNode(NodeTreeWrapper nodeTreeWrapper, SourcingPlanMaster spm) {
        int editableLevel = spm.getEditableLevel();
        Node rootNode = nodeTreeWrapper.getRootNode("Sourcing Period").get(0);
        List<Node> nodes = nodeTreeWrapper.getChildNodesAtLevel(rootNode, "Sourcing Period", editableLevel);
        return nodes;
    }


    /**
     * Checks for every leaf node that the planned units of its season groups match those of its seasons.
     */
    protected boolean isPlannedUnitValidDelta2(Context context, 
            Map<String, List> relatedObjectList, String planID, SourcingPlanBean spData) throws Exception {
        boolean ruleValidateResult = true;
        try {
            String spMappingTypeRel = "relationship_NodePeriodAllocation";
            String attributeNodeRel = "relationship_AttributeSubNode";
            
            List<String> leafNodes = new ArrayList<String>();
            // Flattens every list in the map's values into one list of node ids; an id that
            // appears in several lists is checked several times.
            Set<?> keys = relatedObjectList.keySet(); 
            Iterator<?> it=keys.iterator(); 
            while(it.hasNext()) 
            {   
                leafNodes.addAll((List<String>)relatedObjectList.get((String)it.next())); 
            }     
            
            Iterator<String> leafNodeIterator = leafNodes.iterator();
            
            while (leafNodeIterator.hasNext()) {
                String strOid = leafNodeIterator.next();
                double plannedUnitSum = 0.0;
                double allocatedUnitSum = 0.0;
                // A separate CreateAgentSourcingCapacityPlan is built for each node id, keyed by
                // the plan id.
                CreateAgentSourcingCapacityPlan agentSourcingCapacityPlan = new CreateAgentSourcingCapacityPlan(
                        planID);
                List seasonsGroupList = agentSourcingCapacityPlan.getSeasonGroupsFromNodeId(context, strOid, spData);
                Iterator<String> seasonsGroupIterator = seasonsGroupList.iterator();
                while (seasonsGroupIterator.hasNext()) {
                    String strSeasonGroup = seasonsGroupIterator.next();
                    String strPlannedUnit = agentSourcingCapacityPlan.getAttributeValueFromNodeIdPeriodId(strOid,
                            strSeasonGroup, "Planned Units", spData);
                    double plannedUnit = 0.0;
                    // An empty attribute value counts as 0; any text that is not a number throws
                    // NumberFormatException.
                    if (!strPlannedUnit.equals(""))
                        plannedUnit = Double.parseDouble(strPlannedUnit);
                    // Only positive season-group values are summed, while the season loop below
                    // adds every value. Example: groups 50 and -10 sum to 50, and seasons 30 and
                    // 20 also sum to 50, so the node passes.
                    if (plannedUnit > 0)
                        plannedUnitSum += plannedUnit;
                }// End of Season Group loop

                List seasonList = agentSourcingCapacityPlan.getSeasonFromNodeId(context, strOid, spData);
                Iterator<String> seasonIterator = seasonList.iterator();
                while (seasonIterator.hasNext()) {
                    String strSeason = seasonIterator.next();
                    String strAllocatedUnit = agentSourcingCapacityPlan.getAttributeValueFromNodeIdPeriodId(strOid,
                            strSeason, "Planned Units", spData);
                    double allocatedUnit = 0.0;
                    if (!strAllocatedUnit.equals(""))
                        allocatedUnit = Double.parseDouble(strAllocatedUnit);
                    allocatedUnitSum += allocatedUnit;
                }// End of Season loop

                // The doubles are compared exactly, and the first mismatching node ends the scan
                // with false.
                if (plannedUnitSum != allocatedUnitSum) {
                    ruleValidateResult = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return ruleValidateResult;
    }

    /**
     * Checks for every parent node and season that its planned units match the sum of its children's.
     */
    protected boolean isPlannedUnitValidDelta1(Context context, SourcingPlanBean spData) throws Exception {
        boolean ruleValidateResult = true;
        try {
            // The plan-by property selects the relationship type: only the exact text "Sourcing
            // Category" picks it, and every other value falls back to "Product Type".
            String planBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");
            
            // Created without a plan id; the data it needs is passed in through spData.
            CreateAgentSourcingCapacityPlan createAgentSourcingCapacityPlan = new CreateAgentSourcingCapacityPlan(null); 
            String strRelType = "";
            if (planBy.equals("Sourcing Category")) {
                strRelType = "Sourcing Category";
            } else {
                strRelType = "Product Type";
            }
             
            // Maps each parent node id to the list of its child node ids for the chosen
            // relationship type.
            Map nodeIdAndItsChildIdListMapFromType = createAgentSourcingCapacityPlan
                    .getNodeIdAndItsChildIdListMapFromType(strRelType, spData);
            
            Iterator<String> nodeIterator = nodeIdAndItsChildIdListMapFromType.keySet().iterator();
            while (nodeIterator.hasNext()) {
                String parentNodeId = nodeIterator.next();

                List childNodeList = (List) nodeIdAndItsChildIdListMapFromType.get(parentNodeId);
                // Seasons are taken from the parent, and each child is then read for those same
                // seasons.
                List seasonList = createAgentSourcingCapacityPlan.getSeasonFromNodeId(context, parentNodeId, spData);
                Iterator<String> seasonIterator = seasonList.iterator();
                while (seasonIterator.hasNext()) {
                    String strSeason = seasonIterator.next();
                    String strAllocatedUnit = createAgentSourcingCapacityPlan.getAttributeValueFromNodeIdPeriodId(
                            parentNodeId, strSeason, "Planned Units", spData);
                    double allocatedUnit = 0.0;
                    double childAllocationUnitSum = 0.0;
                    // An empty parent value counts as 0. Example: a parent at 100 with children at
                    // 60 and 40 balances.
                    if (!strAllocatedUnit.equals("")) {
                        allocatedUnit = Double.parseDouble(strAllocatedUnit);
                    }

                    Iterator<String> childNodeIterator = childNodeList.iterator();
                    while (childNodeIterator.hasNext()) {
                        String strChildNode = childNodeIterator.next();
                        String strChildUnit = createAgentSourcingCapacityPlan.getAttributeValueFromNodeIdPeriodId(
                                strChildNode, strSeason, "Planned Units", spData);
                        double childUnit = 0.0;
                        if (!strChildUnit.equals("")) {
                            childUnit = Double.parseDouble(strChildUnit);
                        }
                        // Empty child values add 0, so a child with no entry for the season only
                        // lowers the sum.
                        childAllocationUnitSum = childAllocationUnitSum + childUnit;
                    }
                    
                    // A mismatch ends the season loop, and the check after that loop then ends the
                    // parent loop.
                    if(allocatedUnit != childAllocationUnitSum){
                        ruleValidateResult = false;
                        break;
                    }else{
                        continue;
                    }
                }
                if(!ruleValidateResult){
                    break;
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return ruleValidateResult;
    }

    /**
     * Scans mlOutput linearly for the map whose "id" equals strNodeId and returns its from-side id
     * over the AttributeSubNode relationship. Returns "" when no map matches.
     */
    protected String getParentNodeId(String strNodeId, MapList mlOutput) throws Exception {
        String strParentNODEID = "";
        String attributeNodeRel = PropertyUtil.getSchemaProperty(RunningState.getContext(),
                "relationship_AttributeSubNode");
        try {
            for (int i = 0; i < mlOutput.size(); i++) {
                Map mapOutputEachNode = (Map) mlOutput.get(i);
                if (((String) mapOutputEachNode.get("id")).equals(strNodeId)) {
                    strParentNODEID = (String) mapOutputEachNode
                            .get(new ExpressionBuilder().to(attributeNodeRel).from().id().toString());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return strParentNODEID;
    }

    public boolean validate(Checkee checkee) {
        // The checkee must be the SourcingPlan itself; any other type throws ClassCastException,
        // which the catch below turns into false.
        SourcingPlan sourcingPlan = (SourcingPlan) checkee;
        boolean ruleValidateResult = true;
        try {
            Context context = RunningState.getContext();
            String strHideDeltaAndTargetRows = ARPUtil.getProperty(context,
                    "emxSourcingAccelerator.POAAllocation.isHideDeltaAndTargetRows");
            String strAllowAllocationWithoutTarget = ARPUtil.getProperty(context,
                    "emxSourcingAccelerator.SourcingPlan.AllowAllocationWithoutTarget");
            // The property is trimmed and lower-cased before the comparison. If the value is
            // missing, the resulting exception is caught and the rule fails.
            String strAllowSeasonGroups = FrameworkProperties.getProperty(context,
                    "emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").trim().toLowerCase();
            // Both results start as true, so a check that is skipped counts as passed.
            boolean ruleValidateResultD1 = true;
            boolean ruleValidateResultD2 = true;
            String objectId = sourcingPlan.getObjectId();
            
           
            CreateAgentSourcingCapacityPlan createAgentSourcingCapacityPlan = new CreateAgentSourcingCapacityPlan(objectId);

            DomainObject dob = new DomainObject(objectId);
            SourcingPlanBean spData = createAgentSourcingCapacityPlan.getSPData(RunningState.getContext(), dob);
            
            if (strAllowSeasonGroups.equalsIgnoreCase("true")) {

                // Delta1 runs in both branches, unless the hide-delta-and-target-rows property is
                // "true".
                if (!strHideDeltaAndTargetRows.equalsIgnoreCase("true")) {
                    ruleValidateResultD1 = checkValidPlannedUnitDelta1(context, spData);
                }

                // Delta - 2
                Map<String, List> relatedObjectList = createAgentSourcingCapacityPlan.getAgentNameIdMap(strAllowAllocationWithoutTarget,
                        spData);
                ruleValidateResultD2 = checkValidPlannedUnitDelta2(context, relatedObjectList, sourcingPlan.getObjectId(),
                        spData);

            } else {
                if (!strHideDeltaAndTargetRows.equalsIgnoreCase("true")) {
                    ruleValidateResultD1 = checkValidPlannedUnitDelta1(context, spData);
                }
            }

            // The rule passes only when every check that ran passed.
            if (ruleValidateResultD1 && ruleValidateResultD2) {
                ruleValidateResult = true;
            } else {
                ruleValidateResult = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ruleValidateResult = false;
        }
        return ruleValidateResult;
    }

    /**
     * Indirection to isPlannedUnitValidDelta2 so a subclass can replace the Delta2 check without
     * changing validate.
     */
    protected boolean checkValidPlannedUnitDelta2(Context context, Map<String, List> relatedObjectList,
            String planID, SourcingPlanBean spData) throws Exception {
        return isPlannedUnitValidDelta2(context, relatedObjectList, planID, spData);
    }

    /**
     * Indirection to isPlannedUnitValidDelta1 so a subclass can replace the Delta1 check without
     * changing validate.
     */
    protected boolean checkValidPlannedUnitDelta1(Context context, SourcingPlanBean spData) throws Exception {
        return isPlannedUnitValidDelta1(context, spData);
    }


}
