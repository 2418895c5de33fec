/*
 * Collects the selected template id of each material entry and returns what exists reports for
 * those ids on an EventsDependency built from the product template. When no material has a
 * template, no dependency lookup is made and the rule passes.
 */
package com.calnera.apps.app.tna.prod.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.util.AssortmentTnADetailCheckee;
import com.calnera.apps.app.tna.template.util.EventsDependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Checks that the product template's event dependencies exist for the material templates. An empty
 * material list passes.
 */
public class CheckAssTnADependencyExistsRule implements Rule {

	private static final String SELECT_ATTR_DEPENCENCY_MATAERIAL_EXPR = new ExpressionBuilder()
    .attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
	
	/**
	 * Both the product map and each material map are read under this key, so the checkee must have
	 * fetched it for both.
	 */
	private static final String SELECT_TEMPLATE_ID_EXP = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id()
    .toString();

	
	@SuppressWarnings("unchecked")
	@Override
	public boolean validate(Checkee checkee) {
		AssortmentTnADetailCheckee assTnADetail = (AssortmentTnADetailCheckee) checkee;
		List<Map<String, String>> matTnAInfo = (List) assTnADetail.getMaterialInfo();
		Map<String,String> productInfo = (Map) assTnADetail.getProductInfo();
		String productTemplateId = productInfo.get(SELECT_TEMPLATE_ID_EXP);
		// Keeps material order, and duplicate template ids are not removed.
		List<String> dependenyMatTemplateIds = new ArrayList<String>();
		
        Iterator<Map<String, String>> itr = matTnAInfo.iterator();
        while (itr.hasNext()) {
           Map<String,String> tnaDetailInfo = itr.next();
           String templateId = tnaDetailInfo.get(SELECT_TEMPLATE_ID_EXP);
           // A material without a template is skipped; the materials that have templates are
           // still checked.
           if (templateId == null || templateId.length() == 0) {	
        	  continue;
           }
           dependenyMatTemplateIds.add(templateId);
        }
        
        // For example, materials with template ids T1, none and T2 give [T1, T2], so exists
        // receives two ids.
        if (dependenyMatTemplateIds.size() > 0) {
           return checkDependencyExists(productTemplateId, dependenyMatTemplateIds.toArray(new String[0]));
        }
        else {
           return true;
        }    
	}
	
	/**
	 * All material template ids are passed in one call against the product template.
	 */
	private boolean checkDependencyExists(String template,String... dependentMatTemplateId) {
		// The product template id is null here when the product map lacks the key, and it is
		// passed on unchanged.
		EventsDependency eventsDependency = new EventsDependency(template);
	    return eventsDependency.exists(dependentMatTemplateId);
	}
}
