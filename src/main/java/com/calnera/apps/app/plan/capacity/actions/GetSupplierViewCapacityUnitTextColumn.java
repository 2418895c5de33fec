/*
 * Renders the capacity-units column of the supplier view. It reads the view name from the column's
 * "Supplier Period" setting and acts only for "AC Period" or "Production Period". Internal nodes
 * list one capacity value per supplier allocation whose period matches the cell. An aggregated
 * "Total" row shows the node-level capacity, and other rows are blank.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.tr;

public class GetSupplierViewCapacityUnitTextColumn extends PlanTableTextColumn {


    /**
    * Default Constructor.
    */
    public GetSupplierViewCapacityUnitTextColumn() {
        super();
    }

    /**
     * Override method for editable element.
     */
    @Override
    protected String renderEditableElement(String columnId, String rowId,
            String periodId, Node node, NodeTree nodeTree, int rowNum, int numRows,
            Object elementMap) {
        // Editable cells render exactly like read-only ones.
        return renderReadOnlyElement(columnId, rowId, periodId, node, nodeTree, rowNum, numRows, elementMap);
    }

    /**
     * Override method for read only element.
     */
    @Override
    protected String renderReadOnlyElement(String columnId, String rowId,
            String periodId, Node node, NodeTree nodeTree, int rowNum, int numRows,
            Object elementMap) {

        // This overwrites the inherited sourcingPlanViewName on every render, so later code in the
        // object sees the view from the column settings; a missing "Supplier Period" setting makes
        // the equals call throw.
        sourcingPlanViewName = (String)((Map)((Map)this.getProgramMap().get("columnMap")).get("settings")).get("Supplier Period");
        Map elementData = (Map) elementMap;
        if (sourcingPlanViewName.equals("AC Period") || sourcingPlanViewName.equals("Production Period")) {
            String nodeType = (String)elementData.get("spNodeType");
            if (nodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
            {
                // Internal nodes are filtered by the current view, so each supplier allocation is
                // matched against the cell period by its AC or production period id.
                return renderCapacityColumnValue(columnId, periodId, node, nodeTree, rowNum, sourcingPlanViewName);
            } 
            else if (nodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE))
            {
                String nodeDescription = (String)elementData.get("description");
                if (nodeDescription.equals("Total")) {
                    // "Total" passes an empty view, so no supplier allocation matches a non-empty
                    // period on detail rows, leaving only the spacer row; summary rows ignore the
                    // view.
                    return renderCapacityColumnValue(columnId, periodId, node, nodeTree, rowNum, "");
                } else if (nodeDescription.equals("Balance")) {
                    // "Balance" rows show no capacity, and so does any other aggregated
                    // description or node type.
                    return "";
                }
            }
        } else {
            return "";
        }
        return "";
    }

    private String renderCapacityColumnValue(String columnId, String periodId,
            Node node, NodeTree nodeTree, int rowNum, String currentView) {

        String strcExportFormat = (String)((HashMap)programMap.get("paramList")).get("exportFormat");
        StringBuilder strcCSV = new StringBuilder();
        // A negative rowNum means a summary cell: it returns the node-period capacity as bare
        // text, or "<div>0</div>" when the node has no allocation for that period.
        if (rowNum < 0) {
            NodePeriodKey npk = new NodePeriodKey(node.getId(), periodId);
            NodePeriodAllocation npa = nodeTree.getNodePeriodAllocations().get(npk);
            if (npa != null) {
                return String.valueOf(npa.getCapacityUnits()).trim();
            }
            return "<div>0</div>";

        } else {
            table outerTable = new table();
            // getSupplierPeriods returns arrays of keys; every key in every array is checked, and
            // each allocation whose view-specific period id equals periodId adds one table row and
            // one CSV line.
            for(String[] suppID : node.getSupplierPeriods()) {
                for (String saKey : suppID) {
                    SupplierPeriodAllocation spa = node.getSupplierPeriodAllocation(saKey);
                    String periodViewId = "";
                    // Any view other than the two named leaves periodViewId empty, so a non-empty
                    // periodId matches nothing.
                    if (currentView.equals("AC Period")) {
                        periodViewId = spa.getAcPeriodId();
                    } else if (currentView.equals("Production Period")) {
                        periodViewId = spa.getProdPeriodId();
                    }
                    String strCapacityUnits = "";
                    if (periodId.equals(periodViewId)) {
                        strCapacityUnits = String.valueOf(spa.getCapacityUnits());
                        tr row = new tr();
                        row.addElement(TextColumnUtil.createTD(strCapacityUnits));
                        outerTable.addElement(row);
                        strcCSV.append(strCapacityUnits).append("\n");
                    }
                }
            }
            // A spacer row always closes the table, even when nothing matched.
            tr row = new tr();
            row.addElement(TextColumnUtil.createTD("&#160;"));
            outerTable.addElement(row);
            div resultData = new div();
            resultData.addElement(outerTable);
            // The CSV text holds one capacity value per line, in the same order as the table rows.
            if("CSV".equals(strcExportFormat)) {
                return strcCSV.toString(); 
            }
            return resultData.toString();
        }
    }

}
