/*
 * Base for checkers that test a configured array of cell values, which subclasses read through
 * getCellValues.
 */
package com.calnera.apps.app.core.security;

public abstract class CellValuesAccessChecker extends CellAccessChecker {
	private String[] cellValues;

	public String[] getCellValues() {
		return cellValues;
	}

	public void setCellValues(String[] cellValues) {
		this.cellValues = cellValues;
	}
}
