/*
 * Builds the vendor compliance agent filter condition and runs it as the where clause of a Company
 * query on a freshly seeded kernel. setCondition must be called before getFilterCondition is read.
 */
package com.calnera.apps.app.vc.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The condition of the agent filter range of vendor compliance, run as a kernel query. */
class GetPOAFilterRangeTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        context = KernelSeed.fresh("/seed/facility-supplier.mql");
    }

    @Test
    void aVendorThatIsNotActiveIsLeftOutWhateverItsCapability() throws Exception {
        // The seed's companies stay in their only state, Exists: none of them is Active.
        KernelSeed.mql("add bus \"M9a Process\" \"FG Factory\" - policy M9aOrder",
                "add bus Company M9A-IDLE - policy M9aFacility",
                "connect bus Company M9A-IDLE - relationship Capability to \"M9a Process\" \"FG Factory\" -");
        GetPOAFilterRange range = new GetPOAFilterRange();
        range.setCondition();
        StringList selects = new StringList();
        selects.add("name");

        // Zero rows: the capable company is excluded along with all the others.
        assertEquals(0, DomainObject.findObjects(context, "Company", "*", range.getFilterCondition().toString(), selects).size());
    }
}
