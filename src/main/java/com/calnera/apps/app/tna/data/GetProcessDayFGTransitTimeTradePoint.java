/*
 * Works out the finished-goods transit days for a task event. For a production TnA, get reads the
 * order's trade point, final destination name, first delivery date and id in one fetch, gets the
 * ship mode from getShipModeTradePoint, and passes all four to TransitDate.getTransitTime, parsing
 * its text result; every other path returns 0.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.prod.data.RetrieveAssortmentOrderCostingShipModeQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetProcessDayFGTransitTimeTradePoint extends BaseGetProcessDays {

  /**
   * Built once in the static block; each string is both a select and the key under which its value
   * comes back in the fetched map.
   */
  private static final String SELECT_TNA_TYPE_EXPR;
  private static final String SELECT_PTNA_AO_FROM_POINT_EXPR;
  private static final String SELECT_PTNA_AO_TO_POINT_EXPR;
  private static final String SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR;
  private static final String SELECT_AO_LUC_SHIP_MODE_EXPR;
  private static final String SELECT_AO_SUC_TRADE_TERMS_EXPR;
  private static final String SELECT_PTNA_AO_ID_EXPR;
  
  static {
    SELECT_TNA_TYPE_EXPR =
      new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().type().toString();
    // Walks from the object across the event's subtask relationship to its production assortment
    // order and then the supplier unit cost, reading the trade point there as the from point.
    SELECT_PTNA_AO_FROM_POINT_EXPR =
      new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AOConsts.ATTR_TRADE_POINT);
    SELECT_PTNA_AO_TO_POINT_EXPR =
      new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(TnAConstants.REL_SELECTED_FINAL_DESTINATION).to().name().toString();
    SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR = 
      new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);
    // Relative to the assortment order, not the event: the ship mode on the freight of its landed
    // unit cost.
    SELECT_AO_LUC_SHIP_MODE_EXPR =
      new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().from(LUCConstants.REL_LUC_FREIGHT).to().attribute(AAConsts.ATTR_SHIP_MODE);
    SELECT_AO_SUC_TRADE_TERMS_EXPR =
      new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(SUCConstants.ATTR_SHIPPINGTERMS);
    SELECT_PTNA_AO_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().id().toString();
  }
  
  public int get(String objectId) {
    List selects = new ArrayList();
    selects.add(SELECT_TNA_TYPE_EXPR);
    selects.add(SELECT_PTNA_AO_TO_POINT_EXPR);
    selects.add(SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR);
    selects.add(SELECT_PTNA_AO_FROM_POINT_EXPR);
    selects.add(SELECT_PTNA_AO_ID_EXPR);
    
    TnAEvent taEvent = new TnAEvent(objectId);
    Map data = taEvent.getData(selects);
    
    String tnaType = (String)data.get(SELECT_TNA_TYPE_EXPR);
    if (TnAConsts.TYPE_PRODUCTION_TNA.equals(tnaType)) {
      String shipMode = getShipModeTradePoint((String)data.get(SELECT_PTNA_AO_ID_EXPR));
      String toPoint = (String)data.get(SELECT_PTNA_AO_TO_POINT_EXPR);
      String fromPoint = (String)data.get(SELECT_PTNA_AO_FROM_POINT_EXPR);
      String date = (String)data.get(SELECT_PTNA_AO_DELIVERY_DATE_ONE_EXPR);
      // Any missing value yields 0. An empty ship mode from getShipModeTradePoint is not null, so
      // it still reaches getTransitTime.
      if (shipMode != null && toPoint != null && fromPoint != null && date != null) {
        String transitTimeDays = new TransitDate().getTransitTime(shipMode, fromPoint, toPoint, date);
        // Null or empty text yields 0; "12" becomes 12, and non-numeric text makes parseInt throw
        // NumberFormatException.
        if (transitTimeDays != null && transitTimeDays.length() > 0) {
          return Integer.parseInt(transitTimeDays);
        }
      }
    }

    return 0;
  }
  
  /**
   * Returns the freight ship mode from the first row of the costing query for one order; no rows
   * gives "", and a row without the value gives null.
   */
  private String getShipModeTradePoint(String aoId) {
    RetrieveAssortmentOrderCostingShipModeQuery query =
      new RetrieveAssortmentOrderCostingShipModeQuery();
    query.setObjectIds(new String[] { aoId });
    // DDP goes in as the trade term to exclude, read through the trade-terms expression set below.
    query.setExcludeTradeTerms(new String[] { "DDP" });
    query.setShipModeExpr(SELECT_AO_LUC_SHIP_MODE_EXPR);
    query.setTradeTermsExpr(SELECT_AO_SUC_TRADE_TERMS_EXPR);
    // Runs through runWithResult, while the transit-matrix classes run this query through
    // ImpersonatedDataServiceExecutor.
    List data = (List)query.runWithResult();
    String shipMode = "";
    if (data != null && data.size() > 0) {
      Map map = (Map)data.get(0);
      shipMode = (String)map.get(SELECT_AO_LUC_SHIP_MODE_EXPR);
    }
  return shipMode;
  }
}
