/*
 * Base for dispatchers that reload a single column of a table. It fixes the operation key as
 * table.column.reload, takes the object id from the request map, and builds a smaller context than
 * TableDispatcher, holding only the business object, program map, request map and column map.
 * Subclasses add the execution skeleton and result handling.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@code TableReloadDispatcher} is an abstract helper class
 * for the closure operation environments which need to deliver the user's
 * requests on table browser for reloading/refreshing a single dynamic column.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public abstract
class TableReloadDispatcher
extends TableDispatcher
{
    // E.g. table "Parts" and column "Attrs" give "Parts.Attrs.reload".
    private static final String OPERATION_KEY_TEMPLATE = "%1$s.%2$s.reload";

    public TableReloadDispatcher()
    {
        super(OperationPoint.TABLE);
    }

    @Override
    protected String getObjectId(ProgramMap programMap)
    {
        return programMap.getRequestMap().getObjectId();
    }

    @Override
    protected OperationContext createOperationContext(ProgramMap programMap)
    {
        Map<String, Object> contextMap = new HashMap<String, Object>();

        String objectId = getObjectId(programMap);
        // An id with a 'z' after its first character is cut at the first 'z', e.g. "12.34z7"
        // becomes "12.34"; a 'z' at position 0 leaves the id whole.
        if (objectId != null && objectId.length() > 0 && objectId.indexOf('z') > 0) {
            objectId = objectId.substring(0, objectId.indexOf('z'));
        }
        // No object id pattern check here; any non-empty id reaches the factory.
        Object businessObject =
                (objectId != null && objectId.length() > 0)
                ? SurrogateObjectFactory.getInstance().newInstance(objectId)
                : new SurrogateObject();

        contextMap.put("BusinessObject", businessObject);
        contextMap.put("ProgramMap", programMap);
        contextMap.put("RequestMap", programMap.getRequestMap());
        // ColumnMap is stored even when null, unlike TableDispatcher, and no column settings or
        // object list are added.
        contextMap.put("ColumnMap", programMap.getColumnMap());
        return new OperationContext(contextMap);
    }

    @Override
    protected String findOperationName(ProgramMap programMap, String requestName)
    {
        String table = removeCustomViewPrefix(programMap.getRequestMap().getTableName());
        String column = programMap.getColumnMap().getName();
        return String.format(OPERATION_KEY_TEMPLATE, table, column);
    }
}
