/*
 * Renders the production period cell of a plan table, and only when the inherited view name is
 * "Sourcing Period"; other views get an empty cell. Ordinary rows show the row map's
 * supplierPeriodName. Summary rows, which have a negative index, get planned-unit HTML for
 * internal nodes or aggregated-node HTML for aggregated nodes. That HTML carries a localized
 * symbol and follows the column's showPlannedUnit setting. Editable cells render the same as
 * read-only.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.Map;

public class GetProductionPeriodTextColumn extends PlanTableTextColumn{

    /**
     * Variable used to determine if it's created from SourcingPlan or SourcingRequest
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
        
        String output = "";
        String symbol = "";
        
        Map mapRowData = (Map)columnMap;

        // Unboxing throws NullPointerException when createdFromSP is absent, even in views that
        // render nothing. The value is kept in an instance field and passed to the HTML helpers.
        this.createdFromSP = (Boolean)mapRowData.get("createdFromSP");

        // A null inherited view name throws NullPointerException here.
        if(this.sourcingPlanViewName.equals("Sourcing Period")) 
        {
           
            try {
                // Any failure while reading the localized string falls back to an empty symbol, so
                // rendering goes on without it.
                symbol = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.VCP.Plan");
            } catch (Exception e) 
            {
                symbol = "";
            }
            
            if(rowIndex >= 0)
            {
                output =   (String) mapRowData.get("supplierPeriodName");
            }
            else
            {
                    //Check if Show Planned Units
                    Map mapColSettings = (Map)((Map)getProgramMap().get("columnMap")).get("settings");
                    String showPlannedUnits = (String)mapColSettings.get("showPlannedUnit");
                    // Only "true", in any letter case, turns planned units on, and a missing
                    // setting parses as false.
                    boolean showPlanned = Boolean.parseBoolean(showPlannedUnits);
                    String spNodeType = (String)mapRowData.get("spNodeType");
                    // Node types other than internal or aggregated keep the empty output.
                    if(spNodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
                    {
                        output = TextColumnUtil.getPlannedUnitHTML( objectId,  node,  tree,  symbol,  this.createdFromSP,  showPlanned);
                    }
                    else if(spNodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE))
                    {

                        String description = (String)mapRowData.get("description");
                        output = getAggregatedNodeHTML( objectId,  node,  tree,  symbol,  this.createdFromSP,  showPlanned,  description);
                    }
             }
           
        }

        return output;
    }
}
