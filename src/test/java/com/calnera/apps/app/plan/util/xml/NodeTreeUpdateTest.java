package com.calnera.apps.app.plan.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.app.plan.util.xml.updater.AllocatedPercentageUpdater;

import org.junit.jupiter.api.Test;

/** Changes to a node of a plan's node tree, carried up to its parent nodes. */
class NodeTreeUpdateTest {

    @Test
    void aChangeReachesAParentInTheLocalTreeAfterOneFoundInTheParentTree() {
        // The node's parent in view A lives only in the parent tree, its parent in view B in its own tree.
        NodeTree parentTree = new NodeTree();
        Node top = parentTree.createNode("A", 0, null, "1", "M1");
        NodeTree tree = new NodeTree();
        tree.setParentNodeTree(parentTree);
        Node localParent = tree.createNode("B", 0, null, "2", "M1");
        Node node = tree.createNode("A", 1, null, "3", "M1");
        node.setParentNode("A", "1");
        node.setParentNode("B", "2");

        NodeTreeAttribute.PLANNED_UNIT.updateTreeByPeriod(tree, "3", "M1", "5");

        assertEquals(5, top.getPlannedUnits());
        assertEquals(5, localParent.getPlannedUnits());
        assertEquals(5, tree.getNodePeriodAllocations("2", "M1").getPlannedUnits());
    }

    @Test
    void aPeriodPercentageSetWithoutPostProcessInfoAllocatesItsShareOfTheParentUnits() {
        NodeTree tree = new NodeTree();
        tree.createNode("Sourcing Period", 0, null, "1", "M1");
        Node node = tree.createNode("Sourcing Period", 1, null, "2", "M1");
        node.setParentNode("Sourcing Period", "1");
        tree.getNodePeriodAllocations("1", "M1").setPlannedUnits(250);

        new AllocatedPercentageUpdater().updateTreeByPeriod(tree, "2", "M1", "40");

        assertEquals(100, tree.getNodePeriodAllocations("2", "M1").getAllocatedUnits());
    }
}
