/*
 * Applies selected line details from an assortment order overview to the chosen order lines. The
 * comma-separated filter codes decide which updates run: "0" or "1" applies costing, and "2" or
 * "3" applies supplier and factory. Both updates may run in one call, each on its own
 * CurrentAssortmentOrder built from aoId. With a null aoId nothing happens.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.data.BaseUpdateDataService;

import java.util.Arrays;
import java.util.List;

public class ApllyLineDetailToAOOverview extends BaseUpdateDataService {

	private String filterCriteria = "";
	private String aoId = "";
	private String[] arrSelectedRowId = null;

	public ApllyLineDetailToAOOverview(String aoId, String[] arrSelectedRowId,
			String filterCriteria) {
		this.aoId = aoId;
		this.filterCriteria = filterCriteria;
		this.arrSelectedRowId = arrSelectedRowId;		
	}

	public void execute() {
		if ((this.aoId != null)) {
			// Codes are matched whole after splitting on commas, so "0,2" triggers both updates
			// while " 2" with a leading space matches neither.
			List listFilterCriteria = Arrays.asList((filterCriteria.split(",")));
			boolean hasAccessToCMTC = listFilterCriteria.contains("0");
			boolean hasAccessToFOB = listFilterCriteria.contains("1");
			boolean hasAccessToSupplier = listFilterCriteria.contains("2");
			boolean hasAccessToFactory = listFilterCriteria.contains("3");
			
			if ((hasAccessToCMTC) || (hasAccessToFOB)) {
				CurrentAssortmentOrder currentAssortmentOrderObj = new CurrentAssortmentOrder(
						this.aoId);
				// The full filter string is passed on, not just the codes that matched.
				currentAssortmentOrderObj
						.applyCostingToAOLine(arrSelectedRowId, filterCriteria);
			}
		
			if ((hasAccessToSupplier)  || (hasAccessToFactory) ) {
				CurrentAssortmentOrder currentAssortmentOrderObj = new CurrentAssortmentOrder(
						this.aoId);
							currentAssortmentOrderObj
							.applySupplierFactoryToAOLine(arrSelectedRowId,
									filterCriteria);
				
			}
		}
	}
}
