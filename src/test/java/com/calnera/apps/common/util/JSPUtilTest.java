/*
 * Checks that JSPUtil.setEmail passes an e-mail address containing an apostrophe, unsplit and
 * unchanged, to the person e-mail program. The nested PersonProgram is registered with JPO under
 * that program's name, keeps the arguments of its latest call and answers success. The HttpSession
 * given to setEmail is a dynamic proxy over a plain map.
 */
package com.calnera.apps.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpSession;

import com.calnera.apps.KernelSeed;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.Test;

/** JSPUtil's person commands, run against a stand-in of the person program. */
class JSPUtilTest {
    /** Stands in for the person e-mail program: keeps the arguments it was given, answers success. */
    static final class PersonProgram {
        /**
         * Static and shared; it is cleared on each call, so after setEmail it holds only the
         * arguments of the latest run.
         */
        static final List<String> ARGS = new ArrayList<>();

        static String mxMain(Context context, String[] args) {
            ARGS.clear();
            ARGS.addAll(Arrays.asList(args));
            // Leading 0 before the separator is what this program answers for success.
            return "0|";
        }
    }

    private static HttpSession session(Map<String, Object> attributes) {
        // Only getAttribute and setAttribute are backed by the map; every other session method
        // returns null.
        return (HttpSession) Proxy.newProxyInstance(JSPUtilTest.class.getClassLoader(), new Class<?>[] {HttpSession.class}, (p, m, a) -> switch (m.getName()) {
            case "getAttribute" -> attributes.get(a[0]);
            case "setAttribute" -> attributes.put((String) a[0], a[1]);
            default -> null;
        });
    }

    @Test
    void anEmailAddressWithAnApostropheReachesTheProgramWhole() throws Exception {
        KernelSeed.ensure();
        Context context = KernelSeed.creator();
        // Registration must come before setEmail so that the program name resolves to
        // PersonProgram.
        JPO.registerProgram("eServicecommonEditPersonEmail.tcl", PersonProgram.class.getName());

        assertTrue(JSPUtil.setEmail(context, session(new HashMap<>()), "ann", "enable", "o'brien@example.com"));
        // Three arguments in this order: user, mode and the whole address with its apostrophe.
        assertEquals(List.of("ann", "enable", "o'brien@example.com"), PersonProgram.ARGS);
    }
}
