package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.util.FlatTableRow;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.template.util.EventsDependency;
import com.calnera.apps.app.tna.util.CycleDetection;

import java.util.Map;

/**
 * This is a validation rule which checks if a MaterialDetail row causes a cycle in the Event Dependency between the Product Detail Event and Material Detail Event
 * Rule Checkee is an @link FlatTableRow
 * 
 */
public class CheckCreateMaterialDetailCycleExistsRule implements Rule {

	/**
	 * A missing or empty row map passes. Otherwise the product and material template event
	 * dependencies are merged, and any cycle in the merged table fails the row.
	 */
	public boolean validate(Checkee checkee) {
		boolean isValid = true;
		FlatTableRow flatTableRow = (FlatTableRow) checkee;
		Map flatTableRowMap = flatTableRow.getObject();
		if (flatTableRowMap != null && flatTableRowMap.size() > 0) {
			String productTemplate = (String) flatTableRowMap.get("ProductTemplate");
			String materialTemplate = (String) flatTableRowMap.get("MaterialTemplate");
			Map table = new EventsDependency(productTemplate, materialTemplate).union();
			CycleDetection cycleDetection = new CycleDetection(table);
			isValid = !cycleDetection.hasCycles();
		}

		return isValid;
	}
}
