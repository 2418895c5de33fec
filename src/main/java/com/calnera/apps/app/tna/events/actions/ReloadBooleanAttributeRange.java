/*
 * Supplies the choice list for a boolean column cell: the object's current attribute value and its
 * opposite, each with a localized display text, and the current value marked as selected. The
 * object id comes from the rowValues entry of the program map. When that entry is absent, an empty
 * map is returned.
 */
package com.calnera.apps.app.tna.events.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.data.ReloadColumnRange;
import com.calnera.apps.app.core.text.Message;

import java.io.Serializable;
import java.util.HashMap;

import matrix.util.StringList;

public class ReloadBooleanAttributeRange extends ReloadColumnRange {
	private String attributeName = "";

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Serializable execute() {
		HashMap resultMap = new HashMap();

		if (getProgramMap().containsKey("rowValues")) {
			HashMap map = (HashMap) getProgramMap().get("rowValues");
			String objectId = (String) map.get("objectId");
			SurrogateObject surrogateObject = new SurrogateObject(objectId);
			String value = surrogateObject.getAttributeValue(getAttributeName());
			// Negates the stored value and upper-cases it, so "TRUE" gives "FALSE". Any value that
			// Boolean.parseBoolean does not read as true, null included, gives "TRUE".
			String newValue = Boolean.toString(!Boolean.parseBoolean(value)).toUpperCase();
			// The current value is used in the message key exactly as stored, unlike newValue,
			// which is always upper case.
			String displayValue = new Message("emxSourcingAccelerator.Yes_No_Indicator_Tooltip." + value).toString();
			String newDisplayValue = new Message("emxSourcingAccelerator.Yes_No_Indicator_Tooltip." + newValue).toString();
			StringList rangeValue = new StringList();
			StringList rangeDisplayValue = new StringList();

			rangeDisplayValue.add(displayValue);
			rangeDisplayValue.add(newDisplayValue);
			// The current value is always the first range entry, and the same value is reported as
			// selected below.
			rangeValue.add(value);
			rangeValue.add(newValue);

			resultMap.put("RangeValues", rangeValue);
			resultMap.put("RangeDisplayValue", rangeDisplayValue);
			resultMap.put("SelectedValues", value);
			resultMap.put("SelectedDisplayValues", displayValue);
		}
		return resultMap;
	}

}
