package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.util.DataMassagist;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This massage is used to get Product Component MaterialTemplate default
 * value depending on TemplateType and Material.
 */
public class MassageProductComponentsMatTemplateColDefaultValue implements DataMassagist<List<Map<String,?>>> {

  private String sourceIdField;
  private String sourceDescField;
  private String targetIdField;
  private String targetDescField;
  /**
   * Run once for each row that lacks the source id column. The same instance is reused, and its
   * object ids are replaced each time.
   */
  private ObjectsQuery MaterialTemplateQuery;

  public ObjectsQuery getMaterialTemplateQuery() {
    return MaterialTemplateQuery;
  }

  public void setMaterialTemplateQuery(ObjectsQuery materialTemplateQuery) {
    MaterialTemplateQuery = materialTemplateQuery;
  }

  
  
  /**
   * Get the Default SourceId field.
   */
  public String getSourceIdField() {

    return this.sourceIdField;

  }

  /**
   * Set the Default SourceId field.
   */
  public void setSourceIdField(String sourceIdField) {

    this.sourceIdField = sourceIdField;

  }

  /**
   * Get the Default SourceDesc field.
   */
  public String getSourceDescField() {

    return this.sourceDescField;

  }

  /**
   * Set the Default SourceDesc field.
   */
  public void setSourceDescField(String sourceDescField) {

    this.sourceDescField = sourceDescField;

  }

  /**
   * Get the Default TargetId field.
   */
  public String getTargetIdField() {

    return this.targetIdField;

  }

  /**
   * Set the Default TargetId field.
   */
  public void setTargetIdField(String targetIdField) {

    this.targetIdField = targetIdField;

  }
  
  /**
   * Get the Default TargetDesc field.
   */
  public String getTargetDescField() {

    return this.targetDescField;

  }

  /**
   * Set the Default TargetDesc field.
   */
  public void setTargetDescField(String targetDescField) {

    this.targetDescField = targetDescField;

  }

  /**
   * Sets the MaterialTemplate id (targetIdField) and description
   * (targetDescField) of each component. If the row contains the source id
   * column, the source id and description are copied; otherwise, when a
   * MaterialTemplateQuery is set, the values are taken from the first result
   * of that query.
   */
  @Override
  public void massage(List<Map<String,?>> data) {

    Iterator<Map<String,?>> dataIterator = data.iterator();

    while (dataIterator.hasNext()) {
      Map row = dataIterator.next();

      // Get source material template from attributes if materialtemplate
      // column exists
      boolean containsSourceField = row
          .containsKey(this.sourceIdField);

      // If material template column exists
      if (containsSourceField) {

        // Only the presence of the key is checked; a key mapped to null copies null into both
        // target fields.
        String defaultId = (String) row.get(this.getSourceIdField());
        String defaultDesc = (String) row.get(this.getSourceDescField());

        row.put(this.getTargetIdField(), defaultId);
        row.put(this.getTargetDescField(), defaultDesc);

      } // contains materialtemplate column if clause

      // Materialtemplate column doesn't exist
      else if (MaterialTemplateQuery != null) {

        // The query's result rows must hold values under the target field names, since those are
        // the keys read below.
        ObjectsQuery query = this.getMaterialTemplateQuery();

        // Each row costs one query run, keyed by the row's "id".
        query.setObjectIds(new String[] { (String) row.get("id") });

        List<Map<String,?>> queryData = (List) query.runWithResult();

        if (queryData != null && queryData.size() > 0) {
          // Only the first object is needed
          Map<String,?> queryRow = (Map) queryData.get(0);

          // A row keeps its current target values when the query returns nothing or the first
          // result lacks the target id key. All rows keep them when there is neither a source
          // column nor a query.
          if (queryRow.containsKey(this.getTargetIdField())) {
            String defaultId = (String) queryRow.get(this
                .getTargetIdField());

            String defaultDesc = (String) queryRow.get(this
                .getTargetDescField());

            row.put(this.getTargetIdField(), defaultId);

            row.put(this.getTargetDescField(), defaultDesc);
          }
        }

      } // materialtemplate column doesn't exist else clause
    }
  }
}
