/*
 * Configures SUC creation for the "type_FullPackageSUC" type, taking form data straight from the
 * raw request map and working out which product the request points at.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.HashMap;
import java.util.Map;

public class CreateFullPackageSUCFromProductTask extends AbstractCreateSUCFromProducTask {
	public CreateFullPackageSUCFromProductTask(ProgramMap programMap) {
		super(programMap);
		setSymbolicSUCType("type_FullPackageSUC");
	}

	@Override
	public HashMap<String, Object> buildDefaultInputMaterialCostInfo() {
		return null;
	}

	@Override
	public void buildFormData() {
		Map requestMap = (Map) getProgramMap().get("requestMap");
		setFormData(requestMap);
	}

	@Override
	public void buildProductId() {
		RequestMap requestMap = getProgramMap().getRequestMap();
		String objectId = requestMap.getObjectId();
		SurrogateObject surrogateObject = new SurrogateObject(objectId);
		String id = objectId;
		if (surrogateObject.isKindOf(SUCConstants.TYPE_CURRENT_ASSORTMENT_ORDER)) {
			id = (String) requestMap.get("productId");
		} else if (surrogateObject.isKindOf(ApparelDomainConstants.TYPE_BOM_VARIANT)) {
			id = surrogateObject.getData("to[" + ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT + "].from.id");
			setVariantId(objectId);
		}
		setProductId(id);
	}

}
