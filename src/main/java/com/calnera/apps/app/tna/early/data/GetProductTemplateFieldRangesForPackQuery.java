/*
 * Supplies the brand filter and the product types for template field ranges when the product is a
 * pack. getBrandWhereCondition collects the product and the sub-product reached through its first
 * component-list row, and reads each one's type and brand id. From these it builds an OR of
 * brand-equality conditions, plus a condition matching templates that have no brand. The same pass
 * fills productTypeSet, which getProductType then expands with parent types.
 * getBrandWhereCondition must therefore run first; otherwise getProductType returns an empty
 * array.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.util.ParentTypesRetriever;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetProductTemplateFieldRangesForPackQuery extends AbstractGetProductTemplateFieldRangesQuery {

  /**
   * Follows the selected-material relation of a component row to the id of its target, which here
   * is the sub-product.
   */
  private static final String SELECT_SUB_PRODUCT_ID = new ExpressionBuilder()
    .from(BMCConstants.REL_SELECTED_MATERIAL)
    .to()
    .id()
    .toString();
  /**
   * Filled only as a side effect of getBrandWhereCondition and read by getProductType.
   */
  private Set<String> productTypeSet = new HashSet<>();

  @Override
  protected FilterCondition getBrandWhereCondition() {
    String[] queryIds = null;
    Set<String> productIdSet = new HashSet<>();
    List<String> selectables = new ArrayList<>();
    List<Map<String, String>> relatedProducts = null;
    Map<String, String> map = null;
    selectables.add(SELECT_SUB_PRODUCT_ID);
    String objectId = getObjectId();
    SurrogateObject product = new SurrogateObject(objectId);
    relatedProducts = (List) product.getRelatedObjects(
      BMCConstants.REL_COMPONENT_LIST,
      TnAConstants.TYPE_PRODUCT_COMPONENT,
      false,
      true,
      1,
      selectables,
      null,
      null,
      null);

    if (relatedProducts.size() > 0) {
      // Only the first related row is used, so at most one sub-product joins the lookup.
      map = relatedProducts.get(0);

      if (map.containsKey(SELECT_SUB_PRODUCT_ID)) {
        productIdSet.add(map.get(SELECT_SUB_PRODUCT_ID));
      }
    }

    // The product itself is always looked up; the set merges it with the sub-product if the ids
    // are equal.
    productIdSet.add(objectId);

    ObjectInfoRetriever query = new ObjectInfoRetriever(productIdSet.toArray(new String[productIdSet.size()]));
    List<Map<String, ?>> dataList = (List) query.getData(new String[] { "id", "type", SELECT_PRODUCT_BRAND_ID });

    Iterator<Map<String, ?>> iterator = dataList.iterator();
    Set<String> productBrandIdSet = new HashSet<>();
    map = null;
    while (iterator.hasNext()) {
      map = (Map<String, String>) iterator.next();
      productBrandIdSet.add(map.get(SELECT_PRODUCT_BRAND_ID));
      productTypeSet.add(map.get("type"));

    }

    FilterCondition filterCondition = new FilterCondition();
    // This counts distinct brand ids: a product and sub-product sharing one brand yield a single
    // condition.
    int numberOfProducts = productBrandIdSet.size();

    if (numberOfProducts > 0) {
      queryIds = productBrandIdSet.toArray(new String[numberOfProducts]);

      for (int i = 0; i < numberOfProducts; i++) {

        FilterCondition condition = new FilterCondition(
          SELECT_TEMPLATE_BRAND_ID,
          ConditionOperator.EQUAL,
          queryIds[i]);
        // The first condition takes no operator and later ones take OR, so brands A and B give
        // "brand = A OR brand = B".
        LogicalOperator logicalOperator = (i == 0 ? LogicalOperator.NONE : LogicalOperator.OR);

        filterCondition.addCondition(logicalOperator, condition);
      }

      filterCondition.setComposite(true);
    }

    FilterCondition emptyBrandCondition = new FilterCondition(
      SELECT_HAS_TEMPLATE_BRAND_EXPR,
      ConditionOperator.EQUAL, "False");

    // This is added even when no brand conditions exist, so templates without a brand pass the
    // filter in either case.
    filterCondition.addCondition(LogicalOperator.OR, emptyBrandCondition);

    return filterCondition;
  }

  @Override
  protected String[] getProductType() {

    Set<String> allProductTypes = new HashSet<String>();

    // The parent-type sets of all collected types are merged, so types shared between product and
    // sub-product appear once.
    for (String s : productTypeSet) {
      // get parent types
      Set<String> parentProductType = new ParentTypesRetriever(s).get();
      allProductTypes.addAll(parentProductType);
    }

    return allProductTypes.toArray(new String[allProductTypes.size()]);

  }

}
