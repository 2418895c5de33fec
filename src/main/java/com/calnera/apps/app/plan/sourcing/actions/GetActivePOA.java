/*
 * The execute method builds a filter on the current state equal to the Active sourcing plan state
 * and delegates to RetrievePOA, returning its result unchanged. The class also carries a program
 * map accessor pair. A private helper reads the id, the type and the agent id of the selected
 * nodes of one sourcing plan.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.common.data.share.RetrievePOA;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.sourcing.SPStates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetActivePOA extends BaseQueryDataService {
	
	
	private ProgramMap programMap;
	private static final String SELECTED_NODE_IDS = "selectedNodeIds";
	private static final String DOMAIN_DELIMITER = "[|]";
	/**
	 * A select expression that follows REL_SRC_PLAN_AGENT from the plan to the connected object
	 * and reads that object's id.
	 */
	private static final String SELECT_AGENT_ID = new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_AGENT).to().id().toString();
	
	public Serializable execute(){
		
		// Matches only objects whose current state equals the state name of SPStates.Active.
		FilterCondition value = new FilterCondition("current", ConditionOperator.EQUAL, SPStates.Active.getState());
		RetrievePOA retrivealPOA = new RetrievePOA(value.toString(),"","FGPOA");
		return retrivealPOA.execute();
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * Passes the three selectables to SourcingPlanAttributeValue for the given plan and node ids,
	 * and returns its list of maps as is.
	 */
	private List<Map> retrieveNodeMetaData(Set<String> selectedNodeIds,String sourcingPlanId) {

        List<String> sourcingPlanSelectables = new ArrayList<String>();
        sourcingPlanSelectables.add("id");
        sourcingPlanSelectables.add("type");
        sourcingPlanSelectables.add(SELECT_AGENT_ID);
        List<Map> sourcingPlanDetailsList = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(sourcingPlanId, selectedNodeIds,
                sourcingPlanSelectables);
        return sourcingPlanDetailsList;
    }

}
