/*
 * Checks that the refresh timestamp on the related product info is no later than the TnA refresh
 * timestamp on the related production TnA. validate reads both values in one getData call, and
 * uses the select expressions as keys into the returned map. It passes whenever either value is
 * missing or empty.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CheckPTnAHasUpdateRule implements Rule {

  /**
   * Refresh timestamp on the product info object, reached by walking the product info relationship
   * from its "to" end. The same string is the key for this value in the data map.
   */
  private static final String SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP =
      new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from()
          .attribute(TnAConsts.ATTR_REFRESH_TIMESTAMP);

  private static final String SELECT_TNA_REFRESH_TIMESTAMP =
      new ExpressionBuilder().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to()
          .attribute(TnAConsts.ATTR_TNA_REFRESH_TIMESTAMP);

  /**
   * check if PTnA has update
   */
  @Override
  public boolean validate(Checkee checkee) {

    // Both expressions go into one list so that a single getData call returns both timestamps.
    List<String> selectStrList = new ArrayList<String>();
    selectStrList.add(SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP);
    selectStrList.add(SELECT_TNA_REFRESH_TIMESTAMP);
    Map<String, Object> data = (Map) ((SurrogateObject) checkee).getData(selectStrList);

    MatrixDateFormat format = new MatrixDateFormat();

    // If either timestamp is absent, no comparison is made and the rule passes.
    if (data.containsKey(SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP) && data.containsKey(SELECT_TNA_REFRESH_TIMESTAMP)) {
      String refreshTime = (String) data.get(SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP);
      String TnARefreshTime = (String) data.get(SELECT_TNA_REFRESH_TIMESTAMP);

      // An empty string counts as no timestamp, so the rule passes.
      if (refreshTime.length() != 0 && TnARefreshTime.length() != 0) {

        Date refreshDate = null;
        Date TnARefreshDate = null;

        try {
          refreshDate = format.parse(refreshTime);
          TnARefreshDate = format.parse(TnARefreshTime);

        } catch (ParseException pe) {
          LogUtil.error(TnAConstants.PACKAGE_NAME, pe.toString(), pe);
        }

        // Equal times pass. For example, product info refreshed at 10:05 and TnA refreshed at
        // 10:00 makes after() true, so the rule fails.
        return !refreshDate.after(TnARefreshDate);
      }
    }
    return true;
  }
}
