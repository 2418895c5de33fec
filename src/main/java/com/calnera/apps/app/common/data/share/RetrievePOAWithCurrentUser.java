/*
 * Collects, for the current user, the active Agent and Production Office objects reached over the
 * Member relationship. It then appends agents returned by OrganizationHelper.searchAgents whose
 * ids are not yet in the result. An optional agentType, given at construction, narrows the first
 * query to objects whose Capability target name equals the resource-bundle value mapped from that
 * key. Results are id/name maps, and a failure in the second search still returns what the first
 * query found.
 */
package com.calnera.apps.app.common.data.share;

import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrievePOAWithCurrentUser implements DataAction {
	/**
	 * Key into the process-type mapping; null skips the capability filter entirely.
	 */
	private String agentType = null;
	public static final String MPOA = "MPOA";
	public static final String FGPOA = "FGPOA";
	public static final String QCPOA = "QCPOA";
	public static final String ALLOCATIONPOA = "AllocationPOA";
	public static final String STATE_ACTIVE = "Active";
	public static final String PACKAGE_NAME = "com.calnera.apps.app.common.data.share";
	public static final String TYPE_AGENT = PropertyUtil.getSchemaProperty("type_Agent");
	public static final String TYPE_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("type_ProductionOffice");
	public static final String REL_CAPABILITY = PropertyUtil.getSchemaProperty("relationship_Capability");
	public static final String REL_MEMBER = PropertyUtil.getSchemaProperty("relationship_Member");
	
	/**
	 * Rebuilt on each call by reading four resource-bundle entries; any exception discards partial
	 * entries and yields an empty read-only map, so containsKey then fails for every agentType.
	 */
	private static Map<String, String> getAgentProcessTypeMapping(){ 
		Map<String, String> agentProcessTypeMapping = new HashMap<String, String>();
		try {
			agentProcessTypeMapping.put(MPOA, EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAccelerator.AgentProcess.MPOA"));
			agentProcessTypeMapping.put(FGPOA, EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAccelerator.AgentProcess.FGPOA"));
			agentProcessTypeMapping.put(QCPOA, EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAccelerator.AgentProcess.QCPOA"));
			agentProcessTypeMapping.put(ALLOCATIONPOA, EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAccelerator.AgentProcess.AllocationPOA"));
	
			agentProcessTypeMapping = Collections.unmodifiableMap(agentProcessTypeMapping);
		} catch (Exception e) {
			LogUtil.error(PACKAGE_NAME, e.toString(), e);
			agentProcessTypeMapping = Collections.unmodifiableMap(new HashMap<String, String>());
		}
		return agentProcessTypeMapping;
	}

	public RetrievePOAWithCurrentUser(String agentType) {
		this.agentType = agentType;
	}

	@Override
	public ArrayList<Map<String, String>> execute() {
		String userId = new UserProfile().getPerson().getObjectId();

		List relatedIssues = null;

		ArrayList<Map<String, String>> final_list = new ArrayList<Map<String, String>>();
		
		ArrayList<String> selectStatements = new ArrayList<String>();
		selectStatements.add("id");
		selectStatements.add("name");
		
		// build filter condition for the related objects
		FilterCondition filterCondition = new FilterCondition("current", ConditionOperator.EQUAL, STATE_ACTIVE);

		// An agentType missing from the mapping leaves strAgentType as "", and the Capability
		// condition is still added.
		if(agentType != null){
			String strAgentType = "";
			if (getAgentProcessTypeMapping().containsKey(agentType)){
				strAgentType = getAgentProcessTypeMapping().get(agentType);
			}
			// Joined with AND, so a related object must be Active and carry a Capability whose
			// target name matches.
			FilterCondition agentTypeCondition = new FilterCondition(new ExpressionBuilder().from(REL_CAPABILITY).to().name().toString(), ConditionOperator.EQUAL, strAgentType);
            filterCondition.addCondition(LogicalOperator.AND,agentTypeCondition);
		}

		// Member relations of the user's person object, restricted to the two types joined by a
		// comma and filtered by the condition built above.
		relatedIssues = SurrogateObjectFactory.getInstance().newInstance(userId)
				.getRelatedObjects(REL_MEMBER, TYPE_AGENT + ","
				+ TYPE_PRODUCTION_OFFICE, true, true, 1, selectStatements,
				null, filterCondition.toString(), null, null, null, null);

		Map<String, String> map;
		ArrayList<String> list_ids = new ArrayList<String>();
		
		// Every related object is kept, duplicates included; list_ids records their ids so the
		// agent search below can skip them.
		for (Iterator<Map<String, String>> iter = relatedIssues.iterator(); iter.hasNext();) {
			map = iter.next();
			final_list.add(map);
			list_ids.add(map.get("id"));
		}

		try {
			// The agent search always passes FGPOA here, independent of agentType, and requires
			// the Active state.
			String[] args = { "", TYPE_AGENT, "*", "*",
					"(current == " + STATE_ACTIVE + ")", "", FGPOA, "", "100" };
			StringList strLstSelects = new StringList();
			strLstSelects.add("id");
			strLstSelects.add("name");
			map = null;
			String strAgentId = ""; 
			for (Object agent : OrganizationHelper.searchAgents(RunningState.getContext(), args, strLstSelects)) {
				map = (Map<String, String>) agent;
				strAgentId = map.get("id");
				// Linear contains check on list_ids; an agent already found via Member, or
				// repeated in the search results, is added only once.
				if(!list_ids.contains(strAgentId)){
					final_list.add(map);
					list_ids.add(strAgentId);
				}
			}
		} catch (Exception ex) {
			// Only the stack trace is printed; final_list keeps everything added before the
			// failure.
			ex.printStackTrace();
		}
		
		return final_list;
	}

}
