/*
 * Fetches the selected attribute values for a set of object ids. It runs a RetrieveObjectsQuery
 * through an ImpersonatedDataServiceExecutor. The ids and select items come from the constructor
 * or the setters and are read when execute runs.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.RetrieveObjectsQuery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RetrieveSuperData {
	private String[] objIds = null;
	private String[] selectInfoItems = null;
	
	public RetrieveSuperData(String[] objIds, String... selectInfoItems) {
		this.objIds = objIds;
		this.selectInfoItems = selectInfoItems;
	}
	
	public String[] getObjIds() {
		return objIds;
	}



	public void setObjIds(String[] objIds) {
		this.objIds = objIds;
	}



	public String[] getSelectInfoItems() {
		return selectInfoItems;
	}



	public void setSelectInfoItems(String[] selectInfoItems) {
		this.selectInfoItems = selectInfoItems;
	}

	public List<Map<String,String>> execute() {
		// The cast checks only that the result is a List; the map and string types are unchecked
		// and fail later, where the elements are read.
		return (List<Map<String,String>>) this.getData();
	}
	
	protected Serializable getData() {
		RetrieveObjectsQuery query = new RetrieveObjectsQuery(objIds);
		query.setSelectObjItems(selectInfoItems);
		
		ImpersonatedDataServiceExecutor executor = new ImpersonatedDataServiceExecutor();
		Serializable result = executor.executeWithResult(query);
		
		return result;
	}

}
