/*
 * Reacts to an attribute change on an assortment BMC detail. Work is done only when the BMC type
 * attribute becomes Early Commit and an early TnA id can be read for the detail. In that case
 * execute reads the detail id, its product component id and the early TnA id, then passes all
 * three to UpdateDefaultValueToAssortmentBMCDataService and runs it.
 */
package com.calnera.apps.app.tna.xmodule.assortment.allocation;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.xmodule.tna.UpdateDefaultValueToAssortmentBMCDataService;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriggerAssortmentBMCDetailModifyAttributeDataService extends BaseUpdateDataService {

	private String attributeName = null;
	private String newAttributeValue = null;
	private SurrogateObject businessObject = null;

	/**
	 * The early TnA id read through this expression decides whether execute does anything.
	 */
	private static final String SELECT_EARLY_TNA_ID_EXPR = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION).to().id().toString();
	private static final String SELECT_PRODUCT_COMPONENT_ID_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();

	/**
	 * @return the attributeName
	 */
	public String getAttributeName() {
		return attributeName;
	}
	/**
	 * @param attributeName the attributeName to set
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	/**
	 * @return the businessObject
	 */
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}
	/**
	 * @param businessObject the businessObject to set
	 */
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
	/**
	 * @return the newAttributeValue
	 */
	public String getNewAttributeValue() {
		return newAttributeValue;
	}
	/**
	 * @param newAttributeValue the newAttributeValue to set
	 */
	public void setNewAttributeValue(String newAttributeValue) {
		this.newAttributeValue = newAttributeValue;
	}


	@Override
	public void execute() {

		// Without a business object, or for any other attribute or value, execute returns without
		// change.
		if (this.getBusinessObject() != null) {

			if (BMCConstants.ATTRIBUTE_BMC_TYPE.equals(this.getAttributeName()) && "Early Commit".equals(this.getNewAttributeValue())) {

				SurrogateObject businessObject = this.getBusinessObject();

				List selectLst = new ArrayList();
				selectLst.add("id");
				selectLst.add(SELECT_PRODUCT_COMPONENT_ID_EXPR);
				selectLst.add(SELECT_EARLY_TNA_ID_EXPR);

				Map data = businessObject.getData(selectLst);
				// Both a present key and a non-empty value are required; a missing or empty early
				// TnA id ends execute.
				if ( data.containsKey(SELECT_EARLY_TNA_ID_EXPR) ) {

					String bmcDetailId = (String)data.get("id");
					String ealyTnaId = (String)data.get(SELECT_EARLY_TNA_ID_EXPR);
					if ( ealyTnaId != null && ealyTnaId.length() > 0 ) {

						// The product component id is passed on as read, even when it is null.
						String productComponentId = (String)data.get(SELECT_PRODUCT_COMPONENT_ID_EXPR);

						UpdateDefaultValueToAssortmentBMCDataService service = new	UpdateDefaultValueToAssortmentBMCDataService(ealyTnaId, bmcDetailId, productComponentId);
						service.execute();

					}

				}


			}

		}

	}

}
