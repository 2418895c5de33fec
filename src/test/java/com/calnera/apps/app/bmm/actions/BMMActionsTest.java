/*
 * Seeds a fresh kernel with a lockable commit type, a supplier relationship from that type to
 * itself and one commit object, then drives two suite actions directly. GetCustomSearchResultList
 * must build a where-expression that leaves out objects already linked on the chosen side, and
 * GetExpressionBooleanValue compares an expression evaluated on the commit with an expected
 * boolean. The seed runs once for the class, and every test runs inside a RunningState opened
 * before it and ended after it. The actions get no context argument, so that per-test state is
 * what ties them to the seeded context.
 */
package com.calnera.apps.app.bmm.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.cache.CacheManager;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The bulk material module's search and access-check actions, on a commit and its supplier link. */
class BMMActionsTest {
    private static Context context;
    private static String commitId;

    @BeforeAll
    static void seed() throws Exception {
        context = KernelSeed.fresh();
        // The property line gives the relationship the symbolic name relationship_CommitSupplier,
        // which is the name the tests pass. The commit starts with Is Locked set to FALSE, and the
        // last test relies on that value.
        KernelSeed.mql(
                "add attribute \"Is Locked\" type string default FALSE",
                "add type \"Bulk Material Commit\" attribute \"Is Locked\"",
                "add policy BMMTest type \"Bulk Material Commit\" state Exists",
                "add relationship \"Commit Supplier\" from type \"Bulk Material Commit\" to type \"Bulk Material Commit\"",
                "add property relationship_CommitSupplier on program eServiceSchemaVariableMapping.tcl to relationship \"Commit Supplier\"",
                "add bus \"Bulk Material Commit\" BMM-T1 - policy BMMTest \"Is Locked\" FALSE");
        // Symbolic names read before the seed added relationship_CommitSupplier would lack it, so
        // the tenant's cached names are cleared and read again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
        commitId = KernelSeed.id("Bulk Material Commit", "BMM-T1");
    }

    @BeforeEach
    void begin() {
        RunningState.begin(context);
    }

    @AfterEach
    void end() {
        RunningState.end();
    }

    /**
     * The fixed keys objectId and searchmode come first, and the arguments are then read as
     * alternating key and value pairs, so a later pair can overwrite a fixed key. An odd count
     * throws ArrayIndexOutOfBoundsException when the last value is read.
     */
    private static String filter(String... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("objectId", commitId);
        map.put("searchmode", "addexisting");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        GetCustomSearchResultList action = new GetCustomSearchResultList();
        action.setProgramMap(map);
        return action.getFilteredExpression();
    }

    @Test
    void searchFromTheFromSideLeavesOutObjectsAlreadyConnectedFromIt() {
        // With isTo false the filter walks from the commit, and the symbolic name shows up
        // resolved to the real relationship name.
        String where = filter("srcDestRelName", "relationship_CommitSupplier", "isTo", "false");
        assertTrue(where.contains("from[Commit Supplier].to.id"), where);
    }

    @Test
    void searchWithASourceMidRelationshipButNoMidDestinationOneBuildsItsFilter() {
        // With isTo true the side flips, and the filter walks to[...].from.id.
        String where = filter("srcMidRelName", "relationship_CommitSupplier",
                "srcDestRelName", "relationship_CommitSupplier", "isTo", "true");
        assertTrue(where.contains("to[Commit Supplier].from.id"), where);
    }

    @Test
    void anExpressionExpectedFalseThatIsFalsePassesTheCheck() throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("objectId", commitId);
        GetExpressionBooleanValue check = new GetExpressionBooleanValue();
        // Unlike the search action, this action takes a ProgramMap built from packed arguments
        // rather than a raw map.
        check.setProgramMap(new ProgramMap(JPO.packArgs(args)));
        check.setSymExpression("attribute[Is Locked]");
        // The seeded commit has Is Locked set to FALSE, so the evaluated result matches the
        // expected false and execute answers TRUE.
        check.setExpectedResult(false);
        assertEquals(Boolean.TRUE, check.execute());
    }
}
