/*
 * Declares assortment line actions (release, cancel, delete) and per-size quantity queries and
 * subtotals.
 */
package com.calnera.apps.app.assortment;

import java.util.List;
import java.util.Map;

public interface Assortment {
	public void releasedLine();
	
	public void cancelLine();
	
	public void deleteLine();
	
	public List<Map> getAssortmentQuantityBySize(List<String> TypePattern, List<String> RelPattern);
	
	public int getSubTotalQtyBySize();

}
