/*
 * Update data service that reinstates allocation lines by handing the stored id list to
 * CurrentAssortmentAllocation.reinstateAllocationLines. The list comes from the constructor or the
 * setter and is passed on unchanged.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.List;

public class ReinstateAllocationLinesProcess extends BaseUpdateDataService {

	private List<String> objectIdList = null;
	
	public ReinstateAllocationLinesProcess(List<String> objectIdList){
		this.objectIdList = objectIdList;		
	}
	
	@Override
	public void execute(){
		try{
			CurrentAssortmentAllocation allocation = new CurrentAssortmentAllocation();
			allocation.reinstateAllocationLines(this.objectIdList);
		} catch(Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
			throw new FrameworkException(e);
		}
	}

	public List<String> getObjectIdList() {
		return objectIdList;
	}

	public void setObjectIdList(List<String> objectIdList) {
		this.objectIdList = objectIdList;
	}
}
