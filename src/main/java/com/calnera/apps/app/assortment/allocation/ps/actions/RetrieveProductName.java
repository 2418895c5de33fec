/*
 * Looks up the marketing name of the product reached from each row of a caller-supplied object
 * list and returns those names as display text. execute pulls the "id" of every row, reads one
 * selectable for all those ids in a single ObjectInfoRetriever call, then keeps each value found
 * in the returned rows.
 */
package com.calnera.apps.app.assortment.allocation.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveProductName implements MultiTextAction {
	
	private ProgramMap programMap = null;
	private Map columnValue = null;
	private String name = "";
	protected List<Map<String, ?>> objectList = null;

	public List<Map<String, ?>> getObjectList() {
    	return objectList;
    }

    public void setObjectList(List<Map<String, ?>> objectList) {
    	this.objectList = objectList;
    }
    
	@Override
	public Collection<String> execute() {
		
		// Local alias of the field, used only for the empty check below; the id extraction reads
		// the field directly.
		List objectList = this.objectList;
		// Collect the object ids of the rows
		String[] objectIdList = Collections.valuesFromMaps(this.objectList, "id", new String[0]);
		
		// Marketing Name of the PLM Resource
		String marketingName = new ExpressionBuilder()
			.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
			.to()
			.attribute(AAConstants.ATTR_MARKETING_NAME);
		
		// The retriever takes an array of selectables, so the single expression is wrapped in a
		// list and converted.
		List list = new ArrayList();
		// Select the marketing name of the PLM Resource
		list.add(marketingName);
		
		// Use object info retriever to get the data
		List data = new ObjectInfoRetriever(objectIdList).getData((String[]) list.toArray(new String[list.size()]));
		
		// Returns assortment product names
		ArrayList marketingNameList = new ArrayList();
		
		// With a null or empty row list the result is an empty list, whatever the retriever
		// returned.
		if(objectList != null && objectList.size() > 0){
			for (Iterator iterator = data.iterator(); iterator.hasNext();) {
				Map info = (Map) iterator.next();
				// Rows without the marketing-name key are skipped, so the result can be shorter
				// than the input and is not index-aligned with it.
				if(info.containsKey(marketingName)){
					marketingNameList.add((String)info.get(marketingName));
				}
			}
		}
		return marketingNameList;
	}
}
