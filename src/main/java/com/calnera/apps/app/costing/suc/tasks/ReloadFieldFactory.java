/*
 * Builds the choice list for a factory field from the active facilities tied to the supplier
 * currently chosen on the form, sorted by name. The result map pairs ids with names behind a
 * leading empty entry, and a single match is preselected.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.ReloadFieldRange;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>ReloadFieldFactory</code> class is used to filter factories based on the supplier.
 */
public class ReloadFieldFactory extends ReloadFieldRange {
	
	private static final String FIELD_SUPPLIER = ApparelSourcingDomainConstants.ROLE_SUPPLIER;
	private static final String SEARCH_STATE = "Active";

	@Override
	public Serializable execute() {
		
		String oid = this.getRequestMap().getObjectId();
		String supplierId = getFieldValue(FIELD_SUPPLIER);
		// Only facilities whose current state is Active are wanted; the filter goes as text in the
		// positional search arguments, along with the trimmed supplier id.
		FilterCondition filterCondition = new FilterCondition("current", ConditionOperator.EQUAL, SEARCH_STATE);
	    String[] searchArgs = { oid, "*", "*", "*", filterCondition.toString(), "", "", supplierId.trim(), "100", "" };
	    try {
	    	MapList factories = OrganizationHelper.searchFacilitiesWithSupplier(RunningState.getContext(), searchArgs);
		    HashMap rangeMap = new HashMap();
			
			factories.sort("name", "ascending", "String");
			
			StringList rangeValues = new StringList();
			StringList rangeDisplayValues = new StringList();
			String selectedValue = "";
			String selectedDisplayValue = "";
			int numFactories = 0;
			// the range starts with an empty entry
			rangeValues.add(selectedValue);
			rangeDisplayValues.add(selectedDisplayValue);
			
			if ( factories != null ) {
				numFactories = factories.size();
				// Exactly one factory is preselected; with none, or with two or more, the
				// selection stays empty. For example, factories B and A give values "", idA, idB
				// and names "", A, B, with nothing selected.
				if ( numFactories == 1 ) {
					Map factory = (Map)factories.get(0);
					selectedValue = (String) factory.get("id");
					selectedDisplayValue = (String) factory.get("name");
				}
				for ( int i = 0; i < numFactories; i++) {
					Map factory = (Map)factories.get(i);
					rangeValues.add((String)factory.get("id"));
					rangeDisplayValues.add((String)factory.get("name"));
				}
			}
		    rangeMap.put("RangeValues", rangeValues);
		    rangeMap.put("RangeDisplayValues", rangeDisplayValues);
		    rangeMap.put("SelectedValues", selectedValue);
		    rangeMap.put("SelectedDisplayValues", selectedDisplayValue);
	
		    return rangeMap;
		} catch (Exception ex) {
			// Failures are logged under the package name and rethrown wrapped in
			// FrameworkException, so no partial range is returned.
			LogUtil.error(this.getClass().getPackage().getName(), ex.toString());
			throw new FrameworkException(ex);
		}
	}
}
