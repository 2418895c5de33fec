/*
 * Supplies the material-detail filter for the multiple-TnA event definition query. The filter
 * matches details of type TYPE_TNA_MATERIAL_DETAIL whose dependency material attribute equals
 * "true". It is built on the first call and then cached in tnaMaterialDetailCondition.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;

public class RetrieveTnAEventDefWithDepMatForMultipleTnAQuery extends AbstractRetrieveTnAEventDefForMultipleTnAQuery
{
	/**
	 * Reads the dependency material attribute from the object on the from side of the event-detail
	 * relationship.
	 */
	private static final String SELECT_ATT_DEPENDENCY_MATEIAL = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
	
	protected FilterCondition tnaMaterialDetailCondition = null;
	
	/**
	 * @see com.calnera.apps.app.tna.data.AbstractRetrieveTnAEventDefForMultipleTnAQuery#buildTnAMaterialDetailCondition()
	 */
	@Override
	protected FilterCondition buildTnAMaterialDetailCondition()
	{
		// Built once per instance. Later calls return the same object, so any change made to it
		// carries over.
		if (this.tnaMaterialDetailCondition == null) 
		{
			FilterCondition materialCond = new FilterCondition(SELECT_TNA_DETAIL_TYPE_EXPR, ConditionOperator.EQUAL, TnAConsts.TYPE_TNA_MATERIAL_DETAIL);					
			FilterCondition depMaterialCond = new FilterCondition(SELECT_ATT_DEPENDENCY_MATEIAL, ConditionOperator.EQUAL, Boolean.TRUE.toString());
			materialCond.addCondition(LogicalOperator.AND, depMaterialCond);
			materialCond.setComposite(true);
			
			this.tnaMaterialDetailCondition = materialCond;
		}
		
		return this.tnaMaterialDetailCondition;
	}
}
