/*
 * Reacts to an assortment BOM change by refreshing the timestamp of the TnA product info
 * identified by the observed id.
 */
package com.calnera.apps.app.tna.xmodule.assortment.allocation;

import com.calnera.apps.app.assortment.bom.AssortmentBomReflectHandler;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;

public class AssortmentBMCDetailShipModeUpdateHandler implements AssortmentBomReflectHandler {

	public void execute(String observed_id) {
		new AssortmentTnAProductInfo(observed_id).updateRefreshTimestamp();
	}

}
