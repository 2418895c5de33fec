/*
 * Returns a material detail's transit time attribute as days, or 0 for any other kind of detail.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;

public class GetProcessDayMaterialTransitTime extends BaseGetProcessDays {
  
  public int get(String objectId) {
    TnADetail tnaMaterialDetail = getTnADetail(objectId);
    if (tnaMaterialDetail.isKindOf(TnAConsts.TYPE_TNA_MATERIAL_DETAIL)) {
      String transitTime = tnaMaterialDetail.getAttributeValue(TnAConsts.ATTR_TRANSIT_TIME);
      // No default here: a null, empty or non-numeric value makes parseInt throw
      // NumberFormatException.
      return (Integer.parseInt(transitTime));
    }
    return 0;
  }
}
