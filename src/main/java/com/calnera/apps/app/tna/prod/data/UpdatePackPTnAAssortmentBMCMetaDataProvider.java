/*
 * Supplies assortment BMC ids for pack orders by reading them from the assortment TnA material
 * detail in the selected row rather than through the inherited lookup.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.domain.DomainConstants;

import java.util.List;
import java.util.Map;

public class UpdatePackPTnAAssortmentBMCMetaDataProvider extends UpdatePTnAAssortmentBMCMetaDataProvider {

	@Override
	protected String[] getAssortmentBMCIds(Map selectBusObjectData) {

		// The row id is treated as an assortment TnA material detail. Its BMC detail objects are
		// listed with no filter, and the id from each returned map is collected into a String
		// array.
		String materialDetailId = (String) selectBusObjectData.get(DomainConstants.SELECT_ID);
		AssortmentTnAMaterialDetail mtrlDetail = new AssortmentTnAMaterialDetail(materialDetailId);
		List detailList = mtrlDetail.getAssortmentTnABMCDetail(SelectableList.SELECT_OBJECT, null);
		String[] result = Collections.valuesFromMaps(detailList, DomainConstants.SELECT_ID, new String[0]);
		return result;
	}
}
