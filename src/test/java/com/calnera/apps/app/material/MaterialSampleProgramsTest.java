/*
 * Reseeds the kernel with the materials schema, then calls the suite's program methods through
 * JPO.invoke as the kernel would for table columns, form fields and triggers, checking the lists,
 * maps, vectors and exit codes they return. The helpers run and trigger wrap the two invocation
 * forms, id looks objects up by type, name and revision, and list copies results so they can be
 * compared. allocationSchema adds a small shipment schema at test time and clears the cached
 * symbolic names, so programs resolve the new names. All tests share one static context, and the
 * objects and schema that tests add stay in the database for the tests that run after them.
 */
package com.calnera.apps.app.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.so.SampleOrderLineItem;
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
import java.util.stream.Stream;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Program methods of the suite's material, testing, sample order, sample request, yardage request and style modules,
 * run as the kernel runs programs. The constants classes these read (SMRConstants, SampleOrderConstants,
 * SampleRequestConstants, MaterialConstants, MaterialExtConstants, StyleExtConstants, StyleTestingConstants,
 * MaterialTestingConstants, TrimConstants, TrimExtConstants) read the schema names when first loaded, so they must
 * first load after this seed; FabricConstants is left alone, as other classes' tests load it first.
 */
class MaterialSampleProgramsTest {
    /**
     * Made by KernelSeed.creator() once the seed has run, and shared by every test and helper.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                MaterialSampleProgramsTest.class.getResourceAsStream("/seed/materials-styles-costing.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // Schema names read at run time are cached: forget those read under other classes' seeds.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    /**
     * Packs the map into the string arguments a program method receives, with no constructor
     * arguments, and casts the result to the given type.
     */
    private static Object run(String program, String method, HashMap<String, Object> programMap, Class<?> type) throws Exception {
        return JPO.invoke(context, program, null, method, JPO.packArgs(programMap), type);
    }

    private static String id(String type, String name) throws Exception {
        // "-" is the revision used by the seeded objects that have none.
        return id(type, name, "-");
    }

    private static String id(String type, String name, String revision) throws Exception {
        // The type is quoted because type names contain spaces; name and revision go in unquoted,
        // so they must not contain spaces.
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " " + revision + " select id dump").trim();
    }

    private static int trigger(String program, String method, String... args) throws Exception {
        // Passes the arguments as plain strings, as a trigger receives them, and returns the
        // method's int exit code; in these tests 0 allows and 1 blocks.
        return JPO.invoke(context, program, null, method, args);
    }

    private static List<Object> list(Object o) {
        // Copies into a fresh ArrayList so a result of any List type compares equal to List.of and
        // can be sorted.
        return new ArrayList<Object>((List<?>) o);
    }

    /** A type of sample order allocations, of a bulk sample line, in its schema names. */
    private static void allocationSchema() throws Exception {
        // The add property lines bind the symbolic names type_SampleOrderAllocation,
        // policy_SampleOrderAllocation and relationship_SampleOrderAllocation to the new admin
        // objects through eServiceSchemaVariableMapping.tcl, which is how the programs find them.
        KernelSeed.mql("add type \"T9a SO Allocation\" attribute \"Order Quantity\"",
                "add type \"T9a Company\"",
                "add policy T9aShipment type \"T9a SO Allocation\" type \"T9a Bulk Sample Line\" type \"T9a Company\" state Open",
                "add relationship \"T9a Allocation\" from type \"T9a Bulk Sample Line\" to type \"T9a SO Allocation\"",
                "add property type_SampleOrderAllocation on program eServiceSchemaVariableMapping.tcl to type \"T9a SO Allocation\"",
                "add property policy_SampleOrderAllocation on program eServiceSchemaVariableMapping.tcl to policy T9aShipment",
                "add property relationship_SampleOrderAllocation on program eServiceSchemaVariableMapping.tcl to relationship \"T9a Allocation\"");
        // Without this, names cached before the properties existed would still be served to the
        // programs.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    @Test
    void materialTestingRangeColumnListsTheAttributesRanges() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("columnMap", new HashMap<String, Object>(Map.of("name", "T9a Test Result")));
        // The column's name is the attribute whose ranges are listed; their order isn't fixed, so
        // both sides are compared sorted.
        Object range = run("MaterialTestingHelper", "getAttributeRange", programMap, Object.class);
        assertEquals(List.of("Conditional", "Fail", "Pass"), list(range).stream().sorted().toList());
    }

    @Test
    void styleTestingOverallResultDropdownIsSortedFromTheAdminTypeSetting() throws Exception {
        HashMap<String, Object> field = new HashMap<String, Object>();
        // The Admin Type setting holds the symbolic attribute name, not the attribute name itself.
        field.put("settings", new HashMap<String, Object>(Map.of("Admin Type", "attribute_T9aOverallResult")));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("fieldMap", field);
        HashMap<?, ?> dropdown = (HashMap<?, ?>) run("StyleTestingHelper", "getOverallResultAttributeRange", programMap, HashMap.class);
        // Compared unsorted, because the method returns the choices already in sorted order.
        assertEquals(List.of("Accepted", "Rejected"), list(dropdown.get("field_choices")));
    }

    @Test
    void sampleOrderTypesAreTheSubTypesOfTheLineItemType() throws Exception {
        HashMap<?, ?> types = (HashMap<?, ?>) run("SampleOrderHelper", "getSampleOrderTypes", new HashMap<String, Object>(), HashMap.class);
        // Only the sub-types of the line item type are offered; they are sorted here because the
        // returned order isn't fixed.
        assertEquals(List.of("T9a Bulk Sample Line", "T9a Proto Sample Line"),
                list(types.get("field_choices")).stream().map(String::valueOf).sorted().toList());
    }

    @Test
    void aRequestForAKindOfFabricShowsColoursAndPrintsNotSizes() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", id("T9a Woven Fabric", "T9A-FAB1"));
        // A woven fabric counts as a kind of fabric, so the size field stays hidden.
        assertFalse((Boolean) run("YardageRequestHelper", "canShowSizeRequested", programMap, Boolean.class));
    }

    @Test
    void theDeliveryCarrierRangeIsBlankThenTheCarrierValuesSorted() throws Exception {
        // The method needs no input, so an empty map is packed.
        HashMap<?, ?> range = (HashMap<?, ?>) run("SampleOrderTaskManager", "getDeliveryCarrierRange", new HashMap<String, Object>(), HashMap.class);
        // a blank choice first, then the values sorted
        assertEquals(List.of("", "DHL", "FedEx", "UPS"), list(range.get("field_choices")));
    }

    @Test
    void materialOrderEmptyRowsTakeTheRowCountAndTheRequestsObject() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        // The row count arrives as a string; "2" yields two rows, and each row's id is the
        // request's objectId, checked here on the second row.
        programMap.put("rowCount", "2");
        programMap.put("requestMap", new HashMap<String, Object>(Map.of("objectId", "1.2.3.4")));
        MapList rows = (MapList) run("MaterialPurchaseOrderTaskManager", "getEmptyRows", programMap, MapList.class);
        assertEquals(2, rows.size());
        assertEquals("1.2.3.4", ((Map<?, ?>) rows.get(1)).get("id"));
    }

    @Test
    void aMaterialsApprovedColoursAreItsColourRows() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", id("T9a Woven Fabric", "T9A-FAB1"));
        MapList rows = (MapList) run("MaterialHelper", "getApprovedColorsObj", programMap, MapList.class);
        // Only the ids are compared, both sorted, since the row order isn't fixed.
        assertEquals(Stream.of(id("Color", "T9A-BLUE"), id("Color", "T9A-RED")).sorted().toList(),
                rows.stream().map(r -> (String) ((Map<?, ?>) r).get("id")).sorted().toList());
    }

    @Test
    void aStyleWithAChannelOfUnassignedCountryCannotGoToCosting() throws Exception {
        // The single argument is the style's id; 1 means the promotion to costing is blocked.
        assertEquals(1, trigger("ChannelProductHelper", "policyStyleStateCostingPromoteCheck", id("T9a Style", "T9A-STYLE")));
    }

    @Test
    void theOrderQuantityOfABuildOnASampleOrderCannotChange() throws Exception {
        String build = id("Builds", "T9A-BUILD");
        // The arguments are the build's id and the name of the attribute being modified.
        assertEquals(1, trigger("SampleRequestHelper", "triggerTypeBuildsModifyAttributeCheck", build, "Order Quantity"));
    }

    @Test
    void deletingARefreshConnectionDeletesItsTimeStamp() throws Exception {
        String stamp = id("T9a Refresh Time Stamp", "T9A-STAMP");
        // The query prints each row's fields joined by "|", so stripping everything up to the last
        // "|" leaves the id; this assumes exactly one stamp exists.
        assertEquals(stamp, KernelSeed.mql("temp query bus \"T9a Refresh Time Stamp\" * * select id dump |").trim().replaceAll(".*\\|", ""));
        // a trigger runs inside the transaction of the delete that fires it
        context.start(true);
        // The stamp's id goes in as the third argument, after two empty ones.
        assertEquals(0, trigger("ProductTaskManager", "triggerCheckOnDeletingRefreshTimeStamp", "", "", stamp));
        context.commit();
        // After the commit, no stamp objects are left at all.
        assertEquals("", KernelSeed.mql("temp query bus \"T9a Refresh Time Stamp\" * * select id dump").trim());
    }

    @Test
    void aStyleTestRoundShowsAsItsRoundNumber() throws Exception {
        MapList rows = new MapList();
        // Revision "3" is the test round.
        rows.add(new HashMap<String, Object>(Map.of("id", id("Style Testing Result", "T9A-STR", "3"))));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        Vector<?> column = (Vector<?>) run("StyleTestingTaskManager", "getStyleTestRoundNameDisplay", programMap, Vector.class);
        assertEquals(1, column.size());
        String cell = (String) column.get(0);
        // The cell holds the round zero-padded to nine digits, as a sort key, plus the label
        // "Round: 3".
        assertTrue(cell.contains("000000003") && cell.contains("Round: 3"), cell);
    }

    @Test
    void theColourSearchTableIsKnownWhateverItsCase() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        // The table name is given in mixed case, and it is still recognised.
        programMap.put("selectedTable", "ZYMSearchColorsTable");
        assertTrue((Boolean) run("FabricExtHelper", "checkCurrentTableMenu", programMap, Boolean.class));
    }

    @Test
    void aTrimSizeWithoutSizeShowsTheNoSizeLabel() throws Exception {
        MapList rows = new MapList();
        rows.add(new HashMap<String, Object>(Map.of("id", id("T9a Trim Size", "T9A-SIZE-L"))));
        rows.add(new HashMap<String, Object>(Map.of("id", id("T9a Trim Size", "T9A-SIZE-NONE"))));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        Vector<?> column = (Vector<?>) run("TrimExtHelper", "getDefaultValueForTrimWithoutSize", programMap, Vector.class);
        // A row with a size shows that size; a row without one shows the localised no-size label,
        // read here through the same resource key.
        assertEquals(List.of("L", ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.No_Size")),
                new ArrayList<Object>(column));
    }

    @Test
    void anEditedLengthUnitIsStoredOnTheStyle() throws Exception {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", id("T9a Style", "T9A-STYLE"));
        // "New Value" carries the value the user entered in the field.
        paramMap.put("New Value", "inch");
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);
        run("StyleExtHelper", "updatePackingUOM", programMap, Object.class);
        // The value lands in the style's Length Unit of Measure attribute.
        assertEquals("inch", KernelSeed.mql("print bus \"T9a Style\" T9A-STYLE - select \"attribute[Length Unit of Measure]\" dump").trim());
    }

    @Test
    void aMaterialTestRoundIsKeyedToSortByItsSignedRoundNumber() throws Exception {
        MapList rows = new MapList();
        rows.add(new HashMap<String, Object>(Map.of("id", id("Material Testing Result", "T9A-MTR", "3"))));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        programMap.put("paramList", new HashMap<String, Object>(Map.of("objectId", id("T9a Woven Fabric", "T9A-FAB1"))));
        Vector<?> column = (Vector<?>) run("MaterialTestingTaskManager", "getMaterialTestRoundNameDisplay", programMap, Vector.class);
        assertEquals(1, column.size());
        String cell = (String) column.get(0);
        // Unlike the style round, this key carries a leading "+" before the nine padded digits.
        assertTrue(cell.contains("+000000003") && cell.contains("Round: 3"), cell);
    }

    @Test
    void aColoursCostsAreTheMaterialsCostingIt() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", id("Color", "T9A-RED"));
        MapList rows = (MapList) run("MaterialExtHelper", "getColorCostObj", programMap, MapList.class);
        // Starting from the colour, the rows are the materials that cost it, here only the woven
        // fabric.
        assertEquals(List.of(id("T9a Woven Fabric", "T9A-FAB1")), rows.stream().map(r -> ((Map<?, ?>) r).get("id")).toList());
    }

    @Test
    void onlyTrimsShowWhetherSampleMaterialWasRequested() throws Exception {
        MapList rows = new MapList();
        // Two trims and one fabric, in this order, so the column's cells can be checked by
        // position.
        for (String[] row : new String[][] { { "Trim", "T9A-TRIM-A" }, { "Trim", "T9A-TRIM-B" }, { "T9a Woven Fabric", "T9A-FAB1" } }) {
            rows.add(new HashMap<String, Object>(Map.of("id", id(row[0], row[1]))));
        }
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        Vector<?> column = (Vector<?>) run("TrimHelper", "getSampleMaterialRequestIcon", programMap, Vector.class);
        assertEquals(3, column.size());
        // Green marks a trim whose sample material was requested, red one whose sample material
        // was not, and the fabric gets an empty cell.
        assertTrue(((String) column.get(0)).contains("iconStatusGreen.gif"), (String) column.get(0));
        assertTrue(((String) column.get(1)).contains("iconStatusRed.gif"), (String) column.get(1));
        assertEquals("", column.get(2));
    }

    @Test
    void anApprovedColourWithAMarketingNameLinksToItsRowByOrderNumberOne() throws Exception {
        String fabric = id("T9a Woven Fabric", "T9A-FAB1"), red = id("Color", "T9A-RED"), blue = id("Color", "T9A-BLUE");
        // The id of red's Approved Colors connection, which the link carries as its third
        // argument.
        String toRed = KernelSeed.mql("print bus Color T9A-RED - select \"to[Approved Colors].id\" dump").trim();
        MapList rows = new MapList();
        rows.add(new HashMap<String, Object>(Map.of("id", red, "id[connection]", toRed)));
        rows.add(new HashMap<String, Object>(Map.of("id", blue)));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        programMap.put("paramList", new HashMap<String, Object>(Map.of("parentOID", fabric)));
        Vector<?> column = (Vector<?>) run("MaterialTaskManager", "getColorOrPrintMarketingNameDisplay", programMap, Vector.class);
        assertEquals(2, column.size());
        String cell = (String) column.get(0);
        // A row with a connection links with order number "1", the colour id, the connection id
        // and the parent fabric from paramList.
        assertTrue(cell.contains("zymDynamicLink(\"1\",\"" + red + "\",\"" + toRed + "\",\"" + fabric + "\")"), cell);
        // The marketing name appears HTML-escaped, with "&" written as "&amp;".
        assertTrue(cell.contains("Ruby &amp; Rose"), cell);
        // Blue's row has no connection, so its cell is empty.
        assertEquals("", column.get(1));
    }

    @Test
    void aShipmentQuantityEnteredOnAnAllocationWithoutALineIsStored() throws Exception {
        allocationSchema();
        // Revision 1.0 and no connection to any line.
        KernelSeed.mql("add bus \"T9a SO Allocation\" T9A-ALLOC 1.0 policy T9aShipment");
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", id("T9a SO Allocation", "T9A-ALLOC", "1.0"));
        paramMap.put("New Value", "3");
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);
        // a table's update program runs inside the transaction of the edit
        context.start(true);
        // The update returns 0 even though no line is connected, and the quantity is still
        // written.
        assertEquals(0, JPO.invoke(context, "SampleOrderTaskManager", null, "updateShipmentQty", JPO.packArgs(programMap)));
        context.commit();
        assertEquals("3", KernelSeed.mql("print bus \"T9a SO Allocation\" T9A-ALLOC 1.0 select \"attribute[Order Quantity]\" dump").trim());
    }

    @Test
    void theNextSplitShipmentNumberFollowsTheTenthSplit() throws Exception {
        allocationSchema();
        KernelSeed.mql("add bus \"T9a Bulk Sample Line\" T9A-LINE - policy T9aShipment");
        // the splits 2.0 to 2.10 of the line
        for (int i = 0; i <= 10; i++) {
            KernelSeed.mql("add bus \"T9a SO Allocation\" T9A-SPLIT" + i + " 2." + i + " policy T9aShipment",
                    "connect bus \"T9a Bulk Sample Line\" T9A-LINE - relationship \"T9a Allocation\" to \"T9a SO Allocation\" T9A-SPLIT" + i + " 2." + i);
        }
        SampleOrderLineItem line = new SampleOrderLineItem(context, id("T9a Bulk Sample Line", "T9A-LINE"));
        // The next number is 2.11, so the suffixes are compared as numbers; compared as strings,
        // 2.9 would sort above 2.10.
        assertEquals("2.11", line.getNextSplitShipmentNo(context, "2.0"));
    }

    @Test
    void shipmentLinesAreAddedToNoLineWhenOneSelectedLineWouldExceedItsTotal() throws Exception {
        allocationSchema();
        // Adds the order-line, allocate-to and ships-to relationships with their symbolic names;
        // policy T9aSuite comes from the seed script.
        KernelSeed.mql("add relationship \"T9a Order Line\" from type \"Sample Order\" to type \"T9a Bulk Sample Line\"",
                "add relationship \"T9a Allocate To\" from type \"T9a SO Allocation\" to type \"T9a Company\"",
                "add relationship \"T9a Ships To\" from type \"T9a SO Allocation\" to type \"T9a Company\"",
                "add property relationship_AllocateTo on program eServiceSchemaVariableMapping.tcl to relationship \"T9a Allocate To\"",
                "add property relationship_ShipsToLocation on program eServiceSchemaVariableMapping.tcl to relationship \"T9a Ships To\"",
                "add bus \"Sample Order\" T9A-SO2 - policy T9aSuite",
                "add bus \"T9a Bulk Sample Line\" T9A-FREE - policy T9aShipment",
                "add bus \"T9a Bulk Sample Line\" T9A-FULL - policy T9aShipment",
                "add bus \"T9a SO Allocation\" T9A-FULL-1 1.0 policy T9aShipment \"Order Quantity\" 5",
                "add bus \"T9a Company\" T9A-SHIPTO - policy T9aShipment",
                "connect bus \"Sample Order\" T9A-SO2 - relationship \"T9a Order Line\" to \"T9a Bulk Sample Line\" T9A-FREE -",
                "connect bus \"Sample Order\" T9A-SO2 - relationship \"T9a Order Line\" to \"T9a Bulk Sample Line\" T9A-FULL -",
                "connect bus \"T9a Bulk Sample Line\" T9A-FULL - relationship \"T9a Allocation\" to \"T9a SO Allocation\" T9A-FULL-1 1.0");
        // Cleared again so the programs see the symbolic names just added.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
        String free = id("T9a Bulk Sample Line", "T9A-FREE"), full = id("T9a Bulk Sample Line", "T9A-FULL"), shipTo = id("T9a Company", "T9A-SHIPTO");
        // one shipment row of no quantity; the second line's allocations already exceed its total
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // The "0" suffix ties these fields to the first, and only, shipment row.
        paramMap.put("ShipToCompany0", shipTo);
        paramMap.put(ApparelSourcingDomainConstants.ATTR_ADDRESS + "0", shipTo);
        HashMap<String, Object> tableData = new HashMap<String, Object>();
        // Both lines are selected, joined by a comma.
        tableData.put("RequestMap", new HashMap<String, Object>(Map.of("selectedRowObjectId", free + "," + full)));
        // One empty shipment row, so it carries no quantity.
        tableData.put("ObjectList", new MapList(List.of(new HashMap<String, Object>())));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", id("Sample Order", "T9A-SO2"));
        programMap.put("paramMap", paramMap);
        programMap.put("tableData", tableData);
        HashMap<?, ?> result = (HashMap<?, ?>) run("SampleOrderTaskManager", "addShipmentLines", programMap, HashMap.class);
        // The method answers "Stop" instead of adding lines, and the free line gets no allocation
        // either, so nothing is added to any line when one selected line is over its total.
        assertEquals("Stop", result.get("Action"), String.valueOf(result));
        assertEquals("", KernelSeed.mql("print bus \"T9a Bulk Sample Line\" T9A-FREE - select \"from[T9a Allocation].to.id\" dump").trim(), String.valueOf(result));
    }
}
