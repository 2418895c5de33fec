/*
 * Gives an assortment allocation typed access to its relationships. Each relationship-name
 * constant gets a getter, a connect method and three disconnect methods, and all of them run
 * through methods inherited from AssortmentObject. Getters pass the caller's object and
 * relationship selects to getRelatedObject or getRelatedObjects. Connect methods call connectTo.
 * Disconnect methods either collect connection ids from a related-objects query, optionally
 * filtered by a where string, or look up one id with getRelationshipId, and then hand the ids to
 * SurrogateRelationship.disconnect. The class adds no instance fields, so every call reads or
 * changes only the state behind the inherited methods.
 */
package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own, so an instance carries only the state of AssortmentObject. Every
 * relationship name used below is a constant, chosen per method, and none is built from caller
 * input.
 */
public abstract class AbstractAssortmentAllocation
	extends AssortmentObject
	implements Serializable {

	/**
	 * Fixed serialization version id. Changing it makes streams written with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 20081204L;

	
	/**
	 * Passes no id, so the superclass no-argument constructor runs implicitly.
	 */
	public AbstractAssortmentAllocation() {}

	/**
	 * Hands the id unchanged to AssortmentObject, binding this wrapper to an existing object.
	 */
	public AbstractAssortmentAllocation(String id) {
		super(id);
	}

	/**
	 * Carries over only the surrogate's object id and nothing else from it. A null surrogate
	 * throws NullPointerException while the super argument is evaluated.
	 */
	public AbstractAssortmentAllocation(SurrogateObject object) {
		super(object.getObjectId());
	}


	/**
	 * Returns a fixed literal, while getTypeName reads its value from AAConsts, so changing one
	 * does not change the other.
	 */
	public String getSymbolicTypeName() {
		return "type_AssortmentAllocation";
	}
	
	/**
	 * Replaces the inherited type name with the AAConsts constant for allocations.
	 */
	@Override
	public String getTypeName() {
		return AAConsts.TYPE_ASSORTMENT_ALLOCATION;
	}
	
	/**
	 * Like getSymbolicTypeName, this is a fixed literal kept apart from the constant that
	 * getDefaultPolicyName returns.
	 */
	public String getSymbolicDefaultPolicyName() {
		return "policy_AssortmentAllocation";
	}
	
	/**
	 * Returns the policy constant from AAConsts and has no link to the symbolic literal above.
	 */
	public String getDefaultPolicyName() {
		return AAConsts.POLICY_ASSORTMENT_ALLOCATION;
	}
	
	/**
	 * Returns the single allocation-channel related object as a map keyed by the requested
	 * selects. Every single-object getter in this class passes the same true flag and differs only
	 * in the relationship constant.
	 */
	public Map getAllocationChannel(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_ALLOCATION_CHANNEL,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Same single-object lookup, on the allocation-customer-choice relationship.
	 */
	public Map getAllocationCustomerChoice(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Reads the same quantity-by-size relationship as getAssortmentQuantityBySize, but through
	 * getRelatedObject, so it yields one map rather than a list.
	 */
	public Map getAllocationSize(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the allocation-drop-date relationship.
	 */
	public Map getAllocationDropDate(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_ALLOCATION_DROP_DATE,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the allocation-product-delivery relationship.
	 */
	public Map getAllocationProductDelivery(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the assortment-allocation relationship.
	 */
	public Map getAssortmentAllocation(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_ASSORTMENT_ALLOCATION,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the project-space relationship.
	 */
	public Map getAssortmentAllocationProjectSpace(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the measurement-chart relationship.
	 */
	public Map getAssortmentMeasurementChart(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Returns a list of maps, one per related object. It passes "*" as the second argument, two
	 * true flags, 1, and empty strings in the four slots after relSelects. The overload below puts
	 * objectWhere in the first of those slots.
	 */
	public List<Map> getAssortmentQuantityBySize(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObjects(
						AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
						"*",
						true,
						true,
						1,
						selects,
						relSelects,
						"",
						"",
						"",
						"",
						null);
	}
	
	/**
	 * Same query as the two-argument version, with objectWhere in the eighth argument. Passing ""
	 * gives exactly the two-argument call.
	 */
	@Override
	public List<Map> getAssortmentQuantityBySize(List<String> selects, List<String> relSelects, String objectWhere) {
		return this
				.getRelatedObjects(
						AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
						"*",
						true,
						true,
						1,
						selects,
						relSelects,
						objectWhere,
						"",
						"",
						"",
						null);
	}
	
	/**
	 * Single-object lookup on the BOM-holder relationship.
	 */
	public Map getBOMHolder(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_BOM_HOLDER,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the finished-good production office relationship.
	 */
	public Map getFinishedGoodProductionOffice(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the planned landed unit cost relationship.
	 */
	public Map getPlannedLandedUnitCost(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_PLANNED_LANDED_UNIT_COST,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the planned supplier unit cost relationship.
	 */
	public Map getPlannedSupplierUnitCost(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST,
						true,
						selects,
						relSelects);
	}
	
	
	/**
	 * Single-object lookup on the selected allocation office relationship.
	 */
	public Map getSelectedAllocationOffice(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_SELECTED_ALLOCATION_OFFICE,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the relationship to the selected allocation office's sourcing
	 * division department.
	 */
	public Map getSelectedAllocationOfficeSourcingDivisionDepartment(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the selected final destination relationship.
	 */
	public Map getSelectedFinalDestination(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_SELECTED_FINAL_DESTINATION,
						true,
						selects,
						relSelects);
	}
	
	/**
	 * Single-object lookup on the selected POA sourcing division department relationship.
	 */
	public Map getSelectedPOASourcingDivisionDepartment(List<String> selects, List<String> relSelects) {
		return this
				.getRelatedObject(
						AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT,
						true,
						selects,
						relSelects);
	}
	
	
	/**
	 * Links this object to the surrogate through the allocation-channel relationship using
	 * inherited connectTo. Every connect method here has this shape and differs only in the
	 * constant.
	 */
	public void connectAllocationChannel(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_ALLOCATION_CHANNEL,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the allocation-customer-choice relationship.
	 */
	public void connectAllocationCustomerChoice(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the allocation-drop-date relationship.
	 */
	public void connectAllocationDropDate(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_ALLOCATION_DROP_DATE,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the allocation-product-delivery relationship.
	 */
	public void connectAllocationProductDelivery(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the assortment-allocation relationship.
	 */
	public void connectAssortmentAllocation(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_ASSORTMENT_ALLOCATION,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the project-space relationship.
	 */
	public void connectAssortmentAllocationProjectSpace(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the measurement-chart relationship. The object is then reachable
	 * through getAssortmentMeasurementChart.
	 */
	public void connectAssortmentMeasurementChart(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the quantity-by-size relationship, which both quantity getters
	 * read.
	 */
	public void connectAssortmentQuantityBySize(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the BOM-holder relationship.
	 */
	public void connectBOMHolder(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_BOM_HOLDER,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the finished-good production office relationship.
	 */
	public void connectFinishedGoodProductionOffice(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the planned landed unit cost relationship.
	 */
	public void connectPlannedLandedUnitCost(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_PLANNED_LANDED_UNIT_COST,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the planned supplier unit cost relationship.
	 */
	public void connectPlannedSupplierUnitCost(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST,
				surrogate);
	}
	
	
	/**
	 * Links the surrogate through the selected allocation office relationship.
	 */
	public void connectSelectedAllocationOffice(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_SELECTED_ALLOCATION_OFFICE,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the relationship to the selected allocation office's sourcing
	 * division department.
	 */
	public void connectSelectedAllocationOfficeSourcingDivisionDepartment(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the selected final destination relationship.
	 */
	public void connectSelectedFinalDestination(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_SELECTED_FINAL_DESTINATION,
				surrogate);
	}
	
	/**
	 * Links the surrogate through the selected POA sourcing division department relationship.
	 */
	public void connectSelectedPOASourcingDivisionDepartment(SurrogateObject surrogate) {
		connectTo(
				AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT,
				surrogate);
	}
	
	
	/**
	 * Runs an unfiltered related-objects query on the allocation-channel relationship and removes,
	 * in one disconnect call, every connection id it reads back. The other no-argument disconnect
	 * methods follow the same steps.
	 */
	public void disconnectAllocationChannel() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ALLOCATION_CHANNEL,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// The array is sized to the result and counter advances once per row, so rows fill slots
		// in list order. For example, three rows fill indexes 0, 1 and 2. With no rows, an empty
		// array is still passed to disconnect.
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			// Each row is a raw Map, so the value under id[connection] is cast to String. A row
			// without that key puts null in its slot.
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Same as the no-argument version, except the caller's where string goes into the eighth
	 * argument, so only connections to matching objects are collected. Passing "" sends the same
	 * filter arguments as the unfiltered call.
	 */
	public void disconnectAllocationChannel(String where) {
		List selects = new java.util.ArrayList();
		// Asks for id[connection], the key read back in the loop below.
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ALLOCATION_CHANNEL,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		// All matching ids go out in one call instead of one call per connection.
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only the link to the given surrogate. When getRelationshipId yields null or an empty
	 * string, nothing is disconnected, so an unconnected surrogate is left as is.
	 */
	public void disconnectAllocationChannel(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_ALLOCATION_CHANNEL, true);
		// The null check comes first, so length() is never called on a null id.
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every allocation-customer-choice connection in one disconnect call.
	 */
	public void disconnectAllocationCustomerChoice() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only customer-choice connections whose objects match the where string.
	 */
	public void disconnectAllocationCustomerChoice(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one customer-choice link, and does nothing when no id is found.
	 */
	public void disconnectAllocationCustomerChoice(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every allocation-drop-date connection.
	 */
	public void disconnectAllocationDropDate() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ALLOCATION_DROP_DATE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only drop-date connections selected by the where string.
	 */
	public void disconnectAllocationDropDate(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ALLOCATION_DROP_DATE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one drop-date link when getRelationshipId finds it.
	 */
	public void disconnectAllocationDropDate(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_ALLOCATION_DROP_DATE, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every allocation-product-delivery connection.
	 */
	public void disconnectAllocationProductDelivery() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only product-delivery connections matching the where string.
	 */
	public void disconnectAllocationProductDelivery(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one product-delivery link, skipping a null or empty id.
	 */
	public void disconnectAllocationProductDelivery(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every assortment-allocation connection in one disconnect call.
	 */
	public void disconnectAssortmentAllocation() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ASSORTMENT_ALLOCATION,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only assortment-allocation connections matching the where string.
	 */
	public void disconnectAssortmentAllocation(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ASSORTMENT_ALLOCATION,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one assortment-allocation link to the given surrogate.
	 */
	public void disconnectAssortmentAllocation(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_ASSORTMENT_ALLOCATION, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every project-space connection.
	 */
	public void disconnectAssortmentAllocationProjectSpace() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only project-space connections selected by the where string.
	 */
	public void disconnectAssortmentAllocationProjectSpace(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one project-space link, and does nothing if the surrogate is not connected.
	 */
	public void disconnectAssortmentAllocationProjectSpace(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every measurement-chart connection.
	 */
	public void disconnectAssortmentMeasurementChart() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only measurement-chart connections matching the where string.
	 */
	public void disconnectAssortmentMeasurementChart(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one measurement-chart link when an id is found.
	 */
	public void disconnectAssortmentMeasurementChart(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Overrides the inherited no-argument version and removes every quantity-by-size connection.
	 * After it, both quantity getters read that relationship with no linked objects left.
	 */
	@Override
	public void disconnectAssortmentQuantityBySize() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only quantity-by-size connections matching the where string. The same filter passed
	 * as objectWhere to getAssortmentQuantityBySize shows the matching objects first.
	 */
	public void disconnectAssortmentQuantityBySize(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one quantity-by-size link to the given surrogate.
	 */
	public void disconnectAssortmentQuantityBySize(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every BOM-holder connection.
	 */
	public void disconnectBOMHolder() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_BOM_HOLDER,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only BOM-holder connections matching the where string.
	 */
	public void disconnectBOMHolder(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_BOM_HOLDER,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one BOM-holder link, skipping a null or empty id.
	 */
	public void disconnectBOMHolder(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_BOM_HOLDER, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every finished-good production office connection.
	 */
	public void disconnectFinishedGoodProductionOffice() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only production-office connections matching the where string.
	 */
	public void disconnectFinishedGoodProductionOffice(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one production-office link when getRelationshipId finds it.
	 */
	public void disconnectFinishedGoodProductionOffice(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every planned landed unit cost connection.
	 */
	public void disconnectPlannedLandedUnitCost() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_PLANNED_LANDED_UNIT_COST,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only landed-cost connections matching the where string.
	 */
	public void disconnectPlannedLandedUnitCost(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_PLANNED_LANDED_UNIT_COST,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one landed-cost link to the given surrogate.
	 */
	public void disconnectPlannedLandedUnitCost(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_PLANNED_LANDED_UNIT_COST, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every planned supplier unit cost connection.
	 */
	public void disconnectPlannedSupplierUnitCost() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only supplier-cost connections matching the where string.
	 */
	public void disconnectPlannedSupplierUnitCost(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one supplier-cost link, and does nothing when no id is found.
	 */
	public void disconnectPlannedSupplierUnitCost(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every selected allocation office connection.
	 */
	public void disconnectSelectedAllocationOffice() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_SELECTED_ALLOCATION_OFFICE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only allocation-office connections matching the where string.
	 */
	public void disconnectSelectedAllocationOffice(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_SELECTED_ALLOCATION_OFFICE,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one allocation-office link to the given surrogate.
	 */
	public void disconnectSelectedAllocationOffice(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_SELECTED_ALLOCATION_OFFICE, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every connection on the relationship to the selected allocation office's sourcing
	 * division department.
	 */
	public void disconnectSelectedAllocationOfficeSourcingDivisionDepartment() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only those sourcing-division connections whose objects match the where string.
	 */
	public void disconnectSelectedAllocationOfficeSourcingDivisionDepartment(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one such link, skipping a null or empty id.
	 */
	public void disconnectSelectedAllocationOfficeSourcingDivisionDepartment(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every selected final destination connection.
	 */
	public void disconnectSelectedFinalDestination() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_SELECTED_FINAL_DESTINATION,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only final-destination connections matching the where string.
	 */
	public void disconnectSelectedFinalDestination(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_SELECTED_FINAL_DESTINATION,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one final-destination link when an id is found.
	 */
	public void disconnectSelectedFinalDestination(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_SELECTED_FINAL_DESTINATION, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	/**
	 * Removes every selected POA sourcing division department connection.
	 */
	public void disconnectSelectedPOASourcingDivisionDepartment() {
		List selects = new java.util.ArrayList();
		selects.add("id");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT,
				"*",
				true,
				true,
				1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Removes only POA sourcing connections matching the where string.
	 */
	public void disconnectSelectedPOASourcingDivisionDepartment(String where) {
		List selects = new java.util.ArrayList();
		selects.add("id[connection]");
		List<Map> result = getRelatedObjects(
				AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT,
				"*",
				true,
				true,
				1,
				selects,
				null,
				where,
				"",
				"",
				"",
				null);
		String[] ids = new String[result.size()];
		int counter = 0;
		for (Map item: result) {
			ids[counter++] = (String) item.get("id[connection]");
		}
		SurrogateRelationship.disconnect(ids);
	}
	/**
	 * Disconnects one POA sourcing link to the given surrogate.
	 */
	public void disconnectSelectedPOASourcingDivisionDepartment(SurrogateObject surrogate) {
		String id = getRelationshipId(surrogate, AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {id});
		}
	}
	
	
	
	/**
	 * Links the surrogate through the variant-assortment relationship. Its name comes from
	 * AAConstants rather than AAConsts, and this relationship has no getter or disconnect method
	 * in this class.
	 */
	public void connectVariantAssortment(SurrogateObject surrogate) {
		connectTo(
				AAConstants.REL_VARIANT_ASSORTMENT,
				surrogate);
	}

}
