/*
 * Maps each workbench level to a position in a "~"-separated key; getObjectId returns that
 * segment, or null when absent.
 */
package com.calnera.apps.app.costing.suc;

public enum CostingWorkbenchLevel {
	PRODUCT(0), SUC(1), LUC(2), CHANNEL(3);

	private int index = 0;

	private CostingWorkbenchLevel(int index) {
		this.index = index;
	}

	public String getObjectId(String key) {
		String data[] = key.split("~");
		if (data.length >= index + 1)
			return data[index];
		else
			return null;

	}
}
