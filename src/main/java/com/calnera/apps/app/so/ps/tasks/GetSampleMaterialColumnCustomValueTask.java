/*
 * Fills a table column through a configurable external program named by the column settings. When
 * either the program or the function setting is missing or empty, every row gets an empty cell.
 * Otherwise the rows without a DisplayValue are sent in one batch to that function. The values it
 * returns are matched back to all rows by object id, and any row whose id received no value shows
 * an empty cell.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;

public class GetSampleMaterialColumnCustomValueTask implements Task<Vector> {
    private ProgramMap programMap = null;

    public GetSampleMaterialColumnCustomValueTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Vector execute() {
        Vector result = new Vector();

        Context context = RunningState.getContext();
        try {
            // Working on a copy means the later removal of objectList leaves the caller's program
            // map untouched.
            HashMap map = new HashMap();
            map.putAll(this.programMap);
            Map settings = ArgsExtractHelper.getSettingMap(map);
            String program = (String) settings.get("zymCustomProgram");
            String function = (String) settings.get("zymCustomFunction");

            // Both settings must be non-null and non-empty. For example, a program name with an
            // empty function string turns customization off.
            boolean isCustomizable =
                    (program != null) && (program.length() > 0) && (function != null) && (function.length() > 0);

            List bomList = (List) map.get("objectList");

            MapList defaultMapList = new MapList();

            int itemCount = bomList.size();
            for (int i = 0; i < itemCount; i++) {
                // In the non-custom case one empty cell is added per row here, so the early return
                // below yields a vector the size of the list.
                if (!isCustomizable) {
                    result.add("");
                } else {
                    Map item = (Map) bomList.get(i);
                    String value = (String) item.get("DisplayValue");
                    if (value == null) {
                        defaultMapList.add(item);
                    }
                }
            }

            if (!isCustomizable) {
                return result;
            } else {
                Map idMapping = new HashMap();
                // objectList is dropped so that the argument map built next carries only the
                // filtered rows, placed back under that key.
                map.remove("objectList");

                if (defaultMapList.size() > 0) {
                    Map newMap = new HashMap();
                    newMap.putAll(map);
                    newMap.put("objectList", defaultMapList);

                    String[] args = JPO.packArgs(newMap);

                    Vector vector = new Vector(defaultMapList.size());
                    if (isCustomizable) {
                        // The returned vector is read by position, so its i-th value belongs to
                        // the i-th row of defaultMapList.
                        vector = (Vector) JPO.invoke(context, program, args, function, args, Vector.class);
                    }

                    for (int i = 0; i < defaultMapList.size(); i++) {
                        Map objectMap = (Map) defaultMapList.get(i);
                        String objectId = (String) objectMap.get("id");

                        // If an id repeats and already maps to a non-empty value, that value is
                        // kept and the row is skipped. Otherwise the last value for an id
                        // wins.
                        if (idMapping.containsKey(objectId)) {
                            String value = (String) idMapping.get(objectId);
                            if ((value == null) || (value.length() <= 0)) {
                                idMapping.put(objectId, vector.get(i));
                            } else {
                                continue;
                            }
                        }
                        idMapping.put(objectId, vector.get(i));
                    }
                }
                // The output is built over the full list in row order, one cell per row, with
                // missing mappings shown as empty.
                for (int j = 0; j < bomList.size(); j++) {
                    Map objectMap = (Map) bomList.get(j);
                    String objectId = (String) objectMap.get("id");
                    String value = (String) idMapping.get(objectId);

                    value = value != null ? value : "";
                    result.add(value);
                }
            }

        } catch (Exception ex) {
            // After a failure is logged, whatever cells were already added are returned.
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
        }

        return result;
    }
}
