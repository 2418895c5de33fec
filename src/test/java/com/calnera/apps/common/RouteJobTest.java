/*
 * Drives route work against the kernel and checks the results by printing the route object through
 * MQL. A one-time setup points the kernel's mail output at a temporary folder, runs the reviewer
 * seed, connects the route owner and clears cached symbolic names. The three route tests each
 * build a fresh route with startRoute and read it back with print; the first also reads the mail
 * files through mailsTo. The two notification tests fill a NotificationData directly, with no
 * route. The mail property is cleared once all tests have run.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.MapList;
import com.calnera.enovia.bps.notifications.NotificationData;

import matrix.db.Context;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The route job: a route with two reviewer tasks on a document, created and started, the first task
 * completed and the next one activated; the assignees' notifications land in the kernel's mail folder. The contents of
 * the route stop mail.
 */
class RouteJobTest {
    /**
     * Connected as the route owner during setup and shared by every test; route creation, getId,
     * resume and checkAndCompleteRoute all run under it.
     */
    private static Context owner;
    /**
     * Static so JUnit creates one folder for the whole class, which the static setup can hand to
     * the kernel before anything else runs.
     */
    @TempDir
    static Path mailDir;

    @BeforeAll
    static void seed() throws Exception {
        // Set before ensure and the seed run, so the notifications the kernel writes end up in
        // mailDir, where mailsTo reads them.
        System.setProperty("kernel.mail", mailDir.toString());
        KernelSeed.ensure();
        // The seed script is read from the test classpath as UTF-8; it supplies the reviewer
        // persons and the document T4-DOC that startRoute looks up.
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                RouteJobTest.class.getResourceAsStream("/seed/route-reviewers.mql"), StandardCharsets.UTF_8)));
        // Empty host and password strings with only a user name; connect must follow before the
        // context is used.
        owner = new Context("", "jdoe", "", null);
        owner.connect();
        // The seed added schema after symbolic names may already have been cached, so the cache
        // for this tenant is cleared and the names are read again.
        CacheManager.getInstance().clearTenant(owner, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    @AfterAll
    static void mailFolderBack() {
        // Removed so that classes run later in the same JVM do not write mail into this class's
        // temporary folder.
        System.clearProperty("kernel.mail");
    }

    /** The mails the kernel wrote for user, oldest first. */
    private static List<String> mailsTo(String user) throws Exception {
        // Files.list holds the directory open, so it is closed by try-with-resources. Files are
        // sorted by name, so "oldest first" holds only as far as the kernel's file names sort by
        // time.
        try (Stream<Path> files = Files.list(mailDir)) {
            // A mail matches only if it has a header line that is exactly "To: " plus the user,
            // between two newlines. So a mail to t4bob is never counted for a user named t4b.
            return files.sorted().map(f -> {
                try {
                    return Files.readString(f);
                } catch (java.io.IOException e) {
                    // The lambda cannot throw a checked exception, so the IOException is wrapped
                    // and leaves the method through collect.
                    throw new java.io.UncheckedIOException(e);
                }
            }).filter(m -> m.contains("\nTo: " + user + "\n")).collect(Collectors.toList());
        }
    }

    /** The route owner jdoe sends the document to t4alice (first) and t4bob (second) for approval. */
    private static Route startRoute(String title) throws Exception {
        // dump prints the bare id followed by a newline, which trim removes.
        String docId = KernelSeed.mql("print bus Document T4-DOC A select id dump").trim();
        MapList tasks = new MapList();
        // Each pair is a reviewer and a route sequence; the two different sequences make two
        // levels, so the second task waits until the first is done.
        for (String[] t : new String[][] {{"t4alice", "1"}, {"t4bob", "2"}}) {
            Map<String, String> m = new HashMap<>();
            m.put("typeOfUser", "Person");
            m.put("approver", t[0]);
            m.put("Route Sequence", t[1]);
            m.put("Route Action", "Approve");
            tasks.add(m);
        }
        // The route is created and started in one call, with the document's type and state. The
        // first test reads these back on the Object Route connection as policy_Document and
        // state_Preliminary, with purpose Standard.
        return Route.createAndStartRouteFromReviewers(owner, title, "Check the plan", null, docId, "Document", "Preliminary",
                new HashMap<>(), tasks);
    }

    private static String print(Route route, String selects) throws Exception {
        // With "|" as the dump separator, the values come back in select order on one line. A
        // multi-valued select gives all of its values before the next select starts, for example
        // "t4alice|t4bob|1|2|Approve|Approve" for names, then sequences, then actions.
        return KernelSeed.mql("print bus " + route.getId(owner) + " select " + selects + " dump |").trim();
    }

    @Test
    void routeOnADocumentIsStartedAndCompletingTheFirstLevelsTaskActivatesTheSecondLevels() throws Exception {
        Route route = startRoute("T4 Review");

        // Right after creation the route is In Process, its status is Started and its current node
        // is 1.
        assertEquals("In Process|Started|1|T4 Review|jdoe",
                print(route, "current attribute[Route Status] attribute[Current Route Node] attribute[Title] owner"));
        assertEquals("t4alice|t4bob|1|2|Approve|Approve",
                print(route, "from[Route Node].to.name from[Route Node].attribute[Route Sequence] from[Route Node].attribute[Route Action]"));
        assertEquals("T4-DOC|policy_Document|state_Preliminary|Standard", print(route, "to[Object Route].from.name "
                + "to[Object Route].attribute[Route Base Policy] to[Object Route].attribute[Route Base State] to[Object Route].attribute[Route Base Purpose]"));

        // The route program starts the first level: t4alice's task is active, and she is notified.
        route.startTasksOnCurrentLevel(owner);
        // Only the first level's task exists yet, so each Route Task select yields a single value.
        assertEquals("t4alice|Assigned|Approve", print(route, "to[Route Task].from.owner to[Route Task].from.current "
                + "to[Route Task].from.attribute[Route Action]"));
        List<String> toAlice = mailsTo("t4alice");
        // Exactly one mail means the first reviewer was notified once, with the assignment subject
        // key below.
        assertEquals(1, toAlice.size());
        assertTrue(toAlice.get(0).contains("\nSubject: emxFramework.ProgramObject.eServicecommonCreateRouteFromTemplate.SubjectAssignment\n"),
                toAlice.get(0));

        // t4alice approves and completes her task; the route goes on (Route.resume) with the second level's task.
        Context alice = new Context("", "t4alice", "", null);
        alice.connect();
        // There is still a single Route Task connection here, so the select gives exactly one id
        // to build the task from.
        InboxTask task = new InboxTask(print(route, "to[Route Task].from.id"));
        // The approval status is set before the task is promoted to Complete, both as the task's
        // assignee.
        task.setAttributeValue(alice, "Approval Status", "Approve");
        task.setState(alice, "Complete");
        route.resume(owner);

        // resume, run as the owner, moves the current node from 1 to 2 and the route stays In
        // Process.
        assertEquals("In Process|Started|2", print(route, "current attribute[Route Status] attribute[Current Route Node]"));
        assertEquals("t4alice|t4bob|Complete|Assigned", print(route, "to[Route Task].from.owner to[Route Task].from.current"));
        // The first reviewer still has only the one mail, so moving on does not notify her again;
        // the second reviewer now has exactly one.
        assertEquals(1, mailsTo("t4alice").size());
        List<String> toBob = mailsTo("t4bob");
        assertEquals(1, toBob.size());
        assertTrue(toBob.get(0).contains("\nSubject: emxFramework.ProgramObject.eServicecommonCreateRouteFromTemplate.SubjectAssignment\n"),
                toBob.get(0));
    }

    @Test
    void removingRouteMembersSkipsAPersonWhoIsNoMember() throws Exception {
        Route route = startRoute("T4 Members");
        String alice = KernelSeed.mql("print bus Person t4alice - select id dump").trim();
        String jdoe = KernelSeed.mql("print bus Person jdoe - select id dump").trim();

        // The route owner is not a route member, so only the first reviewer's node goes and the
        // second reviewer's node is all that is left.
        route.RemoveRouteMembers(owner, route.getId(owner), new String[] {alice, jdoe});

        assertEquals("t4bob", print(route, "from[Route Node].to.name"));
    }

    /** A finished task of a node, as the route program leaves it: Complete, on the route, carrying the node's id. */
    private static void finishedTask(Route route, String name, String nodeId) throws Exception {
        // Two promotes move the new task from its first state to Complete. The Route Node ID
        // attribute ties the task to a node, and the connection puts it on the route.
        KernelSeed.mql("add bus \"Inbox Task\" " + name + " - policy \"Inbox Task\" \"Route Node ID\" " + nodeId,
                "promote bus \"Inbox Task\" " + name + " -", "promote bus \"Inbox Task\" " + name + " -",
                "connect bus \"Inbox Task\" " + name + " - relationship \"Route Task\" to " + route.getId(owner));
    }

    @Test
    void routeIsCompletedOnlyOnceEveryNodeHasACompletedTask() throws Exception {
        Route route = startRoute("T4 Completion");
        // The node connection ids are split from the dump and each gets a Route Node ID, T4-N0 and
        // T4-N1, that finishedTask can refer to.
        String[] nodes = print(route, "from[Route Node].id").split("\\|");
        for (int i = 0; i < nodes.length; i++) KernelSeed.mql("modify connection " + nodes[i] + " \"Route Node ID\" T4-N" + i);

        finishedTask(route, "T4-IT0", "T4-N0");
        // Only one of the two nodes has a completed task, so the route must stay In Process and
        // Started.
        route.checkAndCompleteRoute(owner);
        assertEquals("In Process|Started", print(route, "current attribute[Route Status]"));

        finishedTask(route, "T4-IT1", "T4-N1");
        route.checkAndCompleteRoute(owner);
        // With a completed task on each node, the same call moves the route to Complete with
        // status Finished.
        assertEquals("Complete|Finished", print(route, "current attribute[Route Status]"));
    }

    @Test
    void routeStopMailListsTheDemotedContents() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("SENDER_USER", "jdoe");
        values.put("ROUTE_OWNER", "jdoe");
        values.put("ROUTE_ID", "1.2.3.4");
        // STOP_DUE_TO_DEMOTION is true, so the mail must carry the message key that lists
        // DEMOTED_CONTENTS.
        values.put("STOP_DUE_TO_DEMOTION", "true");
        values.put("DEMOTED_CONTENTS", "T4-DOC");
        NotificationData stop = new NotificationData();
        new RouteTaskNotification().setMailContentsForRouteStop(owner, stop, values, false);
        assertTrue(stop.getMailContents().contains("bps.notification.route.mail.demoted.contents.msg8"), stop.getMailContents().toString());
        // Contents and content types are parallel lists: each content entry has its type at the
        // same index.
        assertEquals(stop.getMailContents().size(), stop.getMailContentType().size());
    }

    @Test
    void routeCreationFailedMailTagsTheTemplateLinkWithTheServiceItPointsTo() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("SENDER_USER", "jdoe");
        values.put("TEMPLATE", "T4 Template");
        values.put("TEMPLATE_ID", "1.2.3.5");
        NotificationData failed = new NotificationData();
        new RouteTaskNotification().setMailContentsForRouteCreationFailed(owner, failed, values);
        // the 3DSpace link setting is off, so the template link is a dashboard link
        Map<String, String> link = failed.getMailContentMessageKeysAndValues().get("bps.notification.routename.mail.msg");
        assertEquals("3DDashboard", link.get("service"), link.toString());
    }
}
