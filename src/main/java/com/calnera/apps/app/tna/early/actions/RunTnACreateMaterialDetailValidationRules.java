/*
 * Validates the material rows of a TnA create table in two passes and, when every check passes,
 * stores the included rows grouped by product for later steps. The first pass groups every row
 * under its product id and runs the row rule set on each row marked IncludeInTnA. Each such row is
 * checked as a copy enriched with its index, product template, material id and configured column
 * values. The second pass runs the product rule set once per product group. Errors are merged
 * under "Row" plus the row index or the group's product id. Only an OK result lets the
 * non-included rows be dropped and the groups be put in the running container under
 * "productMaterialMap".
 */
package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.util.FlatTableRow;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.ValidationRulesExecutor;
import com.calnera.apps.app.tna.validation.TnACreateMaterialDetailCheckee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/***
 * Class Contains methods for executing ValidationRules.
 */

public class RunTnACreateMaterialDetailValidationRules extends TableValidation {
	
	/**
	 * Keys read from each edit-object row map to find the row's product and component material
	 * ids.
	 */
	private static final String SELECT_PRODUCT_ID = "Product Id";
	
	private static final String SELECT_COMPONENT_MATERIAL_ID = "Component Material Id";
	
	/**
	 * Key for the row index: written into enriched material rows, and read as a String from
	 * product detail rows when resolving the product template.
	 */
	private static final String ROW_INDEX = "RowIndex";
	
	/**
	 * Column names whose cell values are copied into each included row; must be set whenever any
	 * row is included, since the loop iterates it directly.
	 */
	private String[] columnKeys = null;
	
	/**
	 * Rule set names that, with module, are passed to ValidationRulesExecutor; rowValidation is
	 * used for every row pass, productValidation only when set.
	 */
	private String rowValidation = null;
	
	private String productValidation = null;
	
	private String module;
	
	/**
	 * Expected to hold "requestMap" form data and "tableData" with an "EditObjectList" of product
	 * rows; read only on the first template lookup for each product.
	 */
	private Map<String, ?> productDetailMap = null;
	
	/**
	 * Cache of product id to template, so the product detail rows are searched once per product.
	 */
	private Map<String, String> productTemplateMap = new HashMap<String, String>();

	/**
	 * @return the productDetailMap
	 */
	public Map<String, ?> getProductDetailMap() {
		return productDetailMap;
	}

	/**
	 * @param productDetailMap the productDetailMap to set
	 */
	public void setProductDetailMap(Map<String, ?> productDetailMap) {
		this.productDetailMap = productDetailMap;
	}

	/**
	 * @return the module
	 */
	public String getModule() {
		return module;
	}

	/**
	 * @param module the module to set
	 */
	public void setModule(String module) {
		this.module = module;
	}
	
	/**
	 * @return the columnKeys
	 */
	public String[] getColumnKeys() {
		return columnKeys;
	}

	/**
	 * @param columnKeys the columnKeys to set
	 */
	public void setColumnKeys(String[] columnKeys) {
		this.columnKeys = columnKeys;
	}

	/**
	 * @return the rowValidation
	 */
	public String getRowValidation() {
		return rowValidation;
	}

	/**
	 * @param rowValidation the rowValidation to set
	 */
	public void setRowValidation(String rowValidation) {
		this.rowValidation = rowValidation;
	}

	/**
	 * @return the productValidation
	 */
	public String getProductValidation() {
		return productValidation;
	}

	/**
	 * @param productValidation the productValidation to set
	 */
	public void setProductValidation(String productValidation) {
		this.productValidation = productValidation;
	}

	@Override
	public Result execute() {
		Result validationResults = new Result();
		// The row pass always runs first, since it also builds the product groups that the product
		// pass and the stored map depend on.
		Map<String, List<Map>> productMaterialMap = validatedProductMaterialMap(validationResults);

	    // Product rules are skipped when productValidation or module is unset; row errors still
	    // count.
	    if(productValidation != null && module != null){
		    Iterator<Entry<String, List<Map>>> itr = productMaterialMap.entrySet().iterator();
		    
	        ValidationRulesExecutor productValidationExecutor = new ValidationRulesExecutor(module, productValidation);
	        
	        // For each ProductMaterial Group execute Product Validation Rules
	        while(itr.hasNext()){
	        	Entry<String, List<Map>> currentEntry = itr.next();
	        	String productRowIndex = currentEntry.getKey();
	        	List<Map> productMaterials = currentEntry.getValue();
	        	
	        	// Each group still contains non-included rows here, so product rules see the
	        	// product's whole material list; those rows lack the "includeInTnA" marker.
	        	TnACreateMaterialDetailCheckee checkee = new TnACreateMaterialDetailCheckee(productMaterials);
	            Result result = productValidationExecutor.validate(checkee);
	            Collection productRowMessage = result.getMessages();
	            
	            // Only results carrying messages are merged, with all messages combined into one
	            // ResourceString under the group key, which is the product id.
	            if(productRowMessage.size() > 0){
	                ResourceString mergedMessage = ResourceString.merge(productRowMessage);
	                validationResults.merge("Row" + productRowIndex, result.isOK(), mergedMessage);
	            }
	        }
	    }

	    // On any failure nothing is stored, so later steps never see a partly valid map.
	    if(validationResults.isOK()){
	        // Removal changes the grouped lists in place; products whose rows were all excluded
	        // remain as keys with empty lists.
	        Map<String, List<Map>> materialDetailMap = removeNonIncludeMaterialMap(productMaterialMap);
	        RunningState.getContainer().put("productMaterialMap", materialDetailMap);
        }

		return validationResults;
	}

	/**
	 * This method executes material validations per row and responsible for creating
	 * product material map. 
	 * @param validationResults
	 * @return material rows grouped by product id
	 */
	private Map<String, List<Map>> validatedProductMaterialMap(Result validationResults) {
	    List objectList = getEditObjectList();
	    
	    int editObjectListCount = 0;
	    
	    if(objectList != null) {
	    	editObjectListCount = objectList.size();
	    }
		Map<String, List<Map>> productMaterialMap = new HashMap<String, List<Map>>();
		Map<String, Object> matieralRowValues = null;
		 
		ValidationRulesExecutor materialValidationExecutor = new ValidationRulesExecutor(module, rowValidation);
		
	    //Looping each table row to check for required validation
	    for(int rowIndex=0; rowIndex < editObjectListCount; rowIndex++) {
	        Map objectMap = (Map)getEditObjectList().get(rowIndex);
	        
	        //Read product and material ids of the row
	        String productId = (String)objectMap.get(SELECT_PRODUCT_ID);
	        String materialId = (String)objectMap.get(SELECT_COMPONENT_MATERIAL_ID);
	        List<Map> productMaterialRow = null;
	        
	        // Add material row to each product material group
	        boolean isProductMaterialEntryExist = productMaterialMap.containsKey(productId);
	        if(isProductMaterialEntryExist) {
	        	productMaterialRow = productMaterialMap.get(productId);
	        } else {
	        	productMaterialRow = new ArrayList<Map>();
	        	productMaterialMap.put(productId, productMaterialRow);
	        }
	        
	        // A copy, so the enrichment below does not change the table's own edit object map.
	        matieralRowValues = new HashMap<String, Object>(objectMap);

	        //Execute Validation check only if its selected to include in TnA
	        if(getColumnValue("IncludeInTnA", rowIndex) != null) {
                matieralRowValues.put(ROW_INDEX, rowIndex);
                matieralRowValues.put("includeInTnA", true);
                matieralRowValues.put("ProductTemplate", getProductTemplateId(productId));
                matieralRowValues.put("mtrlId", materialId);
                
                // Column values are written after the fixed keys, so a column named like one of
                // them overwrites it.
                for(String colName : columnKeys){
                	Object columnValue = getColumnValue(colName, rowIndex);
                	matieralRowValues.put(colName, columnValue );
                }
                
                FlatTableRow row = new FlatTableRow(matieralRowValues, rowIndex);
	        	Result result = materialValidationExecutor.validate(row);
	        	
	        	Collection errorMessages = result.getMessages();
	            if(errorMessages.size() > 0){
	                ResourceString mergedMessage = ResourceString.merge(errorMessages);
	                
	                validationResults.merge("Row" + rowIndex, result.isOK(), mergedMessage);
	            }
			}
	        
	        // Every row joins its product group, included or not, keeping table order within each
	        // group.
	        productMaterialRow.add(matieralRowValues) ;
	    }
		return productMaterialMap;
	}

	/**
	 * Returns the product template selected for the product, cached per product id.
	 * @param productId
	 * @return product template
	 */
	private String getProductTemplateId(String productId) {
		String productTemplate;
		
		// Uses containsKey, so a product whose template resolves to null is also cached and not
		// searched again.
		if(!productTemplateMap.containsKey(productId)) {
			Map formDataMap = (Map)productDetailMap.get("requestMap");
			
			Map tableData = (Map)productDetailMap.get("tableData");
			List objectList = (List)tableData.get("EditObjectList");
			String productRowIndex = "";
			
			// Finds the product's row by "id"; if none matches, the index stays "" and the form
			// field read is plain "ProductTemplate". A product row with RowIndex "2" reads
			// "ProductTemplate2".
			for(Object object : objectList) {
			    Map objectMap = (Map)object;
				String pid = (String)objectMap.get("id");
				
				//Find productRow based on product id
				if(productId.equals(pid)) {
					productRowIndex = (String)objectMap.get(ROW_INDEX);
					break;
				}
			}
	        
			productTemplate = (String)formDataMap.get("ProductTemplate" + productRowIndex);
			productTemplateMap.put(productId, productTemplate);
			
		} else {
			productTemplate = productTemplateMap.get(productId);
		}
		
		return productTemplate;
	}

	/**
	 * Walks each list backwards so removing by index never shifts entries not yet visited.
	 */
	private Map<String, List<Map>> removeNonIncludeMaterialMap(Map<String, List<Map>> productMaterialMap) {
		 for (Entry<String, List<Map>> currentEntry : productMaterialMap.entrySet()) {
		        List<Map> productMatirialList = currentEntry.getValue();
		        for (int index = productMatirialList.size()-1; index >= 0; index--) {
		            Map map  = productMatirialList.get(index);
		            if(!map.containsKey("includeInTnA")){
		                productMatirialList.remove(index);
		            }
		        }
		    }
		return productMaterialMap;
	}

}
