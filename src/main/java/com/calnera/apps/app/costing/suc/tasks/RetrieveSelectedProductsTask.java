package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

import matrix.util.StringList;

/**
 * 
 * RetrieveSelectedProductsTask is responsible for retrieving selected Related Product information
 * by invoking "Create Bulk Supplier Unit Costs" in search result page
 * 
 */
public class RetrieveSelectedProductsTask implements Task<MapList> {

	/**
	 * The token represents the emxTableRowIdActual text
	 */
	private static final String TABLE_ROW_ID_ACTUAL = "emxTableRowIdActual";
	/**
	 * The character used to separate the parts of a table row id.
	 */
	private static final String SEPARATOR = "|";
	/**
	 * The regular expression of pipe character.
	 */
	private static final String SEPARATOR_REGEX = "\\|";

	/**
	 * programMap represent arguments for JPO invocation.
	 */
	private ProgramMap programMap = null;

	/**
	 * Parameterize constructor
	 * 
	 * @param programMap
	 *            the program map
	 */
	public RetrieveSelectedProductsTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	public MapList execute() {
		MapList selectedProductList = new MapList();
		String[] selectedProductIds = null;
		String[] selectedProductIDsTemp = null;
		// selectedObjects is one pipe-separated string of ids.
		String selectedPrds = (String) this.programMap.get("selectedObjects");
		// fall back to the selected objects of the request values map
		if (selectedPrds == null || selectedPrds.length() <= 0) {
			// The request map must be present here and again in the table-row branch. Its absence
			// throws outside the try.
			HashMap requestMap = (HashMap) this.programMap.get("RequestValuesMap");
			selectedProductIDsTemp = (String[]) requestMap.get("selectedObjects");
			if (selectedProductIDsTemp != null) {
				// Only the first element of the request's selectedObjects array is used.
				selectedPrds = selectedProductIDsTemp[0];
			}
		}
		// A non-null but empty string still splits into one empty id.
		if (selectedPrds != null) {
			// if selectedObjects is not null, which means Invoke "Create Bulk
			// Supplier Unit Costs" in search result page
			selectedProductIds = selectedPrds.split(SEPARATOR_REGEX);
		} else {
			// if selectedObjects is null, which means invoke "Create Bulk
			// Supplier Unit Costs" from context menu of index page
			String pipe = SEPARATOR;
			// get table row id from request map
			String[] emxTableRowIds = (String[]) ((HashMap) this.programMap.get("RequestValuesMap"))
					.get(TABLE_ROW_ID_ACTUAL);
			// One slot per row. A row without a pipe leaves its slot null.
			selectedProductIds = new String[emxTableRowIds == null ? 0 : emxTableRowIds.length];
			if (emxTableRowIds != null && emxTableRowIds.length > 0) {
				for (int counter = 0; counter < emxTableRowIds.length; counter++) {
					String selectedPrdId = emxTableRowIds[counter];
					int firstBar = selectedPrdId.indexOf(pipe);
					if (firstBar >= 0) {
						int secondBar = selectedPrdId.indexOf(pipe, firstBar + 1);
						// Takes the text between the first and second pipe, e.g. "a|b|c" gives
						// "b". A row with only one pipe makes secondBar -1 and substring throws.
						selectedProductIds[counter] = emxTableRowIds[counter].substring(
								firstBar + 1, secondBar);
					}
				}
			}
		}

		StringList selectables = new StringList();
		selectables.add("id");
		selectables.add("type");
		selectables.add("name");
		selectables.add("current");
		// communicate with persistence layer and retrieve product related
		// information
		try {
			// A failure is logged, and an empty list is returned.
			selectedProductList = DomainObject.getInfo(RunningState.getContext(),
					selectedProductIds, selectables);
		} catch (Exception e) {
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		return selectedProductList;
	}

}
