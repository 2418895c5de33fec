/*
 * Runs the common classes' program methods the way the kernel shell does: execute program with
 * space-joined arguments, reading back either the result or the error text. The tests then print
 * the objects' selects through MQL to check connections, states and attributes. One creator
 * context, seeded from common-programs.mql, is shared by the tests, and several of them change the
 * seed objects (Q4-ML, q4ann's security contexts, Q4-PART's connections). Tests that need another
 * user or tenant create their own context instead of changing the shared one. Tests that change
 * global schema, such as the admin role, undo it in a finally block.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.KernelStore;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods (Context, String[]) of the common classes, run by the kernel shell on the seed common-programs.mql. */
class CommonProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                CommonProgramsTest.class.getResourceAsStream("/seed/common-programs.mql"), StandardCharsets.UTF_8)));
        // Cleared after the seed so that symbolic names defined by the seed resolve when the
        // programs look them up.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name, String rev) throws Exception {
        // The revision is passed in because Part objects here use revision A, while most other
        // types use "-".
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " " + rev + " select id dump").trim();
    }

    private static String print(String type, String name, String selects) throws Exception {
        // Several selects, or several values of one select, come back joined by bars in a single
        // line, for example "q4ann|TRUE".
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select " + selects + " dump |").trim();
    }

    /** Runs the shell's execute program; answers its result, or its error prefixed with "ERROR ". */
    private static String run(String program, String method, String... args) throws Exception {
        return run(context, program, method, args);
    }

    private static String run(Context user, String program, String method, String... args) throws Exception {
        MQLCommand mql = new MQLCommand();
        // Arguments are joined with single spaces with no quoting, so each one must be free of
        // spaces, as object ids are.
        boolean ok = mql.executeCommand(user, "execute program " + program + " -method " + method + " " + String.join(" ", args));
        return ok ? mql.getResult().trim() : "ERROR " + mql.getError();
    }

    @Test
    void routeTemplateRemovesMembersButNotTheRouteOwnersTask() throws Exception {
        String[] nodes = print("Route Template", "Q4-RT", "from[Route Node].id").split("\\|");

        // Every Route Node id of the template is passed in one call; an empty answer means the
        // program raised no error.
        assertEquals("", run("RouteTemplate", "removeMembers", nodes));

        // Only q4ann's node, flagged as the route owner's task, survives the removal.
        assertEquals("q4ann|TRUE", print("Route Template", "Q4-RT", "from[Route Node].to.name from[Route Node].attribute[Route Owner Task]"));
    }

    @Test
    void routeTemplateRemovesEveryConnectionOfAMemberOnSeveralTasks() throws Exception {
        // Connects the same person twice so that the member holds two task connections.
        KernelSeed.mql("add bus \"Route Template\" Q4-RT2 - policy \"Q4 Route Template\"",
                "connect bus \"Route Template\" Q4-RT2 - relationship \"Route Node\" to Person q4ben -",
                "connect bus \"Route Template\" Q4-RT2 - relationship \"Route Node\" to Person q4ben -");

        // Both connection ids go in as a single bar-separated argument, taken straight from the
        // print's dump.
        assertEquals("", run("RouteTemplate", "removeMembers", print("Route Template", "Q4-RT2", "from[Route Node].id")));

        // "FALSE" is the answer to from[Route Node] once no such connection is left.
        assertEquals("FALSE", print("Route Template", "Q4-RT2", "from[Route Node]"));
    }

    @Test
    void businessUnitAndDepartmentEachDropOnlyTheirOwnSecurityContextsOfAPerson() throws Exception {
        String ann = id("Person", "q4ann", "-");

        // The business unit's disconnect leaves only the department's security context; the
        // department's disconnect then removes that one.
        assertEquals("", run("BusinessUnit", "disconnectPerson", ann));
        assertEquals("Q4-SC-DEPT", print("Person", "q4ann", "from[Assigned Security Context].to.name"));

        assertEquals("", run("Department", "disconnectPerson", ann));
        assertEquals("FALSE", print("Person", "q4ann", "from[Assigned Security Context]"));
    }

    @Test
    void disconnectingPersonsKeepsTheAdminSecurityContextRoleTheUserAlreadyHeld() throws Exception {
        // Builds the admin context role name from the company name resolved through
        // role_CompanyName.
        String admin = "ctx::VPLMAdmin." + PropertyUtil.getSchemaProperty(context, "role_CompanyName") + ".Default";
        KernelSeed.mql("add role \"" + admin + "\"", "mod person \"User Agent\" assign role \"" + admin + "\"");
        // The finally block removes the assignment and the role again, so that later tests see
        // User Agent's original roles.
        try {
            assertEquals("", run("BusinessUnit", "disconnectPerson", id("Person", "q4ben", "-")));
            assertEquals("", run("Department", "disconnectPerson", id("Person", "q4ben", "-")));

            assertTrue(KernelSeed.mql("print person \"User Agent\" select assignment dump").contains(admin));
        } finally {
            KernelSeed.mql("mod person \"User Agent\" remove assign role \"" + admin + "\"", "delete role \"" + admin + "\"");
        }
    }

    @Test
    void organizationAddsDevelopmentManagers() throws Exception {
        // "-construct" hands the business unit's id to the program's constructor, and the person
        // id is passed to the method.
        assertEquals("", run("Organization", "addDevelopmentManagers", "-construct", id("Business Unit", "Q4-BU", "-"), id("Person", "q4ben", "-")));

        assertEquals("q4ben", print("Business Unit", "Q4-BU", "to[Development Manager].from.name"));
    }

    @Test
    void memberListIsInactivatedAndRefusedWhenAlreadyInactive() throws Exception {
        String list = id("Q4 Member List", "Q4-ML", "-");

        assertEquals("", run("MemberList", "inactivate", list));
        assertEquals("InActive", print("Q4 Member List", "Q4-ML", "current"));

        String refused = run("MemberList", "inactivate", list);
        // The refusal text carries the message key with the list name appended directly after it.
        assertTrue(refused.contains("emxComponents.MemberList.AlreadyInactiveQ4-ML"), refused);
        assertEquals("", run("MemberList", "activate", list));
        assertEquals("Active", print("Q4 Member List", "Q4-ML", "current"));
    }

    @Test
    void aWorkspaceEscalatesATaskToItsLeadsAfterAnotherTaskWasEscalated() throws Exception {
        // 86400000 ms is one day, used to date Q4-T1 a day ahead and Q4-T2 a day behind.
        long now = System.currentTimeMillis();
        // Each message is a self-connection on the workspace whose Recipient and day/hour deltas
        // are appended per call: the assignee's has a Day Delta of -2 and the leads' has 0.
        String message = "connect bus Project Q4-WS - relationship \"Task Escalation Message\" to Project Q4-WS - Recipient ";
        KernelSeed.mql("add policy Q4Project type Project type \"Project Member\" state Exists", "add bus Project Q4-WS - policy Q4Project",
                "add bus \"Project Member\" Q4-PM - policy Q4Project \"Project Access\" \"Project Lead\"",
                "connect bus Project Q4-WS - relationship \"Project Members\" to \"Project Member\" Q4-PM -",
                "connect bus Person q4ben - relationship \"Project Membership\" to \"Project Member\" Q4-PM -",
                message + "emxTaskAssignee \"Day Delta\" -2 \"Hours Delta\" 0", message + "emxWorkspaceLeads \"Day Delta\" 0 \"Hours Delta\" 0",
                "add bus Route Q4-R - policy Route", "mod bus Route Q4-R - current \"In Process\"",
                "connect bus Project Q4-WS - relationship \"Route Scope\" to Route Q4-R -");
        // Q4-T1 is due tomorrow: only its assignee's message is due. Q4-T2 was due yesterday: the leads' is due too.
        for (String[] task : new String[][] { { "Q4-T1", KernelStore.formatDate(now + 86400000L) }, { "Q4-T2", KernelStore.formatDate(now - 86400000L) } }) {
            // Each task is linked to the in-process route scoped to the workspace and assigned to
            // q4ann.
            KernelSeed.mql("add bus \"Inbox Task\" " + task[0] + " - policy \"Inbox Task\" \"Scheduled Completion Date\" \"" + task[1] + "\"",
                    "connect bus \"Inbox Task\" " + task[0] + " - relationship \"Route Task\" to Route Q4-R -",
                    "connect bus \"Inbox Task\" " + task[0] + " - relationship \"Project Task\" to Person q4ann -");
        }
        // The workspace has no Primary Key: its company is the one cached for the empty key.
        Map companies = new HashMap();
        companies.put("''", id("Business Unit", "Q4-BU", "-"));
        // Set before the program runs, so that its company lookup finds Q4-BU in the cache.
        CacheUtil.setCacheMap(context, "common.Company_keyCompanyMap", companies);

        assertEquals("", run("Workspace", "performTaskEscalation"));

        assertEquals("[q4ann]", print("Inbox Task", "Q4-T1", "attribute[Escalation Recipients]"));
        // contains is used because the leads' recipients are added alongside the ones already on
        // the task, and q4ben is the workspace lead.
        assertTrue(print("Inbox Task", "Q4-T2", "attribute[Escalation Recipients]").contains("q4ben"));
    }

    @Test
    void memberListsAreNotMovedWhenALaterListIsRefused() throws Exception {
        KernelSeed.mql("add bus \"Q4 Member List\" Q4-ML-A - policy \"Q4 Member List\"", "add bus \"Q4 Member List\" Q4-ML-B - policy \"Q4 Member List\"");
        String a = id("Q4 Member List", "Q4-ML-A", "-"), b = id("Q4 Member List", "Q4-ML-B", "-");
        assertEquals("", run("MemberList", "inactivate", a));

        // B is already active, so the whole call is refused and A, listed first, stays inactive:
        // nothing is moved before the refusal.
        assertTrue(run("MemberList", "activate", a, b).contains("emxComponents.MemberList.AlreadyActive"));
        assertEquals("InActive", print("Q4 Member List", "Q4-ML-A", "current"));
        // The same check in the other direction, with the refused list a placed second.
        assertTrue(run("MemberList", "inactivate", b, a).contains("emxComponents.MemberList.AlreadyInactive"));
        assertEquals("Active", print("Q4 Member List", "Q4-ML-B", "current"));
    }

    @Test
    void organizationListsOfAnotherOwnerAreNotDeletedAndNoneIsWhenOneIsRefused() throws Exception {
        // A separate connected context for jdoe, so that access is checked as that user rather
        // than as the creator.
        Context jdoe = new Context("", "jdoe", "", null);
        jdoe.connect();
        String mine = id("Q4 Organization List", "Q4-OL-JDOE", "-"), theirs = id("Q4 Organization List", "Q4-OL-OTHER", "-");

        String refused = run(jdoe, "OrganizationList", "deleteOrganizationLists", mine, theirs);
        assertTrue(refused.contains("User does not have delete access"), refused);
        // Two remaining rows show that the refusal of theirs also kept mine.
        assertEquals(2, KernelSeed.mql("temp query bus \"Q4 Organization List\" * * select name dump").trim().split("\n").length);

        assertEquals("", run(jdoe, "OrganizationList", "deleteOrganizationLists", mine));
        // A select name dump row is type, name, revision and the selected name, joined by commas.
        assertEquals("Q4 Organization List,Q4-OL-OTHER,-,Q4-OL-OTHER",
                KernelSeed.mql("temp query bus \"Q4 Organization List\" * * select name dump").trim());
    }

    @Test
    void engineeringChangeWithImpactedPartsIsNotDeleted() throws Exception {
        // Q4-EC-USED has an EC Impact Analysis link to Q4-PART, so its delete is refused and the
        // link stays; Q4-EC-FREE has none and is deleted.
        String refused = run("EngineeringChange", "deleteObjects", id("Q4 Change", "Q4-EC-USED", "-"));
        assertTrue(refused.contains("emxComponents.Message.strECDelete"), refused);
        assertEquals("Q4-PART", print("Q4 Change", "Q4-EC-USED", "from[EC Impact Analysis].to.name"));

        assertEquals("", run("EngineeringChange", "deleteObjects", id("Q4 Change", "Q4-EC-FREE", "-")));
        assertEquals("", KernelSeed.mql("temp query bus \"Q4 Change\" Q4-EC-FREE * select name dump").trim());
    }

    @Test
    void icDocumentsAreDeletedAndANullIdIsSkipped() throws Exception {
        // The literal "null" argument is skipped and the real id that follows is still deleted.
        assertEquals("", run("ICDocument", "deleteICObjects", "null", id("Q4 IC Document", "Q4-IC", "-")));

        assertEquals("", KernelSeed.mql("temp query bus \"Q4 IC Document\" * * select name dump").trim());
    }

    @Test
    void impactAnalysisRemovesTheConnections() throws Exception {
        KernelSeed.mql("add bus Part Q4-IA A policy \"EC Part\"",
                "connect bus Part Q4-IA A relationship EBOM to Part Q4-PART A");
        String rel = KernelSeed.mql("print bus Part Q4-IA A select from[EBOM].id dump").trim();

        // This program answers "true" instead of an empty result.
        assertEquals("true", run("ImpactAnalysis", "removeObjects", rel));

        assertEquals("FALSE", KernelSeed.mql("print bus Part Q4-IA A select from[EBOM] dump").trim());
    }

    @Test
    void imageConverterWithNoImagesAnswersItsWorkspaceWithAFolderPerFormat() throws Exception {
        Map<String, Object> info = new HashMap<>();
        info.put("id", id("Q4 Folder", "Q4-FOLDER", "-"));
        // The formats and sizes are bar-separated lists, matched by position: mxThumbnailImage
        // with 42 and mxSmallImage with 64.
        info.put("MxFormatsTrim", "mxThumbnailImage|mxSmallImage");
        info.put("MxFormats", "mxThumbnail Image|mxSmall Image");
        info.put("FormatSizes", "42|64");
        info.put("NoOfImages", "0");

        // A fresh creator context carries the q4 tenant, so the shared context's tenant stays
        // unchanged.
        Context tenantContext = KernelSeed.creator();
        tenantContext.setTenant("q4");
        String result = run(tenantContext, "CommonImageConverterExecTarget", "remoteConvertAndCheckinSameObject", JPO.packArgs(info)[0]);

        // The answer wraps the workspace path in one character at each end, which substring
        // removes.
        File workspace = new File(result.substring(1, result.length() - 1));
        assertTrue(new File(workspace, "mxThumbnailImage").isDirectory(), result);
        assertTrue(new File(workspace, "mxSmallImage").isDirectory(), result);
        // Files are deleted first because File.delete removes only an empty directory.
        for (File f : workspace.listFiles()) f.delete();
        workspace.delete();
    }

    @Test
    void folderContentRemovalIsTheWorkspaceVaultProgramsWork() throws Exception {
        String refused = run("DCWorkspaceVault", "removeToObjects", "-construct", id("Q4 Folder", "Q4-FOLDER", "-"), id("Part", "Q4-PART", "A"));

        // The error names emxWorkspaceVault, which shows that DCWorkspaceVault hands the removal
        // to that program.
        assertTrue(refused.contains("Program 'emxWorkspaceVault' does not exist"), refused);
    }
}
