/*
 * Passes when the checkee's material info list has at least one entry and fails when the list is
 * empty.
 */
package com.calnera.apps.app.tna.prod.rules;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.prod.util.AssortmentTnADetailCheckee;

import java.util.List;
import java.util.Map;

public class CheckAssTnAIncludeInTnARule implements Rule {

    @SuppressWarnings("unchecked")
    @Override
    public boolean validate(Checkee checkee) {
        AssortmentTnADetailCheckee assTnADetail = (AssortmentTnADetailCheckee)checkee;
        List<Map<String, String>> matTnAList = (List) assTnADetail.getMaterialInfo();
        return (matTnAList.size() > 0);
    }
}
