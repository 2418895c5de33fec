/*
 * Builds one display string per row of objectList, in row order, from the values of the configured
 * selects. Ids are read from each row's "id" entry, and all non-blank ids are fetched in a single
 * ObjectInfoRetriever call. Each row's select values are joined with "-", and rows without an id
 * get "". A null objectList returns an empty list.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetTableColumnValues implements DataAction{
	
	private SurrogateObject businessObject = null; // Hold Business Object Instance
	private String[] selects = null;
	private List<Map<String, ?>> objectList = null;
	
	/**
	 * @return the objectList
	 */
	public List<Map<String, ?>> getObjectList() {
		return objectList;
	}
	/**
	 * @param objectList the objectList to set
	 */
	public void setObjectList(List<Map<String, ?>> objectList) {
		this.objectList = objectList;
	}
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
	@Override
	public Serializable execute() {
		ArrayList<Object> valueList = new ArrayList<Object>();
		if(objectList != null){
			String[] objectIDs = new String[objectList.size()];
			List<String> returnObjectIDs = new ArrayList<String>();
			for(int i = 0; i < objectIDs.length; i++){
				objectIDs[i] = (String) objectList.get(i).get("id");
				if(objectIDs[i] != null && objectIDs[i].length() > 0){
					returnObjectIDs.add(objectIDs[i]);
				}
			}
			String[] validObjectIDs = returnObjectIDs.toArray(new String[returnObjectIDs.size()]);
			ObjectInfoRetriever objectInfo = new ObjectInfoRetriever(validObjectIDs);
			List<?> valueMapList = objectInfo.getData(selects);
			// validIndex advances only on rows that have an id, because the results line up with
			// validObjectIDs and not with all rows; the pairing relies on getData returning one
			// map per valid id in that order.
			int validIndex = 0;
			for(int i = 0; i < objectIDs.length; i++){
				StringBuilder returnValue = new StringBuilder();
				if(objectIDs[i] != null && objectIDs[i].length() > 0){
					Map<?, ?> valueMapObject = (Map<?, ?>) valueMapList.get(validIndex++);
					for(int j = 0; j < selects.length; j++){
						// With selects {"name","revision"} and values "A" and "1", the row gives
						// "A-1"; a missing value is appended as the text "null" by StringBuilder.
						returnValue.append((String) valueMapObject.get(selects[j]));
						if(j < selects.length - 1){
							returnValue.append("-");
						}
					}
				}
				valueList.add(returnValue.toString());
			}
		}
		return valueList;
	}
	/**
	 * @return the selects
	 */
	public String[] getSelects() {
		return selects;
	}
	/**
	 * @param selects the selects to set
	 */
	public void setSelects(String[] selects) {
		this.selects = selects;
	}

}
