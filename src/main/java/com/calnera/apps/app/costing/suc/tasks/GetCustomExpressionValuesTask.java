/*
 * Returns the value of a configurable select expression for each table object, taking the
 * expression from the column setting "zymCustomExpression". Object ids come from the "id" entries
 * of the program map's objectList and are retrieved in one batch through ObjectInfoRetriever. Each
 * returned map is then read using the expression itself as the key.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetCustomExpressionValuesTask implements Task<Vector> {
    public Vector execute() {
        Vector<Object> results = new Vector<Object>();
        RunningState.getContext();

        String setting = (String) ArgsExtractHelper.getSettingMap(programMap).get("zymCustomExpression");

        String[] objIds = Collections.valuesFromMaps((MapList) programMap.get("objectList"), "id", new String[0]);

        ObjectInfoRetriever objRetr = new ObjectInfoRetriever(objIds);
        // One entry is added per returned map, in the order getData returns them.
        for (Map curData : (List<Map>) (List) objRetr.getData(new String[] { setting })) {
            results.add(curData.get(setting));
        }

        return results;
    }

    private ProgramMap programMap = null;

    /**
     * @param programMap object list want to retrieve data
     */
    public GetCustomExpressionValuesTask(final ProgramMap programMap) {
        this.programMap = programMap;
    }
}
