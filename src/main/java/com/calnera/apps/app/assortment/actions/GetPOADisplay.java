/*
 * Renders the point-of-agent field of a form, either as plain text for CSV export, as escaped text
 * with a hidden id input in edit mode, or as a tree link in view mode. execute first fills any
 * blank field name and select expression from the program map's field definition. When the object
 * is an assortment sub product it redirects both expressions through the sub product relationship,
 * then reads the display value and the object id in one getData call. When the display value is
 * empty the returned container holds only an empty div, so the field shows blank.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.FormLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.FieldSettingsMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.input;

public class GetPOADisplay implements HTMLAction{

	/*
	 * This class is used to dynamically change the display of
	 * PointOfAgent Field Based on Type of Object.
	 * Also shows blank if the PointOfAgent is not available.
	 */
	private ProgramMap programMap = null;
	private SurrogateObject businessObject = null;
	private String businessExpression = "";
	/**
	 * Expression yielding the object id used for the hidden input and the link target, as opposed
	 * to businessExpression, which yields the displayed text.
	 */
	private String alternateOIDexpression = "";
	private String fieldName = "";
	private RequestMap requestMap = null;
	private String width = "";
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
	public String getBusinessExpression() {
		return businessExpression;
	}
	public void setBusinessExpression(String businessExpression) {
		this.businessExpression = businessExpression;
	}
	public String getAlternateOIDexpression() {
		return alternateOIDexpression;
	}
	public void setAlternateOIDexpression(String alternateOIDexpression) {
		this.alternateOIDexpression = alternateOIDexpression;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public RequestMap getRequestMap() {
		return requestMap;
	}
	public void setRequestMap(RequestMap requestMap) {
		this.requestMap = requestMap;
	}
	public ProgramMap getProgramMap() {
		return programMap;
	}
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	/*
	 * execute() - Overridden method inherits the HTMLActon methods.
	 * @see com.calnera.apps.app.core.action.HTMLAction#execute()
	 */
	@Override
	public ConcreteElement execute() {

		FieldMap fieldMap = null;
		FieldSettingsMap fieldSettingsMap = null;
		// Values set through the setters win; the program map only supplies those still null or
		// empty.
		if (programMap != null) {
			fieldMap = programMap.getFieldMap();
			fieldSettingsMap = fieldMap.getSettings();
			if (fieldName == null || fieldName.length() == 0) {
				fieldName = fieldMap.getName();
			}
			if (businessExpression == null || businessExpression.length() == 0) {
				businessExpression = (String) fieldMap.get("expression_businessobject");
			}
			if (alternateOIDexpression == null || alternateOIDexpression.length() == 0) {
				alternateOIDexpression = (String) fieldSettingsMap.get("Alternate OID expression");
			}
		}

		// requestMap and businessObject are dereferenced without null checks, so both must be set
		// before execute.
		String mode = (String)requestMap.get("mode");
		boolean isEditMode = false;
		if(mode != null && mode.equalsIgnoreCase("edit")){
			isEditMode = true;
		}

		if (businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
			String relSubProduct = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().toString();
			// Each expression gets the sub product relationship path as a prefix, e.g. "name"
			// becomes "<relationship path>.name", so values are read from the object at the other
			// end of that relationship.
			businessExpression = String.format("%s.%s", relSubProduct, businessExpression);
			alternateOIDexpression = String.format("%s.%s", relSubProduct, alternateOIDexpression);
		}

		List expressionList = new ArrayList();
		expressionList.add(businessExpression);
		expressionList.add(alternateOIDexpression);

		Map poaMap = new HashMap();
		Map returnMap = new HashMap();
		// An empty map is registered under "aaIdMapList" only for the duration of getData, and the
		// finally block removes it even when getData throws.
		RunningState.getContainer().put("aaIdMapList", poaMap);
		try{
			/*
			 * Used to get the getData information for the input selections
			 * mentioned above.
			 */
			returnMap = businessObject.getData(expressionList);
		}finally{
			RunningState.getContainer().remove("aaIdMapList");
		}
		/*
		 * Will be having the information of OID and Display Value, if the
		 * PointOfAgent is not NULL.
		 */
		String displayValue = (String) returnMap.get(businessExpression);
		String value = (String) returnMap.get(alternateOIDexpression);

		ElementContainer returnElement = (ElementContainer) (new HTMLSnippet()).getContainedElement();

		// CSV export gets just the raw display value, with no div, escaping or link.
		if ("CSV".equals((String) requestMap.get("reportFormat"))) {
			returnElement.addElement(displayValue);
			return returnElement;
		}

		/*
		 * For Showing either Blank Value or PointOfAgent in PointOf Agent
		 * field
		 */
		div divElement = new div();
		returnElement.addElement(divElement);
		// Width applies only in view mode; a width of "150" gives the style "Width: 150px".
		if(!isEditMode){
			/* For View Mode */
			divElement.setStyle("Width: " + getWidth() + "px");
		}
		if (displayValue != null && displayValue.length() > 0) {
			if (isEditMode) {
				// The hidden input's name is the field name plus "ID", e.g. "POA" gives "POAID",
				// and it carries the object id while the visible text is the escaped display
				// value.
				input inputElement = new input("hidden", fieldName + "ID", value);
				divElement.addElement(EscapeChars.forHTML(displayValue));
				divElement.addElement(inputElement);
			} else {
				// View mode links to emxTree.jsp for the object id, passing the escaped display
				// value as both text arguments of the link.
				URLBuilder links = new URLBuilder("../common/emxTree.jsp");
				links.addObjectId(value);
				FormLinkSnippet link = new FormLinkSnippet(links.toString(),
						EscapeChars.forHTML(displayValue), EscapeChars
								.forHTML(displayValue));
				divElement.addElement(link.toString());
			}
			return returnElement;
		}else
			return returnElement;
	}


}
