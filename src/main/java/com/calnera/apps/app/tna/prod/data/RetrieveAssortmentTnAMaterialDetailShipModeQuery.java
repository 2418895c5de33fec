/*
 * For each object id, replaces the row's ship mode with the one from its related BMC details, but
 * only those details that are approved and of type "Early Commit" or "Regular Commit". Rows with
 * no such detail keep the ship mode read from the object itself. The where clause is built once
 * and reused for every row.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentTnAMaterialDetailShipModeQuery extends ObjectsQuery{
	private final static String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_MODE);
	private final static String SELECT_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	
	@Override
	public Serializable execute() {
		// Each row is keyed by "id", the ship mode expression and "type", and those maps are
		// changed in place and returned.
		List akList = new ObjectInfoRetriever(getObjectIds()).getData(new String[]{"id",SELECT_ATTR_SHIP_MODE_EXPR,"type"});
		List items = new ArrayList();
		// The only select requested per BMC detail is the ship mode, read back below under the
		// same key.
		items.add(SELECT_ATTR_SHIP_MODE_EXPR);
		
		String where = buildBMCDetailWhereConditon();
		for(Iterator it=akList.iterator();it.hasNext();){
			Map akMap = (Map)it.next();
			String atnAId = (String)akMap.get("id");
			AssortmentTnAMaterialDetail aTnA = new AssortmentTnAMaterialDetail(atnAId);
			List bmcDetailList = aTnA.getAssortmentTnABMCDetail(items, null, where);
			if(bmcDetailList.size() > 0){
				// When several details match, the first one returned supplies the ship mode.
				String shipMode = (String)((Map)bmcDetailList.get(0)).get(SELECT_ATTR_SHIP_MODE_EXPR);
				akMap.put(SELECT_ATTR_SHIP_MODE_EXPR, shipMode);
			}
		}
		return (Serializable)akList;
	}
	
	/**
	 * Produces current equals the approved state AND (BMC type is "Early Commit" OR "Regular
	 * Commit"), with the OR pair marked composite so it acts as one term.
	 */
	private String buildBMCDetailWhereConditon() {
		FilterCondition bmcStatus = new FilterCondition("current",ConditionOperator.EQUAL,BMCStates.APPROVE.getState());
		FilterCondition bmcType1 = new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR,ConditionOperator.EQUAL,"Early Commit");
		FilterCondition bmcType2 = new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR,ConditionOperator.EQUAL,"Regular Commit");
		FilterCondition bmcType = new FilterCondition();
		bmcType.addCondition(LogicalOperator.NONE, bmcType1);
		bmcType.addCondition(LogicalOperator.OR, bmcType2);
		bmcType.setComposite(true);
		bmcStatus.addCondition(LogicalOperator.AND, bmcType);
		return bmcStatus.toString();
	}

}
