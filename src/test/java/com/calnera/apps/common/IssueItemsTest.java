/*
 * Checks Issue's resolved-item links. addResolvedItem makes a single link per item even when it is
 * called twice for the same item, getAllSatisfiedItems lists the linked items, and
 * removeResolvedItem drops only the ids it is given. The issue and its items are all Parts made by
 * part.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The items that resolve an issue: one connection per item, and removal of the listed ones only. */
class IssueItemsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
    }

    private static String part(String name) throws Exception {
        KernelSeed.mql("add bus Part " + name + " A policy \"EC Part\"");
        // Returns the new Part's object id, which is the form Issue's methods take.
        return KernelSeed.mql("print bus Part " + name + " A select id dump").trim();
    }

    @Test
    void anItemResolvingTheIssueTwiceIsConnectedOnceAndOnlyListedItemsAreRemoved() throws Exception {
        String issueId = part("C4-ISSUE");
        String fix = part("C4-FIX");
        String other = part("C4-OTHER");
        Issue issue = new Issue();

        issue.addResolvedItem(context, issueId, fix);
        issue.addResolvedItem(context, issueId, fix);
        issue.addResolvedItem(context, issueId, other);
        // fix appears once despite being added twice, and the list is expected in the order the
        // items were added.
        assertEquals(List.of(fix, other), ids(issue.getAllSatisfiedItems(context, issueId)));

        issue.removeResolvedItem(context, issueId, List.of(fix));
        assertEquals(List.of(other), ids(issue.getAllSatisfiedItems(context, issueId)));
    }

    private static List<Object> ids(MapList items) {
        // Pulls the "id" entry out of each returned map, keeping the list order.
        return items.stream().map(m -> ((Map) m).get("id")).toList();
    }
}
