/*
 * Hands one table row map to MapCheckee and keeps the row's index next to it, fixed at
 * construction.
 */
package com.calnera.apps.app.core.util;

import java.util.Map;

/**
 * Checkee over one row of an edited table: the row's map and its index in
 * the table.
 */
public class FlatTableRow extends MapCheckee {

	private final int rowIndex;

	public FlatTableRow(final Map<String, ?> row, final int rowIndex) {
		super(row);
		this.rowIndex = rowIndex;
	}

}
