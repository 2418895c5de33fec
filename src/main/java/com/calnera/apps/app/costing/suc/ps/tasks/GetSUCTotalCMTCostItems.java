/*
 * Sets up the shared SUC cost summary retriever to read CMT cost attribute groups. It passes in
 * the total CMT cost and total dutiable cost expressions, the group type, the CMT cost
 * relationship, and selects for the owning SUC id and the CMT cost type. findCostItems loads the
 * groups for the retriever's SUC id through SUCPackSet under the current running context.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

public class GetSUCTotalCMTCostItems extends
		RetrieverSUCCostSummaryItems {

	/**
	 * Walks back from a cost group to the object on the from side of the CMT cost relationship and
	 * selects that object's id.
	 */
	private static final String SELECT_SUC_ID = new ExpressionBuilder().to(SUCConstants.REL_SUC_CMT_COST).from().id().toString();
	private static final String SELECT_COST_TYPE = new ExpressionBuilder().attribute(SUCConstants.ATTR_CMT_COST_TYPE);

	public GetSUCTotalCMTCostItems(String sucId)
	{
		super(sucId, new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_CMT_COST), new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST));
		
		this.setType(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
		this.setSelSUCId(SELECT_SUC_ID);
		this.setSelCostType(SELECT_COST_TYPE);
		this.setRelationshipName(SUCConstants.REL_SUC_CMT_COST);
	}


	@Override
	protected MapList findCostItems(StringList slObjSelect,
			StringList slRelSelect, String strRel) {
		
		try{
			Context context = RunningState.getContext();
			// The pack set is built from the SUC id kept by the base class, so findCostItems reads
			// the groups of that SUC.
			SUCPackSet sucMISC = new SUCPackSet(this.getSucId());
					
			MapList cmtCostMapList =  sucMISC.getSUCCMTCostAttributeGroup(context, slObjSelect, slRelSelect, strRel);
			
			return cmtCostMapList;
		}
		catch(Exception exception)
		{
			// Any failure, including checked ones from the pack set, is rethrown wrapped in
			// FrameworkException so that callers deal with a single exception type.
			throw new FrameworkException(exception);
		}
	}

}
