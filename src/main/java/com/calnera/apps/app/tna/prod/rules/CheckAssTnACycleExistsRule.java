/*
 * Fails when, for any material that has a selected template id, the event dependencies of the
 * product template joined with those of the material template form a cycle. Materials without a
 * template id are skipped.
 */
package com.calnera.apps.app.tna.prod.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.util.AssortmentTnADetailCheckee;
import com.calnera.apps.app.tna.template.util.EventsDependency;
import com.calnera.apps.app.tna.util.CycleDetection;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckAssTnACycleExistsRule implements Rule {

    private static final String SELECT_TEMPLATE_ID_EXP = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id()
    .toString();

	@SuppressWarnings("unchecked")
	@Override
	public boolean validate(Checkee checkee) {

	   AssortmentTnADetailCheckee assTnADetail = (AssortmentTnADetailCheckee) checkee;
	   List<Map<String, String>> matTnAInfo = (List) assTnADetail.getMaterialInfo();
	   Map<String,String> productInfo = (Map) assTnADetail.getProductInfo();
	   String productTemplateId = productInfo.get(SELECT_TEMPLATE_ID_EXP);
	   Iterator<Map<String, String>> itr = matTnAInfo.iterator();
	   while (itr.hasNext()) {
		  Map<String, String> assTnAInfo = itr.next();
		  String matTemplateId = assTnAInfo.get(SELECT_TEMPLATE_ID_EXP);
		  if (matTemplateId != null && matTemplateId.length() > 0) {
		     // A separate graph is built for each product and material pair, so a cycle is only
		     // found within one pair.
		     EventsDependency eventsDep = new EventsDependency(productTemplateId, matTemplateId);
		     Map<String, List<String>> adjList =  (Map) eventsDep.union();
		     CycleDetection cycleUtil = new CycleDetection((Map) adjList);
		     // Returns on the first cycle found and skips the remaining materials.
		     if (cycleUtil.hasCycles()) {
		    	return false;
		     }
		  }
	   }
		
		// Also reached when the material list is empty or no material has a template.
		return true;
	}

}
