/*
 * Access check that reads a record id from the program map under "objectId", evaluates an
 * interface select expression on that object and grants access only when the returned value does
 * not parse as true.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.so.SampleOrderConstants;

public class CheckUnCancelledAccess implements Task<Boolean> {

    private ProgramMap programMap = null;

    public CheckUnCancelledAccess(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Boolean execute() {

        String testingRecordId = (String) programMap.get("objectId");
        SurrogateObject testingRecord = new SurrogateObject(testingRecordId);
        ExpressionBuilder eb = new ExpressionBuilder();
        // cancelled
        String select = eb.interfacekindof(SampleOrderConstants.INTERFACE_NONREIN_STATABLE);
        String cancelled = testingRecord.getData(select);

        // Boolean.parseBoolean gives false for null or any text other than "true" (case ignored),
        // so a missing value also grants access.
        boolean ret = !Boolean.parseBoolean(cancelled);

        return ret;
    }

}
