package com.calnera.apps.requirements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.Q7LSeed;
import com.calnera.apps.domain.util.MapList;
import com.calnera.jdom.Element;

import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issue 7's requirements programs and main classes (part 085). */
class RequirementsProgramsTest {

    @BeforeAll
    static void seed() throws Exception {
        Q7LSeed.load();
    }

    @Test
    void anyGroupAmongTheIdsMakesThemARequirementGroupSelection() throws Exception {
        String requirement = Q7LSeed.id("Requirement", "Q7L-REQ", "-"), group = Q7LSeed.id("Requirement Group", "Q7L-RG2", "-");
        assertEquals("false", Q7LSeed.execute("RequirementGroup", "isRequirementGroupObject", requirement).getResult().trim());
        // a table row id "relId|objectId" names the object after the bar
        MQLCommand mql = Q7LSeed.execute("RequirementGroup", "isRequirementGroupObject", requirement, "rel|" + group);
        assertEquals("true", mql.getResult().trim(), mql.getError());
    }

    @Test
    void removingObjectsDisconnectsTheGivenConnections() throws Exception {
        String sub = "print bus \"Requirement Group\" Q7L-RG1 - select from[Sub Requirement Group].id dump";
        String connection = KernelSeed.mql(sub).trim();
        MQLCommand mql = Q7LSeed.execute("RequirementsCommon", "removeObjects", connection);
        assertEquals("true", mql.getResult().trim(), mql.getError());
        assertEquals("", KernelSeed.mql(sub).trim());
        assertEquals("Q7L-RG2", KernelSeed.mql("temp query bus \"Requirement Group\" Q7L-RG2 * select name dump").trim().split(",")[1]);
    }

    /** What a main printed to standard output and error. */
    private static String printedBy(Runnable main) throws Exception {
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
        assertEquals("", printedBy(() -> CompositeDocument.main(new String[] { "Q7L-REQ" })));
    }

    @Test
    void theMainOfTheRifUtilityReadsNoArgumentsAndDoesNothing() throws Exception {
        assertEquals("", printedBy(() -> RIFDocumentUtil.main(new String[] { "Q7L-REQ" })));
    }

    @Test
    void siblingsInTheCompositeDocumentHangUnderTheirParent() throws Exception {
        MapList rows = new MapList();
        for (String[] r : new String[][] { { "SPEC", "0" }, { "R1", "1" }, { "R2", "1" } }) {
            Map<String, String> row = new HashMap<>();
            row.put("type", "Requirement");
            row.put("name", r[0]);
            row.put("id", r[0]);
            row.put("level", r[1]);
            rows.add(row);
        }
        Element spec = CompositeDocument.buildDocumentStructure(null, null, rows).getRootElement()
                .getChild("StructureData").getChild("ObjectReference");
        assertEquals(2, spec.getChildren("Relationship").size());
        assertEquals("2", spec.getAttributeValue("count"));
    }
}
