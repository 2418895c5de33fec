/*
 * Returns, for each row in "objectList", the column's relationship expression read from that row's
 * connection, with a blank entry for rows that have no "id[connection]". Results keep row order.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 *	Read the column's relationship expression for the connection of each row.
 */
public class GetColValuesByRelExpr implements Task<Vector<String>> {
    /**
     * Supplies "columnMap" and "objectList"; both must be present.
     */
    protected ProgramMap programMap = null;

    /**
     * Simple Ctor taking the program map.
     * 
     * @param aProgramMap the program map
     */
    public GetColValuesByRelExpr( ProgramMap aProgramMap ) {
        programMap = aProgramMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Vector<String> execute() {
        List<String> returnedValues = new ArrayList<String>();

        Map<String, Object> columnMap = (Map<String, Object>) programMap.get("columnMap");
        // The same expression is read for every row.
        String relAttr = (String) columnMap.get("expression_relationship");
        List<Map<String, Object>> objectList = (List<Map<String, Object>>) programMap
                .get("objectList");
        for (Map<String, Object> map : objectList) {
            String relId = (String) map.get("id[connection]");
            if (relId != null && relId.length() > 0) {
                // Each connected row makes its own read rather than sharing one bulk fetch.
                returnedValues.add(new SurrogateRelationship(relId).getData(relAttr));
            } else {
                returnedValues.add("");
            }
        }

        // Copied into a Vector to match the Task's result type.
        return new Vector<String>(returnedValues);
    }
}
