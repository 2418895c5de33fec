/*
 * Validates the rows of an add-other-cost-items table submitted for an RFQ and, when every row
 * passes, creates CMT, shipping/import or miscellaneous cost objects on the RFQ's line-item
 * connections. execute reads each row's product, cost item, type, cost and remarks from request
 * parameters, and stops at the first missing field, malformed cost or duplicate. It then runs the
 * quota-charge rules over the accepted rows. Duplicates are found through a shared set of
 * "product~item~type" style keys that getAllExistCost seeds from the database, that the row loop
 * extends, and that the creation pass reads again. Each created object goes through addCostItem,
 * which connects it to the line item and calls a recalculation method on CostCalculator, and the
 * result map carries an "Action" of "Stop" with a message or "Continue".
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.CostCalculator;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class PostProcessQuotationAddOtherCostItems implements Task<HashMap<String,String>> {
    
    /**
     * Select expressions, built with to(), that read the cost-type attribute of each cost kind;
     * getCostSummaryItemnsDetails returns the first select's value under "name".
     */
    public static final String SELECT_SHIPPING_COST_TYPE     = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
    
    public static final String SELECT_CMT_COST_TYPE          = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_CMT_COST_TYPE);
    
    public static final String SELECT_MISC_COST_TYPE         = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE);
    
    private static final String COLUMN_PRODUCT = ApparelSourcingDomainConstants.ATTR_PRODUCT;
    
    /**
     * Column names are request-parameter prefixes: getColumnValue appends the row index, so row
     * 0's cost item is read from "CostItem0".
     */
    private static final String COLUMN_COST_ITEM   = "CostItem";
    
    private static final String COLUMN_TYPE   = "Type";
    
    private static final String COLUMN_COST   = "Cost";
    
    private static final String COLUMN_COST_REMARKS = "CostRemarks";
    
    /**
     * Used with String.matches, which needs the whole string to match: digits with an optional
     * fraction, so "12", "12.5" and ".5" pass while "12." and "1,000" fail. The empty string also
     * matches, which is why execute tests the length first.
     */
    public static final String RE_VAILD      = "\\d*(\\.\\d+)?$";

    private ProgramMap programMap = null;

    private RequestMap requestMap = null;

    public PostProcessQuotationAddOtherCostItems(ProgramMap map) {
	this.programMap = map;
	this.requestMap = map.getRequestMap();
    }

    @Override
    public HashMap<String,String> execute() {
	HashMap<String,String>result = new HashMap<String,String>();
	String rfqId = this.requestMap.getObjectId();
	// The row count comes from the table's object list, and rows 0 to row-1 are then read from the
	// request map by index.
	int row = this.programMap.getTableData().getObjectList().size();

	// Defaults used for a row left without cost or remarks, and for the copies added to other line
	// items.
	String cost = "0.0";
	String cosRemarks = "";	
	List<String> allPro = new ArrayList<String>();
	String selectMarketingName = new ExpressionBuilder().from(RFQConstants.REL_RTS_PART).
	    to().attribute(RFQConstants.ATTR_MARKETING_NAME);
	// allPro holds the connection ids of the RFQ's line-item relationships; row product values are
	// compared against these ids and passed on as the line item to createNewCostItem.
	List<Map> all =  this.getAllLineItems(rfqId, selectMarketingName);
	for(Map temp : all){
	    allPro.add((String)temp.get("id[connection]"));	    
	}
	boolean isFlage = false;
	// Seeded with "connectionId~CostItem~type" keys of stored cost items; the row loop adds more
	// keys so that later rows are checked against earlier ones.
	Set<String> allExistCost = this.getAllExistCost(allPro);
	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	for(int i = 0;i < row;i++){
	    String products = getColumnValue(COLUMN_PRODUCT,i);
	    String costItemSelValue = getColumnValue(COLUMN_COST_ITEM,i);
	    String costTypeSelValue = getColumnValue(COLUMN_TYPE,i);
	    String costInput = getColumnValue(COLUMN_COST, i);
	    String costRemEditBoxValue = getColumnValue(COLUMN_COST_REMARKS, i);	    
	    Map<String,String>m = new HashMap<String,String>();
	    // A product value containing a comma lists several line items, and such a row is keyed by
	    // cost item and type only, not per product.
	    boolean isSubDes = products != null && products.contains(",");
	    
	    // skip rows that carry no input at all
	    if((isEmpty(products) || isSubDes) && 
		    (isEmpty(costItemSelValue) && isEmpty(costTypeSelValue) && 	isEmpty(costInput) && isEmpty(costRemEditBoxValue))){
		continue;
	    }else{
		
		// Checks run in this order and the first failure returns at once, so no row is created at
		// all. A single-product row with every other field empty is not skipped above and stops at
		// the cost item check, while a comma-list row with empty fields is skipped.
		if(isEmpty(products)){
		    Message msg = new Message("emxSourcingAccelerator.ErrorMessage.CostEnhansment.AddOtherCostItemsProducts");
		    result.put("Action", "Stop");
		    result.put(StringConstants.MESSAGE_KEY, msg.toString());
		    return result;
		}
		
		if(isEmpty(costItemSelValue)){
		    Message msg = new Message("emxSourcingAccelerator.ErrorMessage.CostEnhansment.AddOtherCostItemsCostItem");
		    result.put("Action", "Stop");
		    result.put(StringConstants.MESSAGE_KEY, msg.toString());
		    return result;
		}
		
		if(isEmpty(costTypeSelValue)){
		    Message msg = new Message("emxSourcingAccelerator.ErrorMessage.CostEnhansment.AddOtherCostItemsCostType");
		    result.put("Action", "Stop");
		    result.put(StringConstants.MESSAGE_KEY, msg.toString());
		    return result;
		}
		// An empty cost passes here and is replaced with "0.0" in the creation pass.
		if(costInput != null && costInput.length() > 0 && !costInput.matches(RE_VAILD)){
		    Message msg = new Message("emxSourcingAccelerator.ErrorMessage.WrongShippingImportCost");
		    result.put("Action", "Stop");
		    result.put(StringConstants.MESSAGE_KEY, msg.toString());
		    return result;
		}
			    
		// Example: product P1, item "CMT Cost" and type T give the keys "All~CMT Cost~T", "P1~CMT
		// Cost~T" and "CMT Cost~T".
		String stringAll = "All".concat("~").concat(costItemSelValue).concat("~").concat(costTypeSelValue);
		String stringSingle = products.concat("~").concat(costItemSelValue).concat("~").concat(costTypeSelValue);
		String stringSub = costItemSelValue.concat("~").concat(costTypeSelValue);
		
		// A comma-list row counts as a duplicate when an earlier row in this request used the same
		// item and type, since "item~type" keys come only from this loop. A single row counts as a
		// duplicate when its product already has the item and type, from the database or from an
		// earlier row, or when an earlier comma-list row used them.
		if(isSubDes){
		    isFlage = allExistCost.contains(stringSub);
		    
		}else {
		    isFlage = allExistCost.contains(stringSingle) || allExistCost.contains(stringAll);
		   }
		
		if(isFlage){
		    if(isFlage){
			// E0193 is raised with the localized cost-type label as its parameter, and the Stop
			// return keeps every row from being created.
			Message msg = new Message("E0193",Message.MessageType.ERROR);
			msg.setParameter(0, new Message("emxSourcingAccelerator.Common.CostType"));		
			result.put("Action", "Stop");
			result.put(StringConstants.MESSAGE_KEY, msg.toString());
			return result;
		    } 
		}else{
		    // Accepted rows record their keys here so that later rows in the same request see
		    // them.
		    if(isSubDes){
			allExistCost.add(stringAll);
		    }else {
			allExistCost.add(stringSingle);
		    }
		    
		    allExistCost.add(stringSub);
		    m.put(COLUMN_PRODUCT, products);
		    m.put(COLUMN_COST_ITEM, costItemSelValue);
		    m.put(COLUMN_TYPE, costTypeSelValue);
		    m.put(COLUMN_COST, costInput);
		    m.put(COLUMN_COST_REMARKS, costRemEditBoxValue);
		    list.add(m);
		}
		
	    }
	}
	
	// The quota-charge rules run over all accepted rows before any object is created, and any
	// message stops the whole request.
	String errmsg = checkAddQuotaChargeForSetRules(list);
	
	if(errmsg != null && errmsg.length() > 0){
	    result.put("Action", "Stop");
	    result.put(StringConstants.MESSAGE_KEY, errmsg.toString());
	    return result;
	}

	if(list != null && list.size() > 0){
	    // isFlage is always false when this point is reached, because a true value returned above.
	    if(!isFlage){
		for(Map<String,String> temp : list){
		    String products = temp.get(COLUMN_PRODUCT);
		    String costItemSelValue = temp.get(COLUMN_COST_ITEM);
		    String costTypeSelValue = temp.get(COLUMN_TYPE);
		    String costInput = temp.get(COLUMN_COST);
		    String costRemEditBoxValue = temp.get(COLUMN_COST_REMARKS);

		    if(isEmpty(costInput)){
			costInput = cost;
		    }
		    
		    if(isEmpty(costRemEditBoxValue)){
			costRemEditBoxValue = cosRemarks;
		    }
		    
		    // Each comma-separated product gets its own cost item with the row's cost and remarks;
		    // the other line items get nothing from this row.
		    boolean isSubDes = products.contains(",");
		    if(isSubDes ){
			String[] pros = products.split(",");
			for(String pp : pros){
			  this.createNewCostItem(pp, costItemSelValue, costTypeSelValue, costInput, costRemEditBoxValue);
			}
			continue;
		    }
		    // the other line items get the same cost item with default values
		    for(String pro : allPro){
			if(!pro.equals(products)){
			    // Worked case: rows P1 and P2 both with "CMT Cost"/T put "P2~CMT Cost~T" into the
			    // set during validation. Creating row P1 therefore skips P2 here, and P2 later
			    // gets its own entered values rather than a default copy.
			    String allStr = pro.concat("~").concat(costItemSelValue).concat("~").concat(costTypeSelValue);
			    boolean isContain = allExistCost.contains(allStr);
			    if(!isContain){
				this.createNewCostItem(pro, costItemSelValue, costTypeSelValue, cost, cosRemarks);
				allExistCost.add(allStr);
			    }
			}
		   
		    }
		    // The row's own product is created without a set check, because the validation loop
		    // already stopped on an existing key.
		    this.createNewCostItem(products, costItemSelValue, costTypeSelValue, costInput, costRemEditBoxValue);
		}
	    }
	}
	
	result.put("Action", "Continue");
	return result;
    }
   
    private boolean isEmpty(String string){
	return string == null || string.length() <= 0;
    }
    
    /**
     * Returns null when the request has no such parameter, which isEmpty treats as empty.
     */
    protected String getColumnValue(String fieldName, int row) {
	return (String)this.requestMap.get(fieldName + row);
    }
    
    public ProgramMap getProgramMap() {
	return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
	this.programMap = programMap;
    }
       
   
    /**
     * Reads the RFQ's first-level line-item relationships, returning the given selects plus the
     * connection id under "id[connection]". Calling with no select arguments gives an empty array,
     * not null, so the "id" default applies only to an explicit null.
     */
    private List<Map> getAllLineItems(String objectId ,String ...arguments){
	SurrogateObject so = new SurrogateObject(objectId);
	List<Map> temp = so.getRelatedObjects(RFQConstants.REL_LINE_ITEM_QUOTATION, RFQConstants.TYPE_LINE_ITEM, 
						true, false, 1, Arrays.asList(arguments != null ? arguments : new String[]{"id"}),
						 Arrays.asList(new String[]{"id[connection]"}), null, null);
	return temp;
    }
   
    
    /**
     * Chooses the object type, relationship, attributes and recalculation callback from the cost
     * item name; any other name returns null and creates nothing. CMT cost stores a quantity of 1,
     * while shipping/import and miscellaneous cost store a "$" basis with a 0 percentage and the
     * cost as an amount. The cost type goes into each kind's own type attribute, which
     * getAllExistCost reads back.
     */
    private String createNewCostItem(String productId ,String costItemName,String costType,String cost,String remarks){
	String relName = null;
	String typeName = null;
	String callBackName = null;
	java.util.Map<String, String> attrs = new HashMap<String, String>();
	String perentageCost = "";
	if("CMT Cost".equals(costItemName)){
	    typeName = "type_RFQQuotationCMTCost";
	    relName = "relationship_RFQQuotationCMTCost";
	    
	    attrs.put(RFQConstants.ATTR_CMT_COST_TYPE,costType);
	    attrs.put(RFQConstants.ATTR_COST,cost);
	    attrs.put(RFQConstants.ATTR_QUANTITY,"1");
	    attrs.put(RFQConstants.ATTR_REMARKS,remarks);
	    
	    callBackName = "postProcessEditCMTCost";
  
	}else if("Shipping/Import Cost".equals(costItemName)){
	    typeName = "type_RFQQuotationShippingImportCost";
	    relName = "relationship_RFQQuotationShippingImportCost";

	    attrs.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_BY,"$");
	    attrs.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE,"0");
	    attrs.put(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION,costType);
	    attrs.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT,cost);
	    attrs.put(RFQConstants.ATTR_REMARKS,remarks);
	    
	    callBackName = "postProcessEditShippingImportCost";
	    
	 }else if(CostingConstants.MISC_COST.equals(costItemName)){
	    typeName = "type_RFQQuotationMiscellaneousCost";
	    relName = "relationship_RFQQuotationMiscellaneousCost";
	    
	    attrs.put(RFQConstants.ATTR_MISCELLANEOUS_COST_BY,"$");
	    attrs.put(RFQConstants.ATTR_MISCELLANEOUS_COST_PERCENTAGE,"0");
	    attrs.put(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE,costType);
	    attrs.put(RFQConstants.ATTR_MISCELLANEOUS_COST_AMOUNT,cost);
	    attrs.put(RFQConstants.ATTR_REMARKS,remarks);
	    
	    callBackName = "postProcessEditMiscCost";
	    
	 }else{
	     return null;
	 }

	return this.addCostItem(typeName, relName, productId, attrs ,callBackName);
    }
   
    /**
     * The steps run in order: auto-name a new object, set its attributes, connect it to the line
     * item, then call the named CostCalculator method with the context, the new id and the line
     * item. Any exception is logged and swallowed, so the returned id is null only when naming
     * failed and can be non-null for an object whose later steps failed.
     */
    private String addCostItem(String typeName,String relationShipName,String lineItemId,java.util.Map<String, String>  attrs,String 
	    callBackName){
	String objectId = null;
	try{
	    objectId = FrameworkUtil.autoName(RunningState.getContext(), typeName, "policy_AttributeGroup");
	
	    SurrogateObject so = new SurrogateObject(objectId);
	    so.setAttributeValues(attrs);
	    
	    RFQHelper.addCostingAttributeGroupInstance(RunningState.getContext(),relationShipName, lineItemId, objectId);

	    // recalculation callback on CostCalculator, looked up by name
	    Method postProcessEditCostItem = 
		CostCalculator.class.getMethod(callBackName,
					       new Class[] { Context.class, StringList.class, String.class });
	    
	    // The null target requires the looked-up callback to be a static method.
	    postProcessEditCostItem.invoke(null,new Object[]{ RunningState.getContext(),new StringList(objectId),lineItemId});
	    
	}catch(Exception ex){
	    LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
	}
	return objectId;
    }
    
    /**
     * For each line-item connection id, queries the three cost kinds and turns each stored cost
     * type into a "connectionId~CostItem~type" key. The keys use the same cost item labels that
     * createNewCostItem matches, so a row's key lines up with the stored ones. An empty list gives
     * an empty set.
     */
    private Set<String> getAllExistCost(List<String> pros){
	Set<String> allCost = new HashSet<String>();
	MapList results = new MapList();
	
	for(String str : pros){
	    results = getCostSummaryItemnsDetails(str, RFQConstants.REL_RFQ_QUOTATION_CMT_COST,RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST,
			    SELECT_CMT_COST_TYPE);
		
	    List<String> a = this.handleAllExistCost(str,  "CMT Cost", results);
	    allCost.addAll(a);
		
	    results = getCostSummaryItemnsDetails(str, RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,
		    			 RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST,
		    				SELECT_SHIPPING_COST_TYPE);
		
	    a = this.handleAllExistCost(str,  "Shipping/Import Cost", results);
	    allCost.addAll(a);
	
	    results = getCostSummaryItemnsDetails(str, RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST,
		    			 RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST,
		    					SELECT_MISC_COST_TYPE);
	    a = this.handleAllExistCost(str,  CostingConstants.MISC_COST, results);
	    allCost.addAll(a);
	}
	return allCost;
    }
    
    /**
     * Builds one key per "name" value: line item L1, "CMT Cost" and types A and B give "L1~CMT
     * Cost~A" and "L1~CMT Cost~B".
     */
    private List<String>  handleAllExistCost(String lineItemId,String costItemType,MapList maps){
	List<String> costitems = new ArrayList<String>();
	String []values = Collections.valuesFromMaps(maps, "name", new String[0]);
	List<String> a = Arrays.asList(values);
	for(String ctype : a){
	    costitems.add(lineItemId.concat("~").concat(costItemType).concat("~").concat(ctype));
	}
	return costitems;
    }
   
    /**
     * Runs the query between RunningState.begin and end on the relationship with this id, and
     * keeps only the related cost objects where the to().from(selected-component) expression
     * equals "False". Each result is reduced to a map holding the first select's value under
     * "name", so callers must pass at least one select. On failure the transaction is aborted, the
     * error is logged, and the list holds only what was fetched before the failure.
     */
    private  MapList getCostSummaryItemnsDetails(String objectId,String relName ,String typeName ,String ...arguments){
	MapList mapList = new MapList();
        List objs = new ArrayList();

        try{
            RunningState.begin(RunningState.getContext());
            SurrogateRelationship so = new SurrogateRelationship(objectId);
            FilterCondition fc = new FilterCondition();
            
            objs = so.getRelatedObjects(relName,typeName, 
        	    true, new FilterCondition(new ExpressionBuilder().to().
        	    	    from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).toString(),
        	    	    ConditionOperator.EQUAL, "False").toString(), arguments);
            RunningState.end();
        }catch(Exception ex){
            ContextUtil.abortTransaction(RunningState.getContext());
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        for(Object item : objs){
            Map<String, String> temp = (Map<String, String>)item;
            String name = temp.get(arguments[0]);
            Map a = new HashMap();
            a.put("name", name);
            mapList.add(a);
        }
        return mapList;
    }
    
    /**
     * Applies only to rows whose type is the quota-charge type with a non-zero cost, which
     * RE_VAILD has already checked so that parseDouble sees digits only. For each of their
     * products that is a set line item quotation, it returns the same-line QC message when
     * getGradeThenZeroQuotaCharge(false, true) gives any entry, or else the sub-level message when
     * checkSubLeverShippingImportInfoEnder is true. The first hit ends the scan, and no hit
     * returns an empty string, which execute treats as passing.
     */
    private String checkAddQuotaChargeForSetRules(List<Map<String,String>> listM){
	for(Map<String,String> temp : listM){
	    String products = temp.get(COLUMN_PRODUCT);
	    String costTypeSelValue = temp.get(COLUMN_TYPE);
	    String costInput = temp.get(COLUMN_COST);
	    
	    boolean isSubDes = products.contains(",");
	    	   
	    if(SUCConstants.QUOTA_CHARGE.equals(costTypeSelValue) && (costInput != null && costInput.length() > 0 
		    && Double.parseDouble(costInput) != 0)){
		if(isSubDes){
		    String [] pros = products.split(",");
		    for(String pro : pros){
			LineItemQuotation lineItemQuotation = new LineItemQuotation(pro);
			if(lineItemQuotation.isSetLineItemQuotation()){
			    List<Map> list = lineItemQuotation.getGradeThenZeroQuotaCharge(false, true);
			     if(list != null && list.size() > 0){
				 return  this.createSameLineQCErrorMessage();
			   }
			    if(lineItemQuotation.checkSubLeverShippingImportInfoEnder()){
				return  this.createRelateFieldDedfindInSubLeverError();
			    }
			}
		    }
		}else {
		    LineItemQuotation lineItemQuotation = new LineItemQuotation(products);
		    if(lineItemQuotation.isSetLineItemQuotation()){
			List<Map> list = lineItemQuotation.getGradeThenZeroQuotaCharge(false, true);
			
			if(list != null && list.size() > 0){
			   return  this.createSameLineQCErrorMessage();
			}
			
			if(lineItemQuotation.checkSubLeverShippingImportInfoEnder()){
			    return  this.createRelateFieldDedfindInSubLeverError();
			}
		    }
		}
	    }
	}
	
	return "";
    }
    
    /**
     * Builds E0201 with four localized parameters in order: the edit action, set product, the
     * field list label and the sub-product level.
     */
    private String createRelateFieldDedfindInSubLeverError(){
	Message msg = new Message("E0201",Message.MessageType.ERROR);
	Message action =  new Message("emxSourcingAccelerator.ErrorMessage.Action.Edit");
	Message setPro = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
	Message field = new Message("emxSourcingAccelerator.ErrorMessage.QCHTSGWGWOrUOM");
	Message level = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
	
	msg.setParameter(0, action);
	msg.setParameter(1, setPro);
	msg.setParameter(2, field);
	msg.setParameter(3, level);
	return msg.toString();
    }
    
    /**
     * Builds E0112 with the quota-charge label and the set/pack level label as its two parameters.
     */
    private String createSameLineQCErrorMessage(){
	Message msg = new Message("E0112",Message.MessageType.ERROR);
	Message UOM = new Message("emxSourcingAccelerator.Common.QuotaCharge");
	Message lever = new Message("emxSourcingAccelerator.Common.SetNPackLever");
	msg.setParameter(0, UOM);
	msg.setParameter(1, lever);
	
	return msg.toString();
    }

}
