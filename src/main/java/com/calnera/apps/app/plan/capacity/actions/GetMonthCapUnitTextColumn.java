/*
 * Renders a plan table text column as the columnMap argument cast to a String. Editable cells
 * delegate to the read-only rendering, so they show the same text and no input.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

public class GetMonthCapUnitTextColumn extends PlanTableTextColumn {

    @Override
    protected String renderEditableElement(String objectId, String name, String attributeName, Node node, NodeTree tree, int colIndex, int rowIndex, Object columnMap) {
        return renderReadOnlyElement( objectId,  name,  attributeName,  node, tree, colIndex,  rowIndex,  columnMap);
    }

    @Override
    protected String renderReadOnlyElement(String objectId, String name, String attributeName, Node node, NodeTree tree, int colIndex, int rowIndex, Object columnMap) {
        // Throws ClassCastException when columnMap is not a String, and returns null when
        // columnMap is null.
        return (String) columnMap;
    }

}
