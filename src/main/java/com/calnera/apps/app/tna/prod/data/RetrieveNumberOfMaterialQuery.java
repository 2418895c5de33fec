/*
 * Counts the material details of each TnA object id and returns one single-entry map per id, in
 * the same order as the ids, so callers can match results to ids by position. A count is stored
 * under NumOfMaterial only when the product template type is the with-material-activities type.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveNumberOfMaterialQuery extends ObjectsQuery
{
private static final String KEY_NUM_OF_MATERIAL = "NumOfMaterial";
	public Serializable execute()
    {
       
		String[] tnaObjectIds = getObjectIds();
		List<Map<String,String>> tnaResults = new ArrayList<Map<String,String>>();

		for(String tnaObjectId : tnaObjectIds)
		{
			TimeAndAction tnaObj = new TimeAndAction(tnaObjectId);
			String templateType = tnaObj.getProductTemplateType();
			// An empty string, not zero, is kept for templates of any other type.
			String numberOfMaterial="";
			if(templateType.equals(TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES))
			{
				List<Map> materialDetailList = tnaObj.getMaterialDetail(new String[]{"id"});
				numberOfMaterial = String.valueOf(materialDetailList.size());
			}
			Map<String, String> hmObj = new HashMap<String, String>();
			hmObj.put(KEY_NUM_OF_MATERIAL, numberOfMaterial);
			tnaResults.add(hmObj);
		}
		return (Serializable)tnaResults;
	}
}
