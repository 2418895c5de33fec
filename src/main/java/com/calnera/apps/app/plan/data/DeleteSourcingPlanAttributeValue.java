/*
 * Deletes sourcing plan attribute value objects. execute asks the subclass, through
 * getRetrieveSourcingPlanAttributeValueDataService, for a retrieval service built from the stored
 * keys and runs it. It then collects the "id" of each returned map and deletes those objects in
 * one call. The plan id and keys come from the constructor or the setters and must be set before
 * execute.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>DeleteSourcingPlanAttributeValue</code> deletes the sourcing plan attribute values of the given keys
 * 
 *
 */
public abstract class DeleteSourcingPlanAttributeValue extends BaseUpdateDataService {

	protected String[] attributeValueKeys;
  
    protected String planOID;	
	
  	public DeleteSourcingPlanAttributeValue(String planOID, String[] attributeValueKeys) {
		
		this.planOID = planOID;
		this.attributeValueKeys = attributeValueKeys;
	}
		
	 public String[] getAttributeValueKeys () {
		return attributeValueKeys ;
	}
	
	 public String getPlanOID () {
			return planOID ;
	}
	
	 public void setAttributeValueKeys (String[] attributeValueKeys) {
			this.attributeValueKeys = attributeValueKeys;
	}
	
	public void setPlanOID (String planOID) {
			this.planOID = planOID;
	}

	/**
	 * The subclass decides which values the retrieval returns; every object it returns is deleted.
	 */
	public abstract RetrieveSourcingPlanAttributeValue getRetrieveSourcingPlanAttributeValueDataService(String[] attributeValueKeys);
  
  public void execute() {
	RetrieveSourcingPlanAttributeValue retrieveAttributeValue = getRetrieveSourcingPlanAttributeValueDataService(attributeValueKeys);	
	Map tmpMap = null;
	List listUnusedAttrValues = (List) retrieveAttributeValue.execute();
	
	
	// The array is sized from the result, so an empty result passes an empty array to
	// deleteObjects.
	String[] objectIds = new String[listUnusedAttrValues.size()];
	
	int nCount = 0;
	for (Iterator it=listUnusedAttrValues.iterator();it.hasNext();) {
		tmpMap = (Map) it.next();
		objectIds[nCount] = (String)tmpMap.get("id");
		nCount ++;
	}
	
	SurrogateObject.deleteObjects(objectIds); 
	
  }
}
