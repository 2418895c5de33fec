/*
 * Writes one new value to a business object when it differs from the old value. "description" and
 * "owner" go to their own setters, and any other name goes to a named attribute. When asked, it
 * also records the old value, the new value and an updated flag in the running-state container
 * under the attribute name.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;

import java.util.HashMap;
import java.util.Map;

public class UpdateObjectValueDataService extends BaseUpdateDataService
{
	private SurrogateObject businessObject = null;
	private String attributeName = null;
	private String oldValue = null;
	private String newValue = null;
	private boolean putValueToContainer = false;

	private static final String UPDATED_SUCCESS_FLAG = "Updated";

	public SurrogateObject getBusinessObject()
	{
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject)
	{
		this.businessObject = businessObject;
	}

	public String getAttributeName()
	{
		return attributeName;
	}
	
	public String getOldValue()
	{
		return oldValue;
	}

	public void setOldValue(String oldValue)
	{
		this.oldValue = oldValue;
	}

	public String getNewValue()
	{
		return newValue;
	}

	public void setNewValue(String newValue)
	{
		this.newValue = newValue;
	}
	public void setAttributeName(String attributeName)
	{
		this.attributeName = attributeName;
	}

	public boolean isPutValueToContainer()
	{
		return putValueToContainer;
	}

	public void setPutValueToContainer(boolean putValueToContainer)
	{
		this.putValueToContainer = putValueToContainer;
	}

	@Override
	public void execute()
	{
		// The comparison calls equals on newValue, so newValue must be set to a non-null value
		// before execution; a null business object skips the update.
		if (businessObject == null || newValue.equals(oldValue))
		{
			return;
		} else
		{
			if(attributeName.equals("description"))
			{
				businessObject.setDescription(newValue);
			} else if(attributeName.equals("owner"))
			{
				businessObject.setOwner(newValue);
			}
			else
			{
				businessObject.setAttributeValue(attributeName, newValue);
			}
			if(isPutValueToContainer())
			{
				@SuppressWarnings("unchecked")
				Map<String, Object> container = RunningState.getContainer();
				Map<String, Object> valueMap = new HashMap<String, Object>();
				valueMap.put("Old value", getOldValue());
				valueMap.put("New Value", getNewValue());
				// The flag ignores case, so a change from "abc" to "ABC" is written to the object
				// but recorded with Updated false.
				valueMap.put(UPDATED_SUCCESS_FLAG, !getNewValue().equalsIgnoreCase(getOldValue()));
				container.put(getAttributeName(), valueMap);
			}
		}
	}
}
