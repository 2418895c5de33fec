/*
 * Passes only when every cell value, formatted with the given arguments, is non-null, non-empty
 * and not the text "null" in any case; an empty value array passes.
 */
package com.calnera.apps.app.core.security;

public class BlankValuesCellAccessChecker extends CellValuesAccessChecker {
	@Override
	public Boolean check(Object... args) {
		for (String cellValue : getCellValues()) {
			if (cellValue != null) {
				cellValue = String.format(cellValue, args);
			}
			if (cellValue == null 
					|| "null".equalsIgnoreCase(cellValue)
					|| cellValue.length() <= 0) {
				return false;
			}
		}
		
		return true;
	}
}
