package com.calnera.apps.app.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.plan.sourcing.actions.GetSRCPlanActiveFGFactory;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainConstants;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sourcing plan's choice of factories for a vendor allocation, run through the kernel's execute program. */
class SourcingPlanFactoryProgramTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // facility-supplier.mql first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names its tests rely on.
        context = KernelSeed.fresh("/seed/facility-supplier.mql", "/seed/suite-programs.mql");
        // The plan settings pages are read once and kept: read them again from this seed.
        ARPUtil.reloadCache();
    }

    private static String id(String type, String name) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" \"" + name + "\" - select id dump").trim();
    }

    @Test
    void theFactoriesOfferedAreTheAuditedFGFactoriesNotYetUnderTheNode() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", id("Q9p Plan Node", "Q9P-TOPS"));
        // a selected table row: the node's id, then "z" and the row's level
        programMap.put("selectedNodes", id("Q9p Plan Node", "Q9P-TOPS") + "z0");

        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, "execute program GetSRCPlanActiveFGFactory -method getFactoryListForVendorAllocation $1",
                JPO.packArgs(programMap)[0]), mql.getError());
        // Not the factory already under the node, the unaudited factory, nor the supplier.
        assertEquals("[" + id("Q9p Company", "Q9P-F-NEW") + "]", mql.getResult().trim());
    }

    @Test
    void lookingUpTheSuppliersOfPlanValuesAgainLeavesTheSharedMultiValueListAsItWas() throws Exception {
        StringList periods = new StringList(id("Q9p Plan Node", "Q9P-TOPS")), values = new StringList(new String[] { "Tops", "Shirts" });
        GetSRCPlanActiveFGFactory.getRelatedFactorySupplierFromVCP(context, periods, values, null, "Product Type", "", "");
        int size = DomainConstants.MULTI_VALUE_LIST.size();
        GetSRCPlanActiveFGFactory.getRelatedFactorySupplierFromVCP(context, periods, values, null, "Product Type", "", "");
        assertEquals(size, DomainConstants.MULTI_VALUE_LIST.size());
    }
}
