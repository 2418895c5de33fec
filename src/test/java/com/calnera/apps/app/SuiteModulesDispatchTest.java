/*
 * Drives the suite's modules through the same entry points the host uses: the table display and
 * update dispatchers, the trigger dispatcher, programs run from the kernel's command shell, and
 * some data classes called directly. A single @BeforeAll resets the kernel, loads the dispatch
 * seed, takes the creator context that every test then shares, and clears the cached symbolic
 * names; @AfterAll resets the kernel again. The helpers build the host's argument maps with
 * JPO.packArgs, and the results are checked either by the returned value or by printing the object
 * back with "print bus ... dump". Tests that call module classes directly bracket them with
 * RunningState.begin and end, calling end in finally.
 */
package com.calnera.apps.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.TableColumnDisplayDispatcher;
import com.calnera.apps.app.core.TableColumnUpdateDispatcher;
import com.calnera.apps.app.core.TriggerDispatcher;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.plan.calendar.data.RetrieveBrandDivisionColumnValue;
import com.calnera.apps.app.plan.calendar.data.SearchBrandQuery;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriodByPeriodKey;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.data.ApplyToProductWithMatActPostProcess;
import com.calnera.apps.app.tna.events.actions.ReloadBooleanAttributeRange;
import com.calnera.apps.app.tna.xmodule.bmm.RetrieverTnAMaterialDetailInfo;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.CacheUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The suite's modules reached as the host reaches them: a table column's display or update through the
 * suite's table dispatchers and the module's operation file
 * (src/main/resources/com/calnera/apps/app/<module>/<module>-table.xml), a trigger through the trigger
 * dispatcher (<module>-trigger.xml), a task manager's program method through the kernel's "execute
 * program"; all on the objects of seed/suite-modules-dispatch.mql. None of these paths is behind a licence check.
 */
class SuiteModulesDispatchTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // A fresh kernel: other modules' seeds add some of the same types with other attributes.
        KernelSeed.reseed();
        // The seed resource is read as UTF-8 MQL; if the resource is absent, getResourceAsStream
        // returns null and the InputStreamReader constructor throws NullPointerException, so the
        // whole class fails to start.
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                SuiteModulesDispatchTest.class.getResourceAsStream("/seed/suite-modules-dispatch.mql"), StandardCharsets.UTF_8)));
        // This must come before the cache clear below, which takes this context to name the tenant
        // whose symbolic names are dropped.
        context = KernelSeed.creator();
        // The schema names were read before this seed added the modules' types: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    /** This seed's types (Company, say) lack the attributes other classes' seeds give them: leave a fresh kernel. */
    @AfterAll
    static void reseed() throws Exception {
        KernelSeed.reseed();
    }

    private static String id(String type, String name) throws Exception {
        // The type is quoted because the seed's type names contain spaces, such as "Bulk Material
        // Commit"; the name is not quoted, so names passed here must have none. The dump output is
        // trimmed to remove the line end.
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select id dump").trim();
    }

    /**
     * Reads the arguments in key, value pairs, so map("a", 1, "b", 2) gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException on the last i + 1, a key that is not a String
     * throws ClassCastException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The cells of a module's table column for the rows of the given objects. */
    private static Object column(String module, String table, String column, String... ids) throws Exception {
        List<Object> rows = new ArrayList<Object>();
        for (String id : ids) {
            // An empty connection id makes each row an object row rather than a relationship row;
            // the rows keep the order of ids, so the returned cells line up with them.
            rows.add(map("id", id, "id[connection]", ""));
        }
        // The module argument selects that module's operation file. The tests compare the result
        // to a List holding one cell string per id, in the order the ids were given.
        return new TableColumnDisplayDispatcher().handleRequest(context, JPO.packArgs(map(
                "paramList", map("table", table),
                "columnMap", map("name", column, "settings", map()),
                "objectList", rows,
                "requestMap", map())), module);
    }

    /** Runs a module's column update: the operation the column's update setting names, for one object. */
    private static Object update(String module, String updateSetting, String objectId, String newValue) throws Exception {
        // The same operation name is given both as the column name and as its zymUpdate setting.
        // The edit is passed under the host's "objectId" and "New Value" keys, and the tests
        // expect 0 when it succeeds.
        return new TableColumnUpdateDispatcher().handleRequest(context, JPO.packArgs(map(
                "columnMap", map("name", updateSetting, "settings", map("zymUpdate", updateSetting)),
                "paramMap", map("objectId", objectId, "New Value", newValue),
                "requestMap", map())), module);
    }

    /** Runs a program method from the kernel's command shell; answers what it printed. */
    private static String program(String program, String method, Map<String, Object> args) throws Exception {
        MQLCommand mql = new MQLCommand();
        // packArgs returns a String array, and its first element is the packed form appended to
        // the command. When the command fails, assertTrue reports the shell's error text.
        assertTrue(mql.executeCommand(context, "execute program " + program + " -method " + method + " "
                + JPO.packArgs(new HashMap<String, Object>(args))[0]), mql.getError());
        return mql.getResult().trim();
    }

    private static String print(String type, String name, String select) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select " + select + " dump").trim();
    }

    /** Fires a module's trigger operation on an object, with the host's positional trigger arguments. */
    private static Object trigger(String module, String operation, String objectId) throws Exception {
        // The host passes 15 positional strings; all are blank except slot 13, which holds the
        // object id, and slot 14, which holds the operation name. Blanks are used rather than
        // nulls.
        String[] args = new String[15];
        Arrays.fill(args, "");
        args[13] = objectId;
        args[14] = operation;
        return new TriggerDispatcher().handleRequest(context, args, module);
    }

    // ---------------- bulk material management (bmm) ----------------

    @Test
    void bmmListHeaderColumnShowsTheCommitsValueOnlyOnCommitRows() throws Exception {
        // The commit comes first and the demand line second, so the expected list has the commit's
        // header value followed by an empty cell.
        Object cells = column("BMM", "BMCList", "Header", id("Bulk Material Commit", "Q9D-BMC"), id("BMC Demand Line", "Q9D-DL"));
        assertEquals(List.of("Spring fabrics", ""), cells);
    }

    @Test
    void bmmDemandLinePromotedToReviewIsNoLongerNew() throws Exception {
        // 0 is the dispatcher's result for a trigger that passed; the attribute is then read back
        // from the kernel.
        assertEquals(0, trigger("BMM", "DemandLinePromoteToReview", id("BMC Demand Line", "Q9D-DL")));
        assertEquals("false", print("BMC Demand Line", "Q9D-DL", "attribute[Is New]"));
    }

    // ---------------- costing ----------------

    @Test
    void costingWorkbenchSupplierFilterListsTheSuppliersOfSUCsOfADerivedKind() throws Exception {
        // The filter asks for the type a supplier's SUC type is derived from: the mill supplies a
        // full package SUC (derived from Supplier Unit Cost), the shop a plain one.
        String companies = program("SUCTaskManager", "getCWSupplierFilterList", map());
        // The program's output lists companies as "name=..." entries, so the mill is found by that
        // prefix, while the shop's name must not appear at all.
        assertTrue(companies.contains("name=Q9D-MILL"), companies);
        assertFalse(companies.contains("Q9D-SHOP"), companies);
    }

    @Test
    void costingCMTCheckboxEditIsStoredInTheAttributeTheColumnNames() throws Exception {
        // The column's "Admin Type" setting gives the attribute by its symbolic name,
        // attribute_CMTIncluded, and the value is then read back under the attribute's real name,
        // CMT Included.
        String group = id("SUC Material Cost Attribute Group", "Q9D-MCAG");
        program("SUCPackSetTaskManager", "updateCheckboxCMTCostTypeAttributeValue", map(
                "columnMap", map("settings", map("Admin Type", "attribute_CMTIncluded")),
                "paramMap", map("objectId", group, "Old value", "FALSE", "New Value", "TRUE")));
        assertEquals("TRUE", print("SUC Material Cost Attribute Group", "Q9D-MCAG", "attribute[CMT Included]"));
    }

    // ---------------- RFQ ----------------

    @Test
    void rfqRelationshipColumnReadsEachRowsConnection() throws Exception {
        // The id of the allocation's Planned Supplier Unit Cost connection; the first row reads
        // its Quantity.
        String rel = KernelSeed.mql("print bus \"Current Assortment Allocation\" Q9D-AA - select from[Planned Supplier Unit Cost].id dump").trim();
        String cells = program("RFQTaskManager", "getColValuesByRelExpr", map(
                "columnMap", map("expression_relationship", "attribute[Quantity]"),
                "objectList", new ArrayList<Object>(List.of(map("id[connection]", rel), map("id[connection]", "")))));
        // The result is compared in its printed list form: 300 from the real connection, then an
        // empty cell for the row whose connection id is blank.
        assertEquals("[300, ]", cells);
    }

    @Test
    void rfqExpressionColumnEditIsWrittenToTheObjectTheExpressionReaches() throws Exception {
        String line = id("Current Assortment Allocation", "Q9D-AA");
        // An edited table saves its cells inside the transaction the host starts for it.
        context.start(true);
        program("RFQTaskManager", "updateColValuesByExpr", map(
                "columnMap", map("expression_businessobject", "name", "settings",
                        map("attr name", "attribute_CostingCostType", "objId expr", "from[Planned Supplier Unit Cost].to.id")),
                "paramMap", map("objectId", line, "New Value", "Quoted")));
        context.commit();
        assertEquals("Quoted", print("Supplier Unit Cost", "Q9D-SUC", "attribute[Costing Cost Type]"));
    }

    @Test
    void rfqMaterialQuantityEditIsWrittenOnACostsRowButNotOnTheLineItemsRow() throws Exception {
        // Two connection ids are read: the line item's quotation connection and the quotation's
        // material cost connection; the same edit of "5" is then sent once for each row.
        String toLine = KernelSeed.mql("print bus \"Line Item\" Q9D-LINE - select from[Line Item Quotation].id dump").trim();
        String toCost = KernelSeed.mql("print bus \"Q9d Quotation\" Q9D-QUOTE - select from[Q9d Quotation Material Cost].id dump").trim();
        context.start(true);
        program("RFQTaskManager", "updateQuotationCMTMtrlQtyTask", map(
                "paramMap", map("objectId", id("Line Item", "Q9D-LINE"), "relId", toLine, "New Value", "5")));
        program("RFQTaskManager", "updateQuotationCMTMtrlQtyTask", map(
                "paramMap", map("objectId", id("Q9d Material Cost", "Q9D-DENIM"), "relId", toCost, "New Value", "5")));
        context.commit();
        // The line item's connection keeps 2 while the cost's connection takes 5, so the same
        // method writes on only one of the two kinds of row.
        assertEquals("2", KernelSeed.mql("print connection " + toLine + " select attribute[Material Quantity] dump").trim());
        assertEquals("5", KernelSeed.mql("print connection " + toCost + " select attribute[Material Quantity] dump").trim());
    }

    // ---------------- assortment ----------------

    @Test
    void assortmentOrderingStatusColumnShowsWhatItsExpressionSelectsOnEachLine() throws Exception {
        // The table is dispatched inline rather than through column() because this column carries
        // expression_businessobject in its columnMap, and column() sends only the name and empty
        // settings.
        List<Object> rows = new ArrayList<Object>();
        for (String line : new String[] { "Q9D-AA", "Q9D-AA2" }) {
            rows.add(map("id", id("Current Assortment Allocation", line), "id[connection]", ""));
        }
        Object cells = new TableColumnDisplayDispatcher().handleRequest(context, JPO.packArgs(map(
                "paramList", map("table", "AAList"),
                "columnMap", map("name", "OrderingStatus", "settings", map(),
                        "expression_businessobject", "from[Planned Supplier Unit Cost].to.name"),
                "objectList", rows,
                "requestMap", map())), "Assortment");
        // The first line reaches Q9D-SUC through the expression; the second line reaches nothing,
        // so its cell is empty.
        assertEquals(List.of("Q9D-SUC", ""), cells);
    }

    @Test
    void assortmentLineCostTypeEditIsKeptOnThePlannedSUC() throws Exception {
        // AAPlannedSUCCostType is written on the allocation, but the value is checked on the SUC
        // that the allocation is connected to.
        assertEquals(0, update("Assortment", "AAPlannedSUCCostType", id("Current Assortment Allocation", "Q9D-AA"), "Committed"));
        assertEquals("Committed", print("Supplier Unit Cost", "Q9D-SUC", "attribute[Costing Cost Type]"));
    }

    // ---------------- plan ----------------

    @Test
    void planPeriodNameColumnNamesAMonthByItsStartAndASeasonByItsSeason() throws Exception {
        // Rows are the month and then the season; the month is named from its start as "Mar 2026",
        // and the season by its season code.
        Object cells = column("Plan", "PlanPeriods", "PeriodName", id("Sourcing Plan Month", "Q9D-M03"), id("Sourcing Plan Season", "Q9D-SS26"));
        assertEquals(List.of("Mar 2026", "SS26"), cells);
    }

    @Test
    void planCapacityPlanPromotedToReviewIsMarkedReturned() throws Exception {
        assertEquals(0, trigger("Plan", "CapacityPlanPromoteToReview", id("Vendor Capacity Plan", "Q9D-VCP")));
        assertEquals("true", print("Vendor Capacity Plan", "Q9D-VCP", "attribute[Is Returned]"));
    }

    @Test
    void planCalendarBrandDivisionTextKeepsTheLastDivisionWhole() throws Exception {
        // The call runs between begin and end, and end sits in finally so a failed assertion does
        // not leave the running state open for later tests.
        RunningState.begin(context);
        try {
            // The text is built with "|" as the separator, and the expected value keeps the last
            // division, Q9D-MEN, whole at the end.
            assertEquals("Q9D-ACME|Q9D-ZETA, - Q9D-KIDS, Q9D-MEN", new RetrieveBrandDivisionColumnValue()
                    .getTextElement(id("Sourcing Plan Calendar Template", "Q9D-SPCT"), "|"));
        } finally {
            RunningState.end();
        }
    }

    @Test
    void planCalendarBrandSearchFindsTheHostCompanyAndItsSubsidiary() throws Exception {
        String host = id("Company", "Q9D-HOST");
        // Before the search, the host company's id is cached under this key; it is removed in
        // finally so no other test sees it.
        CacheUtil.setCacheObject(context, "common.Company_companyRepId", host);
        SearchBrandQuery search = new SearchBrandQuery();
        search.setType("Company");
        // The trailing wildcard matches both Q9D-HOST and the subsidiary whose name begins with
        // it, which gives the two rows counted below.
        search.setBrand("Q9D-HOST*");
        search.setSearchState("Exists");
        RunningState.begin(context);
        try {
            List<?> rows = (List<?>) search.execute();
            assertEquals(2, rows.size(), rows.toString());
            assertTrue(rows.toString().contains(host), rows.toString());
        } finally {
            RunningState.end();
            CacheUtil.removeCacheObject(context, "common.Company_companyRepId");
        }
    }

    @Test
    void planTableTextColumnShowsARowWithoutANodeIdAfterThePlanChanged() throws Exception {
        // Both data hooks are overridden to return the leaf id, so a cell shows which object its
        // row stood for, whichever path (read-only or edit) the column takes.
        RetrievePlanTableTextColumn column = new RetrievePlanTableTextColumn() {
            protected Object getReadOnlyData(String superOID, String leaveOID, String periodKey, Node node, NodeTree nodeTree, int viewChildIndex, int viewLeafIndex) {
                return leaveOID;
            }

            protected Object getEditData(String superOID, String leaveOID, String periodKey, Node node, NodeTree nodeTree, int viewChildIndex, int viewLeafIndex) {
                return leaveOID;
            }
        };
        // A row of a plain object id, loaded before the plan was last modified.
        String month = id("Sourcing Plan Month", "Q9D-M03");
        // The row's timestamp lies in 2020, before the capacity plan was last changed, and the row
        // has no node id; paramList names the capacity plan as the table's object.
        column.setProgramMap(new ProgramMap(JPO.packArgs(map(
                "objectList", new ArrayList<Object>(List.of(map("id", month, "SPLastModifiedTimeStamp", "1/1/2020 12:00:00 AM"))),
                "paramList", map("objectId", id("Vendor Capacity Plan", "Q9D-VCP")),
                "columnMap", map("settings", map())))));
        RunningState.begin(context);
        try {
            TableColumnDataResult data = (TableColumnDataResult) column.execute();
            // The first result entry holds the rows under "displayListValue"; the leaf id returned
            // by the overrides is expected at index 2 of the first row.
            List<?> rows = (List<?>) ((Map<?, ?>) data.getResultList().get(0)).get("displayListValue");
            assertEquals(month, ((List<?>) rows.get(0)).get(2));
        } finally {
            RunningState.end();
        }
    }

    @Test
    void planPeriodsLookedUpByKeyAreOnlyThoseOfTheKeys() throws Exception {
        // Only K02 is asked for, so exactly one period comes back, and it carries that key.
        RetrieveSourcingPlanPeriodByPeriodKey periods = new RetrieveSourcingPlanPeriodByPeriodKey(List.of("K02"));
        RunningState.begin(context);
        try {
            // The plan object is set after begin, inside the running state the query executes in.
            periods.setBusinessobject(new SurrogateObject(id("Q9d Sourcing Plan", "Q9D-SP")));
            List<?> rows = (List<?>) periods.execute();
            assertEquals(1, rows.size(), rows.toString());
            assertEquals("K02", ((Map<?, ?>) rows.get(0)).get(RetrieveSourcingPlanPeriodByPeriodKey.SELECT_ATTR_PERIOD_KEY));
        } finally {
            RunningState.end();
        }
    }

    // ---------------- time and action (tna) ----------------

    @Test
    void tnaMaterialCountColumnCountsOnlyTnAsWithAMaterialTemplate() throws Exception {
        // Q9D-TNA1 counts 2 materials; Q9D-TNA2 gets an empty cell rather than "0".
        Object cells = column("TnA", "TnAList", "NumberOfMaterial", id("Time And Action", "Q9D-TNA1"), id("Time And Action", "Q9D-TNA2"));
        assertEquals(List.of("2", ""), cells);
    }

    @Test
    void tnaDetailCellEditIsWrittenToTheDetailItNames() throws Exception {
        // The object id packs the detail's id and the attribute select, joined by "~", which is
        // what directs the edit to that detail.
        String cell = id("TnA Material Detail", "Q9D-MD1") + "~attribute[TnA Comments]";
        // Settings name the TnADetail update with an empty "id"; the request passes a time zone of
        // "0".
        Object result = new TableColumnUpdateDispatcher().handleRequest(context, JPO.packArgs(map(
                "columnMap", map("name", "Comments", "settings", map("zymUpdate", "TnADetail", "id", "")),
                "paramMap", map("objectId", cell, "New Value", "Lab dip approved"),
                "requestMap", map("timeZone", "0"))), "TnA");
        assertEquals(0, result);
        assertEquals("Lab dip approved", print("TnA Material Detail", "Q9D-MD1", "attribute[TnA Comments]"));
    }

    @Test
    void tnaBooleanColumnRangeOffersTheStoredValueAndItsOppositeAsItsValues() throws Exception {
        // The attribute, type, policy and object are added inside the test itself; the @AfterAll
        // reseed removes them with the rest of the seed.
        KernelSeed.mql("add attribute \"Q9d Milestone\" type boolean",
                "add type \"Q9d Event\" attribute \"Q9d Milestone\"",
                "add policy Q9dEvent type \"Q9d Event\" state Exists",
                "add bus \"Q9d Event\" Q9D-EV1 - policy Q9dEvent \"Q9d Milestone\" TRUE");
        ReloadBooleanAttributeRange range = new ReloadBooleanAttributeRange();
        range.setAttributeName("Q9d Milestone");
        // The object whose stored value gives the range is passed as rowValues.objectId.
        range.setProgramMap(new ProgramMap(JPO.packArgs(map("rowValues", map("objectId", id("Q9d Event", "Q9D-EV1"))))));
        RunningState.begin(context);
        try {
            Map<?, ?> ranges = (Map<?, ?>) range.execute();
            // The stored TRUE comes first and its opposite second.
            assertEquals("[TRUE, FALSE]", String.valueOf(ranges.get("RangeValues")));
        } finally {
            RunningState.end();
        }
    }

    @Test
    void tnaProductMaterialsNarrowedByAnObjectWhereAreTheMaterialDetailsItKeeps() throws Exception {
        RunningState.begin(context);
        try {
            // Only "name" is selected, the second argument is null, and the where clause keeps
            // just Q9D-MD1, so one map is expected.
            List<Map> materials = new TnAProductDetail(id("TnA Product Detail", "Q9D-PD1"))
                    .getTnAProductMaterial(List.of("name"), null, "name == Q9D-MD1");
            assertEquals(1, materials.size(), materials.toString());
            assertEquals("Q9D-MD1", materials.get(0).get("name"));
        } finally {
            RunningState.end();
        }
    }

    @Test
    void tnaMaterialDetailsOfABMCLineLeaveOutThoseOfAnOrderThatIsNotCurrent() throws Exception {
        RunningState.begin(context);
        try {
            // An empty list is expected, because the only material details reachable from this
            // line belong to an order that is not current.
            assertEquals(List.of(), new RetrieverTnAMaterialDetailInfo(id("BMC Assortment Line", "Q9D-BAL")).runWithResult());
        } finally {
            RunningState.end();
        }
    }

    @Test
    void tnaApplyToProductsRunTwiceInARowStillPublishesItsNewTnAIds() throws Exception {
        RunningState.begin(context);
        try {
            // Two runs in the same running state, then the id list published in the container
            // under the new-ids key is read.
            new ApplyToProductWithMatActPostProcess().execute();
            new ApplyToProductWithMatActPostProcess().execute();
            assertEquals(List.of(), RunningState.getContainer().get(TnAConstants.KEY_APPLY_TO_PRODUCT_NEW_IDS));
        } finally {
            // The key is removed before end so the published list does not carry over into another
            // test.
            RunningState.getContainer().remove(TnAConstants.KEY_APPLY_TO_PRODUCT_NEW_IDS);
            RunningState.end();
        }
    }
}
