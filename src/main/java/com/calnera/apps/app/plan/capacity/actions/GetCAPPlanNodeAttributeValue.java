/*
 * Renders the read-only cells of a capacity plan node for the supplier period view.
 * renderReadOnlyElement chooses between a fixed header, a description text cell, or an attribute
 * value. For an attribute value it stores the row's attribute map in a field and then calls
 * renderNodeAttributeElement, which reads that field. So the field must be set before that call.
 * Factory values become a link to the factory object; all other values go to the base renderer.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanNodeAttributeValue;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.div;

public class GetCAPPlanNodeAttributeValue extends GetPlanNodeAttributeValue {

	/**
	 * Select expression for the facility country attribute. The factory map is keyed by it to get
	 * the country shown after the factory name.
	 */
	protected static final String SELECT_COUNTRY_OF_ORIGIN = new ExpressionBuilder()
			.attribute(FacilityConstants.ATTR_COUNTRY);

	/**
	 * Row attribute map saved by renderReadOnlyElement for the renderNodeAttributeElement call
	 * that follows. It holds whichever row was rendered last.
	 */
	private Map attributeValue;

	// Factory values are rendered as a link labelled "name/country"
	protected ConcreteElement renderNodeAttributeElement(Map<String, String> attrVal) {
		// Handled here only when the value's type is the factory attribute type and the saved row
		// map has a "factory" entry. Otherwise the saved map is given to the inherited
		// attributeValueMap before the base renderer runs.
		if (PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE.equals(attrVal
				.get("type"))) {
			Map factory = (Map) attributeValue.get("factory");

			if (factory != null) {
				div elem = new div();
				// The factory name serves both as the div id and as the first part of the link
				// text.
				elem.setID((String) factory.get("name"));

				URLBuilder urlBuilder = new URLBuilder(
						"../common/emxTree.jsp");
				urlBuilder
						.addParameter("objectId", (String) factory.get("id"));

				TableLinkSnippet link = new TableLinkSnippet(urlBuilder.toString(),
						(String) factory.get("name") + "/"
								+ (String) factory.get(SELECT_COUNTRY_OF_ORIGIN),
						null, "");

				return elem.addElement(link.getResultElement());
			}
		}

		attributeValueMap = attributeValue;

		return super.renderNodeAttributeElement(attrVal);
	}

	protected ConcreteElement renderReadOnlyElement(String relType,
			String id, String type, Node node, NodeTree tree, int row,
			int col, Map attributeValue) {
		// Any non-negative row gets the fixed "Supplier Period" header text. Only a negative row
		// goes on to render a value.
		if (row >= 0) {
			div header = new div();
			header.addElement(new TextElement("Supplier Period"));
			return header;
		}

		// The key depends on the current view. An empty or missing key means the row holds a
		// description instead of an attribute value.
		String attrKey = node.getAttributeValueKey(sourcingPlanViewName);

		if (attrKey == null || attrKey.length() == 0) {
			String strValue = (String) attributeValue.get("description");
			
			// The description values "Total" and "Balance" are swapped for localized text. If the
			// lookup fails, the stack trace is printed and the raw description is shown.
			if ("Total".equals(strValue)) {
				try {
					strValue = ResourceManager.getI18nString(
							RunningState.getContext(),
							"emxSourcingAccelerator.VCP.Total_Planned_Total_Capacity");
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}else if ("Balance".equals(strValue))
			{
				try {
					strValue = ResourceManager.getI18nString(
							RunningState.getContext(),
							"emxSourcingAccelerator.Common.Balance");
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}

			div cell = new div();
			cell.addElement(new TextElement(strValue));
			return cell;
		}

		// Looks in the inherited key-to-value map first and falls back to the row's
		// "hmAttrKeyToValue" entry. If neither has a value, the cell is empty text.
		Map attrVal = (Map) hmAttrKeyToValueMap.get(attrKey);

		if (attrVal == null) {
			attrVal = (Map) attributeValue.get("hmAttrKeyToValue");

			if (attrVal == null) {
				return new TextElement("");
			}
		}

		this.attributeValue = attributeValue;

		return renderNodeAttributeElement(attrVal);
	}
}
