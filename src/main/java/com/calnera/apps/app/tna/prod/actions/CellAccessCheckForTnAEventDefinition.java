/*
 * Cell access checker that decides whether a table cell may be edited. The configured cell value
 * is a format pattern that check fills with the given dependents. The resulting key is matched in
 * turn against the editable, uneditable and dependency lists. The first list that contains the key
 * decides the answer, and a key found in none of them is editable.
 */
package com.calnera.apps.app.tna.prod.actions;

import com.calnera.apps.app.core.security.CellAccessChecker;

public class CellAccessCheckForTnAEventDefinition extends CellAccessChecker {
	
	/**
	 * Format pattern, for example "row%s"; with dependent 4 the key becomes "row4".
	 */
	private String cellValue;
	private String actDate;
	private String[] editable;
	private String[] unEditable;
	private String[] dependency;
	private String[] editableRange;
	
	public String[] getEditableRange() {
		return editableRange;
	}
	public void setEditableRange(String[] editableRange) {
		this.editableRange = editableRange;
	}
	public String getCellValue() {
		return cellValue;
	}
	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
	public String[] getEditable() {
		return editable;
	}
	public void setEditable(String[] editable) {
		this.editable = editable;
	}
	public String[] getUnEditable() {
		return unEditable;
	}
	public void setUnEditable(String[] unEditable) {
		this.unEditable = unEditable;
	}
	public String[] getDependency() {
		return dependency;
	}
	public void setDependency(String[] dependency) {
		this.dependency = dependency;
	}
	
    public String getActDate() {
        return actDate;
    }

    public void setActDate(String actDate) {
        this.actDate = actDate;
    }
	
	@Override
	public Boolean check(Object... dependents) {
		// All four arrays, plus the actual date when a dependency matches, must be set before
		// check is called. A null array makes its loop throw a NullPointerException.
		String value = String.format(cellValue, dependents);
		// The editable list is checked first, so a key listed as both editable and uneditable is
		// treated as editable.
		for(String s:editable) {
			if(value.equals(s))
				return true;
		}
		for(String s:unEditable) {
			if(value.equals(s))
				return false;
		}
		// dependent cells are editable only when the actual date matches the editable range
		for(String s:dependency) {
			if(value.equals(s)) {
				for(String range:editableRange) {
					if(actDate.equals(range))
						return true;
				}
				return false;
			}
		}
		
		// A key in none of the lists defaults to editable.
		return true;
	}

}
