/*
 * Rejects a sourcing plan when another activated, last-revision plan of the same type, year and
 * brand overlaps it in the configured attributes and in its seasons. validate loads the plan and
 * skips the check when a valid state is set and the plan is in another state. It then runs
 * preValidation, the duplicate search and postValidation in that order, stopping at the first
 * failure. The failing message is kept in errMessage and returned by createMessage, so
 * createMessage relies on validate having run first on the same instance. Subclasses supply the
 * duplicate message and may override the search filter and both hooks.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.util.AttributeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PromotePlanUniqueHeaderCheck implements Rule, MessageProvider {

	/**
	 * Comma-separated attribute names compared between plans; they must be set before validate,
	 * because they are split there.
	 */
	private String attributeNames;
	protected Message errMessage;
	/**
	 * Returned unchanged when the plan's current state differs from validState.
	 */
	protected boolean defaultResult = true;
	/**
	 * Null or empty means the check applies in every state; the state comparison ignores case.
	 */
	protected String validState = null;
	
	public boolean getDefaultResult() {
		return this.defaultResult;
	}

	public void setDefaultResult(boolean newDefaultResult) {
		this.defaultResult = newDefaultResult;
	}
	
	public String getValidState() {
		return this.validState;
	}

	public void setValidState(String newValidState) {
		this.validState = newValidState;
	}
	
	public class ErrorMessageBuilder {
		
		private String messageKey = null;
		private String[] msgValues = null;
		
		/**
		 * Keeps the message key and its parameter values until getMessage assembles them.
		 */
		public ErrorMessageBuilder(String messageKey, String ... msgValues) {
			
			this.messageKey = messageKey;
			this.msgValues = msgValues;
		}
		
		/**
		 * Each value becomes a nested Message at the same position, so ("key", "A", "B") yields
		 * parameter 0 = "A" and parameter 1 = "B".
		 */
		public Message getMessage() {
			
			Message msg = new Message(this.messageKey);
			for (int i = 0; i < msgValues.length; i++) {
				msg.setParameter(i, new Message(msgValues[i]));
			}
			
			return msg;
		}
	}
	
	
	@Override
	public boolean validate(Checkee checkee) {

		SourcingPlanMaster spObj = new SourcingPlanMaster(checkee.getId());
		
		if(validState != null && validState.length() > 0) {
			// "current" holds the plan's state; on a mismatch, defaultResult is returned without
			// running any check.
			if(!spObj.getData("current").equalsIgnoreCase(validState)) {
				return this.defaultResult;
			}
		}
		
		// A non-null message from a hook means failure, while null lets the next step run.
		errMessage = preValidation(spObj);
		if(errMessage != null) {
			return false;
		}
		
		if(this.hasDuplicatedPlan(spObj)) {
			errMessage = this.createDuplicateHeaderMessage();
			return false;
		}
		
		errMessage = postValidation(spObj);
		if(errMessage != null) {
			return false;
		}
		
		return true;
	}
	
	protected Message preValidation(SourcingPlanMaster plan) {
		return null;
	}
	
	protected Message postValidation(SourcingPlanMaster plan) {
		return null;
	}

	protected abstract Message createDuplicateHeaderMessage();
	
	@Override
	public Message createMessage(Result result, Checkee checkee) {
		return this.errMessage;
	}

	/**
	 * Searches plans of the same type that match prepareFilterCondition, then compares each one
	 * against this plan. A candidate counts as a duplicate only if every configured attribute
	 * overlaps and at least one season value is shared. The first such candidate ends the search
	 * with true.
	 */
	private boolean hasDuplicatedPlan(SourcingPlanMaster sp) {
		
		ArrayList<String> selectables = new ArrayList<>(1);
		selectables.add("type");
		
		Map spData = sp.getData(selectables);
		FilterCondition fc = this.prepareFilterCondition(sp);
		
		FindObject search = new FindObject();
		search.setType((String) spData.get("type"));
		search.setWhereCondition(fc.toString());
		search.setSelectableItems(new String[] {"id"});
		List<Map> searchResult = search.getSelectableResults();
		
		// The attribute names in this plan's "Sourcing Period" structure are taken from the first
		// AttributeInfo of each entry.
		List<AttributeInfo[]> attrList = sp.getPlanStructureAttributeInfo("Sourcing Period");
		int attrCount = attrList.size();
		HashSet<String> attributeSet = new HashSet<>();
		for(int i = 0; i < attrCount; i++) {
			attributeSet.add(attrList.get(i)[0].getAttributeName());
		}
		
		// Tokens are not trimmed, so "Brand, Region" yields " Region" with a leading space.
		String[] attrTokens = this.attributeNames.split(",");
		
		Map tempMap = null;
		String tempPlanId = null;
		SourcingPlanMaster tempSPMaster = null;
		List<AttributeInfo[]> tempAttrList = null;
		HashSet<String> tempAttributeSet = null;
		int tempAttrCount = 0;
		
		int resultCount = searchResult.size();
		for(int i = 0; i < resultCount; i++) {
			tempMap = searchResult.get(i);
			tempPlanId = (String) tempMap.get("id");
			tempSPMaster = new SourcingPlanMaster(tempPlanId);
			
			tempAttrList = tempSPMaster.getPlanStructureAttributeInfo("Sourcing Period");
			tempAttrCount = tempAttrList.size();
			tempAttributeSet = new HashSet<>();
			
			for(int j = 0; j < tempAttrCount; j++) {
				tempAttributeSet.add(tempAttrList.get(j)[0].getAttributeName());
			}
			
			boolean match = true;
			// match drops to false at the first attribute without overlap, and the loop stops
			// there, so later attributes are not queried.
			for(int k = 0; k < attrTokens.length; k++) {
				match &= this.isAnyAttributeValueOverlapped(attrTokens[k], attributeSet, tempAttributeSet, sp, tempSPMaster);
				if(!match) {//&= operation - as long as one fails return false;
					break;
				}
			}
			if(match) {
				// The season query runs only for candidates that passed every attribute test.
				if(this.hasOverlapSeason(sp, tempSPMaster)){
					return true;
				}
			} 
		}
		
		return false;
	}
	
	/**
	 * An attribute missing from either plan's structure counts as overlapping, so it never rules a
	 * candidate out. When both plans have it, overlap means at least one shared value: [X, Y]
	 * against [Y] is true, and [X] against [Y] is false.
	 */
	private boolean isAnyAttributeValueOverlapped(String attributeName, Set<String> spPeriodSet, Set<String> tempPeriodSet, SourcingPlanMaster spMaster, SourcingPlanMaster tempSpMaster) {
		boolean spAttrNotSpecified = !spPeriodSet.contains(attributeName);
		boolean tempSpAttrNotSpecified = !tempPeriodSet.contains(attributeName);
		if(spAttrNotSpecified || tempSpAttrNotSpecified) {
			return true;
		} else {
			return !Collections.disjoint((ArrayList<String>)this.getSPAttributeValueList(spMaster, attributeName), 
					(ArrayList<String>)this.getSPAttributeValueList(tempSpMaster, attributeName));
		}
	}

	/**
	 * Reads the related attribute objects whose name equals attributeName and selects each one's
	 * values. The select can return a list or a single string per object; both are flattened into
	 * one list, and values of any other type are skipped.
	 */
	private List<String> getSPAttributeValueList(SourcingPlanMaster sp, String attributeName) {
		ArrayList<String> selections = new ArrayList<>();
		
		String SELECT_SP_ATTR_VALUE = new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE)
																	.to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
		selections.add(SELECT_SP_ATTR_VALUE);
		
		FilterCondition fc = new FilterCondition(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME),
								ConditionOperator.EQUAL, attributeName);
		
		List<Map> spAttrValues = sp.getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE,
									   PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE,
									   false,
									   true,
									   (short)1,
									   selections,
									   null,
									   fc.toString(),
									   null,
									   null,
									   null,
									   null);
		int numberSpAttrValues = spAttrValues.size();
		List<String> valueList = new ArrayList<>(numberSpAttrValues);
		for(int j = 0; j < numberSpAttrValues; j++) {
			Object value = spAttrValues.get(j).get(SELECT_SP_ATTR_VALUE);
			if(value instanceof List<?>) {
				valueList.addAll((List<String>) value);
			} else if( value instanceof String) {
				valueList.add((String) value);
			}
			
		}
		return valueList;
	}
	
	/**
	 * Two plans overlap in season when their season lists share at least one value; an empty list
	 * on either side gives false.
	 */
	private boolean hasOverlapSeason(SourcingPlanMaster sp, SourcingPlanMaster tempSP) {
		List<String> list1 = this.getPeriodStartDateList(sp);
		List<String> list2 = this.getPeriodStartDateList(tempSP);
		return !Collections.disjoint(list1, list2);
	}
	
	/**
	 * Collects the season attribute of each current "Sourcing Period" object of the
	 * sourcing-plan-season type, in the order returned.
	 */
	private List<String> getPeriodStartDateList(SourcingPlanMaster spMaster){
		List<Map> spPeriods = (List) spMaster.getCurrentPlanPeriods("Sourcing Period", 
				new FilterCondition("type", ConditionOperator.EQUAL, 
						SPCTConsts.TYPE_SOURCING_PLAN_SEASON).toString());
		int periodCount = spPeriods.size();
		String SEASON_KEY = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON);
		ArrayList<String> spPeriodStartDateList = new ArrayList<>(periodCount);
		for(int i = 0; i < periodCount; i++) {
			spPeriodStartDateList.add((String) spPeriods.get(i).get(SEASON_KEY));
		}
		return spPeriodStartDateList;
	}

	public String getAttributeNames() {
		return this.attributeNames;
	}

	public void setAttributeNames(String attributeNames) {
		this.attributeNames = attributeNames;
	}
	
	/**
	 * Builds the search condition: a different id from this plan, the same year, activated equal
	 * to "TRUE", the same brand value in the attribute value set, and the last revision. All five
	 * conditions are joined with AND onto the first.
	 */
	protected FilterCondition prepareFilterCondition(SourcingPlanMaster sp) {
		//PLAN_YEAR
		final String YEAR_KEY = new ExpressionBuilder().attribute(PlanConsts.ATTR_YEAR);
		ArrayList<String> selectables = new ArrayList<>(2);
		selectables.add("type");
		selectables.add(YEAR_KEY);
		String planYear = sp.getData(selectables).get(YEAR_KEY);
		
		//Brand value
		String attrValueKey = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
		ArrayList<String> valueSelections = new ArrayList<>(1);
		valueSelections.add(attrValueKey);
		List<Map> relatedValueList = sp.getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, 
													 PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, 
													 false, true, (short)1, valueSelections, null, 
													 new FilterCondition(new ExpressionBuilder().type().toString(), ConditionOperator.EQUAL, PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE).toString(),
													 null, null, null, null);
		// Only the first related brand value is used; the plan needs at least one, or get(0)
		// fails.
		String brandValue = (String) relatedValueList.get(0).get(attrValueKey);
		
		final String valueSetKey = new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET)
									.to().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
		FilterCondition fc1 = new FilterCondition("id", ConditionOperator.NOT_EQUAL, sp.getObjectId());//exclude itself
		FilterCondition fc2 = new FilterCondition(YEAR_KEY, ConditionOperator.EQUAL, planYear);//year
		FilterCondition fc3 = new FilterCondition(new ExpressionBuilder().attribute(PlanConsts.ATTR_IS_ACTIVATED), ConditionOperator.EQUAL, "True".toUpperCase());//activated
		FilterCondition fc4 = new FilterCondition(valueSetKey, ConditionOperator.EQUAL, brandValue);//brand
		FilterCondition fc5 = new FilterCondition("revision", ConditionOperator.EQUAL, "last".toLowerCase());//last revision
		
		fc1.addCondition(LogicalOperator.AND, fc2);
		fc1.addCondition(LogicalOperator.AND, fc3);
		fc1.addCondition(LogicalOperator.AND, fc4);
		fc1.addCondition(LogicalOperator.AND, fc5);
		
		return fc1;
	}

}
