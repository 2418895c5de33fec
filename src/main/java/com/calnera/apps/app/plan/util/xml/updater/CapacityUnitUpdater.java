/*
 * Keeps capacity units, an int count, in step across nodes, period allocations and supplier-period
 * allocations. Edits become differences computed from parsed text and are added to periods and
 * nodes. Season totals are rebuilt by summing the season's periods. Unlike AllocatedCostUpdater
 * and AllocatedUnitUpdater, it also reads and writes the value on supplier periods.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.Iterator;
import java.util.List;

/**
 * Update Capacity Planning nodes
 * 
 */
public class CapacityUnitUpdater extends CAPPlanAttributeUpdater {

    @Override
    public Object getPeriodValue(NodePeriodAllocation nodePeriodAllocation) {
        return nodePeriodAllocation == null ? null : Integer.valueOf(nodePeriodAllocation.getCapacityUnits());

    }

    @Override
    public Object getNodeValue(Node node) {
        return node == null ? null : Integer.valueOf(node.getCapacityUnits());
    }

    @Override
    public Object getSupplierPeriodValue(SupplierPeriodAllocation supplierPeriodAllocation) {
        // A null allocation yields null rather than zero.
        return supplierPeriodAllocation == null ? null : Integer.valueOf(supplierPeriodAllocation.getCapacityUnits());
    }

    @Override
    protected Object getPeriodNodeDiff(NodePeriodAllocation np, String capacityUnits) {

        int oldUnits = np.getCapacityUnits();
        // E.g. 300 stored and text "250" give -50; equal values give null, read as no change.
        Integer diffUnits = Integer.parseInt(capacityUnits) - oldUnits;
        return (diffUnits == 0) ? null : diffUnits;
    }

    @Override
    protected Object getAttributeNodeDiff(Node nt, String strValue) {
        int oldValue = nt.getCapacityUnits();
        Integer diffValue = Integer.parseInt(strValue) - oldValue;
        return (diffValue == 0) ? null : diffValue;
    }

    @Override
    protected void updateAttributeNodeByDiff(Node node, Object obj) {
        // The Integer cast expects a non-null difference of that type.
        node.setCapacityUnits(node.getCapacityUnits() + ((Integer) obj).intValue());

    }

    @Override
    protected void updatePeriodNodeByDiff(NodePeriodAllocation nodePeriodAllocation, Object obj) {
        nodePeriodAllocation.setCapacityUnits(nodePeriodAllocation.getCapacityUnits() + ((Integer) obj).intValue());

    }

    @Override
    public void updateAttributeSeasonalTotal(NodeTree nodeTree, String nodeId, String periodId, NodePeriodAllocation total, List allPeriods) {
        int seasonTotal = 0;
        // The list is raw, so each element is cast to String; periods without an allocation for
        // this node add nothing, e.g. 100 and 120 give 220.
        for (Iterator iterator1 = allPeriods.iterator(); iterator1.hasNext();) {

            String p = (String) iterator1.next();
            NodePeriodKey npKey = new NodePeriodKey(nodeId, p);
            NodePeriodAllocation np = nodeTree.getNodePeriodAllocations().get(npKey);
            if (np != null) {
                seasonTotal += Integer.valueOf(np.getCapacityUnits());
            }
        }
        total.setCapacityUnits(seasonTotal);
    }

    @Override
    public void updateNode(Node node, Object obj) {
        node.setCapacityUnits((Integer) obj);
    }

    @Override
    public void updatePeriod(NodePeriodAllocation nodePeriodAllocation, Object obj) {
        nodePeriodAllocation.setCapacityUnits(((Integer) obj).intValue());

    }

    @Override
    public void updateSupplierPeriod(SupplierPeriodAllocation supplierPeriodAllocation, Object obj) {
        // The value must be a non-null Integer; unboxing a null throws NullPointerException.
        supplierPeriodAllocation.setCapacityUnits(((Integer) obj).intValue());

    }

}
