/*
 * Filters the pack cost listing on the related object's Is Sub Product attribute instead of
 * relationship links: master products need FALSE and sub products need TRUE. The relId argument is
 * ignored. Only the three-argument constructor exists, so the rows are never re-selected or
 * sorted.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.rfq.RFQConstants;

public class GetPackQuotationCostDetails extends GetPackNSetQuotationCostDetails
{

	public GetPackQuotationCostDetails(ProgramMap programMap, String relationshipName, String typeName)
	{
		super(programMap, relationshipName, typeName);
	}

	@Override
	protected FilterCondition getMasterProductWhereCondition(String relId)
	{
		FilterCondition masterProductWhereCondition = new FilterCondition(new ExpressionBuilder().to().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT).toString(),ConditionOperator.EQUAL,"FALSE");
		return masterProductWhereCondition;
	}
	
	@Override
	protected FilterCondition getSubProductWhereCondition(String relId)
	{
		FilterCondition masterProductWhereCondition = new FilterCondition(new ExpressionBuilder().to().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT).toString(),ConditionOperator.EQUAL,"TRUE");
		return masterProductWhereCondition;
	}
}
