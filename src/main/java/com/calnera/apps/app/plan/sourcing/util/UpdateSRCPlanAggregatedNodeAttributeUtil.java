/*
 * Recomputes the total and balance nodes of an aggregated sourcing-plan node tree from its child
 * trees. For each changed attribute and each updated period, updateTotalNode writes the summed
 * child value onto the total tree's root node. When post-process info is given, it also writes
 * that period's allocated units, summed over the children's leaf nodes. When the info asks for
 * node totals, it also writes the overall value and the overall allocated units. updateBalanceNode
 * derives planned minus allocated, per period and overall, from that total node. A leaf id missing
 * from a child tree is looked up in the af trees.
 */
package com.calnera.apps.app.plan.sourcing.util;

import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.UpdateAggregatedNodeAttributeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Util class to update node attributes on aggregate node
 */
public class UpdateSRCPlanAggregatedNodeAttributeUtil extends UpdateAggregatedNodeAttributeUtil{

  /**
   * The season map and the sets of changed attributes and periods go to the parent. Both update
   * methods iterate over them as the inherited fields seasonPeriods, updatedAttributes and
   * updatedPeriods.
   */
  public UpdateSRCPlanAggregatedNodeAttributeUtil(Map<String, String> seasonPeriods, Set<NodeTreeAttribute> updatedAttributes, Set<String> updatedPeriods) {
      super(seasonPeriods, updatedAttributes, updatedPeriods);
  }

  @Override
  public void updateTotalNode(String attributeValueKey, List<NodeTree> children, List<NodeTree> af, NodeTree totalNodeTree, NodePostProcessInfo postProcessInfo) {
      // All totals are written to the first root of the total tree under the empty type key.
      Node node = totalNodeTree.getRootNode("").get(0);
      // With null post-process info, the node-level total and both allocated-unit sums are
      // skipped.
      boolean isUpdateTotalValue = postProcessInfo != null ? postProcessInfo.isUpdateNodeTotal() : false;
      for(NodeTreeAttribute changedAttribute : updatedAttributes) {
          for(String updatedPeriod : updatedPeriods) {
              totalNodeTree.addPeriod(updatedPeriod, "");
              // Passing a one-element period array yields the child total for this period alone. A
              // null result leaves the stored period value as it was.
              Object value = changedAttribute.getTotalValue(attributeValueKey, children, new String[]{updatedPeriod});
              if(value != null) {
                  changedAttribute.updateTreeBySeasonMap(totalNodeTree, node.getId(), updatedPeriod, String.valueOf(value), seasonPeriods, postProcessInfo);
              }
              //Update Period Total Allocated 
              if(postProcessInfo != null) {
                  // This sits inside the attribute loop, so it runs once for each pair of changed
                  // attribute and updated period.
                  updateTotalNodePeriodicTotalAllocatedUnit(children, af, totalNodeTree, postProcessInfo, updatedPeriod, node);
              }
          }
          //Update Total
          if(isUpdateTotalValue) {
              // The two-argument form totals the children without a period filter.
              Object totalValue = changedAttribute.getTotalValue(attributeValueKey, children);
              changedAttribute.updateTree(totalNodeTree, node.getId(), String.valueOf(totalValue));
              //Update Total Allocated 
              updateTotalNodeTotalAllocatedUnit(children, af, totalNodeTree, postProcessInfo, node);
          }
      }
  }

  /**
   * Sums the node-level allocated units of every leaf at the plan's leaf level under each child
   * tree's "Sourcing Period" root, and stores the sum on the given total node. The leaf level
   * comes from a SourcingPlanMaster built for the post-process info's object id, so
   * postProcessInfo must be non-null. The inherited getChildNodesAtLevel also receives af.
   */
  public void updateTotalNodeTotalAllocatedUnit(List<NodeTree> children, List<NodeTree> af, NodeTree totalNodeTree, NodePostProcessInfo postProcessInfo, Node node) {
      String sourceObjecId = postProcessInfo.getObjectId();
      SourcingPlanMaster sourcingPlanMaster = new SourcingPlanMaster(sourceObjecId);
      int leafNodeLevel = sourcingPlanMaster.getLeafNodeLevel();
      int iTotalAllocatedUnits = 0;
      for (Iterator<NodeTree> iterator = children.iterator(); iterator.hasNext();) {
          NodeTree nt = iterator.next();
          Node searchNode = nt.getRootNode("Sourcing Period").get(0);
          List<String> leafNodeIds = getChildNodesAtLevel(nt, searchNode, leafNodeLevel, af);
          for (String leafNodeId : leafNodeIds) {
              Node leafNode = nt.getNodeById(leafNodeId);
              // A leaf id absent from the child tree is searched in each af tree in order, and the
              // first match wins. The id must be found somewhere, because the sum below reads from
              // the result.
              if(leafNode == null) {
                  for (Iterator<NodeTree> iterator2 = af.iterator(); iterator2.hasNext();) {
                      NodeTree na = iterator2.next();
                      leafNode = na.getNodeById(leafNodeId);
                      if(leafNode != null)
                          break;
                  }
              }
              // For example, two children with leaves holding 30 and 20 allocated units each give
              // 100.
              iTotalAllocatedUnits += leafNode.getAllocatedUnits();
          }
      }
      node.setAllocatedUnits(iTotalAllocatedUnits);
  }

  /**
   * Walks the leaves the same way as updateTotalNodeTotalAllocatedUnit, but reads each leaf's
   * allocation for one period. The sum goes into the total node's allocation for that period,
   * which must already exist in totalNodeTree.
   */
  protected void updateTotalNodePeriodicTotalAllocatedUnit(List<NodeTree> children, List<NodeTree> af, NodeTree totalNodeTree, NodePostProcessInfo postProcessInfo, String updatedPeriod, Node node) {
      String sourceObjecId = postProcessInfo.getObjectId();
      SourcingPlanMaster sourcingPlanMaster= new SourcingPlanMaster(sourceObjecId);
      int leafNodeLevel = sourcingPlanMaster.getLeafNodeLevel();
      int iTotalAllocatedUnits = 0;
      for (Iterator<NodeTree> iterator = children.iterator(); iterator.hasNext();) {
          NodeTree nt = iterator.next();
          Node searchNode = nt.getRootNode("Sourcing Period").get(0);
          List<String> leafNodeIds = getChildNodesAtLevel(nt, searchNode, leafNodeLevel, af);
          for (String leafNodeId : leafNodeIds) {
              NodePeriodAllocation nPA = nt.getNodePeriodAllocations(leafNodeId, updatedPeriod);
              // A missing period allocation is taken from the first af tree that has one for this
              // leaf and period.
              if(nPA == null) {
                  for (Iterator<NodeTree> iterator2 = af.iterator(); iterator2.hasNext();) {
                      NodeTree na = iterator2.next();
                      nPA = na.getNodePeriodAllocations(leafNodeId, updatedPeriod);
                      if(nPA != null)
                          break;
                  }
              }
              iTotalAllocatedUnits += nPA.getAllocatedUnits();
          }
      }
      totalNodeTree.getNodePeriodAllocations(node.getId(), updatedPeriod).setAllocatedUnits(iTotalAllocatedUnits);
  }

  /**
   * Sets the balance tree's root to total minus allocated, first for each updated period and then
   * for the node overall. It reads the total tree's period allocations, so it relies on
   * updateTotalNode having filled them.
   */
  @Override
  public void updateBalanceNode(NodeTree totalNodeTree, NodeTree balanceNodeTree) {
      Node totalNode = totalNodeTree.getRootNode("").get(0);
      Node balanceNode = balanceNodeTree.getRootNode("").get(0);
      for(String updatedPeriod : updatedPeriods) {
          balanceNodeTree.addPeriod(updatedPeriod, "");
          NodePeriodAllocation totalNodePA = totalNodeTree.getNodePeriodAllocations(totalNode.getId(), updatedPeriod);
          // The casts expect units as Integer and costs as BigDecimal, and all four values must be
          // non-null for the arithmetic below.
          Integer totalPeriodNodePlannedUnits = (Integer)NodeTreeAttribute.PLANNED_UNIT.getPeriodValue(totalNodePA);
          Integer totalPeriodNodeAllocatedUnits = (Integer)NodeTreeAttribute.ALLOCATED_UNIT.getPeriodValue(totalNodePA);
          BigDecimal totalPeriodNodePlannedCost = (BigDecimal)NodeTreeAttribute.PLANNED_COST.getPeriodValue(totalNodePA);
          BigDecimal totalPeriodNodeAllocatedCost = (BigDecimal)NodeTreeAttribute.ALLOCATED_COST.getPeriodValue(totalNodePA);
          int iPeriodPlannedUnitsBal = totalPeriodNodePlannedUnits
                  .intValue()
                  - totalPeriodNodeAllocatedUnits.intValue();
          // The cost balance is subtracted as BigDecimal and then converted with intValue, which
          // drops the fraction; for example, 120.75 minus 20.50 is 100.25, stored as 100.
          int iPeriodPlannedCostBal = totalPeriodNodePlannedCost
                  .subtract(totalPeriodNodeAllocatedCost)
                  .intValue();
          NodePeriodAllocation balancePeriodNodePA = balanceNodeTree.getNodePeriodAllocations(balanceNode.getId(), updatedPeriod);
          balancePeriodNodePA.setPlannedUnits(iPeriodPlannedUnitsBal);
          balancePeriodNodePA.setPlannedCost(iPeriodPlannedCostBal);
      }
      int iplannedUnits = totalNode.getPlannedUnits();
      int iallocatedUnits = totalNode.getAllocatedUnits();
      int iPlannedUnitsBal = iplannedUnits - iallocatedUnits;
      // The overall cost balance is cast to int after subtracting, so any fractional part is
      // dropped.
      int iPlannedCostBal = (int)(totalNode.getPlannedCost() - totalNode.getAllocatedCost());
      
      balanceNode.setPlannedUnits(iPlannedUnitsBal);
      balanceNode.setPlannedCost(iPlannedCostBal);
  }

}
