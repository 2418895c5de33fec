/*
 * Declares one lookup returning connected manufacturing plants as a Map, filtered by
 * caller-supplied selectable and where expression.
 */
package com.calnera.apps.engineering;

import java.util.Map;

import matrix.db.Context;

public interface IMCO {
	public Map getConnectedManufacturingPlants(Context context, String selectableAttr, StringBuffer whereExp) ;
}
