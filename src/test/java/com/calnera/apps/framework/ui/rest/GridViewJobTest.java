/*
 * Tests the grid view programs against a kernel seeded once from grid-view.mql. The row data
 * service is called through JPO.invoke with a ServiceParameters that carries a proxy request. The
 * toolbar check runs as an MQL "execute program" command. Each proxy request is built from a
 * parameter map and keeps its own session and request attribute maps, so attributes set during a
 * call can be read again in that call. rowData turns the returned Datacollections into a map from
 * row id to whatever its cell function makes of the row's cells.
 */
package com.calnera.apps.framework.ui.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.calnera.apps.KernelSeed;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The grid view REST application: the service its rowData resource runs (GridViewService, a program
 * method), and a toolbar access program of GridViewUtil.
 */
class GridViewJobTest {
    /**
     * The seeded creator's context, set once in seed and shared by all tests.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // The kernel must be ready before the seed script is run into it.
        KernelSeed.ensure();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                GridViewJobTest.class.getResourceAsStream("/seed/grid-view.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
    }

    /** A request of the logged-in creator (the container's remote user) with the given URL parameters. */
    private static HttpServletRequest request(Map<String, String> parameters) {
        // A fresh session and attribute map for every request, so nothing stored in one call is
        // seen by the next.
        Map<String, Object> attributes = new HashMap<>();
        ServletContext servletContext = (ServletContext) Proxy.newProxyInstance(GridViewJobTest.class.getClassLoader(),
                new Class<?>[] { ServletContext.class }, (p, m, a) -> null);
        HttpSession session = (HttpSession) Proxy.newProxyInstance(GridViewJobTest.class.getClassLoader(),
                new Class<?>[] { HttpSession.class }, (p, m, a) -> {
                    switch (m.getName()) {
                        // Session attributes live only in this map, so whatever the service stores
                        // under a name it can read back.
                        case "getAttribute": return attributes.get(a[0]);
                        case "setAttribute": attributes.put((String) a[0], a[1]); return null;
                        case "getServletContext": return servletContext;
                        default: return null;
                    }
                });
        Map<String, Object> requestAttributes = new HashMap<>();
        return (HttpServletRequest) Proxy.newProxyInstance(GridViewJobTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getSession": return session;
                        case "getServletContext": return servletContext;
                        // Always answers "creator", so the service works as that login whatever
                        // the parameters say.
                        case "getRemoteUser": return "creator";
                        // An absent parameter answers null, and the names come from the same map,
                        // so getParameter and getParameterNames always agree.
                        case "getParameter": return parameters.get(a[0]);
                        case "getParameterNames": return Collections.enumeration(parameters.keySet());
                        case "getAttribute": return requestAttributes.get(a[0]);
                        case "setAttribute": requestAttributes.put((String) a[0], a[1]); return null;
                        // A fixed port; every method not listed, such as the scheme or host,
                        // answers null.
                        case "getServerPort": return 8080;
                        default: return null;
                    }
                });
    }

    private static String id(String type, String name) throws Exception {
        // The type is quoted because it may contain spaces, as "Business Unit" does; "dump" prints
        // only the id, and trim drops the trailing newline.
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select id dump").trim();
    }

    /**
     * What GridViewModeler's GET rowData runs (services.properties: gridview/rowData) for the members
     * of Q7G-UNIT in table Q7GMembers, with the extra URL parameters given. Each row is returned by
     * its id, as the value that cell makes of the row's cells.
     */
    private static Map<String, Object> rowData(Map<String, String> extraParameters, Function<Map<?, ?>, Object> cell)
            throws Exception {
        // Defaults for every call: the table, the program that lists the members, and the unit's
        // id as the object.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("table", "Q7GMembers");
        parameters.put("program", "com.calnera.apps.app.poa.POAHelper:getEmployeeMembers");
        parameters.put("objectId", id("Business Unit", "Q7G-UNIT"));
        // Put in last, so an extra parameter with the same name replaces a default.
        parameters.putAll(extraParameters);

        ServiceParameters params = new ServiceParameters();
        params.setServiceName("gridview/rowData");
        params.setHttpRequest(request(parameters));
        // packArgs packs the ServiceParameters into the program's argument array, and the answer
        // comes back as a Datacollections.
        Datacollections answer = (Datacollections) JPO.invoke(context, "com.calnera.apps.framework.ui.rest.GridViewService", null, "getRowData",
                JPO.packArgs(params), Datacollections.class);

        Map<String, Object> rows = new HashMap<>();
        // Only the first collection is read; rows sharing an id would overwrite one another in the
        // map.
        for (Dataobject row : answer.getDatacollections().get(0).getDataobjects()) {
            rows.put(row.getId(), cell.apply(row.getDataelements()));
        }
        return rows;
    }

    @Test
    void theRowDataServiceAnswersWithTheMembersOfTheUnitInTheTable() throws Exception {
        // One row per member, with the table's columns: the first (Name) as the tree label, then Type and State.
        Map<String, Object> rows = rowData(Map.of(),
                cells -> cells.get("treeLabel") + "|" + cells.get("Type") + "|" + cells.get("State"));
        // Two members, each cell joined as label|type|state, for example "q7g-ann|Person|Active".
        assertEquals(Map.of(id("Person", "q7g-ann"), "q7g-ann|Person|Active", id("Person", "q7g-bob"), "q7g-bob|Person|Active"), rows);
    }

    @Test
    void anExpandLevelKeepsTheProgramOfAFlatTable() throws Exception {
        // With expandLevel 1 the same two members come back, by their labels.
        Map<String, Object> rows = rowData(Map.of("expandLevel", "1"), cells -> cells.get("treeLabel"));
        assertEquals(Map.of(id("Person", "q7g-ann"), "q7g-ann", id("Person", "q7g-bob"), "q7g-bob"), rows);
    }

    @Test
    void massPromoteIsOfferedOnlyForATableWithTypeAndStateColumns() throws Exception {
        // The program prints "true" or "false"; Q7GNames has no Type and State columns.
        assertEquals("true", canAccessMassPromote("Q7GMembers"));
        assertEquals("false", canAccessMassPromote("Q7GNames"));
    }

    private static String canAccessMassPromote(String table) throws Exception {
        Map<String, String> args = new HashMap<>();
        args.put("table", table);
        MQLCommand mql = new MQLCommand();
        // The packed table argument is appended to the command, and the MQL error text becomes the
        // failure message if the command fails.
        assertTrue(mql.executeCommand(context, "execute program com.calnera.apps.framework.ui.rest.GridViewUtil -method canAccessMassPromote "
                + JPO.packArgs(args)[0]), mql.getError());
        return mql.getResult().trim();
    }
}
