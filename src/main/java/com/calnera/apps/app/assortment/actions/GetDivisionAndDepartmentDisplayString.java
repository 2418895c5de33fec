/*
 * Computes the same division and department label as the HTML field action, but returns it as
 * plain text with no widget. execute fetches the object's type together with its parent
 * assortment's id and type in a single call. It swaps in the parent when the object is a sub
 * product, then switches the lookup id to the linked assortment order when a current assortment
 * order is paired with the selected allocation office relationship. The swap is written back to
 * businessObject, so getBusinessObject afterwards returns the parent.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.GetSourcingDivDept;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Gets the sourcing division and department of the business object, related
 * through the given relationship, as display text.
 * 
 * For an assortment sub product the parent assortment is used instead.
 */
public class GetDivisionAndDepartmentDisplayString implements TextAction {
	private SurrogateObject businessObject = null;
	private String relationshipName = "";

	@Override
	public String execute() {
		String sourcingDivision = "";
		String sourcingDepartment = "";
		String divisionAndDepartment = "";

		String objectId = businessObject.getObjectId();

		List selectExpressions = new ArrayList();
		selectExpressions.add("type");
		selectExpressions.add(GET_ASSORTMENT_ID_EXP);
		selectExpressions.add(GET_ASSORTMENT_TYPE_EXP);

		Map assortmentSubProductData = businessObject
				.getData(selectExpressions);
		String objectType = (String) assortmentSubProductData
				.get("type");
		if (AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(objectType)) {
			objectId = (String) assortmentSubProductData
					.get(GET_ASSORTMENT_ID_EXP);
			// The parent is used only when its id is non-empty; otherwise the type stays that of
			// the sub product.
			if (objectId != null
					&& objectId.length() > 0) {
				businessObject = new SurrogateObject(objectId);
				objectType = (String) assortmentSubProductData
						.get(GET_ASSORTMENT_TYPE_EXP);
			}
		}

		if (AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(objectType)
				&& relationshipName
						.equals(AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT)) {

			// Only objectId changes here; businessObject keeps pointing at the order.
			objectId = businessObject
					.getData(ASSORTMENT_ORDER_ID_SELECT_KEY);
		}

		try {
			GetSourcingDivDept divAndDept = new GetSourcingDivDept(objectId,
					relationshipName, true);
			sourcingDivision = divAndDept.getSourcingDivision();
			sourcingDepartment = divAndDept.getSourcingDepartment();

			// Division D and department P give "D - P", division alone gives D, and any other case
			// leaves the label empty.
			if (sourcingDivision.length() > 0 && sourcingDepartment.length() > 0) {
				divisionAndDepartment = sourcingDivision + " - "
						+ sourcingDepartment;
			} else if (sourcingDivision.length() > 0
					&& sourcingDepartment.length() == 0) {
				divisionAndDepartment = sourcingDivision;
			}
		} catch (RuntimeException mqlException) {
			LogUtil.error(AAConstants.PACKAGE_NAME, mqlException.toString(),
					mqlException);
		} catch (Exception e) {
			LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
		}
		return divisionAndDepartment;
	}
	/**
	 * Selects the id of the object on the to side of the assortment order relationship.
	 */
	private static final String ASSORTMENT_ORDER_ID_SELECT_KEY = new ExpressionBuilder()
		.from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
	private static final String GET_ASSORTMENT_ID_EXP = new ExpressionBuilder()
		.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id().toString();
	private static final String GET_ASSORTMENT_TYPE_EXP = new ExpressionBuilder()
		.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().type().toString();

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

}
