/*
 * Creates a bare SHolder object by kernel script and checks that SubscriptionUtil finds no parent
 * objects for it when given an empty argument map.
 */
package com.calnera.apps.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import com.calnera.apps.KernelSeed;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** SubscriptionUtil on an object of the kernel. */
class SubscriptionUtilTest {

    @Test
    void aCommandWithoutRecurseRelationshipHasNoParents() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        KernelSeed.mql("add type SHolder", "add policy SHolder type SHolder state Exists", "add bus SHolder S-1 - policy SHolder");
        String id = KernelSeed.mql("print bus SHolder S-1 - select id dump").trim();

        // The empty map names no recurse relationship, so an empty list comes back; a null answer
        // would fail at size().
        assertEquals(0, SubscriptionUtil.getParentObjectIdList(context, id, new HashMap()).size());
    }
}
