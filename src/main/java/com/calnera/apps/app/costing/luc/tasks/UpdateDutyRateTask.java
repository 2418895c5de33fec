/*
 * Writes a duty rate entered in a form field to the object, under the attribute whose schema name
 * comes from the field's "Admin Type" setting. When the request has no "ImportItem" entry the
 * value is forced to "0". An empty or null value also becomes "0".
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

public class UpdateDutyRateTask implements Task<Void> {
	private ProgramMap programMap;

	/**
	 * Constructor
	 * 
	 * @param programMap
	 * 
	 */
	public UpdateDutyRateTask(final ProgramMap programMap) {
		super();
		this.programMap = programMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	public Void execute() {
		ParamMap paramMap = programMap.getParamMap();
		String objectId = paramMap.getObjectId();
		String oldValue = (String) paramMap.get("Old value");
		String newValue = paramMap.getNewValue();

		Object importId = programMap.getRequestMap().get("ImportItem");

		// For example, with no "ImportItem" and a new value of "5", the value stored is "0",
		// unless the old value is already "0".
		if (importId == null) {
			newValue = "0";
		} else {
			if (newValue == null || newValue.length() == 0) {
				newValue = "0";
			}
		}

		// Both branches above replace an empty value with "0", so only the comparison with the old
		// value decides whether anything is written.
		if (newValue.length() < 1 || newValue.equals(oldValue)) {

		} else {
			Map settingesMap = (Map) programMap.getFieldMap().getSettings();
			String adminType = (String) settingesMap.get("Admin Type");
			SurrogateObject surrogateObj = new SurrogateObject(objectId);
			// The "Admin Type" setting is resolved to a schema name with the running context
			// before it is used as the attribute name.
			String schemaName = PropertyUtil.getSchemaProperty(
					RunningState.getContext(), adminType);
			surrogateObj.setAttributeValue(schemaName, newValue);
		}
		return null;
	}

}
