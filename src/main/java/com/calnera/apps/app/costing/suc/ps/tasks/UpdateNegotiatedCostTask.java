/*
 * Stores an edited total negotiated cost on a relationship. The object ID from the param map
 * carries the relationship ID followed by a ~TotalNegotiatedCost marker, and only such IDs cause a
 * write. The new value is written only when it is non-empty, and execute returns 0 in every case.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

public class UpdateNegotiatedCostTask
        implements
            Task<Integer> {
    private ProgramMap programMap = null;

    public UpdateNegotiatedCostTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public Integer execute() {

        ParamMap paramMap = programMap.getParamMap();

        // Must not be null, because indexOf is called on it directly.
        String value = paramMap.getObjectId();
        int nIdx = value.indexOf("~TotalNegotiatedCost");

        // Uses > 0 rather than >= 0, so a marker at the very start (an empty relationship ID) is
        // ignored.
        if(nIdx > 0) {
            String strNegotiatedCost = paramMap.getNewValue();

            //Where neg cost is updated.

            String sIds[] = value.split("~");
            // The part before the first ~ is the relationship ID; for example,
            // R1~TotalNegotiatedCost gives R1.
            String relID = sIds[0];
            SurrogateObject sobj = new SurrogateObject(relID);
            // A null or empty new value leaves the stored cost unchanged.
            if(strNegotiatedCost != null && strNegotiatedCost.length() > 0)
                sobj.setAttributeValue( SUCConstants.ATTR_TOTAL_NEGOTIATED_COST,  strNegotiatedCost);
        }
        return 0;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
}
