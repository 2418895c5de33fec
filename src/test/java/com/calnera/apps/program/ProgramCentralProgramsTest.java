package com.calnera.apps.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.program.gantt.BasicServletSupport;
import com.calnera.servlet.Framework;

import ilog.views.gantt.IlvHierarchyChart;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Program methods of the program management classes, run as the kernel shell runs them
 * ({@code execute program <class> -method <m>}), on the objects of seed/program-configuration.mql; and the cached change of a Gantt
 * chart's custom column.
 */
class ProgramCentralProgramsTest {
    private static Context creator;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                ProgramCentralProgramsTest.class.getResourceAsStream("/seed/program-configuration.mql"), StandardCharsets.UTF_8)));
        creator = KernelSeed.creator();
        // The symbolic names were read before this seed added its schema: read them again.
        CacheManager.getInstance().clearTenant(creator, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    static String id(String type, String name) throws Exception {
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select id dump").trim();
    }

    static Context user(String name) throws Exception {
        Context c = new Context("", name, "", null);
        c.connect();
        return c;
    }

    /** Runs "execute program" as the user and answers what it printed; fails when the program failed. */
    static String execute(Context c, String program, String method, String... args) throws Exception {
        MQLCommand mql = new MQLCommand();
        boolean ok = mql.executeCommand(c, "execute program com.calnera.apps.program." + program + " -method " + method
                + (args.length == 0 ? "" : " " + String.join(" ", args)));
        assertTrue(ok, mql.getError());
        return mql.getResult().trim();
    }

    @Test
    void theOriginatorOfANewObjectIsTheFullNameOfTheUser() throws Exception {
        HashMap<String, Object> programMap = new HashMap<>();
        programMap.put("paramMap", new HashMap<>());
        assertEquals("Jane Doe", execute(user("jdoe"), "ProgramCentralUtil", "getOriginator", JPO.packArgs(programMap)));
    }

    @Test
    void theRequestsOfAResourcePlanTemplateAreListed() throws Exception {
        String plan = KernelSeed.mql("print bus \"Project Template\" Q5-TPL - select from[Resource Plan Template].id dump").trim();
        KernelSeed.mql("add connection \"Resource Request Plan Template\" fromrel " + plan + " to \"Resource Request\" Q5-REQ1 -",
                "add connection \"Resource Request Plan Template\" fromrel " + plan + " to \"Resource Request\" Q5-REQ2 -");

        assertEquals("[" + id("Resource Request", "Q5-REQ1") + ", " + id("Resource Request", "Q5-REQ2") + "]",
                execute(creator, "ResourcePlanTemplate", "getRequestIdListFromResourcePlanTemplate", plan));
    }

    @Test
    void removingAUrlDisconnectsOnlyThatLink() throws Exception {
        String link = KernelSeed.mql("print bus URL Q5-URL1 - select to[Link URL].id dump").trim();
        execute(creator, "URL", "removeURLs", link);

        assertEquals("Q5-URL2", KernelSeed.mql("print bus \"Project Space\" Q5-PRJ - select from[Link URL].to.name dump |").trim());
        assertEquals("URL,Q5-URL1,-", KernelSeed.mql("temp query bus URL Q5-URL1 * dump").trim(), "the URL object stays");
    }

    @Test
    void aBookmarkAnchorGivesItsWholeAddressWithItsQuery() {
        assertEquals("http://intranet/wiki?page=plan&rev=2",
                URL.parseBookMarkHref("<a href=\"http://intranet/wiki?page=plan&rev=2\">Plan</a>"));
    }

    @Test
    void aDeliverableIsConnectedOnlyToActiveProjectsOfTheUser() throws Exception {
        String projects = execute(user("jdoe"), "DeliverableIntent", "getProjectsToConnect");
        assertTrue(projects.contains("name=Q5-PRJ"), projects);
        assertFalse(projects.contains("Q5-DONE"), "a complete project is left out: " + projects);
    }

    @Test
    void folderDataTellsAProjectFromADocument() throws Exception {
        String[] rows = execute(creator, "PMCWorkspaceVault", "getPMCFolderData", id("Project Space", "Q5-PRJ"), id("Document", "Q5-DOC"))
                .split("\\}, \\{");
        assertEquals(2, rows.length);
        assertTrue(rows[0].contains("id=" + id("Project Space", "Q5-PRJ")) && rows[0].contains("type.kindof[Project Space]=TRUE")
                && rows[0].contains("current=Create"), rows[0]);
        assertTrue(rows[1].contains("type.kindof[Project Space]=FALSE") && rows[1].contains("attribute[Title]=Design notes")
                && rows[1].contains("current=Preliminary"), rows[1]);
    }

    @Test
    void theAssigneeOfARiskMayEditItsDetails() throws Exception {
        HashMap<String, Object> settings = new HashMap<>(), programMap = new HashMap<>();
        settings.put("CmdName", "PMCEditRiskDetails");
        programMap.put("SETTINGS", settings);
        // RiskManagement is abstract: its method runs through the program Risk, constructed with the risk's id.
        MQLCommand mql = new MQLCommand();
        mql.executeCommand(user("q5ann"), "execute program com.calnera.apps.program.Risk -construct " + id("Risk", "Q5-RISK")
                + " -method hasAccessOnRisk " + JPO.packArgs(programMap)[0]);
        assertEquals("true", mql.getResult().trim(), mql.getError());
    }

    @Test
    void onlyKpiInterfacesWithOneAttributeAreRangeTypes() throws Exception {
        String types = execute(creator, "Timeline", "getKPIRangeTypes");
        assertTrue(types.startsWith("[{") && types.indexOf('{', 2) < 0, "one range type: " + types);
        assertTrue(types.contains("value=Q5Quality") && types.contains("privateinfo=string|Medium|Low|Medium|High"), types);
        assertFalse(types.contains("Q5Mixed"), types);
    }

    @Test
    void theStatusOfAnIssueCountsApprovalsUntilARejection() throws Exception {
        assertEquals("[2 / 3, 1 / 2]", execute(creator, "Experiment", "getStatus", id("Document", "Q5-ISSUE1"), id("Document", "Q5-ISSUE2")));
    }

    @Test
    void anIssueWithoutARouteShowsNoApproval() throws Exception {
        String status = execute(user("q5ann"), "Experiment", "getApprovalStatus", id("Document", "Q5-DOC"));
        assertTrue(status.matches("\\[[^,]*None\\]"), "one cell, the none label: " + status);
    }

    @Test
    void anIssueWithoutAssigneesKeepsItsCellInTheAssigneeColumn() throws Exception {
        KernelSeed.mql("add relationship \"Assigned Issue\" from type Person to type Document",
                "connect bus Person q5ann - relationship \"Assigned Issue\" to Document Q5-ISSUE2 -");
        assertEquals("[, Ann Lee]", execute(creator, "Experiment", "getIssueAssigneeName", id("Document", "Q5-ISSUE1"), id("Document", "Q5-ISSUE2")));
    }

    @Test
    void aChangedDateInAGanttCustomColumnIsCachedInTheDatabaseForm() throws Exception {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("objectId", id("Project Space", "Q5-PRJ"));
        GanttChart gantt = new GanttChart(creator, paramMap);

        MapList changes = gantt.cacheCustomColumnData("taskId=" + id("Task", "Q5-TASK")
                + "&columnLabel=Review&oldValue=05-03-2026%2009:30:00&newValue=12-03-2026%2017:05:00&columnDataType=datefield");

        assertEquals(1, changes.size());
        Map change = (Map) changes.get(0);
        assertEquals(id("Task", "Q5-TASK"), change.get("taskId"));
        assertEquals("03/05/2026 09:30:00 AM", change.get("Review oldValue"));
        assertEquals("03/12/2026 05:05:00 PM", change.get("Review newValue"));
        assertEquals("datefield", change.get("Review columnDataType"));
    }

    /** A chart request of its own session for the object id. */
    static HttpServletRequest chartRequest(String objectId) throws Exception {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(Framework.CONTEXT_ATTRIBUTE, creator);
        HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
                new Class<?>[] {HttpSession.class}, (p, m, a) -> switch (m.getName()) {
                    case "getAttribute" -> attributes.get(a[0]);
                    case "setAttribute" -> attributes.put((String) a[0], a[1]);
                    default -> null;
                });
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> switch (m.getName()) {
                    case "getSession" -> session;
                    case "getParameter" -> "objectId".equals(a[0]) ? objectId : null;
                    case "getParameterNames" -> Collections.enumeration(List.of("objectId"));
                    default -> null;
                });
    }

    @Test
    void aSessionGetsBackItsOwnGanttChartAfterAnotherSessionBuiltOne() throws Exception {
        BasicServletSupport support = new BasicServletSupport();
        HttpServletRequest first = chartRequest(id("Project Space", "Q5-PRJ"));
        IlvHierarchyChart firstChart = support.getChart(first, null);

        support.getChart(chartRequest(id("Task", "Q5-TASK")), null);

        assertSame(firstChart, support.getChart(first, null));
    }

    @Test
    void anAmountIsReadWithTheSymbolsOfTheGivenLocale() throws Exception {
        assertEquals(new BigDecimal("1234.5"), ProgramCentralUtil.getNormalizedCurrencyValue(creator, Locale.GERMANY, "1.234,5"));
        assertEquals(new BigDecimal("1234.5"), ProgramCentralUtil.getNormalizedCurrencyValue(creator, Locale.US, "1,234.5"));
    }

    @Test
    void anEmptyOptionListGivesAnEmptyCommaList() {
        assertEquals("", ProgramCentralUtil.optionListToCommaList(new ArrayList<>()));
    }

    @Test
    void theSharedMatrixDateFormatRoundTripsDatesFromTwoThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<Boolean>> runs = new ArrayList<>();
        for (long millis : new long[] {0L, 1_000_000_000_000L}) {
            runs.add(pool.submit(() -> {
                Date date = new Date(millis);
                for (int i = 0; i < 20000; i++) {
                    if (!date.equals(ProgramCentralConstants.MATRIX_DATE_FORMAT.parse(ProgramCentralConstants.MATRIX_DATE_FORMAT.format(date)))) return false;
                }
                return true;
            }));
        }
        pool.shutdown();
        for (Future<Boolean> run : runs) assertTrue(run.get());
    }
}
