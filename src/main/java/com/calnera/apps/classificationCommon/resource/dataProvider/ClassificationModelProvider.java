/*
 * Supplies the relation and type names of a classification model; callers join the relation lists
 * into comma-separated expand filters, and the classified-item relation defaults to null.
 */
package com.calnera.apps.classificationCommon.resource.dataProvider;

import java.util.List;
import java.util.Map;

public interface ClassificationModelProvider {
    List<String> getClassificationRelations();
    List<String> getAllRelations();
    List<String> getAllTypes();
    List<String> getRootTypes();
    Map<String, List<String>> getFlattenedTaxonomiesForTypes();
     default String getClassifiedItemRelation() {
            return null;
    }
    
}
