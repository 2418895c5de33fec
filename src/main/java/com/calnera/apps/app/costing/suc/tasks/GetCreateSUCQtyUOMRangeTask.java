/*
 * Renders one HTML select per material row, in row order, for picking a purchase-cost unit of
 * measure. For each row it reads the material's current unit-of-measure attribute. It then looks
 * up the allowed units in a page property keyed by the row type's admin alias, using the fabric or
 * the trim definitions page according to the kind-of-fabric column. wrapperSelectHTML makes sure
 * the current unit is an option, sorts the options and labels each one through
 * translateDisplayValue. Any failure is logged and rethrown as FrameworkException, so a partial
 * vector is never returned.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.apache.ecs.xhtml.select;

public class GetCreateSUCQtyUOMRangeTask implements Task<Vector<String>> {

  public Vector<String> execute() {
    Vector<String> results = new Vector<String>();

    List matObjList = programMap.getObjectList();

    int size = matObjList.size();
    // An empty object list returns an empty vector without touching the context.
    if (size > 0) {
      // These expression strings double as keys. Each row map must hold the type and kind-of
      // values under exactly these strings.
      String baseKindOfExp =
          new ExpressionBuilder().to().kindof(SUCConstants.TYPE_FABRIC).toString();

      String baseTypeExp = new ExpressionBuilder().to().type().toString();

      String baseUOMExp =
          new ExpressionBuilder().to().attribute(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);

      // get material uom according to material type
      try {
        Context ctx = RunningState.getContext();

        String colName = (String) programMap.getColumnMap().get("name");
        for (int i = 0; i < size; i++) {
          Map curMap = (Map) matObjList.get(i);
          String uom =
              new DomainObject((String) curMap.get("id"))
                  .getInfo(ctx,
                      new ExpressionBuilder().attribute(SUCConstants.ATTR_UNIT_OF_MEASURE));
          String cmtType = (String) curMap.get(baseTypeExp);
          // A missing or non-"true" value treats the row as trim.
          boolean isFabric = Boolean.parseBoolean((String) curMap.get(baseKindOfExp));

          String cmtTypeAlias = FrameworkUtil.getAliasForAdmin(ctx, "type", cmtType, true);
          StringList qtyList = new StringList();
          if (isFabric) {
            qtyList =
                UtilHelper.getPageProperty(ctx, cmtTypeAlias,
                    MaterialExtConstants.PAGE_FABRIC_DEFINITIONS, PROPERTY);
          } else {
            qtyList =
                UtilHelper.getPageProperty(ctx, cmtTypeAlias,
                    MaterialExtConstants.PAGE_TRIM_DEFINITIONS, PROPERTY);
          }

          // For example, column name "qty" at row 2 gives "qty2". It is used as both the name and
          // the id, so each select in the column is unique.
          String quantityName = String.format("%1$s%2$s", colName, i);

          String selectTag = wrapperSelectHTML(quantityName, uom, qtyList);

          results.add(selectTag);
        }
      }
      catch (Exception e) {
        LogUtil.error(getClass().getPackage().getName(), e.toString());
        throw new FrameworkException(e);
      }
    }

    return results;
  }

  private ProgramMap programMap = null;

  private final static String PROPERTY = "PurchaseCostUOM";

  /**
   * @param programMap program map holding the material object list
   */
  public GetCreateSUCQtyUOMRangeTask(ProgramMap programMap) {
    this.programMap = programMap;
  }

  /**
   * Translates using the session language. A MatrixException is logged and rethrown as
   * FrameworkException, which execute then wraps again.
   */
  private String translateDisplayValue(String value) {
    try {
      Context ctx = RunningState.getContext();

      String displayStr =
          i18nNow.getDimensionI18NString(value, ctx.getSession().getLanguage());
      return displayStr;
    }
    catch (MatrixException e) {
      LogUtil
          .error(this.getClass().getPackage().getName(), "cannot translate uom value:" + value, e);
      throw new FrameworkException(e);
    }

  }

  /**
   * wrapper the select box contains the match objects
   * 
   * @param fieldName the name of this HTML element
   * @param preSeleted - the selected option value for this select
   * @param selectObjs - the optional values to display
   */
  private String wrapperSelectHTML(String fieldName, String preSeleted, StringList selectObjs) {
    select selectTag = new select();
    selectTag.setName(fieldName);
    selectTag.setID(fieldName);

    // A null list is replaced with an empty one. Otherwise the received list is modified in place
    // by the add and sort below.
    if (selectObjs == null) {
      selectObjs = new StringList();
    }

    // The current unit is added when it is absent, so it is always selectable and preselected.
    if (!selectObjs.contains(preSeleted)) {
      selectObjs.add(preSeleted);
    }

    if (selectObjs.size() > 0) {

      // Sorting happens after the add, so the current value appears in sorted order rather than
      // first.
      selectObjs.sort();

      int size = selectObjs.size();
      for (int i = 0; i < size; i++) {

        String key = (String) selectObjs.get(i);

        // The option value is the raw key and the label is its translation. Each option triggers
        // its own translation call.
        selectTag.addElement(HTMLSnippet.createOptionTag(key, translateDisplayValue(key),
            key.equals(preSeleted)));

      }
    }

    return selectTag.toString();
  }
}
