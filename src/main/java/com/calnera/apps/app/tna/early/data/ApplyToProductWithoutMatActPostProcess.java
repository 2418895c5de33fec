/*
 * Applies early TnA without materials to each row of a submitted table. internalExecute builds one
 * product detail map per row from numbered request parameters, renaming fields through
 * replaceFieldNameMap. It then runs the create service chosen by isSetPack once per map. Finally
 * it stores the collected TnA ids in the running container under "applyToProdNewIds". objectList
 * only supplies the row count.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.RunUpdateDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.map.RequestMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ApplyToProductWithoutMatActPostProcess extends RunUpdateDataService {

	private Map<String,String> replaceFieldNameMap = null;
	private List<Map<String,?>> objectList = null;
	private RequestMap requestMap = null;
	private Map<String,CreateEarlyTnAPostProcessDataService> createEarlyTnADataService;
	/**
	 * Key into createEarlyTnADataService; defaults to "false".
	 */
	private String isSetPack = Boolean.FALSE.toString();
	private Double timeZone;
	/**
	 * Grows across repeated executions of the same instance.
	 */
	private List<String> newTnAObjectIds = new ArrayList<String>() ;
	
	
	
	public Double getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(Double timeZone) {
		this.timeZone = timeZone;
	}

	public Map<String, String> getReplaceFieldNameMap() {
		return replaceFieldNameMap;
	}

	public void setReplaceFieldNameMap(Map<String, String> replaceFieldNameMap) {
		this.replaceFieldNameMap = replaceFieldNameMap;
	}

	public Map<String, CreateEarlyTnAPostProcessDataService> getCreateEarlyTnADataService() {
		return createEarlyTnADataService;
	}

	public void setCreateEarlyTnADataService(
			Map<String, CreateEarlyTnAPostProcessDataService> createEarlyTnADataService) {
		this.createEarlyTnADataService = createEarlyTnADataService;
	}

	public RequestMap getRequestMap() {
		return requestMap;
	}

	public void setRequestMap(RequestMap requestMap) {
		this.requestMap = requestMap;
	}
	
	public List<Map<String, ?>> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<Map<String, ?>> objectList) {
		this.objectList = objectList;
	}
	
	public String getIsSetPack() {
		return isSetPack;
	}

	public void setIsSetPack(String isSetPack) {
		this.isSetPack = isSetPack;
	}

	@Override
	protected Response internalExecute(DataServiceExecutor de) {

		// Rows are numbered 0 to size minus 1. An empty list creates nothing but still stores an
		// empty id list.
		int rowCount = getObjectList().size();
		List<Map> productInput = new ArrayList<Map>();
	       for(int i=0; i< rowCount; i++){
	    	   Map productDetail = new HashMap<String,String>();
	    	   for(Entry<String,String> theEntry : getReplaceFieldNameMap().entrySet()){
	    		   // Row 0 reads parameter names ending in "0"; for example, prefix "Date" becomes
	    		   // "Date0".
	    		   String rowValue = getColumnValue(theEntry.getKey(),i);
	    		   String fieldName = theEntry.getValue();
	    		   productDetail.put(fieldName,rowValue);
	    		}
	    	   // A row is skipped only when replaceFieldNameMap is empty. Missing parameters still
	    	   // add keys with null values.
	    	   if(productDetail != null && productDetail.size() > 0)
	    		   productInput.add(productDetail);
	       }
	       
	       
	       // Every row map is built before any service runs.
	       for(Map<String,String> product : productInput){
	    	   runDataService(de,product);
	    	   
	       }
	       
	       Map container = RunningState.getContainer();
	       // If the key is already present its value is replaced with this run's ids.
	       if(container.containsKey("applyToProdNewIds")){
	    	   container.put("applyToProdNewIds", newTnAObjectIds);
	       }else{
	    	   container.put("applyToProdNewIds", newTnAObjectIds);
	       }

	    	return new Response();
		
	}
	
	private void runDataService(DataServiceExecutor de, Map<String,String> productDetail) {	

		
		// The same service instance is reused for every row, and its form data is replaced each
		// time.
		CreateEarlyTnAPostProcessDataService service = getCreateEarlyTnADataService().get(getIsSetPack());		
		service.setProductDetailFormData(productDetail);
		service.setTimeZone(timeZone);
		de.execute(service);
		
		//Getting ids of the created earlyTnA Objects through batch action 
		String newTnAObjectId = service.getEarlyTnAObject().getObjectId();
		// Ids follow row order.
		newTnAObjectIds.add(newTnAObjectId);
	}
		
	
	
	/**
	 * Concatenates the field name and the integer row index to form the request key.
	 */
	protected String getColumnValue(String fieldName,int rowIndex){
		return (String)getRequestMap().get(fieldName+rowIndex);
		
	}

	
}
