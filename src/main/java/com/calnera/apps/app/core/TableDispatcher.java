/*
 * Base for the table dispatchers that builds the operation context the WebDispatcher flow passes
 * to the executed operation. createOperationContext asks the subclass for an object id through
 * getObjectId, turns it into a surrogate business object, and stores it with the program map's
 * parts under fixed names. removeCustomViewPrefix is shared by subclasses when they form operation
 * keys from table names.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@code TableDispatcher} is an abstract helper class for the closure
 * operation environments which need to deliver the user's requests on table
 * browser.
 *
 * @exclude
 */
@Deprecated
@SuppressWarnings({"nls"})
public abstract
class TableDispatcher
extends WebDispatcher
{
    public TableDispatcher(OperationPoint point)
    {
        super(point);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected OperationContext createOperationContext(ProgramMap programMap)
    {
        Map<String, Object> contextMap = new HashMap<String, Object>();

        String objectId = getObjectId(programMap);
        // Only an id matching the object id pattern gets a factory-made object; null, empty or
        // non-matching ids get an empty SurrogateObject, so "BusinessObject" is always present.
        Object businessObject =
                (objectId != null && objectId.length() > 0 && objectId.matches(CommonPatterns.objectIdPattern()))
                ? SurrogateObjectFactory.getInstance().newInstance(objectId)
                : new SurrogateObject();

        contextMap.put("BusinessObject", businessObject);
        contextMap.put("ProgramMap", programMap);
        contextMap.put("RequestMap", programMap.getRequestMap());
        contextMap.put("ParamMap", programMap.getParamMap());
        contextMap.put("ParamList", programMap.getParamList());
        contextMap.put("RequestValuesMap", programMap.getRequestValuesMap());

        ColumnMap columnMap = programMap.getColumnMap();
        // Column entries and the object list are added only when present, so the context lacks
        // these keys when the program map has no column or object list.
        if (columnMap != null) {
            contextMap.put("ColumnMap", columnMap);
            contextMap.put("ColumnSettings", columnMap.getSettings());
        }
        List<?> list = programMap.getObjectList();
        if (list != null) {
            contextMap.put("ObjectList", list);
        }
        return new OperationContext(contextMap);
    }

    protected abstract String getObjectId(ProgramMap programMap);

    // Returns the part after the first '~', e.g. "view~Parts" gives "Parts"; a name without '~'
    // comes back unchanged, and null gives "" so key formatting never sees null.
    protected String removeCustomViewPrefix(String table)
    {
        if (table == null)
            return "";

        int index = table.indexOf('~');
        return index > -1
               ? table.substring(index + 1)
               : table;
    }
}
