/*
 * Formats the single cell value with the given arguments and fails if the result equals any
 * exclude value, ignoring case; for example, cell "%s" with argument "Obsolete" and exclude values
 * {"obsolete"} returns false.
 */
package com.calnera.apps.app.core.security;

public class ExcludeValueCellAccessChecker extends CellAccessChecker {
	private String cellValue;
	private String[] excludeValues;
	
	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}

	public String[] getExcludeValues() {
		return excludeValues;
	}

	public void setExcludeValues(String[] excludeValues) {
		this.excludeValues = excludeValues;
	}

	@Override
	public Boolean check(Object... args) {
		String value = String.format(cellValue, args);
		for (String excludeValue : excludeValues) {
			if (value.equalsIgnoreCase(excludeValue)) {
				return false;
			}
		}
		return true;
	}
}
