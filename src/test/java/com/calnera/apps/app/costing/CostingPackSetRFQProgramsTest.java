/*
 * Invokes landed unit cost, pack/set and quotation program methods by JPO.invoke with packed
 * argument maps, then checks the returned lists, maps, strings or trigger codes. The kernel is
 * reset and seeded from materials-styles-costing.mql once for the class. The cached schema names
 * are then cleared so the programs read the names of this seed. Several tests create their own
 * types and objects by MQL. setSUC adds a set SUC with one attribute value and answers its id for
 * the pack/set tests.
 */
package com.calnera.apps.app.costing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.costing.suc.ps.tasks.PostProcessAddMiscCostTask;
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
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's landed unit cost, pack/set costing and RFQ quotations, run as the kernel runs programs. */
class CostingPackSetRFQProgramsTest {
    /**
     * The creator context of the seeded kernel, shared by every test.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // reseed after ensure gives a fresh kernel, so schema that other classes' seeds added
        // cannot clash with this script.
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                CostingPackSetRFQProgramsTest.class.getResourceAsStream("/seed/materials-styles-costing.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // Schema names read at run time are cached: forget those read under other classes' seeds.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static Object run(String program, String method, HashMap<String, Object> programMap, Class<?> type) throws Exception {
        // Passes no constructor arguments, the packed program map as the method's arguments, and
        // the return type JPO.invoke casts to.
        return JPO.invoke(context, program, null, method, JPO.packArgs(programMap), type);
    }

    @Test
    void theLUCMiscCostTableAlwaysOffersThreeEmptyRowsOfTheObject() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", "5.6.7.8");
        // rowCount asks for 7, yet three rows are expected, each with the given objectId as its
        // id; the last one (index 2) is checked.
        programMap.put("rowCount", "7");
        MapList rows = (MapList) run("LUCTaskManager", "getEmptyRows", programMap, MapList.class);
        assertEquals(3, rows.size());
        assertEquals("5.6.7.8", ((Map<?, ?>) rows.get(2)).get("id"));
    }

    @Test
    void theDefaultQuotaCategoryOfACostNotYetCreatedIsEmpty() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        // requestMap has no objectId, as for a cost not yet created, and the answer is expected to
        // be the empty string.
        programMap.put("requestMap", new HashMap<String, Object>());
        assertEquals("", run("LUCTaskManager", "getDefaultQuotaCategory", programMap, String.class));
    }

    @Test
    void theSetSUCDutiableCheckBoxOffersYesAndNoShownAsOneAndZero() throws Exception {
        // The range pairs stored and display values by position, so "Yes" shows as "1" and "No" as
        // "0".
        Map<?, ?> range = (Map<?, ?>) run("SUCPackSetTaskManager", "getDutiableRangeWithCheckBox", new HashMap<String, Object>(), Map.class);
        assertEquals(List.of("Yes", "No"), new ArrayList<Object>((List<?>) range.get("field_choices")));
        assertEquals(List.of("1", "0"), new ArrayList<Object>((List<?>) range.get("field_display_choices")));
    }

    @Test
    void anActiveQuotationCannotBeDeleted() throws Exception {
        // Quotation T9A-QUOTE comes from the seed, and its id is the trigger's only argument.
        String quote = KernelSeed.mql("print bus Quotation T9A-QUOTE - select id dump").trim();
        // Called without a return type, the invocation answers the program's int; 1 here refuses
        // the delete, against the 0 the PoA trigger is expected to answer.
        assertEquals(1, JPO.invoke(context, "RFQQuotationTriggerHelper", null, "triggerDeleteCheck", new String[] { quote }));
    }

    @Test
    void aLUCsVolumeShowsWithTheCubicUnit() throws Exception {
        String luc = KernelSeed.mql("print bus \"Landed Unit Cost\" T9A-LUC - select id dump").trim();
        // The arguments are the volume select, the unit select and the LUC id. The expected text
        // joins 2.5, the cubic resource string read through the same ResourceManager call, and "
        // m".
        String shown = (String) JPO.invoke(context, "LUCHelper", null, "getLUCVolumeDisplayString",
                new String[] { "attribute[T9a Volume]", "attribute[T9a Volume UOM]", luc }, String.class);
        assertEquals("2.5 " + ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.VolumeUOMCubic") + " m", shown);
    }

    @Test
    void thePoARatesModifyTriggerNeverBlocks() throws Exception {
        // Even with an empty argument array the answer must be 0.
        assertEquals(0, JPO.invoke(context, "PoARatesHelper", null, "overrideAgentMerchDeptOnModifyAttribute", new String[0]));
    }

    @Test
    void aPlainSUCIdListsNoCostSummaryItemsWhenConvertingCurrency() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        // convertCurrency "true" with a plain SUC id, without any "~" part, is expected to give no
        // rows at all.
        programMap.put("objectId", setSUC("T9A-SUC-CUR", "Currency EUR"));
        programMap.put("convertCurrency", "true");
        MapList rows = (MapList) run("SUCPackSetTaskManager", "getSUCCostSummaryItems", programMap, MapList.class);
        assertEquals(0, rows.size());
    }

    @Test
    void theDutiableColumnLeavesTheNegotiatedCostOfANonDutiableSUCEmpty() throws Exception {
        String dutiable = setSUC("T9A-SUC-DUT", "Dutiable 1"), other = setSUC("T9A-SUC-NDUT", "Dutiable 0");
        MapList rows = new MapList();
        // Each row pairs a SUC id with "~TotalNegotiatedCost" and carries its value under "SUC".
        // With displayCostItem "Dutiable", the Dutiable 1 SUC keeps 10.5 and the Dutiable 0 SUC's
        // 20 becomes empty.
        rows.add(new HashMap<String, Object>(Map.of("id", dutiable + "~TotalNegotiatedCost", "SUC", "10.5")));
        rows.add(new HashMap<String, Object>(Map.of("id", other + "~TotalNegotiatedCost", "SUC", "20")));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        programMap.put("paramList", new HashMap<String, Object>(Map.of("objectId", dutiable)));
        programMap.put("columnMap", new HashMap<String, Object>(Map.of("name", "Dutiable Cost",
                "settings", new HashMap<String, Object>(Map.of("displayCostItem", "Dutiable")))));
        Vector<?> column = (Vector<?>) run("SUCPackSetTaskManager", "getSUCCostSummaryValues", programMap, Vector.class);
        assertEquals(List.of("10.5", ""), new ArrayList<Object>(column));
    }

    @Test
    void theSetSUCTariffCodeSearchFindsTheCodesOfTheQuotaCategory() throws Exception {
        // An HTS code is connected to quota category "338" by Tariff Code Quota Category. The
        // search by that category name, limited to 10 results, expects exactly that one code.
        KernelSeed.mql("add type \"T9a Quota Category\"", "add relationship \"Tariff Code Quota Category\"",
                "add policy T9aHTS type \"HTS Code\" type \"T9a Quota Category\" state Exists",
                "add bus \"HTS Code\" T9A-HTS - policy T9aHTS", "add bus \"T9a Quota Category\" 338 - policy T9aHTS",
                "connect bus \"HTS Code\" T9A-HTS - relationship \"Tariff Code Quota Category\" to \"T9a Quota Category\" 338 -");
        HashMap<String, Object> programMap = new HashMap<String, Object>(Map.of("quotaCategory", "338", "sQueryLimit", "10"));
        MapList rows = (MapList) run("SUCPackSetTaskManager", "searchSetSucHTS", programMap, MapList.class);
        assertEquals(1, rows.size());
        assertEquals(KernelSeed.id("HTS Code", "T9A-HTS"), ((Map<?, ?>) rows.get(0)).get("id"));
    }

    @Test
    void addingASetMiscCostRowWithoutItsSubProductFailsTheProgram() throws Exception {
        // The one misc-cost row has only a shipping import cost of 5 and no sub-product entry, and
        // the program is expected to throw MatrixException.
        HashMap<String, String> row = new HashMap<String, String>(Map.of(PostProcessAddMiscCostTask.SUC_SHIPPING_IMPORT_COST, "5"));
        HashMap<String, Object> requestMap = new HashMap<String, Object>(Map.of("objectId", setSUC("T9A-SUC-MISC", "Dutiable 1"),
                PostProcessAddMiscCostTask.SUCMISLISTATTRIBUTEPARAM, new ArrayList<Object>(List.of(row))));
        HashMap<String, Object> programMap = new HashMap<String, Object>(Map.of("requestMap", requestMap));
        assertThrows(MatrixException.class, () -> run("SUCPackSetTaskManager", "postProcessAddMiscCost", programMap, String.class));
    }

    /** A set SUC of that name with the given "attribute value"; answers its id. */
    private static String setSUC(String name, String attribute) throws Exception {
        // The attribute text is appended to the add bus command as written; for example, "Dutiable
        // 1" sets Dutiable to 1. The type and policy commands are issued on each call.
        KernelSeed.mql("add type \"T9a Set SUC\" attribute Currency attribute Dutiable",
                "add policy T9aSetSUC type \"T9a Set SUC\" state Active",
                "add bus \"T9a Set SUC\" " + name + " - policy T9aSetSUC " + attribute);
        return KernelSeed.id("T9a Set SUC", name);
    }
}
