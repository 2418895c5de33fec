/*
 * Builds a comma-separated, sorted list of the marketing names of customer choices linked to an
 * SUC object through the product choices relationship, one level deep. A null or empty id gives an
 * empty string.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Task class for Customer Choice to populate into the SUC Customer Choice column
 * 
 *
 */
public class GetCostingWorkbenchSUCCustomerChoiceValue implements Task<String> {

	private String sucId = null;
	
	public GetCostingWorkbenchSUCCustomerChoiceValue(String sucId){
		this.sucId = sucId;
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public String execute(){

		String choiceVal = "";
		
		if(sucId != null && sucId.length() > 0){
			String separator = ", ";
			SurrogateObject sucObject = new SurrogateObject(sucId);
			String selectCCMarketingName = new ExpressionBuilder().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			List<String> objectSelects = new ArrayList<String>();
			objectSelects.add(selectCCMarketingName);
			// Each related customer choice comes back as a map keyed by the marketing name select
			// expression, the only value requested.
			List<Map<String, String>> ccs = (List) sucObject.getRelatedObjects(
					SUCConstants.RELATIONSHIP_PRODUCT_CHOICES, 
					SUCConstants.TYPE_CUSTOMER_CHOICE, 
					false, 
					true, 
					1, 
					objectSelects, 
					null, null, null);
			
			int totalNames = ccs.size();
			StringBuilder names = new StringBuilder();
			List<String> unsortedNames = new ArrayList<String>(totalNames);

			for(Map<String, String> c : ccs){
				String name = c.get(selectCCMarketingName);
				unsortedNames.add(name);
			}
			// Sorting uses natural String order, which is case-sensitive, so uppercase names come
			// before lowercase ones.
			Collections.sort(unsortedNames);
			// Every name, including the last, is followed by the separator, so names "B" and "A"
			// give "A, B, ".
			for(int i = 0; i < totalNames; i++){
				names.append(unsortedNames.get(i)).append(separator);
			}
			
			// Cutting at the last separator drops the trailing ", ", so "A, B, " becomes "A, B".
			// With no customer choices the builder stays empty and the result is the empty string.
			if(names.toString().length() > 0){
				choiceVal = names.toString().substring(0, names.toString().lastIndexOf(separator));
			}
		}
		
		return choiceVal;
	}

}
