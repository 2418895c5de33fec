/*
 * Checks that CalculateSequenceNumber.getClientTasks splits a queued error notice into lines and
 * ends each line with "\n". The last line, "Pick another", has no trailing newline in the notice,
 * yet it comes back whole, with the newline added and no character lost.
 */
package com.calnera.apps.framework.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;

import matrix.db.ClientTask;
import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;

/** The kernel's error notices handed on as message lines. */
class CalculateSequenceNumberTest {
    @Test
    void anErrorNoticeWithoutATrailingNewlineKeepsItsLastCharacter() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        context.getClientTasks().add(new ClientTask(ClientTask.reasonErrorMsg, "Name is taken\nPick another"));
        StringList lines = new CalculateSequenceNumber().getClientTasks(context);
        assertEquals(new StringList(new String[] {"Name is taken\n", "Pick another\n"}), lines);
    }
}
