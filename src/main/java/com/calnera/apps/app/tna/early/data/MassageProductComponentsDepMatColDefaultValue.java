package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.util.DataMassagist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This massage is used to get Product Component DependencyMaterial default
 * value.
 */
public class MassageProductComponentsDepMatColDefaultValue implements DataMassagist<List<Map<String,?>>> {

  private String isPrimaryMaterial;
  private String productId;
  private String includeInTnA;
  private String sourceField;
  private String targetField;
  
  
  
  /**
   * Get the IncludeInTnA field.
   */
  public String getIncludeInTnA() {

    return this.includeInTnA;

  }

  /**
   * Set the IncludeInTnA field.
   */
  public void setIncludeInTnA(String includeInTnA) {

    this.includeInTnA = includeInTnA;

  }

  /**
   * Get the Default Source field.
   */
  public String getSourceField() {

    return this.sourceField;

  }

  /**
   * Set the Default Source field.
   */
  public void setSourceField(String sourceField) {

    this.sourceField = sourceField;

  }

  /**
   * Get the Default Target field.
   */
  public String getTargetField() {

    return this.targetField;

  }

  /**
   * Set the Default Target field.
   */
  public void setTargetField(String targetField) {

    this.targetField = targetField;

  }

  /**
   * Get the Component IsPrimaryMaterial field.
   */
  public String getIsPrimaryMaterial() {

    return this.isPrimaryMaterial;

  }

  /**
   * Set the Component IsPrimaryMaterial field.
   */
  public void setIsPrimaryMaterial(String isPrimaryMaterial) {

    this.isPrimaryMaterial = isPrimaryMaterial;

  }

  /**
   * Get the Product id field.
   */
  public String getProductId() {

    return this.productId;

  }

  /**
   * Set the Product id field.
   */
  public void setProductId(String productId) {

    this.productId = productId;

  }

  /**
   * Massage function to set default Target column value based on Default
   * Source column value or the Component IsPrimary value. A primary row keeps
   * the default only if it is the single primary row of its product and no
   * row of that product is already included in TnA.
   */
  @Override
  public void massage(List<Map<String,?>> data) {

    // These track the product ids already included, the indexes of primary rows, and the count of
    // primary rows per product. HashSet and HashMap accept null, so rows with no product id are
    // grouped together.
    Set includedInTnaSet = new HashSet();
    Set isPrimaryPosSet = new HashSet();
    Map isPrimaryPosCount = new HashMap();

    // A null list is treated as empty, and both passes are then skipped.
    int dataLength = (data != null) ? data.size() : 0;

    for (int i = 0; i < dataLength; ++i) {
      Map row = data.get(i);

      String currProductId = (String) row.get(this.productId);
      // The already-included flag is read from sourceField.
      String currIsIncludedInTnA = (String) row.get(this.sourceField);
      String currIsPrimaryMaterial = (String) row.get(this.isPrimaryMaterial);

      // If already included in TnA, remember the product and set the
      // target column to true
      if (Boolean.parseBoolean(currIsIncludedInTnA)) {
        includedInTnaSet.add(currProductId);
        row.put(this.targetField, Boolean.TRUE.toString());

        // Included rows always end as "true"; the second pass never changes them.
        continue;
      }

      // Set the target column to true for Primary materials
      // Store Primary rows in a set for later comparison
      // Keep primary counts per product in a map
      if (Boolean.parseBoolean(currIsPrimaryMaterial)) {
        isPrimaryPosSet.add(Integer.valueOf(i));

        Integer currIsPrimaryCount = (Integer) isPrimaryPosCount
            .get(currProductId);

        // The count starts at 1 for a product's first primary row.
        isPrimaryPosCount.put(currProductId,
            currIsPrimaryCount != null ? (currIsPrimaryCount.intValue() + 1)
                : 1);

        row.put(this.targetField, Boolean.TRUE.toString());

        continue;
      }

      // Set the target column to false for all other entries
      row.put(this.targetField, Boolean.FALSE.toString());
    }

    // If a product has more than one primary row or is already included in
    // TnA, set its primary rows back to false
    if (isPrimaryPosSet.size() > 0) {
      // This check runs after the first pass, so an included row further down the list still
      // clears primary rows above it. Example: product P with primary rows A and B has count 2, so
      // both become "false". Product Q with primary row C and a later included row D clears C.
      Iterator<Integer> isPrimaryPosSetIterator = isPrimaryPosSet.iterator();

      while (isPrimaryPosSetIterator.hasNext()) {
        Integer i = isPrimaryPosSetIterator.next();
        Map row = data.get(i.intValue());

        String currProductId = (String) row.get(this.productId);

        Integer entryIsPrimaryCount = (Integer) isPrimaryPosCount
            .get(currProductId);

        if (entryIsPrimaryCount.intValue() > 1
            || includedInTnaSet.contains(currProductId)) {

          row.put(this.targetField, Boolean.FALSE.toString());
        }
      }
    }

  }
}
