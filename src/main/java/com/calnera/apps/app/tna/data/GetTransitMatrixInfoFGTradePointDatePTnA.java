/*
 * Gathers transit-matrix inputs for a production TnA trade-point date. get reads, through
 * GetSuperDataValues on the event, the order's supplier-unit-cost trade point, final destination
 * name, first delivery date and order id; getShipModeTradePoint then looks up the landed-cost
 * freight ship mode for that order. All four values go into one map, the date under the plain key
 * "date".
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.GetSuperDataValues;
import com.calnera.apps.app.common.transitmatrix.TransitConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.prod.data.RetrieveAssortmentOrderCostingShipModeQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTransitMatrixInfoFGTradePointDatePTnA extends BaseGetTransitMatrixInfo {
	/**
	 * Each expression is built once in the static block and doubles as the key for its value in
	 * the fetched map.
	 */
	private static final String SELECT_TNA_TYPE_EXPR;
	private static final String SELECT_PTNA_AO_FROM_POINT_EXPR;
	private static final String SELECT_PTNA_AO_TO_POINT_EXPR;
	private static final String SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR;
	private static final String SELECT_AO_LUC_SHIP_MODE_EXPR;
	private static final String SELECT_AO_SUC_TRADE_TERMS_EXPR;
	private static final String SELECT_PTNA_AO_ID_EXPR;

	static {
		SELECT_TNA_TYPE_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().type().toString();
		// From the object across the event's subtask relationship to its production assortment
		// order and then the supplier unit cost, reading the trade point as the from point.
		SELECT_PTNA_AO_FROM_POINT_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from()
				.to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from()
				.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
				.attribute(AOConsts.ATTR_TRADE_POINT);
		SELECT_PTNA_AO_TO_POINT_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from()
				.to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().from(AOConsts.REL_ASSORTMENT_ORDER).to()
				.from(TnAConstants.REL_SELECTED_FINAL_DESTINATION).to().name().toString();
		// Follows the order's allocation drop date relationship and reads the first delivery date.
		SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from()
				.to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from()
				.from(AOConsts.REL_ASSORTMENT_ORDER).to()
				.from(AAConsts.REL_ALLOCATION_DROP_DATE).to()
				.attribute(AAConstants.ATTR_DELIVERY_DATE1);
		// Read relative to the assortment order, for use by the costing query rather than the
		// event fetch.
		SELECT_AO_LUC_SHIP_MODE_EXPR = new ExpressionBuilder()
				.from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to()
				.from(LUCConstants.REL_LUC_FREIGHT).to()
				.attribute(AAConsts.ATTR_SHIP_MODE);
		SELECT_AO_SUC_TRADE_TERMS_EXPR = new ExpressionBuilder()
				.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
				.attribute(SUCConstants.ATTR_SHIPPINGTERMS);
		SELECT_PTNA_AO_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from()
				.to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().id().toString();
	}

	public Map<String, String> get(String objectId) {
		TnAEvent taEvent = new TnAEvent(objectId);
		GetSuperDataValues processor = new GetSuperDataValues(taEvent, new String[] { SELECT_TNA_TYPE_EXPR,
				SELECT_PTNA_AO_TO_POINT_EXPR, SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR,
				SELECT_PTNA_AO_FROM_POINT_EXPR, SELECT_PTNA_AO_ID_EXPR });
		Map data = processor.getResult();

		// No null checks here: missing values go into the result as null, and no ship-mode rows
		// give "".
		String shipModeTradePoint = getShipModeTradePoint(
				(String) data.get(SELECT_PTNA_AO_ID_EXPR));
		String toPoint = (String) data.get(SELECT_PTNA_AO_TO_POINT_EXPR);
		String fromPoint = (String) data.get(SELECT_PTNA_AO_FROM_POINT_EXPR);
		String date = (String) data.get(SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR);

		Map<String, String> result = new HashMap<String, String>();
		result.put(TransitConstants.ATTR_FROM_POINT, fromPoint);
		result.put(TransitConstants.ATTR_TO_POINT, toPoint);
		result.put(TransitConstants.ATTR_SHIP_MODE, shipModeTradePoint);
		// The date has no TransitConstants key, so callers must read it as "date".
		result.put("date", date);
		return result;
	}

	/**
	 * Looks up one order's ship mode from landed-cost freight, passing DDP as the trade term to
	 * exclude; the first row wins, and no rows give "".
	 */
	private String getShipModeTradePoint(String aoId) {
		RetrieveAssortmentOrderCostingShipModeQuery query = new RetrieveAssortmentOrderCostingShipModeQuery();
		query.setObjectIds(new String[] { aoId });
		query.setExcludeTradeTerms(new String[] { "DDP" });
		query.setShipModeExpr(SELECT_AO_LUC_SHIP_MODE_EXPR);
		query.setTradeTermsExpr(SELECT_AO_SUC_TRADE_TERMS_EXPR);

		// Execution goes through ImpersonatedDataServiceExecutor; getResult is only read after
		// execute has run.
		ImpersonatedDataServiceExecutor dse = new ImpersonatedDataServiceExecutor();
		dse.execute(query);

		List data = (List) query.getResult();
		String shipMode = "";
		if (data != null && data.size() > 0) {
			Map map = (Map) data.get(0);
			shipMode = (String) map.get(SELECT_AO_LUC_SHIP_MODE_EXPR);
		}
		return shipMode;
	}
}
