/*
 * Fetches the line items related to a quotation object across REL_LINE_ITEM_QUOTATION and returns
 * them as a MapList sorted by marketing name. Each row carries the id, the name, the connection id
 * and the marketing name. setObjectId must be called before execute, because execute builds its
 * SurrogateObject from objectId.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <code>GetQuotationLineItemTask</code>
 */
public class GetQuotationLineItemTask implements Task<MapList>{
	/**
	 * Sort key: the marketing name reached across REL_RTS_PART.
	 */
	private static final String SELECT_ATTR_MARKETING_NAME_EXPR = new ExpressionBuilder()
															.from(RFQConstants.REL_RTS_PART)
															.to().attribute(RFQConstants.ATTR_MARKETING_NAME);
	/**
	 * Null until setObjectId is called.
	 */
	private String objectId = null;
	
	@Override
	public MapList execute() {

		SurrogateObject surrogateObject = new SurrogateObject(objectId);
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        objectSelects.add("name");
        // This select string is also the sort key below, so each row carries its value under that
        // exact key.
        objectSelects.add(SELECT_ATTR_MARKETING_NAME_EXPR);
        List<String> relSelects = new ArrayList<String>();
        relSelects.add("id[connection]");

        List<Map> objectList = surrogateObject.getRelatedObjects(RFQConstants.REL_LINE_ITEM_QUOTATION, RFQConstants.TYPE_LINE_ITEM, true, true, 1, objectSelects, relSelects, null, "", "", "", null);
        MapList result = new MapList(objectList);
        
        // Rows are sorted ascending as strings by marketing name.
        result.addSortKey(SELECT_ATTR_MARKETING_NAME_EXPR, "ascending", "String");
        // The sort key added above takes effect only here.
        result.sortStructure();
        
		return result;
	}


	// ############################ INSTANCE METHODS ############################
	public String getObjectId(){
		return objectId;
	}
	
	public void setObjectId(String objectId){
		this.objectId = objectId;
	}
	
}
