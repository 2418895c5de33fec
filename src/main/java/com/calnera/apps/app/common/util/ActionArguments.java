/*
 * Base class for the argument holders passed to actions. Every accessor for request maps,
 * settings, object lists and raw args returns null here, so a subclass overrides only the views
 * its source can supply. Shared running state comes from RunningState's container. Results of
 * earlier actions are kept per instance in a map keyed by name, and the most recent non-null
 * result is also held on its own.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.FieldSettingsMap;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.ReqMap;
import com.calnera.apps.app.core.map.ReqTableMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.map.RequestValuesMap;
import com.calnera.apps.app.core.map.SettingsMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ActionArguments {
    /**
     * 活动结果容器.
     */
    private Map<String, Object> actionResults = new HashMap<String, Object>();

    /**
     * 上一个活动的结果.
     */
    private Object lastActionResult;

    public SurrogateObject getBusinessObject() {
        return null;
    }

    public ProgramMap getProgramMap() {
        return null;
    }

    public ParamMap getParamMap() {
        return null;
    }

    public FieldMap getFieldMap() {
        return null;
    }

    public ColumnMap getColumnMap() {
        return null;
    }

    public FieldSettingsMap getFieldSettings() {
        return null;
    }

    public ColumnSettingsMap getColumnSettings() {
        return null;
    }

    public SettingsMap getSettings() {
        return null;
    }

    public RequestMap getRequestMap() {
        return null;
    }

    public List getObjectList() {
        return null;
    }

    public ParamList getParamList() {
        return null;
    }

    public RequestValuesMap getRequestValuesMap() {
        return null;
    }

    public Map<String, ?> getCalendarColumnSettingsMap() {
        return null;
    }

    public Map<String, ?> getCalendarColumnMap() {
        return null;
    }

    public String[] getArgs() {
        return null;
    }

    public ReqMap getReqMap() {
        return null;
    }

    public ReqTableMap getReqTableMap() {
        return null;
    }

    /**
     * Unlike the other accessors this one has a working default, and it reads from RunningState
     * rather than from this instance's data.
     */
    public Map getRunningState() {
        return RunningState.getContainer();
    }

    public Object getActionResult(String key) {
        return actionResults.get(key);
    }

    /**
     * A null result is dropped and false is returned, leaving both the map and the last result
     * unchanged. For example, put("a", x) followed by put("b", null) keeps x as the last result
     * and leaves "b" absent.
     */
    public boolean putActionResult(String key, Object result) {
        if (result != null) {
            lastActionResult = result;
            actionResults.put(key, result);
            return true;
        }
        return false;
    }

    public Object getLastActionResult() {
        return lastActionResult;
    }

}
