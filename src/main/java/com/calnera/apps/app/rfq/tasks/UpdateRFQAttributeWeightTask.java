/*
 * Writes a weight made of a magnitude and a unit, as one attribute string, onto either an RFQ
 * product attribute object or a selected-component relationship. The caller sets a ProgramMap
 * through setProgramMap before execute runs, and setGetUnit decides whether the edited value is
 * the unit or the magnitude. execute first works out whether the edited row is reached through a
 * selected-component relationship or an object and reads its type. It then updates the attribute
 * object for line items, or the relationship otherwise, keeping the stored half of the weight that
 * was not edited. Failures are printed and execute returns null in every case.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.util.StringList;

public class UpdateRFQAttributeWeightTask implements Task<Void> {

	/**
	 * Select for the numeric part of the weight as entered. It is read apart from the unit so that
	 * one half can be replaced while the other is kept.
	 */
	private static final String ATTR_WEIGHT_VALUE = "attribute["
			+ RFQConstants.ATTR_WEIGHT + "].inputvalue";

	private static final String ATTR_WEIGHT_UNIT = "attribute["
			+ RFQConstants.ATTR_WEIGHT + "].inputunit";

	private ProgramMap programMap = null;

	/**
	 * When true, the new value is taken as the unit and goes after the stored magnitude; when
	 * false, it is the magnitude and the stored unit follows it.
	 */
	private boolean isGetUnit = false;

	public boolean isGetUnit() {
		return isGetUnit;
	}

	public void setGetUnit(boolean isGetUnit) {
		this.isGetUnit = isGetUnit;
	}

	public Void execute() {

		try {

			ParamMap paramMap = programMap.getParamMap();

			String newValue = paramMap.getNewValue();

			String objectId = paramMap.getObjectId();

			String relationshipId = paramMap.getRelationshipId();

			String attr = PropertyUtil.getSchemaProperty("attribute_Weight");

			// Selects the id of the object at the far end of the product-attributes relationship;
			// the line-item branch reads it.
			String attrRelSelect = new ExpressionBuilder().from(
					RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().id()
					.toString();

			// Selects the id of the selected-component relationship, reached through its mid
			// point; the non-line-item branch reads it.
			String compRelSelect = new ExpressionBuilder()
					.tomid(
							RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT)
					.id().toString();

			StringList selects = new StringList();
			selects.add("type");

			Map info = new HashMap();

			String name = "";

			// With no relationship id the name stays empty, so the object branch below is taken.
			if (relationshipId != null)
				name = new SurrogateRelationship(relationshipId).getTypeName();

			if (name.equalsIgnoreCase(
					RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT)
					&& relationshipId != null) {
				// Here objectId is passed to DomainRelationship, so the row id names a
				// relationship. The returned values may be lists, so getValue reduces each to one
				// string.
				DomainRelationship domRel = new DomainRelationship(objectId);
				selects.add(compRelSelect);
				Hashtable relData = domRel.getRelationshipData(RunningState
						.getContext(), selects);

				info.put("type", getValue(relData
						.get("type")));
				info.put(compRelSelect, getValue(relData.get(compRelSelect)));

			} else {
				selects.add(attrRelSelect);
				DomainObject obj = new DomainObject(objectId);
				info = obj.getInfo(RunningState.getContext(), selects);
			}

			// Line items keep their weight on the product attribute object; every other type keeps
			// it on the selected-component relationship.
			if (((String) info.get("type"))
					.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM)) {
				String attrObjectId = (String) info.get(attrRelSelect);
				SurrogateObject object = new SurrogateObject(attrObjectId);
				String value = object.getData(ATTR_WEIGHT_VALUE);
				String unit = object.getData(ATTR_WEIGHT_UNIT);

				String attrValue = "";

				// Example: stored value 12 and unit kg; with isGetUnit true and new value lb the
				// result is "12 lb", and with isGetUnit false and new value 15 it is "15 kg".
				if (isGetUnit) {
					attrValue = value + " " + newValue;
				} else {
					attrValue = newValue + " " + unit;
				}

				object.setAttributeValue(attr, attrValue);
			} else {
				String relId = (String) info.get(compRelSelect);
				DomainRelationship rel = new DomainRelationship(relId);
				StringList selectable = new StringList();
				selectable.add(ATTR_WEIGHT_VALUE);
				selectable.add(ATTR_WEIGHT_UNIT);
				Map relData = rel.getRelationshipData(RunningState.getContext(),
						selectable);

				String value = getValue(relData.get(ATTR_WEIGHT_VALUE));
				String unit = getValue(relData.get(ATTR_WEIGHT_UNIT));

				String attrValue = "";

				// Same combining rule as the line-item branch, but the stored halves come from the
				// relationship's own weight attribute.
				if (isGetUnit) {
					attrValue = value + " " + newValue;
				} else {
					attrValue = newValue + " " + unit;
				}

				rel.setAttributeValue(RunningState.getContext(), attr, attrValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reduces a selectable result to one string: null gives "", a StringList gives its first
	 * element or "" when it is empty, and any other value is cast to String.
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

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
