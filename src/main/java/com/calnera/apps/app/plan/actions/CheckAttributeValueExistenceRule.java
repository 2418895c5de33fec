/*
 * A validation rule that picks its test by the checkee's class. A SourcingPlan passes when any
 * related attribute node of type Agent has a planned-unit value other than "0". An
 * AgentSourcingPlan passes when any related node has the attribute type Supplier or Factory,
 * chosen by a property. Any other checkee passes when at least one object of the configured type
 * links to it through a plan attribute value, optionally ANDed with the configured condition. An
 * exception is printed and swallowed, and the result stays false.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.sourcing.data.CreateAgentSourcingCapacityPlan;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class CheckAttributeValueExistenceRule implements Rule
{	
	/**
	 * The configured condition is wrapped and appended to the id condition; for example, x==1
	 * becomes "&&(x==1)".
	 */
	private static final String INCLUDE_CONDITION = "&&(%1$s)";		//a condition used to represent additional conditions
															//which should be "and"ed with condition for the
															//checkee after it's expanded
	private String type = null;
	private String condition = null;
	
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getCondition()
	{
		return condition;
	}
	
	/**
	 * Returns the configured condition whatever the checkee is; subclasses can override this to
	 * build a condition per checkee.
	 */
	public String getCondition(Checkee checkee)
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public boolean validate(Checkee checkee)
	{	
		boolean validate = false;
		try{
		if(checkee instanceof SourcingPlan){
			SourcingPlan plan = (SourcingPlan)checkee;
			DomainObject dObj = new DomainObject(plan.getObjectId());
			String relType = PropertyUtil.getSchemaProperty(RunningState.getContext(),"relationship_AttributeSubNode");
			String type = PropertyUtil.getSchemaProperty(RunningState.getContext(),"type_AttributeNode");
			String where = "";
			String pattern = "";
			StringList sl = new StringList();
			sl.add(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
			sl.add(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute("Planned Units").toString());
			MapList ml = dObj.getRelatedObjects(RunningState.getContext(), relType, type,sl,null, false, true, (short)0, pattern, where,0);
			if(ml!=null){
			for(int i=0;i<ml.size();i++){
			Map m = (Map)ml.get(i);
			if(((String)m.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString()))
					.equals("Agent")){
				List value = null;
				// The planned-units select gives either a single String or a List, and both are
				// turned into a list so the loop below handles them the same way.
				if((m.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute("Planned Units")
						.toString())) instanceof String){
					value = new ArrayList();
					value.add((String)m.get
							(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
									.attribute("Planned Units").toString()));
				} else {
					value = (List)m.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
							.attribute("Planned Units").toString());
				}
				// Any count other than "0" sets validate and leaves both loops; for example,
				// ["0","12"] passes. All zeros, or no Agent node, leaves the result false.
				for(String count : (List<String>)value){
					if(!count.equals("0")){
						validate = true;
						break;
					}
				}
				if(validate){
					break;
				}
			}
			}
			}
		} else if(checkee instanceof AgentSourcingPlan){
			String factoryEnabled = ARPUtil.getProperty(RunningState.getContext(), "emxSourcingAccelerator.VendorAllocation.AddFactories");
			String key ="";
			// Any property value other than exactly "false" selects Factory.
			if(factoryEnabled.equals("false")){
				key = "Supplier";
			} else {
				key = "Factory";
			}
			new CreateAgentSourcingCapacityPlan(null);
			AgentSourcingPlan plan = (AgentSourcingPlan)checkee;
			DomainObject dObj = new DomainObject(plan.getObjectId());
			String relType = PropertyUtil.getSchemaProperty(RunningState.getContext(),"relationship_AttributeSubNode");
			String type = PropertyUtil.getSchemaProperty(RunningState.getContext(),"type_AttributeNode");
			String where = "";
			String pattern = "";
			StringList sl = new StringList();
			sl.add(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
			MapList ml = dObj.getRelatedObjects(RunningState.getContext(), relType, type,sl,null, false, true, (short)0, pattern, where,0);
			if(ml!=null){
			for(int i=0;i<ml.size();i++){
			Map m = (Map)ml.get(i);
			if(((String)m.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString()))
					.equals(key)){
				// Returns at the first node with a matching type; with no match the method falls
				// through and returns false.
				return true;
			}
			}
			}
		} else {
		StringBuilder select = 
			new StringBuilder();
			
		// The path goes from the candidate object over the attribute-value relationship and then
		// over the plan attribute relationship to an id, which must equal the checkee's id. Here
		// type is the field set by setType, because the same-named locals in the other branches
		// are out of scope.
		String attributeIdWhere = new ExpressionBuilder()
			.to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE)
			.from().to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE)
			.from().id()
			.toString();
		
		FilterCondition attributeIdCondition = new FilterCondition(
			new FilterColumn(attributeIdWhere),
			ConditionOperator.EQUAL,
			checkee.getId());

		select.append(attributeIdCondition.toString());
		

		
		String condition = getCondition(checkee);
		if (condition != null && condition.length() > 0)
			select.append(String.format(INCLUDE_CONDITION, condition));
		
		// execute the query
		FindObject findObject = new FindObject();
		findObject.setType(type);
		findObject.setWhereCondition(select.toString());
		findObject.setSelectableItems(new String[]{"id"});
		
		// Passes when the query returns at least one id.
		validate = findObject.getSelectableResults().size() > 0;
	    }
		} catch(Exception e){
		e.printStackTrace();
		}
		return validate;
	}
}
