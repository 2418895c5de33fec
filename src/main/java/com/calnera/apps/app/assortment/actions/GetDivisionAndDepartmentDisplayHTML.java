/*
 * Renders a sourcing division and department field on a form: plain text when viewing and a
 * chooser widget when editing. execute decides the mode from the field settings and the request's
 * mode. It then calls getDivisionAndDepartmentDisplayValue for the label and getDivDeptId for the
 * related object id. The label lookup may replace businessObject with the parent assortment, and
 * the id lookup reads from whatever businessObject holds afterwards. The two calls therefore share
 * state through that field and must run in this order. In edit mode the inputs are named after
 * fieldName, so the page script can find them.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.GetSourcingDivDept;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.xhtml.input;

public class GetDivisionAndDepartmentDisplayHTML implements HTMLAction {
	private ProgramMap programMap = null;
	/**
	 * Must be set before execute, which reads "mode" from it.
	 */
	private RequestMap requestMap = null;
	/**
	 * When empty, execute takes the name from the field map and keeps it in this field for later
	 * calls.
	 */
	private String fieldName = "";
	private String dependField = "";
	/**
	 * Only its emptiness matters here: a non-empty value switches the ellipsis button to the
	 * filtered chooser, which receives filterType.
	 */
	private String filter = "";
	private String filterType = "";
	private SurrogateObject businessObject = null;
	private String relationshipName = "";

	@Override
	public ConcreteElement execute() {

		FieldMap fieldMap = null;
		   if (programMap != null)  {
		     fieldMap = programMap.getFieldMap();
		     if (fieldName == null || fieldName.length() == 0) {
		     fieldName = fieldMap.getName();
		     }
		   }
		   // Without a program map the field is treated as read-only.
		   boolean isEditable = fieldMap != null ? 
				   Boolean.parseBoolean(fieldMap.getSettings().getEditable()) : 
				   false;

			String mode = (String) requestMap.get("mode");
			boolean isEdit = false;

			if (mode != null && mode.equalsIgnoreCase("edit")) {
				isEdit = true;
			}

			String divisionAndDepartmentDisplayValue = getDivisionAndDepartmentDisplayValue();
			// Must follow the label lookup, because that call may have swapped businessObject to
			// the parent assortment whose relationship is read here.
			String divDeptId = getDivDeptId();

			HTMLSnippet snippet = new HTMLSnippet();
			ElementContainer container = (ElementContainer) snippet
					.getContainedElement();

			// Read-only fields, and editable fields outside edit mode, both show only the escaped
			// label.
			if (!isEditable) {
				container.addElement(EscapeChars.forHTML(divisionAndDepartmentDisplayValue));
			} else {
				if (!isEdit) {
					container.addElement(EscapeChars.forHTML(divisionAndDepartmentDisplayValue));
				} else {
					
					// The widget has five elements: a read-only text box named fieldName plus
					// Display, a hidden label field under fieldName, a hidden id field under
					// fieldName plus OID, the ellipsis button and a Clear link. For fieldName X,
					// the chooser script is given XDisplay and XOID as its targets.
					String displayFieldName = fieldName + "Display";
					String oidFieldName = fieldName + "OID";
					
					/* textbox display */
					input displayInput = new input("text",displayFieldName, divisionAndDepartmentDisplayValue);
					displayInput.setReadOnly(true);

					/* hidden with text value */
					input displayValueHidden = new input("hidden",fieldName, divisionAndDepartmentDisplayValue);

					/* hidden with oid */
					input oidHidden = new input("hidden",oidFieldName, (divDeptId == null ? "" : divDeptId));

					/* ellipsis button */
					input ellipsisButton = new input("button","btn" + fieldName, "...");

					String showHierachyChooserFnName = "";
					
					if (filter != null && filter.length() > 0) {
						showHierachyChooserFnName = String.format(
								"javascript:zymAAAOShowSourcingHierachyChooser('%s','%s','%s','%s')", 
								filterType, 
								displayFieldName, 
								oidFieldName,
								dependField);
					} else //no filter given
					{
						showHierachyChooserFnName = String.format(
								"javascript:zymShowSourcingHierachyChooser('%s','%s','%s')", 
								displayFieldName,
								oidFieldName,
								dependField);
					}
					ellipsisButton.setOnClick(showHierachyChooserFnName);

					A clearLink = new A();
					clearLink.setTagText("Clear");
					clearLink.setHref("javascript:basicClear('" + fieldName
							+ "')");

					container.addElement(displayInput);
					container.addElement(displayValueHidden);
					container.addElement(oidHidden);
					container.addElement(ellipsisButton);
					container.addElement(clearLink);
				}
			}
			return container;
		 

	}

	/**
	 * Finds the object whose sourcing division and department apply, then joins them into one
	 * label. For an assortment sub product, the parent assortment reached through the sub product
	 * relationship becomes businessObject, and its type is used from then on. For a current
	 * assortment order with the selected allocation office relationship, the lookup uses the
	 * object across the assortment order relationship, but businessObject is not changed.
	 */
	private String getDivisionAndDepartmentDisplayValue() {
		String sourcingDivision = "";
		String sourcingDepartment = "";
		String divisionAndDepartment = "";

		String objId = businessObject.getObjectId();

		List selectExpressions = new ArrayList();
		selectExpressions.add("type");
		selectExpressions.add(GET_ASSORTMENT_ID_EXP);
		selectExpressions.add(GET_ASSORTMENT_TYPE_EXP);

		Map assortmentSubProductData = businessObject
				.getData(selectExpressions);
		String objectType = (String) (assortmentSubProductData
				.get("type"));
		if (AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(objectType)) {
			objId = (String) assortmentSubProductData
					.get(GET_ASSORTMENT_ID_EXP);
			if (objId != null
					&& objId.length() > 0) {
				businessObject = new SurrogateObject(objId);
				objectType = (String) assortmentSubProductData
						.get(GET_ASSORTMENT_TYPE_EXP);
			}
		}

		if (AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(objectType)
				&& relationshipName
						.equals(AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT)) {

			ExpressionBuilder builder = new ExpressionBuilder();
			builder.from(AOConsts.REL_ASSORTMENT_ORDER).to().id();
			objId = businessObject.getData(builder.toString());
		}

		try {
			GetSourcingDivDept divAndDept = new GetSourcingDivDept(objId,
					relationshipName, true);
			sourcingDivision = divAndDept.getSourcingDivision();
			sourcingDepartment = divAndDept.getSourcingDepartment();

			// Division D and department P give "D - P"; division alone gives D; a department
			// without a division, or neither value, gives an empty label.
			if (sourcingDivision.length() > 0 && sourcingDepartment.length() > 0) {
				divisionAndDepartment = sourcingDivision + " - "
						+ sourcingDepartment;
			} else if (sourcingDivision.length() > 0
					&& sourcingDepartment.length() == 0) {
				divisionAndDepartment = sourcingDivision;
			}
		} catch (FrameworkException e) {
			LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
		}
		return divisionAndDepartment;
	}

	/**
	 * Reads the id of the object across relationshipName from the current businessObject; execute
	 * turns a null result into an empty hidden value.
	 */
	private String getDivDeptId() {
		String divisionDepartmentId = null;

		ExpressionBuilder builder = new ExpressionBuilder();
		builder.from(relationshipName).to().id();

		divisionDepartmentId = businessObject.getData(builder.toString());

		return divisionDepartmentId;
	}

	/**
	 * These select the id and type of the object on the from side of the assortment sub product
	 * relationship, that is, the parent assortment of a sub product.
	 */
	private static final String GET_ASSORTMENT_ID_EXP = new ExpressionBuilder()
			.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id().toString();
	private static final String GET_ASSORTMENT_TYPE_EXP = new ExpressionBuilder()
			.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().type()
			.toString();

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

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public RequestMap getRequestMap() {
		return requestMap;
	}

	public void setRequestMap(RequestMap requestMap) {
		this.requestMap = requestMap;
	}

	public String getDependField() {
		return dependField;
	}

	public void setDependField(String dependField) {
		this.dependField = dependField;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}


}
