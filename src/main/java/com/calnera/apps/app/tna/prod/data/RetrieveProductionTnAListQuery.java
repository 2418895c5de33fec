package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.PTnAStates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is specifically to be used with retrieving list of production templates 
 * connected to its BMC materials. FindObjectQuery is used to get all the templates that has been 
 * connected to its BMC materials along with the MaterialDetail information in a map. 
 * Once all the templates are retrieved along with their BMC materials, ObjectInfoRetriever is used 
 * to retrieve all the attributes information of production templates to be displayed in the table. 
 */ 
public class RetrieveProductionTnAListQuery extends FindObjectQuery
{
	private String[] selectProductionTnAItems = null;
	public String[] getSelectProductionTnAItems() 
	{
		return selectProductionTnAItems;
	}
	public void setSelectProductionTnAItems(String[] selectProductionTnAItems) 
	{
		this.selectProductionTnAItems = selectProductionTnAItems;
	}

	@Override
	public Serializable execute()
	{
		// Rows from the find, where some carry the id reached through the TnA detail relationship.
		List<Map<String,String>> cachedTempList =  (List<Map<String,String>>)super.execute();

		String addMaterialPropertiesLabel = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().id().toString();
		String materialPath = new ExpressionBuilder().from(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL).to().from(TnAConsts.REL_TNA_MATERIAL).to().name().toString();
		Map<String,String> objectIdList = new HashMap<String, String>();
		List<String> listOfAddMaterialObjectIds = new ArrayList<String>();
		for (Map<String,String> cachedTempRecordMap : cachedTempList)
		{
			// Rows without that id are skipped and do not appear in the result.
			if(cachedTempRecordMap.containsKey(addMaterialPropertiesLabel))
			{
				String addMaterialObjectId = cachedTempRecordMap.get(addMaterialPropertiesLabel);
				String materialName = cachedTempRecordMap.get(materialPath);
				listOfAddMaterialObjectIds.add(addMaterialObjectId);
				// If an id appears more than once, the last material name wins.
				objectIdList.put(addMaterialObjectId, materialName);

			}
		}			
		int size = cachedTempList.size();

		// An empty find result returns an empty list without calling processResult.
		if(size > 0)
		{
			String[] addMaterialObjectIds = listOfAddMaterialObjectIds.toArray(new String[0]);
			ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(addMaterialObjectIds);
			List<Map> listOfData = (List) objectInfoRetriever.getData(selectProductionTnAItems);

			for (Map<String,String> object : listOfData)
			{
				String matrialName = objectIdList.get(object.get("id"));
				// Writes the material name back under the same path key so the table can still
				// show it from the retrieved attributes.
				object.put(materialPath, matrialName);

				String currentState = object.get("current");
                if(PTnAStates.ASSORTMENT_LINE_DROPPED.getState().equals(currentState) || PTnAStates.COMPLETED.getState().equals(currentState)){
                	//When a Key field is "readonly" then an AssortmentLine is either dropped or completed and the field should not be editable by the user. 
                	object.put("RowEditable", "readonly");
                }
			}
			return processResult(listOfData);
		}
		return (Serializable)Collections.EMPTY_LIST ;
	}

}
