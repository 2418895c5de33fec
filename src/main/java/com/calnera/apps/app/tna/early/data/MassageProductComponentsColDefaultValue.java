package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.util.DataMassagist;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This massage is used to get Product Component default value.
 */
public class MassageProductComponentsColDefaultValue implements DataMassagist<List<Map<String,?>>> {

  /**
   * These hold row keys, not values: the flag column, the column copied from, and the column
   * copied to.
   */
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
   * Massage function to set default Target column value based on Default
   * Source column value if the Component is IncludedInTnA.
   */
  @Override
  public void massage(List<Map<String,?>> data) {
  
    Iterator<Map<String,?>> dataIterator = data.iterator();
  
    while (dataIterator.hasNext()) {
      Map row = dataIterator.next();
      
      // Only values that parse as "true", ignoring case, trigger the copy; null or any other value
      // leaves the row untouched. A non-String value throws ClassCastException.
      if(Boolean.parseBoolean((String)row.get(this.includeInTnA))) {
        String defaultValue = (String) row.get(this.sourceField);
        
        // A missing source value writes null to the target.
        row.put(this.targetField,  defaultValue);
        
      }
    }
  }
}
