/*
 * Pack-set column variant that shows the product's marketing name instead of the configured
 * expression, only for assortment lines connected to a pack-set product while the pack-set check
 * is enabled; the pack and set flags are ignored.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;

public class GetBMCAssortmentLinePackSetProductColumnValue extends
		GetBMCAssortmentLinePackSetColumnValue {
	@Override
	protected String getPackSetDisplayValue(String id) {
		String strValue = "";
		SurrogateObject rdoAssortmentLine = new SurrogateObject(id);
		String strType = rdoAssortmentLine.getData("type");

		if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(strType)) {
			BMCAssortmentLine assortmentLine = new BMCAssortmentLine(
					rdoAssortmentLine);
			if (this.isCheckPackSet() && assortmentLine.isConnectPackSetProduct()) {
				strValue = assortmentLine.getProductMarkeingName();
			}
		}

		return strValue;
	}
}
