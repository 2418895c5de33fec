/*
 * Computes a material's greige lead time in days as bulk lead time minus production dying lead
 * time, or 0 when the detail is not a TnA material detail.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;

import java.util.Map;

public class GetProcessDayMaterialGreigeLeadTime extends BaseGetProcessDays {

  public int get(String objectId) {
    TnADetail tnaMaterialDetail = getTnADetail(objectId);
    if (tnaMaterialDetail.isKindOf(TnAConsts.TYPE_TNA_MATERIAL_DETAIL)) {
      String[] attributeNames = new String[] {
          TnAConsts.ATTR_LEAD_TIME_BULK,
          TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME
      };
      Map attributeValues = tnaMaterialDetail.getAttributeValues(attributeNames);
      String bulkLeadTime = (String)attributeValues.get(TnAConsts.ATTR_LEAD_TIME_BULK);
      String dyingLeadTime = (String)attributeValues.get(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);
      // A missing or empty value counts as 0, so a detail with only a bulk lead time of 30 returns
      // 30.
      if (bulkLeadTime == null || bulkLeadTime.length() == 0) {
        bulkLeadTime = "0";
      }
      if (dyingLeadTime == null || dyingLeadTime.length() == 0) {
        dyingLeadTime = "0";
      }
      // Bulk 30 and dying 10 give 20; the result goes negative when dying exceeds bulk.
      return (Integer.parseInt(bulkLeadTime) - Integer.parseInt(dyingLeadTime));
    }
    return 0;
  }
}
