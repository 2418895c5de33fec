/*
 * Calls costing program methods through KernelSeed.exec with packed argument maps and compares the
 * printed results. It also runs one task through FrameworkMediator and one XML comparison whose
 * output file is parsed back. The kernel is built once for the class from two seed scripts, and
 * some tests add their own objects or attribute values by MQL before calling. Table-column
 * programs get an "objectList" of row maps whose "id" may carry a "~" part. They answer one entry
 * per row in row order, with header rows left empty.
 */
package com.calnera.apps.app.costing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.ps.tasks.GetPackSubProductBOMAllTask;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.MapList;

import java.io.File;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Program methods of the suite's landed unit cost duties, pack/set BOM columns and SUC material cost markups,
 * run through the kernel's execute program.
 */
class CostingDutyBOMMarkupProgramsTest {
    /**
     * Shared by every test; set once in seed.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // materials-styles-costing.mql first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names its tests rely on.
        context = KernelSeed.fresh("/seed/materials-styles-costing.mql", "/seed/suite-programs.mql");
    }

    @Test
    void aFirstLevelDutyWithAQuotaCategoryReportsTheLUCsStoredDutiableCost() throws Exception {
        // The duty's id is the only argument, and the answer is compared in its printed form: a
        // one-value list holding 17.25, the LUC's stored dutiable cost.
        assertEquals("[17.25]", KernelSeed.exec(context, "LUCPSHelper", "calculateSUCDutiableValue", KernelSeed.id("Q9p LUC Duty", "Q9P-DUTY")));
    }

    @Test
    void aBOMColumnShowsTheExpressionOfEachComponentAndBlanksTheHeaderRows() throws Exception {
        MapList rows = new MapList();
        // The header row's id is the LUC id with "~header" appended and level "0"; it is expected
        // to give an empty entry, while both level-1 rows, the LUC itself included, show their
        // names.
        rows.add(new HashMap<String, Object>(Map.of("id", KernelSeed.id("Q9p LUC", "Q9P-LUC") + "~header", "level", "0")));
        rows.add(new HashMap<String, Object>(Map.of("id", KernelSeed.id("Q9p LUC Duty", "Q9P-DUTY"), "level", "1")));
        rows.add(new HashMap<String, Object>(Map.of("id", KernelSeed.id("Q9p LUC", "Q9P-LUC"), "level", "1")));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        programMap.put("paramList", new HashMap<String, Object>());
        // expression_businessobject "name" is the select read on each row's object; paramList is
        // empty but present.
        programMap.put("columnMap", new HashMap<String, Object>(Map.of("expression_businessobject", "name")));

        // packArgs answers an array, and only its first element goes to exec as the program
        // argument.
        assertEquals("[, Q9P-DUTY, Q9P-LUC]", KernelSeed.exec(context, "PackNSetTaskManager", "getBOMColumnDisplay", JPO.packArgs(programMap)[0]));
    }

    @Test
    void aDutyRowWithoutAnIdKeepsTheCountryOfOriginColumnInLineWithItsRows() throws Exception {
        // Only the LUC is given Country of Origin China here, and the duty row is expected to show
        // it; the empty-id row gives an empty string, so entries still line up one per row.
        KernelSeed.mql("modify bus \"Q9p LUC\" Q9P-LUC - \"Country of Origin\" China");
        MapList rows = new MapList();
        rows.add(new HashMap<String, Object>(Map.of("id", "")));
        rows.add(new HashMap<String, Object>(Map.of("id", KernelSeed.id("Q9p LUC Duty", "Q9P-DUTY"))));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);

        assertEquals("[, China]", KernelSeed.exec(context, "LUCTaskManager", "retrieveDutyCOODisplay", JPO.packArgs(programMap)[0]));
    }

    @Test
    void aBOMRelationshipColumnShowsEachComponentsConnectionAndBlanksTheHeaderRows() throws Exception {
        // The id of the LUC's outgoing LUC Duty connection, printed by MQL; trim removes
        // surrounding whitespace so it compares exactly.
        String relId = KernelSeed.mql("print bus \"Q9p LUC\" Q9P-LUC - select from[LUC Duty].id dump").trim();
        MapList rows = new MapList();
        // Both rows carry that connection id under "id[connection]"; expression_relationship
        // "type" is read from the connection, so the duty row shows "LUC Duty" and the header row
        // stays empty.
        rows.add(new HashMap<String, Object>(Map.of("id", KernelSeed.id("Q9p LUC", "Q9P-LUC") + "~header", "id[connection]", relId, "level", "0")));
        rows.add(new HashMap<String, Object>(Map.of("id", KernelSeed.id("Q9p LUC Duty", "Q9P-DUTY"), "id[connection]", relId, "level", "1")));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectList", rows);
        programMap.put("paramList", new HashMap<String, Object>());
        programMap.put("columnMap", new HashMap<String, Object>(Map.of("expression_relationship", "type")));

        assertEquals("[, LUC Duty]", KernelSeed.exec(context, "PackNSetTaskManager", "getBOMColumnDisplay", JPO.packArgs(programMap)[0]));
    }

    @Test
    void aPackSubProductHeaderRowCarriesTheComponentListConnectionForTheDetailsTask() throws Exception {
        // Builds pack → BOM Holder → holder → Component List → component, with one policy covering
        // both types.
        KernelSeed.mql("add type \"Q9p Pack\"", "add policy Q9pPack type \"Q9p Pack\" type \"Product Component\" state Exists",
                "add bus \"Q9p Pack\" Q9P-PACK - policy Q9pPack", "add bus \"Q9p Pack\" Q9P-HOLDER - policy Q9pPack",
                "add bus \"Product Component\" Q9P-COMP - policy Q9pPack",
                "connect bus \"Q9p Pack\" Q9P-PACK - relationship \"BOM Holder\" to \"Q9p Pack\" Q9P-HOLDER -",
                "connect bus \"Q9p Pack\" Q9P-HOLDER - relationship \"Component List\" to \"Product Component\" Q9P-COMP -");
        String holder = KernelSeed.id("Q9p Pack", "Q9P-HOLDER");
        String relId = KernelSeed.mql("print bus \"Q9p Pack\" Q9P-HOLDER - select from[Component List].id dump").trim();
        HashMap<String, Object> programMap = new HashMap<String, Object>(Map.of("objectId", KernelSeed.id("Q9p Pack", "Q9P-PACK")));
        // The task reads objectId from the packed map through ProgramMap, and FrameworkMediator
        // runs it and answers its MapList.
        MapList rows = FrameworkMediator.executeTask(context, new GetPackSubProductBOMAllTask(new ProgramMap(JPO.packArgs(programMap))));
        // The first row's id pairs the holder's id with the Component List connection id as
        // "holderId~relId".
        assertEquals(holder + "~" + relId, ((Map<?, ?>) rows.get(0)).get("id"));
    }

    @Test
    void theMarkupOfTwoCostFilesNamesChangedDeletedAndAddedMaterials(@TempDir Path workspace) throws Exception {
        // Old costs: A is 5 and B is 3; new costs: A is 7 and C is 2. So A changed, B was deleted
        // and C was added.
        Files.writeString(workspace.resolve("old.xml"), "<sucmaterialcosts>"
                + "<businessobject busoid=\"A\"><attribute name=\"Purchase Cost\">5</attribute></businessobject>"
                + "<businessobject busoid=\"B\"><attribute name=\"Purchase Cost\">3</attribute></businessobject>"
                + "</sucmaterialcosts>");
        Files.writeString(workspace.resolve("new.xml"), "<sucmaterialcosts>"
                + "<businessobject busoid=\"A\"><attribute name=\"Purchase Cost\">7</attribute></businessobject>"
                + "<businessobject busoid=\"C\"><attribute name=\"Purchase Cost\">2</attribute></businessobject>"
                + "</sucmaterialcosts>");
        HashMap<String, Object> files = new HashMap<String, Object>();
        // The old and new files are given by bare name under keys "1" and "2", and key "3" holds
        // the workspace directory with a trailing slash.
        files.put("1", new File("old.xml"));
        files.put("2", new File("new.xml"));
        files.put("3", workspace + "/");

        // The program answers the markup file's path, which is parsed back here as XML.
        File markup = new File(KernelSeed.exec(context, "SUCMaterialCostMarkupHelper", "compareXmlDoms", JPO.packArgs(files)[0]));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(markup);
        NodeList objects = doc.getElementsByTagName("businessobject");
        assertEquals(3, objects.getLength());
        // Expected order is A, B, C. A's cost attribute carries changetype "C", previousval 5 and
        // text 7, while B and C carry "D" and "A" on the business object element itself.
        Element a = (Element) objects.item(0), b = (Element) objects.item(1), c = (Element) objects.item(2);
        Element costA = (Element) a.getElementsByTagName("attribute").item(0);
        assertEquals(List.of("A", "C", "5", "7"), List.of(a.getAttribute("busoid"), costA.getAttribute("changetype"),
                costA.getAttribute("previousval"), costA.getTextContent()));
        assertEquals(List.of("B", "D"), List.of(b.getAttribute("busoid"), b.getAttribute("changetype")));
        assertEquals(List.of("C", "A"), List.of(c.getAttribute("busoid"), c.getAttribute("changetype")));
    }
}
