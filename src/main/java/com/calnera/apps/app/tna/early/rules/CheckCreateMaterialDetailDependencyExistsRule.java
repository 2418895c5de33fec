package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.template.util.EventsDependency;
import com.calnera.apps.app.tna.validation.TnACreateMaterialDetailCheckee;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Checks if a Dependency exists for a Product Event and the list of Material Events provided
 * Rule Checkee is an @link TnACreateMaterialDetailCheckee
 */
public class CheckCreateMaterialDetailDependencyExistsRule implements Rule {

	/**
	 * Passes without a lookup when no row names a material template or the product template ends
	 * up null or empty.
	 */
	public boolean validate(Checkee checkee) {
		boolean isValid = true;
		TnACreateMaterialDetailCheckee tnaCheckee = (TnACreateMaterialDetailCheckee)checkee;
		String productTemplate = "";
		List materialTemplateList = new ArrayList();
		
		List rowValuesMapList = tnaCheckee.getRowValuesMapList();
		Iterator rowValuesMapListItr = rowValuesMapList.iterator();
		while(rowValuesMapListItr.hasNext())
		{
			Map rowValuesMap = (Map)rowValuesMapListItr.next(); 
			String materialTemplate = (String)rowValuesMap.get("MaterialTemplate");
			// Overwritten on every row, so the last row's product template is checked against the
			// material templates of all rows.
			productTemplate = (String)rowValuesMap.get("ProductTemplate");
			// Rows without a material template are skipped rather than failing the rule.
			if(materialTemplate!=null && materialTemplate.length()>0){
				materialTemplateList.add(materialTemplate);
			}
		}
		
		if(materialTemplateList.size()>0 && productTemplate != null && productTemplate.length()>0) {	
			isValid = checkDependencyExists(productTemplate, (String[])materialTemplateList.toArray(new String[0]));
		}

		return isValid;
	}

	/** This method calls an @link EventsDependency to check if the dependency exists
	 * @param productTemplate productTemplate Object ID
	 * @param materialTemplate Material Template Object IDs
	 * @return boolean if Event dependency exists
	 */
	private boolean checkDependencyExists(String productTemplate, String... materialTemplate) {
		// One lookup covers all collected material templates together.
		EventsDependency eventsDependency = new EventsDependency(productTemplate);
		return eventsDependency.exists(materialTemplate);
	}

}
