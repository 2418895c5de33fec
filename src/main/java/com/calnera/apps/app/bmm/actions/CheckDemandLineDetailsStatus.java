/*
 * Decides whether a bulk material commit passes a check on the states of the demand lines under
 * its color levels. validate() first lets the commit pass when a target status is configured and
 * the commit's target state attribute differs from it. Otherwise it asks each color level for
 * demand lines that match a state filter built from allowedStatus. With matchesAll false, the
 * filter keeps lines in an allowed state, and any hit passes. With matchesAll true, the filter is
 * negated, so any hit is a line outside the allowed states and fails.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckDemandLineDetailsStatus implements Rule {
	/**
	 * Comma-separated list of demand line states to match.
	 */
	private String allowedStatus;
	
	/**
	 * Optional. When non-empty, only commits whose target state attribute equals it are checked,
	 * and all other commits pass.
	 */
	private String targetStatus;

	/**
	 * Flips both the filter, which is negated when true, and the outcome that a found demand line
	 * produces in validate().
	 */
	private boolean matchesAll;

	private List<String> selects;

	/**
	 * The object which will be checked.
	 */
	private Checkee target;

	/**
	 * Built once and cached. The same id and current selects serve both the color level query and
	 * the demand line queries.
	 */
	protected List<String> getSelectsList() {
		if(selects==null) {
			selects = new ArrayList<String>();
			selects.add("id");
			selects.add("current");
		}
		return selects;
	}

	private boolean needValidate(){
		BulkMaterialCommit target = (BulkMaterialCommit)this.target;
		String targetStatus = getTargetStatus();
		if(targetStatus != null && targetStatus.length() > 0){
		if(!target.getAttributeValue(BMMConsts.ATTR_TARGET_STATE).equals(targetStatus)){
			return false;
		}
		}
		return true;
	}
	
	private List<Map> getColorLevels() {
		return ((BulkMaterialCommit)target).getBMCColorLevel(getSelectsList(), null);
	}

	private List<Map> getDemandLines(String colorLevelId) {
		BMCColorLevel colorLevel = new BMCColorLevel(colorLevelId);
	    return colorLevel.getBMCDemandLine(getSelectsList(), null, buildCondition());
	}

	/**
	 * Stores the checkee for the helpers, which cast it to BulkMaterialCommit. Example: with
	 * allowedStatus "A,B" and matchesAll false, the first color level holding a line in A or B
	 * returns true, and if none holds one the result is false. With matchesAll true, a line in C
	 * returns false and no such line returns true. With no color levels the result is matchesAll.
	 */
	public boolean validate(Checkee target) {
		this.target = target;
		if(!needValidate()){
			return true;
		}
		for (Map map : getColorLevels()) {
			List demandLines = getDemandLines(map.get("id").toString());
			if(demandLines != null && demandLines.size() > 0 ){
				return !matchesAll;
			}
		}
		return matchesAll;
	}

	private String buildCondition() {
		// allowedStatus must be non-null here. Each comma-separated entry is trimmed, so "A, B"
		// yields the states A and B.
		String[] strColDemandLineStates = getAllowedStatus().split(",");
		FilterCondition rootCondition = new FilterCondition();
		String attrCurrent = (new ExpressionBuilder()).current().toString();
		FilterCondition condition = null;
		int nStateCount = strColDemandLineStates.length;
		for (int i = 0; i < nStateCount; i++) {
			condition = new FilterCondition(attrCurrent, ConditionOperator.EQUAL, strColDemandLineStates[i].trim());
			// The first condition joins with no operator and later ones with OR, giving current==A
			// OR current==B.
			if(i == 0)
			{
				rootCondition.addCondition(LogicalOperator.NONE, condition);
			}
			else
			{
				rootCondition.addCondition(LogicalOperator.OR, condition);				
			}
		}
		rootCondition.setComposite(true);
		if(matchesAll){
			rootCondition.setNegate(true);
		}
		return rootCondition.toString();
	}
	
	/**
	 * @return the allowedStatus
	 */
	public String getAllowedStatus() {
		return allowedStatus;
	}

	/**
	 * @param allowedStatus the allowedStatus to set
	 */
	public void setAllowedStatus(String allowedStatus) {
		this.allowedStatus = allowedStatus;
	}
	/**
	 * Tells if these attributes values are check against all or any related business objects
	 * if not defined, any business objects will be used.
	 * 
	 * @return true for all related business objects
	 */
	public boolean isMatchesAll() {
		return matchesAll;
	}

	public void setMatchesAll(boolean matchesAll) {
		this.matchesAll = matchesAll;
	}

	/**
	 * @return the targetStatus
	 */
	public String getTargetStatus() {
		return targetStatus;
	}

	/**
	 * @param targetStatus the targetStatus to set
	 */
	public void setTargetStatus(String targetStatus) {
		this.targetStatus = targetStatus;
	}

}
