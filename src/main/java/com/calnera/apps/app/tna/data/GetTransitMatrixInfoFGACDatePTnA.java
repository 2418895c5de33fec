/*
 * For a production TnA event, gathers transit-matrix inputs from the event's assortment order: the
 * order's own trade point as from point, the trade point on its supplier unit cost as to point,
 * and a ship mode from getShipModeAC. get reads the order id from the base class's event info,
 * fetches both points through GetSuperDataValues, then runs the costing ship-mode query.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.GetSuperDataValues;
import com.calnera.apps.app.common.transitmatrix.TransitConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.tna.prod.data.RetrieveAssortmentOrderCostingShipModeQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTransitMatrixInfoFGACDatePTnA extends BaseGetTransitMatrixInfo {
  private static final String SELECT_FROM_POINT_EXPR;
  private static final String SELECT_TO_POINT_EXPR;
  private static final String SELECT_AO_SUC_SHIP_MODE_EXPR;
  private static final String SELECT_AO_SUC_TRADE_TERMS_EXPR;

  static {
    SELECT_FROM_POINT_EXPR =
      new ExpressionBuilder().attribute(AOConsts.ATTR_TRADE_POINT);
    // The same supplier-unit-cost trade point that the trade-point classes use as a from point
    // serves here as the to point.
    SELECT_TO_POINT_EXPR =
      new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AOConsts.ATTR_TRADE_POINT);
    // Ship mode is read from the supplier unit cost, not from landed-cost freight as in the
    // trade-point classes.
    SELECT_AO_SUC_SHIP_MODE_EXPR = 
      new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AAConsts.ATTR_SHIP_MODE);
    SELECT_AO_SUC_TRADE_TERMS_EXPR =
      new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(SUCConstants.ATTR_SHIPPINGTERMS);
  }
  
  public Map<String, String>get(String objectId) {
    Map event = getEventInfo(objectId);
    String aoId = (String)event.get(SELECT_AO_ID_EXPR);

    SurrogateObject taskObject = new SurrogateObject(aoId);
    GetSuperDataValues processor = new GetSuperDataValues(taskObject,
        new String[] { SELECT_TO_POINT_EXPR, SELECT_FROM_POINT_EXPR });
    Map data = processor.getResult();
    
    String fromPoint = (String)data.get(SELECT_FROM_POINT_EXPR);
    String toPoint = (String)data.get(SELECT_TO_POINT_EXPR);
    // Only the to point falls back to ""; a missing from point stays null.
    if (toPoint == null) {
      toPoint = "";
    }
    Map<String, String>result = new HashMap<String, String>();
    result.put(TransitConstants.ATTR_FROM_POINT, fromPoint);
    result.put(TransitConstants.ATTR_TO_POINT, toPoint);
    result.put(TransitConstants.ATTR_SHIP_MODE, getShipModeAC(aoId));
    return result;
  }
  
  /**
   * Returns the supplier-unit-cost ship mode from the first query row, "" when no rows come back,
   * or null when that row lacks it.
   */
  private String getShipModeAC(String aoId) {
    RetrieveAssortmentOrderCostingShipModeQuery query =
      new RetrieveAssortmentOrderCostingShipModeQuery();
    query.setObjectIds(new String[] { aoId });
    // FOB, unlike DDP in the trade-point classes, is the trade term passed for exclusion.
    query.setExcludeTradeTerms(new String[] { "FOB" });
    query.setShipModeExpr(SELECT_AO_SUC_SHIP_MODE_EXPR);
    query.setTradeTermsExpr(SELECT_AO_SUC_TRADE_TERMS_EXPR);
    
    // The query runs through the executor, and getResult is read only after execute returns.
    ImpersonatedDataServiceExecutor dse = new ImpersonatedDataServiceExecutor();
    dse.execute(query);
    
    List data = (List)query.getResult();
    String shipMode = "";
    if (data != null && data.size() > 0) {
      Map map = (Map)data.get(0);
      shipMode = (String)map.get(SELECT_AO_SUC_SHIP_MODE_EXPR);
    }
  return shipMode;
  }
}
