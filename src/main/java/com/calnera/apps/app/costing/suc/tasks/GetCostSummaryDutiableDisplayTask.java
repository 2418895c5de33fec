/*
 * Builds one dutiable-cost display value per table row, in row order. It first reads the dutiable
 * totals and cost type kept on the parent object named by the objectId parameter. Then, for each
 * row, it parses the row id, picks a total from either the parent or the row's own object based on
 * the cost type and whether the row is a direct cost, and otherwise keeps the row's "Dutiable Cost
 * Value". When convertCurrency is true, the values and each row's "From Currency" go together to a
 * currency converter, so both vectors must stay index-aligned.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;

import java.math.MathContext;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetCostSummaryDutiableDisplayTask implements Task<Vector> {

  @SuppressWarnings("unchecked")
  public Vector execute() {
    Vector<String> results = new Vector<String>();
    Vector<String> fromCurrValues = new Vector<String>();
    boolean isConvert = false;

    // An absent or empty parameter leaves isConvert false. Any text other than "true" (in any
    // letter case) also gives false through Boolean.parseBoolean.
    String isConvertStr = (String) programMap.getParamList().get("convertCurrency");
    if ((null != isConvertStr) && (isConvertStr.length() > 0)) {
      isConvert = Boolean.parseBoolean(isConvertStr);
    }

    // get all the Duriable data here
    String[] sucAttrbutes =
        { SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST,
            SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST,
            SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST,
            SUCConstants.ATTR_COSTING_COST_TYPE };
    // The parent's values are read once before the loop and shared by every row: by the CMT test
    // and by the direct-cost branches of cases 4 to 6.
    String sucId = (String) programMap.getParamList().get("objectId");
    SurrogateObject sucObj = new SurrogateObject(sucId);
    Map<String, String> sucAttributeValues = sucObj.getAttributeValues(sucAttrbutes);

    String[] iDuriableAttributes =
        { SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST, SUCConstants.ATTR_TOTAL_DUTIABLE_COST,
            SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST,
            SUCConstants.ATTR_TOTAL_DUTIABLE_COST };
    // The test is an exact, case-sensitive match on "CMT", so a missing cost type counts as not
    // CMT.
    boolean isCMT = "CMT".equals(sucAttributeValues.get(SUCConstants.ATTR_COSTING_COST_TYPE));
    for (Map<String, String> curRow : (List<Map<String, String>>) (List) programMap.getObjectList()) {
      // The id is "~"-separated: the first segment is the object id, the second is the flag and
      // the last is the cost type. For example, "A~0~4" gives object A, flag 0 (direct) and cost
      // type 4, which selects the parent's CMT total. An id with a single segment or non-numeric
      // parts throws, and nothing here catches it.
      String[] rowIds = (curRow.get("id")).split("~");
      String objectid = rowIds[0];
      int typeFlag = Integer.valueOf(rowIds[1]);
      int costType = Integer.valueOf(rowIds[rowIds.length - 1]);
      // Only flag 0 counts as direct; every other value takes the row-object branches.
      boolean isDirectCost = (typeFlag == 0);
      // This default survives when the cost type is outside 1 to 6, or when case 3 matches neither
      // condition.
      String result = curRow.get("Dutiable Cost Value");

      SurrogateObject rowObj = new SurrogateObject(objectid);

      Map<String, String> iDuriableAttributeMap = rowObj.getAttributeValues(iDuriableAttributes);

      switch (costType) {
        case 1:
          result = iDuriableAttributeMap.get(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
          break;
        case 2:
          result = iDuriableAttributeMap.get(SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST);
          break;
        case 3:
          // isKindOf is evaluated only for non-direct rows on a CMT parent, because the &&
          // short-circuits.
          if (isDirectCost)
            result = iDuriableAttributeMap.get(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
          else if (isCMT && rowObj.isKindOf(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP)) {
            result = iDuriableAttributeMap.get(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
          }
          break;
        case 4:
          result =
              (isDirectCost) ? sucAttributeValues.get(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST)
                  : iDuriableAttributeMap.get(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
          break;
        case 5:
          result =
              (isDirectCost) ? (String) sucAttributeValues
                      .get(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST)
                  : iDuriableAttributeMap.get(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
          break;
        case 6:
          result =
              (isDirectCost) ? sucAttributeValues.get(SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST)
                  : iDuriableAttributeMap.get(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
          break;
      }

      // The currency is added in the same pass as the result, so index i in both vectors describes
      // the same row.
      fromCurrValues.add(curRow.get("From Currency"));
      results.add(result);
    }

    if (isConvert) {
      try {
        GetUserPerferenceCurrency gupObj =
            new GetUserPerferenceCurrency(results, fromCurrValues, mc);
        results = gupObj.convertValues();
      }
      catch (Exception e) {
        LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
      }
    }
    return results;
  }

  private ProgramMap programMap = null;

  private MathContext mc = null;

  public GetCostSummaryDutiableDisplayTask(ProgramMap programMap) {
    this.programMap = programMap;
    // The math context is fixed at construction and passed to the converter.
    mc = MathHelper.getContext();
  }

  @SuppressWarnings("unused")
  private boolean isShippingImportRow(String rowIdWithType) {
    String[] idSegs = rowIdWithType.split("~");

    int costType = Integer.valueOf(idSegs[idSegs.length - 1]);

    if (costType == 5) {
      return true;
    } else {
      return false;
    }

  }
}
