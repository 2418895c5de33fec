/*
 * Produces the rows of a multi-level expand table of orders: allocation rows with summed
 * quantities, order rows under one object, a multi-level listing that puts each allocation row
 * before its orders, or the sub-products of one assortment. execute picks the mode from the
 * programMap 'level' or 'emxExpandFilter' entry. It then loops, each pass running a super-data
 * query filtered by buildCondition and re-finding the matched ids in batches to read their modify
 * access. The filterProductId field is state shared by the two methods: execute sets it before
 * each multi-level pass and buildCondition reads it. The result is a list of string maps ending in
 * one marker map.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RetrieveExpandQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.poa.POAConstants;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings come in through the setters; execute reads programMap without a null check, so it must
 * be set first, while buildCondition returns an empty filter when programMap is null.
 */
public class RetrieveAOExpandList extends RetrieveExpandQuery {
	private Map<String, ?> programMap	= null;
	private Boolean[] from				= null;
	private String[]   type 			= null;
	private String[]   name 		    = null;
	private String[]   revision         = null;
	private String[]   relationshipName = null;
	private String[]   whereCondition   = null;
	private String[]   fromExpression	= null;
	/**
	 * Expand depth that execute resolves and keeps after returning; with a 'level' entry 0, 1 and
	 * 2 select allocation, order and assortment rows, while through 'emxExpandFilter' any value
	 * above 1 selects the multi-level listing.
	 */
	private int currentLevel			= 0;
	/**
	 * Allocation row id set by execute before each multi-level pass; when non-empty,
	 * buildCondition filters by it instead of using parentId. It is never cleared, so it carries
	 * over to later passes and to later calls on the same instance.
	 */
	private String filterProductId		= null;
	
	public String[] getFromExpression() {
		return fromExpression;
	}

	public void setFromExpression(String[] fromExpression) {
		this.fromExpression = fromExpression;
	}

	/**
	 * Converts the comma count of the level string to a depth: a search expand (no 'program'
	 * entry) uses the count as is, any other expand subtracts one, so '0,1' gives 1 for a search
	 * and 0 otherwise; an input of -1 maps to 0.
	 */
	private int getCurrentLevel(boolean isSearchExpand, int level){
		int currentLevel = 0;
		if(level == -1) return 0;
		currentLevel = isSearchExpand ? level : level-1;
		return currentLevel;
	}
	
	/**
	 * Counts the commas in str, e.g. '0,1,2' gives 2 and '0' gives 0; str must not be null.
	 */
	private int getLevel(String str){
		int level = 0;
        int i = str.indexOf(',');
        while (i > -1) {
            level++;
            i = str.indexOf(',', i + 1);
        }
		return level;
	}

	public Map getProgramMap() {
		return programMap;
	}

	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

	public Boolean[] getFrom() {
		return from;
	}

	public void setFrom(Boolean[] from) {
		this.from = from;
	}

	public String[] getType() {
		return type;
	}

	public void setType(String[] type) {
		this.type = type;
	}

	public String[] getName() {
		return name;
	}

	public void setName(String[] name) {
		this.name = name;
	}

	public String[] getRevision() {
		return revision;
	}

	public void setRevision(String[] revision) {
		this.revision = revision;
	}

	public String[] getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String[] relationshipName) {
		this.relationshipName = relationshipName;
	}

	public String[] getWhereCondition() {
		return whereCondition;
	}

	public void setWhereCondition(String[] whereCondition) {
		this.whereCondition = whereCondition;
	}
	
	/**
	 * Returns a one-element array holding the filter text for the super-data query; with no
	 * programMap the text comes from an empty FilterCondition.
	 */
	protected String[] buildCondition() {
		FilterCondition filterCondition = new FilterCondition();
		FilterColumn filterColumn = null;
		FilterCondition nondeleted = null;
		
		if (programMap != null) {
			FilterCondition condition = null;
			String product = null;
			String allocation = null;
			String poa = (String)this.getProgramMap().get("objectId");
			SurrogateObject poaObj = new SurrogateObject(poa);
			// A pending multi-level row takes priority: the expanded objectId becomes the
			// allocation filter and filterProductId the product filter. A seasonal plan object is
			// filtered as allocation only; any other object is the product and its parentId the
			// allocation.
			if(this.filterProductId != null && this.filterProductId.length() != 0){
				allocation = poa;
				product = filterProductId; 
			}else if (poaObj.isKindOf(AAConstants.TYPE_SEASONAL_PLAN)) {
				allocation = poa;
			} else {
				product = (String) this.getProgramMap().get("objectId");
				allocation = (String) this.getProgramMap().get("parentId");
			}
			// Filter entries are read by fixed programMap keys; an absent or empty entry adds no
			// clause.
			String searchState = (String) this.programMap.get("zymAOListStateFilter");
			String suppId = (String) this.programMap.get("zymAOListFilterSupplier");
			String filterPOA = (String) this.programMap.get("zymAOListFilterPOA");
			String filterTheme = (String) this.programMap.get("zymAOListFilterMaterialProgram");
			String divName = (String) this.programMap.get("zymAOListFilterSourcingDiv");
			String groupName = (String) this.programMap.get("zymAOListFilterSourcingDept");
			
			// Only a non-empty entry adds a state clause; it is joined with NONE so it starts the
			// condition, and any value other than 'Active' is matched as a literal state name.
			if(searchState != null && searchState.length() > 0) {
				// filter on the 'current' state
				String stateExpression = new ExpressionBuilder().current().toString();
				
				// 'Active' means every state except Cancelled
				if ("Active".equals(searchState)) {
					FilterCondition stateConditon = new FilterCondition(new FilterColumn(stateExpression),
																		ConditionOperator.NOT_EQUAL,
																		AAStates.CANCELLED.getState());
					filterCondition.addCondition(LogicalOperator.NONE, stateConditon);
				}else{					
					condition = new FilterCondition(new FilterColumn(stateExpression),
																				 ConditionOperator.EQUAL,
																				 searchState);
					filterCondition.addCondition(LogicalOperator.NONE, condition);
				}
			}
			// The later clauses are joined with AND, each only when its value is non-empty; the
			// allocation is matched on the project-space id reached two hops from the order
			// relationship.
			if (allocation != null && allocation.length() > 0) {
				String allocationPOA = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
															  .to()
															  .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
															  .to()
															  .id().toString();
				condition = new FilterCondition(new FilterColumn(allocationPOA),
												ConditionOperator.EQUAL,
												allocation);
				filterCondition.addCondition(LogicalOperator.AND, condition);
				
			}
			
			// Either a division or a department entry is enough; getFilterDivDept handles the
			// 'none_div_dept' marker and the division/department combinations.
			if((divName != null && divName.length() > 0) || (groupName != null && groupName.length() > 0)){
				FilterCondition divGroup = getFilterDivDept(divName, groupName);
				filterCondition.addCondition(LogicalOperator.AND, divGroup);
			}
			
			if (suppId != null && suppId.length() > 0) {
				String allocationOrderSuppId = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to().id().toString();
				condition = new FilterCondition(new FilterColumn(allocationOrderSuppId),
												ConditionOperator.EQUAL,
												suppId);
				filterCondition.addCondition(LogicalOperator.AND, condition);
			}
			if (filterPOA != null && filterPOA.length() > 0) {
				String allocationPlan = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
															   .to()
															   .from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE)
															   .to()
															   .id().toString();
				condition = new FilterCondition(new FilterColumn(allocationPlan),
												ConditionOperator.EQUAL,
												filterPOA);
				filterCondition.addCondition(LogicalOperator.AND, condition);
			}
			// A product clause returns at once, so the theme clause below applies only when no
			// product is set, which is never the case during a multi-level pass.
			if (product != null && product.length() > 0) {
				String productExp = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
						                                   .to()
						                                   .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
						                                   .to().id().toString();
				condition = new FilterCondition(new FilterColumn(productExp),
												ConditionOperator.EQUAL,
												product);
			
				filterCondition.addCondition(LogicalOperator.AND, condition);
				return new String[] { filterCondition.toString() };
			}
			// Theme is compared with an attribute on the material-program relationship reached
			// from the allocation, not with an object id.
			if (filterTheme != null && filterTheme.length() > 0) {
				String theme = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
											          .to()
											          .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
											          .to()
											          .from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM)
											          .torel()
											          .attribute(AAConstants.ATTR_THEME);
				condition = new FilterCondition(new FilterColumn(theme),
												ConditionOperator.EQUAL,
												filterTheme);
				filterCondition.addCondition(LogicalOperator.AND, condition);
			}
		}
		// Without a product the accumulated clauses are returned, possibly none at all.
		return new String[] { filterCondition.toString() };
	}
	
	@Override
	public Serializable execute() {
		
		// level holds a comma-separated path whose comma count gives the depth; a missing
		// 'program' entry marks a search expand, which changes how that count maps to a depth.
		String level = (String) this.getProgramMap().get("level");
		String program = (String) this.getProgramMap().get("program");
		boolean isSearchExpand = program == null;
		boolean allocationRows = true;
		boolean productRows = false;
		boolean multiRows = false;
		boolean assortmentRows = false;
		// Selects used on order rows: the pack count, and whether the object has the
		// assortment-pack interface, parsed later with Boolean.parseBoolean to decide whether
		// zymAOPackCount is filled.
		String packCount =  new ExpressionBuilder().attribute(AAConstants.ATTR_PACK_COUNT);
		String packInterface =  new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK);
		
		// With a level entry at most one flag is set, e.g. level '0,1,2' on a non-search expand
		// gives depth 1 and order rows; a depth of 3 or more sets none, so the loop is skipped and
		// only the marker map is returned.
		if(level != null && level.length() > 0) {
			currentLevel = getCurrentLevel(isSearchExpand, getLevel(level));
			allocationRows = ( currentLevel == 0 );
			productRows	   = ( currentLevel == 1 );
			assortmentRows = ( currentLevel == 2 );
			
		}else {
			// Without a level entry the filter decides: 'All' means 2, a number is parsed as is
			// (other text throws NumberFormatException), and no filter means 1. Depths of 1 or
			// less keep only allocationRows, which starts out true.
			String filterLevel = (String) this.programMap.get("emxExpandFilter");
			if (filterLevel != null && filterLevel.length() > 0){
				if("All".equalsIgnoreCase(filterLevel)){
					currentLevel = 2;
				}else {
					currentLevel = Integer.parseInt(filterLevel);
				}
			}else {
				currentLevel = 1;
			}
			// Above 1, the loop first builds allocation rows and then runs one multi-level pass
			// per allocation row.
			if(currentLevel > 1) {
				allocationRows = true;
				productRows = false;
				multiRows = true;
			}
		}
		// Allocation rows built by the allocation pass; the multi-level passes walk this list in
		// order using rowCounter.
		List<Map> mainRows = new ArrayList<Map>();
		// Select expressions that also serve as keys into the returned row maps; later code reads
		// and sorts by the same strings, so selects and key lookups must use identical
		// expressions.
		String allocationId = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
													 .to()
													 .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
													 .to()
													 .id().toString();
		String ctgProdSpecId = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				.to()
				.from(AAConsts.REL_ASSORTMENT_ALLOCATION)
				.to()
				.to(ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT)
				.id().toString();
		String orderAllocationId = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				.to()
				.from(AAConsts.REL_ASSORTMENT_ALLOCATION)
				.id().toString();
		
		String allocationPOA = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				                                      .to()
													  .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
													  .to().attribute(AAConstants.ATTR_MARKETING_NAME);
		String planName = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				                                 .to()
				                                 .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
				                                 .to()
				                                 .name().toString();
		
		String assortModelId = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				                                      .to()
				                                      .id().toString();
		
		String allocationQty = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				                                      .to()
				                                      .attribute(AAConsts.ATTR_ALLOCATION_QTY);
		String allocatedQty = new ExpressionBuilder().attribute(AOConsts.ATTR_ALLOCATED_QTY);
		String allowedRole = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				                                    .to()
				                                    .from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE)
				                                    .to().attribute(AAConstants.ATTR_MARKETING_NAME);
		String sortSeq = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				                                .attribute(AOConstants.ATTR_SORT_SEQUENCE);
		String orderName = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				                                  .to()
				                                  .name().toString();
		String name = new ExpressionBuilder().name().toString();
		
		
		String channelName = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_CHANNEL).to().name().toString();
		String period =  new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY).to().attribute(AAConstants.ATTR_PERIOD);
		String deliveryDate =  new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);
		String releasedStateExpr =  AOStates.RELEASED.getState();
		String stateExpr 	   = new ExpressionBuilder().current().toString();
		// idExp and accessExp form the select list for the batched find; the merge step reads
		// access through selectable[1].
		String idExp 		   = "id";
		String accessExp       = "current.access[modify]";
		String select[] 	   = new String[]{};
		String[] selectable    = new String[]{idExp, accessExp};
		int rowCounter 		   = 0;
		List<Map> results 	   = new ArrayList();
		// extractData collects the multi-level output pass by pass: each allocation row followed
		// by its translated order rows.
		List<Map> extractData  = new ArrayList();
		String prodIdKey       = "id";
		String prodNameKey     = "name";
		
		/**
		 *  Logic for displaying rows for each level.
		 */
		while (allocationRows || productRows || multiRows || assortmentRows)  {
			/**
			 * Retrieve Assortment level data.
			 */
			if(assortmentRows) {
				// Assortment depth lists the sub-products of the expanded object instead of
				// querying orders, and breaks out of the loop after this single pass.
				String mainPoaId = (String) this.getProgramMap().get("objectId");
				String countExp = new ExpressionBuilder().attribute(AAConstants.ATTR_COUNT);
				List<String> objSelectables = new ArrayList<String>();
				objSelectables.add("type");
				objSelectables.add(countExp);
				AssortmentObject assortmentObj = new AssortmentObject(mainPoaId);
				boolean isPackType = assortmentObj.isPackAssortment();
				List<Map<String, String>> objList = assortmentObj.getAssortmentSubProductSortByProductName(objSelectables, null, null);
				String mainPOAAllocatedQty = assortmentObj.getData(new ExpressionBuilder().attribute(AOConsts.ATTR_ALLOCATED_QTY));
				mainPOAAllocatedQty = (mainPOAAllocatedQty != null && mainPOAAllocatedQty.length() > 0) ? mainPOAAllocatedQty : "0";
				Map tempMap = null;
				List<Map> newList = new ArrayList();
				String zymAOPackCount = "zymAOPackCount";
				for(Map map : objList) {
					// For pack assortments the count is copied under zymAOPackCount, the key the
					// sort below uses; rows of other assortments lack that key.
					if(isPackType){
						map.put(zymAOPackCount, (String)map.get(countExp));
					}
					newList.add(map);
				}
				results = Collections.toTranslatedMapList(newList, new TranslationFieldInfo());
				Collections.sort(results, true, new String[]{zymAOPackCount});
				break;
			}
			/**
			 * Retrieve allocation, product and multi-level data.
			 */
			List<Map> tempList       = null;
			TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
			
			// Allocation passes select the allocation, planned-product and marketing-name data
			// needed for summary rows; order and multi-level passes select the order-allocation
			// relationship id, sort sequence, customer-choice name and pack data instead.
			if(allocationRows) {
				select = new String[]{idExp, 
										stateExpr, 
										allocationId, 
										ctgProdSpecId,
										allocationPOA, 
										assortModelId, 
										allocationQty, 
										allocatedQty,
										name,
										accessExp,
										"type",
										channelName,
										period,
										deliveryDate};
			}else if (multiRows || productRows){
				select = new String[]{idExp, 
										stateExpr, 
										orderAllocationId, 
										allowedRole, 
										sortSeq,
										orderName,
										assortModelId, 
										allocationQty,
										allocatedQty,
										name,
										accessExp,
										"type",
										packCount,
										packInterface,
										channelName,
										period,
										deliveryDate};
			}
		
			// multi-level expand: take the next allocation row and filter its orders
			if(!allocationRows && multiRows){
				// Each multi-level pass consumes one allocation row: it is translated and appended
				// to extractData ahead of its orders, and its id becomes filterProductId so
				// buildCondition narrows the query to that row.
				if(rowCounter < mainRows.size()){
					tempList = new ArrayList();
					tempList.add(mainRows.get(rowCounter));
					List<Map> tempTransList = Collections.toTranslatedMapList(tempList, fieldInfo);
					
					extractData.addAll(tempTransList);
					filterProductId	=	(String) mainRows.get(rowCounter).get(prodIdKey);
					
					rowCounter++;
				}
			}
			
			// The condition is rebuilt on every pass because filterProductId may have changed
			// since the last one.
			RetrieveSuperDataForAOExpandList superAOobj = new RetrieveSuperDataForAOExpandList();
			superAOobj.setSelectableItems(select);
			String[] conditon = buildCondition();
			superAOobj.setCondition(conditon[0]);
			superAOobj.execute();
			List<Map> filteredResult = (List)superAOobj.getData();
			
			// Matched ids are re-found in batches to read their modify access; the or-list for one
			// batch has the form ((id == 'a') || (id == 'b')).
			if(filteredResult.size() > 0){
			   StringBuilder idList = new StringBuilder();
			   idList.append("id matchlist '");
			   StringBuilder objectIdList = new StringBuilder();
			   objectIdList.append("(");
			   
			   final String MATCH_LIST_DELIM = ",";
			   int counter = 0;
			   int size = filteredResult.size();
			   // Batch size: 1200 matches are found in three calls of 500, 500 and 200 ids; size
			   // counts down so the last, shorter batch is also flushed.
			   int max =500;
			   
			   List<Map> objectsResults = new ArrayList<Map>();
			   Map<String, Map> superObjData = new HashMap<String, Map>();
			   for (Map objectMap : filteredResult) {
				   String objectId = (String) objectMap.get(prodIdKey);
				   superObjData.put(objectId, objectMap);
				   idList.append(objectId);
				   idList.append(MATCH_LIST_DELIM);
				   objectIdList.append("(");
				   objectIdList.append("id == '");
				   objectIdList.append(objectId);
				   objectIdList.append("')");
				   objectIdList.append(" || ");
				   counter++;
				   size--;
				   // query the objects in batches of at most max ids
				   if ((counter == max) || (size == 0)) {
					   // Drops the '|| ' left after the last id and closes the outer bracket
					   // before the find.
					   int len = objectIdList.length();
					   objectIdList = objectIdList.replace(len - 3, len, "");
					   objectIdList.append(")");
					   Map map = new HashMap();
					   String matchListKey = "aaIdMapList";
					   // An empty map sits in the running-state container under aaIdMapList only
					   // while the find runs; the finally block removes it even if the find
					   // throws.
					   RunningState.getContainer().put(matchListKey, map);
					   try {
						   FindObject findObjects = new FindObject(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER,
								   "*",
								   "*",
								   Vaults.E_SERVICE_PRODUCTION,
								   objectIdList.toString(),
								   selectable);
						   // Null results are skipped; found objects from every batch accumulate
						   // in objectsResults.
						   List<Map> objects = findObjects.getSelectableResults();
						   if (objects != null) {
							   objectsResults.addAll(objects);
						   }
					   } finally {
						   RunningState.getContainer().remove(matchListKey);
					   }
					   // Resets the counter and the or-list so the next batch starts with only the
					   // opening bracket.
					   counter = 0;
					   objectIdList.setLength(0);
					   objectIdList.append("(");
				   }
			   }
			   
			   // Merges each found object with its super-query row; putAll would overwrite the
			   // access value with the one from the super query, so the access read by the find is
			   // put back afterwards.
			   for(Map map : objectsResults){
				   String id = (String) map.get(prodIdKey);
				   String access = (String) map.get(selectable[1]);
				   map.putAll(superObjData.get(id));
				   map.put(selectable[1], access);
			   }
			   List<Map> allocationsResults = null;
			   // Row keys for the required and allocated totals; in the allocation pass they also
			   // serve as suffixes on allocation ids, e.g. 'A1ReqQty'.
			   String reqQtyKey  = "ReqQty";
			   String allocQtyKey = "Alloc Qty"; 
			   // Builds one row per allocation id and sums its quantities. The map holds Integer
			   // totals under allocId plus suffix, and allocId and planId entries as seen-markers.
			   // Allocated quantity is summed over every order, required quantity once per plan;
			   // e.g. orders of allocation A with (plan P, req 100, alloc 30), (P, 100, 20) and
			   // (Q, 50, 10) give ReqQty 150 and Alloc Qty 60.
			   if(allocationRows) {
				  Map allocationissuedQtyMap = new HashMap();
				  if (objectsResults != null && objectsResults.size() > 0) {
					  for(Map map : objectsResults){
						  // The inner scan looks for the super row with the same id; each branch
						  // breaks after the first match whose allocation id is set.
						  for(Map superMap : filteredResult){
								String requiredid = (String)map.get(prodIdKey);
								String superId = (String)superMap.get(prodIdKey);
								String allocId = (String)superMap.get(allocationId);
								String currAllocQty = (String)superMap.get(allocatedQty);
								String reqAllocQty = (String)superMap.get(allocationQty);
								String planId = (String)superMap.get(assortModelId);
								if (requiredid.equals(superId)) {
									if (allocId != null) {
										if (allocationissuedQtyMap.containsKey(allocId)) {
											String aKey = allocId + allocQtyKey;
											// Quantities are parsed with Integer.parseInt, so a
											// missing or non-numeric value throws
											// NumberFormatException.
											int val = ((Integer)allocationissuedQtyMap.get(aKey)).intValue() + Integer.parseInt(currAllocQty);
											allocationissuedQtyMap.put(aKey, val);
											if (planId != null) {
												// Required quantity is added only for a plan not
												// counted yet; plan markers share one map across all
												// allocations, so a plan already counted under one
												// allocation is not counted again under another.
												if (!allocationissuedQtyMap.containsKey(planId)) {
													String rKey = allocId + reqQtyKey;
													int val1 = ((Integer)allocationissuedQtyMap.get(rKey)).intValue() + Integer.parseInt(reqAllocQty);
													allocationissuedQtyMap.put(rKey, val1);
													allocationissuedQtyMap.put(planId, prodIdKey);
													break;
												} else {
													break;
												}
											} else {
												break;
											} 
										} else {
											// The first order of a new allocation creates its
											// summary row at level 1, with allowLink 'True', the
											// allocation id as id and the planned-product id under
											// id[connection], and seeds both totals.
											Map allAllowMap = new HashMap();
											allAllowMap.put("allowLink","True");
											String allocId1 = (String)superMap.get(allocationId);
											String planName1 = (String)superMap.get(allocationPOA);
											String poaName = (String)superMap.get(ctgProdSpecId);
											allAllowMap.put(allocationPOA,planName1);
											allAllowMap.put(prodNameKey,planName);
											allAllowMap.put(prodIdKey, allocId1);
											allAllowMap.put("id[connection]", poaName);
											allAllowMap.put("level", "1");
											allocationissuedQtyMap.put(allocId + reqQtyKey, Integer.parseInt(reqAllocQty));
											allocationissuedQtyMap.put(allocId + allocQtyKey, Integer.parseInt(currAllocQty));
											allocationissuedQtyMap.put(allocId, prodIdKey);
											allocationissuedQtyMap.put(planId, prodIdKey);
											mainRows.add(allAllowMap);
											break;
										}
									}
								}
						   }
					   }
					  // Copies the totals into each summary row as strings, looked up by row id
					  // plus suffix, the same keys used when they were stored.
					  if(mainRows.size() > 0){
						  for(Map mainObjInfo : mainRows){
							  String mainObjRequiredId = (String)mainObjInfo.get(prodIdKey);
							  String reqlType = String.valueOf(allocationissuedQtyMap.get(mainObjRequiredId + reqQtyKey));
							  String allQty = String.valueOf(allocationissuedQtyMap.get(mainObjRequiredId + allocQtyKey));
							  mainObjInfo.put(reqQtyKey, reqlType);
							  mainObjInfo.put(allocQtyKey, allQty);
						  }
					  }
					  allocationissuedQtyMap = null;
				  }
				  // The allocation pass ends here: rows are translated, sorted by the
				  // marketing-name column, and the loop continues so a multi-level expand can
				  // start its passes.
				  allocationsResults = mainRows;
				  allocationRows = false;
				  results = Collections.toTranslatedMapList(allocationsResults, fieldInfo);
				  Collections.sort(results, true, new String[] { allocationPOA });
				  continue;
			   }
			   /**
				 * For multi-levels expand.	Retrieve details.
				 */
			   if(multiRows) {
				  // Order rows of the current allocation get level 3; nothing is added when the
				  // query found no orders for it.
				  if(filterProductId != null && filterProductId.length() > 0 && objectsResults.size() > 0){
						for(Map map : objectsResults){
							String sortSequence = (String)map.get(sortSeq);
							String reqAllocQty = (String)map.get(allocationQty);
							String currIssuedQty = (String)map.get(allocatedQty);
							// Only the order with the lowest sort sequence in its assortment shows
							// the required quantity, so it appears once per assortment; e.g.
							// sequences 3, 1 and 2 leave ReqQty only on the row with 1.
							boolean leastSeq = getLeastSortSeq((String)map.get(assortModelId),objectsResults).equals(sortSequence);
							map.put(reqQtyKey, leastSeq ? reqAllocQty : "");
							map.put(allocQtyKey,currIssuedQty);
							map.put("level", "3");
							map.put("id[connection]", (String)map.get(orderAllocationId));
							boolean isPack = Boolean.parseBoolean((String)map.get(packInterface));
							if(isPack){
								String packCountValue = (String)map.get(packCount);
								if(packCountValue != null && packCountValue.length() > 0){
									map.put("zymAOPackCount", packCountValue);
								}
							}
							String access = (String)map.get(accessExp);
							String state = (String)map.get(stateExpr);
							// A row is read-only when the user lacks modify access and the order
							// is not Released; released orders stay editable either way.
							if(!Boolean.parseBoolean(access) && !state.equalsIgnoreCase(releasedStateExpr)){
								map.put("RowEditable", "readonly");
							} 
							
						}
					    
						// Declares the delivery date and sort sequence columns as Date and int for
						// translation before the multi-column sort, the same setup the order-row
						// pass uses.
						TranslationFieldInfo transMainRows = new TranslationFieldInfo();
						transMainRows.addColumns(Date.class, new String[]{deliveryDate});
						transMainRows.addColumns(int.class, new String[]{sortSeq});
						
						List<Map> tempTransListResult = Collections.toTranslatedMapList(objectsResults, transMainRows);
						Collections.sort(tempTransListResult, true, new String[] { allocationPOA, allowedRole, channelName, period ,deliveryDate , orderName ,sortSeq});
						extractData.addAll(tempTransListResult);
				  }
				  
				  // While allocation rows remain, the loop runs another pass for the next one;
				  // after the last, extractData becomes the result and clearing multiRows ends the
				  // loop.
				  if(rowCounter < mainRows.size()){
					  continue;
				  }
				  multiRows = false;
				  results = extractData;
				  continue;
			   }
			   // Order rows for one expanded object get level 2; with no matches objectsResults
			   // stays empty and the translation yields no rows.
			   if(productRows) {
				  if(objectsResults.size() > 0){
					
					for(Map map : objectsResults){
						String sortSequence = (String)map.get(sortSeq);
						String reqAllocQty = (String)map.get(allocationQty);
						String assortmentId = (String)map.get(assortModelId);
						String currAllocQty = (String)map.get(allocatedQty);
						boolean leastSeq = getLeastSortSeq(assortmentId,objectsResults).equals(sortSequence);
						map.put(reqQtyKey, leastSeq ? reqAllocQty : "");
						map.put(allocQtyKey, currAllocQty);
						map.put("id[connection]", (String)map.get(orderAllocationId));
						map.put("level", "2");
						boolean isPack = Boolean.parseBoolean((String)map.get(packInterface));
						if(isPack){
							String packCountValue = (String)map.get(packCount);
							if(packCountValue != null && packCountValue.length() > 0){
								map.put("zymAOPackCount", packCountValue);
							}
						}
						String access = (String)map.get(accessExp);
						String state = (String)map.get(stateExpr);
						if(!Boolean.parseBoolean(access) && !state.equalsIgnoreCase(releasedStateExpr)){
							map.put("RowEditable", "readonly");
						} 
					}
				}
				
				TranslationFieldInfo transData = new TranslationFieldInfo();
				transData.addColumns(Date.class, new String[]{deliveryDate});
				transData.addColumns(int.class, new String[]{sortSeq});
				results = Collections.toTranslatedMapList(objectsResults, transData);
				// Sort keys match the multi-level pass minus the marketing-name column.
				Collections.sort(results, true, new String[] { allowedRole, channelName, period, deliveryDate, orderName ,sortSeq});
				// Clearing the flag ends the loop, since productRows is only ever set with every
				// other flag false.
				productRows = false;
			   }
			} else {
				// No orders matched this pass.
				boolean multiPass = multiRows && !allocationRows;
				if(multiPass && rowCounter < mainRows.size()){
					continue;
				}
				if(multiPass){
					results = extractData;
				}
				allocationRows = false;
				productRows = false;
				multiRows = false;
			}
		}
		// Rows become string maps, and a marker map with expandMultiLevelsJPO 'true' is appended
		// after them, so callers receive one extra element past the data rows.
		List<Map> returnData = Collections.toStringMapList(results);
		HashMap expandMultiLevelsJPO = new HashMap();
		expandMultiLevelsJPO.put("expandMultiLevelsJPO", "true");
		returnData.add(expandMultiLevelsJPO);
		return (Serializable) returnData;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * execute assigns currentLevel on every path, so a value set here is replaced by the next
	 * call.
	 */
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	/**
	 * Returns the least sort sequence among the rows of the given assortment;
	 * 1 when a row has no assortment id.
	 * */
	private String getLeastSortSeq(String assortment, List<Map> resultsList){
		// Starting at Integer.MAX_VALUE means an assortment with no matching rows yields that
		// value as a string.
		int leastSeq = Integer.MAX_VALUE;
		// Rebuilds the same expressions as execute, so these keys must stay identical to its
		// assortModelId and sortSeq selects.
		String prodIdKey = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				.to()
				.id().toString();
		String sortSeq = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER)
				.attribute(AOConstants.ATTR_SORT_SEQUENCE);
		for(Map m : resultsList){
			if(m.containsKey(prodIdKey)){
				if(assortment.equals((String) m.get(prodIdKey))){
					// Sort sequences must be numeric text; Integer.valueOf throws
					// NumberFormatException otherwise.
					int currentSeq = Integer.valueOf((String)m.get(sortSeq));
					leastSeq = leastSeq > currentSeq ? currentSeq : leastSeq;
				}
			}else{
				leastSeq = 1;
			}
		}
		return String.valueOf(leastSeq);
	}
	
	/**
	 * Builds the division/department clause from the two entries, where 'none_div_dept' stands for
	 * no value. The relationship target id is compared with a department or division id, or the
	 * bare relationship expression is compared with 'False'.
	 */
	private FilterCondition getFilterDivDept(String divName, String groupName){
		FilterCondition divGrpCondition = null;
		FilterCondition divNoneCondition = null;
		FilterCondition divTypeCondition = null;
		 String divDeptIdExpr =new ExpressionBuilder().from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).to().id().toString();
	   String divDeptExpr =new ExpressionBuilder().from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).toString();
	   String divDeptTypeExpr =new ExpressionBuilder().from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).to().type().toString();
	   String buyerDeskIdExpr =new ExpressionBuilder().from(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).
		   to().to(AOConstants.REL_ASSIGNED_TO_BUYER_DESK).from().id().toString();
	   FilterCondition allFilterCondition = new FilterCondition();
	    // Division given as the none marker: with no department, or the marker again, the
	    // relationship expression must be False; with a real department the target must be that
	    // department.
	    if (divName != null && divName.length() > 0) {	           	
	        if("none_div_dept".equals(divName)) {
	           if("none_div_dept".equals(groupName) || groupName==null|| groupName.length() == 0) {
	           	divGrpCondition = new FilterCondition(new FilterColumn(divDeptExpr), ConditionOperator.EQUAL, "False");
	           	allFilterCondition = divGrpCondition;
	           }else{
	           	divGrpCondition = new FilterCondition(new FilterColumn(divDeptIdExpr), ConditionOperator.EQUAL, groupName);
	           	allFilterCondition = divGrpCondition;
	           }	           	            		
	        }else if (groupName!=null && groupName.length()>0 && !"none_div_dept".equals(groupName)) {
	   		SurrogateObject group = new SurrogateObject(groupName);
	   		String divId = group.getData(new ExpressionBuilder().to(AOConstants.REL_ASSIGNED_TO_BUYER_DESK).from().id().toString());
	   		if (divName.equals(divId)) {
	   			divGrpCondition = new FilterCondition(new FilterColumn(divDeptIdExpr), ConditionOperator.EQUAL, groupName);	
	   			allFilterCondition = divGrpCondition;
	   		}else {
	   			divGrpCondition = new FilterCondition(new FilterColumn(divDeptIdExpr), ConditionOperator.EQUAL, groupName);	   			
	   			FilterCondition divFilter = new FilterCondition(new FilterColumn(divDeptIdExpr), ConditionOperator.EQUAL, divName);
	   			divGrpCondition.addCondition(LogicalOperator.AND, divFilter);
	   			allFilterCondition = divGrpCondition;
	   		}
	   	}else {
	   		// Division only: with the none marker for department the target must be the division;
	   		// otherwise the target is the division or its buyer-desk parent is, grouped as one
	   		// composite clause.
	   		if("none_div_dept".equals(groupName)) {
	   			divGrpCondition = new FilterCondition(new FilterColumn(divDeptIdExpr), ConditionOperator.EQUAL, divName);
	   			allFilterCondition = divGrpCondition;
	   		}else{
	   			divGrpCondition = new FilterCondition(new FilterColumn(divDeptIdExpr), ConditionOperator.EQUAL, divName);
	           	divNoneCondition = new FilterCondition(new FilterColumn(buyerDeskIdExpr), ConditionOperator.EQUAL, divName);	    
	           	allFilterCondition.addCondition(LogicalOperator.NONE, divGrpCondition);
	           	allFilterCondition.addCondition(LogicalOperator.OR, divNoneCondition);
	           	allFilterCondition.setComposite(true);
	   		}
	           		           	
	   	}	
	   } else if (groupName!=null && groupName.length()>0 && !"none_div_dept".equals(groupName)) {
	   	
	   		// No division and a real department: the target must be that department.
	   		divGrpCondition = new FilterCondition(new FilterColumn(divDeptIdExpr), ConditionOperator.EQUAL, groupName);
	   		allFilterCondition = divGrpCondition;
	                 	
	   } else {
	   	// No division and the none marker for department: the target is of buyer-desk type or the
	   	// relationship expression is False; with neither entry set, the returned condition stays
	   	// empty.
	   	if("none_div_dept".equals(groupName)) {
	   		divTypeCondition = new FilterCondition(new FilterColumn(divDeptTypeExpr), ConditionOperator.EQUAL, POAConstants.TYPE_BUYER_DESK);
	               divNoneCondition = new FilterCondition(new FilterColumn(divDeptExpr), ConditionOperator.EQUAL, "False");
	               allFilterCondition.addCondition(LogicalOperator.NONE, divTypeCondition);
	               allFilterCondition.addCondition(LogicalOperator.OR, divNoneCondition);
	               allFilterCondition.setComposite(true);
	   	}
	   }
	   return allFilterCondition;
	}
	}
