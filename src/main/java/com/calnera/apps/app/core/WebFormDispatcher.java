/*
 * Base for the form dispatchers that builds the OperationContext from a ProgramMap. It stores the
 * program map and its request, param, setting and field parts under fixed string keys. It adds a
 * BusinessObject when the object id is valid. Each subclass supplies getObjectId, so it decides
 * which part of the program map holds the id.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;

import java.util.HashMap;

/**
 * 
 * Handles the special cases for operation contexts and context construction
 * 
 * 
 * 
 */
@Deprecated
public abstract class WebFormDispatcher extends WebDispatcher {

	/**
	 * Passes the operation point straight to WebDispatcher.
	 */
	public WebFormDispatcher(OperationPoint type) {
		super(type);
	}

	/**
	 * Collects the context entries in a raw HashMap and wraps them in a new OperationContext on
	 * each call.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected OperationContext createOperationContext(ProgramMap programMap) {
		HashMap context = new HashMap();

		String objectId = this.getObjectId(programMap);
		// A null or empty id, or one that fails the full-string match against
		// CommonPatterns.objectIdPattern(), adds no BusinessObject key at all.
		if (objectId != null && objectId.length() > 0
				&& objectId.matches(CommonPatterns.objectIdPattern())) {
			context.put("BusinessObject",
					(objectId != null && objectId.length() > 0) ? SurrogateObjectFactory
							.getInstance().newInstance(objectId)
							: new SurrogateObject());
		}
		context.put("ProgramMap", programMap);
		context.put("RequestMap", programMap.getRequestMap());
		context.put("ParamMap", programMap.getParamMap());
		context.put("Settings", programMap.getSettingMap());
		// FieldMap and FieldSettings are added only when a field map exists; otherwise both keys
		// are absent.
		FieldMap fieldMap = programMap.getFieldMap();
		if (fieldMap != null) {
			context.put("FieldMap", fieldMap);
			context.put("FieldSettings", fieldMap.getSettings());
		}
		return new OperationContext(context);
	}

	/**
	 * 
	 * Each dispatcher reads the objectId from its own position in the
	 * program map
	 * 
	 * @param programMap
	 */
	protected abstract String getObjectId(ProgramMap programMap);
}
