package com.calnera.apps.app.tna.events.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes one attribute on a business object only when the new value differs. It can also record
 * the change in the running state's container.
 */
public class UpdateBooleanAttributeRangeValue implements
		BusinessProcessAction {
	// The business object.
	private SurrogateObject businessObject = null;

	// The attribute name.
	private String attributeName = "";

	// The new value of the attribute.
	private String newValue = null;

	/**
	 * true if the old value and the new value needs to be put into
	 * {@link RunningState#getContainer()}. The old value will be assigned when
	 * there is no mapped value in the container.
	 */
	private boolean putValueToContainer = false;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	public boolean isPutValueToContainer() {
		return putValueToContainer;
	}

	public void setPutValueToContainer(boolean putValueToContainer) {
		this.putValueToContainer = putValueToContainer;
	}

	public Response execute() {
		// With no business object set, nothing is written and an empty response is returned.
		if (getBusinessObject() != null) {
			String oldValue = businessObject.getAttributeValue(attributeName);
			// The comparison ignores case, so changing "true" to "TRUE" writes nothing and records
			// nothing.
			if (!oldValue.equalsIgnoreCase(getNewValue())) {
				getBusinessObject().setAttributeValue(getAttributeName(),
						getNewValue());

				if (isPutValueToContainer()) {
					Map container = RunningState.getContainer();

					boolean Updated = false;
					// Container entries are keyed by attribute name. Each holds a map with "Old
					// value", "New Value" and "Updated".
					if (container.containsKey(attributeName)) {
						Updated = (Boolean) ((Map) container
								.get(attributeName)).get("Updated");
					}

					// Because only the first change is recorded, "New Value" also stays at that
					// first change's value after later updates.
					if (!Updated) {
						// put the old value to the container if it's not there
						// yet.
						// If it's there, do nothing, leave the first value in
						// place.
						Map map = new HashMap();
						map.put("Old value", oldValue);
						map.put("New Value", getNewValue());
						map.put("Updated", true);
						container.put(getAttributeName(), map);
					}

				}
			}
		}
		return new Response();
	}
}
