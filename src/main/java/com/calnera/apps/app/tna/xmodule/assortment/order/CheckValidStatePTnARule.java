/*
 * Passes when the checked object has no related production TnA. Otherwise it passes only when that
 * TnA's current state is CONFIRMED or COMPLETED. The id and the state of the related object come
 * back from one getData call.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.prod.PTnAStates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckValidStatePTnARule implements Rule {

  /**
   * The id is used only to test whether the relationship exists.
   */
  private static final String SELECT_AO_PTNA_ID_EXPR =
      new ExpressionBuilder().from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id()
          .toString();
  private static final String SELECT_AO_PTNA_STATE_EXPR =
      new ExpressionBuilder().from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().current()
          .toString();

  /**
   * @param checkee check if the AO associated TNA has valid state
   * @return boolean
   */
  @Override
  public boolean validate(Checkee checkee) {

    List<String> selectStrList = new ArrayList<String>();
    selectStrList.add(SELECT_AO_PTNA_ID_EXPR);
    selectStrList.add(SELECT_AO_PTNA_STATE_EXPR);
    Map<String, Object> data = (Map) ((SurrogateObject) checkee).getData(selectStrList);

    // With no related TnA there is nothing to check, so the rule passes.
    if (data.containsKey(SELECT_AO_PTNA_ID_EXPR)) {

      String currentState = (String) data.get(SELECT_AO_PTNA_STATE_EXPR);
      // Calling equals on the constant's state makes a null state compare false instead of
      // throwing.
      return PTnAStates.CONFIRMED.getState().equals(currentState)
          || PTnAStates.COMPLETED.getState().equals(currentState);
    }
    return true;
  }
}
