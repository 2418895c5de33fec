/*
 * Security check on a template that looks for detail objects linked to it through the
 * selected-template relationship whose type expression is the early or the production type. By
 * default it passes when such a link exists; with hiddenForAssociated set, it passes only when
 * none exists.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.List;

public class CheckVisibilityForAssociatedTnA implements SecurityCheckAction {
  private String objectId;
  private boolean hiddenForAssociated = false;

  /**
   * Expression built from the detail type constant that yields a type, which is compared against
   * the early and production type constants.
   */
  private static final String SELECT_TEMPLATE_TNA_TYPE_EXPR
    = new ExpressionBuilder().to(TnAConsts.TYPE_TNA_DETAIL).from().type().toString();

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public boolean isHiddenForAssociated() {
    return hiddenForAssociated;
  }

  public void setHiddenForAssociated(boolean hiddenForAssociated) {
    this.hiddenForAssociated = hiddenForAssociated;
  }

  public Boolean execute() {
    TnATemplate tnATemplate = new TnATemplate(getObjectId());

    FilterCondition filterCondition1
      = new FilterCondition(SELECT_TEMPLATE_TNA_TYPE_EXPR, ConditionOperator.EQUAL, TnAConsts.TYPE_EARLY_TNA);

    FilterCondition filterCondition2
      = new FilterCondition(SELECT_TEMPLATE_TNA_TYPE_EXPR,
        ConditionOperator.EQUAL, TnAConsts.TYPE_PRODUCTION_TNA);

    filterCondition1.addCondition(LogicalOperator.OR, filterCondition2);
    // Marked composite so the OR pair stays grouped as one condition in the filter string.
    filterCondition1.setComposite(true);

    // Fetches one level of related detail objects through the selected-template relationship,
    // filtered by the OR condition.
    List associated
      = tnATemplate.getRelatedObjects(TnAConsts.REL_SELECTED_TNA_TEMPLATE, 
        TnAConsts.TYPE_TNA_DETAIL, true, false, (short)1, SelectableList.SELECT_OBJECT, null, filterCondition1.toString(), "", "", "", null);

    // For example, one associated object gives true normally and false when hiddenForAssociated is
    // set; none gives the reverse.
    return hiddenForAssociated ? (associated.size() == 0) : (associated.size() > 0);
  }
}
