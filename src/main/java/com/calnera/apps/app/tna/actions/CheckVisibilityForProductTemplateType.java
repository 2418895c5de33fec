/*
 * Runs the same show or hide check as its parent, but against the product template of the time and
 * action whose id was set, not the object itself.
 */
package com.calnera.apps.app.tna.actions;

import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.template.ProductTnATemplate;

public class CheckVisibilityForProductTemplateType extends CheckVisibilityForObjectType {

  @Override
  protected boolean matchExpressionType(String exprString) {
    TimeAndAction event = new TimeAndAction(getObjectId()); 
    String productTemplateId = event.getProductTemplateId();
    ProductTnATemplate productTemplate = new ProductTnATemplate(productTemplateId);
    return Boolean.parseBoolean(productTemplate.getData(exprString));
  }

}
