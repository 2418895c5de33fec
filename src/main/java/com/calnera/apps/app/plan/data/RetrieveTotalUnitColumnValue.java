/*
 * For each plan id in objectIds, finds the plan's aggregated node described as "Total", reads that
 * node's plan XML, and reports the planned units of its first root node as a display value.
 * prepareResultList builds one result map per id, in objectIds order, and getTotalPlannedUnits
 * turns the aggregated-node rows into the unit string.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Retrieve the Total Units column value for each plan.
 * </p>
 *
 *
 */
public class RetrieveTotalUnitColumnValue extends RetrieveTableColumnDataResultQuery {

    /**
     * Prepare a Map of query results
     *
     * @return List of results returned from the query
     */
    protected List<Map<String, ?>> prepareResultList() {
        List<Map<String, ?>> queryResults = new ArrayList<Map<String, ?>>();

        // Only aggregated nodes whose description equals "Total" are fetched, with id, type and
        // description selected.
        String filter = new FilterCondition("description", ConditionOperator.EQUAL, "Total").toString();
        ArrayList<String> attrList = new ArrayList<String>();
        attrList.add("id");
        attrList.add("type");
        attrList.add("description");

        for (String id : this.objectIds) {
            Map<String, String> queryResult = new HashMap<String, String>();

            SourcingPlanMaster bo = new SourcingPlanMaster(id);
            List<Map> aggregateList = bo.getPlanAggregatedNodes(attrList, filter, null);
            String totalUnitVal = getTotalPlannedUnits(aggregateList);
            // Each map holds only DISPLAY_VALUE, so results line up with objectIds by position.
            queryResult.put("DISPLAY_VALUE", totalUnitVal);
            queryResults.add(queryResult);

        }
        return queryResults;
    }

    public String getTotalPlannedUnits(List<Map> aggregateList) {

        // Stays "0" when no Total node was found, whether the list is null or empty.
        String totalUnits = String.valueOf(0);

        if (aggregateList != null && aggregateList.size() > 0) {
            // Only the first matching aggregate is read; any further rows are ignored.
            Map<String, String> map = aggregateList.get(0);
            String id = map.get("id");

            SurrogateObject obj = new SurrogateObject(id);
            String tree = obj.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML);
            NodeTree nodeTree = NodeTree.getInstance(tree);
            List<Node> treeNode = nodeTree.getRootNode(null);

            //The Plan should have only one child node.
            Node childNode = treeNode.get(0);

            // The first root node's planned units become the returned string.
            totalUnits = String.valueOf(childNode.getPlannedUnits());

        }
        return totalUnits;
    }
}
