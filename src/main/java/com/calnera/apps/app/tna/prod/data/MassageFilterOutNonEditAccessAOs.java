/*
 * Removes from a row list, in place, every row whose object the configured access expression does
 * not report as true. The expression is evaluated for all row ids in one batch lookup. With no
 * rows, or with no expression set, the list is left unchanged.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.DataMassagist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MassageFilterOutNonEditAccessAOs implements
		DataMassagist<List<Map<String, ?>>> {
	
	private String accessExpression;

	public String getAccessExpression() {
		return accessExpression;
	}

	public void setAccessExpression(String accessExpression) {
		this.accessExpression = accessExpression;
	}

	@Override
	public void massage(List<Map<String, ?>> data) {
		
		RunningState.getContextUser();
		
		int count = data.size();
		if(count > 0 && accessExpression != null)
		{
			String[] ids = Collections.valuesFromMaps(data, "id", new String[]{});
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
			String[] dataItems = new String[]{"id", this.accessExpression};
			List<Map<String, String>> rows = retriever.getData(dataItems);
			
			// Holds the ids whose access value parsed as true, that is, the rows to keep.
			List excludedItems = new ArrayList();
			for(Map<String, String> row : rows)
			{
				String value = row.get(this.accessExpression);
				if(Boolean.parseBoolean(value))
				{
					excludedItems.add(row.get("id"));
				}				
		    }	
			
			// Walking backward keeps the indexes of unvisited rows stable as rows are removed; a
			// row whose id is missing from the lookup result is also removed. Example: rows A, B,
			// C with access true, false, true leave A and C.
			for(int i=count-1;i >= 0;i--)
			{
				Map<String, ?> currentItem = data.get(i);
				String currentId = (String)currentItem.get("id");
				if(!excludedItems.contains(currentId))
				{
					data.remove(i);
				}
			}
			
		}
	}

}
