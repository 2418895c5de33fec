/*
 * Passes only when every formatted cell value parses to the accessible flag. Boolean.valueOf
 * yields true only for "true" in any case, so with accessible true "TRUE" passes but "yes" fails,
 * and with accessible false a null value passes.
 */
package com.calnera.apps.app.core.security;

public class BooleanValuesCellAccessChecker extends CellValuesAccessChecker {
	private boolean accessible;

	public boolean isAccessible() {
		return accessible;
	}

	public void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}
	
	@Override
	public Boolean check(Object... args) {
		for (String cellValue : getCellValues()) {
			if (cellValue != null) {
				cellValue = String.format(cellValue, args);
			}
			Boolean valueBool = Boolean.valueOf(cellValue);
			if (!valueBool.equals(accessible)) {
				return false;
			}
		}
		return true;
	}
}
