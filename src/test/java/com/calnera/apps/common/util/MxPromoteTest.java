/*
 * Checks that mxPromote.parent leaves a business object that the caller opened still open
 * afterwards. The new part has no connections, and the remaining arguments are empty strings or
 * null.
 */
package com.calnera.apps.common.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;

import matrix.db.BusinessObject;
import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** The promote helpers of mxPromote, on objects of the kernel. */
class MxPromoteTest {

    @Test
    void anObjectTheCallerOpenedIsStillOpenAfterPromotingItsParents() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        KernelSeed.mql("add bus Part MXP-1 A policy \"EC Part\"");
        BusinessObject part = new BusinessObject(KernelSeed.mql("print bus Part MXP-1 A select id dump").trim());
        // Opened by the caller before the call, so isOpen afterwards shows whether parent closed
        // it.
        part.open(context);

        mxPromote.parent(context, part, "", "", "", null, null);
        assertTrue(part.isOpen());
    }
}
