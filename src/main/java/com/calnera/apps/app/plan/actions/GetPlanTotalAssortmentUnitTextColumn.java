package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.List;
import java.util.Map;

/**
 * 
 * Implements the Total unit column for assortment.
 *
 */
public class GetPlanTotalAssortmentUnitTextColumn extends PlanTableAssortmentTextColumn {
  /**
   * Overrides the renderReadOnlyElement() method, handles total unit.
   * 
   * @param objectId
   *          the sourcing plan Id.
   * @param assortmentName
   *          the assortment name.
   * @param nodesTree
   *          the xml hierarchical tree.
   * @param contextNode
   *          the current context node.
   * @param sourcingNodes
   *          a node list with the same assortmentName, under sourcing plan
   *          node, if none, set to null.
   * @param level
   *          the level of the current column.
   */
  @Override
  protected String renderReadOnlyElement(String objectId, String assortmentName,
      NodeTree nodesTree, Node contextNode, List<Map> sourcingNodes, int level) {
    // Sums the units of the sourcing nodes. With none, it shows "0".
    if (sourcingNodes != null) {
      return String.valueOf(super.getTotalUnit(sourcingNodes));
    } else {
      return String.valueOf(0);
    }
  }
}
