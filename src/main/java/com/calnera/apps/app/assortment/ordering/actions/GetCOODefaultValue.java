/*
 * Finds a default country of origin for a set of objects. The comma-separated "objectIds" in
 * requestMap are followed along relationshipName. When they all reach the same object, that
 * object's country attribute is returned; otherwise the result is an empty string. requestMap must
 * be set before execute.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetCOODefaultValue implements TextAction {
	private Map requestMap = null;
	private String relationshipName = "";

	public Map getRequestMap() {
		return requestMap;
	}

	public void setRequestMap(Map requestMap) {
		this.requestMap = requestMap;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	@Override
	public String execute() {
		String objects = (String) requestMap.get("objectIds");
		String[] objectIds = objects.split(",");
		
		String countryExpression = new ExpressionBuilder().from(relationshipName).to().id().toString();
		String countryNameExpression = new ExpressionBuilder().from(relationshipName).to().name().toString();
		
		List<String> selectables = new ArrayList<String>();
		selectables.add(countryExpression);
		selectables.add(countryNameExpression);		
		
		ObjectInfoRetriever or = new ObjectInfoRetriever(objectIds);
		List<Map> countryList = (List) or.getData(new String[] {countryExpression, countryNameExpression});
		
		String countryId = "";
		// Keeps the id only when every object has the same one. For example,
		// "1.2.3","1.2.3" keeps "1.2.3", while "1.2.3","4.5.6" or none,"1.2.3" gives empty.
		for(int i = 0; i < countryList.size(); i++){
			// At index 0 the first branch is skipped, so the first id, when present, becomes the
			// one that every later id must equal.
			String id =(String) countryList.get(i).get(countryExpression);
			if(i > 0 && !countryId.equals(id == null ? "" : id)){
				countryId = "";
				break;
			}else if(id != null && countryId.length() == 0){
				countryId = id ==null? "": id;
			}
		}
		
		String country = "";
		// An empty id means there is no shared country object, so nothing is loaded and the empty
		// string is returned.
		if(countryId!= null && countryId.length() > 0){
			SurrogateObject sObject = new SurrogateObject(countryId);	
			country = sObject.getAttributeValue(AAConstants.ATTR_COUNTRY);
		}
		
		return country;
	}
}
