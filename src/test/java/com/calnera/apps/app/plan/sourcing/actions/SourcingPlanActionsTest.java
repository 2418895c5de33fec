/*
 * Checks the two sourcing plan actions that decide production-office access for a plan that has no
 * agent. A minimal type, policy and plan are created in the kernel, both actions get the same
 * program map, and they run inside a RunningState bound to the creator's context. The full-access
 * check is expected to deny, and the read-only check to allow.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.core.RunningState;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Actions of the suite's sourcing plan that check what a user may do with a plan.
 */
class SourcingPlanActionsTest {

    @Test
    void aPlanWithNoAgentYetIsNotAProductionOfficePlan() throws Exception {
        KernelSeed.ensure();
        KernelSeed.mql("add type \"P3 Sourcing Plan\"",
                "add policy P3Plan type \"P3 Sourcing Plan\" state Exists",
                "add bus \"P3 Sourcing Plan\" P3-NO-AGENT - policy P3Plan");
        Map<String, Object> programMap = new HashMap<String, Object>();
        // Both actions read the plan's id from the same map.
        programMap.put("objectId", KernelSeed.id("P3 Sourcing Plan", "P3-NO-AGENT"));
        GetSearchSourcingPlanPOAAccess access = new GetSearchSourcingPlanPOAAccess();
        access.setProgramMap(programMap);
        GetSearchSourcingPlanPOAReadOnlyAccess readOnly = new GetSearchSourcingPlanPOAReadOnlyAccess();
        readOnly.setProgramMap(programMap);

        // The actions run only between begin and end, which bind the creator's context.
        RunningState.begin(KernelSeed.creator());
        try {
            assertFalse(access.execute());
            assertTrue(readOnly.execute());
        } finally {
            // Kept in finally, so the state is ended even when an assertion fails.
            RunningState.end();
        }
    }
}
