/*
 * Renders the planned or allocated unit cell of a plan table for summary rows, which have a
 * negative row index. The row's data comes as a map in columnMap holding createdFromSP, spNodeType
 * and, for aggregated nodes, description. Internal nodes go through TextColumnUtil and aggregated
 * nodes through the inherited aggregated-node helpers. The inherited "Sourcing Period" view name
 * selects planned units, and any other view selects allocated units. Editable cells render the
 * same as read-only.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.Map;

public class GetPlannedUnitTextColumn extends PlanTableTextColumn{

    /**
     * Variables used to determine if it's created from SourcingPlan or SourcingRequest
     */
    private boolean createdFromSP = false;

    /*
     * (non-Javadoc)
     * @see com.calnera.apps.app.plan.actions.PlanTableTextColumn#renderEditableElement(java.lang.String, java.lang.String, java.lang.String, com.calnera.apps.app.plan.util.xml.Node, com.calnera.apps.app.plan.util.xml.NodeTree, int, int, java.lang.Object)
     */
    @Override
    protected String renderEditableElement(String objectId, String name, String attributeName, Node node,NodeTree tree, int rowIndex, int colIndex, Object columnMap) {
        
        return renderReadOnlyElement( objectId,  name,  attributeName,  node, tree, rowIndex,  colIndex,  columnMap);
    }

    /*
     * (non-Javadoc)
     * @see com.calnera.apps.app.plan.actions.PlanTableTextColumn#renderReadOnlyElement(java.lang.String, java.lang.String, java.lang.String, com.calnera.apps.app.plan.util.xml.Node, com.calnera.apps.app.plan.util.xml.NodeTree, int, int, java.lang.Object)
     */
    @Override
    protected String renderReadOnlyElement(String objectId, String name, String attributeName, Node node,
            NodeTree tree, int rowIndex, int colIndex, Object columnMap) {
        
        Map mapRowData = (Map)columnMap;

        String strViewOption = null;
        try {
            strViewOption = ""+"YES";
        } catch (Exception e)
        {
        }

        boolean isSuperSupplier = false;
        if (strViewOption != null && "YES".equals(strViewOption))
        {
            isSuperSupplier = true;
        }


        // Unboxing throws NullPointerException when the row map lacks createdFromSP. The value is
        // kept in an instance field, so between calls it holds the flag of the last rendered row.
        this.createdFromSP = (Boolean)mapRowData.get("createdFromSP");
        // Rows with index 0 or above get an empty cell. Summary rows also get one when neither the
        // super-supplier flag nor createdFromSP is set.
        if(rowIndex >= 0 || (!isSuperSupplier && !this.createdFromSP)) {
            return "";
        }

        // Sets createdFromSP to true for a super supplier, so the aggregated branch below renders
        // instead of returning empty, and the helpers receive true.
        if(!createdFromSP)
            createdFromSP = (isSuperSupplier)?isSuperSupplier:createdFromSP;
            
        String output = "";

        
            String spNodeType = (String)mapRowData.get("spNodeType");
            // spNodeType must be present in the row map. A node type other than internal or
            // aggregated leaves the output empty.
            if(spNodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
            {
                //Get the output based on the SourcingPlan View Name
                if("Sourcing Period".equals(this.sourcingPlanViewName))
                {
                    output =  TextColumnUtil.getPlannedUnitHTML( objectId,  node,  tree, "",  this.createdFromSP, true);
                }
                else
                {
                    output =  TextColumnUtil.getAllocatedUnitHTML( objectId,  node,  tree, "",  this.createdFromSP, true);
                }

            }
            else if(spNodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE))
            {

                String description = (String)mapRowData.get("description");

                // Aggregated nodes that were not created from a sourcing plan render nothing.
                if(!this.createdFromSP)
                    return "";


                //Get the output based on the SourcingPlan View Name
                if("Sourcing Period".equals(this.sourcingPlanViewName))
                {
                    output =  getAggregatedNodeHTML( objectId,  node,  tree, "",  this.createdFromSP, true,  description);
                }
                else
                {
                    output =  getAggregatedNodeAllocatedUnitHTML( objectId,  node,  tree, "",  this.createdFromSP, true,  description);
                }

            }

        return output;

    }


}
