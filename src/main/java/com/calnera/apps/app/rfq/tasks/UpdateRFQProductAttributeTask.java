/*
 * Writes an edited cell value to the attribute named by the column's "Update Attribute" setting.
 * The target is the product attribute object of a line item, or else a selected-component
 * relationship. The class extends UpdateObjectValue but reads its input from its own programMap
 * field, which must be set before execute. execute finds the row's type and target ids in the same
 * way as the weight task. It writes only when the new value differs from the param map's "Old
 * value", and returns a CONTINUE response when it completes.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.update.UpdateObjectValue;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>UpdateRFQProductAttributeTask</code> class represents the Update
 * Product Attribute Task for Apparel RFQ/Requirement .
 */

public class UpdateRFQProductAttributeTask extends UpdateObjectValue
		implements Task<Response> {

	public Response execute() {

		ColumnSettingsMap columnMap = programMap.getColumnMap().getSettings();

		ParamMap parammap = programMap.getParamMap();

		String objectId = parammap.getObjectId();

		// The column setting holds a symbolic name, which PropertyUtil maps to the actual schema
		// attribute name.
		String attribute = (String) columnMap.get("Update Attribute");

		String attr = PropertyUtil.getSchemaProperty(attribute);

		String relationshipId = parammap.getRelationshipId();

		String attrRelSelect = new ExpressionBuilder().from(
				RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().id().toString();

		String compRelSelect = new ExpressionBuilder().tomid(
				RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).id()
				.toString();

		StringList selects = new StringList();
		selects.add("type");

		Map info = new HashMap();

		try {
			String name = "";

			if (relationshipId != null)
				name = new SurrogateRelationship(relationshipId).getTypeName();

			// Only a relationship id whose type is the selected-component relationship takes the
			// relationship path; otherwise the row is read as an object.
			if (name
					.equalsIgnoreCase(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT)
					&& relationshipId != null) {
				selects.add(compRelSelect);
				// The row's objectId is used as a relationship id here. Values may come back as
				// lists, so getValue reduces each one.
				DomainRelationship domRel = new DomainRelationship(objectId);
				Map relData = domRel.getRelationshipData(RunningState
						.getContext(), selects);

				info.put("type", getValue(relData
						.get("type")));
				info.put(compRelSelect, getValue(relData.get(compRelSelect)));

			} else {
				selects.add(attrRelSelect);
				DomainObject obj = new DomainObject(objectId);
				info = obj.getInfo(RunningState.getContext(), selects);
			}
		} catch (FrameworkException ex) {
			ex.printStackTrace();
			new FrameworkException(ex);
		} catch (Exception ex) {
			ex.printStackTrace();
			new Exception(ex);
		}

		String newValue = parammap.getNewValue();
		// The previous value is read under the key "Old value"; when it equals the new value, no
		// write happens in either branch.
		String oldValue = (String) parammap.get("Old value");

		// Line items write to the object reached through the product-attributes relationship;
		// other types write to the selected-component relationship.
		if (((String) info.get("type"))
				.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM)) {
			String attrObjectId = (String) info.get(attrRelSelect);
			SurrogateObject object = new SurrogateObject(attrObjectId);
			if (object != null && !newValue.equals(oldValue)) {
				object.setAttributeValue(attr, newValue);
			}

		} else {
			String relId = (String) info.get(compRelSelect);
			SurrogateRelationship rel = new SurrogateRelationship(relId);

			if (rel != null && !newValue.equals(oldValue)) {
				rel.setAttributeValue(attr, newValue);
			}
		}
		return new Response(Response.Status.CONTINUE);
	}

    /**
     * Helper method to extract information from objects that can be lists
     * 
     * @param value
     *            a string or a StringList
     * @return the string, the first element of the list, or "" if there is none
     */
	private String getValue(Object value) {
		String val = "";
		if (value == null)
			return val;
		if (value instanceof StringList) {
			StringList sl = (StringList) value;
			if (sl.size() > 0) {
				return (String) sl.get(0);
			} else
				return "";
		}
		val = (String) value;
		return val;
	}

	/**
	 * Although public and declared after the methods, this is the map execute reads; setProgramMap
	 * fills it.
	 */
	public ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
