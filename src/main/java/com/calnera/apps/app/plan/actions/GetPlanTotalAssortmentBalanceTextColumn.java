package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.util.BalanceDisplayFormat;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.List;
import java.util.Map;

/**
 * 
 * Implements the Total balance column for assortment.
 *
 */
public class GetPlanTotalAssortmentBalanceTextColumn extends PlanTableAssortmentTextColumn {
  /**
   * Overrides the renderReadOnlyElement() method, handles total balance.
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
    // Example: 100 planned units with children totalling 30 gives a display of 70. A leaf uses its
    // allocated units instead of its planned units.
    int totalBalance = contextNode.getPlannedUnits();
    // for leaf node, the allocated units are used as the total.
    if (contextNode.isLeafNode())
      totalBalance = contextNode.getAllocatedUnits();
    // subtract the units of the child nodes.
    if (sourcingNodes != null) {
      return BalanceDisplayFormat.getDisplayValue(totalBalance - super.getTotalUnit(sourcingNodes));
    }
    // Without sourcing nodes, the raw number is returned and BalanceDisplayFormat is not applied.
    return String.valueOf(totalBalance);
  }

  /**
   * Matches relationships whose node ids are non-empty and whose period key is non-empty. The key
   * is the AC period key in the "AC Period" view and the period key otherwise.
   */
  protected String getReleasedAssortmentSearchRelCondition(String name) {
  	FilterCondition cond = new FilterCondition(super.selectNodeIds, ConditionOperator.NOT_EQUAL, "");
  	FilterCondition newCondition = new FilterCondition(new ExpressionBuilder()
                                             						    .attribute("AC Period".equals(super.sourcingPlanViewName)
                                                                             		? 
                                                                           				PlanConsts.ATTR_AC_PERIOD_KEY : 
                                                                           				PlanConsts.ATTR_PERIOD_KEY),
                                                     		   ConditionOperator.EQUAL ,"");	
  	// Negating EQUAL "" turns this condition into "is not empty".
  	newCondition.setNegate(true);
  	cond.addCondition(LogicalOperator.AND, newCondition);	
  	return cond.toString();
  }    
}
