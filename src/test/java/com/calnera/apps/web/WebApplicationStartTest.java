/*
 * Starts the web application from src/main/webapp on a free port and checks that its startup
 * servlets came up. Both servlet holders must be available with an instance, the directory suite
 * map must be in the servlet context, and the UI cache must be initialised. Standard error is
 * captured only while the server starts, so that a report from StartupServlet.init can be caught
 * in the log.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.server.WebServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The web application of src/main/webapp starts, with the startup servlets of web-jakarta.xml. */
class WebApplicationStartTest {

    @BeforeAll
    static void seed() throws Exception {
        // Runs once per class, before the server is started.
        KernelSeed.ensure();
    }

    @Test
    void startupServletsInitialiseAndLoadTheUiCache() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for an in-memory stream only while the server starts; the finally
        // restores it even if start throws, so later tests keep the real stream.
        System.setErr(new PrintStream(log, true));
        Server server;
        try {
            // Port 0 lets the server pick any free port.
            server = WebServer.start("src/main/webapp", 0);
        } finally {
            System.setErr(err);
        }
        try {
            // Fails if the captured text mentions StartupServlet.init(, and shows the whole
            // captured text as the message.
            assertFalse(log.toString().contains("StartupServlet.init("), log.toString());
            // getDescendant returns the first WebAppContext found in the server's handler tree.
            WebAppContext jakarta = server.getDescendant(WebAppContext.class);
            for (String name : new String[] {"AefStartupServlet", "StartupServlet"}) {
                ServletHolder holder = jakarta.getServletHandler().getServlet(name);
                assertTrue(holder.isAvailable() && holder.getServletInstance() != null, name);
            }
            // The map that startup puts under emxDirectorySuiteMap must map the key common to
            // eServiceSuiteFramework.
            assertEquals("eServiceSuiteFramework", ((Map<?, ?>) jakarta.getServletContext().getAttribute("emxDirectorySuiteMap")).get("common"));
            assertTrue(UICache.isInitialized());
        } finally {
            // Stopping in finally frees the port and the server threads even when an assertion
            // fails.
            server.stop();
        }
    }
}
