/*
 * Exercises requirement programs against a kernel that LibrarySeed loads once. JPO methods run
 * through LibrarySeed.execute and hand their answer back in the MQL result; kernel state is set up
 * and checked with raw MQL through KernelSeed; Java APIs are called directly with the creator
 * context. Several tests add their own admin and business objects before the call under test and
 * read the outcome back with MQL. printedBy captures both standard streams so the mains can be
 * shown to print nothing, and SavePrograms gives the rich text table both annotated and
 * unannotated programs to run.
 */
package com.calnera.apps.requirements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.LibrarySeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.PostProcessCallable;
import com.calnera.apps.framework.ui.PreProcessCallable;
import com.calnera.apps.requirements.ui.UITableRichText;
import com.calnera.jdom.Element;
import com.calnera.plmql.DataMigrationWriter;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The requirements programs and main classes. */
class RequirementsProgramsTest {

    @BeforeAll
    static void seed() throws Exception {
        // Loaded once for the whole class, so every test shares these objects and some tests
        // change them. For example, the Sub Requirement Group connection of Q7L-RG1 stays removed
        // after the removal test, because nothing reseeds.
        LibrarySeed.load();
    }

    @Test
    void anyGroupAmongTheIdsMakesThemARequirementGroupSelection() throws Exception {
        String requirement = LibrarySeed.id("Requirement", "Q7L-REQ", "-"), group = LibrarySeed.id("Requirement Group", "Q7L-RG2", "-");
        // With only a requirement id the program answers false. Results are trimmed before
        // comparing because the MQL result may carry surrounding whitespace.
        assertEquals("false", LibrarySeed.execute("RequirementGroup", "isRequirementGroupObject", requirement).getResult().trim());
        // a table row id "relId|objectId" names the object after the bar
        MQLCommand mql = LibrarySeed.execute("RequirementGroup", "isRequirementGroupObject", requirement, "rel|" + group);
        // The MQL error text is the assertion message, so a program failure shows up in the report
        // instead of a bare mismatch.
        assertEquals("true", mql.getResult().trim(), mql.getError());
    }

    @Test
    void removingObjectsDisconnectsTheGivenConnections() throws Exception {
        String sub = "print bus \"Requirement Group\" Q7L-RG1 - select from[Sub Requirement Group].id dump";
        // The dump of the sub group relationship's id gives the connection id that removeObjects
        // takes as its argument.
        String connection = KernelSeed.mql(sub).trim();
        MQLCommand mql = LibrarySeed.execute("RequirementsCommon", "removeObjects", connection);
        assertEquals("true", mql.getResult().trim(), mql.getError());
        // The same print now returns nothing, and the next line shows Q7L-RG2 still exists: the
        // connection was cut without deleting the object at its far end. The query dump lists
        // type, name and revision first, so index 1 is the name.
        assertEquals("", KernelSeed.mql(sub).trim());
        assertEquals("Q7L-RG2", KernelSeed.mql("temp query bus \"Requirement Group\" Q7L-RG2 * select name dump").trim().split(",")[1]);
    }

    @Test
    void aFailedAccessSettingLeavesNoTransactionOpen() throws Exception {
        Context admin = KernelSeed.creator();
        // The admin role is set before the calls. Each call must throw and still leave
        // isTransactionActive false, so any transaction it started has to be aborted on its error
        // path.
        admin.setRole("ctx::VPLMAdmin.Company.Default");
        // this kernel holds no program eServiceSystemInformation.tcl, so the property can't be written
        assertThrows(Exception.class, () -> RequirementsUtil.allowPropagateAccess(admin, true));
        assertFalse(admin.isTransactionActive());
        assertThrows(Exception.class, () -> RequirementsUtil.allowInheritAccess(admin, false));
        assertFalse(admin.isTransactionActive());
    }

    /** What a main printed to standard output and error. */
    private static String printedBy(Runnable main) throws Exception {
        // Both streams go to one capture, so anything printed on either, including a stack trace
        // sent to System.err, breaks the empty-string assertions. The capture autoflushes, and
        // both real streams are restored in finally.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(printed, true, "UTF-8");
        System.setOut(capture);
        System.setErr(capture);
        try {
            main.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void theMainOfTheCompositeDocumentReadsNoArgumentsAndDoesNothing() throws Exception {
        // An argument is passed, yet nothing may appear on either stream.
        assertEquals("", printedBy(() -> CompositeDocument.main(new String[] { "Q7L-REQ" })));
    }

    @Test
    void theMainOfTheRifUtilityReadsNoArgumentsAndDoesNothing() throws Exception {
        assertEquals("", printedBy(() -> RIFDocumentUtil.main(new String[] { "Q7L-REQ" })));
    }

    @Test
    void siblingsInTheCompositeDocumentHangUnderTheirParent() throws Exception {
        MapList rows = new MapList();
        // Rows in level order: SPEC at level 0, then R1 and R2 at level 1, so both rows that
        // follow SPEC are its children.
        for (String[] r : new String[][] { { "SPEC", "0" }, { "R1", "1" }, { "R2", "1" } }) {
            Map<String, String> row = new HashMap<>();
            row.put("type", "Requirement");
            row.put("name", r[0]);
            row.put("id", r[0]);
            row.put("level", r[1]);
            rows.add(row);
        }
        // The first ObjectReference under StructureData is SPEC. Its two Relationship children and
        // its count of 2 show that both level-1 rows hang under the preceding level-0 row, not one
        // under the other.
        Element spec = CompositeDocument.buildDocumentStructure(null, null, rows).getRootElement()
                .getChild("StructureData").getChild("ObjectReference");
        assertEquals(2, spec.getChildren("Relationship").size());
        assertEquals("2", spec.getAttributeValue("count"));
    }

    @Test
    void theRcoMigrationKeepsTheTextAroundWidgetsItDoesNotMigrate() throws Exception {
        // Adds a type with a Content Data string attribute, a policy for it and two objects for
        // the migration to read.
        KernelSeed.mql("add attribute \"Content Data\" type string",
                "add type \"Q7L Content\" attribute \"Content Data\"",
                "add policy Q7LContent type \"Q7L Content\" state Exists",
                "add bus \"Q7L Content\" Q7L-RCO1 - policy Q7LContent",
                "add bus \"Q7L Content\" Q7L-RCO2 - policy Q7LContent");
        Context ctx = KernelSeed.creator();
        // The tenant's symbolic name cache is cleared after the admin additions, so that names
        // resolved afterwards are not served from a cache filled before the additions.
        CacheManager.getInstance().clearTenant(ctx, CacheManager._entityNames.SYMBOLIC_NAMES);
        String widget = "<figure class=\"rcowidget\" data-rcowidget-saved=\"{}\"><img src=\"x.png\">";
        // a widget already in the new form, and one without its closing tag
        String[] contents = { "<p>a</p>" + widget + "</figure><p>b</p>", "<p>a</p>" + widget + "<p>b</p>" };
        List<BusinessObject> objects = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String id = LibrarySeed.id("Q7L Content", "Q7L-RCO" + (i + 1), "-");
            DomainObject.newInstance(ctx, id).setAttributeValue(ctx, "Content Data", contents[i]);
            // The list handed to process holds objects already selected with their Content Data
            // attribute and id.
            objects.add(new BusinessObject(id).select(ctx, new StringList(new String[] { "attribute[Content Data]", "id" })));
        }
        // process must return true, and each Content Data must read back exactly as written.
        // Neither the widget already in the new form nor the one missing its closing tag may lose
        // the paragraphs around it.
        assertTrue(new RCOMigration().process(ctx, new DataMigrationWriter(new StringWriter()), objects, 2));
        for (int i = 0; i < 2; i++) {
            assertEquals(contents[i], DomainObject.newInstance(ctx, objects.get(i).getObjectId()).getAttributeValue(ctx, "Content Data"));
        }
    }

    @Test
    void replacingARequirementLeavesTheCallersTransactionToTheCaller() throws Exception {
        // Creates revision A of Q7L-RPL, revises it, and connects revision A under Q7L-RG1 with a
        // new relationship, so the replace has a link to move to the newer revision.
        KernelSeed.mql("add relationship \"Q7L Holds\" from type \"Requirement Group\" to type Requirement",
                "add bus Requirement Q7L-RPL A policy Q7LRequirement",
                "revise bus Requirement Q7L-RPL A",
                "connect bus \"Requirement Group\" Q7L-RG1 - relationship \"Q7L Holds\" to Requirement Q7L-RPL A");
        String first = LibrarySeed.id("Requirement", "Q7L-RPL", "A");
        String link = KernelSeed.mql("print bus " + first + " select to[Q7L Holds].id dump").trim();
        Context ctx = KernelSeed.creator();
        // The caller opens the transaction itself. After the replace the transaction must still be
        // active, and aborting it must leave the connection pointing at revision A, which shows
        // the replace committed nothing on its own.
        ContextUtil.startTransaction(ctx, true);
        ReplaceServices.replaceByLastNewRevision(ctx, first, link, null, "replaceByLastRevision");
        assertTrue(ctx.isTransactionActive());
        ContextUtil.abortTransaction(ctx);
        assertEquals(first, KernelSeed.mql("print connection " + link + " select to.id dump").trim());
    }

    @Test
    void aSpecificationWhosePromotionFailsStaysOnItsOldPolicy() throws Exception {
        // Puts the specification on the software policy in its Complete state; the target policy
        // Requirement Specification has no Complete state.
        KernelSeed.mql("add type \"Requirement Specification\"",
                "add policy \"Software Requirement Specification\" type \"Requirement Specification\" state Plan state Working state Review state Complete",
                "add policy \"Requirement Specification\" type \"Requirement Specification\" state Preliminary state Review state Release",
                "add bus \"Requirement Specification\" Q7L-SRS - policy \"Software Requirement Specification\"",
                "modify bus \"Requirement Specification\" Q7L-SRS - current Complete");
        String id = LibrarySeed.id("Requirement Specification", "Q7L-SRS", "-");
        Context ctx = KernelSeed.creator();
        List<BusinessObject> objects = List.of(new BusinessObject(id).select(ctx, new StringList(new String[] { "current", "id" })));
        // process reports false, and the policy read back afterwards is still the software one, so
        // the failure left the object on its old policy.
        assertFalse(new PolicySoftwareRequirementSpecificationMigration().process(ctx, new DataMigrationWriter(new StringWriter()), objects, 1));
        assertEquals("Software Requirement Specification", KernelSeed.mql("print bus " + id + " select policy dump").trim());
    }

    @Test
    void onSaveTheRichTextTableRunsOnlyProgramsMarkedForIt() throws Exception {
        String programs = SavePrograms.class.getName();
        // Both save hooks first name notMarked, which carries neither annotation. Each handler
        // must throw FrameworkException without running it, as the unchanged notMarkedRan shows.
        HashMap requestMap = new HashMap(Map.of("preSaveJPO", programs + ":notMarked", "postProcessJPO", programs + ":notMarked"));
        UITableRichText table = new UITableRichText();
        // The table keeps this same requestMap under t1 and reads the program names from it, so
        // the later putAll changes what the handlers run without setting the table data again.
        table.setTableData("t1", new HashMap(Map.of("RequestMap", requestMap, "IndexedObjectList", new TreeMap())));
        Context ctx = KernelSeed.creator();
        assertThrows(FrameworkException.class, () -> table.handlePreSaveJPO(ctx, "t1", null));
        assertThrows(FrameworkException.class, () -> table.handlePostProcessJPO(ctx, "t1"));
        assertFalse(SavePrograms.notMarkedRan);
        requestMap.putAll(Map.of("preSaveJPO", programs + ":beforeSave", "postProcessJPO", programs + ":afterSave"));
        // Each handler now returns the map of the annotated program, whose Action value tells
        // which method ran.
        assertEquals("before", table.handlePreSaveJPO(ctx, "t1", null).get("Action"));
        assertEquals("after", table.handlePostProcessJPO(ctx, "t1").get("Action"));
    }

    /** Programs a rich text table names for its save: two marked for it, one not. */
    static class SavePrograms {
        /**
         * Set only by notMarked and never reset, so it records whether notMarked ran at any point
         * in the test run.
         */
        static boolean notMarkedRan;

        /**
         * The annotation is what lets handlePreSaveJPO run this method; afterSave plays the same
         * part for handlePostProcessJPO.
         */
        @PreProcessCallable
        public static HashMap beforeSave(Context context, String[] args) {
            return new HashMap(Map.of("Action", "before"));
        }

        @PostProcessCallable
        public static HashMap afterSave(Context context, String[] args) {
            return new HashMap(Map.of("Action", "after"));
        }

        /**
         * Carries no annotation, so the handlers must refuse it before it can set the flag.
         */
        public static HashMap notMarked(Context context, String[] args) {
            notMarkedRan = true;
            return new HashMap();
        }
    }
}
