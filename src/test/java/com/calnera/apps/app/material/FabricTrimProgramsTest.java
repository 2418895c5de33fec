/*
 * Checks fabric and trim program methods against a kernel seeded once with the materials and
 * costing schema and the suite's programs. Each test calls a program method through
 * KernelSeed.exec with either plain object ids or a program map packed by JPO.packArgs, then
 * checks the returned string together with the database or file state it left. All tests share the
 * one static context from seed() and rely on the seeded Q9P objects and their connections.
 */
package com.calnera.apps.app.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MapList;

import java.io.File;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Program methods of the suite's fabrics and trims, run through the kernel's execute program. */
class FabricTrimProgramsTest {
    /**
     * Set once in seed() and used by every test.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // materials-styles-costing.mql first: the suite's schema-name constants are read once, when first loaded (maybe here),
        // and must then hold the names its tests rely on.
        context = KernelSeed.fresh("/seed/materials-styles-costing.mql", "/seed/suite-programs.mql");
    }

    @Test
    void anApprovedColourWithAConfirmedCostCannotBeRemovedFromTheFabric() throws Exception {
        String fabric = KernelSeed.id("Fabric", "Q9P-DENIM");
        // The trigger takes an empty first argument, then the fabric id and the colour id; a
        // returned "1" blocks the delete.
        assertEquals("1", KernelSeed.exec(context, "TrimTaskManager", "deleteCheckTriggerOnApprovedColorsRelationship", "", fabric, KernelSeed.id("Color", "Q9P-INDIGO")));
        // A colour whose cost is still preliminary may go.
        assertEquals("", KernelSeed.exec(context, "TrimTaskManager", "deleteCheckTriggerOnApprovedColorsRelationship", "", fabric, KernelSeed.id("Color", "Q9P-WHITE")));
    }

    @Test
    void aFabricsApprovedColoursAreListedWithTheirConnections() throws Exception {
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("objectId", KernelSeed.id("Fabric", "Q9P-DENIM"));
        // packArgs turns the map into a string array, and its first element carries the whole map
        // as one program argument.
        String rows = KernelSeed.exec(context, "FabricHelper", "getRelateApproveColor", JPO.packArgs(programMap)[0]);
        for (String colour : new String[] { "Q9P-INDIGO", "Q9P-WHITE" }) {
            // Each listed colour row must carry both its object id and the id of its Approved
            // Colors connection, read here straight from the database.
            String connection = KernelSeed.mql("print bus Color " + colour + " - select \"to[Approved Colors].id\" dump").trim();
            assertTrue(rows.contains("id=" + KernelSeed.id("Color", colour)) && rows.contains("id[connection]=" + connection), rows);
        }
    }

    @Test
    void theTrackChangesFileGetsItsSortAttributeAndColumnHeaders(@TempDir Path dir) throws Exception {
        File xml = dir.resolve("markup.xml").toFile();
        // The file starts with only an appliedchanges element, and parseJDOM rewrites it in place.
        Files.writeString(xml.toPath(), "<trackchanges><appliedchanges/></trackchanges>");
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("sorttype", "PurchaseCost");
        // The File object itself goes in the map, and the program writes back to that same file.
        programMap.put("XMLFile", xml);

        KernelSeed.exec(context, "FabricCostMarkupHelper", "parseJDOM", JPO.packArgs(programMap)[0]);

        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
        // The sort type key "PurchaseCost" comes back as the display form "Purchase Cost".
        assertEquals("Purchase Cost", root.getAttribute("SortType"));
        List<String> children = new ArrayList<String>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) children.add(n.getNodeName());
        // The existing appliedchanges element stays first, and the column headers follow in
        // exactly this order.
        assertEquals(List.of("appliedchanges", "colHeaderChangeType", "colHeaderName", "colHeaderDescription", "colHeaderType",
                "colReferenceColorPrint", "colReferenceSizeFinish", "colPurchaseCost", "colPurchaseCostUOM", "colCurrency",
                "colCostType", "colTradeTerms", "colTradePoint", "colShipMode"), children);
    }

    @Test
    void aSizeCostTableSavedWithItsPurchaseCostUnchangedStampsNothing() throws Exception {
        String trim = KernelSeed.id("Trim", "Q9P-BUTTON");
        String connection = KernelSeed.mql("print bus Trim Q9P-BUTTON - select \"from[Trim Size Cost].id\" dump").trim();
        String cost = KernelSeed.mql("print connection " + connection + " select \"attribute[Purchase Cost]\" dump").trim();
        // the cost as the table read it before the edit
        Map<String, String> oldValues = new HashMap<String, String>();
        oldValues.put(connection, cost);
        // The helper reads the pre-edit values from this cache key, keyed by connection id; since
        // the stored cost equals the current one, no change is seen.
        CacheUtil.setCacheMap(context, "TrimCostMarkupHelper_trimCostOldValues", oldValues);

        MapList rows = new MapList();
        // One table row for the trim size, carrying the Trim Size Cost connection whose cost was
        // cached above.
        rows.add(new HashMap<String, Object>(Map.of("id", KernelSeed.id("Trim Size", "Q9P-SIZE-20"), "id[connection]", connection)));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("tableData", new HashMap<String, Object>(Map.of("ObjectList", rows)));
        programMap.put("requestMap", new HashMap<String, Object>(Map.of("objectId", trim)));

        // The update returns an empty string, and no Revised Timestamp is written on the
        // connection, because the cost did not change.
        assertEquals("", KernelSeed.exec(context, "TrimCostMarkupHelper", "onTrimSizeCostModified", JPO.packArgs(programMap)[0]));
        assertEquals("", KernelSeed.mql("print connection " + connection + " select \"attribute[Revised Timestamp]\" dump").trim());
    }
}
