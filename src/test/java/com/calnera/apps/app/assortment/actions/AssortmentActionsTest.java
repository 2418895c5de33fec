/*
 * Tests the assortment part's actions, each on a kernel freshly seeded from facility-supplier.mql
 * with a few more objects added by MQL, except the BOM image test, which builds its data in memory
 * and needs no kernel. Actions are configured through setters or constructor arguments and then
 * executed between RunningState.begin and end, with end called in finally. Each test checks either
 * the value or Response status the action returns, or the object's state printed back from the
 * kernel.
 */
package com.calnera.apps.app.assortment.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.assortment.allocation.actions.UpdateAASize;
import com.calnera.apps.app.assortment.allocation.data.EditChangeAllocationOfficePOAProcess;
import com.calnera.apps.app.assortment.ordering.AssortmentOrderHelper;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ordering.actions.UpdateAOSize;
import com.calnera.apps.app.assortment.ordering.data.EditChangeSupplierFactoryProcess;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/**
 * Actions of the suite's assortment part (020): the fields of its change forms, the changes they submit and the cells
 * of its tables.
 */
class AssortmentActionsTest {

    /**
     * Looks up each facility's id, sets the ids as a comma-joined "objectIds" in the request map
     * together with the Allocation Office relationship, and returns what the action answers.
     * H4-HK1 and H4-HK2 both lead to M9A-HK and give "M9A-HK"; H4-NONE and H4-HK1 give "".
     */
    private static String officeOf(Context context, String... facilities) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (String facility : facilities) {
            // A comma is added before every id except the first, so a single facility gives just
            // its id.
            ids.append(ids.length() > 0 ? "," : "").append(KernelSeed.id("Facility", facility));
        }
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("objectIds", ids.toString());
        GetDefaultValueForChangeAllocOfficePOASupplierFGPOA action = new GetDefaultValueForChangeAllocOfficePOASupplierFGPOA();
        action.setRelationshipName("Allocation Office");
        action.setRequestMap(requestMap);
        RunningState.begin(context);
        try {
            return action.execute();
        } finally {
            RunningState.end();
        }
    }

    @Test
    void theAllocationOfficeIsPreselectedOnlyWhenEverySelectedObjectHasIt() throws Exception {
        Context context = KernelSeed.fresh("/seed/facility-supplier.mql");
        // H4-NONE is given no Allocation Office, while both HK facilities are connected to the
        // same POA, M9A-HK.
        KernelSeed.mql("add bus Facility H4-NONE - policy M9aFacility",
                "add bus Facility H4-HK1 - policy M9aFacility",
                "add bus Facility H4-HK2 - policy M9aFacility",
                "connect bus Facility H4-HK1 - relationship \"Allocation Office\" to POA M9A-HK -",
                "connect bus Facility H4-HK2 - relationship \"Allocation Office\" to POA M9A-HK -");

        assertEquals("M9A-HK", officeOf(context, "H4-HK1", "H4-HK2"));
        assertEquals("", officeOf(context, "H4-NONE", "H4-HK1"));
    }

    @Test
    void aBOMImageRowWithoutImageKeepsItsPlaceInTheColumn() {
        // The first row is HTML with an empty value, and the second is text.
        List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
        rows.add(Map.of("DISPLAY_TYPE", "HTML", "DISPLAY_VALUE", ""));
        rows.add(Map.of("DISPLAY_TYPE", "TEXT", "DISPLAY_VALUE", "second row"));
        TableColumnDataResult data = new TableColumnDataResult();
        data.setResultList(rows);
        // Built with null and rendered with null, since the rows come from the data set here and
        // no kernel is touched.
        GetAssortmentBMCDetailBOMImage column = new GetAssortmentBMCDetailBOMImage(null);
        column.setData(data);

        // Two cells are expected for two rows, so the empty image row still takes index 0 and
        // "second row" stays at index 1.
        List<?> cells = column.renderDisplayElement(null);
        assertEquals(2, cells.size());
        assertEquals("second row", cells.get(1).toString());
    }

    @Test
    void theProductionOfficesDepartmentIsRemovedFromALineWithoutProductionOffice() throws Exception {
        Context context = KernelSeed.fresh("/seed/facility-supplier.mql");
        // The line starts with a department connection, which is the one the process clears.
        KernelSeed.mql("add bus \"M9a Order\" H4-LINE - policy M9aOrder",
                "connect bus \"M9a Order\" H4-LINE - relationship \"Selected POA Sourcing Division Department\" to \"Business Unit\" M9A-KIDS -");
        RunningState.begin(context);
        try {
            // Only the department is changed: it is cleared.
            new UpdateExecutor().execute(new EditChangeAllocationOfficePOAProcess(
                    new String[] { KernelSeed.id("M9a Order", "H4-LINE") }, null, null, null, ""));
        } finally {
            RunningState.end();
        }

        assertEquals("", KernelSeed.mql("print bus \"M9a Order\" H4-LINE - select \"from[Selected POA Sourcing Division Department].to.name\" dump").trim());
    }

    @Test
    void anOrderKeepsItsTradePointWhenItsOwnFactoryIsChosenAgain() throws Exception {
        Context context = KernelSeed.fresh("/seed/facility-supplier.mql");
        KernelSeed.mql("add bus \"M9a Order\" H4-ORDER - policy M9aOrder \"Point of Shipment\" FOB",
                "connect bus \"M9a Order\" H4-ORDER - relationship \"FG Facility\" to Company M9A-FAB -");
        RunningState.begin(context);
        try {
            // M9A-FAB is the order's current FG Facility, and it is passed again as the chosen
            // factory.
            new UpdateExecutor().execute(new EditChangeSupplierFactoryProcess(
                    new String[] { KernelSeed.id("M9a Order", "H4-ORDER") }, null, KernelSeed.id("Company", "M9A-FAB")));
        } finally {
            RunningState.end();
        }

        // The order's Point of Shipment, seeded as FOB, must be unchanged after the process.
        assertEquals("FOB", KernelSeed.mql("print bus \"M9a Order\" H4-ORDER - select \"attribute[Point of Shipment]\" dump").trim());
    }

    @Test
    void anOrderSizeUpdateThatFailsIsReportedAsAborted() throws Exception {
        Context context = KernelSeed.fresh("/seed/facility-supplier.mql");
        KernelSeed.mql("add bus \"M9a Order\" H4-SIZES - policy M9aOrder");
        UpdateAOSize update = new UpdateAOSize();
        update.setObjectId(KernelSeed.id("M9a Order", "H4-SIZES"));
        // A size value that cannot be applied, so the update fails and must answer ABORT rather
        // than throw.
        update.setNewValue("no-such-size");
        RunningState.begin(context);
        // This update runs inside a transaction started here, which is aborted in finally before
        // end so nothing it wrote remains; the allocation test below runs without one.
        ContextUtil.startTransaction(context, true);
        try {
            assertEquals(Response.Status.ABORT, update.execute().getStatus());
        } finally {
            ContextUtil.abortTransaction(context);
            RunningState.end();
        }
    }

    @Test
    void anAllocationSizeUpdateThatFailsIsReportedAsAborted() throws Exception {
        Context context = KernelSeed.fresh("/seed/facility-supplier.mql");
        KernelSeed.mql("add bus \"M9a Order\" H4-SIZES - policy M9aOrder");
        UpdateAASize update = new UpdateAASize();
        update.setObjectId(KernelSeed.id("M9a Order", "H4-SIZES"));
        update.setNewValue("no-such-size");
        RunningState.begin(context);
        try {
            assertEquals(Response.Status.ABORT, update.execute().getStatus());
        } finally {
            RunningState.end();
        }
    }

    @Test
    void aVariantSpecFilterThatFailsIsNotAnEmptyResult() throws Exception {
        Context context = KernelSeed.fresh("/seed/facility-supplier.mql");
        KernelSeed.mql("add bus \"M9a Order\" H4-SIZES - policy M9aOrder");
        RunningState.begin(context);
        try {
            // The order leads to no allocation, so its channel cannot be read.
            assertThrows(RuntimeException.class, () -> AssortmentOrderHelper.getVariantSpecAssortmentBMCDetail(
                    new CurrentAssortmentOrder(KernelSeed.id("M9a Order", "H4-SIZES")), new ArrayList<Map>()));
        } finally {
            RunningState.end();
        }
    }
}
