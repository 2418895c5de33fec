/*
 * Checks three jobs on the JobsSeed data, all run as the creator user. Meeting.addAttendees links
 * people to a meeting, InboxTask reads its assignee by name and by id, and Task.changeDependencies
 * clears a task's Dependency links. Each test reads the result back with an MQL print.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.JobsSeed;
import com.calnera.apps.KernelSeed;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Meetings and inbox tasks: attendees of a meeting, the assignee of a task, a task's dependencies. */
class MeetingInboxTaskTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        JobsSeed.load();
        context = KernelSeed.creator();
    }

    @Test
    void attendeesAddedToAMeetingInCreateAreConnectedAsAddedAndUnrecorded() throws Exception {
        // Attendees are passed as Person object ids, looked up from the seed by type, name and
        // revision.
        new Meeting(JobsSeed.id("Meeting", "T45-MEET", "-")).addAttendees(context,
                new String[] { JobsSeed.id("Person", "jdoe", "-"), JobsSeed.id("Person", "t45carol", "-") });

        // For each attendee, the Assigned Meetings link runs from the person to the meeting and
        // carries Meeting Attendee Add and Attended Meeting Unrecorded; the dump groups values by
        // select.
        assertEquals("jdoe|t45carol|Add|Add|Unrecorded|Unrecorded", KernelSeed.mql("print bus Meeting T45-MEET - select "
                + "to[Assigned Meetings].from.name to[Assigned Meetings].attribute[Meeting Attendee] "
                + "to[Assigned Meetings].attribute[Attended Meeting] dump |").trim());
    }

    @Test
    void theAssigneeOfATaskIsThePersonItIsAssignedTo() throws Exception {
        // The assignee is found over the Project Task link that runs from the task to the person.
        KernelSeed.mql("add bus \"Inbox Task\" T45-IT - policy \"Inbox Task\"",
                "connect bus \"Inbox Task\" T45-IT - relationship \"Project Task\" to Person t45carol -");
        InboxTask task = new InboxTask(JobsSeed.id("Inbox Task", "T45-IT", "-"));

        assertEquals("t45carol", task.getTaskAssignee(context));
        assertEquals(JobsSeed.id("Person", "t45carol", "-"), task.getTaskAssigneeId(context));
    }

    @Test
    void anAssignedTaskLeavingTheDependencyNetworkLosesItsDependencies() throws Exception {
        KernelSeed.mql("add bus Task T45-T1 - policy \"Project Task\"", "add bus Task T45-T2 - policy \"Project Task\"",
                "connect bus Person t45carol - relationship \"Assigned Tasks\" to Task T45-T1 -",
                "connect bus Task T45-T1 - relationship Dependency to Task T45-T2 -");

        new Task(JobsSeed.id("Task", "T45-T1", "-")).changeDependencies(context);

        assertEquals("FALSE", KernelSeed.mql("print bus Task T45-T1 - select from[Dependency] dump").trim());
        // The Assigned Tasks link is kept, so only the Dependency links were removed.
        assertEquals("t45carol", KernelSeed.mql("print bus Task T45-T1 - select to[Assigned Tasks].from.name dump").trim());
    }
}
