/*
 * Invokes SUCTaskManager methods against a kernel that is reset and seeded from costing-rfq.mql
 * once for the class. It also runs one SUCHelper method, one task through FrameworkMediator and
 * one SUCSetBOM call. Each test builds the packed argument map a table or form would pass, usually
 * an "objectList" of rows with "id" values, and checks the answered column, list or value. The id
 * helper reads an object's id by MQL, and createBOM runs inside a RunningState begun on the shared
 * context.
 */
package com.calnera.apps.app.costing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSetBOM;
import com.calnera.apps.app.costing.tasks.GetSUCCostSummaryDetailDisplay;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.MapList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's costing module (SUCTaskManager), run as the kernel runs programs. */
class CostingProgramsTest {
    /**
     * Shared creator context, set once in seed.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // A fresh kernel: other modules' seeds add some of the same schema (attribute Season).
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                CostingProgramsTest.class.getResourceAsStream("/seed/costing-rfq.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The schema names were read before this seed added the modules' types: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name) throws Exception {
        // Reads the id from MQL's dump output; trim removes surrounding whitespace so the id can
        // be joined into row ids such as "productId~sucId".
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select id dump").trim();
    }

    private static Object run(String method, HashMap<String, Object> programMap, Class<?> type) throws Exception {
        // Every call targets SUCTaskManager with no constructor arguments; type is the class
        // JPO.invoke casts the answer to.
        return JPO.invoke(context, "SUCTaskManager", null, method, JPO.packArgs(programMap), type);
    }

    @Test
    void theSeasonFilterListsEachRFQSeasonOnceAfterAll() throws Exception {
        // No arguments are needed. "All" comes first, then the seeded seasons FW26 and SS26, each
        // once, with the same text as value and display.
        HashMap<?, ?> filter = (HashMap<?, ?>) run("getCWSeasonFilterList", new HashMap<String, Object>(), HashMap.class);
        assertEquals(List.of("All", "FW26", "SS26"), new ArrayList<Object>((List<?>) filter.get("field_choices")));
        assertEquals(List.of("All", "FW26", "SS26"), new ArrayList<Object>((List<?>) filter.get("field_display_choices")));
    }

    @Test
    void onlyFirstLevelRowsOfCostLevelsThreeToSixShowTheDutiableValue() throws Exception {
        String suc = id("Supplier Unit Cost", "M9B-SUC");
        MapList rows = new MapList();
        // Read as level and cost level: ~1~3 is level 1 with cost level 3, inside 3 to 6, so it
        // shows 12.5. ~1~7 has cost level 7 and ~2~4 is level 2, so both are empty.
        for (String row : new String[] { suc + "~1~3", suc + "~1~7", suc + "~2~4" }) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", row);
            rows.add(map);
        }
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        Vector<?> column = (Vector<?>) run("getEnhanceCostSummaryDutiable", programMap, Vector.class);
        assertEquals(3, column.size());
        // The value is parsed as a double and compared within 0.0001, so its exact string format
        // is not checked.
        assertEquals(12.5, Double.parseDouble((String) column.get(0)), 0.0001);
        assertEquals("", column.get(1));
        assertEquals("", column.get(2));
    }

    @Test
    void aProductsCostingSheetListsTheSUCsCostedForIt() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", id("M9b Product", "M9B-STYLE"));
        // Only the product's id is passed, as objectId.
        MapList rows = (MapList) run("getSUCLUC", programMap, MapList.class);
        // the product's one SUC, then the settings row the table expands with
        assertEquals(2, rows.size());
        assertEquals("M9B-SUC", ((Map<?, ?>) rows.get(0)).get("name"));
        assertEquals("true", ((Map<?, ?>) rows.get(1)).get("expandMultiLevelsJPO"));
    }

    @Test
    void aMeasurementChartIdGivenInTheProgramMapIsUsedWhenNoValueIsSubmitted() throws Exception {
        KernelSeed.mql("add type \"M9b Chart\"", "add policy M9bChart type \"M9b Chart\" state Exists",
                "add bus \"M9b Chart\" M9B-CHART - policy M9bChart", "add bus \"M9b Chart\" M9B-SCALE - policy M9bChart",
                "connect bus \"M9b Chart\" M9B-CHART - relationship \"Product Sizes\" to \"M9b Chart\" M9B-SCALE -");
        String chart = id("M9b Chart", "M9B-CHART");
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("mcId", chart);
        // fieldValueActual "*" stands for no submitted value, so the chart id is expected from
        // mcId. getSizeScaleDisplay is expected to name M9B-SCALE, which the chart reaches by
        // Product Sizes.
        programMap.put("requestMap", new HashMap<String, Object>(Map.of("fieldValueActual", "*", "fieldValueDisplay", "S")));
        assertEquals(chart, run("getMeasurementChartValue", programMap, String.class));
        assertEquals("M9B-SCALE", run("getSizeScaleDisplay", programMap, String.class));
    }

    @Test
    void theCostSummaryDetailOfASUCTableShowsTheSUCsValue() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        MapList rows = new MapList();
        // The row id pairs the product and SUC ids, and the name select is expected to be read on
        // the SUC part, giving M9B-SUC.
        rows.add(new HashMap<String, Object>(Map.of("id", id("M9b Product", "M9B-STYLE") + "~" + id("Supplier Unit Cost", "M9B-SUC"))));
        programMap.put("objectList", rows);
        programMap.put("columnMap", new HashMap<String, Object>(Map.of("expression_businessobject", "name", "name", "Name",
                "settings", new HashMap<String, Object>())));
        // The task is given the row type TYPE_SUPPLIER_UNIT_COST, and FrameworkMediator runs it
        // and answers its Vector.
        Vector<String> column = FrameworkMediator.executeTask(context, new GetSUCCostSummaryDetailDisplay(
                new ProgramMap(JPO.packArgs(programMap)), SUCConstants.TYPE_SUPPLIER_UNIT_COST));
        assertEquals(List.of("M9B-SUC"), new ArrayList<Object>(column));
    }

    @Test
    void creatingTheBOMOfASUCWhoseProductBOMCannotBeReadFails() throws Exception {
        // the product program that reads the product's BOM (zymStyle) is not installed
        RunningState.begin(context);
        try {
            // The FrameworkException is expected from createBOM on the seeded SUC; the finally
            // block ends the running state whether or not the call throws.
            assertThrows(FrameworkException.class, () -> new SUCSetBOM(id("Supplier Unit Cost", "M9B-SUC")).createBOM());
        } finally {
            RunningState.end();
        }
    }

    @Test
    void aMaterialCostWhoseComponentHasNoMaterialSelectedYetShowsNoAlternativeSource() throws Exception {
        Map<String, String> row = new HashMap<String, String>();
        // The seeded material cost object is the only row, and a single empty entry is expected
        // for it.
        row.put("id", id("SUC Material Cost Attribute Group", "M9B-MATCOST"));
        MapList rows = new MapList();
        rows.add(row);
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        Vector<?> column = (Vector<?>) JPO.invoke(context, "SUCHelper", null, "getAlternativeSourceDisplayVector",
                JPO.packArgs(programMap), Vector.class);
        assertEquals(List.of(""), new ArrayList<Object>(column));
    }
}
