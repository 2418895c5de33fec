/*
 * Computes a transit time in days for an event whose parent task, reached over the subtask
 * relationship, is a production T&A. The method reads the parent's assortment order id, its from
 * and to trade points and its first delivery date in one data fetch. It gets the ship mode from
 * the assortment order's costing and asks TransitDate for the time. Any other parent type, any
 * missing value or an empty transit result yields 0.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.prod.data.RetrieveAssortmentOrderCostingShipModeQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetProcessDayFGTransitTimeAC extends BaseGetProcessDays {
	
	/**
	 * Every path starts at the event and goes to the parent task over the subtask relationship.
	 * The next ones continue from that task to its connected assortment order.
	 */
	private static final String SELECT_TNA_TYPE_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().type().toString();
	private static final String SELECT_PTNA_AO_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from()
			.id().toString();
	/**
	 * The to point is the trade point on the supplier unit cost linked to the assortment order.
	 * The from point, below, is the assortment order's own trade point.
	 */
	private static final String SELECT_PTNA_AO_TO_POINT_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from()
			.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AOConsts.ATTR_TRADE_POINT);
	private static final String SELECT_PTNA_AO_FROM_POINT_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from()
			.attribute(AOConsts.ATTR_TRADE_POINT);
	/**
	 * The delivery date is taken from the allocation drop date reached through the assortment
	 * order relationship.
	 */
	private static final String SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER)
			.from().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);
	/**
	 * These two paths start at the assortment order itself and are passed to the costing query
	 * rather than to the event fetch.
	 */
	private static final String SELECT_AO_SUC_SHIP_MODE_EXPR = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
			.attribute(AAConsts.ATTR_SHIP_MODE);
	private static final String SELECT_AO_SUC_TRADE_TERMS_EXPR = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
			.attribute(SUCConstants.ATTR_SHIPPINGTERMS);

	public GetProcessDayFGTransitTimeAC() {
		super();
	}

	@Override
	public int get(String objectId) {
		List<String> expressions = new ArrayList<String>();
		expressions.add(SELECT_TNA_TYPE_EXPR);
		expressions.add(SELECT_PTNA_AO_ID_EXPR);
		expressions.add(SELECT_PTNA_AO_TO_POINT_EXPR);
		expressions.add(SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR);
		expressions.add(SELECT_PTNA_AO_FROM_POINT_EXPR);

		// The results are keyed by the expression strings, so each value is read back with the
		// same constant used to request it.
		Map<String, String> map = new TnAEvent(objectId).getData(expressions);

		String strTaskType = map.get(SELECT_TNA_TYPE_EXPR);
		if (TnAConsts.TYPE_PRODUCTION_TNA.equals(strTaskType)) {
			// get Shipment mode of costing from AO.
			String shipMode = getShipModeAC(map.get(SELECT_PTNA_AO_ID_EXPR));
			String toPoint = map.get(SELECT_PTNA_AO_TO_POINT_EXPR);
			String fromPoint = map.get(SELECT_PTNA_AO_FROM_POINT_EXPR);
			String deliveryDate = map.get(SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR);
			// getShipModeAC returns an empty string rather than null when no costing row is found,
			// so an empty ship mode still passes this check.
			if (shipMode != null && toPoint != null && fromPoint != null && deliveryDate != null) {
				TransitDate transDate = new TransitDate();
				String transitTime = transDate.getTransitTime(shipMode, fromPoint, toPoint, deliveryDate);
				// A null or empty transit time falls through to 0. A non-numeric value makes
				// parseInt throw NumberFormatException.
				if (transitTime != null && transitTime.length() > 0) {
					return Integer.parseInt(transitTime);
				}
			}
		}
		return 0;
	}

	private String getShipModeAC(String sAssortOrderId) {
		RetrieveAssortmentOrderCostingShipModeQuery query = new RetrieveAssortmentOrderCostingShipModeQuery();
		query.setObjectIds(new String[] { sAssortOrderId });
		// Costing rows whose trade terms are FOB are left out when looking for the ship mode.
		query.setExcludeTradeTerms(new String[] { "FOB" });
		query.setShipModeExpr(SELECT_AO_SUC_SHIP_MODE_EXPR);
		query.setTradeTermsExpr(SELECT_AO_SUC_TRADE_TERMS_EXPR);
		List<Map<String, String>> qryResult = (List<Map<String, String>>) query.runWithResult();
		String shipmode = "";
		if (qryResult != null && qryResult.size() > 0) {
			// Only the first returned row is used. Its ship mode may itself be null if the map
			// lacks the key.
			Map<String, String> map = qryResult.get(0);
			shipmode = map.get(SELECT_AO_SUC_SHIP_MODE_EXPR);
		}
		return shipmode;
	}

}
