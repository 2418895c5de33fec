/*
 * Lists the BOM variants linked to a product, one level deep, as choices for a form field. Each
 * variant's id is the stored value and its name is the label, in the order the query returns them.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetBomVariantRangeTask implements Task<HashMap> {

    private String productId = null;

    public static final String FIELD_CHOICES = "field_choices";
    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    public GetBomVariantRangeTask(String productId) {
        this.productId = productId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public HashMap execute() {
        HashMap result = new HashMap();

        StringList finalChoices = new StringList();
        StringList finalDisplayChoices = new StringList();

        SurrogateObject product = new SurrogateObject(productId);
        StringList objSelects = new StringList(2);
        objSelects.add("id");
        objSelects.add("name");

        StringList relSelects = new StringList();
        objSelects.add("id[connection]");
        // Only id and name are read from each row. A product with no linked variants gives two
        // empty choice lists.
        List<Map<String, String>> var = product.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT, ApparelSourcingDomainConstants.TYPE_BOM_VARIANT, false, true, 1, objSelects, relSelects, "", "", "", "", null);

        for (int i = 0; i < var.size(); i++) {
            Map<String, String> mp = var.get(i);
            String varId = mp.get("id");
            String varName = mp.get("name");
            finalChoices.add(varId);
            finalDisplayChoices.add(varName);
        }

        // These are the same form-field keys that GetAddOtherCostItemsItemRange fills when no
        // event is present.
        result.put(FIELD_CHOICES, finalChoices);
        result.put(FIELD_DISPLAY_CHOICES, finalDisplayChoices);

        return result;
    }

}
