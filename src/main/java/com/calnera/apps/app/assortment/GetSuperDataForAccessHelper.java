/*
 * Finds the project linked to an object, either directly from an assortment allocation or through
 * an assortment order's allocation, using an ImpersonatedDataServiceExecutor.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.ObjectQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSuperDataForAccessHelper {
	private static final String PROJECT_FROM_AA_EXPR = new ExpressionBuilder().
	from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().
	toString();
	
	/**
	 * Both paths are built once per class; this one follows the assortment order relationship
	 * first, then the same project relationship.
	 */
	private static final String PROJECT_FROM_AO_EXPR = new ExpressionBuilder().
	from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().
	toString();
	
	private ImpersonatedDataServiceExecutor superExecutor = new ImpersonatedDataServiceExecutor();
	public String retrieveData(String objectId) {
		String projectId = "";
		// A null or empty id returns "" without running a query.
		if(objectId == null || objectId.length() <=0) return projectId;
		List<String> list = new ArrayList<String>();
		list.add(PROJECT_FROM_AA_EXPR);
		list.add(PROJECT_FROM_AO_EXPR);
		ObjectQuery oQuery = new ObjectQuery(objectId, list);
		// Both paths are selected in one query. The direct allocation path wins when it is
		// non-empty, and "" comes back when neither path yields an id.
		Map<String, String> mapRet =  (Map<String, String>)superExecutor.executeWithResult(oQuery);
		  
		//assortment allocation
		projectId = mapRet.get(PROJECT_FROM_AA_EXPR);
		if(projectId != null && projectId.length() >0) return projectId;
		
	    //now for assortment order
		projectId = mapRet.get(PROJECT_FROM_AO_EXPR);
		if(projectId != null && projectId.length() >0) return projectId;
		
		return "";
	}

}
