/*
 * Drives the suite's core framework against a seeded kernel. A query dispatcher answers a module's
 * search program. Single-object reads and image data run inside a RunningState begun for a
 * tenant's user. URL and filter builders are checked through their string forms. Licence checks
 * are expected to fail, an expression path reads a property of an argument, and a failing
 * background task must leave no user behind. The seed runs once before all tests, and tests that
 * need more types add them by MQL themselves.
 */
package com.calnera.apps.app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationException;
import com.calnera.apps.app.core.action.Predefined;
import com.calnera.apps.app.core.concurrent.RunnableSupport;
import com.calnera.apps.app.core.ds.UnaryObjectAccess;
import com.calnera.apps.app.core.ds.query.IDFilter;
import com.calnera.apps.app.core.ds.query.JointFilter;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.html.URLParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The suite's own framework: a query dispatcher runs the operation its module's XML configuration
 * defines, whose data action reaches a data service of the suite; the suite's licence checks end
 * at the kernel's refusal.
 */
class SuiteCoreTest {

    @BeforeAll
    static void seed() throws Exception {
        // ensure runs before the script, so the kernel exists before suite-core.mql adds its
        // schema and objects; the script is read from the test classpath as UTF-8.
        KernelSeed.ensure();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                SuiteCoreTest.class.getResourceAsStream("/seed/suite-core.mql"), StandardCharsets.UTF_8)));
    }

    /** A user of the given tenant, whose settings page the seed made. */
    private static Context login(String tenant) throws Exception {
        // The tenant picks which seeded settings the framework reads: "s1" for the module tests
        // and "s1lic" for the licence test.
        Context context = KernelSeed.creator();
        context.setTenant(tenant);
        return context;
    }

    /** The packed arguments of a search program call for the given program identifier. */
    private static String[] searchArgs(String program) throws Exception {
        // The program identifier is stored as a one-element String array under "zymProgram" inside
        // "RequestValuesMap", while "requestMap" is present but empty.
        HashMap<String, Object> requestValues = new HashMap<String, Object>();
        requestValues.put("zymProgram", new String[] { program });
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("requestMap", new HashMap<String, Object>());
        args.put("RequestValuesMap", requestValues);
        // packArgs turns the whole map into the String[] form that program methods take, and the
        // dispatcher receives it as-is.
        return JPO.packArgs(args);
    }

    @Test
    void aQueryOperationReachesItsDataService() throws Exception {
        // s1/s1demo-query.xml (the directory is the tenant's setting): itemList.program runs
        // RunQuery over a FindObjectQuery of the S1Item objects, sorted by name.
        Object result = new SearchQueryDispatcher().handleRequest(login("s1"), searchArgs("itemList"), "S1Demo");

        // The dispatcher answers a List of row maps, so the names collected here keep the order of
        // the query's sort by name.
        List<?> rows = (List<?>) result;
        List<Object> names = new ArrayList<Object>();
        for (Object row : rows) {
            names.add(((Map<?, ?>) row).get("name"));
        }
        assertEquals(List.of("alpha", "beta", "gamma"), names);
        assertEquals("First", ((Map<?, ?>) rows.get(0)).get("description"));
    }

    @Test
    void anOperationTheModuleDoesNotDefineIsRefused() throws Exception {
        OperationException e = assertThrows(OperationException.class,
                () -> new SearchQueryDispatcher().handleRequest(login("s1"), searchArgs("unknown"), "S1Demo"));
        // The message is expected to name the missing key: the identifier with ".program"
        // appended, just as "itemList" becomes "itemList.program".
        assertTrue(e.getMessage().contains("unknown.program"), e.getMessage());
    }

    @Test
    void aValueWithAnEqualsSignIsReadWhole() throws Exception {
        // The description has an equals sign between spaces; cutting "width = 2 * height" at the
        // first = would leave only "width", so reading it whole is the point here.
        KernelSeed.mql("add type S1Note", "add policy S1Note type S1Note state Exists",
                "add bus S1Note rule - policy S1Note description \"width = 2 * height\"");
        RunningState.begin(login("s1"));
        try {
            // retrieve answers each selected field as a list of values, so the one description is
            // expected as a one-element list.
            Map<String, List<String>> values = new UnaryObjectAccess(KernelSeed.id("S1Note", "rule"))
                    .retrieve("description");
            assertEquals(List.of("width = 2 * height"), values.get("description"));
        } finally {
            RunningState.end();
        }
    }

    @Test
    void theImageViewerDataReachesItsCaller() throws Exception {
        KernelSeed.mql("add type S1Image", "add policy S1Image type S1Image state Exists",
                "add bus S1Image pic - policy S1Image");
        String imageId = KernelSeed.id("S1Image", "pic");
        // The running state is begun before the Image call and ended in finally, so this thread
        // holds no user after the test even if an assertion fails.
        RunningState.begin(login("s1"));
        try {
            // An empty select list and an empty settings map are passed, and the data is still
            // expected to carry the object's own id under "id".
            Map<?, ?> data = new Image(imageId).getImageViewerData(new ArrayList<String>(),
                    new HashMap<String, String>());
            assertEquals(imageId, data.get("id"));
        } finally {
            RunningState.end();
        }
    }

    @Test
    void aSubmitURLWithItsOwnQueryStaysOneValue() {
        URLBuilder builder = new URLBuilder("../common/emxForm.jsp");
        // The submit URL has its own ? and &, so the reparsed outer URL must not cut it at & into
        // a second parameter "objectId"; one whole value is expected back.
        builder.addSubmitURL("../zym/zymSave.jsp?mode=edit&objectId=1.2.3");

        assertEquals(List.of("../zym/zymSave.jsp?mode=edit&objectId=1.2.3"),
                new URLBuilder(builder.toString()).getParameter(URLParams.SUBMIT_URL));
    }

    @Test
    void eitherOfTwoIdListsKeepsEveryPageOfTheLongerOne() {
        String[] many = new String[400];
        for (int i = 0; i < many.length; i++) {
            many[i] = "1.2." + i;
        }
        // Built with false and used as the either filter; the two ID filters below are its
        // operands.
        JointFilter either = new JointFilter(false);
        // Worked numbers: 400 ids at 312 a page give pages of 312 and 88, and id 1.2.399 is the
        // last id of the second page, so finding it shows that page made it into the filter.
        either.add(new IDFilter(many), new IDFilter("3.4.5"));

        // The first list takes two pages (312 ids a page); the second page is queried too.
        assertTrue(either.toString().contains("id==1.2.399"));
    }

    @Test
    void theSuiteLicencesEndAtTheKernelsRefusal() throws Exception {
        Context context = login("s1lic");
        // Both checks use the same context, which the lambdas capture; each is expected to throw
        // LicenseException for tenant s1lic.
        assertThrows(LicenseException.class, () -> Licenses.checkEitherLicenseReserved(context));
        // The primary licence (named in the settings) was asked first, then the secondary one.
        String refused = context.getCustomData("invalidatedLicenses");
        // The custom data is expected to list each refused licence followed by a comma, in the
        // order the licences were asked.
        assertEquals("ARP,ARN,", refused);

        assertThrows(LicenseException.class, () -> Licenses.checkWeakLicenseReserved(context));
    }

    @Test
    void aValuePathReadsThePropertyOfEachEvaluatedObject() {
        // "@@Args[1].empty": the property "empty" of the second argument.
        Predefined secondArgIsEmpty = new Predefined();
        secondArgIsEmpty.setExpression("@@Args[1].empty");

        // Index 1 picks "" from {"a", ""}, so the expected answer is TRUE; with {"a", "b"} the
        // same path reaches "b" and FALSE.
        assertEquals(Boolean.TRUE, secondArgIsEmpty.evaluate(
                new OperationContext(Map.<String, Object>of("Args", new String[] { "a", "" }))));
        assertEquals(Boolean.FALSE, secondArgIsEmpty.evaluate(
                new OperationContext(Map.<String, Object>of("Args", new String[] { "a", "b" }))));
    }

    @Test
    void aFailedBackgroundTaskEndsItsRunningState() throws Exception {
        // The task is given the context on this thread, and run is called directly by assertThrows
        // on this same thread, so the RunningState checked afterwards is this thread's.
        Runnable task = new RunnableSupport(login("s1")) {
            @Override
            protected void innerRun() {
                throw new IllegalStateException("task failed");
            }
        };

        // innerRun's IllegalStateException is expected to leave run as a FrameworkException, and
        // no user may remain in the running state afterwards.
        assertThrows(FrameworkException.class, task::run);
        assertNull(RunningState.getUser());
    }
}
