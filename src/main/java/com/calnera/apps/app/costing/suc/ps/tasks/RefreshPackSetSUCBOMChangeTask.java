/*
 * Calls refreshBOMChange on a SUCPackSet built from the program map's "objectId" entry. A
 * FrameworkException from either step is logged at info level under the package name and not
 * rethrown.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.FrameworkException;

/**
 * Task that refreshes the BOM changes of a SUC pack set
 */
public class RefreshPackSetSUCBOMChangeTask implements Task<Void> {
    
    private ProgramMap programMap = null;
    
    public RefreshPackSetSUCBOMChangeTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Void execute() {
        String objectId = (String)programMap.get("objectId"); 
        try {
            SUCPackSet packSet =  new SUCPackSet(objectId);
            packSet.refreshBOMChange();
        } catch (FrameworkException e) {
            LogUtil.info(this.getClass().getPackage().getName(), e.toString());
        } 

        // Returns null whether the refresh succeeded or its failure was logged, since the task's
        // result type is Void.
        return null;
    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap the programMap to set
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
}
