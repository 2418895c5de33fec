/*
 * Builds a field's choice list of sourcing plan periods, with period ids as submit keys and
 * display names as labels. The request's object id may encode a plan id for the supplier view, and
 * if so it is resolved to that plan id first. Periods of the configured typeName are then fetched
 * through a relationship filter on the sourcing plan view attribute. The result is cut down to one
 * entry per display name.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.actions.data.GetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetSortedPlannedRange extends GetTypeRange {

	/** Get Range Key request value <String> **/
	private static final String FIELD_CHOICES = "field_choices";
	/** Get Range value request value <String> **/
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

	private ProgramMap programMap = null;
	private String typeName = null;
	private String sourcingPlanViewName = null;

	public Serializable execute() {

		// programMap must be set before execute, or this line throws NullPointerException.
		String strSourcingPlanId = getProgramMap().getRequestMap().getObjectId();
		SupplierViewObjectIdParameterUtil parameterUtil = new SupplierViewObjectIdParameterUtil(strSourcingPlanId);
		if(parameterUtil.hasPlanOID()){
			strSourcingPlanId = parameterUtil.getPlanOID();
		}

		VendorCapacityPlan vendorPlan = new VendorCapacityPlan(strSourcingPlanId);
		RetrieveSourcingPlanPeriod spPlanPeriods = new RetrieveSourcingPlanPeriod();
		spPlanPeriods.setBusinessobject(vendorPlan);
		spPlanPeriods.setTypeName(typeName);
		
		String selView = new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW);
		// Keeps only relationships whose sourcing plan view attribute equals the name set through
		// setSourcingPlanViewName.
		FilterCondition fc = new FilterCondition(selView, ConditionOperator.EQUAL,this.getSourcingPlanViewName());
		
		spPlanPeriods.setRelCondition(fc.toString());
		List<Map<String, String>> listPeriods = (List<Map<String, String>>)spPlanPeriods.execute();
		Map resultMap = new HashMap();
		StringList keyList = new StringList();
		StringList valueList = new StringList();

		// The inherited blank option takes index 0 in both lists, which keeps keys and labels
		// aligned.
		if(isDefaultBlank())
		{
			keyList.add("");
			valueList.add("");
		}
		
		SourcingPlanPeriod spPeriod = null;
		String tmpPeriodName = "";
		String sourcingPlanPeriodDisplayName = "";
		for(Map tmpMap : listPeriods)
		{
			String periodId = (String)tmpMap.get("id");
			// The period is looked up by the value under the retriever's period key select, while
			// the submitted key is the row's "id".
			spPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(strSourcingPlanId,(String)tmpMap.get(spPlanPeriods.getPeriodKeySelect()));
			sourcingPlanPeriodDisplayName = spPeriod.getDisplayName();
			// The first period with a given display name wins. If two periods both show "Jan",
			// only the earlier id is kept, so each label maps to exactly one key.
			if(!valueList.contains(sourcingPlanPeriodDisplayName))
			{
				keyList.add(periodId);
				valueList.add(sourcingPlanPeriodDisplayName);
			}

		}

		resultMap.put(FIELD_CHOICES, keyList);
		resultMap.put(FIELD_DISPLAY_CHOICES, valueList);

		return (Serializable) resultMap;

	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSourcingPlanViewName() {
		return this.sourcingPlanViewName;
	}

	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}

}
