/*
 * Base validation rule for an assortment order. validate collects the ids of the related
 * assortment BMC detail objects and hands them to the subclass's doValidate. The checkee must be a
 * SurrogateObject.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class GetBMCDetailFromAOForValidating implements Rule {

	@Override
	public boolean validate(Checkee checkee) {
		List<String> selectables = new ArrayList<String>();
		selectables.add("id");
		SurrogateObject sParent = (SurrogateObject) checkee;
		List<Map> mapList = (List) sParent.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
				BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, selectables, null, "", "", "", "", null);
		List<String> ids = new ArrayList<String>();
		// With no related detail objects the rule passes without calling doValidate.
		if (mapList != null && mapList.size() > 0) {
			for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				ids.add((String) map.get("id"));
			}
			return doValidate(ids.toArray(new String[ids.size()]));
		} else {
			return true;
		}

	}

	/**
	 * Receives the collected ids in the order they were returned.
	 */
	protected abstract boolean doValidate(String... objectIDs);
}
