/*
 * Exercises each request dispatcher of the suite against module Q8Demo. Every test packs a nested
 * HashMap with JPO.packArgs, calls handleRequest with a context set to tenant q8, and checks the
 * cells, rows, message map or status it answers, or the object read back through print bus.
 * GetTableColumnValues is driven directly inside a RunningState. WebFormFieldUpdateDispatcher is
 * driven both with and without a transaction opened by the caller. The seed loads
 * suite-dispatchers.mql once, and the trigger and update tests change its delta and epsilon
 * objects.
 */
package com.calnera.apps.app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.core.action.OperationException;
import com.calnera.apps.app.core.actions.data.GetTableColumnValues;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The suite's table, form, expand, search, process and trigger dispatchers run the operations of the
 * test module Q8Demo (q8/q8demo-*.xml, the directory is tenant q8's setting), whose actions reach the
 * suite's data services for the objects of seed/suite-dispatchers.mql; a form update runs in the suite's
 * transactions. None of these dispatch paths is behind a licence check (Licenses is called by none).
 */
class SuiteDispatchersTest {

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                SuiteDispatchersTest.class.getResourceAsStream("/seed/suite-dispatchers.mql"), StandardCharsets.UTF_8)));
    }

    private static Context login() throws Exception {
        Context context = KernelSeed.creator();
        context.setTenant("q8");
        return context;
    }

    private static String id(String name) throws Exception {
        // All Q8Item objects in the seed have revision A.
        return KernelSeed.mql("print bus Q8Item " + name + " A select id dump").trim();
    }

    private static String description(String name) throws Exception {
        return KernelSeed.mql("print bus Q8Item " + name + " A select description dump").trim();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        // Pairs are read as alternating key and value, and each key is cast to String. Values may
        // be any object, so maps and lists can nest as the dispatchers expect.
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String[] pack(Object... keysAndValues) throws Exception {
        // Answers the whole packed array, since handleRequest takes a String[].
        return JPO.packArgs(map(keysAndValues));
    }

    /**
     * Picks one key from each row map, in row order. A missing key gives null.
     */
    private static List<Object> column(Object rows, String key) {
        List<Object> values = new ArrayList<Object>();
        for (Object row : (List<?>) rows) {
            values.add(((Map<?, ?>) row).get(key));
        }
        return values;
    }

    @Test
    void aTableColumnRendersTheRowsItsObjectsQueryRead() throws Exception {
        List<Object> rows = new ArrayList<Object>();
        // The rows are deliberately out of name order, so the cells must follow the given rows
        // rather than a sort.
        for (String name : new String[] { "beta", "alpha", "gamma" }) {
            rows.add(map("id", id(name)));
        }
        // The column name summary inside table Q8Table selects the operation, whose cells take the
        // form name (description).
        Object cells = new TableColumnDisplayDispatcher().handleRequest(login(), pack(
                "paramList", map("table", "Q8Table"),
                "columnMap", map("name", "summary", "settings", map()),
                "objectList", rows,
                "requestMap", map()), "Q8Demo");

        // One cell per row, in row order; gamma has no description.
        assertEquals(List.of("beta (Second)", "alpha (First)", "gamma ()"), cells);
    }

    @Test
    void aFormFieldRendersItsObjectsValues() throws Exception {
        Object field = new WebFormFieldDisplayDispatcher().handleRequest(login(), pack(
                "requestMap", map("form", "Q8Form", "objectId", id("alpha")),
                "fieldMap", map("name", "description", "settings", map()),
                "paramMap", map()), "Q8Demo");

        assertEquals("alpha: First", field);
    }

    @Test
    void anExpandListsTheLinkedObjects() throws Exception {
        Object rows = new ExpandQueryDispatcher().handleRequest(login(), pack(
                "requestMap", map("objectId", id("alpha")),
                "RequestValuesMap", map("zymExpandProgram", new String[] { "Q8Children" })), "Q8Demo");

        assertEquals(List.of("beta", "gamma"), column(rows, "name"));
        assertEquals(List.of("Second", ""), column(rows, "description"));
    }

    @Test
    void aSearchFindsTheObjectsOfTheSearchedText() throws Exception {
        Object rows = new FormTableQueryDispatcher().handleRequest(login(), pack(
                "form", "Q8Search", "table", "Q8Results", "searchText", "Second"), "Q8Demo");

        assertEquals(List.of("beta"), column(rows, "name"));
    }

    @Test
    void aPreProcessStopsOnAnObjectItsValidationRefuses() throws Exception {
        PreProcessDispatcher dispatcher = new PreProcessDispatcher();
        // The same dispatcher instance serves both calls, so nothing from the refused run may
        // carry into the passed one.
        Map<?, ?> refused = (Map<?, ?>) dispatcher.handleRequest(login(), pack(
                "requestMap", map("zymPreProcess", "Q8Check"),
                "paramMap", map("objectId", id("gamma"))), "Q8Demo");
        Map<?, ?> passed = (Map<?, ?>) dispatcher.handleRequest(login(), pack(
                "requestMap", map("zymPreProcess", "Q8Check"),
                "paramMap", map("objectId", id("alpha"))), "Q8Demo");

        // gamma has no description: the rule's message (its key: no string resource names it).
        assertEquals(Map.of("Action", "Stop", ProcessDispatcher.TYPE_MESSAGE,
                "emxSourcingAccelerator.Q8Demo.DescriptionRequired"), refused);
        assertEquals(Map.of("Action", "Continue"), passed);
    }

    @Test
    void aColumnsValuesStayWithTheirRowsAfterARowWithoutAnObject() throws Exception {
        GetTableColumnValues values = new GetTableColumnValues();
        // The first row has an empty id. If it were dropped, alpha and beta would move up a slot,
        // so the expected list keeps an empty string in its place.
        values.setObjectList(List.<Map<String, ?>>of(map("id", ""), map("id", id("alpha")), map("id", id("beta"))));
        values.setSelects(new String[] { "name" });

        RunningState.begin(login());
        try {
            assertEquals(List.of("", "alpha", "beta"), values.execute());
        } finally {
            RunningState.end();
        }
    }

    @Test
    void aTriggerRunsTheUpdateOfItsObjectsState() throws Exception {
        // Only the last two of the 15 slots are set, the object id at index 13 and the operation
        // name at index 14; the other 13 stay null.
        String[] args = new String[15];
        args[13] = id("delta");
        args[14] = "Q8Touch";

        // The trigger answers 0 here, and the effect is confirmed by reading the description back.
        assertEquals(0, new TriggerDispatcher().handleRequest(login(), args, "Q8Demo"));
        assertEquals("Touched", description("delta"));
    }

    private static String[] update(String field, String value) throws Exception {
        return pack(
                "requestMap", map("form", new String[] { "Q8Form" }),
                "fieldMap", map("name", field, "settings", map()),
                "paramMap", map("objectId", id("epsilon"), "New Value", value));
    }

    @Test
    void aFormUpdateCommitsInItsOwnTransactionOrJoinsTheCallers() throws Exception {
        Context context = login();
        WebFormFieldUpdateDispatcher dispatcher = new WebFormFieldUpdateDispatcher();

        // No transaction open: the suite's UpdateExecutor starts one and commits it.
        assertEquals(0, dispatcher.handleRequest(context, update("description", "Renamed"), "Q8Demo"));
        // The transaction the suite started is already closed when handleRequest returns.
        assertFalse(context.isTransactionActive());
        assertEquals("Renamed", description("epsilon"));

        // The caller's write transaction is joined (neither committed nor aborted by the suite); after
        // a failing update the caller aborts it, and the value written in it is rolled back.
        context.start(true);
        dispatcher.handleRequest(context, update("description", "Dropped"), "Q8Demo");
        // The remark field maps to the attribute Q8 Remark, and the kernel's refusal surfaces as
        // OperationException carrying the kernel's message.
        Exception e = assertThrows(OperationException.class, () -> dispatcher.handleRequest(context, update("remark", "x"), "Q8Demo"));
        assertTrue(e.getMessage().contains("Attribute 'Q8 Remark' does not exist"), e.getMessage());
        // Even after the failure the caller's transaction is still active, so the suite did not
        // abort it.
        assertTrue(context.isTransactionActive());
        context.abort();
        // Aborting rolls back Dropped, leaving Renamed from the earlier committed update.
        assertEquals("Renamed", description("epsilon"));
    }
}
