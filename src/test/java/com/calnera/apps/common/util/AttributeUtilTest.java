/*
 * Checks that appending to a tilde-delimited list attribute matches whole entries, not text
 * endings. A kernel script creates one holder that starts with a single entry, and two appends
 * then run in order on it, so the second depends on what the first left.
 */
package com.calnera.apps.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;

/** The delimited list attributes of AttributeUtil, on an object of the kernel. */
class AttributeUtilTest {

    @Test
    void aValueThatEndsAnotherEntryIsStillAddedToTheList() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        KernelSeed.mql("add attribute GRoles type string", "add type GHolder attribute GRoles",
                "add policy GHolder type GHolder state Exists", "add bus GHolder G-1 - policy GHolder GRoles \"Project Lead\"");
        DomainObject holder = new DomainObject(KernelSeed.mql("print bus GHolder G-1 - select id dump").trim());

        // The existing entry "Project Lead" ends in "Lead", yet "Lead" is still appended as an
        // entry of its own.
        AttributeUtil.setAttributeList(context, holder, "GRoles", new StringList("Lead"), true, null);
        assertEquals("Project Lead~Lead", holder.getAttributeValue(context, "GRoles"));

        // "Lead" is now a whole entry and is not added again, while "ead" only ends other entries
        // and is appended.
        AttributeUtil.setAttributeList(context, holder, "GRoles", new String[] { "ead", "Lead" }, true, null);
        assertEquals("Project Lead~Lead~ead", holder.getAttributeValue(context, "GRoles"));
    }
}
