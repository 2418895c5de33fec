/*
 * Builds one edit flag per table row, in row order. Rows with a level above zero always get false.
 * Level-zero rows are looked up in one batch and get true only when their line-item connection
 * leads to an object of the products kind.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class EditAccessForSelectedSizeTask implements Task<StringList> {
	private static final String LEVEL_KEY = "level";
	private ProgramMap programMap = null;

	public EditAccessForSelectedSizeTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public StringList execute() {
		StringList accessList = new StringList();
		List<Map<String, String>> objectList = (List) programMap.getObjectList();
		int rowCount = objectList.size();
		ArrayList<Integer> levelsGreaterThanZero = new ArrayList<Integer>();
		ArrayList<String> idsOfLevelZero = new ArrayList<String>();
		ArrayList<Boolean> isProductEditableFlags = new ArrayList<Boolean>();
		for (int iCount = 0; iCount < rowCount; iCount++) {
			// Integer.valueOf throws NumberFormatException when a row's level is missing or not
			// numeric.
			if (Integer.valueOf(objectList.get(iCount).get(LEVEL_KEY)) > 0) {
				levelsGreaterThanZero.add(iCount);
			} else {
				idsOfLevelZero.add(objectList.get(iCount).get("id"));
			}
		}
		int numberOfZeroLevel = idsOfLevelZero.size();
		if (numberOfZeroLevel > 0) {
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(idsOfLevelZero.toArray(new String[numberOfZeroLevel]));

			String expression = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().kindof(SUCConstants.TYPE_PRODUCTS).toString();
			List<Map<String, String>> productList = retriever.getData(new String[] { expression });
			for (Map<String, String> product : productList) {
				// parseBoolean maps any value other than "true", including null, to false.
				isProductEditableFlags.add(Boolean.valueOf(Boolean.parseBoolean(product.get(expression))));
			}
		}
		int productIndex = 0;
		// This pairing assumes the retriever returns one result per id, in the order the ids were
		// given. For example, levels [0, 1, 0] query rows 0 and 2, giving [flag0, false, flag2].
		for (int iCount = 0; iCount < rowCount; iCount++) {
			// indexOf scans the whole list, so this check takes time proportional to the number of
			// child rows for each row.
			if (levelsGreaterThanZero.indexOf(iCount) >= 0) {
				accessList.add(Boolean.FALSE);
			} else {
				accessList.add(isProductEditableFlags.get(productIndex++));
			}
		}
		return accessList;
	}
}
