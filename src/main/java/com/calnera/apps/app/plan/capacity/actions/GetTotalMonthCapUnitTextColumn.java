/*
 * Renders a table cell by returning the given cell value cast to String, unchanged. Editable and
 * read-only rendering give the same text, so the column is always shown as plain read-only text.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

public class GetTotalMonthCapUnitTextColumn extends PlanTableTextColumn 
{

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.plan.actions.PlanTableTextColumn#renderEditableElement(java.lang.String, java.lang.String, java.lang.String, com.calnera.apps.app.plan.util.xml.Node, com.calnera.apps.app.plan.util.xml.NodeTree, int, int, java.lang.Object)
	 */
	@Override
	protected String renderEditableElement(String parentObjectId, String currentProp, String periodType, Node rowNode, NodeTree tree, int colIndex, int rowIndex, Object dataOrCellValue) {
		
		// No edit control is built; the editable cell delegates to the read-only rendering.
		return renderReadOnlyElement(parentObjectId, currentProp, periodType, rowNode, tree, colIndex, rowIndex, dataOrCellValue);
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.plan.actions.PlanTableTextColumn#renderReadOnlyElement(java.lang.String, java.lang.String, java.lang.String, com.calnera.apps.app.plan.util.xml.Node, com.calnera.apps.app.plan.util.xml.NodeTree, int, int, java.lang.Object)
	 */
	@Override
	protected String renderReadOnlyElement(String parentObjectId, String currentProp, String periodType, Node rowNode, NodeTree tree, int colIndex, int rowIndex, Object dataOrCellValue) {
		
		// The value must be a String or null; any other type fails the cast, and null passes
		// through as null.
		return (String) dataOrCellValue;
	}

}
