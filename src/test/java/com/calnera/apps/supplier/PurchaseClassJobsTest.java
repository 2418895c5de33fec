/*
 * Runs PurchaseClass against the seeded fasteners class. It adds a manager, removes one member
 * part, and then reads both relationships back in a single query.
 */
package com.calnera.apps.supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.JobsSeed;
import com.calnera.apps.KernelSeed;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The supplier classes: the buyers that manage a purchase class and the parts that belong to it. */
class PurchaseClassJobsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        JobsSeed.load();
        context = KernelSeed.creator();
    }

    @Test
    void buyersBecomeManagersAndOnlyTheListedPartsLeaveTheClass() throws Exception {
        PurchaseClass fasteners = new PurchaseClass(JobsSeed.id("Purchase Class", "T45-FASTENERS", "-"));

        // The person is connected as a manager of the class.
        fasteners.addPurchaseClassManagers(context, new String[] { JobsSeed.id("Person", "t45carol", "-") });
        // Only T45-BOLT is named, so only its member connection is removed.
        fasteners.removePurchaseClassMembers(context, new String[] { JobsSeed.id("Part", "T45-BOLT", "A") });

        // The select prints managers first and members second, joined by '|'. Here t45carol is the
        // added manager and T45-NUT is the member left after T45-BOLT was removed.
        assertEquals("t45carol|T45-NUT", KernelSeed.mql("print bus \"Purchase Class\" T45-FASTENERS - select "
                + "to[Purchase Class Manager].from.name from[Purchase Class Member].to.name dump |").trim());
    }
}
