/*
 * Picks the FG AC date transit-matrix reader by the event's TnA type, early or production, and
 * returns that reader's map of from point, to point and ship mode.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TnAConsts;

import java.util.HashMap;
import java.util.Map;

public class GetTransitMatrixInfoFGACDate extends BaseGetTransitMatrixInfo {
  private Map <String, BaseGetTransitMatrixInfo>fGACDateGetTransit = null;

  /**
   * Builds the type-to-reader map on first use and keeps it for this instance.
   */
  private Map <String, BaseGetTransitMatrixInfo>getFGACDateGetTransit() {
    if (fGACDateGetTransit == null) {
      fGACDateGetTransit = new HashMap<String, BaseGetTransitMatrixInfo>();
      fGACDateGetTransit.put(TnAConsts.TYPE_EARLY_TNA,  new GetTransitMatrixInfoFGACDateETnA());
      fGACDateGetTransit.put(TnAConsts.TYPE_PRODUCTION_TNA, new GetTransitMatrixInfoFGACDatePTnA());
    }
    return fGACDateGetTransit;
  }

  public Map<String, String>get(String objectId) {
    Map info = getEventInfo(objectId);
    String tnaType = (String)info.get(SELECT_TNA_TYPE_EXPR);
    // The type must be one of the two keys; any other value finds no reader.
    BaseGetTransitMatrixInfo getTransit = getFGACDateGetTransit().get(tnaType);
    Map<String, String> result = getTransit.get(objectId);
    return result;
  }
}
