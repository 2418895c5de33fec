/*
 * Produces the cell contents of one supplier view column, one element per row in object list
 * order, and picks the value by the column's DynamicColumnName setting. The planned units and
 * capacity units columns look up the row's period allocation in the row's tree by node id and the
 * PeriodKey setting. The two total columns read the node's own values. The production/AC month
 * column renders a nested HTML table of supplier allocations for leaf nodes. A column name that
 * matches none of the branches yields an empty list.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.action.MultiHTMLAction;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.table;

public class GetAgentSRCPlanSupplierViewColumnValues implements MultiHTMLAction
{
    /**
     * Key under which each row carries its NodeTree. The node itself is read under the literal
     * "node".
     */
    private static final String TREE_KEY = "tree";
    private ProgramMap programMap = null;

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public ColumnMap getColumnMap()
    {
        return getProgramMap().getColumnMap();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<ConcreteElement> execute()
    {

        List<Map<String, Object>> objectList = (List) programMap.getObjectList();
        ColumnMap columnMap = getColumnMap();

        ColumnSettingsMap settings = columnMap.getSettings();
        List<ConcreteElement> column = new ArrayList<ConcreteElement>(objectList.size());
        NodeTree tree;
        NodePeriodAllocation allocation;
        // Combined with each row's node id into the NodePeriodKey used to find that node's
        // allocation for this period.
        String periodKey = (String) settings.get("PeriodKey");
        Iterator<Map<String, Object>> iter = objectList.iterator();
        String dynamicColumnName = (String) settings.get("DynamicColumnName");
        Node node;
        // Compared against the constant's string form, the same form the dynamic column builder
        // writes into the DynamicColumnName setting.
        if (dynamicColumnName.equals(DynamicColumn.COLUMN_PLANNED_UNIT.toString()))
        {
            while (iter.hasNext())
            {
                Map<String, Object> dataMap = iter.next();
                node = (Node) dataMap.get("node");
                tree = (NodeTree) dataMap.get(TREE_KEY);
                allocation = tree.getNodePeriodAllocations().get(
                        new NodePeriodKey(node.getId(), periodKey));

                // Leaf rows show their allocated units and parent rows their planned units, so a
                // leaf whose period allocation has 40 allocated units shows "40".
                if (node.isLeafNode())
                {
                    column.add(new TextElement(String.valueOf(allocation.getAllocatedUnits())));
                } else
                {
                    column.add(new TextElement(String.valueOf(allocation.getPlannedUnits())));
                }
            }

        } else if (dynamicColumnName.equals(DynamicColumn.COLUMN_CAPACITY_UNITS.toString()))
        {
            while (iter.hasNext())
            {
                Map<String, Object> dataMap = iter.next();
                node = (Node) dataMap.get("node");
                tree = (NodeTree) dataMap.get(TREE_KEY);
                allocation = tree.getNodePeriodAllocations().get(
                        new NodePeriodKey(node.getId(), periodKey));

                // Capacity units are shown the same way for leaf and parent rows.
                column.add(new TextElement(String.valueOf(allocation.getCapacityUnits())));
            }
        } else if (dynamicColumnName.equals(DynamicColumn.COLUMN_TOTAL_UNIT.toString()))
        {
            while (iter.hasNext())
            {
                Map<String, Object> dataMap = iter.next();
                node = (Node) dataMap.get("node");
                // Uses the same leaf/parent rule as the planned units column, but reads the node's
                // own values instead of a period allocation.
                if (node.isLeafNode())
                {
                    column.add(new TextElement(String.valueOf(node.getAllocatedUnits())));
                } else
                {
                    column.add(new TextElement(String.valueOf(node.getPlannedUnits())));
                }
            }
        } else if (dynamicColumnName.equals(DynamicColumn.COLUMN_TOTAL_COST.toString()))
        {
            while (iter.hasNext())
            {
                Map<String, Object> dataMap = iter.next();
                node = (Node) dataMap.get("node");
                // The dynamic column builder gives COLUMN_TOTAL_COST the capacity units header, so
                // this branch shows the node's capacity units.
                column.add(new TextElement(String.valueOf(node.getCapacityUnits())));
            }
        } else if (dynamicColumnName.equals(DynamicColumn.COLUMN_PROD_AC_MTH.toString()))
        {
            while (iter.hasNext())
            {
                Map<String, Object> dataMap = iter.next();
                node = (Node) dataMap.get("node");

                if (node.isLeafNode())
                {
                    // Supplier allocations of this node for the current period under DC_PERIOD.
                    // Each one becomes one inner table row.
                    List<SupplierPeriodAllocation> supplierPeriodAllocationList = node
                            .getSupplierPeriodAllocation(NodeTreeAttribute.DC_PERIOD, periodKey);
                    table supplierPeriodAllocationTable = new table();
                    if (supplierPeriodAllocationList != null
                            && supplierPeriodAllocationList.size() > 0)
                    {
                        for (SupplierPeriodAllocation supplierPeriodAllocation : supplierPeriodAllocationList)
                        {
                            StringBuilder cellStringBuilder = new StringBuilder();
                            StringBuilder supplierTimeStringBuilder = new StringBuilder();
                            String productionPeriod = supplierPeriodAllocation.getProdPeriodId();
                            // The label joins the production and AC period ids with "/" only when
                            // both are present. With production "P1", AC "A3" and 20 capacity
                            // units the cell reads "P1/A3 : 20". With only "A3" it reads "A3 :
                            // 20", and with neither it reads " : 20".
                            if (productionPeriod != null && productionPeriod.length() > 0)
                            {
                                supplierTimeStringBuilder.append(supplierPeriodAllocation
                                        .getProdPeriodId());
                            }
                            String acPeriod = supplierPeriodAllocation.getAcPeriodId();
                            if (acPeriod != null && acPeriod.length() > 0)
                            {
                                if (supplierTimeStringBuilder.length() > 0)
                                {
                                    supplierTimeStringBuilder.append('/');
                                }
                                supplierTimeStringBuilder.append(acPeriod);
                            }
                            cellStringBuilder.append(supplierTimeStringBuilder.toString());
                            cellStringBuilder.append(" : ");
                            cellStringBuilder
                                    .append(supplierPeriodAllocation.getCapacityUnits());
                            supplierPeriodAllocationTable.addElement(TextColumnUtil
                                    .createTableRow(cellStringBuilder.toString()));
                        }
                    } else
                    {
                        // A non-breaking space entity keeps the inner table from being empty when
                        // the node has no supplier allocations.
                        supplierPeriodAllocationTable.addElement(TextColumnUtil
                                .createTableRow("&#160;"));
                    }

                    // The inner table is serialized to a string and placed as the single row of an
                    // outer table, which is then wrapped in a div.
                    table tbl = new table();
                    tbl.addElement(TextColumnUtil.createTableRow(supplierPeriodAllocationTable
                            .toString()));
                    div div = new div();
                    div.addElement(tbl);
                    column.add(div);

                } else
                {
                    // Parent rows get empty text so the column still has one element per row.
                    column.add(new TextElement(""));
                }
            }
        }

        return column;

    }
}
