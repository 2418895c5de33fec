/*
 * Runs the assortment program methods that reach into other modules, each as the kernel would call
 * it. seed builds a fresh kernel from the facility-supplier and suite-programs seeds, in that
 * order. Most calls go through KernelSeed.exec, where an empty result means the method printed
 * nothing. Tests that construct module classes or invoke them directly wrap the call in
 * RunningState.begin and end. The order-list expand runs under a preemptive timeout, so a loop
 * that never ends fails the test instead of hanging the build.
 */
package com.calnera.apps.app.assortment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.assortment.ordering.actions.GetAOSplit;
import com.calnera.apps.app.assortment.ordering.data.RetrieveAOExpandList;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.cache.CacheManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Program methods of the suite's assortment part (020) that reach into other modules: access to an assortment
 * order, the supplier unit cost's factory and a material's BOM refresh; run through the kernel's execute program.
 */
class AssortmentCrossModuleProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // facility-supplier.mql first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names its tests rely on.
        context = KernelSeed.fresh("/seed/facility-supplier.mql", "/seed/suite-programs.mql");
    }

    /**
     * Unlike KernelSeed.id, this takes the revision, so seeded Parts with revision 1 can be found.
     */
    private static String id(String type, String name, String revision) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " " + revision + " select id dump").trim();
    }

    /**
     * Expects "false" printed for an object that is the from end of no connection.
     */
    @Test
    void anObjectLinkedToNoProjectGivesNoAccess() throws Exception {
        // The factory leads to no project (it is the from end of no connection), so no seasonal plan is asked for.
        assertEquals("false", KernelSeed.exec(context, "AccessHelper", "hasAccess", id("Q9p Factory", "Q9P-FAB-1", "-")));
    }

    @Test
    void theFactoryOfASUCNoOrderUsesIsReplacedByTheOneChosen() throws Exception {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", id("Supplier Unit Cost", "Q9P-SUC", "-"));
        paramMap.put("New Value", id("Q9p Factory", "Q9P-FAB-2", "-"));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);

        // The packed program map is passed as the single $1 argument. The check afterwards shows
        // that the SUC's FG Facility connection now reaches FAB-2 instead of the earlier factory.
        assertEquals("", KernelSeed.exec(context, "SUCAssortmentHelper", "updateFGFacility", JPO.packArgs(programMap)[0]));
        assertEquals("Q9P-FAB-2", KernelSeed.mql("print bus \"Supplier Unit Cost\" Q9P-SUC - select \"from[FG Facility].to.name\" dump").trim());
    }

    @Test
    void aMaterialsNewDescriptionStampsTheBOMConnectionsUsingIt() throws Exception {
        // Read before and after the trigger: empty while no refresh has happened, non-empty once
        // the description action has stamped the EBOM connections.
        String stamp = "print bus Part Q9P-FABRIC 1 select \"to[EBOM].attribute[BOM Refresh Timestamp]\" dump";
        assertEquals("", KernelSeed.mql(stamp).trim());

        // The trigger's positional arguments: an empty first one, then the material's id.
        assertEquals("", KernelSeed.exec(context, "MaterialAssortmentHelper", "triggerMaterialModifyDescriptionAction", "", id("Part", "Q9P-FABRIC", "1")));
        assertFalse(KernelSeed.mql(stamp).trim().isEmpty());
    }

    @Test
    void aDeleteBlockedByARelatedAllocationEndsTheRunningStateItBegan() throws Exception {
        // The seeds name no allocation relationship, so any connection to the channel counts as one: the delete is refused.
        Context caller = KernelSeed.creator();
        // The state is begun with a context other than the shared one, so assertSame can show that
        // the method's own begin and end left the caller's binding in place after it refused the
        // delete with 1.
        RunningState.begin(caller);
        try {
            assertEquals(1, JPO.invoke(context, "ProductAssortmentHelper", null, "triggerCheckTypeDeleteForRelatedAA",
                    new String[] { id("Channel", "M9A-USED", "-"), "Channel" }));
            assertSame(caller, RunningState.getContext());
        } finally {
            RunningState.end();
        }
    }

    @Test
    void anOrderWithoutSplitLinesIsNotSplit() throws Exception {
        // The factory has no split-lines connection, so there is no total child count to read.
        RunningState.begin(context);
        try {
            // One boolean comes back per id given, false here.
            assertEquals(List.of(false), new GetAOSplit(new String[] { id("Q9p Factory", "Q9P-FAB-1", "-") }).getAOSplit());
        } finally {
            RunningState.end();
        }
    }

    @Test
    void anOrderListExpandThatFindsNoOrdersEnds() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", id("Q9p Factory", "Q9P-FAB-1", "-"));
        RetrieveAOExpandList expand = new RetrieveAOExpandList();
        expand.setProgramMap(programMap);
        // The preemptive timeout runs the lambda on another thread, which is why begin and end are
        // inside it rather than around the assertion.
        List<?> rows = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            RunningState.begin(context);
            try {
                return (List<?>) expand.execute();
            } finally {
                RunningState.end();
            }
        });
        // No order rows, only the closing marker row.
        assertEquals(List.of(Map.of("expandMultiLevelsJPO", "true")), rows);
    }
}
