/*
 * Collects transit-matrix inputs for an early TnA event from its product detail: lading port as
 * from point, selected final destination name as to point, and the detail's own ship mode,
 * returned under the TransitConstants keys.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.common.transitmatrix.TransitConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTransitMatrixInfoFGTradePointDateETnA extends BaseGetTransitMatrixInfo {
  private static final String SELECT_ATTR_SHIP_MODE_EXPR;
  private static final String SELECT_ATTR_LADING_PORT_EXPR;
  private static final String SELECT_FINAL_DESTINATION_NAME_EXPR;
  
  static {
    // These two selects name attributes on the product detail directly; the destination expression
    // follows a relationship to read a name.
    SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_MODE);
    SELECT_ATTR_LADING_PORT_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_LADING_PORT);
    SELECT_FINAL_DESTINATION_NAME_EXPR =
      new ExpressionBuilder().from(TnAConstants.REL_SELECTED_FINAL_DESTINATION).to().name().toString();
  }
  
  public Map<String, String> get(String objectId) {
    Map info = getEventInfo(objectId);
    // The product detail id is taken from the event info the base class provides.
    String tnaDetailId = (String)info.get(SELECT_TNA_DETAIL_ID_EXPR);
    
    List selects = new ArrayList();
    selects.add(SELECT_ATTR_SHIP_MODE_EXPR);
    selects.add(SELECT_ATTR_LADING_PORT_EXPR);
    selects.add(SELECT_FINAL_DESTINATION_NAME_EXPR);
    
    TnAProductDetail tnaProductDetail = new TnAProductDetail(tnaDetailId);
    Map data = tnaProductDetail.getData(selects);
    
    String toPoint = (String)data.get(SELECT_FINAL_DESTINATION_NAME_EXPR);
    // Just the to point is replaced with "" when missing; the other two entries may be null.
    if (toPoint == null) {
      toPoint = "";
    }
    Map result = new HashMap();
    result.put(TransitConstants.ATTR_FROM_POINT, data.get(SELECT_ATTR_LADING_PORT_EXPR));
    result.put(TransitConstants.ATTR_TO_POINT, toPoint);
    result.put(TransitConstants.ATTR_SHIP_MODE, data.get(SELECT_ATTR_SHIP_MODE_EXPR));
    return result;
  }
}
