/*
 * Runs program methods of the engineering, component, MBOM, export-control, unit-tracking and
 * unresolved-EBOM classes as the kernel runs them. They are called through JPO.invoke, direct
 * calls or MQL "execute program" commands, and the objects left behind are checked with prints and
 * temp queries. Setup resets the kernel, loads the engineering seed and clears cached symbolic
 * names, and all tests then share the creator context. Tests create their own distinctly named
 * objects, mostly at revision A. Several expect a call to stop at a licence refusal or a missing
 * program, and some then check that the objects were left unchanged.
 */
package com.calnera.apps.engineering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.componentcentral.CPCPart;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.exportcontrol.EXCClass;
import com.calnera.apps.exportcontrol.EXCPersonUtil;
import com.calnera.apps.mbom.PartMaster;
import com.calnera.apps.unresolvedebom.MODStacks;
import com.calnera.apps.unresolvedebom.UnresolvedPart;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Program methods of the engineering, component, MBOM, export-control and unit-tracking parts, run as the kernel runs programs. */
class EngineeringProgramsTest {
    /**
     * The creator context from setup; one import test connects a separate user of its own.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(EngineeringProgramsTest.class.getResourceAsStream("/seed/engineering-programs.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The symbolic names were read before this seed added its schema: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name) throws Exception {
        // The type is quoted so names with spaces such as Inbox Task or Security Rule work; only
        // revision A is looked up.
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " A select id dump").trim();
    }

    @Test
    void manufacturerEquivalentsAreAddedAndDeletedThroughThePartPrograms() throws Exception {
        KernelSeed.mql("add bus Part T6-ENT A policy \"EC Part\"", "add bus Part T6-MEP A policy \"EC Part\"", "add bus Part T6-OLD A policy \"EC Part\"");
        // Connects the given parts, here one, to the enterprise part over Manufacturer Equivalent.
        new Part(id("Part", "T6-ENT")).addManufacturerEquivalentParts(context, new String[] { id("Part", "T6-MEP") });
        assertEquals("T6-MEP", KernelSeed.mql("print bus Part T6-ENT A select from[Manufacturer Equivalent].to.name dump").trim());

        // Part.deleteMEPs hands on to the manufacturer-equivalent part's program, which deletes the MEP.
        KernelSeed.mql("execute program com.calnera.apps.engineering.Part -method deleteMEPs " + id("Part", "T6-OLD"));
        // A temp query that prints nothing means the part was deleted.
        assertEquals("", KernelSeed.mql("temp query bus Part T6-OLD * dump").trim());
    }

    @Test
    void aChangeIsReportedAgainstAPartOrNot() throws Exception {
        // The ECO is reported against a Part and the ECR against a Document, which gives one true
        // and one false case.
        KernelSeed.mql("add bus Part T6-RA A policy \"EC Part\"", "add bus Document T6-DOC A policy Document",
                "add bus ECO T6-ECO A policy ECO", "add bus ECR T6-ECR A policy ECR",
                "connect bus ECO T6-ECO A relationship \"Reported Against Change\" to Part T6-RA A",
                "connect bus ECR T6-ECR A relationship \"Reported Against Change\" to Document T6-DOC A");
        assertEquals(Boolean.TRUE, reportedAgainstPart(id("ECO", "T6-ECO")));
        assertEquals(Boolean.FALSE, reportedAgainstPart(id("ECR", "T6-ECR")));
        // Objects other than changes always pass.
        assertEquals(Boolean.TRUE, reportedAgainstPart(id("Document", "T6-DOC")));
    }

    private static Object reportedAgainstPart(String objectId) throws Exception {
        // Raw HashMap as the program expects; JPO.packArgs packs it into the String[] argument.
        HashMap programMap = new HashMap();
        programMap.put("objectId", objectId);
        return JPO.invoke(context, EngineeringUtil.class.getName(), null, "isReportedAgainstItemPart", JPO.packArgs(programMap), Boolean.class);
    }

    @Test
    void tableRowIdsAreSplitIntoObjectAndRelationshipIds() throws Exception {
        String program = "com.calnera.apps.exportcontrol.util.ExportControlUtil";
        // A row id reads as relationship|object|parent|level, for example "r1|o1|p1|0,1". The
        // object id is the second field, so the two rows give o1 and o2, and the relationship ids
        // are the first fields, r1 and r2.
        assertArrayEquals(new String[] { "o1", "o2" }, (String[]) JPO.invoke(context, program, null, "parseTableRowObjectId",
                new String[] { "r1|o1|p1|0,1", "r2|o2" }, String[].class));
        assertArrayEquals(new String[] { "r1", "r2" }, (String[]) JPO.invoke(context, program, null, "parseTableRowRelId",
                new String[] { "r1|o1|p1|0,1", "r2|o2" }, String[].class));
        // Without "|" in the first entry the ids are given back as they are.
        assertArrayEquals(new String[] { "o1" }, (String[]) JPO.invoke(context, program, null, "parseTableRowRelId", new String[] { "o1" }, String[].class));
    }

    @Test
    void aSecurityRuleProgramDeletesTheGivenObjects() throws Exception {
        KernelSeed.mql("add bus Part T6-SR A policy \"EC Part\"");
        // The program prints true, and the part is gone afterwards.
        assertEquals("true", KernelSeed.mql("execute program com.calnera.apps.exportcontrol.SecurityRule -method deleteObjectsLocal " + id("Part", "T6-SR")).trim());
        assertEquals("", KernelSeed.mql("temp query bus Part T6-SR * dump").trim());
    }

    @Test
    void aUserWithoutALoginLocationHasNone() throws Exception {
        // EXCPersonUtil has no (Context, String[]) constructor: its pages build it with the context.
        assertEquals("NO_LOCATION_DEFINED", new EXCPersonUtil(context).getLoginLocationfromMap(context, new String[0]));
    }

    @Test
    void deletingSupplierEquivalentsEndsAtTheLicenceRefusal() throws Exception {
        KernelSeed.mql("add bus Part T6-SEP A policy \"EC Part\"");
        MQLCommand mql = new MQLCommand();
        // The command fails with the licence error, and the query still finds the part as
        // Part,T6-SEP,A, so nothing was deleted.
        assertFalse(mql.executeCommand(context, "execute program com.calnera.apps.componentcentral.CPCPart -method deleteSEPs " + id("Part", "T6-SEP")));
        assertTrue(mql.getError().contains("License.ApplicationErrorENO_AVC_TP"), mql.getError());
        assertEquals("Part,T6-SEP,A", KernelSeed.mql("temp query bus Part T6-SEP * dump").trim());
    }

    @Test
    void anImportRowWithAnEmptyNameAbortsTheImportTransaction(@TempDir Path dir) throws Exception {
        File csv = dir.resolve("sep.csv").toFile();
        // One header line and one data row whose Name field is empty.
        Files.writeString(csv.toPath(), "Name,Supplied By,Vault,Owner,Description\n,Acme,eService Production,jdoe,T6 import\n");
        // The importing person is given a comma delimiter and a date format as properties on the
        // person admin before the test connects as that user.
        KernelSeed.mql("add person t6imp", "add bus Person t6imp - policy Person", "add property ExportImportDelimiter on person t6imp value ,",
                "add property ExportImportDateFormat on person t6imp value MM/dd/yyyy");
        Context user = new Context("", "t6imp", "", null);
        user.connect();
        // The empty name makes importLineItems throw, and the user's context has no transaction
        // left active afterwards.
        assertThrows(FrameworkException.class, () -> new CPCPart().importLineItems(user, csv, "csv", "UTF-8"));
        assertFalse(user.isTransactionActive());
    }

    @Test
    void orphanUnitsAreFoundAndTheirAssignedPartsDisconnected() throws Exception {
        // T6-U1 is assigned to a part and T6-U2 is not, which gives one unit of each kind.
        KernelSeed.mql("add bus Part T6-UP A policy \"EC Part\"", "add bus Unit T6-U1 A policy Unit", "add bus Unit T6-U2 A policy Unit",
                "connect bus Unit T6-U1 A relationship \"Assigned Part\" to Part T6-UP A");
        String program = "com.calnera.apps.unittracking.UnitTrackingUtil";
        String u1 = id("Unit", "T6-U1"), u2 = id("Unit", "T6-U2");
        // A unit with an Assigned Part connection is not an orphan; one without it is.
        assertEquals(Boolean.FALSE, JPO.invoke(context, program, null, "checkForOrphanUnit", new String[] { u1 }, Boolean.class));
        assertEquals(Boolean.TRUE, JPO.invoke(context, program, null, "checkForOrphanUnit", new String[] { u2 }, Boolean.class));

        // Both units are passed; afterwards T6-U1 has no Assigned Part connection and counts as an
        // orphan.
        JPO.invoke(context, program, null, "disConnectOrphanUnits", new String[] { u1, u2 }, null);
        assertEquals("FALSE", KernelSeed.mql("print bus Unit T6-U1 A select from[Assigned Part] dump").trim());
        assertEquals(Boolean.TRUE, JPO.invoke(context, program, null, "checkForOrphanUnit", new String[] { u1 }, Boolean.class));
    }

    @Test
    void aConnectionIsDeletedByTheRelToRelProgram() throws Exception {
        KernelSeed.mql("add bus Part T6-R1 A policy \"EC Part\"", "add bus Part T6-R2 A policy \"EC Part\"",
                "connect bus Part T6-R1 A relationship EBOM to Part T6-R2 A");
        String rel = KernelSeed.mql("print bus Part T6-R1 A select from[EBOM].id dump").trim();
        KernelSeed.mql("execute program com.calnera.apps.engineering.RelToRelUtil -method disconnect " + rel);
        assertEquals("FALSE", KernelSeed.mql("print bus Part T6-R1 A select from[EBOM] dump").trim());
    }

    @Test
    void theFromRelOfTheConnectionsEndingAtAConnectionIsRead() throws Exception {
        // The relationship type is added here, and T6-M1 gets two EBOM connections, one to T6-M2
        // and one to T6-M3.
        KernelSeed.mql("add relationship \"EBOM Substitute\"", "add bus Part T6-M1 A policy \"EC Part\"",
                "add bus Part T6-M2 A policy \"EC Part\"", "add bus Part T6-M3 A policy \"EC Part\"",
                "connect bus Part T6-M1 A relationship EBOM to Part T6-M2 A", "connect bus Part T6-M1 A relationship EBOM to Part T6-M3 A");
        String rel = KernelSeed.mql("print bus Part T6-M2 A select to[EBOM].id dump").trim();
        String other = KernelSeed.mql("print bus Part T6-M3 A select to[EBOM].id dump").trim();
        // The first substitute runs from rel to a part; the second runs from other and ends at
        // rel. So the only connection ending at rel starts from other.
        KernelSeed.mql("add connection \"EBOM Substitute\" fromrel " + rel + " to Part T6-M3 A",
                "add connection \"EBOM Substitute\" fromrel " + other + " torel " + rel);
        // The lookup runs under a 30-second preemptive timeout and must return exactly the id of
        // other.
        StringList fromRels = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> new RelToRelUtil().getFromTomidsToFromRelid(context, rel, true, true));
        assertEquals(new StringList(other), fromRels);
    }

    @Test
    void addingAffectedItemsToAnEcrEndsAtTheLicenceRefusal() throws Exception {
        KernelSeed.mql("add bus Part T6-AI A policy \"EC Part\"");
        MQLCommand mql = new MQLCommand();
        // Adding affected items fails, and the error text carries the licence error.
        assertFalse(mql.executeCommand(context, "execute program com.calnera.apps.engineering.ECR -method connectAffectedItems " + id("Part", "T6-AI")));
        assertTrue(mql.getError().contains("LicenseError"), mql.getError());
    }

    @Test
    void thePartMasterOfAnAlternatePartIsAskedOfThePartMasterProgram() throws Exception {
        KernelSeed.mql("add bus Part T6-ALT A policy \"EC Part\"");
        MQLCommand mql = new MQLCommand();
        assertFalse(mql.executeCommand(context, "execute program com.calnera.apps.mbom.MBOMAlternatePart -method getPartMaster " + id("Part", "T6-ALT")));
        // The MBOM part hands on to the emxPartMaster program, which this build does not have.
        assertTrue(mql.getError().contains("Program 'emxPartMaster' does not exist"), mql.getError());
    }

    @Test
    void aRowToReplaceByTheLatestRevisionIsNeitherTheRootNorTheLatest() throws Exception {
        KernelSeed.mql("add bus Part T6-FL A policy \"EC Part\"");
        String older = id("Part", "T6-FL");
        // Revising creates revision B, so A is the older revision and B the latest.
        new Part(older).revisePart(context, "B", null);
        String latest = KernelSeed.mql("print bus Part T6-FL B select id dump").trim();
        // A row with an empty relationship id is a root row and gives an error.
        assertEquals("error", validate("|" + older + "||0").get("result"));
        // The latest revision itself gives an error whose message starts with its name and
        // revision.
        Map already = validate("r1|" + latest + "|p1|0,1");
        assertEquals("error", already.get("result"));
        assertTrue(((String) already.get("errorMessage")).startsWith("T6-FL B "), already.toString());
        // The older revision on a real row is the only case accepted.
        Map ok = validate("r1|" + older + "|p1|0,1");
        assertEquals("success", ok.get("result"), ok.toString());
    }

    private static Map validate(String row) throws Exception {
        // The row id is the single program argument, and the result is a map with result and, for
        // errors, errorMessage.
        return (Map) JPO.invoke(context, EBOMFloat.class.getName(), null, "validateRMBData", new String[] { row }, Map.class);
    }

    @Test
    void aChildWithOneRevisionHasNoLatestReleasedToBeReplacedBy() throws Exception {
        KernelSeed.mql("add bus Part T6-LR A policy \"EC Part\"", "add bus Part T6-LRC A policy \"EC Part\"",
                "connect bus Part T6-LR A relationship EBOM to Part T6-LRC A");
        String rel = KernelSeed.mql("print bus Part T6-LR A select from[EBOM].id dump").trim();
        // The child has only revision A, so there is nothing to replace it with: the result is an
        // error and the connection still ends at T6-LRC.
        Map result = new EBOMFloat().replaceWithLatestReleased(context, rel);
        assertEquals("error", result.get("result"), result.toString());
        assertEquals("T6-LRC", KernelSeed.mql("print connection " + rel + " select to.name dump").trim());
    }

    @Test
    void deletingALotDeletesItsYieldCharacteristicsOnly() throws Exception {
        KernelSeed.mql("add bus Part T6-LOT A policy \"EC Part\"",
                "add bus \"Performance Characteristics\" T6-PCH A policy \"Performance Characteristics\"",
                "connect bus Part T6-LOT A relationship \"Lot Yield Characteristics\" to \"Performance Characteristics\" T6-PCH A");
        // The program prints 1; the yield characteristic is deleted while the lot part itself
        // remains.
        assertEquals("1", KernelSeed.mql("execute program com.calnera.apps.engineering.LotYield -method deleteLotObject " + id("Part", "T6-LOT")).trim());
        assertEquals("", KernelSeed.mql("temp query bus \"Performance Characteristics\" T6-PCH * dump").trim());
        assertEquals("Part,T6-LOT,A", KernelSeed.mql("temp query bus Part T6-LOT * dump").trim());
    }

    @Test
    void aPartHasOnePartMasterAndAddingItToAnMbomEndsAtTheLicenceRefusal() throws Exception {
        KernelSeed.mql("add bus Part T6-PM A policy \"EC Part\"", "add bus Part T6-PMTOP A policy \"EC Part\"");
        String part = id("Part", "T6-PM");
        PartMaster partMasters = new PartMaster();
        String master = partMasters.createPartMaster(context, part);
        // Named after the part, its revision is the part's type; asked again, the same master is given.
        assertEquals(master, KernelSeed.mql("print bus \"Part Master\" T6-PM Part select id dump").trim());
        // A second call for the same part returns the first master's id instead of creating
        // another.
        assertEquals(master, partMasters.createPartMaster(context, part));

        // Adding the part to the top part's MBOM is refused for licence reasons, and no EBOM
        // connection is made.
        FrameworkException refusal = assertThrows(FrameworkException.class,
                () -> partMasters.addExistingPart(context, id("Part", "T6-PMTOP"), part, null, new HashMap()));
        assertTrue(refusal.getMessage().contains("License.ApplicationErrorENO_MFG_TP"), refusal.getMessage());
        assertEquals("FALSE", KernelSeed.mql("print bus Part T6-PMTOP A select from[EBOM] dump").trim());
    }

    @Test
    void aLocationIsLicensedOnlyWhenEverySecurityRuleOfTheObjectGrantsIt() throws Exception {
        // The policies for countries and security rules are created here, before their objects.
        KernelSeed.mql("add policy Country type Country state Exists", "add policy \"Security Rule\" type \"Security Rule\" state Active",
                "add bus Country T17-US A policy Country", "add bus Country T17-FR A policy Country",
                "add bus Part T17-EXC A policy \"EC Part\"");
        // The rule expressions refer to a country as "B" followed by its object id.
        String us = "B" + id("Country", "T17-US"), fr = "B" + id("Country", "T17-FR");
        // T17-R1 allows either country and T17-R2 allows only T17-US; both rules are connected to
        // the part.
        for (String[] rule : new String[][] { { "T17-R1", us + " OR " + fr }, { "T17-R2", us } }) {
            KernelSeed.mql("add bus \"Security Rule\" " + rule[0] + " A policy \"Security Rule\" \"Security Rule Classification\" \"Physical Location\" \"Left Expression\" \"" + rule[1] + "\"",
                    "connect bus Part T17-EXC A relationship \"Security Rule\" to \"Security Rule\" " + rule[0] + " A");
        }
        // T17-US satisfies both rules, so it is licensed. T17-FR satisfies only T17-R1, so it is
        // not.
        assertEquals(Boolean.TRUE, EXCClass.hasLocationLicensed(context, id("Part", "T17-EXC"), "T17-US"));
        assertEquals(Boolean.FALSE, EXCClass.hasLocationLicensed(context, id("Part", "T17-EXC"), "T17-FR"));
    }

    @Test
    void unitsAreWrittenAsRangesAndABuildListIsValidOnlyWhenTheProductHasEveryBuild() throws Exception {
        // The consecutive units 1, 2 and 3 collapse to 1-3, and 5 stands alone: "1-3,5".
        assertEquals("1-3,5", MODStacks.constructRangeNotation(context, "1,2,3,5", null));
        KernelSeed.mql("add bus Product T17-PRD A policy Product", "add bus Builds T17-B1 A policy Builds \"Build Unit Number\" 1",
                "add bus Builds T17-B2 A policy Builds \"Build Unit Number\" 2",
                "connect bus Product T17-PRD A relationship \"Product Build\" to Builds T17-B1 A",
                "connect bus Product T17-PRD A relationship \"Product Build\" to Builds T17-B2 A");
        // The product has builds with unit numbers 1 and 2. "2,1" is valid whatever its order, and
        // "1,3" is invalid because there is no build 3.
        assertTrue(UnresolvedPart.checkValidityofBuilds(context, id("Product", "T17-PRD"), "2,1"));
        assertFalse(UnresolvedPart.checkValidityofBuilds(context, id("Product", "T17-PRD"), "1,3"));
    }
}
