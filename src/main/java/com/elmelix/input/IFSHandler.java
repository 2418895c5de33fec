package com.elmelix.input;

import java.util.Map;

/**
 * IFSHandler is an interface which has a method for adding a new row to
 * Functional excel
 */
public interface IFSHandler {
	/**
	 * Adds the functional rows for one input row to functionalExcel.
	 */
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> inputRow, int index);
}
