/*
 * Checks that the plan table's optional attribute column renders a row's value from prepared
 * column data, with no kernel involved. The action gets a packed program map listing the rows,
 * then a TableColumnDataResult whose row info and result list are keyed by the same object id.
 * execute() then builds one cell for each row.
 */
package com.calnera.apps.app.plan.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.JPO;

import org.junit.jupiter.api.Test;

/** The plan table's column of optional attribute values. */
class OptionalAttributesColumnTest {

    @Test
    void aRowWithOneOptionalAttributeShowsItsValue() throws Exception {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("id", "1.2.3.4");
        MapList objectList = new MapList();
        objectList.add(row);
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", objectList);
        programMap.put("paramList", new HashMap<String, Object>());
        HashMap<String, Object> columnMap = new HashMap<String, Object>();
        columnMap.put("settings", new HashMap<String, Object>());
        programMap.put("columnMap", columnMap);
        GetOptionalAttributesColumnValue column = new GetOptionalAttributesColumnValue();
        // The map is packed the same way as for a kernel call, then wrapped in a ProgramMap.
        column.setProgramMap(new ProgramMap(JPO.packArgs(programMap)));

        // The row's object has a single optional attribute, Color, valued Red.
        Map<String, String> color = new HashMap<String, String>();
        color.put("attribute", "Color");
        color.put("value", "Red");
        List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
        entries.add(color);
        Map<String, Object> values = new HashMap<String, Object>();
        // Each result map is keyed by object id, and each entry pairs an attribute with its value.
        values.put("1.2.3.4", entries);
        List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
        resultList.add(values);
        TableColumnDataResult data = new TableColumnDataResult();
        data.setTableColumnRowInfos(new TableColumnRowInfo[] { new TableColumnRowInfo("", null, "1.2.3.4", null, 0) });
        data.setResultList(resultList);
        column.setData(data);

        // The cell wraps the value in a div with an empty id.
        assertEquals("<div id=''>Red</div>", column.execute().iterator().next().toString());
    }
}
