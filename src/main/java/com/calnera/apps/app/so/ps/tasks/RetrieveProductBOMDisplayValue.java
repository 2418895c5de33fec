/*
 * Produces one display cell per table row from the row's DisplayValue, falling back to the row's
 * type when that value is null or empty. For example, a row with no DisplayValue and type "Fabric"
 * shows "Fabric".
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RetrieveProductBOMDisplayValue implements Task<Vector> {
    private ProgramMap programMap = null;

    public RetrieveProductBOMDisplayValue(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Vector execute() {
        Vector result = new Vector();

        List objectList = this.programMap.getObjectList();
        String notAvailable = "";

        int size = objectList.size();
        for (int i = 0; i < size; i++) {
            Map objectMap = (Map) objectList.get(i);
            String displayValue = (String) objectMap.get("DisplayValue");
            // If the type is absent too, the cell holds null.
            if ((displayValue == null) || (displayValue.length() == 0)) {
                displayValue = (String) objectMap.get("type");
            }
            result.add(displayValue);
        }
        return result;
    }
}
