/*
 * Builds the row list for a size-breakdown summary. Each allocation row from the parent is
 * followed by the non-cancelled assortment orders connected to it. A final customAAType row
 * carrying the page's objectId is appended whenever any row exists. The list is cached in the
 * program map under "Qty By Size List", so later calls return it without querying again. An
 * aaIdMapList entry sits in the running container while the work runs and is removed in finally.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.data.RetrieveAllocationsForViewSizeBreakSummary;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class files to retrieve the Data for Allocation on Size Break Down Summary page of Assortment Order 
 *
 *
 */
public class RetrieveAOForViewSizeBreakSummary extends RetrieveAllocationsForViewSizeBreakSummary {

	@Override
	public Serializable execute() {
		List aoList = new ArrayList();		
		List aaList = null;
		
		HashMap projectObjectId = null;
		String objectId = null;
		
		HashMap aaIdMapList = new HashMap();
		RunningState.getContainer().put("aaIdMapList", aaIdMapList);

		try {

			// Get SizeBreakdown List from Cache
			List sizeBdList = (List) getProgramMap().get("Qty By Size List");
			// A cache hit returns early; the finally block still removes aaIdMapList.
			if (sizeBdList != null)
				return (Serializable) sizeBdList;

			// Get from the parent
			
			Map tempMap = null;
			// Parent rows are maps that carry at least id and type, which are read below.
			aaList = (List) super.execute();
			
			int aaListSize = aaList.size();
			
			for(int j=0; j < aaListSize; j++) {
				tempMap = (Map) aaList.get(j);
				String attrAAId = (String) tempMap.get("id");
				
				ReleasedAssortmentAllocation releasedAA = new ReleasedAssortmentAllocation(attrAAId);
				
				List objSele = new ArrayList();

				objSele.add("id");
				objSele.add("name");
				objSele.add("type");

				List relSele = new ArrayList();
				
				relSele.add("id[connection]");

				ExpressionBuilder expRelSele = new ExpressionBuilder();
				expRelSele.attribute(AOConstants.ATTR_SORT_SEQUENCE);
				
				relSele.add(expRelSele.toString());
				
				FilterCondition whereCondition = null;
				
				String whereClause = "";
				
				// Only orders whose current state differs from the cancelled allocation state are
				// returned.
				whereCondition = new FilterCondition("current", ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
				
				whereClause = whereCondition.toString();
				
			    // The object selects are id, name and type. The relationship selects are the
			    // connection id and the sort sequence attribute, but only id, name and type are
			    // copied into the output rows.
			    List objList = releasedAA.getAssortmentOrder(objSele, relSele, whereClause);			 
								
				String type = (String)tempMap.get("type");		
				
				// An allocation row is kept if it has at least one order or is itself a
				// customAAType row; its orders, when present, follow it directly.
				if((objList !=null && objList. size()>0)|| "customAAType".equals(type)) {
					aoList.add(tempMap);
				}
				

				Map tempMap1 = null;
				
				List oaList = objList;

				int oaListSize = oaList.size();								

				for( int i = 0 ; i < oaListSize ; i++) {											
					tempMap1 = (Map) oaList.get(i);
					
					String name = (String) tempMap1.get("name");
					String idValue = (String) tempMap1.get("id");
					type = (String) tempMap1.get("type");

					// A fresh map holding only name, id and type, so the relationship selects are
					// not carried into the row.
					Map updatedTempMap = new HashMap();
					updatedTempMap.put("name", name);
					updatedTempMap.put("id", idValue);
					updatedTempMap.put("type", type);

					aoList.add(updatedTempMap);
				}
				
			}	
			// Check and add Unassigned(Unassigned) if required
			
			boolean addUnassignedRow = false;
			objectId = (String) super.getProgramMap().get("objectId");
			
			// Example: two allocations with one order each give four rows plus the unassigned row,
			// five in all. With no rows, nothing is appended and an empty list is cached.
			if(aoList.size() > 0) {
				addUnassignedRow = true;
			}

			if(addUnassignedRow) {
				projectObjectId = new HashMap();				
				projectObjectId.put("id", objectId);
				projectObjectId.put("type", "customAAType");
				aoList.add(projectObjectId);				
			}

			// Prepare List of Values for Column - Data Map
			getProgramMap().put("Qty By Size Values", new ArrayList());
			getProgramMap().put("Qty By Size List", aoList);	
		} finally {
			RunningState.getContainer().remove("aaIdMapList");
		}

		return (Serializable)aoList;
	}


}
