/*
 * Invokes AccessProgramHelper's form access methods through JPO.invoke with a packed HashMap, as
 * the UI framework does, and checks the Boolean they answer. The mode is given at top level,
 * inside the request map, or not at all.
 */
package com.calnera.apps.app.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The suite's access programs for forms, run as the UI framework runs them (JPO.invoke with packed arguments). */
class AccessProgramHelperTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
    }

    private static Object run(String method, HashMap args) throws Exception {
        // The null argument stands for the constructor arguments, so the packed map is the
        // method's only input.
        return JPO.invoke(context, AccessProgramHelper.class.getName(), null, method, JPO.packArgs(args), Boolean.class);
    }

    @Test
    void aFormIsEditedOnlyInEditMode() throws Exception {
        HashMap requestMap = new HashMap();
        requestMap.put("mode", "Edit");
        HashMap args = new HashMap();
        args.put("requestMap", requestMap);
        // The request's mode counts when there is no top-level one, ignoring case.
        assertEquals(Boolean.TRUE, run("isEditingForm", args));

        // A top-level mode wins over the request's.
        args.put("mode", "view");
        // args still holds the request map set to Edit, so the FALSE shows that the top-level view
        // takes precedence rather than that the mode is absent.
        assertEquals(Boolean.FALSE, run("isEditingForm", args));

        // With no mode at all the form is read-only.
        assertEquals(Boolean.TRUE, run("isReadForm", new HashMap()));
    }
}
