/*
 * Applies early TnA with materials to several product detail rows in one request. internalExecute
 * walks productMaterialMap, whose keys are product detail ids and whose values are the material
 * rows for that product. For each key it builds the product's form values from numbered request
 * parameters and hands them, with the rows, to the create service chosen by isSetPack. It collects
 * the created TnA ids and stores them in the running container under "applyToProdNewIds". The
 * request map, replace-field map and service map must be set before execution.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.RunUpdateDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.tna.early.actions.CreateEarlyTnAWithMaterialAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ApplyToProductWithMatActPostProcess extends RunUpdateDataService {
	private String objectId = null;
	private Map<String,?> productMaterialMap = null;
	private Map<String,?> productDetailMap = null;
	private Map<String,String> replaceFieldNameMap = null;
	private Map requestMap = null;
	private static final String ROW_INDEX = "RowIndex";
	/**
	 * Cache of row values keyed by object id, filled by getProductDetailValueMap.
	 */
	private Map<String,Map<String,String>> productDetailRowsMap = new HashMap<String,Map<String,String>>();
	/**
	 * Create services keyed by the isSetPack string, "true" or "false". The chosen entry must
	 * implement CreateEarlyTnAWithMaterialAction.
	 */
	private Map<String,CreateEarlyTnAPostProcessDataService> createEarlyTnADataService;
	/**
	 * Gets one id per executed service. It lives on the instance, so repeated executions append to
	 * the same list.
	 */
	private List<String> newTnAObjectIds = new ArrayList<String>() ;
	/**
	 * Defaults to "false", which selects the non-set-pack service.
	 */
	private String isSetPack = Boolean.FALSE.toString();
	private Double timeZone;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Map<String, ?> getProductMaterialMap() {
		return productMaterialMap;
	}

	public void setProductMaterialMap(Map<String, ?> productMaterialMap) {
		this.productMaterialMap = productMaterialMap;
	}

	public Map<String, ?> getProductDetailMap() {
		return productDetailMap;
	}

	public void setProductDetailMap(Map<String, ?> productDetailMap) {
		this.productDetailMap = productDetailMap;
	}

	public Map<String, String> getReplaceFieldNameMap() {
		return replaceFieldNameMap;
	}

	public void setReplaceFieldNameMap(Map<String, String> replaceFieldNameMap) {
		this.replaceFieldNameMap = replaceFieldNameMap;
	}
	
	public Map getRequestMap() {
		return requestMap;
	}
	public void setRequestMap(Map requestMap) {
		this.requestMap = requestMap;
	}

	public Double getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(Double timeZone) {
		this.timeZone = timeZone;
	}
	
	public Map<String, CreateEarlyTnAPostProcessDataService> getCreateEarlyTnADataService() {
		return createEarlyTnADataService;
	}
	public void setCreateEarlyTnADataService(
			Map<String, CreateEarlyTnAPostProcessDataService> createEarlyTnADataService) {
		this.createEarlyTnADataService = createEarlyTnADataService;
	}	
	
	
    /**
     * Overload for RequestMap arguments; both setters fill the same field.
     */
    public void setRequestMap(RequestMap requestMap) {
		this.requestMap = requestMap;
	}
	public String getIsSetPack() {
		return isSetPack;
	}
	public void setIsSetPack(String isSetPack) {
		this.isSetPack = isSetPack;
	}

	@Override
	protected Response internalExecute(DataServiceExecutor de) {

       if(getProductMaterialMap() != null){
    	   for (Entry<String, ?> theEntry : productMaterialMap.entrySet()) {
    		   // Each entry's value is cast to a list of material row maps without a check, so a
    		   // different value type fails with ClassCastException.
    		   List<Map<String, ?>> singleValue = (List<Map<String, ?>>) theEntry.getValue();
    		   Map<String,String> rowData = getProductDetailValueMap(theEntry.getKey());
    		   runDataService(de,rowData, singleValue);
    	   }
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

	private void runDataService(DataServiceExecutor de,Map<String,String> productDetail, List<Map<String, ?>> singleValue) {	
	
			
		// The same service instance is reused for every entry, so its inputs are overwritten
		// before each run.
		CreateEarlyTnAWithMaterialAction service = (CreateEarlyTnAWithMaterialAction)getCreateEarlyTnADataService().get(isSetPack);		
		service.setProductDetailFormData(productDetail);
		service.setData(singleValue);	
		service.setTimeZone(timeZone);
		de.execute(service);
		
		//Getting ids of the created earlyTnA Objects through batch action 
		String newTnAObjectId = service.getEarlyTnAObject().getObjectId();
		// Ids are appended in productMaterialMap iteration order.
		newTnAObjectIds.add(newTnAObjectId);
		
	}	
	
	
	
	/**
	 * Request parameters carry a row suffix: field "Date" with row index "3" is looked up as
	 * "Date3".
	 */
	protected String getColumnValue(String fieldName,String rowIndex){
		return (String)getRequestMap().get(fieldName+rowIndex);
		
	}
	
	private Map<String,String> getProductDetailValueMap(String productDetailId){
		// Returns the cached values when present. If productDetailMap is null, it returns whatever
		// the cache holds, possibly null, without reading the request.
		if(productDetailRowsMap.containsKey(productDetailId) || productDetailMap == null) return productDetailRowsMap.get(productDetailId);
		Map<String, ?> tableData = (Map<String, ?>)productDetailMap.get("tableData");	
		// Finds the RowIndex of the edit row whose "id" matches. If none matches, rowIndex stays
		// empty and field names are looked up with no suffix.
		List lstEditObjects = (List)tableData.get("EditObjectList");
		String rowIndex = "";
		for (Iterator iterator = lstEditObjects.iterator(); iterator.hasNext();) {
			Map tempMap = (Map) iterator.next();
			if(productDetailId.equals((String)tempMap.get("id"))){
				rowIndex = (String)tempMap.get(ROW_INDEX);
				break;
			}
		}
		
		Map rowValues = new HashMap();
		// replaceFieldNameMap maps request field prefixes to the keys the create service expects.
		// For example, an entry "a" to "b" at row "2" copies parameter "a2" into key "b".
		for (Entry<String, String> theEntry : getReplaceFieldNameMap().entrySet()) {
			String rowValue = getColumnValue(theEntry.getKey(),rowIndex);
			String fieldName = theEntry.getValue();
			rowValues.put(fieldName, rowValue);
		}
		String objId = getColumnValue("objectId",rowIndex);
		// The cache key is the row's "objectId" parameter, not productDetailId, so a later cache
		// hit depends on those two values matching.
		productDetailRowsMap.put(objId,rowValues);
		
		return rowValues;	
	}
	
}
