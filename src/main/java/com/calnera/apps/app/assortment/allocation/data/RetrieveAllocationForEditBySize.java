/*
 * Reads the single object whose id equals objectId and marks it read-only when the current user
 * lacks modify access. execute runs the inherited query, whose filter and columns come from
 * buildCondition and getSelectObjItems. It then tags each returned row as read-only unless its
 * modify-access column parses as true.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RetrieveAllocationForEditBySize extends RetrieveQuery{
	
	private String objectId="";
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objId) {
		this.objectId = objId;
	}

	public String getType(){
		return AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
		
	}
	
	protected String buildCondition(){
		ExpressionBuilder builder = new ExpressionBuilder();
		builder.id();
		FilterCondition condition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL,objectId);
		return condition.toString();
	}
	
	public String[] getSelectObjItems(){
		// current.access[modify] has to be selected, because execute reads it to decide whether
		// each row is editable.
		String columnItems[] = {"id", "name", "revision","current.access[modify]"};
		return columnItems;
		}	
	
	
	public Serializable execute( ){
		
		  List<Map> objectList = (List<Map>)super.execute();
		  
		  for(Map map : objectList) {
			  String strModifyAccess = (String)map.get("current.access[modify]");
			  // Boolean.parseBoolean returns false for null or any text other than "true"
			  // (ignoring case), so a missing value also makes the row read-only. Rows with access
			  // get no RowEditable key at all.
			  if(!Boolean.parseBoolean(strModifyAccess)) {
				  map.put("RowEditable","readonly");
			  }
		  }
		  // The maps returned by the query are changed in place, and the same list is returned.
		  return (Serializable) objectList;
	}
}
