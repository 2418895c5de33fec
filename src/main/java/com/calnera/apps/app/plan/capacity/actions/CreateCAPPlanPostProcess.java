/*
 * Extends the generic plan-creation post-process for vendor capacity plans. extractFormValues
 * reads the POA, Supplier and CountryofImport form fields into instance fields. updateValues,
 * connectObjects and getAttributeInfo then use those fields, so they see null values until
 * extractFormValues has run.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.CreatePlanPostProcess;
import com.calnera.apps.app.plan.util.AttributeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This program provides the ability to add brand and country of import information into the plan's attributes.
 */
public class CreateCAPPlanPostProcess extends CreatePlanPostProcess {

	protected static final String FIELD_POA_NAME = "POA";
	protected static final String FIELD_SUPPLIER_NAME = "Supplier";
	protected static final String FIELD_COI_NAME = "CountryofImport";
	/**
	 * Raw form values; agent and supplier are each wrapped in a SurrogateObject when the plan is
	 * connected.
	 */
	protected String agent;
	protected String supplier;
	protected String countryOfImport;

	protected void updateValues() {
		super.updateValues();
		updatePlannedBy("Country of Import", countryOfImport);
		businessObject.setOwner(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE);
	}

	@Override
	protected void connectObjects(){
		// Both relationships are created before the inherited connections are made.
		businessObject.connectTo(PlanConsts.REL_SRC_PLAN_AGENT, new SurrogateObject(agent));
		businessObject.connectTo(PlanConsts.REL_SRC_PLAN_SUPPLIER, new SurrogateObject(supplier));
		super.connectObjects();
	}
	
	protected void extractFormValues() {
		super.extractFormValues();
		agent = (String) getFormFieldValue(FIELD_POA_NAME);
		supplier = (String) getFormFieldValue(FIELD_SUPPLIER_NAME);
		countryOfImport = (String) getFormFieldValue(FIELD_COI_NAME);
	}

	protected List<AttributeInfo[]> getAttributeInfo() {
		List<AttributeInfo[]> list = new ArrayList<AttributeInfo[]>();
		// The brand group is always added. The division, product type and country of import groups
		// are added only when non-empty, so with no country of import the list holds at most three
		// groups.
		AttributeInfo[] infos = generateBrandAttributesInfo();
		list.add(infos);
		infos = generateDivisionAttributesInfo();
		if (infos != null && infos.length > 0) {
			list.add(infos);
		}
		infos = generateAttributesInfo(productType, "Product Type");
		if (infos != null && infos.length > 0) {
			list.add(infos);
		}
		infos = generateAttributesInfo(countryOfImport, "Country of Import");
		if (infos != null && infos.length > 0) {
			list.add(infos);
		}
		return list;
	}

	/**
	 * Empty overrides, so the inherited optional-attribute checks are not performed for this plan
	 * type.
	 */
	protected void validateOptionalAttributeUnique() {
	}

	protected void validateOptionalAttributeSelected() {
	}

	@Override
	protected Message getModuleNameMessage() {
		return new Message("emxSourcingAccelerator.Common.VendorCapacityPlan");
	}
}
