package com.calnera.apps.app.tna.rules;

import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.template.util.EventsDependency;
import com.calnera.apps.app.tna.validation.TnAUpdateProductTemplateCheckee;

import java.util.List;

/**
 * Validation Rule that ensures Product Template and material template dependencies are defined prior to updating
 * the connection graph.
 */
public class UpdateProductTemplateCheckDependencyExistsRule implements Rule {

    /**
     * Validate all dependencies exist for Product Template and material templates.
     *
     * @param checkee       Checkee to validate.
     * @return              true if the Product Template event definitions are "closed" with respect to the
     *                      Product and Material Templates, false otherwise.
     */

    public boolean validate(Checkee checkee) {

        // This rule accepts only a TnAUpdateProductTemplateCheckee; any other Checkee fails the
        // cast.
        TnAUpdateProductTemplateCheckee updateProductTemplate = (TnAUpdateProductTemplateCheckee)checkee;
        String productTemplate = updateProductTemplate.getProductTemplate();

        List materialTemplatesList = updateProductTemplate.getMaterialTemplates();
        // Gathers the "id" value of each material map into a String array.
        String[] materialTemplates = Collections.valuesFromMaps(materialTemplatesList, "id", new String[0]);

        // With no material templates there is nothing to check, so the rule passes without
        // building an EventsDependency.
        if (materialTemplates.length > 0) {

            EventsDependency eventsDependency = new EventsDependency(productTemplate);

            return (eventsDependency.exists(materialTemplates));

        } else {

            return true;

        }

    }

}
