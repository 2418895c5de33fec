/*
 * Collapses rows, one per TnA linked to an assortment order, into one read-only summary line per
 * seasonal plan. The list passed in is replaced in place. Each row's plan id, name, owner, member
 * id and season are read through the assortment order relationship and then the allocation paths.
 * Lines are collected in a TreeMap keyed by plan id, so the output follows the string order of the
 * ids. The first row for a plan builds the line, and each later row only appends its TnA id.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MassageAOTimeLineSummarySeasonalPlan implements DataMassagist<List<Map<String, ?>>> {
  /**
   * The seasonal plan is the project space reached from the assortment order's related object.
   */
  private static final String SELECT_SEASONAL_PLAN_ID_EXPR =
      new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
          .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().toString();
  private static final String SELECT_SEASONAL_PLAN_NAME_EXPR =
      new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
          .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().name().toString();
  private static final String SELECT_SEASONAL_PLAN_OWNER_EXPR = new ExpressionBuilder()
      .from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
      .to().owner().toString();
  /**
   * Member id of the seasonal plan, taken from its member relationship.
   */
  private static final String SELECT_SEASONAL_PLAN_MEMBER_ID_EXPR =
      new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
          .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to()
          .from(AAConstants.REL_MEMBER).to().id().toString();
  /**
   * The season is the revision of the allocation reached from the assortment order's related
   * object.
   */
  private static final String SELECT_SEASON_EXPR =
      new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
          .from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().revision().toString();

  /**
   * Id of the production TnA on the row itself; it becomes part of the composite line id.
   */
  private static final String SELECT_TNA_EXPR =
      new ExpressionBuilder().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id().toString();

  @SuppressWarnings("unchecked")
  @Override
  public void massage(List<Map<String, ?>> data) {
    // key is seasonal plan Id, value is the summary line of that seasonal plan
    TreeMap<String, Map<String, Object>> summary = new TreeMap<String, Map<String, Object>>();
    for (Map<String, ?> inputLineSummary : data) {
      // Despite its name, pTnAId holds the seasonal plan id, which is the grouping key.
      String pTnAId = (String) inputLineSummary.get(SELECT_SEASONAL_PLAN_ID_EXPR);
      String pTnAName = (String) inputLineSummary.get(SELECT_SEASONAL_PLAN_NAME_EXPR);
      String tnaId = (String) inputLineSummary.get(SELECT_TNA_EXPR);
      String season = (String) inputLineSummary.get(SELECT_SEASON_EXPR);
      String owner = (String) inputLineSummary.get(SELECT_SEASONAL_PLAN_OWNER_EXPR);
      String memberId = (String) inputLineSummary.get(SELECT_SEASONAL_PLAN_MEMBER_ID_EXPR);

      // Every row needs a plan id, because a TreeMap with natural ordering rejects a null key.
      if (summary.containsKey(pTnAId)) {
        Map<String, Object> line = summary.get(pTnAId);
        String existingIds = (String) line.get("id");
        // For example, plan P1 with TnAs T1, T2 and T3 ends as "P1~T1,T2,T3". This is the "~" and
        // "," shape that the expand queries in this package split apart.
        line.put("id", String.format("%s,%s", existingIds, tnaId));
      } else {
        // Name, season, owner and member come only from the first row seen for the plan.
        Map<String, Object> line = new HashMap<String, Object>();
        line.put("id", String.format("%s~%s", pTnAId, tnaId));
        // dummyId keeps the bare plan id, because "id" becomes a composite string.
        line.put("dummyId", pTnAId);
        line.put("name", pTnAName);
        line.put(StyleConstants.ATTRIBUTE_SEASON, season);
        line.put("type", AAConstants.TYPE_SEASONAL_PLAN);
        line.put("RowEditable", "readonly");
        line.put("owner", owner);
        line.put(AAConstants.MEMBER, memberId);
        summary.put(pTnAId, line);
      }
    }
    // Clearing and refilling needs a mutable list. Callers see the grouped lines in the same list
    // object.
    data.clear();
    for (Map.Entry<String, Map<String, Object>> entry : summary.entrySet()) {
      data.add(entry.getValue());
    }
  }
}
