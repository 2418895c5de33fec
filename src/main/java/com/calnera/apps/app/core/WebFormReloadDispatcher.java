/*
 * Base for form field reloads, keyed as form.field.reload. It builds a narrower context than
 * WebFormDispatcher. That context holds BusinessObject, ProgramMap, RequestMap and FieldMap, but
 * no ParamMap or Settings. WebFormReloadRangeDispatcher and WebFormReloadValueDispatcher extend it
 * with their own skeletons and result handling.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;

/**
 * 
 * Reload a form field
 * 
 * 
 */
@Deprecated
public class WebFormReloadDispatcher extends WebFormDispatcher {

	private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.reload";

	public WebFormReloadDispatcher() {
		super(OperationPoint.FORM);
	}

    /**
     * The object id comes from the request map.
     */
    @Override
    protected String getObjectId(ProgramMap programMap) {
        return programMap.getRequestMap().getObjectId();
    }

	/**
	 * Form Task and field Owner give Task.Owner.reload. A field map is required.
	 */
	@Override
	protected String findOperationName(ProgramMap programMap, String operationName) {
		String formName = programMap.getRequestMap().getFormName();
		String fieldName = programMap.getFieldMap().getName();
		return String.format(OPERATION_KEY_TEMPLATE, formName, fieldName);
	}

	/**
	 * BusinessObject is always set. A null or empty id yields a new SurrogateObject, and no
	 * pattern check is applied. FieldMap is put even when it is null, since HashMap accepts null
	 * values.
	 */
	@Override
	protected OperationContext createOperationContext(ProgramMap programMap) {

		HashMap<String, Object> context = new HashMap<String, Object>();
		String objectId = this.getObjectId(programMap);
		context.put("BusinessObject",
				(objectId != null && objectId.length() > 0) ? SurrogateObjectFactory.getInstance().newInstance(
						objectId) : new SurrogateObject());
		context.put("ProgramMap", programMap);
		context.put("RequestMap", programMap.getRequestMap());
		context.put("FieldMap", programMap.getFieldMap());
		return new OperationContext(context);
	}
}
