/*
 * Calls enableChangeControl on the id of a seeded Person, expects the call to throw, and then
 * checks that the context has no transaction left active.
 */
package com.calnera.apps.change.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.apps.KernelSeed;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** Change control through the document modeler: a failing call leaves no transaction open. */
class ECMUtilTest {

    @Test
    void aFailedChangeControlCallLeavesNoTransactionOpen() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        String id = KernelSeed.mql("print bus Person jdoe - select id dump").trim();

        assertThrows(Exception.class, () -> ECMUtil.enableChangeControl(context, id));

        // Checked after the exception, so any transaction begun inside the call must have been
        // ended on its error path.
        assertFalse(context.isTransactionActive());
    }
}
