/*
 * Writes computed identifier strings into each row of a table, changing the rows in place. For
 * every configured column, the row's values under argumentKeys are passed to String.format. The
 * pattern comes from setPackFormats for pack or set product types and from regularFormats
 * otherwise. Both format arrays are indexed in parallel with columnNames.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.product.ProductEnhanceConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Massage implementation to apply a row identifier column for TnAComponents Table.
 */
public class MassageApplyEarlyTnAComponentsRowIdentifier implements DataMassagist<List<Map<String, ?>>> {

  /**
   * Index i here pairs with index i of regularFormats and setPackFormats, so a non-null format
   * array must be at least this long.
   */
  private String[] columnNames = null;
  private String[] regularFormats = null;
  private String[] setPackFormats = null;
  /**
   * Row keys whose values become the format arguments, in this order.
   */
  private String[] argumentKeys = null;
  private String productTypeKey = null;

  public String[] getColumnNames() {

    return this.columnNames;

  }

  public void setColumnNames(String[] columnNames) {

    this.columnNames = columnNames;
  }

  public String[] getArgumentKeys() {

    return this.argumentKeys;

  }

  public void setArgumentKeys(String[] argumentKeys) {

    this.argumentKeys = argumentKeys;

  }

  public String[] getRegularFormats() {

    return this.regularFormats;

  }

  public void setRegularFormats(String[] regularFormats) {

    this.regularFormats = regularFormats;

  }

  public String[] getSetPackFormats() {

    return this.setPackFormats;

  }

  public void setSetPackFormats(String[] setPackFormats) {

    this.setPackFormats = setPackFormats;

  }

  /**
   * Key of the product type value in a row.
   */
  public String getProductTypeKey() {

    return productTypeKey;
  }

  public void setProductTypeKey(String productTypeKey) {

    this.productTypeKey = productTypeKey;
  }

  /**
   * A missing key yields a null argument, which String.format prints as "null"; when no keys are
   * configured, the array is empty.
   */
  private Object[] getColumnArgs(Map<String, ?> row) {

    String[] columnArgsKeys = this.getArgumentKeys();

    Object[] columnArgs = null;
    if (columnArgsKeys != null) {
      columnArgs = new Object[columnArgsKeys.length];
    } else {
      columnArgs = new Object[0];
    }

    for (int i = 0; i < columnArgs.length; ++i) {
      columnArgs[i] = row.get(columnArgsKeys[i]);
    }

    return columnArgs;
  }

  @Override
  public void massage(List<Map<String, ?>> data) {

    String[] columnNames = getColumnNames();
    String[] regularFormats = getRegularFormats();
    String[] setPackFormats = getSetPackFormats();

    // calculate the length.
    int length = 0;

    // With no column names, length stays 0 and rows are left unchanged.
    if (columnNames != null) {
      length = columnNames.length;
    }

    Iterator<Map<String, ?>> dataIterator = data.iterator();

    while (dataIterator.hasNext()) {
      Map row = dataIterator.next();
      Object[] columnArgs = getColumnArgs(row);

      for (int i = 0; i < length; ++i) {
        String columnName = columnNames[i];

        String productType = (String) row.get(productTypeKey);
        String columnValue = null;

        // format the output.
        String format = null;
        // A null format array gives the pattern "", which formats to an empty string. For example,
        // "%s-%s" with arguments P1 and C2 gives "P1-C2".
        if (ProductEnhanceConstants.TYPE_PRODUCT_PACK.equals(productType)
            || ProductEnhanceConstants.TYPE_PRODUCT_SET.equals(productType)) {
          // use pack set.
          format = setPackFormats != null ? setPackFormats[i] : "";
        } else {
          // regular material product format.
          format = regularFormats != null ? regularFormats[i] : "";
        }

        // format the output.
        columnValue = String.format(format, columnArgs);

        // This replaces any existing value under the column name.
        row.put(columnName, columnValue);
      }
    }
  }
}
