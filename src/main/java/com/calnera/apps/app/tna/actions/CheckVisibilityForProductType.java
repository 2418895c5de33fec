/*
 * Decides whether a product expression holds for the current object by reading that expression's
 * own entry from its product info.
 */
package com.calnera.apps.app.tna.actions;

import com.calnera.apps.app.tna.early.EarlyTnA;

public class CheckVisibilityForProductType extends CheckVisibilityForObjectType {

  @Override
  protected boolean matchExpressionType(String exprString) {
    EarlyTnA event = new EarlyTnA(getObjectId()); 
    // parseBoolean gives true only for "true" in any letter case, so any other value, null
    // included, yields false.
    return Boolean.parseBoolean(event.getProductInfo(exprString).get(exprString));
  }

}
