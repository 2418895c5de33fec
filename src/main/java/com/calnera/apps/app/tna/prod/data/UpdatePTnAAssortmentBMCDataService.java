/*
 * Applies prepared attribute maps to assortment BMC objects. For each metadata entry, every object
 * id it lists gets all of that entry's attribute values in one setAttributeValues call. Entries
 * with an empty attribute map are skipped, and a null metadata list makes execute do nothing.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.tna.util.AssortmentBMCMetaData;

import java.util.List;
import java.util.Map;

public class UpdatePTnAAssortmentBMCDataService extends BaseUpdateDataService {
	private List<AssortmentBMCMetaData> metaData;

	public List<AssortmentBMCMetaData> getMetaData() {
		return metaData;
	}

	public void setMetaData(List<AssortmentBMCMetaData> metaData) {
		this.metaData = metaData;
	}

	@Override
	public void execute() {
		if (metaData != null) {
			for (AssortmentBMCMetaData oneMetaData : metaData) {
				String[] objectIds = oneMetaData.getObjectId();
				Map<String, String> attributeMap = oneMetaData.getAttributeMap();
				if (attributeMap.size() > 0) {
					for (String objectId : objectIds) {
						SurrogateObject assortmentBMCObj = new SurrogateObject(objectId);
						assortmentBMCObj.setAttributeValues(attributeMap);
					}
				}
			}
		}
	}
}
