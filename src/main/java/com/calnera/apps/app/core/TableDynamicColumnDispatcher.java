/*
 * Finds the dynamic column of a table request and runs its operation to obtain the column maps it
 * expands into. It reads the raw "columnMap" list from the program map, and both
 * createOperationContext and findOperationName pick the first column whose "Column Type" setting
 * is "Dynamic", so they settle on the same column. The context is built here instead of in
 * TableDispatcher, and the flow is a GetAndRender whose view action GetMaps supplies the result.
 * processOperationResult unwraps the list held by that action's MapContainer.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.flow.GetAndRender;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The {@code TableDynamicColumnDispatcher} is a helper class to find dynamic
 * columns and cache their values.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public class TableDynamicColumnDispatcher
extends TableDispatcher
{
    // Name of the view action whose result processOperationResult reads.
    private static final String ACTION_GETMAPS = "GetMaps";
    // Key for the dynamic column, e.g. table "Parts" and column "Attrs" give
    // "Parts.Attrs.columns".
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.columns";
    
    public TableDynamicColumnDispatcher()
    {
        super(OperationPoint.TABLE);
    }

    @Override
    protected String getObjectId(ProgramMap programMap)
    {
        return programMap.getRequestMap().getObjectId();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected OperationContext createOperationContext(ProgramMap programMap)
    {
        Map<String, Object> contextMap = new HashMap<String, Object>();
        
        String objectId = getObjectId(programMap);
        // Unlike TableDispatcher, any non-empty id goes to the factory without a check against the
        // object id pattern.
        Object businessObject =
                (objectId != null && objectId.length() > 0)
                ? SurrogateObjectFactory.getInstance().newInstance(objectId)
                : new SurrogateObject();

        contextMap.put("BusinessObject", businessObject);
        contextMap.put("ProgramMap", programMap);
        // No "ParamMap" entry is stored, unlike the base context.
        contextMap.put("RequestMap", programMap.getRequestMap());
        contextMap.put("ParamList", programMap.getParamList());
        contextMap.put("RequestValuesMap", programMap.getRequestValuesMap());

        // Here "columnMap" is read as a list of raw column maps, each holding a "settings" map and
        // a "name".
        List<Map<String, Object>> columnMaps = (List<Map<String, Object>>) programMap.get("columnMap");
        Iterator<Map<String, Object>> iMaps = columnMaps.iterator();
        while (iMaps.hasNext()) {
            Map<String, Object> columnMap = iMaps.next();
            Map<String, String> settingMap = (Map<String, String>) columnMap.get("settings");
            String type = settingMap.get("Column Type");
            // The first Dynamic column wins; with none, no "ColumnMap" or "ColumnSettings" entry
            // is stored.
            if ("Dynamic".equals(type)) {
                contextMap.put("ColumnMap", columnMap);
                contextMap.put("ColumnSettings", settingMap);
                break;
            }
        }
        List<?> list = programMap.getObjectList();
        if (list != null) {
            contextMap.put("ObjectList", list);
        }
        return new OperationContext(contextMap);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected String findOperationName(ProgramMap programMap, String requestName)
    {
        String table = removeCustomViewPrefix(programMap.getRequestMap().getTableName());
        List<Map<String, Object>> columnMaps = (List<Map<String, Object>>) programMap.get("columnMap");
        Iterator<Map<String, Object>> iMaps = columnMaps.iterator();
        while (iMaps.hasNext()) {
            Map<String, Object> columnMap = iMaps.next();
            Map<String, String> settingMap = (Map<String, String>) columnMap.get("settings");
            String type = settingMap.get("Column Type");
            // Same test and order as createOperationContext, so the key names the column stored in
            // the context.
            if ("Dynamic".equals(type)) {
                String columnName = (String) columnMap.get("name");
                return String.format(OPERATION_KEY_TEMPLATE, table, columnName);
            }
        }
        // Null when no column has the Dynamic type.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Object processOperationResult(OperationContext context)
    {
        // Read by action name, not as the last result.
        MapContainer<List<Map<String, Object>>> maps =
        (MapContainer<List<Map<String, Object>>>) context.getActionResult(ACTION_GETMAPS);
        return maps.getContained();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skeleton buildExecutionSkeleton(Operation operation)
    {
        GetAndRender ski = new GetAndRender();
        // Only the AEFSUPPORT view type is accepted, and GetMaps is set as the view action.
        ski.setViewAcceptable(ActionType.AEFSUPPORT);
        ski.setViewAction(ACTION_GETMAPS);
        ski.build(operation.actions());
        return ski;
    }
}
