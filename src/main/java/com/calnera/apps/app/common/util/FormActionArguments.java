/*
 * Parses a form action's argument array into a ProgramMap and serves the request, parameter,
 * field, field-settings and settings maps from it through the ActionArguments accessors.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.FieldSettingsMap;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.map.SettingsMap;
import com.calnera.apps.app.core.text.CommonPatterns;

public class FormActionArguments extends ActionArguments
{
	protected ProgramMap programMap = null;

	public FormActionArguments(String[] args) throws Exception
	{
		this.programMap = new ProgramMap(args);
	}

	@Override
	public SurrogateObject getBusinessObject() {
		String id = this.programMap.getRequestMap().getObjectId();
		// Only an id that matches the common object-id pattern is turned into a surrogate. A null
		// or malformed id gives an empty SurrogateObject, never null.
		if ((id != null) && (id.matches(CommonPatterns.objectIdPattern()))) {
			return SurrogateObjectFactory.getInstance().newInstance(id);
		}
		return new SurrogateObject();
	}

	 @Override
	 public FieldMap getFieldMap()
	 {
		 return this.programMap.getFieldMap();
	 }

	 @Override
	 public FieldSettingsMap getFieldSettings()
	 {
		FieldMap fieldMap = this.programMap.getFieldMap();
		// Returns null when the program map has no field map.
		if (fieldMap != null) {
			return fieldMap.getSettings();
		}

		return null;
	 }

	 @Override
	 public SettingsMap getSettings()
	 {
		return this.programMap.getSettingMap();
	 }

	 @Override
	 public RequestMap getRequestMap()
	 {
		return this.programMap.getRequestMap();
	 }

	 @Override
	 public ParamMap getParamMap()
	 {
		return this.programMap.getParamMap();
	 }

	 @Override
	 public ProgramMap getProgramMap()
	 {
		return this.programMap;
	 }
}
