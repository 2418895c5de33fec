/*
 * Column range reload whose execute returns null, supplying no range values.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.core.actions.data.ReloadColumnRange;

import java.io.Serializable;

public class ReloadPOA extends ReloadColumnRange {
	
	@Override
	public Serializable execute() {
		return null;
	}
}
