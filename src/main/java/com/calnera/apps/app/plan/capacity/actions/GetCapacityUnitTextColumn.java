/*
 * Renders a plan table text column whose cell text is the columnMap argument itself, cast to a
 * String. The editable form delegates to the read-only one, so the column shows no input.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

public class GetCapacityUnitTextColumn extends PlanTableTextColumn {

    @Override
    protected String renderEditableElement(String objectId, String name, String attributeName, Node node, NodeTree tree, int colIndex, int rowIndex, Object columnMap) {
        return renderReadOnlyElement( objectId,  name,  attributeName,  node, tree, colIndex,  rowIndex,  columnMap);
    }

    @Override
    protected String renderReadOnlyElement(String objectId, String name, String attributeName, Node node, NodeTree tree, int colIndex, int rowIndex, Object columnMap) {
        
        // A columnMap that is not a String throws ClassCastException, and a null one passes
        // through as null.
        return (String) columnMap;
    }

}
