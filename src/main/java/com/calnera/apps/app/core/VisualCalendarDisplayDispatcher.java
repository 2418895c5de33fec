/*
 * Serves the Visual Calendar's displayed resources as JSON. findOperationName builds the key from
 * the "zymDisplay" setting, the flow is a single GetData data action, and processOperationResult
 * converts the last action result, a list of maps, into a JSONArray with one JSONObject per map.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.OneAction;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import matrix.util.MatrixException;

/**
 * The {@code VisualCalendarDisplayDispatcher} is a helper class for handling
 * user requests on the Visual Calendar's displayed resources.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public class VisualCalendarDisplayDispatcher
extends VisualCalendarDispatcher
{
    protected static final String ACTION_GETDATA = "GetData";

    // E.g. a zymDisplay setting of "team" gives "team.visual".
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.visual";

    public VisualCalendarDisplayDispatcher()
    {
        // Registered at the web service operation point, not the table one.
        super(OperationPoint.WEB_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected String findOperationName(ProgramMap programMap, String requestName)
    {
        // The settingMap entry has to be present; zymDisplay alone selects the operation.
        Map<String, Object> settings = (Map<String, Object>) programMap.get("settingMap");
        String displayName = (String) settings.get("zymDisplay");
        return String.format(OPERATION_KEY_TEMPLATE, displayName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Object processOperationResult(OperationContext context)
    {
        List<Map<Object, Object>> list = (List<Map<Object, Object>>) context.getLastActionResult();
        JSONArray buff = new JSONArray();
        // A null result yields an empty JSONArray, not null.
        if (list != null) {
            try {
                Map<Object, Object> resource;
                Iterator<Map<Object, Object>> iResource = list.iterator();

                while (iResource.hasNext()) {
                    resource = iResource.next();

                    JSONObject child = new JSONObject();
                    Set<Entry<Object, Object>> events = resource.entrySet();
                    // Each map entry becomes a JSON property with its value as is; a non-String
                    // key fails the cast, which the catch below wraps.
                    for (Entry<Object, Object> entry : events) {
                        String key = (String) entry.getKey();
                        Object val = entry.getValue();
                        child.put(key, val);
                    }

                    buff.put(child);
                }
            }
            catch (Exception mxe) {
                // Any failure while building the JSON, such as a bad cast or a JSONObject.put
                // error, is rethrown as this package's FrameworkException.
                throw new FrameworkException(mxe);
            }
        }
        return buff;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation)
    {
        OneAction ski = new OneAction();
        ski.setAction(ACTION_GETDATA);
        ski.setActionType(ActionType.DATA);
        ski.build(operation.actions());
        return ski;
    }

}
