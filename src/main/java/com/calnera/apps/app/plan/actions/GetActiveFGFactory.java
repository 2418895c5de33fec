/*
 * Finds the active companies that can act as factories for the sourcing plan named in the program
 * map, optionally keeping only those qualified for a selected product type. doAction reads the
 * plan's brand and optional supplier, and buildCondition turns them into a where expression. A
 * FindObject search over company objects then selects each company's id and product type. When
 * selectedProductType is set in the map, the rows go through getFilteredProductTypeFactoryList.
 * setProgramMap and setProcessName must be called before doAction, because the map supplies the
 * plan id and the process name picks the capability to match.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SPStates;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.vc.VCConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetActiveFGFactory extends AbstractSuperUserOperation implements
		DataAction {

	protected static final String DELIMITER = "|";

	/**
	 * Regex character class that matches a literal pipe; a bare | given to split would be read as
	 * alternation and split between every character.
	 */
	protected static final String DELIMITER_REX = "[|]";

	/**
	 * Program map key whose value holds one or more product types separated by pipes.
	 */
	protected static final String SELECTED_PT_KEY = "selectedProductType";

	protected static final String CMM_TYPE = "type";
	
	protected static final String CMM_DERIV = "derivative";

	protected ProgramMap programMap;

	protected SurrogateObject businessObject = null;

	protected String processName = null;

	/**
	 * Select expression for the is-facility-process attribute on the object at the far end of each
	 * capability relationship.
	 */
	protected static final String FG_FACTORY_PROCESS = new ExpressionBuilder()
			.from(SupplierConstants.REL_CAPABILITY).to().attribute(
					SupplierConstants.ATTR_IS_FACILITY_PROCESS);
	
	protected static final String FG_FACTORY_CAP= new ExpressionBuilder()
	.from(SupplierConstants.REL_CAPABILITY).to().name().toString();
	
	protected static final String BRAND_FACILITY = new ExpressionBuilder()
	.from(SupplierConstants.REL_BRAND_FACILITY).to().id().toString();
	
	/**
	 * Id of the company on the from side of a subsidiary or subcontractor relationship to this
	 * company; the comma lists both relationship types in one expression.
	 */
	protected static final String SUPPLIER_ID = new ExpressionBuilder().to(SupplierConstants.REL_SUBSIDIARY + "," + SupplierConstants.REL_SUBCONTRACTOR).from().id().toString();
	
	/**
	 * Status attribute held on those same subsidiary or subcontractor relationships.
	 */
	protected static final String ACTIVE_SUPPLIER_FACTORY_STATUS = new ExpressionBuilder().relationship(SupplierConstants.REL_SUBSIDIARY + "," + SupplierConstants.REL_SUBCONTRACTOR).attribute(SupplierConstants.ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS);

	/*
	 * Factory is partner, factory capability == plan.process, partner has
	 * plan.brandfacility == plan.brand
	 */
	protected String buildCondition(String brandId, String supplierId) {
		String activeState = SPStates.Active.getState();
		// The company's own lifecycle state must be Active.
		FilterCondition currentFilter = new FilterCondition(new FilterColumn(
				new ExpressionBuilder().current().toString()),
				ConditionOperator.EQUAL, activeState);
		// relFilter starts with the parent relationship status being Active, and every
		// relationship-side clause below is ANDed onto it.
		FilterCondition relFilter = new FilterCondition(new FilterColumn(
				ACTIVE_SUPPLIER_FACTORY_STATUS),
				ConditionOperator.EQUAL, activeState);
		
		String process = getProcessName();
		// A process name found in the factory process mapping is replaced by its mapped capability
		// name; otherwise the name is matched as it stands.
		if(OrganizationConstants.initFactoryProcessMapping().containsKey(processName)){
			process = OrganizationConstants.initFactoryProcessMapping().get(processName);
		}

		relFilter.addCondition(LogicalOperator.AND, new FilterCondition(
				new FilterColumn(FG_FACTORY_CAP),
				ConditionOperator.EQUAL, process));
		
		relFilter.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn(
				FG_FACTORY_PROCESS), ConditionOperator.EQUAL, "True".toUpperCase()));
		relFilter.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn(
				BRAND_FACILITY), ConditionOperator.EQUAL, brandId));
		
		// A plan with no supplier adds no supplier clause, so factories under any parent company
		// can match.
		if(supplierId != null){
			relFilter.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn(
				SUPPLIER_ID), ConditionOperator.EQUAL, supplierId));
		}

		FilterCondition expressionCondition = new FilterCondition();
		// Both groups are marked composite so each renders as one grouped term, giving
		// current-state clause AND relationship group.
		currentFilter.setComposite(true);
		relFilter.setComposite(true);
		expressionCondition.addCondition(LogicalOperator.NONE, currentFilter);
		expressionCondition.addCondition(LogicalOperator.AND, relFilter);

		return expressionCondition.toString();
	}

	public Serializable execute() {
		return (Serializable) super.execute();
	}

	/**
	 * Keeps each factory row that holds a Qualified qualification record whose type equals one of
	 * the pipe-separated product types. A null or empty productType returns an empty list.
	 * Example: "A|B" splits to [A, B], and a factory qualified for [B] is added once.
	 */
	protected List<Map<String, String>> getFilteredProductTypeFactoryList(
			List<Map<String, String>> list, String productType) {

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();

		if (productType != null && productType.length() > 0) {
			final String[] productTypeArray = productType.split(DELIMITER_REX);

			String id;
			SurrogateObject so;
			String attrName = new ExpressionBuilder()
					.attribute(VCConsts.ATTR_QUALIFICATION_TYPE);
			String relPattern = VCConsts.REL_VENDOR_QUALIFICATION;
			String typePattern = VCConsts.TYPE_QUALIFICATION_ATTRIBUTE_GROUP;
			String where = new FilterCondition(new FilterColumn(
					new ExpressionBuilder()
							.attribute(VCConsts.ATTR_QUALIFYING_STATUS)),
					ConditionOperator.EQUAL, "Qualified").toString();

			int size = list.size();
			for (int i = 0; i < size; i++) {
				Map<String, String> factory = list.get(i);
				id = factory.get("id");
				so = new SurrogateObject(id);
				List<String> selects = new ArrayList<String>();
				selects.add(attrName);

				// Related qualification attribute groups are fetched through the vendor
				// qualification relationship, limited by the Qualified status where clause,
				// selecting only the qualification type.
				List<Map<String, Object>> list1 = (List) so
						.getRelatedObjects(relPattern, typePattern, false,
								true, 1, selects, null, where, null);
				List<String> attrs = new ArrayList<String>();
				for (Map<String, Object> item : list1) {
					attrs.add((String) item.get(attrName));
				}

				for (int j = 0; j < productTypeArray.length; j++) {
					if (attrs.contains(productTypeArray[j])) {
						result.add(factory);
						// Stops after the first matching type so a factory qualified for several
						// selected types is added only once.
						break;
					}
				}
			}
		}

		return result;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public Object doAction() {
		final List<String> selects = new ArrayList<String>();
		selects.add("id");

		// The plan id comes from the program map, so setProgramMap must have run first.
		String businessId = getProgramMap().getObjectId();
		businessObject = new SurrogateObject(businessId);

		// get plan brand
		Map<String, Object> brandMap = businessObject.getRelatedObject(
				PlanConsts.REL_SRC_PLAN_BRAND, true, selects, null);
		String brandId = (String) brandMap.get("id");

		// get supplier
		Map<String, Object> supplier = businessObject.getRelatedObject(
				PlanConsts.REL_SRC_PLAN_SUPPLIER, true, selects, null);
		// The supplier link is optional; without it the supplier id stays null and buildCondition
		// skips the supplier clause.
		String supplierId = supplier != null ? (String) supplier
				.get("id") : null;

		FindObject fo = new FindObject();
		fo.setType(SupplierConstants.TYPE_COMPANY);
		fo.setWhereCondition(buildCondition(brandId, supplierId));
		fo.setSelectableItems(new String[] {
				"id",
				new ExpressionBuilder().attribute(
						FacilityConstants.ATTR_PRODUCT_TYPE).toString() });
		
		List<Map<String, String>> list = fo.getSelectableResults();
		
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();

		// With no selected product type the unfiltered search rows are returned as they are.
		String productType = (String) programMap.get(SELECTED_PT_KEY);

		if (productType != null && productType.length() > 0) {
			result = getFilteredProductTypeFactoryList(list, productType);
		} else {
			result = list;
		}

		return (Serializable)result;
	}

}
