/*
 * Base for Visual Calendar dispatchers that builds a context holding only the program map and its
 * "settingMap" entry under "Settings". Subclasses supply the operation key, skeleton and result
 * handling for the WebDispatcher flow.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@code VisualCalendarDispatcher} is an abstract helper class for
 * handling user requests on the Visual Calendar.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public abstract
class VisualCalendarDispatcher
extends WebDispatcher
{
    public VisualCalendarDispatcher(OperationPoint operationPoint)
    {
        super(operationPoint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected OperationContext createOperationContext(ProgramMap programMap)
    {
        Map<String, Object> contextMap = new HashMap<String, Object>();
        contextMap.put("ProgramMap", programMap);
        // The cast is unchecked; a missing settingMap stores a null "Settings" entry.
        contextMap.put("Settings", (Map<Object, Object>) programMap.get("settingMap"));
        return new OperationContext(contextMap);
    }

}
