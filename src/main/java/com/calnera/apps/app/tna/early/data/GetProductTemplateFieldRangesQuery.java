/*
 * Supplies the inherited template field-range query with a single product's types and brand
 * filter. The product's type is expanded to its parent types, and the filter matches templates
 * that have the product's brand or no brand. Both methods return null when no object id is set.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.util.ParentTypesRetriever;

import java.util.Set;

public class GetProductTemplateFieldRangesQuery extends AbstractGetProductTemplateFieldRangesQuery {

  @Override
  protected String[] getProductType() {
    String objectId = getObjectId();
    if (objectId == null || objectId.length() == 0) {
      return null;
    }

    SurrogateObject product = new SurrogateObject(objectId);
    String productType = product.getData("type");
    Set<String> productTypes = new ParentTypesRetriever(productType).get();
    String[] productTypeArray = productTypes.toArray(new String[productTypes.size()]);
    return productTypeArray;
  }

  @Override
  protected FilterCondition getBrandWhereCondition() {
    String objectId = getObjectId();
    if (objectId == null || objectId.length() == 0) {
      return null;
    }

    SurrogateObject product = new SurrogateObject(objectId);
    String productBrandId = product.getData(SELECT_PRODUCT_BRAND_ID);

    FilterCondition condition = new FilterCondition(
        SELECT_TEMPLATE_BRAND_ID, ConditionOperator.EQUAL, productBrandId);

    FilterCondition emptyBrandCondition = new FilterCondition(
        SELECT_HAS_TEMPLATE_BRAND_EXPR,
        ConditionOperator.EQUAL, "False");

    // The result reads "template brand = product brand OR template has no brand"; setComposite
    // marks the pair as one combined condition.
    condition.addCondition(LogicalOperator.OR, emptyBrandCondition);

    condition.setComposite(true);

    return condition;
  }

}
