/*
 * Fetches a fixed set of selectables for one object through an ImpersonatedDataServiceExecutor and
 * returns them as a map. The object and select list can be replaced through setters between calls.
 * Execute delegates to the protected getData, so subclasses can change how the data is read.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.ObjectQuery;

import java.util.List;
import java.util.Map;

public class GetSuperData {
	protected SurrogateObject obj=null;
	protected List<String> selectInfoList=null;
	public SurrogateObject getObj() {
		return obj;
	}

	public void setObj(SurrogateObject obj) {
		this.obj = obj;
	}

	public List<String> getSelectInfoList() {
		return selectInfoList;
	}

	public void setSelectInfoList(List<String> selectInfoList) {
		this.selectInfoList = selectInfoList;
	}
	
	public GetSuperData(SurrogateObject o,List<String> infoList) {
		obj=o;
		selectInfoList=infoList;
	}
	
	public Map<String,String> execute(){
		return getData();
	}

	protected Map<String,String> getData(){
		ObjectQuery query = new ObjectQuery(obj.getObjectId(), selectInfoList);
		return (Map<String,String>)new ImpersonatedDataServiceExecutor()
								.executeWithResult(query);
	}
}
