/*
 * Runs the suite's RFQ program methods against a kernel seeded once for the whole class, either
 * through the kernel's program calls or by building the task classes directly, and then reads the
 * objects back with MQL to check what changed. The seed loads materials-styles-costing.mql before
 * suite-programs.mql. Some tests add their own schema with symbolic-name properties, so they clear
 * the tenant's symbolic-name cache before the code under test looks those names up. Tests that
 * build task objects directly first open a RunningState on the shared context and end it in a
 * finally block.
 */
package com.calnera.apps.app.rfq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.tasks.CheckRFQRequireFieldSoftRule;
import com.calnera.apps.app.rfq.tasks.CreateCMTRFQTask;
import com.calnera.apps.cache.CacheManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's RFQs, run through the kernel's execute program. */
class RFQProgramsTest {
    /**
     * Connected once in seed and shared by every test, so any schema or objects a test adds stay
     * in place for the tests that run after it.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // materials-styles-costing.mql first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names its tests rely on.
        context = KernelSeed.fresh("/seed/materials-styles-costing.mql", "/seed/suite-programs.mql");
    }

    /**
     * Revision 1 is fixed, because the RFQs in the seed and in the pack-method test are all
     * created with that revision.
     */
    private static String rfq(String name) throws Exception {
        return KernelSeed.mql("print bus \"Request To Supplier\" " + name + " 1 select id dump").trim();
    }

    private static String lineItem(String name) throws Exception {
        // The dump separator is a bar and the greedy pattern strips everything up to the last bar,
        // which leaves only the id; when no line item matches, the answer is empty.
        return KernelSeed.mql("temp query bus \"Line Item\" " + name + " * select id dump |").trim().replaceAll(".*\\|", "");
    }

    @Test
    void deletingAnRFQNotYetSentDeletesItsLineItemsFirst() throws Exception {
        // An empty answer means the delete check passed. The line-item query below then being
        // empty shows that the check removed the RFQ's line items itself.
        assertEquals("", KernelSeed.exec(context, "RFQTaskManager", "triggerDeleteRFQCheck", rfq("Q9P-RFQ-NEW")));
        assertEquals("", lineItem("Q9P-LINE-NEW"));
    }

    @Test
    void aPromotedRFQRefusesItsDeleteAndKeepsItsLineItems() throws Exception {
        // "1" is the trigger's refusal; the line item still being found shows that nothing was
        // removed before the refusal.
        assertEquals("1", KernelSeed.exec(context, "RFQTriggerHelper", "triggerDeleteCheck", rfq("Q9P-RFQ-SENT")));
        assertTrue(!lineItem("Q9P-LINE-SENT").isEmpty());
    }

    @Test
    void anRFQWhoseMaterialCostHasNoCostTypeIsNotSent() throws Exception {
        // The same "1" refusal, this time for a material cost that has no cost type.
        assertEquals("1", KernelSeed.exec(context, "RFQTriggerHelper", "triggerPreliminaryPromoteCheckMandatoryField", rfq("Q9P-RFQ-CMT")));
    }

    @Test
    void readingALineItemQuotationValueLeavesNoRunningStateOnItsThread() throws Exception {
        // Takes the first Organization Expense relationship id of the host organization as the
        // method's relationship argument.
        String rel = KernelSeed.mql("print bus \"Q9p Organization\" Q9P-HOST - select from[Organization Expense].id dump |").trim().split("\\|")[0];
        // Slot 0 holds the result or the exception, and slot 1 holds the running user seen
        // afterwards; an array is used because the lambda cannot assign local variables.
        Object[] seen = new Object[2];
        // A thread of its own, as a request's: what the program leaves on it stays for the thread's next request.
        Thread request = new Thread(() -> {
            try {
                seen[0] = JPO.invoke(context, "RFQTaskManager", null, "getLineItemQuotationValue",
                        new String[] { "attribute[Organization Cost Amount]", "", rel }, String.class);
                // Read on the same thread right after the call, so a null here means the program
                // cleared its running state before returning.
                seen[1] = RunningState.getUser();
            } catch (Exception e) {
                // Keeping the exception makes the assertEquals below fail and show it, rather than
                // the error being lost in the thread.
                seen[0] = e;
            }
        });
        request.start();
        // join also makes the thread's writes to seen visible here before the asserts run.
        request.join();
        assertEquals("40", seen[0]);
        assertNull(seen[1]);
    }

    @Test
    void theChannelChoicesWithoutABOMVariantAreTheSortedDefinitionRanges() throws Exception {
        // The ranges are added as Retail then Outlet, while the expected answer lists them in
        // sorted order.
        KernelSeed.mql("add attribute Definition type string range = Retail range = Outlet",
                "add property attribute_Definition on program eServiceSchemaVariableMapping.tcl to attribute Definition");
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        // Empty request and field maps mean no BOM variant is given, so the answer comes from the
        // attribute's ranges alone.
        programMap.put("requestMap", new HashMap<String, Object>());
        programMap.put("fieldValues", new HashMap<String, Object>());

        Map<?, ?> ranges = (Map<?, ?>) JPO.invoke(context, "RFQTaskManager", null, "getChannelRange", JPO.packArgs(programMap), Map.class);

        assertEquals("[Outlet, Retail]", String.valueOf(ranges.get("RangeValues")));
    }

    @Test
    void anRFQWhoseLineItemsAllHaveAPackMethodPassesThePackingCheck() throws Exception {
        // Builds an RFQ whose only line item is linked to product attributes with Pack Method set
        // to Carton, which is the case the packing rule must accept.
        KernelSeed.mql("add attribute \"Pack Method\" type string",
                "add type \"RFQ Product Attributes\" attribute \"Pack Method\"",
                "add policy Q9pRFQProductAttributes type \"RFQ Product Attributes\" state Exists",
                "add relationship \"RFQ Product Attributes\" from type \"Line Item\" to type \"RFQ Product Attributes\"",
                "add property attribute_PackMethod on program eServiceSchemaVariableMapping.tcl to attribute \"Pack Method\"",
                "add property relationship_RFQProductAttributes on program eServiceSchemaVariableMapping.tcl to relationship \"RFQ Product Attributes\"",
                "add bus \"Request To Supplier\" Q9P-RFQ-PACKED 1 policy Q9pRFQ",
                "add bus \"Line Item\" Q9P-LINE-PACKED - policy Q9pLineItem",
                "add bus \"RFQ Product Attributes\" Q9P-ATTRS-PACKED - policy Q9pRFQProductAttributes \"Pack Method\" Carton",
                "connect bus \"Request To Supplier\" Q9P-RFQ-PACKED 1 relationship \"Line Item\" to \"Line Item\" Q9P-LINE-PACKED -",
                "connect bus \"Line Item\" Q9P-LINE-PACKED - relationship \"RFQ Product Attributes\" to \"RFQ Product Attributes\" Q9P-ATTRS-PACKED -");
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
        // The rule is called directly here rather than through the kernel, so it needs a running
        // state opened first; ending it in finally keeps it from leaking into later tests.
        RunningState.begin(context);
        try {
            assertTrue(new CheckRFQRequireFieldSoftRule().validate(new RFQCheckee(rfq("Q9P-RFQ-PACKED"))));
        } finally {
            RunningState.end();
        }
    }

    @Test
    void theRemarksOfAnIncludedMaterialRowAreKeptAsItsRemarksAttribute() throws Exception {
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("productIds", "1.2.3.4");
        // The 0 suffix ties these request keys to row 0 of ObjectList. The result is looked up
        // under K1, the value carried in Include0, and then under the row's connection id.
        requestMap.put("Include0", "x~K1");
        requestMap.put("PurchaseCostChooserOID0", "c~1~Org");
        requestMap.put("Remarks0", "wash first");
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("id[connection]", "5.6.7.8");
        HashMap<String, Object> tableData = new HashMap<String, Object>();
        tableData.put("ObjectList", Arrays.asList(row));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("requestMap", requestMap);
        programMap.put("tableData", tableData);
        RunningState.begin(context);
        try {
            Map<?, ?> info = (Map<?, ?>) new CreateCMTRFQTask(new ProgramMap(JPO.packArgs(programMap)))
                    .buildDefaultInputMaterialCostInfo().get("DefaultSelectedMatCostInfo");
            Map<?, ?> attributes = (Map<?, ?>) ((Map<?, ?>) info.get("K1")).get("5.6.7.8");
            assertEquals("wash first", attributes.get(RFQConstants.ATTR_REMARKS));
        } finally {
            RunningState.end();
        }
    }
}
