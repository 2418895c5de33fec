/*
 * Serves as the base for edit-time tasks that change one field on a business object. execute reads
 * the object ID and the old and new values from the paramMap inside the program map. It skips the
 * update when the new value is null or equal to the old one, and otherwise passes the new value to
 * the subclass's updateAttributeValue. execute returns true in every case that completes, so a
 * failure handled inside a subclass is not reported to the caller.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public abstract class UpdateBusinessObjectAttributeValue
        implements
            Task<Boolean> {

    private ProgramMap programMap = null;

    /**
     * Constructor sets the instance variable programMap
     */
    public UpdateBusinessObjectAttributeValue(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Updates the attribute value when the new value differs from the old one.
     */
    @Override
    public Boolean execute() {
        Context context = RunningState.getContext();
        ProgramMap map = getProgramMap();
        // The program map must contain a paramMap entry that is a HashMap; otherwise this cast or
        // the lookups below fail.
        HashMap paramMap = (HashMap)map.get("paramMap");
        String objectID = (String)paramMap.get("objectId");
        String oldValue = (String)paramMap.get("Old value");
        String newValue = (String)paramMap.get("New Value");
        // A null old value with a non-null new value counts as a change, so the update still runs.
        if (newValue == null || newValue.equals(oldValue)) {
            return true;
        }
        updateAttributeValue(map, context, objectID, newValue);
        return true;
    }

    /**
     * Receives the whole program map so that a subclass can read settings from it beyond the new
     * value.
     */
    protected abstract void updateAttributeValue(Map map, Context context, String objectID, String newValue);


    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
}
