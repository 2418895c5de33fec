package com.calnera.apps.app.tna.rules;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.template.util.EventsDependency;
import com.calnera.apps.app.tna.util.CycleDetection;
import com.calnera.apps.app.tna.validation.TnAUpdateProductTemplateCheckee;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Validation Rule that ensures that newly updated connections between Product Template and Material Templates do
 * not result in a dependency cycle.
 */
public class UpdateProductTemplateCheckCycleExistsRule implements Rule {

    /**
     * Validate cycles that are introduced on update to Product Template.
     *
     * @param checkee       Checkee to validate.
     * @return              true if safe, false otherwise.
     */

    public boolean validate(Checkee checkee) {

        // This rule accepts only a TnAUpdateProductTemplateCheckee; any other Checkee fails the
        // cast with a ClassCastException.
        TnAUpdateProductTemplateCheckee updateProductTemplate = (TnAUpdateProductTemplateCheckee)checkee;
        List materialTemplates = updateProductTemplate.getMaterialTemplates();
        String productTemplate = updateProductTemplate.getProductTemplate();

        // Each material template is combined with the product template on its own. The first cycle
        // found fails the rule, and an empty list passes.
        for (Iterator iterator = materialTemplates.iterator(); iterator.hasNext(); ) {
            Map material = (Map)iterator.next();
            // Each entry is a map whose "id" key holds the material template id.
            String materialTemplate = (String)material.get("id");
            EventsDependency eventsDependency = new EventsDependency(productTemplate, materialTemplate);
            Map eventDependencies = eventsDependency.union();
            CycleDetection cycleDetection = new CycleDetection(eventDependencies);

            if (cycleDetection.hasCycles()) {

                return false;
            }

        }

        return true;
    }

}
