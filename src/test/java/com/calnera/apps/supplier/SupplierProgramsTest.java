package com.calnera.apps.supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.Q7LSeed;

import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issue 7's supplier programs (part 090), run through the kernel shell. */
class SupplierProgramsTest {

    @BeforeAll
    static void seed() throws Exception {
        Q7LSeed.load();
    }

    @Test
    void removingMembersDisconnectsTheirMemberConnections() throws Exception {
        String members = "print bus \"Part Quality Plan\" Q7L-PQP - select from[Member].id dump";
        MQLCommand mql = Q7LSeed.execute("PartQualityPlan", "removeMembers", KernelSeed.mql(members).trim());
        assertEquals("", mql.getError());
        assertEquals("", KernelSeed.mql(members).trim());
    }

    @Test
    void templateAccessIsRefusedToAUserWithoutAPersonObject() throws Exception {
        // the creator is a kernel user only: the company it works for cannot be looked up
        MQLCommand mql = Q7LSeed.execute("PartQualityPlanTemplate", "hasAccess", "read");
        assertTrue(mql.getError().contains("emxComponents.Person.NoPersonObject"), mql.getError());
    }
}
