/*
 * Answers a table-expand request for assortment allocations, reading level, program, filter and
 * object id from a program map and returning a flat list of row maps. execute picks stages from
 * the level: a root stage that merges allocations into one row per product with a summed quantity,
 * a sub-product stage, a per-product detail stage, or a pack-count stage read from an assortment
 * object. Each query stage calls getSubQueryResult, whose where clause comes from buildCondition
 * and so from the program map and the shared filterProductId field. The detail stage resets that
 * field for each root row. Ids found are re-queried in batches for the full selectables, and the
 * final list ends with a marker map.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.RetrieveExpandQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAAExpandList extends RetrieveExpandQuery {

	/**
	 * Depth this request works at, set by execute. Via the level string, 0 runs the root stage, 1
	 * the sub-products and 2 the pack counts. Via the expand filter, any depth above 1 runs the
	 * root stage plus the per-product details.
	 */
	private int currentLevel = 0;
	private Map<String, ?> programMap = null;
    /**
     * These six arrays are only stored and returned by their accessors; nothing else in this class
     * reads them.
     */
    private Boolean[] from = null;
    private String[] type = null;
    private String[] name = null;
    private String[] revision = null;
    private String[] relationshipName = null;
    private String[] whereCondition = null;
    /**
     * Product id that narrows buildCondition to one product's allocations. It is null until the
     * detail stage copies in each root row's id in turn, and it stays set on the instance after
     * execute returns.
     */
    private String filterProductId = null;
    
    //Calculate the level of the passed in ID.
    private int getCurrentLevel(boolean parentIdNull, int level)
    {
    	//Level -1 is the root node, treated as level 0
    	if (level == -1)
    		return 0;
    	// Example: a level string "0,1" gives 1. With no program id the result stays 1; with one
    	// it drops to 0.
    	return parentIdNull ? level : level - 1;
    }
    
    //Counts the separators in the comma separated id list.
    private int getLevel(String idListStr)
    {
    	// Counts commas, not ids: "0" gives 0 and "0,1,2" gives 2. Each search restarts one past
    	// the last hit. A null string would throw, so execute checks for null before calling.
    	int indexFound = idListStr.indexOf(',');
    	int counter =0;
    	while (indexFound > -1)
    	{
    		counter++;
    		indexFound = idListStr.indexOf(",", indexFound+1);
    	}
    	return counter;
    }
    public Map getProgramMap()
    {
    	return programMap;
    }  
    
    public void setProgramMap(Map programMap)
    {
    	this.programMap = programMap;
    }  
    
    public Boolean[] getFrom()
    {
        return from;
    }

    public void setFrom(Boolean[] from)
    {
        this.from = from;
    }
    public String[] getType()
    {
    	return type;
    }
    
    public void setType(String[] type)
    {
    	this.type = type;
    }  
    
    public String[] getName()
    {
        return name;
    }
    
    public void setName(String[] name)
    {
        this.name = name;
    }
    
    public String[] getRevision()
    {
        return revision;
    }

    public void setRevision(String[] revision)
    {
        this.revision = revision;
    }
    public String[] getRelationshipName()
    {
        return relationshipName;
    }

    public void setRelationshipName(String[] relationshipName)
    {
        this.relationshipName = relationshipName;
    } 
    
    public String[] getWhereCondition()
    {
    	return whereCondition;
    }
    
    public void setWhereCondition(String[] whereCondition)
    {
    	this.whereCondition = whereCondition;
    }
    
    /**
     * Builds the where clause for the allocation query.
     */
    protected String[] buildCondition(){
    	
    	// With no program map nothing is added, and the empty condition's text becomes the where
    	// clause.
    	FilterCondition filterCondition = new FilterCondition();
    	
    	if(null != programMap){
    		FilterCondition condition = null;
    		FilterColumn column = null;
    		String seps = null;
    		String id = null;
    		String objectId = (String)getProgramMap().get("objectId");
    		SurrogateObject surrogate = new SurrogateObject(objectId);
    		// Chooses the project-space id (seps) and product id to filter on. A set
    		// filterProductId keeps the object id as seps and narrows to that product. A
    		// seasonal-plan object filters by seps only. Any other object is used as the product,
    		// with "parentId" as seps.
    		if (filterProductId != null && filterProductId.length() != 0)
    		{
    			seps = objectId;
    			id = filterProductId;
    		}
    		else if (surrogate.isKindOf(AAConstants.TYPE_SEASONAL_PLAN) == true) 
    		{
    			
    			seps = objectId;
    		}
    		else
    		{
    			id = (String)getProgramMap().get("objectId");
    			seps = (String)getProgramMap().get("parentId");
    		}
    		
    		String status = (String)programMap.get("zymAAListStatusFilter");
     		String filterAllocationOffice = (String)programMap.get("zymAAListFilterAllocationOffice");
     		String filterPOA = (String)programMap.get("zymAAListFilterPOA");
     		String filterMaterialProgram = (String)programMap.get("zymAAListFilterMaterialProgram");
     		
     		    		
     		// Status filter: "Active" matches any state except cancelled; any other non-empty
     		// value must equal the current state exactly.
     		if(status != null && status.length() > 0){  
 				String sStateBuilder = new ExpressionBuilder().current().toString();
 				
 				if( "Active".equals(status))
 				{
 					column = new FilterColumn(sStateBuilder);
 					condition = new FilterCondition(column,ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
 					
 					// NONE because, when present, this is the first condition; the later filters
 					// are joined with AND.
 					filterCondition.addCondition(LogicalOperator.NONE, condition);
 				}
 				else
 				{
 					column = new FilterColumn(sStateBuilder);
 					condition = new FilterCondition(column,ConditionOperator.EQUAL, status);
 					filterCondition.addCondition(LogicalOperator.NONE, condition);
 				}
			}
    		
    		// Keeps only allocations whose project-space relationship points at seps.
    		if(seps != null && seps.length() > 0){
    			
    			String seasonId = new ExpressionBuilder().
    									from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).
    									to().
    									id().
    									toString();
    	 		column = new FilterColumn(seasonId);
    	 		condition = new FilterCondition(column,ConditionOperator.EQUAL, seps);
    			filterCondition.addCondition(LogicalOperator.AND, condition);
			}
    		
     		if(filterAllocationOffice != null && filterAllocationOffice.length() > 0 ){
     			
     			String allocationOfficeId = new ExpressionBuilder().
													from(AAConsts.REL_SELECTED_ALLOCATION_OFFICE).
													to().
													id().
													toString();
     			column = new FilterColumn(allocationOfficeId);
	 			condition = new FilterCondition(column,ConditionOperator.EQUAL,filterAllocationOffice);
				filterCondition.addCondition(LogicalOperator.AND,condition);
     		}
     		
     		if(filterPOA != null && filterPOA.length() > 0 ){
     			
     			String productionOfficeId = new ExpressionBuilder().
							from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).
							to().
							id().
							toString();
     			column = new FilterColumn(productionOfficeId);
	 			condition = new FilterCondition(column,ConditionOperator.EQUAL,filterPOA);
				filterCondition.addCondition(LogicalOperator.AND,condition);
     		}
     		
     		// A product id returns from here, so the material-program filter applies only when no
     		// product id was chosen.
     		if(id != null && id.length() > 0){
     			
     			String productId = new ExpressionBuilder().
								from(AAConsts.REL_ASSORTMENT_ALLOCATION).
								to().
								id().
								toString();
	 			column = new FilterColumn(productId);
	 			condition = new FilterCondition(column,ConditionOperator.EQUAL, id);
				filterCondition.addCondition(LogicalOperator.AND, condition);
				
				return new String[]{filterCondition.toString()};
     		}
     		else if(filterMaterialProgram != null && filterMaterialProgram.length() > 0){
     			
     			// Compares the theme attribute on the product-material-program relationship,
     			// reached from the allocated product.
     			String materialProgramId = new ExpressionBuilder().
								from(AAConsts.REL_ASSORTMENT_ALLOCATION).
								to().
								from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM).
								torel().attribute(AAConstants.ATTR_THEME);
	 			column = new FilterColumn(materialProgramId);
	 			condition = new FilterCondition(column,ConditionOperator.EQUAL, filterMaterialProgram);
				filterCondition.addCondition(LogicalOperator.AND, condition);
     		}  		
    	}
        // Single-element array; getSubQueryResult reads only index 0.
        return new String[] {filterCondition.toString()};
    }
    
    @Override
    public Serializable execute() {
    	// "level" is a comma-separated path such as "0,1". Whether "program" is null shifts the
    	// computed depth by one.
    	String levelStr = (String) getProgramMap().get("level");
    	String expandObjectID = (String) getProgramMap().get("program");
    	
    	// Without a level string only the root stage runs, unless the expand filter raises the
    	// depth above 1.
    	boolean calculateRoot = true, calculateSubProducts = false;
    	boolean calculateSubProductDetails = false, calculatePackCount = false;
    	String packCountSel = new ExpressionBuilder().attribute(AAConstants.ATTR_PACK_COUNT);
    	String packInterfaceSel = new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK);    	
    	
		if(levelStr != null && levelStr.length() > 0){
			currentLevel = getCurrentLevel(expandObjectID == null, getLevel(levelStr));
			calculateRoot = currentLevel == 0;
			calculateSubProducts = currentLevel == 1;
			calculatePackCount = currentLevel == 2;
		}else{
			// Expand filter: "All" counts as depth 2, the text "null" as depth 1, and any other
			// value is parsed as a number.
			String exFilter = (String)programMap.get("emxExpandFilter");
			if(!"null".equalsIgnoreCase(exFilter)){
				if("All".equalsIgnoreCase(exFilter)){
					currentLevel = 2;
				}else{
					currentLevel = Integer.parseInt(exFilter);
				}
			}else{
				currentLevel = 1;
			}
			// Depth above 1 runs the root stage first and then the detail stage once per root row;
			// depth 0 or 1 keeps just the root stage.
			if(currentLevel > 1){
				calculateRoot = true;
				calculateSubProducts = false;
				calculateSubProductDetails = true;
			}
		}
    	
    	// Rows built by the root stage, one per product; the detail stage later walks this list by
    	// rootIndex.
    	List fetchedRootLevelObjList = new ArrayList();
		
    	String sAllocationIdSel = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
    	String sAllocRelIdSel = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).id().toString();
		String sProductIdSel = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).
				to().
				to(ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT).
				id().toString();
		String marketingNm = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().attribute(AAConstants.ATTR_MARKETING_NAME);
    	String attrAllocQtySel = new ExpressionBuilder().attribute(AAConsts.ATTR_ALLOCATION_QTY);
    	String sCurrentStateSel = new ExpressionBuilder().current().toString();
    	String objectIdSel = new ExpressionBuilder().id().toString();
    	// Boolean.parseBoolean is applied to this selectable's value below to decide whether a row
    	// becomes read-only.
    	String sAllocModifySel = "current.access[modify]";
    	String sCustomerChoiceSel = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).
    			to().attribute(AAConstants.ATTR_MARKETING_NAME);
    	String sChannelSel = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CHANNEL).to().name().toString();
    	String sPeriodSel = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY).to().attribute(AAConstants.ATTR_PERIOD);
    	String sDeliveryDateSel = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);
    	String finalState = AAStates.RELEASED.getState();
    	
    	// rootIndex is the next root row for the detail stage. subProductDetailsObjList gathers
    	// each root row followed by its detail rows.
    	String[] objSelectList = new String[0];
    	int rootIndex = 0;
    	List resultObjList = new ArrayList();
    	List subProductDetailsObjList = new ArrayList();
    	
    	// Each pass serves one stage and clears its flag when done. The detail stage is the
    	// exception: it repeats once per root row. The pack-count stage breaks out directly.
    	while(calculateSubProductDetails || calculateRoot || calculateSubProducts || calculatePackCount){
    		if(!calculatePackCount){
    			if(calculateRoot)
    				objSelectList = new String[] {objectIdSel, sCurrentStateSel, attrAllocQtySel, sAllocationIdSel, sProductIdSel, marketingNm, sAllocModifySel, sChannelSel, sPeriodSel, sDeliveryDateSel};
    			else if(calculateSubProducts || calculateSubProductDetails)
    				objSelectList = new String[] {objectIdSel, sCurrentStateSel, attrAllocQtySel, sAllocRelIdSel, sCustomerChoiceSel, sAllocModifySel, packCountSel, "type", packInterfaceSel, sChannelSel, sPeriodSel, sDeliveryDateSel};
    			
    			TranslationFieldInfo translationFieldInfo = new TranslationFieldInfo();
    			
    			//Sub-product details are fetched for one root row at a time
    			if(!calculateRoot && calculateSubProductDetails && rootIndex < fetchedRootLevelObjList.size()){
    				// The root row goes into the detail list before its own details, so the output
    				// reads product, then its allocations.
    				List rootRow = new ArrayList();
    				rootRow.add(fetchedRootLevelObjList.get(rootIndex));
    				subProductDetailsObjList.addAll(Collections.toTranslatedMapList(rootRow, translationFieldInfo));
    				// Setting this narrows the next buildCondition call, made inside
    				// getSubQueryResult, to this product's allocations.
    				filterProductId = (String)((Map)fetchedRootLevelObjList.get(rootIndex)).get("id");
    				rootIndex++;
    			}
    			
    			// First query: allocation ids matching buildCondition, with the selectables chosen
    			// above.
    			List<Map<String, String>> fetchedRootLevelObjList2 = getSubQueryResult(objSelectList);
    			
    			if (fetchedRootLevelObjList2.size() > 0) 
    			{
    				StringBuilder subProdQueryBuidler = new StringBuilder();
    				subProdQueryBuidler.append("id matchlist '");
    				StringBuilder workviewWhereBuilder = new StringBuilder();
    				workviewWhereBuilder.append("(");
    				String seperator = ",";
    				
    				List fetchedSubProductsObjList = new ArrayList();
    				int objCount = 0;
    				int sizeMQL = fetchedRootLevelObjList2.size();
    				int currentCount = 0;
    				// Example: 1,200 ids give batches of 500, 500 and 200. The last batch fires
    				// because currentCount reaches the total.
    				int pageSize = 500;
    				for (Map<String, String> obj1 : fetchedRootLevelObjList2) 
    				{
    					String allocationAssortmentId = obj1.get(objectIdSel);
    					subProdQueryBuidler.append(allocationAssortmentId);
    					subProdQueryBuidler.append(seperator);
    					workviewWhereBuilder.append("(id == '");
    					workviewWhereBuilder.append(allocationAssortmentId);
    					workviewWhereBuilder.append("')");
    					workviewWhereBuilder.append(" || ");
    					objCount++;
    					currentCount++;
    					//Query the collected ids in batches of pageSize
    					if( objCount == pageSize || currentCount == sizeMQL)
    					{
    						int length = workviewWhereBuilder.length();
    						// Drops the trailing "|| " after the last id before closing the group.
    						workviewWhereBuilder = workviewWhereBuilder.replace(length-3, length, "");
    						workviewWhereBuilder.append(")");
    						HashMap aaListContainerMap = new HashMap();
    						// A fresh map is stored in the RunningState container under
    						// "aaIdMapList" for this query only. It is removed in the finally
    						// block even if the query throws.
    						RunningState.getContainer().put("aaIdMapList", aaListContainerMap);
    						try
    						{
    							// Re-runs the search by explicit ids with the same selectables,
    							// through FindObject rather than the impersonated executor used by
    							// getSubQueryResult.
    							List QueryFetchedObjList = new FindObject(
    									AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION, 
    									"*", 
    									"*", 
    									Vaults.E_SERVICE_PRODUCTION,
    									workviewWhereBuilder.toString(), 	//where clause
    									objSelectList).getSelectableResults();
    							
    							if(QueryFetchedObjList != null)
    								fetchedSubProductsObjList.addAll(QueryFetchedObjList);
    						}
    						finally{
    							RunningState.getContainer().remove("aaIdMapList");
    						}
    						
    						// Resets the batch so the next ids start a fresh OR group.
    						objCount = 0;
    						workviewWhereBuilder.setLength(0);
    						workviewWhereBuilder.append("(");
    					}
    				}
    				
    				// Holds three kinds of key: target id plus KEY_QTY maps to the summed Integer
    				// quantity, while the target id and the assortment id each map to "id" as
    				// seen-markers.
    				HashMap qtyByAAMap = new HashMap();
    				String qtyKeySuffix = AAConstants.KEY_QTY;
    				
    				if(calculateRoot)
    				{
    					if(fetchedSubProductsObjList != null && fetchedSubProductsObjList.size() > 0)
    					{
    						String true1 = "True";
    						for(Map objFinal : (List<Map>) fetchedSubProductsObjList) {
    							String assortId = (String)objFinal.get(objectIdSel);
    							
    							for(Map<String, String> obj2 : fetchedRootLevelObjList2)
    							{
    								String assortId_temp = obj2.get(objectIdSel);
    								String assortallocMapID_temp = obj2.get(sAllocationIdSel);
    								
    								// Matches each re-fetched row to its first-query row by object
    								// id; rows with no allocation target are skipped.
    								if(assortId.equals(assortId_temp) && assortallocMapID_temp != null)
    								{
    									String allocQty = obj2.get(attrAllocQtySel);
    									String qtyKey = assortallocMapID_temp + qtyKeySuffix;
    									//Product already listed: add the quantity of each further allocation once
    									if(qtyByAAMap.containsKey(assortallocMapID_temp))
    									{
    										// The assortment-id marker stops one allocation being
    										// added twice. Example: product P with allocations of
    										// 10 and 5 yields one row for P with 15.
    										if(assortId_temp != null && !qtyByAAMap.containsKey(assortId_temp))
    										{
    											qtyByAAMap.put(qtyKey, ((Integer)qtyByAAMap.get(qtyKey)).intValue() + Integer.valueOf(allocQty).intValue());
    											qtyByAAMap.put(assortId_temp, "id");
    										}
    										break;
    									}
    									// First allocation for this product builds the level-1 row
    									// keyed by the product id, with the planned product as its
    									// connection id.
    									HashMap obj1 = new HashMap();
    									obj1.put("allowLink", true1);
    									String productId = obj2.get(sAllocationIdSel);
    									String plannedProductId = obj2.get(sProductIdSel);
    									obj1.put("name", obj2.get(marketingNm));
    									obj1.put("id", productId);
    									obj1.put("id[connection]", plannedProductId);
    									obj1.put("RowEditable", "readonly");
    									obj1.put("level", "1");
    									qtyByAAMap.put(qtyKey, Integer.valueOf(allocQty));
    									qtyByAAMap.put(assortallocMapID_temp, "id");
    									qtyByAAMap.put(assortId_temp, "id");
    									fetchedRootLevelObjList.add(obj1);
    									break;
    								}
    							}
    						}
    					}
    					if(fetchedRootLevelObjList.size() > 0)
    					{
    						for(Map obj1 : (List<Map>) fetchedRootLevelObjList)
    						{
    							String id_temp = (String)obj1.get("id");
    							// Writes each product's summed quantity, as text, under KEY_QTY.
    							obj1.put(qtyKeySuffix, String.valueOf(qtyByAAMap.get(id_temp + qtyKeySuffix)));
    						}
    						// The result is replaced only when root rows exist; otherwise it stays
    						// the empty list.
    						resultObjList = Collections.toTranslatedMapList(fetchedRootLevelObjList, translationFieldInfo);
    						Collections.sort(resultObjList, true, new String[]{"name"});
    					}
    					// Clearing the flag lets the next pass start the detail stage when it is
    					// enabled.
    					calculateRoot = false;
    				}
    				else if(calculateSubProductDetails)
    				{
    					// Detail rows are level 3 and take the allocation relationship id as their
    					// connection id.
    					if(filterProductId != null && filterProductId.length() > 0 && fetchedSubProductsObjList.size() > 0)
    					{
    						for(Map objFinal : (List<Map>) fetchedSubProductsObjList) {
    							objFinal.put(qtyKeySuffix, (String)objFinal.get(attrAllocQtySel));
    							objFinal.put("level","3");
    							objFinal.put("id[connection]", objFinal.get(sAllocRelIdSel));
    							// The pack count is copied under "zymAAPackCount" only for objects
    							// with the assortment-pack interface and a non-empty count.
    							if(Boolean.parseBoolean((String)objFinal.get(packInterfaceSel))){
    								String packCountValue = (String)objFinal.get(packCountSel);
    								if(packCountValue != null && packCountValue.length() > 0)
    									objFinal.put("zymAAPackCount", packCountValue);
    							}
    							String canModify = (String)objFinal.get(sAllocModifySel);
    							String state = (String)objFinal.get(sCurrentStateSel);
    							//Read-only when not modifiable and not yet released
    							if(!Boolean.parseBoolean(canModify) && !state.equalsIgnoreCase(finalState))
    								objFinal.put("RowEditable", "readonly");
    						}
    						// Delivery dates are registered as Date columns so they are translated
    						// as dates before sorting.
    						translationFieldInfo.addColumns(Date.class, new String[]{sDeliveryDateSel});
    						List sortedObjList = Collections.toTranslatedMapList(fetchedSubProductsObjList, translationFieldInfo);
    						Collections.sort(sortedObjList, true, new String[]{sCustomerChoiceSel, sChannelSel, sPeriodSel, sDeliveryDateSel});
    						subProductDetailsObjList.addAll(sortedObjList);
    					}
    					// Root rows remain, so the flag is left set and the next pass fetches the
    					// following product.
    					if(rootIndex < fetchedRootLevelObjList.size())
    						continue;
    					// All root rows are handled; the combined list of products and their
    					// details becomes the result.
    					calculateSubProductDetails = false;
    					resultObjList = subProductDetailsObjList;
    				}
    				//Calculate the information for the second level (SubProducts)
    				else if(calculateSubProducts)
    				{
    					// Same handling as the detail rows, but at level 2 and sorted with name
    					// first.
    					if(fetchedSubProductsObjList.size() > 0)
    					{
    						for(Map objFinal : (List<Map>) fetchedSubProductsObjList) {
    							objFinal.put(qtyKeySuffix, (String)objFinal.get(attrAllocQtySel));
    							objFinal.put("level","2");
    							objFinal.put("id[connection]", objFinal.get(sAllocRelIdSel));
    							if(Boolean.parseBoolean((String)objFinal.get(packInterfaceSel))){
    								String packCountValue = (String)objFinal.get(packCountSel);
    								if(packCountValue != null && packCountValue.length() > 0)
    									objFinal.put("zymAAPackCount", packCountValue);
    							}
    							String canModify = (String)objFinal.get(sAllocModifySel);
    							String state = (String)objFinal.get(sCurrentStateSel);
    							if(!Boolean.parseBoolean(canModify) && !state.equalsIgnoreCase(finalState))
    								objFinal.put("RowEditable", "readonly");
    						}
    						translationFieldInfo.addColumns(Date.class, new String[]{sDeliveryDateSel});
    						resultObjList = Collections.toTranslatedMapList(fetchedSubProductsObjList, translationFieldInfo);
    						Collections.sort(resultObjList, true, new String[]{"name", sCustomerChoiceSel, sChannelSel, sPeriodSel, sDeliveryDateSel});
    					}
    					calculateSubProducts = false;
    				}
    			}
    			else
    			{
    				//Nothing found: finish the current stage so the loop ends
    				if(calculateRoot){
    					calculateRoot = false;
    				}else if(calculateSubProductDetails){
    					// A root row whose product had no allocations still stays in the output;
    					// the loop moves on to the next root row.
    					if(rootIndex >= fetchedRootLevelObjList.size()){
    						calculateSubProductDetails = false;
    						resultObjList = subProductDetailsObjList;
    					}
    				}else{
    					calculateSubProducts = false;
    				}
    			}
    			// Skips the pack-count block below.
    			continue;
    		}
    		
    		//Calculation for Pack Count
    		String aAObjectId = (String)getProgramMap().get("objectId");
    		// The pack-count stage reads the sub-products of the assortment object named by
    		// "objectId", selecting their type and count.
    		String subProdQtySel = new ExpressionBuilder().attribute(AAConstants.ATTR_COUNT);
    		
    		List sel = new ArrayList();
    		sel.add("type");
    		sel.add(subProdQtySel);
    		
    		AssortmentObject aAObject = new AssortmentObject(aAObjectId);
    		
    		List packCountList = aAObject.getAssortmentSubProductSortByProductName(sel, null, null);
    		
    		sel.clear();
    		sel.add(packInterfaceSel);
    		// One interface check on the parent object decides whether every sub-product row gets
    		// its count as "zymAAPackCount".
    		boolean isAssortmentPackInterface = Boolean.parseBoolean((String)aAObject.getData(sel).get(packInterfaceSel));
    		
    		List packCountObjList = new ArrayList();
    		String key = "zymAAPackCount";
    		for(Map obj : (List<Map>) packCountList) {
    			if(isAssortmentPackInterface) {
    				obj.put(key, (String)obj.get(subProdQtySel));
    			}
    			packCountObjList.add(obj);
    		}
    		resultObjList = Collections.toTranslatedMapList(packCountObjList, new TranslationFieldInfo());
    		Collections.sort(resultObjList, true, new String[]{key});
    		// The pack-count stage runs once and leaves the loop directly.
    		break;
    	}
    	// Converts the rows to string maps, then appends a map holding only
    	// expandMultiLevelsJPO=true as the last element.
    	resultObjList = Collections.toStringMapList(resultObjList);
    	Map parameterMapExp = new HashMap(); 
    	parameterMapExp.put("expandMultiLevelsJPO","true");
    	resultObjList.add(parameterMapExp);
    	return (Serializable) resultObjList;
    }
    
	protected List<Map<String, String>> getSubQueryResult(String[] objSelectList) {
    	// Searches every name and revision in the production vault through
    	// ImpersonatedDataServiceExecutor, using buildCondition as the where clause. The result
    	// therefore depends on programMap and filterProductId at the time of the call.
    	ImpersonatedDataServiceExecutor executer = new ImpersonatedDataServiceExecutor();
    	return (List<Map<String, String>>) executer.executeWithResult(new FindObjectQuery(
				AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION,
				"*",
				"*",							// all revision
				Vaults.E_SERVICE_PRODUCTION,
				buildCondition()[0],
				objSelectList));									// selectables
    }    
}
