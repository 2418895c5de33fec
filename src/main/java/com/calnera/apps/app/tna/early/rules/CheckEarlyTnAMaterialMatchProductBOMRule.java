/*
 * Checks that every material template linked to an early TnA's material details also appears among
 * the material components of the TnA's related products. For each product id, a BOM variant is
 * resolved to its BOM with the variant id passed to the retriever, while other products go to the
 * retriever directly, and each component's mtrlId joins one set. The material details' template
 * ids form a second set, and the rule passes only when that set is a subset of the first. Lookup
 * failures are rethrown wrapped in the core FrameworkException.
 */
package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.app.tna.util.ProductMaterialComponentsRetriever;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Returns true only if all Materials in the Material Details are part of the related Products' BOMs
 * Rule Checkee is an @link SurrogateObject
 */
public class CheckEarlyTnAMaterialMatchProductBOMRule implements Rule {

	public boolean validate(Checkee checkee) {
		SurrogateObject surrogateObject = (SurrogateObject) checkee;
		EarlyTnA earlyTnA = new EarlyTnA(surrogateObject);
		String[] productIds = earlyTnA.getAllRelatedProductIds();

		Set bomMaterialTemplateIds = new HashSet();
		/* get all Material from BOM */
		try {
			for (String productId : productIds) {
				DomainObject productDomainObject = new DomainObject(productId);
				String productType = productDomainObject.getInfo(RunningState.getContext(), "type");
				ProductMaterialComponentsRetriever productMaterialComponentsRetriever = null;
				// The type test runs only on a non-empty type; for a BOM variant, the BOM id comes
				// from the relationship expression built here, and setVariantObjectId passes the
				// variant id to the retriever.
				if (!UIUtil.isNullOrEmpty(productType) && productType.equalsIgnoreCase(ApparelDomainConstants.TYPE_BOM_VARIAINT)) {
					String bomVariantObjectId = productId;
					String bomId = productDomainObject.getInfo(RunningState.getContext(), new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().id().toString());
					productMaterialComponentsRetriever = new ProductMaterialComponentsRetriever(
							bomId);
					productMaterialComponentsRetriever
							.setVariantObjectId(bomVariantObjectId);

				}else{
					productMaterialComponentsRetriever = new ProductMaterialComponentsRetriever(productId);		
				}  

				List<Map> materialComponents = productMaterialComponentsRetriever.execute();
				for (Map map : materialComponents) {
					if (map.containsKey("mtrlId")){
						bomMaterialTemplateIds.add(map.get("mtrlId").toString());	
					}
				}
			}
		} catch (FrameworkException e) {
			// The domain FrameworkException must be caught before the general Exception, as Java
			// requires; both paths print the trace and rethrow, so no partial BOM set is ever
			// compared.
			e.printStackTrace();
			throw (new com.calnera.apps.app.core.FrameworkException(e));
		} catch (Exception e){
			e.printStackTrace();
			throw (new com.calnera.apps.app.core.FrameworkException(e));
		}

		/* get all materialIds from MaterialDetails */
		Set materialDetailMaterialTemplateIds = new HashSet();
		String materialTemplateIdsExpression = new ExpressionBuilder().from(TnAConsts.REL_TNA_MATERIAL).to().id().toString();
		List selects = new ArrayList();
		selects.add("id");
		selects.add(materialTemplateIdsExpression);
		List<Map> materialDetails = earlyTnA.getMaterialDetail(selects);
		for (Map map : materialDetails) {
			if (map.containsKey(materialTemplateIdsExpression)){
				materialDetailMaterialTemplateIds.add(map.get(materialTemplateIdsExpression).toString());	
			}
		}

		/* materialDetailMaterialTemplateIds a subset of bomMaterialTemplateIds? */

		if (materialDetailMaterialTemplateIds.size() > bomMaterialTemplateIds.size())
			return false;

		// The size test above is a shortcut, since a larger set cannot be a subset. Example:
		// details {A, B} against BOM {A, C} pass that test but fail here on B, while no material
		// details at all give true.
		for (String mdId : (Set<String>)materialDetailMaterialTemplateIds) {
			if (!bomMaterialTemplateIds.contains(mdId))
				return false;
		}

		return true;
	}

}
