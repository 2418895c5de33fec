/*
 * Checks the rows of an edited CMT cost table before they are saved, and collects error messages
 * instead of throwing. execute reads the row count and the request's "relId", then runs two
 * required-field checks (Product, then CostType) and one duplicate check, in that order. Each
 * check appends to the shared msgList. The duplicate check compares rows with each other and then
 * with cost types already stored, either on the header relationship or on a sub-product
 * relationship. Callers read the outcome through getErrorMessage, since the returned Result is
 * always a new, empty one.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

public class PostProcessAddCMTCostValidation extends TableValidation{

	private static final String COLUMN_NAME_PRODUCT = ApparelSourcingDomainConstants.ATTR_PRODUCT;
	private static final String COLUMN_NAME_COST_TYPE = "CostType";
	private static final String COLUMN_NAME_COST = "Cost";
	private static final String COLUMN_NAME_COSTREMARKS = "CostRemarks";
	/**
	 * Read directly on the CMT cost object itself, as getSubProductCostTypeSet does for each
	 * object it finds.
	 */
	private static final String SELECT_SUB_LEVEL_ATTRIBUTE_EXPR = new ExpressionBuilder().attribute(RFQConstants.ATTR_CMT_COST_TYPE);
	/**
	 * Read through the "to" side of each result of the header-level query in getHeaderCostTypeSet.
	 */
	private static final String SELECT_HEADER_LEVEL_ATTRIBUTE_EXPR = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_CMT_COST_TYPE);

	/**
	 * Set by execute from getEditObjectListCount; the row loops rely on it, so the checks must not
	 * run before execute.
	 */
	private int rowCount;
	private String relationshipId =null;
	/**
	 * Filled by the checks and never cleared, so running execute twice on one instance keeps the
	 * earlier messages.
	 */
	private List<Message> msgList = new ArrayList<Message>();

	/**
	 * If the arguments cannot be parsed, the error is only logged and the program map stays unset.
	 */
	public PostProcessAddCMTCostValidation(String[] arg){
		try{
			this.setProgramMap(new ProgramMap(arg));
		}catch(Exception e){
			LogUtil.error(RFQConstants.PACKAGE_NAME,e.getMessage());
		}
	}
	
	/**
	 * Joins every collected message with "\n" and puts no separator after the last one; with no
	 * messages it returns "".
	 */
	public String getErrorMessage(){
		StringBuilder errMessage = new StringBuilder();
		int len = msgList.size();
		for(int index=0;index<len;index++){
			errMessage.append(msgList.get(index).toString());
			if(index!=len-1){
				errMessage.append("\n");
			}
		}
		return errMessage.toString();
	}
	/**
	 * The order of the checks decides the order of the messages. Each check stops at its first
	 * problem, so there is at most one message per check.
	 */
	public Result execute() {
		rowCount = this.getEditObjectListCount();
		relationshipId = (String)this.getProgramMap().getRequestMap().get("relId");
		checkFieldRequired(COLUMN_NAME_PRODUCT);
		checkFieldRequired(COLUMN_NAME_COST_TYPE);
		checkProductCostTypeDuplicated();
		return new Result();
	}

	/**
	 * Check Field Required
	 */
	private boolean checkFieldRequired(String columnName){
		boolean required = false;
		for(int i=0;i<rowCount;i++){
			if(!((this.getColumnValue(columnName, i)==null || this.getColumnValue(columnName, i).length()==0)
					&& !isFieldsEntered(i))){
				if(this.getColumnValue(columnName, i)==null || this.getColumnValue(columnName, i).length()==0){
					if(COLUMN_NAME_PRODUCT.equals(columnName)){
						msgList.add(createCMTProductMissingErrorMessage());
					}else if(COLUMN_NAME_COST_TYPE.equals(columnName)){
						msgList.add(createCMTCostTypeMissingErrorMessage());
					}
					required = true;
					break;
				}
			}
		}
		return required;
	}
	
	/**
	 * Create CMT Product Missing Error Message
	 */
	private Message createCMTProductMissingErrorMessage(){
		Message msg = new Message("E0001",Message.MessageType.ERROR);
		msg.setParameter(0, new Message("emxSourcingAccelerator.Common.Product"));
		return msg;
	}
	
	/**
	 * Create CMT CostType Missing Error Message
	 */
	private Message createCMTCostTypeMissingErrorMessage(){
		Message msg = new Message("E0001",Message.MessageType.ERROR);
		msg.setParameter(0, new Message("emxSourcingAccelerator.Common.Type"));
		return msg;
	}
	
	/**
	 * Create CMT UniqueError Message
	 */
	private Message createUniqueErrorMessage(){
		Message msg = new Message("E0193",Message.MessageType.ERROR);
		msg.setParameter(0, new Message("emxSourcingAccelerator.Attribute.CostType"));
		return msg;
	}
	/**
	 * Is Fields Entered
	 */
	private boolean isFieldsEntered(int rowIndex){
		String product = this.getColumnValue(COLUMN_NAME_PRODUCT, rowIndex);
		String costType = this.getColumnValue(COLUMN_NAME_COST_TYPE, rowIndex);
		String cost = this.getColumnValue(COLUMN_NAME_COST, rowIndex);
		String costRemarks = this.getColumnValue(COLUMN_NAME_COSTREMARKS, rowIndex);
		if((product == null || product.length()==0) 
				&& (costType == null || costType.length()==0) 
				&& (cost == null || cost.length()==0) 
				&& (costRemarks == null || costRemarks.length()==0)){
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * Check Product CostType Duplicated
	 */
	@SuppressWarnings("unchecked")
	private boolean checkProductCostTypeDuplicated(){
		boolean duplicated = false;
		Map<String,Set<String>> productMap = new HashMap<String,Set<String>>();
		for(int i=0;i<rowCount;i++){
			String costType = this.getColumnValue(COLUMN_NAME_COST_TYPE, i);
			String product = this.getColumnValue(COLUMN_NAME_PRODUCT, i);
			if(product == null || product.length()==0 
					|| costType == null || costType.length()==0){
				continue;
			}
			// Groups cost types by product value. A failed Set.add means this product already had
			// the same cost type. Example: rows (P1, Labor) and (P1, Labor) give one error.
			if(productMap.containsKey(product)){
				Set<String> rowSet = productMap.get(product);
				boolean r = rowSet.add(costType);
				if(!r){
					msgList.add(createUniqueErrorMessage());
					duplicated = true;
					break;
				}
			}else{
				Set<String> rowSet = new HashSet<String>();
				rowSet.add(costType);
				productMap.put(product, rowSet);
			}
		}
		
		// Runs even when the first pass has already found a duplicate, so both passes can add a
		// message.
		if(productMap.size()>0){
			for (Iterator<Map.Entry<String, Set<String>>> iterator = productMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String,Set<String>> entry = iterator.next();
				String product = entry.getKey();
				Set<String> rowSet = entry.getValue();
				Set<String> subCMMSet = new HashSet<String>();
				// A product value without "|" is checked against the header relationship from the
				// request. Otherwise, the part before the first "|" is used as a relationship id.
				if(!product.contains("|")){
					SurrogateRelationship rel = new SurrogateRelationship(relationshipId);
					subCMMSet = getHeaderCostTypeSet(rel);
				}else{
					String objectId = (String)FrameworkUtil.split(product, "|").get(0);
					subCMMSet = getSubProductCostTypeSet(objectId);
				}
				if(subCMMSet!=null && subCMMSet.size()>0){
					// Any cost type that appears both in the rows and among the stored ones counts
					// as a duplicate.
					boolean r = Collections.disjoint(rowSet, subCMMSet);
					if(!r){
						msgList.add(createUniqueErrorMessage());
						duplicated = true;
						break;
					}
				}
			}
		}
		return duplicated;
	}
	
	/**
	 * Get Header CostType Set
	 */
	@SuppressWarnings({ "unchecked" })
	private Set<String> getHeaderCostTypeSet(SurrogateRelationship rel){
		// Only CMT cost objects whose selected-component flag reads "False" are collected at
		// header level.
		FilterCondition selectedFilter = new FilterCondition(
				new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).toString(),
				ConditionOperator.EQUAL, "False");
		List cmmList = rel.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_CMT_COST, RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST, true, 
				selectedFilter.toString(), new String[]{"id", SELECT_HEADER_LEVEL_ATTRIBUTE_EXPR});
		Set<String> costTypeSet = new HashSet<String>();
		for(Map<String,String> info : (List<Map<String,String>>)cmmList){
			costTypeSet.add(info.get(SELECT_HEADER_LEVEL_ATTRIBUTE_EXPR));
		}
		return costTypeSet;
	}
	/**
	 * Get SubProduct CostType Set
	 */
	@SuppressWarnings("unchecked")
	private Set<String> getSubProductCostTypeSet(String objectId){
		Set<String> costTypeSet = new HashSet<String>();
		try{
			List<String> selectables = new ArrayList<String>();
			selectables.add(SELECT_SUB_LEVEL_ATTRIBUTE_EXPR);
			DomainRelationship subProductRel = new DomainRelationship(objectId);
			String selectableExpr = new ExpressionBuilder().tomid(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).from().id().toString();
			StringList selectRelStmts = new StringList();
			selectRelStmts.add(selectableExpr);
			StringList cmtIdList = (StringList)subProductRel.getRelationshipData(RunningState.getContext(), selectRelStmts).get(selectableExpr);
			for(Iterator iterator = cmtIdList.iterator();iterator.hasNext();){
				String cmtId = (String)iterator.next();
				DomainObject cmtObj = new DomainObject(cmtId);
				String type = cmtObj.getInfo(RunningState.getContext(), "type");
				if(!UIUtil.isNullOrEmpty(type) && type.equalsIgnoreCase(RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST)){
					costTypeSet.add(cmtObj.getInfo(RunningState.getContext(), SELECT_SUB_LEVEL_ATTRIBUTE_EXPR));
				}
			}
			return costTypeSet;
		}catch(FrameworkException e){
			e.printStackTrace();
			// The method declares no checked exceptions, so every failure is rethrown wrapped in
			// the app core FrameworkException.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}catch(Exception e){
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	
	}
}
