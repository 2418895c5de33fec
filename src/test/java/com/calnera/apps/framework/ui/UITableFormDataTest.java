/*
 * Drives the UI framework's table, form, structure-compare, combo and sort code on Q3 Widget
 * objects from the widget-table-form seed. Table tests build their columns from the Q3Widgets
 * table for the user's roles and pass them through processColumns. They fill rows that carry only
 * an id, and then let the table fetch or order the cell values. The form test fills the Q3Widget
 * form's fields from one object. The remaining tests call single helpers on inputs built by hand.
 */
package com.calnera.apps.framework.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A table's and a form's data for objects that the seed widget-table-form.mql created, through the UI framework's own table and form code. */
class UITableFormDataTest {
    /**
     * Set once in the setup and shared by every test.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // The seed runs only when the Q3 Widget type is missing, so an earlier run's objects are
        // reused rather than created twice.
        if (KernelSeed.mql("list type \"Q3 Widget\"").isBlank()) KernelSeed.run(new BufferedReader(new InputStreamReader(
                UITableFormDataTest.class.getResourceAsStream("/seed/widget-table-form.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
    }

    private static String id(String name) throws Exception {
        // Looks up the id of the Q3 Widget with that name, with "-" passed as its revision.
        return KernelSeed.mql("print bus \"Q3 Widget\" " + name + " - select id dump").trim();
    }

    private static HashMap<String, String> request() {
        // Holds only the language; each test adds the other request keys it needs.
        HashMap<String, String> request = new HashMap<>();
        request.put("languageStr", "en");
        return request;
    }

    @Test
    void aTablesRowsCarryEachObjectsColumnValues() throws Exception {
        UITableIndented table = new UITableIndented();
        HashMap request = request();
        // Columns go through processColumns first, the same way they do before a table's cells are
        // fetched.
        MapList columns = table.processColumns(context, new HashMap(),
                UITableCommon.getColumns(context, "Q3Widgets", PersonUtil.getUserRoles(context)), request);
        MapList rows = new MapList();
        for (String name : new String[] {"Q3-A", "Q3-B"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("id", id(name));
            rows.add(row);
        }

        // Each row starts with only an id. After this call it carries a value for every column,
        // keyed by column name.
        rows = table.getCellValues(context, rows, columns, request);

        List<String> cells = new ArrayList<>();
        for (Object row : rows) cells.add(((Map<?, ?>) row).get("Name") + "=" + ((Map<?, ?>) row).get("Colour"));
        assertEquals(List.of("Q3-A=Red", "Q3-B=Blue"), cells);
    }

    @Test
    void aRowUnderTheRootNodeGetsItsOwnAlternateOid() throws Exception {
        UITableIndented table = new UITableIndented();
        HashMap request = request();
        MapList columns = table.processColumns(context, new HashMap(),
                UITableCommon.getColumns(context, "Q3Widgets", PersonUtil.getUserRoles(context)), request);
        // With this setting, the first column computes an "Alternate OID" for each row from the
        // row's id.
        UIComponent.modifySetting((Map) columns.get(0), "Alternate OID expression", "id");
        MapList rows = new MapList();
        for (String name : new String[] {"Q3-A", "Q3-B"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("id", id(name));
            rows.add(row);
        }
        ((Map) rows.get(0)).put("Root Node", "true");

        // The final true argument asks for the column values to be stored back on the row maps.
        table.getColumnValuesMap(context, columns, rows, new HashMap(Map.of("RequestMap", request)), true);

        // Row 0 is marked as the root node, but row 1 still gets its own id, wrapped in a list.
        assertEquals(List.of(id("Q3-B")), ((Map<?, ?>) rows.get(1)).get("Alternate OID"));
    }

    @Test
    void aFormsFieldsCarryTheObjectsValues() throws Exception {
        UIForm form = new UIForm();
        MapList fields = form.getFields(context, "Q3Widget", PersonUtil.getUserRoles(context));
        HashMap request = request();
        request.put("objectId", id("Q3-B"));

        // The request's objectId picks the object whose values fill the fields.
        form.setFieldsValues(context, request, fields, false);

        List<String> values = new ArrayList<>();
        // Fields come back in form order, each paired with the value set on it.
        for (Object field : fields) values.add(UIComponent.getName((Map) field) + "=" + form.getFieldValue((Map) field));
        assertEquals(List.of("Name=Q3-B", "Colour=Blue"), values);
    }

    @Test
    void aStructureCompareKeepsARightOnlyRepeatOfACommonChild() {
        // A appears once on the left and twice on the right.
        HashMap result = new UIStructureCompare().getUniqueAndCommonChildrenList(
                new ArrayList<>(List.of("A")), new ArrayList<>(List.of("A", "A", "B")));

        // The one shared A is common, while the second A on the right, which has no partner, stays
        // unique to the right along with B.
        assertEquals(List.of("A"), result.get("common"));
        assertEquals(List.of("A", "B"), result.get("right"));
    }

    @Test
    void aUnitComboMarksTheCurrentUnitSelected() throws Exception {
        // The labels and values lists pair up by position, so "mm" is shown as Millimetre.
        String html = UIUtil.getHTMLForComboFiled(Arrays.asList("Inch", "Millimetre"), Arrays.asList("in", "mm"), "mm", "Ascending", "units_Length");

        // The quotes in the HTML come out backslash-escaped.
        assertTrue(html.contains("value=\\\"mm\\\" selected>Millimetre"), html);
    }

    @Test
    void aSingleColumnSortFillsInOnlyTheFirstSortColumn() throws Exception {
        UITableIndented table = new UITableIndented();
        HashMap request = request();
        // With multi-column sort off, only the first of the two sort columns below is used.
        request.put(UITableCommon.PARAM_MULTI_COLUMN_SORT, "false");
        request.put(UITableCommon.PARAM_USER_TABLE, false);
        HashMap control = new HashMap();
        control.put(UITableCommon.CONTROL_SORT_COLUMN_NAME, "Name,Colour");
        control.put(UITableCommon.CONTROL_SORT_DIRECTION, "descending,ascending");
        HashMap data = new HashMap();
        data.put(UITableCommon.DATA_COLUMNS, table.processColumns(context, new HashMap(),
                UITableCommon.getColumns(context, "Q3Widgets", PersonUtil.getUserRoles(context)), request));
        data.put(UITableCommon.DATA_REQUEST_MAP, request);
        data.put(UITableCommon.DATA_CONTROL_MAP, control);
        // The table data is stored under the key "Q3", and sortObjects reads it back by that same
        // key.
        table.setTableData("Q3", data);
        MapList rows = new MapList();
        for (String name : new String[] {"Q3-A", "Q3-B"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("id", id(name));
            rows.add(row);
        }

        table.sortObjects(context, "Q3", rows);

        List<String> cells = new ArrayList<>();
        for (Object row : rows) cells.add(((Map<?, ?>) row).get("Name") + "=" + ((Map<?, ?>) row).get("Colour"));
        // Descending by Name puts B before A. Colour reads null because sorting does not fill in
        // cell values.
        assertEquals(List.of("Q3-B=null", "Q3-A=null"), cells);
    }

    @Test
    void aNumericTextAreaWithDecimalsButNoValueOrDefaultIsDrawnEmpty() throws Exception {
        HashMap settings = new HashMap();
        settings.put("Input Type", "textarea");
        settings.put("Data Type", "numeric");
        // Two decimal places, with neither a value nor a default for the field to format.
        settings.put("Decimal Format", "2");
        HashMap field = new HashMap();
        field.put("name", "Amount");
        field.put("settings", settings);

        // The current value passed is an empty string.
        String html = new UIForm().drawFormEditElement(context, request(), field, new HashMap(), "", true, 2, -1, false, 0);

        // The textarea closes right after its id, so it is drawn with no content rather than a
        // formatted zero.
        assertTrue(html.contains("id=\"Amount\"></textarea>"), html);
    }
}
