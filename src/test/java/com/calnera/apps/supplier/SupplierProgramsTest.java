/*
 * Runs supplier programs through the kernel shell and supplier classes directly. Some tests build
 * the schema and objects they need with MQL before they call the code. The tests cover member
 * removal from a quality plan, a refused template access check, cascading deletion of a
 * deliverable's discussion, and how a testing responsibility is read back. Results are checked by
 * querying the database or by reading the shell's error text.
 */
package com.calnera.apps.supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.LibrarySeed;
import com.calnera.apps.cache.CacheManager;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The supplier programs, run through the kernel shell. */
class SupplierProgramsTest {

    @BeforeAll
    static void seed() throws Exception {
        LibrarySeed.load();
    }

    @Test
    void removingMembersDisconnectsTheirMemberConnections() throws Exception {
        String members = "print bus \"Part Quality Plan\" Q7L-PQP - select from[Member].id dump";
        // The ids of the plan's Member connections are passed to the program as its arguments.
        MQLCommand mql = LibrarySeed.execute("PartQualityPlan", "removeMembers", KernelSeed.mql(members).trim());
        assertEquals("", mql.getError());
        // An empty answer means every Member connection listed was disconnected.
        assertEquals("", KernelSeed.mql(members).trim());
    }

    @Test
    void templateAccessIsRefusedToAUserWithoutAPersonObject() throws Exception {
        // the creator is a kernel user only: the company it works for cannot be looked up
        MQLCommand mql = LibrarySeed.execute("PartQualityPlanTemplate", "hasAccess", "read");
        // The access check fails with this message key instead of answering yes or no.
        assertTrue(mql.getError().contains("emxComponents.Person.NoPersonObject"), mql.getError());
    }

    @Test
    void deletingADeliverableDeletesItsThreadsMessagesAndReplies() throws Exception {
        // This builds a chain one level deep at each step: the deliverable links to a thread, the
        // thread to a message, and that message to a reply message. All of them share a
        // single-state policy.
        KernelSeed.mql("add type Thread", "add type Message", "add type Q7LDeliverable",
                "add policy Q7LMessage type Q7LDeliverable type Thread type Message state Exists",
                "add relationship Thread from type Q7LDeliverable to type Thread",
                "add relationship Message from type Thread to type Message",
                "add relationship Reply from type Message to type Message",
                "add bus Q7LDeliverable Q7L-DLV - policy Q7LMessage",
                "add bus Thread Q7L-THR - policy Q7LMessage",
                "add bus Message Q7L-MSG - policy Q7LMessage",
                "add bus Message Q7L-RPL - policy Q7LMessage",
                "connect bus Q7LDeliverable Q7L-DLV - relationship Thread to Thread Q7L-THR -",
                "connect bus Thread Q7L-THR - relationship Message to Message Q7L-MSG -",
                "connect bus Message Q7L-MSG - relationship Reply to Message Q7L-RPL -");
        // Only the deliverable is deleted directly; everything below it must go with it.
        new Deliverable(new BusinessObject(LibrarySeed.id("Q7LDeliverable", "Q7L-DLV", "-"))).delete(KernelSeed.creator());
        // The query spans all three types and every Q7L- name. An empty answer shows the deletion
        // reached the reply at the end of the chain, not just the direct thread.
        assertEquals("", KernelSeed.mql("temp query bus Q7LDeliverable,Thread,Message Q7L-* * dump").trim());
    }

    @Test
    void aResponsibilityShownToSomeLevelsReadsBackAsShow() throws Exception {
        // The connection stores Show Sub Components as "All Levels" and Sub Component Level as 2.
        KernelSeed.mql("add type Organization", "add policy Q7LOrganization type Organization state Exists",
                "add attribute \"Show Sub Components\" type string", "add attribute \"Sub Component Level\" type string",
                "add relationship \"Testing Responsibility\" from type Organization to type Part attribute \"Show Sub Components\" attribute \"Sub Component Level\"",
                "add bus Organization Q7L-ORG - policy Q7LOrganization",
                "add bus Part Q7L-PRT - policy \"EC Part\"",
                "connect bus Organization Q7L-ORG - relationship \"Testing Responsibility\" to Part Q7L-PRT - \"Show Sub Components\" \"All Levels\" \"Sub Component Level\" 2");
        Context context = KernelSeed.creator();
        // The cached symbolic names are cleared, so the types, attributes and relationship added
        // above are looked up fresh.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
        // The responsibility is read from the part's side, for the organization given by its id.
        Map view = new Part(LibrarySeed.id("Part", "Q7L-PRT", "-")).getResponsibilityforSupplier(context, LibrarySeed.id("Organization", "Q7L-ORG", "-"));
        // The stored level comes back as the string "2".
        assertEquals("2", view.get("Levels"));
        // The stored value "All Levels" is reported with radioOption "Show", not as it was
        // written.
        assertEquals("Show", view.get("radioOption"));
    }
}
