/*
 * Chooses the FG trade-point date transit-matrix reader by the event's TnA type and returns its
 * map of from point, to point and ship mode.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TnAConsts;

import java.util.HashMap;
import java.util.Map;

public class GetTransitMatrixInfoFGTradePointDate extends BaseGetTransitMatrixInfo {
  private Map <String, BaseGetTransitMatrixInfo>fgTradePointGetTransit = null;

  /**
   * Filled lazily on first call with one reader per TnA type, early and production.
   */
  private Map <String, BaseGetTransitMatrixInfo>getFGTradePointDateGetTransit() {
    if (fgTradePointGetTransit == null) {
      fgTradePointGetTransit = new HashMap<String, BaseGetTransitMatrixInfo>();
      fgTradePointGetTransit.put(TnAConsts.TYPE_EARLY_TNA,  new GetTransitMatrixInfoFGTradePointDateETnA());
      fgTradePointGetTransit.put(TnAConsts.TYPE_PRODUCTION_TNA, new GetTransitMatrixInfoFGTradePointDatePTnA());
    }
    return fgTradePointGetTransit;
  }

  public Map<String, String>get(String objectId) {
    Map info = getEventInfo(objectId);
    String tnaType = (String)info.get(SELECT_TNA_TYPE_EXPR);
    // Only those two types have a reader; any other type finds none.
    BaseGetTransitMatrixInfo getTransit = getFGTradePointDateGetTransit().get(tnaType);
    Map<String, String> result = getTransit.get(objectId);
    return result;
  }
}
