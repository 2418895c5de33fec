/*
 * Template for building filter choice lists from company objects. execute first calls the subclass
 * hook setCondition to install a filter, then the no-argument setSelectableItems to choose the
 * columns. It then queries the company type in the production vault with that filter and passes
 * the row maps to the subclass getResult. The order matters: find reads both the filter and the
 * columns, so each hook must have stored its value before find runs.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.facility.FacilityConstants;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public abstract class GetActiveVendorFilterRange implements DataAction {

	private FilterCondition filterCondition;
	private String[] selectableItems;

	/**
	 * @return the selectableItems
	 */
	public String[] getSelectableItems() {
		// Falls back to id and name when no columns were set. Subclasses replace this default
		// through the abstract no-argument setter.
		if (this.selectableItems == null) {
			this.selectableItems = new String[] { "id", "name" };
		}
		return selectableItems;
	}

	/**
	 * @param selectableItems the selectableItems to set
	 */
	public void setSelectableItems(String[] selectableItems) {
		this.selectableItems = selectableItems;
	}

	public abstract void setSelectableItems();

	/**
	 * @return the filterCondition
	 */
	public FilterCondition getFilterCondition() {
		return filterCondition;
	}

	/**
	 * @param filterCondition
	 *            the filterCondition to set
	 */
	public void setFilterCondition(FilterCondition filterCondition) {
		this.filterCondition = filterCondition;
	}

	protected abstract void setCondition();

	protected abstract Map<String, StringList> getResult(List<Map<String, String>> objects);

	public Serializable execute() {

		setCondition();

		setSelectableItems();

		return this.find();
	}

	private Serializable find() {

		// The condition must be non-null here, since toString is called on it. The cast works only
		// when getResult returns a serializable map, such as the HashMap the subclasses build.
		return (Serializable) this.getResult(new FindObject(FacilityConstants.TYPE_COMPANY, "*", "*",
				Vaults.E_SERVICE_PRODUCTION, this.getFilterCondition().toString(), this.getSelectableItems())
						.getSelectableResults());
	}

}
