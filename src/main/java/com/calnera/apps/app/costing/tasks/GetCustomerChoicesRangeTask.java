/*
 * Takes the BOMVariant field value as an object id and, when present, collects the customer
 * choices connected to it one level deep through the variant-definition relationship. It returns
 * their ids and names as two pipe-separated strings under SelectedValues and
 * SelectedDisplayValues. When BOMVariant is null or empty, both strings are empty.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetCustomerChoicesRangeTask implements Task<HashMap> {
    private String productId = null;

    public static final String FIELD_CHOICES = "field_choices";

    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    private ProgramMap programMap = null;

    public GetCustomerChoicesRangeTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public HashMap execute() {
        Map requestMap = (Map) programMap.get("requestMap");
        Map fieldMap = (Map) programMap.get("fieldMap");
        Map fieldValues = (Map) programMap.get("fieldValues");
        Map event = (Map) programMap.get(ApparelDomainConstants.ATTRIBUTE_EVENT);

        StringBuffer strVal = new StringBuffer();

        HashMap result = new HashMap();

        String piece_consumption = (String) fieldValues.get((String) fieldMap.get("name"));

        StringList objectSelects = new StringList(4);
        objectSelects.add("id");
        objectSelects.add("name");
        objectSelects.add("type");

        StringList relSelectables = new StringList();
        objectSelects.add("id[connection]");

        StringBuffer ids_Value = new StringBuffer();
        StringBuffer ids_Names = new StringBuffer();

        String productVariantRef = (String) fieldValues.get("BOMVariant");
        // A null or empty variant reference skips the lookup, so both result strings stay empty.
        if (productVariantRef != null && !"".equals(productVariantRef)) {
            SurrogateObject objSurrogate = new SurrogateObject(productVariantRef);

            String typePattern = "";
            List<Map> variantChoices = objSurrogate.getRelatedObjects(
                    ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION,
                    ApparelDomainConstants.TYPE_CUSTOMER_CHOICE, false, true, 1, objectSelects,
                    relSelectables, "", "", "", "", null);
            // A pipe follows every choice except the last: choices A and B give "idA|idB" and
            // "A|B", and one choice gives just its id and name.
            for (int i = 0; i < variantChoices.size(); i++) {
                Map variantChoice = variantChoices.get(i);
                if (i < variantChoices.size() - 1) {
                    ids_Value.append((String) variantChoice.get("id"));
                    ids_Value.append("|");

                    ids_Names.append((String) variantChoice.get("name"));
                    ids_Names.append("|");
                } else {
                    ids_Value.append((String) variantChoice.get("id"));
                    ids_Names.append((String) variantChoice.get("name"));
                }

            }
        }

        // The two strings are aligned by position, so the nth id belongs to the nth display name.
        result.put("SelectedValues", ids_Value.toString());
        result.put("SelectedDisplayValues", ids_Names.toString());

        return result;
    }
}
