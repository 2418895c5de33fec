/*
 * Passes only when exactly one entry in the checkee's material info is flagged as a dependency
 * material.
 */
package com.calnera.apps.app.tna.prod.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.util.AssortmentTnADetailCheckee;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckAssTnADependencyMtrlRule implements Rule {

	private static final String SELECT_ATTR_DEPENCENCY_MATAERIAL_EXPR = new ExpressionBuilder()
	    .attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);

	@SuppressWarnings("unchecked")
	@Override
	public boolean validate(Checkee checkee) {
		AssortmentTnADetailCheckee assTnADetail = (AssortmentTnADetailCheckee) checkee;
		List<Map<String, String>> matInfo = (List) assTnADetail.getMaterialInfo();
		int dependentMatCount = 0;
		Iterator<Map<String, String>> itr = matInfo.iterator();
		while (itr.hasNext()) {
		   Map<String,String> tnaDetailInfo = itr.next();
		   // A missing or non-"true" flag parses to false, so that entry is not counted.
		   boolean isDependentMat = Boolean.parseBoolean(tnaDetailInfo.get(SELECT_ATTR_DEPENCENCY_MATAERIAL_EXPR));
           if (isDependentMat) {
        	   dependentMatCount++;
           }
		} 
		// Example: no flagged materials gives 0, and two flagged materials gives 2; both fail.
		return (dependentMatCount == 1);
	}

}
